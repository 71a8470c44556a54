/*
 * Keeps one in-memory table of conversations keyed by id, loaded lazily from the record store on
 * first access. Conversations that are not flagged are also tracked in a pending vector. Adding,
 * deleting and changes in the pending set notify registered Callback listeners with an event code.
 * Each stored conversation gets the shared EventForwarder added as a listener. The static helpers
 * at the end let other classes in the package store a conversation or add it to or remove it from
 * the pending set.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ConversationStore extends BinaryRecord
{
    private static ConversationStore instance;
    private Hashtable convById;
    /**
     * Unflagged conversations; code 6 is sent when it goes from empty to non-empty and code 5 when
     * it becomes empty again.
     */
    private Vector pending;
    private ListenerList listeners;
    private EventForwarder listener;

    static {
        instance = null;
    }
    
    /**
     * The ConvDataStore record is read here, while the conversations themselves are loaded later
     * through getConvTable.
     */
    private ConversationStore()
    {
        this.listener = null;
        this.listeners = new ListenerList();
        this.pending = new Vector();
        this.listener = new EventForwarder(this);
        RecordStoreHelper.getInstance().readRecord("ConvDataStore", this);
    }
    
    public static ConversationStore getInstance() {
        if (ConversationStore.instance == null) {
            ConversationStore.instance = new ConversationStore();
        }
        return ConversationStore.instance;
    }
    
    public final Conversation getConv(final int n) {
        return (Conversation)this.getConvTable().get(new Integer(n));
    }
    
    /**
     * A conversation whose id is already present is ignored and raises no event; a new one is
     * stored, then listeners get code 0.
     */
    public final void addConv(final Conversation conv) {
        if (this.getConv(conv.getId()) == null) {
            this.putConv(conv);
            this.notifyListeners(conv, 0);
        }
        else {
            new StringBuffer().append("Skipping add of conv ").append(conv.getId()).toString();
        }
    }
    
    private void notifyListeners(final Object o, final int n) {
        this.listeners.dispatch(o, n);
    }
    
    public final void addListener(final Callback callback) {
        this.listeners.addListener(callback);
    }
    
    private void putConv(final Conversation conversation) {
        this.getConvTable().put(new Integer(conversation.getId()), conversation);
        conversation.addListener(this.listener);
        new StringBuffer().append("Add conv ").append(conversation.getId()).append(": ").append(conversation.isFlagged()).toString();
        if (!conversation.isFlagged()) {
            this.trackUnread(conversation);
        }
    }
    
    /**
     * Code 6 is sent before the add and only when pending was empty, so a second unflagged
     * conversation raises nothing.
     */
    private void trackUnread(final Conversation conversation) {
        if (this.pending.size() == 0) {
            this.notifyListeners(this, 6);
        }
        if (!this.pending.contains(conversation)) {
            this.pending.addElement(conversation);
        }
    }
    
    /**
     * Only removing the last pending conversation sends code 5; removing one that is not tracked
     * does nothing.
     */
    private void untrackUnread(final Conversation conversation) {
        if (this.pending.contains(conversation)) {
            this.pending.removeElement(conversation);
            if (this.pending.size() == 0) {
                this.notifyListeners(this, 5);
            }
        }
    }
    
    /**
     * Listeners get code 2 only after the records and the table entry are gone.
     */
    public final void deleteConv(final Conversation conversation) {
        conversation.removeListener(this.listener);
        conversation.notifyUpdate();
        if (!conversation.isFlagged()) {
            this.untrackUnread(conversation);
        }
        new StringBuffer().append("delete conv store:").append(conversation.getCount()).append(";").toString();
        RecordStoreHelper.getInstance().deleteRecord("Conversation", conversation);
        // A separate message record is deleted only for positive ids.
        if (conversation.getId() > 0) {
            RecordStoreHelper.getInstance().deleteRecord(Conversation.messagesKey(conversation.getId()));
        }
        this.getConvTable().remove(new Integer(conversation.getId()));
        this.notifyListeners(conversation, 2);
    }
    
    public final void save() {
    	RecordStoreHelper.getInstance().writeRecord("ConvDataStore", this);
    }
    
    public final Enumeration getAllConvs() {
        return this.getConvTable().elements();
    }
    
    /**
     * readState and writeState move no fields, so the ConvDataStore record carries no state of its
     * own.
     */
    public final void readState(final DataInput dataInput) {
    }
    
    public final void writeState(final DataOutput dataOutput) {
    }
    
    /**
     * The table is assigned before the records are read, so calls back into this store during the
     * load see it instead of starting another load.
     */
    private Hashtable getConvTable() {
        if (this.convById == null) {
            this.convById = new Hashtable();
            RecordStoreHelper.getInstance().readAllRecords("Conversation", new ChannelRecordSource(this));
        }
        return this.convById;
    }
    
    static void removeUnread(final ConversationStore conversationStore, final Conversation conversation) {
        conversationStore.untrackUnread(conversation);
    }
    
    static void addUnread(final ConversationStore conversationStore, final Conversation conversation) {
        conversationStore.trackUnread(conversation);
    }
    
    static void storeConv(final ConversationStore conversationStore, final Conversation conversation) {
        conversationStore.putConv(conversation);
    }
}
