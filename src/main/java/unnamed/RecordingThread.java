/*
 * Starts audio capture for an AudioRecorder off the caller's thread: it starts recording, gives
 * the record control a fresh in-memory buffer, begins recording, stores the resulting content type
 * as the encoding, then starts the player.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.media.MediaException;

final class RecordingThread extends Thread
{
	private final AudioRecorder recorder;

	/**
	 * Creates a new instance of RecordingThread
	 */
	RecordingThread( AudioRecorder recorder )
	{
		this.recorder = recorder;
	}

	public final void run( )
	{
		try
		{
			AudioRecorder.startRecording( recorder );

			AudioRecorder.setOutputBuffer( recorder, new ByteArrayOutputStream( ) );
			// The output stream has to be attached before startRecord, which needs a destination.
			AudioRecorder.getRecordControl( recorder ).setRecordStream( AudioRecorder.getOutputBuffer( recorder ) );
			AudioRecorder.getRecordControl( recorder ).startRecord( );
			AudioRecorder.setEncoding( recorder, AudioRecorder.getRecordControl( recorder ).getContentType( ) );
			AudioRecorder.getPlayer( recorder ).start( );
		}
		catch( MediaException me )
		{
			me.toString();
		}
		catch( Exception e )
		{
			e.toString();
		}

	}
}
