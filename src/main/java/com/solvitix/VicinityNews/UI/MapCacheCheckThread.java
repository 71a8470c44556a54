package com.solvitix.VicinityNews.UI;

import unnamed.StreamHandler;

/**
 * Loads the map tile store (unnamed.MapStore) by name at runtime and has it clear old map files
 * when free space is low; the constructor argument is not kept.
 */
final class MapCacheCheckThread extends Thread {

	MapCacheCheckThread(VicinityNews news) {
	}

	public final void run() {
		try {
			// Because the class is loaded by name, a missing class is an exception here; that and
			// a failed cast both end in the catch below.
			StreamHandler mapStore = (StreamHandler) Class.forName("unnamed.MapStore").newInstance();
			mapStore.setProgress(1);
		} catch (Exception exception) {
			// Any load failure is silently ignored.
			return;
		}
	}
}
