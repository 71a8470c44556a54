package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays one audio clip at a time for the conversation screen; the clip is downloaded first and
 * played from memory. Also holds the player helpers the media screens share.
 */
public final class AudioPlayer implements PlayerListener {
	/**
	 * Created lazily under the class lock by getInstance. The constructor is private, so this is
	 * the only instance.
	 */
	private static AudioPlayer instance = null;

	private ConversationScreen listener = null;
	private String mimeType = null;
	private Player player = null;
	// bumped by every startPlayback and stop, so a fetch that was overtaken drops its player
	private int request = 0;
	// true while the clip of the current request is being downloaded
	private boolean isFetching = false;

	private AudioPlayer() {
	}

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	/**
	 * Downloads the whole clip and makes a player for it. Throws MediaException when the type
	 * cannot be played.
	 */
	public static Player createPlayer(String url, String mime) throws IOException, MediaException {
		String type = mime;
		// audio/wav is handed to Manager as audio/x-wav; every other type is passed on unchanged.
		if ("audio/wav".equals(type)) {
			type = "audio/x-wav";
		}

		InputStream in = null;
		// The whole clip is held in memory before the player exists, so a large clip costs its
		// full size in heap.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			in = Connector.openInputStream(url);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// The stream is closed even when reading fails; the IOException still reaches the
			// caller.
			ConnectionUtil.closeStream(in);
		}

		Player result = Manager.createPlayer(new ByteArrayInputStream(out.toByteArray()), type);
		// A null result is reported as MediaException as well.
		if (result == null) {
			throw new MediaException("Unsupported media type: " + type);
		}
		return result;
	}

	/**
	 * Stops and frees the player; null is accepted and errors are ignored.
	 */
	public static void closePlayer(Player player) {
		if (player != null) {
			// Each step is tried on its own, so a failed stop still lets deallocate and close run.
			try {
				player.stop();
			} catch (Exception e) {
			}
			try {
				player.deallocate();
			} catch (Exception e) {
			}
			try {
				player.close();
			} catch (Exception e) {
			}
		}
	}

	public final synchronized void setListener(ConversationScreen listener) {
		this.listener = listener;
	}

	public final synchronized void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Fetches the clip and starts it on a new thread; the listener hears onPlaybackPaused once it
	 * plays, onPlaybackEnded at its end and onError when it cannot be played.
	 */
	public final void startPlayback(final String url) {
		final String type;
		final int id;
		synchronized (this) {
			type = this.mimeType;
			// The type is taken when playback is requested, so a later setMimeType does not change
			// this clip. The new id makes any earlier fetch stale.
			id = ++this.request;
		}
		new Thread() {
			public void run() {
				play(url, type, id);
			}
		}.start();
	}

	/**
	 * Ends the current clip or fetch; the listener hears onPlaybackEnded if something was going.
	 */
	public final void stop() {
		Player old;
		ConversationScreen target;
		boolean active;
		synchronized (this) {
			// The fields are cleared under the lock, but the player is closed and the listener
			// called outside it, so the listener may call back into this object.
			old = this.player;
			active = (old != null) || isFetching;
			this.player = null;
			this.isFetching = false;
			this.request++;
			target = this.listener;
		}
		closePlayer(old);
		if (active && target != null) {
			target.onPlaybackEnded();
		}
	}

	private void play(String url, String type, int id) {
		Player p = null;
		synchronized (this) {
			// A stop or a newer startPlayback that comes before this thread runs cancels the
			// request without a download.
			if (id != this.request) {
				return;
			}
			this.isFetching = true;
		}
		try {
			p = createPlayer(url, type);
			synchronized (this) {
				// If the request was overtaken during the download, the new player is closed and
				// the listener is not told.
				if (id != this.request) {
					closePlayer(p);
					return;
				}
				this.isFetching = false;
				this.player = p;
			}
			p.addPlayerListener(this);
			p.realize();
			p.prefetch();
			p.start();
			ConversationScreen target = null;
			synchronized (this) {
				// If stop ran while the player was starting, stop has already reported the end, so
				// nothing more is sent.
				if (id == this.request) {
					target = this.listener;
				}
			}
			if (target != null) {
				target.onPlaybackPaused();
			}
		} catch (Exception e) {
			ConversationScreen target = null;
			synchronized (this) {
				// Only the current request resets state and reports. A stale failure just closes
				// its own player.
				if (id == this.request) {
					this.isFetching = false;
					this.player = null;
					target = this.listener;
				}
			}
			closePlayer(p);
			if (target != null) {
				// IOException means the download failed; MediaException means the type could not
				// be played or the player could not be set up.
				if (e instanceof IOException) {
					target.onError("Connect to server failed. Please try again.");
				} else if (e instanceof MediaException) {
					target.onError("The phone can not play this media format or the volume is set to off.");
				} else {
					target.onError("Play failed!");
				}
			}
		}
	}

	public final void playerUpdate(Player p, String event, Object data) {
		if (PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.ERROR.equals(event)) {
			ConversationScreen target;
			synchronized (this) {
				// Events from a player that is no longer current are ignored.
				if (p != this.player) {
					return;
				}
				this.player = null;
				target = this.listener;
			}
			closePlayer(p);
			if (target != null) {
				if (PlayerListener.ERROR.equals(event)) {
					// For ERROR, the event data turned into text is the message.
					target.onError(String.valueOf(data));
				} else {
					target.onPlaybackEnded();
				}
			}
		}
	}
}
