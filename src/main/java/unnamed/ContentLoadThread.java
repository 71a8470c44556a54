package unnamed;

/**
 * Shows the owner's content from a separate thread
 */
final class ContentLoadThread extends Thread {

    private final ScoopMapScreen m_owner;

    ContentLoadThread(ScoopMapScreen owner) {    
        m_owner = owner;
    }
    
    /**
     * Calls the owner's refreshLocation on this thread, not the caller's.
     */
    public final void run() {
        m_owner.refreshLocation();
    }

}

/* end of file */
