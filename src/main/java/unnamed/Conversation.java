package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a conversation. A conversation contains a SortedList of
 * messages, a member list, the conversation date, an ID, and a subject line.
 */
public final class Conversation extends PersistentRecord{

	private int id;
	private String subject;
	private SortedList messages;
	private Vector members;
	private ListenerList listeners;
	private DisplayDate lastModified;
	private boolean flagged = false;
	private boolean hidden = false;

	/** Constuctor for use only by the deserialize method */
	protected Conversation() {
		// Gives id -1 and no members, which readState then overwrites.
		this(null, null);
	}

	/**
	 * Creates a new conversation with the specified subject, and an initial
	 * member list containing a single member (self).
	 */
	public Conversation(String subject, String selfMember) {
		this(-1, subject, new DisplayDate(System.currentTimeMillis()));
		new StringBuffer().append("conv fromUser:").
		append(selfMember).append(";subject:").append(subject).toString();
		if(selfMember!=null)
		{
			getMembers().addElement(selfMember.trim());
		} 
	}

	/**
	 * Creates a new conversation with the specified ID, subject, and last
	 * modified date.
	 */
	public Conversation(int id, String subject, DisplayDate lastModified) {
		this.id = id;
		this.subject = subject;
		this.lastModified = lastModified;
		this.listeners = new ListenerList();
	}

	private long lastTimestamp = 0;

	public long getLastTimestamp() {
		return this.lastTimestamp;
	}

	public void updateTimestamp(long timestamp) {
		// The timestamp only moves forward. Older values are ignored.
		if (timestamp > this.lastTimestamp) {
			this.lastTimestamp = timestamp;
		}
	}

	/** Returns this conversation's ID */
	public int getId() {
		return id;
	}

	/** Assigns a new ID to this conversation. */
	public void setId(int newId) {
		id = newId;
	}

	/** Returns the date corresponding to this conversation's last activity */
	public DisplayDate getDate() {
		if (lastModified == null) {
			lastModified = new DisplayDate(System.currentTimeMillis());
		}
		return lastModified;
	}

	/** Returns the participants for this conversation. */
	public Vector getMembers() {
		if (members == null) {
			members = new Vector();
		}
		return members;
	}

	/**
	 * Returns the participants in this conversation, omitting the specified
	 * member.
	 */
	public String getOthers(String self) {
		String rv = "";

		new StringBuffer().append("excl:").append(self.trim().toLowerCase()).append(";").toString();
		if (members != null) {
			for (int i = 0, len = members.size(); i < len; i++) {
				String s = ((String) members.elementAt(i)).trim();
				new StringBuffer().append("parts:").append(s.toLowerCase()).append(";").toString();
				// Comparison is trimmed and case-insensitive. A null self throws
				// NullPointerException.
				if (!s.toLowerCase().equals(self.trim().toLowerCase())) {
					if (rv.length() != 0)
						rv += ContactSelectScreen.SEPARATOR;
					rv += s;
				}
			}
		}
		return rv;
	}

	/** Returns the RMS key to use for a conversations' messages. */
	static String messagesKey(int convId) {
		// Only ids above 0 have stored messages.
		if (convId <= 0) {
			throw new IllegalArgumentException("Invalid convID " + convId);
		}
		return "Messages" + convId;
	}

	/** Returns the list of messages attached to this conversation */
	public Enumeration getMessages() {
		return messageStore().elements();
	}

	private SortedList messageStore() {
		if (messages == null) {
			// sort list by date
			messages = new SortedList(new DateComparator(this));

			// only load history for persistent conversations
			if (id > 0) {
				// populate list
				RecordStoreHelper.getInstance().readAllRecords(
						messagesKey(id), new MessageRecordSource(this));
			}
		}
		return messages;
	}

	/** Reads a serialized representation of this Conversation. */
	public void readState(DataInput in) throws IOException {
		// read basic conversation properties
		id = in.readInt();
		subject = in.readUTF();
		flagged = in.readBoolean();
		// read participant list
		int size = in.readUnsignedByte();
		members = new Vector(size);
		for (int i = 0; i < size; ++i) {
			members.addElement(in.readUTF());
		}
		// read date
		long time = in.readLong();
		lastModified = new DisplayDate(time);
		new StringBuffer().append("m_subject:").append(subject).append(";record_id :").append(this.getRecordId()).toString();
	}

	/**  * Serializes this conversation to the specified DataOutput stream. */
	public void writeState(DataOutput out) throws IOException {
		// write ID and metadata
		out.writeInt(id);
		out.writeUTF(subject);
		out.writeBoolean(flagged);
		// write participants
		out.writeByte(getMembers().size());
		for (Enumeration e = getMembers().elements(); e.hasMoreElements();)
			out.writeUTF((String) e.nextElement());
		// write last date
		out.writeLong(getDate().getTime());
	}

	/** Adds a new message to this conversation. */
	public void addMessage(ListItemData msg) {
		// Conversation listeners are notified before message listeners.
		attachMessage(msg);
		notifyListeners(this, 1);
		notifyListeners(msg, 0);
	}

	final void attachMessage(ListItemData msg) {
		messageStore().add(msg);
		// update last modified date of conversation
		if (msg.getDate()!= null && msg.getDate().getTime() > getDate().getTime())
		{
			lastModified = msg.getDate();
		}  
	}

	// event notification - other arbitrary events (e.g. flagged)

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean b) {
		if (flagged != b) {
			flagged = b;
			if (flagged)
				notifyListeners(this, 3);
			else
				notifyListeners(this, 4);
		}
	}

	public void store() {
		new StringBuffer().append("PRE store conv:").append(subject).append(";").append(this.getRecordId()).toString();
		RecordStoreHelper.getInstance().writeRecord("Conversation", this);
		new StringBuffer().append("store conv:").append(subject).append(";").append(this.getRecordId()).toString();
	}

	public void addListener(Callback listener) {
		listeners.addListener(listener);
	}

	public void removeListener(Callback listener) {
		listeners.removeListener(listener);
	}

	private void notifyListeners(Object target, int type) {
		listeners.dispatch(target, type);
	}

	public String getSubject() {
		return subject;
	}

	public void notifyUpdate()

	{
		notifyListeners(this, 1);
	}

	public void removeMember(String member) {
		new StringBuffer().append("remove:").append(member.trim()).append(";").toString();
		getMembers().removeElement(member.trim());
		notifyListeners(this, 11);
	}

	public void addMember(String member) {
		// Members are stored trimmed, and a trimmed duplicate is not added.
		if (!getMembers().contains(member.trim())) {
			new StringBuffer().append("add:").append(member.trim()).append(";").toString();
			getMembers().addElement(member.trim());
			notifyListeners(this, 11);
		}

	}

	public void addMembers(Vector parts) {
		for (Enumeration enumeration = parts.elements(); enumeration
				.hasMoreElements();) {
			String s = (String) enumeration.nextElement();
			if (!getMembers().contains(s.trim())) {
				new StringBuffer().append("add:").append(s.trim()).append(";")
						.toString();
				new StringBuffer().append("add:").append(s.trim()).append(";")
						.toString();
				getMembers().addElement(s.trim());
			}
		}

		// Fires once per call, even when nothing was added.
		notifyListeners(this, 11);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	static int idOf(Conversation conversation) {
		return conversation.id;
	}

}
