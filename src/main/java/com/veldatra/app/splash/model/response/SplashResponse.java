package com.veldatra.app.splash.model.response;

import cn.raldelor.android.table.okhttp.OkHttpResponse;

/**
 * Reply of softconfig.startupimage: the splash image's address and the page it links to.
 */
public class SplashResponse extends OkHttpResponse<SplashResponse.SplashData> {

    public static class SplashData {
        public String image;
        public String targetUrl;
    }
}
