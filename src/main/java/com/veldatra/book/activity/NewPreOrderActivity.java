/*
 * Runs the screen where staff create a table reservation, or back-fill a past one when the
 * inputBefore extra sets makeUp. initDataBefore reads the intent extras and onCreate2 binds views;
 * initHelpers needs both, then builds adapters and loads operators, areas and names through
 * OrderBooksDbManager. Focus moves through the fields in focusOrder, and proceedAfterSelect jumps
 * to the next empty one. Slot and desk loading and the final save go through handler messages into
 * submitTask, whose execute does the database work and whose onResult updates views. Submitting
 * passes validation, a desk-conflict prompt and a confirm dialog, then stores the order locally
 * and queues it for sync.
 */
package com.veldatra.book.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mw.components.dateselect.view.DateSelectView;
import com.mw.components.dateselect.view.OnOrderDateSelectListener;
import com.mw.queue.customview.NumericKeyboardView;
import com.mw.queue.util.TextUtil;
import com.mw.tools.ConfirmDialog;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import com.mw.tools.ScreenUtil;
import com.mw.tools.ViewUtils;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.ConsumeEntity;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderBooksOperatorEntity;
import com.veldatra.book.entity.OrderBooksRemarkEntity;
import com.veldatra.book.entity.OrderBooksTimeEntity;
import com.veldatra.book.entity.VirtualContactEntity;
import com.veldatra.book.services.UpdateOrderService;
import com.veldatra.book.views.CustomGridView;
import com.veldatra.book.views.InputValidateEditText;
import com.veldatra.common.base.BaseActivity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.TicketCode;
import com.veldatra.views.SelectAreaHScrollview;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import cn.raldelor.android.queue.log.LogHelper;
import unnamed.NameDatabase;
import unnamed.StripedListAdapter;
import unnamed.SeatSelectAdapter;
import unnamed.OperatorNameAdapter;
import unnamed.NameListAdapter;
import unnamed.PeopleCountAdapter;
import unnamed.TimeAdapter;
import unnamed.SignUtil;
import unnamed.BooksPeriodUtil;
import unnamed.OrderSubmitHelper;
import unnamed.OrderBooksDbManager;
import unnamed.HttpManager;
import unnamed.OnItemClickListener;
import unnamed.OnCountChangedListener;
import unnamed.OnRangeChangedListener;
import unnamed.OnDesksLoadedListener;
import unnamed.OnTimeActionListener;
import unnamed.OrderSyncService;
import unnamed.SpUtil;
import unnamed.OrderSourceUtil;
import unnamed.OrderDateCheck;
import unnamed.AppConfig;
import unnamed.OperationListener;
import unnamed.PinyinUtil;
import unnamed.CallbackTask;
import unnamed.DateUtils;
import unnamed.DeskSorter;
import unnamed.RandomDigitsUtil;

/**
 * 新预订主页面
 */
public class NewPreOrderActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnRangeChangedListener, OnDesksLoadedListener, OperationListener {
    /**
     * Handler message posted 150 ms after a desk grid is filled, so that the grid scrolls to
     * deskPosition once the new adapter items exist.
     */
    private static final int SET_DESK_SELECT = 201;        //选中桌位
    /**
     * Values of inputMode, which decides what the shared numeric keypad edits. INPUT_PHONE has the
     * same value as GET_CANORDER_SEAT and WARNING_VIEW_CHANGE, and INPUT_PEOPLECOUT the same as
     * WARNING_COMMIT. They never meet, because each set is compared only against its own field or
     * parameter.
     */
    private static final int INPUT_PHONE = 1001;        //输入电话
    private static final int INPUT_PEOPLECOUT = 1002;        //输入人数
    /**
     * Order source codes kept in orderSource and written into the saved order.
     * OrderSourceUtil.getSourceName turns them into the label shown in the remark summary and the
     * confirm dialog.
     */
    private static final String SOURCE_ME = "1";
    private static final String SOURCE_DAZHONG = "10";
    private static final String SOURCE_OTHER = "16";
    /**
     * Codes for selectedSex, also stored on the order. setSex(0) is used as the "nothing chosen"
     * state when a selected option is tapped again.
     */
    private static final int MAN = 1;
    private static final int WOMAN = 2;
    private static final int COMPANY = 3;
    /**
     * Indices of the day tabs. Values 0 to 3 index both dateList and the first four tabs.
     * MORE_DAY, or any other value, falls to the fifth tab in setDayChecked's default branch.
     */
    private static final int TODAY = 0;
    private static final int TOMORROW = 1;
    private static final int THIRD_DAY = 2;
    private static final int FOUR_DAY = 3;
    private static final int OTHER = 0;
    private static final int MORE_DAY = 5;
    /**
     * Ids shared by handler messages and CallbackTask task ids. The handler turns each of them
     * into a submitTask call with the same id.
     */
    private static final int GET_CANORDER_SEAT = 1001;        //显示可预定的座位桌位
    private static final int GET_ORDER_TIME = 1000;        //显示可预定时间
    private static final int NOW_ORDER = 10001;        //立即下单
    /**
     * Values for confirmConflict's action. They decide whether confirming moves focus or opens the
     * order confirm dialog.
     */
    private static final int WARNING_VIEW_CHANGE = 1001;        //离开页面警告
    private static final int WARNING_COMMIT = 1002;        //提交订单警告
    /**
     * Action for proceedAfterSelect once a time slot has been picked.
     */
    private static final int INPUT_TIME = 1003;        //选择时间
    /**
     * Handler message that carries a ConsumeEntity from ConsumeMatchThread to the thread that owns
     * the views.
     */
    private static final int MATCH_BYPHONE = 1505;        //匹配成功


    private TextView inputNameTv;//显示姓名 || 请输入
    private ImageView deleteDeskIv;//删除已选的桌位
    private RelativeLayout hasInfoLinear;//存在客户信息
    private LinearLayout beforeNextLinear;//上一步下一步
    private LinearLayout orderLinear;//立即下单
    private Button beforeBtn;//上一步
    private Button nextBtn;//下一步
    private Button orderBtn;//立即下单
    private AutoCompleteTextView inputNameEt;//输入和显示姓名
    private TextView noInputInfoTv;// 未输入顾客姓名
    private TextView showNameTv;//显示姓名 || 请输入
    private TextView showSexTv;//显示性别
    private TextView contentPhoneTv;//点击电话的电话号码显示栏
    private TextView showPhoneTv;//点击电话的电话号码显示栏
    private TextView phoneLabelTv;//数字输入框前的标签
    private LinearLayout manSelectLinear;//男生点击
    private LinearLayout womanSelectLinear;//女生点击
    private LinearLayout companySelectLinear;//公司点击
    private ImageView manSelectIv;//男生
    private ImageView womanSelectIv;//女生
    private ImageView companySelectIv;//公司
    private ImageView sexIv;//性别
    private ImageView otherLineIv;//其他的分割线
    private LinearLayout inputPhoneLinear;
    private RelativeLayout inputContactRelative;
    private RelativeLayout infoRelative;
    private LinearLayout sourcePmeLinear;//手机来源
    private LinearLayout sourceDazhongLinear;//来源大众点评
    private LinearLayout sourceOtherLinear;//其他来源
    private ImageView sourcePmeIv;//手机来源
    private ImageView sourceDazhongIv;//来源大众点评
    private ImageView sourceOtherIv;//其他来源
    private LinearLayout timeLinear;
    private LinearLayout areaLinear;


    private LinearLayout periodContainer; //时间内容
    /**
     * One inflated row per booking period, built by buildTimeViews in the same order as periods.
     * onResult pairs timeViews.get(j) with timeLists.get(j), so the three lists must stay in step.
     */
    private List<View> timeViews;
    private List<BooksPeriod> periods;

    private LinearLayout dayLinear1;
    private LinearLayout dayLinear2;
    private LinearLayout dayLinear3;
    private LinearLayout dayLinear4;
    private LinearLayout dayLinear5;

    private TextView dayText1;
    private TextView dayText2;
    private TextView dayText3;
    private TextView dayText4;
    private TextView dayText5;

    private TextView dayOfWeekText1;
    private TextView dayOfWeekText2;
    private TextView dayOfWeekText3;
    private TextView dayOfWeekText4;
    private TextView dayOfWeekText5;

    private ImageView dayImage1;
    private ImageView dayImage2;
    private ImageView dayImage3;
    private ImageView dayImage4;
    private ImageView dayImage5;

    private ImageView dayLineIv1;
    private ImageView dayLineIv2;
    private ImageView dayLineIv3;
    private ImageView dayLineIv4;

    /**
     * dateList holds the upcoming dates from getUpcomingDates(4), and index 0 is treated as today
     * throughout. seeDate is the day whose slots are on screen. selectDate is set only when a slot
     * is picked, and then it copies seeDate.
     */
    private ArrayList<DateEntity> dateList;
    private DateEntity selectDate;
    private DateEntity seeDate;


    private LinearLayout inputNumSelectLinear;//数字键盘输入的那个linear
    private LinearLayout addRemarkLinear = null;//添加备注

    private Button receiveBtn;//接受预定的那个按钮
    private Button refuseBtn;//拒绝预定的那个按钮
    private TextView otherNameTv;
    private TextView otherPhoneTv;
    private TextView phoneWarningTv;
    private TextView otherTimeTv;
    private TextView otherRemarkTv;
    private TextView otherDeskTv;
    private TextView otherOtherTv;
    private LinearLayout otherPhoneLinear;

    /**
     * Snapshot taken when the confirm dialog opens. buildOrder reads these values instead of the
     * live views, so the saved order matches what was confirmed.
     */
    private String confirmName;
    private String confirmSex;
    private String confirmPeopleCount;
    private String confirmPhone;

    /**
     * selectedTime is the picked slot and is null until one is tapped. autoDesk is the last desk
     * refreshDesks chose automatically. buildOrder compares it with the final selection to set
     * isAuto.
     */
    private OrderBooksTimeEntity selectedTime = null;
    private OrderBooksDeskEntity autoDesk = null;

    private TextView inputPeopleCountTv;// 选择人数
    private TextView timeTv;// 选择时间

    private GridView selectNumGv;
    private GridView newSelectNameGv;
    private Button clickNumBtn;
    private TextView inputTv;
    private NumericKeyboardView keyboardView = null;

    private ScrollView scrollView = null;
    private LinearLayout operateItemLinear = null;//操作员linear
    private InputValidateEditText inputRemarkEt = null;
    private TextView remarkTv = null;//  备注
    private LinearLayout remarkLinear = null;//  备注的大布局
    private TextView deskNumTv = null;//桌位显示
    private SelectAreaHScrollview selectAreaHsv;
    private GridView selectAreaGv;
    private LinearLayout sendSmsLinear;
    private LinearLayout unsendSmsLinear;
    private LinearLayout smsLinear;
    private ImageView sendSmsIv;
    private ImageView unsendSmsIv;
    private ImageView unsendDingjinIv;
    private ImageView sendDingjinIv;
    private LinearLayout unsendDingjinLinear;
    private LinearLayout sendDingjinLinear;
    private TextView dingjinNumberTv;

    private TextView titleTv;
    private Button backBtn;

    /**
     * initialized becomes true in initHelpers. deskPreset becomes true when the intent named a
     * desk. refreshDesks auto-picks a desk only when initialized is true and deskPreset is false.
     */
    private boolean initialized = false;
    private boolean deskPreset = false;
    private String orderSource = "1";


    /**
     * Phone from the intent. initDataBefore replaces a missing phone or the all-ones number with
     * the text "暂无号码", and the views compare against that text to detect "no number".
     */
    private String phoneText;
    private String nameDefault;
    private String sexDefault;


    /**
     * Party size from the intent; 0 means none was given.
     */
    private int peopleCountDefault;


    private String remark;//备注
    private int inputMode;//input不同的值,对应的不同的键盘输入模式

    private ArrayList<String> peopleCounts = null;
    private PeopleCountAdapter peopleAdapter = null;
    private NameListAdapter nameAdapter = null;
    private ArrayList<OrderBooksAreaEntity> areas = null;
    private OrderBooksDbManager dbManager = null;
    private SeatSelectAdapter seatAdapter = null;
    private GridView operateNameGv = null;
    private OperatorNameAdapter operatorAdapter = null;
    /**
     * Index of the highlighted day tab. It starts at TODAY, and setDayChecked uses it to uncheck
     * the old tab before checking a new one.
     */
    private int selectedDayIndex = TODAY;
    private DialogHelper dialogHelper = null;
    /**
     * Index into operators, or -1 for no operator. When it is -1, the remark summary, the confirm
     * dialog and the saved order all leave the operator out.
     */
    private int operatorPosition = -1;
    private ArrayList<OrderBooksDeskEntity> areaDesks = null;
    private ArrayList<OrderBooksEntity> areaOrders = null;
    private ArrayList<OrderBooksDeskEntity> selectedDesks = null;
    private List<OrderBooksOperatorEntity> operators;// 提交订单和显示在备注中的操作员
    /**
     * Index into areas for the desk grid. selectAreaDesks or onItemClick set it before
     * GET_CANORDER_SEAT runs.
     */
    private int selectedAreaIndex = -1;// 在areas中的角标
    /**
     * Current name suggestions. The text watcher replaces this list on every edit, and the
     * adapter's click listener indexes it, which is why that listener checks the index against its
     * size first.
     */
    private List<String> nameList = null;

    private NameDatabase nameDb = null;
    private NameDatabase nameDbSearch = null;


    /**
     * Text of the name field before the latest edit. It is restored when an edit brings in
     * characters the name field rejects.
     */
    private String lastText;//记录上一次的搜索输入框中的值
    /**
     * Desk id from the intent; -1 means no desk was preset.
     */
    private int deskId = -1;

    /**
     * Set just before the watcher restores lastText. The nested callback that this setText causes
     * sees the flag, clears it and skips both the saving of lastText and the character check.
     */
    private boolean ignoreTextChange = false;//防止恢复旧的输入时重复显示的开关
    private int focusedId = -1;
    /**
     * Field order for the previous and next buttons: people count, time, desk, customer info,
     * remark. focusedId holds the id of the highlighted field, or -1 before the first focus.
     */
    private int[] focusOrder = {R.id.inputpeoplecount_tv, com.mw.queue.R.id.time_tv, R.id.desknum_tv, R.id.info_relative, R.id.remark_tv};
    private int selectedSex = MAN;

    /**
     * Results of the last hasDeskConflict call. They are kept in fields so that callers can pass
     * them to confirmConflict.
     */
    String deskNames = null;
    boolean hasConflict = false;

    /**
     * One-shot hints for the customer-info panel. focusView opens the name editor when
     * nameFocusPending is set, and the phone keypad when phoneFocusPending is set. hasPhone picks
     * between them when neither is set.
     */
    private boolean nameFocusPending = false;
    private boolean phoneFocusPending = false;
    private boolean hasPhone = false;

    private Dialog dateDialog = null;

    private DateSelectView dateSelectView = null;

    private Dialog orderConfirmDialog = null;

    /**
     * Choices made in the confirm dialog and sent with the order. needDeposit also forces sendSms
     * to true. lastClickTime ignores repeat taps on the submit button that come within 500 ms.
     */
    private boolean sendSms = true;
    private long lastClickTime = 0;
    private boolean needDeposit = false;
    private boolean makeUp = false;

    /**
     * Created with the activity, so it runs on the main thread. Background work posts here instead
     * of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_DESK_SELECT:
                    // Moves keyboard focus into the desk grid and scrolls it to the first selected
                    // desk that computeDeskPosition found.
                    selectAreaGv.requestFocus();
                    selectAreaGv.setSelection(deskPosition);
                    break;
                case GET_CANORDER_SEAT:
                    // Each task message only calls submitTask, so the task starts after the code
                    // that posted the message has finished.
                    submitTask(GET_CANORDER_SEAT, null);
                    break;
                case GET_ORDER_TIME:
                    submitTask(GET_ORDER_TIME, null);
                    break;
                case NOW_ORDER:
                    submitTask(NOW_ORDER, null);
                    break;
                case MATCH_BYPHONE:
                    // Uses a contact found by phone number only if no name has been typed yet, so
                    // a matched name never overwrites one the user entered.
                    ConsumeEntity consume = (ConsumeEntity) msg.obj;
                    String currentName = showNameTv.getText().toString();
                    if (TextUtils.isEmpty(currentName)) {
                        setSex(consume.getSex());
                        showNameTv.setText(consume.getName());
                        inputNameEt.setText(consume.getName());
                        inputNameEt.setSelection(inputNameEt.getText().toString().length());
                        markNameInList(consume.getName());
                    }
                    // The matched contact is written back only when the update service runs.
                    if (!UpdateOrderService.isInstanceNull()) {
                        UpdateOrderService.getInstance().addVirtualContact(consume.getName(), consume.getPhone(), consume.getSex(), 3, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Sets up the title bar and the day tabs for either a new order or a back-filled one.
     */
    private void initHeader() {
        updateTitle();
        updateDayVisibility();
    }

    private void updateTitle() {
        // In makeUp mode the title and the order button say "back-fill". Otherwise the title shows
        // the shop name from AppInfo.
        if (makeUp) {
            titleTv.setText("补录订单");
            orderBtn.setText("立即补录");
        } else {
            titleTv.setText(AppInfo.getShopInfo().getShopName());
            orderBtn.setText("立即下单");
        }
    }

    private void updateDayVisibility() {
        // Back-filled orders are for earlier days, and the first four tabs cover today onward. So
        // makeUp hides those tabs and their dividers, and only the fifth tab, which opens the date
        // picker, stays visible.
        if (makeUp) {
            dayLinear1.setVisibility(View.GONE);
            dayLinear2.setVisibility(View.GONE);
            dayLinear3.setVisibility(View.GONE);
            dayLinear4.setVisibility(View.GONE);
            dayLineIv1.setVisibility(View.GONE);
            dayLineIv2.setVisibility(View.GONE);
            dayLineIv3.setVisibility(View.GONE);
            dayLineIv4.setVisibility(View.GONE);
        } else {
            dayLinear1.setVisibility(View.VISIBLE);
            dayLinear2.setVisibility(View.VISIBLE);
            dayLinear3.setVisibility(View.VISIBLE);
            dayLinear4.setVisibility(View.VISIBLE);
            dayLineIv1.setVisibility(View.VISIBLE);
            dayLineIv2.setVisibility(View.VISIBLE);
            dayLineIv3.setVisibility(View.VISIBLE);
            dayLineIv4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the labels "1人" to "29人" at positions 0 to 28, then "更多" at position 29.
     * onRangeChanged copies a picked label straight into the people field, where getPeopleCount
     * strips the "人" again.
     */
    public void initPeopleCounts() {
        peopleCounts = new ArrayList<>();
        for (int i = 1; i < 30; i++) {
            peopleCounts.add(i + "人");
        }
        peopleCounts.add("更多");
        peopleAdapter = new PeopleCountAdapter(activity);
        peopleAdapter.setNumLabels(peopleCounts);
        peopleAdapter.setSelectListener(this);
        // A party size from the intent is preselected in the grid and shown in the field. Sizes
        // above 29 can only come from here or from the keypad.
        if (peopleCountDefault != 0) {
            peopleAdapter.selectNum(peopleCountDefault);
            inputPeopleCountTv.setText(peopleCountDefault + "人");
        }
        selectNumGv.setAdapter(peopleAdapter);
    }

    /**
     * Operators are read from the database only once and kept. With none, the operator section is
     * hidden. Otherwise selectOperator(-1) clears any earlier choice before the grid is built or
     * refreshed.
     */
    public void initOperators() {
        if (operators == null) {
            operators = dbManager.getOperators();
        }
        if (operators == null || operators.isEmpty()) {
            operateItemLinear.setVisibility(View.GONE);
        } else {
            selectOperator(-1);
            operateItemLinear.setVisibility(View.VISIBLE);
            if (operatorAdapter == null) {
                operatorAdapter = new OperatorNameAdapter(activity);
                operatorAdapter.setOperators(operators);
                operatorAdapter.setSelectedPosition(operatorPosition);
                // Tapping an operator stores its index and rebuilds the remark summary, so the
                // confirm dialog and buildOrder pick up the new operator.
                operatorAdapter.setListener(new OnCountChangedListener() {
                    @Override
                    public void onCountChanged(int position) {
                        selectOperator(position);
                    }
                });
                operateNameGv.setAdapter(operatorAdapter);
            } else {
                operatorAdapter.setOperators(operators);
                operatorAdapter.setSelectedPosition(operatorPosition);
                operatorAdapter.notifyDataSetChanged();
            }
            setOperatorGridHeight(operators.size());
        }
    }

    /**
     * Accepts -1 as well, because any non-null list is longer than -1. That is how initOperators
     * clears the selection.
     */
    private void selectOperator(int position) {
        if (operators != null && operators.size() > position) {
            operatorPosition = position;
            updateRemarkText();
        }
    }

    /**
     * Sizes the operator grid for four names per row, rounded up and capped at six rows. For
     * example, 9 operators give 2.25, which becomes 3 rows, and 0 operators still get 1 row. The
     * adapter is reassigned after the height is changed.
     */
    private void setOperatorGridHeight(int count) {
        int height = getResources().getDimensionPixelSize(R.dimen.gv_operateitem_height);
        int h;
        double rows = count / 4.0f;
        if (rows <= 1) {
            h = 1 * height;
        } else if (rows <= 2) {
            h = 2 * height;
        } else if (rows <= 3) {
            h = 3 * height;
        } else if (rows <= 4) {
            h = 4 * height;
        } else if (rows <= 5) {
            h = 5 * height;
        } else {
            h = 6 * height;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) operateNameGv.getLayoutParams();
        params.height = h;
        operateNameGv.setLayoutParams(params);
        operateNameGv.setAdapter(operatorAdapter);
    }

    /**
     * The order of these steps matters. dateList must exist before initSeeDate. dbManager must
     * exist before operators, intent desks and areas are loaded. selectedDesks gets an empty list
     * that fillIntentData may replace.
     */
    @Override
    public void initHelpers() {
        super.initHelpers();
        dialogHelper = new DialogHelper(activity);
        dateList = DateUtils.getUpcomingDates(4);
        if (seeDate == null) {
            initSeeDate();
        }
        nameDb = new NameDatabase(activity);
        dbManager = new OrderBooksDbManager(activity);
        initialized = true;
        selectedDesks = new ArrayList<>();
        initPeopleCounts();
        initKeyboard();
        initNameList();
        initOperators();
        hideOtherLine();
        applySex();
        fillIntentData();
        initAreas();
        // Sets the source field directly, without setOrderSource, so the source icons are not
        // changed here. updateRemarkText then builds the first summary.
        orderSource = SOURCE_ME;
        updateRemarkText();
        // With a party size from the intent, focus jumps ahead to the first missing field.
        // Otherwise it starts on the people count.
        if (peopleCountDefault != 0) {
            proceedAfterSelect(INPUT_PEOPLECOUT);
        } else {
            focusField(R.id.inputpeoplecount_tv);
        }
    }

    /**
     * For back-filling, browsing starts on the day before today. Otherwise it starts on today, the
     * first entry of dateList.
     */
    private void initSeeDate() {
        if (!makeUp) {
            seeDate = dateList.get(TODAY);
        } else {
            DateUtils ins = DateUtils.getInstance();
            seeDate = ins.getDateAfterDays(-1);
        }
    }

    /**
     * Shows the intent's phone, name and sex, then loads the preset desk. The desk lock key is the
     * desk id, the selected date string and "0", or "-1" when no date has been chosen yet.
     */
    private void fillIntentData() {
        showPhoneTv.setText(phoneText);
        contentPhoneTv.setText(phoneText);
        if (nameDefault != null) {
            showNameTv.setText(nameDefault);
            inputNameEt.setText(nameDefault);
            inputNameEt.setSelection(inputNameEt.getText().toString().length());
        }
        if (sexDefault != null) {
            setSex(Integer.valueOf(sexDefault));
        }
        refreshNameState();
        LogHelper.info("intentDeskId = " + deskId);
        if (deskId != -1) {
            // Marks the desk as preset, which stops refreshDesks from replacing it with an
            // automatic pick.
            deskPreset = true;
            selectedDesks = dbManager.getDesksByIds(String.valueOf(deskId));
            for (int i = 0; i < selectedDesks.size(); i++) {
                OrderBooksDeskEntity orderBooksDesk = selectedDesks.get(i);
                if (selectDate == null) {
                    orderBooksDesk.setUpdateDzLock("-1");
                } else {
                    orderBooksDesk.setUpdateDzLock(orderBooksDesk.getDeskId() + selectDate.getSpliceStr() + "0");
                }
                selectedDesks.set(i, orderBooksDesk);
            }
            // getDesksByIds returns nothing for a desk id that is no longer in the local data. The
            // user is then told to choose a desk again.
            if (selectedDesks.isEmpty()) {
                dialogHelper.showToast(0, "该桌位已被修改过，请重新选择桌位！");
            } else {
                updateDeskText();
            }
        }
    }

    /**
     * Switches the customer summary between three states. With no name and no phone it shows the
     * prompt. With a phone only it shows the "please enter" name hint. With a name it shows the
     * salutation. A missing phone number is drawn in red.
     */
    private void refreshNameState() {
        boolean nameNoInput = TextUtils.isEmpty(showNameTv.getText().toString().trim());
        boolean phone_No_input = showPhoneTv.getText().toString().equals("暂无号码");
        if (phone_No_input) {
            contentPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.red_deep));
        } else {
            contentPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
        }
        if (nameNoInput && phone_No_input) {
            noInputInfoTv.setVisibility(View.VISIBLE);
            hasInfoLinear.setVisibility(View.GONE);
        } else {
            noInputInfoTv.setVisibility(View.GONE);
            hasInfoLinear.setVisibility(View.VISIBLE);
            if (nameNoInput) {
                inputNameTv.setVisibility(View.VISIBLE);
                showSexTv.setVisibility(View.INVISIBLE);
            } else {
                inputNameTv.setVisibility(View.GONE);
                showSexTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the sex extra from the intent, mapping "0" to MAN as initDataBefore did.
     */
    private void applySex() {
        if (sexDefault != null) {
            setSex(Integer.valueOf(sexDefault));
        }
    }

    /**
     * Does nothing when the value is already selected. Because selectedSex starts as MAN, calling
     * setSex(MAN) before any other change leaves the icons as they are.
     */
    private void setSex(int sex2) {
        LogHelper.info("sex2=" + sex2 + "  this.sex=" + selectedSex);
        if (this.selectedSex != sex2) {
            LogHelper.info("进来了");
            this.selectedSex = sex2;
            if (sex2 == MAN) {
                LogHelper.info("sex == MAN");
                manSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
                womanSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                companySelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                sexIv.setBackgroundResource(R.drawable.people_mister);
                showSexTv.setText("先生");
            } else if (sex2 == WOMAN) {
                LogHelper.info("sex == WOMAN");
                manSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                womanSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
                companySelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                sexIv.setBackgroundResource(R.drawable.people_lady);
                showSexTv.setText("女士");
            } else if (sex2 == COMPANY) {
                LogHelper.info("sex == COMPANY");
                manSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                womanSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                sexIv.setBackgroundResource(R.drawable.people_company);
                companySelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
                showSexTv.setText("");
            } else {
                manSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                womanSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                companySelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
                sexIv.setBackgroundResource(R.drawable.people_unknown);
                showSexTv.setText("");
            }
        }
    }

    private void hideOtherLine() {
        otherLineIv.setVisibility(View.GONE);
    }

    /**
     * Connects the numeric keypad to inputTv. The length limit is the InputFilter installed for
     * the current mode (16 or 17 digits for a phone, 4 for a party size), and setText applies it.
     */
    public void initKeyboard() {
        keyboardView.setOnKeyPressListener(new NumericKeyboardView.KeyPressListener() {
            @Override
            public void onKey(String keyValue) {
                inputTv.setText(inputTv.getText().toString() + keyValue);
            }

            @Override
            public void onClear() {
                inputTv.setText("");
            }

            @Override
            public void onDelete() {
                String text = inputTv.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // Removes one character from the end.
                    inputTv.setText(text.substring(0, text.length() - 1));
                }
            }
        });
    }

    /**
     * Shown when no areas can be booked. It cannot be cancelled, and its only button closes the
     * activity, because desks cannot be chosen without areas.
     */
    private void showAreaError() {
        ConfirmDialog dialog = new ConfirmDialog(activity, "提示：区域信息异常", "可能的原因有：\n1.后台没有配置区域信息。\n2.所有的区域都不支持预订。\n3.所有区域内的桌位都不支持预订。\n\n请联系客服检查配置是否正确");
        dialog.setCancelable(false);
        dialog.setPositiveButton("返 回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogSizer.dismiss(dialog);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Areas are loaded once and passed to the horizontal area tabs. An empty list stops the screen
     * through showAreaError.
     */
    public void initAreas() {
        if (areas == null) {
            areas = dbManager.getAreas();
        }
        if (areas == null || areas.isEmpty()) {
            showAreaError();
        } else {
            selectAreaHsv.setAreas(areas);
        }
    }

    /**
     * Selects the area of the first chosen desk, or the first area when none is chosen. If that
     * desk's area is not in the list, selectedAreaIndex keeps its previous value. The desk load is
     * then posted through the handler.
     */
    public void selectAreaDesks() {
        if (selectedDesks == null || selectedDesks.isEmpty()) {
            selectedAreaIndex = 0;
        } else {
            for (int i = 0; i < areas.size(); i++) {
                if (selectedDesks.get(0).getAreaId() == areas.get(i).getAreaId()) {
                    selectedAreaIndex = i;
                    break;
                }
            }
        }
        LogHelper.info("areaSelect = " + selectedAreaIndex);
        selectAreaHsv.setSelection(selectedAreaIndex);
        handler.sendEmptyMessage(GET_CANORDER_SEAT);
    }

    /**
     * nameDb supplies the initial list, and nameDbSearch is a second instance used for the lookups
     * on every keystroke.
     */
    private void initNameList() {
        nameDbSearch = new NameDatabase(activity);
        nameList = nameDb.queryAllNames();
        nameAdapter = new NameListAdapter(activity);
        nameAdapter.setSelectListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(int index, int sex) {
                // The suggestion list may have been replaced by a shorter search result, so an
                // index past its end is ignored.
                if (index >= nameList.size()) {
                    return;
                }
                String inputName = nameList.get(index);
                inputNameEt.setText(inputName);
                inputNameEt.setSelection(inputNameEt.getText().toString().length());
                showNameTv.setText(inputName);
            }
        });
        nameAdapter.setPeopleNames(nameList);
        newSelectNameGv.setAdapter(nameAdapter);
        inputNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Saves the text before the change so that a rejected edit can be rolled back.
                if (!ignoreTextChange)
                    lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!ignoreTextChange) {
                    // Checks only edits that insert at least two characters at once. A single
                    // emoji occupies two UTF-16 chars, so it always reaches this check.
                    if (count >= 2 && TextUtil.containsInvalidChar(s)) {
                        ignoreTextChange = true;
                        // Puts back the old text and moves the cursor to its end. The flag set
                        // just above makes the nested callback from this setText skip the check.
                        // That callback still refreshes the suggestions.
                        inputNameEt.setText(lastText);
                        inputNameEt.invalidate();
                        dialogHelper.showToast(0, "不支持表情输入");
                        inputNameEt.setSelection(lastText.length());
                        return;
                    }
                } else {
                    ignoreTextChange = false;
                }
                // Empty text lists all names. Text that DeskSorter.isLetters accepts is searched
                // by name. Any other text is converted with PinyinUtil and searched by pinyin,
                // with at most 20 results.
                if (TextUtils.isEmpty(s)) {
                    nameList = nameDbSearch.queryAllNames();
                } else if (DeskSorter.isLetters(s.toString())) {
                    nameList = nameDbSearch.queryByName(s.toString());
                } else {
                    nameList = nameDbSearch.queryByPinyin(PinyinUtil.toPinyin(s.toString().trim()), 20);
                }
                nameAdapter.setPeopleNames(nameList);
                nameAdapter.notifyDataSetChanged();
                // Mirrors the typed name into the summary and highlights an exact match in the
                // suggestions. refreshNameState then updates the summary layout.
                String inputName = inputNameEt.getText().toString();
                if (TextUtils.isEmpty(inputName)) {
                    nameAdapter.notifyDataSetChanged();
                    showNameTv.setText("");
                } else {
                    showNameTv.setText(inputName);
                    markNameInList(inputName);
                }
                refreshNameState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Highlights the first suggestion equal to name. When nothing matches, -1 clears the
     * highlight.
     */
    private void markNameInList(String name) {
        int namePosition = -1;
        for (int i = 0; i < nameList.size(); i++) {
            if (name.equals(nameList.get(i))) {
                namePosition = i;
                break;
            }
        }
        LogHelper.info("namePosition=" + namePosition);
        nameAdapter.setSelectedPosition(namePosition);
        nameAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_pre_order;
    }

    /**
     * Reads the extras once. A missing phone and the all-ones number both become the "no number"
     * text, and only a real number sets hasPhone. A sex extra of "0" is treated as "1".
     */
    @Override
    public void initDataBefore() {
         Intent intent = getIntent();
         phoneText = intent.getStringExtra("phone");
         peopleCountDefault = intent.getIntExtra("peopleCount", 0);

        makeUp = intent.getBooleanExtra("inputBefore", false);
        seeDate = (DateEntity) intent.getSerializableExtra("seeDate");

        if (phoneText == null) {
            phoneText = "暂无号码";
        } else {
            if (phoneText.equals("11111111111")) {
                phoneText = "暂无号码";
            } else {
                hasPhone = true;
            }
        }

        nameDefault = intent.getStringExtra("name");
        sexDefault = intent.getStringExtra("sex");
        if (sexDefault != null) {
            if (sexDefault.equals("0"))
                sexDefault = "1";
        }

        deskId = intent.getIntExtra("deskId", -1);

    }


    /**
     * Binds all views by id. initHeader runs last, because it needs titleTv and orderBtn from just
     * above and makeUp from initDataBefore.
     */
    @Override
    public void onCreate2() {
        inputNameTv = (TextView) findContentView(R.id.input_name_tv1);
        deleteDeskIv = (ImageView) findContentView(R.id.delete_desk_iv);
        noInputInfoTv = (TextView) findContentView(R.id.no_inputinfo_tv);
        hasInfoLinear = (RelativeLayout) findContentView(R.id.has_info_linear);
        beforeNextLinear = (LinearLayout) findContentView(R.id.before_next_linear);
        orderLinear = (LinearLayout) findContentView(R.id.order_linear);
        beforeBtn = (Button) findContentView(R.id.before_btn);
        nextBtn = (Button) findContentView(R.id.next_btn);
        orderBtn = (Button) findContentView(R.id.order_btn);
        phoneLabelTv = (TextView) findContentView(R.id.phone_tv01);

        inputNameEt = (AutoCompleteTextView) findContentView(R.id.preorder_inputname_et);
        noInputInfoTv = (TextView) findContentView(R.id.no_inputinfo_tv);
        showNameTv = (TextView) findContentView(R.id.show_name_tv);
        showSexTv = (TextView) findContentView(R.id.show_sex_tv);
        showPhoneTv = (TextView) findContentView(R.id.show_phone_tv);
        contentPhoneTv = (TextView) findContentView(R.id.content_phone_tv);
        manSelectLinear = (LinearLayout) findContentView(R.id.preorder_manselect_linear);
        womanSelectLinear = (LinearLayout) findContentView(R.id.preorder_womanselect_linear);
        companySelectLinear = (LinearLayout) findContentView(R.id.preorder_companyselect_linear);
        manSelectIv = (ImageView) findContentView(R.id.preorder_manselect_iv);
        womanSelectIv = (ImageView) findContentView(R.id.preorder_womanselect_iv);
        companySelectIv = (ImageView) findContentView(R.id.preorder_companyselect_iv);
        sexIv = (ImageView) findContentView(R.id.sex_iv);
        otherLineIv = (ImageView) findContentView(R.id.other_line_iv);

        inputPhoneLinear = (LinearLayout) findContentView(R.id.input_phone_linear);
        inputContactRelative = (RelativeLayout) findContentView(R.id.input_contact_relavtive);
        infoRelative = (RelativeLayout) findContentView(R.id.info_relative);

        sourcePmeIv = (ImageView) findContentView(R.id.preorder_sourcepme_iv);
        sourceDazhongIv = (ImageView) findContentView(R.id.preorder_sourcedazhong_iv);
        sourceOtherIv = (ImageView) findContentView(R.id.preorder_sourceother_iv);
        sourcePmeLinear = (LinearLayout) findContentView(R.id.preorder_sourcepme_linear);
        sourceDazhongLinear = (LinearLayout) findContentView(R.id.preorder_sourcedazhong_linear);
        sourceOtherLinear = (LinearLayout) findContentView(R.id.preorder_sourceother_linear);

        inputRemarkEt = (InputValidateEditText) findContentView(R.id.input_remark_tv);
        operateItemLinear = (LinearLayout) findContentView(R.id.operate_item_linear);
        remarkTv = (TextView) findContentView(R.id.remark_tv);
        remarkLinear = (LinearLayout) findContentView(R.id.remark_linear);
        deskNumTv = (TextView) findContentView(R.id.desknum_tv);
        selectAreaHsv = (SelectAreaHScrollview) findContentView(R.id.selectarea_h_sv);
        selectAreaGv = (GridView) findContentView(R.id.selectarea_gv);
        areaLinear = (LinearLayout) findContentView(R.id.area_linear);
        scrollView = (ScrollView) findContentView(R.id.scroll_view);
        dayImage1 = (ImageView) findContentView(R.id.day_iv01);
        dayImage2 = (ImageView) findContentView(R.id.day_iv02);
        dayImage3 = (ImageView) findContentView(R.id.day_iv03);
        dayImage4 = (ImageView) findContentView(R.id.day_iv04);
        dayImage5 = (ImageView) findContentView(R.id.day_iv05);

        dayText1 = (TextView) findContentView(R.id.day_tv01);
        dayText2 = (TextView) findContentView(R.id.day_tv02);
        dayText3 = (TextView) findContentView(R.id.day_tv03);
        dayText4 = (TextView) findContentView(R.id.day_tv04);
        dayText5 = (TextView) findContentView(R.id.day_tv05);
        dayOfWeekText1 = (TextView) findContentView(R.id.dayofweek_tv01);
        dayOfWeekText2 = (TextView) findContentView(R.id.dayofweek_tv02);
        dayOfWeekText3 = (TextView) findContentView(R.id.dayofweek_tv03);
        dayOfWeekText4 = (TextView) findContentView(R.id.dayofweek_tv04);
        dayOfWeekText5 = (TextView) findContentView(R.id.dayofweek_tv05);
        dayLinear1 = (LinearLayout) findContentView(R.id.day_linear01);
        dayLinear2 = (LinearLayout) findContentView(R.id.day_linear02);
        dayLinear3 = (LinearLayout) findContentView(R.id.day_linear03);
        dayLinear4 = (LinearLayout) findContentView(R.id.day_linear04);
        dayLinear5 = (LinearLayout) findContentView(R.id.day_linear05);
        dayLineIv1 = (ImageView) findContentView(R.id.day_line_iv01);
        dayLineIv2 = (ImageView) findContentView(R.id.day_line_iv02);
        dayLineIv3 = (ImageView) findContentView(R.id.day_line_iv03);
        dayLineIv4 = (ImageView) findContentView(R.id.day_line_iv04);
        clickNumBtn = (Button) findContentView(R.id.click_num_btn);
        inputTv = (TextView) findContentView(R.id.num_tv);
        timeTv = (TextView) findContentView(com.mw.queue.R.id.time_tv);
        keyboardView = (NumericKeyboardView) findContentView(R.id.fastsearch_num_view);
        inputNumSelectLinear = (LinearLayout) findContentView(R.id.inputNumSelect_linear);
        timeLinear = (LinearLayout) findContentView(R.id.time_linear);
        addRemarkLinear = (LinearLayout) findContentView(R.id.add_remark_linear);
        operateNameGv = (GridView) findContentView(R.id.operate_name_gv);
        inputPeopleCountTv = (TextView) findContentView(R.id.inputpeoplecount_tv);
        selectNumGv = (GridView) findContentView(R.id.selectnum_gv);
        newSelectNameGv = (GridView) findContentView(R.id.newselectname_gv);
        backBtn= (Button) findContentView(com.mw.pay.R.id.back_btn);
        titleTv= (TextView) findContentView(com.mw.pay.R.id.tittle_tv);
        periodContainer= (LinearLayout) findContentView(R.id.linear_periodcontent);


        initHeader();
    }

    /**
     * All buttons and tabs use onClick. The area tabs report through onItemClick instead. The
     * remark watcher refreshes the summary after every edit.
     */
    @Override
    public void setViewAction() {

        deleteDeskIv.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        beforeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        manSelectLinear.setOnClickListener(this);
        womanSelectLinear.setOnClickListener(this);
        companySelectLinear.setOnClickListener(this);
        infoRelative.setOnClickListener(this);
        inputContactRelative.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        clickNumBtn.setOnClickListener(this);
        addRemarkLinear.setOnClickListener(this);
        inputPeopleCountTv.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        remarkTv.setOnClickListener(this);
        dayLinear1.setOnClickListener(this);
        dayLinear2.setOnClickListener(this);
        dayLinear3.setOnClickListener(this);
        dayLinear4.setOnClickListener(this);
        dayLinear5.setOnClickListener(this);
        deskNumTv.setOnClickListener(this);
        selectAreaHsv.setHCustomViewClickListener(this);
        sourcePmeLinear.setOnClickListener(this);
        sourceDazhongLinear.setOnClickListener(this);
        sourceOtherLinear.setOnClickListener(this);
        inputRemarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRemarkText();
            }
        });

    }

    /**
     * Rebuilds the summary from the remark, the source and the operator. It is also the only place
     * that copies the remark text into the field that buildOrder and the confirm dialog read.
     * Example with no remark and operator "A": "操作员:A        来源:" followed by the source name.
     */
    private void updateRemarkText() {
        remark = inputRemarkEt.getText().toString();
        String source = OrderSourceUtil.getSourceName(orderSource);

        String remarkText = "";

        if (operatorPosition == -1) {
            remarkText = TextUtils.isEmpty(remark) ? "来源:" + source : "备注:" + remark + "        来源:" + source;
        } else {
            remarkText = TextUtils.isEmpty(remark) ? "操作员:" + operators.get(operatorPosition).getName() + "        来源:" + source
                    : "操作员:" + operators.get(operatorPosition).getName() + "        来源:" + source + "\n备注：" + remark;
        }
        remarkTv.setText(remarkText);

    }

    /**
     * Resets only the highlighted field to the normal background. The 12 px left padding is set
     * again with it, as focusView does, so the text stays in place.
     */
    public void clearFocus() {
        if (focusedId != -1) {
            if (focusedId == R.id.inputpeoplecount_tv) {
                inputPeopleCountTv.setBackgroundResource(com.mw.pay.R.drawable.input_nor);
                inputPeopleCountTv.setPadding(12, 0, 0, 0);
            } else if (focusedId == com.mw.queue.R.id.time_tv) {
                timeTv.setBackgroundResource(com.mw.pay.R.drawable.input_nor);
                timeTv.setPadding(12, 0, 0, 0);
            } else if (focusedId == R.id.remark_tv) {
                remarkTv.setBackgroundResource(com.mw.pay.R.drawable.input_nor);
                remarkTv.setPadding(12, 0, 0, 0);
            } else if (focusedId == R.id.desknum_tv) {
                deskNumTv.setBackgroundResource(com.mw.pay.R.drawable.input_nor);
                deskNumTv.setPadding(12, 0, 0, 0);
            } else if (focusedId == R.id.info_relative) {
                infoRelative.setBackgroundResource(com.mw.pay.R.color.white);
            }
        }
    }

    /**
     * deskNames lists chosen desks that already have orders in the selected period, and
     * hasConflict is true when the desks span several areas. Either one counts as a conflict, and
     * both are kept in fields for confirmConflict.
     */
    public boolean hasDeskConflict() {
        deskNames = null;
        hasConflict = false;
        deskNames = buildDeskNames();
        hasConflict = hasMultipleAreas();
        return !deskNames.equals("") || hasConflict;
    }

    /**
     * Checks for conflicts only when focus leaves the desk field. Back-filled orders skip the
     * prompt. Otherwise focus moves only if the user confirms the WARNING_VIEW_CHANGE dialog,
     * which calls focusView with the target id.
     */
    public void focusField(int id) {
        if (focusedId == R.id.desknum_tv && id != R.id.desknum_tv) {
            boolean hasConflcit = hasDeskConflict();
            if (hasConflcit) {
                if (makeUp) {
                    focusView(id);
                } else {
                    confirmConflict(deskNames, hasConflict, id, WARNING_VIEW_CHANGE);
                }
            } else {
                focusView(id);
            }
        } else {
            focusView(id);
        }
    }

    /**
     * Opens the keypad in phone mode, preloaded with the current number or empty when there is
     * none. It clears phoneFocusPending so the hint applies only once.
     */
    private void showPhoneInput() {
        phoneFocusPending = false;
        inputMode = INPUT_PHONE;
        InputFilter[] filters = {new InputFilter.LengthFilter(17)};
        phoneLabelTv.setText("电话：");
        inputTv.setFilters(filters);
        inputTv.setHint("请输入顾客联系号码");
        String phoneNumber = showPhoneTv.getText().toString();
        if (phoneNumber.equals("暂无号码")) {
            inputTv.setText("");
        } else {
            inputTv.setText(phoneNumber);
        }
        inputPhoneLinear.setVisibility(View.GONE);
        inputNumSelectLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the name and sex editor instead of the keypad, and clears nameFocusPending.
     */
    private void hidePhoneInput() {
        nameFocusPending = false;
        inputPhoneLinear.setVisibility(View.VISIBLE);
        inputNumSelectLinear.setVisibility(View.GONE);
    }

    /**
     * Every branch shows one panel and hides the others. The soft keyboards of the name and remark
     * fields are hidden first, so they do not cover the panel.
     */
    private void focusView(int id) {
        clearFocus();
        KeyboardUtil.hideKeyboard(activity, inputNameEt);
        KeyboardUtil.hideKeyboard(activity, inputRemarkEt);
        if (id == R.id.info_relative) {
            infoRelative.setBackgroundResource(R.drawable.round_graybg_redstroke_nocorner);

            // Pending hints take priority. Otherwise a known phone opens the name editor, and a
            // missing one opens the phone keypad.
            if (nameFocusPending) {
                hidePhoneInput();
            } else if (phoneFocusPending) {
                showPhoneInput();
            } else {
                if (hasPhone) {
                    hidePhoneInput();
                } else {
                    showPhoneInput();
                }
            }
            selectNumGv.setVisibility(View.GONE);
            timeLinear.setVisibility(View.GONE);
            areaLinear.setVisibility(View.GONE);
            remarkLinear.setVisibility(View.GONE);

        } else if (id == R.id.inputpeoplecount_tv) {
            inputPeopleCountTv.setBackgroundResource(R.drawable.round_graybg_redstroke_stokelight);
            inputPeopleCountTv.setPadding(12, 0, 0, 0);
            inputPhoneLinear.setVisibility(View.GONE);
            selectNumGv.setVisibility(View.VISIBLE);
            inputNumSelectLinear.setVisibility(View.GONE);
            timeLinear.setVisibility(View.GONE);
            areaLinear.setVisibility(View.GONE);
            remarkLinear.setVisibility(View.GONE);

        } else if (id == com.mw.queue.R.id.time_tv) {
            timeTv.setBackgroundResource(R.drawable.round_graybg_redstroke_stokelight);
            timeTv.setPadding(12, 0, 0, 0);
            inputPhoneLinear.setVisibility(View.GONE);
            selectNumGv.setVisibility(View.GONE);
            inputNumSelectLinear.setVisibility(View.GONE);
            timeLinear.setVisibility(View.VISIBLE);
            areaLinear.setVisibility(View.GONE);
            remarkLinear.setVisibility(View.GONE);

        } else if (id == R.id.desknum_tv) {
            deskNumTv.setBackgroundResource(R.drawable.round_graybg_redstroke_stokelight);
            deskNumTv.setPadding(12, 0, 0, 0);
            inputPhoneLinear.setVisibility(View.GONE);
            selectNumGv.setVisibility(View.GONE);
            inputNumSelectLinear.setVisibility(View.GONE);
            timeLinear.setVisibility(View.GONE);
            areaLinear.setVisibility(View.VISIBLE);
            remarkLinear.setVisibility(View.VISIBLE);
            // Focusing the desk field also selects an area and posts the desk load.
            selectAreaDesks();

        } else if (id == R.id.remark_tv) {
            remarkTv.setBackgroundResource(R.drawable.round_graybg_redstroke_stokelight);
            remarkTv.setPadding(12, 0, 0, 0);
            inputPhoneLinear.setVisibility(View.GONE);
            selectNumGv.setVisibility(View.GONE);
            inputNumSelectLinear.setVisibility(View.GONE);
            timeLinear.setVisibility(View.GONE);
            areaLinear.setVisibility(View.GONE);
            remarkLinear.setVisibility(View.VISIBLE);
            // Reaching the remark field replaces the previous and next buttons with the order
            // button.
            if (orderLinear.getVisibility() == View.GONE) {
                orderLinear.setVisibility(View.VISIBLE);
                beforeNextLinear.setVisibility(View.GONE);
            }

        }
        // Stored last, so the next clearFocus resets this field.
        focusedId = id;
    }

    /**
     * Updates the style of one day tab. Checking a tab first unchecks selectedDayIndex by calling
     * itself. For example, going from TODAY to TOMORROW resets tab 1, then highlights tab 2.
     * Checking also rebuilds the period rows and reloads the slots.
     */
    private void setDayChecked(int day, boolean isChecked) {

        TextView dayText = null;
        ImageView dayImage = null;
        TextView dayOfWeekText = null;
        LinearLayout dayLinear = null;
        switch (day) {
            case TODAY:
                dayText = dayText1;
                dayImage = dayImage1;
                dayOfWeekText = dayOfWeekText1;
                dayLinear = dayLinear1;
                break;
            case TOMORROW:
                dayText = dayText2;
                dayImage = dayImage2;
                dayOfWeekText = dayOfWeekText2;
                dayLinear = dayLinear2;
                break;
            case THIRD_DAY:
                dayText = dayText3;
                dayImage = dayImage3;
                dayOfWeekText = dayOfWeekText3;
                dayLinear = dayLinear3;
                break;
            case FOUR_DAY:
                dayText = dayText4;
                dayImage = dayImage4;
                dayOfWeekText = dayOfWeekText4;
                dayLinear = dayLinear4;
                break;
            default:
                dayText = dayText5;
                dayImage = dayImage5;
                dayOfWeekText = dayOfWeekText5;
                dayLinear = dayLinear5;
                break;
        }

        if (isChecked) {
            setDayChecked(selectedDayIndex, false);
            selectedDayIndex = day;
            dayImage.setVisibility(View.VISIBLE);
            dayLinear.setBackgroundResource(com.mw.pay.R.color.item_bg0);
            dayText.setTextColor(getResources().getColor(com.mw.pay.R.color.title_bg_color));
            dayOfWeekText.setTextColor(getResources().getColor(com.mw.pay.R.color.title_bg_color));
            LogHelper.info("setDefaultDate   seeDate!=null   selectDay=" + selectedDayIndex);
            // The first four tabs take their date from dateList. For MORE_DAY the caller must have
            // set seeDate already. Its month is shown plus one, and a month value of 2 with day 7
            // becomes "03月07日".
            if (selectedDayIndex != MORE_DAY) {
                seeDate = dateList.get(selectedDayIndex);
                dayText5.setText("选择日期");
                dayOfWeekText5.setVisibility(View.INVISIBLE);
                ViewUtils.applyPadding(101, dayText5, 16, null, null, null);
            } else {
                dayText5.setText(DateUtils.padZero(seeDate.getMonth() + 1) + "月" + DateUtils.padZero(seeDate.getDay()) + "日");
                dayOfWeekText5.setVisibility(View.VISIBLE);
                dayOfWeekText5.setText(seeDate.getDayOfWeekStr());
                ViewUtils.applyPadding(101, dayText5, 8, null, null, null);
            }
            // Label for each period row: the date title, then " 今天", " 明天" or " 后天" for the first
            // three tabs, or the weekday name for the others.
            String periodName = seeDate.getDateTittle() + (selectedDayIndex == TODAY ? " 今天" : (selectedDayIndex == TOMORROW ? " 明天" : (selectedDayIndex == THIRD_DAY ? " 后天" : " " + DateUtils.getWeekdayName(seeDate.getDayofWeek()))));
            buildTimeViews(periodName);
            // The slots are loaded 200 ms later through the handler. buildTimeViews has already
            // created the rows that onResult fills.
            handler.sendEmptyMessageDelayed(GET_ORDER_TIME, 200);
        } else {
            // Unchecking the fifth tab restores its "pick a date" caption.
            if (day == MORE_DAY) {
                dayText.setText("选择日期");
            }
            dayImage.setVisibility(View.INVISIBLE);
            dayLinear.setBackgroundResource(com.mw.pay.R.color.white);
            dayText.setTextColor(getResources().getColor(com.mw.pay.R.color.gray));
            dayOfWeekText.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_light));
        }
    }

    /**
     * Shows the date and weekday on the second line of the first three tabs. The fourth tab shows
     * the date on its main line and the weekday below it.
     */
    private void updateDayLabels() {
        DateEntity today = dateList.get(0);
        DateEntity tomorrow = dateList.get(1);
        DateEntity threeday = dateList.get(2);
        DateEntity forthday = dateList.get(3);
        dayOfWeekText1.setText(today.getDateTittle() + " " + DateUtils.getWeekdayName(today.getDayofWeek()));
        dayOfWeekText2.setText(tomorrow.getDateTittle() + " " + DateUtils.getWeekdayName(tomorrow.getDayofWeek()));
        dayOfWeekText3.setText(threeday.getDateTittle() + " " + DateUtils.getWeekdayName(threeday.getDayofWeek()));
        dayText4.setText(forthday.getDateTittle());
        dayOfWeekText4.setText(DateUtils.getWeekdayName(forthday.getDayofWeek()));
    }

    /**
     * Picks the tab to highlight: the chosen date first, then the date being browsed, then today.
     * A date in dateList is replaced by the list's own entry and its tab is checked. Any other
     * date goes to the fifth tab.
     */
    private void setDefaultDate() {
        if (selectDate == null) {
            LogHelper.info("setDefaultDate   selectDate==null");
        } else {
            LogHelper.info("setDefaultDate   selectDate!=null   str=" + selectDate.getSpliceStr());
        }

        if (seeDate == null) {
            LogHelper.info("setDefaultDate   seeDate==null");
        } else {
            LogHelper.info("setDefaultDate   seeDate!=null   str=" + seeDate.getSpliceStr());
        }
        if (selectDate == null) {
            if (seeDate == null) {
                setDayChecked(TODAY, true);
            } else {
                for (int i = 0; i < dateList.size(); i++) {
                    DateEntity dateItem = dateList.get(i);
                    if (dateItem.getSpliceStr().equals(seeDate.getSpliceStr())) {
                        seeDate = dateItem;
                        LogHelper.info("setDefaultDate   seeDate!=null   index=" + i);
                        setDayChecked(i, true);
                        return;
                    }
                }
                setDayChecked(MORE_DAY, true);
            }
        } else {
            for (int i = 0; i < dateList.size(); i++) {
                DateEntity dateItem = dateList.get(i);
                if (dateItem.getSpliceStr().equals(selectDate.getSpliceStr())) {
                    selectDate = dateItem;
                    seeDate = dateItem;
                    setDayChecked(i, true);
                    return;
                }
            }
            // For a chosen date outside the first four days, browsing follows it, so its slots and
            // selection are shown again.
            seeDate = selectDate;
            setDayChecked(MORE_DAY, true);
        }
    }


    /**
     * Handles a date from the picker, with a month that starts at 0. A match among the four listed
     * dates reuses its entry. Any other date gets a new DateEntity and the fifth tab, whose
     * caption is then set again without zero padding, for example "3月7日".
     */
    public void selectDate(int year, int month, int day) {
        int isInList = -1;

        for (int i = 0; i < 4; i++) {
            DateEntity dateEntity = dateList.get(i);
            if (dateEntity.getYear() == year && dateEntity.getMonth() == month && dateEntity.getDay() == day) {
                isInList = i;
                seeDate = dateEntity;
                break;
            }
        }
        if (isInList == -1) {
            seeDate = DateUtils.buildDate(year, month, day);
            isInList = MORE_DAY;
        }
        if (isInList == TODAY) {
            setDayChecked(TODAY, true);
        } else if (isInList == TOMORROW) {
            setDayChecked(TOMORROW, true);
        } else if (isInList == THIRD_DAY) {
            setDayChecked(THIRD_DAY, true);
        } else if (isInList == FOUR_DAY) {
            setDayChecked(FOUR_DAY, true);
        } else {
            setDayChecked(MORE_DAY, true);
            dayText5.setText((month + 1) + "月" + day + "日");
        }
    }

    /**
     * Built on first use of the fifth tab. makeUp passes a different mode value to
     * setInitViewData. Choosing today while back-filling is refused, and the picker jumps back to
     * seeDate.
     */
    public void initDateDialog() {
        dateDialog = dialogHelper.createDialog(com.mw.pay.R.style.rglg_dlg, com.mw.queue.R.layout.preorder_date, true);
        DialogSizer.setSize(dateDialog, Double.valueOf(1.0), Double.valueOf(1.0));
        dateSelectView = (DateSelectView) dateDialog.findViewById(com.mw.queue.R.id.preorder_date_view);
        double width = Double.valueOf(getResources().getString(R.string.datedlg_width));
        double height = Double.valueOf(getResources().getString(R.string.datedlg_height));

        ViewUtils.applySize(101, dateSelectView, width, height);
        if (!makeUp) {
            dateSelectView.setInitViewData(System.currentTimeMillis(), 0, 103);
        } else {
            dateSelectView.setInitViewData(System.currentTimeMillis(), 0, 104);
        }
        dateSelectView.setLayoutDimen((int) (ScreenUtil.getScreenWidth() * width), (int) (ScreenUtil.getScreenHeight() * height));
        dateSelectView.setOrderDateSelectListener(new OnOrderDateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day, int type) {
                DateEntity curDate = DateUtils.getToday();
                if (makeUp && curDate.getYear() == year && curDate.getMonth() == month && curDate.getDay() == day) {
                    dialogHelper.showToast(0, "补录订单，只能选择今天之前的日期！");
                    if (seeDate != null) {
                        dateSelectView.setSelectTime(seeDate.getYear(), seeDate.getMonth(), seeDate.getDay());
                    }
                } else {
                    selectDate(year, month, day);
                    dateDialog.dismiss();
                }
            }
        });

        // A null listener still makes the inner panel clickable, so taps on it are consumed
        // instead of reaching the outer area, which closes the dialog.
        dateDialog.findViewById(com.mw.queue.R.id.preorder_date_linear).setOnClickListener(null);


        dateDialog.findViewById(com.mw.queue.R.id.preorder_date_all_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSizer.dismiss(dateDialog);
            }
        });
    }

    /**
     * Gives -1 for an empty field and 0 when the text does not parse. For example, "12人" becomes
     * 12.
     */
    private int getPeopleCount() {
        if (TextUtils.isEmpty(inputPeopleCountTv.getText().toString())) {
            return -1;
        } else {
            String peopleText = inputPeopleCountTv.getText().toString();
            LogHelper.info("getPeopleCount = " + peopleText);
            int peopleCcount = 0;
            try {
                peopleCcount = Integer.valueOf(peopleText.replace("人", ""));
            } catch (Exception e) {
            }
            return peopleCcount;
        }
    }

    /**
     * A slot counts as picked only when both the date and the time were set together by a slot
     * tap.
     */
    private boolean hasSelectedTime() {
        return selectDate != null && selectedTime != null;
    }

    /**
     * Steps back through focusOrder. On the info field with the keypad open, it first presses the
     * keypad's confirm button so the number is saved. The first field has no previous one, so it
     * returns.
     */
    private void focusPrevious() {
        if (focusedId == R.id.inputpeoplecount_tv) {
            return;
        }
        if (focusedId == R.id.info_relative && inputNumSelectLinear.getVisibility() == View.VISIBLE) {
            onClick(clickNumBtn);
        }
        int tag = -1;
        for (int i = 0; i < focusOrder.length; i++) {
            if (focusedId == focusOrder[i]) {
                tag = i;
                break;
            }
        }
        int id = focusOrder[tag - 1];
        if (id == R.id.info_relative) {
            focusInfo(id);
        } else if (id == R.id.inputpeoplecount_tv) {
            focusPeople(id);
        } else if (id == com.mw.queue.R.id.time_tv) {
            focusTime(id);
        } else if (id == R.id.desknum_tv) {
            focusDesk(id);
        } else if (id == R.id.remark_tv) {
            focusRemark(id);
        }
    }

    /**
     * With the keypad open on the people or info field, this presses the keypad's confirm button
     * instead of moving. When the next field is customer info, it is skipped for the remark if a
     * salutation and a real phone are already shown.
     */
    private void focusNext() {
        if (focusedId == R.id.remark_tv) {
            return;
        }
        if (focusedId == R.id.inputpeoplecount_tv && inputNumSelectLinear.getVisibility() == View.VISIBLE) {
            onClick(clickNumBtn);
            return;
        }
        if (focusedId == R.id.info_relative && inputNumSelectLinear.getVisibility() == View.VISIBLE) {
            onClick(clickNumBtn);
            return;
        }
        int tag = -1;
        for (int i = 0; i < focusOrder.length; i++) {
            if (focusedId == focusOrder[i]) {
                tag = i;
                break;
            }
        }
        int id = focusOrder[tag + 1];
        if (id == R.id.info_relative) {
            String sex = showSexTv.getText().toString();
            String phone = showPhoneTv.getText().toString();
            // showSexTv is empty for company or unset sex, so such customers still get the info
            // step.
            if (TextUtils.isEmpty(sex) || phone.equals("") || phone.equals("暂无号码")) {
                focusInfo(id);
            } else {
                focusRemark(R.id.remark_tv);
            }
        } else if (id == R.id.inputpeoplecount_tv) {
            focusPeople(id);
        } else if (id == com.mw.queue.R.id.time_tv) {
            focusTime(id);
        } else if (id == R.id.desknum_tv) {
            focusDesk(id);
        } else if (id == R.id.remark_tv) {
            focusRemark(id);
        }
    }

    private void focusInfo(int id) {
        focusField(id);
    }

    private void focusPeople(int id) {
        focusField(id);
    }

    /**
     * Focusing time also refreshes the day captions and highlights a tab, which rebuilds the
     * period rows and loads their slots.
     */
    private void focusTime(int id) {
        focusField(id);
        updateDayLabels();
        setDefaultDate();
    }



    /**
     * Replaces the period rows with one row per period from the database. Each row shows the
     * period name, the date label and its start and end times. The slot grids are filled later in
     * onResult.
     */
    private void buildTimeViews(String s) {
        if (periodContainer.getChildCount() > 0) {
            periodContainer.removeAllViews();
        }
        periods = dbManager.getPeriods();
        timeViews = new ArrayList<>();
        for (int i = 0; i < periods.size(); i++) {
            View timeView = LayoutInflater.from(this).inflate(R.layout.linear_preordertime, periodContainer, false);
            TextView afternoonTv1 = (TextView) timeView.findViewById(R.id.tv_preperiodname);
            BooksPeriod period = periods.get(i);
            afternoonTv1.setText(period.getApmName());
            TextView afternoonTv3 = (TextView) timeView.findViewById(R.id.afternoon_tv1);
            afternoonTv3.setText(s);
            TextView afternoonTv5 = (TextView) timeView.findViewById(R.id.afternoon_tv2);
            afternoonTv5.setText(period.getStartTime() + "-" + period.getEndTime());
            timeViews.add(timeView);
            periodContainer.addView(timeView);
        }
    }

    /**
     * Desks depend on party size and period, so the desk field opens only after both are set.
     * Otherwise a toast names what is missing.
     */
    private void focusDesk(int id) {
        boolean hasPeople = !TextUtils.isEmpty(inputPeopleCountTv.getText().toString());
        boolean hasSelectedTime = hasSelectedTime();

        if (!hasPeople && !hasSelectedTime) {
            dialogHelper.showToast(0, "请先选择就餐人数和时间");
            return;
        }
        if (!hasPeople) {
            dialogHelper.showToast(0, "请先选择就餐人数");
            return;
        }
        if (!hasSelectedTime) {
            dialogHelper.showToast(0, "请先选择就餐时间");
            return;
        }
        focusField(id);
    }

    private void focusRemark(int id) {
        focusField(id);
    }


    /**
     * Ticks the send or don't-send box from sendSms.
     */
    private void updateSmsCheckBoxes() {
        if (sendSms) {
            sendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
            unsendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
        } else {
            sendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
            unsendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
        }
    }

    /**
     * Returns -1 when no default deposit is stored. Type 1 charges per desk and uses the default
     * for desks with a deposit of 0. Type 2 charges per person, type 3 charges one amount per
     * order, and any other type gives 0. The people text must parse as a number.
     */
    private float computeDeposit() {
        float deposit = 0;
        int peopleCount = Integer.valueOf(inputPeopleCountTv.getText().toString().replace("人", ""));
        boolean hasSetDeposit = SpUtil.contains(activity, "set", "offlineDDef");
        if (hasSetDeposit) {
            int dType = (int) SpUtil.get(activity, "set", "offlineDType", 0);
            if (dType == 1) {
                // 1按桌
                float[] depositArray = new float[selectedDesks.size()];
                // For example, desks with 100 and 0, and a default of 50, give [100, 50].
                for (int i = 0; i < selectedDesks.size(); i++) {
                    OrderBooksDeskEntity desk = selectedDesks.get(i);
                    if (desk.getDeposit() == 0) {
                        deposit = (float) SpUtil.get(activity, "set", "offlineDDef", 0.0f);
                        LogHelper.info("deposit下单11111  x1=" + SpUtil.get(activity, "set", "offlineDDef", 0.0f) + "  强转后=" + deposit);
                    } else {
                        deposit = (float) desk.getDeposit();
                        LogHelper.info("deposit下单11111  x1=" + desk.getDeposit() + "  强转后=" + deposit);
                    }
                    LogHelper.info("下单++++++index=" + i + "    deposit = " + deposit);
                    depositArray[i] = deposit;
                }
                // Several desks are summed when offlineDIsSum is 1, the default, giving 150 in the
                // example. Otherwise the largest, 100, is used. Building the BigDecimals from
                // strings keeps the float sum from drifting. With no desks the result stays 0.
                if (depositArray.length > 1) {
                    int isSum = (int) SpUtil.get(activity, "set", "offlineDIsSum", 1);
                    if (isSum == 1) {
                        deposit = 0;
                        BigDecimal total = new BigDecimal("" + deposit);
                        for (float de : depositArray) {
                            BigDecimal amount = new BigDecimal("" + de);
                            total = total.add(amount);
                        }
                        deposit = total.floatValue();
                        LogHelper.info("下单22222deposit = " + deposit);
                    } else {
                        Arrays.sort(depositArray);
                        deposit = depositArray[depositArray.length - 1];
                    }
                } else {
                    LogHelper.info("下单111111deposit = " + deposit);
                }
            } else if (dType == 2) {
                // 2按人
                float depositSet = (float) SpUtil.get(activity, "set", "offlineDPeople", 0.0f);
                // For example, 20.5 per person for 4 people gives 2050 × 4 / 100 = 82.
                deposit = (depositSet * 100 * peopleCount) / 100;
            } else if (dType == 3) {
                // 3整单
                deposit = (float) SpUtil.get(activity, "set", "offlineDOrder", 0.0f);
            }
        } else {
            deposit = -1;
        }
        return deposit;
    }


    /**
     * Requiring a deposit forces SMS on and locks both SMS rows, with a different checked icon to
     * show they are locked. Turning it off unlocks the rows and shows "send" as checked.
     */
    private void updateDepositCheckBoxes() {
        if (needDeposit) {
            sendDingjinIv.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
            unsendDingjinIv.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
            sendSmsIv.setBackgroundResource(R.drawable.box_checked_depreation);
            unsendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
            sendSms = true;
            sendSmsLinear.setClickable(false);
            unsendSmsLinear.setClickable(false);
        } else {
            sendDingjinIv.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
            unsendDingjinIv.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
            sendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
            unsendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
            sendSmsLinear.setClickable(true);
            unsendSmsLinear.setClickable(true);
        }
    }

    /**
     * The dialog views are looked up once. Every call recomputes the deposit, refills every line
     * and binds the listeners again from current state. The isDeposit setting of 2 with a non-zero
     * deposit shows the deposit row and starts with needDeposit true.
     */
    public void showOrderConfirm() {
        if (orderConfirmDialog == null) {
            orderConfirmDialog = dialogHelper.createDialog(R.layout.new_order_pop, true);
            DialogSizer.setSize(orderConfirmDialog, Double.valueOf(getResources().getString(R.string.preorder_checkdlg_with)), null);
            LogHelper.info("这个值是：" + getResources().getString(R.string.preorder_checkdlg_with));
            otherNameTv = (TextView) orderConfirmDialog.findViewById(R.id.otherorder_name_tv);
            otherPhoneTv = (TextView) orderConfirmDialog.findViewById(R.id.otherorder_phone_tv);
            phoneWarningTv = (TextView) orderConfirmDialog.findViewById(R.id.otherorder_phone_warning_tv);
            otherTimeTv = (TextView) orderConfirmDialog.findViewById(R.id.otherorder_time_tv);
            otherRemarkTv = (TextView) orderConfirmDialog.findViewById(R.id.otherorder_remark_tv);
            otherDeskTv = (TextView) orderConfirmDialog.findViewById(R.id.otherorder_desk_tv);
            otherOtherTv = (TextView) orderConfirmDialog.findViewById(R.id.otherorder_other_tv);
            refuseBtn = (Button) orderConfirmDialog.findViewById(R.id.otherorder_refuseorder);
            receiveBtn = (Button) orderConfirmDialog.findViewById(R.id.otherorder_receiveorder);
            otherPhoneLinear = (LinearLayout) orderConfirmDialog.findViewById(R.id.otherorder_phone_linear);
            sendSmsLinear = (LinearLayout) orderConfirmDialog.findViewById(R.id.send_sms_linear);
            unsendSmsLinear = (LinearLayout) orderConfirmDialog.findViewById(R.id.unsend_sms_linear);
            sendSmsIv = (ImageView) orderConfirmDialog.findViewById(R.id.send_sms_iv);
            unsendSmsIv = (ImageView) orderConfirmDialog.findViewById(R.id.unsend_sms_iv);
            unsendDingjinIv = (ImageView) orderConfirmDialog.findViewById(R.id.unsend_dingjin_iv);
            sendDingjinIv = (ImageView) orderConfirmDialog.findViewById(R.id.send_dingjin_iv);
            sendDingjinLinear = (LinearLayout) orderConfirmDialog.findViewById(R.id.send_dingjin_linear);
            unsendDingjinLinear = (LinearLayout) orderConfirmDialog.findViewById(R.id.unsend_dingjin_linear);
            dingjinNumberTv = (TextView) orderConfirmDialog.findViewById(R.id.dingjin_number_tv);
            smsLinear = (LinearLayout) orderConfirmDialog.findViewById(R.id.sms_linear);
        }


        final LinearLayout dingjinLinear = (LinearLayout) orderConfirmDialog.findViewById(R.id.dingjin_linear);
        int isNeedDeposit = (int) SpUtil.get(this, "set", "isDeposit", -1);
        float deposit = computeDeposit();
        LogHelper.info("deposit=" + deposit);
        // Back-filled orders hide the SMS and deposit options.
        if (makeUp) {
            smsLinear.setVisibility(View.GONE);
            dingjinLinear.setVisibility(View.GONE);
            receiveBtn.setText("正确，立即补录");

        } else {
            smsLinear.setVisibility(View.VISIBLE);
            receiveBtn.setText("正确，立即下单");
            if (isNeedDeposit == 2 && (deposit != 0)) {
                dingjinLinear.setVisibility(View.VISIBLE);
                needDeposit = true;
                dingjinNumberTv.setText(OrderDateCheck.formatNumber(deposit) + "元");
            } else {
                dingjinLinear.setVisibility(View.GONE);
                needDeposit = false;
            }
        }

        // Takes the snapshot that buildOrder reads. A company or unset sex gets no salutation.
        confirmName = showNameTv.getText().toString().trim();
        if (selectedSex == MAN) {
            confirmSex = "先生";
        } else if (selectedSex == WOMAN) {
            confirmSex = "女士";
        } else {
            confirmSex = "";
        }

        confirmPeopleCount = inputPeopleCountTv.getText().toString();
        otherNameTv.setText(
                confirmName
                        + confirmSex
                        + "      " + confirmPeopleCount);

        confirmPhone = showPhoneTv.getText().toString().trim();
        // A missing number is red and shows no warning. A number that TextUtil.isPhoneNumber
        // rejects is accepted but shows a warning line.
        if (confirmPhone.equals("暂无号码")) {
            otherPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.red_deep));
            phoneWarningTv.setVisibility(View.GONE);
        } else {
            if (TextUtil.isPhoneNumber(confirmPhone)) {
                otherPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
                phoneWarningTv.setVisibility(View.GONE);
            } else {
                otherPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
                phoneWarningTv.setVisibility(View.VISIBLE);
            }
        }
        otherPhoneTv.setText(confirmPhone);

        // Tapping the phone line closes the dialog and reopens the phone keypad, using the
        // phoneFocusPending hint.
        otherPhoneLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSizer.dismiss(orderConfirmDialog);
                phoneFocusPending = true;
                focusInfo(R.id.info_relative);
            }
        });

        // Date as year-month-day, with the month shifted by one and both parts padded to two
        // digits.
        String dateStr = selectDate.getYear() + "-" + (DateUtils.padZero(selectDate.getMonth() + 1)) + "-" + (DateUtils.padZero(selectDate.getDay()));

        // Names the day relative to the first three entries of dateList, or gives the weekday for
        // later dates.
        String selectedDayStr = selectDate.getSpliceStr().equals(dateList.get(0).getSpliceStr()) ? "今天" :
                (selectDate.getSpliceStr().equals(dateList.get(1).getSpliceStr()) ? "明天" :
                        (selectDate.getSpliceStr().equals(dateList.get(2).getSpliceStr()) ? "后天" : DateUtils.getWeekdayName(selectDate.getDayofWeek())));
        String timeStr = selectedTime.getOrderTime();

        otherTimeTv.setText(dateStr + "  " + selectedDayStr + "  " + timeStr);
        if (TextUtils.isEmpty(remark)) {
            otherRemarkTv.setText("暂无备注");
        } else {
            otherRemarkTv.setText(remark);
        }

        // Joins the desk numbers with "、" and drops the trailing separator.
        String deskNums = "";
        for (int i = 0; i < selectedDesks.size(); i++) {
            deskNums += (selectedDesks.get(i).getDeskNum() + "、");
        }
        if (!TextUtils.isEmpty(deskNums)) {
            deskNums = deskNums.substring(0, deskNums.length() - 1);
        }
        otherDeskTv.setText(deskNums);
        String text = "";
        String source = "";
        source = OrderSourceUtil.getSourceName(orderSource);
        if (operatorPosition == -1) {
            text += ("来源:" + source);
        } else {
            text += ("操作员:" + operators.get(operatorPosition).getName() + "        " + "来源:" + source);
            otherOtherTv.setText(text);
        }
        // For the SOURCE_DAZHONG source, the text from "来源:" to the end is drawn in red, and any
        // operator part before it in gray.
        if (orderSource != SOURCE_DAZHONG) {
            otherOtherTv.setText(text);
        } else {
            SpannableString spannableString = new SpannableString(text);
            int operatorTextLength = text.indexOf("来源:");
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.mw.pay.R.color.gray_deep)), 0, operatorTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.mw.pay.R.color.red_deep)), operatorTextLength, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            otherOtherTv.setText(spannableString);
        }
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSizer.dismiss(orderConfirmDialog);
            }
        });
        receiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside makeUp, the order is rejected when the date is before today, or when it
                // is today and the slot has passed. The slot time without its colon, such as 18:30
                // becoming 1830, is compared as an integer with the current-time label.
                if (makeUp) {
                    handler.sendEmptyMessage(NOW_ORDER);
                } else {
                    DateUtils du = DateUtils.getInstance();

                    DateEntity todayDate = du.getToday();
                    TicketCode ticketCode = du.getCurrentTime();
                    int selectedDate = Integer.valueOf(selectDate.getSpliceStr());
                    int todayDateInt = Integer.valueOf(todayDate.getSpliceStr());
                    boolean forbidOrder = false;
                    if (selectedDate < todayDateInt) {
                        forbidOrder = true;
                    }
                    boolean forbidTime = false;
                    if (selectDate.getSpliceStr().equals(todayDate.getSpliceStr())) {
                        int selectTimeInt = Integer.valueOf(selectedTime.getOrderTime().replace(":", ""));
                        int ticketCodeInt = Integer.valueOf(ticketCode.getLabel());
                        if (selectTimeInt < ticketCodeInt) {
                            forbidTime = true;
                        }
                    }
                    if (forbidOrder) {
                        dialogHelper.showToast(1, "您选择的日期：" + selectDate.getYear() + "年" + DateUtils.padZero(selectDate.getMonth() + 1) + "月" + DateUtils.padZero(selectDate.getDay()) + "日已过"
                                + "      " + "今天是：" + todayDate.getYear() + "年" + DateUtils.padZero(todayDate.getMonth() + 1) + "月" + DateUtils.padZero(todayDate.getDay()) + "日   "
                                + "\n请重新选择日期！");
                    } else if (forbidTime) {
                        dialogHelper.showToast(1, "您选择的时间：" + " " + selectedTime.getOrderTime() + "已过" + "       " + "当前时间是："
                                + DateUtils.padZero(ticketCode.getAreaNo()) + ":" + DateUtils.padZero(ticketCode.getWindowNo()) + "   " + "\n请重新选择时间！");
                    } else {
                        // When a deposit could be taken but is switched off, the user must confirm
                        // that no deposit is needed. Taps within 500 ms of the last one are
                        // ignored, so a double tap opens only one prompt.
                        if (dingjinLinear.getVisibility() == View.VISIBLE && !needDeposit) {
                            long time = System.currentTimeMillis();
                            if (time - lastClickTime >= 500) {//不满极短时间内默认为同时表示同一次点击，过滤掉后续的
                                lastClickTime = time;
                                ConfirmDialog dialog = new ConfirmDialog(activity, "提示", "您确认此单预订不需要支付定金吗？");
                                dialog.setDialogType(10002);
                                dialog.setPositiveButton("返回更改", null);
                                dialog.setNegativeButton("确认不付", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handler.sendEmptyMessage(NOW_ORDER);
                                    }

                                });
                                dialog.show();
                            }
                        } else {
                            handler.sendEmptyMessage(NOW_ORDER);
                        }

                    }

                }

            }
        });

        orderConfirmDialog.show();

        // The checkbox listeners are bound again on each show. The two update calls below redraw
        // the boxes from the current flags.
        sendSmsLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSms = true;
                updateSmsCheckBoxes();
            }
        });
        unsendSmsLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendSms = false;
                updateSmsCheckBoxes();
            }
        });

        sendDingjinLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                needDeposit = true;
                updateDepositCheckBoxes();
            }
        });
        unsendDingjinLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                needDeposit = false;
                updateDepositCheckBoxes();
            }
        });
        updateSmsCheckBoxes();
        updateDepositCheckBoxes();
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click by view id.
        int id = v.getId();
        if (id == com.mw.pay.R.id.back_btn) {
            finish();
        } else if(id == R.id.delete_desk_iv){
            // Clearing desks reopens the desk picker for normal orders. In makeUp it only clears
            // the marks in the current grid.
            if (selectedDesks != null && !selectedDesks.isEmpty()) {
                selectedDesks.clear();
                deskNumTv.setText("");
                if (!makeUp) {
                    focusDesk(R.id.desknum_tv);
                } else {
                    if (seatAdapter != null) {
                        seatAdapter.setSelectedDesks(selectedDesks);
                        seatAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (id == R.id.order_btn) {
            // Checks run in order: people, time, desk (not needed when back-filling), then name.
            // The first missing item shows a toast and gets focus.
            String inputName = inputNameEt.getText().toString();
            if (TextUtils.isEmpty(inputPeopleCountTv.getText().toString())) {
                dialogHelper.showToast(1, "人数不能为空");
                focusPeople(R.id.inputpeoplecount_tv);
            } else if (selectedTime == null) {
                dialogHelper.showToast(1, "您还未选择时间");
                focusTime(com.mw.queue.R.id.time_tv);
            } else if (!makeUp && (selectedDesks == null || selectedDesks.isEmpty())) {
                focusDesk(R.id.desknum_tv);
                dialogHelper.showToast(1, "您还未选择桌位");
            } else if (TextUtils.isEmpty(inputName)) {
                dialogHelper.showToast(1, "姓不能为空");
                nameFocusPending = true;
                focusInfo(R.id.info_relative);
            } else {
                if (makeUp) {
                    showOrderConfirm();
                } else {
                    // Outside makeUp, a conflict asks first and opens the confirm dialog only if
                    // the user accepts.
                    if (hasDeskConflict()) {
                        confirmConflict(deskNames, hasConflict, 0, WARNING_COMMIT);
                    } else {
                        // An open phone keypad is confirmed first, so the number typed there
                        // reaches the dialog.
                        if (focusedId == R.id.info_relative && inputNumSelectLinear.getVisibility() == View.VISIBLE) {
                            onClick(clickNumBtn);
                        }
                        showOrderConfirm();
                    }
                }
            }
        } else if (id == R.id.before_btn) {
            focusPrevious();
        } else if (id == R.id.next_btn) {
            focusNext();
        } else if (id == R.id.info_relative) {
            focusInfo(v.getId());
        } else if (id == R.id.input_contact_relavtive) {
            // Tapping the contact row opens the phone keypad directly, with a 16-digit limit.
            inputMode = INPUT_PHONE;
            InputFilter[] filters = {new InputFilter.LengthFilter(16)};
            phoneLabelTv.setText("电话：");
            inputTv.setFilters(filters);
            inputTv.setHint("请输入顾客联系号码");
            String phoneNumber = showPhoneTv.getText().toString();
            if (phoneNumber.equals("暂无号码")) {
                inputTv.setText("");
            } else {
                inputTv.setText(phoneNumber);
            }
            inputPhoneLinear.setVisibility(View.GONE);
            inputNumSelectLinear.setVisibility(View.VISIBLE);
        } else if (id == R.id.inputpeoplecount_tv) {
            focusPeople(v.getId());
        } else if (id == com.mw.queue.R.id.time_tv) {
            focusTime(v.getId());
        } else if (id == R.id.preorder_sourcepme_linear) {
            // Each tap on a different source sets it and updates the icons and the summary.
            if (orderSource != SOURCE_ME) {
                setOrderSource(SOURCE_ME);
            }
        } else if (id == R.id.preorder_sourcedazhong_linear) {
            if (orderSource != SOURCE_DAZHONG) {
                setOrderSource(SOURCE_DAZHONG);
            }
        } else if (id == R.id.preorder_sourceother_linear) {
            if (orderSource != SOURCE_OTHER) {
                setOrderSource(SOURCE_OTHER);
            }
        } else if (id == R.id.remark_tv) {
            focusRemark(v.getId());
        } else if (id == R.id.desknum_tv) {
            focusDesk(v.getId());
        } else if (id == R.id.preorder_manselect_linear) {
            // Tapping the selected option again clears it to 0. Tapping another option switches to
            // it.
            if (selectedSex != MAN) {
                setSex(MAN);
            } else {
                setSex(0);
            }
        } else if (id == R.id.preorder_womanselect_linear) {
            if (selectedSex != WOMAN) {
                setSex(WOMAN);
            } else {
                setSex(0);
            }
        } else if (id == R.id.preorder_companyselect_linear) {
            if (selectedSex != COMPANY) {
                setSex(COMPANY);
            } else {
                setSex(0);
            }
        } else if (id == R.id.day_linear01) {
            // Each of the first four tabs sets seeDate before checking, which reloads the slots
            // for that day. Tapping the tab that is already active does nothing.
            if (selectedDayIndex != TODAY) {
                seeDate = dateList.get(TODAY);
                setDayChecked(TODAY, true);
            }
        } else if (id == R.id.day_linear02) {
            if (selectedDayIndex != TOMORROW) {
                seeDate = dateList.get(TOMORROW);
                setDayChecked(TOMORROW, true);
            }
        } else if (id == R.id.day_linear03) {
            if (selectedDayIndex != THIRD_DAY) {
                seeDate = dateList.get(THIRD_DAY);
                setDayChecked(THIRD_DAY, true);
            }
        } else if (id == R.id.day_linear04) {
            if (selectedDayIndex != FOUR_DAY) {
                seeDate = dateList.get(FOUR_DAY);
                setDayChecked(FOUR_DAY, true);
            }
        } else if (id == R.id.day_linear05) {
            // Opens the picker on the browsed date.
            if (dateDialog == null) {
                initDateDialog();
            }
            dateSelectView.setSelectTime(seeDate.getYear(), seeDate.getMonth(), seeDate.getDay());
            dateDialog.show();
        } else if (id == R.id.click_num_btn) {
            String inputNum = inputTv.getText().toString();
            // Rejects an empty count or one made only of zeros, such as "000". "0012" parses to
            // 12. The grid then highlights the count if it is in range, the desk auto-pick runs
            // again, and focus moves on.
            if (inputMode == INPUT_PEOPLECOUT) {
                if (TextUtils.isEmpty(inputNum)) {
                    dialogHelper.showToast(0, "人数不能为空");
                    return;
                }
                if (TextUtils.isEmpty(inputNum.replace("0", ""))) {
                    dialogHelper.showToast(0, "人数不能为0");
                    return;
                }
                int peopleCount = Integer.valueOf(inputNum);
                inputPeopleCountTv.setText(peopleCount + "人");
                peopleAdapter.selectNum(peopleCount);
                peopleAdapter.notifyDataSetChanged();
                inputNumSelectLinear.setVisibility(View.GONE);
                selectNumGv.setVisibility(View.VISIBLE);
                refreshDesks();
                proceedAfterSelect(INPUT_PEOPLECOUT);
            } else if (inputMode == INPUT_PHONE) {
                // An empty entry stores the "no number" text. hasPhone is still set, so the name
                // editor opens next.
                hasPhone = true;
                String phone = "";
                if (TextUtils.isEmpty(inputNum)) {
                    phone = "暂无号码";
                } else {
                    phone = inputNum;
                }
                inputNumSelectLinear.setVisibility(View.GONE);
                inputPhoneLinear.setVisibility(View.VISIBLE);
                showPhoneTv.setText(phone);
                contentPhoneTv.setText(phone);
                refreshNameState();
                // A number first fills an empty name from the local contacts. Then a server lookup
                // starts unless one is still running.
                if (!TextUtils.isEmpty(inputNum)) {
                    fillContact(inputNum);
                    if (!matching) {
                        new ConsumeMatchThread().start();
                    }
                }
            }

        } else if (id == R.id.add_remark_linear) {
            // Remarks are read from the database only once. If none are stored, remarks stays null
            // and the toast appears on every tap without reading again.
            if (remarks == null) {
                if (!remarksLoaded) {
                    ArrayList<OrderBooksRemarkEntity> remarkEntities = dbManager.getRemarks();
                    if (!remarkEntities.isEmpty()) {
                        remarks = new String[remarkEntities.size()];
                        for (int i = 0; i < remarkEntities.size(); i++) {
                            remarks[i] = remarkEntities.get(i).getOrderRemark();
                        }
                    }
                    remarksLoaded = true;
                }
            }
            if (remarks != null) {
                showRemarkDialog();
            } else {
                dialogHelper.showToast(0, "请先在设置页面配置备注信息");
            }
        }
    }

    /**
     * Fills name and sex from a saved contact only while no name is shown.
     */
    private void fillContact(String phone) {
        if (TextUtils.isEmpty(phone) || phone.equals("暂无号码")) {
            return;
        }
        VirtualContactEntity contactEntity = dbManager.getContactByPhone(phone);
        if (contactEntity != null) {
            String inputName = showNameTv.getText().toString();
            if (TextUtils.isEmpty(inputName)) {
                setSex(contactEntity.getSex());
                showNameTv.setText(contactEntity.getName());
                inputNameEt.setText(contactEntity.getName());
                inputNameEt.setSelection(inputNameEt.getText().toString().length());
            }
        }
    }

    /**
     * Stores the source, ticks its icon, and rebuilds the summary. An unknown code clears all
     * three icons.
     */
    private void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
        if (orderSource.equals(SOURCE_ME)) {
            sourcePmeIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
            sourceDazhongIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
            sourceOtherIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
        } else if (orderSource.equals(SOURCE_DAZHONG)) {
            sourcePmeIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
            sourceDazhongIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
            sourceOtherIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
        } else if (orderSource.equals(SOURCE_OTHER)) {
            sourcePmeIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
            sourceDazhongIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
            sourceOtherIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
        } else {
            sourcePmeIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
            sourceDazhongIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
            sourceOtherIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
        }
        updateRemarkText();
    }

    /**
     * Creates a CallbackTask with this activity as its listener. Its execute, onResult, onSuccess
     * and onFailure methods receive the task id, and the payload is added only when one is given.
     */
    public void submitTask(int taskId, Object task) {
        CallbackTask callbackTask = new CallbackTask(this);
        callbackTask.setTaskId(taskId);
        if (task != null) {
            callbackTask.setPayload(task);
        }
        callbackTask.execute();
    }
    /**
     * Looks up the customer's history on the server by the phone now shown. The request carries a
     * six-digit nonce, a timestamp and a signature from SignUtil. A reply whose "log" is "success"
     * becomes a ConsumeEntity posted as MATCH_BYPHONE.
     */
    private class ConsumeMatchThread extends Thread {
        @Override
        public void run() {
            matching = true;
            HashMap<String, Object> params = new HashMap<>();
            String nonce = RandomDigitsUtil.randomDigits(6);
            String timestamp = String.valueOf(System.currentTimeMillis());
            params.put("signature",
                    SignUtil.sign(timestamp, nonce));
            params.put("timestamp", timestamp);
            params.put("nonce", nonce);
            params.put("api", 1);
            params.put("appkey", AppConfig.accountName);
            params.put("sessionId", AppConfig.signKey);
            String phone = showPhoneTv.getText().toString();
            params.put("phone", phone);
            String url = AppConfig.encrypt("getConsumeInfo.htm");
            LogHelper.info("自动匹配号码  url=" + url);
            try {
                String result = HttpManager.getInstance().postWithParams(url, params);
                LogHelper.info("自动匹配号码  result=" + result);
                JSONObject json = new JSONObject(result.toString());
                String flg = json.getString("log");
                if (flg.equals("success")) {
                    JSONObject object = json.getJSONObject("result");
                    ConsumeEntity consumeEntity = new ConsumeEntity();
                    consumeEntity.setName(object.getString("name"));
                    consumeEntity.setRemark(object.getString("remark"));
                    consumeEntity.setEatCount(object.getInt("eatCount"));
                    consumeEntity.setOrderCount(object.getInt("orderCount"));
                    consumeEntity.setSex(object.getInt("sex"));
                    consumeEntity.setPhone(phone);
                    Message message = handler.obtainMessage(MATCH_BYPHONE, consumeEntity);
                    message.sendToTarget();
                }
            } catch (Exception e) {
                LogHelper.info("自动匹配号码  message=" + e.getMessage() + "  cause=" + e.getCause());
            }
            // Cleared on both paths, so a later confirmed number can start a new lookup.
            matching = false;
        }
    }

    /**
     * Does the data work for each task id. It reads this activity's fields, so they must be set
     * before the task is posted.
     */
    @Override
    public Object execute(int taskId, Object task, boolean backgroud,
                          Object... args) throws Exception {

        Object result = null;
        // Rebuilds timeLists with one entry per period, in the order of periods. onResult relies
        // on that order to match rows. The old adapters are dropped because bindTimeGrid creates
        // new ones.
        if (taskId == GET_ORDER_TIME) {
            if (timeAdapters != null && timeAdapters.size() > 0) {
                timeAdapters.clear();
            }
            if (timeLists != null && timeLists.size() > 0) {
                timeLists.clear();
            }
            if (periods != null && periods.size() > 0) {
                for (int i = 0; i < periods.size(); i++) {
                    String apmLableStr = periods.get(i).getApmId();
                    loadTimeLists(Integer.valueOf(apmLableStr));
                }
            }
            LogHelper.info("GET_ORDER_TIME");
        } else if (taskId == GET_CANORDER_SEAT) {
            areaDesks = null;
            // selectedAreaIndex must point into areas here. selectAreaDesks and onItemClick set
            // it before they post this task.
            areaDesks = dbManager.getDesksByArea(Integer.valueOf(areas.get(selectedAreaIndex).getAreaId()));
            // Gives each desk a lock key made of the desk id, the date string and the period.
            // selectDate and selectedTime must be set, which focusDesk ensures before desks are
            // shown.
            for (int i = 0; i < areaDesks.size(); i++) {
                OrderBooksDeskEntity orderBooksDesk = areaDesks.get(i);
                orderBooksDesk.setUpdateDzLock(orderBooksDesk.getDeskId() + selectDate.getSpliceStr() + selectedTime.getAfternoonOrNight());
                areaDesks.set(i, orderBooksDesk);
            }
            // Loads the orders already booked for the selected date and period. updateDeskAdapter
            // matches them to desks.
            areaOrders = dbManager.getOrdersByPeriod(selectedTime.getAfternoonOrNight(), true, selectDate.getSpliceStr());
        } else if (taskId == NOW_ORDER) {
            // Builds the order from the confirm snapshot. An order already stored for those desks,
            // according to isDeskBooked, is skipped.
            HashMap<String, Object> params = new HashMap<>();
            OrderBooksEntity orderBooks = buildOrder(params);
            boolean isRepeated = dbManager.isDeskBooked(orderBooks, false);
            if (!isRepeated) {
                // The local row id links the sync record to the saved order.
                long localid = dbManager.updateToPhone(orderBooks);
                if (sendSms) {
                    params.put("orderBooks.isSendSMS", 1);
                } else {
                    params.put("orderBooks.isSendSMS", 0);
                }
                if (needDeposit) {
                    params.put("orderBooks.isDeposit", 2);
                } else {
                    params.put("orderBooks.isDeposit", 0);
                }
                if (operatorPosition != -1) {
                    params.put("orderBooks.oopPhone", operators.get(operatorPosition).getMobile());
                    params.put("orderBooks.oopName", operators.get(operatorPosition).getName());
                } else {
                    params.put("orderBooks.oopPhone", "");
                    params.put("orderBooks.oopName", "");
                }
                // Back-filled and new orders go to different endpoints with different record type
                // codes. Sync is then restarted so the queued record is sent.
                if (makeUp) {
                    LogHelper.info("NewPreOrderActivity 补录订单 entity=" + orderBooks.toString());
                    dbManager.insertSyncRecord("makeUpOrder.htm", params, localid, 5);
                } else {
                    LogHelper.info("NewPreOrderActivity Insert entity=" + orderBooks.toString() + "  isSendSms=" + sendSms + " isNeedDingjin=" + needDeposit + "  ");
                    dbManager.insertSyncRecord("orderNowBooks.htm", params, localid, 3);
                }
                OrderSyncService.getInstance().restartSync();
                if (!UpdateOrderService.isInstanceNull()) {
                    UpdateOrderService.getInstance().addVirtualContact(orderBooks.getName(), orderBooks.getPhone(), orderBooks.getSex(), 3, true);
                }

            } else {
                LogHelper.info("NewPreOrderActivity 本地信息存在了，不做任何处理！");
            }
            // The result is "success" even when the order already existed, so the screen still
            // closes as if it had been saved.
            result = "success";
        }
        return result;
    }

    @Override
    public void onSuccess(int taskId, Object task, boolean backgroud) {
    }

    @Override
    public void onResult(int taskId, Object task, boolean backgroud,
                         Object result) {

        try {
            // Fills each period row's grid with its slot list. Only the last row is marked as
            // last, which makes bindTimeGrid show all of its slots. The scroll view then returns
            // to the top.
            if (taskId == GET_ORDER_TIME) {
                for (int j = 0; j < timeViews.size(); j++) {
                    CustomGridView timeGridView = (CustomGridView) timeViews.get(j).findViewById(R.id.afternoon_time_gv);
                    if (j == timeViews.size() - 1) {
                        bindTimeGrid(timeGridView, timeLists.get(j), true);
                    } else {
                        bindTimeGrid(timeGridView, timeLists.get(j), false);
                    }
                }
                scrollView.scrollTo(0, 0);
            } else if (taskId == GET_CANORDER_SEAT) {
                // The seat adapter is created on the first load and filled before it is attached.
                // Later loads refill it in place.
                if (seatAdapter == null) {
                    seatAdapter = new SeatSelectAdapter(activity);
                    updateDeskAdapter();
                    seatAdapter.setSelectionCallback(this);
                    selectAreaGv.setAdapter(seatAdapter);
                } else {
                    updateDeskAdapter();
                    seatAdapter.notifyDataSetChanged();
                }
                // Scrolls to a chosen desk only when computeDeskPosition found one far enough
                // down.
                if (deskPosition != -1) {
                    handler.sendEmptyMessageDelayed(SET_DESK_SELECT, 150);
                }
            } else if (taskId == NOW_ORDER) {
                // On success it shows the matching toast, closes the dialog and finishes through
                // finishOrder.
                if (result.toString().equals("success")) {
                    if (makeUp) {
                        dialogHelper.showToast(0, "补录成功！");
                    } else {
                        dialogHelper.showToast(0, "预订成功！");
                    }
                    DialogSizer.dismiss(orderConfirmDialog);
                    finishOrder();
                }
            }
        } catch (Exception e) {
            LogHelper.info("出现错误: message=" + e.getMessage() + "  cause=" + e.getCause());
        }

    }

    @Override
    public void onFailure(int taskId, Object task, boolean backgroud, Exception e) {
    }

    @Override
    public void initDataAfter() {
    }

    /**
     * One slot list per period, filled by loadTimeLists in period order.
     */
    private List<List<OrderBooksTimeEntity>> timeLists = new ArrayList<>();

    /**
     * Passes the weekday minus one and whether seeDate is today, which is the first entry of
     * dateList.
     */
    private void loadTimeLists(int apm) {
        List<OrderBooksTimeEntity> timeList;
        if (dateList.get(0).getSpliceStr().equals(seeDate.getSpliceStr())) {
            timeList = dbManager.getTimeSlots(apm, seeDate.getDayofWeek() - 1, true);
        } else {
            timeList = dbManager.getTimeSlots(apm, seeDate.getDayofWeek() - 1, false);
        }
        timeLists.add(timeList);
    }

    /**
     * Adapters created by bindTimeGrid. The list is cleared before each slot reload.
     */
    private List<TimeAdapter> timeAdapters = new ArrayList<>();

    /**
     * More than 15 slots collapse to the first 14 plus "更多". The full list is shown for the last
     * period, or when the chosen slot for this date is in the list but not among the first 14. For
     * example, with 20 slots and the 16th chosen, all 20 appear.
     */
    private void bindTimeGrid(CustomGridView grid, final List<OrderBooksTimeEntity> timeList, boolean isLast) {

        boolean is15Time = false;
        List<OrderBooksTimeEntity> showTimeList = new ArrayList<>();
        // 超过15个时间时只显示前14个和“更多”，最后一个市别或已选时间不在前14个中时显示全部
        if (timeList.size() > 15) {
            is15Time = true;
            for (int i = 0; i < 14; i++) {
                // The cloned entries keep changes to the short list away from timeList.
                showTimeList.add(timeList.get(i).clone());
            }
            OrderBooksTimeEntity moreTime = new OrderBooksTimeEntity();
            moreTime.setOrderTime("更多");
            showTimeList.add(moreTime);
            if (!isLast) {
                if (selectedTime != null && selectDate != null) {
                    if (selectDate.getSpliceStr().equals(seeDate.getSpliceStr())) {
                        boolean hasThis = false;
                        for (int i = 0; i < showTimeList.size(); i++) {
                            if (showTimeList.get(i).getOrderTime().equals(selectedTime.getOrderTime())) {
                                hasThis = true;
                                break;
                            }
                        }
                        if (!hasThis) {
                            boolean outOfContent = true;
                            for (int i = 0; i < timeList.size(); i++) {
                                if (timeList.get(i).getOrderTime().equals(selectedTime.getOrderTime())) {
                                    outOfContent = false;
                                    break;
                                }
                            }
                            if (!outOfContent) {
                                is15Time = false;
                            }
                        }
                    }
                }

            } else {
                is15Time = false;
            }
            LogHelper.info("is15Time：" + is15Time);
        }
        final TimeAdapter adapter = new TimeAdapter(this);
        if (is15Time) {
            adapter.setItems(showTimeList);
        } else {
            adapter.setItems(timeList);
        }
        // A period with no slots hides its grid.
        if (adapter.getCount() == 0) {
            grid.setVisibility(View.GONE);
        } else {
            grid.setVisibility(View.VISIBLE);
            adapter.setListener(new OnTimeActionListener() {
                @Override
                public void onTimeAction(int action, int position, int extra) {
                    // Action 103 replaces the short list with all slots. Actions 101 and 104 pick
                    // timeList.get(position), which matches the short list because its first 14
                    // items are in the same order. Action 102 clears the slot and date.
                    if (action == 103) {
                        adapter.setItems(timeList);
                        adapter.notifyDataSetChanged();
                    } else if (action == 101 || action == 104) {
                        selectedTime = timeList.get(position);
                        // Picking a slot fixes the chosen date to the browsed day. The adapter
                        // highlight is reset, and the field text then shows the choice.
                        selectDate = seeDate;
                        if (adapter.getSelectedPosition() != -1) {
                            adapter.setSelectedPosition(-1);
                            adapter.notifyDataSetChanged();
                        }
                        updateTimeText(action);
                        proceedAfterSelect(INPUT_TIME);
                    } else if (action == 102) {
                        selectedTime = null;
                        selectDate = null;
                        updateTimeText(action);
                    }
                }
            });
            // Each new adapter gets the chosen date, the browsed date and the chosen slot, so it
            // can mark the slot on the right day.
            adapter.setSelectedDate(selectDate);
            adapter.selectEntity(selectedTime);
            adapter.setDate(seeDate);
            adapter.notifyDataSetChanged();
            grid.setAdapter(adapter);
        }
        timeAdapters.add(adapter);
    }

    /**
     * Set after the first database read, even when no remarks were found.
     */
    boolean remarksLoaded = false;

    private String[] remarks = null;

    private ListView remarkListView;

    private Dialog remarkDialog = null;


    private StripedListAdapter remarkAdapter = null;

    /**
     * The dialog is built once, and each call refreshes its list. A picked remark replaces an
     * empty remark field, or is added after "，". For example, "A" becomes "A，B". The cursor then
     * moves to the end.
     */
    private void showRemarkDialog() {
        if (remarkDialog == null) {
            remarkDialog = dialogHelper.createDialog(com.mw.pay.R.style.rglg_dlg, R.layout.custom_item_lv_dlg, true);
            remarkListView = (ListView) remarkDialog.findViewById(R.id.custom_item_lv);
            double width = Double.valueOf(getResources().getString(R.string.preorder_remarkdlg_width));
            double height = Double.valueOf(getResources().getString(R.string.preorder_remarkdlg_height));
            DialogSizer.setSize(remarkDialog, width, height);
        }
        if (remarkAdapter == null) {
            remarkAdapter = new StripedListAdapter(activity);
            remarkAdapter.setItems(remarks);
            remarkListView.setAdapter(remarkAdapter);
            remarkListView.setSelection(0);
        } else {
            remarkAdapter.setItems(remarks);
            remarkAdapter.notifyDataSetChanged();
            remarkListView.setSelection(0);
        }
        remarkDialog.show();
        remarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> v, View view, int position, long id) {
                DialogSizer.dismiss(remarkDialog);
                String foodName = inputRemarkEt.getText().toString().trim();
                if (foodName == null || foodName.equals("")) {
                    inputRemarkEt.setText(remarks[position]);
                    inputRemarkEt.setSelection(inputRemarkEt.getText().toString().length());
                } else {
                    inputRemarkEt.setText(inputRemarkEt.getText().toString() + "，" + remarks[position]);
                    inputRemarkEt.setSelection(inputRemarkEt.getText().toString().length());
                }
            }
        });
    }

    /**
     * Moves to the next missing field. After a people count: time, then desk, then customer info.
     * After a time: people, then desk, then customer info.
     */
    private void proceedAfterSelect(int action) {
        if (action == INPUT_PEOPLECOUT) {
            if (selectDate == null || selectedTime == null) {
                focusTime(com.mw.queue.R.id.time_tv);
            } else {
                if (selectedDesks != null && !selectedDesks.isEmpty()) {
                    focusInfo(R.id.info_relative);
                } else {
                    focusDesk(R.id.desknum_tv);
                }
            }
        } else if (action == INPUT_TIME) {
            String inputCount = inputPeopleCountTv.getText().toString();
            if (TextUtils.isEmpty(inputCount)) {
                focusPeople(R.id.inputpeoplecount_tv);
            } else {
                if (selectedDesks != null && !selectedDesks.isEmpty()) {
                    focusInfo(R.id.info_relative);
                } else {
                    focusDesk(R.id.desknum_tv);
                }
            }
        }
    }

    /**
     * Callback from the people grid. Action 10002 copies the picked label and runs the desk
     * auto-pick again. Action 10001 opens the keypad with a 4-digit limit, for parties not in the
     * grid.
     */
    @Override
    public void onRangeChanged(int position, int action) {
        if (action == 10002) {
            // 选中列表中的人数
            inputPeopleCountTv.setText(peopleCounts.get(position));
            refreshDesks();
            proceedAfterSelect(INPUT_PEOPLECOUT);
        } else if (action == 10001) {
            // 点击“更多”，改为键盘输入人数
            inputMode = INPUT_PEOPLECOUT;
            InputFilter[] filters = {new InputFilter.LengthFilter(4)};
            inputTv.setFilters(filters);
            phoneLabelTv.setText("人数：");
            inputTv.setHint("请输入就餐人数");
            inputTv.setText("");
            selectNumGv.setVisibility(View.GONE);
            inputNumSelectLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For a picked slot, the year is added to the date only when it differs from the year of
     * today, then desks are auto-picked again. Deselecting clears the field.
     */
    private void updateTimeText(int action) {
        if (action == 101 || action == 104) {
            if (selectDate != null && selectDate != null) {
                if (dateList.get(0).getYear() == selectDate.getYear()) {
                    timeTv.setText(selectDate.getDateTittle() + "  " + selectedTime.getOrderTime());
                } else {
                    timeTv.setText(selectDate.getYear() + "年" + selectDate.getDateTittle() + "  " + selectedTime.getOrderTime());
                }
                refreshDesks();
            } else {
                timeTv.setText("未知");
            }
        } else if (action == 102) {
            timeTv.setText("");
        }

    }

    /**
     * Needs a people count and a slot. Outside a preset desk, it replaces the whole selection with
     * findSuitableDesk's choice for that party and period, or with nothing when no desk fits.
     */
    private void refreshDesks() {
        int people = getPeopleCount();
        boolean hasTime = hasSelectedTime();
        if (people != -1 && hasTime) {
            if (initialized && !deskPreset) {
                ArrayList<OrderBooksEntity> tmpOrders = dbManager.getOrdersByPeriod(selectedTime.getAfternoonOrNight(), true, selectDate.getSpliceStr());
                autoDesk = dbManager.findSuitableDesk(people, tmpOrders);
                if (autoDesk == null) {
                    selectedDesks.clear();
                } else {
                    selectedDesks.clear();
                    selectedDesks.add(autoDesk);
                }
                updateDeskText();
            }
        }
    }

    /**
     * An area tab was tapped, so that area's desks are loaded.
     */
    @Override
    public void onItemClick(View view, int pos) {
        LogHelper.info("onViewItemClick ");
        if (view.getId() == R.id.selectarea_h_sv) {
            selectedAreaIndex = pos;
            handler.sendEmptyMessage(GET_CANORDER_SEAT);
        }
    }

    /**
     * The seat adapter reports the user's new desk selection here. The list replaces
     * selectedDesks.
     */
    @Override
    public void onDesksLoaded(ArrayList<OrderBooksDeskEntity> desks) {
        this.selectedDesks = desks;
        updateDeskText();
    }

    /**
     * Joins the desk numbers with "、" for the desk field. With no desks the field becomes empty.
     */
    public void updateDeskText() {
        String deskText = "";
        if (selectedDesks != null && !selectedDesks.isEmpty()) {
            for (int i = 0; i < selectedDesks.size(); i++) {
                deskText += selectedDesks.get(i).getDeskNum() + "、";
            }
            if (deskText.endsWith("、")) {
                deskText = deskText.substring(0, deskText.length() - 1);
            }
        }
        deskNumTv.setText(deskText);
    }

    /**
     * Attaches to each desk the orders whose comma-separated desk ids contain it. The ids are
     * compared as whole strings, so desk "1" does not match "12". Back-filled orders may go over
     * the party size.
     */
    public void updateDeskAdapter() {
        for (int i = 0; i < areaDesks.size(); i++) {
            OrderBooksDeskEntity deskItem = areaDesks.get(i);
            int deskId = deskItem.getDeskId();
            ArrayList<OrderBooksEntity> tmpOrders = new ArrayList<OrderBooksEntity>();
            for (int j = 0; j < areaOrders.size(); j++) {
                OrderBooksEntity order = areaOrders.get(j);
                String[] orderDeskIds = order.getDeskId().split(",");
                boolean hasDesk = false;
                for (int z = 0; z < orderDeskIds.length; z++) {
                    if (orderDeskIds[z].equals(String.valueOf(deskId))) {
                        hasDesk = true;
                        break;
                    }
                }
                if (hasDesk) {
                    tmpOrders.add(order);
                }
            }
            deskItem.setShowOrderList(tmpOrders);
            areaDesks.set(i, deskItem);
        }
        seatAdapter.setDesks(areaDesks);
        seatAdapter.setMaxPeople(getPeopleCount());
        seatAdapter.setAllowExceed(makeUp);
        if (selectedDesks != null) {
            seatAdapter.setSelectedDesks(selectedDesks);
        }
        computeDeskPosition();
    }

    /**
     * Finds the lowest grid index among the chosen desks and stops early at index 0. An index of
     * 11 or less becomes 0. For example, desks at 5 and 14 give 5, which becomes 0, and a single
     * desk at 14 stays 14.
     */
    private void computeDeskPosition() {
        deskPosition = -1;
        if (areaDesks != null && !areaDesks.isEmpty()) {
            if (selectedDesks != null && !selectedDesks.isEmpty()) {
                int position = -1;
                loop:
                for (int i = 0; i < selectedDesks.size(); i++) {
                    for (int j = 0; j < areaDesks.size(); j++) {
                        int z = areaDesks.get(j).getDeskId();
                        int w = selectedDesks.get(i).getDeskId();
                        if (z == w) {
                            if (j == 0) {
                                position = 0;
                                break loop;
                            } else if (position == -1 || j < position) {
                                position = j;
                            }
                        }
                    }
                }
                deskPosition = position > 11 ? position : 0;
            }
        }

    }

    /**
     * Grid index to scroll to after a desk load, or -1 for none.
     */
    int deskPosition = -1;

    /**
     * Set and cleared by ConsumeMatchThread, and read on the main thread to stop a second lookup
     * from starting.
     */
    private boolean matching = false;

    /**
     * A people count that does not parse is stored as 1000. An empty phone or the "no number" text
     * is stored as the all-ones number, which initDataBefore maps back. Area ids and names go into
     * params, not into the entity.
     */
    public OrderBooksEntity buildOrder(HashMap<String, Object> params) throws Exception {
        OrderBooksEntity entity = new OrderBooksEntity();
        entity.setName(confirmName);
        confirmPeopleCount = confirmPeopleCount.replace("人", "");
        try {
            entity.setPeopleCount(Integer.valueOf(confirmPeopleCount));
        } catch (Exception e) {
            entity.setPeopleCount(1000);
        }
        entity.setSex(selectedSex);
        entity.setUserId(0);
        if (confirmPhone.equals("暂无号码")) {
            entity.setPhone("11111111111");
        } else if (TextUtils.isEmpty(confirmPhone)) {
            entity.setPhone("11111111111");
        } else {
            entity.setPhone(confirmPhone);
        }
        String finalDeskNames = "";
        String finalDeskIds = "";
        String finalAreaIds = "";
        String finalAreaNames = "";
        // Joins ids, numbers, areas and area names with "," in selection order, then trims the
        // trailing comma.
        for (int i = 0; i < selectedDesks.size(); i++) {
            OrderBooksDeskEntity deskEntity = selectedDesks.get(i);
            finalDeskIds += (deskEntity.getDeskId() + ",");
            finalDeskNames += (deskEntity.getDeskNum() + ",");
            finalAreaIds += (deskEntity.getAreaId() + ",");
            finalAreaNames += (deskEntity.getAreaName() + ",");
        }

        if (!TextUtils.isEmpty(finalDeskIds)) {
            finalDeskIds = finalDeskIds.substring(0, finalDeskIds.length() - 1);
            finalDeskNames = finalDeskNames.substring(0, finalDeskNames.length() - 1);
            finalAreaIds = finalAreaIds.substring(0, finalAreaIds.length() - 1);
            finalAreaNames = finalAreaNames.substring(0, finalAreaNames.length() - 1);
        }
        entity.setDeskId(finalDeskIds);
        entity.setDeskNum(finalDeskNames);
        params.put("orderBooks.areaId", finalAreaIds);
        params.put("orderBooks.areaName", finalAreaNames);
        entity.setOrderChannel("安卓Pad商户端");
        entity.setAfternoonOrNight(selectedTime.getAfternoonOrNight());
        entity.setOrderDate(Integer.valueOf(selectDate.getSpliceStr()));
        entity.setOrderTime(selectedTime.getOrderTime());
        if (remark == null) {
            entity.setRemark("");
        } else {
            entity.setRemark(remark);
        }
        entity.setOrderSource(orderSource);
        if (operatorPosition != -1) {
            entity.setOopId(operators.get(operatorPosition).getId());
            entity.setOperatorName(operators.get(operatorPosition).getName());
        }
        // isAuto is 1 only when the selection is exactly the desk auto-picked last. Otherwise it
        // is 2.
        entity.setIsAuto((autoDesk != null
                && selectedDesks.size() == 1
                && autoDesk.getDeskId() == selectedDesks.get(0).getDeskId()) ? 1 : 2);
        entity.setStatus(1);
        entity.setToPhone(4);
        entity.setIsSure(1);
        entity.setIsSync(1);
        entity.setLocalinserttime(String.valueOf(System.currentTimeMillis()));
        entity.setPurchaseAmount(0.0);
        entity.setPrepayAmount(0.0);
        entity.setPosition(10);
        entity.setOpenKey("");
        return entity;
    }

    /**
     * Compares each pair of desks and stops at the first pair in different areas. Zero or one desk
     * never counts.
     */
    public boolean hasMultipleAreas() {
        boolean hasMultipleAreas = false;
        if (selectedDesks != null) {
            loop:
            for (int i = 0; i < selectedDesks.size(); i++) {
                for (int j = i + 1; j < selectedDesks.size(); j++) {
                    int a = selectedDesks.get(i).getAreaId();
                    int b = selectedDesks.get(j).getAreaId();
                    if (a != b) {
                        hasMultipleAreas = true;
                        break loop;
                    }
                }
            }
        }
        return hasMultipleAreas;
    }

    /**
     * Builds the "-"-joined numbers of chosen desks that already have an order in this period,
     * each number listed once through the map. For example, two booked desks give "A1-A2". Without
     * a chosen slot, it returns an empty string.
     */
    public String buildDeskNames() {
        String deskNames = "";
        if (selectedTime != null) {
            // Orders are fetched for the currently selected date and period.
            ArrayList<OrderBooksEntity> periodOrders = dbManager.getOrdersByPeriod(selectedTime.getAfternoonOrNight(), true, selectDate.getSpliceStr());
            if (selectedDesks != null && !selectedDesks.isEmpty() && !periodOrders.isEmpty()) {
                // Iterates over a shallow copy of the fetched list.
                ArrayList<OrderBooksEntity> tmpOrderList = (ArrayList<OrderBooksEntity>) periodOrders.clone();
                HashMap<Integer, Integer> tmpDeskIds = null;
                for (int i = 0; i < selectedDesks.size(); i++) {
                    for (int j = 0; j < tmpOrderList.size(); j++) {
                        OrderBooksEntity orderItem = tmpOrderList.get(j);
                        boolean sameTime = (tmpOrderList.get(j).getAfternoonOrNight() == selectedTime.getAfternoonOrNight());
                        String[] deskIds = orderItem.getDeskId().split(",");
                        boolean hasDesk = false;
                        for (int z = 0; z < deskIds.length; z++) {
                            if (deskIds[z].equals(String.valueOf(selectedDesks.get(i).getDeskId()))) {
                                hasDesk = true;
                                break;
                            }
                        }
                        if (sameTime && hasDesk) {
                            if (tmpDeskIds == null) {
                                tmpDeskIds = new HashMap<Integer, Integer>();
                            }
                            if (!tmpDeskIds.containsKey(selectedDesks.get(i).getDeskId())) {
                                deskNames += (selectedDesks.get(i).getDeskNum() + "-");
                                tmpDeskIds.put(selectedDesks.get(i).getDeskId(), 1);
                            }
                        }
                    }
                }
            }
            if (deskNames.endsWith("-")) {
                deskNames = deskNames.substring(0, deskNames.length() - 1);
            }
        }
        return deskNames;
    }

    /**
     * Chooses the message from the two conflict kinds: desks in different areas, booked desks, or
     * both. The period name comes from BooksPeriodUtil when it is known. "确认" continues by moving
     * focus or opening the confirm dialog, and "重新选择" only closes the prompt.
     */
    public void confirmConflict(String deskNames, boolean hasConflict, final int position, final int action) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle("提示！");
        String msg = "";
        if (deskNames.equals("") && hasConflict) {
            msg = "您选择了不同区域的桌位，是否依然选择？";
        }

        BooksPeriod period = BooksPeriodUtil.getPeriod(String.valueOf(selectedTime.getAfternoonOrNight()));

        String apmStr;
        if (period == null) {
            apmStr = "该市别的 ";
        } else {
            apmStr = "该" + period.getApmName() + "的 ";
        }
        if (!deskNames.equals("") && !hasConflict) {
            msg = apmStr + "的" + deskNames + " 已有订单，" + "是否依然选择？";
        }
        if (!deskNames.equals("") && hasConflict) {
            msg += ("您的选择存在以下冲突\n");
            msg += ("1.您选择了不同区域的桌位\n");
            msg += ("2." + apmStr + "的" + deskNames + " " + "已有订单\n");
            msg += ("是否依然选择？");
        }
        confirmDialog.setMessage(msg);
        confirmDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action == WARNING_VIEW_CHANGE) {
                    focusView(position);
                } else if (action == WARNING_COMMIT) {
                    showOrderConfirm();
                }
            }
        });
        confirmDialog.setNegativeButton("重新选择", null);
        confirmDialog.show();
    }

    /**
     * Passes the saved order's date and slot to OrderSubmitHelper before closing the screen.
     */
    private void finishOrder() {
        OrderSubmitHelper.recordChange(selectDate, selectedTime);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
