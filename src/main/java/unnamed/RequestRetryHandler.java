/*
 * Decides for Apache HttpClient whether a failed request may be sent again. It first caps attempts
 * at maxRetries, then classifies the IOException by exact class against two fixed sets. For an
 * exception in neither set, it allows a retry unless the request carried a body that was already
 * fully sent.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RequestRetryHandler implements HttpRequestRetryHandler {
	private static HashSet<Class<? extends IOException>> retriableExceptions = new HashSet<Class<? extends IOException>>();
	private static HashSet<Class<? extends IOException>> nonRetriableExceptions = new HashSet<Class<? extends IOException>>();

	static {
		retriableExceptions.add(NoHttpResponseException.class);
		retriableExceptions.add(UnknownHostException.class);
		retriableExceptions.add(SocketException.class);

		nonRetriableExceptions.add(SSLException.class);
		nonRetriableExceptions.add(InterruptedIOException.class);
		nonRetriableExceptions.add(SocketTimeoutException.class);
	}

	private int maxRetries = 0;

	public RequestRetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		// executionCount counts the attempts made so far. With maxRetries 3, retries follow
		// attempts 1, 2 and 3 and stop at attempt 4; with maxRetries 0 the request is never
		// retried.
		if (executionCount > maxRetries) {
			return false;
		}
		// contains matches getClass exactly, so subclasses of the listed types fall through to the
		// request checks below.
		if (nonRetriableExceptions.contains(exception.getClass())) {
			return false;
		} else if (retriableExceptions.contains(exception.getClass())) {
			return true;
		}
		HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		if (request instanceof HttpEntityEnclosingRequest) {
			Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
			if (b == null || !b.booleanValue()) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}
}
