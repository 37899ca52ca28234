/*
 * Abstract popup that lists strings supplied by a subclass in a RecyclerView and highlights one
 * starting index. Tapping a row reports its position and text through onItemSelected and closes
 * the popup. The content is built by the builder calling initContent back on this object during
 * construction.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.queue.R;

import java.util.List;

import unnamed.CouponListAdapter;
import unnamed.CouponViewHolder;

public abstract class CommonListPopup implements ConfigurablePopupWindow.ContentInitializer {

    private ConfigurablePopupWindow popup;
    private CouponListAdapter<String> adapter;

    private int selectedIndex;//当前选中的位置
    private RecyclerView recyclerView;
    private Context context;

    /**
     * build calls initContent synchronously, so getItems runs inside this constructor before any
     * subclass fields are set. selectedIndex is assigned first so the highlight is correct.
     */
    public CommonListPopup(Context c,int sindex) {
        this.context = c;
        this.selectedIndex = sindex;

        popup = new ConfigurablePopupWindow.PopupWindowBuilder(c)
                .setFocusable(true)
                .setTouchable(true)
                .setOutsideTouchable(true)
                .setLayoutRes(R.layout.popup_common_list)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setInitializer(this)
                .build();
        // A background drawable lets the outside-touchable setting close the popup on an outside
        // tap.
        popup.setBackgroundDrawable(new BitmapDrawable());

    }

    @Override
    public ConfigurablePopupWindow getPopup() {
        return popup;
    }

    @Override
    public void initContent(View contentView) {

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rcy_v);

        // The items list is read once, when the content is built. Later changes in the subclass
        // are not picked up by this adapter.
        adapter = new CouponListAdapter<String>(R.layout.item_popup_common_list, getItems()) {
            @Override
            public void bindItem(CouponViewHolder helper, String item, int position) {
                TextView tv = (TextView) helper.getView(R.id.tv);
                // selectedIndex is only set in the constructor, so the highlight always marks the
                // index passed in.
                tv.setSelected(selectedIndex == position);
                tv.setText(item);

                // The popup field is read at tap time, after the constructor has assigned it, even
                // though this binding code may first run earlier.
                tv.setOnClickListener(v -> {
                    onItemSelected( position, item);
                    popup.dismiss();
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        recyclerView.setAdapter(adapter);
    }

    protected abstract List<String> getItems();

    protected abstract void onItemSelected(int position, String value);

}
