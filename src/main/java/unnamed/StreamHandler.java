package unnamed;

/**
 * Store of cached map tiles, keyed by map type, tile x, tile y and zoom. setBusy deletes cached
 * tiles (at most 50 when its flag is true); setProgress ignores its argument and calls
 * setBusy(true) when free space is low.
 */
public interface StreamHandler
{
	void setBusy(boolean flag);
	
	void setProgress(int value);

	byte[] fetch(String mapType, int x, int y, int zoom);

	void save(byte[] data, String mapType, int x, int y, int zoom);
}
