/*
 * Callback used by the splash presenter either to leave the splash screen or to show a stored
 * splash file with its target URL.
 */
package unnamed;

public interface SplashView {

    void skip();

    void showSplash(String filePath, String targetUrl);
    
}
