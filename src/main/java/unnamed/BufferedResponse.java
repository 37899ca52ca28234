/*
 * Wraps an HTTP response so its body can be read as a stream or as a string, buffering the entity
 * once at construction and substituting an empty body when the response has none.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class BufferedResponse implements ResponseReader {
	private HttpResponse response;
	private HttpEntity entity;

	public BufferedResponse(HttpResponse response) throws IOException {
		this.response = response;
		HttpEntity entity = response.getEntity();
		// A response with no entity gets an empty one, so both read methods return empty content.
		if (entity != null) {
			// BufferedHttpEntity copies a non-repeatable body into memory, so openStream and
			// readString can both be called.
			this.entity = new BufferedHttpEntity(entity);
		} else {
			this.entity = new ByteArrayEntity(new byte[0]);
		}
	}

	@Override
	public InputStream openStream() throws IllegalStateException, IOException {
		return this.entity.getContent();
	}

	@Override
	public String readString() throws ParseException, IOException {
		return EntityUtils.toString(this.entity);
	}
}
