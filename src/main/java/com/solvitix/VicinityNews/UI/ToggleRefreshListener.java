package com.solvitix.VicinityNews.UI;

import unnamed.BooleanListener;

/**
 * Starts the profile screen's update flow when a toggle turns on; turning it off does nothing.
 */
final class ToggleRefreshListener
            implements BooleanListener {
        private final ProfileEditScreen profileEditScreen;

        /**
         * @see unnamed.BooleanListener#onResult(boolean)
         */
        public void onResult(boolean on) {
            // Drop it if the feature is off
            if (on) {
                // The flow is read twice, so it must not be cleared between the check and the
                // start call.
                if (null != ProfileEditScreen.getUpdateFlow(this.profileEditScreen)) {
                    ProfileEditScreen.getUpdateFlow(this.profileEditScreen).start();
                }
            }

        }

        ToggleRefreshListener(ProfileEditScreen profileEditScreen) {
            this.profileEditScreen = profileEditScreen;
        }
    }
