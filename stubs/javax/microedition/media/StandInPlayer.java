package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in for the phone's JSR-135 players that MicroEmulator 2.0.4 lacks; the stand-in Manager
 * makes them. CAMERA ("capture://image", "capture://video"): a VideoControl whose snapshot is a
 * generated PNG picture; nothing is drawn on the canvas. MICROPHONE ("capture://audio"): a
 * RecordControl that writes a 440 Hz tone, as long as the recording ran, as a WAV file (PCM 8 kHz
 * 16-bit mono). TIMED: a silent player (video, or audio when the host has no sound device) that
 * posts STARTED and, once its duration has played, END_OF_MEDIA. Events reach the listeners on the
 * calling thread (the timer's for END_OF_MEDIA), after the state has changed.
 */
final class StandInPlayer implements Player {
	static final int CAMERA = 0, MICROPHONE = 1, TIMED = 2;
	private static final int RATE = 8000;
	private static final String CONTROLS = "javax.microedition.media.control.";

	private final int kind;
	private final String type;
	private final long duration;
	private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
	private final Video video;
	private final Recorder recorder;
	private int state = UNREALIZED;
	private long played; // microseconds played before the last start
	private long startedAt; // ms, when last started
	private Timer timer; // ends a started TIMED player

	StandInPlayer(int kind, String type, long duration) {
		this.kind = kind;
		this.type = type;
		this.duration = duration;
		video = (kind == CAMERA || type.startsWith("video/")) ? new Video() : null;
		recorder = kind == MICROPHONE ? new Recorder() : null;
	}

	private void check() {
		if (state == CLOSED) {
			throw new IllegalStateException("player closed");
		}
	}

	private void realized() {
		check();
		if (state == UNREALIZED) {
			throw new IllegalStateException("realize the player first");
		}
	}

	public synchronized void realize() {
		check();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public synchronized void prefetch() {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() {
		long at;
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			if (kind == TIMED && played >= duration) {
				played = 0;
			}
			state = STARTED;
			startedAt = System.currentTimeMillis();
			at = played;
			if (kind == TIMED) {
				schedule(duration - played);
			}
		}
		post(PlayerListener.STARTED, at);
		if (recorder != null) {
			recorder.resume();
		}
	}

	public void stop() {
		long at;
		synchronized (this) {
			check();
			if (state != STARTED) {
				return;
			}
			at = played = now();
			state = PREFETCHED;
			cancelTimer();
		}
		if (recorder != null) {
			recorder.pause();
		}
		post(PlayerListener.STOPPED, at);
	}

	public void deallocate() {
		stop();
		synchronized (this) {
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			state = CLOSED;
			cancelTimer();
			if (recorder != null) {
				recorder.discard();
			}
		}
		org.microemu.MIDletBridge.removeMediaPlayer(this);
		post(PlayerListener.CLOSED, null);
	}

	public synchronized long setMediaTime(long time) throws MediaException {
		check();
		if (kind != TIMED) {
			throw new MediaException("capture cannot seek");
		}
		played = Math.max(0, Math.min(time, duration));
		if (state == STARTED) {
			startedAt = System.currentTimeMillis();
			schedule(duration - played);
		}
		return played;
	}

	public synchronized long getMediaTime() {
		check();
		return now();
	}

	/** Media time in microseconds; the caller holds the lock. */
	private long now() {
		long t = played + (state == STARTED ? (System.currentTimeMillis() - startedAt) * 1000 : 0);
		return duration == TIME_UNKNOWN ? t : Math.min(t, duration);
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		return duration;
	}

	public String getContentType() {
		return type;
	}

	/**
	 * Ignored in this stub, which always plays once; a JSR-135 player repeats count times and
	 * loops forever on -1.
	 */
	public void setLoopCount(int count) {
		// plays once
	}

	public void addPlayerListener(PlayerListener listener) {
		check();
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public synchronized Control[] getControls() {
		realized();
		return video != null ? new Control[] {video} : recorder != null ? new Control[] {recorder} : new Control[0];
	}

	public synchronized Control getControl(String name) {
		realized();
		String n = name.startsWith(CONTROLS) ? name.substring(CONTROLS.length()) : name;
		return "VideoControl".equals(n) ? (Control) video : "RecordControl".equals(n) ? recorder : null;
	}

	private void post(String event, Object data) {
		Object[] targets = listeners.toArray();
		for (int i = 0; i < targets.length; i++) {
			try {
				((PlayerListener) targets[i]).playerUpdate(this, event, data);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** Ends the media after the given microseconds; the caller holds the lock. */
	private void schedule(long micros) {
		cancelTimer();
		final Timer t = timer = new Timer(true);
		t.schedule(new TimerTask() {
			public void run() {
				ended(t);
			}
		}, Math.max(0, micros / 1000));
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void ended(Timer t) {
		synchronized (this) {
			if (t != timer || state != STARTED) {
				return;
			}
			cancelTimer();
			played = duration;
			state = PREFETCHED;
		}
		post(PlayerListener.END_OF_MEDIA, duration);
	}

	/** A plain picture: sky, ground and a sun that moves a little with every snapshot. */
	static byte[] picture(int w, int h, int shot) throws MediaException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int r = h / 8, cx = w / 4 + (shot * w / 8) % (w / 2), cy = h / 4;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int dx = x - cx, dy = y - cy;
				image.setRGB(x, y, dx * dx + dy * dy <= r * r ? 0xFFD700 : y < h * 2 / 3 ? 0x87CEEB : 0x3C9A3C);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new MediaException(e.toString());
		}
		return out.toByteArray();
	}

	/** Writes a WAV file of a 440 Hz tone lasting the given milliseconds. */
	static void writeWav(OutputStream out, long ms) throws IOException {
		// Cut to 600 s here, that is 4,800,000 samples and a 9,600,044-byte file; a real recorder
		// keeps the whole recording.
		int samples = (int) Math.min(ms * RATE / 1000, 600L * RATE);
		byte[] b = new byte[2 * RATE];
		System.arraycopy("RIFF    WAVEfmt ".getBytes("ISO-8859-1"), 0, b, 0, 16);
		put(b, 4, 36 + 2 * samples, 4);
		put(b, 16, 16, 4); // fmt chunk size
		put(b, 20, 1, 2); // PCM
		put(b, 22, 1, 2); // mono
		put(b, 24, RATE, 4);
		put(b, 28, 2 * RATE, 4); // bytes per second
		put(b, 32, 2, 2); // bytes per frame
		put(b, 34, 16, 2); // bits per sample
		System.arraycopy("data".getBytes("ISO-8859-1"), 0, b, 36, 4);
		put(b, 40, 2 * samples, 4);
		out.write(b, 0, 44);
		for (int i = 0; i < samples;) {
			int n = Math.min(RATE, samples - i);
			for (int j = 0; j < n; j++, i++) {
				put(b, 2 * j, (int) (6000 * Math.sin(2 * Math.PI * 440 * i / RATE)), 2);
			}
			out.write(b, 0, 2 * n);
		}
	}

	/** Little-endian. */
	private static void put(byte[] b, int at, int value, int size) {
		for (int i = 0; i < size; i++) {
			b[at + i] = (byte) (value >> (8 * i));
		}
	}

	private final class Video implements VideoControl {
		private boolean direct;
		private int shots;

		public Object initDisplayMode(int mode, Object canvas) {
			if (mode != USE_DIRECT_VIDEO) {
				throw new IllegalArgumentException("only USE_DIRECT_VIDEO");
			}
			if (direct) {
				throw new IllegalStateException("display mode already set");
			}
			direct = true;
			return null;
		}

		private void initialized() {
			if (!direct) {
				throw new IllegalStateException("initDisplayMode first");
			}
		}

		/**
		 * These display setters only check the mode and never apply it: unlike a real player, no
		 * video is drawn.
		 */
		public void setDisplayLocation(int x, int y) {
			initialized();
		}

		public void setDisplaySize(int width, int height) {
			initialized();
		}

		public void setDisplayFullScreen(boolean fullScreenMode) {
			initialized();
		}

		public void setVisible(boolean visible) {
			initialized();
		}

		public byte[] getSnapshot(String imageType) throws MediaException {
			if (imageType != null && imageType.toLowerCase().indexOf("png") < 0) {
				throw new MediaException("snapshots are PNG only, not " + imageType);
			}
			return picture(getSourceWidth(), getSourceHeight(), shots++);
		}

		public int getSourceWidth() {
			return kind == CAMERA ? 320 : 176;
		}

		public int getSourceHeight() {
			return kind == CAMERA ? 240 : 144;
		}
	}

	private final class Recorder implements RecordControl {
		private OutputStream stream;
		private boolean requested; // between startRecord and stopRecord
		private boolean recording; // requested and the player started
		private long recorded; // ms recorded so far
		private long since; // ms, when recording last began

		public void setRecordStream(OutputStream out) {
			if (out == null) {
				throw new IllegalArgumentException("stream is null");
			}
			synchronized (StandInPlayer.this) {
				// Only an active request blocks a new stream here; JSR-135 also refuses one after
				// stopRecord until commit.
				if (requested) {
					throw new IllegalStateException("recording");
				}
				stream = out;
				recorded = 0;
			}
		}

		public void startRecord() {
			synchronized (StandInPlayer.this) {
				if (stream == null) {
					throw new IllegalStateException("setRecordStream first");
				}
				requested = true;
			}
			resume();
		}

		/** Recording begins once it is requested and the player runs. */
		void resume() {
			long at;
			synchronized (StandInPlayer.this) {
				if (!requested || recording || state != STARTED) {
					return;
				}
				recording = true;
				since = System.currentTimeMillis();
				at = now();
			}
			post(PlayerListener.RECORD_STARTED, at);
		}

		void pause() {
			long at;
			synchronized (StandInPlayer.this) {
				if (!recording) {
					return;
				}
				recording = false;
				recorded += System.currentTimeMillis() - since;
				at = now();
			}
			post(PlayerListener.RECORD_STOPPED, at);
		}

		public void stopRecord() {
			synchronized (StandInPlayer.this) {
				requested = false;
			}
			pause();
		}

		public void commit() throws IOException {
			stopRecord();
			OutputStream out;
			long ms;
			synchronized (StandInPlayer.this) {
				out = stream;
				ms = recorded;
				stream = null;
				recorded = 0;
			}
			if (out != null) {
				writeWav(out, ms);
				out.flush();
			}
		}

		public void reset() {
			synchronized (StandInPlayer.this) {
				recorded = 0;
				since = System.currentTimeMillis();
			}
		}

		public String getContentType() {
			return "audio/x-wav";
		}

		/** The player closes: an uncommitted recording is dropped. */
		void discard() {
			requested = recording = false;
			stream = null;
		}
	}
}
