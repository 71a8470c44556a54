package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

/**
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.media.Manager, which it shadows (stubs/
 * comes before the emulator's jar on the classpath). The emulator's createPlayer(String) returns
 * null; this one serves:
 * - "capture://image", "capture://video": a camera whose VideoControl snapshot is a generated PNG;
 * - "capture://audio" (any "?encoding="): a microphone whose RecordControl writes a tone as WAV;
 * - http://, https:// and file:// URLs: the bytes are read through Connector (so the emulator's
 *   proxy settings apply), then played as by createPlayer(InputStream, type).
 * createPlayer(InputStream, type) hands WAV, AU, MP3 and MIDI to the emulator's own
 * SampledAudioPlayer and MidiAudioPlayer, as the original does. When those cannot open (no sound
 * device on the host), and for video, a silent StandInPlayer posts STARTED and, after the media's
 * length, END_OF_MEDIA. playTone and TONE_DEVICE_LOCATOR are the original's.
 */
public final class Manager {
	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	private static final String WAV = "audio/x-wav", MIDI = "audio/midi", MP3 = "audio/mpeg";
	private static final String[] PLAYED = {WAV, "audio/basic", MP3, MIDI, "video/3gpp", "video/mp4", "video/mpeg"};
	private static final String[] CAPTURED = {WAV, "image/png"};
	/** Length of a video, in microseconds: nothing is decoded. */
	private static final long VIDEO_LENGTH = 5000000L;
	private static final PCTone pcTone = new PCTone();

	public static String[] getSupportedContentTypes(String protocol) {
		if ("capture".equals(protocol)) {
			return CAPTURED.clone();
		}
		// A null protocol lists only the played types, leaving out image/png; JSR-135 returns
		// every supported type for null.
		boolean played = protocol == null || "http".equals(protocol) || "https".equals(protocol) || "file".equals(protocol);
		return played ? PLAYED.clone() : new String[0];
	}

	public static String[] getSupportedProtocols(String contentType) {
		boolean played = contentType == null || contains(PLAYED, contentType);
		boolean captured = contentType == null || contains(CAPTURED, contentType);
		return played && captured ? new String[] {"http", "https", "file", "capture"}
				: played ? new String[] {"http", "https", "file"} : captured ? new String[] {"capture"} : new String[0];
	}

	private static boolean contains(String[] list, String s) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(s)) {
				return true;
			}
		}
		return false;
	}

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator == null) {
			throw new IllegalArgumentException("locator is null");
		}
		String l = locator.toLowerCase();
		Player p;
		if (l.startsWith("capture://image") || l.startsWith("capture://video")) {
			p = new StandInPlayer(StandInPlayer.CAMERA, "image/png", Player.TIME_UNKNOWN);
		} else if (l.startsWith("capture://audio")) {
			p = new StandInPlayer(StandInPlayer.MICROPHONE, WAV, Player.TIME_UNKNOWN);
		} else if (l.startsWith("http://") || l.startsWith("https://") || l.startsWith("file://")) {
			return fetch(locator);
		} else {
			throw new MediaException("Cannot create a player for " + locator);
		}
		MIDletBridge.addMediaPlayer(p);
		return p;
	}

	private static Player fetch(String locator) throws IOException, MediaException {
		Connection c = Connector.open(locator, Connector.READ);
		InputStream in = null;
		try {
			if (c instanceof HttpConnection && ((HttpConnection) c).getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + ((HttpConnection) c).getResponseCode() + " for " + locator);
			}
			if (!(c instanceof InputConnection)) {
				throw new MediaException("Cannot read " + locator);
			}
			String header = c instanceof ContentConnection ? normalize(((ContentConnection) c).getType()) : null;
			in = ((InputConnection) c).openInputStream();
			byte[] data = readAll(in);
			String type = sniff(data);
			if (type == null) {
				type = header != null ? header : byName(locator);
			}
			if (type == null) {
				throw new MediaException("Unknown content type of " + locator);
			}
			return create(data, type);
		} finally {
			if (in != null) {
				in.close();
			}
			c.close();
		}
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("stream is null");
		}
		byte[] data = readAll(stream);
		// Here the sniffed bytes win over the given type; the JSR-135 Manager goes by the type the
		// caller passes.
		String t = sniff(data);
		if (t == null) {
			t = normalize(type);
		}
		if (t == null) {
			throw new MediaException("Unsupported content type: " + type);
		}
		return create(data, t);
	}

	private static Player create(byte[] data, String type) throws MediaException {
		Player p = null;
		if (type.equals(MIDI)) {
			MidiAudioPlayer m = new MidiAudioPlayer();
			m.open(new ByteArrayInputStream(data), type); // false even when it opened
			if (m.getState() != Player.CLOSED) {
				p = m;
			}
		} else if (type.equals(WAV) || type.equals("audio/basic") || type.equals(MP3)) {
			SampledAudioPlayer s = new SampledAudioPlayer();
			try {
				if (s.open(new ByteArrayInputStream(data), type)) {
					p = s;
				}
			} catch (IllegalArgumentException noSoundDevice) {
				// AudioSystem.getLine found no line for the format
			}
			if (p == null) {
				s.close();
			}
		} else if (!type.startsWith("video/")) {
			throw new MediaException("Unsupported content type: " + type);
		}
		if (p == null) {
			p = new StandInPlayer(StandInPlayer.TIMED, type, type.startsWith("video/") ? VIDEO_LENGTH : length(data, type));
		}
		MIDletBridge.addMediaPlayer(p);
		return p;
	}

	/** Microseconds of audio; MP3, which Java Sound cannot read, is counted at 128 kbit/s. */
	private static long length(byte[] data, String type) throws MediaException {
		try {
			if (type.equals(MIDI)) {
				return MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength();
			}
			AudioInputStream a = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
			return Math.max(0, (long) (a.getFrameLength() * 1000000.0 / a.getFormat().getFrameRate()));
		} catch (Exception e) {
			if (type.equals(MP3)) {
				// An estimate, unlike a real player: 160,000 bytes count as 10,000,000 µs whatever
				// the true bitrate.
				return data.length * 8L * 1000000L / 128000L;
			}
			throw new MediaException("Cannot decode " + type + ": " + e);
		}
	}

	/** The content type from the first bytes, or null. */
	private static String sniff(byte[] d) {
		if (starts(d, 0, "RIFF") && starts(d, 8, "WAVE")) {
			return WAV;
		}
		if (starts(d, 0, "MThd")) {
			return MIDI;
		}
		if (starts(d, 0, ".snd")) {
			return "audio/basic";
		}
		if (starts(d, 0, "ID3")) {
			return MP3;
		}
		if (starts(d, 4, "ftyp")) {
			return starts(d, 8, "3g") ? "video/3gpp" : "video/mp4";
		}
		return null;
	}

	private static boolean starts(byte[] d, int at, String s) {
		if (d.length < at + s.length()) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (d[at + i] != s.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	/** An audio or video type without parameters, with the usual aliases mapped; else null. */
	private static String normalize(String type) {
		if (type == null) {
			return null;
		}
		String t = type.toLowerCase();
		if (t.indexOf(';') >= 0) {
			t = t.substring(0, t.indexOf(';'));
		}
		t = t.trim();
		if (t.equals("audio/wav") || t.equals("audio/wave") || t.equals("audio/x-wave")) {
			return WAV;
		}
		if (t.equals("audio/mid") || t.equals("audio/x-midi") || t.equals("audio/sp-midi")) {
			return MIDI;
		}
		if (t.equals("audio/mp3")) {
			return MP3;
		}
		return t.startsWith("audio/") || t.startsWith("video/") ? t : null;
	}

	private static String byName(String locator) {
		String l = locator.toLowerCase();
		if (l.indexOf('?') >= 0) {
			l = l.substring(0, l.indexOf('?'));
		}
		String[] names = {".wav", WAV, ".mid", MIDI, ".midi", MIDI, ".mp3", MP3, ".au", "audio/basic",
				".3gp", "video/3gpp", ".mp4", "video/mp4", ".mpg", "video/mpeg", ".mpeg", "video/mpeg"};
		for (int i = 0; i < names.length; i += 2) {
			if (l.endsWith(names[i])) {
				return names[i + 1];
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
		pcTone.play(note, duration, volume);
	}
}
