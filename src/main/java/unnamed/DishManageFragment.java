/*
 * Shows dishes grouped by type under a row of tabs and lets the user mark a dish sold out, put it
 * back on sale, or change its price. onCreate makes the presenter, and initViews wires the list
 * view to one shared ArrayList and asks the presenter to load. When onDishesLoaded arrives,
 * renderTabs builds one tab per type id and showDishes groups the dishes by type; picking a tab
 * copies that type's group into the shared list and refreshes the adapter. Adapter actions go to
 * the presenter, which edits the Dish in place and calls notifyDataChanged; prices pass through a
 * validating dialog first.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.dish.entity.Dish;
import com.mw.queue.R;
import com.mw.tools.DialogHelper;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import com.mw.tools.LoadingDialog;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DishManageFragment extends Fragment implements DishView {
    private static final String TAG = "DishFragment";

    private View rootView;
    private Context appContext;

    private WindowManager windowManager;

    /**
     * Indexed by tab position, in step with typeIds, so tabViews[k] is the tab for type
     * typeIds[k].
     */
    private View[] tabViews;

    private ListView dishListView;
    private DishListAdapter adapter;
    /**
     * The one list the adapter holds; it is only ever cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    private ArrayList<Dish> dishes;
    /**
     * Maps a type id, as returned by Dish.getType(), to that type's dishes; showDishes rebuilds it
     * from scratch on every load.
     */
    private HashMap<Integer, ArrayList<Dish>> dishesByType;

    private DialogHelper dialogHelper = null;

    /**
     * Copy of the presenter's type ids in tab order; typeIds[selectedIndex] is the key of the
     * group on screen.
     */
    private int[] typeIds;

    /**
     * Non-null while a price dialog exists; both dialog buttons set it back to null after
     * dismissing.
     */
    private Dialog priceDialog;

    private int selectedIndex = 0; // 当前菜品列表选中的标签
    private int currentTab = -1;   //当前标签

    private LoadingDialog loadingDialog;

    /**
     * tab样式（1：使用 que_tab_l 布局，tab 宽度不按屏幕密度换算）
     */
    private int tabStyle = 0;


    /**
     * Passed to the adapter: status clicks go straight to the presenter, while a price click opens
     * the dialog and is ignored for a null dish.
     */
    private DishListAdapter.DishActionListener dishActionListener = new DishListAdapter.DishActionListener() {
        @Override
        public void onSelloutClick(Dish dish) {
            presenter.markDishSoldOut(dish);
        }

        @Override
        public void onOnSaleClick(Dish dish) {
            presenter.markDishAvailable(dish);
        }

        @Override
        public void onModifyPriceClick(Dish dish) {
            if (dish == null) return;

            showPriceDialog(dish);
        }
    };

    private DishPresenter presenter;

    public static Fragment newInstance(String param1) {
        return new DishManageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before onCreateView, because initViews calls loadDishes on it.
        presenter = new DishPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_dish_manage, container, false);

        initViews(view);

        return view;
    }

    /**
     * Needs the fragment attached, since it reads the activity for the context, window manager and
     * dialogs.
     */
    public void initViews(View rootView) {
        this.appContext = getActivity().getApplicationContext();
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        dialogHelper = new DialogHelper(appContext);
        loadingDialog =new LoadingDialog(getActivity());

        dishListView = (ListView) rootView.findViewById(R.id.lv_dish);
        dishes = new ArrayList<>();
        dishesByType = new HashMap<>();
        adapter = new DishListAdapter(getActivity(), dishActionListener);
        // The adapter gets the same list instance that selectTab and showDishes later refill.
        adapter.setDishes(dishes);
        dishListView.setAdapter(adapter);

        // Stored before loading starts, because renderTabs looks up the tab row through rootView
        // when the data arrives.
        this.rootView = rootView;

        presenter.loadDishes();
    }

    /**
     * v is the index selectTab receives on click and i is stored as the tab's tag; renderTabs
     * passes the same number for both.
     */
    private FrameLayout createTab(LayoutInflater inf, LinearLayout layout, int v, int i, int tabWidth) {
        FrameLayout tab;
        if (tabStyle == 1) {
            tab = (FrameLayout) inf.inflate(R.layout.que_tab_l, null);
        } else {
            tab = (FrameLayout) inf.inflate(R.layout.que_tab, null);
        }
        tab.setClickable(true);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(v);
            }
        });
        tab.setTag(i);
        layout.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        return tab;
    }

    private void renderTabs(int[] typeIds, String[] typeNames) {
        this.typeIds = typeIds.clone();
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_disht_tab);
        // Clears tabs from an earlier load so a reload does not append a second row.
        layout.removeAllViewsInLayout();

        int tabCount = typeIds.length;
        int tabWidth;
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics p = new DisplayMetrics();
        d.getMetrics(p);
        // Style 1 uses 160 raw pixels; otherwise 160 is scaled, e.g. scaledDensity 2.0 gives 320
        // pixels per tab.
        if (tabStyle == 1) {
            tabWidth = 160;
        } else {
            tabWidth = (int) (160 * p.scaledDensity);
        }

        tabViews = new FrameLayout[tabCount];
        int v = 0;
        LayoutInflater inf = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < typeIds.length; i++) {
            FrameLayout f = createTab(inf, layout, v++, i, tabWidth);
            TextView tv = (TextView) f.findViewById(R.id.title);
            f.findViewById(R.id.wait_num).setVisibility(View.GONE);

            // Resource lookups are skipped if the fragment is no longer attached.
            if (isAdded()) {
                f.setBackgroundDrawable(ResourceUtils.getDrawable(appContext, R.drawable.selector_menu));
            }
            tv.setText(typeNames[i]);
            tv.setTextSize(getResources().getInteger(R.integer.dish_series_tv_textsize));
            tv.getPaint().setFakeBoldText(true);

            int tvpaddingtb = getResources().getInteger(R.integer.dish_series_tv_padding);
            tv.setPadding(0, tvpaddingtb, 0, tvpaddingtb);
            // v was already incremented when createTab was called, so v - 1 equals i here.
            tabViews[v - 1] = f;
        }

        // Keeps the previously chosen tab if it still exists, e.g. currentTab 3 with only 2 types
        // falls back to tab 0.
        int tabIndex = currentTab;
        if (tabIndex < 0 || tabIndex >= typeIds.length) {
            tabIndex = 0;
        }

        currentTab = -1; // make it change in any case
        selectTab(tabIndex);
    }

    /**
     * A negative id only clears the selection; otherwise it restyles the old and new tabs and
     * refills the shared list with the chosen type's dishes.
     */
    private void selectTab(int id) {
        if (id < 0) {

            currentTab = -1;
            return;
        }

        // The id must be a valid index into tabViews; an id at or past the tab count throws here.
        int tag = (Integer) tabViews[id].getTag();
        if (id == currentTab) return; // already selected

        // unselect the previous tab
        if (currentTab >= 0) {
            tabViews[currentTab].setSelected(false);
            TextView tv = (TextView) tabViews[currentTab].findViewById(R.id.title);
            if (isAdded()) {
                tv.setTextColor(getResources().getColor(R.color.gray));
            }
        }

        // select the new one
        tabViews[id].setSelected(true);
        TextView tv = (TextView) tabViews[id].findViewById(R.id.title);
        if (isAdded()) {
            tv.setTextColor(getResources().getColor(R.color.title_bg_color));
        }

        currentTab = id;
        // selectedIndex follows currentTab so a later showDishes refills the list for the tab the
        // user is on.
        selectedIndex = currentTab;

        // A type with no dishes shows an empty list.
        dishes.clear();
        if (dishesByType.get(typeIds[selectedIndex]) != null) {
            dishes.addAll(dishesByType.get(typeIds[selectedIndex]));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups the dishes in the order given; the presenter sorts them by goodId, so each group
     * stays sorted by goodId.
     */
    private void showDishes(Dish[] dishes) {
        dishesByType.clear();

        // 初始化各tab对应的菜品列表
        for (int i = 0; i < dishes.length; i++) {
            ArrayList<Dish> curDishList = dishesByType.get(dishes[i].getType());
            if (curDishList == null) {
                ArrayList<Dish> newDishList = new ArrayList<Dish>(); // 存放当前分类下的所有菜品
                newDishList.add(dishes[i]);
                dishesByType.put(dishes[i].getType(), newDishList);
            } else {
                curDishList.add(dishes[i]);
            }
        }

        this.dishes.clear();
        // Needs typeIds from renderTabs; a type with no dishes leaves the list empty.
        ArrayList<Dish> selectedDishes = dishesByType.get(typeIds[selectedIndex]);
        if (selectedDishes != null) {
            this.dishes.addAll(selectedDishes);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDishesLoaded() {
        // With no types there would be no tab to select and nothing to index typeIds with, so
        // nothing is rendered.
        if (!isAdded() || presenter.getTypeIds().length == 0) return;

        // renderTabs must run first because showDishes reads typeIds; its selectTab call sees the
        // previous grouping, and showDishes then refills the list from the new one.
        renderTabs(presenter.getTypeIds(), presenter.getTypeNames());
        showDishes(presenter.getDishes());

    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showLoading() {
        // Guards against showing the same loading dialog twice when requests overlap.
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getSessionId() {
        return QueueGlobal.getCurrentShop().sessionId;
    }

    @Override
    public void notifyDataChanged() {
        // The presenter changes Dish objects the list already holds, so a plain refresh shows the
        // new status or price.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a price dialog for the dish, sizes it to the screen and opens the keyboard when it
     * shows.
     */
    private void showPriceDialog(final Dish dish) {
        EditText priceEdit;
        View priceView = null;
        // A dialog still held in the field is dismissed and replaced; both buttons clear the
        // field so the next call builds a fresh one.
        if (priceDialog == null) {
            priceDialog = new Dialog(getActivity());
            priceDialog.setCancelable(false);
            priceView = LayoutInflater.from(appContext).inflate(R.layout.dialog_member_addpoint, null);

            priceEdit = (EditText) priceView.findViewById(R.id.edt_money);
            priceEdit.setHint("输入价格");

            priceView.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (priceDialog != null && priceDialog.isShowing()) {
                        priceDialog.dismiss();
                        priceDialog = null;
                    }
                }
            });
            final EditText finalEdt = priceEdit;
            priceView.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pirce = finalEdt.getText().toString().trim();
                    if (pirce.equals("")) {
                        Toast.makeText(appContext, "价格不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int decimalIndex = pirce.indexOf(".");
                    if (decimalIndex >= 2 || decimalIndex == -1) {
                        if (pirce.startsWith("0") && !pirce.equals("0")) {
                            Toast.makeText(appContext, "请输入有效价格", Toast.LENGTH_SHORT).show();
                        }
                    } else if (decimalIndex == 0) {
                        Toast.makeText(appContext, "请输入有效价格", Toast.LENGTH_SHORT).show();
                    }
                    double price = 0;
                    try {
                        // Unparsable text shows a toast and nothing is sent.
                        price = Double.parseDouble(pirce);
                    } catch (Exception e) {
                        Toast.makeText(appContext, "请输入有效价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog closes right after handing off the price, without waiting for the
                    // server; the dish shows the new price only once the presenter reports
                    // success.
                    presenter.updateDishPrice(dish, price);

                    KeyboardUtil.hideKeyboard(appContext, finalEdt);
                    if (priceDialog != null && priceDialog.isShowing()) {
                        priceDialog.dismiss();
                        priceDialog = null;
                    }
                }
            });

            priceEdit.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Caps the input: without a dot past the first character, a fifth character is
                // deleted ("12345" becomes "1234"); with one, a third decimal is deleted ("1.234"
                // becomes "1.23"). Each delete fires this watcher again, which rechecks the
                // shorter text.
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    int decimalIndex = text.indexOf(".");
                    if (decimalIndex <= 0) {
                        if (text.length() > 4) {
                            s.delete(4, 5);
                        }
                    } else {
                        if ((text.length() - decimalIndex - 1) > 2) {
                            s.delete(decimalIndex + 3, decimalIndex + 4);
                        }
                    }
                }
            });
        } else {
            priceDialog.dismiss();
            priceDialog = null;
            showPriceDialog(dish);
            return;
        }

        // The dish is kept on the input as its tag.
        priceEdit.setTag(dish);

        TextView nameTxtV = (TextView) priceView.findViewById(R.id.txtV_title);
        nameTxtV.setText(dish.getName());

        final EditText finalEdt = priceEdit;
        // The keyboard is opened only once the dialog is on screen, so the input can take focus.
        priceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                KeyboardUtil.showKeyboard(getActivity(), finalEdt);
            }
        });
        priceDialog.show();
        priceDialog.setContentView(priceView);
        Window dialogWindow = priceDialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of the screen when WeiposImpl reports its device; otherwise the size is
        // refreshed first and the width is 45% in landscape or 69% in portrait, e.g. 1280 pixels
        // wide in landscape gives 576.
        if (WeiposImpl.IsWeiposDevice()) {
            lp.width = (int) (ScreenUtil.getScreenWidth() * 0.8);
        } else {
            ScreenUtil.initScreenSize(getActivity());
            if (appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = (int) (ScreenUtil.getScreenWidth() * 0.45);
            } else {
                lp.width = (int) (ScreenUtil.getScreenWidth() * 0.69);
            }
        }
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A loading dialog still showing when the view goes away is dismissed with it, since
        // request callbacks can still arrive later.
        if (loadingDialog !=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
