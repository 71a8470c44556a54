/*
 * Wraps a microphone capture player and its RecordControl, one recording at a time. startRecording
 * drops any previous take, picks a capture locator from the platform's supported encodings, then
 * realizes the player and fetches its RecordControl. It neither starts the player nor sets a
 * record destination; other classes reach those fields through the static accessors. commit
 * finishes the take and releases the player but keeps outputBuffer for getRecordedBytes, while
 * discard drops both. Exceptions are swallowed throughout, so player and recordControl can stay
 * null after a failed start.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public final class AudioRecorder
{
	private Player player = null;
	private RecordControl recordControl;
	private ByteArrayOutputStream outputBuffer = null;
	private ByteArrayInputStream inputBuffer = null;
	private String encoding = "";
	private PlayerListener listener = null;

	public AudioRecorder(final boolean recordSound, final PlayerListener listener)
	{
		this.listener = listener;
	}

	public final String getEncoding()
	{
		return this.encoding;
	}

	/**
	 * toByteArray returns a fresh copy, so callers can keep the array after the buffer is dropped.
	 */
	public final byte[] getRecordedBytes()
	{
		// null before a recording has started (Attach at once)
		return null == this.outputBuffer ? null : this.outputBuffer.toByteArray();
	}

	/**
	 * Expects startRecording to have set recordControl; the finally block releases the player even
	 * when commit throws.
	 */
	public final void commit()
	{
		try
		{
			this.recordControl.commit();
		}
		catch (final IOException e)
		{
			e.toString();
		}
		finally
		{
			this.close();
		}
	}

	/**
	 * Rewinds the current take, and does nothing when no RecordControl was obtained.
	 */
	public final void reset()
	{
		try
		{
			if (null != this.recordControl)
			{
				this.recordControl.reset();
			}
		}
		catch (final Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Releases only the player and the input buffer, so bytes already in outputBuffer stay
	 * readable.
	 */
	public final void close()
	{
		try
		{
			this.releasePlayer();
		}
		catch (final Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Forgets the recorded bytes as well as the player, so getRecordedBytes returns null
	 * afterwards.
	 */
	public final void discard()
	{
		this.outputBuffer = null;

		try
		{
			this.releasePlayer();

			if (null != this.outputBuffer)
			{
				this.outputBuffer.close();
			}
		}
		catch (final Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Closes the player through AudioPlayer.closePlayer and clears the reference, then closes and
	 * clears any input buffer set through setInputBuffer.
	 */
	private void releasePlayer() throws IOException
	{
		AudioPlayer.closePlayer(this.player);
		this.player = null;

		if (null != this.inputBuffer)
		{
			this.inputBuffer.close();
		}
		this.inputBuffer = null;
	}

	static void startRecording(final AudioRecorder source)
    {
        AudioRecorder recorder = source;

        try
		{
			recorder.discard();
			String captureDevice = "capture://audio";
			final String supportedEncodings;

			if ((supportedEncodings = System.getProperty("audio.encodings")) != null)
			{
				final String s;
				new StringBuffer().append("_encode=").append(s = supportedEncodings).toString();

				if (s.indexOf("audio/wav") >= 0)
				{
					captureDevice = new StringBuffer().append(captureDevice).append("?encoding=audio/wav").toString();
				}
				else if (s.indexOf("audio/pcm") >= 0)
				{
					captureDevice = new StringBuffer().append(captureDevice).append("?encoding=audio/pcm").toString();
				}
				else if (s.indexOf("encoding=pcm") >= 0)
				{
					captureDevice = new StringBuffer().append(captureDevice).append("?encoding=pcm").toString();
				}
			}
			new StringBuffer().append("_default_capture=").append(captureDevice).toString();
			recorder.player = Manager.createPlayer(captureDevice);
			// Controls are only available on a realized player, so realize must come before
			// getControl.
			recorder.player.realize();
			recorder.player.addPlayerListener(recorder.listener);
			recorder.recordControl = (RecordControl) recorder.player.getControl("RecordControl");
		}
		catch (final IOException e2)
		{
			e2.toString();
		}
		catch (final MediaException e)
		{
			e.toString();
		}
    }

    /**
     * Static accessors give other classes in the package direct access to the recorder's fields;
     * each setter returns the value it assigned.
     */
    static ByteArrayOutputStream setOutputBuffer(final AudioRecorder recorder, final ByteArrayOutputStream buffer)
    {
        return recorder.outputBuffer = buffer;
    }

    static ByteArrayOutputStream getOutputBuffer(final AudioRecorder recorder)
    {
        return recorder.outputBuffer;
    }

    static RecordControl getRecordControl(final AudioRecorder recorder)
    {
        return recorder.recordControl;
    }

    static String setEncoding(final AudioRecorder recorder, final String encoding)
    {
        return recorder.encoding = encoding;
    }

    static Player getPlayer(final AudioRecorder recorder)
    {
        return recorder.player;
    }

    static void releasePlayerOf(final AudioRecorder recorder) throws IOException
    {
        recorder.releasePlayer();
    }

    static ByteArrayInputStream setInputBuffer(final AudioRecorder recorder, final ByteArrayInputStream buffer)
    {
        return recorder.inputBuffer = buffer;
    }

    static Player setPlayer(final AudioRecorder recorder, final Player player)
    {
        return recorder.player = player;
    }

    static ByteArrayInputStream getInputBuffer(final AudioRecorder recorder)
    {
        return recorder.inputBuffer;
    }

    static String getEncodingOf(final AudioRecorder recorder)
    {
        return recorder.encoding;
    }

    static PlayerListener getListener(final AudioRecorder recorder)
    {
        return recorder.listener;
    }
}
