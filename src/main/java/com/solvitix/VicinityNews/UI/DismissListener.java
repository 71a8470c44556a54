package com.solvitix.VicinityNews.UI;

import unnamed.BooleanListener;

final class DismissListener implements BooleanListener {
	private final NewsSubmitForm owner;

	private DismissListener(NewsSubmitForm newssubmitform, byte byte0) {
		super();
		owner = newssubmitform;
	}

	public final void onResult(boolean okPressed) {
		// Stops the submitter only when a button other than Ok was chosen and a submitter exists.
		if (okPressed != true && null != NewsSubmitForm.getSubmitter(owner)) {
			NewsSubmitForm.getSubmitter(owner).stop();
		}
	}

	DismissListener(NewsSubmitForm newssubmitform) {
		this(newssubmitform, (byte) 0);
	}
}
