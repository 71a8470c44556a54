/*
 * A NewsArticle extended with a password, file name, image bytes, media path and user alias, each
 * held in a field with a plain getter and setter.
 */
package unnamed;

/**
 * 一个媒体条目，包含了密码，文件名，图片数据，媒体路径和用户别名
 */
public final class MediaItem extends NewsArticle {
    /**
     * Password and file name start as "" so the getters never return null unless a setter is given
     * null.
     */
    private String password = "";
    private String fileName = "";
    /**
     * The array is kept and handed back by reference with no copy, so changes a caller makes after
     * setImageData are seen by later getImageData calls.
     */
    private byte[] imageData;
    /**
     * mediaPath and userAlias stay null until they are set.
     */
    private String mediaPath;
    private String userAlias;

    public MediaItem() {}

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
    
    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public final void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
    
    public final byte[] getImageData() {
        return imageData;
    }

    public final String getMediaPath() {
        return mediaPath;
    }

    public final void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public final String getUserAlias() {
        return userAlias;
    }

    public final void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }
}
