/*
 * Reads one stored message record: the leading type byte picks the message class, which then reads
 * the rest of the record, and the record count is copied onto it. Writing always throws.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

final class MessageReader extends BinaryRecord
{
    private ListItemData message;
    
    private MessageReader(final Conversation conversation, final byte b) {
    }
    
    /**
     * The count is set on the record and on any message already read, so both stay in step.
     */
    public final void setCount(final int count) {
        if (this.message != null) {
            this.message.setCount(count);
        }
        super.setCount(count);
    }
    
    public final void readState(final DataInput dataInput) throws IOException {
        final byte type;
        // Only codes 0, 1, 2 and 6 are accepted; any other byte throws an IOException naming it
        // before message is replaced.
        switch (type = dataInput.readByte()) {
            case 0: {
                this.message = new StoredMessage();
                break;
            }
            case 1: {
                this.message = new TextMessage();
                break;
            }
            case 2: {
                this.message = new MemberLeftMessage();
                break;
            }
            case 6: {
                this.message = new ParticipantRemovedMessage();
                break;
            }
            default: {
                throw new IOException(new StringBuffer().append("Unrecognized msg type: ").append(type).toString());
            }
        }
        this.message.readState(dataInput);
        // Applied after the message reads its own fields, using the count held by the base record.
        this.message.setCount(this.getCount());
    }
    
    final ListItemData getMessage() {
        return this.message;
    }
    
    public final void writeState(final DataOutput dataOutput) throws IOException {
        throw new IOException();
    }
    
    MessageReader(final Conversation conversation) {
        this(conversation, (byte)0);
    }
}
