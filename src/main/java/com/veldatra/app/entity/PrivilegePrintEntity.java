/*
 * Prints a member privilege slip on a BasePrinter: a large centred heading and title, an optional
 * description, the member name and card number, then the print time and a paper cut.
 * printPrivilege returns 1 on success or -2 when a printer call throws IOException. The transient
 * handler shows a failure toast for a message whose arg1 is negative.
 */
package com.veldatra.app.entity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mw.printer.impl.BasePrinter;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.veldatra.member.entity.Privilege;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrivilegePrintEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Privilege privilege;

    public PrivilegePrintEntity(Privilege privilege) {
        this.privilege = privilege;
    }

    /**
     * Each mode call styles the text that follows, so bigMode before the title and normalMode
     * after it keep only the title large.
     */
    public int printPrivilege(BasePrinter printer) {

        try {
            printer.alignCenter();
            printer.bigMode();
            printer.printText("会员特权打印单" + "\r\n\r\n");
            printer.alignLeft();
            printer.normalMode();
            printer.printText("特权名称" + "\r\n");
            printer.bigMode();

            printer.printText(privilege.getTitle() + "\r\n");
            printer.normalMode();
            // Null or empty directions skip both the description heading and its text.
            if (!TextUtils.isEmpty(privilege.getDirections())) {
                printer.printText("特权描述" + "\n");
                printer.printText(privilege.getDirections() + "\n");
            }

            printer.printText("---------------------------\n");
            printer.printText("会员名称:" + privilege.getUserName() + "\n");
            printer.printText("会员卡号:" + privilege.getCardNo() + "\n");

            printer.printText("---------------------------\n");
            // No newline here; the two newlines below end this line and feed paper before the cut.
            printer.printText("打印时间:" + formatDate(System.currentTimeMillis()));

            printer.printText("\n\n");
            printer.cut();//切纸
            printer.finish();

        } catch (IOException e) {
            e.printStackTrace();
            // After a failure the remaining commands, including cut and finish, are skipped.
            return -2;
        }
        return 1;
    }

    public String formatDate(long curTime) {
        Date d = new Date(curTime);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sf.format(d);
    }

    @SuppressLint("HandlerLeak")
    public transient Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // a negative result means printing failed
            if (msg.arg1 < 0) {
                DialogHelper.getInstance(AppContext.getContext()).showToast(1,
                        "打印失败，请检查打印机连接是否正常");
            }

        }
    };
}
