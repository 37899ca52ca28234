/*
 * Drops a list of recharge packages below an anchor view, as wide as the anchor, and reports the
 * tapped package through Callback. The adapter and the click handler share the same packages list,
 * so a row position indexes straight into it. Any dismissal, including one after a pick, reports
 * null through the listener set in show.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldatra.member.R;
import com.veldatra.member.entity.RechargePackage;

import java.util.List;

public class DiscountTypePopup extends BasePopup {
    private View anchor;
    private ListView typeList;
    private RechargePackageAdapter packageAdapter;
    private Callback callback;
    private List<RechargePackage> packages;

    public DiscountTypePopup(Context context, View anchor, List<RechargePackage> packages, Callback callback) {
        super(context);
        this.callback = callback;
        this.packages = packages;
        this.anchor = anchor;
        packageAdapter = new RechargePackageAdapter(context, packages);
        typeList.setAdapter(packageAdapter);
        // Refreshes the list once the adapter is in place.
        packageAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_choose_dicount_type, null);
    }

    @Override
    protected void setupViews(View rootView) {
        typeList = (ListView) rootView.findViewById(R.id.discount_type_list);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The package is reported first; dismiss then leads the dismiss listener to report
                // null, so callers see a package followed by null.
                callback.onResult(packages.get(position));
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Overrides show without calling super. Sizing and placement come from the anchor, which
        // must already be laid out for getWidth to be non-zero.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(anchor);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onResult(null);
            }
        });
    }
}
