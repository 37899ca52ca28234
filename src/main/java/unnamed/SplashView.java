package unnamed;

public interface SplashView {

    /**
     * Called when no splash file is available.
     */
    void onFinished();

    /**
     * filePath is a full path under the splash directory; targetUrl may be empty.
     */
    void onShowSplash(String filePath, String targetUrl);
    
}
