/*
 * Runs a walk-in queue sign-up screen that collects a guest's name, title, phone number and party
 * size, posts them to a booking endpoint and shows the queue number it returns. Intent extras
 * prefill the form, and initHelpers copies them into the views, so initDataBefore has to run
 * before it. Two numeric keypads build the phone and party-size text one key at a time, and the
 * name field gets database suggestions and blocks emoji. Pressing the order button validates the
 * fields, disables the button and sends NOW_ORDER through the Handler to a CallbackTask. That task
 * calls execute to post a signed request, and onResult or onFailure re-enable the button and
 * handle the reply.
 */
package com.veldatra.book.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.pay.R;
import com.mw.queue.customview.NumericKeyboardView;
import com.mw.tools.PrintFormat;
import com.mw.tools.DialogSizer;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import com.mw.tools.DialogHelper;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.common.base.BaseActivity;
import com.veldatra.views.NameSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.NameDatabase;
import unnamed.SearchableArrayAdapter;
import unnamed.SignUtil;
import unnamed.HttpManager;
import unnamed.OnResultListener;
import unnamed.AppConfig;
import unnamed.OperationListener;
import unnamed.CallbackTask;
import unnamed.RandomDigitsUtil;

public class OrderToQueueActivity extends BaseActivity implements View.OnClickListener,
        OperationListener {

    private TextView titleText;
    private Button backButton;

    /**
     * Values for selectedSex; setSex and execute compare against them, and any value other than
     * MAN is given the "女士" suffix in the request.
     */
    private final static int MAN = 1;
    private final static int WOMAN = 2;
    private ImageView manSelectIcon,womanSelectIcon;
    private TextView phoneText,peopleCountText;
    private LinearLayout manSelectLayout,womanSelectLayout;
    private Button noOrderButton;

    private NumericKeyboardView phoneKeyboard;
    private NumericKeyboardView peopleCountKeyboard;

    private AutoCompleteTextView nameInput;
    private NameSelectView nameSelectView;
    /**
     * Surnames handed to nameSelectView as quick picks; choosing one replaces the whole name field
     * with that surname.
     */
    private String[] surnames = { "王", "李", "张", "刘", "陈", "杨", "黄", "赵", "周" };

    /**
     * Prefill values read from the launching Intent in initDataBefore and applied to the views in
     * initHelpers; each stays null when its extra is absent.
     */
    private String phone;
    private String name;
    private String sex;
    private String peopleCount;
    private int selectedSex = MAN;

    /**
     * Used both as the Handler message code and as the CallbackTask id, so the Handler, execute,
     * onSuccess and onResult all switch on this one value.
     */
    private final static int NOW_ORDER = 10001;
     /** 对话框帮助类 */
    private DialogHelper dialogHelper = null;
    private NameDatabase nameDatabase = null;
    private List<String> nameSuggestions;
    private SearchableArrayAdapter<String> suggestionAdapter = null;

    /**
     * Shared by the name TextWatcher: lastValidName holds the text from before the latest edit,
     * and emojiRejected marks the nested text change caused by restoring it.
     */
    private boolean emojiRejected;
    private String lastValidName;

    private TextView successNumText,successMsgText;
    private Button successBackButton;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onCreate2() {
        // Looks up every view used later, so it must run before initHelpers and setViewAction
        // dereference these fields.
        backButton = (Button) findContentView(R.id.back_btn);
        titleText = (TextView) findContentView(R.id.tittle_tv);
        titleText.setText(AppInfo.getShopInfo().getShopName());

        phoneText = (TextView) findContentView(com.dalroren.R.id.preorder_inputphone_tv);
        peopleCountText = (TextView) findContentView(com.dalroren.R.id.peoplecount_tv);
        nameInput = (AutoCompleteTextView) findContentView(com.dalroren.R.id.preorder_inputname_et);
        manSelectLayout = (LinearLayout) findContentView(com.dalroren.R.id.preorder_manselect_linear);
        womanSelectLayout = (LinearLayout) findContentView(com.dalroren.R.id.preorder_womanselect_linear);
        manSelectIcon = (ImageView) findContentView(com.dalroren.R.id.preorder_manselect_iv);
        womanSelectIcon = (ImageView) findContentView(com.dalroren.R.id.preorder_womanselect_iv);
        noOrderButton = (Button) findContentView(com.dalroren.R.id.preorder_noworder_btn);

        phoneKeyboard = (NumericKeyboardView) findContentView(com.dalroren.R.id.preorder_numselect_view);
        peopleCountKeyboard = (NumericKeyboardView) findContentView(com.dalroren.R.id.peoplecount_view);
        nameSelectView = (NameSelectView) findContentView(com.dalroren.R.id.preorder_nameselect_view);

    }

    @Override
    public void initHelpers() {
        super.initHelpers();
        dialogHelper = new DialogHelper(activity);
        nameDatabase = new NameDatabase(activity);
        nameSuggestions = new ArrayList<String>();
        nameSelectView.setNameArray(surnames);

        // Prefills the views from the Intent extras; Integer.valueOf throws NumberFormatException
        // if the sex extra is not numeric.
        if (!TextUtils.isEmpty(phone)){
            phoneText.setText(phone);
        }
        if (name != null){
            nameInput.setText(name);
            nameInput.setSelection(name.length());
        }
        if (sex != null){
            setSex(Integer.valueOf(sex));
        }
        if (peopleCount != null){
            peopleCountText.setText(peopleCount);
        }


    }

    @Override
    public int getLayoutId() {
        return com.dalroren.R.layout.activity_ordertoqueue;
    }

    @Override
    public void initDataBefore() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // This exact phone value is cleared to "", so the phone display starts empty instead of
        // showing it.
        if (!TextUtils.isEmpty(phone) && phone.equals("11111111111")){
            phone = "";
        }
        name = intent.getStringExtra("name");
        sex = intent.getStringExtra("sex");
        peopleCount = intent.getStringExtra("peopleCount");
        LogHelper.info("intentSex = " + sex);
    }

    @Override
    public void setViewAction() {
        backButton.setOnClickListener(this);
        manSelectLayout.setOnClickListener(this);
        womanSelectLayout.setOnClickListener(this);
        noOrderButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // A change that inserts two or more characters containing emoji, such as a paste,
                // puts lastValidName back into the field. That setText fires this method again
                // re-entrantly with emojiRejected true, and the nested call clears the flag and
                // refreshes suggestions before the outer call returns. For example, with "Li" in
                // the field, pasting an emoji restores "Li".
                if (!emojiRejected) {
                    if (count >= 2 && PrintFormat.containsEmoji(s)) {
                        emojiRejected = true;
                        nameInput.setText(lastValidName);
                        nameInput.invalidate();
                        dialogHelper.showToast(Toast.LENGTH_SHORT,"不支持表情输入");
                        nameInput.setSelection(lastValidName.length());
                        return;
                    }
                } else {
                    emojiRejected = false;
                }
                // 查找并显示估计姓名联想
                nameSuggestions = nameDatabase.queryByName(nameInput.getText().toString(), 20);
                String[] strName = new String[nameSuggestions.size()];
                for (int i = 0; i < nameSuggestions.size(); i++) {
                    strName[i] = nameSuggestions.get(i);
                }
                suggestionAdapter = new SearchableArrayAdapter<String>(activity,
                        android.R.layout.simple_dropdown_item_1line, strName, -1);
                nameInput.setAdapter(suggestionAdapter);
                // Picking a suggestion only hides the soft keyboard; the AutoCompleteTextView
                // itself puts the chosen text in the field.
                nameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        KeyboardUtil.hideKeyboard(activity, nameInput);
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
                // The pre-edit text is saved only when the edit is not the restoring one, so the
                // restore cannot overwrite the saved value.
                if (!emojiRejected) {
                    lastValidName = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

      nameSelectView.setOnNameSelectListener(new OnResultListener() {
            @Override
            public void onResult(String resultObj) {
                nameInput.setText(resultObj);
                nameInput.setSelection(resultObj.length());

            }
        });

      phoneKeyboard.setOnKeyPressListener(new NumericKeyboardView.KeyPressListener() {
            @Override
            public void onKey(String key) {
                String oldPhone = phoneText.getText().toString();
                // Keys are appended with no length limit; the length and format of the number are
                // checked only when the order button is pressed.
                phoneText.setText(oldPhone+key);
            }

            @Override
            public void onClear() {
                phoneText.setText("");
            }

            @Override
            public void onDelete() {
                String oldPhone = phoneText.getText().toString();
                // Removes the last character, for example "1380" becomes "138"; on an empty
                // display it does nothing, so substring never sees length -1.
                if (oldPhone != null && !oldPhone.equals("")){
                    String newPhone = oldPhone.substring(0,oldPhone.length()-1);
                    phoneText.setText(newPhone);
                }
            }
        });

      peopleCountKeyboard.setOnKeyPressListener(new NumericKeyboardView.KeyPressListener() {
            @Override
            public void onKey(String key) {
                String oldPeopleCount = peopleCountText.getText().toString();
                // Same append, clear and backspace behaviour as the phone keypad, applied to the
                // party-size text.
                peopleCountText.setText(oldPeopleCount+key);
            }

            @Override
            public void onClear() {
                peopleCountText.setText("");
            }

            @Override
            public void onDelete() {
                String oldPeopleCount = peopleCountText.getText().toString();
                if (oldPeopleCount != null && !oldPeopleCount.equals("")){
                    String newPeopleCount = oldPeopleCount.substring(0,oldPeopleCount.length()-1);
                    peopleCountText.setText(newPeopleCount);
                }
            }
        });
    }



    /**
     * Swaps which icon shows the checked drawable and records the choice. A call with the value
     * already selected does nothing, and because selectedSex starts as MAN, setSex(MAN) leaves the
     * icons untouched at first.
     */
    private void setSex(int sex2){
        LogHelper.info("sex2="+sex2+"  this.sex="+selectedSex);
        if (selectedSex != sex2){
            LogHelper.info("进来了");
              selectedSex = sex2;
            if (sex2 == MAN){
                LogHelper.info("sex == MAN");
                manSelectIcon.setBackgroundResource(R.drawable.check_select);
                womanSelectIcon.setBackgroundResource(R.drawable.check_unselect);
            }else if (sex2 == WOMAN){
                LogHelper.info("sex == WOMAN");
                manSelectIcon.setBackgroundResource(R.drawable.check_unselect);
                womanSelectIcon.setBackgroundResource(R.drawable.check_select);
            }
          }

    }



    @Override
    public void initDataAfter() {


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.dalroren.R.id.preorder_manselect_linear) {
            setSex(MAN);
        } else if (id == com.dalroren.R.id.preorder_womanselect_linear) {
            setSex(WOMAN);
        } else if (id == com.dalroren.R.id.preorder_noworder_btn) {
            // Checks run in a fixed order and only the first failure is shown as a toast: empty
            // name, empty phone, phone rejected by PrintFormat.isPhoneValid, empty party size,
            // then party size made only of zeros.
            String name = nameInput.getText().toString().trim();
            String phone = phoneText.getText().toString().trim();
            String peopleCount = peopleCountText.getText().toString().trim();
            if (TextUtils.isEmpty(name)){
                dialogHelper.showToast(Toast.LENGTH_SHORT,"姓不能为空");
            }else if (TextUtils.isEmpty(phone)){
                dialogHelper.showToast(Toast.LENGTH_SHORT,"号码不能为空");
            }else if (!PrintFormat.isPhoneValid(phone)){
                dialogHelper.showToast(Toast.LENGTH_SHORT,"请输入正确的手机号");
            }else if (TextUtils.isEmpty(peopleCount)){
                dialogHelper.showToast(Toast.LENGTH_SHORT,"人数不能为空");
            }else if (TextUtils.isEmpty(peopleCount.replace("0", ""))){
                dialogHelper.showToast(Toast.LENGTH_SHORT,"人数不能为0");
            }else{
                // The button stays unclickable until onResult or onFailure turns it back on, which
                // blocks duplicate submissions while a request is running.
                noOrderButton.setClickable(false);
                handler.sendEmptyMessage(NOW_ORDER);
            }
        } else if (id == R.id.back_btn) {
            finish();
        }

    }

    /**
     * Wraps one operation in a CallbackTask that reports back to this activity through
     * OperationListener; the payload is set only when it is non-null.
     */
    public void startTask(final int taskId, Object payload) {
        CallbackTask taks = new CallbackTask(this);
        taks.setTaskId(taskId);
        if (payload != null) {
            taks.setPayload(payload);
        }
        taks.execute();
    }

    /**
     * Defers the NOW_ORDER request to a later message on the Handler's queue instead of starting
     * it inside the click handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NOW_ORDER) {
                startTask(NOW_ORDER, null);
            }
        }
    };

    @Override
    public void onSuccess(int taskId, Object result, boolean fromCache) {
        // For the order task, shows a progress indicator; onResult and onFailure both dismiss it.
        if (taskId == NOW_ORDER) {
            DialogHelper.getInstance(activity).showProgress("", "请求中...", true);
        }
    }

    @Override
    public Object execute(int taskId, Object bindDataObj, boolean isLoadMore,
            Object... params) throws Exception {
        Object result = null;
        String url;
        Map<String, Object> dataMap;
         if(taskId == NOW_ORDER){
            dataMap = new HashMap<String, Object>();
            // Signing parameters: a six-digit random nonce and the current time in milliseconds go
            // to SignUtil.sign, and all three values are sent beside the config-based appkey and
            // sessionId.
            String nonce = RandomDigitsUtil.randomDigits(6);
            String timestamp = String.valueOf(System.currentTimeMillis());
            String signature = SignUtil.sign(nonce, timestamp);
            dataMap.put("signature", signature);
            dataMap.put("timestamp", timestamp);
            dataMap.put("nonce", nonce);
            dataMap.put("api", 1);
            dataMap.put("appkey", AppConfig.accountName);
            dataMap.put("sessionId", AppConfig.signKey);

            // Takes name, phone and count from the views again at send time instead of reusing the
            // values that onClick validated.
            String name = nameInput.getText().toString().trim();
            String phone = phoneText.getText().toString().trim();
            String peopleCount = peopleCountText.getText().toString().trim();

            dataMap.put("phone", phone);
            dataMap.put("count", peopleCount);
            // Adds a title to the name, for example "王" becomes "王先生" when MAN is selected and
            // "王女士" otherwise.
            dataMap.put("name", name + (selectedSex == MAN?"先生":"女士"));//需要加上性别
            url = AppConfig.encrypt("bookToQueue.htm");
            LogHelper.info("预约 url=" + url);
            // Returns the HTTP response unchanged; onResult parses it as JSON.
            result = new HttpManager(Integer.valueOf(40000)).postWithParams(url, dataMap);
            LogHelper.info("预约 result="+result);
        }
        return result;
    }

    @Override
    public void onResult(int taskId, Object bindDataObj, boolean isLoadMroe,
            Object result) {

        if (taskId == NOW_ORDER){

            try {
                // Re-enabling the button and closing the progress come before parsing, so a
                // missing key or a null result, which are only logged in the catch, still leave
                // the form usable.
                this.noOrderButton.setClickable(true);
                DialogHelper.getInstance(activity).dismissProgress();

                // The response must have string keys "log" and "toast"; getString throws when
                // either is absent.
                JSONObject jsonObject = new JSONObject(result.toString());
                String log = jsonObject.getString("log");
                String msg = jsonObject.getString("toast");
                LogHelper.info("短信通知 log="+log);
                // On "success" the queue label is qname followed by num, for example "A" and "12"
                // give "A12"; any other log value shows the server's toast text.
                if (log.equals("success")) {
                    JSONObject datasJsonObject = jsonObject.getJSONObject("result");
                    String queueNo = datasJsonObject.getString("num");
                    String queueLetter = datasJsonObject.getString("qname");
                    showSuccessDialog(queueLetter+queueNo);
                }else{
                    dialogHelper.showToast(Toast.LENGTH_SHORT, msg);
                }

            } catch (Exception err) {
                LogHelper.info("出现错误: message=" + err.getMessage()
                        + "  cause=" + err.getCause());
            }
        }


    }

    /**
     * Undoes the in-flight state as onResult does, then asks the user to retry with a toast; the
     * form values remain for another attempt.
     */
    @Override
    public void onFailure(int taskId, Object bindDataObject, boolean isLoadMroe,
            Exception t) {
        LogHelper.info("请求失败 message=" + t.getMessage() + "  cause="
                + t.getCause());
        this.noOrderButton.setClickable(true);
        DialogHelper.getInstance(activity).dismissProgress();
        dialogHelper.showToast(Toast.LENGTH_SHORT,"请求失败，点击重试");

    }

    private Dialog successDialog = null;
    /**
     * Creates a fresh dialog on each call and stores it in successDialog so the back button's
     * listener can dismiss it. It shows the queue label and a message naming the phone that the
     * SMS will go to.
     */
    private void showSuccessDialog(String queueNumer){

        successDialog = dialogHelper.createDialog(R.style.rglg_dlg, com.dalroren.R.layout.ordertoqueue_success_dlg, false);

        DialogSizer.setSize(successDialog, 0.7D, null);
        successNumText = (TextView) successDialog.findViewById(com.dalroren.R.id.ordertoqueue_num_tv);
        successMsgText = (TextView) successDialog.findViewById(com.dalroren.R.id.ordertoqueue_msg_tv);
        successBackButton = (Button) successDialog.findViewById(com.dalroren.R.id.ordertoqueue_back_btn);

        successNumText.setText(queueNumer);
        // Reads the phone from the display again; it matches what was sent because the form is not
        // changed while the request runs.
        successMsgText.setText("稍后排队号将以短信的形式发送至"+phoneText.getText().toString().trim()+"的手机");

        successBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also finishes the activity, which ends the sign-up flow.
                successDialog.dismiss();
                finish();

            }
        });
        successDialog.show();


    }
}
