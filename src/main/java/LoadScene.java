/*
 * Loads one scene script into a fresh Layer and prints every entry it holds, so a script can be
 * checked by hand. The script's own folder becomes every URL prefix, so the media names in the
 * script resolve beside it.
 */
import java.awt.Image;
import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;

/**
 * Example: loads a scene script into a Layer and prints what it holds.
 * Usage: java -cp target/classes LoadScene [--gif] script-path-or-url
 */
public class LoadScene {

	public static void main(String[] args) throws Exception {
		String path = args[args.length - 1];
		// The path is always the last argument, and only a first argument of exactly --gif turns
		// the decoder on.
		Settings.useGifDecoder = args[0].equals("--gif");
		// A path naming an existing local file becomes a file URL. Anything else must parse as a
		// URL itself.
		URL url = new File(path).exists() ? new File(path).toURI().toURL() : new URL(path);
		// Resolving "." against the script's URL gives its folder with a trailing slash, so
		// file:/tmp/demo.scene yields file:/tmp/.
		String folder = new URL(url, ".").toString();
		SceneParser.mediaUrlPrefix = folder;
		SceneParser.spriteUrlPrefix = folder;
		SceneParser.audioUrlPrefix = folder;
		SceneParser.imageUrlPrefix = folder;
		SceneParser.scriptUrlPrefix = folder;
		// The parser's state is static, so it is constructed once, with an empty reader, before
		// loadScene is called.
		new SceneParser(new StringReader(""));
		Layer layer = new Layer();
		SceneParser.loadScene(url, layer);

		System.out.println("layer " + layer.name + ": " + layer.columns + "x" + layer.rows
				+ " tiles " + Arrays.toString(layer.tiles) + " script " + layer.scriptUrl);
		// Every array is checked at each index below capacity. Entries the script never named stay
		// null and are skipped.
		for (int i = 0; i < Scene.CAPACITY; i++) {
			Actor a = layer.actors[i];
			if (a != null)
				System.out.println("actor " + i + " " + a.name + ": image " + size(a.image)
						+ ", alt image " + size(a.altImage) + ", at " + a.x + "," + a.y);
			Sequence s = layer.sequences[i];
			if (s != null)
				System.out.println("object " + i + " " + s.name + ": "
						+ s.animation.frames.length + " frames");
			// The frames array stays null unless the script has a frames section, so it is checked
			// before indexing.
			Frame f = (layer.frames == null) ? null : layer.frames[i];
			if (f != null)
				System.out.println("frame " + i + ": object " + f.sequenceIndex + ", next "
						+ f.nextFrame + ", event " + f.eventName);
			Clip c = layer.clips[i];
			if (c != null)
				System.out.println("clip " + i + " " + c.name + ": " + c.animation.frames.length
						+ " frames, picture " + size(c.image));
			Keyframe k = layer.keyframes[i];
			if (k != null)
				System.out.println("keyframe " + i + " " + k.name + ": image " + size(k.image));
			k = layer.altKeyframes[i];
			if (k != null)
				System.out.println("alt keyframe " + i + " " + k.name + ": image "
						+ size(k.image) + ", ends at " + k.endTime);
		}
		System.out.println("backdrop " + size(layer.backdrop.image));
		System.out.println("playlist " + layer.playlist + " script " + layer.playlist.url
				+ ", link " + layer.linkUrl);
	}

	/**
	 * Gives width x height, or "none" for an image that was not loaded.
	 */
	static String size(Image image) {
		return (image == null) ? "none" : image.getWidth(null) + "x" + image.getHeight(null);
	}

}
