/*
 * Replays the AudioRecorder's captured audio on its own thread. It releases any earlier player,
 * wraps the recorded output bytes in a new input stream, creates a player for the recorder's
 * encoding, adds the recorder's listener, and realizes and starts the player. Any exception is
 * swallowed, so a failed replay produces no player events.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;

final class PlaybackThread extends Thread {
    private final AudioRecorder playback;

    PlaybackThread(AudioRecorder playback) {
        this.playback = playback;
    }

    public final void run() {
        try {
            AudioRecorder.releasePlayerOf(this.playback);
            AudioRecorder.setInputBuffer(
                this.playback,
                new ByteArrayInputStream(
                    AudioRecorder.getOutputBuffer(this.playback).toByteArray()));
            AudioRecorder.setPlayer(
                this.playback,
                Manager.createPlayer(
                    AudioRecorder.getInputBuffer(this.playback),
                    AudioRecorder.getEncodingOf(this.playback)));
            AudioRecorder.getPlayer(this.playback).addPlayerListener(
                AudioRecorder.getListener(this.playback));
            AudioRecorder.getPlayer(this.playback).realize();
            AudioRecorder.getPlayer(this.playback).start();
        } catch (Exception e) {
            e.toString();
        }
    }
}
