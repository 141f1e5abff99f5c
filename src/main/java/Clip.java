/*
 * Plain data for one entry of a script's clips section.
 */
import java.awt.Image;

public class Clip {

	String name;
	float offsetX;
	float offsetY;
	float scale;
	int frameIndex;
	Animation animation = new Animation();
	Image image;
	Image altImage;
	Image overlayImage;
	int depth;

}
