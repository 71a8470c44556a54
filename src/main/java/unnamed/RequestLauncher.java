package unnamed;

public final class RequestLauncher {
    private RegistrationThread worker = null;

    public final void start(UserAccount account, Callback2 callback) {
        account.setState((byte) 1);
        worker = new RegistrationThread(this, account, callback);
        worker.start();
    }
}
