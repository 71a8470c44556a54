/*
 * Runs a login on its own thread: it posts the account's form-encoded alias and password, reads
 * the whole reply and reports the outcome to the completion listener. On success the account moves
 * to state 2 and is saved before onComplete runs. On any failure it returns to state 0 and onError
 * gets a message. Interrupting the thread also resets the state to 0.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

final class LoginThread extends Thread
{
  private UserAccount account;
  private CompletionListener callback;

  public LoginThread(RequestLauncher launcher, UserAccount account, CompletionListener callback)
  {
    this.account = account;
    this.callback = callback;
  }

  public final void interrupt()
  {
    this.account.setState((byte)0);
    super.interrupt();
  }

  public final void run()
  {
    String internalText = null;

    HttpConnection connection = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    StringBuffer str = new StringBuffer();
    try
    {
      connection = ConnectionUtil.openPostConnection("https://www.acme.example/vicinitynews/01_03_x/auth_user.php");
      // Form encoding keeps characters such as & and = in the alias or password from splitting the
      // body into extra fields.
      String data = "user_alias=" + TellFriendRequest.formEncode(this.account.getAlias()) + 
	  "&user_password=" + TellFriendRequest.formEncode(this.account.getPassword()) +
	  "\r\n";

      connection.setRequestProperty("Content-Length", String.valueOf(data.length()));
      outputStream = connection.openOutputStream();
      outputStream.write(data.getBytes());

      inputStream = connection.openDataInputStream();
      int responseData;
      // The reply is read one byte at a time until end of stream, and each byte is taken as one
      // character.
      while ((responseData = inputStream.read()) != -1)
      {
        str.append((char)responseData);
      }
      
      str.toString();
      if(str.length() >0)
      {
      String[] response;

	      // Field 1 of the three-field reply is the status, and any value other than 1 makes field
	      // 2 the error text. A non-numeric status throws and is reported by the catch as a
	      // connection error.
	      if (Integer.parseInt((response = StringSplitter.split(3,
		  str.toString()))[1]) != 1)
	        internalText = response[2];
	      
      } else
      internalText = "No response from server. Ensure you have sufficient network coverage";

    }
    catch (Exception ex)
    {
      new StringBuffer().append("Failed to register: ").append(ex.toString()).toString();
      internalText = "Error occurred when contacting server. Ensure you have sufficient network coverage.";
    }
    finally
    {
      // The streams and the connection are closed on every path before the listener is called.
      ConnectionUtil.closeStream(inputStream);
      ConnectionUtil.closeStream(outputStream);
      ConnectionUtil.closeConnection(connection);
    }
    
    // internalText stays null only when a non-empty reply had status 1.
    if (internalText == null)
    {
      this.account.setState((byte)2);
      this.account.save();
      this.callback.onComplete();
    }
    else
    {
      this.account.setState((byte)0);
      this.callback.onError(internalText);
    }
  }
}
