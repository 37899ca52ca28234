/*
 * A Presentation dialog for the secondary display, sized to fill that display. On creation it
 * shows the shop names, an optional QR code, an optional description text from preferences, and a
 * DisplayScreenViewRight for pictures and videos. playVideo and updateScreen hand controller calls
 * on to that view, and they need onCreate to have run first.
 */
package com.mw.queue.util.viceview;

import android.annotation.SuppressLint;
import android.app.Presentation;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.queue.R;
import com.mw.queue.util.QrCodeUtils;
import com.mw.tools.PrefUtils;

import unnamed.QueueGlobal;
import cn.raldelor.android.queue.log.LogHelper;

@SuppressLint("NewApi")
public class ViceViewPresentation extends Presentation {

    private DisplayScreenViewRight screenView;
    private ImageView qrImage;
    private TextView shopNameView;
    private TextView subShopNameView;
    private TextView qrDescView;
    int displayMode;
    private RelativeLayout qrLayout;

    public ViceViewPresentation(Context outerContext, Display display) {
        super(outerContext, display);
        Rect rect = new Rect();
        // getRectSize fills the rect with the display's size, so the window covers the whole
        // display.
        display.getRectSize(rect);
        getWindow().setLayout(rect.width(), rect.height());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the lookups and the init steps, which all find their views
        // in it.
        setContentView(R.layout.viceview_display_layout);

        screenView = (DisplayScreenViewRight) findViewById(R.id.displayScreenViewRight);

        initShopNames();
        initQrCode();
        initDescription();

        // Hides the advertising area when it has no files; DisplayScreenViewRight makes it visible
        // again once a refresh finds content.
        updateScreen();

    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void playVideo(String videoPath) {
        screenView.scheduleVideo(videoPath);
    }

	public void updateScreen() {
        if (screenView.hasContent()) {
            screenView.refreshContent();
        } else {
            screenView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化取餐二维码。
     */
    private void initQrCode() {
        qrImage = (ImageView) findViewById(R.id.take_qr_iv);
        qrLayout = (RelativeLayout) findViewById(R.id.left_qr_rl);
        String showText = PrefUtils.getString3("sunmi_ds_vice_takeqr", "");
        // The QR code and its container are hidden when no text is stored.
        if (TextUtils.isEmpty(showText)) {
            qrImage.setVisibility(View.GONE);
            qrLayout.setVisibility(View.GONE);
        } else {
            qrImage.setVisibility(View.VISIBLE);
            qrLayout.setVisibility(View.VISIBLE);
            qrImage.setImageBitmap(QrCodeUtils.createQrBitmapTransparent(showText, 230));
        }
    }

    /**
     * 初始化商铺名字。
     */
    private void initShopNames() {
        shopNameView = (TextView) findViewById(R.id.viceView_shopname_tv);
        subShopNameView = (TextView) findViewById(R.id.viceView_sub_shopname_tv);
        String mainName = QueueGlobal.getCurrentShop().getMainShopName(); // 主店
        String subName = QueueGlobal.getCurrentShop().getSubShopName(); // 分店
        LogHelper.info(String.format("mainShopName:%s, subSopName:%s", mainName, subName));
        if (!TextUtils.isEmpty(mainName)) {
            shopNameView.setText(mainName);
            shopNameView.setVisibility(View.VISIBLE);
            // Long names get a smaller text size (in sp): over 8 characters for the main name and
            // over 10 for the branch name.
            if (mainName.length() > 8) {
                shopNameView.setTextSize(18);
            }
        } else {
            shopNameView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subName)) {
            subShopNameView.setText(subName);
            subShopNameView.setVisibility(View.VISIBLE);
            if (subName.length() > 10) {
                subShopNameView.setTextSize(14);
            }

        } else {
            subShopNameView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化文本描述。
     */
    private void initDescription() {
        int mode = PrefUtils.getInt2("ds_vice_show_mode", 0); // 显示模式，默认为0
        // Mode 0 leaves the description view as the layout defines it; any other mode fills it
        // with the stored text, which defaults to empty.
        if (mode != 0) {
            String desc = PrefUtils.getString3("ds_vice_show_des", "");
            qrDescView = (TextView) findViewById(R.id.qr_des_tv);
            qrDescView.setText(desc);
        }

    }

}
