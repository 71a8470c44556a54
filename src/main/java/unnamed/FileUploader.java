/*
 * Uploads a file or byte array to the configured upload URL over HTTP POST and moves a progress
 * dialog as it goes. doUpload opens a session with a header POST, then sends the content either as
 * one POST per 1 KB block or as a single streamed POST, and finally posts "END" with the same
 * cookie. Every request after the first carries the session cookie returned by openSession. A
 * block or body counts as accepted only when the server answers exactly ";1;;". The public upload
 * methods return null on success and a short message string otherwise, and cancel() sets a flag
 * that is checked before the content is sent and after each 1 KB read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class FileUploader {
    private String fileName;
    private String userName;
    private String contentType;
    /**
     * Cleared to "" by each writeChunk call and set to the exception text when a chunk request
     * throws; uploadChunked appends it, with no separator, to "Upload Failed".
     */
    private String failureReason = null;
    /**
     * Set true only by uploadChunked, and only when the input ran out with every block accepted;
     * doUpload then forces a null result.
     */
    private boolean complete = false;
    /**
     * Byte count of the content, sent in the session header and as Content-Length, and used to
     * size each progress step.
     */
    private int totalSize = 0;
    private byte[] data = null;

    /**
     * Full scale passed to setProgress; three steps of it are kept out of the per-block
     * increments.
     */
    private int progressMax = 100;
    /**
     * Holds the progress position rather than a byte count: it starts at the caller's
     * _propagateSteps, gains one step after the session is opened, one after it is closed, and
     * progressIncrement per 1 KB block.
     */
    private int bytesSent = 0;
    private final MessageDialog progressListener;
    
    /**
     * Sent as the last field of the session header.
     */
    private int sequenceNo
	 = 0;

    /**
     * Set by cancel and never cleared in this class, so it stays set for later uploads on the same
     * instance.
     */
    private boolean cancelled = false;

    public FileUploader(int _progressMax,  MessageDialog _progressListener , int _sequenceNo) {
        progressMax = 100;
        sequenceNo = _sequenceNo;
        progressListener = _progressListener;
    }

    public final void cancel() {
        cancelled = true;
    }	
	/**
	 * Starts an upload session by POSTing a semicolon-separated header with cookie "0", and
	 * returns the session id the server hands back. The header is size;user;content
	 * type;mode;sequence; where mode is 0 for chunked and 10 for a single request, e.g.
	 * 2048;u1;image/png;0;5;. The id comes from the Set-Cookie header when there is one, otherwise
	 * from the whole response body. An empty body, or an exception before either is read, leaves
	 * it null, which doUpload reports as a connection failure.
	 */
	private String openSession(boolean _isChunked) {
	    DataOutputStream dataOut = null;
	    HttpConnection con = null;
	    InputStream inputStream = null;
	    
	    String cookie = null;
	    String serverRespond;
		final StringBuffer sb = new StringBuffer();
		String _out_string;
		  		  
	    try {
	        // get the new session cookie
	        final StringBuffer msg = new StringBuffer();
	        msg.append("uploading file to url:").append(AppSettings.getInstance().getUploadUrl());
	       
	        con = (HttpConnection) Connector.open(AppSettings.getInstance().getUploadUrl());
	        con.setRequestProperty("Cookie", "0");
	        con.setRequestMethod(HttpConnection.POST);
	        dataOut = con.openDataOutputStream();
	        
	        _out_string =      totalSize+";"+userName+";"+contentType+";" ;

	        if(_isChunked){
	        	_out_string=_out_string+"0;";
	        }
	        else{
				_out_string =_out_string+"10;";	        	
	        }
	        _out_string=_out_string + sequenceNo + ";";  
	        
	        final StringBuffer msg1 = new StringBuffer();
	        msg1.append("_out_string:").append(_out_string);
	        
	        dataOut.write(_out_string.getBytes());
	        dataOut.flush();

            // read the session cookie, or take it from the response body if no cookie was set
	        inputStream = con.openInputStream();
	        cookie = con.getHeaderField("Set-Cookie");
	        
	        final StringBuffer msg2 = new StringBuffer();
	        msg2.append("cookie =").append(cookie);
	        
	        if(cookie != null) {             
	            // With a ';' the header is cut to its first name=value pair, so "JSESSIONID=ab12;
	            // Path=/" becomes "JSESSIONID=ab12".
	            int pos = cookie.indexOf(';');
	            if(pos>0) {
	                cookie = cookie.substring(0, pos);
	            }
	            else
	            {
            		// Without a ';' only the text from '=' onward is kept and "JSESSIONID" is put
            		// in front, so "sid=ab12" becomes "JSESSIONID=ab12"; a header with no '='
            		// makes substring throw, and the catch returns the header unchanged.
            		int start=cookie.indexOf('=');
	                cookie=cookie.substring(start,cookie.length());
	                final StringBuffer msg3 = new StringBuffer();
	                msg3.append("_nokia_session_id =").append(cookie);
	                cookie="JSESSIONID"+cookie;
	            }
	        }
	        final StringBuffer msg4 = new StringBuffer();
	        msg4.append("session id =").append(cookie);
	        
	        // No cookie header: the response body itself serves as the session id.
	        if(cookie==null)
	        {
	            int ch;
	            while ((ch = inputStream.read()) != -1) {
	                sb.append((char)ch);
	            }
	            serverRespond=sb.toString();
	            
	            
	            if(sb.length()>0)
	            {
	            	cookie=sb.toString();
	            }
	        }
	    } catch (final Exception e) {
	    	 final StringBuffer msg5 = new StringBuffer();
	    	 msg5.append("Exception when uploading file startSession: ").append(e.toString());
	        e.printStackTrace();
	    } finally {
	        ConnectionUtil.closeStream(dataOut);
	        ConnectionUtil.closeStream(inputStream);  
	        ConnectionUtil.closeConnection(con);
	    }
	    return cookie;
	}
	/**
	 * Ends the session by POSTing "END" with the session cookie. It returns the response body, or
	 * null when the body is empty or the request throws. doUpload calls it whenever a cookie was
	 * obtained, including after a cancel or a failed upload.
	 */
	private static String closeSession(String _cookie) {
	    DataOutputStream dataOut = null;
	    HttpConnection con = null;
	    InputStream inputStream = null;
	    String serverRespond=null;
		final StringBuffer sb = new StringBuffer();
		 	    
	    try {	    	    	
	        con = (HttpConnection) Connector.open(AppSettings.getInstance().getUploadUrl());
	        con.setRequestProperty("Cookie",_cookie);
	        con.setRequestMethod(HttpConnection.POST);
	        dataOut = con.openDataOutputStream();

	        dataOut.write("END".getBytes());
	        dataOut.flush();

	        inputStream = con.openInputStream();
	        
	        int ch;
	        while ((ch = inputStream.read()) != -1) {
	            sb.append((char)ch);
	        }
	        if(sb.length()>0)
	        {
	        	serverRespond=sb.toString();
	        }
	        
	    } catch (final Exception e) {
	    	 final StringBuffer msg2 = new StringBuffer();
	    	 msg2.append("Exception when uploading file closeSession: ").append(e.toString());
	        e.printStackTrace();	        
	    } finally {
	        ConnectionUtil.closeStream(dataOut);
	        ConnectionUtil.closeStream(inputStream);  
	        ConnectionUtil.closeConnection(con);
	    }
	    return serverRespond;
	}
	
	/**
	 * Sends one block as its own POST with the session cookie and returns true only when the
	 * response body is exactly ";1;;". failureReason is cleared first so that a reason from an
	 * earlier block is not reported again; a non-matching body leaves it empty, while an exception
	 * stores its text.
	 */
	private boolean writeChunk(String _sessionCookie, byte[] _buffer, int _length) {
	    DataOutputStream dataOut = null;
	    HttpConnection con = null;
	    InputStream inputStream =null;
	    boolean ok = false;
	    failureReason = "";
	    	    
	    try {
	        con = (HttpConnection) Connector.open(AppSettings.getInstance().getUploadUrl());
	        con.setRequestProperty("Cookie",_sessionCookie);

	        final StringBuffer msg1 = new StringBuffer();
	        msg1.append("_session_id =").append(_sessionCookie);
	   
	        con.setRequestMethod(HttpConnection.POST);
	        dataOut = con.openDataOutputStream();

	        // Only the bytes filled by the last read are sent, which can be fewer than the buffer
	        // holds.
	        dataOut.write(_buffer,0,_length);        
	        
	        dataOut.flush();

	        final StringBuffer sb = new StringBuffer();
	        
            inputStream = con.openInputStream();
            int ch;
            while ((ch = inputStream.read()) != -1) {
                sb.append((char)ch);
            }  
            
            final StringBuffer msg5 = new StringBuffer();
            msg5.append("responseStream:").append(sb.toString());
	   
            String check=sb.toString();            
            if (check.equals(";1;;") ){
            	ok = true;
            }
            
	    } catch (final Exception e) {
	    	 final StringBuffer msg4 = new StringBuffer();
	    	 msg4.append("Exception when uploading file sessionWrite: ").append(e.toString());
	        e.printStackTrace();
	        failureReason = e.toString();
	    } finally {
	        ConnectionUtil.closeStream(dataOut);
	        ConnectionUtil.closeStream(inputStream);  
	        ConnectionUtil.closeConnection(con);
	    }
	    return ok;
	}
	
	/**
	 * Reads the input in 1 KB blocks and sends each one through writeChunk, moving the progress
	 * bar once per accepted block. It returns null when every block was accepted, and a cancel,
	 * failure or "Internal error" message otherwise.
	 */
	private String uploadChunked(String _sessionCookie, DataInputStream inputStream) {
	        String result = null;

	        this.complete = false;
	        try {
	            // Spreads progressMax minus 3 over the number of 1 KB blocks, with the block count
	            // rounded up. With 100 and totalSize 10240 this gives 97*1024/11263 = 8, so ten
	            // blocks move the bar by 80.
	            int progressIncrement = ((this.progressMax - 3) * 1024)/(this.totalSize+1023);
	            
	            final StringBuffer msg = new StringBuffer();
	            msg.append("uploading file to url:").append(AppSettings.getInstance().getUploadUrl());

	            byte[] buffer = new byte[1024];
	            int p = 0;
	            int bytesRead;
	            boolean ok = true;

	            while( (bytesRead = inputStream.read(buffer, 0, buffer.length) ) != -1) {
	                final StringBuffer msg1 = new StringBuffer();
	                msg1.append("Uploading data ").append(bytesRead).append(" bytes");

	                // The check comes after the read, so the block just read is dropped rather
	                // than sent.
	                if(this.cancelled) {
	                    result = "Sending is Cancelled.";
	                    break;
	                }

	                ok = writeChunk(_sessionCookie, buffer, bytesRead);

	                if(!ok) {
	                    result = "Upload Failed"+failureReason;
	                    break;
	                }
	                System.gc();
	                this.bytesSent += progressIncrement;
	                this.progressListener.setProgress(this.bytesSent, this.progressMax);

	                final StringBuffer msg2 = new StringBuffer();
	                msg2.append("Done Uploading ").append(bytesRead).append(" bytes");
	            }

	            // bytesRead is still -1 only when the loop ran out of input; a break for cancel or
	            // failure leaves the last positive count.
	            if(bytesRead == -1) {
	            	this.complete = true;
	            }

	            ConnectionUtil.closeStream(inputStream);
	        } catch (final Exception e) {
		    	 StringBuffer msg3=new StringBuffer();
		    	 msg3.append("Exception when uploading file loadFileInMultiSession: ").append(e.toString());
	            e.printStackTrace();
	            // complete stays false here, so doUpload keeps this message.
	            result = "Internal error";
	        }
	    
		return result;
	}
	
	/**
	 * Streams the whole content as one POST body with Content-Length from totalSize and the
	 * caller's content type, then requires the response to be exactly ";1;;". It returns null on
	 * success and "Sending is Cancelled." when cancelled mid-stream, in which case the response is
	 * not read. Any other response gives "Upload Error", and a missing user or content, or an
	 * exception, gives "Internal error".
	 */
	private String uploadSingleRequest(String _sessionCookie, DataInputStream _inputStream) {
		DataOutputStream dataOut = null;
        InputStream inputStream=null;
        
		 HttpConnection con = null;
	        
	        String result = null;

	        if(this.userName == null || (this.fileName == null && this.data == null)) {
	            result = "Internal error";
	        } else {
	            try {
	                // Same step size as in uploadChunked; here the bar moves once per 1 KB written
	                // to the single request body.
	                int progressIncrement = ((this.progressMax - 3) * 1024)/(this.totalSize+1023);
	                
	                final StringBuffer msg = new StringBuffer();
	                msg.append("uploading file to url:").append(AppSettings.getInstance().getUploadUrl());

	                con = (HttpConnection) Connector.open(AppSettings.getInstance().getUploadUrl());
	                con.setRequestProperty("Cookie", _sessionCookie);
	                // For a file this is the size the loader reported in doUpload, so it has to
	                // match the bytes the stream actually yields.
	                con.setRequestProperty("Content-Length", String.valueOf(this.totalSize));
	                con.setRequestProperty("Content-Type", this.contentType);

	                con.setRequestMethod(HttpConnection.POST);
	                dataOut = con.openDataOutputStream();
	                byte[] buffer = new byte[1024];
	                int p = 0;
	                int bytesRead;
	                while( (bytesRead = _inputStream.read(buffer, 0, buffer.length) ) != -1) {
	                    if(this.cancelled) {
	                        break;
	                    }

	                    dataOut.write(buffer, 0, bytesRead);
	                    
	                    final StringBuffer msg1 = new StringBuffer();
	                    msg1.append("Uploading ").append(bytesRead).append(" bytes");
	                    
	                    this.bytesSent += progressIncrement;
	                    this.progressListener.setProgress(this.bytesSent, this.progressMax);
	                        dataOut.flush();
	                }

	                ConnectionUtil.closeStream(_inputStream);

                if(cancelled) {
                    result = "Sending is Cancelled.";
                }
                else  {
	                StringBuffer sb = new StringBuffer();
	                
	                inputStream = con.openInputStream();
                    int ch;
                    while ((ch = inputStream.read()) != -1) {
                        sb.append((char)ch);
                    }  

                    if (!(sb.toString().equals(";1;;") )){
                        result = "Upload Error";
                    }

                    
	            }
	                
	            } catch (final Exception e) {
	            	StringBuffer msg2=new StringBuffer();
			    	 msg2.append("Exception when uploading file loadFileInSession: ").append(e.toString());
	                e.printStackTrace();
	                result = "Internal error";
	            } finally {
	                ConnectionUtil.closeStream(dataOut);
	                ConnectionUtil.closeConnection(con);
	                ConnectionUtil.closeStream(inputStream);  	                
	            }
	        }
	    
		return result;
	}
	
	/**
	 * Uploads the resource named _fileName; doUpload describes the result and _propagateSteps.
	 */
	public final String uploadFile(String _fileName, String _userName, String _contentType , int _propagateSteps,  boolean _isChunked) {
		return doUpload(null, _fileName, _userName, _contentType , _propagateSteps,  _isChunked);
	}

	/**
	 * Uploads an in-memory byte array, whose length becomes totalSize.
	 */
	public final String uploadData(byte[] _data, String _userName, String _contentType , int _propagateSteps,  boolean _isChunked) {		
		return doUpload(_data, null, _userName, _contentType , _propagateSteps,  _isChunked);
	}
	
    /**
     * Resets the per-upload state, opens the content as a stream, opens a session, sends the
     * content in the chosen mode and closes the session. _propagateSteps is the starting progress
     * position. It returns null when the upload succeeded, and also when userName is null or
     * neither a file nor data was given, in which case nothing is sent. Any other outcome returns
     * the message from the step that failed.
     */
    private String doUpload(byte[] _data, String _fileName, String _userName, String _contentType , int _propagateSteps,  boolean _isChunked) {
        
		DataInputStream inputStream = null;
		String result = null;
		
        this.fileName = _fileName;
        this.userName = _userName;
        this.contentType = _contentType;
        this.bytesSent = _propagateSteps;
        this.data = _data;
        this.complete = false;

    
        if(this.userName != null && (this.fileName != null || this.data != null)) {
            try {
                
        		if(this.fileName != null) {
                    inputStream = ResourceLoader.getInstance().openStream(this.fileName);
                    // The size must be known before openSession, because the session header
                    // carries it.
                    this.totalSize = ResourceLoader.getInstance().getFlags();

        		}
        		else if(this.data != null) {         		
        			this.totalSize = this.data.length;
                    final StringBuffer msg1 = new StringBuffer();
                    msg1.append("data size =").append(this.totalSize);
                                  		  
        		    ByteArrayInputStream is = new ByteArrayInputStream(this.data);
        		    inputStream = new DataInputStream(is);			    
        		}
        		
        		// Runs only after totalSize is set and the stream is open; a null cookie skips
        		// both the upload and closeSession.
        		String sessionCookie = openSession(_isChunked);
        		
                // propagate the bar
                this.bytesSent += 1;
                this.progressListener.setProgress(this.bytesSent, this.progressMax);
                
                if(sessionCookie==null){
                	result = "Can not connect to server";
                }
                else{
	               if(this.cancelled) {
	                    result = "Sending is Cancelled.";
	                }
	                else{                
		                if(_isChunked){
		                	result = uploadChunked(sessionCookie, inputStream);
		                }else{
		                	result = uploadSingleRequest(sessionCookie, inputStream);
		                }
	                }

	                // Runs on every path that obtained a cookie, including cancel and failure; its
	                // response is ignored.
	                closeSession(sessionCookie);

	                // propagate the bar
	                this.bytesSent += 1;
	                this.progressListener.setProgress(this.bytesSent, this.progressMax);
	                
	                // Only uploadChunked sets complete, and only after every block was accepted,
	                // so this affects chunked uploads alone; single-request results pass through
	                // unchanged.
	                if(this.complete) {
	                    result = null;
	                }                    
                }
                
            } catch (final Exception e) {
            	final StringBuffer msg2 = new StringBuffer();
            	msg2.append("Exception when uploading file loadFileInSession: ").append(e.toString());
                e.printStackTrace();
                // Exceptions the helpers do not catch themselves, such as opening the resource or
                // updating progress, end up here as "Internal error".
                result = "Internal error";
            } finally {
                if(null != inputStream) {
                    ConnectionUtil.closeStream(inputStream);
                }
            }
        }
    
	return result;
}
	
}
