/*
 * Row item sized to its image that paints the image centred on a white band.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageRowItem extends RowItem
{
  private final Image image;

  public ImageRowItem( Image image, RowOwner owner )
  {
    super( image.getWidth( ), image.getHeight( ), owner );

    this.image = image;
  }

  public final void paint( int left, int top, int width, Graphics g )
  {
          g.setColor( 0xFFFFFF );  
          // The top argument is not used; the band and image always start at y 2. With left 0 and
          // width 240 the image is centred at x 120.
          g.fillRect( left, 2, width, image.getHeight() );
          g.drawImage( image, (left + ( width>>1 )), 2, Graphics.TOP| Graphics.HCENTER );
  }
}
