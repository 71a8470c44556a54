package unnamed;

public final class AddCommentRequest extends TaskRunner {
    protected final String getTitle() {
        return "https://www.newsserver.example/app/01_03_x/add_comment.php";
    }

	protected final StringBuffer buildRequest(Object obj) {
        Account account = (Account)obj;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("from_user_alias=").append(TellFriendRequest.formEncode(account.getBaseUrl()));
        stringbuffer.append("&password=").append(TellFriendRequest.formEncode(UserAccount.getInstance().getPassword()));
        stringbuffer.append("&news_id=").append(account.getUsername());
        stringbuffer.append("&contents=").append(TellFriendRequest.formEncode(account.getPassword()));
        stringbuffer.append("&rate=").append(account.getStatus());
		return stringbuffer;
	}
}
