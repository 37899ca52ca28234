/*
 * Base for dialog fragments shown centred with no title bar and a transparent window background.
 * onCreateView inflates the layout given by getLayoutId, then calls initViews with that view, and
 * only after it initData, so subclasses can rely on their views existing when they load data.
 * onStart later sizes the dialog window to a fixed width with a height that wraps its content.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.queue.R;
import com.mw.tools.DeviceUtil;

public abstract class BaseCenterDialogFragment extends DialogFragment {

    public BaseCenterDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        initData();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the sizing is
        // skipped then.
        if (dialog != null) {

            int width = getResources().getDimensionPixelSize(R.dimen.ut_560);

            // Landscape devices that are not Weipos keep the ut_560 width; every other device uses
            // ut_p_500.
            if (DeviceUtil.isLandscape(getActivity()) && !WeiposImpl.IsWeiposDevice()) {
                int orientation = getResources().getConfiguration().orientation;
            } else {
                width = getResources().getDimensionPixelSize(R.dimen.ut_p_500);
            }
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract int getLayoutId();

    //初始化view
    protected abstract void initViews(View view);

    //初始化data
    protected abstract void initData();

}
