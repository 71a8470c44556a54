/*
 * Image callback that also receives each news item's title, text, image and first/last flags.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface NewsItemListener
extends ImageCallback {
    void onItemReady(String title, String text, Image image, boolean first, boolean last);
}
