/*
 * A single shared status bar across the top of the screen: a tiled background, a scrolling
 * MessageTicker, and a mail badge, animated icon and signal icon on the right. init builds these
 * once, laying the icons out leftward from the right edge and leaving this.x at the left edge of
 * the icon area. The ticker spans the full width while the icon is inactive and mail is off;
 * otherwise it is cut to this.x. init registers the bar with EventTicker, so tick advances both
 * the ticker and the icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 顶部工具条，包含滚动消息、邮件标记、信号指示和图标
 */
public final class TopBar extends CompositeWidget implements Tickable {
    private int width = 0;
    private int top = 0;
    private int x = 0;
    private int height = 20;
    private AnimatedIcon leftIcon = null;
    private MailBadge mailBadge = null;
    private TabIcon signal = null;
    private MessageTicker ticker = null;
    private Image background = null;
    private static TopBar instance = null;
    private boolean mailState = false;
    private boolean selected = false;
    private boolean initialized = false;
    private Rect bounds = null;

    private TopBar() {
    }

    public static TopBar getInstance() {
        if (null == instance) {
            instance = new TopBar();
        }
        return instance;
    }

    public final void init(int width, int top, int x, Image image, Image image2, Image image3, Image image4, Image image5, Image image6) {
        // Later calls are ignored, so the first call fixes the layout; until then the child
        // widgets and bounds are null.
        if (!this.initialized) {
            this.initialized = true;
            this.width = width;
            // top is always 0 here; the top argument is passed only to the ticker.
            this.top = 0;
            this.background = image6;
            if (null != this.background) {
                this.height = image6.getHeight();
            }

            this.x = width;

            int imageWidth = 0;
            // The signal needs both of its images. It is placed one icon width left of the right
            // edge, using the first image's width when that image is given, and it does not move
            // x.
            if (null != image4 && null != image5) {
                imageWidth = image4.getWidth();
                if (null != image) {
                    imageWidth = image.getWidth();
                }
                this.signal = new TabIcon(this, this.x - imageWidth, this.top + this.height / 2, image4, image5);
            }
            // Example: width 176, a 16-pixel image and a 12-pixel image2. The icon sits at 160 and
            // x becomes 144; the badge centre is at 138 and x ends at 126, the ticker's narrow
            // width.
            if (null != image) {
                imageWidth = image.getWidth();
                this.x -= imageWidth;
                this.leftIcon = new AnimatedIcon(this, this.x, this.top + this.height / 2, image);
                this.x -= imageWidth;
            }
            if (null != image2) {
                imageWidth = image2.getWidth();
                this.x -= imageWidth / 2;
                this.mailBadge = new MailBadge(this, this.x, this.top + this.height / 2, image2);
                this.x -= imageWidth;
            }
            this.ticker = new MessageTicker(this, width, top, this.top + this.height / 2, width, image3);
            EventTicker.getInstance().register(this);
            this.bounds = new Rect(0, 0, this.width, this.height);
        }
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setSelected(Object object, boolean on) {
        if (null != this.leftIcon && null != object) {
            this.leftIcon.setActive(object, on);
            this.selected = on;
            updateClockWidth();
        }
    }

    private void updateClockWidth() {
        if (!this.selected && !this.mailState) {
            this.ticker.setWidth(this.width);
        } else {
            this.ticker.setWidth(this.x);
        }
    }

    public final void setMailState(boolean on) {
        if (null != this.mailBadge) {
            this.mailState = on;
            this.mailBadge.setMailState(on);
            updateClockWidth();
        }
    }

    public final void setSignal(int state) {
        if (null != this.signal) {
            this.signal.setState(state);
            updateClockWidth();
        }
    }


    /**
     * setContent and clearContent lock the bar while they change the ticker's entries.
     */
    public final synchronized void setContent(Object content) {
        this.ticker.addEntry(content);
    }

    public final synchronized void clearContent() {
        this.ticker.clear();
    }

    public final Rect getFocusRect() {
        // bounds spans the whole bar; it is null before init.
        return this.bounds;
    }

    public final boolean tick() {
        // Both children advance on every tick, since each is called before the results are
        // combined; the method returns true if either call returned true.
        boolean flag = false;
        boolean flag2 = false;
        if (null != this.ticker) {
            flag = this.ticker.advanceScroll();
        }
        if (null != this.leftIcon) {
            flag2 = this.leftIcon.advanceFrame();
        }
        if (flag || flag2) {
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        int imageWidth = this.background.getWidth();
        int num = this.width / imageWidth;
        for (int i = 0; i <= num - 1; i++) {
            g.drawImage(this.background, i * imageWidth, this.top, 20);
        }

        this.ticker.paint(g);
        // Retiling from x paints over the ticker text under the icon area before the icons are
        // drawn on top.
        if (null != this.mailBadge && MailBadge.isVisible(this.mailBadge)) {
            num = (this.width - this.x) / imageWidth + 1;
            for (int j = 0; j <= num - 1; j++) {
                g.drawImage(this.background, this.x + j * imageWidth, this.top, 20);
            }

        } else if (null != this.signal && TabIcon.getState(this.signal) != 0) {
            // With a nonzero signal state, only the area from the icon slot rightward is cleared,
            // leaving the mail badge untouched.
            paintTiles(g, imageWidth);
        }

        if (null != this.mailBadge) {
            this.mailBadge.paint(g);
        }
        if (null != this.signal) {
            this.signal.draw(g);
        }
        // While the icon runs, the strip behind it is cleared so each new frame is drawn on fresh
        // background.
        if (null != this.leftIcon && AnimatedIcon.isRunning(this.leftIcon)) {
            paintTiles(g, imageWidth);
        }
        if (null != this.leftIcon) {
            this.leftIcon.paint(g);
        }
    }

    private void paintTiles(Graphics g, int width) {
        int x0 = this.x;
        if (null != this.mailBadge) {
            int w = MailBadge.getIcon(this.mailBadge).getWidth();
            // Starts at the badge's right edge, since the badge spans x + w/2 to x + 3w/2; in the
            // example above, 126 + 18 = 144, which is the icon's slot.
            x0 += w / 2 + w;
        }
        int count = (this.width - this.x) / width + 1;
        for (int i = 0; i <= count - 1; i++) {
            g.drawImage(this.background, x0 + i * width, this.top, 20);
        }
    }

    protected final boolean handleAction(int i) {
        return false;
    }

    protected final boolean handleKeyUp(int keyCode, int action) {
        return false;
    }

    protected final boolean handleKeyDown(int keyCode, int action) {
        return false;
    }
}
