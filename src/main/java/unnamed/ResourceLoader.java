/*
 * Singleton loader whose default methods return a null image, a null stream and zero flags.
 * getInstance chooses on first use between a subclass looked up by class name and this base class.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader
{
  private static ResourceLoader instance = null;

  protected ResourceLoader()
  {
  }

  public static ResourceLoader getInstance()
  {
    if (instance == null)
    {
      // uses the optional subclass ImageFileLoader when it is packaged, else this default
      try
      {
        // newInstance needs a public no-argument constructor. A class that is not a ResourceLoader
        // fails the cast, which is also caught below.
        instance = (ResourceLoader)Class.forName("unnamed.ImageFileLoader").newInstance();
      }
      catch (Exception ex)
      {
        instance = new ResourceLoader();
      }

    }

    return instance;
  }
  
  public Image loadImage(String path, int processingType, int mimeType)
  {
    return null;
  }

  public DataInputStream openStream(String path)
  {
    return null;
  }

  public int getFlags()
  {
    return 0;
  }
}
