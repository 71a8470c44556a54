/*
 * Lays text out as a vector of positioned lines and draws the visible part of it. wrapLines splits
 * the text into paragraphs at "^" and into words at spaces, fills each line up to the width and
 * hyphenates words too wide for one line. Each stored line keeps its own y offset, font and color.
 * drawLines walks that vector in order, draws lines whose y fits the scrolled view and stops at
 * the first line below it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextWrapper
{
  /**
   * y is the line's top offset within the laid-out text, before scrolling.
   */
  private int y = 0;
  private Font font = null;
  private int color = 0;
  private String text = "";

  private TextWrapper(int y, String text, Font font, int color)
  {
    this.y = y;
    this.text = text;
    this.font = font;
    this.color = color;
  }

  public static int drawAll(Graphics graphics, Vector lines, int scrollY, int viewHeight, int x, int y)
  {
    // A null font makes each line draw with its own font and color.
    return drawLines(graphics, lines, 0, null, scrollY, viewHeight, x, y);
  }

  public static int drawLines(Graphics graphics, Vector lines, int color, Font font, int scrollY, int viewHeight, int x, int y)
  {
    int total = 0;
    if (null != lines)
    {
      for (int index = 0; index <= lines.size() - 1; index++)
      {
        TextWrapper line;
        int lineHeight = (line = (TextWrapper)lines.elementAt(index)).font.getHeight();

        if (null == font)
        {
          graphics.setColor(line.color);
          graphics.setFont(line.font);
        }
        else
        {
          graphics.setColor(color);
          graphics.setFont(font);
        }
        // only lines inside the visible area are drawn
        if ((line.y >= scrollY) && (line.y <= scrollY + viewHeight - lineHeight))
        {
          // Anchor 20 is Graphics.TOP | Graphics.LEFT, so y + line.y - scrollY is the line's top
          // edge on screen.
          graphics.drawString(line.text, x, y + line.y - scrollY, 20);
        }
        // The returned total adds lineHeight + 1 for every line walked, drawn or not, which
        // matches the one-unit gap wrapLines leaves between lines.
        total += lineHeight + 1;
        // Lines must be in increasing y order, because the first line past the bottom ends the
        // walk. For example, with scrollY 0, viewHeight 40 and line height 12, a line at y 39 is
        // not drawn and stops the loop.
        if (line.y > scrollY + viewHeight - lineHeight)
        {
          return total;
        }
      }
    }
    return total;
  }

  public static int wrapText(Vector lines, String initText, Font font, int color, int maxWidth)
  {
    return wrapLines(lines, initText, font, color, maxWidth, 0);
  }

  public static int truncateText(Vector lines, String initText, Font font, int color, int maxWidth)
  {
    // Grows a prefix one character at a time until the prefix plus "..." reaches maxWidth, then
    // keeps one character fewer plus the ellipsis. Text that fits entirely is stored unchanged
    // with no ellipsis. Returns the single line's height plus one.
    int length = initText.length();
    String str = initText;

    int i1 = 0;
    int i = font.getHeight();

    for (int end = 1; end <= length; end++)
    {
      str = initText.substring(0, end);
      if (font.stringWidth(str + "...") >= maxWidth)
      {
        str = initText.substring(0, end - 1) + "...";
        break;
      }

    }

    lines.addElement(new TextWrapper(0, str, font, color));
    return i1 + (i + 1);
  }

  /**
   * Appends lines starting at startY and returns the y below the last line. It returns 0 and adds
   * nothing when lines, text or font is null.
   */
  public static int wrapLines(Vector lines, String initText, Font font, int color, int maxWidth, int startY)
  {
    int total = 0;
    if ((lines != null) && (initText != null) && (font != null))
    {
      int lineY = startY;
      String emptyLine = "";
      int next = 0;
      int height = font.getHeight();
      int paragraphEnd;
      // "^" separates paragraphs, each paragraph is wrapped at spaces
      do {
        String paragraph;
    	// Only a found separator moves next, so the last paragraph is everything after the final
    	// "^".
    	if ((paragraphEnd = initText.indexOf("^", next)) == -1)
        {
          paragraph = initText.substring(next);
        }
        else
        {
          paragraph = initText.substring(next, paragraphEnd);
          next = paragraphEnd + 1;
        }

        String builder = "";
        int i0 = 0;
        int wordEnd;
        do {
          String word;
        	if ((wordEnd = paragraph.indexOf(" ", i0)) == -1)
              {
                word = paragraph.substring(i0);
              }
              else
              {
                word = paragraph.substring(i0, wordEnd);
                i0 = wordEnd + 1;
              }
          // The width check includes the trailing space already added after the previous word.
          // When the word would overflow, the current builder becomes a line and the word starts
          // the next one.
          if (font.stringWidth(builder + word) > maxWidth)
          {
            lines.addElement(new TextWrapper(lineY, builder, font, color));
            lineY += height + 1;
            builder = word;
            // A word wider than the line on its own is split by breakWord, which returns the y
            // below its last piece.
            if (font.stringWidth(builder) > maxWidth)
            {
              lineY = breakWord(lines, builder, font, color, maxWidth, lineY);
              builder = "";
            }
          }
          else
          {
            builder = builder + word;
          }

          // Every word except the paragraph's last gets a trailing space, so runs of spaces give
          // empty words that still add spaces.
          if (wordEnd != -1)
          {
            builder = builder + " ";
          }

        }
        while (wordEnd != -1);

        if (builder.length() > 0)
        {
          lines.addElement(new TextWrapper(lineY, builder, font, color));
          lineY += height + 1;
        }

        // An empty paragraph, such as the one between "^^", adds one empty line so the blank gap
        // keeps its height.
        if (paragraph.length() == 0)
        {
          lines.addElement(new TextWrapper(lineY, emptyLine, font, color));
          lineY += height + 1;
        }
      }
      while (paragraphEnd != -1);
      total = lineY;
    }
    return total;
  }

  // splits a word wider than the line into hyphenated pieces
  private static int breakWord(Vector lines, String s, Font font, int color, int width, int y)
  {
    // Pieces grow one character at a time and are measured with "-A" appended. When that reaches
    // the width, the piece plus "-" becomes a line and the next piece starts there. The scan stops
    // before the last character, and the rest goes on its own line. Returns the y below the last
    // piece.
    int length = s.length();
    int end = 1;
    int start = 0;
    String str = null;
    int upperRow = y;
    int height = font.getHeight();
   

    while (end < length - 1)
    {
      if (font.stringWidth((str = s.substring(start, end)) + "-A") >= width)
      {
        str = str + "-";
        lines.addElement(new TextWrapper(upperRow, str, font, color));
        upperRow += height + 1;
        start = end;
        end++;
      }
      else
      {
        end++;
      }
    }
    if (length - 1 >= start)
    {
      str = s.substring(start, length);
      lines.addElement(new TextWrapper(upperRow, str, font, color));
      upperRow += height + 1;
    }

    return upperRow;
  }
}
