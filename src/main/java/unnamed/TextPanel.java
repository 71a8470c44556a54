/*
 * A scrollable text view. It holds a list of TextLine paragraphs, wraps them with TextWrapper in
 * layout, and paints the visible slice with optional images and a scroll bar. layout must run
 * after text or images change and before paint, since it builds the wrapped vectors and
 * contentHeight that paint and the key handlers read. scrollOffset is the pixel distance from the
 * top of the content to the top of the view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPanel extends CompositeWidget {
    private Font font = null;
    private String title = null;
    private Image headerImage = null;
    private Image footerImage = null;
    private Vector lines = null;
    private Vector wrappedLines = null;
    private Vector wrappedItems = null;
    private ProgressBar scrollBar = null;
    private int x = 0;
    private int y = 0;
    private int width = 173;
    private int height = 100;
    private int scrollOffset = 0;
    private int contentHeight = 0;

    public TextPanel(int x, int y, int width, int height, Image headerImage, String text, Font font) {
        this.lines = new Vector();

        this.x = x;
        this.y = y;
        // Five pixels are kept on the right for the scroll bar placed at x + width.
        this.width = width - 5;
        this.height = height;
        this.headerImage = headerImage;

        if (font == null) {
            this.font = Font.getFont(64, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        } else {
            this.font = font;
        }
        
        setText(text);

        this.scrollBar = new ProgressBar(this.x + this.width, this.y + 2, 5, this.height - 4, 0, 12);
    }

    public final String getText() {
        String result = "";
        // Only the first line's text is returned; lines added with addLine are not included.
        if (this.lines.size() > 0) {
            TextLine line = (TextLine) this.lines.elementAt(0);
            result = line.text;
        }
        return result;
    }

    public final void setText(String content) {
        // Replaces every line with one line in the panel font and style 0; the wrapped text
        // changes only after layout runs.
        this.lines.removeAllElements();
        addLine(content, this.font, 0);
    }

    public final void addLine(String content, Font font, int style) {
        TextLine line = new TextLine(this, font, style, content);
        this.lines.addElement(line);
    }    

    public final void clear() {
        this.lines.removeAllElements();
    }

    public final void setHeaderImage(Image image) {
        this.footerImage = image;
    }

    public final void setFooterImage(Image image) {
        this.headerImage = image;
    }

    public final void paint(Graphics g) {
        int fontHeight = this.font.getHeight();
        g.setColor(0xffffff);
        g.fillRect(this.x - 2, this.y - 1, this.width + 5 + 5, this.height + 2);
        // position is how far the view top lies below the top of the current block. It drops by
        // each block's height as the blocks are stacked in order: footerImage, wrappedItems,
        // headerImage, then wrappedLines.
        int position = this.scrollOffset;
        
        if (this.footerImage != null) {
            // The image is drawn only if part of it overlaps the view; src_y is its first visible
            // row, and view_y is the screen row where that row lands.
            if (position < this.footerImage.getHeight() && position + this.height > 0) {
                int src_y = Math.max(position, 0);
                int view_h = Math.min(this.footerImage.getHeight() - src_y, position + this.height);
                int view_w = Math.min(this.footerImage.getWidth(), this.width);
                int view_y = Math.max(this.y - position, this.y);
                g.drawRegion(this.footerImage, 0, src_y, view_w, view_h, 0, this.x, view_y, 20);
            }
            position -= this.footerImage.getHeight();
        }
        // The value drawAll returns is subtracted in the same way as an image height, so the next
        // block starts below this one.
        position -= TextWrapper.drawAll(g, this.wrappedItems, position, this.height, this.x, this.y);
        if (this.headerImage != null) {
            if (position < this.headerImage.getHeight() && position + this.height > 0) {
                int src_y = Math.max(position, 0);
                int view_h = Math.min(this.headerImage.getHeight() - src_y, position + this.height);
                int view_w = Math.min(this.headerImage.getWidth(), this.width);
                int view_y = Math.max(this.y - position, this.y);
                g.drawRegion(this.headerImage, 0, src_y, view_w, view_h, 0, this.x, view_y, 20);
            }
            position -= this.headerImage.getHeight();
        }
        TextWrapper.drawAll(g, this.wrappedLines, position, this.height, this.x, this.y);
        // The bar appears only when the content is taller than the view; for example,
        // contentHeight 300, height 100 and a 14-pixel font give end 200/14 + 1 = 15, with start
        // at scrollOffset/14.
        if (this.contentHeight > this.height) {
            int start = this.scrollOffset / fontHeight;
            int end = (this.contentHeight - this.height) / fontHeight + 1;
            this.scrollBar.paint(g, start, end); // show how much UI is scrolled
        }
        g.setColor(0);
        g.drawRect(this.x - 2, this.y - 1, this.width + 4 + 5, this.height + 2);
    }

    protected final boolean handleKeyDown(int keyCode, int action) {
        boolean result = false;
        // Actions 50 and 56 are ignored here; codes 1 and 6 scroll one font height up or down.
        if (action != 50 && action != 56) {
            switch (keyCode) {
            case 1: // '\001'
                this.scrollOffset -= this.font.getHeight();
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
                result = true;
                break;

            case 6: // '\006'
                this.scrollOffset += this.font.getHeight();
                // Clamps so the view does not pass the end; content shorter than the view keeps
                // the offset at 0.
                if (this.scrollOffset + this.height > this.contentHeight) {
                    this.scrollOffset = Math.max(0, this.contentHeight - this.height);
                }
                result = true;
                break;
            }
        }
        return result;
    }
    
    protected final boolean handleKeyEvent(int keyCode, int action) {
        boolean result = false;
        switch (keyCode) {
            case 1: // '\001'
                // Pages by one screen minus a line, but at least one line: height 100 and a
                // 14-pixel font move 6 * 14 = 84 pixels.
                this.scrollOffset -= Math.max(1, this.height / this.font.getHeight() - 1) * this.font.getHeight();
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                }
                result = true;
                break;

            case 6: // '\006'
                this.scrollOffset += Math.max(1, this.height / this.font.getHeight() - 1) * this.font.getHeight();
                if (this.scrollOffset + this.height > this.contentHeight) {
                    this.scrollOffset = Math.max(0, this.contentHeight - this.height);
                }
                result = true;
                break;
        }
        return result;
    }

    protected final boolean handleKeyUp(int keyCode, int action) {
        return false;
    }

    protected final boolean handleAction(int i) {
        return false;
    }

    public final void scrollToBottom() {
        // Brings the last height pixels of content into view, or the top when all the content
        // fits.
        this.scrollOffset = Math.max(0, this.contentHeight - this.height);
    }

    public final void layout(boolean relayout) {
        int fontHeight = this.font.getHeight();
        if (relayout) {
            this.scrollOffset = 0;
        }
        if (null != this.footerImage) {
            this.contentHeight = this.footerImage.getHeight();
        } else {
            this.contentHeight = 0;
        }

        this.wrappedItems = new Vector();
        // wrappedItems is built from null text, and its height is counted between the two images,
        // matching the order in which paint draws them.
        this.contentHeight += TextWrapper.wrapLines(this.wrappedItems, null, Font.getFont(64, 1, 8), 0, this.width, 0);
        if (null != this.headerImage) {
            this.contentHeight += this.headerImage.getHeight();
        }
        this.wrappedLines = new Vector();
        int count = this.lines.size();
        int margin = 0;
        // Each wrapLines call receives the total returned by the previous call as its last
        // argument, and only the final total is added to contentHeight, so the lines run on as one
        // block.
        for (int i = 0; i <= count - 1; i++) {
            TextLine line = (TextLine) this.lines.elementAt(i);
            margin = TextWrapper.wrapLines(this.wrappedLines, line.text, line.font, line.style, this.width, margin);
        }
        this.contentHeight += margin;
    }
    
    static Font getFont(TextPanel panel) {
        return panel.font;
    }
}
