/*
 * Map tiles of the server stand-in (see NewsServer), in place of the tile server at
 * http://mt.google.com/mt, which cannot be had here: each tile is a plain generated 256x256 PNG, a
 * grid with the tile's x, y and zoom numbers drawn in a built-in pixel font (no map data, no system
 * fonts, so it works with java.awt.headless=true).
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class TileRenderer {

    static final int SIZE = 256;
    private static final int SCALE = 4;
    private static final String CHARS = "0123456789xyz=-";
    /** 3x5 glyphs, rows top to bottom. */
    private static final String[] GLYPHS = {
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
        "101101010101101", "101101010010010", "111001010100111", "000111000111000", "000000111000000",
    };

    private TileRenderer() {
    }

    /** The PNG bytes of tile (x, y) at the app's zoom level. */
    static byte[] render(int x, int y, int zoom) throws IOException {
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            // neighbouring tiles alternate in shade so their edges show
            g.setColor(((x + y) & 1) == 0 ? new Color(0xEE, 0xEB, 0xE0) : new Color(0xE4, 0xEC, 0xE4));
            g.fillRect(0, 0, SIZE, SIZE);
            g.setColor(new Color(0xC8, 0xC8, 0xC8));
            for (int i = 32; i < SIZE; i += 32) {
                g.fillRect(i, 0, 1, SIZE);
                g.fillRect(0, i, SIZE, 1);
            }
            g.setColor(new Color(0x80, 0x80, 0x90));
            g.fillRect(0, 0, SIZE, 2);
            g.fillRect(0, 0, 2, SIZE);
            g.setColor(new Color(0x30, 0x30, 0x60));
            String[] lines = {"x=" + x, "y=" + y, "z=" + zoom};
            int top = (SIZE - (lines.length * 6 - 1) * SCALE) / 2;
            for (int l = 0; l < lines.length; l++) {
                int width = (lines[l].length() * 4 - 1) * SCALE;
                drawText(g, lines[l], (SIZE - width) / 2, top + l * 6 * SCALE);
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, "png", out)) { throw new IOException("no PNG writer"); }
        return out.toByteArray();
    }

    private static void drawText(Graphics2D g, String text, int left, int top) {
        for (int c = 0; c < text.length(); c++) {
            int index = CHARS.indexOf(text.charAt(c));
            if (index < 0) { continue; }
            String glyph = GLYPHS[index];
            for (int bit = 0; bit < 15; bit++) {
                if (glyph.charAt(bit) == '1') {
                    g.fillRect(left + (c * 4 + bit % 3) * SCALE, top + (bit / 3) * SCALE, SCALE, SCALE);
                }
            }
        }
    }
}
