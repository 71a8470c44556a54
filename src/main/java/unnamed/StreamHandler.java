package unnamed;

/**
 * Source of data for streamed transfers, with busy and progress reporting.
 */
public interface StreamHandler
{
	void setBusy(boolean flag);
	
	void setProgress(int value);

	byte[] fetch(String url, int initialOffset, int maxNumberOfBytes, int timeout);

	void save(byte[] data, String url, int offset, int length, int timeout);
}
