/*
 * Submits a user profile: it first handles an attached photo, then posts the profile form through
 * the base HttpPostTask. A preloaded photo is only referenced by a local marker path and is not
 * uploaded. Any other photo is sent from a file path or from bytes through FileUploader, which
 * reports progress to the dialog. cancel sets a flag and stops the uploader currently in use.
 */
package unnamed;

public final class ProfileUploadTask extends HttpPostTask
{
    private UserProfile profile;
    private MessageDialog uploadListener;
    private int uploadCount;
    private boolean cancelled;
    private FileUploader uploader;
    
    public ProfileUploadTask(final ProfileUpdateTask profileUpdateTask, final Object o, final CompletionListener callback2, final MessageDialog uploadListener) {
        super(profileUpdateTask, o, callback2);
        this.profile = null;
        this.uploadCount = 0;
        this.cancelled = false;
        this.uploader = null;
        this.profile = (UserProfile)o;
        this.uploadListener = uploadListener;
    }
    
    public final void cancel() {
        this.cancelled = true;
        // Reads the field once into a local, since postRequest clears it when it finishes.
        final FileUploader uploader = this.uploader;
        if (uploader != null) {
        	uploader.cancel();
        }
    }
    
    protected final String postRequest(final String s) {
        String s2 = null;
        // An empty image MIME type means there is no photo, and the upload step is skipped.
        if (this.profile.getImageMimeType().length() > 0) {
            if (this.profile.isPreloadedImage()) {
            	this.profile.setImageUrl(new StringBuffer().append("$$LOCAL_IMAGE$$").append(this.profile.getPhotoPath()).toString());
            }
            else {
            	// The stored name is the alias plus "_profile.png"; for example, alias "abc" gives
            	// "abc_profile.png".
            	this.profile.setImageUrl(new StringBuffer().append(this.profile.getAlias()).append("_profile.").append("png").toString());
                // The count is bumped before the upload and passed to the uploader, and the dialog
                // shows it as progress out of 100.
                ++this.uploadCount;
                this.uploadListener.setProgress(this.uploadCount, 100);
                this.uploader = new FileUploader(100, this.uploadListener, 1002);
                // A file path takes priority over in-memory photo data; with neither, nothing is
                // uploaded and s2 stays null.
                if (null != this.profile.getPhotoPath()) {
                	s2 = this.uploader.uploadFile(this.profile.getPhotoPath(), this.profile.getImageUrl(), this.profile.getImageMimeType(), this.uploadCount, AppSettings.getInstance().isMultiSessionUpload());
                }
                else if (null != this.profile.getPhotoData()) {
                	s2 = this.uploader.uploadData(this.profile.getPhotoData(), this.profile.getImageUrl(), this.profile.getImageMimeType(), this.uploadCount, AppSettings.getInstance().isMultiSessionUpload());
	        		new StringBuffer().append("uploadDataArray: ").append(this.profile.getImageUrl()).toString();
                }
            }
        }
        // A non-null upload result is returned and the form post is skipped; the form is posted
        // only when there is no result and no cancel.
        if (null == s2 && !this.cancelled) {
            s2 = super.postRequest(s);
        }
        // A cancel replaces any earlier result with a fixed message.
        if (this.cancelled) {
            s2 = "Profile submission cancelled by user.";
        }
        this.uploader = null;
        // The uploader is released and progress is forced to 100 on every path.
        this.uploadListener.setProgress(100, 100);
        return s2;
    }
}
