/*
 * Tests the scene parser end to end. Each test writes a Shift_JIS script into one temporary
 * folder, loads it into a fresh Layer and checks the fields each section sets. Setup constructs
 * the static parser once, points every URL prefix at the folder, and writes the images the scripts
 * name: a 2x3 PNG, a 5x1 PNG saved under a .gif name, and a two-frame GIF. Other tests cover
 * syntax error messages, how a failed parse is reported, direct use of the token calls, the GIF
 * switch in Settings, and the LoadScene example run as its own process.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The parser's state is static, so the parser is constructed once here, and every test loads
 * scripts and images that it writes into one temporary folder.
 */
public class SceneParserTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Kept so that a later test can swap in its own token manager.
	 */
	static SceneParser parser;

	@BeforeClass
	public static void writeImages() throws Exception {
		// This is the only construction allowed, and setupAndReuse checks that a second one fails.
		parser = new SceneParser(new StringReader(""));
		// Every prefix is the folder's URL, so a bare name such as a.png resolves to a file
		// written here.
		String prefix = folder.getRoot().toURI().toString();
		SceneParser.mediaUrlPrefix = prefix;
		SceneParser.spriteUrlPrefix = prefix;
		SceneParser.audioUrlPrefix = prefix;
		SceneParser.imageUrlPrefix = prefix;
		SceneParser.scriptUrlPrefix = prefix;
		// The image is 2 wide and 3 high, so later checks of a height of 3 or a width of 2 show
		// that this image was read.
		ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "a.png"));
		// This file holds PNG bytes under a .gif name. ImageIO.read picks its reader by content
		// and reads it, while the GIF-only path yields no image.
		ImageIO.write(new BufferedImage(5, 1, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "png.gif"));
		// a GIF of two frames, 4x4 then 2x6
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageOutputStream out = ImageIO.createImageOutputStream(new File(folder.getRoot(), "b.gif"));
		writer.setOutput(out);
		// No stream metadata is given, then one writeToSequence call adds each frame, and
		// endWriteSequence finishes the file before the stream is closed.
		writer.prepareWriteSequence(null);
		writer.writeToSequence(new IIOImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), null, null), null);
		writer.writeToSequence(new IIOImage(new BufferedImage(2, 6, BufferedImage.TYPE_INT_RGB), null, null), null);
		writer.endWriteSequence();
		out.close();
	}

	/**
	 * Each call writes a new file, so scripts never overwrite one another, and the Shift_JIS bytes
	 * check how loadScene decodes them.
	 */
	static Layer load(String script) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), script.getBytes("Shift_JIS"));
		Layer layer = new Layer();
		SceneParser.loadScene(file.toURI().toURL(), layer);
		return layer;
	}

	@Test
	public void loadSceneReadsShiftJisAndSectionsInAnyOrder() throws Exception {
		// Both actors sections are applied. Bare and quoted names both work, including non-ASCII
		// ones, and quotes are dropped.
		Layer layer = load("actors { 0 { name 勇者 } } objects { 1 { name \"村人\" } }\n"
				+ "actors { 2 { name hero } } layer { name 森 }");
		assertEquals("勇者", layer.actors[0].name);
		assertEquals("村人", layer.sequences[1].name);
		assertEquals("hero", layer.actors[2].name);
		assertEquals("森", layer.name);
	}

	@Test
	public void actorFields() throws Exception {
		// set hidden makes visible false, set loop and set flip turn on looping and flipped, and
		// level fills the layer field.
		Actor a = load("actors { 3 { name \"a b\" scale 2 group 4 set hidden set loop set flip level 5"
				+ " image a.png altimage a.png depth 6 x 1.5 y -2 offsetx 3 offsety 4 speedx 5 speedy 6"
				+ " script s.txt } }").actors[3];
		assertEquals("a b", a.name);
		assertEquals(2f, a.scale, 0);
		assertEquals(4, a.group);
		assertFalse(a.visible);
		assertTrue(a.looping);
		assertTrue(a.flipped);
		assertEquals(5, a.layer);
		// A height of 3 and a width of 2 show that a.png was read for both images.
		assertEquals(3, a.image.getHeight(null));
		assertEquals(2, a.altImage.getWidth(null));
		assertEquals(6, a.depth);
		assertEquals(1.5f, a.x, 0);
		assertEquals(-2f, a.y, 0);
		// The pairs are checked by their sums: offsets 3 + 4 = 7 and speeds 5 + 6 = 11.
		assertEquals(7f, a.offsetX + a.offsetY, 0);
		assertEquals(11f, a.speedX + a.speedY, 0);
		assertEquals(SceneParser.scriptUrlPrefix + "s.txt", a.scriptUrl.toString());
	}

	@Test
	public void actorRulesVisibleImageAndRepeatedIndex() throws Exception {
		// set visible and visible a.png can share a block, and set once leaves looping false.
		// Index 1 appears twice and the second block starts a fresh Actor, so the name p is lost
		// and only depth 2 remains.
		Layer layer = load("actors { 0 { set visible visible a.png set once } 1 { name p } 1 { depth 2 } }");
		assertTrue(layer.actors[0].visible);
		assertFalse(layer.actors[0].looping);
		assertNotNull(layer.actors[0].image);
		assertNull(layer.actors[1].name);
		assertEquals(2, layer.actors[1].depth);
	}

	@Test
	public void objectFields() throws Exception {
		// In objects, file b.gif loads every GIF frame and file a.png loads a one-frame animation.
		Layer layer = load("objects { 0 { name n label \"l\" file b.gif depth 1 originx 2 originy 3"
				+ " scalex 4 scaley 5 alpha 0.5 } 1 { file a.png } }");
		Sequence s = layer.sequences[0];
		assertEquals("n", s.name);
		assertEquals("l", s.label);
		assertEquals(2, s.animation.frames.length);
		assertEquals(1, s.depth);
		// originx and originy fill offsetX and offsetY, 2 + 3 = 5, and scalex and scaley sum to 4
		// + 5 = 9.
		assertEquals(5f, s.offsetX + s.offsetY, 0);
		assertEquals(9f, s.scaleX + s.scaleY, 0);
		assertEquals(0.5f, s.alpha, 0);
		assertEquals(1, layer.sequences[1].animation.frames.length);
		assertEquals(2, layer.sequences[1].animation.frames[0].getWidth(null));
	}

	@Test
	public void frameFieldsAndNewSectionDropsEarlierFrames() throws Exception {
		// The first frames section fills index 0. The second replaces the whole array, so index 0
		// reads null afterwards.
		Layer layer = load("frames { 0 { } } frames { 1 { scale 2 index 3 group 4 next 5 repeat 6 delay 7"
				+ " image { scale 1 set 2 level 3 } altimage { scale 4 set 5 level 6 }"
				+ " visible { scale 7 set 8 level 9 } depth 10 objects 11 sound 12 event \"e\" } }");
		assertNull(layer.frames[0]);
		Frame f = layer.frames[1];
		assertEquals(2f, f.scale, 0);
		// Field names differ from keywords: next fills nextFrame, objects fills sequenceIndex and
		// sound fills soundIndex.
		assertArrayEquals(new int[] { 3, 4, 5, 6, 7, 10, 11, 12 }, new int[] { f.index, f.group,
				f.nextFrame, f.repeat, f.delay, f.depth, f.sequenceIndex, f.soundIndex });
		// The image, altimage and visible blocks give the start, middle and end placements, with
		// set and level as x and y.
		assertArrayEquals(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, new float[] { f.startScale,
				f.startX, f.startY, f.midScale, f.midX, f.midY, f.endScale, f.endX, f.endY }, 0);
		assertEquals("e", f.eventName);
		assertTrue(f.hasEvent);
		// Each frames section creates an array of Scene.frameCount entries.
		assertEquals(Scene.frameCount, layer.frames.length);
	}

	@Test
	public void clipFieldsAndGifFramesShareOneSize() throws Exception {
		// left and top fill offsetX and offsetY, and with scale the three sum to 1 + 2 + 3 = 6.
		Clip c = load("clips { 2 { name c left 1 top 2 scale 3 index 4 sprite b.gif picture a.png"
				+ " altpicture a.png overlay a.png depth 5 } }").clips[2];
		assertEquals("c", c.name);
		assertEquals(6f, c.offsetX + c.offsetY + c.scale, 0);
		assertEquals(4, c.frameIndex);
		assertEquals(2, c.animation.frames.length);
		// b.gif holds a 4x4 and a 2x6 frame. Both come back padded to the largest width and
		// height, 4x6.
		for (java.awt.Image frame : c.animation.frames) {
			assertEquals(4, frame.getWidth(null));
			assertEquals(6, frame.getHeight(null));
		}
		assertNotNull(c.image);
		assertNotNull(c.altImage);
		assertNotNull(c.overlayImage);
		assertEquals(5, c.depth);
	}

	@Test
	public void layerHeaderFields() throws Exception {
		// Four tiles are given for a 3x2 grid, so the array gets columns * rows = 6 entries and
		// the rest are zero. bounds keeps the first 4 of 5 numbers, and extratiles also gets six
		// entries.
		Layer layer = load("layer { name l columns 3 rows 2 tiles { 1 2 3 4 } index 7 script s altscript \"t\""
				+ " speed 1.5 threshold 8 bounds { 1 2 3 4 5 } extratiles { 9 } mode 2 }");
		assertEquals("l", layer.name);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 0, 0 }, layer.tiles);
		assertEquals(6, layer.tileBuffer.length);
		assertEquals(6, layer.tileScratch.length);
		assertEquals(7, layer.startIndex);
		assertEquals("s", layer.scriptName);
		// The bare script name and the quoted altscript name both resolve against scriptUrlPrefix,
		// with quotes dropped.
		assertEquals(SceneParser.scriptUrlPrefix + "s", layer.scriptUrl.toString());
		assertEquals("t", layer.altScriptName);
		assertEquals(SceneParser.scriptUrlPrefix + "t", layer.altScriptUrl.toString());
		assertEquals(1.5f, layer.speed, 0);
		assertEquals(8, layer.threshold);
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, layer.bounds);
		assertArrayEquals(new int[] { 9, 0, 0, 0, 0, 0 }, layer.extraTiles);
		assertEquals(2, layer.mode);
	}

	@Test
	public void keyframesAndAltKeyframes() throws Exception {
		// Inside a keyframe, rows fills time, here 2.5. missing.png does not exist, so that
		// keyframe keeps a null image instead of failing the load.
		Layer layer = load("keyframes { 1 { name k rows 2.5 file a.png } 2 { file missing.png } }"
				+ " altkeyframes { 1 { name m rows 3 endtime 4 file a.png } }");
		Keyframe k = layer.keyframes[1];
		assertEquals("k", k.name);
		assertEquals(2.5f, k.time, 0);
		assertEquals(2, k.image.getWidth(null));
		assertNull(layer.keyframes[2].image);
		Keyframe m = layer.altKeyframes[1];
		assertEquals("m", m.name);
		// In altkeyframes, rows fills time (3) and endtime fills endTime (4), summing to 7.
		assertEquals(7f, m.time + m.endTime, 0);
		assertNotNull(m.image);
	}

	@Test
	public void audioSection() throws Exception {
		// backdrop loads a.png, each playlist file becomes a URL, script sets the playlist's own
		// url, and link sets linkUrl.
		Layer layer = load("audio { backdrop a.png playlist { file x.ogg file \"y.ogg\" script p.txt }"
				+ " link next.scene }");
		assertEquals(3, layer.backdrop.image.getHeight(null));
		assertEquals(2, layer.playlist.size());
		// The quoted second file keeps script order at index 1 and loses its quotes.
		assertEquals(SceneParser.imageUrlPrefix + "y.ogg", layer.playlist.get(1).toString());
		assertEquals(SceneParser.scriptUrlPrefix + "p.txt", layer.playlist.url.toString());
		assertEquals(SceneParser.scriptUrlPrefix + "next.scene", layer.linkUrl.toString());
	}

	/**
	 * Feeds a script straight to the static parser and returns the ParseException message. fail
	 * throws, so the return after it is never reached.
	 */
	static String parseError(String script) throws Exception {
		try {
			SceneParser.loadFromReader(new StringReader(script));
			SceneParser.parseScene(new Layer());
		} catch (ParseException e) {
			return e.getMessage();
		}
		fail("no ParseException for " + script);
		return null;
	}

	@Test
	public void syntaxErrorsNameTokenPlaceAndExpectedKinds() throws Exception {
		String stray = parseError("actors {\n 0 { x @ } }");
		assertTrue(stray, stray.startsWith("Encountered \"@\" at line 2, column 8."));
		assertTrue(stray, stray.contains("<INTEGER>") && stray.contains("<FLOAT>"));
		String open = parseError("layer {\n name l\n");
		assertTrue(open, open.startsWith("Encountered <EOF> at line 3, column 1."));
		assertTrue(open, open.contains("\"}\"") && open.contains("\"columns\""));
		// A tab counts as one column, so four begins at column 17.
		String word = parseError("layer { columns\tfour }");
		assertTrue(word, word.startsWith("Encountered \"four\" at line 1, column 17."));
		// A string left open at its line's end is one ERROR token whose image keeps the opening
		// quote, starting at column 14.
		assertTrue(parseError("layer { name \"l\n }").startsWith("Encountered \"\"l\" at line 1, column 14."));
		// An extra closing brace comes where only end of input was expected.
		assertTrue(parseError("actors { } }").contains("<EOF>"));
	}

	@Test
	public void loadScenePrintsFailureAndKeepsWhatWasParsed() throws Exception {
		// System.err is swapped out to capture loadScene's message, and it is restored in finally.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			// actors is parsed before the bad columns value, so actor 0 survives, and loadScene
			// prints the error rather than throwing it.
			Layer layer = load("actors { 0 { name a } } layer { columns x }");
			assertEquals("a", layer.actors[0].name);
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("Failed to parse : Encountered \"x\" at line 1, column 41."));
	}

	@Test
	public void setupAndReuse() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// A second construction prints its complaint to System.out and throws an Error.
			new SceneParser(new StringReader(""));
			fail("second constructor call");
		} catch (Error e) {
			assertTrue(printed.toString().contains("Second call to constructor of static parser"));
		} finally {
			System.setOut(out);
		}
		Layer layer = new Layer();
		// loadFromStream followed by parseObjectList parses a lone objects block without
		// loadScene.
		SceneParser.loadFromStream(new ByteArrayInputStream("objects { 0 { name s } }".getBytes("UTF-8")));
		SceneParser.parseObjectList(layer);
		assertEquals("s", layer.sequences[0].name);

		// A known token stream checks the token calls. peekToken(1) is the first unread token, w
		// (IDENTIFIER, 76), and peekToken(2) is the next. advanceToken returns the token it moves
		// to, after which peekToken(0) is that same token.
		parser.setTokenManager(new TokenManager(new CharStream(new StringReader("w 1 }"), 1, 1)));
		assertEquals(76, SceneParser.peekToken(1).kind);
		assertEquals("1", SceneParser.peekToken(2).image);
		assertEquals("w", SceneParser.advanceToken().image);
		assertEquals("w", SceneParser.peekToken(0).image);
		assertEquals("1", SceneParser.advanceToken().image);
		// Kind 78 is RBRACE.
		assertEquals(78, SceneParser.advanceToken().kind);
	}

	@Test
	public void gifDecoderServesStillsOnlyWhenSet() throws Exception {
		// png.gif fills every still field, while b.gif as altimage is a real GIF.
		String script = "actors { 0 { image png.gif altimage b.gif } } clips { 0 { picture png.gif } }"
				+ " audio { backdrop png.gif }";
		Layer layer = load(script);
		assertNotNull(layer.actors[0].image);
		assertNotNull(layer.clips[0].image);
		assertNotNull(layer.backdrop.image);
		// Settings is static, so the switch is reset in finally to keep later tests on
		// ImageIO.read.
		Settings.useGifDecoder = true;
		try {
			layer = load(script);
		} finally {
			Settings.useGifDecoder = false;
		}
		// png.gif holds PNG data, which only ImageIO.read takes
		assertNull(layer.actors[0].image);
		assertNull(layer.clips[0].image);
		assertNull(layer.backdrop.image);
		// The real GIF still decodes, giving the width of its first 4x4 frame.
		assertEquals(4, layer.actors[0].altImage.getWidth(null));
	}

	@Test
	public void exampleLoadsAndPrintsTheDemo() throws Exception {
		// Runs the example in a separate JVM from the compiled classes and the demo script, both
		// relative to the working directory, with errors merged into the output.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				"target/classes", "LoadScene", "examples/demo.scene").redirectErrorStream(true).start();
		String printed = new String(readAll(p.getInputStream()), "UTF-8");
		// The printed output is the failure message, so a non-zero exit shows what the example
		// printed.
		assertEquals(printed, 0, p.waitFor());
		assertTrue(printed, printed.contains("actor 0 hero: image 16x16"));
		assertTrue(printed, printed.contains("object 0 walker: 3 frames"));
		assertTrue(printed, printed.contains("backdrop 32x24"));
	}

	/**
	 * Reads the stream to its end in chunks of up to 4096 bytes.
	 */
	static byte[] readAll(java.io.InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}

}
