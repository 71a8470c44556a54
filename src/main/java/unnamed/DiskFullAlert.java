/*
 * Runnable that shows an error alert saying storage is full; it stays up until dismissed, after
 * which the display returns to the screen that was current before.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

final class DiskFullAlert implements Runnable
{
	private final Display display;

	DiskFullAlert( RecordStoreHelper recordStoreHelper, Display display )
	{
		this.display = display;
	}

	public final void run( )
	{
		Alert alert = new Alert( "Error","Disk space is full. Application may not function properly - please delete data to free space.",
				null, AlertType.ERROR );

		alert.setTimeout( Alert.FOREVER );
		display.setCurrent( alert );
	}
}
