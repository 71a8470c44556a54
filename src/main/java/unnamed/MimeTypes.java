/*
 * Maps file names or bare extensions to MIME types, and MIME types back to extensions, through two
 * tables built once in a lazily created single instance. Lookups that find nothing return ""
 * instead of null. isAudio, isVideo and isImage rely on this, since "" starts with none of their
 * prefixes. The two tables are not exact inverses, because several MIME types lead to the same
 * extension.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 有关文件类型的描述方式的转换
 * 和图片，音频，视频这些有关媒体文件的判断
 */
public final class MimeTypes {
    // 单例模式
    private static MimeTypes instance = null;

    private Hashtable extensionToMime;
    private Hashtable mimeToExtension;

    private MimeTypes() {
        // 构建扩展名到MIME类型的映射表
        extensionToMime = new Hashtable();
        extensionToMime.put("mp3", "audio/mp3");
        extensionToMime.put("wav", "audio/wav");
        // The extension 3gpp is audio, while 3gp (below) is video.
        extensionToMime.put("3gpp", "audio/3gpp");
        extensionToMime.put("qcp", "audio/qcelp");
        extensionToMime.put("amr", "audio/amr");

        extensionToMime.put("avi", "video/avi");
        extensionToMime.put("mpg", "video/mpg");
        extensionToMime.put("3gp", "video/3gp");
        extensionToMime.put("mpeg", "video/mpeg");

        extensionToMime.put("gif", "image/gif");
        extensionToMime.put("jpeg", "image/jpeg");
        extensionToMime.put("jpg", "image/jpeg");
        extensionToMime.put("bmp", "image/bmp");
        extensionToMime.put("png", "image/png");
        extensionToMime.put("svg", "image/svg+xml");

        // 构建MIME类型到扩展名的映射表
        mimeToExtension = new Hashtable();
        mimeToExtension.put("audio/mp3", "mp3");
        mimeToExtension.put("audio/wav", "wav");
        mimeToExtension.put("audio/3gpp", "3gpp");
        // Both qcelp spellings give qcp, while qcp itself maps only to audio/qcelp.
        mimeToExtension.put("audio/vnd.qcelp", "qcp"); // vnd前缀表示厂商专用的类型
        mimeToExtension.put("audio/qcelp", "qcp");
        mimeToExtension.put("audio/amr", "amr");

        mimeToExtension.put("video/avi", "avi");
        mimeToExtension.put("video/mpg", "mpg");
        mimeToExtension.put("video/3gp", "3gp");
        mimeToExtension.put("video/mpeg", "mpeg");

        mimeToExtension.put("image/gif", "gif");
        mimeToExtension.put("image/jpeg", "jpeg");
        // This put replaces the one on the line above, so image/jpeg yields jpg, not jpeg.
        mimeToExtension.put("image/jpeg", "jpg");
        mimeToExtension.put("image/bmp", "bmp");
        mimeToExtension.put("image/png", "png");
        mimeToExtension.put("image/svg+xml", "svg");

        // 可能有一些映射上面没有
        mimeToExtension.put("audio/x-wav", "wav");
        // These extra wav spellings have no entry in the other table; wav maps only to audio/wav.
        mimeToExtension.put("audio/wave", "wav");
        mimeToExtension.put("audio/x-pn-wav", "wav");
    }

    public static MimeTypes getInstance() {
        if (instance == null)
            instance = new MimeTypes();
        return instance;
    }

    // 判断文件名是否是音频文件
    public final boolean isAudio(String fileName) {
        String extension = getFileExtension(fileName);
        String mime = getMimeType(extension);
        // Example: "Song.MP3" gives mp3, then audio/mp3, so this returns true; an unknown
        // extension gives "" and false.
        return mime.startsWith("audio");
    }

    // 判断文件名是否是视频文件
    public final boolean isVideo(String fileName) {
        String extension = getFileExtension(fileName);
        String mime = getMimeType(extension);
        return mime.startsWith("video");
    }

    // 判断文件名是否是图片文件
    public final boolean isImage(String fileName) {
        String extension = getFileExtension(fileName);
        String mime = getMimeType(extension);
        return mime.startsWith("image");
    }

    /**
     * 通过文件名或文件后缀获得MIME类型
     *
     * @param fileName 文件名或文件后缀
     * @return 文件的MIME类型
     */
    public final String getMimeType(String fileName) {
        // A bare extension works here because a name with no dot is used whole; the key is
        // lowercased, whereas getExtension below matches case exactly.
        String extension = getFileExtension(fileName);
        String mime;
        if ((mime = (String) extensionToMime.get(extension)) == null)
            mime = "";
        return mime;
    }

    /**
     * 通过MIME类型获得文件后缀
     *
     * @param mime MIME 类型
     * @return 文件的后缀
     */
    public final String getExtension(String mime) {
        String extension;
        if ((extension = (String) mimeToExtension.get(mime)) == null)
            extension = "";
        return extension;
    }

    // 获取文件的后缀
    private static String getFileExtension(String fileName) {
        // With no dot, lastIndexOf gives -1, so the whole name is taken; for "a.tar.gz" only "gz"
        // is kept.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1, fileName.length());
        extension = extension.toLowerCase();
        return extension;
    }
}
