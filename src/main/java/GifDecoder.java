import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes every frame of a GIF through the JDK's ImageIO GIF reader.
 */
public class GifDecoder {

	BufferedImage[] frames;

	/**
	 * Decodes the GIF that the URL names. Anything that is not a readable GIF throws IOException.
	 */
	public void read(URL url) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		InputStream stream = url.openStream();
		try {
			ImageInputStream in = ImageIO.createImageInputStream(stream);
			reader.setInput(in);
			frames = new BufferedImage[reader.getNumImages(true)];
			if (frames.length == 0)
				throw new IOException("No GIF frames in " + url);
			for (int i = 0; i < frames.length; i++)
				frames[i] = reader.read(i);
		} finally {
			reader.dispose();
			stream.close();
		}
	}

	/** Returns the frame at index, 0 being the first. */
	public BufferedImage getFrame(int index) {
		return frames[index];
	}

}
