import java.net.URL;

/**
 * What SceneParser fills from a script. The arrays are indexed by the numbers the script gives,
 * which must stay below their capacity.
 */
public class Scene {

	static final int CAPACITY = 256;

	/** Size of the frames array that each frames section creates. */
	static int frameCount = CAPACITY;

	Actor[] actors = new Actor[CAPACITY];
	Sequence[] sequences = new Sequence[CAPACITY];
	Clip[] clips = new Clip[CAPACITY];
	Frame[] frames;
	Backdrop backdrop = new Backdrop();
	Playlist playlist = new Playlist();
	URL linkUrl;

}
