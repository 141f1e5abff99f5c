/**
 * A syntax error. The message names the token found after the last good one, where it begins,
 * and the kinds that would have been accepted there.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException() {
	}

	public ParseException(Token lastGood, int[][] expected, String[] tokenImage) {
		super(message(lastGood.next, expected, tokenImage));
	}

	private static String message(Token found, int[][] expected, String[] tokenImage) {
		StringBuilder text = new StringBuilder("Encountered ");
		text.append(found.kind == SceneParserConstants.EOF ? tokenImage[0] : "\"" + found.image + "\"");
		text.append(" at line " + found.beginLine + ", column " + found.beginColumn + ".");
		text.append(System.lineSeparator() + "Was expecting one of:");
		for (int[] sequence : expected) {
			text.append(System.lineSeparator() + "   ");
			for (int kind : sequence)
				text.append(" " + tokenImage[kind]);
		}
		return text.toString();
	}

}
