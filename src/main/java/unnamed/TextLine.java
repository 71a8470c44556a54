/*
 * One paragraph for TextPanel: its text, style and font, falling back to the panel's font when
 * none is given.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class TextLine {
    public Font font;
    public String text;
    public int style;

    public TextLine(TextPanel panel, Font font, int style, String text) {
        if (font != null) {
            this.font = font;
        } else
            this.font = TextPanel.getFont(panel);
        this.text = text;
        this.style = style;
    }
}
