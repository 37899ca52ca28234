/*
 * Screen for editing an existing table booking: it loads the order passed in the intent, shows its
 * people count, date and time, desks, contact, source and remark, and writes the edited order back
 * to the local database together with a queued sync record. Fields are edited one at a time, and
 * focusOrder with switchFocus decides which panel is visible: people grid, number pad, day tabs
 * with time grids, area desk grid, or remark. Slow lookups go through uiHandler messages that
 * start a CallbackTask; its execute builds time lists, desk lists or the saved order, and onResult
 * updates the views. Shared state such as selectedDate, selectedTime, selectedDesks and dayOrders
 * is read by the conflict checks, the confirm dialog and the save path, so it must be set before
 * an order is confirmed. A background thread can look up a customer by phone and posts its result
 * back through the same handler.
 */
package com.veldatra.book.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mw.tools.ScreenUtil;
import com.mw.tools.ViewUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import cn.raldelor.android.queue.log.LogHelper;

import de.greenrobot.event.EventBus;

import unnamed.AppConfig;
import unnamed.BooksPeriodUtil;
import unnamed.CallbackTask;
import unnamed.DateUtils;
import unnamed.RandomDigitsUtil;
import unnamed.HttpManager;
import unnamed.OrderSubmitHelper;
import unnamed.ListPageUtil;
import unnamed.NameDatabase;
import unnamed.NameListAdapter;
import unnamed.OnDesksLoadedListener;
import unnamed.OnItemClickListener;
import unnamed.OnRangeChangedListener;
import unnamed.OnTimeActionListener;
import unnamed.OperationListener;
import unnamed.OperatorNameAdapter;
import unnamed.OrderBooksDbManager;
import unnamed.MessageCode;
import unnamed.OrderSourceUtil;
import unnamed.OrderSyncService;
import unnamed.PeopleCountAdapter;
import unnamed.PinyinUtil;
import unnamed.SeatSelectAdapter;
import unnamed.SignUtil;
import unnamed.SmartReceiverManager;
import unnamed.StripedListAdapter;
import unnamed.TimeAdapter;

/**
 * 修改订单
 */
public class NewAlterOrderActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnRangeChangedListener,
		OnDesksLoadedListener, OperationListener {

	/**
	 * Source codes for the second and third source options; setOrderSource compares orderSource to
	 * these with equals to decide which box to tick.
	 */
	private static final String SOURCE_DAZHONG = "10";
	private static final String SOURCE_OTHER = "16";

	/**
	 * Day tab indices. Values 0 to 3 index into dateEntities and match the first four tabs.
	 * MORE_DAY (5) stands for the fifth, picker-driven tab, and selectDayTab sends any index other
	 * than 0 to 3 to that tab.
	 */
	private static final int TODAY = 0;
	private static final int TOMORROW =1;
	private static final int THIRD_DAY = 2;
	private static final int FOUR_DAY = 3;
	private static final int MORE_DAY = 5;

	/**
	 * The first three values serve both as uiHandler message codes and as CallbackTask ids, which
	 * execute and onResult switch on. SET_DESK_SELECT is only a handler request to scroll the desk
	 * grid.
	 */
	private static final int GET_CANORDER_SEAT = 1001;
	private static final int GET_ORDER_TIME =1000;
	private static final int ALETR_NOW = 10001;
	private static final int SET_DESK_SELECT = 201;
	/**
	 * Request codes for showConflictDialog. Confirming a WARNING_VIEW_CHANGE moves focus to the
	 * requested field; confirming a WARNING_COMMIT opens the order confirm dialog.
	 */
	private static final int WARNING_VIEW_CHANGE = 1001;
	private static final int WARNING_COMMIT = 1002;

	/**
	 * Sex values as stored on the order. setSex styles the three check boxes and the avatar from
	 * them, and OTHER leaves all three boxes unticked.
	 */
	private static final int MAN= 1;
	private static final int WOMAN = 2;
	private static final int COMPANY = 3;
	private static final int OTHER = 0;

	/**
	 * INPUT_PHONE and INPUT_PEOPLECOUT are inputMode values that tell the shared number pad's
	 * confirm key what the typed digits mean. MATCH_BYPHONE is the handler code for a customer
	 * found by phone.
	 */
	private static final int INPUT_PHONE = 1001;
	private static final int INPUT_PEOPLECOUT = 1002;
	private static final int MATCH_BYPHONE = 1505;

	/**
	 * Static code of the source behind the first source option. resolveOrderSource sets it from
	 * the loaded order, so the value is shared by every instance of this screen.
	 */
	private static String defaultSource;

	private Button backBtn;// 返回
	private TextView titleTv;// 标题
	/**
	 * 用餐人数选择
	 */
	private TextView peopleCountTv;
	private GridView selectNumGrid;

	private LinearLayout inputNumLayout;
	private LinearLayout addRemarkLayout;
	private NumericKeyboardView keyboardView;
	private Button clickNumBtn;
	private TextView numTv;

	private TextView timeTv;

	/**
	 * Index of the highlighted day tab. selectDayTab un-highlights the tab at this index before it
	 * highlights a new one.
	 */
	private int selectedDayIndex = TODAY;
	/**
	 * Upcoming dates from DateUtils. Index 0 is treated as today throughout, and indices 0 to 3
	 * back the first four day tabs.
	 */
	private ArrayList<DateEntity> dateEntities;
	/**
	 * viewDate only decides which day's time slots are shown. selectedDate changes only when a
	 * slot is picked (it becomes viewDate) or cleared, so the two differ while the user browses
	 * another day.
	 */
	private DateEntity viewDate;// 当前查看的date
	private DateEntity selectedDate;// 已选择的date

	private LinearLayout timeLayout;

	private ImageView dayImage01;
	private ImageView dayImage02;
	private ImageView dayImage03;
	private ImageView dayImage04;
	private ImageView dayImage05;

	private TextView dayTextView01;
	private TextView dayTextView02;
	private TextView dayTextView03;
	private TextView dayTextView04;
	private TextView dayTextView05;

	private TextView dayOfWeekTv01;
	private TextView dayOfWeekTv02;
	private TextView dayOfWeekTv03;
	private TextView dayOfWeekTv04;
	private TextView dayOfWeekTv05;

	private LinearLayout dayLayout01;
	private LinearLayout dayLayout02;
	private LinearLayout dayLayout03;
	private LinearLayout dayLayout04;
	private LinearLayout dayLayout05;
	/**
	 * 个人信息确认
	 */
	private TextView showNameTv;// 显示的姓名
	private TextView showSexTv;// 显示的性别
	private TextView showPhoneTv;

	private TextView contentPhoneTv;// 显示的电话
	private AutoCompleteTextView nameInputEt;// 输入姓名

	private TextView phoneTitleTv; //正在输入的标题

	private TextView noInputInfoTv; //请输入电话 标题
	private TextView inputNameTv; //请输入姓名  标题

	private ImageView deleteDeskIv;// 删除

	private LinearLayout manSelectLayout;// 男
	private LinearLayout womanSelectLayout;// 女
	private LinearLayout companySelectLayout;// 企业用户

	private ImageView manSelectIv;// 男
	private ImageView womanSelectIv;// 女
	private ImageView companySelectIv;// 企业用户

	private LinearLayout beforeNextLayout;// 上一步,下一步
	private LinearLayout orderLayout;// 立即修改

	private RelativeLayout hasInfoLayout;// 已有联系人信息
	private RelativeLayout infoLayout;

	private LinearLayout unsendSmsLayout;//不发短信
	private ImageView unsendSmsIv;// 不发短信
	private LinearLayout sendSmsLayout;// 发短信
	private ImageView sendSmsIv;// 发短信


	private LinearLayout inputPhoneLayout;
	private RelativeLayout inputContactLayout;
	private Button beforeButton;// 上一步
	private Button nextButton;// 下一步
	private Button orderButton;// 立即修改

	private ImageView sexIv;// 显示性别图片
	private ImageView otherLineIv;
	/**
	 * 备注
	 */
	private ImageView sourcePmeIv;// 来源为Pme
	private ImageView sourceDazhongIv;// 来源为大众点评
	private ImageView sourceOtherIv;// 其他来源

	private LinearLayout sourcePmeLayout;
	private LinearLayout sourceDazhongLayout;
	private LinearLayout sourceOtherLayout;

	private String[] remarkOptions =null;// 保存备注下拉选项 的值
	private InputValidateEditText remarkInputEt;// 备注输入处
	private LinearLayout operateItemLayout;// 保存操作项（主要用来隐藏显示的）
	private GridView operateNameGrid;// 显示操作人的姓名

	private TextView remarkTv;// 显示来源、操作员和备注
	private LinearLayout remarkLayout; // 备注


	/**
	 * 分区选项相关
	 */
	private LinearLayout areaLayout;// 分区选项所有布局
	private SelectAreaHScrollview areaScrollView;// 选择座位的分区显示
	// 显示状态（座位状态已选择，座位状态可用，不可用），选择的Desk
	private GridView areaGridView;
	private TextView deskNumTv;

	private ScrollView scrollView;// 时间选择部分的滚动

	private ArrayList<String> peopleOptions = null;// 保存用餐人数
	private ArrayList<OrderBooksAreaEntity> areaList = null; // 保存区域

	/**
	 * 确认弹框相关
	 */
	private Dialog orderDialog = null;
	private TextView orderNameTv;
	private TextView orderPhoneTv;
	private TextView phoneWarningTv;
	private TextView orderTimeTv;
	private TextView orderRemarkTv;
	private TextView orderDeskTv;
	private TextView orderOtherTv;

	private LinearLayout phoneLayout;

	private Button refuseButton;
	private Button receiveButton;

	/**
	 * 分区，座位弹出框
	 */
	private PeopleCountAdapter peopleAdapter = null;// 用餐人数
	private NameListAdapter nameAdapter = null;// 列表名字GridView
	private SeatSelectAdapter areaAdapter = null;// 区域座位选择Adapter
	private GridView newSelectNameGrid;// 显示姓名
	private OperatorNameAdapter operateAdapter = null;// 操作人的姓名
	private String dialogName;// 用于弹框显示
	private String dialogSex;// 用于弹框显示
	private String dialogCount;// 用于弹框显示
	private String dialogPhone;// 用于弹框显示

	private Dialog dateDialog = null;// 选择日期的弹框
	private DateSelectView dateSelectView;

	// 业务相关
	private boolean suppressTextWatch;
	/**
	 * Chooses between people and phone handling when click_num_btn is pressed. lastText keeps the
	 * name text from before the latest edit so that a rejected input can be rolled back.
	 */
	private int inputMode;
	private String lastText;

	private DialogHelper dialogHelper = null;

	private List<OrderBooksOperatorEntity> operators;// 操作者员工
	/**
	 * -1 means that no operator id matched oopId. In that case updateRemarkText, putOopFields and
	 * the confirm dialog leave out the operator.
	 */
	private int operatorIndex = -1;// 操作人员的索引
	private int oopId;// 操作人员的id
	private int isAuto;// 订单是否是自动分配
	/**
	 * Both stay -1 until initDataBefore copies the order's ids. buildConflictDesks uses them to
	 * drop the order being edited from the conflict candidates.
	 */
	private int localId = -1;
	private int orderId = -1;

	/**
	 * Prefix for the online-order toast. It stays empty for open keys other than the two that
	 * initDataBefore names.
	 */
	private String openKeyLabel = "";


	private String remark;// 订单的备注
	private int sex = MAN;// 订单的性别

	/**
	 * Source code of the order as edited. resolveOrderSource replaces it with the normalized code,
	 * and the source check boxes replace it with their own codes.
	 */
	private String orderSource = defaultSource;// 带过来的订单来源

	/**
	 * 对象或者图片类
	 */
	private ArrayList<OrderBooksEntity> dayOrders = null;
	/**
	 * The order being edited. execute(ALETR_NOW) replaces it with the row freshly read from the
	 * database before the form values are copied onto it.
	 */
	private OrderBooksEntity order = null;// 订单

	/**
	 * 特殊变量设置
	 */
	private boolean autoAllocate = false;// 自动分配的属性
	/**
	 * True when the order carries an open key that is non-empty and not "0". Such orders may only
	 * change desks, and their seat load also preselects the original time.
	 */
	private boolean onlineOrder = false;// 是否是线上的订单
	/**
	 * Set from the isErrorOrder extra. When it is true, finishWithSuccess posts MessageCode(100)
	 * on the EventBus.
	 */
	private boolean errorOrder = false;

	/**
	 * Bound to the looper of the thread that creates the activity. The first three codes start a
	 * CallbackTask, SET_DESK_SELECT scrolls the desk grid, and MATCH_BYPHONE applies a phone
	 * lookup result from AutoMatchThread on this thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CANORDER_SEAT:
				showTaskDialog(GET_CANORDER_SEAT, null);
				break;
			case GET_ORDER_TIME:
				showTaskDialog(GET_ORDER_TIME, null);
				break;
			case ALETR_NOW:
				showTaskDialog(ALETR_NOW, null);
				break;
			case SET_DESK_SELECT:
				// onResult posts this message with a delay, so the grid already has its refreshed
				// adapter when it jumps to the row of the first selected desk.
				areaGridView.requestFocus();
				areaGridView.setSelection(scrollPosition);
				break;
			case MATCH_BYPHONE:
				ConsumeEntity consume = (ConsumeEntity) msg.obj;
				// A name that is already typed or loaded is never overwritten by the lookup. The
				// contact is still recorded below either way.
				if (TextUtils.isEmpty(showNameTv.getText().toString())) {
					setSex(consume.getSex());
					showNameTv.setText(consume.getName());
					nameInputEt.setText(consume.getName());
					nameInputEt.setSelection(nameInputEt.getText().toString().length());
					selectNameInList(consume.getName());
				}
				if(!UpdateOrderService.isInstanceNull()){
					UpdateOrderService.getInstance().addVirtualContact(consume.getName(),consume.getPhone(),consume.getSex(), 3, true);
				}
				break;
			}

		}
	};

	/**
	 * Only the first time-slot load reports whether the order's original time still exists; later
	 * day switches skip that check.
	 */
	private boolean firstLoad = true;
	// 时间相关的变量
	private List<TimeAdapter> timeAdapters = new ArrayList<TimeAdapter>();
	/**
	 * One slot list per period, kept in the order of periods, so index i lines up with periods and
	 * periodViews in onResult.
	 */
	private List<List<OrderBooksTimeEntity>> timeLists = new ArrayList<List<OrderBooksTimeEntity>>(); //存放对应时间的timeList
	/**
	 * Reloaded from the database by showPeriodTimes each time a day tab is selected.
	 */
	private List<BooksPeriod> periods;
	private List<View> periodViews;
	/**
	 * Set once the order's original time has been matched in loadTimeList, so the original slot is
	 * preselected only one time.
	 */
	boolean timeInitialized = false;
	private LinearLayout periodLayout;

	// 备注
	boolean remarkLoaded = false;
	/**
	 * remarkLoaded above stays true after the first database lookup, even when that lookup found
	 * no remarks.
	 */
	private ListView remarkListView;
	private Dialog remarkDialog = null;
	private StripedListAdapter remarkAdapter = null;

	/**
	 * Stays null until the original slot is matched or the user picks one. The desk checks, the
	 * seat load result, the confirm dialog and saving all depend on it.
	 */
	private OrderBooksTimeEntity selectedTime = null;
	/**
	 * Result of the last matchDesk call; it is null when no suitable desk was found.
	 */
	private OrderBooksDeskEntity matchedDesk = null;
	/**
	 * Desk grid position to scroll to after a seat load. -1 means no scroll; see
	 * computeScrollPosition.
	 */
	int scrollPosition = -1;
	private LinearLayout dingjinLayout;
	/**
	 * Desks of the area currently shown. Each one carries its lock key and the day's orders
	 * attached by setDeskAdapterData.
	 */
	private ArrayList<OrderBooksDeskEntity> desks = null;
	/**
	 * Desks chosen for the order. Adapter callbacks and matchDesk replace them, and the conflict
	 * checks, the confirm dialog and saving read them.
	 */
	private ArrayList<OrderBooksDeskEntity> selectedDesks = null;
	/**
	 * Copy of the desk list the order had when the screen opened; hasDeskChanged compares against
	 * it.
	 */
	private ArrayList<OrderBooksDeskEntity> originalDesks = null;

	/**
	 * Index into areaList of the area whose desks GET_CANORDER_SEAT loads.
	 */
	private int areaIndex = -1;
	/**
	 * Names currently listed in the name grid. Each search in the name watcher replaces this list.
	 */
	private List<String> nameList = null;
	private NameDatabase nameSearcher = null;
	private NameDatabase pinyinSearcher = null;

	/**
	 * Original time, desk ids and date of the order. They are passed to the seat adapter to mark
	 * the order's own booking, and a non-null defaultDeskId also makes buildConflictDesks skip the
	 * order itself.
	 */
	private String defaultTime = null;
	private String defaultDeskId = null;
	private int defaultDate = 0;

	/**
	 * Written as orderBooks.isSendSMS (1 or 0) into the sync record. The two boxes in the confirm
	 * dialog toggle it.
	 */
	private boolean sendSms = true;
	/**
	 * True while AutoMatchThread runs, so a new phone entry does not start a second lookup.
	 */
	private boolean autoMatching = false;


	/**
	 * Binds every view field. It must have run before initHelpers and setViewAction, because both
	 * use these fields.
	 */
	@Override
	public void onCreate2() {
		inputNameTv = (TextView) findContentView(com.dalroren.R.id.input_name_tv1);
		deleteDeskIv = (ImageView) findContentView(com.dalroren.R.id.delete_desk_iv);
		noInputInfoTv = (TextView) findContentView(com.dalroren.R.id.no_inputinfo_tv);
		hasInfoLayout = (RelativeLayout) findContentView(com.dalroren.R.id.has_info_linear);
		beforeNextLayout = (LinearLayout) findContentView(com.dalroren.R.id.before_next_linear);
		orderLayout = (LinearLayout) findContentView(com.dalroren.R.id.order_linear);
		beforeButton = (Button) findContentView(com.dalroren.R.id.before_btn);
		nextButton = (Button) findContentView(com.dalroren.R.id.next_btn);
		orderButton = (Button) findContentView(com.dalroren.R.id.order_btn);
		orderButton.setText("立即修改");
		phoneTitleTv = (TextView) findContentView(com.dalroren.R.id.phone_tv01);
		nameInputEt = (AutoCompleteTextView) findContentView(com.dalroren.R.id.preorder_inputname_et);
		noInputInfoTv = (TextView) findContentView(com.dalroren.R.id.no_inputinfo_tv);
		showNameTv = (TextView) findContentView(com.dalroren.R.id.show_name_tv);
		showSexTv = (TextView) findContentView(com.dalroren.R.id.show_sex_tv);
		showPhoneTv = (TextView) findContentView(com.dalroren.R.id.show_phone_tv);
		contentPhoneTv = (TextView) findContentView(com.dalroren.R.id.content_phone_tv);
		manSelectLayout = (LinearLayout) findContentView(com.dalroren.R.id.preorder_manselect_linear);
		womanSelectLayout = (LinearLayout) findContentView(com.dalroren.R.id.preorder_womanselect_linear);
		companySelectLayout = (LinearLayout) findContentView(com.dalroren.R.id.preorder_companyselect_linear);

		manSelectIv = (ImageView) findContentView(com.dalroren.R.id.preorder_manselect_iv);
		womanSelectIv = (ImageView) findContentView(com.dalroren.R.id.preorder_womanselect_iv);
		companySelectIv = (ImageView) findContentView(com.dalroren.R.id.preorder_companyselect_iv);
		sexIv = (ImageView) findContentView(com.dalroren.R.id.sex_iv);
		otherLineIv = (ImageView) findContentView(com.dalroren.R.id.other_line_iv);
		inputPhoneLayout = (LinearLayout) findContentView(com.dalroren.R.id.input_phone_linear);
		inputContactLayout = (RelativeLayout) findContentView(com.dalroren.R.id.input_contact_relavtive);

		infoLayout = (RelativeLayout) findContentView(com.dalroren.R.id.info_relative);

		sourcePmeIv = (ImageView) findContentView(com.dalroren.R.id.preorder_sourcepme_iv);
		sourceDazhongIv = (ImageView) findContentView(com.dalroren.R.id.preorder_sourcedazhong_iv);
		sourceOtherIv = (ImageView) findContentView(com.dalroren.R.id.preorder_sourceother_iv);
		sourcePmeLayout = (LinearLayout) findContentView(com.dalroren.R.id.preorder_sourcepme_linear);
		sourceDazhongLayout = (LinearLayout) findContentView(com.dalroren.R.id.preorder_sourcedazhong_linear);
		sourceOtherLayout = (LinearLayout) findContentView(com.dalroren.R.id.preorder_sourceother_linear);

		remarkInputEt = (InputValidateEditText) findContentView(com.dalroren.R.id.input_remark_tv);
		operateItemLayout = (LinearLayout) findContentView(com.dalroren.R.id.operate_item_linear);
		remarkTv = (TextView) findContentView(com.dalroren.R.id.remark_tv);
		remarkLayout = (LinearLayout) findContentView(com.dalroren.R.id.remark_linear);
		deskNumTv = (TextView) findContentView(com.dalroren.R.id.desknum_tv);
		areaScrollView = (SelectAreaHScrollview) findViewById(com.dalroren.R.id.selectarea_h_sv);
		areaGridView = (GridView) findContentView(com.dalroren.R.id.selectarea_gv);
		areaLayout = (LinearLayout) findContentView(com.dalroren.R.id.area_linear);
		scrollView = (ScrollView) findContentView(com.dalroren.R.id.scroll_view);

		dayImage01 = (ImageView) findContentView(com.dalroren.R.id.day_iv01);
		dayImage02 = (ImageView) findContentView(com.dalroren.R.id.day_iv02);
		dayImage03 = (ImageView) findContentView(com.dalroren.R.id.day_iv03);
		dayImage04 = (ImageView) findContentView(com.dalroren.R.id.day_iv04);
		dayImage05 = (ImageView) findContentView(com.dalroren.R.id.day_iv05);

		dayTextView01 = (TextView) findContentView(com.dalroren.R.id.day_tv01);
		dayTextView02 = (TextView) findContentView(com.dalroren.R.id.day_tv02);
		dayTextView03 = (TextView) findContentView(com.dalroren.R.id.day_tv03);
		dayTextView04 = (TextView) findContentView(com.dalroren.R.id.day_tv04);
		dayTextView05 = (TextView) findContentView(com.dalroren.R.id.day_tv05);

		dayOfWeekTv01 = (TextView) findContentView(com.dalroren.R.id.dayofweek_tv01);
		dayOfWeekTv02 = (TextView) findContentView(com.dalroren.R.id.dayofweek_tv02);
		dayOfWeekTv03 = (TextView) findContentView(com.dalroren.R.id.dayofweek_tv03);
		dayOfWeekTv04 = (TextView) findContentView(com.dalroren.R.id.dayofweek_tv04);
		dayOfWeekTv05 = (TextView) findContentView(com.dalroren.R.id.dayofweek_tv05);

		dayLayout01 = (LinearLayout) findContentView(com.dalroren.R.id.day_linear01);
		dayLayout02 = (LinearLayout) findContentView(com.dalroren.R.id.day_linear02);
		dayLayout03 = (LinearLayout) findContentView(com.dalroren.R.id.day_linear03);
		dayLayout04 = (LinearLayout) findContentView(com.dalroren.R.id.day_linear04);
		dayLayout05 = (LinearLayout) findContentView(com.dalroren.R.id.day_linear05);
		clickNumBtn = (Button) findContentView(com.dalroren.R.id.click_num_btn);
		numTv = (TextView) findContentView(com.dalroren.R.id.num_tv);
		timeTv = (TextView) findContentView(com.mw.queue.R.id.time_tv);
		keyboardView = (NumericKeyboardView) findContentView(com.dalroren.R.id.fastsearch_num_view);
		inputNumLayout = (LinearLayout) findContentView(com.dalroren.R.id.inputNumSelect_linear);
		timeLayout = (LinearLayout) findContentView(com.dalroren.R.id.time_linear);
		addRemarkLayout = (LinearLayout) findContentView(com.dalroren.R.id.add_remark_linear);
		operateNameGrid = (GridView) findContentView(com.dalroren.R.id.operate_name_gv);
		peopleCountTv = (TextView) findContentView(com.dalroren.R.id.inputpeoplecount_tv);
		selectNumGrid = (GridView) findContentView(com.dalroren.R.id.selectnum_gv);
		newSelectNameGrid = (GridView) findContentView(com.dalroren.R.id.newselectname_gv);
		backBtn = (Button) findContentView(com.mw.pay.R.id.back_btn);
		titleTv = (TextView) findContentView(com.mw.pay.R.id.tittle_tv);
		periodLayout = (LinearLayout) findContentView(com.dalroren.R.id.linear_periodcontent);
		titleTv.setText(AppInfo.getShopInfo().getShopName());
	}

	/**
	 * Builds 30 labels: "1人" to "29人" at positions 0 to 28, and "更多" at position 29. The adapter
	 * reports picks through onRangeChanged on this activity, where position n maps to label n.
	 */
	public void initPeopleCountPicker() {
		peopleOptions = new ArrayList<String>();
		for (int i = 1; i < 30; i++)
			peopleOptions.add(i + "人");
		peopleOptions.add("更多");
		peopleAdapter = new PeopleCountAdapter(activity);
		peopleAdapter.setNumLabels(peopleOptions);
		peopleAdapter.setSelectListener(this);
		selectNumGrid.setAdapter(peopleAdapter);
	}

	/**
	 * Loads the operators from the database once and reuses them on later calls. operatorIndex
	 * becomes the position whose id equals oopId and otherwise keeps its previous value. An empty
	 * list hides the operator row.
	 */
	public void refreshOperators(){
		if(operators==null){
			operators = OrderBooksDbManager.getInstance().getOperators();
		}
		if (operators != null && !operators.isEmpty()) {
			for (int i = 0; i < operators.size(); i++) {
				if (oopId == operators.get(i).getId()) {// 获得operator的索引
					operatorIndex = i;
					break;
				}
			}
			operateItemLayout.setVisibility(View.VISIBLE);
			if (operateAdapter == null) {
				operateAdapter = new OperatorNameAdapter(activity);
				operateAdapter.setOperators(operators);
				operateAdapter.setSelectedPosition(operatorIndex);
				operateNameGrid.setAdapter(operateAdapter);
			} else {
				operateAdapter.setOperators(operators);
				operateAdapter.setSelectedPosition(operatorIndex);
				operateAdapter.notifyDataSetChanged();
			}
			setOperateGridHeight(operators.size());
		} else {
			operateItemLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes the operator grid at 55 pixels per row of four names, capped at six rows. For example,
	 * 9 operators give ceil(9 / 4) = 3 rows and a height of 165.
	 */
	private void setOperateGridHeight(int listSize) {
		int items = (int) Math.ceil(((float) listSize) / 4);
		int height = 55;
		if (items <= 1) {
			height = 55;
		} else if (items <= 2) {
			height = 110;
		} else if (items <= 3) {
			height = 165;
		} else if (items <= 4) {
			height = 220;
		} else if (items <= 5) {
			height = 275;
		} else {
			height = 330;
		}
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) operateNameGrid.getLayoutParams();
		params.height = height;
		operateNameGrid.setLayoutParams(params);
		operateNameGrid.setAdapter(operateAdapter);
	}


	/**
	 * Builds the helpers and fills the form from the order, so initDataBefore must already have
	 * set order. Call order matters: peopleAdapter, the name list and the operators must exist
	 * before fillOrderInfo uses them, and dateEntities must exist before selectDateFromOrder reads
	 * it.
	 */
	@Override
	public void initHelpers() {
		super.initHelpers();
		dialogHelper = new DialogHelper(activity);
		dateEntities = DateUtils.getUpcomingDates(4);
		nameSearcher = new NameDatabase(activity);
		// With auto allocation on, checkPeopleVsDesks and checkDeskOccupied may replace the chosen
		// desks.
		autoAllocate = true;
		selectedDesks = new ArrayList<OrderBooksDeskEntity>();
		initPeopleCountPicker();
		setupKeyboardListener();
		setupNameList();
		loadAreas();
		// selectedDesks is still the empty list at this point, so this picks the first area.
		// selectArea(true) runs again once the desk panel is focused and the desks are loaded.
		selectArea(false);
		loadSelectedDesks();
		updateOpenKeyVisibility();
		refreshOperators();
		fillOrderInfo();
		beforeNextLayout.setVisibility(View.GONE);// ---隐藏上一步与下一步
		orderLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示订单的基本信息，包括人数，时间，联系人和备注
	 */
	private void fillOrderInfo() {

		// Shows the stored count, date and time, contact, source and remark in the form, and
		// selects the matching day tab.
		peopleCountTv.setText(order.getPeopleCount() + "人");
		peopleAdapter.selectNum(order.getPeopleCount());
		peopleAdapter.notifyDataSetChanged();
		// Index 0 of dateEntities is today; its year decides whether the year is shown in the time
		// field.
		DateEntity nowDate = dateEntities.get(0);
		String tempMonth2 = "";

		// getOrderDate is an eight-digit yyyyMMdd number, so characters 0-4, 4-6 and 6-8 hold the
		// year, month and day.
		String tempyear = String.valueOf(order.getOrderDate()).substring(0, 4);
		String tempmonth = String.valueOf(order.getOrderDate()).substring(4, 6);
		String tempday = String.valueOf(order.getOrderDate()).substring(6, 8);

		// Dates in the current year show only month and day followed by the time; dates in other
		// years also get the year prefix.
		if (nowDate.getYear() == Integer.valueOf(tempyear)) {
			tempMonth2 = DateUtils.padZero(Integer.valueOf(tempmonth)) + "月"
					+  DateUtils.padZero(Integer.valueOf(tempday)) + "日" + "  "
					+ order.getOrderTime();
		}else {
			tempMonth2 = tempyear + "年" + DateUtils.padZero(Integer.valueOf(tempmonth)) + "月"
					+  DateUtils.padZero(Integer.valueOf(tempday)) + "日" + "  "
					+ order.getOrderTime();
		}
		timeTv.setText(tempMonth2);
		selectDateFromOrder();

		String userName = order.getName();
		showNameTv.setText(userName);
		nameInputEt.setText(userName);
		nameInputEt.setSelection(nameInputEt.getText().toString().length());
		selectNameInList(userName);
		int s = order.getSex();
		String phone = order.getPhone();
		setSex(s);
		// Both an empty phone and the stored all-ones value are displayed as the no-number label,
		// which updateNameVisibility then colors red.
		if (phone.equals("11111111111") || TextUtils.isEmpty(phone)) {
			phone = "暂无号码";
		}
		contentPhoneTv.setText(phone);
		showPhoneTv.setText(phone);
		updateNameVisibility();

		orderSource = order.getOrderSource();
		remark = order.getRemark();
		// A null remark becomes empty so that setSelection(remark.length()) has a valid end
		// position.
		if (remark == null) {
			remark = "";
		}
		remarkInputEt.setText(remark);
		remarkInputEt.setSelection(remark.length());
		// The raw source copied above is normalized here, and defaultSource is set, before
		// setOrderSource ticks a box for it.
		resolveOrderSource();
		setOrderSource(orderSource);
		updateRemarkText();
	}

	/**
	 * Normalizes the order's source. When it is one of the self order sources it becomes
	 * defaultSource, so the first check box stands for that source; otherwise defaultSource is
	 * "1".
	 */
	private void resolveOrderSource() {
		orderSource = order.getOrderSource();
		orderSource = OrderSourceUtil.normalizeSource(orderSource);

		if (OrderSourceUtil.isSelfOrderSource(orderSource)) {
			defaultSource = orderSource;
		} else {
			defaultSource = "1";
		}
	}

	// 为传递过来的订单 选中相应的date的Tab
	public void selectDateFromOrder() {
		// Looks for the order date among the upcoming dates by comparing each yyyyMMdd string, as
		// an integer, to the stored date. A hit sets both viewDate and selectedDate and selects
		// that tab.
		for (int i = 0; i < dateEntities.size(); i++) {
			DateEntity date2 = dateEntities.get(i);
			LogHelper.info("传递的date=" + order.getOrderDate() + "   date2=" + date2.getSpliceStr());
			if (Integer.valueOf(date2.getSpliceStr()) == (order.getOrderDate())) {
				selectedDate = date2;
				viewDate = date2;
				selectDayTab(i, true);
				break;
			}
		}
		// Dates outside the upcoming list are rebuilt with a zero-based month (hence the -1) and
		// shown on the fifth tab.
		if(selectedDate==null){
			String orderDate = String.valueOf(order.getOrderDate());
			int year = Integer.valueOf(orderDate.substring(0, 4));
			int month = Integer.valueOf(orderDate.substring(4, 6))-1;
			int day = Integer.valueOf(orderDate.substring(6, 8));
			viewDate=selectedDate=DateUtils.buildDate(year, month, day);
			selectDayTab(MORE_DAY, true);
		}
	}


	/**
	 * Derives the contact area from the displayed name and phone. If both are missing, only the
	 * prompt shows. A missing name shows the name prompt and hides the sex label. The phone turns
	 * red when it shows the no-number label.
	 */
	private void updateNameVisibility() {

		boolean isNull = TextUtils.isEmpty(showNameTv.getText().toString().trim());
		boolean isNull2 = showPhoneTv.getText().toString().equals("暂无号码");

		// 没有号码时用红色显示
		if (isNull2) {
			contentPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.red_deep));
		} else {
			contentPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
		}
		if (isNull && isNull2) {// 当姓名和电话都不存在
			noInputInfoTv.setVisibility(View.VISIBLE);
			hasInfoLayout.setVisibility(View.GONE);
		} else {

			noInputInfoTv.setVisibility(View.GONE);
			hasInfoLayout.setVisibility(View.VISIBLE);

			if (isNull) {
				inputNameTv.setVisibility(View.VISIBLE);
				showSexTv.setVisibility(View.INVISIBLE);
			} else {
				inputNameTv.setVisibility(View.GONE);
				showSexTv.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Restyles the sex boxes, the avatar and the sex label only when the value changes. Because
	 * sex starts as MAN, passing MAN first leaves the views as the layout sets them. Any value
	 * other than MAN, WOMAN or COMPANY is styled as unknown.
	 */
	private void setSex(int sexChange) {

		LogHelper.info("sex2=" + sexChange + "  this.sex=" + sex);
		if (sex != sexChange) {
			LogHelper.info("进来了");
			sex = sexChange;
			if (sex == MAN) {// 先生
				LogHelper.info("sex == MAN");
				manSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
				womanSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				companySelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				sexIv.setBackgroundResource(com.dalroren.R.drawable.people_mister);
				showSexTv.setText("先生");
			} else if (sex == WOMAN) {// 女士
				LogHelper.info("sex == WOMAN");
				manSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				womanSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
				companySelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				sexIv.setBackgroundResource(com.dalroren.R.drawable.people_lady);
				showSexTv.setText("女士");
			} else if (sex == COMPANY) {
				LogHelper.info("sex == COMPANY");
				manSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				womanSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				companySelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_select);
				sexIv.setBackgroundResource(com.dalroren.R.drawable.people_company);
				showSexTv.setText("");
			} else {// 未知 sex = OTHER
				manSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				womanSelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				companySelectIv.setBackgroundResource(com.mw.pay.R.drawable.check_unselect);
				sexIv.setBackgroundResource(com.dalroren.R.drawable.people_unknown);
				showSexTv.setText("");
			}
		}
	}


	/**
	 * The extra line is visible only for online orders.
	 */
	private void updateOpenKeyVisibility() {
		if(onlineOrder){
			otherLineIv.setVisibility(View.VISIBLE);
			order.getOpenKey();
		}else{
			otherLineIv.setVisibility(View.GONE);
		}

	}



	/**
	 * Wires the on-screen number pad to numTv: digits are appended, clear empties the field, and
	 * delete drops the last character. The length limit comes from the filter set when the pad is
	 * opened, and click_num_btn applies the result.
	 */
	public void setupKeyboardListener() {
		keyboardView.setOnKeyPressListener(new NumericKeyboardView.KeyPressListener() {
			@Override
			public void onKey(String key2) {
				String text = numTv.getText().toString();
				numTv.setText(text + key2);
			}
			@Override
			public void onClear() {
				numTv.setText("");
			}

			@Override
			public void onDelete() {
				String text = numTv.getText().toString();
				if (!TextUtils.isEmpty(text)) {// 确定不是空的
					String str = text.substring(0, text.length() - 1);
					numTv.setText(str);
				}
			}
		});

	}

	/**
	 * Resolves the order's comma-separated desk ids to desk entities. Each one is stamped with a
	 * lock key made of desk id, order date and period, concatenated without separators. A copy
	 * goes to originalDesks for hasDeskChanged. If no desks are found, or fewer than the stored
	 * ids, the mismatch warning is shown.
	 */
	public void loadSelectedDesks() {
		if (!TextUtils.isEmpty(order.getDeskId())) {
			selectedDesks = OrderBooksDbManager.getInstance().getDesksSorted(order.getDeskId());
			for (int i = 0; i < selectedDesks.size(); i++) {
				OrderBooksDeskEntity entity = selectedDesks.get(i);
				entity.setUpdateDzLock(entity.getDeskId()+String.valueOf(order.getOrderDate()) + order.getAfternoonOrNight() );
				selectedDesks.set(i, entity);
			}
			// clone copies the list and not the desk objects, so clearing or replacing
			// selectedDesks later leaves originalDesks holding the same desks.
			originalDesks = (ArrayList<OrderBooksDeskEntity>) selectedDesks.clone();
		} else {
			originalDesks = new ArrayList<OrderBooksDeskEntity>();
		}

		if (selectedDesks.isEmpty()) {
			showDeskMismatchWarning();
		} else {
			// Example: stored ids "3,5,9" with only two desks still present gives 2 != 3, and the
			// warning is shown.
			if (selectedDesks.size() != order.getDeskId().split(",").length) {

				showDeskMismatchWarning();
			} else {
				deskNumTv.setText(order.getDeskNum().replace(",", "、"));
			}
		}
	}

	/**
	 * Lists the order's desks that no longer exist. The deskId and deskNum strings are split and
	 * matched by position. For ids "3,5,9" and numbers "A1,A2,A3" with desks 3 and 9 found, the
	 * toast names A2 and the field shows A1、A3.
	 */
	private void showDeskMismatchWarning() {
		int length = selectedDesks.size();
		String[] split = order.getDeskId().split(",");

		if (length == 0) {// selectedDeskList为空 的情况
			if (split.length == 1) {
				dialogHelper.showToast(1, "因为您修改过桌位，导致 " + order.getDeskNum() + " 的桌位信息不存在。请重新为订单分配桌位");
			} else {
				dialogHelper.showToast(1, "因为您修改过桌位，导致全部桌位的信息都不存在。请重新为订单分配桌位");
			}
			deskNumTv.setText("");
		} else {

			String[] split2 = order.getDeskNum().split(",");
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			String nameString = "";
			String idString = "";
			for (int i = 0; i < selectedDesks.size(); i++) {
				map.put(String.valueOf(selectedDesks.get(i).getDeskId()), 1);
				nameString += selectedDesks.get(i).getDeskNum() + "、";
			}

			for (int i = 0; i < split.length; i++) {
				if (!map.containsKey(split[i])) {// 不包含这个id
					idString += split2[i] + "、";
				}
			}
			if (idString.endsWith("、")) {
				idString = idString.substring(0, idString.length() - 1);
			}
			dialogHelper.showToast(1, "因为您修改过桌位，导致 " + idString + " 的信息不存在。请重新为订单分配桌位");
			if (nameString.endsWith("、")) {
				nameString = nameString.substring(0, nameString.length() - 1);
			}
			deskNumTv.setText(nameString);
		}
	}

	/**
	 * Blocking dialog that cannot be cancelled. Its only button closes the screen, because no desk
	 * can be chosen without areas.
	 */
	private void showAreaError() {
		final ConfirmDialog dialog = new ConfirmDialog(activity, "提示：区域信息异常",
				"可能的原因有：\n1.后台没有配置区域信息。\n2.所有的区域都不支持预订。\n3.所有区域内的桌位都不支持预订。\n\n请联系客服检查配置是否正确");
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
	 * Loads the areas once. An empty result shows the area error and leaves the area scroller
	 * without areas.
	 */
	public void loadAreas() {
		if (areaList == null) {
			areaList = OrderBooksDbManager.getInstance().getAreasWithOrders();
		}
		LogHelper.info("areaList size = " + areaList.size());
		if (areaList == null || areaList.isEmpty()) {
			showAreaError();
		} else {

			areaScrollView.setAreas(areaList);

		}
	}

	/**
	 * Picks the area of the first selected desk, or the first area when nothing is selected. If no
	 * area matches, areaIndex keeps its old value. With isFromArrange true, it also posts
	 * GET_CANORDER_SEAT to load that area's desks.
	 */
	public void selectArea(boolean isFromArrange) {
		if (areaList != null && !areaList.isEmpty()) {
			if (selectedDesks == null || selectedDesks.isEmpty()) {
				areaIndex = 0;
			} else {
				for (int i = 0; i < areaList.size(); i++) {
					if (selectedDesks.get(0).getAreaId() == areaList.get(i).getAreaId()) {
						areaIndex = i;
						break;
					}
				}
			}
			areaScrollView.setSelection(areaIndex);
			if (isFromArrange) {
				uiHandler.sendEmptyMessage(GET_CANORDER_SEAT);
			}
		}
	}


	/**
	 * Fills the name grid with all stored names and links it to the input both ways. Tapping a
	 * grid name fills the input; typing filters the grid and copies the text into showNameTv.
	 */
	private void setupNameList() {
		pinyinSearcher = new NameDatabase(activity);
		nameList = nameSearcher.queryAllNames();
		nameAdapter = new NameListAdapter(activity);
		nameAdapter.setSelectListener(new OnRangeChangedListener() {

			@Override
			public void onRangeChanged(int start, int end) {
				// start is the tapped position. It is checked against the current nameList because
				// every search replaces that list.
				if (start < nameList.size()) {
					String name = nameList.get(start);
					nameInputEt.setText(name);

					nameInputEt.setSelection(nameInputEt.getText().toString().length());
					showNameTv.setText(name);
				}
			}
		});
		nameAdapter.setPeopleNames(nameList);
		newSelectNameGrid.setAdapter(nameAdapter);

		nameInputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A change of two or more characters that contains an invalid character (the toast
				// names emoji input) is rolled back to lastText. The rollback's setText fires this
				// method again with suppressTextWatch true; that call only resets the flag and
				// lets the search run on the restored text.
				if (!suppressTextWatch) {
					if (count >= 2 && TextUtil.containsInvalidChar(s)) {
						suppressTextWatch = true;
						nameInputEt.setText(lastText);
						nameInputEt.invalidate();
						dialogHelper.showToast(0, "不支持表情输入");
						nameInputEt.setSelection(lastText.length());
						return;
					}
				} else {
					suppressTextWatch = false;
				}

				// Empty input lists all names, Chinese text is matched against names directly, and
				// any other text is converted to pinyin and matched with at most 20 results.
				if (TextUtils.isEmpty(s)) {
					nameList = pinyinSearcher.queryAllNames();
				} else if (TextUtil.isChinese(s.toString())) {

					nameList = pinyinSearcher.queryByName(s.toString());
				} else {
					nameList = pinyinSearcher.queryByPinyin(PinyinUtil.toPinyin(s.toString().trim()), 20);
				}
				nameAdapter.setPeopleNames(nameList);
				nameAdapter.notifyDataSetChanged();
				String newName = nameInputEt.getText().toString();

				if (TextUtils.isEmpty(newName)) {
					nameAdapter.notifyDataSetChanged();
					showNameTv.setText("");
				} else {
					showNameTv.setText(newName);
					selectNameInList(newName);
				}
				updateNameVisibility();
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// lastText keeps the text from before each user edit, but not from before the
				// rollback itself, so a rollback never saves the rejected text.
				if (!suppressTextWatch) {
					lastText = s.toString();
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}

	/**
	 * Highlights the first exact match in nameList. If the name is absent, -1 clears the
	 * highlight.
	 */
	private void selectNameInList(String name) {
		int namePosition = -1;
		for (int i = 0; i < nameList.size(); i++) {
			String name1 = nameList.get(i);
			if (name.equals(name1)) {
				namePosition = i;
				break;
			}
		}
		LogHelper.info("namePosition=" + namePosition);
		nameAdapter.setSelectedPosition(namePosition);
		nameAdapter.notifyDataSetChanged();
	}



	// 线上订单默认聚焦桌位，其他订单聚焦人数
	@Override
	public void initDataAfter() {
		// Online orders start on the desk panel because their other fields are locked; all other
		// orders start on the people count.
		if(onlineOrder){
			switchFocus(com.dalroren.R.id.desknum_tv);
		}else{
			switchFocus(com.dalroren.R.id.inputpeoplecount_tv);
		}
	}

	@Override
	public void initDataBefore() {
		// Reads the order and the error flag from the intent. Every later step uses order, so the
		// extra must be present.
		order = (OrderBooksEntity) getIntent().getSerializableExtra("order");
		errorOrder = getIntent().getBooleanExtra("isErrorOrder", false);
		String openKey = order.getOpenKey();
		// An open key that is non-empty and not "0" marks an online order. Two known keys also get
		// a display name for the toast.
		if (!TextUtils.isEmpty(openKey) && !openKey.equals("0")) {
			onlineOrder = true;
			if (openKey.equals("380")) {
				openKeyLabel = "大众点评";
			} else if (openKey.equals("15")) {
				openKeyLabel = "支付宝";
			}
		}
		LogHelper.info("isAuto = " + order.getIsAuto());
		// The original date, time and desks are kept apart from order because execute(ALETR_NOW)
		// replaces order before saving.
		defaultTime = order.getOrderTime();
		defaultDate = order.getOrderDate();
		defaultDeskId = order.getDeskId();
		oopId = order.getOopId();
		isAuto = order.getIsAuto();
		localId = order.getLocalId();
		orderId = order.getId();
	}

	/**
	 * Routes every tap to onClick. afterTextChanged keeps remark in step with the remark box and
	 * refreshes the summary line.
	 */
	@Override
	public void setViewAction() {
		// Every click listener and the remark watcher are attached here.
		deleteDeskIv.setOnClickListener(this);// delete图标叉的点击
		orderButton.setOnClickListener(this);// 下单的点击
		beforeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		manSelectLayout.setOnClickListener(this);// 先生选择
		womanSelectLayout.setOnClickListener(this);// 女士选择
		companySelectLayout.setOnClickListener(this);// 企业选择
		infoLayout.setOnClickListener(this);// 进入展开visible的infoLayout
		inputContactLayout.setOnClickListener(this);// 输入联系人信息
		backBtn.setOnClickListener(this);
		clickNumBtn.setOnClickListener(this);
		addRemarkLayout.setOnClickListener(this);

		peopleCountTv.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		remarkTv.setOnClickListener(this);

		dayLayout01.setOnClickListener(this);
		dayLayout02.setOnClickListener(this);
		dayLayout03.setOnClickListener(this);
		dayLayout04.setOnClickListener(this);
		dayLayout05.setOnClickListener(this);

		deskNumTv.setOnClickListener(this);
		areaScrollView.setHCustomViewClickListener(this);
		sourcePmeLayout.setOnClickListener(this);
		sourceDazhongLayout.setOnClickListener(this);
		sourceOtherLayout.setOnClickListener(this);

		remarkInputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				remark = editable.toString();
				updateRemarkText();
			}

		});
	}

	/**
	 * Builds the summary line from the remark, the source name and the operator. With no operator
	 * and an empty remark it reads "来源:" plus the source name; with an operator, the remark moves
	 * to a second line.
	 */
	private void updateRemarkText() {
		String sourceName = OrderSourceUtil.getSourceName(orderSource);
		String finalString = "";
			if(operatorIndex==-1){
				finalString = TextUtils.isEmpty(remark) ? "来源:" + sourceName
						: "备注:" + remark + "        来源:" + sourceName;
			}else{
				 finalString = TextUtils.isEmpty(remark) ?
						"操作员:" + operators.get(operatorIndex).getName() + "        来源:" + sourceName
						:"操作员:" + operators.get(operatorIndex).getName() + "        来源:" + sourceName +"\n"+
								"备注："+remark ;
			}

		remarkTv.setText(finalString);
	}

	/**
	 * 清除当前的样式
	 */
	public void clearFocusStyle() {
		// Resets only the field named by focusedId to its normal background; showFocus calls this
		// before highlighting the next field. The info block gets a plain color and no padding
		// reset.
		if (focusedId != -1) {
			if (focusedId == com.dalroren.R.id.inputpeoplecount_tv) {
				peopleCountTv.setBackgroundResource(com.mw.pay.R.drawable.input_nor);
				peopleCountTv.setPadding(12, 0, 0, 0);
			} else if (focusedId == com.mw.queue.R.id.time_tv) {
				timeTv.setBackgroundResource(com.mw.pay.R.drawable.input_nor);
				timeTv.setPadding(12, 0, 0, 0);
			} else if (focusedId == com.dalroren.R.id.remark_tv) {
				remarkTv.setBackgroundResource(com.mw.pay.R.drawable.input_nor);
				remarkTv.setPadding(12, 0, 0, 0);
			} else if (focusedId == com.dalroren.R.id.desknum_tv) {
				deskNumTv.setBackgroundResource(com.mw.pay.R.drawable.input_nor);
				deskNumTv.setPadding(12,0,0,0);
			} else if(focusedId==com.dalroren.R.id.info_relative){
				infoLayout.setBackgroundResource(com.mw.pay.R.color.white);
			}
		}

	}

	/**
	 * Single dispatcher for every view registered in setViewAction. It is also called directly
	 * with clickNumBtn by the focus moves and the modify button to commit an open number pad.
	 */
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == com.mw.pay.R.id.back_btn) {
			finish();
		} else if (viewId == com.dalroren.R.id.input_contact_relavtive) {
			// Opens the shared number pad in phone mode with a 17-character limit. It is prefilled
			// with the current phone unless that is the no-number label.
			inputMode=INPUT_PHONE;
			InputFilter[] filters = {new InputFilter.LengthFilter(17)};
			phoneTitleTv.setText("电话：");
			numTv.setFilters(filters);
			numTv.setHint("请输入顾客联系号码");
			String showPhone = showPhoneTv.getText().toString();
			if(showPhone.equals("暂无号码")){
				numTv.setText("");
			}else{
				numTv.setText(showPhone);
			}

			inputPhoneLayout.setVisibility(View.GONE);
			inputNumLayout.setVisibility(View.VISIBLE);
		} else if (viewId == com.dalroren.R.id.delete_desk_iv) {// 删除选择的桌位
			// Clearing the desks moves focus back to the desk panel, which itself still requires a
			// people count and a time.
			if (selectedDesks != null && !selectedDesks.isEmpty()) {
				selectedDesks.clear();
				deskNumTv.setText("");
				focusDesk(com.dalroren.R.id.desknum_tv);
			}
		} else if (viewId == com.dalroren.R.id.order_btn) {// 立即修改订单
			String name = nameInputEt.getText().toString();
			// Checks run in the order people, time, desks, name. The first failure stops the check
			// and moves focus to the field that needs input.
			if (TextUtils.isEmpty(peopleCountTv.getText().toString())) {
				dialogHelper.showToast(1, "人数不能为空");
				focusPeople(com.dalroren.R.id.inputpeoplecount_tv);
				return;
			}
			if (selectedDate == null || selectedTime == null) {
				dialogHelper.showToast(1, "您还未选择时间");
				focusTime(com.mw.queue.R.id.time_tv);
				return;
			}
			if (selectedDesks == null || selectedDesks.isEmpty()) {
				focusDesk(com.dalroren.R.id.desknum_tv);
				dialogHelper.showToast(1, "您还未选择桌位");
				return;
			}
			if (TextUtils.isEmpty(name)) {
				dialogHelper.showToast(1, "姓不能为空");
				focusInfo(com.dalroren.R.id.info_relative);
				return;
			}
			// Booked desks or desks from mixed areas need confirmation first; confirming then
			// opens the confirm dialog.
			if(hasConflicts()){
				showConflictDialog(conflictMessage,hasDifferentAreas,0,WARNING_COMMIT);
			}else {
				// A phone still open on the number pad is applied first, so the confirm dialog
				// reads the typed number from showPhoneTv.
				if(focusedId==com.dalroren.R.id.info_relative && inputNumLayout.getVisibility()==View.VISIBLE){
					onClick(clickNumBtn);
				}
				showOrderConfirmDialog();
			}
		} else if (viewId == com.dalroren.R.id.before_btn) {

			moveFocusPrev();

		} else if (viewId == com.dalroren.R.id.next_btn){
				moveFocusNext();

		} else	if (viewId == com.dalroren.R.id.info_relative) {
			// Online orders may only change desks, so the contact, people, time and remark fields
			// refuse focus with a toast.
			if(onlineOrder){
				dialogHelper.showToast(1, openKeyLabel+"线上订单只允许修改桌位");
				return;
			}
			focusInfo(v.getId());

		} else if (viewId == com.dalroren.R.id.inputpeoplecount_tv) {
			if(onlineOrder){
				dialogHelper.showToast(1, openKeyLabel+"线上订单只允许修改桌位");
				return;
			}
			focusPeople(v.getId());

		} else if (viewId == com.mw.queue.R.id.time_tv) {
			if(onlineOrder) {
				dialogHelper.showToast(1, openKeyLabel+"线上订单只允许修改桌位");
				return;
			}
			focusTime(v.getId());

		} else if (viewId == com.dalroren.R.id.preorder_sourcepme_linear) {// 选择pme来源
			// Each source option ticks its box through setOrderSource; the first option stands for
			// defaultSource.
			if (orderSource != defaultSource) {
				setOrderSource(defaultSource);
			}
		} else if (viewId == com.dalroren.R.id.preorder_sourcedazhong_linear) {// 选择大众来源
			if (orderSource != SOURCE_DAZHONG) {
				setOrderSource(SOURCE_DAZHONG);
			}
		} else if (viewId == com.dalroren.R.id.preorder_sourceother_linear) {// 选择其他来源
			if (orderSource != SOURCE_OTHER) {
				setOrderSource(SOURCE_OTHER);
			}
		} else if (viewId == com.dalroren.R.id.remark_tv) {// 点击备注
			if(onlineOrder) {
				dialogHelper.showToast(1, openKeyLabel+"线上订单只允许修改桌位");
				return;
			}
			focusRemark(v.getId());

		} else if (viewId == com.dalroren.R.id.desknum_tv) {
			focusDesk(v.getId());

		} else if (viewId == com.dalroren.R.id.preorder_manselect_linear) { // 先生选择
			// Tapping the sex that is already ticked clears it to OTHER, so each option toggles.
			if (sex != MAN) {
				setSex(MAN);
			}else {
				setSex(OTHER);// 性别未知
			}
		} else if (viewId == com.dalroren.R.id.preorder_womanselect_linear) {// 女士选择
			if (sex != WOMAN) {
				setSex(WOMAN);
			}else {
				setSex(OTHER);// 性别未知
			}
		} else if (viewId == com.dalroren.R.id.preorder_companyselect_linear) {// 企业用户
			if (sex != COMPANY) {
				setSex(COMPANY);
			}else {
				setSex(OTHER);// 性别未知
			}
		} else if (viewId == com.dalroren.R.id.day_linear01) {// 选择日期
			// The four day tabs switch viewDate and reload the time grids; selectedDate changes
			// only when a slot is picked.
			if (selectedDayIndex != TODAY) {
				viewDate = dateEntities.get(TODAY);
				selectDayTab(TODAY, true);
			}
		} else if (viewId == com.dalroren.R.id.day_linear02) {
			if (selectedDayIndex != TOMORROW) {
				viewDate = dateEntities.get(TOMORROW);
				selectDayTab(TOMORROW, true);
			}
		} else if (viewId == com.dalroren.R.id.day_linear03) {
			if (selectedDayIndex != THIRD_DAY) {
				viewDate = dateEntities.get(THIRD_DAY);
				selectDayTab(THIRD_DAY, true);
			}
		} else if (viewId == com.dalroren.R.id.day_linear04) {
			if (selectedDayIndex != FOUR_DAY) {
				viewDate = dateEntities.get(FOUR_DAY);
				selectDayTab(FOUR_DAY, true);
			}
		} else if (viewId == com.dalroren.R.id.day_linear05) {
			// The fifth tab opens a date picker, built on first use and seeded with the day
			// currently viewed.
			if (dateDialog == null) {
				showDatePicker();
			}
			dateSelectView.setSelectTime(viewDate.getYear(), viewDate.getMonth(), viewDate.getDay());
			dateDialog.show();
		} else if (viewId == com.dalroren.R.id.click_num_btn) {// 点击了确定键盘
			String text = numTv.getText().toString();
			// People mode rejects empty or all-zero input: "00" is empty once the zeros are
			// removed, while "010" becomes 10. It then shows the count, closes the pad and
			// rechecks the capacity of the chosen desks.
			if(inputMode==INPUT_PEOPLECOUT){//用餐人数
				if(TextUtils.isEmpty(text)){
					dialogHelper.showToast(0,"人数不能为空");
					return;
				}
				if(TextUtils.isEmpty(text.replace("0",""))){
					dialogHelper.showToast(0, "人数不能为0");
					return;
				}
				int count = Integer.valueOf(text);
				peopleCountTv.setText(count+"人");
				peopleAdapter.selectNum(count);
				peopleAdapter.notifyDataSetChanged();
				inputNumLayout.setVisibility(View.GONE);
				selectNumGrid.setVisibility(View.VISIBLE);
				checkPeopleVsDesks();
			}else if (inputMode==INPUT_PHONE){
				// Phone mode turns an empty entry into the no-number label. A real number is first
				// looked up in the local contact table, and then a single server lookup is
				// started.
				String newPhone = text;
				String phone;
				if (TextUtils.isEmpty(text)) {
					phone = "暂无号码";
					newPhone="";
				} else {
					phone = text;
				}
				inputNumLayout.setVisibility(View.GONE);
				inputPhoneLayout.setVisibility(View.VISIBLE);
				showPhoneTv.setText(phone);
				updateNameVisibility();
				contentPhoneTv.setText(phone);
				if(!TextUtils.isEmpty(newPhone)){
					autoFillContact(newPhone);
					if(!autoMatching){
						new AutoMatchThread().start();
					}
				}

			}

		} else if (viewId == com.dalroren.R.id.add_remark_linear) {
			// Remarks are read from the database only once; remarkLoaded stops a repeat query when
			// none were found.
			if (remarkOptions == null && !remarkLoaded) {
				ArrayList<OrderBooksRemarkEntity> remarks = OrderBooksDbManager.getInstance().getRemarks();
				if (!remarks.isEmpty()) {
					remarkOptions = new String[remarks.size()];
					for (int i = 0; i < remarks.size(); i++) {
						remarkOptions[i] = remarks.get(i).getOrderRemark();
					}
				}
				remarkLoaded = true;
			}
			if (remarkOptions != null) {
				showRemarkDialog();
			} else {
				dialogHelper.showToast(0, "请先在设置页面配置备注信息");
			}
		}
	}


	/**
	 * Fills name and sex from a locally stored contact with this phone, but only while no name is
	 * shown.
	 */
	private void autoFillContact(String newPhone) {
		if(TextUtils.isEmpty(newPhone) || newPhone.equals("暂无号码"))return;
		VirtualContactEntity contactEntity = OrderBooksDbManager.getInstance().getContactByPhone(newPhone);
		if(contactEntity!=null && TextUtils.isEmpty(showNameTv.getText().toString())){
			setSex(contactEntity.getSex());
			String name = contactEntity.getName();
			showNameTv.setText(contactEntity.getName());
			nameInputEt.setText(contactEntity.getName());

			nameInputEt.setSelection(nameInputEt.getText().toString().length());
			selectNameInList(name);
		}
	}

	/**
	 * Stores the code, ticks the box that matches it (none when the code is not one of the three),
	 * and refreshes the summary line.
	 */
	private void setOrderSource(final String newOrderSouce) {
		orderSource = newOrderSouce;

		if (orderSource.equals(defaultSource)) {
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


	@Override
	public void onSuccess(int taskId, Object payload, boolean continueExecution) {
	}

	/**
	 * Starts a CallbackTask for taskId with this activity as its callback. execute supplies the
	 * work, and onResult or onFailure handles the outcome.
	 */
	public void showTaskDialog(int taskId, Object payload) {
		CallbackTask task = new CallbackTask(this);
		task.setTaskId(taskId);
		if (payload != null) {
			task.setPayload(payload);
		}
		task.execute();
	}

	/**
	 * Appends one period's slots, so timeLists stays in the order of periods.
	 */
	private void addPeriodTimes(int periodSpinnerId) {
		List<OrderBooksTimeEntity> list = loadTimeList(periodSpinnerId);
		timeLists.add(list);
	}


	/**
	 * Loads a period's slots for the weekday of viewDate (getDayofWeek() - 1), passing true when
	 * viewDate is today.
	 */
	private List<OrderBooksTimeEntity> loadTimeList(int periodSpinnerId) {
		List<OrderBooksTimeEntity> list;
		if(dateEntities.get(0).getSpliceStr().equals(viewDate.getSpliceStr())){//当天
			list = OrderBooksDbManager.getInstance().getTimeSlots(periodSpinnerId,viewDate.getDayofWeek() - 1,true);
		} else{
			list = OrderBooksDbManager.getInstance().getTimeSlots(periodSpinnerId, viewDate.getDayofWeek() - 1,false);
		}

		// The first time the order's own date is loaded, its original time is preselected by exact
		// string match. timeInitialized keeps this from happening again.
		if(selectedTime==null && timeInitialized==false && viewDate.getSpliceStr().equals(String.valueOf(order.getOrderDate()))){
			//初始选中订单原来的时间
			for(int i=0;i<list.size();i++){
				String orderTime = order.getOrderTime();
				if(orderTime.equals(list.get(i).getOrderTime())){
					selectedTime = list.get(i);
					timeInitialized = true;
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Both are filled by hasConflicts and read by showConflictDialog right after it.
	 */
	String conflictMessage =null;
	boolean hasDifferentAreas = false;
	@Override
	public Object execute(int taskId, Object payload, boolean continueExecution, Object... additionalInfo) throws Exception {
		// GET_ORDER_TIME rebuilds timeLists from scratch. The adapters are cleared too, because
		// onResult adds a new adapter for each non-empty period.
		if (taskId == GET_ORDER_TIME) {// 获取时间
			if (timeAdapters != null && timeAdapters.size() > 0) {
				timeAdapters.clear();
			}
			if (timeLists != null && timeLists.size() > 0) {
				timeLists.clear();
			}
			if(periods != null && periods.size() > 0) {
				for (int i = 0; i < periods.size(); i++) {
					int periodSpinnerId = Integer.valueOf(periods.get(i).getApmId());

					if (i == periods.size() - 1) {
						addPeriodTimes(periodSpinnerId);
					} else {
						addPeriodTimes(periodSpinnerId);
					}
				}
			}
		} else if (taskId == GET_CANORDER_SEAT) {
			// GET_CANORDER_SEAT loads the chosen area's desks and the day's orders for the current
			// period.
			desks=null;
			desks = OrderBooksDbManager.getInstance().getDesksByArea(Integer.valueOf(areaList.get(areaIndex).getAreaId()));
			// Online orders reach the desk panel without visiting the time panel, so their slots
			// are loaded here to preselect the original time.
			if (onlineOrder) {//是线上的订单
				if(periods != null && periods.size() > 0){
					for (int i = 0; i < periods.size(); i++) {
						int periodSpinnerId = Integer.valueOf(periods.get(i).getApmId());
						loadTimeList(periodSpinnerId);
					}
				}
			}
			for (int i = 0; i < desks.size(); i++) {
				OrderBooksDeskEntity entity = desks.get(i);
				// Each desk's lock key is desk id, selected date and period concatenated. Before a
				// time is chosen, the order's own period is used.
				if(selectedTime==null){
					entity.setUpdateDzLock(entity.getDeskId()+selectedDate.getSpliceStr()+ order.getAfternoonOrNight());
				}else{
					entity.setUpdateDzLock(entity.getDeskId()+selectedDate.getSpliceStr()+ selectedTime.getAfternoonOrNight());
				}
				desks.set(i, entity);
			}

			// "timeout" tells onResult that no time was matched. The orders are still loaded,
			// using the order's own period.
			if (selectedTime == null) {
				LogHelper.info("selectTime == null");
				dayOrders = OrderBooksDbManager.getInstance().getOrdersByPeriod(order.getAfternoonOrNight(), true, selectedDate.getSpliceStr());
				return "timeout";
			} else {
				LogHelper.info("selectTime != null");
				dayOrders = OrderBooksDbManager.getInstance().getOrdersByPeriod(selectedTime.getAfternoonOrNight(), true, selectedDate.getSpliceStr());
				return "success";
			}

		} else if (taskId == ALETR_NOW) {

			// ALETR_NOW re-reads the order by local id, or by server id when there is none, so the
			// save starts from the stored row. It then copies the form onto that row and queues a
			// sync record.
			HashMap<String, Object> map = new HashMap<String, Object>();
			int localId = order.getLocalId();
			if (localId != -1) {
				order = OrderBooksDbManager.getInstance().getOrderByLocalId((long) localId);//后修改的订单
			} else {
				order = OrderBooksDbManager.getInstance().getOrderById(order.getId());//后修改的订单
			}
			if (order == null) {
				return "localOrderNull";
			} else {
				// An empty server order id means the order's creation has not synced yet. The
				// pending create record (type 3) is deleted and queued again with the edited
				// values instead of sending an update.
				if(order.getOrderId().equals("")){//还没有同步成功
					LogHelper.info("NewAlterOrderActivity 还没有同步成功 entity=" + order.toString() + "  isSendSms=" + sendSms);
					//从当前页面中更新数据
					fillOrderFromForm(map);
					if (sendSms) {
						map.put("orderBooks.isSendSMS", 1);
					} else {
						map.put("orderBooks.isSendSMS", 0);
					}
					putOopFields(map);
					OrderBooksDbManager.getInstance().updateOrderSync(order);
					//先删除的前面的订单，之后插入数据
					OrderBooksDbManager.getInstance().deleteSyncRecord(order.getLocalId(), 3);
					OrderBooksDbManager.getInstance().insertSyncRecord("orderNowBooks.htm", map, order.getLocalId(),
							3);
				}else{//已经同步成功了
					LogHelper.info("NewAlterOrderActivity 同步成功 entity=" + order.toString() + "  isSendSms=" + sendSms);
					// A synced order gets a local row if it has none and adopts that row's local
					// id. An update record (type 4) is then queued, with isdeskId 1 when the desk
					// set differs from originalDesks.
					if (!OrderBooksDbManager.getInstance().isOrderExistsById(order)) {
						long _id = OrderBooksDbManager.getInstance().dispatchOperation(1, order);
						order.setLocalId((int) _id);
					} else {
						long localId2 = OrderBooksDbManager.getInstance().getLocalIdById(order);
						order.setLocalId((int) localId2);
					}
					if (hasDeskChanged()) {
						map.put("isdeskId", 1);// 桌位改变了
					} else {
						map.put("isdeskId", 0);
					}
					if (sendSms) {
						map.put("orderBooks.isSendSMS", 1);
					} else {
						map.put("orderBooks.isSendSMS", 0);
					}
					putOopFields(map);

					fillOrderFromFormUpdate(map);

					OrderBooksDbManager.getInstance().updateOrderSync(order);
					OrderBooksDbManager.getInstance().insertSyncRecord("updateOrderNowBooks.htm", map, order.getLocalId(),
							4);
				}
				// The sync service is restarted after the record is written, and the contact is
				// remembered for later phone lookups.
				OrderSyncService.getInstance().restartSync();
				if(!UpdateOrderService.isInstanceNull()){
					UpdateOrderService.getInstance().addVirtualContact(order.getName(),order.getPhone(),order.getSex(), 3, true);
				}
				return "success";
			}
		}
		return null;
	}

	/**
	 * Adds the operator's phone and name, or empty strings when no operator is chosen.
	 */
	private void putOopFields(HashMap<String, Object> map) {
		if (operatorIndex != -1) {
			map.put("orderBooks.oopPhone", operators.get(operatorIndex).getMobile());
			map.put("orderBooks.oopName", operators.get(operatorIndex).getName());
		} else {
			map.put("orderBooks.oopPhone", "");
			map.put("orderBooks.oopName", "");
		}
	}

	/**
	 * Exceptions from any branch are caught and only logged.
	 */
	@Override
	public void onResult(int taskId, Object payload, boolean continueExecution, Object result) {

		try {
			if (taskId == GET_ORDER_TIME) {

				// On the first load, a missing selectedTime means the original time is no longer
				// offered. Offline orders get a toast, and the time field is cleared.
				if (firstLoad) {
					firstLoad = false;
					if(selectedTime == null){
						if(!onlineOrder){
							dialogHelper.showToast(1, "就餐时间已过，请重新选择就餐时间");
						}
						timeTv.setText("");
					}else{
						// The slot time read as an HHmm number (for example "18:30" becomes 1830)
						// selects the period it falls in. A period different from the order's
						// stored one is named in a warning.
						String timeNum = selectedTime.getOrderTime().replace(":","").trim();
						int dateValue = ListPageUtil.findPeriodId(periods, Integer.valueOf(timeNum));
						String periodName = "";
						if (dateValue != order.getAfternoonOrNight()) {
							for(int i=0;i<periods.size();i++){
								if(dateValue == Integer.valueOf(periods.get(i).getApmId())){
									periodName = periods.get(i).getApmName();
								}
							}
						}
						if (!TextUtils.isEmpty(periodName)) {
							dialogHelper.showToast(1, "请注意该就餐时间已被切换至" + periodName + "时间段");
						}
					}
				}

				// Each period view gets the grid built from the timeLists entry at the same index.
				// Only the last period always shows its full list, without the "more" cut.
				for (int i = 0; i < periodViews.size(); i++) {
					final CustomGridView gridView = (CustomGridView) periodViews.get(i).findViewById(com.dalroren.R.id.afternoon_time_gv);
					int periodSpinnerId = Integer.valueOf(periods.get(i).getApmId());
					if(i == periodViews.size()-1){
						bindTimeGrid(periodSpinnerId, gridView, timeLists.get(i), true);
					}else{
						bindTimeGrid(periodSpinnerId, gridView, timeLists.get(i), false);
					}

				}
				scrollView.scrollTo(0, 0);  //强制归零
			} else if (taskId == GET_CANORDER_SEAT) {
				// A new adapter is built on the first load; later loads refresh the same adapter.
				if (result.toString().equals("success")) {
					if (areaAdapter == null) {
						areaAdapter = new SeatSelectAdapter(activity);
						setDeskAdapterData();
						areaAdapter.setSelectionCallback(this);
						areaGridView.setAdapter(areaAdapter);
					} else {
						setDeskAdapterData();
						areaAdapter.notifyDataSetChanged();
					}
					// The scroll is posted 150 ms later as SET_DESK_SELECT.
					if(scrollPosition!=-1){ //强制滚动到原来的位置
						uiHandler.sendEmptyMessageDelayed(SET_DESK_SELECT, 150);
					}
				} else if (result.toString().equals("timeout")) {
					// An online order without a matching time cannot be edited here, so the dialog
					// explains why and closes the screen.
					if (onlineOrder) {
						String orderDateString = String.valueOf(order.getOrderDate());
						String yuyueDate = "2、就餐时间" + orderDateString.substring(0, 4) + "年" + orderDateString.substring(4, 6) + "月"
								+ orderDateString.substring(6, 8) + "日 "+order.getOrderTime() + "已过，无法修改。 ";
						final ConfirmDialog dialog = new ConfirmDialog(activity, "错误", "订单就餐时间错误，出错原因如下：" + "\n" + "1、可能该线上订单的就餐时间本地不存在，请联系客服添加。" + "\n" + yuyueDate, false);
						dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						dialog.show();
					}
				}

			} else if (taskId == ALETR_NOW) {// 修改后的处理
				String str = result.toString();
				if (str.equals("success")) {
					dialogHelper.showToast(0, "修改成功！");
					DialogSizer.dismiss(orderDialog);
					finishWithSuccess();

				} else if (str.equals("localOrderNull")) {
					DialogSizer.dismiss(orderDialog);
					final ConfirmDialog dialog = new ConfirmDialog(activity, "警告", "您的网络可能太差，互联网的订单还没有初始化好。"+
							"\n请确保网络状态正常，在“预订”或“新预订”页面存在该订单后，方可使用！");
					dialog.setPositiveText("给您带来不便，敬请谅解！");
					dialog.setNegativeButton("返  回", null);
					dialog.show();
				}
			}
		} catch (Exception e) {
			LogHelper.info("出现错误: message=" + e.getMessage() + "  cause=" + e.getCause());
		}
	}

	@Override
	public void onFailure(int taskId, Object payload, boolean continueExecution, Exception error) {
		LogHelper.info("onTaskError exception  message=" + error.getMessage() + "  cause=" + error.getCause());
	}

	/**
	 * Attaches to each desk the day's orders whose comma-separated desk ids include it; for
	 * example, an order on "3,7" is listed under both desks 3 and 7. It needs desks and dayOrders
	 * from GET_CANORDER_SEAT. Afterwards it passes the original booking, the people count and the
	 * selection to the adapter and computes the scroll target.
	 */
	public void setDeskAdapterData() {
		for (int i = 0; i < desks.size(); i++) {
			OrderBooksDeskEntity entity = desks.get(i);
			int deskId = entity.getDeskId();
			ArrayList<OrderBooksEntity> entities = new ArrayList<OrderBooksEntity>();
			for (int j = 0; j < dayOrders.size(); j++) {
				OrderBooksEntity orderPre = dayOrders.get(j);
				boolean can = false;
				String deskIdStr2 = orderPre.getDeskId();
				String[] split = deskIdStr2.split(",");
				for (int g = 0; g < split.length; g++) {
					if (split[g].equals(String.valueOf(deskId))) {
						can = true;
						break;
					}
				}
				if (can) {
					entities.add(orderPre);
				}
			}
			entity.setShowOrderList(entities);
			desks.set(i, entity);
		}
		LogHelper.info("defaultOrderDate=" + defaultDate + "  defaultOrderTime=" + defaultTime + "   defaultDeskId=" + defaultDeskId);
		areaAdapter.setOrderDate(defaultDate);
		areaAdapter.setHighlightDeskIds(defaultDeskId);
		areaAdapter.setOrderTime(defaultTime);
		areaAdapter.setDesks(desks);
		areaAdapter.setMaxPeople(getPeopleCount());
		if (selectedDesks != null) {// 先告诉桌位，改变桌位的颜色
			areaAdapter.setSelectedDesks(selectedDesks);
		}
		computeScrollPosition();
	}

	/**
	 * For a period that is not the last and has more than 15 slots, shows copies of the first 14
	 * plus a "更多" item. If the selected time on the viewed date lies beyond those 14, the full
	 * list is shown instead; for example, 20 slots with the 17th selected show all 20.
	 */
	private void bindTimeGrid(final int periodSpinnerId, CustomGridView gridView, final List<OrderBooksTimeEntity> list, boolean isLastPeriod) {
		List<OrderBooksTimeEntity> newTimeList = new ArrayList<OrderBooksTimeEntity>();
		boolean showSingle = false;
		if (list.size() > 15 && !isLastPeriod) {// 大于15的,并且不是最后一个periods的过滤
			showSingle = true;
			for (int i = 0; i < 14; i++) {
				newTimeList.add(list.get(i).clone());
			}
			OrderBooksTimeEntity entity = new OrderBooksTimeEntity();
			entity.setOrderTime("更多");
			newTimeList.add(entity);
			if (selectedTime != null && selectedDate != null && selectedDate.getSpliceStr().equals(viewDate.getSpliceStr())) {
				boolean isContain = false;
				for (int i = 0; i < newTimeList.size(); i++) {
					if (newTimeList.get(i).getOrderTime().equals(selectedTime.getOrderTime())) {
						isContain = true;
						break;
					}
				}
				if (!isContain) {
					for (int i = 0; i < list.size(); i++) {
						String orderTime = list.get(i).getOrderTime();
						if (orderTime.equals(selectedTime.getOrderTime())) {
							isContain = true;
							showSingle = false; //已选时间不在前面时显示全部，取消过滤
							break;
						}
					}
				}
			}
		}
		final TimeAdapter timeAdapter = new TimeAdapter(this);
		if (showSingle) {
			timeAdapter.setItems(newTimeList);
		} else {
			timeAdapter.setItems(list);
		}

		// An empty period hides its grid and adds no adapter to timeAdapters.
		if (timeAdapter.getCount() == 0) {
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setVisibility(View.VISIBLE);
			timeAdapter.setListener(new OnTimeActionListener() {

				@Override
				public void onTimeAction(int timeAction, int position, int dayOrNight) {
					// Action 103 expands the grid to the full list. Positions from 101 and 104
					// index list directly, which also works for the shortened view because its
					// first 14 items keep the order of list.
					if(timeAction == 103){//更多的点击
						timeAdapter.setItems(list);
						timeAdapter.notifyDataSetChanged();
					}else if(timeAction==101  || timeAction == 104){
						selectedTime = list.get(position);
						selectedDate=viewDate;
						// Only one period can hold a selection, so the adapters of all other
						// periods are cleared.
						for(int i=0;i<timeAdapters.size();i++){
							TimeAdapter adapter = timeAdapters.get(i);
							if(adapter.getSourceType()!=periodSpinnerId){
								if (adapter.getSelectedPosition() != -1) {
									adapter.setSelectedPosition(-1);
									adapter.notifyDataSetChanged();
								}
							}
						}
						updateTimeText(timeAction);
					}else if(timeAction == 102){
						selectedTime = null;
						selectedDate = null;
						updateTimeText(timeAction);
					}
				}
			});
			timeAdapter.setSourceType(periodSpinnerId);
			timeAdapter.setSelectedDate(selectedDate);
			timeAdapter.selectEntity(selectedTime);
			timeAdapter.setDate(viewDate);

			timeAdapter.notifyDataSetChanged();
			gridView.setAdapter(timeAdapter);

			timeAdapters.add(timeAdapter);
		}
	}


	// 显示备注
	private void showRemarkDialog() {

		// The dialog is built once and sized as a fraction of the screen, with a special case for
		// a 540 x 912 screen.
		if (remarkDialog == null) {
			remarkDialog = dialogHelper.createDialog(com.mw.pay.R.style.rglg_dlg, com.dalroren.R.layout.custom_item_lv_dlg, true);
			remarkListView = (ListView) remarkDialog.findViewById(com.dalroren.R.id.custom_item_lv);
			double per;
			double peheight;
			if (ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) {
				per = 0.85;
				peheight = 0.71;
			} else {
				int screenType = ScreenUtil.getScreenType(activity);
				if (screenType == 1 || screenType == 2) {
					per = 0.52;
					peheight = 0.62;
				} else {
					per = 0.5;
					peheight = 0.45;
				}
			}
			DialogSizer.setSize(remarkDialog, per, peheight);// 设置有效部分的宽度和高度
		}

		if (remarkAdapter == null) {
			remarkAdapter = new StripedListAdapter(activity);
			remarkAdapter.setItems(remarkOptions);
			remarkListView.setAdapter(remarkAdapter);
			remarkListView.setSelection(0);
		} else {
			remarkAdapter.setItems(remarkOptions);
			remarkAdapter.notifyDataSetChanged();
			remarkListView.setSelection(0);
		}
		remarkDialog.show();

		// A chosen remark fills an empty box, or is appended after a Chinese comma; the watcher
		// then updates remark.
		remarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				DialogSizer.dismiss(remarkDialog);
				String edString = remarkInputEt.getText().toString().trim();
				if (edString == null || edString.equals("")) {
					remarkInputEt.setText(remarkOptions[position]);
					remarkInputEt.setSelection(remarkInputEt.getText().toString().length());
				} else {
					remarkInputEt.setText(remarkInputEt.getText().toString() + "，" + remarkOptions[position]);
					remarkInputEt.setSelection(remarkInputEt.getText().toString().length());
				}
			}
		});
	}

	/**
	 * Callback of the people grid. 10002 takes the label at newPosition; 10001 is the "更多" cell
	 * and opens the number pad with a 4-digit limit.
	 */
	@Override
	public void onRangeChanged(int newPosition, int onChangeId) {
		if (onChangeId == 10002) {
			peopleCountTv.setText(peopleOptions.get(newPosition));
			checkPeopleVsDesks();
		} else {
			if (onChangeId == 10001) { //点击更多
				inputMode = INPUT_PEOPLECOUT;
				InputFilter[] filters = {new InputFilter.LengthFilter(4)};
				numTv.setFilters(filters);
				phoneTitleTv.setText("人数：");
				numTv.setHint("请输入就餐人数");
				numTv.setText("");

				selectNumGrid.setVisibility(View.GONE);
				inputNumLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * For a pick (101 or 104) it shows the date title and time, adding the year when it differs
	 * from today's, and then checks the chosen desks against that time. For 102 it clears the
	 * field.
	 */
	private void updateTimeText(int timeAction) {
		if (timeAction != 101 && timeAction != 104) {
			if (timeAction == 102) {
				timeTv.setText("");
			}
		} else if (selectedDate != null) {
			if (dateEntities.get(0).getYear() == selectedDate.getYear()) {
				timeTv.setText(selectedDate.getDateTittle() + "  " + selectedTime.getOrderTime());
			} else {
				timeTv.setText(selectedDate.getYear() + "年" + selectedDate.getDateTittle() + "  " + selectedTime.getOrderTime());
			}
			checkDeskOccupied();
		} else {
			timeTv.setText("未知");
		}
	}

	/**
	 * 人数或时间变化后，检查已选桌位能否容纳，必要时自动匹配桌位
	 */
	public void checkPeopleVsDesks() {
		// Runs only with a time chosen and auto allocation on. Without desks, one is matched
		// automatically. Otherwise capacities are summed: desks for 2-4 and 4-6 give 6-10, so 12
		// people is too many and 5 is too few.
		if (selectedTime != null && autoAllocate) {
			int count = getPeopleCount();
			if (selectedDesks.isEmpty()) {
				matchDesk(count);
				if (matchedDesk != null) {
					updateDeskText();
					dialogHelper.showToast(0, "已为您匹配到" + matchedDesk.getDeskNum());
				}
			} else {
				String deskNums = "";
				int maxPeople = 0;
				int minPeople = 0;
				for (int i = 0; i < selectedDesks.size(); i++) {
					maxPeople += selectedDesks.get(i).getMaxPeopleNum();
					minPeople += selectedDesks.get(i).getMinPeopleNum();
					deskNums = deskNums + selectedDesks.get(i).getDeskNum() + ",";
				}
				deskNums = deskNums.substring(0, deskNums.length() - 1);
				boolean tooMany = count > maxPeople;
				boolean tooFew = count < minPeople;
				if (tooMany) {
					// With several desks the user is only asked to choose again; a single desk is
					// first swapped for a matched one.
					if (selectedDesks.size() > 1) {
						String message = deskNums + "共能容纳 " + minPeople + "-" + maxPeople
								+ "人\n当前选择的人数为" + count + "人\n是否【重新选择桌位】？";
						new ConfirmDialog(activity, "提示", message, false).setType(10002)
								.setPositiveButton("选择桌位", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								focusDesk(com.dalroren.R.id.desknum_tv);
							}
						}).setNegativeButton("取消", null).show();
					} else {
						// matchDesk empties selectedDesks when nothing fits, so the old selection
						// is backed up and restored on failure.
						ArrayList<OrderBooksDeskEntity> backup = (ArrayList<OrderBooksDeskEntity>) selectedDesks.clone();
						matchDesk(count);
						if (matchedDesk != null) {
							updateDeskText();
							dialogHelper.showToast(0, "已为您匹配到" + matchedDesk.getDeskNum());
						} else {
							selectedDesks = backup;
							String message = deskNums + "只能容纳 " + minPeople + "-" + maxPeople
									+ "人，当前选择的人数为" + count + "人。\n是否【重新选择桌位】？";
							new ConfirmDialog(activity, "提示", message, false).setType(10002)
									.setPositiveButton("选择桌位", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									focusDesk(com.dalroren.R.id.desknum_tv);
								}
							}).setNegativeButton("取消", null).show();
						}
					}
				} else if (tooFew) {
					String message = deskNums + "共能容纳 " + minPeople + "-" + maxPeople
							+ "人\n当前选择的人数为" + count + "人。\n是否重新选择桌位？";
					new ConfirmDialog(activity, "提示", message, false).setType(10002)
							.setPositiveButton("重新选择", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							focusDesk(com.dalroren.R.id.desknum_tv);
						}
					}).setNegativeButton("取消", null).show();
				}
			}
		}
	}

	/**
	 * 选择时间后，检查已选桌位在该时间是否已被预订
	 */
	private void checkDeskOccupied() {
		// Runs after a time is picked. It builds a probe order from the chosen desks, date, time,
		// period and this order's local id, and asks the database which of those desks are taken.
		int count = getPeopleCount();
		boolean hasTime = hasSelectedTime();
		LogHelper.info("tmpPeopleCount=" + count + "   hasSelectTime=" + hasTime + "    isPfAutoAllocate=" + autoAllocate);
		if (count != -1 && hasTime && autoAllocate) {
			if (selectedDesks.isEmpty()) {
				LogHelper.info("selectDeskList空");
				matchDesk(count);
				if (matchedDesk != null) {
					updateDeskText();
					dialogHelper.showToast(0, "已为您匹配到" + matchedDesk.getDeskNum());
				}
			} else {
				LogHelper.info("selectDeskList非空");
				OrderBooksEntity entity = new OrderBooksEntity();
				entity.setOrderTime(selectedTime.getOrderTime());
				LogHelper.info("selectTime.getOrderTime() = " + selectedTime.getOrderTime());
				LogHelper.info("selectTime.getOrderDate() = " + selectedDate.getSpliceStr());
				entity.setOrderDate(Integer.valueOf(selectedDate.getSpliceStr()));
				String deskNums = "";
				String deskIds = "";
				for (int i = 0; i < selectedDesks.size(); i++) {
					deskIds = deskIds + selectedDesks.get(i).getDeskId() + ",";
					deskNums = deskNums + selectedDesks.get(i).getDeskNum() + ",";
				}
				entity.setAfternoonOrNight(selectedTime.getAfternoonOrNight());
				entity.setDeskId(deskIds);
				entity.setDeskNum(deskNums);
				entity.setLocalId(order.getLocalId());
				LogHelper.info("deskid=" + deskIds + "  deskNum=" + deskNums);
				HashMap<String, String> occupied = OrderBooksDbManager.getInstance().getConflictDesks(entity, true);
				LogHelper.info("selectDeskList非空111111111111");
				// If a single chosen desk is taken and a free desk matches, that desk replaces it
				// with a toast. Otherwise a dialog suggests choosing again.
				if (occupied != null) {
					LogHelper.info("selectDeskList非空222222222222");
					BooksPeriod booksPeriod = BooksPeriodUtil.getPeriod(String.valueOf(selectedTime.getAfternoonOrNight()));
					String periodName;
					if (booksPeriod == null) {
						periodName = "该市别的 ";
					} else {
						periodName = "该" + booksPeriod.getApmName() + "的 ";
					}
					if (selectedDesks.size() == 1) {
						String deskNum = selectedDesks.get(0).getDeskNum();
						matchDesk(count);
						if (matchedDesk != null) {
							dialogHelper.showToast(1, periodName + deskNum + "已被预订，已为您自动配桌位至"
									+ matchedDesk.getDeskNum());
							selectedDesks.clear();
							selectedDesks.add(matchedDesk);
							updateDeskText();
							return;
						}
					}
					// The returned desk numbers end with a separator, which is cut before display.
					String occupiedNums = occupied.get("deskNum");
					String message = periodName + occupiedNums.substring(0, occupiedNums.length() - 1)
							+ " 已被预订\n建议您【更换桌位】，以防桌位冲突。";
					new ConfirmDialog(activity, "提示", message, false).setType(10002).setNegativeButton("取消", null)
							.setPositiveButton("选择桌位", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							focusDesk(com.dalroren.R.id.desknum_tv);
						}
					}).show();
				}
			}
		}
	}

	// 按人数自动匹配一个空闲桌位，匹配结果替换已选桌位
	private void matchDesk(int count) {
		// Looks for a suitable desk for count among the day's orders in the selected period and
		// makes it the only selection. With no match, the selection is emptied. Requires
		// selectedTime and selectedDate.
		ArrayList<OrderBooksEntity> orders = OrderBooksDbManager.getInstance().getOrdersByPeriod(selectedTime.getAfternoonOrNight(), true, selectedDate.getSpliceStr());
		matchedDesk = OrderBooksDbManager.getInstance().findSuitableDesk(count, orders);
		if (matchedDesk == null) {
			selectedDesks.clear();
		} else {
			selectedDesks.clear();
			selectedDesks.add(matchedDesk);
		}
	}

	/**
	 * Creates the full-screen date dialog. The picker area is sized by screen type and starts at
	 * the current time. A chosen date goes to onDatePicked, and taps on the outer layout dismiss
	 * the dialog.
	 */
	private void showDatePicker() {
		dateDialog = dialogHelper.createDialog(com.mw.pay.R.style.rglg_dlg, com.mw.queue.R.layout.preorder_date, true);
		DialogSizer.setSize(dateDialog, 1.0, 1.0);
		dateSelectView = (DateSelectView) dateDialog.findViewById(com.mw.queue.R.id.preorder_date_view);
		double per;
		double heightPer;
		if (ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) {
			per = 0.85;
			heightPer = 0.71;
		} else {
			int screenType = ScreenUtil.getScreenType(activity);
			if (screenType == 1 || screenType == 2) {
				per = 0.67;
				heightPer = 0.56;
			} else {
				per = 0.52;
				heightPer = 0.41;
			}
		}
		ViewUtils.applySize(101, dateSelectView, per, heightPer);// 设置这个控件的宽度
		dateSelectView.setInitViewData(System.currentTimeMillis(), 0, 103);
		dateSelectView.setLayoutDimen((int) (ScreenUtil.getScreenWidth() * per), (int) (ScreenUtil.getScreenHeight() * heightPer));
		dateSelectView.setOrderDateSelectListener(new OnOrderDateSelectListener() {

			@Override
			public void onDateSelected(int year, int month, int day, int selectMode) {
				onDatePicked(year, month, day);
				DialogSizer.dismiss(dateDialog);
			}
		});
		// Setting a listener, even a null one, makes the inner layout clickable, so taps inside it
		// do not reach the outer layout that dismisses the dialog.
		dateDialog.findViewById(com.mw.queue.R.id.preorder_date_linear).setOnClickListener(null);
		dateDialog.findViewById(com.mw.queue.R.id.preorder_date_all_linear).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogSizer.dismiss(dateDialog);
					}
				});
	}

	/**
	 * The month is zero-based, as in DateEntity. A date among the first four upcoming days selects
	 * its own tab; any other date is built with DateUtils and shown on the fifth tab.
	 */
	public void onDatePicked(int year, int month, int day) {
		int selectedIndex = -1;
		for (int i = 0; i < 4; i++) {
			DateEntity sdate = dateEntities.get(i);
			if (sdate.getYear() == year && sdate.getMonth() == month && sdate.getDay() == day) {
				selectedIndex = i;
				viewDate = sdate;
				break;
			}
		}
		if (selectedIndex == -1) {
			selectedIndex =MORE_DAY;
			viewDate = DateUtils.buildDate(year, month, day);
		}
		if (selectedIndex == TODAY) {
			selectDayTab(TODAY, true);
		} else if (selectedIndex == TOMORROW) {
			selectDayTab(TOMORROW, true);
		} else if (selectedIndex == THIRD_DAY) {
			selectDayTab(THIRD_DAY, true);
		} else if (selectedIndex == FOUR_DAY) {
			selectDayTab(FOUR_DAY, true);
		} else {
			selectDayTab(MORE_DAY, true);
			dayTextView05.setText((month+1) + "月" + day + "日");
		}
	}

	/**
	 * Parses the people label. Empty text gives -1, "6人" gives 6, and any text that cannot be
	 * parsed gives 0.
	 */
	private int getPeopleCount() {
		int peopleCount =0;
		if (TextUtils.isEmpty(peopleCountTv.getText().toString())) {
			peopleCount = -1;
			return peopleCount;
		}
		String peopleString = peopleCountTv.getText().toString();
		LogHelper.info("getPeopleCount = "+peopleString);
		try {
			peopleCount = Integer.valueOf(peopleString.replace("人", ""));
		} catch (Exception e) {
			peopleCount = 0;
		}
		return peopleCount;
	}

	private boolean hasSelectedTime() {
		if (selectedDate == null || selectedTime == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Id of the field whose panel is visible; -1 before the first focus.
	 */
	private int focusedId = -1;
	/**
	 * Order of steps for the previous and next buttons: people, time, desks, contact, remark.
	 */
	private int[] focusOrder = {com.dalroren.R.id.inputpeoplecount_tv, com.mw.queue.R.id.time_tv, com.dalroren.R.id.desknum_tv,
			com.dalroren.R.id.info_relative, com.dalroren.R.id.remark_tv};
	/**
	 * Set when the confirm dialog's phone row is tapped, so the next contact focus reopens the
	 * phone pad.
	 */
	private boolean contactEditing = false;
	/**
	 * Steps back one field after committing an open phone entry; on the first field it does
	 * nothing.
	 */
	private void moveFocusPrev() {
		if(focusedId==com.dalroren.R.id.inputpeoplecount_tv){
			return;
		}
		if(focusedId==com.dalroren.R.id.info_relative  && inputNumLayout.getVisibility()==View.VISIBLE){//正在电话编辑状态下
			onClick(clickNumBtn);
		}

		int index = -1;
		for(int i=0; i<focusOrder.length;i++){
			if(focusedId == focusOrder[i]){
				index =i;
				break;
			}
		}
		int prevId = focusOrder[index-1];
		if(prevId == com.dalroren.R.id.info_relative){
			focusInfo(prevId);
		}else if(prevId == com.dalroren.R.id.inputpeoplecount_tv){
			focusPeople(prevId);
		}	else if(prevId == com.mw.queue.R.id.time_tv){
			focusTime(prevId);
		}	else if(prevId == com.dalroren.R.id.desknum_tv){
			focusDesk(prevId);
		}	else if(prevId == com.dalroren.R.id.remark_tv){
			focusRemark(prevId);
		}
	}
	/**
	 * An open number pad is committed first and focus stays where it is. Otherwise focus moves to
	 * the next field, stopping at remark.
	 */
	private void moveFocusNext() {
		if(focusedId==com.dalroren.R.id.remark_tv){
			return;
		}
		if(focusedId ==com.dalroren.R.id.inputpeoplecount_tv && inputNumLayout.getVisibility()==View.VISIBLE){//正在用餐人数编辑状态下
			onClick(clickNumBtn);
			return;
		}
		if(focusedId==com.dalroren.R.id.info_relative  && inputNumLayout.getVisibility()==View.VISIBLE){//正在电话编辑状态下
			onClick(clickNumBtn);
			return;
		}

		int index = -1;
		for(int i=0; i<focusOrder.length;i++){
			if(focusedId == focusOrder[i]){
				index =i;
				break;
			}
		}
		int nextId = focusOrder[index+1];
		if(nextId == com.dalroren.R.id.info_relative){
			focusInfo(nextId);
		}else if(nextId == com.dalroren.R.id.inputpeoplecount_tv){
			focusPeople(nextId);
		}	else if(nextId == com.mw.queue.R.id.time_tv){
			focusTime(nextId);
		}	else if(nextId == com.dalroren.R.id.desknum_tv){
			focusDesk(nextId);
		}	else if(nextId == com.dalroren.R.id.remark_tv){
			focusRemark(nextId);
		}
	}

	private void focusInfo(int nextId) {
		switchFocus(nextId);
	}

	private void focusPeople(int nextId) {
		switchFocus(nextId);
	}

	/**
	 * Also refreshes the day tab labels and reselects the tab for the selected or viewed date,
	 * which reloads that day's slots.
	 */
	private void focusTime(int nextId) {
		switchFocus(nextId);
		refreshDayLabels();
		setDefaultDate();
	}

	/**
	 * The desk panel needs a people count and a time, since desk capacity and occupancy depend on
	 * both.
	 */
	private void focusDesk(int nextId) {
		boolean peopleCountZero = TextUtils.isEmpty(peopleCountTv.getText().toString());
		boolean timeTvZero = !hasSelectedTime();
		if (peopleCountZero && timeTvZero) {
			dialogHelper.showToast(0, "请先选择就餐人数和时间");
			return;
		} else if (peopleCountZero) {
			dialogHelper.showToast(0, "请先选择就餐人数");
			return;
		} else if (timeTvZero) {
			dialogHelper.showToast(0, "请先选择就餐时间");
			return;
		}
		switchFocus(nextId);
	}

	private void focusRemark(int nextId) {
		switchFocus(nextId);
	}

	/**
	 * Leaving the desk panel for another field first checks for conflicts. A conflict asks before
	 * moving, and confirming calls showFocus directly.
	 */
	public void switchFocus(int nextId){
		boolean showConfirm = false;
		if(focusedId ==com.dalroren.R.id.desknum_tv && nextId!=com.dalroren.R.id.desknum_tv) {
			showConfirm = hasConflicts();
			if(showConfirm) {
				showConflictDialog(conflictMessage,hasDifferentAreas, nextId,WARNING_VIEW_CHANGE);
			}else {
				showFocus(nextId);
			}
		}else{
			showFocus(nextId);
		}
	}
	/**
	 * Highlights the target field and shows only its panels. The desk step also keeps the remark
	 * panel visible and reloads the area's desks.
	 */
	private void showFocus(int nextId) {
		clearFocusStyle();
		if(nextId==com.dalroren.R.id.info_relative){
			infoLayout.setBackgroundResource(com.dalroren.R.drawable.round_graybg_redstroke_nocorner);


			if(contactEditing){
				contactEditing=false;
				inputMode=INPUT_PHONE;
				InputFilter[] filters = {new InputFilter.LengthFilter(17)};
				phoneTitleTv.setText("电话：");
				numTv.setFilters(filters);
				numTv.setHint("请输入顾客联系号码");
				String showPhone = showPhoneTv.getText().toString();
				if(showPhone.equals("暂无号码")){
					numTv.setText("");
				}else{
					numTv.setText(showPhone);
				}
				inputPhoneLayout.setVisibility(View.GONE);
				inputNumLayout.setVisibility(View.VISIBLE);
			}else{
				inputPhoneLayout.setVisibility(View.VISIBLE);
				inputNumLayout.setVisibility(View.GONE);
			}
			selectNumGrid.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			areaLayout.setVisibility(View.GONE);
			remarkLayout.setVisibility(View.GONE);

		}else if(nextId == com.dalroren.R.id.inputpeoplecount_tv){//就餐人数
			peopleCountTv.setBackgroundResource(com.dalroren.R.drawable.round_graybg_redstroke_stokelight);
			peopleCountTv.setPadding(12, 0, 0, 0);

			inputPhoneLayout.setVisibility(View.GONE);
			selectNumGrid.setVisibility(View.VISIBLE);
			inputNumLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			areaLayout.setVisibility(View.GONE);
			remarkLayout.setVisibility(View.GONE);
		}else if(nextId==com.mw.queue.R.id.time_tv){//时间
			timeTv.setBackgroundResource(com.dalroren.R.drawable.round_graybg_redstroke_stokelight);
			timeTv.setPadding(12, 0, 0, 0);

			inputPhoneLayout.setVisibility(View.GONE);
			selectNumGrid.setVisibility(View.GONE);
			inputNumLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);
			areaLayout.setVisibility(View.GONE);
			remarkLayout.setVisibility(View.GONE);
		}else if(nextId==com.dalroren.R.id.desknum_tv){
			deskNumTv.setBackgroundResource(com.dalroren.R.drawable.round_graybg_redstroke_stokelight);
			deskNumTv.setPadding(12,0,0,0);

			inputPhoneLayout.setVisibility(View.GONE);
			selectNumGrid.setVisibility(View.GONE);
			inputNumLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			areaLayout.setVisibility(View.VISIBLE);
			remarkLayout.setVisibility(View.VISIBLE);
			selectArea(true);
		}else if(nextId==com.dalroren.R.id.remark_tv){
			remarkTv.setBackgroundResource(com.dalroren.R.drawable.round_graybg_redstroke_stokelight);
			remarkTv.setPadding(12, 0, 0, 0);
			inputPhoneLayout.setVisibility(View.GONE);
			selectNumGrid.setVisibility(View.GONE);
			inputNumLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			areaLayout.setVisibility(View.GONE);
			remarkLayout.setVisibility(View.VISIBLE);
			// Reaching remark shows the modify button in place of the step buttons when it is
			// hidden.
			if(orderLayout.getVisibility()==View.GONE){
				orderLayout.setVisibility(View.VISIBLE);
				beforeNextLayout.setVisibility(View.GONE);
			}
		}
		focusedId = nextId;
	}

	/**
	 * With selected true, it un-highlights the current tab through a recursive call with false,
	 * highlights index, updates the fifth tab's text and style, rebuilds the period rows and posts
	 * GET_ORDER_TIME 200 ms later. Indices 0 to 3 also reset viewDate from dateEntities; MORE_DAY
	 * keeps the viewDate set by the caller.
	 */
	private void selectDayTab(int index, boolean selected) {
		TextView tv = null;
		ImageView iv = null;
		TextView dayOfWeek = null;
		LinearLayout linearLayout = null;

			if (index == TODAY) {
				tv = dayTextView01;
				iv = dayImage01;
				dayOfWeek = dayOfWeekTv01;
				linearLayout = dayLayout01;
			} else if (index == TOMORROW) {
				tv = dayTextView02;
				iv = dayImage02;
				dayOfWeek = dayOfWeekTv02;
				linearLayout = dayLayout02;
			} else if (index == THIRD_DAY) {
				tv = dayTextView03;
				iv = dayImage03;
				dayOfWeek = dayOfWeekTv03;
				linearLayout = dayLayout03;
			} else if (index == FOUR_DAY) {
				tv = dayTextView04;
				iv = dayImage04;
				dayOfWeek = dayOfWeekTv04;
				linearLayout = dayLayout04;
			} else {
				tv = dayTextView05;
				iv = dayImage05;
				dayOfWeek = dayOfWeekTv05;
				linearLayout = dayLayout05;
			}

			if (selected) {
				selectDayTab(selectedDayIndex, false);
				selectedDayIndex = index;
				iv.setVisibility(View.VISIBLE);
				linearLayout.setBackgroundResource(com.mw.pay.R.color.item_bg0);
				tv.setTextColor(getResources().getColor(com.mw.pay.R.color.title_bg_color));
				dayOfWeek.setTextColor(getResources().getColor(com.mw.pay.R.color.title_bg_color));

				if(selectedDayIndex!=MORE_DAY){
					viewDate = dateEntities.get(selectedDayIndex);
					dayTextView05.setText("选择日期");
					dayOfWeekTv05.setVisibility(View.INVISIBLE);
					ViewUtils.applyStyle(101, dayTextView05, 16, null, null, null);
				}else{
					dayTextView05.setText(DateUtils.padZero(viewDate.getMonth()+1)+"月" + DateUtils.padZero(viewDate.getDay()) + "日");
					dayOfWeekTv05.setVisibility(View.VISIBLE);
					dayOfWeekTv05.setText(viewDate.getDayOfWeekStr());
					ViewUtils.applyStyle(101, dayTextView05, 8, null, null, null);
				}

				// Day label for every period row: today, tomorrow and the day after get words, and
				// other days get their weekday name.
				String tempString = viewDate.getDateTittle() +
						( selectedDayIndex==TODAY ? " 今天" :
								( selectedDayIndex==TOMORROW? " 明天" :
										( selectedDayIndex==THIRD_DAY?" 后天" : " "+ DateUtils.getWeekdayName(viewDate.getDayofWeek())
								)
						));
				showPeriodTimes(tempString);
				uiHandler.sendEmptyMessageDelayed(GET_ORDER_TIME,200);
			} else {
				// When deselected, the fifth tab goes back to its picker prompt.
				if (index == MORE_DAY) {
					tv.setText("选择日期");
				}
				iv.setVisibility(View.INVISIBLE);
				linearLayout.setBackgroundResource(com.mw.pay.R.color.white);
				tv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray));
				dayOfWeek.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_light));
			}


	}
	/**
	 * Replaces the period rows with one inflated row per period from the database. Each row shows
	 * the period name, the day label and the start-end range; onResult later fills the grid in
	 * each row.
	 */
	private void showPeriodTimes(String layoutDayTv){

		if(periodLayout.getChildCount()>0){
			periodLayout.removeAllViews();
		}

		periods = OrderBooksDbManager.getInstance().getPeriods();
		periodViews= new ArrayList<View>();

		for(int j=0;j<periods.size();j++){
			View layoutPeriod = LayoutInflater.from(this)
					.inflate(com.dalroren.R.layout.linear_preordertime, periodLayout, false);
			TextView textPeriod = (TextView) layoutPeriod.findViewById(com.dalroren.R.id.tv_preperiodname);
			BooksPeriod booksPeriod = periods.get(j);

			textPeriod.setText(booksPeriod.getApmName());
			((TextView)layoutPeriod.findViewById(com.dalroren.R.id.afternoon_tv1)).setText(layoutDayTv);
			((TextView)layoutPeriod.findViewById(com.dalroren.R.id.afternoon_tv2)).setText(booksPeriod.getStartTime()+"-"+booksPeriod.getEndTime());
			periodViews.add(layoutPeriod);
			periodLayout.addView(layoutPeriod);
		}
	}

	/**
	 * The first three tabs show date and weekday together in their weekday view; the fourth splits
	 * them across its two views.
	 */
	private void refreshDayLabels() {
		DateEntity day1 = dateEntities.get(0);
		DateEntity day2 = dateEntities.get(1);
		DateEntity day3 = dateEntities.get(2);
		DateEntity day4 = dateEntities.get(3);
		dayOfWeekTv01.setText(day1.getDateTittle() + " " + DateUtils.getWeekdayName(day1.getDayofWeek()));
		dayOfWeekTv02.setText(day2.getDateTittle() + " " + DateUtils.getWeekdayName(day2.getDayofWeek()));
		dayOfWeekTv03.setText(day3.getDateTittle() + " " + DateUtils.getWeekdayName(day3.getDayofWeek()));
		dayTextView04.setText(day4.getDateTittle());
		dayOfWeekTv04.setText(DateUtils.getWeekdayName(day4.getDayofWeek()));
	}
	/**
	 * Reselects the tab for selectedDate, or for viewDate when no time is chosen, swapping in the
	 * dateEntities instance when one is found. A date outside the list goes on the fifth tab, and
	 * with neither date set, today is shown.
	 */
	private void setDefaultDate(){
		if(selectedDate==null){
			LogHelper.info("setDefaultDate   selectDate==null");
		}else{
			LogHelper.info("setDefaultDate   selectDate!=null   str="+selectedDate.getSpliceStr());
		}
		if(viewDate==null){
			LogHelper.info("setDefaultDate   seeDate==null");
		}else{
			LogHelper.info("setDefaultDate   seeDate!=null   str="+viewDate.getSpliceStr());
		}
		if(selectedDate==null){
			if(viewDate==null){
				selectDayTab(TODAY,true);
			}else{
				for(int i=0;i<dateEntities.size();i++){
					DateEntity date = dateEntities.get(i);
					if(date.getSpliceStr().equals(viewDate.getSpliceStr())){
						viewDate=date;
						LogHelper.info("setDefaultDate   seeDate!=null   index="+i);
						selectDayTab(i,true);
						return;
					}
				}
				selectDayTab(MORE_DAY,true);
			}
		}else{
			for(int i=0;i<dateEntities.size();i++){
				DateEntity date = dateEntities.get(i);
				if(date.getSpliceStr().equals(selectedDate.getSpliceStr())){
					selectedDate=date;
					viewDate=date;
					selectDayTab(i,true);
					return;
				}
			}
			viewDate=selectedDate;
			selectDayTab(MORE_DAY,true);
		}
	}
	/**
	 * Builds the confirm dialog once, then refreshes every field from the form: name, sex and
	 * count; phone, with a warning when it is not a valid phone number; date with a relative day
	 * word; remark, desks and source. Requires selectedDate, selectedTime and at least one desk,
	 * which the modify button checks.
	 */
	public void showOrderConfirmDialog() {
		if (orderDialog == null) {
			orderDialog = dialogHelper.createDialog(com.dalroren.R.layout.new_order_pop, true);
			DialogSizer.setSize(orderDialog, Double.valueOf(getResources().getString(com.dalroren.R.string.preorder_checkdlg_with)), null);
			orderNameTv = (TextView) orderDialog.findViewById(com.dalroren.R.id.otherorder_name_tv);
			orderPhoneTv = (TextView) orderDialog.findViewById(com.dalroren.R.id.otherorder_phone_tv);
			phoneWarningTv = (TextView) orderDialog.findViewById(com.dalroren.R.id.otherorder_phone_warning_tv);
			orderTimeTv = (TextView) orderDialog.findViewById(com.dalroren.R.id.otherorder_time_tv);
			orderRemarkTv = (TextView) orderDialog.findViewById(com.dalroren.R.id.otherorder_remark_tv);
			orderDeskTv = (TextView) orderDialog.findViewById(com.dalroren.R.id.otherorder_desk_tv);
			orderOtherTv = (TextView) orderDialog.findViewById(com.dalroren.R.id.otherorder_other_tv);
			refuseButton = (Button) orderDialog.findViewById(com.dalroren.R.id.otherorder_refuseorder);
			receiveButton = (Button) orderDialog.findViewById(com.dalroren.R.id.otherorder_receiveorder);
			phoneLayout = (LinearLayout) orderDialog.findViewById(com.dalroren.R.id.otherorder_phone_linear);

			sendSmsLayout = (LinearLayout) orderDialog.findViewById(com.dalroren.R.id.send_sms_linear);
			unsendSmsLayout = (LinearLayout) orderDialog.findViewById(com.dalroren.R.id.unsend_sms_linear);
			sendSmsIv = (ImageView) orderDialog.findViewById(com.dalroren.R.id.send_sms_iv);
			unsendSmsIv = (ImageView) orderDialog.findViewById(com.dalroren.R.id.unsend_sms_iv);
			dingjinLayout = (LinearLayout) orderDialog.findViewById(com.dalroren.R.id.dingjin_linear);
		}
		dingjinLayout.setVisibility(View.GONE);
		updateSendSmsBox();

		// The dialog values are kept in fields because fillOrderFromForm reads dialogPhone when
		// saving.
		dialogName = showNameTv.getText().toString().trim();
		if (sex == MAN) {
			dialogSex = "先生";
		} else if (sex == WOMAN) {
			dialogSex = "女士";
		} else {
			dialogSex = "";
		}
		dialogCount = peopleCountTv.getText().toString();
		orderNameTv.setText(dialogName + dialogSex + "      " + dialogCount);

		dialogPhone = showPhoneTv.getText().toString().trim();
		if (dialogPhone.equals("暂无号码")) {
			orderPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.red_deep));
			phoneWarningTv.setVisibility(View.GONE);
		} else if (TextUtil.isPhoneNumber(dialogPhone)) {
			orderPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
			phoneWarningTv.setVisibility(View.GONE);
		}else{
			orderPhoneTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
			phoneWarningTv.setVisibility(View.VISIBLE);
		}
		// Tapping the phone row closes the dialog and reopens the phone pad on the contact step.
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogSizer.dismiss(orderDialog);
				contactEditing = true;
				focusInfo(com.dalroren.R.id.info_relative);
			}
		});
		orderPhoneTv.setText(dialogPhone);
		String tempString = selectedDate.getYear() + "-" + DateUtils.padZero(selectedDate.getMonth() + 1) + "-" + DateUtils.padZero(selectedDate.getDay()) ;
		String today = "";
		if(selectedDate.getSpliceStr().equals(dateEntities.get(0).getSpliceStr())) {
			today = "今天";
		} else if(selectedDate.getSpliceStr().equals(dateEntities.get(1).getSpliceStr())) {
			today = "明天";
		}else if(selectedDate.getSpliceStr().equals(dateEntities.get(2).getSpliceStr())) {
			today = "后天";
		} else {
			today = DateUtils.getWeekdayName(selectedDate.getDayofWeek());
		}

		String orderTime = selectedTime.getOrderTime();
		orderTimeTv.setText(tempString + "  " + today + "  " + orderTime);

		if (TextUtils.isEmpty(remark)) {
			orderRemarkTv.setText("暂无备注");
		} else {
			orderRemarkTv.setText(remark);
		}

		String deskNumStr = "";
		for (int i = 0; i < selectedDesks.size(); i++) {
			deskNumStr += selectedDesks.get(i).getDeskNum() + "、";
		}
		// The trailing separator is cut; this needs a non-empty desk selection.
		deskNumStr = deskNumStr.substring(0, deskNumStr.length() - 1);
		orderDeskTv.setText(deskNumStr);
		String source = OrderSourceUtil.getSourceName(orderSource);
		if (operatorIndex == -1) {
			orderOtherTv.setText("来源:" + source);
		} else {
			orderOtherTv.setText("操作员:" + operators.get(operatorIndex).getName() + "        来源:" + source);
		}

		refuseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogSizer.dismiss(orderDialog);
			}
		});
		receiveButton.setText("正确，立即修改");
		receiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before saving, a date before today, or a time today that has already passed, is
				// rejected. The time check compares HHmm integers, with "18:30" read as 1830.
				DateEntity nowDate = DateUtils.getToday();
				TicketCode nowTime = DateUtils.getCurrentTime();
				boolean isLastDay = Integer.valueOf(selectedDate.getSpliceStr()) < Integer.valueOf(nowDate
						.getSpliceStr());
				boolean isLastTime = false;
				if (selectedDate.getSpliceStr().equals(nowDate.getSpliceStr())) {
					int buildselectTime = Integer.valueOf(selectedTime.getOrderTime().replace(":", ""));
					int nowTime2 = Integer.valueOf(nowTime.getLabel());
					if (buildselectTime < nowTime2) {
						isLastTime = true;
					}
				}

				if (isLastDay) {
					dialogHelper.showToast(1, "您选择的日期："+selectedDate.getYear()+"年" + DateUtils.padZero(selectedDate.getMonth()+1) + "月" + DateUtils.padZero(selectedDate.getDay()) + "日已过      今天是："
							+ nowDate.getYear() +"年" + DateUtils.padZero(nowDate.getMonth()+1) + "月" + DateUtils.padZero(nowDate.getDay()) + "日   \n请重新选择日期！");
				} else if (isLastTime) {
					dialogHelper.showToast(1, "您选择的时间： " + selectedTime.getOrderTime() + "已过       当前时间是：" + DateUtils.padZero(nowTime.getAreaNo())
							+ ":" + DateUtils.padZero(nowTime.getWindowNo()) + "   \n请重新选择时间！");
				} else {
					// Saving runs as the ALETR_NOW task, started through the handler.
					uiHandler.sendEmptyMessage(ALETR_NOW );
				}
			}
		});

		orderDialog.show();

		// The SMS choice listeners are set after show and only change sendSms and the two boxes.
		sendSmsLayout.setOnClickListener(new View.OnClickListener() {// 发送短信

			@Override
			public void onClick(View v) {
				sendSms = true;
				updateSendSmsBox();
			}
		});
		unsendSmsLayout.setOnClickListener(new View.OnClickListener() {// 取消发送短信

			@Override
			public void onClick(View v) {
				sendSms = false;
				updateSendSmsBox();
			}
		});

	}
	/**
	 * Looks up the customer for the shown phone on the server without blocking the UI thread. The
	 * request carries a timestamp, a 6-digit nonce and a signature built from both. On "success"
	 * the result is posted as MATCH_BYPHONE, so the views change on the handler's thread.
	 * autoMatching is cleared after the try, so a failure still allows the next lookup.
	 */
	private class AutoMatchThread extends Thread {

		@Override
		public void run() {
			autoMatching = true;
			HashMap<String, Object> map = new HashMap<String, Object>();
			String nonce = RandomDigitsUtil.randomDigits(6);
			String timestamp = String.valueOf(System.currentTimeMillis());
			map.put("signature", SignUtil.sign(timestamp, nonce));
			map.put("timestamp", timestamp);
			map.put("nonce", nonce);
			map.put("api", 1);
			map.put("appkey", AppConfig.accountName);
			map.put("sessionId", AppConfig.signKey);
			String phone = showPhoneTv.getText().toString();

			map.put("phone", phone);

			String url = AppConfig.encrypt("getConsumeInfo.htm");
			LogHelper.info("自动匹配号码  url="+url);
			try {
				String s = HttpManager.getInstance().postWithParams(url, map);

				LogHelper.info("自动匹配号码  result="+s);
				// A reply that is not JSON, or lacks a field, throws; the exception is only
				// logged.
				JSONObject jsonObject2 = new JSONObject(s.toString());
				String logStr = jsonObject2.getString("log");
				if (logStr.equals("success")) {
					JSONObject result = jsonObject2.getJSONObject("result");
					ConsumeEntity entity = new ConsumeEntity();

					entity.setName(result.getString("name"));
					entity.setRemark(result.getString("remark"));
					entity.setEatCount(result.getInt("eatCount"));
					entity.setOrderCount(result.getInt("orderCount"));
					entity.setSex(result.getInt("sex"));
					entity.setPhone(phone);
					uiHandler.obtainMessage(MATCH_BYPHONE, entity).sendToTarget();
				}
			} catch (Exception e) {
				LogHelper.info("自动匹配号码  message="+e.getMessage() +"  cause="+e.getCause());
			}
			autoMatching =false;
		}
	}
	private void updateSendSmsBox() {
		if (sendSms) {
			sendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
			unsendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
		} else {
			sendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_unchecked);
			unsendSmsIv.setBackgroundResource(com.mw.pay.R.drawable.box_checked);
		}
	}
	@Override
	public void onItemClick(View view, int position) {
		LogHelper.info("onViewItemClick ");
		// Taps on an area tab select that area and reload its desks.
		if(view.getId()==com.dalroren.R.id.selectarea_h_sv){
			areaIndex = position;
			uiHandler.sendEmptyMessage(GET_CANORDER_SEAT);
		}
	}
	@Override
	public void onDesksLoaded(ArrayList<OrderBooksDeskEntity> desks) {
		// Seat adapter callback: the adapter's list becomes the selection.
		selectedDesks = desks;
		updateDeskText();
	}
	/**
	 * Joins desk numbers with "、", or leaves the field empty when there are no desks.
	 */
	public void updateDeskText() {
		String newText = "";
		if (selectedDesks != null && !selectedDesks.isEmpty()) {
			for (int i = 0; i < selectedDesks.size(); i++) {
				newText += selectedDesks.get(i).getDeskNum() + "、";
			}
			if (newText.endsWith("、")) {
				newText = newText.substring(0, newText.length() - 1);
			}
		}
		deskNumTv.setText(newText);
	}

	/**
	 * Finds the smallest desk grid index among the selected desks, returning at once on a hit at
	 * 0. Positions up to 11 become 0, so selected desks at 15 and 20 give 15, while a desk at 8
	 * gives 0.
	 */
	private void computeScrollPosition() {
		scrollPosition = -1;
		if (desks == null || desks.isEmpty()) return;
		if (selectedDesks == null || selectedDesks.isEmpty()) return;
		for (int i = 0; i < selectedDesks.size(); i++) {
			for (int j = 0; j < desks.size(); j++) {
				OrderBooksDeskEntity entity = desks.get(j);
				if (entity.getDeskId() == selectedDesks.get(i).getDeskId()) {
					if (j == 0) {
						scrollPosition = 0;
						return;
					}
					if(scrollPosition==-1 || j<scrollPosition){
						scrollPosition = j;
					}

				}
			}
		}
		// 位置靠前时不需要滚动
		if(scrollPosition<=11){
			scrollPosition=0;
		}

	}
	/**
	 * Compares desk ids in both directions. Original {3,5} against selected {3,7} adds 7 and drops
	 * 5, so the result is true; the same ids in another order give false. An order that had no
	 * desks always counts as changed.
	 */
	public boolean hasDeskChanged() {
		boolean isAdd = false;
		boolean isDel = false;
		if(originalDesks.isEmpty()){
			return true;
		}
		for (int i = 0; i < selectedDesks.size(); i++) {
			boolean isfind = true;
			for (int j = 0; j < originalDesks.size(); j++) {
				if (originalDesks.get(j).getDeskId() == selectedDesks.get(i).getDeskId()) {
					isfind = false;
					break;
				}
			}
			if (isfind) {
				isAdd = true;
				break;
			}
		}

		for (int i = 0; i < originalDesks.size(); i++) {
			boolean isfind = true;
			for (int j = 0; j < selectedDesks.size(); j++) {
				if (originalDesks.get(i).getDeskId() == selectedDesks.get(j).getDeskId()) {
					isfind = false;
					break;
				}
			}
			if (isfind) {
				isDel = true;
				break;
			}
		}

		return isAdd || isDel;
	}

	/**
	 * Copies the form onto order for an order not yet synced: status 1, name, count, sex, user id
	 * 0, phone (the all-ones value when there is none), desks, channel, period, date, time, remark
	 * and source. Desk and area fields are joined with commas, so desks 3 and 7 give "3,7", and
	 * area ids and names also go into map. Needs at least one desk.
	 */
	public void fillOrderFromForm( HashMap<String, Object> map) throws Exception {
		order.setStatus(1);
		order.setName(nameInputEt.getText().toString());
		order.setPeopleCount(getPeopleCount());
		order.setSex(sex);
		order.setUserId(0);
		if(dialogPhone.equals("暂无号码")){
			order.setPhone("11111111111");
		}else if(TextUtils.isEmpty(dialogPhone)){
			order.setPhone("11111111111");
		}else {
			order.setPhone(dialogPhone);
		}


		String tempDeskId = "";
		String tempDeskNum = "";
		String tempAreaId = "";
		String tempAreaName = "";
		for (int i = 0; i < selectedDesks.size(); i++) {
			OrderBooksDeskEntity desk = selectedDesks.get(i);
			tempDeskId += desk.getDeskId() + ",";
			tempDeskNum += desk.getDeskNum() + ",";
			tempAreaId += desk.getAreaId() + ",";
			tempAreaName += desk.getAreaName() + ",";
		}

		tempAreaId = tempAreaId.substring(0, tempAreaId.length() - 1);
		tempAreaName = tempAreaName.substring(0, tempAreaName.length()-1);
		map.put("orderBooks.areaId", tempAreaId);
		map.put("orderBooks.areaName", tempAreaName);

		tempDeskId = tempDeskId.substring(0, tempDeskId.length() - 1);
		tempDeskNum = tempDeskNum.substring(0, tempDeskNum.length() - 1);

		order.setDeskId(tempDeskId);
		order.setDeskNum(tempDeskNum);
		order.setOrderChannel("安卓Pad商户端");
		order.setAfternoonOrNight(selectedTime.getAfternoonOrNight()); //下午晚上实际值
		order.setOrderDate(Integer.valueOf(selectedDate.getSpliceStr()));
		order.setOrderTime(selectedTime.getOrderTime());
		order.setRemark(remark);
		order.setOrderSource(orderSource);
		order.setIsAuto(order.getIsAuto());

	}

	/**
	 * Same copy for a synced order, but user id, channel and isAuto keep their stored values.
	 */
	private void fillOrderFromFormUpdate( HashMap<String, Object> map) throws Exception {
		order.setStatus(1);
		order.setName(nameInputEt.getText().toString());
		order.setPeopleCount(getPeopleCount());
		order.setSex(sex);
		if(dialogPhone.equals("暂无号码")){
			order.setPhone("11111111111");
		}else if(TextUtils.isEmpty(dialogPhone)){
			order.setPhone("11111111111");
		}else {
			order.setPhone(dialogPhone);
		}


		String tempDeskId = "";
		String tempDeskNum = "";
		String tempAreaId = "";
		String tempAreaName = "";
		for (int i = 0; i < selectedDesks.size(); i++) {
			tempDeskId += selectedDesks.get(i).getDeskId() + ",";
			tempDeskNum += selectedDesks.get(i).getDeskNum() + ",";
			tempAreaId += selectedDesks.get(i).getAreaId() + ",";
			tempAreaName += selectedDesks.get(i).getAreaName() + ",";
		}

		tempAreaId = tempAreaId.substring(0, tempAreaId.length() - 1);
		tempAreaName = tempAreaName.substring(0, tempAreaName.length()-1);
		map.put("orderBooks.areaId", tempAreaId);
		map.put("orderBooks.areaName", tempAreaName);

		tempDeskId = tempDeskId.substring(0, tempDeskId.length() - 1);
		tempDeskNum = tempDeskNum.substring(0, tempDeskNum.length() - 1);

		order.setDeskId(tempDeskId);
		order.setDeskNum(tempDeskNum);

		order.setAfternoonOrNight(selectedTime.getAfternoonOrNight());

		order.setOrderDate(Integer.valueOf(selectedDate.getSpliceStr()));
		order.setOrderTime(selectedTime.getOrderTime());
		order.setRemark(remark);
		order.setOrderSource(orderSource);

	}
	/**
	 * The message depends on which problems exist: mixed areas only, booked desks only, or both as
	 * a numbered list. Confirming continues the interrupted action chosen by requestCode; "重新选择"
	 * just closes the dialog.
	 */
	public void showConflictDialog(String conflictMessage, boolean hasDifferentAreas, final int nextId, final int requestCode) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle("提示！");
		String message = "";
		if(conflictMessage.equals("") && hasDifferentAreas){
			message = "您选择了不同区域的桌位，是否依然选择？";
		}
		BooksPeriod booksPeriod = BooksPeriodUtil.getPeriod(String.valueOf(selectedTime.getAfternoonOrNight()));
		String periodName = "";
		if(booksPeriod==null){
			periodName="该市别的 ";
		}else {
			periodName="该"+booksPeriod.getApmName()+"的 ";
		}
		if(!conflictMessage.equals("") && !hasDifferentAreas){
			message = periodName+"的"+ conflictMessage + " 已有订单，是否依然选择？";
		}
		if(!conflictMessage.equals("") && hasDifferentAreas){
			message+="您的选择存在以下冲突\n";
			message +="1.您选择了不同区域的桌位\n";
			message +="2."+periodName+"的"+ conflictMessage + " 已有订单\n";
			message += "是否依然选择？";
		}
		dialog.setMessage(message);
		dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(requestCode==WARNING_VIEW_CHANGE ){
					showFocus(nextId);
				}else if(requestCode==WARNING_COMMIT){
					showOrderConfirmDialog();
				}

			}
		});
		dialog.setNegativeButton("重新选择", null);
		dialog.show();
	}

	/**
	 * 检测是否有冲突
	 */
	public boolean hasConflicts(){
		// Recomputes both conflict fields before returning, so callers can pass them to
		// showConflictDialog right after.
		conflictMessage =null;
		hasDifferentAreas = false;
		conflictMessage = buildConflictDesks();
		hasDifferentAreas = hasMultipleAreas();
		return !conflictMessage.equals("")|| hasDifferentAreas;
	}
	/**
	 * 判断是否有多个区域的
	 */
	public boolean hasMultipleAreas(){

		// Returns true as soon as any two selected desks belong to different areas.
		if(selectedDesks!=null){
			for (int i = 0; i < selectedDesks.size(); i++) {
				for (int j = i+1; j < selectedDesks.size(); j++) {
					if(selectedDesks.get(i).getAreaId()!=selectedDesks.get(j).getAreaId()){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 构建冲突的桌位列表
	 * 已选桌位在同一时段是否已有其他订单。
	 */
	public String buildConflictDesks() {
		// Loads the day's orders for the selected period when no seat load has filled dayOrders
		// yet.
		String nameString = "";
		if (dayOrders == null) {
			dayOrders = OrderBooksDbManager.getInstance().getOrdersByPeriod(selectedTime.getAfternoonOrNight(), true,selectedDate.getSpliceStr());
		}
		if (selectedDesks != null && !selectedDesks.isEmpty() && !dayOrders.isEmpty()) {

			// Works on a copy, so removing the edited order leaves dayOrders intact. The first
			// entry matching the local id or the server id is dropped.
			ArrayList<OrderBooksEntity> selectDeskOrderList = (ArrayList<OrderBooksEntity>) dayOrders.clone();
			if (defaultDeskId != null) {
				//修改订单要除去自己
				for (int i = 0; i < selectDeskOrderList.size(); i++) {
					boolean isEqualLocal = localId == selectDeskOrderList.get(i).getLocalId();
					boolean isEqualId = orderId == selectDeskOrderList.get(i).getId();
					if (isEqualLocal) {
						selectDeskOrderList.remove(i);
						break;
					} else if (isEqualId) {
						selectDeskOrderList.remove(i);
						break;
					}
				}
			}

			// A desk counts as booked when an order in the same period lists its id. Its number is
			// added once for each such order, and the numbers are joined by "-".
			for (int i = 0; i < selectedDesks.size(); i++) {
				for (int j = 0; j < selectDeskOrderList.size(); j++) {
					OrderBooksEntity selectDeskOrder = selectDeskOrderList.get(j);
					boolean isConflict = false;
					boolean isEqualNight = selectDeskOrderList.get(j).getAfternoonOrNight() == selectedTime
							.getAfternoonOrNight();
					String[] idStrings = selectDeskOrder.getDeskId().split(",");
					for (int g = 0; g < idStrings.length; g++) {
						if (idStrings[g].equals(String.valueOf(selectedDesks.get(i).getDeskId()))) {
							isConflict = true;
							break;
						}
					}
					if (isEqualNight && isConflict) {
						nameString += selectedDesks.get(i).getDeskNum() + "-";
					}
				}
			}
		}
		if (nameString.endsWith("-")) {
			nameString = nameString.substring(0, nameString.length() - 1);
		}
		return nameString;
	}

	/**
	 * Records the saved date and time through OrderSubmitHelper, notifies listeners when the
	 * screen was opened for an error order, and closes the screen.
	 */
	private void finishWithSuccess() {
		OrderSubmitHelper.recordChange(selectedDate, selectedTime);
		if (errorOrder) {
			EventBus.getDefault().post(new MessageCode(100));
		}
		finish();
	}

	/**
	 * Sets the shared registered flag while this screen is in front; onDestroy clears it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SmartReceiverManager.registered = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SmartReceiverManager.registered = false;
	}

	@Override
	public int getLayoutId() {
		return com.dalroren.R.layout.new_pre_order;
	}
}
