/**
 * One token of a scene script: its kind (see SceneParserConstants), its text, where it begins,
 * and the token after it once the parser has read ahead.
 */
public class Token {

	public int kind;
	public String image;
	public int beginLine;
	public int beginColumn;
	public Token next;

}
