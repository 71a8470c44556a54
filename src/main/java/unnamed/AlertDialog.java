/*
 * Shows a modal information alert with one OK command, and when OK is pressed hands control back
 * to the screen it was built from by calling that screen's refresh. The constructor captures the
 * host's Display, and show must be called to put the alert up.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class AlertDialog implements CommandListener
{
	/**
	 * Shared by every instance; commandAction matches it by reference.
	 */
	private static final Command okCommand = new Command( "OK", Command.OK, 1 );

	private Alert         alert;
	private DisplayHost returnScreen;
	private Display       display;

	public AlertDialog( DisplayHost returnScreen, String title, String message )
	{
		display = returnScreen.getDisplay( );
		this.returnScreen = returnScreen;

		alert = new Alert( title, message, null, AlertType.INFO );
		alert.addCommand( okCommand );
		alert.setCommandListener( this );
		// FOREVER keeps the alert up until OK is chosen, so the way back always goes through
		// commandAction.
		alert.setTimeout( Alert.FOREVER );
	}

	public final void show( )
	{
		display.setCurrent( alert, returnScreen.getDisplayable( ) );
	}

	public final void commandAction( Command c, Displayable displayable )
	{
		if( c == okCommand )
			returnScreen.refresh( );
	}
}
