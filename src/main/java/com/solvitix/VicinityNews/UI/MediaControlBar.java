/*
 * Lays out and paints the area below a top bar for media playback. The controls are a time bar
 * showing elapsed and total time and three buttons (rewind, play state, fast forward), placed
 * above a display rectangle for the content. initContent fixes the view and display rectangles for
 * a mode. Mode 1003 has no controls and gives the display almost the whole view. Modes 1001 and
 * 1002 paint the controls. Each tick adds one to the elapsed count, which is drawn against the
 * duration.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Rect;
import unnamed.MessageDialog;
import unnamed.ProgressBar;

public final class MediaControlBar
{
  private int width = 0;
  private int height = 0;
  private int yOffset = 0;
  private int topBarHeight = 0;
  private int contentWidth = 0;
  private int contentHeight = 0;

  private int mode = 0;

  private int leftMargin = 0;
  private int topOffset = 0;
  private int viewWidth = 0;
  private int viewHeight = 0;

  private int displayX = 0;
  private int displayY = 0;
  private int displayWidth = 0;
  private int displayHeight = 0;
  private Rect timeBarRegion = null;
  private ProgressBar timeBar = null;
  private long elapsed = 0L;
  /**
   * initContent resets this to 0, so 999 applies only before the first layout.
   */
  private long duration = 999L;

  private boolean drawBackground = false;

  public MediaControlBar(boolean drawBackground)
  {
    this.drawBackground = drawBackground;
  }

  public final void setSize(int width, int height)
  {
    this.width = width;
    this.height = height;

    // The time bar is created again on every setSize call. initContent and paint both read it, so
    // setSize must run first.
    this.timeBar = new ProgressBar(0, 0, 0, 5, 1, 11);
  }

  public final int getWidth()
  {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }

  public final void initContent(int mode, int yOffset, int topBarHeight)
  {
    this.yOffset = yOffset;
    new StringBuffer().append("initContent m_y_offset = ").append(yOffset).toString();

    this.elapsed = 0L;
    this.duration = 0L;

    this.mode = mode;
    this.topBarHeight = topBarHeight;
    // There is a 3-pixel margin on each side. For example, width 240 gives a view width of 234
    // starting at x 3.
    this.viewWidth = (this.width - 6);
    // The view runs from yOffset + topBarHeight down to 3 pixels above the bottom. For example,
    // height 320, yOffset 0 and topBarHeight 20 give 297.
    this.viewHeight = (this.height - yOffset - topBarHeight - 3);

    this.leftMargin = 3;
    this.topOffset = (yOffset + topBarHeight);
    new StringBuffer().append("initContent m_Y_offSet = ").append(this.topOffset).toString();

    if (this.mode == 1003)
    {
      this.displayX = this.leftMargin;
      this.displayY = (this.topOffset + 3);
      this.displayWidth = this.viewWidth;
      // The display starts 3 pixels into the view and is 6 pixels shorter, leaving a 3-pixel gap
      // above and below.
      this.displayHeight = (this.viewHeight - 6);
    }
    else
    {
      // Leave room for the time bar and the playback buttons
      int controlsHeight = 3 + this.timeBar.getTotalHeight() - this.timeBar.getFontHeight() / 2 + IconLibrary.getPlayButtonBackground().getHeight();

      // The controls take 3 pixels, plus the time bar height minus half its font height (the
      // buttons overlap the bar's lower part), plus one button background. For example, bar 20,
      // font 10 and button 16 give 3 + 20 - 5 + 16 = 34.
      this.displayX = this.leftMargin;
      this.displayY = (this.topOffset + controlsHeight);
      this.displayWidth = this.viewWidth;
      // The display's height also leaves 3 pixels free at the bottom of the view.
      this.displayHeight = (this.viewHeight - controlsHeight - 3);
    }

    this.contentWidth = 0;
    this.contentHeight = 0;
  }
  public final void setContentSize(int contentWidth, int contentHeight) {
    this.contentWidth = contentWidth;
    this.contentHeight = contentHeight;
  }
  public final int getContentWidth() {
    // Never smaller than the view, so content narrower than the view is reported at view size.
    return Math.max(this.contentWidth, this.viewWidth);
  }
  public final int getContentHeight() {
    return Math.max(this.contentHeight, this.viewHeight);
  }

  public final int getCenteredX()
  {
    // Content wider than the view gives a negative offset. For example, view 234 and content 300
    // give 3 + (-66)/2 = -30.
    return this.leftMargin + (this.viewWidth - this.contentWidth) / 2;
  }

  public final int getVideoTop() {
    return this.displayY;
  }

  public final void resetElapsed(long time) {
    this.elapsed = 0L;
  }

  public final void tick() {
    this.elapsed += 1L;
  }

  public final void setDuration(long duration) {
    this.duration = duration;
  }

  /**
   * Left edge of the display area below the controls, where the video and the details popup go;
   * not the raw margin.
   */
  public final int getDisplayX()
  {
    return this.displayX;
  }

  public final int getDisplayY()
  {
    return this.displayY;
  }

  public final int getDisplayWidth()
  {
    return this.displayWidth;
  }

  public final int getDisplayHeight()
  {
    return this.displayHeight;
  }

  public final void paint(Graphics graphics, int playState)
  {
    // Only the area below yOffset + topBarHeight is painted, either tiled with the background icon
    // or filled with white (0xFFFFFF).
    if (this.drawBackground) {
      MessageDialog.tileBackground(this.width, this.height, 0, this.yOffset + this.topBarHeight, IconLibrary.getBackgroundIcon(), graphics);
    } else {
      graphics.setColor(16777215);
      graphics.fillRect(0, this.yOffset + this.topBarHeight, this.width, this.height - this.yOffset - this.topBarHeight);
    }

    if ((this.mode == 1002) || (this.mode == 1001))
    {
      // The bar is inset 5 pixels from each side of the view.
      this.timeBar.setWidth(this.viewWidth - 10);
      int barY = 2 + this.topOffset;

      this.timeBar.setPosition(this.leftMargin + 5, barY);
      this.timeBar.paint(graphics, this.elapsed, this.duration);

      int buttonY = this.topOffset + this.timeBar.getTotalHeight() - this.timeBar.getFontHeight() / 2;

      Image stateIcon = null;

      // States 0 and 3 show the play icon, 1 shows the pause icon and 2 shows the alternate play
      // icon. Any other state falls back to the alternate icon further down.
      if ((0 == playState) || (3 == playState)) {
        stateIcon = IconLibrary.getPlayButtonPlay();
      }
      else if (1 == playState) {
        stateIcon = IconLibrary.getPauseIcon();
      }
      else if (2 == playState) {
        stateIcon = IconLibrary.getPlayButtonPlayAlt();
      }

      // The free width is the bar width minus two time labels measured as "0:00". For example, bar
      // 224 and label 20 give 184.
      int freeWidth = this.timeBar.getWidth() - 2 * this.timeBar.getFont().stringWidth("0:00");

      // Space the buttons apart only when the bar is wide enough
      int gap = 1;
      // The buttons are spaced one button width apart only if six button widths fit. For example,
      // a 16-pixel button needs 96 <= 184, so the gap is 16; otherwise the gap is 1.
      if (IconLibrary.getPlayButtonBackground().getWidth() * 6 <= freeWidth)
      {
        gap = IconLibrary.getPlayButtonBackground().getWidth();
      }

      // The rightmost button starts half a button plus one gap right of the centre, and each later
      // button moves left by an icon width plus the gap. Anchor 20 is TOP|LEFT.
      int buttonX = this.leftMargin + this.viewWidth / 2 + IconLibrary.getPlayButtonBackground().getWidth() / 2 + 1 * gap;

      graphics.drawImage(IconLibrary.getPlayButtonBackground(), buttonX, buttonY, 20);
      graphics.drawImage(IconLibrary.getFastForwardIcon(), buttonX, buttonY, 20);

      buttonX -= (
        IconLibrary.getPlayButtonPlay().getWidth() + 1 * gap);
      if (null == stateIcon) {
        stateIcon = IconLibrary.getPlayButtonPlayAlt();
      }
      graphics.drawImage(IconLibrary.getPlayButtonBackground(), buttonX, buttonY, 20);
      graphics.drawImage(stateIcon, buttonX, buttonY, 20);

      buttonX -= (
        IconLibrary.getPlayButtonPlay().getWidth() + 1 * gap);
      graphics.drawImage(IconLibrary.getPlayButtonBackground(), buttonX, buttonY, 20);
      graphics.drawImage(IconLibrary.getRewindIcon(), buttonX, buttonY, 20);
    }
  }

  public final Rect getTimeBarRegion()
  {
    // Computed on the first call and then reused, so the first call must come after setSize and
    // initContent.
    if (this.timeBarRegion == null) {
      this.timeBarRegion = new Rect(this.leftMargin + 5, this.topOffset, this.viewWidth - 10, this.timeBar.getTotalHeight());
    }
    return this.timeBarRegion;
  }
}
