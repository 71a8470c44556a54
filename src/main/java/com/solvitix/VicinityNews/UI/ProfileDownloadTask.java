package com.solvitix.VicinityNews.UI;

import unnamed.CompositeWidget;
import unnamed.FailureTask;

/**
 * Download callback that hides the profile screen's progress indicator before the base class
 * reports success or failure.
 */
final class ProfileDownloadTask 
                extends FailureTask
                 {
                     
    private final EditProfileScreen editProfileScreen;

    public ProfileDownloadTask(EditProfileScreen editProfileScreen,
            CompositeWidget parent) {
        // The error text is shown at the profile screen's error position, with the reason added
        // after the given prefix.
        super(parent, EditProfileScreen.getErrorX(editProfileScreen),
                EditProfileScreen.getErrorY(editProfileScreen),
                EditProfileScreen.getDisplayManager(editProfileScreen),
                "Failed to download user's profile. Reason: ");
        this.editProfileScreen = editProfileScreen;
    }

    /**
     * @see unnamed.FailureTask#onComplete()
     */
    public void onComplete() {
        // Progress is hidden first in both paths so the indicator is not left showing after the
        // base handling.
        EditProfileScreen.hideProgress(this.editProfileScreen);
        super.onComplete();
    }
    
    /**
     * @see unnamed.FailureTask#onError(java.lang.String)
     */
    public void onError(String reason) {
        EditProfileScreen.hideProgress(this.editProfileScreen);
        super.onError(reason);
    }
}
