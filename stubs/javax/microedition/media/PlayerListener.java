package javax.microedition.media;

/**
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.media.PlayerListener, which it shadows:
 * the same interface and event names, plus JSR-135's RECORD_STARTED and RECORD_STOPPED, which the
 * emulator lacks and the voice recorder waits for.
 */
public interface PlayerListener {
	String STARTED = "started";
	String STOPPED = "stopped";
	String END_OF_MEDIA = "endOfMedia";
	String DURATION_UPDATED = "durationUpdated";
	String DEVICE_UNAVAILABLE = "deviceUnavailable";
	String DEVICE_AVAILABLE = "deviceAvailable";
	String VOLUME_CHANGED = "volumeChanged";
	String ERROR = "error";
	String CLOSED = "closed";
	String RECORD_STARTED = "recordStarted";
	String RECORD_STOPPED = "recordStopped";

	void playerUpdate(Player player, String event, Object eventData);
}
