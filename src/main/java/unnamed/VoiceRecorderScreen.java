/*
 * Records up to 30 seconds of audio through AudioRecorder and lets the user replay it. On Attach
 * it hands the bytes and encoding to the ImageCallback, then closes. Commands start work on a
 * RecordingThread or PlaybackThread and put the screen in a START state. Player events in
 * playerUpdate then move it to RECORDING or REPLAYING, and on stop to RECORDING_STOPPED or
 * RECORDED. While recording or replaying, a one-second Timer runs and tick advances the progress
 * dialog, ending a recording at the limit.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class VoiceRecorderScreen extends CompositeWidget implements MenuCommandListener, PlayerListener {
    private UiCallback displayHolder = null;
    private CompositeWidget parentScreen = null;
    private ImageCallback listener = null;
    private PopupMenu menu = null;
    private MessageDialog statusLabel = null;
    private AudioRecorder audioRecorder = null;
    private Timer elapsedTimer = null;
    private int width = 0;
    private int height = 0;
    /**
     * Starts at READY; once it is CLOSING, setState ignores every later change.
     */
    private int state = STATE_READY;
    private int secondsRecorded = 0;
    private int replaySeconds = 0;

    private static final int MAX_RECORDING_DURATION = 30; // in seconds
    /**
     * These commands are static, so their identity and enabled flags are shared by every recorder
     * screen, and onCommand compares them by reference.
     */
    private static final NamedFlag stopCommand = new NamedFlag("Stop");
    private static final NamedFlag attachCommand = new NamedFlag("Attach");
    private static final NamedFlag replayCommand = new NamedFlag("Replay");
    private static final NamedFlag recordCommand = new NamedFlag("Record");

    public VoiceRecorderScreen(UiCallback displayHolder, CompositeWidget parentScreen, int screenWidth, int screenHeight, ImageCallback listener) {
        this.displayHolder = displayHolder;
        this.parentScreen = parentScreen;
        this.width = screenWidth;
        this.height = screenHeight;
        this.listener = listener;

        this.menu = new PopupMenu(screenWidth, screenHeight);
        this.menu.addItem(attachCommand);
        this.menu.addItem(recordCommand);
        this.menu.addItem(stopCommand);

        // The flags are static and setState may have left Record disabled, so all three are
        // enabled again here.
        recordCommand.setEnabled(true);
        stopCommand.setEnabled(true);
        attachCommand.setEnabled(true);
        this.menu.setListener(this);

        // show status dialog
        statusLabel = new MessageDialog(this.displayHolder, this, null, TopBar.getInstance().getHeight(), this.width, this.height, "",
                null, 268436736, 268435456, false);
        // Progress starts at 0 of 30.
        statusLabel.setProgress(secondsRecorded, MAX_RECORDING_DURATION);

        this.addChild(statusLabel);

        // insert the menu
        this.addChild(this.menu);

        // insert the top level screen
        this.parentScreen.addChild(this);

        // Created after the UI is built and given this screen.
        audioRecorder = new AudioRecorder(false, this);
    }

    public final void refresh() {
        this.displayHolder.refresh2();

        // begin the recording automatically
        this.onCommand(recordCommand);
    }

    // this method is executed 1/ second
    public final void tick() {
        // A recording counts up and stops itself: the 30th tick makes secondsRecorded 30 and
        // issues Stop. Replay progress is measured against the recorded length, so a 12-second
        // clip fills the bar when replaySeconds reaches 12.
        if (STATE_RECORDING == state) {
            secondsRecorded++;

            statusLabel.setProgress(secondsRecorded, MAX_RECORDING_DURATION);

            if (secondsRecorded >= MAX_RECORDING_DURATION) {
                onCommand(stopCommand);
            }
        } else if (STATE_REPLAYING == state) {
            replaySeconds++;

            statusLabel.setProgress(replaySeconds, secondsRecorded);
        }
    }

    /**
     * 1001 opens the menu; 1002 closes the screen and discards any recording.
     */
    protected final boolean handleAction(int type) {
        boolean handled = false;

        if (type == 1001) {
            handled = this.menu.show();
        } else if (type == 1002) {
            handled = this.close();
        }

        return handled;
    }

    /**
     * Ends whatever is running first: a recording in progress or starting is reset, and a replay
     * is closed. The timer then stops, the recorder is discarded and dropped, and the screen
     * leaves its parent. The state is set straight to READY, which also lifts CLOSING.
     */
    private boolean close() {
        if ((STATE_RECORDING == state) || (STATE_START_RECORDING == state)) {
            audioRecorder.reset();
        } else if ((STATE_REPLAYING == state) || (STATE_START_REPLAYING == state)) {
            audioRecorder.close();
        }

        state = STATE_READY;
        stopTimer();
        audioRecorder.discard();
        audioRecorder = null;

        this.removeAllChildren();
        this.menu = null;
        statusLabel = null;

        this.parentScreen.removeChild(this);
        this.parentScreen.refresh();

        return true;
    }

    /**
     * Every key release is consumed.
     */
    protected final boolean handleKeyUp(int type, int keyCode) {
        return true;
    }

    /**
     * Key type 8 works as a toggle: any active or starting state stops, RECORDING_STOPPED replays,
     * and READY records. In RECORDED the press does nothing, and every key press is reported as
     * handled.
     */
    protected final boolean handleKeyDown(int type, int keyCode) {
        switch (type) {
        case 8:

            if ((STATE_RECORDING == state) || (STATE_REPLAYING == state) || (STATE_START_REPLAYING == state) ||
                    (STATE_START_RECORDING == state)) {
                onCommand(stopCommand);
            } else if (STATE_RECORDING_STOPPED == state) {
                onCommand(replayCommand);
            } else if (STATE_READY == state) {
                onCommand(recordCommand);
            }

            break;

        default:
            break;
        }

        return true;
    }

    /**
     * Applies a state and adjusts the menu. START states disable Record and swap Replay for Stop,
     * the two stopped states end the timer, re-enable Record and swap Stop for Replay, and the
     * active states reset their counter, start the timer and set the status text. In CLOSING
     * nothing changes, and no repaint happens either.
     */
    private void setState(int state) {
        if (this.state != STATE_CLOSING) {
            this.state = state;
            new StringBuffer().append("set state =").append(state).toString();

            switch (this.state) {
            case STATE_START_RECORDING:
                recordCommand.setEnabled(false);
                menu.removeItem(replayCommand);
                menu.addItem(stopCommand);

                break;

            case STATE_START_REPLAYING:
                recordCommand.setEnabled(false);
                menu.removeItem(replayCommand);
                menu.addItem(stopCommand);

                break;

            case STATE_RECORDED:
                stopTimer();
                recordCommand.setEnabled(true);
                menu.removeItem(stopCommand);
                menu.addItem(replayCommand);

                break;

            case STATE_RECORDING_STOPPED:
                stopTimer();
                recordCommand.setEnabled(true);
                menu.removeItem(stopCommand);
                menu.addItem(replayCommand);

                break;

            case STATE_REPLAYING:
                replaySeconds = 1;

                startTimer();

                statusLabel.setMessage("Replaying ...");
                menu.addItem(stopCommand);
                menu.removeItem(replayCommand);

                break;

            case STATE_RECORDING:
                // Counting restarts for each recording, and the first tick, one second later,
                // makes it 1.
                secondsRecorded = 0;

                startTimer();

                statusLabel.setMessage("Recording ...");
                menu.addItem(stopCommand);

                break;

            default:
                break;
            }

            this.displayHolder.refresh2();
        }
    }

    public final void onCommand(NamedFlag cmd) {
        if (cmd == recordCommand) {
            // The state moves to START_RECORDING before any player work so the menu updates, and a
            // player event later moves it on. Closing first ends any earlier playback or
            // recording.
            setState(STATE_START_RECORDING);

            audioRecorder.close();

            RecordingThread recording = new RecordingThread(this.audioRecorder);

            recording.start();
        } else if (cmd == stopCommand) {
            // Only an active recording is committed; any other state, a START state included,
            // closes the recorder. The stop events then arrive in playerUpdate.
            if (STATE_RECORDING == this.state) {
                // finish the recording
                this.audioRecorder.commit();

                this.displayHolder.refresh2();
            } else {
                // stop replaying, and close the recording
                this.audioRecorder.close();

                this.displayHolder.refresh2();
            }
        } else if (cmd == replayCommand) {
            setState(STATE_START_REPLAYING);

            // reconstruct the record ...
            PlaybackThread playback = new PlaybackThread(this.audioRecorder);

            playback.start();
        } else if (cmd == attachCommand) {// close the recorder
            // The state is read before setState(CLOSING) overwrites it, so a live recording is
            // still committed rather than closed.
            int current = this.state;

            // set to closing
            setState(STATE_CLOSING);

            if (STATE_RECORDING == current) {
                audioRecorder.commit();
            } else {
                audioRecorder.close();
            }

            // The icon is null, so a receiver such as ComposeScreen picks a placeholder from the
            // encoding.
            this.listener.onImageLoaded(this.audioRecorder.getRecordedBytes(), this.audioRecorder.getEncoding(), null);
            this.close();
        }
    }

    // player update callback
    public final void playerUpdate(Player p, String event, Object obj) {

        if (event.equals(PlayerListener.RECORD_STARTED) || event.equals(PlayerListener.RECORD_STARTED) ||
                event.equals(PlayerListener.STARTED)) {
            // A start event promotes only a START state to its active form and is ignored in any
            // other state.
            if (STATE_START_RECORDING == this.state) {
                this.setState(STATE_RECORDING);
            }

            if (STATE_START_REPLAYING == this.state) {
                this.setState(STATE_REPLAYING);
            }
        } else if (event.equals(PlayerListener.RECORD_STOPPED) || event.equals(PlayerListener.RECORD_STOPPED) ||
                event.equals(PlayerListener.STOPPED)) {
            // A stop event sets the recorded-length message in any state, then moves RECORDING to
            // RECORDING_STOPPED and REPLAYING to RECORDED.
            statusLabel.setMessage(new StringBuffer().append("Recorded ").append(secondsRecorded).append(" seconds").toString());

            if (STATE_RECORDING == this.state) {
                this.setState(STATE_RECORDING_STOPPED);
            }

            if (STATE_REPLAYING == this.state) {
                this.setState(STATE_RECORDED);
            }
        } else if (event.equals(PlayerListener.END_OF_MEDIA)) {
            // replaying finshes
            statusLabel.setMessage(new StringBuffer().append("Recorded ").append(secondsRecorded).append(" seconds").toString());
            // End of media moves to RECORDED from any state.
            this.setState(STATE_RECORDED);
        }
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {

    }

    /**
     * At most one timer runs. Its first tick comes one second after scheduling, and then one every
     * second.
     */
    private void startTimer() {
        if (elapsedTimer == null) {
            this.elapsedTimer = new Timer();

            RefreshTask task = new RefreshTask(this);

            this.elapsedTimer.schedule(task, 1000, 1000);
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so it is dropped and startTimer makes
     * a new one.
     */
    private void stopTimer() {
        if (this.elapsedTimer != null) {
            this.elapsedTimer.cancel();
            this.elapsedTimer = null;
        }
    }

    /**
     * The values are distinct but not in declaration order; the code only tests them for equality.
     */
    private static final int STATE_RECORDING = 2;
    private static final int STATE_REPLAYING = 3;
    private static final int STATE_READY = 1;
    private static final int STATE_RECORDED = 4;
    private static final int STATE_RECORDING_STOPPED = 5;
    private static final int STATE_START_REPLAYING = 7;
    private static final int STATE_START_RECORDING = 6;
    private static final int STATE_CLOSING = 8;
}
