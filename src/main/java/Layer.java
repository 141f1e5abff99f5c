import java.net.URL;

/**
 * A scene with a tile layer and keyframes, as a script's layer, keyframes and altkeyframes
 * sections fill it.
 */
public class Layer extends Scene {

	String name;
	int columns;
	int rows;
	int[] tiles;
	int[] tileBuffer;
	int[] tileScratch;
	int startIndex;
	String scriptName;
	URL scriptUrl;
	float speed;
	int threshold;
	String altScriptName;
	URL altScriptUrl;
	int[] bounds = new int[4];
	int[] extraTiles;
	int mode;
	Keyframe[] keyframes = new Keyframe[CAPACITY];
	Keyframe[] altKeyframes = new Keyframe[CAPACITY];

}
