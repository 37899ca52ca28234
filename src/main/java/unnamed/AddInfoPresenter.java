/*
 * Drives an add-info screen. The constructor casts the given Context to both Activity and
 * PkMainView. The three toggle methods flip an integer mode and tell the view which state to show.
 * applyDate splits a date string into three parts for a dialog, and validateAndSubmit checks name
 * and phone before handing every field and the current mode to the view. requestAddInfo sends an
 * AddInfo through AddInfoService, and the reply comes back on AddInfoCallback; detach clears view
 * and activity, so the view-calling methods belong before it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mw.cw.member.model.addinfo.AddInfo;
import com.mw.cw.member.model.addinfo.AddInfoResponse;
import com.mw.cw.member.model.addinfo.AddInfoService;
import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.BaseMemberResponse;

public class AddInfoPresenter implements BasePresenter{
    private static final int SEX_UNKNOWN=0;
    private static final int SEX_MAN=1;
    private static final int SEX_WOMAN=2;
    private static final int SEX_COMPANY=3;
    private PkMainView view;
    private Activity activity=null;
    // 表明控件显示
    private int mode=-1;
    private AddInfoService addInfoModel = null;
    @Override
    public void start() {
    }
    @Override
    public void detach()
    {
        view=null;
        activity=null;
    }
    /**
     * The Context must be an Activity that also implements PkMainView, or one of the two casts
     * throws ClassCastException.
     */
    public AddInfoPresenter(Context activity)
    {
        this.activity=(Activity) activity;
        this.view=(PkMainView)activity;
        addInfoModel = new AddInfoService();
    }

    /**
     * Calling this twice in a row first sets mode 1 and shows loading, then resets mode to 0 and
     * shows the empty state; toggleMode2 and toggleMode3 follow the same pattern with 2 and 3.
     */
    public void toggleMode1()
    {
        if (mode!=1) {
            mode=1;
            view.showLoading();
        }
        else {
            resetMode();
        }
    }
    public void toggleMode2()
    {
        if (mode!=2){
            mode=2;
            view.hideLoading();
        }
        else {
            resetMode();
        }
    }
    public void toggleMode3()
    {
        if (mode!=3)
        {
            mode=3;
            view.showContent();
        }
        else {
            resetMode();
        }
    }
    private void resetMode()
    {
        mode=0;
        view.showEmpty();
    }
    // 拆分日期为年、月、日并显示
    public void applyDate(String dateTxt)
    {
        // The placeholder text is replaced by the toString of DateSelector's selected date, which
        // then goes through the same splitting.
        if (dateTxt.equals("请选择日期")){
            DateSelector selector=DateSelector.getInstance();
            Object date=selector.getSelectedDate();
            dateTxt=date.toString();// 设置为默认的日期
        }
        dateTxt=dateTxt.replace("年", "-");
        dateTxt=dateTxt.replace("月", "-");
        dateTxt=dateTxt.replace("日", "");
        dateTxt=dateTxt.trim();
        // Example: "Y年M月D日" becomes "Y-M-D" and splits into Y, M and D; fewer than three
        // dash-separated parts makes tmpArray[2] throw.
        String[] tmpArray=dateTxt.split("-");
        view.showDialogMessage(tmpArray[0].trim(),tmpArray[1].trim(),tmpArray[2].trim());
    }
    public void validateAndSubmit(String name,String phone,String sex,String Password,String Confirm)
    {
        // name is compared with equals, so it must be non-null, while TextUtils.isEmpty also
        // accepts a null phone; Password and Confirm are passed on unchecked.
        if(name.equals(""))
        {
            view.showStatusMessage(0,"姓名不能为空");
        }
        else if (TextUtils.isEmpty(phone)) {
            view.showStatusMessage(0,"电话号码不能为空");
        }
        else
        {
            view.showPkInfo(name,mode,phone,sex,Password,Confirm);
        }

    }
    public void requestAddInfo(AddInfo info)
    {
        addInfoModel.addInfo(info,new AddInfoCallback(view));
    }
    /**
     * Holds its own view reference, so the presenter's detach does not clear it.
     */
    static class AddInfoCallback extends BaseMemberCallback {
        private PkMainView view;

        public AddInfoCallback(PkMainView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void onSuccess(BaseMemberResponse response) {
            AddInfoResponse reponseInfo = (AddInfoResponse) response;
            onAddInfoResponse(reponseInfo);
        }

        /**
         * A log of "success" sends toast to showError, and every other state sends it to
         * showToast.
         */
        public void onAddInfoResponse(AddInfoResponse reponseInfo) {
            String state = reponseInfo.log;
            String errMsg = reponseInfo.toast;
            if (state.equals("success")) {
                view.showError(errMsg);
            } else {
                view.showToast(errMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            view.showToast(errMsg);
        }
    }

}
