/*
 * Shows a booking board of desks for one date and one period: desks are grouped by area into grid
 * rows, a side list jumps between areas, filters narrow the desks, and dialogs show each desk's
 * orders and let staff act on them. Loading runs through the handler: a GET_DESK_ORDER message
 * calls runTask, which gives the id to a CallbackTask; execute then reads areas, desks and the
 * day's orders from OrderBooksDbManager, matches orders to desks, filters them and packs them into
 * rows, and onResult hands the rows to OrderDeskAdapter. Order actions take the same path with the
 * order as payload. Most actions write a new status to the local database, queue a sync record and
 * restart OrderSyncService, while SMS and cancelling an order that is being paid post straight to
 * the server. initView must bind the views before initData, which resets all shared state and
 * starts the first load; reloadDay repeats initData when EventBus refresh events arrive.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.components.dateselect.view.DateSelectView;
import com.mw.components.dateselect.view.OnOrderDateSelectListener;
import com.mw.tools.ConfirmDialog;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;
import com.mw.tools.ScreenUtil;
import com.mw.tools.ToastUtil;
import com.mw.tools.ViewUtils;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.activity.OrderToQueueActivity;
import com.veldatra.book.entity.BookEvent;
import com.veldatra.book.entity.BooksPeriod;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.OrderChangeEntity;
import com.veldatra.book.views.CustomGridView;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.login.entity.LoginSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the callback for every CallbackTask it starts: onSuccess, execute, onResult and
 * onFailure all branch on the same task id that the handler message carried.
 */
public class NewOrderFragment extends com.veldatra.common.base.BaseFragment
		implements ActionCallback, OperationListener {
	/**
	 * Upper bound on the number of area items the side list is sized to show; onResult caps the
	 * list height at this many rows.
	 */
	private static final int MAX_AREA_SIZE = 12;
	/**
	 * Shared instance returned by getInstance. It survives reloads, so initData has to reset every
	 * field it reuses.
	 */
	static NewOrderFragment instance = null;
	private ListView newOrderListView;
	private ListView rightAreaListView;
	private LinearLayout rightAreaLinear;
	private LinearLayout conditionClickLinear;
	private TextView timeKindTv;
	private TextView timeDeskNumTv;
	private LinearLayout dateLinear;
	private TextView todayTv;
	private TextView dateTv;
	private LinearLayout periodLinear;
	private LinearLayout changeDeskLinear;
	private TextView changeDeskTv;
	private LinearLayout changeDeskTitleLinear;
	private TextView changeDeskTitleTv;
	private ImageView changeDeskIv;

	private TextView conditionShowTv;
	private LinearLayout conditionLinear;
	private LinearLayout conditionDeleteLinear;

	private TextView peopleCountTv;
	private TextView deskNumTv;
	private TextView orderDateTv;
	private TextView preMoneyTv;
	private TextView remarkTv;
	private TextView otherTv;
	private LinearLayout desksCollapseLinear;
	private LinearLayout desksMoreLinear;
	private Button sendSmsBtn;
	private Button showSmsContentBtn;
	private Button notifyBtn;
	private Button startEatBtn;
	private Button unEatBtn;
	private Button cancelOrderBtn;
	private Button alterOrderBtn;
	private Button saveOrderBtn;
	private Button toQueueBtn;
	private LinearLayout oneBtnLinear;
	private LinearLayout sixBtnLinear;

	private TextView oneTv;
	private Button oneBtn;
	private Button backBtn;

	private TextView startEatTv;
	private TextView unEatTv;
	private TextView cancelOrderTv;
	private TextView statusTv;

	private ListView moreOrderListView;   //预定列表
	private TextView orderMoreTitleTv;   //预定列表
	private Button moreOrderBackBtn;

	private TextView orderTimeTv;
	private TextView onlineOrderTv;
	private TextView nameTv;
	private TextView eatCountTv;
	private TextView phoneTv;
	private TextView notifyTv;
	private TextView confirmTv;
	LinearLayout warn_timeout_linear;
	private LinearLayout callLinear;
	private TextView prepayTv;

	/**
	 * Message and task ids: the handler switches on msg.what and passes the same value to runTask,
	 * so execute and onResult branch on these constants too.
	 */
	private static final int GET_DESK_ORDER = 10001;
	private static final int GET_DESK_ORDER_NOLOAD = 10000;
	private static final int START_JIUCAN = 10102;
	private static final int KEEP = 10103;
	private static final int SMS = 10105;
	private static final int DELETE = 10106;
	private static final int CALLPHONE = 10108;
	private static final int ALREADY_CALL = 10109;
	private static final int ERROR_CONNECT = 10110;
	private static final int NOPEOPLE_CALL = 10111;
	private static final int GET_PEOPLE_INFO = 10112;
	private static final int UN_EAT = 10113;
	private static final int POP_PEOPLE_INFO = 10114;
	private static final int GET_CANORDER_SEAT = 10115;
	private static final int CALLPHONE_OUTPROVINCE = 10116;
	private static final int GET_ORDER_NOLOAD = 10117;
	private static final int CANCLE = 10118;
	private static final int END_JIUCAN = 10119;
	private static final int START_CHANGE_DESK = 10120;
	private static final int CANCLE_NOW = 10121;
	/**
	 * Handler message that hides the side area panel; hideDeskPanelDelayed removes any queued copy
	 * before posting a new one, so only the latest timer fires.
	 */
	private static final int DISMISS_AREA = 101;

	/**
	 * Debounce window in milliseconds. Several buttons drop a second tap inside it, and the order
	 * dialogs and the filter dialog use half of it (500 ms).
	 */
	public static final int CLICK_INTERVAL = 1000;
	/**
	 * Handler message that pushes selectedAreaPos into the area adapter; selectArea posts it
	 * rather than refreshing the adapter inline.
	 */
	private static final int NOTIFY_AREA_POSITION = 4000;

	/**
	 * Milliseconds the area panel stays visible after scrolling stops or an area is tapped.
	 */
	private static final int TIME_DISMISS_AREA = 2300;
	private static final int TIME_1000 = 1000;
	/**
	 * A handler message id despite the name: it scrolls the desk list to the first row of a tapped
	 * area, with that area's position in filteredAreaList in arg1.
	 */
	private static final int DELAY_CHECK = 100;

	/**
	 * Length of the refreshTimeoutCount cycle; the counter goes back to 0 when it reaches this
	 * value.
	 */
	private static final int TIME_OUT_PERIOD = 5;
	private long lastClickTime;
	/**
	 * Time of the last accepted tap for each control, compared with CLICK_INTERVAL to ignore
	 * repeated taps.
	 */
	private long lastSmsClickTime;
	private long lastSmsRecordClickTime;
	private long lastToQueueClickTime;
	private long lastAlterClickTime;
	private long lastNewOrderClickTime;
	private long lastDateClickTime;
	private long lastOtherClickTime;
	private long currentDateClickTime;

	/**
	 * Grid adapter for newOrderListView; created in initDeskList, so it is null between the start
	 * of initData and that call.
	 */
	private OrderDeskAdapter deskAdapter=null;
	/**
	 * Every area read from the database. It is loaded once per initData and also feeds the area
	 * grid of the filter dialog.
	 */
	private ArrayList<OrderBooksAreaEntity> areaList=null;
	/**
	 * Areas that still have at least one desk after filtering, in the order their first desk
	 * appears. Positions here match the side list and the values in areaPosMap.
	 */
	private ArrayList<OrderBooksAreaEntity> filteredAreaList=null;//筛选
	/**
	 * Orders for selectedDate and selectedPeriod; attachOrdersToDesks matches them to desks by id.
	 */
	private ArrayList<OrderBooksEntity> dayOrderList=null;
	private ArrayList<OrderBooksEntity> changeOrderList=null;
	private OrderBooksDbManager dbManager=null;
	private TextView rightDismissTv = null;
	/**
	 * Rows of the desk grid: each inner list holds at most columns desks, and all of them belong
	 * to one area.
	 */
	private ArrayList<ArrayList<OrderBooksDeskEntity>> deskGroups =null;
	/**
	 * Every desk of every area. An empty list makes the next load read desks from the database
	 * again.
	 */
	private ArrayList<OrderBooksDeskEntity> deskList=null;
	/**
	 * Position in filteredAreaList of the area highlighted in the side list.
	 */
	private int selectedAreaPos = 0;
	/**
	 * First visible row that onScroll last handled; DELAY_CHECK sets it to -1 so the next scroll
	 * event checks the area again.
	 */
	private int lastScrollPos = 0;
	/**
	 * Number of desks before filtering. It is shown as the denominator of the booked count and
	 * must be above zero before an order can be altered.
	 */
	private int totalDeskCount = 0;
	/**
	 * Area id to area entity, filled from areaList so grouping can turn a desk's area id into the
	 * side-list entry.
	 */
	private HashMap<Integer, OrderBooksAreaEntity> areaMap=null;
	/**
	 * Area id to its position in filteredAreaList; rebuilt on every load and used to move the
	 * side-list highlight while scrolling.
	 */
	private HashMap<Integer, Integer> areaPosMap=null;
	private DateEntity selectedDate = null;

	/**
	 * Short overlay that shows the name of the area being scrolled to or tapped.
	 */
	private AreaImageToast popupHelper = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			int what = msg.what;
			switch (msg.what) {
				case DELAY_CHECK:
				{
					// 滚动到所选区域的第一行桌位
					lastScrollPos = -1;
					// arg1 is the position tapped in the side list. Rows are searched from the top
					// and the first row holding a desk of that area wins: with four columns, area
					// A with 6 desks and area B after it, B starts at row 2.
					int areaId = filteredAreaList.get(msg.arg1).getAreaId();
					int row = 0;
					for (int i = 0; i < deskGroups.size(); i++) {
						ArrayList<OrderBooksDeskEntity> group = deskGroups.get(i);
						boolean found = false;
						for (int j = 0; j < group.size(); j++) {
							if (areaId == group.get(j).getAreaId()) {
								cn.raldelor.android.queue.log.LogHelper.info("点中的区域 匹配到的桌位名字是：" + deskGroups.get(i).get(j).getDeskNum());
								row = i;
								found = true;
								break;
							}
						}
						if (found) {
							break;
						}
					}
					scrollToRow(row);
				}
				break;

				case DISMISS_AREA:
					hideDeskPanelDelayed(true);
					break;

				case NOTIFY_AREA_POSITION:
					// Runs on a later pass of the handler, so the highlight update never happens
					// in the middle of a scroll callback.
					areaAdapter.setSelectedPosition(selectedAreaPos);
					areaAdapter.notifyDataSetChanged();
					break;

				// Both load ids go straight to runTask; only GET_DESK_ORDER shows progress and
				// resizes and resets the side list in onResult, so the NOLOAD variant is used
				// after single-order actions.
				case GET_DESK_ORDER_NOLOAD:
				case GET_DESK_ORDER:
					runTask(what, null);
					break;

				case START_JIUCAN://就餐中
				case KEEP://预约保留
				case SMS://短信
				case DELETE://删除
				case CANCLE://取消
				case ALREADY_CALL://电话已确认
				case UN_EAT://未就餐
				case END_JIUCAN:
				case CANCLE_NOW:
					// A missing order ends here with a toast, so execute never receives a null
					// payload for these ids.
					OrderBooksEntity entity =(OrderBooksEntity) msg.obj;
					if(entity==null){
						toastHelper.showToast(0,"未知错误，请重试！");
						return;
					}
					runTask(what,entity);
					break;

				// The payload is the map built by the swap flow, holding firstDesk, secondDesk,
				// firstOrder and secondOrder.
				case START_CHANGE_DESK:
					runTask(START_CHANGE_DESK, msg.obj);
					break;

				default:
					break;
			}

		}
	};
	private AreaListAdapter areaAdapter = null;
	/**
	 * Desks per grid row; initData reads it from an integer resource, and it limits both row
	 * packing and the desk lookup in getDeskAtPosition.
	 */
	private int columns = 4;
	TextView warn_timeout_tv,warn_tittle_tv;
	LinearLayout warn_tittle_linear = null;//错误预定
	/**
	 * Number of orders with desk problems, last read in refreshErrorCount.
	 */
	private int orderError = 0;//错误预订数
	/**
	 * Cycles from 1 to 5; the error count is only queried on the call that makes it 1.
	 */
	private int errorCheckCounter = 0;
	/**
	 * Result of the timeout query. Its "count" entry drives warnTimeOutCount, and the whole map is
	 * handed to TimeoutOrdersDialog.
	 */
	private HashMap<String, String> warnMap=null;//超时警告
	private int warnTimeOutCount = 0;//超时警告数
	private int warnCheckCounter = 0;//超时警告计数

	private BooksPeriod selectedPeriod=null;
	private List<BooksPeriod> periodList=null;
	/**
	 * Periods keyed by their apmId string; callers holding an int id convert it with
	 * String.valueOf before the lookup.
	 */
	private HashMap<String, BooksPeriod> periodMap=null;
	private long lastCancelClickTime = 0L;
	private Dialog moreOrderDialog = null;
	private long lastMoreClickTime = 0;//预定列表
	private MoreOrderAdapter moreOrderAdapter = null;

	private Dialog  oneOrderDialog=null;
	private long lastOneOrderClickTime = 0;
	Dialog moneyDialog = null;

	private Dialog dateDialog = null;
	private DateSelectView dateView=null;

	int pendingScrollCount = 0;

	PopupWindow periodPopup = null;
	private int popupWidth = -1;
	private int popupHeight = -1;
	private int[] popupLocation = null;
	private PeriodAdapter periodAdapter = null;

	private Dialog conditionDialog = null;
	private CustomGridView conditionGrid = null;
	private AreaConditionAdapter conditionAdapter = null;
	/**
	 * Area filter that is in effect; an empty map lets every area through.
	 */
	private HashMap<Integer, OrderBooksAreaEntity> selectedAreaMap = null;
	/**
	 * Filter in effect for tags 231 to 234, edited through tempStatusMap by toggleKindFilter.
	 */
	private HashMap<Integer, String> filterStatusMap = null; //预定状态
	/**
	 * Working copy edited while the filter dialog is open; OK copies it into filterStatusMap and
	 * cancel leaves the applied filter untouched.
	 */
	private HashMap<Integer, String> tempStatusMap = null;
	/**
	 * Filter in effect for tags 241 to 244, edited through tempKindMap by toggleStatusFilter.
	 */
	private HashMap<Integer, String> filterKindMap = null;
	private HashMap<Integer, String> tempKindMap = null;

	private long lastConditionClickTime = 0;

	/**
	 * Number of areas in filteredAreaList after the last load; onResult uses it to size the side
	 * list.
	 */
	int areaCount = -1;

	/**
	 * Creates the shared instance on first use and returns that same object on every later call.
	 */
	public static NewOrderFragment getInstance(){
		if(instance ==null){
			synchronized (NewOrderFragment.class) {
				instance=new NewOrderFragment();
			}
		}
		return instance;
	}

	@Override
	public int getFragmentLayout() {
		// Layout resource that the base fragment inflates; every id looked up in initView comes
		// from it.
		return com.dalroren.R.layout.smartneworder;
	}

	/**
	 * Binds the header, warning bars and lists. initData and setViewAction use these views, so
	 * this must run first.
	 */
	@Override
	public void initView(View root) {
		// Unregistering first lets initView run again on the same instance without EventBus
		// rejecting a second registration of the same subscriber.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		de.greenrobot.event.EventBus.getDefault().register(this);
		warn_timeout_linear = initLinear(com.dalroren.R.id.warn_timeout_linear);//超时
		warn_timeout_tv = initTv(com.dalroren.R.id.warn_timeout_tv1);//超时
		warn_tittle_tv = initTv(com.dalroren.R.id.warn_tittle_tv1);//错误预定
		warn_tittle_linear = initLinear(com.dalroren.R.id.warn_tittle_linear);//错误预定
		newOrderListView = initLv(com.dalroren.R.id.new_order_lv2);
		rightAreaListView = initLv(com.dalroren.R.id.right_area_lv);
		rightAreaLinear = initLinear(com.dalroren.R.id.right_area_linear);
		rightDismissTv = initTv(com.dalroren.R.id.right_dismiss_tv);
		conditionClickLinear = initLinear(com.dalroren.R.id.condition_clicklinear);
		timeKindTv = initTv(com.dalroren.R.id.time_kind_tv);
		timeDeskNumTv = initTv(com.dalroren.R.id.time_desknum_tv);
		dateLinear = initLinear(com.dalroren.R.id.datetv_linear);
		todayTv = initTv(com.dalroren.R.id.today_tv);
		dateTv = initTv(com.dalroren.R.id.datetv_tv);
		periodLinear = initLinear(com.dalroren.R.id.period_relative);
		changeDeskTitleLinear = initLinear(com.dalroren.R.id.changedesk_tittle_linear);
		changeDeskTitleTv = initTv(com.dalroren.R.id.changedesk_tittle_tv);
		changeDeskTv = initTv(com.dalroren.R.id.changedesk_tv);
		changeDeskLinear = initLinear(com.dalroren.R.id.changedesk_linear);
		changeDeskIv =initIv(com.dalroren.R.id.changedesk_iv);
		conditionShowTv = initTv(com.dalroren.R.id.condition_show_tv);
		conditionLinear = initLinear(com.dalroren.R.id.condition_linear);
		conditionDeleteLinear = initLinear(com.dalroren.R.id.condition_delete_linear);
	}

	/**
	 * 页面加载前的初始化操作
	 **/
	@Override
	public void initDataBefore(View root) {
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroyView() {
		// Stops event delivery once the view is gone, because both onEventMainThread handlers
		// touch views.
		super.onDestroyView();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/**
	 * 初始化数据
	 **/
	@Override
	public void initData() {
		// Resets every piece of shared state so the reused instance starts clean, rebuilds the
		// desk and area adapters, and ends by posting the first load through initPeriod.
		super.initData();
		// Column count comes from resources, so it can differ per screen configuration.
		columns = getResources().getInteger(com.dalroren.R.integer.smartneworder_columns);
		if(areaMap == null){
			areaMap = new HashMap<Integer, OrderBooksAreaEntity>();
		}else{
			areaMap.clear();
		}
		if(areaPosMap  ==null){
			areaPosMap = new HashMap<Integer, Integer>();
		}else{
			areaPosMap.clear();
		}
		// Each dismissal is wrapped so that an exception still reaches the finally block, which
		// clears the field so the next use builds a new dialog.
		try{
			com.mw.tools.DialogSizer.dismiss(oneOrderDialog);
		}catch (Exception e) {
		}finally{
			oneOrderDialog = null;
		}
		try{
			com.mw.tools.DialogSizer.dismiss(moreOrderDialog);
		}catch (Exception e) {
		}finally{
			moreOrderDialog = null;
		}
		try{
			com.mw.tools.DialogSizer.dismiss(conditionDialog);
		}catch (Exception e) {
		}finally{
			conditionDialog = null;
		}

		if(filterStatusMap == null){
			filterStatusMap = new HashMap<Integer, String>();//预定状态
		}else{
			filterStatusMap.clear();
		}
		if(tempStatusMap == null){
			tempStatusMap = new HashMap<Integer, String>();
		}else{
			tempStatusMap.clear();
		}
		if(filterKindMap == null){
			filterKindMap = new HashMap<Integer, String>();	// 筛选类型区域
		}else{
			filterKindMap.clear();
		}
		if(tempKindMap == null){
			tempKindMap = new HashMap<Integer, String>();	// 筛选类型区域
		}else{
			tempKindMap.clear();
		}
		if(selectedAreaMap == null){
			selectedAreaMap = new HashMap<Integer, OrderBooksAreaEntity>();
		}else{
			selectedAreaMap.clear();
		}
		// Lists and counters are cleared before the adapters are rebuilt, so nothing from the
		// previous date, period or filter survives a reload.
		changeMode = false;
		isLoading = false;
		deskGroups = null;
		areaAdapter = null;
		deskAdapter = null;
		dayOrderList = null;
		changeOrderList = null;
		selectedAreaPos = 0;
		lastScrollPos = 0;
		areaList = null;
		filteredAreaList=null;
		bookedDeskCount = 0;
		totalDeskCount = 0;
		selectedPeriod = null;
		periodList = null;
		periodMap = new HashMap<String, BooksPeriod>();
		com.mw.tools.DialogSizer.dismiss(dateDialog);
		dateDialog = null;
		dbManager = OrderBooksDbManager.getInstance();
		// A fresh empty deskList makes the next execute read every area's desks again.
		deskList = new ArrayList<OrderBooksDeskEntity>();
		deskGroups = new ArrayList<ArrayList<OrderBooksDeskEntity>>();
		dayOrderList = new ArrayList<OrderBooksEntity>();
		changeOrderList = new ArrayList<OrderBooksEntity>();
		periodPopup = null;
		popupWidth = -1;
		popupHeight = -1;
		periodAdapter = null;

		// Order matters here: updateChangeDeskMode runs before initDeskList has created
		// deskAdapter, which only works because changeMode was just set false, and initDate must
		// set selectedDate before initPeriod posts the first load.
		initPopupHelper();
		updateChangeDeskMode();
		updateConditionText();
		initDate();
		initDeskList();
		initAreaList();
		initPeriod();
	}

	private void initPopupHelper() {
		// The overlay is bound to the host activity and replaced on every initData.
		popupHelper = new AreaImageToast(hostActivity);
	}

	/**
	 * Type 1 rebuilds the whole page, but only while the fragment is attached, because initData
	 * reads resources; type 2 handles changes that a booking screen left behind.
	 */
	public  void onEventMainThread(BookEvent event) {
		if(event.type== 1){
			if(isAdded()){
				cn.raldelor.android.queue.log.LogHelper.info("REFRESH_BOOK_PAGE");
				reloadDay();
			}
		}else if(event.type== 2){
			cn.raldelor.android.queue.log.LogHelper.info("RESET_ORDER_RELATED");
			resetOrderRelated();
		}
	}

	/**
	 * Shows the sync service's order view, feeds the changes a booking screen recorded into
	 * onOrderChanged, clears them, hides the suspend view on devices where the POS SDK check
	 * passes, and cancels notification 5 when a prefs flag says it was posted.
	 */
	private void resetOrderRelated() {
		OrderSyncService service = OrderSyncService.getInstance();
		service.showOrderView(getActivity(),getActivity().getWindow().getDecorView());
		// The changes a booking screen recorded are shown before the helper is cleared, because
		// clearChanges() would drop them.
		if(!OrderSubmitHelper.prepareChanges()){
			onOrderChanged(OrderSubmitHelper.changeList);
		}
		OrderSubmitHelper.clearChanges();
		// The SDK call sits inside try so that a failure on the device is logged and does not stop
		// the notification clean-up below.
		if(WeiposImpl.IsWeiposDevice()){
			try {
				WeiposImpl.as().setSuspendViewVisibility(false);
			} catch (Exception e) {
				cn.raldelor.android.queue.log.LogHelper.logException("WeiposImpl.as().setSuspendViewVisibility(false)",e);
			}
		}
		// Notification 5 is cancelled only when the "has_notify5" flag is set in the
		// notification_file prefs.
		PrefsStore prefsStore = new PrefsStore("notification_file", getContext());
		if (prefsStore.getBoolean("has_notify5")) {
			((NotificationManager) getContext().getSystemService("notification")).cancel(5);
		}
	}

	/**
	 * Updates both warning bars from warnTimeOutCount and orderError when queue mode is 112; in
	 * any other mode only the timeout bar is changed, and it is hidden.
	 */
	public void refreshWarnBar() {
		if(AppInfo.queueMode == 112){
			if(warnTimeOutCount==0){
				warn_timeout_linear.setVisibility(View.GONE);
			}else{
				warn_timeout_linear.setVisibility(View.VISIBLE);
				warn_timeout_tv.setText("警示：您有"+warnTimeOutCount+"条订单未处理，请及时处理");
			}
			if (orderError>0) {
				warn_tittle_linear.setVisibility(View.VISIBLE);
				warn_tittle_tv.setText("您有"+orderError+"条桌位异常的订单，请及时修改。");
			}else{
				warn_tittle_linear.setVisibility(View.GONE);
			}
		}else {
			warn_timeout_linear.setVisibility(View.GONE);
		}
	}
	/**
	 * Throttles the timeout query: the counter goes 1, 2, 3, 4, 5, then back to 0, and only a call
	 * that makes it 1 queries the database, so with code 107 events the query runs on calls 1, 6,
	 * 11 and so on.
	 */
	private void refreshTimeoutCount() {
		if(LoginSession.isLoggedIn()){
			if(!ErrorBookMode.isActive()){
				warnCheckCounter++;
				if(warnCheckCounter == 1){
					warnMap =OrderBooksDbManager.getInstance().getTimeoutOrders();
					String countStr = warnMap.get("count");
					// An empty or missing "count" is treated as zero timeouts, which hides the bar
					// in refreshWarnBar.
					if(!TextUtils.isEmpty(countStr)){
						warnTimeOutCount =Integer.valueOf(countStr);
					}else{
						warnTimeOutCount = 0;
					}
					refreshWarnBar();
				}else if(warnCheckCounter>=TIME_OUT_PERIOD){
					warnCheckCounter = 0;
				}
			}
		}
	}
	/**
	 * Same five-call cycle as refreshTimeoutCount, except that the counter resets when it reaches
	 * 5. Passing true sets it to 0 first, so the increment makes it 1 and the count is queried at
	 * once, after other order dialogs are closed.
	 */
	private void refreshErrorCount(boolean ischecknow) {
		if(ischecknow){
			errorCheckCounter=0;
			com.veldatra.book.views.OrderBookDialogManager.getInstance(hostActivity).dismissOtherOrderDialog();
		}
		if(LoginSession.isLoggedIn() ){
			if(!ErrorBookMode.isActive()){
				errorCheckCounter++;
				if(errorCheckCounter==5){
					errorCheckCounter = 0;
				}else if(errorCheckCounter==1  ){
					HashMap<String, String> orderErrorMap =OrderBooksDbManager.getInstance().getErrorOrders();
					orderError = Integer.valueOf(orderErrorMap.get("count"));
					refreshWarnBar();
					cn.raldelor.android.queue.log.LogHelper.info("dbManger.getOrderErrorCount() = "+orderError
							+"      errorLocalId=" +orderErrorMap.get("errorLocalId"));
				}
			}
		}
	}
	/**
	 * Full rebuild, used after configuration data changes (event code 101).
	 */
	private void onBookRefresh() {
		reloadDay();
	}

	/**
	 * Reloads only the desk data without a progress dialog, via onConfirm.
	 */
	private void onOrderRefresh(){
		onConfirm();
	}
	/**
	 * Shows a one-line summary of the three applied filters, or hides the bar when all three are
	 * empty. Each part reads "all" for 0 entries, a count for more than one, or the single entry's
	 * name: one area named Hall, no status and two kinds gives "Hall、全部状态、2个类型".
	 */
	private void updateConditionText() {
		if(  selectedAreaMap.isEmpty()
				&&filterStatusMap.isEmpty()
				&&filterKindMap.isEmpty()){
			conditionLinear.setVisibility(View.GONE);
		}else{
			conditionLinear.setVisibility(View.VISIBLE);
			int areaCount =selectedAreaMap.size();
			int statusCount = filterStatusMap.size();
			int kindCount = filterKindMap.size();
			String isAllArea ="";
			String isAllStatus ="";
			String isAllKind = "";
			if(areaCount==0){
				isAllArea ="全部区域";
			}else if(areaCount>1){
				isAllArea =areaCount+"个区域";
			}else{
				OrderBooksAreaEntity areaEntity =null;
				// With exactly one entry, the loop leaves that entry in areaEntity.
				for (final Map.Entry<Integer, OrderBooksAreaEntity> entry : selectedAreaMap.entrySet()) {
					areaEntity = entry.getValue();
				}
				isAllArea =areaEntity==null?"未知":areaEntity.getAreaName();
			}
			if(statusCount==0){
				isAllStatus ="全部状态";
			}else if(statusCount>1){
				isAllStatus =statusCount+"个状态";
			}else{
				String statusName =null;
				for (final Map.Entry<Integer, String> entry : filterStatusMap.entrySet()) {
					statusName = entry.getValue();
				}
				isAllStatus =statusName==null?"未知":statusName;
			}

			if(kindCount==0){
				isAllKind = "全部类型";
			}else if(kindCount>1){
				isAllKind = kindCount+"个类型";
			}else{
				String kindName =null;
				for (final Map.Entry<Integer, String> entry : filterKindMap.entrySet()) {
					kindName = entry.getValue();
				}
				isAllKind =kindName==null?"未知":kindName;
			}

			conditionShowTv.setText(isAllArea+"、"+isAllStatus+"、"+isAllKind);
		}
	}
	/**
	 * Switches the header and the adapter between swap mode and normal mode.
	 */
	private void updateChangeDeskMode() {
		if(changeMode){
			changeDeskTitleLinear.setVisibility(View.VISIBLE);
			changeDeskIv.setBackgroundResource(com.dalroren.R.drawable.end_changedesk);
			changeDeskTv.setTextColor(getResources().getColor(com.mw.queue.R.color.red_deep2));
			changeDeskTv.setText("退出换座");
			// Entering swap mode needs deskAdapter, which onClick checks for before toggling
			// changeMode.
			deskAdapter.setSwapMode(changeMode);
			changeDeskTitleTv.setText("提示：请依次选择2个座位");
		}else {
			changeDeskTitleLinear.setVisibility(View.GONE);
			changeDeskIv.setBackgroundResource(com.dalroren.R.drawable.changedesk);
			changeDeskTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
			changeDeskTv.setText("点击换座");
			// Leaving swap mode also runs from initData before the adapter exists, hence the null
			// checks; clearSelection drops any desk half-picked for a swap.
			if(newOrderListView!=null&& newOrderListView.getAdapter()!=null
					&&deskAdapter!=null){
				deskAdapter.setSwapMode(changeMode);
				deskAdapter.clearSelection();
			}
		}
	}
	/**
	 * Loads the periods, keys them by apmId, selects the period that covers the current time and
	 * posts the first load.
	 */
	private void initPeriod() {
		periodList=dbManager.getPeriods();
		for (int i = 0; i < periodList.size(); i++) {
			periodMap.put(periodList.get(i).getApmId(), periodList.get(i));
		}
		// findPeriodId maps the current HH:mm to a period id. If the map has no entry for it,
		// setPeriod gets null, shows the no-period text and no load is posted.
		int selectapmId = ListPageUtil.findPeriodId(periodList, DateUtils.getCurrentHHmm());
		cn.raldelor.android.queue.log.LogHelper.info("selectapmId = "+selectapmId);
		setPeriod(periodMap.get(String.valueOf(selectapmId)));
		if(selectedPeriod!=null){
			handler.sendEmptyMessage(GET_DESK_ORDER);
		}
	}

	private void setPeriod(BooksPeriod entity){
		selectedPeriod =entity;
		if(selectedPeriod ==null){
			timeKindTv.setText("暂无市别");
		}else{
			timeKindTv.setText(selectedPeriod.getApmName());
		}
		// Clears the booked/total text so an old count is not shown until updateDeskCount writes
		// the new one.
		timeDeskNumTv.setText("");
	}

	private void initDate() {
		// Keeps the next three dates; updateDateText labels indexes 0, 1 and 2 as today, tomorrow
		// and the day after, and starts on the first one.
		dateList = DateUtils.getUpcomingDates(3);
		selectedDate = dateList.get(0);
		updateDateText();
	}

	public void onEventMainThread(MessageCode event) {
		// Codes from other screens: 103 full reload, 104 desk reload, 105 no-op cancel, 101 config
		// updated, 102 order reload, 100 immediate error recount plus loading error orders, 106
		// drop pending changes, 107 one tick of both warning counters.
		int code = event.getCode();
		if(code ==103){
			reloadDay();
		}else if(code ==104){
			onConfirm();
		}else if(code == 105){
			onCancel();
		}else if(code ==101){
			ToastUtil.show("预订配置数据更新成功！");
			onBookRefresh();
		}else if(code == 102){
			onOrderRefresh();
		}else if(code ==100){
			refreshErrorCount(true);
			com.veldatra.book.views.OrderBookDialogManager.getInstance(hostActivity).loadErrorOrders();
		}else if(code == 106){//取消直接创建订单
			OrderSubmitHelper.clearChanges();
		}else if(code == 107){
			refreshErrorCount(false);
			refreshTimeoutCount();
		}
	}

	/**
	 * The three dates from initDate, compared to selectedDate by their splice string.
	 */
	private ArrayList<DateEntity> dateList;
	/**
	 * Shows a relative day label when selectedDate is among the first three dates, otherwise the
	 * weekday name, always followed by the month and day.
	 */
	private void updateDateText() {
		String startTime = null;
		for (int i = 0; i < dateList.size(); i++) {
			if(selectedDate.getSpliceStr().equals(dateList.get(i).getSpliceStr())){
				if(i==0){
					startTime = "今天";
				}else if(i==1){
					startTime = "明天";
				}else{
					startTime = "后天";
				}
				break;
			}
		}
		// getMonth is zero-based here (showOrderDialog builds dates with m-1), so one is added for
		// display.
		String subTitleStr = DateUtils.padZero(selectedDate.getMonth() + 1)+"月"+ DateUtils.padZero(selectedDate.getDay()) +"日";
		String startTitleStr = DateUtils.getWeekdayName(selectedDate.getDayofWeek());

		if(startTime==null){
			todayTv.setText(startTitleStr);
			dateTv.setText(subTitleStr);
		}else{
			todayTv.setText(startTime);
			dateTv.setText(subTitleStr);
		}
	}

	/**
	 * 初始化桌位列表
	 */
	private void initDeskList() {
		// Creates the desk grid adapter and wires the scroll listener and the desk and order
		// action callbacks.
		deskAdapter = new OrderDeskAdapter(hostActivity, newOrderListView);

		newOrderListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Touch scrolling shows the area panel and cancels any pending hide; when
				// scrolling stops, the hide is scheduled after TIME_DISMISS_AREA.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
				{
					showDeskPanel(false);
					rightAreaLinear.setVisibility(View.VISIBLE);
				}
				else if (scrollState == SCROLL_STATE_IDLE)
				{
					hideDeskPanelDelayed(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				cn.raldelor.android.queue.log.LogHelper.info("onsroll firstVisibleItem=" + firstVisibleItem);
				//如果有header，则需要减一
				if (newOrderListView.getHeaderViewsCount() > 0 && firstVisibleItem >= 1)
				{
					firstVisibleItem--;
				}
				// Only row changes are handled. If the first visible row belongs to a different
				// area than the highlighted one, the highlight moves to that area's position from
				// areaPosMap and its name flashes for 1.5 seconds; scrolling from A's last row
				// into B's first row selects B.
				if (firstVisibleItem != lastScrollPos)
				{
					OrderBooksDeskEntity firstDesk = getDeskAtPosition(firstVisibleItem);
					if (firstDesk != null)
					{
						cn.raldelor.android.queue.log.LogHelper.info("onsroll---------------first desk=" + firstDesk.getDeskNum());
						if (filteredAreaList != null && selectedAreaPos < filteredAreaList.size())
						{
							cn.raldelor.android.queue.log.LogHelper.info("onsroll --------------当前的区域id" + filteredAreaList.get(selectedAreaPos).getAreaId() + "   已经到的区域id=" + firstDesk.getAreaId());
							if (firstDesk.getAreaId() != filteredAreaList.get(selectedAreaPos).getAreaId())
							{
								int p = getAreaPosition(firstDesk.getAreaId());
								cn.raldelor.android.queue.log.LogHelper.info("onsroll --------------需要更换区域p=" + p);
								selectArea(p);
								popupHelper.show(1500, firstDesk.getAreaName());
								pendingScrollCount++;
							}
						}
					}
					else
					{
						cn.raldelor.android.queue.log.LogHelper.info("onsroll firstdesk==null");
					}
					lastScrollPos = firstVisibleItem;
				}
			}
		});

		deskAdapter.setActionListener(new OrderOperationListener()
		{
			@Override
			public void onDeskOperation(int action, final OrderBooksDeskEntity desk)
			{
				// Action 10001 occupies an empty desk. It asks for confirmation, then bookDesk
				// stores a walk-in order at the next bookable time.
				if (action == 10001)
				{
					if (selectedDate == null || dbManager == null)
					{
						toastHelper.showToast(0, "未知错误，请切换至别的页面后再回来尝试！");
						return;
					}
					// getNextOrderTime returns null when the selected period has no bookable time
					// on selectedDate; this branch reads selectedPeriod without a null check.
					final String selectTime = dbManager.getNextOrderTime(Integer.valueOf(
							selectedPeriod.getApmId()).intValue(), selectedDate);
					if (selectTime == null)
					{
						toastHelper.showToast(0, selectedPeriod.getApmName() + "可预订时间已过，或还没到" + selectedPeriod.getApmName() + "时间");
					}
					else
					{
						ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity, "提示", "确认 " + desk.getDeskNum() + " 占座？", true);
						confirmDialog.setNegativeButton("我点错了", null).setPositiveButton("确认占座", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								bookDesk(desk, selectTime);

							}
						});
						confirmDialog.show();
					}
				}
				else if (action == 10002)
				{
					// Action 10002 releases an occupied desk through the same dialog that the
					// order-list dialog uses.
					showCancelDeskDialog(desk);
				}
				else if (action == 10007)
				{
					cn.raldelor.android.queue.log.LogHelper.info("点击了OPERATE_NEWORDER");
					long curTime = System.currentTimeMillis();
					// Unlike the Math.abs checks elsewhere, a clock that moved backwards makes the
					// difference negative here and the tap is ignored.
					if (curTime - lastNewOrderClickTime >= CLICK_INTERVAL)
					{
						lastNewOrderClickTime = curTime;
						ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity, "提示", "确认前往下单页面？", true);
						confirmDialog.setNegativeButton("我点错了", null).setPositiveButton("确认前往", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								startDeskOrderIntent(desk);

							}
						});
						confirmDialog.show();
					}
				}
				else if (action == 10018)
				{
					// Action 10018 opens the single order directly, or the list dialog when the
					// desk has two or more orders; a desk with no orders does nothing.
					int size = desk.getShowOrderList().size();
					if (size == 1)
					{
						showOrderDialog(desk.getShowOrderList().get(0));
					}
					else if (size >= 2)
					{
						showOrderListDialog(desk);
					}
				}
			}

			@Override
			public void onOrderOperation(int action, OrderBooksEntity order, Object extroInfo)
			{
				if (action == 10017)
				{
					// The swap flow reports its step in "tag": 1 means no desk picked, 2 means the
					// first desk is picked, and 3 means both are picked, which asks for
					// confirmation before posting START_CHANGE_DESK with the whole map.
					int tag = (int) ((HashMap) extroInfo).get("tag");
					if (tag == 1)
					{
						changeDeskTitleTv.setText("提示：请依次选择2个座位");
					}
					else if (tag == 2)
					{
						OrderBooksDeskEntity firstDesk = (OrderBooksDeskEntity) ((HashMap) extroInfo).get("firstDesk");
						changeDeskTitleTv.setText("提示：您已选择 【" + firstDesk.getDeskNum() + "】 ，请选择第二个座位！");
					}
					else if (tag == 3)
					{
						OrderBooksDeskEntity firstDesk = (OrderBooksDeskEntity) ((HashMap) extroInfo).get("firstDesk");
						OrderBooksDeskEntity secondDesk = (OrderBooksDeskEntity) ((HashMap) extroInfo).get("secondDesk");
						final HashMap map = (HashMap) extroInfo;
						String cancelBookDesk = "确认【" + firstDesk.getDeskNum() + "】和【" + secondDesk.getDeskNum() + "】互换桌位吗？";
						new ConfirmDialog(hostActivity, "换座提示", cancelBookDesk, true).setPositiveButton("确认互换", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								handler.obtainMessage(START_CHANGE_DESK, map).sendToTarget();
							}

						}).setNegativeButton("我点错了", null).show();
					}
				}
			}
		});

		newOrderListView.setAdapter(deskAdapter);
	}

	/**
	 * Turns an order-dialog action code into a confirmation dialog, a new activity or a handler
	 * message for runTask.
	 */
	private void handleOrderAction(int action, final OrderBooksEntity order){
		switch (action) {
			case 10006:
			{
				ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity, "提示", "删除订单后，您将看不到该订单，是否继续？");
				confirmDialog.setPositiveButton("我要删除", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						handler.obtainMessage(DELETE, order).sendToTarget();
					}
				});
				confirmDialog.setNegativeButton("我点错了", null);
				confirmDialog.show();
			}
			break;
			// Trailing commas are cut from the desk list for the prompt: "A1,A2," becomes "A1,A2".
			case 10008:
			{
				String deskNums =order.getDeskNum();
				if(deskNums.endsWith(",")){
					deskNums =deskNums.substring(0,deskNums.length()-1);
				}
				String tipsStr ="请确认 "+deskNums+" 已经用餐完毕";
				showMoneyDialog(tipsStr,order);
			}
			break;
			case 10019://已电话确认
			{
				handler.obtainMessage(ALREADY_CALL, order).sendToTarget();
			}
			break;
			case 10009:
			{
				handler.obtainMessage(SMS, order).sendToTarget();
			}
			break;
			// Both order dialogs are closed before the alter screen opens, so they are rebuilt
			// with fresh data when shown again.
			case 10010://修改订单
			{
				com.mw.tools.DialogSizer.dismiss(oneOrderDialog);
				com.mw.tools.DialogSizer.dismiss(moreOrderDialog);
				Intent intent =IntentFactory.newAlterOrderIntent(hostActivity);
				intent.putExtra("order", order);
				hostActivity.startActivity(intent);
			}
			break;
			// Only the guest's contact and party size are passed to the queue screen; the order
			// itself is left as it is.
			case 10012://转排号
			{
				com.mw.tools.DialogSizer.dismiss(oneOrderDialog);
				com.mw.tools.DialogSizer.dismiss(moreOrderDialog);
				Intent intent = new Intent(hostActivity, OrderToQueueActivity.class);
				intent.putExtra("phone",order.getPhone());
				intent.putExtra("name", order.getName());
				intent.putExtra("sex", String.valueOf(order.getSex()));
				intent.putExtra("peopleCount", String.valueOf(order.getPeopleCount()));
				hostActivity.startActivity(intent);
			}
			break;
			case 10014://未就餐
			{
				showConfirmDialog(order,UN_EAT);
			}
			break;
			case 10015://开始就餐
			{
				showConfirmDialog(order,START_JIUCAN);
			}
			break;
			// Cancels an order whose payment is in progress by calling the server directly
			// (CANCLE_NOW) instead of the local sync path.
			case 10020://取消订单
			{
				// An id of 0 means the server has not assigned one yet, and CANCLE_NOW sends that
				// id as obId.
				if(order.getId()==0){
					toastHelper.showToast(1,"网络不通，订单还未同步到网络！请稍等。");
					return;
				}
				long currentTime = System.currentTimeMillis();
				if (Math.abs(currentTime - lastCancelClickTime) < CLICK_INTERVAL) {
					return;
				}
				lastCancelClickTime = currentTime;

				// The reason is optional: an empty choice still posts CANCLE_NOW, only without
				// cancleCause.
				toastHelper.setReasonListener(new DialogHelper.OnReasonListener() {
					@Override
					public void onReasonSelected(String cancleReason) {
						if(!TextUtils.isEmpty(cancleReason)){
							if(order!=null){
								order.setCancleCause(cancleReason.trim());
							}
						}
						handler.obtainMessage(CANCLE_NOW, order).sendToTarget();
					}
				});
				String alertMsg = "请选择取消原因（如不需要直接点击确认取消）\n订单正在支付中，为避免引起客诉，请谨慎处理";
				toastHelper.showCancelDialog(false,alertMsg,null);
			}
			break;
			// Normal cancellation goes through the local status update and sync queue (CANCLE in
			// execute).
			case 10011://取消订单
			{
				final DialogHelper dialogHelper = DialogHelper.getInstance(getActivity());
				dialogHelper.setReasonListener(new DialogHelper.OnReasonListener() {
					@Override
					public void onReasonSelected(String cancleReason) {
						if(!TextUtils.isEmpty(cancleReason)){
							order.setCancleCause(cancleReason.trim());
						}
						handler.obtainMessage(CANCLE, order).sendToTarget();
					}
				});
				dialogHelper.showCancelDialog(false,null,null);
			}
			break;
			case 10013://保留订单
			{
				handler.obtainMessage(KEEP, order).sendToTarget();
			}
			break;
			case 10016//短信记录
			:{
				// Shows the SMS history for the order; the dialog's buttons guard this with the
				// phone and id checks.
				SmsDetailDialog.showSmsDetail(order);
			}
			break;
		}
	}

	/**
	 * Lists all orders of one desk. Taps within 500 ms of the last one are ignored.
	 */
	private void showOrderListDialog(final OrderBooksDeskEntity desk) {
		if(desk==null){
			return;
		}
		long curTime = System.currentTimeMillis();
		if (Math.abs(curTime - lastMoreClickTime) < CLICK_INTERVAL/2) {
			return;
		}
		lastMoreClickTime = curTime;
		final ArrayList<OrderBooksEntity> orders = desk.getShowOrderList();
		// The dialog and its views are built once and reused; initData clears the field so a
		// reload builds a new one.
		if(moreOrderDialog == null){
			moreOrderDialog = toastHelper.createDialog(com.dalroren.R.layout.order_morecontent_dlg,true);
			DialogSizer.setSize(moreOrderDialog, Double.valueOf(getResources().getString(com.dalroren.R.string.smartneworder_moreorder_dlg_width))
					, Double.valueOf(getResources().getString(com.dalroren.R.string.smartneworder_moreorder_dlg_height)));
			orderMoreTitleTv = (TextView) moreOrderDialog.findViewById(com.dalroren.R.id.ordermore_tittle_tv);
			moreOrderListView = (ListView)moreOrderDialog.findViewById(com.dalroren.R.id.moreorder_lv);
			moreOrderBackBtn = (Button) moreOrderDialog.findViewById(com.dalroren.R.id.moreorder_back_btn);
		}
		// The adapter is created on the first show only; later calls swap in the new desk's
		// orders.
		if(moreOrderListView.getAdapter()==null){
			moreOrderAdapter = new MoreOrderAdapter(hostActivity);
			moreOrderAdapter.setOrders(orders);
			moreOrderListView.setAdapter(moreOrderAdapter);
		}else{
			moreOrderAdapter.setOrders(orders);
			moreOrderAdapter.notifyDataSetChanged();
		}

		// The listener is set again on every call so that desk and orders refer to the desk shown
		// now: status 230 releases the desk, and 231 closes this dialog and opens the tapped
		// order.
		moreOrderAdapter.setActionListener(new OnRangeChangedListener() {

			@Override
			public void onRangeChanged(int position,int status) {
				if(status == 230){
					showCancelDeskDialog(desk);
				} else if(status == 231){
					com.mw.tools.DialogSizer.dismiss(moreOrderDialog);
					showOrderDialog(orders.get(position));
				}
			}
		});
		moreOrderBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.mw.tools.DialogSizer.dismiss(moreOrderDialog);
			}
		});
		orderMoreTitleTv.setText(desk.getDeskNum()+" 订单列表");

		moreOrderDialog.show();
	}

	/**
	 * Fills the single-order dialog and wires its buttons by order state: an order being paid can
	 * only be cancelled, status 5 or 8 gets one button, and any other status gets the full set.
	 */
	public void showOrderDialog(final OrderBooksEntity order){
		if(order==null){
			return;
		}
		long curTime = System.currentTimeMillis();
		if (Math.abs(curTime - lastOneOrderClickTime) < CLICK_INTERVAL/2) {
			return;
		}
		lastOneOrderClickTime = curTime;

		int status = order.getStatus();
		// Views are looked up once when the dialog is first built; later calls only rewrite their
		// contents and listeners.
		if(oneOrderDialog==null){
			oneOrderDialog = toastHelper.createDialog(com.dalroren.R.layout.order_onecontent_dlg,true);
			orderTimeTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_xiadan_time);
			onlineOrderTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_online_order);
			nameTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_name);
			eatCountTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_eatcount);
			phoneTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_phone);
			notifyTv= (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_notify_tv);
			confirmTv= (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_issure);

			sendSmsBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_sendsms);
			showSmsContentBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_show_smscontent);
			notifyBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_notify_btn);

			peopleCountTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_peoplecount);
			deskNumTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_desknum);
			orderDateTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_orderdate);
			preMoneyTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_premoney);
			remarkTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_remark);
			otherTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_other);

			desksCollapseLinear =(LinearLayout) oneOrderDialog.findViewById(com.dalroren.R.id.content_deskscollapse_linear);
			desksMoreLinear = (LinearLayout)oneOrderDialog.findViewById(com.dalroren.R.id.content_deskmore_linear);
			startEatBtn =(Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_starteat_btn);
			unEatBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_uneat_btn);
			cancelOrderBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_cancleorder_btn);

			alterOrderBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_alterorder_btn);
			saveOrderBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_saveorder_btn);
			toQueueBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_toqueue_btn);

			oneTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_onetv);
			oneBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_onebtn);
			startEatTv =(TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_starteat_tv);
			unEatTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_uneat_tv);
			cancelOrderTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_cancleorder_tv);

			oneBtnLinear = (LinearLayout) oneOrderDialog.findViewById(com.dalroren.R.id.one_btn_linear);
			sixBtnLinear = (LinearLayout) oneOrderDialog.findViewById(com.dalroren.R.id.six_btn_linear);
			backBtn = (Button) oneOrderDialog.findViewById(com.dalroren.R.id.content_back_btn);

			statusTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.content_status);
			callLinear =(LinearLayout) oneOrderDialog.findViewById(com.dalroren.R.id.call_linear);
			prepayTv = (TextView) oneOrderDialog.findViewById(com.dalroren.R.id.premoney_tv1);
		}

		// A deposit status of 1 means payment is in progress; that hides the SMS and call buttons
		// and allows only cancellation.
		boolean payIng = order.getDepositStatus()==1?true:false;

		DialogSizer.setSize(oneOrderDialog, Double.valueOf(getResources().getString(com.dalroren.R.string.smartneworder_oneorder_dlg_width))
				, Double.valueOf(getResources().getString(com.dalroren.R.string.smartneworder_oneorder_dlg_height)));

		// The height is in pixels: 50 while paying and 40 otherwise.
		ViewGroup.LayoutParams layoutParams =callLinear.getLayoutParams();
		LinearLayout.LayoutParams parme = (LinearLayout.LayoutParams) layoutParams;
		if(payIng){
			sendSmsBtn.setVisibility(View.GONE);
			showSmsContentBtn.setVisibility(View.GONE);
			notifyBtn.setVisibility(View.GONE);
			parme.height=50;
		}else{
			sendSmsBtn.setVisibility(View.VISIBLE);
			showSmsContentBtn.setVisibility(View.VISIBLE);
			notifyBtn.setVisibility(View.VISIBLE);
			parme.height=40;
		}
		callLinear.setLayoutParams(parme);

		// An order counts as online when openKey is non-empty and not "0"; online orders cannot be
		// cancelled from this dialog.
		String openKey =order.getOpenKey();
		boolean onLineOrder =true;
		if(TextUtils.isEmpty(openKey)||openKey.equals("0")){
			onLineOrder =false;
		}
		if(onLineOrder){
			if(payIng){
				onlineOrderTv.setText("线上订单，支付中...");
			}else{
				onlineOrderTv.setText("线上订单");
			}
		}else{
			if(payIng){
				onlineOrderTv.setText("支付中...");
			}else{
				onlineOrderTv.setText("");
			}
		}

		String inserttime = order.getInserttime();
		if(TextUtils.isEmpty(inserttime)){
			orderTimeTv.setText("暂未同步到服务器");
		}else{
			orderTimeTv.setText(DateUtils.formatDateTime(inserttime)+"同步");
		}

		String name = order.getName();
		int sex = order.getSex();
		String peopleName = "";
		if(sex==1){
			peopleName = "先生";
		}else if(sex==2){
			peopleName = "女士";
		}
		nameTv.setText(name+peopleName);
		eatCountTv.setText("就餐"+order.getEatCount()+"次");

		String mobile = order.getPhone();
		// 11111111111 is treated as no phone number, both here and in havePhone below.
		if(mobile.equals("11111111111")){
			phoneTv.setText("暂无号码");
		}else{
			phoneTv.setText(mobile);
		}
		// Status 5 is what CANCLE writes in execute; for such orders the confirm label stays empty
		// and the single button becomes delete.
		boolean over = status==5?true:false;
		boolean peopleHereBtn =over;
		if(peopleHereBtn==false&&order.getIsSure()==2){
			confirmTv.setTextColor(hostActivity.getResources().getColor(com.mw.queue.R.color.green2));
			confirmTv.setText("确认就餐");
		}else{
			confirmTv.setText("");
		}
		int toPhoneStatus=order.getToPhone();
		switch (toPhoneStatus) {
			case 1://已电话确认
				notifyTv.setText("已电话确认");
				break;
			case 2://无法确认
				notifyTv.setText("无法确认");
				break;
			default:
				notifyTv.setText("");
				break;
		}

		peopleCountTv.setText(order.getPeopleCount()+"人");

		// orderDate is an eight-digit yyyyMMdd integer: characters 0-4 give the year, 4-6 the
		// month and 6-8 the day, and the month is passed zero-based to buildDate for the weekday.
		String orderDate = String.valueOf(order.getOrderDate());
		int year = Integer.valueOf(orderDate.substring(0, 4));
		String month = orderDate.substring(4, 6);
		int m = Integer.valueOf(month);
		int day = Integer.valueOf(orderDate.substring(6, 8));

		DateEntity orderDateEntity =DateUtils.buildDate(year, m-1, day);
		orderDateTv.setText(year+"年"+month+"月"+ day+"日  "
				+ orderDateEntity.getDayOfWeekStr()+"  "
				+ order.getOrderTime());

		// When both a deposit and a coupon amount are set, only the deposit is shown.
		boolean haveDeposit =order.getPrepayAmount() != 0?true:false;
		boolean haveTempurs =order.getCouponPrice()!=0?true:false;
		if(haveDeposit==false&&haveTempurs==false){
			prepayTv.setText("定金：");
			preMoneyTv.setText("未交定金");
			preMoneyTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
		}else{
			preMoneyTv.setTextColor(getResources().getColor(com.mw.queue.R.color.red_deep2));
			if(haveDeposit){
				prepayTv.setText("定金：");
				preMoneyTv.setText(OrderDateCheck.formatNumber(order.getPrepayAmount())+"元");
			}else if(haveTempurs){
				prepayTv.setText("代金券：");
				preMoneyTv.setText(OrderDateCheck.formatNumber(order.getCouponPrice())+"元");
			}
		}
		final String remarkStr = order.getRemark();
		if(TextUtils.isEmpty(remarkStr)){
			remarkTv.setText("无");
		}else{
			remarkTv.setText(remarkStr);
		}

		String fromStr = OrderSourceUtil.getSourceName(order.getOrderSource());
		String peopleNameStr = order. getOperatorName();
		if(TextUtils.isEmpty(peopleNameStr)){
			peopleNameStr ="无";
		}
		otherTv.setText("操作员:"+peopleNameStr+"      来源:"+fromStr);
		// True only for a non-empty number that is not the no-number value above.
		final boolean havePhone =mobile.equals("11111111111")||TextUtils.isEmpty(mobile)?false:true;

		String desks = order.getDeskNum();
		// Desk lists wider than 310 at the current text size show an expand control; the two
		// listeners switch between one line and full text.
		if(TextMeasureUtil.measureTextWidth(deskNumTv.getTextSize(),desks)>310){
			desksMoreLinear.setVisibility(View.VISIBLE);
		}else{
			desksMoreLinear.setVisibility(View.GONE);
		}
		desksCollapseLinear.setVisibility(View.GONE);
		deskNumTv.setSingleLine(true);
		deskNumTv.setText(desks);
		desksMoreLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				desksMoreLinear.setVisibility(View.GONE);
				deskNumTv.setSingleLine(false);
				desksCollapseLinear.setVisibility(View.VISIBLE);
			}
		});
		desksCollapseLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				desksMoreLinear.setVisibility(View.VISIBLE);
				deskNumTv.setSingleLine(true);
				desksCollapseLinear.setVisibility(View.GONE);
			}
		});

		String statusStr = OrderStatusText.getOrderStatusText(order.getStatus());
		statusTv.setText(statusStr);

		if(payIng){//支付中的订单只能取消
			oneBtnLinear.setVisibility(View.VISIBLE);
			sixBtnLinear.setVisibility(View.GONE);
			oneTv.setText("取消订单");
			oneBtn.setBackgroundResource(com.dalroren.R.drawable.selector_btn_newdeleteorder);
			oneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleOrderAction(10020, order);
				}
			});
		}else{
			// Status 8 is what START_JIUCAN writes, so it offers "end dining"; status 5 offers
			// delete.
			if(status==5||status==8){
				oneBtnLinear.setVisibility(View.VISIBLE);
				sixBtnLinear.setVisibility(View.GONE);
				if(peopleHereBtn){//删除
					oneTv.setText("删除订单");
					oneBtn.setBackgroundResource(com.dalroren.R.drawable.selector_btn_newdeleteorder);
					oneBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleOrderAction(10006, order);
						}
					});
				}else{//就餐完毕
					oneTv.setText("结束就餐");
					oneBtn.setBackgroundResource(com.dalroren.R.drawable.selector_btn_newendeat);
					oneBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleOrderAction(10008, order);
						}
					});
				}
			}else{
				oneBtnLinear.setVisibility(View.GONE);
				sixBtnLinear.setVisibility(View.VISIBLE);

				DateEntity current = DateUtils.getToday();
				// Dining actions are allowed only when the order's yyyyMMdd date equals today's
				// splice string.
				boolean isToday = current.getSpliceStr().equals(String.valueOf(order.getOrderDate()));
				cn.raldelor.android.queue.log.LogHelper.info("今天="+current.getSpliceStr()+ "  订单时间="+order.getOrderDate()+ "   isToday="+isToday);
				if(isToday){
					startEatBtn.setBackgroundResource(com.dalroren.R.drawable.selector_btn_newstarteat);//开始就餐
					startEatTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
					unEatBtn.setBackgroundResource(com.dalroren.R.drawable.selector_btn_newuneat);//未就餐
					unEatTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
				}else{
					startEatBtn.setBackgroundResource(com.dalroren.R.drawable.icon_starteat_unable);//开始就餐
					startEatTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_light));
					unEatBtn.setBackgroundResource(com.dalroren.R.drawable.icon_uneat_unable);//未就餐
					unEatTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_light));
				}
				if(!onLineOrder){
					cancelOrderBtn.setBackgroundResource(com.dalroren.R.drawable.selector_btn_newcancleorder);
					cancelOrderTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_deep));
				}else{
					cancelOrderBtn.setBackgroundResource(com.dalroren.R.drawable.icon_cancleorder_unable);
					cancelOrderTv.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_light));
				}
				startEatBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isToday){
							toastHelper.showToast(0,"非今天订单不允许就餐");
						}else{
							handleOrderAction(10015, order);
						}
					}
				});
				unEatBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!isToday){
							toastHelper.showToast(0,"非今天订单不允许未就餐");
						}else{
							// Marking no-show requires isBeforeCutoff to return true for the
							// order.
							boolean before = OrderDateCheck.isBeforeCutoff(order);
							if(!before){
								toastHelper.showToast(0,"未到就餐时间，无法点击未就餐！");
							}else{
								handleOrderAction(10014, order);
							}
						}
					}
				});
				final boolean isOnline =onLineOrder;//线上订单不允许取消
				cancelOrderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isOnline){
							toastHelper.showToast(0,"线上订单，不允许取消！");
						}else{
							handleOrderAction(10011, order);
						}
					}
				});
				toQueueBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(order==null){
							toastHelper.showToast(0, "订单出现错误，请关闭重新打开");
							return;
						}
						long currentTime = System.currentTimeMillis();
						if (Math.abs(currentTime - lastToQueueClickTime) < CLICK_INTERVAL) {
							return;
						}
						lastToQueueClickTime = currentTime;
						handleOrderAction(10012, order);
					}
				});
				saveOrderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Status 7 is what KEEP writes, so keeping is refused a second time.
						if(order.getStatus() == 7){
							toastHelper.showToast(0, "该订单已经是保留状态，请勿重复操作！");
						}else{
							handleOrderAction(10013, order);
						}
					}
				});
				alterOrderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Altering needs both configuration flags set to 1 and at least one desk
						// that can be booked; each missing piece gets its own message before the
						// debounce is checked.
						int isInitData = AppPrefs.getOrderDeskValue();
						boolean initDataReady = isInitData == 1;
						boolean initOrderDate = AppPrefs.getOrderTimeValue()==1;
						if(!initDataReady&&!initOrderDate){
							toastHelper.showToast(1, "后台未配置订座数据，或者未初始化订座数据，请联系业务支持");
						}else if(!initDataReady&&initOrderDate){
							toastHelper.showToast(1, "桌位配置异常，请确认是否配置了桌位信息。");
						}else if(initDataReady&&!initOrderDate){
							toastHelper.showToast(1, "预订时间配置异常，请确认是否配置了预订时间。");
						}else if( totalDeskCount<=0 ){
							toastHelper.showToast(0, "所有桌位都不支持预订，请联系客服！");
						}else{
							long currentTime = System.currentTimeMillis();
							if (Math.abs(currentTime - lastAlterClickTime) < CLICK_INTERVAL) {
								return;
							}
							lastAlterClickTime = currentTime;
							handleOrderAction(10010, order);
						}
					}
				});
			}
			// These three listeners are set for every order that is not being paid, including
			// status 5 and 8; sending needs a phone number and a server id.
			sendSmsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!havePhone){
						toastHelper.showToast(0,"顾客未留手机号，无法发送确认短信");
					}else{
						if(order.getId()==0){
							toastHelper.showToast(1,"网络不通，订单还未同步到网络，无法发送短信。");
							return;
						}
						long currentTime = System.currentTimeMillis();
						if (Math.abs(currentTime - lastSmsClickTime) < CLICK_INTERVAL) {
							return;
						}
						lastSmsClickTime = currentTime;
						handleOrderAction(10009, order);
					}
				}
			});
			showSmsContentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!havePhone){
						toastHelper.showToast(0,"顾客未留手机号，无法查看短信记录");
					}else{
						if(order.getId()==0){
							toastHelper.showToast(0,"订单还未同步到服务器，请稍等...");
							return;
						}
						long currentTime = System.currentTimeMillis();
						if (Math.abs(currentTime - lastSmsRecordClickTime) < CLICK_INTERVAL) {
							return;
						}
						lastSmsRecordClickTime = currentTime;
						handleOrderAction(10016, order);
					}
				}
			});
			notifyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(order.getToPhone()==1){
						toastHelper.showToast(0,"该订单已电话确认过，请勿重复点击！");
					}else{
						handleOrderAction(10019, order);
					}
				}
			});

			// The button look follows havePhone, while the listeners above do the actual blocking.
			if(!havePhone){
				sendSmsBtn.setBackgroundResource(com.dalroren.R.drawable.round_tran_gray);
				sendSmsBtn.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_light));
				showSmsContentBtn.setBackgroundResource(com.dalroren.R.drawable.round_tran_gray);
				showSmsContentBtn.setTextColor(getResources().getColor(com.mw.pay.R.color.gray_light));
			}else{
				sendSmsBtn.setBackgroundResource(com.dalroren.R.drawable.round_tran_red);
				sendSmsBtn.setTextColor(getResources().getColor(com.mw.queue.R.color.red_deep2));
				showSmsContentBtn.setBackgroundResource(com.dalroren.R.drawable.round_tran_red);
				showSmsContentBtn.setTextColor(getResources().getColor(com.mw.queue.R.color.red_deep2));
			}
		}

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.mw.tools.DialogSizer.dismiss(oneOrderDialog);
			}
		});
		// show is skipped when the dialog is already up, so calling again after an action
		// refreshes its contents in place.
		if(oneOrderDialog!=null&&!oneOrderDialog.isShowing()){
			oneOrderDialog.show();
		}
	}

	/**
	 * Opens the booking screen for one desk, with the date being viewed when there is one.
	 */
	private void startDeskOrderIntent(OrderBooksDeskEntity desk) {
		Intent intent = IntentFactory.newPreOrderIntent(hostActivity);
		intent.putExtra("deskId", desk.getDeskId());
		if(selectedDate!=null){
			intent.putExtra("seeDate", selectedDate);
		}
		hostActivity.startActivity(intent);
	}

	/**
	 * Saves a walk-in order for the desk, queues an "orderNowBooks" sync record of type 3 with the
	 * desk's area id and name, restarts sync and reloads without a progress dialog.
	 */
	private void bookDesk(OrderBooksDeskEntity desk, String selectTime){
		OrderBooksEntity order = createWalkInOrder(desk, selectTime);
		// The value returned by updateToPhone is used as the local id the sync record points to.
		long id= dbManager.updateToPhone(order);
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("orderBooks.areaId", desk.getAreaId());
		paramsMap.put("orderBooks.areaName", desk.getAreaName());
		try {
			// A failed sync record is only logged; the local order stays and the success toast
			// still shows.
			dbManager.insertSyncRecord("orderNowBooks.htm", paramsMap, id, 3);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		toastHelper.showToast(0, desk.getDeskNum() + " 占座成功！");
		OrderSyncService.getInstance().restartSync();
		handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
	}

	/**
	 * Asks for confirmation of dining or no-show; status is the handler id (START_JIUCAN or
	 * UN_EAT) that is posted with the order on confirm.
	 */
	private void showConfirmDialog(OrderBooksEntity order,int status) {
		String phone = GuestNameUtil.getNameWithTitle(order);
		String mobile = order.getPhone();
		// Empty and 11111111111 numbers are left out of the prompt.
		boolean havePhone =mobile.equals("")||mobile.equals("11111111111")?false:true;
		String tipsMsg = havePhone?"请确认《联系方式为"+mobile+"》的《"+phone+"》":"请确认《"+phone+"》";
		final OrderBooksEntity o = order;
		final int mode = status;
		String confirmStr ="";
		if(status==START_JIUCAN){
			confirmStr ="确认就餐";
			tipsMsg+="已经前来就餐";
		}else if(status==UN_EAT){
			confirmStr ="确认未就餐";
			tipsMsg+="没来就餐";
		}
		ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity, "提示", tipsMsg);
		confirmDialog.setPositiveButton(confirmStr, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.obtainMessage(mode, o).sendToTarget();
			}
		});
		confirmDialog.setNegativeButton("我点错了", null);
		confirmDialog.show();
	}

	/**
	 * Asks for an optional spend amount before ending dining; while one money dialog is showing,
	 * further calls return at once.
	 */
	public void showMoneyDialog(String isSettle,OrderBooksEntity order) {
		if(moneyDialog!=null&&moneyDialog.isShowing()){
			return;
		}else{
			moneyDialog = toastHelper.createDialog(com.mw.pay.R.style.rglg_dlg, com.dalroren.R.layout.layout_alertfinish, false);
			// A 540x912 screen gets 85% width; other screens get 67% for screen types 1 and 2 and
			// 52% otherwise.
			boolean valid = com.mw.tools.ScreenUtil.getScreenHeight() ==912
					&& com.mw.tools.ScreenUtil.getScreenWidth() ==540;
			double screenWidth = 0.85;
			if(!valid){
				int screenModel = com.mw.tools.ScreenUtil.getScreenType(getActivity());
				switch (screenModel) {
					case 1:
					case 2:
						screenWidth = 0.67;
						break;
					default:
						screenWidth = 0.52;
				}
			}
			DialogSizer.setSize(moneyDialog, Double.valueOf(screenWidth), null);
			TextView messageTv =(TextView)moneyDialog.findViewById(com.mw.pay.R.id.alterdlg_msg);
			messageTv.setText(isSettle);
			final EditText moneyAmount = (EditText) moneyDialog.findViewById(com.dalroren.R.id.et_inputmoney);
			moneyDialog.findViewById(com.mw.pay.R.id.alterdlg_left_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(order==null){
						toastHelper.showToast(0, "订单数据异常，请重试！");
					}else{
						String priceStr=moneyAmount.getText().toString().trim();
						// An empty field leaves purchaseAmount as it was; "." is refused and
						// values must lie in [0, 100000), so 99999.5 passes and 100000 is refused.
						if(!TextUtils.isEmpty(priceStr)){
							if(priceStr.equals(".")){
								toastHelper.showToast(0, "数据格式错误");
								return;
							}
							double price =Double.parseDouble(priceStr);
							if(price<0||price>=100000){
								toastHelper.showToast(0, "消费金额必须在0-100000之间");
								return;
							}
							order.setPurchaseAmount(price);
						}
						// END_JIUCAN is posted even without an amount; execute only syncs a spend
						// amount when it is above 0.
						handler.obtainMessage(END_JIUCAN, order).sendToTarget();
					}
					com.mw.tools.DialogSizer.dismiss(moneyDialog);
				}
			});
			moneyDialog.findViewById(com.mw.pay.R.id.wifi_connectall_linear).setOnClickListener(null);
			moneyDialog.findViewById(com.mw.pay.R.id.alterdlg_right_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.mw.tools.DialogSizer.dismiss(moneyDialog);
				}
			});

			if(moneyDialog!=null&&!moneyDialog.isShowing()){
				moneyDialog.show();
			}
			// Clearing the field on dismiss makes the next call build a new dialog.
			if(moneyDialog!=null){
				moneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						moneyDialog=null;
					}
				});

			}
		}
	}

	/**
	 * Releases an occupied desk. Walk-in orders (phone 10000000000, as set by createWalkInOrder)
	 * are marked status 6 locally and queued for server sync, and every order on the desk is then
	 * passed to markAsNullOrder.
	 */
	public void showCancelDeskDialog(final OrderBooksDeskEntity desk){
		new ConfirmDialog(hostActivity, "提示", "确认撤销 [" + desk.getDeskNum() + "的占座？")
				.setRequestCode(10002)
				.setNegativeButton("我点错了", null)
				.setPositiveButton("确认撤销", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(desk==null||dbManager==null){
							toastHelper.showToast(0,"异常，未知错误，请重试！");
							return;
						}
						final ArrayList<OrderBooksEntity> showOrderList = desk.getShowOrderList();
						if(showOrderList==null||showOrderList.isEmpty()){
							toastHelper.showToast(0,"异常，未知错误，请重试！");
							return;
						}

						for (int i = 0; i < showOrderList.size(); i++) {
							OrderBooksEntity order = showOrderList.get(i);
							String mobile =order.getPhone();
							if(mobile.equals("10000000000")){
								HashMap<String, Object> paramsMap = new HashMap<String, Object>();
								order.setStatus(6);
								paramsMap.put("status", 6);
								dbManager.updateStatusByLocalId(order);
								try {
									dbManager.insertSyncRecord("updateOrderStatus.htm", paramsMap,
											order.getLocalId(), 1);
								} catch (Exception e) {
									ThrowableExtension.printStackTrace(e);
								}
							}
							// markAsNullOrder runs for every order on the desk, whether or not it
							// is a walk-in order.
							dbManager.markAsNullOrder(showOrderList.get(i));
						}
						OrderSyncService.getInstance().restartSync();

						toastHelper.showToast(0, desk.getDeskNum() + " 已取消占座！");
						DialogSizer.dismiss(moreOrderDialog);
						// The reload runs without a progress dialog, as after other single-desk
						// changes.
						handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
					}

				}).show();
	}

	/**
	 * Builds the walk-in order used to occupy a desk: phone 10000000000, status 1, toPhone 2, the
	 * selected period and date, and the given time; showCancelDeskDialog recognises such orders by
	 * that phone.
	 */
	public OrderBooksEntity createWalkInOrder(OrderBooksDeskEntity desk, String orderTime){
		OrderBooksEntity order = new OrderBooksEntity();
		String creater ="示例点单";
		order.setName(creater);
		order.setPeopleCount(0);
		order.setEatCount(0);
		order.setSex(0);
		order.setUserId(0);
		// isSync is set again further down, so the order leaves here with isSync 0.
		order.setIsSync(1);
		order.setPhone("10000000000");

		order.setDeskId(String.valueOf(desk.getDeskId()));
		order.setDeskNum(desk.getDeskNum());
		order.setOrderChannel("线下");
		// Needs selectedPeriod and selectedDate; bookDesk is only reached after the time lookup
		// that already used both.
		order.setAfternoonOrNight(Integer.valueOf(selectedPeriod.getApmId()));
		order.setOrderDate(Integer.valueOf(selectedDate.getSpliceStr()));
		order.setOrderTime(orderTime);
		order.setRemark("");
		order.setOrderSource(creater);
		order.setToPhone(2);
		order.setStatus(1);
		order.setIsSync(0);
		order.setLocalinserttime(String.valueOf(System.currentTimeMillis()));
		return order;
	}

	/**
	 * True while the grid is in swap mode; toggled by the change-desk button, cleared after a
	 * successful swap and reset by initData.
	 */
	private boolean changeMode=false;

	boolean isLoading=false;

	@Override
	public void setViewAction(View root) {
		rightDismissTv.setOnClickListener(this);
		conditionClickLinear.setOnClickListener(this);
		dateLinear.setOnClickListener(this);
		periodLinear.setOnClickListener(this);
		changeDeskLinear.setOnClickListener(this);
		conditionDeleteLinear.setOnClickListener(this);
		warn_tittle_linear.setOnClickListener(this);
		warn_timeout_linear.setOnClickListener(this);
	}

	/**
	 * Shows the area panel; true also schedules the automatic hide, false cancels it while the
	 * user is still scrolling.
	 */
	private void showDeskPanel(boolean temp) {
		rightAreaLinear.setVisibility(View.VISIBLE);
		if(temp){
			hideDeskPanelDelayed(false);
		}else{
			if (handler.hasMessages(DISMISS_AREA)){
				handler.removeMessages(DISMISS_AREA);
			}
		}
	}

	/**
	 * Any queued hide is removed first, so true hides at once and false restarts the 2300 ms
	 * timer.
	 */
	private void hideDeskPanelDelayed(boolean temp) {
		if (handler.hasMessages(DISMISS_AREA))
		{
			handler.removeMessages(DISMISS_AREA);
		}
		if (temp)
		{
			hideDeskPanel();
		}
		else
		{
			handler.sendEmptyMessageDelayed(DISMISS_AREA, TIME_DISMISS_AREA);
		}
	}

	/**
	 * Unknown area ids fall back to position 0, the first area.
	 */
	private int getAreaPosition(int areaId) {
		if(areaPosMap.containsKey(areaId)){
			return areaPosMap.get(areaId);
		}
		return 0;
	}
	/**
	 * Does nothing when p is already selected or the adapter is not built; otherwise the highlight
	 * changes on the next handler pass.
	 */
	public void selectArea(int p) {
		if (areaAdapter!=null&&areaAdapter.getSelectedPosition() != p) {
			selectedAreaPos = p;
			handler.sendEmptyMessage(NOTIFY_AREA_POSITION);
		}
	}

	/**
	 * Builds the date dialog; onClick calls this only when dateDialog is null and then sets the
	 * shown date and opens it.
	 */
	public void showDatePicker() {
		dateDialog = toastHelper.createDialog(com.mw.pay.R.style.rglg_dlg, com.mw.queue.R.layout.preorder_date,true);

		com.mw.tools.DialogSizer.setSize(dateDialog, Double.valueOf(1), Double.valueOf(1));
		dateView = (DateSelectView) dateDialog.findViewById(com.mw.queue.R.id.preorder_date_view);

		double screenWidthPercent =Double.valueOf(getResources().getString(com.dalroren.R.string.datedlg_width));
		double screenHeightPercent =Double.valueOf(getResources().getString(com.dalroren.R.string.datedlg_height));
		ViewUtils.setViewSize(101, dateView, Double.valueOf(screenWidthPercent), Double.valueOf(screenHeightPercent));
		dateView.setInitViewData(System.currentTimeMillis(), 0, 103);
		dateView.setLayoutDimen((int) (ScreenUtil.getScreenWidth() * screenWidthPercent),(int) (ScreenUtil.getScreenHeight() * screenHeightPercent));
		dateView.setOrderDateSelectListener(new OnOrderDateSelectListener() {
			@Override
			public void onDateSelected(int year, int month, int day, int week) {
				// Picking a date replaces selectedDate, closes the dialog and reloads with a
				// progress dialog.
				selectedDate = DateUtils.buildDate(year, month, day);
				updateDateText();
				com.mw.tools.DialogSizer.dismiss(dateDialog);
				handler.sendEmptyMessage(GET_DESK_ORDER);
			}
		});
		// Taps inside the picker area are absorbed, while taps on the outer layout close the
		// dialog.
		dateDialog.findViewById(com.mw.queue.R.id.preorder_date_linear).setOnClickListener(null);
		dateDialog.findViewById(com.mw.queue.R.id.preorder_date_all_linear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.mw.tools.DialogSizer.dismiss(dateDialog);
			}
		});
	}

	/**
	 * Returns one desk from the row at position, scanning from index columns-1 down to 0, so it
	 * finds the row's last desk: with 4 columns and 2 desks it returns index 1. Every desk in a
	 * row shares one area, so any of them identifies the row's area.
	 */
	private OrderBooksDeskEntity getDeskAtPosition(int position) {
		ArrayList<ArrayList<OrderBooksDeskEntity>> groups = deskGroups;
		OrderBooksDeskEntity desk = null;
		if (groups == null) {
			return null;
		}
		if (position < deskGroups.size()) {
			ArrayList<OrderBooksDeskEntity> group = deskGroups.get(position);
			if (group.isEmpty()) {
				return null;
			}
			// 从行尾向前查找该行中的桌位
			for (int i = columns - 1; i >= 0; i--) {
				if (!ListUtils.isOutOfRange(group, i)) {
					desk = group.get(i);
					break;
				}
			}
			return desk;
		}
		return null;
	}

	/**
	 * Creates the side-list adapter; a tap selects the area, flashes its name, keeps the panel up
	 * for a while and scrolls the grid after 500 ms through DELAY_CHECK.
	 */
	private void initAreaList() {
		areaAdapter = new AreaListAdapter(hostActivity);
		rightAreaListView.setAdapter(areaAdapter);
		rightAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectArea(position);
				if (!ListUtils.isOutOfRange(filteredAreaList, position)) {
					popupHelper.show(1500, filteredAreaList.get(position).getAreaName());
					showDeskPanel(true);
					Message message = handler.obtainMessage(DELAY_CHECK, position, 0);
					handler.sendMessageDelayed(message, 500L);
				}
			}
		});
	}

	private void scrollToRow(int row) {
		// With a header view, rows after the first shift by one: row 2 becomes selection 3, while
		// row 0 stays 0 so the header remains visible.
		int selection = newOrderListView.getHeaderViewsCount() > 0 && row > 0 ? row + 1 : row;
		newOrderListView.setSelection(selection);
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		// Toggling swap mode needs a loaded grid and both configuration flags set.
		if(clickId ==com.dalroren.R.id.changedesk_linear){
			if(newOrderListView==null||newOrderListView.getAdapter()==null||deskAdapter==null){
				toastHelper.showToast(0, "请等待座位加载完成再操作！");
				return;
			}
			if( AppPrefs.getOrderDeskValue()==0 || AppPrefs.getOrderTimeValue()==0){
				toastHelper.showToast(0, "配置数据还没初始化完成！");
				return;
			}
			changeMode =!changeMode;
			updateChangeDeskMode();
		}
		else if(clickId ==com.dalroren.R.id.period_relative){
			// Changing the period or date while a swap desk is picked is refused, because a swap
			// only works within one date and one period.
			if(changeMode&& newOrderListView.getAdapter()!=null
					&&deskAdapter.hasSelectedDesk()){
				toastHelper.showToast(0,"只有同一日期和市别内的桌位才能互换");
				return;
			}
			if( AppPrefs.getOrderDeskValue()==0 || AppPrefs.getOrderTimeValue()==0){
				toastHelper.showToast(0, "配置数据还没初始化完成！");
				return;
			}
			if(periodList==null||periodList.isEmpty()){
				toastHelper.showToast(0,"没有市别信息！");
			}else{
				showPeriodPopup();
			}
		}   else if (clickId == com.dalroren.R.id.datetv_linear) {
			if(changeMode&&newOrderListView.getAdapter()!=null
					&&deskAdapter.hasSelectedDesk()){
				toastHelper.showToast(0,"只有同一日期和市别内的桌位才能互换");
				return;
			}
			if( AppPrefs.getOrderDeskValue()==0 || AppPrefs.getOrderTimeValue()==0){
				toastHelper.showToast(0, "配置数据还没初始化完成！");
				return;
			}
			currentDateClickTime = System.currentTimeMillis();
			if (currentDateClickTime - lastDateClickTime < CLICK_INTERVAL) {
				return;
			}
			lastDateClickTime = currentDateClickTime;
			// The dialog is built on the first tap after each initData and reused afterwards.
			if (dateDialog == null) {
				showDatePicker();
			}
			dateView.setSelectTime(selectedDate.getYear(), selectedDate.getMonth(),
					selectedDate.getDay());
			dateDialog.show();
		} else if (clickId == com.dalroren.R.id.right_dismiss_tv) {
			hideDeskPanel();
		}else if (clickId == com.dalroren.R.id.condition_clicklinear) {
			if( AppPrefs.getOrderDeskValue()==0 || AppPrefs.getOrderTimeValue()==0){
				toastHelper.showToast(0, "配置数据还没初始化完成！");
				return;
			}
			if(changeMode&&newOrderListView.getAdapter()!=null
					&&deskAdapter.hasSelectedDesk()){
				toastHelper.showToast(0,"换桌时不允许筛选桌位");
				return;
			}
			// The filter dialog lists areaList, so it cannot open before areas have loaded.
			if(isAreaListEmpty()){
				toastHelper.showToast(0, "区域列表为空，无法选择！");
			}else{
				long curTime = System.currentTimeMillis();
				if (curTime - lastConditionClickTime < CLICK_INTERVAL/2) {
					return;
				}
				lastConditionClickTime = curTime;
				hideDeskPanel();
				showConditionDialog();
			}
		} else if (clickId == com.dalroren.R.id.condition_delete_linear) {
			// Clearing drops both the applied filters and the working copies, then reloads with
			// progress.
			if(conditionAdapter!=null){
				conditionAdapter.clearSelections();
			}
			filterStatusMap.clear();
			tempStatusMap.clear();
			selectedAreaMap.clear();
			filterKindMap.clear();
			tempKindMap.clear();

			updateConditionText();
			handler.sendEmptyMessage(GET_DESK_ORDER);
		}else if (clickId == com.dalroren.R.id.warn_tittle_linear) {
			com.veldatra.book.views.OrderBookDialogManager.getInstance(hostActivity).showErrorOrderDialog();
		}else if (clickId == com.dalroren.R.id.warn_timeout_linear) {
			// Any earlier timeout dialog under the same tag is removed before the new one is
			// added; commitAllowingStateLoss lets the commit go through even after the state was
			// saved.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag("showFeedBack");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			LoggerGlobal.getLogger().i("ShowTimeOut 点击了未处理订单");

			TimeoutOrdersDialog dialog = TimeoutOrdersDialog.newInstance(warnMap);
			ft.add(dialog, "showFeedBack");
			ft.commitAllowingStateLoss();

			// The dialog returns a new timeout map; its count replaces warnTimeOutCount and the
			// bar is redrawn.
			dialog.setTimeoutListener(new TimeoutOrdersDialog.TimeoutListener() {
				@Override
				public void onResult(HashMap<String, String> result) {
					warnMap = result;
					String countStr = warnMap.get("count");
					if(!TextUtils.isEmpty(countStr)){
						warnTimeOutCount =Integer.valueOf(countStr);
					}else{
						warnTimeOutCount = 0;
					}
					refreshWarnBar();
				}
			});
		}
	}
	/**
	 * Hides the area panel at once and records the time in the grid adapter.
	 */
	private void hideDeskPanel() {
		if(deskAdapter!=null){
			deskAdapter.setLastClickTime(System.currentTimeMillis());
		}
		rightAreaLinear.setVisibility(View.GONE);
	}

	/**
	 * Opens the filter dialog on working copies of the applied filters, so cancel discards edits
	 * and OK copies them back and reloads.
	 */
	public void showConditionDialog() {
		if (conditionDialog == null) {
			conditionDialog = toastHelper.createDialog( com.mw.pay.R.style.rglg_dlg,com.dalroren.R.layout.desk_condition_dlg,true);
			conditionGrid = (CustomGridView)conditionDialog.findViewById(com.dalroren.R.id.deskcondition_gv);
		}
		double screenWidthPercent = Double.valueOf(getResources().getString(com.dalroren.R.string.smartneworder_condtion_dlgwidth));
		double screenHeightPercent = Double.valueOf(getResources().getString(com.dalroren.R.string.smartneworder_condtion_dlgheight));
		DialogSizer.setSize(conditionDialog, Double.valueOf(screenWidthPercent)
				, Double.valueOf(screenHeightPercent));

		// The area adapter restores its saved selection each time, undoing edits made in a dialog
		// that was cancelled.
		if(conditionGrid.getAdapter()==null){
			conditionAdapter = new AreaConditionAdapter(hostActivity);
			conditionAdapter.setAreas(areaList);
			conditionAdapter.restoreSelection();
			conditionGrid.setAdapter(conditionAdapter);
		}else{
			conditionAdapter.setAreas(areaList);
			conditionAdapter.restoreSelection();
			conditionAdapter.notifyDataSetChanged();
		}

		// Working copies start from the applied filters every time the dialog opens.
		tempStatusMap =  (HashMap<Integer, String>)filterStatusMap.clone();
		tempKindMap =  (HashMap<Integer, String>)filterKindMap.clone();

		TextView hasOrderTv = (TextView) conditionDialog.findViewById(com.dalroren.R.id.desk_hasorder_tv);
		TextView emptyTv = (TextView) conditionDialog.findViewById(com.dalroren.R.id.desk_empty_tv);
		TextView zhanzhuoTv = (TextView) conditionDialog.findViewById(com.dalroren.R.id.desk_zhanzhuo_tv);
		TextView cancelTv = (TextView) conditionDialog.findViewById(com.dalroren.R.id.desk_cancle_tv);

		TextView premoneyTv = (TextView) conditionDialog.findViewById(com.dalroren.R.id.desk_premoney_tv);
		TextView onlineTv = (TextView) conditionDialog.findViewById(com.dalroren.R.id.desk_online_tv);
		TextView issureTv = (TextView) conditionDialog.findViewById(com.dalroren.R.id.desk_issure_tv);
		TextView saveTv = (TextView) conditionDialog.findViewById(com.dalroren.R.id.desk_save_tv);

		// Tags 231 to 234 live in tempStatusMap and 241 to 244 in tempKindMap; each style call and
		// toggle below reads the same map as its tag range.
		refreshBookedStyle(231, hasOrderTv);
		refreshBookedStyle(232, emptyTv);
		refreshBookedStyle(233, zhanzhuoTv);
		refreshBookedStyle(234, cancelTv);

		refreshFilterStyle(241, premoneyTv);
		refreshFilterStyle(242, onlineTv);
		refreshFilterStyle(243, issureTv);
		refreshFilterStyle(244, saveTv);

		hasOrderTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleKindFilter(231, hasOrderTv, "已预订");
			}
		});
		emptyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleKindFilter(232, emptyTv, "空桌");
			}
		});
		zhanzhuoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleKindFilter(233, zhanzhuoTv, "占座");
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleKindFilter(234, cancelTv, "已取消");
			}
		});
		premoneyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleStatusFilter(241, premoneyTv, "订金订单");
			}
		});
		onlineTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleStatusFilter(242, onlineTv, "线上订单");
			}
		});
		issureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleStatusFilter(243, issureTv, "短信确认订单");
			}
		});
		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleStatusFilter(244, saveTv, "保留订单");
			}
		});

		conditionDialog.findViewById(com.dalroren.R.id.desk_c_oktn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies all three filters at once, closes the dialog, updates the summary and
				// reloads with progress.
				conditionAdapter.saveSelection();
				selectedAreaMap = conditionAdapter.getSelectedAreas();

				filterStatusMap =(HashMap<Integer, String>) tempStatusMap.clone();
				filterKindMap =(HashMap<Integer, String>) tempKindMap.clone();

				DialogSizer.dismiss(conditionDialog);
				updateConditionText();
				handler.sendEmptyMessage(GET_DESK_ORDER);
			}
		});
		conditionDialog.findViewById(com.dalroren.R.id.desk_c_canclebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogSizer.dismiss(conditionDialog);
			}
		});
		conditionDialog.show();
	}

	/**
	 * Red outline when the tag is in tempKindMap, grey otherwise.
	 */
	private void refreshFilterStyle(int tag, TextView filterTv) {
		boolean onlinePrice = tempKindMap.containsKey(tag);
		if(onlinePrice){
			filterTv.setBackgroundResource(com.dalroren.R.drawable.round_tranbg_redstroke);
		}else{
			filterTv.setBackgroundResource(com.dalroren.R.drawable.round_tranbg_deepgraystroke);
		}
	}

	/**
	 * Adds or removes the tag in tempKindMap and updates the outline to match; nothing is applied
	 * until OK.
	 */
	private void toggleStatusFilter(int tag, TextView filterTv, String showText) {
		boolean onlinePrice = tempKindMap.containsKey(tag);
		if(onlinePrice){
			tempKindMap.remove(tag);
			filterTv.setBackgroundResource(com.dalroren.R.drawable.round_tranbg_deepgraystroke);
		}else{
			tempKindMap.put(tag, showText);
			filterTv.setBackgroundResource(com.dalroren.R.drawable.round_tranbg_redstroke);
		}
	}

	/**
	 * Red outline when the tag is in tempStatusMap, grey otherwise.
	 */
	private void refreshBookedStyle(int tag, TextView filterTv) {
		boolean onlinePrice = tempStatusMap.containsKey(tag);
		if(onlinePrice){
			filterTv.setBackgroundResource(com.dalroren.R.drawable.round_tranbg_redstroke);
		}else{
			filterTv.setBackgroundResource(com.dalroren.R.drawable.round_tranbg_deepgraystroke);
		}
	}

	/**
	 * Adds or removes the tag in tempStatusMap with its label, which becomes the summary text once
	 * applied.
	 */
	private void toggleKindFilter(int tag, TextView filterTv, String showText) {
		boolean onlinePrice = tempStatusMap.containsKey(tag);
		if(onlinePrice){
			tempStatusMap.remove(tag);
			filterTv.setBackgroundResource(com.dalroren.R.drawable.round_tranbg_deepgraystroke);
		}else{
			tempStatusMap.put(tag, showText);
			filterTv.setBackgroundResource(com.dalroren.R.drawable.round_tranbg_redstroke);
		}
	}

	private boolean isAreaListEmpty() {
		return areaList == null || areaList.isEmpty();
	}
	private boolean isDeskListEmpty() {
		return deskList == null || deskList.isEmpty();
	}

	/**
	 * Starts a CallbackTask with this fragment as its callback; the payload is only attached when
	 * arg is non-null, and execute receives it as arg.
	 */
	public void runTask(int taskId,Object arg){
		CallbackTask task = new CallbackTask(this);
		task.setTaskId(taskId);
		if(arg!=null){
			task.setPayload(arg);
		}
		task.execute();
	}
	@Override
	public void onSuccess(int taskId, Object obj, boolean cacheResult) {
		if(taskId==GET_DESK_ORDER){
			if(!toastHelper.isProgressShowing()){
				toastHelper.showProgress("", "加载中...", true);
			}
		}else if(taskId == SMS){
			DialogHelper.getInstance(hostActivity).showProgress("", "正在处理...", true);
		}else if(taskId == START_CHANGE_DESK){
			toastHelper.showProgress("", "正在更换桌位...", true);
		}else if(taskId == CANCLE_NOW){
			toastHelper.showProgress("", "取消中，请稍等...", true);
		}
	}

	/**
	 * A desk passes when it matches all three filters, where an empty filter lets everything
	 * through; the status and kind checks are skipped once an earlier check fails.
	 */
	private ArrayList<OrderBooksDeskEntity> filterDesks() {
		ArrayList<OrderBooksDeskEntity> filterDesks = new ArrayList<OrderBooksDeskEntity>();
		for (int i = 0; i < deskList.size(); i++) {
			boolean areaFilter =true;
			boolean statusFilter =true;
			boolean kindFilter = true;

			OrderBooksDeskEntity desk = deskList.get(i);

			if(selectedAreaMap.isEmpty()||selectedAreaMap.containsKey(desk.getAreaId())){
				areaFilter =true;
			}else{
				areaFilter = false;
			}

			if(areaFilter ){
				if(filterStatusMap.isEmpty()||desk.statusIsAgree(filterStatusMap)){
					statusFilter =true;
				}else{
					statusFilter =false;
				}
			}
			if(areaFilter &&statusFilter ){
				if(filterKindMap.isEmpty()||desk.kindIsAgree(filterKindMap)){
					kindFilter =true;
				}else{
					kindFilter =false;
				}
			}
			if(areaFilter&&statusFilter&&kindFilter){
				filterDesks.add(desk);
			}
		}
		return filterDesks;
	}

	@Override
	public Object execute(int taskId, Object arg, boolean cacheResult,Object... payload) throws Exception {
		HashMap<String, Object> paramsMap =new HashMap<String, Object>();
		if (taskId == GET_DESK_ORDER_NOLOAD||taskId == GET_DESK_ORDER){
			// Areas and desks are read only when empty, so later loads after the first reuse them
			// until initData clears them.
			if(isAreaListEmpty()){
				areaList = dbManager.getAreaList();
				if(areaList!=null&&!areaList.isEmpty()){
					for (int i = 0; i < areaList.size(); i++) {
						areaMap.put(areaList.get(i).getAreaId(), areaList.get(i));
					}
				}
			}
			// totalDeskCount is the count of all desks from all areas, taken before any filtering.
			if(deskList.isEmpty()){
				if(!isAreaListEmpty()){
					ArrayList<OrderBooksDeskEntity> deskList1 = new ArrayList<OrderBooksDeskEntity>();
					for (int i = 0; i < areaList.size(); i++) {
						int areaId = areaList.get(i).getAreaId();
						ArrayList<OrderBooksDeskEntity> deskList2 =dbManager.getDesksByArea(Integer.valueOf(areaId));
						if(!deskList2.isEmpty()){
							deskList1.addAll(deskList2);
						}
					}
					totalDeskCount = deskList1.size();
					deskList = deskList1;
				}
			}
			// The day's orders are only read when a period is selected. initPeriod only starts the
			// first load when a period exists.
			if(selectedDate!=null&&selectedPeriod!=null){
				dayOrderList = dbManager.getOrdersForDay(Integer.valueOf(selectedPeriod.getApmId()).intValue(), true,
						selectedDate.getSpliceStr(), true, true);
			}
			// Orders are matched to desks before filtering, because the status and kind filters
			// look at each desk's orders.
			attachOrdersToDesks();
			ArrayList<OrderBooksDeskEntity> filterDesks = filterDesks();
			ArrayList<ArrayList<OrderBooksDeskEntity>> tempdeskGroups = new ArrayList<ArrayList<OrderBooksDeskEntity>>();
			HashMap<Integer, Integer> tempareaPosMap = new HashMap<Integer, Integer>();
			ArrayList<OrderBooksAreaEntity> tempareaList = new ArrayList<OrderBooksAreaEntity>();
			int areaIndex = 0;
			// Packs desks into rows: a desk joins the last row only if that row has room and the
			// same area, otherwise a new row starts. With 4 columns, area A with 6 desks and area
			// B with 3 give rows [A1-A4], [A5,A6], [B1-B3], with A at side-list position 0 and B
			// at 1.
			for (int i = 0; i < filterDesks.size(); i++) {
				OrderBooksDeskEntity desk = filterDesks.get(i);
				if(!tempareaPosMap.containsKey(desk.getAreaId())){
					tempareaPosMap.put(desk.getAreaId(), areaIndex);
					areaIndex++;
					tempareaList.add(areaMap.get(desk.getAreaId()));
				}

				if(tempdeskGroups.isEmpty()){
					ArrayList<OrderBooksDeskEntity> group = new ArrayList<OrderBooksDeskEntity>();
					group.add(desk);
					tempdeskGroups.add(group);
				}else{
					boolean startLine = true;

					int lastLinePos = tempdeskGroups.size() - 1;
					ArrayList<OrderBooksDeskEntity> group = tempdeskGroups.get(lastLinePos);
					int size = group.size();
					if (size != 0 && size < columns
							&& group.get(0).getAreaId() == desk.getAreaId()) {
						startLine = false;// 不换行了
					}

					if (startLine) {// 换行，新增一行
						ArrayList<OrderBooksDeskEntity> newLine = new ArrayList<OrderBooksDeskEntity>();
						newLine.add(desk);
						tempdeskGroups.add(newLine);
					} else {
						group.add(desk);
						tempdeskGroups.set(lastLinePos, group);// 更新最后一行
					}
				}
			}

			// The results are built in temporaries and assigned together, so the fields switch to
			// the new data in one step.
			deskGroups = tempdeskGroups;
			filteredAreaList = tempareaList;
			areaPosMap = tempareaPosMap;
			if(filteredAreaList!=null){
				areaCount = filteredAreaList.size();
			}else{
				areaCount = 5;
			}
		}else if(taskId == CANCLE_NOW){
			OrderBooksEntity order = (OrderBooksEntity) arg;
			String nonce =RandomDigitsUtil.randomDigits(6);
			String timestamp = String.valueOf(System.currentTimeMillis());
			String signature =SignUtil.sign(timestamp, nonce);
			paramsMap.put("signature", signature);
			paramsMap.put("timestamp", timestamp);
			paramsMap.put("nonce", nonce);
			paramsMap.put("api", 1);


			paramsMap.put("appkey",AppConfig.accountName);
			paramsMap.put("sessionId", AppConfig.signKey);

			paramsMap.put("status", 5);
			// The later put replaces the earlier one, so the request carries api=2 and status 5.
			paramsMap.put("api", 2);
			String cancleCause = order.getCancleCause();
			if(!TextUtils.isEmpty(cancleCause)){
				paramsMap.put("cancleCause",cancleCause);
			}
			paramsMap.put("obId", order.getId());
			paramsMap.put("orderId", order.getOrderId());

			// 日志中不输出签名和会话信息
			HashMap<String, Object> logParams = new HashMap<String, Object>(paramsMap);
			logParams.remove("signature");
			logParams.remove("sessionId");
			cn.raldelor.android.queue.log.LogHelper.info("新首页支付中订单请求取消 map="+logParams.toString());

			// AppConfig.encrypt builds the request URL from the endpoint name.
			String url = AppConfig.encrypt("updateOrderStatus.htm");
			String result = HttpManager.getInstance().postWithParams(url,paramsMap);

			cn.raldelor.android.queue.log.LogHelper.info("新首页支付中订单请求取消 result="+result.toString());
			cn.raldelor.android.queue.log.LogHelper.info("新首页支付中订单请求取消 map="+order.getId()+"  status="+order.getStatus()+"  cancleCause="+order.getCancleCause()+"  result="+result.toString());
			return result;
		}else if(taskId==START_JIUCAN||taskId==END_JIUCAN
				||taskId==DELETE|| taskId==KEEP
				||taskId==UN_EAT||taskId==CANCLE){
			// Maps the task to a status: START_JIUCAN 8, KEEP 7, DELETE 6, UN_EAT 4, CANCLE 5,
			// END_JIUCAN 3. The order object is updated in place so open dialogs see the new
			// status.
			OrderBooksEntity order = (OrderBooksEntity) arg;
			paramsMap.clear();
			String status =String.valueOf(order.getStatus());
			switch (taskId) {
				case START_JIUCAN:
					status = "8";
					break;
				case KEEP:
					status = "7";
					break;
				case DELETE:
					status = "6";
					break;
				case UN_EAT:
					status = "4";
					break;
				case CANCLE:
					status = "5";
					break;
				case END_JIUCAN:
					status = "3";
					break;
				default:
					break;
			}
			paramsMap.put("status", status);
			order.setStatus(Integer.valueOf(status));

			String cancleCause = order.getCancleCause();
			if(taskId ==CANCLE &&!TextUtils.isEmpty(cancleCause)){
				order.setCancleCause(order.getCancleCause());
				paramsMap.put("cancleCause",order.getCancleCause());
			}

			// The status is written locally first, then an "updateOrderStatus" sync record of type
			// 1 queues the server update.
			dbManager.updateStatusByLocalId(order);
			dbManager.insertSyncRecord("updateOrderStatus.htm", paramsMap,
					order.getLocalId(), 1);

			double purchaseAmount = order.getPurchaseAmount();
			// A spend amount is only recorded when ending dining with a value above 0, as a
			// separate type 7 sync record.
			if(purchaseAmount>0&& taskId==END_JIUCAN){
				paramsMap.clear();
				paramsMap.put("purchaseAmount", String.valueOf(purchaseAmount));
				dbManager.updatePurchaseInfo(order);
				dbManager.insertSyncRecord("updatePurchaseAmount.htm", paramsMap,
						order.getLocalId(), 7);
			}
			OrderSyncService.getInstance().restartSync();
			return "success";
		}else if(taskId == ALREADY_CALL){
			paramsMap.clear();
			OrderBooksEntity order = (OrderBooksEntity) arg;
			String toPhoneStatus = "4";
			// In this branch taskId is always ALREADY_CALL, so toPhone becomes "1".
			switch (taskId) {
				case ALREADY_CALL://已电话确认
					toPhoneStatus = "1";
					break;
				case ERROR_CONNECT://无法确认
					toPhoneStatus = "2";
					break;
				default:
					break;
			}

			paramsMap.put("toPhone", toPhoneStatus);
			order.setToPhone(Integer.valueOf(toPhoneStatus));
			dbManager.updateToPhoneByLocalId(order);
			dbManager.insertSyncRecord("updateOrderToPhone.htm", paramsMap,
					order.getLocalId(), 2);
			OrderSyncService.getInstance().restartSync();
			return "success";
		}else if(taskId == SMS){//短信通知
			String nonce =RandomDigitsUtil.randomDigits(6);
			String timestamp = String.valueOf(System.currentTimeMillis());
			String signature =SignUtil.sign(timestamp, nonce);
			paramsMap.put("signature", signature);
			paramsMap.put("timestamp", timestamp);
			paramsMap.put("nonce", nonce);
			paramsMap.put("api", 1);

			paramsMap.put("appkey",AppConfig.accountName);
			paramsMap.put("sessionId", AppConfig.signKey);
			OrderBooksEntity order = (OrderBooksEntity) arg;
			paramsMap.put("obId", order.getId());
			paramsMap.put("api", 2);
			String url = AppConfig.encrypt("toMessage.htm");
			// 日志中不输出签名和会话信息
			HashMap<String, Object> logParams = new HashMap<String, Object>(paramsMap);
			logParams.remove("signature");
			logParams.remove("sessionId");
			cn.raldelor.android.queue.log.LogHelper.info("短信通知 url="+url+"  map="+logParams.toString());
			cn.raldelor.android.queue.log.LogHelper.info("短信通知    obId="+order.getId());
			return HttpManager.getInstance().postWithParams(url, paramsMap);

		}else if(taskId == START_CHANGE_DESK){
			HashMap<String,Object> map  = (HashMap<String, Object>) arg;
			OrderBooksDeskEntity firstDesk = (OrderBooksDeskEntity) map.get("firstDesk");
			OrderBooksDeskEntity secondDesk = (OrderBooksDeskEntity) map.get("secondDesk");
			OrderBooksEntity firstOrder = (OrderBooksEntity) map.get("firstOrder");
			OrderBooksEntity secondOrder = (OrderBooksEntity) map.get("secondOrder");

			// With one empty desk, the pair is reordered so that firstDesk is the empty desk and
			// secondOrder the order being moved.
			if(firstOrder ==null ||  secondOrder==null){//空桌
				if(firstOrder !=null){
					OrderBooksEntity tempOrder = firstOrder;
					firstOrder = secondOrder;
					secondOrder = tempOrder;

					OrderBooksDeskEntity tempDesk = firstDesk;
					firstDesk = secondDesk;//原来的空桌
					secondDesk =tempDesk;//原来的有订单的桌位
				}

				// Only the matching desk id is replaced in the order's lists: ids "3,7" and names
				// "A3,A7", moving desk 7 to empty desk 9 named B9, give "3,9" and "A3,B9". The
				// names are read by the same index, so both lists must line up.
				String[] deskIds =  secondOrder.getDeskId().split(",");
				String[] deskNums =  secondOrder.getDeskNum().split(",");
				String deskNamesNew ="",deskIdsNew ="";
				for (int i = 0; i < deskIds.length; i++) {
					if(deskIds[i].equals(String.valueOf(secondDesk.getDeskId()))){
						deskIdsNew+=firstDesk.getDeskId()+",";
						deskNamesNew+=firstDesk.getDeskNum()+",";
					}else{
						deskIdsNew+=deskIds[i]+",";
						deskNamesNew+=deskNums[i]+",";
					}
				}
				if(deskIdsNew.endsWith(",")){
					deskIdsNew = deskIdsNew.substring(0,deskIdsNew.length()-1);
				}
				if(deskNamesNew.endsWith(",")){
					deskNamesNew = deskNamesNew.substring(0,deskNamesNew.length()-1);
				}

				cn.raldelor.android.queue.log.LogHelper.info("------原来的空桌：validDesk.getDeskId()="+secondDesk.getDeskId());

				cn.raldelor.android.queue.log.LogHelper.info("------原来的空桌：deskId="+firstDesk.getDeskId()+"   deskNum="+ firstDesk.getDeskNum());
				cn.raldelor.android.queue.log.LogHelper.info("------原来的有订单的是桌位：deskId="+secondOrder.getDeskId()+"   deskNum="+ secondOrder.getDeskNum());
				cn.raldelor.android.queue.log.LogHelper.info("------之后的有订单的桌位：deskId="+deskIdsNew+"   deskNum="+ deskNamesNew);
				cn.raldelor.android.queue.log.LogHelper.info("1个桌位VS空桌换桌日志 有订单的桌位：deskId="+secondDesk.getDeskId()+"，deskNum="+
						secondDesk.getDeskNum()+"   订单详细信息="+secondOrder.toString());
				cn.raldelor.android.queue.log.LogHelper.info("1个桌位VS空桌换桌日志 空位：deskId="+firstDesk.getDeskId()+"，deskNum="+firstDesk.getDeskNum());
				cn.raldelor.android.queue.log.LogHelper.info("1个桌位VS空桌换桌日志 换桌完毕，新的deskId="+deskIdsNew+"  deskNum="+ deskNamesNew);

				secondOrder.setDeskId(deskIdsNew);
				secondOrder.setDeskNum(deskNamesNew);

				dbManager.updateOrderSync(secondOrder);
				paramsMap.clear();
				// -1 marks that no second order takes part in this swap.
				paramsMap.put("secondOrderLocalId", -1);
				paramsMap.put("firstDeskId", secondDesk.getDeskId());
				paramsMap.put("secondDeskId", firstDesk.getDeskId());
				dbManager.insertSyncRecord("updateDesk.htm", paramsMap,
						secondOrder.getLocalId(), 8);

				OrderSyncService.getInstance().restartSync();
			}else{
				// Each order's picked desk is replaced by the other desk: order 1 with "3,7"
				// picking 7 and order 2 with "9" picking 9 become "3,9" and "7".
				String firstDeskIdStr = String.valueOf(firstDesk.getDeskId());
				String secondDeskIdStr = String.valueOf(secondDesk.getDeskId());
				String[] desk1Panel = firstOrder.getDeskId().split(",");
				String[] desk2Panel = secondOrder.getDeskId().split(",");
				String deskNum_1 = firstDesk.getDeskNum();
				String deskNum_2 = secondDesk.getDeskNum();
				String[] desk1Names = firstOrder.getDeskNum().split(",");
				String[] desk2Names = secondOrder.getDeskNum().split(",");

				// 订单1中的第一个桌位换成第二个桌位
				String deskIds_1 = "", deskName_1 = "";
				for (int i = 0; i < desk1Panel.length; i++) {
					if(desk1Panel[i].equals(firstDeskIdStr)){
						deskIds_1+=secondDeskIdStr+",";
						deskName_1+=deskNum_2+",";
					}else{
						deskIds_1+=desk1Panel[i]+",";
						deskName_1+=desk1Names[i]+",";
					}
				}
				// 订单2中的第二个桌位换成第一个桌位
				String deskIds_2 = "", deskName_2 = "";
				for (int i = 0; i < desk2Panel.length; i++) {
					if(desk2Panel[i].equals(secondDeskIdStr)){
						deskIds_2+=firstDeskIdStr+",";
						deskName_2+=deskNum_1+",";
					}else{
						deskIds_2+=desk2Panel[i]+",";
						deskName_2+=desk2Names[i]+",";
					}
				}
				if(deskIds_1.endsWith(",")){
					deskIds_1 = deskIds_1.substring(0,deskIds_1.length()-1);
				}
				if(deskName_1.endsWith(",")){
					deskName_1 = deskName_1.substring(0,deskName_1.length()-1);
				}
				if(deskIds_2.endsWith(",")){
					deskIds_2 = deskIds_2.substring(0,deskIds_2.length()-1);
				}
				if(deskName_2.endsWith(",")){
					deskName_2 = deskName_2.substring(0,deskName_2.length()-1);
				}
				cn.raldelor.android.queue.log.LogHelper.info("--------------------------------------------------------------------------------------");
				cn.raldelor.android.queue.log.LogHelper.info("------原来的1桌位：deskId="+firstOrder.getDeskId()+"   deskNum="+ firstOrder.getDeskNum());
				cn.raldelor.android.queue.log.LogHelper.info("------原来的2桌位：deskId="+secondOrder.getDeskId()+"   deskNum="+ secondOrder.getDeskNum());
				cn.raldelor.android.queue.log.LogHelper.info("------之后的1桌位：deskId="+deskIds_1+"   deskNum="+ deskName_1);
				cn.raldelor.android.queue.log.LogHelper.info("------之后的2桌位：deskId="+deskIds_2+"   deskNum="+ deskName_2);

				cn.raldelor.android.queue.log.LogHelper.info("--------------------------------------------------------------------------------------");

				cn.raldelor.android.queue.log.LogHelper.info("2个桌位换桌日志 订单1，需要更换的deskId="+firstDesk.getDeskId()+
						"，deskNum="+firstDesk.getDeskNum()+"   订单详细信息="+firstOrder.toString()+"    需要更换");

				cn.raldelor.android.queue.log.LogHelper.info("2个桌位换桌日志 订单2，需要更换的deskId="+secondDesk.getDeskId()+
						"，secondDesk="+secondDesk.getDeskNum()+"   订单详细信息="+secondOrder.toString()+"    需要更换");
				cn.raldelor.android.queue.log.LogHelper.info("2个桌位换桌日志 换桌之后，1订单deskId="+deskIds_1+"，deskNum="+ deskName_1+"。"
						+"       2订单deskId="+deskIds_2+"，deskNum="+deskName_2);

				firstOrder.setDeskId(deskIds_1);
				firstOrder.setDeskNum(deskName_1);
				secondOrder.setDeskId(deskIds_2);
				secondOrder.setDeskNum(deskName_2);

				dbManager.updateOrderSync(firstOrder);
				dbManager.updateOrderSync(secondOrder);

				paramsMap.clear();
				// The record hangs on the first order's local id and names the second order by its
				// local id.
				paramsMap.put("secondOrderLocalId", secondOrder.getLocalId());
				paramsMap.put("firstDeskId", firstDesk.getDeskId());
				paramsMap.put("secondDeskId", secondDesk.getDeskId());
				dbManager.insertSyncRecord("updateDesk.htm", paramsMap,
						firstOrder.getLocalId(), 8);

				OrderSyncService.getInstance().restartSync();
			}
		}
		return null;
	}

	@Override
	public void onResult(int taskId, Object arg, boolean cacheResult, Object result) {
		try {

			if (taskId == GET_DESK_ORDER_NOLOAD||taskId == GET_DESK_ORDER){
				// Only the full load resets the highlighted area to the first and resizes the side
				// list.
				if(taskId == GET_DESK_ORDER){
					if(filteredAreaList!=null&&!filteredAreaList.isEmpty()){
						areaAdapter.setAreas(filteredAreaList);
						selectedAreaPos=0;
						selectArea(selectedAreaPos);
						lastScrollPos = 0;
					}

					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rightAreaListView.getLayoutParams();
					int dimensionPixelSize = hostActivity.getResources()
							.getDimensionPixelSize(com.dalroren.R.dimen.smartneworder_rightareaitemheight);
					// The side list is sized to its items: with 60-pixel items, 3 areas give
					// 3*60-2 = 178 and 15 areas are capped at 12*60+30 = 750.
					if(areaCount>MAX_AREA_SIZE){
						linearParams.height = dimensionPixelSize*MAX_AREA_SIZE+30;
					}else{
						linearParams.height = areaCount*dimensionPixelSize-2;
					}
					rightAreaListView.setLayoutParams(linearParams);
				}
				updateDeskCount();
				deskAdapter.setMaxColumns(columns);
				deskAdapter.setDeskData(deskGroups);
				deskAdapter.setDateRange(DateUtils.getToday(), selectedDate);
				deskAdapter.notifyDataSetChanged();
				if(taskId == GET_DESK_ORDER){
					toastHelper.dismissProgress();
				}
			}else if(taskId ==CANCLE_NOW){
				toastHelper.dismissProgress();
				// The server reply is JSON with "log" and "toast"; only log "success" marks the
				// order status 5 locally, closes the dialogs and reloads, and otherwise the
				// server's toast text is shown.
				JSONObject obj = new JSONObject(result.toString());
				String log = obj.getString("log");
				String toast = obj.getString("toast");
				if(log.equals("success")){
					toastHelper.showToast(0,"取消成功！");
					OrderBooksEntity order = (OrderBooksEntity) arg;
					order.setStatus(5);
					OrderBooksDbManager.getInstance().updateStatusByLocalId(order);
					com.mw.tools.DialogSizer.dismiss(oneOrderDialog);
					com.mw.tools.DialogSizer.dismiss(moreOrderDialog);
					handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
				}else{
					toastHelper.showToast(0,toast);
				}
			}else if((taskId==START_JIUCAN||taskId==END_JIUCAN||taskId==DELETE||taskId==KEEP||taskId==UN_EAT||taskId==CANCLE )  ){
				if(result.toString().equals("success")){
					toastHelper.showToast(0,"操作成功");
					com.mw.tools.DialogSizer.dismiss(oneOrderDialog);
					com.mw.tools.DialogSizer.dismiss(moreOrderDialog);
					handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
				}
			}else if(taskId ==ALREADY_CALL ){
				// After phone confirmation the order dialog is shown again with toPhone 1, so its
				// label reads as confirmed.
				if(result.toString().equals("success")){
					toastHelper.showToast(0,"操作成功");
					OrderBooksEntity order = (OrderBooksEntity) arg;
					order.setToPhone(1);//已通知
					showOrderDialog(order);
				}
			}else if(taskId ==SMS ){
				DialogHelper.getInstance(hostActivity).dismissProgress();
				JSONObject obj = new JSONObject(result.toString());
				String log = obj.getString("log");
				String toast = obj.getString("toast");
				cn.raldelor.android.queue.log.LogHelper.info("短信通知 log="+log);
				toastHelper.showToast(0,toast);
			}else if(taskId ==START_CHANGE_DESK ){
				if(toastHelper.isProgressShowing()){
					toastHelper.dismissProgress();
				}

				// A finished swap also leaves swap mode and reloads the grid.
				if(changeMode){
					changeMode =false;
					updateChangeDeskMode();
				}

				toastHelper.showToast(0,"换座成功！");
				handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onFailure(int taskId, Object arg, boolean cacheResult, Exception e) {
		toastHelper.showToast(0,"请求失败，点击重试");
		if(taskId == SMS){
			DialogHelper.getInstance(hostActivity).dismissProgress();
		}else if(taskId == CANCLE_NOW){
			toastHelper.dismissProgress();
		}
	}

	/**
	 * Number of desks with at least one order for the selected date and period, counted in
	 * attachOrdersToDesks before filtering.
	 */
	private int bookedDeskCount = 0;
	private void updateDeskCount() {
		timeDeskNumTv.setText(bookedDeskCount + "/" + totalDeskCount);
	}

	/**
	 * Clears each desk's orders, gives every desk the orders of dayOrderList whose comma-separated
	 * desk ids include its id, then counts booked desks and lets each desk work out its valid
	 * order.
	 */
	public void attachOrdersToDesks() {
		if (isAreaListEmpty() || isDeskListEmpty())
		{
			return;
		}
		for (int i = 0; i < deskList.size(); i++)
		{
			OrderBooksDeskEntity tempDesk = deskList.get(i);
			if (!tempDesk.showListIsEmpty())
			{
				tempDesk.resetShowOrderList();
			}
			if (!tempDesk.validOrderIsNull())
			{
				tempDesk.resetHasValid();
			}
			deskList.set(i, tempDesk);
		}

		for (int i = 0; i < deskList.size(); i++)
		{
			OrderBooksDeskEntity desk = deskList.get(i);
			int deskId = desk.getDeskId();
			ArrayList<OrderBooksEntity> oorderList = null;
			for (int j = 0; j < dayOrderList.size(); j++)
			{
				OrderBooksEntity order = dayOrderList.get(j);
				String orderDeskId = order.getDeskId();
				boolean matched = false;

				// contains is only a quick check; the exact split match stops desk 1 from matching
				// an order on "12,15".
				boolean havaDeskId = orderDeskId.contains(String.valueOf(deskId));
				if(havaDeskId){
					String[] deskIdPanels = orderDeskId.split(",");
					for (int k = 0; k < deskIdPanels.length; k++) {
						if(deskIdPanels[k].equals(String.valueOf(deskId))){
							matched = true;
							break;
						}
					}
				}
				if(matched){
					if (oorderList == null) {
						oorderList = new ArrayList<OrderBooksEntity>();
					}

					oorderList.add(order);
				}
			}
			if (oorderList != null)
			{
				desk.setShowOrderList(oorderList);
				deskList.set(i, desk);
			}
		}
		// Counts desks, not orders: a desk with three orders adds one.
		bookedDeskCount = 0;
		for (int i = 0; i < deskList.size(); i++)
		{
			OrderBooksDeskEntity entity = deskList.get(i);
			if (!entity.showListIsEmpty())
			{
				bookedDeskCount++;
			}
			entity.createHasValidOrder();
		}
	}


	@Override
	public void onConfirm() {
		handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
	}

	@Override
	public void onCancel() {
	}

	/**
	 * Aligns the board with orders changed elsewhere. If a change falls on the selected date,
	 * status 4 only reloads, while any other status also switches to the first change's period.
	 * With no change on that date, the board jumps to the first change's date and period when that
	 * date is today or later, and past dates are ignored.
	 */
	public void onOrderChanged(ArrayList<OrderChangeEntity> changes){
		boolean sameDate =false;
		boolean sameOrderStatus =false;
		for (int i = 0; i < changes.size(); i++) {
			// Dates are compared as yyyyMMdd strings here and as integers below, so a later date
			// always compares higher.
			if(changes.get(i).getDateEntity().getSpliceStr().equals(selectedDate.getSpliceStr())){
				sameDate =true;
				if(changes.get(i).getStatus()==4){
					sameOrderStatus =true;
				}
				break;
			}
		}
		if(sameOrderStatus){
			handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
		}else if(sameDate){
			int afternoonOrNight = changes.get(0).getOrderTimeEntity().getAfternoonOrNight();
			setPeriod( periodMap.get(String.valueOf(afternoonOrNight)));
			updateDateText();
			handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
		}else{
			OrderChangeEntity change = changes.get(0);
			DateEntity dateEntity = change.getDateEntity();
			int changeDate = Integer.valueOf(dateEntity.getSpliceStr());
			int currentDate = Integer.valueOf(DateUtils.getToday().getSpliceStr());
			boolean thisDate =changeDate >= currentDate;
			if(thisDate){
				selectedDate = DateUtils.buildDate(dateEntity.getYear(), dateEntity.getMonth(),dateEntity.getDay());
				int afternoonOrNight = change.getOrderTimeEntity().getAfternoonOrNight();
				setPeriod( periodMap.get(String.valueOf(afternoonOrNight)));
				updateDateText();
				handler.sendEmptyMessage(GET_DESK_ORDER_NOLOAD);
			}
		}
	}

	/**
	 * 重新刷新页面
	 **/
	public void reloadDay() {
		// Rebuilds the whole page, resetting filters, dialogs and the swap mode along the way.
		cn.raldelor.android.queue.log.LogHelper.info("SmartNewOrder afterDayResetAll");
		initData();
		initDataAfter(null);
	}
	@Override
	public void initDataAfter(View root) {
	}

	/**
	 * Shows the period list just below the period button, as wide as the button; the popup is
	 * built once and only re-positioned afterwards.
	 */
	private void showPeriodPopup(){
		popupWidth = periodLinear.getWidth();
		popupHeight = periodLinear.getHeight();
		popupLocation = new int[2];
		periodLinear.getLocationOnScreen(popupLocation);

		if(periodPopup==null){
			View contentView = View.inflate(hostActivity,com.dalroren.R.layout.drop_selectperiod_layout, null);
			ListView listView = (ListView) contentView.findViewById(com.dalroren.R.id.select_period_lv);
			periodPopup = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

			// A background drawable is set so that outside touches dismiss the popup on older
			// Android versions.
			periodPopup.setBackgroundDrawable(new BitmapDrawable());
			periodPopup.setFocusable(true);
			periodPopup.setTouchable(true);
			periodPopup.setOutsideTouchable(true);

			if(periodAdapter==null){
				periodAdapter =new PeriodAdapter(hostActivity);
			}
			periodAdapter.setPeriods(periodList);
			if(listView.getAdapter()==null){
				listView.setAdapter(periodAdapter);
			}else{
				periodAdapter.notifyDataSetChanged();
			}

			// Picking a period closes the popup, shows its name and reloads with a progress
			// dialog.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					com.mw.tools.DialogSizer.dismiss(periodPopup);
					BooksPeriod periodEntity =periodList.get(position);
					setPeriod( periodEntity);
					handler.sendEmptyMessage(GET_DESK_ORDER);
				}
			});
		}
		// Anchored to the button's screen position, one pixel below its bottom edge.
		periodPopup.showAtLocation(rootView, Gravity.LEFT|Gravity.TOP,popupLocation[0], popupLocation[1]+popupHeight+1);
	}
}
