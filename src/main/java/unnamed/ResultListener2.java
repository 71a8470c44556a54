package unnamed;

public interface ResultListener2 {
    void onMessage(String message);

    void onLocation(double latitude, double longitude);

    void onCancelled();
}
