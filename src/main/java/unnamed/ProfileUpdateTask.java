/*
 * Gives TaskRunner the URL, form body and worker for uploading a user's profile. The body combines
 * UserProfile fields with the account's password and email. createWorker wraps the job in a
 * ProfileUploadTask that also carries the dialog, so setDialog must be called before execution for
 * the dialog to be used. cancel stops both the runner and the last worker it created.
 */
package unnamed;

public final class ProfileUpdateTask extends TaskRunner {
    private MessageDialog dialog = null;
    private ProfileUploadTask request = null;

    public final void setDialog(MessageDialog dialog) {
        this.dialog = dialog;
    }

    protected final String getUrl() {
        return "https://www.news-server.example/vicinitynews/01_03_x/change_profile.php";
    }

    /**
     * input must be a UserProfile. Text fields go through String.valueOf and encode, so a null
     * field is sent as the word null, while the gender and notification indexes are appended
     * unencoded.
     */
    protected final StringBuffer buildRequest(Object input) {
        String str;
        UserProfile profile;
        StringBuffer buffer;

        profile = (UserProfile) input;
        str = "user_alias=" + encode(String.valueOf(profile.getAlias())) + "&password=" +
                encode(String.valueOf(UserAccount.getInstance().getPassword())) + "&age=" +
                encode(String.valueOf(profile.getAge())) + "&about_me=" + encode(String.valueOf(profile.getAboutMe())) +
                "&sex=" + profile.getGenderIndex() +
                "&interests=" + encode(String.valueOf(profile.getInterests())) + "&image_mime_type=" +
                encode(String.valueOf(profile.getImageMimeType())) + "&image_url=" +
                encode(String.valueOf(profile.getImageUrl())) + "&second_mimetype=" +
                encode(String.valueOf(profile.getSecondMimeType())) + "&second_url=" + encode(String.valueOf(profile.getSecondUrl())) +
                "&email=" + encode(String.valueOf(UserAccount.getInstance().getEmail())) + "&notification=" +
                profile.getAcceptsMessagesIndex() +
                "&category=" + encode(String.valueOf(profile.getCategoryIds()));

        buffer = new StringBuffer(str);
        new StringBuffer().append("str = ").append(buffer).toString();

        return buffer;
    }

    /**
     * Percent-encodes the same way as the news search: ASCII letters, digits and - _ . * stay, and
     * every other byte becomes %XX, so @ becomes %40.
     */
    private static String encode(String value) {
        byte[] bytes = value.getBytes();
        StringBuffer out = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;

            if (((b >= 'a') && (b <= 'z')) || ((b >= 'A') && (b <= 'Z')) || ((b >= '0') && (b <= '9')) || (b == '-') ||
                    (b == '_') || (b == '.') || (b == '*')) {
                out.append((char) b);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0x0F));
            }
        }

        return out.toString();
    }

    /**
     * Keeps the worker so that cancel can reach it.
     */
    protected final HttpPostTask createWorker(Object input, CompletionListener listener) {
        this.request = new ProfileUploadTask(this, input, listener, this.dialog);

        return this.request;
    }

    public final void cancel() {
        super.cancel();

        if (null != this.request) {
            this.request.cancel();
        }
    }
}
