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
        
        // The current location is saved only when GPS is enabled and the location is
        // valid; otherwise the last stored location is requested.
        if (SettingsStore.getInstance().isGpsEnabled() && 
            m_owner.locationProvider.isVisible()) {
            SettingsStore.getInstance().setLocation(m_owner.locationProvider);
        }
                                
        m_owner.mapModel.setPosition(
            SettingsStore.getInstance().getLocation().getLatitude(),
            SettingsStore.getInstance().getLocation().getLongitude(), 
            this);
        
        // Content is shown only if this thread's request is still the current one, so a newer
        // request is not overwritten by an older result.
        if (m_owner.mapModel.isLoadingFor(this)) {
            
            // show content
            m_owner.refreshLocation();
        }
    }

}

/* end of file */
