/*
 * Mail indicator for the top bar. It keeps a fixed position and image, draws only while the mail
 * state is on, and exposes its state and icon to TopBar through static accessors.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MailBadge {
    private int x = 0;
    private int y = 0;

    private Image icon = null;
    private boolean visible = false;

    MailBadge(TopBar topBar, int x, int y, Image icon) {
        this.x = x;
        this.y = y;
        this.icon = icon;
    }

    final void setMailState(boolean state) {
        new StringBuffer().append("set mail state to:").append(this.visible).toString();
        this.visible = state;
    }

    final void paint(Graphics g) {
        if (this.visible) {
            // Anchor 3 (HCENTER|VCENTER) centres the icon on x, y.
            g.drawImage(this.icon, this.x, this.y, 3);
        }
    }

    static boolean isVisible(MailBadge badge) {
        return badge.visible;
    }

    static Image getIcon(MailBadge badge) {
        return badge.icon;
    }
}
