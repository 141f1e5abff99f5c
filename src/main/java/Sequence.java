/**
 * An entry of the objects section.
 */
public class Sequence {

	String name;
	String label;
	Animation animation = new Animation();
	int depth;
	float offsetX;
	float offsetY;
	float scaleX;
	float scaleY;
	float alpha;

}
