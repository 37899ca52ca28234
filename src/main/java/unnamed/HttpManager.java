/*
 * Builds one pooled Apache HttpClient and posts URL-encoded forms through it, returning the
 * response body as a string. Each constructor calls configure, which sets pool limits, timeouts,
 * HTTP/1.1 with UTF-8, the http and https schemes and a retry handler, then stores the client.
 * postWithParams encodes the map and hands it to execute, which wraps it in a PostRequest, then
 * reads the buffered reply. getInstance keeps a shared instance with default timeouts in a static
 * field.
 */
package unnamed;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpManager {
	public static final int WAIT_TIMEOUT = 4 * 1000;// 从ConnectionManager管理的连接池中取出连接的超时时间
	public static final int CONNECT_TIMEOUT = 4 * 1000;// 初始化连接的超时时间
	public static final int READ_TIMEOUT = 10 * 1000;// 获取数据的超时时间
	public static final int MAX_TOTAL_CONNECTIONS = 100;
	public static final int MAX_ROUTE_CONNECTIONS = 100;
	public static final int DEFAULT_RETIES_COUNT = 5;
	public static HttpManager instance;
	private AbstractHttpClient client;

	/**
	 * Uses the one timeout, in milliseconds, for pool wait, connect and read alike.
	 */
	public HttpManager(Integer timeout) {

		configure(timeout);
	}

	public HttpManager() {
		init();
	}

	/**
	 * Creates the shared instance with default timeouts on the first call and returns that same
	 * object afterwards.
	 */
	public static HttpManager getInstance() {

		if (null == instance) {
			synchronized (HttpManager.class) {
				instance = new HttpManager();
			}
		}

		return instance;

	}

	private void init() {
		configure(null);
	}

	private void configure(Integer timeout) {
		SSLSocketFactory sslSocketFactory = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null creates an empty key store, which is handed to the superclass
			// constructor.
			trustStore.load(null, null);
			sslSocketFactory = new TrustAllSocketFactory(trustStore);

		} catch (Exception e) {
		}

		// TrustAllSocketFactory.createSocket uses this verifier to check the requested host
		// against the server certificate on each layered socket.
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		HttpParams httpParams = new BasicHttpParams();

		// 最大连接数
		ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);

		// 每个HOST的最大连接
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS));

		// With null, the defaults give 4000 ms to wait for a pooled connection, 4000 ms to connect
		// and 10000 ms per read; any other value, say 3000, sets all three to 3000 ms.
		if (timeout == null) {
			// 从ConnectionManager管理的连接池中取出连接的超时时间
			ConnManagerParams.setTimeout(httpParams, WAIT_TIMEOUT);

			// 初始化连接的超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);

			// 获取数据的超时时间
			HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);

		} else {
			// 从ConnectionManager管理的连接池中取出连接的超时时间
			ConnManagerParams.setTimeout(httpParams, timeout);

			// 初始化连接的超时时间
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);

			// 获取数据的超时时间
			HttpConnectionParams.setSoTimeout(httpParams, timeout);
		}

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		// Connections for both schemes come from one thread-safe pool capped at 100, shared by
		// every request this client sends.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		this.client = new DefaultHttpClient(ccm, httpParams);

		// 固定重连次数
		client.setHttpRequestRetryHandler(new RequestRetryHandler(retryCount));
	}

	protected int retryCount = DEFAULT_RETIES_COUNT; // 固定重连次数

	public String post(String url) throws Exception {

		return postWithParams(url, null);
	}

	public String postWithParams(String url, Map<String, Object> params) throws Exception {
		long currTime = System.currentTimeMillis();
		// A null or empty map yields an empty form body.
		HttpEntity httpEntity = new UrlEncodedFormEntity(toNameValuePairs(params), HTTP.UTF_8);
		String respBody = null;
		try {
			// The reader buffers the body when it is built, so readString works on a fully read
			// copy.
			ResponseReader rs = execute(url, httpEntity);
			respBody = rs.readString();
		} catch (Exception e) {
			throw e;
		}
		long costTime = System.currentTimeMillis() - currTime;
		return respBody;

	}

	public ResponseReader execute(String url, HttpEntity httpEntity) throws Exception {
		return new PostRequest(client, url, httpEntity).fetch();
	}

	private static List<BasicNameValuePair> toNameValuePairs(Map<String, Object> params) {
		if (params == null || params.size() == 0) {
			return new ArrayList<BasicNameValuePair>();
		}
		List<BasicNameValuePair> out = new ArrayList<BasicNameValuePair>(params.size());
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Values become strings by concatenation, so 5 is sent as "5" and a null value as
			// "null".
			out.add(new BasicNameValuePair(e.getKey(), e.getValue() + ""));
		}
		return out;
	}

}
