/*
 * Builds a POST request in the inherited request field, which HttpRequestTask sends with the given
 * client, and attaches a body only when one is supplied.
 */
package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;

public class PostRequest extends HttpRequestTask {

	public PostRequest(AbstractHttpClient client, String url, HttpEntity entity) {
		super(client);
		request = new HttpPost(url);
		if(entity!=null){
			((HttpEntityEnclosingRequestBase)request).setEntity(entity);
		}
	}

	public PostRequest(AbstractHttpClient client, String url) {
		this(client, url, null);
	}

}
