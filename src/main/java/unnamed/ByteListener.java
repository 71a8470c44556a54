package unnamed;

/**
 * Listener for byte values.
 */
public interface ByteListener {

    /**
     * Receives a single byte value.
     */
    public void onValue(byte abyte0);

}
