/*
 * Supplies a TaskRunner with a fixed endpoint and a form-encoded body that posts a comment
 * together with the stored account password.
 */
package unnamed;

public final class AddCommentRequest extends TaskRunner {
    protected final String getUrl() {
        return "https://www.newsserver.example/app/01_03_x/add_comment.php";
    }

	protected final StringBuffer buildRequest(Object obj) {
        // The argument must be a Comment; any other type throws ClassCastException here.
        Comment comment = (Comment)obj;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("from_user_alias=").append(TellFriendRequest.formEncode(comment.getAuthor()));
        stringbuffer.append("&password=").append(TellFriendRequest.formEncode(UserAccount.getInstance().getPassword()));
        // Numeric fields are appended as they are, and only the string fields pass through
        // formEncode.
        stringbuffer.append("&news_id=").append(comment.getNewsId());
        stringbuffer.append("&contents=").append(TellFriendRequest.formEncode(comment.getContents()));
        stringbuffer.append("&rate=").append(comment.getRating());
		return stringbuffer;
	}
}
