/*
 * Declares suffixed lifecycle hooks plus the layout id an implementing screen supplies.
 */
package unnamed;

public interface LifecycleListener {
    void onCreate2();
    void onStart2();
    void onStop2();
    void onDestroy2();
    int getLayoutId();
}
