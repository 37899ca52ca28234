/*
 * Runs one prepared HTTP request through an Apache HttpClient and turns the response into a
 * ResponseReader. fetch passes the request to execute with the task itself as the response
 * handler, so HttpClient calls handleResponse, which delegates to the overridable parseResponse.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;

public class HttpRequestTask implements ResponseSupplier, ResponseHandler<ResponseReader> {

    /**
     * Must be assigned before fetch runs, because fetch dereferences it directly.
     */
    protected HttpUriRequest request;
    private AbstractHttpClient client;

    public HttpRequestTask(AbstractHttpClient client) {
        super();
        this.client = client;
    }

    @Override
    public ResponseReader fetch() throws Exception {
        request.getURI().toString();
        return client.execute(request, this);
    }

    @Override
    public ResponseReader handleResponse(HttpResponse response)
            throws ClientProtocolException, IOException {
        return parseResponse(response);
    }

    public ResponseReader parseResponse(HttpResponse response) throws ClientProtocolException,
            IOException {
        return new BufferedResponse(response);
    }

}
