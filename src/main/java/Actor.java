/*
 * Plain data for one entry of a script's actors section, as the parser fills it.
 */
import java.awt.Image;
import java.net.URL;

public class Actor {

	String name;
	float scale;
	int group;
	boolean visible;
	boolean looping;
	boolean flipped;
	int layer;
	Image image;
	Image altImage;
	int depth;
	float x;
	float y;
	float offsetX;
	float offsetY;
	float speedX;
	float speedY;
	URL scriptUrl;

}
