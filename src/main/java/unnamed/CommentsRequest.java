/*
 * Builds the comment-list request for a news item and parses the server's reply into Comment
 * objects appended to the target CommentList. The reply starts with a three-field header checked
 * by the inherited extractMessage, then a count field, then three fields per comment: text, server
 * time and user name. Any parse failure, including a reply with too few fields, becomes a fixed
 * error text returned to the caller, and null means success.
 */
package unnamed;

public final class CommentsRequest extends TaskRunner
{
  protected final StringBuffer buildRequest(Object target)
  {
	  CommentList commentList = (CommentList)target;
    StringBuffer str = new StringBuffer("news_id=" + commentList.getNewsId());
    new StringBuffer().append("str =").append(str).toString();
    
    return str;
  }

  protected final String getUrl()
  {
    return "http://www.acme.example/vicinitynews/01_03_x/get_comments.php";
  }

  protected final String parseReply(Object target, String data)
  {
    try
    {
      String[] fields = new String[10];
      // The offset returned after the header is where the count field starts. parseField throws
      // when the splitter reports -1, which lands in the catch below.
      int bytePos = parseField(3, data, 0, fields);

      String result;
      if ((result = super.extractMessage(target, fields)) != null)
      {
        return result;
      }

      CommentList commentList = (CommentList)target;
      int pos = parseField(1, data, bytePos, fields);
      int cmsnts = Integer.parseInt(fields[0]);

      // Comments are appended in reply order, and nothing here clears items already in the list.
      for (int i = 0; i < cmsnts; i++)
      {
        new StringBuffer().append("parseComments ").append(i).toString();

        pos = parseField(3, data, pos, fields);
        String text = fields[0];
        // The configured server-time offset is added before the time is wrapped in a DisplayDate
        // and turned into text with toString.
        long mtime = DisplayDate.parseServerTime(fields[1]) + AppSettings.getInstance().getServerTimeOffset();
        DisplayDate mDate = new DisplayDate(mtime);
        String mdate = mDate.toString();
        String username = fields[2];
        Comment comment = new Comment(commentList.getNewsId(), username, text, mdate);
        commentList.getItems().addElement(comment);
      }
    }
    catch (Exception ex)
    {
      new StringBuffer().append("Failed to parse response ").append(data).toString();
      ex.toString();
      return "Internal error. Please contact Acme support support@acme.example";
    }
    return null;
  }

  private static int parseField(int fieldCount, String data, int bytePos, String[] field)
  {
    int result;
    if ((result = StringSplitter.splitInto(fieldCount, data, bytePos, field)) == -1)
    {
      throw new IllegalArgumentException();
    }
    return result;
  }
}
