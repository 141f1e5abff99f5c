/**
 * Options that the program using the parser sets before it parses.
 */
public class Settings {

	/** Whether GIF stills (actor, clip and backdrop images) are decoded by GifDecoder. */
	static boolean useGifDecoder;

}
