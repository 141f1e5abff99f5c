import java.net.URL;
import java.util.Vector;

/**
 * The files of the audio section's playlist block, in script order, and its script URL.
 */
public class Playlist extends Vector<URL> {

	private static final long serialVersionUID = 1L;

	URL url;

}
