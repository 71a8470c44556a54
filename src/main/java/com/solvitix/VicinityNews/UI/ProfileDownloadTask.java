package com.solvitix.VicinityNews.UI;

import unnamed.CompositeWidget;
import unnamed.FailureTask;

/**
 * Download callback that shows the downloaded profile on the profile screen before the base class
 * reports success; failures are reported by the base class alone.
 */
final class ProfileDownloadTask 
                extends FailureTask
                 {
                     
    private final EditProfileScreen editProfileScreen;

    public ProfileDownloadTask(EditProfileScreen editProfileScreen,
            CompositeWidget parent) {
        // The error dialog is sized to the profile screen, with the reason added after the given
        // prefix.
        super(parent, EditProfileScreen.getNavigator(editProfileScreen),
                EditProfileScreen.getScreenWidth(editProfileScreen),
                EditProfileScreen.getScreenHeight(editProfileScreen),
                "Failed to download user's profile. Reason: ");
        this.editProfileScreen = editProfileScreen;
    }

    /**
     * @see unnamed.FailureTask#onComplete()
     */
    public void onComplete() {
        EditProfileScreen.showProfile(this.editProfileScreen);
        super.onComplete();
    }
    
    /**
     * @see unnamed.FailureTask#onError(java.lang.String)
     */
    public void onError(String reason) {
        super.onError(reason);
    }
}
