package com.solvitix.VicinityNews.UI;

import unnamed.BooleanListener;

final class DismissListener implements BooleanListener {
	private final NewsSubmitForm owner;

	private DismissListener(NewsSubmitForm newssubmitform, byte byte0) {
		super();
		owner = newssubmitform;
	}

	public final void onResult(boolean killed) {
		// Dismisses the submitter only when the dialog was not killed and a submitter exists.
		if (killed != true && null != NewsSubmitForm.getSubmitter(owner)) {
			NewsSubmitForm.getSubmitter(owner).stop();
		}
	}

	DismissListener(NewsSubmitForm newssubmitform) {
		this(newssubmitform, (byte) 0);
	}
}
