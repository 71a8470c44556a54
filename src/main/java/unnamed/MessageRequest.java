/*
 * Sends a chat message to the server. buildRequest turns a StoredMessage into a form body, and
 * createWorker supplies a MessageSubmitTask bound to the current MessageDialog. The latest worker
 * is kept so cancel can stop it along with the base request.
 */
package unnamed;

public final class MessageRequest extends TaskRunner
{
    private MessageDialog listener;
    private MessageSubmitTask sendTask;
    
    public MessageRequest() {
        this.listener = null;
        this.sendTask = null;
    }
    
    public final void setListener(final MessageDialog listener) {
        this.listener = listener;
    }
    
    protected final String getUrl() {
        return "https://server.example/news/01_03_x/add_message.php";
    }
    
    protected final StringBuffer buildRequest(final Object o) {
        final StoredMessage message = (StoredMessage)o;
        // Text fields are form-encoded and the conversation id is added as it is; the finished
        // body is copied into a new buffer.
        StringBuffer sb = new StringBuffer(new StringBuffer().append("from_user_alias=").append(TellFriendRequest.formEncode(message.getUserAlias())).append("&password=").append(TellFriendRequest.formEncode(UserAccount.getInstance().getPassword())).append("&conversation_id=").append(message.getConversationId()).append("&msg_contents=").append(TellFriendRequest.formEncode(message.getContents())).append("&url=").append(TellFriendRequest.formEncode(message.getUrl())).append("&mime_type=").append(TellFriendRequest.formEncode(message.getMimeType())).toString());
        new StringBuffer().append("str = ").append(sb).toString();
        return sb;
    }
    
    /**
     * Expects createWorker to have run first, since sendTask starts null.
     */
    public final void cancel() {
        super.cancel();
        this.sendTask.cancel();
    }
    
    protected final HttpPostTask createWorker(final Object o, final CompletionListener callback2) {
        // The listener in place when this runs is the one the worker receives; setting it later
        // does not reach this worker.
        return this.sendTask = new MessageSubmitTask(this, o, callback2, this.listener);
    }
}
