/*
 * Loads an image from the jar root; when it cannot be read, it prints the name and returns null.
 */
import javax.microedition.lcdui.Image;

public final class ImageLoader {
	// 读取资源中的图片，png 为真时文件名带 .png
	public static Image load(String name, boolean png) {
		try {
			return Image.createImage("/" + name + (png ? ".png" : ""));
		} catch (Exception e) {
			System.out.println("ImageLoader.load() error! " + name);
			return null;
		}
	}
}
