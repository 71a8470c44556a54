package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Mirrors the signatures of the MIDlet methods destroyApp and platformRequest.
 */
public interface MidletHost {

    /**
     * Destroys the application.
     */
    public void destroyApp(boolean unconditional);

    /**
     * Hands the given URL to the platform.
     */
    public boolean platformRequest(String url) throws ConnectionNotFoundException;
}
