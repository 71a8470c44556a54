package unnamed;

/**
 * Requests map data for the current location
 */
final class ImageFetchThread extends Thread {

    private final ScoopMapScreen m_owner;

    ImageFetchThread(ScoopMapScreen owner) {    
        m_owner = owner;
    }
    
    public final void run() {
        
        // The current location is saved only when notifications are enabled and the location is
        // valid; otherwise the last stored location is requested.
        if (SettingsStore.getInstance().isNotifyEnabled() && 
            ((BaseMapScreen) m_owner).location.isValid()) {
            SettingsStore.getInstance().setLocation(((BaseMapScreen) m_owner).location);
        }
                                
        m_owner.getMapLoader().request(
            SettingsStore.getInstance().getLocation().getLatitude(),
            SettingsStore.getInstance().getLocation().getLongitude(), 
            m_owner.zoomLevel);
        
        // Content is shown only if this thread's request is still the current one, so a newer
        // request is not overwritten by an older result.
        if (m_owner.getMapLoader().isCurrentRequest((Object) this)) {
            
            // show content
            m_owner.showContent();
        }
    }

}

/* end of file */
