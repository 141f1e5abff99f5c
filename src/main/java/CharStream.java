import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Hands out the characters of a script one at a time and keeps the line and column of the next
 * one. Characters read ahead with peek stay buffered until they are read. A failed read counts as
 * end of input.
 */
public class CharStream {

	int line;
	int column;
	private Reader input;
	private StringBuilder buffer = new StringBuilder();
	private int pos;

	public CharStream(InputStream stream, int startLine, int startColumn) {
		this(new InputStreamReader(stream), startLine, startColumn);
	}

	public CharStream(Reader stream, int startLine, int startColumn) {
		reInit(stream, startLine, startColumn);
	}

	public void reInit(InputStream stream, int startLine, int startColumn) {
		reInit(new InputStreamReader(stream), startLine, startColumn);
	}

	public void reInit(Reader stream, int startLine, int startColumn) {
		input = stream;
		line = startLine;
		column = startColumn;
		buffer.setLength(0);
		pos = 0;
	}

	/**
	 * Returns the character ahead places after the next one without reading it, or -1 past the
	 * end of input.
	 */
	public int peek(int ahead) {
		if (pos == buffer.length()) {
			buffer.setLength(0);
			pos = 0;
		}
		while (buffer.length() <= pos + ahead) {
			int c;
			try {
				c = input.read();
			} catch (IOException e) {
				c = -1;
			}
			if (c == -1)
				return -1;
			buffer.append((char) c);
		}
		return buffer.charAt(pos + ahead);
	}

	/**
	 * Reads the next character, or -1 at the end of input. A "\r\n" pair ends one line.
	 */
	public int read() {
		int c = peek(0);
		if (c == -1)
			return -1;
		pos++;
		if (c == '\n' || (c == '\r' && peek(0) != '\n')) {
			line++;
			column = 1;
		} else {
			column++;
		}
		return c;
	}

}
