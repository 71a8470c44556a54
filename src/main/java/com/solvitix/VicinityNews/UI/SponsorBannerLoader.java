/*
 * As a thread, builds a sponsor banner. It fills an image sized from the player view with a fixed
 * colour and fetches the sponsor link for the standard space id. It then adds the sponsor command
 * at the top of the command menu and paints the link onto the image. Last, it sets the image as
 * the info popup's header and repaints. An exception inside the try is printed, and earlier steps
 * stay in effect.
 */
package com.solvitix.VicinityNews.UI;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.SomaManager;

final class SponsorBannerLoader
  extends Thread
{
  private final MediaPlayerView panel;
  
  SponsorBannerLoader(MediaPlayerView panel)
  {
    this.panel = panel;
  }
  
  public final void run() {
    Image footerBanner = Image.createImage(MediaPlayerView.getPlaybackView(this.panel).getWidth() - 5, MediaPlayerView.getSizes(this.panel)[1] + 4);
    
    Graphics g = footerBanner.getGraphics();
    
    g.setColor(16366867);
    g.fillRect(0, 0, MediaPlayerView.getPlaybackView(this.panel).getWidth() - 5, MediaPlayerView.getSizes(this.panel)[1] + 4);
    try
    {
      MediaPlayerView.setSponsorLink(this.panel, SomaManager.getInstance().findById(VicinityNews.SMAATO_SPACE_ID_STANDARD));
      
      if (null != MediaPlayerView.getCommandMenu(this.panel)) {
        MediaPlayerView.getCommandMenu(this.panel).insertItem(0, MediaPlayerView.sponsorCommand);
      }
      // Centres the link horizontally: a banner width of 235 and a link width of 215 give x = 10.
      MediaPlayerView.getSponsorLink(this.panel).paint((MediaPlayerView.getPlaybackView(this.panel).getWidth() - 5 - MediaPlayerView.getSizes(this.panel)[0]) / 2, 2, MediaPlayerView.getSizes(this.panel)[0], g);
      if (null != MediaPlayerView.getInfoPopup(this.panel)) {
        MediaPlayerView.getInfoPopup(this.panel).setHeaderImage(footerBanner);
        MediaPlayerView.getInfoPopup(this.panel).layout(true);
        MediaPlayerView.getScreen(this.panel).refresh2();
      }
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }
}
