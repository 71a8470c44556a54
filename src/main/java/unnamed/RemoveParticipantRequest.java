/*
 * Asks the server to remove the account held by UserAccount from a conversation. buildRequest
 * sends that account's alias and password with the conversation id, and the TaskRunner base sends
 * the body to getUrl and handles the reply unchanged.
 */
package unnamed;

public final class RemoveParticipantRequest extends TaskRunner
{
	protected final String getUrl()
	{
		return "https://www.news-service.example/news/01_03_x/remove_participant.php";
	}
	
	protected final StringBuffer buildRequest(final Object arg)
	{
	    final Conversation conversation = (Conversation) arg;

		return new StringBuffer(new StringBuffer().append("user_alias=").append(TellFriendRequest.formEncode(UserAccount.getInstance().getAlias()))
				.append("&password=").append(TellFriendRequest.formEncode(UserAccount.getInstance().getPassword()))
			    .append("&conversation_id=").append(conversation.getId()).toString());
	}
}
