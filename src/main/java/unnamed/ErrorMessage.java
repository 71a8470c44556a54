/*
 * Message type for error text; it passes the text straight to BaseMessage.
 */
package unnamed;

public final class ErrorMessage extends BaseMessage {
    public ErrorMessage(String msg) {
        super(msg);
    }
}
