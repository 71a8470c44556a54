package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A message written by a user: the record text is the sender's alias, with the message contents,
 * the url of its attachment and the attachment's mime type ("" when there is none).
 */
public final class StoredMessage extends TimedRecord
{
	private String contents;
	private String url;
	private String mime;

	/** Local file path (or preloaded image path) of an attachment still to be sent. */
	private String source = null;

	/** Recorded bytes of an attachment still to be sent. */
	private byte[] data = null;

	/** The attachment is a preloaded image: it is named, not uploaded. */
	private boolean caching = false;

	protected StoredMessage()
	{
	}

	/** A new message from the current user. */
	public StoredMessage(Conversation conversation, String text)
	{
		// The sender is the current alias and the date is now. The url and mime type start as
		// empty strings, since writeUTF cannot write null.
		this(conversation, text, UserAccount.getInstance().getAlias(), new DisplayDate(DisplayDate.currentTimeMillis()), "", "");
	}

	public StoredMessage(Conversation conversation, String text, String sender, DisplayDate date, String url, String mime)
	{
		// The sender alias becomes the record text, which both getUserAlias and getSenderAlias
		// return.
		super(conversation.getId(), sender, date);
		this.contents = text;
		this.url = url;
		this.mime = mime;
	}

	public final byte getType()
	{
		return 0;
	}

	/** The message contents. */
	public final String getContents()
	{
		return this.contents;
	}

	/** The url of the attachment. */
	public final String getUrl()
	{
		return this.url;
	}

	/** The mime type of the attachment. */
	public final String getMimeType()
	{
		return this.mime;
	}

	public final String getUserAlias()
	{
		return getRecordText();
	}

	public final String getSenderAlias()
	{
		return getRecordText();
	}

	public final int getConversationId()
	{
		return getId();
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final void setMimeType(String mime)
	{
		this.mime = mime;
	}

	public final void setData(byte[] data)
	{
		this.data = data;
	}

	public final byte[] getData()
	{
		return this.data;
	}

	public final String getSource()
	{
		return this.source;
	}

	public final boolean isCaching()
	{
		return this.caching;
	}

	/** Attaches a file: its path, its name (which gives the mime type) and whether it is embedded. */
	public final void configure(String path, String fileName, boolean embedded)
	{
		this.source = path;
		// Replaces the mime type but leaves the url unchanged.
		this.mime = MimeTypes.getInstance().getMimeType(fileName);
		this.caching = embedded;
	}

	/** Dates the message now. */
	public final void touch()
	{
		this.date = new DisplayDate(DisplayDate.currentTimeMillis());
	}

	/** The message has been sent: the attachment bytes are released and the message is stored. */
	public final void complete()
	{
		// The bytes are dropped before storing; source and caching are left as they are.
		this.data = null;
		store();
	}

	public final void readState(DataInput input) throws IOException
	{
		// The fields are read after the base record, in the order writeState writes them. source,
		// data and caching are not stored.
		super.readState(input);
		this.contents = input.readUTF();
		this.url = input.readUTF();
		this.mime = input.readUTF();
	}

	public final void writeState(DataOutput output) throws IOException
	{
		super.writeState(output);
		output.writeUTF(this.contents);
		output.writeUTF(this.url);
		output.writeUTF(this.mime);
	}
}
