/*
 * Loads account keys and server URLs into AppConfig's static fields. loadConfig reads the keys
 * first, then sets the base, update and callback URLs for the chosen environment code. Environment
 * 121 uses fixed test URLs, and any other code builds the base URL from KeyInitUtil.
 */
package unnamed;

import com.mw.tools.UrlUtils;
import com.veldatra.jni.KeyInitUtil;

public class ServerConfig {
	// ////////////////////////TEST SERVER//////////////////////////////////////////
	private static final int TMP = 121;
	private static final String TMP_UPDATE_URL = "http://kl.test.oldhost.example/OrderBooksKeepLive/order/getOrdersAndAdress";
	private static final String TMP_BASE_URL = "http://dz.test.oldhost.example/OrderBooks";
	private static final String TMP_CALLBACK_URL = "http://test.book.newhost.example/ApiServer/order/second/callback";
	// ////////////////////////WAI NET SERVER//////////////////////////////////////////
	private static final String WAI_UPDATE_URL = "http://kl.book.newhost.example/OrderBooksKeepLive/order/getOrdersAndAdress";
	private static final String WAI_CALLBACK_URL = "http://ba.newhost.example/ApiServer/order/second/callback";
	// ///////////////////////////////////////////////////////////////////

	public static int environment = 1001;

	/**
	 * Each call builds a fresh instance and overwrites the AppConfig values.
	 */
	public static void start() {
		ServerConfig config = new ServerConfig();
		config.loadConfig();

	}

	public void loadConfig() {
		loadKeys();
		applyEnvironment(environment);
	}

	private void loadKeys() {
		AppConfig.accountName = KeyInitUtil.getAppKey();
		AppConfig.deviceCode = KeyInitUtil.getAuthtoken();
	}

	private void applyEnvironment(int mode) {
		if (mode == TMP) {
			AppConfig.updateUrl = TMP_UPDATE_URL;
			AppConfig.baseUrl = TMP_BASE_URL;
			AppConfig.callbackUrl = TMP_CALLBACK_URL;
		} else {
			AppConfig.baseUrl = UrlUtils.appendPath(KeyInitUtil.getBaseUrl(mode, false), "OrderBooks");
			AppConfig.updateUrl = WAI_UPDATE_URL;
			AppConfig.callbackUrl = WAI_CALLBACK_URL;
		}
		// This checks the static environment field, not mode. When it is 1001, the default, any
		// URL containing the old host name is rewritten to the new one.
		if (environment == 1001) {
			if (AppConfig.updateUrl.contains("oldhost"))
				AppConfig.updateUrl = AppConfig.updateUrl.replace("oldhost", "newhost");
			if (AppConfig.baseUrl.contains("oldhost"))
				AppConfig.baseUrl = AppConfig.baseUrl.replace("oldhost", "newhost");
		}

	}

}
