/*
 * Fetches messages newer than the stored last message time and merges them into the local
 * conversation store. parseReply reads a three-field header and lets TaskRunner.extractMessage
 * report server errors. It then reads the new last message time and a conversation count, and
 * parses the conversations followed by the messages. A Hashtable keyed by Integer conversation id
 * is shared by both parse steps, so messages can attach to conversations that arrived in the same
 * reply. Any parse failure is caught and becomes a generic error string.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Gets a list of new messages sent to the current user.
 *
 */
public final class GetNewMessagesRequest extends TaskRunner {

    /**
     * @see TaskRunner#buildRequest(Object)
     */
    protected StringBuffer buildRequest(Object task) {
        StringBuffer request = new StringBuffer(
                "user_alias=" + TellFriendRequest.formEncode(UserAccount.getInstance().getAlias()) +
                "&password=" + TellFriendRequest.formEncode(UserAccount.getInstance().getPassword()) +
                "&last_msg_time="+TellFriendRequest.formEncode(SettingsStore.getInstance().getLastMsgTime()));
        return request;
    }

    protected String getUrl() {
        return "https://www.msgservice.example/vicinitynews/01_03_x/get_new_msgs.php";
    }

    /**
     * Parses the response, stores new conversations and messages.
     * @return error message or null on success
     */
    protected String parseReply(Object task, String result) {
        String message;
        try {
            // This array is reused for every read. The largest read takes seven fields, so ten
            // slots are enough.
            String[] fields = new String[10];

            // The first three fields form the status header that extractMessage inspects; a
            // non-null result ends parsing.
            int position = readFields(3, result, 0, fields);

            message = super.extractMessage(task, fields);
            
            if (message != null) {
                return message;
            }
            
                 
            // This overwrites fields[0] and fields[1]; the values are copied to locals before the
            // array is reused.
            position = readFields(2, result, position, fields);
            
            String lastMsgTime = fields[0];
            
            String convCount = fields[1];

            Hashtable newConvs = new Hashtable();
            // The returned position points just past the last conversation, so message parsing
            // continues from there.
            position = parseConversations(result, fields, position, convCount, newConvs); 
            parseMessages(result, fields, position, newConvs);
            // The new time is saved only after both parse steps succeed. If either step throws,
            // the catch returns an error and the saved time is left unchanged.
            SettingsStore.getInstance().setLastMsgTime(lastMsgTime);

            Enumeration enumOfConvs = newConvs.elements();

            // Every conversation this reply touched, whether new or already stored, is stored
            // again and added to the ConversationStore.
            while(enumOfConvs.hasMoreElements()){
                Conversation tempConv = (Conversation)enumOfConvs.nextElement();
                if(null!=tempConv){
                    tempConv.store();
                    ConversationStore.getInstance().addConv(tempConv);
                }

            }
            // The store is saved only when the reply touched at least one conversation.
            if (newConvs.size()>0) {               
                ConversationStore.getInstance().save();
            }

            message = null;
        
        } catch (Exception forget) {
            message = "Internal error. Please contact MsgService support support@msgservice.example";
        }
        return message;
    }

    /* Looks a conversation up in the store first, then among the newly received ones. */
    private static Conversation findConversation(int convId, Hashtable newConvs) {
        Object existingConv = ConversationStore.getInstance().getConv(convId);
        if (null != existingConv) {
            return (Conversation) existingConv;
        }
        existingConv = newConvs.get(new Integer(convId));
        return (Conversation) existingConv;
    } 
    
    /**
     * Reads a message count, then seven fields per message: type, conversation id, user, time,
     * message id, body and thumbnail URL.
     */
    private void parseMessages(String result, String[] fields, int position, Hashtable newConvs) {

        position = readFields(1, result, position, fields);
        int msgCount = Integer.parseInt(fields[0]);       
        int msgType = 0;
        int convId = 0;
        String user = "";
        String timeIn = "";
        String msgId = "";
        String msgBody = "";
        String thumbUrl = "";
        long currentts=0;
        // A non-numeric count, type or id makes parseInt throw, and the catch in parseReply
        // reports it.
        for (int i = 0; i < msgCount; ++i) {
            position = readFields(7, result, position, fields);

            msgType = Integer.parseInt(fields[0]);           
            convId = Integer.parseInt(fields[1]);
            user = fields[2];
            timeIn = fields[3];
            msgId  = fields[4];
            msgBody = fields[5];
            thumbUrl = fields[6];
            currentts = DisplayDate.parseServerTime(timeIn) + AppSettings.getInstance().getServerTimeOffset();

            // Create a message
            Conversation tempConv = null;
            tempConv = findConversation(convId, newConvs);
            // Messages whose conversation id is found nowhere are skipped without error.
            if (null != tempConv) {
                ListItemData newMsg;
                // Timestamps stay strictly increasing within a conversation. If its last timestamp
                // is 5000 and this message maps to 4800 or 5000, the message gets 5001.
                if (tempConv.getLastTimestamp() >= currentts) {
                    currentts = tempConv.getLastTimestamp() + 1;
                }
                tempConv.updateTimestamp(currentts);
                // Type 2 removes the member named by the message id field, and type 1 adds the
                // sender. Type 6 removes the trimmed user. Every other type becomes a
                // StoredMessage carrying the body and thumbnail URL.
                if (msgType == 2) {
                    newMsg = new MemberLeftMessage(tempConv, msgId, new DisplayDate(currentts));
                    tempConv.removeMember(msgId);
                } else if (msgType == 1) {
                    String userId = user;
                    newMsg = new TextMessage(tempConv, msgId, userId, new DisplayDate(currentts));
                    tempConv.addMember(userId);
                } else if (6 == msgType) {
                    newMsg = new ParticipantRemovedMessage(tempConv, msgId, new DisplayDate(currentts));
                    tempConv.removeMember(user.trim());
                } else {
                    newMsg = new StoredMessage(tempConv, msgId, user, new DisplayDate(currentts),
                            msgBody, thumbUrl);
                }

                tempConv.addMessage(newMsg);
                newMsg.store();

                // Each conversation that receives a message is added to newConvs, even if it came
                // from the store, so the loop in parseReply stores it.
                tempConv.setFlagged(false);
                Integer convObject = new Integer(tempConv.getId());
                if (!newConvs.containsKey(convObject)) {
                    newConvs.put(convObject, tempConv);
                }              
            }
        }
    }  
            

    /**
     * Reads three fields per conversation: id, subject and time. When the id is already in the
     * store or earlier in this reply, the existing object is kept and the new subject and time are
     * dropped.
     */
    private int parseConversations(String result, String[] fields, int position, String convCount, Hashtable newConvs) {

        // Parse conversations
        int countOfConvs = Integer.parseInt(convCount);
        for (int i = 0; i < countOfConvs; ++i) {
            position = readFields(3, result, position, fields);

            String convIdStr = fields[0];
            String subj = fields[1];

            long ts = DisplayDate.parseServerTime(fields[2]) + AppSettings.getInstance().getServerTimeOffset();      
            Conversation newConv = new Conversation(Integer.parseInt(convIdStr),
                    subj, new DisplayDate(ts));
            Conversation existingConv = null;
            existingConv = findConversation(newConv.getId(), newConvs);
            if (null == existingConv) {
                newConvs.put(new Integer(newConv.getId()), newConv);
            }
            
        }
        return position;
    }
        

    /**
     * Helper to read the next <code>nCount</code> fields from a source string and
     * skip over the appropriate number of delimiters.
     *
     * @param nCount Number of fields to read.
     * @param source Source string.
     * @param nPos Current position in the source string.
     * @param fields Array of store each field.
     * @return New position in the source string.
     * @throws IllegalArgumentException if the fields are not found.
     */
    private static int readFields(int nCount, String source, int nPos, String[] fields)
    {
        // splitInto returns -1 when the fields cannot be read. Turning that into an exception lets
        // parseReply's catch handle every malformed reply in one place.
        int position = StringSplitter.splitInto(nCount, source, nPos, fields);

        if (position == -1)
        {
            throw new IllegalArgumentException();
        }
        return position;
    }    
}
