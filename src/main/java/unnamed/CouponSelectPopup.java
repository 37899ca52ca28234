/*
 * Lists coupons through a CouponAdapter and reports the chosen index through Callback on confirm.
 * selectedIndex starts from the caller's value and moves with each tapped item, and the adapter is
 * told the same index so its highlight matches. When selectable is false, the confirm and item
 * listeners are removed after being set. That leaves only back, which closes without a result.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.Coupon;

import java.util.List;

public class CouponSelectPopup extends BasePopup {
    private Callback callback;
    private ImageView backButton;
    private Button confirmButton;
    private ListView couponList;
    private TextView titleText;

    private boolean selectable;
    /**
     * Assigned from the constructor argument and updated when an item is tapped; confirm reports
     * it, matching the index given to the adapter (-1, none chosen, is not reported).
     */
    private int selectedIndex;
    private CouponAdapter couponAdapter;

    /**
     * The caller passes an index within the coupon list, or -1 for none. The same value goes to
     * both the field and the adapter.
     */
    public CouponSelectPopup(Context context, int selectedIndex, boolean selectable,
                             List<Coupon> coupons, Callback callback) {
        super(context);
        this.callback = callback;
        this.selectable = selectable;
        this.selectedIndex = selectedIndex;
        titleText.setText(context.getResources().getString(R.string.coupon_title));
        couponAdapter = new CouponAdapter(context, coupons, selectedIndex);
        couponList.setAdapter(couponAdapter);
        // Scrolls the list to the chosen coupon only when picking is allowed.
        if (selectable) {
            couponList.setSelection(selectedIndex);
        }
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex != -1) { // -1: no coupon shown as chosen, so none is reported
                    callback.onResult(selectedIndex);
                }
                dismiss();
            }
        });
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Field and adapter are updated together, so the index reported on confirm is the
                // row shown as chosen.
                selectedIndex = position;
                couponAdapter.setSelectedIndex(position);
            }
        });
        // This block has to stay after the listeners are attached, because it clears them. The
        // grey background marks confirm as inactive.
        if (!selectable) {
            confirmButton.setOnClickListener(null);
            confirmButton.setBackgroundColor(context.getResources().getColor(R.color.text_gray));
            couponList.setOnItemClickListener(null);
        }
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_coupon_select, null);
    }

    @Override
    protected void setupViews(View rootView) {
        couponList = (ListView) rootView.findViewById(R.id.coupon_list);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        titleText = (TextView) rootView.findViewById(R.id.title_txt);
        backButton = (ImageView) rootView.findViewById(R.id.back_img);
    }
}
