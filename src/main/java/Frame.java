/**
 * Plain data for one entry of a frames section, including start, middle and end placements.
 */
public class Frame {

	float scale;
	int index;
	int group;
	int nextFrame;
	int repeat;
	int delay;
	float startScale;
	int startX;
	int startY;
	float midScale;
	int midX;
	int midY;
	float endScale;
	int endX;
	int endY;
	int depth;
	int sequenceIndex;
	int soundIndex;
	String eventName;
	boolean hasEvent;

}
