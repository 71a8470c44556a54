/*
 * A popup list of NamedFlag entries, drawn upward from the top line and centred in the given
 * width. Items are added without duplicates, and the widest label is tracked to size the box. show
 * opens the menu with the first item selected; key codes 1 and 6 move the selection with
 * wrap-around; key code 8 passes an enabled item to the listener and closes the menu. setListener
 * must be called before an item is chosen, because selecting calls the listener directly.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.solvitix.VicinityNews.UI.IconLibrary;

public final class PopupMenu extends CompositeWidget {
    private Vector items = null;
    private int width;
    private int top;
    /**
     * Width in pixels of the widest label among the added items; removeItem leaves it unchanged.
     */
    private int maxWidth = 0;
    /**
     * Index of the highlighted row; show resets it to 0 each time it opens the menu.
     */
    private int selected = 0;
    private MenuCommandListener listener = null;
    private Font font = null;
    private int itemHeight = 0;
    private Image highlight = null;
    private boolean visible = false;

    public PopupMenu(int width, int top) {
        this.items = new Vector();
        this.width = width;
        this.top = top;
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.itemHeight = this.font.getHeight();
        this.font.charWidth('A');
        this.highlight = IconLibrary.pickHighlight(this.itemHeight + 2);
        this.visible = false;
    }

    public final void addItem(NamedFlag item) {
        // contains compares with equals, so an item equal to one already present is ignored.
        if (!this.items.contains(item)) {
            this.items.addElement(item);
            int w = this.font.stringWidth(item.getName());
            if (w > this.maxWidth) {
                this.maxWidth = w;
            }
        }
    }

    public final void insertItem(int index, NamedFlag item) {
        if (!this.items.contains(item)) {
            this.items.insertElementAt(item, 0);
            int width = this.font.stringWidth(item.getName());
            if (width > this.maxWidth) {
                this.maxWidth = width;
            }
        }
    }
    
    public final boolean removeItem(NamedFlag item) {
        boolean changed = false;
        if (this.items.contains(item)) {
            this.items.removeElement(item);
            changed = true;
        }
        return changed;
    }    

    public final void paint(Graphics g) {
        if (this.visible) {
            int count;
            // With exactly two items, the box is sized for three rows.
            if ((count = this.items.size()) == 2) {
                count++;
            }
            g.setFont(this.font);
            // The width is the label width plus 6, rounded to whole highlight tiles: maxWidth 50
            // with a 16-pixel tile gives (56/16 + 1) * 16 = 64.
            int menuwidth = ((this.maxWidth + 6) / this.highlight.getWidth() + 1) * this.highlight.getWidth();
            int menuleft = (this.width - menuwidth) / 2;
            // The box ends exactly at top and grows upward by itemHeight + 1 per row, plus 3
            // pixels.
            int menutop = this.top - count * (this.itemHeight + 1) - 3;
            g.setColor(16766043);
            g.fillRect(menuleft, menutop, menuwidth, count * (this.itemHeight + 1) + 3);
            int itemY = menutop + 1;
            for (int idx = 0; idx < this.items.size(); idx++) {
                NamedFlag item = (NamedFlag) this.items.elementAt(idx);
                if (this.selected == idx) {
                    // The selected row is tiled with the highlight image; the other rows get only
                    // an outline.
                    ImageUtils.drawTiled(g, menuleft, itemY, menuwidth, this.itemHeight + 1, this.highlight);
                } else {
                    g.setColor(-1);
                    g.drawRect(menuleft, itemY, menuwidth, this.itemHeight + 1);
                }

                if (item.isEnabled()) {
                    g.setColor(0);
                } else {
                    g.setColor(15724527);
                }
                int center = menuleft + (menuwidth - this.font.stringWidth(item.getName())) / 2;
                // Anchor 20 is TOP|LEFT, so center is the left x that centres the label in the
                // box.
                g.drawString(item.getName(), center, itemY, 20);
                itemY += this.itemHeight + 1;
            }
            g.setColor(-1);
            g.drawRect(menuleft, menutop, menuwidth, count * (this.itemHeight + 1) + 3);
        }
    }

    protected final boolean handleAction(int action) {
        boolean hasAction = false;
        // Only action 1002 is handled; it returns true only when the menu was open and is now
        // hidden.
        if (action == 1002) {
            hasAction = hide();
        }
        return hasAction;
    }    

    public final boolean show() {
        if (this.visible) {
            // Calling show while the menu is open selects the current row.
            handleKeyDown(8, 0);
        } else {
            this.visible = true;
            this.selected = 0;
        }
        return true;
    }

    public final boolean hide() {
        boolean hidden = false;
        if (this.visible) {
            this.visible = false;
            hidden = true;
        }
        return hidden;
    }

    protected final boolean handleKeyUp(int keyCode, int action) {
        return false;
    }

    protected final boolean handleKeyDown(int keyCode, int action) {
        boolean handled = false;
        // While the menu is visible, every key code returns true, including codes with no case
        // below; while it is hidden, none do.
        if (this.visible) {
            handled = true;
            switch (keyCode) {
                case 1: // '\001'
                    if (-1 == this.selected || 0 == this.selected) {
                        // Example: with three items and row 0 selected, this moves to row 2.
                        this.selected = this.items.size() - 1;
                    } else {
                        this.selected--;
                    }
                    break;

                case 6: // '\006'
                    if (-1 == this.selected || this.items.size() - 1 == this.selected) {
                        this.selected = 0;
                    } else {
                        this.selected++;
                    }
                    break;

                case 8: // '\b'
                    if (this.selected < this.items.size()) {
                        NamedFlag item = (NamedFlag) this.items.elementAt(this.selected);
                        // A disabled item is skipped and the menu stays open.
                        if (-1 != this.selected && item.isEnabled()) {
                            this.listener.onCommand(item);
                            this.visible = false;
                        }
                    }
                    break;
            }
        }
        return handled;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setListener(MenuCommandListener listener) {
        this.listener = listener;
    }
}
