import java.util.HashMap;

/**
 * The lexer of the scene-script language. It skips white space, line comments and block
 * comments (a block comment left open runs to the end of input), and returns integers, floats,
 * quoted strings (quotes kept), identifiers, keywords and braces. A word spelled like a keyword is
 * that keyword. Anything else comes back as a token of kind ERROR, which no rule accepts, so that
 * the parser reports where it stands.
 */
public class TokenManager implements SceneParserConstants {

	/** Kind of a stray character, or of a string left open at the end of its line. */
	public static final int ERROR = 79;

	private static final HashMap<String, Integer> keywords = new HashMap<String, Integer>();
	static {
		// the keywords are the quoted images between kind 15 and kind 75
		for (int kind = 15; kind < IDENTIFIER; kind++)
			if (tokenImage[kind].startsWith("\""))
				keywords.put(tokenImage[kind].substring(1, tokenImage[kind].length() - 1), kind);
	}

	private CharStream input;

	public TokenManager(CharStream stream) {
		input = stream;
	}

	public void reInit(CharStream stream) {
		input = stream;
	}

	public Token getNextToken() {
		Token t = new Token();
		StringBuilder image = new StringBuilder();
		int c = skip();
		t.beginLine = input.line;
		t.beginColumn = input.column;
		if (c == -1) {
			t.kind = EOF;
		} else if (isDigit(c) || (c == '-' && isDigit(input.peek(1)))) {
			t.kind = INTEGER;
			image.append((char) input.read());
			readDigits(image);
			if (input.peek(0) == '.' && isDigit(input.peek(1))) {
				t.kind = FLOAT;
				image.append((char) input.read());
				readDigits(image);
			}
		} else if (c == '"') {
			image.append((char) input.read());
			while ((c = input.peek(0)) != -1 && c != '"' && c != '\n' && c != '\r')
				image.append((char) input.read());
			if (c == '"') {
				image.append((char) input.read());
				t.kind = STRING;
			} else {
				t.kind = ERROR;
			}
		} else if (Character.isLetter(c) || c == '_') {
			while (Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '/' || c == '-') {
				image.append((char) input.read());
				c = input.peek(0);
			}
			Integer keyword = keywords.get(image.toString());
			t.kind = (keyword == null) ? IDENTIFIER : keyword;
		} else {
			image.append((char) input.read());
			t.kind = (c == '{') ? LBRACE : (c == '}') ? RBRACE : ERROR;
		}
		t.image = image.toString();
		return t;
	}

	/**
	 * Skips white space and comments, and returns the next character without reading it.
	 */
	private int skip() {
		while (true) {
			int c = input.peek(0);
			if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
				input.read();
			} else if (c == '/' && input.peek(1) == '/') {
				while ((c = input.peek(0)) != -1 && c != '\n' && c != '\r')
					input.read();
			} else if (c == '/' && input.peek(1) == '*') {
				input.read();
				input.read();
				while ((c = input.read()) != -1 && !(c == '*' && input.peek(0) == '/'))
					;
				input.read();
			} else {
				return c;
			}
		}
	}

	private void readDigits(StringBuilder image) {
		while (isDigit(input.peek(0)))
			image.append((char) input.read());
	}

	private static boolean isDigit(int c) {
		return c >= '0' && c <= '9';
	}

}
