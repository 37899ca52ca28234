/*
 * Reads a response body either as a raw stream or as one decoded string.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.ParseException;

public interface ResponseReader {
	public InputStream openStream() throws IllegalStateException, IOException;

	public String readString() throws ParseException, IOException;

}
