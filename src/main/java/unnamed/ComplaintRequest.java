/*
 * Supplies the form body and endpoint that TaskRunner uses to send a complaint about a news item.
 */
package unnamed;

public final class ComplaintRequest extends TaskRunner {
    protected final StringBuffer buildRequest(final Object o) {
        final Complaint complaint = (Complaint) o;
        // Alias, password and contents are form-encoded; the news id is appended as it is.
        final StringBuffer sb = new StringBuffer(new StringBuffer().append(
                "from_user_alias=").append(TellFriendRequest.formEncode(complaint.getUserAlias())).append(
                "&password=").append(
                TellFriendRequest.formEncode(UserAccount.getInstance().getPassword())).append("&news_id=")
                .append(complaint.getNewsId()).append("&contents=").append(
                        TellFriendRequest.formEncode(complaint.getContents())).toString());
        return sb;
    }

    protected final String getUrl() {
        return "https://server.example/news/01_03_x/add_complain.php";
    }
}
