/*
 * Process-wide ticker that keeps a set of Tickable handlers and a UiCallback listener, and exposes
 * both to PollTask through static accessors. A java.util.Timer runs PollTask every 100 ms. The
 * timer starts with the first registration and is cancelled when the last handler is removed.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

public final class EventTicker
{
    private static EventTicker instance;
    private Timer timer;
    private UiCallback listener;
    private Vector handlers;
    
    static {
        EventTicker.instance = null;
    }
    
    private EventTicker() {
        this.timer = null;
        this.listener = null;
        this.handlers = null;
        this.handlers = new Vector();
    }
    
    public static EventTicker getInstance() {
        if (EventTicker.instance == null) {
            EventTicker.instance = new EventTicker();
        }
        return EventTicker.instance;
    }
    
    public final void setListener(final UiCallback listener) {
        this.listener = listener;
    }
    
    public final void register(final Tickable tickable) {
        // Null and duplicate registrations are ignored; one timer serves all handlers.
        if (tickable != null && !this.handlers.contains(tickable)) {
            this.handlers.addElement(tickable);
            if (this.timer == null) {
                (this.timer = new Timer()).schedule(new PollTask(this), 100L, 100L);
            }
        }
    }
    
    public final void unregister(final Tickable tickable) {
        if (tickable != null) {
            this.handlers.removeElement(tickable);
        }
        // A cancelled Timer cannot be scheduled again, so it is dropped and the next register
        // builds a new one.
        if (this.handlers.size() == 0 && this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
    
    static Vector getHandlers(final EventTicker eventTicker) {
        return eventTicker.handlers;
    }
    
    static UiCallback getListener(final EventTicker eventTicker) {
        return eventTicker.listener;
    }
}
