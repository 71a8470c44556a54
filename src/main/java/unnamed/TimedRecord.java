package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Abstract class defines an entity containing a timestamp and a short text
 */
abstract class TimedRecord extends BinaryRecord implements ListItemData
{
	/**
	 * keep track of the record id */
	private int id;

	/**
	 * each message has a date field */
	protected DisplayDate date;

	/**
	 * message contents */
	private String text;


	protected TimedRecord()
	{
		// Id -1 marks a record not yet stored.
		this(-1, "", null);
	}

	protected TimedRecord(int id, String text, DisplayDate date)
	{
		this.id = id;
		this.text = text;
		this.date = date;
	}

	public final DisplayDate getDate()
	{
		return date;
	}

	public final String getRecordText()
	{
		return text.trim();
	}

	/**
	 * Stores this message within the RS */
	public final void store()
	{
		// Overwrites the stored record under the key derived from this record's id.
		RecordStoreHelper.getInstance().writeRecord(Conversation.messagesKey(id), this);
	}

	public final int getId()
	{
		return id;
	}

	public final void setId(int id)
	{
		this.id = id;
	}

	/** Stamps the id of the conversation this record belongs to. */
	public final void setConversationId(int conversationId)
	{
		setId(conversationId);
	}

	public void readState(DataInput reader) throws IOException
	{
		/* deserialize time */

		long time = reader.readLong();
		StringBuffer logLine;
		logLine = new StringBuffer();
		logLine.append("read time =");
		logLine.append(time);
		logLine.toString();

		// A time of 0 reads back as a null date, mirroring writeState.
		if (time != 0)
		{
			this.date = new DisplayDate(time);
		}
		else
		{
			this.date = null;
		}

		id = reader.readInt();

		/* deserialize message text */
		text = reader.readUTF();
	}

	public void writeState(DataOutput writer) throws IOException
	{
		byte type = getType();
		writer.writeByte(type);

		/* serialize time */
		long time;
		if(this.date!=null)
		{
			time = this.date.getTime();
		}
		else
		{
			time = 0;
		}

		writer.writeLong(time);
		writer.writeInt(id);

		/* serialize message text */
		writer.writeUTF(text);
	}

	public abstract String getMimeType();

	public abstract String getUrl();

	public abstract byte getType();
}
