package unnamed;

import java.util.Vector;

/**
 * Runs in the background for ScrollableList: frees the images of off-screen items and loads the
 * images of visible items. cancel() stops it between items.
 */
final class ListCleaner implements Runnable {
    private final ScrollableList owner;
    private boolean cancelled;

    ListCleaner(final ScrollableList _owner) {
        owner = _owner;
        cancelled = false;
    }

    public final void cancel() {
        cancelled = true;
    }

    public final void run() {

        final Vector list = ScrollableList.getItems(owner);
        final UiCallback callback = ScrollableList.getCallback(owner);

        if(null == list || list.size() == 0) {
            return;
        }

        final int end = Math.min(ScrollableList.getIndexOffset(owner), list.size()-1);
        final int start = Math.max(0, ScrollableList.getLastIndexOnScreen(owner) + 1);

        // clean the items above the screen, stopping at the first one that was cleared
        for(int i = end - 1, len = 0; i >= len; i--) {
            if(this.cancelled) {
                return;
            }
            final StringBuffer msg = new StringBuffer();
            msg.append("clean index = ").append(i);

            // clean this one
            final ListItem item = (ListItem)list.elementAt(i);
            if(item.clearVirtualImage()) {
                break;
            }
        }

        // clean the items below the screen, stopping at the first one that was cleared
        for(int i = start, len = list.size()-1; i <= len; i++) {
            if(this.cancelled) {
                return;
            }
            final StringBuffer msg = new StringBuffer();
            msg.append("clean index = ").append(i);

            // clean this one
            final ListItem item = (ListItem)list.elementAt(i);
            if(item.clearVirtualImage()) {
                break;
            }
        }

        // load the items on screen
        boolean repaintNeeded = false;

        // Both bounds are clamped to the list, so a stale offset cannot index outside it.
        for(int i = Math.max(0, ScrollableList.getIndexOffset(owner)), len = Math.min(ScrollableList.getLastIndexOnScreen(owner), list.size()-1); i <= len; i++) {
            final ListItem item = (ListItem)list.elementAt(i);

            final StringBuffer msg = new StringBuffer();
            msg.append(" load item:").append(i);

            if(this.cancelled) {
                return;
            }

            boolean loaded = item.ensureVirtualImage();
            repaintNeeded = (repaintNeeded || loaded); // repaint if any of the images was loaded
        }

        // refresh2 runs at most once, and only when an image was actually loaded.
        if(repaintNeeded && !this.cancelled) {
          callback.refresh2();
        }
    }
}
