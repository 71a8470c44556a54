package unnamed;

/**
 * Result callback for an asynchronous operation.
 */
public interface CompletionListener {
	
	/**Called once the operation successfully completes. */
	public void onComplete();

	/** Called when an error occurs during the operation. */
	public void onError(String message);

}
