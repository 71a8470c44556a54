/*
 * Creates a conversation on the server from a Conversation object and stores the id the server
 * assigns. buildRequest turns the conversation into a form-encoded body, which the TaskRunner base
 * sends to getUrl. extractMessage then reads the reply tokens and, once the base reports no error,
 * copies the new id onto the conversation and onto each of its messages.
 */
package unnamed;

import java.util.Enumeration;

public final class AddConversationRequest extends TaskRunner
{
	protected final String getUrl()
	{
		return "https://www.news-service.example/news/01_03_x/add_conversation.php";
	}
	
	protected final StringBuffer buildRequest(final Object arg)
	{
		final Conversation conversation = (Conversation) arg;
		final StringBuffer line = new StringBuffer(
		    new StringBuffer().append("from_user_alias=").append(TellFriendRequest.formEncode(UserAccount.getInstance().getAlias()))
		        .append("&password=").append(TellFriendRequest.formEncode(UserAccount.getInstance().getPassword()))
                .append("&subject=").append(TellFriendRequest.formEncode(conversation.getSubject()))
			    .append("&num_participants=").append(conversation.getMembers().size())
			    .append("&participants=").toString());
		// Participants are joined with ';' and no trailing separator, so members "ann" and "bob"
		// give "participants=ann;bob". An empty member list leaves "participants=" with no value.
		final Enumeration names = conversation.getMembers().elements();

		while (names.hasMoreElements())
		{
			line.append(TellFriendRequest.formEncode((String) names.nextElement()));

            if (names.hasMoreElements())
			{
				line.append(';');
			}
		}
		final Enumeration temp;

		// Only the first stored message is sent; with no messages the msg_contents, mime_type and
		// url fields are left out entirely.
		if ((temp = conversation.getMessages()).hasMoreElements())
		{
			final StoredMessage message = (StoredMessage) temp.nextElement();

			line.append(new StringBuffer().append("&msg_contents=").append(TellFriendRequest.formEncode(message.getContents()))
					.append("&mime_type=").append(TellFriendRequest.formEncode(message.getMimeType()))
			        .append("&url=").append(TellFriendRequest.formEncode(message.getUrl())).toString());
		}
		return line;
	}

	protected final String extractMessage(final Object arg, final String[] tokens)
	{
		final String errMsg;

		// A null result from the base means no error, and only then is tokens[2] parsed; a
		// non-numeric token there makes parseInt throw NumberFormatException.
		if (null == (errMsg = super.extractMessage(arg, tokens)))
		{
		    final Conversation conversation = (Conversation) arg;
			final int conversationID = Integer.parseInt(tokens[2]);

			conversation.setId(conversationID);

            final Enumeration messageList = conversation.getMessages();

            while (messageList.hasMoreElements())
            {
				final ListItemData message;

                (message = (ListItemData) messageList.nextElement()).setConversationId(conversationID);
            }
		}
		return errMsg;
	}
}
