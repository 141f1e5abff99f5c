import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The frames of an object's or a clip's animation. Nothing here plays them.
 */
public class Animation {

	Image[] frames = new Image[0];

	/** Reads a still image as a one-frame animation. */
	public void load(URL url) throws IOException {
		frames = new Image[] { ImageIO.read(url) };
	}

	/** Decodes every frame of a GIF. */
	public void loadGif(URL url) throws IOException {
		GifDecoder decoder = new GifDecoder();
		decoder.read(url);
		frames = decoder.frames;
	}

	/**
	 * Redraws every frame onto a canvas the size of the largest, so that all frames share one
	 * size.
	 */
	public void initFrames() {
		int width = 0;
		int height = 0;
		for (Image frame : frames) {
			width = Math.max(width, frame.getWidth(null));
			height = Math.max(height, frame.getHeight(null));
		}
		for (int i = 0; i < frames.length; i++) {
			BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = canvas.getGraphics();
			g.drawImage(frames[i], 0, 0, null);
			g.dispose();
			frames[i] = canvas;
		}
	}

}
