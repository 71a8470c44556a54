/*
 * Full-screen text entry that hands the typed text to a ResultListener on OK and returns to the
 * parent on OK or Cancel. Text containing a backtick or a vertical bar is refused: the text is
 * kept, an AlertDialog with this screen as its return host is shown, and that dialog's OK calls
 * refresh, which puts the kept text back in the box so the user can edit it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputScreen implements DisplayHost, CommandListener
{
	private DisplayHost parent;
	private Display   display;
	private ResultListener listener;

	private static final Command cancelCommand = new Command( "Cancel", Command.STOP, 1 );
	private static final Command okCommand = new Command( "Ok", Command.OK, 1 );

	private TextBox   textBox;

	private String    text;

	public TextInputScreen( DisplayHost  parent, String titleString, ResultListener listener, String caption )
	{
		this.parent = parent;
		display = this.parent.getDisplay( );
		// refresh puts this text in the box: the caption first, then what was typed before an alert.
		text = caption != null ? caption : "";
		this.listener = listener;
		String defaultText = "";
		if( caption != null && caption.length( ) != 0 )
			defaultText = caption;

		// Input is capped at 400 characters of any kind.
		textBox = new TextBox( titleString, defaultText, 400, TextField.ANY );
		textBox.addCommand( cancelCommand );
		textBox.addCommand( okCommand );
		textBox.setCommandListener( this );
	}

	public final void refresh( )
	{
		textBox.setString( text );
		display.setCurrent( textBox );
	}

	public final Display getDisplay( )
	{
		return display;
	}

	public final void commandAction( Command c, Displayable disp )
	{
		if( c == cancelCommand )
		{
			textBox = null;
			parent.refresh( );
		}
		else if( c == okCommand )
		{
			// For example "a|b" is refused and listener.onResult is not called.
			if( textBox.getString( ).indexOf( '`' ) >= 0 || textBox.getString( ).indexOf( '|' ) >= 0 )
			{
				text = textBox.getString( );
				AlertDialog temp = new AlertDialog( this, "Error",  " \"" + '`' + "\" and \"" + '|' + "\" are reserved letters." );
				temp.show( );
				return;
			}
			
			listener.onResult( textBox.getString( ) );
			// The box is dropped once control returns to the parent, and getDisplayable then
			// returns null.
			textBox = null;
			parent.refresh( );
		}
	}

	public final Displayable getDisplayable( )
	{
		return textBox;
	}
}
