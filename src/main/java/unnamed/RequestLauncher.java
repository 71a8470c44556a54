/*
 * Sets the account's state to 1 and starts a LoginThread holding this launcher, the account and
 * the callback.
 */
package unnamed;

public final class RequestLauncher {
    private LoginThread worker = null;

    public final void start(UserAccount account, CompletionListener callback) {
        account.setState((byte) 1);
        worker = new LoginThread(this, account, callback);
        worker.start();
    }
}
