/*
 * Builds the form-encoded POST body that adds participants to a conversation. The task is a
 * ResultList, and the sender's alias and password come from the UserAccount singleton. TaskRunner
 * calls getUrl and buildRequest. All participants go into one field separated by ';', and
 * num_participants carries their count.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Implement the add_participants API
 */
public final class AddParticipantsRequest extends TaskRunner {

    protected String getUrl() {
        return "https://www.msgservice.example/vicinitynews/01_03_x/add_participants.php";
    }

    /**
     * @see TaskRunner#buildRequest(Object)
     */
    protected StringBuffer buildRequest(Object task) {

        // The task must be a ResultList, or the cast throws ClassCastException.
        ResultList mResultList = (ResultList)task;
        // Create required POST fields
        StringBuffer request = new StringBuffer(
                "from_user_alias="+TellFriendRequest.formEncode(UserAccount.getInstance().getAlias())+
                "&password="+TellFriendRequest.formEncode(UserAccount.getInstance().getPassword())+
                "&conversation_id="+mResultList.getConversationId()+
                "&num_participants="+mResultList.getItems().size()+
                "&participants=");
        // Participants separated by ';'

        for (Enumeration e = mResultList.getItems().elements(); e.hasMoreElements();) {
            // Each item is cast to String and encoded on its own, so the ';' separators added
            // after it are never encoded.
            request.append(TellFriendRequest.formEncode((String)e.nextElement()));
            // No separator follows the last item, so items a, b and c give "a;b;c". An empty list
            // leaves participants= empty, with num_participants=0.
            if(e.hasMoreElements()){
                request.append(';');
            }
        }
        return request;
    }

}
