/*
 * Reads a scene description from a URL and fills a Scene, using a recursive-descent parser whose
 * state lives entirely in static fields. The tile-layer header and both keyframe sections treat
 * that same object as a Layer. loadScene points the shared character stream and token manager at
 * the opened input, and parseScene then loops over top-level sections. Each section goes to a list
 * method, which creates indexed Actor, Sequence, Frame, Clip or Keyframe objects, and to a field
 * method, which sets one property per entry. Every decision peeks one token kind through
 * nextTokenKind, which caches it in jj_ntk. consumeToken advances and counts each successful step
 * in jj_gen, and choice points that find no match record jj_gen in jj_la1 so that
 * generateParseError can list the kinds that would have been accepted.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;

public class SceneParser implements SceneParserConstants {

	/**
	 * Prefix joined to keyframe paths in parseKeyframeField and parseAltKeyframeField. Every
	 * prefix here is joined by plain string concatenation, so it must already end with whatever
	 * separator the paths expect. A null prefix becomes the text null in front of the path.
	 */
	static String mediaUrlPrefix;
	/**
	 * Prefix for clip animations and for the clip image, alternate image and overlay image read in
	 * parseClipField.
	 */
	static String spriteUrlPrefix;
	/**
	 * Prefix for the animation path of an object entry in parseObjectField.
	 */
	static String audioUrlPrefix;
	/**
	 * Prefix for actor images, the backdrop image and each playlist entry added in
	 * parseAudioSource.
	 */
	static String imageUrlPrefix;
	/**
	 * Prefix for actor and layer script URLs, the alternate layer script, the scene link URL and
	 * the playlist url field.
	 */
	static String scriptUrlPrefix;

	/**
	 * Needs one stream or Reader constructor to have run first, because loadFromReader calls
	 * reInit on the existing static stream and token manager instead of creating them. Parse and
	 * I/O errors are printed and swallowed, so the caller gets no signal and out keeps whatever
	 * was set before the failure. Runtime exceptions are not caught here and propagate:
	 * NumberFormatException from an integer too large for int, or ArrayIndexOutOfBoundsException
	 * from an index outside an array.
	 */
	public static void loadScene(URL scriptUrl, Scene out) {
		try (InputStream in = scriptUrl.openStream()) {
			// JISAutoDetect is a JDK decoder that detects among Japanese encodings. A runtime
			// without it raises UnsupportedEncodingException, which is caught below.
			loadFromReader(new InputStreamReader(in,
					"JISAutoDetect"));
			parseScene(out);
		} catch (ParseException e) {
			System.err.println("Failed to parse : " + e.getMessage());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes sections until the next token does not start one, then demands end of input, so a
	 * stray token after the last section ends in a ParseException. Sections may appear in any
	 * order and may repeat. The tile-layer header and both keyframe lists cast out to Layer, so a
	 * script that contains them needs out to be a Layer, otherwise a ClassCastException is thrown.
	 */
	final public static void parseScene(Scene out) throws ParseException {
		label_0: while (true) {
			// This first switch only decides whether to loop again. Recording jj_gen in jj_la1[0]
			// on exit makes the section kinds appear among the expected tokens if the end-of-input
			// check below fails.
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 15:
			case 21:
			case 24:
			case 32:
			case 43:
			case 48:
			case 61:
			case 68:
				;
				break;
			default:
				jj_la1[0] = jj_gen;
				break label_0;
			}
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 15:
				parseLayerHeader((Layer) out);
				break;
			case 21:
				parseKeyframeList((Layer) out);
				break;
			case 24:
				parseClipList(out);
				break;
			case 32:
				parseFrameList(out);
				break;
			case 43:
				parseObjectList(out);
				break;
			case 48:
				parseActorList(out);
				break;
			case 61:
				parseAudioList(out);
				break;
			case 68:
				parseAltKeyframeList((Layer) out);
				break;
			default:
				jj_la1[1] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
		}
		// end of input
		consumeToken(0);
	}

	/**
	 * Reads the section kind, then the kind-77 token that opens the body, then one actor per
	 * integer token until another kind appears, and finally requires kind 78. An empty body is
	 * accepted.
	 */
	final public static void parseActorList(Scene out) throws ParseException {
		consumeToken(48);
		consumeToken(77);
		label_1: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				;
				break;
			default:
				jj_la1[2] = jj_gen;
				break label_1;
			}
			parseActor(out);
		}
		consumeToken(78);
	}

	final public static void parseActor(Scene out) throws ParseException {
		Token tok;
		int index;

		tok = consumeToken(9);
		// The integer from the script is used directly as the array slot, so it must lie within
		// out.actors.
		index = Integer.parseInt(tok.image);

		// A repeated index replaces the earlier Actor with a new one, which drops every field set
		// for that index before.
		out.actors[index] = new Actor();

		consumeToken(77);
		// Fields may appear in any order and any number of times, and later assignments overwrite
		// earlier ones. The loop stops at the first unlisted kind, which must then be the closing
		// kind 78.
		label_2: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 16:
			case 25:
			case 33:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 59:
				;
				break;
			default:
				jj_la1[3] = jj_gen;
				break label_2;
			}
			parseActorField(out.actors[index]);
		}
		consumeToken(78);

	}

	/**
	 * Dispatches on the field's keyword kind, then reads a value whose allowed kinds depend on the
	 * field. Integer fields take kind 9, float fields take kind 9 or 12, and names and paths take
	 * kind 14 or 76.
	 */
	final public static void parseActorField(Actor out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 16: {
			consumeToken(16);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				// A kind-14 image has its first and last characters removed before use, while a
				// kind-76 image is used whole. The same rule applies to every name and path read
				// in this class.
				out.name = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.name = tok.image;
				break;
			}
			default:
				jj_la1[4] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		case 25: {
			consumeToken(25);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[12] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			// Integer and kind-12 images both go through Float.parseFloat, so a value written as 2
			// yields 2.0f.
			out.scale = Float.parseFloat(tok.image);
			break;
		}
		case 33: {
			consumeToken(33);
			tok = consumeToken(9);
			out.group = Integer.parseInt(tok.image);
			break;
		}
		case 37: {
			consumeToken(37);
			// No value token follows this keyword. The next keyword alone chooses the effect: two
			// kinds set visible, two set looping, and one sets flipped.
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 41: {
				consumeToken(41);
				out.visible = true;
				break;
			}
			case 55: {
				consumeToken(55);
				out.visible = false;
				break;
			}
			case 56: {
				consumeToken(56);
				out.looping = false;
				break;
			}
			case 57: {
				consumeToken(57);
				out.looping = true;
				break;
			}
			case 74: {
				consumeToken(74);
				out.flipped = true;
				break;
			}
			default:
				jj_la1[5] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		case 38: {
			consumeToken(38);
			tok = consumeToken(9);
			out.layer = Integer.parseInt(tok.image);
			break;
		}
		case 39: {
			consumeToken(39);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[13] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// MalformedURLException extends IOException, so a bad prefix or path is swallowed
				// by the catch below along with read failures, and image is left unchanged.
				URL u = new URL(imageUrlPrefix + path);
				// The GIF decoder is used only when Settings.useGifDecoder is on and the path ends
				// in .gif, and only frame 0 is kept. Otherwise ImageIO.read decodes the file. That
				// call returns null when no reader recognises the data, and the null is stored.
				if (Settings.useGifDecoder && path.endsWith(".gif")) {
					GifDecoder gifdecoder = new GifDecoder();
					gifdecoder.read(u);
					out.image = gifdecoder.getFrame(0);
				} else {
					out.image = ImageIO.read(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 40: {
			consumeToken(40);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[14] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// Same loading steps as the kind-39 branch, but the result goes to altImage.
				URL u = new URL(imageUrlPrefix + path);
				if (Settings.useGifDecoder && path.endsWith(".gif")) {
					GifDecoder gifdecoder = new GifDecoder();
					gifdecoder.read(u);
					out.altImage = gifdecoder.getFrame(0);
				} else {
					out.altImage = ImageIO.read(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 41: {
			consumeToken(41);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[15] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// Same loading steps as the kind-39 branch and the same target field, so whichever
				// of the two appears last in an actor decides image.
				URL u = new URL(imageUrlPrefix + path);
				if (Settings.useGifDecoder && path.endsWith(".gif")) {
					GifDecoder gifdecoder = new GifDecoder();
					gifdecoder.read(u);
					out.image = gifdecoder.getFrame(0);
				} else {
					out.image = ImageIO.read(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 42: {
			consumeToken(42);
			tok = consumeToken(9);
			out.depth = Integer.parseInt(tok.image);
			break;
		}
		case 49: {
			consumeToken(49);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[6] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.x = Float.parseFloat(tok.image);
			break;
		}
		case 50: {
			consumeToken(50);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[7] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.y = Float.parseFloat(tok.image);
			break;
		}
		case 51: {
			consumeToken(51);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[8] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.offsetX = Float.parseFloat(tok.image);
			break;
		}
		case 52: {
			consumeToken(52);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[9] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.offsetY = Float.parseFloat(tok.image);
			break;
		}
		case 53: {
			consumeToken(53);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[10] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.speedX = Float.parseFloat(tok.image);
			break;
		}
		case 54: {
			consumeToken(54);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[11] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.speedY = Float.parseFloat(tok.image);
			break;
		}
		case 59: {
			consumeToken(59);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[16] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// Only the URL is built here; nothing is fetched while parsing.
				out.scriptUrl = new URL(scriptUrlPrefix + path);
			} catch (IOException e) {}
			break;
		}
		default:
			jj_la1[17] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Mirrors parseActorList: an opening kind 77, zero or more integer-indexed entries, then a
	 * closing kind 78.
	 */
	final public static void parseObjectList(Scene out) throws ParseException {
		consumeToken(43);
		consumeToken(77);
		label_3: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				;
				break;
			default:
				jj_la1[18] = jj_gen;
				break label_3;
			}
			parseObject(out);
		}
		consumeToken(78);
	}

	final public static void parseObject(Scene out) throws ParseException {
		Token tok;
		int index;

		tok = consumeToken(9);
		index = Integer.parseInt(tok.image);

		// The index must fit out.sequences, and a repeated index discards the earlier Sequence.
		out.sequences[index] = new Sequence();

		consumeToken(77);
		label_4: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 16:
			case 17:
			case 22:
			case 42:
			case 44:
			case 45:
			case 46:
			case 47:
			case 75:
				;
				break;
			default:
				jj_la1[19] = jj_gen;
				break label_4;
			}
			parseObjectField(out.sequences[index]);
		}
		consumeToken(78);

	}

	/**
	 * Sets one Sequence property per call. Names and labels follow the kind-14 and kind-76 rule,
	 * and offsets, scales and alpha accept kind 9 or 12.
	 */
	final public static void parseObjectField(Sequence out)
			throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 16: {
			consumeToken(16);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.name = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.name = tok.image;
				break;
			}
			default:
				jj_la1[20] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		case 17: {
			consumeToken(17);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.label = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.label = tok.image;
				break;
			}
			default:
				jj_la1[21] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		case 22: {
			consumeToken(22);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[27] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// Animation paths in this branch are joined to audioUrlPrefix. A path ending in
				// .gif goes to loadGif whatever Settings.useGifDecoder says. Unlike the clip
				// branch, no initFrames call follows.
				URL u = new URL(audioUrlPrefix + path);
				if (path.endsWith(".gif")) {
					out.animation.loadGif(u);
				} else {
					out.animation.load(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 42: {
			consumeToken(42);
			tok = consumeToken(9);
			out.depth = Integer.parseInt(tok.image);
			break;
		}
		case 44: {
			consumeToken(44);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[22] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.offsetX = Float.parseFloat(tok.image);
			break;
		}
		case 45: {
			consumeToken(45);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[23] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.offsetY = Float.parseFloat(tok.image);
			break;
		}
		case 46: {
			consumeToken(46);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[24] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.scaleX = Float.parseFloat(tok.image);
			break;
		}
		case 47: {
			consumeToken(47);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[25] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.scaleY = Float.parseFloat(tok.image);
			break;
		}
		case 75: {
			consumeToken(75);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[26] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.alpha = Float.parseFloat(tok.image);
			break;
		}
		default:
			jj_la1[28] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Allocates a new array of Scene.frameCount slots before reading. A second frame section
	 * therefore discards every frame from the first, and frame indices must stay below
	 * Scene.frameCount.
	 */
	final public static void parseFrameList(Scene out) throws ParseException {
		out.frames = new Frame[Scene.frameCount];
		consumeToken(32);
		consumeToken(77);
		label_5: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				;
				break;
			default:
				jj_la1[29] = jj_gen;
				break label_5;
			}
			parseFrame(out);
		}
		consumeToken(78);

	}

	final public static void parseFrame(Scene out) throws ParseException {
		Token tok;
		int index;

		tok = consumeToken(9);
		index = Integer.parseInt(tok.image);

		// A repeated index replaces the earlier Frame.
		out.frames[index] = new Frame();

		consumeToken(77);
		label_6: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 25:
			case 27:
			case 33:
			case 34:
			case 35:
			case 36:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 71:
			case 72:
				;
				break;
			default:
				jj_la1[30] = jj_gen;
				break label_6;
			}
			parseFrameAttr(out.frames[index]);
		}
		consumeToken(78);

	}

	/**
	 * Here kinds 39, 40 and 41 open nested blocks, whereas parseActorField reads the same kinds as
	 * image fields. The method in control decides how a keyword kind is read.
	 */
	final public static void parseFrameAttr(Frame out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 25: {
			consumeToken(25);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[31] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.scale = Float.parseFloat(tok.image);
			break;
		}
		case 27: {
			consumeToken(27);
			tok = consumeToken(9);
			out.index = Integer.parseInt(tok.image);
			break;
		}
		case 33: {
			consumeToken(33);
			tok = consumeToken(9);
			out.group = Integer.parseInt(tok.image);
			break;
		}
		case 34: {
			consumeToken(34);
			tok = consumeToken(9);
			out.nextFrame = Integer.parseInt(tok.image);
			break;
		}
		case 35: {
			consumeToken(35);
			tok = consumeToken(9);
			out.repeat = Integer.parseInt(tok.image);
			break;
		}
		case 36: {
			consumeToken(36);
			tok = consumeToken(9);
			out.delay = Integer.parseInt(tok.image);
			break;
		}
		case 39: {
			// Each nested block reads entries of kind 25, 37 or 38 into the start, middle or end
			// values. An empty block is allowed and leaves those values as they were.
			consumeToken(39);
			consumeToken(77);
			label_7: while (true) {
				switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
				case 25:
				case 37:
				case 38:
					;
					break;
				default:
					jj_la1[32] = jj_gen;
					break label_7;
				}
				parseFrameStart(out);
			}
			consumeToken(78);
			break;
		}
		case 40: {
			consumeToken(40);
			consumeToken(77);
			label_8: while (true) {
				switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
				case 25:
				case 37:
				case 38:
					;
					break;
				default:
					jj_la1[33] = jj_gen;
					break label_8;
				}
				parseFrameMid(out);
			}
			consumeToken(78);
			break;
		}
		case 41: {
			consumeToken(41);
			consumeToken(77);
			label_9: while (true) {
				switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
				case 25:
				case 37:
				case 38:
					;
					break;
				default:
					jj_la1[34] = jj_gen;
					break label_9;
				}
				parseFrameEnd(out);
			}
			consumeToken(78);
			break;
		}
		case 42: {
			consumeToken(42);
			tok = consumeToken(9);
			out.depth = Integer.parseInt(tok.image);
			break;
		}
		case 43: {
			consumeToken(43);
			tok = consumeToken(9);
			// Stored as a plain integer; nothing here checks it against the sequences array.
			out.sequenceIndex = Integer.parseInt(tok.image);
			break;
		}
		case 71: {
			consumeToken(71);
			tok = consumeToken(9);
			out.soundIndex = Integer.parseInt(tok.image);
			break;
		}
		case 72: {
			consumeToken(72);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.eventName = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.eventName = tok.image;
				break;
			}
			default:
				jj_la1[35] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			// hasEvent is set only after the name token is read, so a malformed name throws before
			// the flag changes.
			out.hasEvent = true;
			break;
		}
		default:
			jj_la1[36] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Scale accepts kind 9 or 12 and is parsed as a float, while the two positions accept only
	 * integer kind 9. A kind-12 value for a position therefore fails with a ParseException.
	 */
	final public static void parseFrameStart(Frame out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 25: {
			consumeToken(25);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[37] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.startScale = Float.parseFloat(tok.image);
			break;
		}
		case 37: {
			consumeToken(37);
			tok = consumeToken(9);
			out.startX = Integer.parseInt(tok.image);
			break;
		}
		case 38: {
			consumeToken(38);
			tok = consumeToken(9);
			out.startY = Integer.parseInt(tok.image);
			break;
		}
		default:
			jj_la1[38] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Same rules as parseFrameStart, writing the middle scale and position.
	 */
	final public static void parseFrameMid(Frame out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 25: {
			consumeToken(25);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[39] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.midScale = Float.parseFloat(tok.image);
			break;
		}
		case 37: {
			consumeToken(37);
			tok = consumeToken(9);
			out.midX = Integer.parseInt(tok.image);
			break;
		}
		case 38: {
			consumeToken(38);
			tok = consumeToken(9);
			out.midY = Integer.parseInt(tok.image);
			break;
		}
		default:
			jj_la1[40] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Same rules as parseFrameStart, writing the end scale and position.
	 */
	final public static void parseFrameEnd(Frame out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 25: {
			consumeToken(25);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[41] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.endScale = Float.parseFloat(tok.image);
			break;
		}
		case 37: {
			consumeToken(37);
			tok = consumeToken(9);
			out.endX = Integer.parseInt(tok.image);
			break;
		}
		case 38: {
			consumeToken(38);
			tok = consumeToken(9);
			out.endY = Integer.parseInt(tok.image);
			break;
		}
		default:
			jj_la1[42] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Mirrors parseActorList for clips: kind 24, the opening kind 77, zero or more integer-indexed
	 * clips, then kind 78.
	 */
	final public static void parseClipList(Scene out) throws ParseException {
		consumeToken(24);
		consumeToken(77);
		label_10: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				;
				break;
			default:
				jj_la1[43] = jj_gen;
				break label_10;
			}
			parseClip(out);
		}
		consumeToken(78);

	}

	final public static void parseClip(Scene out) throws ParseException {
		Token tok;
		int index;

		tok = consumeToken(9);
		index = Integer.parseInt(tok.image);

		// The index must fit out.clips, and a repeated index discards the earlier Clip.
		out.clips[index] = new Clip();

		consumeToken(77);
		label_11: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 16:
			case 23:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 42:
				;
				break;
			default:
				jj_la1[44] = jj_gen;
				break label_11;
			}
			parseClipField(out.clips[index]);
		}
		consumeToken(78);

	}

	/**
	 * Offsets and scale accept kind 9 or 12. frameIndex and depth accept only integer kind 9. The
	 * four path fields load media from spriteUrlPrefix.
	 */
	final public static void parseClipField(Clip out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 16: {
			consumeToken(16);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.name = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.name = tok.image;
				break;
			}
			default:
				jj_la1[45] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		case 23: {
			consumeToken(23);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[46] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.offsetX = Float.parseFloat(tok.image);
			break;
		}
		case 25: {
			consumeToken(25);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[47] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.scale = Float.parseFloat(tok.image);
			break;
		}
		case 26: {
			consumeToken(26);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[48] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.offsetY = Float.parseFloat(tok.image);
			break;
		}
		case 27: {
			consumeToken(27);
			tok = consumeToken(9);
			out.frameIndex = Integer.parseInt(tok.image);
			break;
		}
		case 28: {
			consumeToken(28);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[49] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// A sprite animation path ending in .gif is loaded with loadGif and then
				// initFrames, whatever Settings.useGifDecoder says. Any other path goes to load.
				URL u = new URL(spriteUrlPrefix + path);
				if (path.endsWith(".gif")) {
					out.animation.loadGif(u);
					out.animation.initFrames();
				} else {
					out.animation.load(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 29: {
			consumeToken(29);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[50] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				URL u = new URL(spriteUrlPrefix + path);
				// Same GIF-or-ImageIO choice as the actor images, but the path is joined to
				// spriteUrlPrefix.
				if (Settings.useGifDecoder && path.endsWith(".gif")) {
					GifDecoder gifdecoder = new GifDecoder();
					gifdecoder.read(u);
					out.image = gifdecoder.getFrame(0);
				} else {
					out.image = ImageIO.read(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 30: {
			consumeToken(30);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[51] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				URL u = new URL(spriteUrlPrefix + path);
				if (Settings.useGifDecoder && path.endsWith(".gif")) {
					GifDecoder gifdecoder = new GifDecoder();
					gifdecoder.read(u);
					out.altImage = gifdecoder.getFrame(0);
				} else {
					out.altImage = ImageIO.read(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 31: {
			consumeToken(31);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[52] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				URL u = new URL(spriteUrlPrefix + path);
				if (Settings.useGifDecoder && path.endsWith(".gif")) {
					GifDecoder gifdecoder = new GifDecoder();
					gifdecoder.read(u);
					// The overlay image follows the same loading rules and is kept in its own
					// field.
					out.overlayImage = gifdecoder.getFrame(0);
				} else {
					out.overlayImage = ImageIO.read(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 42: {
			consumeToken(42);
			tok = consumeToken(9);
			out.depth = Integer.parseInt(tok.image);
			break;
		}
		default:
			jj_la1[53] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Called only with the scene cast to Layer, so the target must be a Layer with a keyframes
	 * array sized for the indices used.
	 */
	final public static void parseKeyframeList(Layer out)
			throws ParseException {
		consumeToken(21);
		consumeToken(77);
		label_12: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				;
				break;
			default:
				jj_la1[54] = jj_gen;
				break label_12;
			}
			parseKeyframe(out);
		}
		consumeToken(78);

	}

	final public static void parseKeyframe(Layer out) throws ParseException {
		Token tok;
		int index;

		tok = consumeToken(9);
		index = Integer.parseInt(tok.image);

		// A repeated index replaces the earlier Keyframe.
		out.keyframes[index] = new Keyframe();

		consumeToken(77);
		label_13: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 16:
			case 19:
			case 22:
				;
				break;
			default:
				jj_la1[55] = jj_gen;
				break label_13;
			}
			parseKeyframeField(out.keyframes[index]);
		}
		consumeToken(78);

	}

	final public static void parseKeyframeField(Keyframe out)
			throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 16: {
			consumeToken(16);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.name = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.name = tok.image;
				break;
			}
			default:
				jj_la1[56] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		case 19: {
			consumeToken(19);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[58] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			// Time accepts kind 9 or 12 and is parsed as a float.
			out.time = Float.parseFloat(tok.image);
			break;
		}
		case 22: {
			consumeToken(22);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[57] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// Only a URL that fails to build is caught here, and it is printed. The keyframe
				// then keeps whatever it held before.
				out.load(new URL(mediaUrlPrefix + path));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			jj_la1[59] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Same shape as parseKeyframeList, but entries go to altKeyframes and may carry an end time.
	 */
	final public static void parseAltKeyframeList(Layer out)
			throws ParseException {
		consumeToken(68);
		consumeToken(77);
		label_14: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				;
				break;
			default:
				jj_la1[60] = jj_gen;
				break label_14;
			}
			parseAltKeyframe(out);
		}
		consumeToken(78);

	}

	final public static void parseAltKeyframe(Layer out) throws ParseException {
		Token tok;
		int index;

		tok = consumeToken(9);
		index = Integer.parseInt(tok.image);

		// The index must fit out.altKeyframes, and a repeated index discards the earlier entry.
		out.altKeyframes[index] = new Keyframe();

		consumeToken(77);
		label_15: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 16:
			case 19:
			case 22:
			case 69:
				;
				break;
			default:
				jj_la1[61] = jj_gen;
				break label_15;
			}
			parseAltKeyframeField(out.altKeyframes[index]);
		}
		consumeToken(78);

	}

	/**
	 * Same as parseKeyframeField with one extra field, kind 69, for endTime. A bad URL here is
	 * dropped without printing.
	 */
	final public static void parseAltKeyframeField(Keyframe out)
			throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 16: {
			consumeToken(16);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.name = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.name = tok.image;
				break;
			}
			default:
				jj_la1[62] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		case 19: {
			consumeToken(19);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[65] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.time = Float.parseFloat(tok.image);
			break;
		}
		case 22: {
			consumeToken(22);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[63] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				out.load(new URL(mediaUrlPrefix + path));
			} catch (MalformedURLException e) {}
			break;
		}
		case 69: {
			consumeToken(69);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[64] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.endTime = Float.parseFloat(tok.image);
			break;
		}
		default:
			jj_la1[66] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Reads header fields in any order until a kind outside the list. Because of that, field order
	 * matters only where one field reads another, as the tile arrays do.
	 */
	final public static void parseLayerHeader(Layer out) throws ParseException {
		consumeToken(15);
		consumeToken(77);
		label_16: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 16:
			case 18:
			case 19:
			case 20:
			case 27:
			case 59:
			case 60:
			case 62:
			case 65:
			case 66:
			case 67:
			case 70:
				;
				break;
			default:
				jj_la1[67] = jj_gen;
				break label_16;
			}
			parseLayerField(out);
		}
		consumeToken(78);

	}

	final public static void parseLayerField(Layer out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 16: {
			consumeToken(16);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.name = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.name = tok.image;
				break;
			}
			default:
				jj_la1[68] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		case 18: {
			consumeToken(18);
			tok = consumeToken(9);
			// columns and rows must be set before tiles or extra tiles, because those lists size
			// their arrays from these two values.
			out.columns = Integer.parseInt(tok.image);
			break;
		}
		case 19: {
			consumeToken(19);
			tok = consumeToken(9);
			out.rows = Integer.parseInt(tok.image);
			break;
		}
		case 20: {
			consumeToken(20);
			int val;
			// The three arrays are sized from columns and rows as they stand when the tile list
			// starts. With columns 4 and rows 3, each array gets 12 slots. A second tile list
			// reallocates all three, which clears tileBuffer and tileScratch too.
			out.tiles = new int[out.columns * out.rows];
			out.tileBuffer = new int[out.columns * out.rows];
			out.tileScratch = new int[out.columns * out.rows];
			val = 0;
			consumeToken(77);
			label_17: while (true) {
				switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
				case 9:
					;
					break;
				default:
					jj_la1[69] = jj_gen;
					break label_17;
				}
				tok = consumeToken(9);
				// Values fill slots from 0 upward. Fewer than columns times rows leave the rest at
				// 0, and more than that throw ArrayIndexOutOfBoundsException.
				out.tiles[val++] = Integer.parseInt(tok.image);
			}
			consumeToken(78);
			break;
		}
		case 27: {
			consumeToken(27);
			tok = consumeToken(9);
			out.startIndex = Integer.parseInt(tok.image);
			break;
		}
		case 59: {
			consumeToken(59);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.scriptName = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.scriptName = tok.image;
				break;
			}
			default:
				jj_la1[72] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// The bare name stays in scriptName and the joined URL goes to scriptUrl. If
				// building the URL fails, scriptUrl keeps its previous value.
				out.scriptUrl = new URL(scriptUrlPrefix + out.scriptName);
			} catch (IOException e) {}
			break;
		}
		case 60: {
			consumeToken(60);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 9:
				tok = consumeToken(9);
				break;
			case 12:
				tok = consumeToken(12);
				break;
			default:
				jj_la1[74] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			out.speed = Float.parseFloat(tok.image);
			break;
		}
		case 62: {
			consumeToken(62);
			tok = consumeToken(9);
			// Integer only; kind 12 is rejected here.
			out.threshold = Integer.parseInt(tok.image);
			break;
		}
		case 65: {
			consumeToken(65);
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				out.altScriptName = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				out.altScriptName = tok.image;
				break;
			}
			default:
				jj_la1[73] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				// Alternate script handled like the main one: the name is kept and the URL is
				// built from scriptUrlPrefix.
				out.altScriptUrl = new URL(scriptUrlPrefix + out.altScriptName);
			} catch (IOException e) {}
			break;
		}
		case 66: {
			consumeToken(66);
			int val;
			val = 0;
			consumeToken(77);
			label_18: while (true) {
				switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
				case 9:
					;
					break;
				default:
					jj_la1[71] = jj_gen;
					break label_18;
				}
				// Every integer is consumed even after the fourth, so the list still ends at kind
				// 78. bounds is not allocated here and must already hold at least four entries.
				tok = consumeToken(9);
				// only the first four values are kept
				if (val < 4)
					out.bounds[val++] = Integer.parseInt(tok.image);
			}
			consumeToken(78);
			break;
		}
		case 67: {
			consumeToken(67);
			int val;
			// Sized like tiles from the current columns and rows; the buffer and scratch arrays
			// are not touched.
			out.extraTiles = new int[out.columns * out.rows];
			val = 0;
			consumeToken(77);
			label_19: while (true) {
				switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
				case 9:
					;
					break;
				default:
					jj_la1[70] = jj_gen;
					break label_19;
				}
				tok = consumeToken(9);
				out.extraTiles[val++] = Integer.parseInt(tok.image);
			}
			consumeToken(78);
			break;
		}
		case 70: {
			consumeToken(70);
			tok = consumeToken(9);
			out.mode = Integer.parseInt(tok.image);
			break;
		}
		default:
			jj_la1[75] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Despite the entry names, this section carries a backdrop image, a playlist block and a link
	 * URL, all handled by parseAudioEntry.
	 */
	final public static void parseAudioList(Scene out) throws ParseException {
		consumeToken(61);
		consumeToken(77);
		label_20: while (true) {
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 63:
			case 64:
			case 73:
				;
				break;
			default:
				jj_la1[76] = jj_gen;
				break label_20;
			}
			parseAudioEntry(out);
		}
		consumeToken(78);

	}

	/**
	 * Kind 63 loads the backdrop image from imageUrlPrefix. Kind 64 opens a nested block of
	 * playlist sources. Kind 73 builds linkUrl from scriptUrlPrefix.
	 */
	final public static void parseAudioEntry(Scene out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 63: {
			consumeToken(63);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[77] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				URL u = new URL(imageUrlPrefix + path);
				if (Settings.useGifDecoder && path.endsWith(".gif")) {
					GifDecoder gifdecoder = new GifDecoder();
					gifdecoder.read(u);
					// Assigns into out.backdrop, which must already exist before parsing.
					out.backdrop.image = gifdecoder.getFrame(0);
				} else {
					out.backdrop.image = ImageIO.read(u);
				}
			} catch (IOException e) {}
			break;
		}
		case 64: {
			consumeToken(64);
			consumeToken(77);
			label_21: while (true) {
				switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
				case 22:
				case 59:
					;
					break;
				default:
					jj_la1[78] = jj_gen;
					break label_21;
				}
				parseAudioSource(out);
			}
			consumeToken(78);
			break;
		}
		case 73: {
			consumeToken(73);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[79] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				out.linkUrl = new URL(scriptUrlPrefix + path);
			} catch (IOException e) {}
			break;
		}
		default:
			jj_la1[80] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Kind 22 appends a URL to the playlist in script order. Kind 59 sets the playlist's single
	 * url field, so a repeat replaces it.
	 */
	final public static void parseAudioSource(Scene out) throws ParseException {
		Token tok;
		switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
		case 22: {
			consumeToken(22);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[81] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				out.playlist.add(new URL(imageUrlPrefix + path));
			} catch (IOException e) {}
			break;
		}
		case 59: {
			consumeToken(59);
			String path;
			switch ((jj_ntk == -1) ? nextTokenKind() : jj_ntk) {
			case 14: {
				tok = consumeToken(14);
				path = tok.image.substring(1, tok.image.length() - 1);
				break;
			}
			case 76: {
				tok = consumeToken(76);
				path = tok.image;
				break;
			}
			default:
				jj_la1[82] = jj_gen;
				consumeToken(-1);
				throw new ParseException();
			}
			try {
				out.playlist.url = new URL(scriptUrlPrefix + path);
			} catch (IOException e) {}
			break;
		}
		default:
			jj_la1[83] = jj_gen;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	/**
	 * Set by the first constructor and never cleared, so within one class load only the first
	 * constructor call succeeds.
	 */
	private static boolean parserInitialized = false;
	public static TokenManager token_source;
	static CharStream jj_input_stream;
	/**
	 * The last consumed token. Its next chain holds tokens already fetched by lookahead, so they
	 * are not read from the token manager twice.
	 */
	public static Token token;
	/**
	 * Set by nextTokenKind to the token after token, or to null just before a fresh one is
	 * fetched.
	 */
	public static Token jj_nt;

	/**
	 * Builds the shared character stream and token manager from a byte stream. Every later parse
	 * reuses them through the static reload methods.
	 */
	public SceneParser(java.io.InputStream stream) {
		if (parserInitialized) {
			System.out
					.println("ERROR: Second call to constructor of static parser.  You must");
			System.out
					.println("       either use ReInit() or set the JavaCC option STATIC to false");
			System.out
					.println("       during parser generation.");
			// The messages go to standard output, and then an Error is thrown, which ordinary
			// exception handlers do not catch.
			throw new Error();
		}
		parserInitialized = true;
		jj_input_stream = new CharStream(stream, 1, 1);
		token_source = new TokenManager(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		// Setting jj_la1 to -1 ensures that no choice point matches jj_gen 0 in a later error
		// report.
		for (int i = 0; i < 84; i++)
			jj_la1[i] = -1;
	}

	/**
	 * Reuses the stream and token manager made by a constructor. The TokenManager constructor
	 * leaves jj_input_stream unset, so only the stream and Reader constructors prepare this call.
	 */
	public static void loadFromStream(java.io.InputStream stream) {
		jj_input_stream.reInit(stream, 1, 1);
		token_source.reInit(jj_input_stream);
		// A new start token drops any lookahead chain left from a previous parse.
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 84; i++)
			jj_la1[i] = -1;
	}

	/**
	 * Same as the byte-stream constructor, but reads characters from a Reader.
	 */
	public SceneParser(Reader stream) {
		if (parserInitialized) {
			System.out
					.println("ERROR: Second call to constructor of static parser.  You must");
			System.out
					.println("       either use ReInit() or set the JavaCC option STATIC to false");
			System.out
					.println("       during parser generation.");
			throw new Error();
		}
		parserInitialized = true;
		jj_input_stream = new CharStream(stream, 1, 1);
		token_source = new TokenManager(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 84; i++)
			jj_la1[i] = -1;
	}

	/**
	 * The entry point loadScene uses. It has the same precondition and resets as loadFromStream.
	 */
	public static void loadFromReader(Reader stream) {
		jj_input_stream.reInit(stream, 1, 1);
		token_source.reInit(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 84; i++)
			jj_la1[i] = -1;
	}

	/**
	 * Takes an existing token manager and builds no character stream, so loadFromStream and
	 * loadFromReader cannot be used after this constructor alone.
	 */
	public SceneParser(TokenManager tm) {
		if (parserInitialized) {
			System.out
					.println("ERROR: Second call to constructor of static parser.  You must");
			System.out
					.println("       either use ReInit() or set the JavaCC option STATIC to false");
			System.out
					.println("       during parser generation.");
			throw new Error();
		}
		parserInitialized = true;
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 84; i++)
			jj_la1[i] = -1;
	}

	/**
	 * An instance method that still replaces the static token source and resets the static state
	 * that every caller shares.
	 */
	public void setTokenManager(TokenManager tm) {
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 84; i++)
			jj_la1[i] = -1;
	}

	/**
	 * Advances to the next token, reusing one already fetched by lookahead, and clears the cached
	 * kind. On a match, jj_gen increases, which makes every earlier jj_la1 entry stale for error
	 * reports. On a mismatch, the position is restored so token stays the last good token, the
	 * wanted kind is kept in jj_kind, and the error from generateParseError is thrown.
	 */
	private static final Token consumeToken(int kind) throws ParseException {
		Token oldToken;
		if ((oldToken = token).next != null)
			token = token.next;
		else
			token = token.next = token_source.getNextToken();
		jj_ntk = -1;
		if (token.kind == kind) {
			jj_gen++;
			return token;
		}
		token = oldToken;
		jj_kind = kind;
		throw generateParseError();
	}

	/**
	 * Moves forward one token without checking its kind, and counts the step in jj_gen as a
	 * successful consumeToken does.
	 */
	final public static Token advanceToken() {
		if (token.next != null)
			token = token.next;
		else
			token = token.next = token_source.getNextToken();
		jj_ntk = -1;
		jj_gen++;
		return token;
	}

	/**
	 * Returns the token index positions past the current one, fetching and linking any missing
	 * tokens so later consumption reuses them. Index 0 returns the current token, and the parse
	 * position never moves.
	 */
	final public static Token peekToken(int index) {
		Token t = token;
		for (int i = 0; i < index; i++) {
			if (t.next != null)
				t = t.next;
			else
				t = t.next = token_source.getNextToken();
		}
		return t;
	}

	/**
	 * Looks one token ahead and caches its kind in jj_ntk. Callers test for -1 first, so repeated
	 * switches at the same position fetch nothing until consumeToken clears the cache.
	 */
	private static final int nextTokenKind() {
		if ((jj_nt = token.next) == null)
			return (jj_ntk = (token.next = token_source.getNextToken()).kind);
		else
			return (jj_ntk = jj_nt.kind);
	}

	/**
	 * -1 means the next token's kind has not been fetched since the last advance.
	 */
	private static int jj_ntk;
	/**
	 * Number of tokens consumed since the last reset. It serves as the timestamp that jj_la1
	 * entries are compared with.
	 */
	private static int jj_gen;
	// generation at which each choice point last failed, used for error reports
	private static final int[] jj_la1 = new int[84];
	/**
	 * For choice point i, bit j of jj_la1_0[i], jj_la1_1[i] and jj_la1_2[i] marks token kind j, 32
	 * + j and 64 + j as acceptable there.
	 */
	private static int[] jj_la1_0;
	private static int[] jj_la1_1;
	private static int[] jj_la1_2;
	/**
	 * Reused by each error report to collect one-element expected-kind sequences before they are
	 * copied into an array.
	 */
	private static Vector jj_expentries;
	private static int[] jj_expentry;
	/**
	 * Kind that the failing consumeToken wanted, or -1 when none is pending.
	 */
	private static int jj_kind;
	static {
		// Filled once at class load, so generateParseError can run before any parse.
		jj_la1_0();
		jj_la1_1();
		jj_la1_2();
		jj_expentries = new Vector();
		jj_kind = -1;
	}

	private static void jj_la1_0() {
		jj_la1_0 = new int[] { 18907136, 18907136, 512, 33619968, 16384, 0,
				4608, 4608, 4608, 4608, 4608, 4608, 4608, 16384, 16384, 16384,
				16384, 33619968, 512, 4390912, 16384, 16384, 4608, 4608, 4608,
				4608, 4608, 16384, 4390912, 512, 167772160, 4608, 33554432,
				33554432, 33554432, 16384, 167772160, 4608, 33554432, 4608,
				33554432, 4608, 33554432, 512, -25100288, 16384, 4608, 4608,
				4608, 16384, 16384, 16384, 16384, -25100288, 512, 4784128,
				16384, 16384, 4608, 4784128, 512, 4784128, 16384, 16384, 4608,
				4608, 4784128, 136118272, 16384, 512, 512, 512, 16384, 16384,
				4608, 136118272, 0, 16384, 4194304, 16384, 0, 16384, 16384,
				4194304 };
	}

	private static void jj_la1_1() {
		jj_la1_1 = new int[] { 536938497, 536938497, 0, 142477282, 0,
				58720768, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 142477282, 0, 62464,
				0, 0, 0, 0, 0, 0, 0, 0, 62464, 0, 3998, 0, 96, 96, 96, 0, 3998,
				0, 96, 0, 96, 0, 96, 0, 1024, 0, 0, 0, 0, 0, 0, 0, 0, 1024, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1476395008, 0, 0, 0, 0, 0,
				0, 0, 1476395008, Integer.MIN_VALUE, 0, 134217728, 0,
				Integer.MIN_VALUE, 0, 0, 134217728 };
	}

	private static void jj_la1_2() {
		jj_la1_2 = new int[] { 16, 16, 0, 0, 4096, 1024, 0, 0, 0, 0, 0, 0, 0,
				4096, 4096, 4096, 4096, 0, 0, 2048, 4096, 4096, 0, 0, 0, 0, 0,
				4096, 2048, 0, 384, 0, 0, 0, 0, 4096, 384, 0, 0, 0, 0, 0, 0, 0,
				0, 4096, 0, 0, 0, 4096, 4096, 4096, 4096, 0, 0, 0, 4096, 4096,
				0, 0, 0, 32, 4096, 4096, 0, 0, 32, 78, 4096, 0, 0, 0, 4096,
				4096, 0, 78, 513, 4096, 0, 4096, 513, 4096, 4096, 0 };
	}

	/**
	 * Example: after an actor's index and opening kind 77 are consumed, jj_gen is 5. The field
	 * loop in parseActor exits and stores 5 in jj_la1[3]. If the next token is not kind 78,
	 * consumeToken leaves jj_gen at 5 and sets jj_kind to 78. This method then marks kind 78 plus
	 * every kind whose bit is set at index 3 of the three tables.
	 */
	public static ParseException generateParseError() {
		jj_expentries.removeAllElements();
		boolean[] la1tokens = new boolean[79];
		for (int i = 0; i < 79; i++) {
			la1tokens[i] = false;
		}
		// Resetting jj_kind keeps a later error from inheriting it. A consumeToken(-1) leaves it
		// negative, so that error lists only kinds from choice points that failed at the current
		// generation.
		if (jj_kind >= 0) {
			la1tokens[jj_kind] = true;
			jj_kind = -1;
		}
		// Only choice points stamped with the current jj_gen count, meaning those that failed
		// since the last consumed token.
		for (int i = 0; i < 84; i++) {
			if (jj_la1[i] == jj_gen) {
				for (int j = 0; j < 32; j++) {
					if ((jj_la1_0[i] & (1 << j)) != 0) {
						la1tokens[j] = true;
					}
					if ((jj_la1_1[i] & (1 << j)) != 0) {
						la1tokens[32 + j] = true;
					}
					if ((jj_la1_2[i] & (1 << j)) != 0) {
						la1tokens[64 + j] = true;
					}
				}
			}
		}
		// Expected kinds become one-element sequences in ascending kind order.
		for (int i = 0; i < 79; i++) {
			if (la1tokens[i]) {
				jj_expentry = new int[1];
				jj_expentry[0] = i;
				jj_expentries.addElement(jj_expentry);
			}
		}
		int[][] exptokseq = new int[jj_expentries.size()][];
		for (int i = 0; i < jj_expentries.size(); i++) {
			exptokseq[i] = (int[]) jj_expentries.elementAt(i);
		}
		// The exception receives the last good token, the expected sequences and the token image
		// table from SceneParserConstants.
		return new ParseException(token, exptokseq, tokenImage);
	}

	final public static void enable_tracing() {
	}

	final public static void disable_tracing() {
	}

}
