package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Buffers the entity on creation so it can be read more than once.
 */
public class BufferedResponse implements ResponseReader {
	private HttpResponse response;
	private HttpEntity entity;

	public BufferedResponse(HttpResponse response) throws IOException {
		this.response = response;
		HttpEntity entity = response.getEntity();
		// A response with no entity leaves entity null, and both read methods then fail.
		if (entity != null) {
			this.entity = new BufferedHttpEntity(entity);
		}
	}

	@Override
	public InputStream openStream() throws IllegalStateException, IOException {
		// Each call returns a fresh stream over the buffered bytes.
		return this.entity.getContent();
	}

	@Override
	public String readString() throws ParseException, IOException {
		return EntityUtils.toString(this.entity);
	}
}
