/*
 * Loads PNG images from the application's resources by path and keeps each successful load in a
 * static cache, so repeated requests for a path return the same Image object. The named getters
 * each pass a fixed resource path to loadImage. pickHighlight also measures the highlight images
 * once and chooses among three of them by a requested height. A path that cannot be read yields
 * the video icon instead of null.
 */
package com.solvitix.VicinityNews.UI;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Lazy loads images from the JAR archive and uses familiar symbolic name to retrieve.
 */

public final class IconLibrary 
{

  /**
   * Keyed by resource path. Only images that were read are stored, so a failing path is read again
   * on every request.
   */
  private static Hashtable<String, Image> imageCache = new Hashtable<String, Image>();

  /**
   * Heights of the mid and normal highlight images, measured the first time they are needed; 0
   * means not yet measured.
   */
  private static int midHeight  = 0;
  private static int normalHeight = 0;

  private IconLibrary() {}

  /**
   * Returns the smallest highlight at least height pixels tall, and the wide one when neither
   * fits. If the normal image is 20 high and the mid one 40, a height of 15 gives normal, 30 gives
   * mid and 50 gives wide. The mid image is read only once a height above the normal one is
   * requested.
   */
  public static Image pickHighlight(int height) {
      Image highlightImage = null;
      
      if (normalHeight == 0) {
          normalHeight = loadImage("/icons/Highlight_Normal.png").getHeight();
      }
      if (height <= normalHeight) {
          highlightImage = loadImage("/icons/Highlight_Normal.png");
      } else {
          if (midHeight == 0)
              midHeight = loadImage("/icons/Highlight_Mid.png").getHeight();
          if (height <= midHeight) {
              highlightImage = loadImage("/icons/Highlight_Mid.png");
          } else {
              highlightImage = loadImage("/icons/Highlight_Wide.png");
          }
      }
      
      return highlightImage;
  }
    
  public static Image getMailIcon() {
      return loadImage("/icons/mail.PNG");
  }    

  public static Image getFolderIcon() {
      return loadImage("/icons/folder.png");
  }
  
  public static Image getBackgroundIcon() {
      return loadImage("/icons/background.png");
  }
  
  public static Image getBackgroundDarkIcon() {
      return loadImage("/icons/background_dark.png");
  }    
  
  public static Image getBoyIcon() {
      return loadImage("/icons/boy.png");
  }
  
  public static Image getAudioIcon() {
      return loadImage("/icons/audio.png");
  }
  
  public static Image getVideoIcon() {
      return loadImage("/icons/video.png");
  }
  
  public static Image getPictureIcon() {
      return loadImage("/icons/picture.png");
  }    

  public static Image getDefaultNewsTitleIcon() {
      return loadImage("/icons/default_news_title.png");
  }
  
  public static Image getListTitleBackgroundIcon() {
      return loadImage("/icons/list_view_Title_background.png");
  }    

  public static Image getEntertainmentIcon() {
      return loadImage("/icons/entertainment.png");
  }
  
  public static Image getBreakingNewsIcon() {
      return loadImage("/icons/breaking_news.PNG");
  }

  public static Image getSportsIcon() {
      return loadImage("/icons/Sports.png");
  }
  
  public static Image getTrafficIcon() {
      return loadImage("/icons/traffic.png");
  }
  
  public static Image getFunIcon() {
      return loadImage("/icons/fun.PNG");
  }
  
  public static Image getBuySellIcon() {
      return loadImage("/icons/buy_sell.PNG");
  }
  
  public static Image getLocalEventIcon() {
      return loadImage("/icons/local_event.PNG");
  }  

  public static Image getPlayButtonBackground() {
      return loadImage("/icons/play_button_bg.png");
  }    
  
  public static Image getPlayButtonPlay() {
      return loadImage("/icons/play_button_play.png");
  }    
  public static Image getPlayButtonPlayAlt() {
      return loadImage("/icons/play_button_play.png");
  }

  public static Image getFastForwardIcon() {
      return loadImage("/icons/play_button_FF.png");
  }  

  public static Image getRewindIcon() {
      return loadImage("/icons/play_button_RW.png");
  }

  public static Image getPauseIcon() {
      return loadImage("/icons/play_button_pause.png");
  }  
  
  public static Image getLoadingIcon() {
      return loadImage("/icons/Loading.png");
  }

  public static Image getGpsOnIcon() {
      return loadImage("/icons/gps_on.png");
  }
  
  public static Image getGpsOffIcon() {
      return loadImage("/icons/gps_off.png");
  }

  public static Image getDefaultProfilePicture() {                
      return loadImage("/icons/Profile_Picture_Default.png");
  }
  
  /**
   * Checks the cache first; on a miss the resource is read and, if that works, cached under its
   * path.
   */
  public static Image loadImage(String name) {
      Image image = (Image) imageCache.get(name);
      if (image == null) {
          image = readImage(name);
          if (image !=null) {
              imageCache.put(name, image);
          } else {
              // Falls back to the video icon, which goes through this same cache; the failed name
              // itself is not cached.
              return loadImage("/icons/video.png");
          }
      }
      return image;
  }
  
  /**
   * Returns null only when createImage throws IOException; any other exception reaches the caller.
   */
  private static Image readImage(String pathname) {
      try {
              return Image.createImage(pathname);
      }
      catch (IOException e) {
          return null;
      }
  }

}
