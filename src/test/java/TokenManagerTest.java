/*
 * Drives TokenManager directly over in-memory text, checking the kind, image and start position of
 * each token it returns. Lines and columns are counted from 1.
 */
import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class TokenManagerTest {

	static TokenManager lexer(String text) {
		return new TokenManager(new CharStream(new StringReader(text), 1, 1));
	}

	@Test
	public void everyKeywordHasItsKind() {
		TokenManager lexer = lexer("layer name label columns rows tiles keyframes file left clips"
				+ " scale top index sprite picture altpicture overlay frames group next repeat delay set"
				+ " level image altimage visible depth objects originx originy scalex scaley actors x y"
				+ " offsetx offsety speedx speedy hidden once loop script speed audio threshold backdrop"
				+ " playlist altscript bounds extratiles altkeyframes endtime mode sound event link flip alpha");
		// The keywords are written in kind order from 15 to 75, skipping 58, the <UNUSED> kind
		// that no text spells.
		for (int kind = 15; kind <= 75; kind++)
			if (kind != 58)
				assertEquals(kind, lexer.getNextToken().kind);
		assertEquals(0, lexer.getNextToken().kind);
	}

	@Test
	public void numbersStringsIdentifiersAndBraces() {
		TokenManager lexer = lexer("12 -3 1.5 -0.25 7. \"a b\" layers img/hero.png walk-1.gif _a 勇者 { } - @");
		// "7." gives INTEGER 7 and then ERROR for the dot, since a float needs a digit after the
		// point. A lone minus is ERROR too.
		int[] kinds = { 9, 9, 12, 12, 9, 79, 14, 76, 76, 76, 76, 76, 77, 78, 79, 79, 0 };
		String[] images = { "12", "-3", "1.5", "-0.25", "7", ".", "\"a b\"", "layers", "img/hero.png",
				"walk-1.gif", "_a", "勇者", "{", "}", "-", "@", "" };
		for (int i = 0; i < kinds.length; i++) {
			Token t = lexer.getNextToken();
			assertEquals(images[i], t.image);
			assertEquals(images[i], kinds[i], t.kind);
		}
	}

	@Test
	public void commentsAndLineBreaksAreSkippedAndCounted() {
		TokenManager lexer = lexer("// one\r\n/* two\n */ a /* \"*/\tb\n\"open\n  c /* left open");
		int[][] places = { { 3, 5 }, { 3, 14 }, { 4, 1 }, { 5, 3 }, { 5, 17 } };
		String[] images = { "a", "b", "\"open", "c", "" };
		for (int i = 0; i < places.length; i++) {
			Token t = lexer.getNextToken();
			assertEquals(images[i], t.image);
			assertArrayEquals(images[i], places[i], new int[] { t.beginLine, t.beginColumn });
		}
	}

}
