/*
 * Shows the shop name and a take-number QR code on the queue display screen, optionally with
 * custom text and a background picture. onCreate registers the activity on the default EventBus
 * and builds the view, and onDestroy unregisters it. While it is registered, a
 * BIZ_QUEUE_CLOSE_DUAL_SCREEN event finishes the activity. The shop name comes from QueueGlobal,
 * and the QR text, display mode, custom text and picture path come from PrefUtils.
 */
package com.mw.queue.vellerel;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.R;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.util.QrCodeUtils;
import com.mw.queue.util.StoragePaths;
import com.mw.tools.PrefUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import unnamed.QueueGlobal;

/**
 * 联迪队列展屏信息activity
 */

public class VellerelQueueInfoActivity extends Activity {
    private TextView shopNameView;
    private ImageView qrImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        //保持屏幕常亮并隐藏标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ds_vellerel);

        shopNameView = (TextView) findViewById(R.id.tvquetitle);
        // Relies on QueueGlobal already holding the current shop when this screen opens.
        shopNameView.setText(QueueGlobal.getCurrentShop().shop_name);

        initQrCode();

        refreshDisplay();
    }

    private void refreshDisplay(){
        // Mode 0, the default, keeps the layout's own content; any other value switches to the
        // custom text and picture from preferences.
        int takeQrDisplayMode = PrefUtils.getInt2("ds_vice_show_mode", 0);
        if(takeQrDisplayMode==0){

        }else{
            //display custom info
            String take_qr_des = PrefUtils.getString3("ds_vice_show_des", "");
            String take_qr_pic = PrefUtils.getString3("ds_vice_show_pic", "");
            ((TextView)findViewById(R.id.take_qr_des)).setText(take_qr_des);
            // Only the last path segment of the stored picture path is used, resolved under the
            // image directory; for example a/b/pic.png becomes imageDir/pic.png.
            if(!TextUtils.isEmpty(getFileName(take_qr_pic))){
                String imageUrl = StoragePaths.getImageDir() + File.separator + getFileName(take_qr_pic);
                findViewById(R.id.qr_ll).setBackgroundDrawable(loadCustomDrawable(imageUrl));
            }
        }
    }

    private String getFileName(String url){
        if(TextUtils.isEmpty(url)) return "";

        // With no slash, lastIndexOf returns -1, so substring starts at 0 and returns the whole
        // string; a trailing slash gives an empty name, which refreshDisplay skips.
        int startIndex = url.lastIndexOf("/");
        return url.substring(startIndex + 1, url.length());
    }

    private Drawable loadCustomDrawable(String imageUrl){
        File drawableFile = new File(imageUrl);

        Drawable d = null;
        if(drawableFile.exists()){
            d = BitmapDrawable.createFromPath(drawableFile.getAbsolutePath());
        }

        // d stays null when the file is missing or cannot be decoded, and refreshDisplay then
        // passes null to setBackgroundDrawable, which clears the background.
        if(d==null){
            LogHelper.info("Fail to loadCustomDrawable");
        }

        return d;
    }

    //init qr code
    private void initQrCode() {
        qrImageView = (ImageView) findViewById(R.id.take_qr_iv);
        // An unset preference gives an empty string, which is passed unchanged to createQrBitmap
        // along with the fixed size argument.
        String code = PrefUtils
                .getString3("sunmi_ds_vice_takeqr", "");

        qrImageView.setImageBitmap(QrCodeUtils.
                createQrBitmap(code, 220  ));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for every posted BizMessageEvent, and only
     * BIZ_QUEUE_CLOSE_DUAL_SCREEN has any effect.
     */
    public void onEventMainThread(BizMessageEvent bizMessageEvent) {
        if (bizMessageEvent.getWhat() == BizMessageEvent.BIZ_QUEUE_CLOSE_DUAL_SCREEN)
            finish();
    }
}
