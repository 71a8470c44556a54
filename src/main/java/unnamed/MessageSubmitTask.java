/*
 * Submits a stored message and, when it has a MIME type, handles its media before the normal post.
 * For media it asks the server for an upload URL and stores it on the message. It then uploads
 * either the source file or the in-memory data with FileUploader, and only then posts the request
 * through the base class. A non-null string from any step is an error message that stops the
 * chain. cancel sets a flag checked after each step and stops a running upload.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

public final class MessageSubmitTask extends HttpPostTask
{
  private StoredMessage message = null;
  private MessageDialog progress;
  private int attempts = 0;
  private FileUploader uploader = null;
  private boolean cancelled = false;
  
  public MessageSubmitTask(MessageRequest request, Object data, CompletionListener callback, MessageDialog progress)
  {
    super(request, data, callback);
    this.message = (StoredMessage)data;
    this.progress = progress;
  }
  
  public final void cancel()
  {
    this.cancelled = true;
    if (this.uploader != null)
      this.uploader.cancel();
    
  }
  
  protected final String postRequest(String requestData)
  {
    String result = null;
    // The if/else below is the whole body of this length check, so a message with an empty MIME
    // type goes straight to the plain post. A caching message only gets a local URL built from its
    // source, and no upload runs.
    if(message.getMimeType().length()>0)
    if (message.isCaching())
    {
		   message.setUrl("$$LOCAL_IMAGE$$"+ message.getSource());
    }else{
    
    // Fetching the upload URL stores it on the message when it succeeds, and a null result means
    // the URL is ready.
    result = postMessage(message);
    if (this.cancelled)
       result = "Message submission cancelled by user.";


    new StringBuffer().append("Get Url error: ").append(result).toString();
    // attempts counts calls to postRequest on this task. It is shown as progress out of 100, so a
    // first call shows 1 of 100, and it is also passed to the uploader.
    this.attempts+= 1;
    this.progress.setProgress(this.attempts, 100);

    if (null == result)
    {
      // The uploader is kept in a field so cancel can reach it while the upload runs. It is
      // cleared once postRequest finishes.
      this.uploader = new FileUploader(100, this.progress, 1001);

      // A source file takes precedence over in-memory data. If neither is set, no upload happens
      // and result stays null.
      if (null != this.message.getSource())
      {
        result = this.uploader.uploadFile(this.message.getSource(), this.message.getUrl(), this.message.getMimeType(), this.attempts, AppSettings.getInstance().isMultiSessionUpload());
      }
      else if (null != this.message.getData())
      {
        result = this.uploader.uploadData(this.message.getData(), this.message.getUrl(), this.message.getMimeType(), this.attempts, AppSettings.getInstance().isMultiSessionUpload());
        new StringBuffer().append("uploadDataArray: ").append(this.message.getUrl()).toString();
      }
      if (this.cancelled)
    	 result = "Message submission cancelled by user.";

    }
    }
    // The base post runs only when every earlier step left result null, which includes messages
    // without media.
    if (null == result)
      result = super.postRequest(requestData);
    // Progress is forced to 100 of 100 on every path, including errors and cancellation.
    this.progress.setProgress(100, 100);
    this.uploader = null;
    return result;
  }

  /**
   * Posts the sender alias, the account password, the conversation id, the file extension and the
   * MIME type, and expects a three-field reply. Status 1 with a non-empty third field sets that
   * field as the message URL and returns null. Status 1 with an empty field returns an
   * internal-error text, any other status returns the server's third field, and any exception
   * returns a connection-failure text.
   */
  private static String postMessage(StoredMessage message)
  {
    String result = null;
    HttpConnection connection = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    StringBuffer response = new StringBuffer();

    try
    {

      connection = ConnectionUtil.openPostConnection("https://www.acme.example/vicinitynews/01_03_x/get_message_mm_url.php");
      String str = "from_user_alias=" + TellFriendRequest.formEncode(message.getSenderAlias()) + "&password=" + TellFriendRequest.formEncode(UserAccount.getInstance().getPassword()) + "&conversation_id=" + message.getConversationId()
            + "&file_ext=" + TellFriendRequest.formEncode(MimeTypes.getInstance().getExtension(message.getMimeType())) + "&mime_type=" + TellFriendRequest.formEncode(message.getMimeType());
      new StringBuffer().append(" str:").append(str).toString();

      connection.setRequestProperty("Content-Length", String.valueOf(str.length()));
      outputStream = connection.openOutputStream();
      outputStream.write(str.getBytes());

      inputStream = connection.openDataInputStream();
      int read;
      // Each byte read is appended as one character until end of stream.
      while ((read = inputStream.read()) != -1)
        response.append((char)read);

      

      new StringBuffer().append(" get url:").append(response.toString().trim()).toString();
      String[] fields;

      if ((fields = StringSplitter.split(3, response.toString())) == null)
      {
        result = "Internal error. Please contact Acme support admin@acme.example";
      }
      else
      {
        if (Integer.parseInt(fields[1]) == 1)
        {
          if ((null != fields[2]) && (fields[2].length() != 0))
          {
            message.setUrl(fields[2]);
          }
          else
          {
            result = "Internal error. Please contact Acme support admin@acme.example";
          }
        }
        else result = fields[2];
      }
    }
    catch (Exception ex)
    {
      new StringBuffer().append("Failed to send msg: ").append(ex.toString()).toString();
      result = "Failed to make connection to server. Ensure you have sufficient wireless coverage and try again.";
    }
    finally
    {
      ConnectionUtil.closeStream(inputStream);
      ConnectionUtil.closeStream(outputStream);
      ConnectionUtil.closeConnection(connection);
    }

    return result;
  }
}
