/*
 * Title bar for the queue screens: it binds its child views by id, turns taps into EventBus
 * events, and shows counters and popups. Shop settings from QueueGlobal decide which parts are
 * visible, and refreshMenuState applies them once views are bound. A PrinterHandler drives the
 * printer. setupDeviceButton and refreshDevice fetch the printer from the queue manager and hand
 * it to the handler, and the handler calls back through its ConnectView to call numbers, refresh
 * the device or reset the empty-desk state. The empty-desk counter is read from the desk store and
 * refreshed after device changes and after the desk print popup returns a value.
 */
package com.veldatra.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.printer.impl.XlPrinter;
import com.mw.queue.entity.TTS;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.table.ui.EmptyTableDialog;
import com.mw.queue.ui.views.popupWindows.BasePopup;
import com.mw.queue.ui.views.popupWindows.DeskPrintPopup;
import com.mw.queue.ui.views.popupWindows.TtsWavePopup;
import com.mw.queue.util.NetworkTimeTracker;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceUtil;
import com.mw.tools.DialogHelper;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.event.TitleEvent;

import cn.raldelor.android.queue.log.LogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import unnamed.ConnectView;
import unnamed.PrinterHandler;
import unnamed.QueueGlobal;
import unnamed.QueueManager;
import unnamed.QueueMaster;
import unnamed.TtsDbHelper;

@EViewGroup(R.layout.titlebar_alias)
public class AppTitleView extends RelativeLayout {
    /**
     * These fields stay null until AppTitleView_.onViewChanged assigns them after inflation, which
     * is why several methods below check them for null first.
     */
    @ViewById(com.mw.queue.R.id.tvTitle) TextView titleText;
    @ViewById(R.id.tvNetStatus) TextView netStatusText;
    @ViewById(com.mw.queue.R.id.tvTvNum) TextView tvNumText;
    @ViewById(com.mw.queue.R.id.tvSubTitle) TextView subTitleText;
    @ViewById(R.id.txtV_emptydesk_count)
    TextView emptyDeskCountText;
    @ViewById(com.mw.queue.R.id.layout_empty_table) LinearLayout emptyTableLayout;
    @ViewById(R.id.layout_empty_desk) RelativeLayout emptyDeskLayout;
    @ViewById(com.mw.queue.R.id.query_play_rl) RelativeLayout queryPlayLayout;
    @ViewById(com.mw.queue.R.id.tv_scan)
    TextView scanText;
    @ViewById
    TextView numSearchText;
    @ViewById
    TextView playRecText;
    @ViewById(com.mw.queue.R.id.txtV_open_history) TextView openHistoryText;
    @ViewById(com.mw.pay.R.id.ivTitleBtnRight) Button rightButton;
    @ViewById(R.id.ivTitleBtnLeft) Button leftButton;
    @ViewById(R.id.tip)
    ImageView tipImage;

    /**
     * Stays null until setupDeviceButton or refreshDevice obtains a printer while the queue is
     * ready.
     */
    private XlPrinter printer = null;

    public AppTitleView(Context context) {
        super(context);
    }

    public AppTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getBtnMenu(){
        return leftButton;
    }

    public ImageView getTipIv(){
        return tipImage;
    }
    public TextView getTvNum(){
        return tvNumText;
    }


    /**
     * Field initializers run in order, so printer is still null here; the handler only gets a real
     * printer later through setPrinter.
     */
    private final PrinterHandler presenter = new PrinterHandler(printer, new ConnectView() {
        @Override
        public Activity getActivity() {
            return (Activity) getContext();
        }

        @Override
        public void callNumber(String num) {
            // Calls the number only when the queue manager is a QueueMaster; otherwise the request
            // is dropped.
            if (QueueGlobal.getQueueManager() instanceof QueueMaster) {
                ((QueueMaster) QueueGlobal.getQueueManager()).callNextNum(num);
            }
        }

        @Override
        public void refresh() {
            refreshDevice();
        }

        @Override
        public void setConnectState(int state) {
            // Ignores the given state and resets the empty-desk tag to 0; the tag drives the
            // reconnect check in setupDeviceButton's click listener.
            if (emptyDeskLayout != null) {
                emptyDeskLayout.setTag(0);
            }
        }

        @Override
        public String getShopName() {
            return AppInfo.getShopInfo().getShopName();
        }

        @Override
        public int getPrintCount() {
            // Always asks for two copies.
            return 2;
        }
    });

    /**
     * Each tap posts an event instead of acting here; TitleEvent codes 1 to 4 and BizMessageEvent
     * 100 tell subscribers which control was used.
     */
    @Click(R.id.ivTitleBtnLeft)
    void onBackClick() {
        EventBus.getDefault().post(new TitleEvent(1));
    }

    @Click(R.id.txtV_open_history)
    void onNumClick() {
        EventBus.getDefault().post(new TitleEvent(2));
    }

    @Click(R.id.layout_empty_table)
    void onScanClick() {
        EventBus.getDefault().post(new TitleEvent(3));
    }

    /**
     * Bound to num_search, and posts BizMessageEvent 100 rather than a TitleEvent.
     */
    @Click(R.id.num_search)
    void onPlayRecClick() {
        EventBus.getDefault().post(new BizMessageEvent(100));
    }

    /**
     * Bound to tv_scan, and posts TitleEvent 4.
     */
    @Click(R.id.tv_scan)
    void onHistoryClick() {
        EventBus.getDefault().post(new TitleEvent(4));
    }

    @Click(R.id.playrec)
    void showRecordPopup(View view) {
        // When the device has been offline too long, playback is refused: the attempt is flagged
        // and reported as "is_voice", and a warning is shown instead of the popup.
        if (NetworkTimeTracker.getInstance().isOfflineTooLong()) {
            NetworkTimeTracker.getInstance().setClickPlayWithoutNetwork(true);
            NetworkTimeTracker.getInstance().reportEvent("is_voice");
            DialogHelper.getInstance(getContext()).showToast(1,getContext().getString(com.mw.queue.R.string.warn_to_connect_network_play));
            return ;
        }else{
            ArrayList<TTS> list = TtsDbHelper.getInstance(AppContext.getContext()).getByReserved(TTS.INLIST);
            // When no recording is marked INLIST there is nothing to play, so only a toast is
            // shown.
            if (list == null || list.size() == 0) {
                ToastUtil.showToastRes(com.mw.queue.R.string.no_record_file);
                return;
            }
            View playlayout = findViewById(com.mw.queue.R.id.query_play_rl);
            int popup_width = 0;
            // Popup width is a share of the query_play_rl row: half on phones, a third on portrait
            // tablets and a quarter on landscape tablets. A 1200-pixel row on a landscape tablet
            // gives 1200/4 = 300.
            int i = getScreenType(getContext());
            if (i == 1) {
                popup_width = playlayout.getWidth()/2;
            } else if(i ==2){
                // 平板竖屏
                popup_width = playlayout.getWidth()/3;
            }else{
                // 平板横屏
                popup_width = playlayout.getWidth()/4;
            }
            PopupWindow deskPopupWindow = new TtsWavePopup(getContext(),popup_width,list).getPopup();
            // The four-argument showAsDropDown with a gravity exists only from KitKat, so older
            // devices use offsets 0,0 and the default gravity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                deskPopupWindow.showAsDropDown(view,20,10,5);
            } else {
                deskPopupWindow.showAsDropDown(view,0,0);
            }
        }

    }

    /**
     * Runs once the views are bound, from AppTitleView_.onViewChanged, so the bound fields are set
     * here whenever the layout has those ids.
     */
    @AfterViews
    void refreshMenuState() {

        // 设置空桌
        if (QueueGlobal.isShowEmptyBox()) {
            emptyDeskLayout.setVisibility(VISIBLE);
            refreshEmptyDeskCount();
        } else {
            emptyDeskLayout.setVisibility(GONE);
        }

        // 设置菜单图标
        setupMenuIcon();

        updateScanVisibility();
    }

    /**
     * setCompoundDrawables draws a drawable within its existing bounds, so the size is set from
     * the dimension resources before the icon is attached.
     */
    private void setupMenuIcon() {
        Drawable right = null;
        // The theme-aware getDrawable exists from API 21; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= 21) {
            right = getResources().getDrawable(R.drawable.ic_menu, getContext().getTheme());
        } else {
            right = getResources().getDrawable(R.drawable.ic_menu);
        }
        right.setBounds(0, 0, (int) ResourceUtils.getDimension(getContext(), R.dimen.icon_menu_width),
                (int) ResourceUtils.getDimension(getContext(), R.dimen.icon_menu_height));
        leftButton.setCompoundDrawables(right, null, null, null);
    }

    private void updateScanVisibility() {
        // In portrait, with bYiDingEn set and partEnabled off, the three action labels are
        // cleared, which leaves those views without text.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (QueueGlobal.getCurrentShop().bYiDingEn&&!QueueGlobal.partEnabled) {
                numSearchText.setText("");
                playRecText.setText("");
                scanText.setText("");
            }
        }
        // The scan entry is visible only under that same condition, in either orientation.
        scanText.setVisibility(QueueGlobal.getCurrentShop().bYiDingEn&&!QueueGlobal.partEnabled ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        // A null or empty title falls back to the shop name.
        titleText.setText(TextUtils.isEmpty(title) ? AppInfo.getShopInfo().getShopName() : title);
    }

    public void setNetStatus(String status) {
        netStatusText.setText(status);
    }

    public void setSubTitle(String title) {
        subTitleText.setText(title);
        // The subtitle is hidden whenever it is empty, so it takes no space.
        subTitleText.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setTipVisible(int size){
        // Elevation is set through the platform on Lollipop and up and through ViewCompat below
        // that; the tip then shows only for a positive size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tipImage.setElevation(10f);
        } else {
            ViewCompat.setElevation(tipImage, 10f);
        }
        tipImage.setVisibility(size > 0 ? VISIBLE : GONE);
    }

    public void setTitleRightViewVisibility(int visibility) {
        openHistoryText.setVisibility(visibility);
    }

    public void setQueryLayoutVisible(int type){
        // Only type 101 shows the query and playback row; any other value hides it.
        queryPlayLayout.setVisibility(type==101 ?VISIBLE:GONE);
    }

    public void refreshEmptyDeskCount() {
        // May be called before the views are bound, for example from setupDeviceButton or a
        // printer callback, so it returns quietly then.
        if (emptyDeskCountText == null) {
            return;
        }
        int unUsedDesks = QueueManager.getInstance().getDeskStore().countPending();
        LogHelper.info("unUsedDesks = " + unUsedDesks);
        emptyDeskCountText.setText(String.valueOf(unUsedDesks));
        // The text is updated even at zero, but the count stays hidden unless at least one pending
        // desk exists.
        if (unUsedDesks > 0) {
            emptyDeskCountText.setVisibility(VISIBLE);
        } else {
            emptyDeskCountText.setVisibility(GONE);
        }
    }

    public void refreshEmptyTable() {
        if (emptyTableLayout == null) {
            return;
        }
        // When the queue is unsupported, the layout's visibility is left unchanged; otherwise it
        // shows only if the dialog has items.
        if (QueueGlobal.isQueueSupported()) {
            emptyTableLayout.setVisibility(EmptyTableDialog.getInstance().getItems().size() == 0 ? GONE : VISIBLE);
        }
    }

    /**
     * Fetches the printer from the queue manager only while none is held and the queue is ready;
     * later replacements are picked up by refreshDevice.
     */
    public void setupDeviceButton() {
        // 连接设备
        if (AppInfo.isQueueReady() && printer == null) {
            printer = QueueGlobal.getQueueManager().getXlPrinter(presenter);
        }
        // The handler is updated even when printer is still null.
        presenter.setPrinter(printer);

        if (emptyDeskLayout == null) {
            return;
        }

        // Tag -1 marks a fresh setup; the click listener reconnects only when the tag is 1.
        emptyDeskLayout.setTag(-1);
        emptyDeskLayout.setVisibility(VISIBLE);

        emptyDeskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reconnects only if the printer is not already connecting, then always opens the
                // desk print popup with the current count text; the popup's callback refreshes the
                // count.
                if ((Integer) emptyDeskLayout.getTag() == 1) {
                    LogHelper.info("XL", "relink xl...");
                    if (!printer.isConnecting()) {
                        printer.asyncConnect();
                        ToastUtil.showToastRes(com.mw.queue.R.string.xl_device_reconnect);
                    }
                }
                DeskPrintPopup deskPrintPopup = new DeskPrintPopup(getContext(), v, emptyDeskCountText.getText().toString(),
                        new BasePopup.ValueCallback() {
                            @Override
                            public void onValue(Object obj) {
                                refreshEmptyDeskCount();
                            }
                        });
                deskPrintPopup.show();
            }
        });
        refreshEmptyDeskCount();
    }

    public void refreshDevice() {
        // With a printer held, the queue manager is asked again, and the count is refreshed only
        // if a different instance comes back. Without a printer, a full setup runs once the queue
        // is ready.
        if (printer != null) {
            XlPrinter ptr = QueueGlobal.getQueueManager().getXlPrinter(presenter);
            if (ptr != printer) {
                printer = ptr;
                refreshEmptyDeskCount();
            }
        } else if (AppInfo.isQueueReady()) {
            setupDeviceButton();
        }
        // Runs in every branch, so the handler always holds the latest printer, possibly null.
        presenter.setPrinter(printer);
    }

    /**
     * Returns 1 for any non-tablet, 2 for a tablet whose width is less than its height, and 3
     * otherwise. A 1200x1920 tablet gives 2, while the same tablet turned to 1920x1200 gives 3, as
     * does a square one.
     */
    public int getScreenType(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        if (!DeviceUtil.isTablet(context)) {
            return 1;
        } else if (metrics.widthPixels < metrics.heightPixels) {
            // 平板竖屏
            return 2;
        } else {
            return 3;
        }
    }

}
