package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

/**
 * Stand-in for JSR-135's RecordControl, which MicroEmulator 2.0.4 lacks: only the members the app
 * calls (AudioRecorder, RecordingThread). Served by the stand-in Manager's "capture://audio" player.
 */
public interface RecordControl extends Control {
	void setRecordStream(OutputStream stream);

	void startRecord();

	void stopRecord();

	String getContentType();

	void commit() throws IOException;

	void reset() throws IOException;
}
