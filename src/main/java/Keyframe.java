import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Keyframe {

	String name;
	float time;
	float endTime;
	Image image;

	/**
	 * Reads the keyframe's image. A failed read leaves it unloaded.
	 */
	public void load(URL url) {
		try {
			image = ImageIO.read(url);
		} catch (IOException e) {}
	}

}
