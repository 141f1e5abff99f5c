/**
 * Token kinds of the scene-script language. Kinds 1 to 8 (white space and comments) and 10, 11
 * and 13 (parts of numbers) are skipped or folded into other tokens by TokenManager, and kind 58
 * is consumed by no rule, so none of them is ever returned.
 */
public interface SceneParserConstants {

	int EOF = 0;
	int INTEGER = 9;
	int FLOAT = 12;
	int STRING = 14;
	int IDENTIFIER = 76;
	int LBRACE = 77;
	int RBRACE = 78;

	String[] tokenImage = { "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"",
			"\"\\f\"", "<SINGLE_LINE_COMMENT>", "\"/*\"", "<MULTI_LINE_COMMENT>",
			"<INTEGER>", "<DIGIT>", "<SIGN>", "<FLOAT>", "<FRACTION>", "<STRING>",
			"\"layer\"", "\"name\"", "\"label\"", "\"columns\"", "\"rows\"",
			"\"tiles\"", "\"keyframes\"", "\"file\"", "\"left\"", "\"clips\"",
			"\"scale\"", "\"top\"", "\"index\"", "\"sprite\"", "\"picture\"",
			"\"altpicture\"", "\"overlay\"", "\"frames\"", "\"group\"",
			"\"next\"", "\"repeat\"", "\"delay\"", "\"set\"", "\"level\"",
			"\"image\"", "\"altimage\"", "\"visible\"", "\"depth\"",
			"\"objects\"", "\"originx\"", "\"originy\"", "\"scalex\"",
			"\"scaley\"", "\"actors\"", "\"x\"", "\"y\"", "\"offsetx\"",
			"\"offsety\"", "\"speedx\"", "\"speedy\"", "\"hidden\"", "\"once\"",
			"\"loop\"", "<UNUSED>", "\"script\"", "\"speed\"", "\"audio\"",
			"\"threshold\"", "\"backdrop\"", "\"playlist\"", "\"altscript\"",
			"\"bounds\"", "\"extratiles\"", "\"altkeyframes\"", "\"endtime\"",
			"\"mode\"", "\"sound\"", "\"event\"", "\"link\"", "\"flip\"",
			"\"alpha\"", "<IDENTIFIER>", "\"{\"", "\"}\"", };

}
