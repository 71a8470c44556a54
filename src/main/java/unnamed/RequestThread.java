/*
 * A thread whose run makes one call, handing the stored callback to the RefreshThread's deliver.
 */
package unnamed;

final class RequestThread extends Thread {
	
	private final RefreshThread refresher;
	private final CompletionListener callback;
	
	RequestThread(RefreshThread refresher, CompletionListener callback) {
		this.refresher = refresher;
		this.callback = callback;
	}
	
	public final void run() {
		refresher.deliver(callback);
	}
	
}
