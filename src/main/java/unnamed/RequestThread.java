package unnamed;

final class RequestThread extends Thread {
	
	private final RefreshThread refresher;
	private final Callback2 callback;
	
	RequestThread(RefreshThread refresher, Callback2 callback) {
		this.refresher = refresher;
		this.callback = callback;
	}
	
	public final void run() {
		refresher.deliver(callback);
	}
	
}
