package com.solvitix.VicinityNews.UI;

import unnamed.StreamHandler;

/**
 * Loads a class by name at runtime and starts it; the constructor argument is not kept.
 */
final class MapCacheCheckThread extends Thread {

	MapCacheCheckThread(VicinityNews news) {
	}

	public final void run() {
		try {
			StreamHandler cons = (StreamHandler) Class.forName("unnamed.MapStore").newInstance();
			cons.setProgress(1);
		} catch (Exception exception) {
			// Any load failure is silently ignored.
			return;
		}
	}
}
