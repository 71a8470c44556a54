/*
 * Tab icon drawn centred on a fixed point, showing the normal image in state 1, the pressed image
 * in state 2 and nothing for any other state, including the initial 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TabIcon
{
	private int x = 0;
	private int y = 0;

	private Image normalImage = null;
	private Image pressedImage = null;

	private int state = 0;

	TabIcon( TopBar topBar, int x, int y, Image normal, Image pressed )
	{
		this.x = x;
		this.y = y;

		this.normalImage  = normal;
		this.pressedImage = pressed;
	}

	final void setState( int state )
	{
		this.state = state;
	}


	final void draw( Graphics g )
	{
		if(this.state == 1)
			g.drawImage( this.normalImage, this.x, this.y ,Graphics.HCENTER|Graphics.VCENTER);
		else if(this.state == 2)
			g.drawImage( this.pressedImage, this.x, this.y ,Graphics.HCENTER|Graphics.VCENTER);
	}


	/**
	 * Static accessor so other classes can read the state without an instance method.
	 */
	static int getState( TabIcon tabIcon )
	{
		return tabIcon.state;
	}
}
