/*
 * Declares a layout id and view-setup callbacks that a fragment implements, each taking the root
 * view.
 */
package unnamed;

import android.view.View;

public interface FragmentInitializer {
    int getFragmentLayout();
    void initView(View rootView);
    void initDataBefore(View rootView);
    void initDataAfter(View rootView);
    void setViewAction(View rootView);
}
