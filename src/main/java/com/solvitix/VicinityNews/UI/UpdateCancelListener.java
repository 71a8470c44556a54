package com.solvitix.VicinityNews.UI;

import unnamed.BooleanListener;

/**
 * Cancels the profile screen's update task when the dialog's Cancel is pressed (true); false does
 * nothing.
 */
final class UpdateCancelListener
            implements BooleanListener {
        /**
         * The screen whose update task is cancelled; it is fixed at construction.
         */
        private final ProfileEditScreen profileEditScreen;

        /**
         * @see unnamed.BooleanListener#onResult(boolean)
         */
        public void onResult(boolean cancelled) {
            // Only the dialog's Cancel button reports true
            if (cancelled) {
                // The task is read twice, so it must not be cleared between the check and the
                // cancel call.
                if (null != ProfileEditScreen.getUpdateTask(this.profileEditScreen)) {
                    // Nothing is cleared here; the task stays on the screen after cancel().
                    ProfileEditScreen.getUpdateTask(this.profileEditScreen).cancel();
                }
            }

        }

        UpdateCancelListener(ProfileEditScreen profileEditScreen) {
            this.profileEditScreen = profileEditScreen;
        }
    }
