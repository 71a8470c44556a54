package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 图像加载过程中的回调函数
 * 当图像加载完毕后会自动调用
 */
public interface ImageCallback {
    /**
     * 当图像加载完毕后自动调用
     * @param imageData 图像文件字节数据
     * @param key 存储图像数据的key
     * @param image 图像本身
     */
    void onImageLoaded(byte[] imageData, String key, Image image);
}
