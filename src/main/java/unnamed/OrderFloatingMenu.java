/*
 * Provides a draggable floating circle-menu button for booking screens, along with the order
 * search, order detail and third-party order dialogs that the button opens. initCenterMenu
 * inflates a full-screen overlay into the host RelativeLayout. The touch listener moves the center
 * view and saves its position in preferences as screen fractions. snapToEdge then picks a radius
 * and an arc so the CircleMenu opens away from the nearest edge or corner. Search, status changes,
 * and accepting or refusing third-party orders all go through the Handler to startRequest; execute
 * does the work for each request code and onResult handles the outcome. searchResults,
 * selectedIndex, selectedOrder and pendingOrder are shared between the dialogs and those
 * callbacks.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.tools.ConfirmDialog;
import com.mw.tools.DialogHelper;
import com.mw.tools.DialogSizer;
import com.mw.tools.ViewUtils;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import com.mw.tools.ToastUtil;
import com.mw.tools.ScreenUtil;
import com.dalroren.circlemenulib.CircleMenu;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.entity.PublicStatic;
import com.veldatra.book.activity.NewAlterOrderActivity;
import com.veldatra.book.activity.NewPreOrderActivity;
import com.veldatra.book.activity.OrderToQueueActivity;
import com.veldatra.book.activity.OtherSelectSeatActivity;
import com.veldatra.book.activity.StatisticsOrderActivity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.common.entity.DateEntity;
import com.veldatra.common.entity.TicketCode;
import com.veldatra.message.activity.MessageActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the click listener for the views inside the search dialogs, and as the
 * OperationListener whose execute, onSuccess, onResult and onFailure methods handle every request
 * started by startRequest.
 */
public class OrderFloatingMenu implements View.OnClickListener, OperationListener {
    private Activity activity=null;//上下文
    private Button orderButton;//预订按钮
    private RelativeLayout menuCenterLayout;//圆心菜单
    private RelativeLayout overlayLayout;//遮罩
    private TextView centerButton;//圆心按钮
    private TextView startMenuText;
    private TextView unreadBadge;//未读数量
    private EditText closeInputField;//关闭弹菜单的输入框
    /**
     * The constructor replaces the defaults of 90 and 99 with dimension resources; the drag
     * clamping, the default corner position and the visibility checks all use these values.
     */
    private int menuWidth=90;//中心菜单的宽度
    private int menuHeight=99;//中心菜单的高度
	private Button orderQueueButton;
	private PrefStore prefStore=null;
	private DialogHelper dialogHelper=null;
	/**
	 * Set to true on ACTION_DOWN and cleared by the first move that passes the 5 px threshold. If
	 * it is still true on ACTION_UP, the gesture is treated as a tap.
	 */
	private boolean dragging=true;//标记是否是滑动
	/**
	 * Raw screen coordinates of the last accepted touch point. They are reset after every applied
	 * move, so each delta is measured from the previous step, not from the first touch.
	 */
	private int downX;
	private int downY;


	/**
	 * Created once by showSearchDialog and then reused. onResult dismisses it after a search
	 * completes.
	 */
	private Dialog searchAllDialog=null;
	/**
	 * Local order storage. The dialog code on the UI side and execute both read and write through
	 * this one instance.
	 */
	private OrderBooksDbManager orderDataManager =null;
	private boolean pageShown =true;//代表当前环境（Activity），是不是能展现floatmenu的圆的

	/**
	 * Menu item codes. createMenuItem captures one per item, and the item's click switch uses it
	 * to choose the action.
	 */
	private static final int GO_TO_SEARCH=0;//去查询
	private static final int GO_TO_MESSAGE=1;//去消息
	private static final int GO_TO_RESERVE=2;//去预订
	private static final int GO_TO_STATIC=3;//去统计

	/**
	 * Size in px of the edge bands that snapToEdge uses to classify the released position. The
	 * constructor loads it from the dimension set for the current screen.
	 */
	private int radiusMargin=0;//半径大圆，距离边框的距离
	/**
	 * Decides in refreshUnreadState what a tap on the center button does: open the third-party
	 * order dialog, or toggle the circle menu.
	 */
	private boolean hasUnread=false;//代表是否有未读的消息
	/**
	 * Rebuilt by showCircleMenu each time the button is positioned. The old instance is closed and
	 * released first.
	 */
	private CircleMenu circleMenu;
	private CircleMenu.Builder circleBuilder=null;


    //查询成功后的弹窗，和选择预订或者预订转排队的部分
    private Dialog orderChoiceDialog = null;
    private Dialog searchMoreDialog = null;
    private ListView searchListView = null;
    /**
     * Request codes double as Message.what values. execute and onResult switch on the same
     * numbers, so a new code has to be added in all three places.
     */
    private static final int GET_ORDER_BYSEARCH = 10001;//请求订单信息
    private static final int REFRESH_LIST_BYSTATUS = 10300;
    private SearchMoreAdapter searchAdapter = null;
    Dialog searchOneDialog = null;
    /**
     * Index into searchResults of the order shown in the single-order dialog. Status requests pass
     * it as the task payload when they are dispatched.
     */
    private int selectedIndex = 0;//选中的对象
    private OrderBooksEntity selectedOrder = null;
    //利用msg.what来区分不同类型的请求
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_ORDER_BYSEARCH   :
                    startRequest(msg.what, msg.obj);
                    break;
                case RECEIVE_ORDER:
                case REFUSE_ORDER:
                    startRequest(msg.what,msg.obj);
                    break;
                default:
                    // The dining-status codes are sent with sendEmptyMessage, so they carry no
                    // object. The index is read from the field when the message is dispatched, not
                    // when it is sent.
                    startRequest(msg.what,selectedIndex);
                    break;
            }
        }
    };
    /**
     * Replaced by each search inside execute. The list and detail dialogs, the cancel-reason and
     * purchase-amount callbacks, and execute's status branch all index into it.
     */
    private ArrayList<OrderBooksEntity> searchResults = null;
    /**
     * execute turns each of these five codes into the stored order status: ALREADY 8, UN 4, CANCLE
     * 5, SAVE 7, END 3.
     */
    private static final int ALREADY_DINING = 10201;//已就餐
    private static final int UN_DINING = 10202;//未就餐
    private static final int CANCLE_DINING = 10203;//取消
    private static final int SAVE_DINING = 10204;//留座
    private static final int END_DINING = 10205;//结束就餐
    /**
     * Third-party order actions. Their payload is the OrderBooksEntity itself, not an index.
     */
    private static final int REFUSE_ORDER = 20100;//第三方订单的拒绝
    private static final int RECEIVE_ORDER = 20101;//第三方订单的接受


    //第三方订单
    private Dialog otherOrderDialog=null;
    /**
     * The order currently shown in the third-party dialog. The refuse button reloads it from
     * storage before deciding whether refusal is still allowed.
     */
    private OrderBooksEntity pendingOrder=null;//订单
    private TextView nameText,sexText,sourceText,phoneText,dateText,peopleText,remarkText;
    private ImageView iconView;
    private LinearLayout hasDeskLayout;
    private Button selectDeskButton,refuseButton,receiveButton;
    private TextView xiadanTimeText;
    private TextView extraTextOne;
    private TextView extraTextTwo;
    private TextView deskText,status10Text;
    private Button backButton;
    private LinearLayout linear01;
    private LinearLayout linear02;
    private TextView depositText1;
    private TextView depositText2;
    private TextView deskConditionText;
    private TextView titleText;
    private TextView orderSourceText;
    /**
     * Set to true by the center-button click before the dialog opens, and cleared by the dialog's
     * dismiss listener. A second tap while the dialog is up does nothing.
     */
    private boolean otherOrderShowing=false;//弹框是否在弹

	/**
	 * Loads preferences and helpers, then picks one of two dimension sets. The 540x912 and 540x960
	 * screens use the "_pos" variants of the radius margin and the center menu size; every other
	 * screen uses the plain ones.
	 */
	public OrderFloatingMenu(Activity activity){
		this.activity=activity;
		prefStore=AppInfo.getSettings();
		dialogHelper=new DialogHelper(activity);
        orderDataManager = new OrderBooksDbManager(activity);
		// The same two-resolution test appears again in snapToEdge and the dialog sizing code. A
		// new special-cased screen has to be added in every copy.
		if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
			radiusMargin=activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_margin_pos);
			menuWidth=activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.menu_centet_width_pos);
			menuHeight=activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.menu__center_height_pos);
		}else{
			radiusMargin=activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_margin);
			menuWidth=activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.menu_centet_width);
			menuHeight=activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.menu__center_height);
		}
	}


    /**
     * 当展开收缩布局的点击事件触发时，调用该方法
	 */
	public boolean onViewClicked(View view){
		//代表点击的是有圆的那个大的RelativeLayout
		if(view instanceof RelativeLayout){
			//是否初始化过圆心菜单
			if(menuCenterLayout==null){
				// After this call menuCenterLayout is non-null. The listener binding and
				// positioning steps below depend on that.
				initCenterMenu((RelativeLayout)view);
			}

			// The listeners are bound before updateFloatVisibility, which may call snapToEdge and
			// then refreshUnreadState. That later step replaces the click listener set here with
			// the one that fits the unread state.
			bindLayout((RelativeLayout)view);
            updateFloatVisibility();
            return true;
		}else{
			return false;
		}
	}

	/**
	 * Stores the flag only. It takes effect on the next updateFloatVisibility, which runs through
	 * onViewClicked or refreshFloatVisibility.
	 */
	public void setPageShown(boolean pageShown){
		this.pageShown = pageShown;
	}

	/**
	 * 绑定圆的拖拽和点击事件
     */
	private void bindLayout(RelativeLayout relativeLayout) {
		setupDragListener(relativeLayout);// 中心menu 拖拽监听
		bindFloatClick();
	}

	/**
	 * 绑定圆的点击事件
	 */
	private void bindFloatClick() {
		//避免中途调用的时候，出现NPE
		if (menuCenterLayout != null) {
			menuCenterLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshUnreadState();
				}
			});
		}
	}


    /**
     * 查询弹框
     *
     */
    public Dialog createSearchDialog() {
        Dialog mEnterDlg = new InputDialog.Builder(activity).setTitle("订单查询").setMessage("请输入任意号码查询").setPositiveText("查询")
                .setCancelable(false).setListener(new InputDialog.InputListener() {
            @Override
            public void onSubmit(String one, String two) {
                // Only an empty string is rejected. Whitespace or any other text is searched as
                // given.
                if (one.length() == 0) {
                    ToastUtil.show("手机号不能为空");
                } else {
                    searchOrders(one);
                }
            }
        }).build();
        mEnterDlg.show();

        return mEnterDlg;
    }

	/**
	 * Moves the center view by raw deltas while it stays inside the screen. On release it stores
	 * the position in the layout params and preferences and rebuilds the circle menu for that
	 * spot. The parent is asked not to intercept, so a scrolling container cannot take the
	 * gesture.
	 */
	private void setupDragListener(RelativeLayout relativeLayout) {
		menuCenterLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸时请求父控件不要拦截
				relativeLayout.requestDisallowInterceptTouchEvent(true);

				switch (event.getAction()) {
					//开始触摸
					case MotionEvent.ACTION_DOWN:
						// Raw coordinates are used because the view moves during the drag;
						// coordinates relative to the view would shift under the finger.
						downX = (int) event.getRawX();
						downY = (int) event.getRawY();

						//标记开始移动
						dragging=true;
						// Shows the pressed background. ACTION_UP restores the normal one.
						centerButton.setBackgroundResource(com.dalroren.R.drawable.assistive_center_pressed);
						// closeInputField is only a target for hiding the soft keyboard when a
						// touch starts.
						KeyboardUtil.hideKeyboard(activity, closeInputField);

						break;

					//移动中
					case MotionEvent.ACTION_MOVE:
						LogHelper.info("-----移动中-----rawX()="+event.getRawX()+"    rawY="+event.getRawY());
						//移动起来，将菜单关闭掉
						closeCircleMenu();
						int moveX = (int) event.getRawX();
						int moveY = (int) event.getRawY();
						// 获取移动的x y坐标
						int disX = moveX - downX;
						int disY = moveY - downY;

						// The new position is the view's current laid-out edge plus the
						// incremental delta, before clamping.
						int newTop =disY + v.getTop();
						int newLeft =disX + v.getLeft();
						//检测界线，屏幕边缘必须在屏幕内
						if (newTop <= 0) {
							newTop = 0;
						}
						if(newTop >= (ScreenUtil.getScreenHeight()-menuHeight)){
							newTop = ScreenUtil.getScreenHeight()-menuHeight;
						}
						if (newLeft >= (ScreenUtil.getScreenWidth()-menuWidth)) {
							newLeft = ScreenUtil.getScreenWidth()-menuWidth;
						}

						if(newLeft <=0){
							newLeft=0;
						}

						//只有滑动距离达到一定程度才纳入移动轨迹
						if(dragging){//第一次需要，满足条件才能向下走！
							// The first move is accepted once either axis has moved at least 5 px.
							// If both deltas are under 5, the event is not consumed and dragging
							// stays true.
							if(Math.abs(disX)<5 && Math.abs(disY)<5){
                                return false;
							}
							// layout() moves the view right away without touching its
							// LayoutParams. ACTION_UP copies the result into the margins so the
							// next layout pass does not undo it.
							v.layout(newLeft, newTop, newLeft + menuWidth, newTop + menuHeight);
							// 重新初始化起点坐标
							downX = (int) event.getRawX();
							downY = (int) event.getRawY();
							dragging=false;
						}else{
							// After the first accepted move, every later move is applied with no
							// threshold.
							v.layout(newLeft, newTop, newLeft + menuWidth, newTop + menuHeight);
							// 重新初始化起点坐标
							downX = (int) event.getRawX();
							downY = (int) event.getRawY();
						}

						break;
					//触摸抬起
					case MotionEvent.ACTION_UP:
						centerButton.setBackgroundResource(com.dalroren.R.drawable.assistive_center);
						// No move passed the threshold, so the gesture is a tap. Returning false
						// lets the view's click listener run.
						if(dragging){
							//点击按钮用户行为
							return false;
						}

						//拿到当前位置
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
						layoutParams.leftMargin=v.getLeft();
						layoutParams.topMargin=v.getTop();

						LogHelper.info("ScreenUtil.getScreenWidth()="+ScreenUtil.getScreenWidth()+"  ScreenUtil.getScreenHeight()="+ScreenUtil.getScreenHeight()+"    left="+layoutParams.leftMargin+"  top="+layoutParams.topMargin);
						// Saved as fractions of the screen size. Example: left 1190 on a 1280 px
						// width is stored as about 0.93.
						saveFloatPosition((float) layoutParams.leftMargin/ ScreenUtil.getScreenWidth(),(float) layoutParams.topMargin/ScreenUtil.getScreenHeight());

						//将该位置重新赋予到View上
						v.setLayoutParams(layoutParams);
						//根据所在位置展示对应的圆形菜单
						snapToEdge(layoutParams.leftMargin,layoutParams.topMargin);
						// Consuming ACTION_UP after a real drag stops the click listener from also
						// firing.
						return true;//拦截事件
				}

				return false;
			}

		});
	}

    //松开时根据所在的位置，显示对应方向的菜单
    private void snapToEdge(int left, int top) {
        if(left >=0 && left<radiusMargin && top>=0 && top<radiusMargin){
            //左上大圆
            if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_large_pos), 0, 90);
            }else{
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_large), 0, 90);
            }
        }else if(left>radiusMargin && left<(ScreenUtil.getScreenWidth()-radiusMargin) && top>=0 && top<=radiusMargin){
            //顶部往下小圆
            if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_normal_pos), 180, 0);
            }else{
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_normal), 180, 0);
            }
        }else if(left >(ScreenUtil.getScreenWidth()-radiusMargin) && left <ScreenUtil.getScreenWidth() && top>=0 && top<radiusMargin){
            //右顶部大圆
            if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_large_pos), -180, -270);
            }else{
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_large), -180, -270);
            }
        }else if(left>=0 && left <radiusMargin && top>radiusMargin && top <(ScreenUtil.getScreenHeight()-radiusMargin)){
            //左往右小圆
            if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_normal_pos), -90, 90);
            }else{
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_normal), -90, 90);
            }
        }else if(left>(ScreenUtil.getScreenWidth()-radiusMargin) && left <ScreenUtil.getScreenWidth() && top>radiusMargin && top<(ScreenUtil.getScreenHeight()-radiusMargin)){
            //右往左小圆
            if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_normal_pos), 90, 270);
            }else{
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_normal), 90, 270);
            }
        }else if(left>=0 && left <radiusMargin && top>(ScreenUtil.getScreenHeight()-radiusMargin) && top<=ScreenUtil.getScreenHeight()){
            //左底部大圆
            if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_large_pos), 0, -90);
            }else{
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_large), 0, -90);
            }
        }else if(left>(ScreenUtil.getScreenWidth()-radiusMargin) && left <= ScreenUtil.getScreenWidth() && top>(ScreenUtil.getScreenHeight()-radiusMargin) && top <=ScreenUtil.getScreenHeight()){
            //右底部大圆
            if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_large_pos), 180, 270);
            }else{
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_large), 180, 270);
            }
        }else{
            //其他位置小圆
            if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_normal_pos), 180, 360);
            }else{
                showCircleMenu(activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.radius_normal), 180, 360);
            }

        }
    }

    //按给定的半径和起止角度重建圆形菜单
	private void showCircleMenu(int radius, final int startAngle, int endAngle) {
        // The old menu is closed and then released before its replacement is built on the same
        // center view.
        if (circleMenu != null) {
            closeCircleMenu();
            circleMenu.release();
        }
        circleMenu = new CircleMenu.Builder(activity).setStartAngle(startAngle).setEndAngle(endAngle)
                .setRadius(radius)
				.addSubMenu(createMenuItem("预订查询", com.dalroren.R.drawable.selector_btn_menusearch, GO_TO_SEARCH))
				.addSubMenu(createMenuItem("预订消息", com.dalroren.R.drawable.selector_btn_menumessage, GO_TO_MESSAGE))
				.addSubMenu(createMenuItem("预订订座", com.dalroren.R.drawable.selector_btn_menureserve, GO_TO_RESERVE))
				.addSubMenu(createMenuItem("预订统计", com.dalroren.R.drawable.selector_btn_menustatics,GO_TO_STATIC))
                .setCenterView(menuCenterLayout).build();//中心菜单

        //拿到菜单的状态！
        circleMenu.setOnMenuStateListener(new CircleMenu.OnMenuStateListener() {
            @Override
            public void onMenuOpened(CircleMenu menu) {
                // An alpha of 168 out of 255 darkens the screen behind the open menu.
                overlayLayout.getBackground().setAlpha(168);//透明度
                startMenuText.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.white));
				blockOverlayTouch();
            }

            @Override
            public void onMenuClosed(CircleMenu menu) {
                overlayLayout.getBackground().setAlpha(0);
                startMenuText.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.gray_deep));
                // Returning false lets touches reach the views under the full-screen overlay while
                // the menu is closed.
                overlayLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //可以正常提供点击之类的行为！
                            return false;
                    }
                });
            }
        });
		// Rebinds the center click for the new menu so the unread state still decides what a tap
		// does.
		refreshUnreadState();
	}

	//菜单展开时，遮罩拦截触摸并关闭菜单
	private void blockOverlayTouch() {
		overlayLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeCircleMenu();
				return true;
			}
		});
	}

	/**
	 * Only stores the flag. setUnreadCount is the path that also rebinds the click behaviour.
	 */
	public void setHasUnread(boolean hasUnread) {
		this.hasUnread = hasUnread;
	}

	/**
	 * Does nothing until initCenterMenu has created the badge, and hasUnread is left unchanged in
	 * that case. Example: 3 shows "3" and sets hasUnread; 0 or less hides the badge and clears
	 * hasUnread.
	 */
	public void setUnreadCount(int totalCount) {
		if (unreadBadge == null) {
			return;
		}
		if (totalCount > 0) {
			unreadBadge.setVisibility(View.VISIBLE);
			unreadBadge.setText(totalCount + "");
			setHasUnread(true);
		} else {
			unreadBadge.setVisibility(View.GONE);
			unreadBadge.setText("");
			setHasUnread(false);
		}
		refreshUnreadState();
	}


	/**
	 * With unread orders, a tap on the center opens the third-party dialog at most once until that
	 * dialog is dismissed. Otherwise the circle menu binds its own center click. If no menu exists
	 * yet, nothing is rebound. The unread branch requires menuCenterLayout to exist.
	 */
	private void refreshUnreadState() {
		LogHelper.info(" hasUnread="+hasUnread);
		if(hasUnread){
			menuCenterLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before the dialog is built, so quick repeated taps cannot
					// stack dialogs.
					if(!otherOrderShowing){
						otherOrderShowing=true;
						showOtherOrderDialog();
					}
				}
			});
		}else{
			if(circleMenu!=null){
				circleMenu.bindCenterClick();
			}
		}
	}

	/**
	 * 关闭展开了的圆形菜单
	 */
	public void closeCircleMenu() {
		if (circleMenu != null && circleMenu.isOpened()){
			circleMenu.close(true);// 隐藏菜单
			//拖动起来的更换成false，避免去修改遮罩的能否点击
			overlayLayout.setClickable(false);
		}
	}


    /**
     * The first call creates the dialog and shows it, then shows it again here. Later calls reuse
     * the same instance.
     */
    private void showSearchDialog() {
		if(searchAllDialog==null){
			searchAllDialog=createSearchDialog();
		}
        searchAllDialog.show();
    }

    //创建菜单项（预订查询、预订消息、预订订座、预订统计）
	private LinearLayout createMenuItem(String title, int drawableID, final int TYPE) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.getResources()
                .getDimensionPixelSize(com.mw.pay.R.dimen.menu_centet_width), activity.getResources()
                .getDimensionPixelSize(com.mw.pay.R.dimen.menu__center_height));

        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(com.dalroren.R.layout.layout_circlemenu,
                null, false);
        linearLayout.setLayoutParams(layoutParams);
        TextView imageText = (TextView) linearLayout.findViewById(com.dalroren.R.id.tv_circle);
        //各自的颜色
        imageText.setBackgroundResource(drawableID);
        TextView textView = (TextView) linearLayout.findViewById(com.dalroren.R.id.tv_ciclemenu);
        textView.setText(title);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One Intent per click. Only the message and statistics branches fill it in.
                Intent intent=new Intent();
                switch (TYPE) {
                    case GO_TO_SEARCH:showSearchDialog();
                        break;
                    case GO_TO_MESSAGE:
                        intent.setClass(activity, MessageActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target
                        // activity and removes the activities above it in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        break;
                    case GO_TO_RESERVE:
						// Posting runs the close-and-navigate step after the current click
						// dispatch finishes.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								//在这里关闭circleMenu菜单
								closeCircleMenu();
								if(activity instanceof NewPreOrderActivity){
									return;
								}
								// Leaving the statistics page before opening the booking page
								// keeps the two from stacking.
								if(activity instanceof  StatisticsOrderActivity){
									activity.finish();
								}
								openPreOrderPage();
							}
						});

                        break;
                    case GO_TO_STATIC:
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								//在这里关闭circleMenu菜单
								closeCircleMenu();
								if(activity instanceof  StatisticsOrderActivity){
									return;
								}
								// The mirror of the reserve branch: the booking page is finished
								// before statistics opens, and nothing happens when already on
								// statistics.
								if(activity instanceof NewPreOrderActivity){
									activity.finish();
								}
								intent.setClass(activity, StatisticsOrderActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								activity.startActivity(intent);
							}
						});
                        break;
                }
            }
        });
        return linearLayout;
    }

    private void openPreOrderPage() {
        Intent intent = new Intent();
            intent.setClass(activity, NewPreOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
	}

	//选择预订或者预订转排队
	public void showOrderChoiceDialog() {
		orderChoiceDialog = dialogHelper.createDialog(com.mw.pay.R.style.rglg_dlg, com.dalroren.R.layout.order_or_ordertoqueue_dlg, true);
		DialogSizer.setSize(orderChoiceDialog, 0.6, null);
		orderButton = (Button) orderChoiceDialog.findViewById(com.dalroren.R.id.order_btn);
		orderQueueButton = (Button) orderChoiceDialog.findViewById(com.dalroren.R.id.orderqueue_btn);
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderChoiceDialog.dismiss();
				openPreOrderPage();
			}
		});
		orderQueueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderChoiceDialog.dismiss();
				activity.startActivity(new Intent(activity, OrderToQueueActivity.class));
			}
		});
		orderChoiceDialog.show();
	}

	//根据设置和保存的位置显示或隐藏悬浮菜单
	private void updateFloatVisibility() {
		if (menuCenterLayout != null) {
			// Opens the "set" store before reading. Later putFloat calls in saveFloatPosition
			// write to whatever store is open.
			prefStore.open("set");
			boolean floatIsShow = prefStore.getBoolean("suspension_isshow", true);
			boolean isSupportOrder;
			if (AppInfo.getShopInfo() != null) {
				isSupportOrder = AppInfo.getShopInfo().bBookEn;
			} else {
				isSupportOrder = false;
			}
			LogHelper.info("floatIsShow = " + floatIsShow + "   isSupportOrder=" + isSupportOrder + "   thisPageIsShow="
					+ pageShown);
			boolean bookEnabled = AppInfo.getShopInfo() != null && AppInfo.getShopInfo().bBookEn;
			if (floatIsShow && isSupportOrder && pageShown && bookEnabled) {
				// Example: a stored x of 0.5 on a 1280 px width gives leftMargin 640.
				int leftMargin = (int) (prefStore.getFloat("x") * ScreenUtil.getScreenWidth());
				int topMargin = (int) (prefStore.getFloat("y") * ScreenUtil.getScreenHeight());
				// Negative stored fractions are reset to the origin and saved back.
				if (leftMargin < 0 || topMargin < 0) {
					saveFloatPosition(0.0F, 0.0F);
					leftMargin = 0;
					topMargin = 0;
				}
				LogHelper.info("leftMargin=" + leftMargin + "   topMargin=" + topMargin
						+ "   屏幕的宽：" + ScreenUtil.getScreenWidth() + "  高："
						+ ScreenUtil.getScreenHeight());
				// (0,0) counts as no saved position. The default is near the top-right: with width
				// 1280 and menuWidth 90, left is 1280 - 108 = 1172 and top is menuHeight. This
				// position is saved so the default is not recomputed next time.
				if (leftMargin == 0 && topMargin == 0) {
					//默认放在右上角
					int defaultLeft = ScreenUtil.getScreenWidth() - menuWidth * 6 / 5;
					int defaultTop = menuHeight;
					// The top margin is passed before the left margin in this call's argument
					// order.
					ViewUtils.setMargins(102, menuCenterLayout, defaultTop, null, defaultLeft, null);
					saveFloatPosition((float) defaultLeft / ScreenUtil.getScreenWidth(), (float) defaultTop / ScreenUtil.getScreenHeight());
				} else {
					// Pulls the button back inside when the saved fraction would push it past the
					// right or bottom edge, for example after a rotation or on a smaller screen.
					if (menuWidth + leftMargin >= ScreenUtil.getScreenWidth()) {
						leftMargin = ScreenUtil.getScreenWidth() - menuWidth;
					}
					if (menuHeight + topMargin >= ScreenUtil.getScreenHeight()) {
						topMargin = ScreenUtil.getScreenHeight() - menuHeight;
					}
					LogHelper.info("最终的=" + leftMargin + "   topMargin=" + topMargin
							+ "   屏幕的宽：" + ScreenUtil.getScreenWidth() + "  高："
							+ ScreenUtil.getScreenHeight());
					ViewUtils.setMargins(102, menuCenterLayout, topMargin, null, leftMargin, null);
				}
				menuCenterLayout.setVisibility(View.VISIBLE);
				// Type 1001 only refreshes the badge and closes the menu. In checkOtherOrders only
				// 1002 and 1003 can open the dialog.
				checkOtherOrders(1001);
				// Builds the circle menu for the restored position, just as a drop would.
				snapToEdge(leftMargin, topMargin);
			} else {
				// INVISIBLE hides the button but keeps its layout space and its listeners.
				menuCenterLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	//按屏幕比例保存悬浮菜单的位置
	private void saveFloatPosition(float x, float y) {
		prefStore.putFloat("x", x);
		prefStore.putFloat("y", y);
	}

	//初始化遮罩和圆心菜单，并加入到布局中
	private void initCenterMenu(RelativeLayout relativeLayout) {
		overlayLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(com.dalroren.R.layout.layout_centermenu, null, false);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		overlayLayout.setLayoutParams(overlayParams);
		overlayLayout.getBackground().setAlpha(0);
		menuCenterLayout = (RelativeLayout) overlayLayout.findViewById(com.dalroren.R.id.layout_menucenter);
		int centerWidth = activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.menu_centet_width);
		int centerHeight = activity.getResources().getDimensionPixelSize(com.mw.pay.R.dimen.menu__center_height);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(centerWidth, centerHeight);
		menuCenterLayout.setLayoutParams(centerParams);
		centerButton = (TextView) menuCenterLayout.findViewById(com.dalroren.R.id.tv_center);
		centerButton.setBackgroundResource(com.dalroren.R.drawable.selector_btn_fastsearch);
		startMenuText = (TextView) menuCenterLayout.findViewById(com.dalroren.R.id.tv_startmenu);
		startMenuText.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.gray_deep));
		unreadBadge = (TextView) menuCenterLayout.findViewById(com.dalroren.R.id.tv_orderunread);
		// This initial badge text is replaced by setUnreadCount whenever the count is refreshed.
		unreadBadge.setText("100");
		closeInputField = (EditText) overlayLayout.findViewById(com.dalroren.R.id.et_closeinput);
		// Added at the last index, so the overlay draws above and receives touches before the
		// host's other children.
		relativeLayout.addView(overlayLayout, relativeLayout.getChildCount());
	}

	/**
	 * Public entry point for hosts that need visibility and position recomputed, for example after
	 * setPageShown.
	 */
	public void refreshFloatVisibility() {
		updateFloatVisibility();
	}

	//点击事件回调:
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

            case com.mw.queue.R.id.fast_all_linear:
            case com.dalroren.R.id.fast_search_close_btn:
                searchAllDialog.dismiss();
                break;
            case com.dalroren.R.id.search_onlyone_all_linear:
            case com.dalroren.R.id.search_onlyone_close_btn:
                searchOneDialog.dismiss();
                break;
            case com.dalroren.R.id.search_more_all_linear:
            case com.dalroren.R.id.search_more_close_btn:
                searchMoreDialog.dismiss();
                break;
            case com.dalroren.R.id.eat_dining:
                //只有今日订单才能操作
                if (DateUtils.getToday().getSpliceStr().equals(String.valueOf(selectedOrder.getOrderDate()))) {
                    // Status 8 (dining in the code's status list) first asks for the purchase
                    // amount, which leads to END_DINING. Any other status sends ALREADY_DINING
                    // directly.
                    if(selectedOrder.getStatus()==8){
                        showPurchaseAmountDialog("请确认 "+selectedOrder.getDeskNum()+" 已经用餐完毕");
                    }else{
                        handler.sendEmptyMessage(ALREADY_DINING);
                    }
                }else{
                    dialogHelper.showToast(Toast.LENGTH_SHORT,"非今日订单，无法使用该功能！");
                }
                break;
            case com.dalroren.R.id.alter_dining:
                // The detail dialog is closed and the order is passed as an extra, so the edit
                // screen works on that object.
                searchOneDialog.dismiss();
                Intent alterIntent=new Intent(activity, NewAlterOrderActivity.class);
                alterIntent.putExtra("order", selectedOrder);
                activity.startActivity(alterIntent);
                break;
            case com.dalroren.R.id.uneat_dining:
                if (DateUtils.getToday().getSpliceStr().equals(String.valueOf(selectedOrder.getOrderDate()))) {
                    handler.sendEmptyMessage(UN_DINING);
                }else{
                    dialogHelper.showToast(Toast.LENGTH_SHORT,"非今日订单，无法使用该功能！");
                }
                break;
            // Keeping the seat has no date check, unlike the two dining actions above.
            case com.dalroren.R.id.save_dining:handler.sendEmptyMessage(SAVE_DINING);
                break;

            case com.dalroren.R.id.cancle_dining:
                // Returns early when the activity is finishing, before a dialog is attached to it.
                if(activity.isFinishing()){
				return;
			}
                DialogHelper cancelHelper = DialogHelper.getInstance(activity);
                cancelHelper.showCancelDialog(false, "", "");  // 弹框
                //选择取消原因后，发送信息进入handler内部
                cancelHelper.setReasonListener(new DialogHelper.OnReasonListener() { // 选择取消原因
                    @Override
                    public void onReasonSelected(String reason) {
                        // The cancel request is sent even when no reason was chosen. execute then
                        // sends no cancel cause.
                        if (!TextUtils.isEmpty(reason)) {
                            // The reason is stored on the list entry that execute will read at
                            // selectedIndex.
                            OrderBooksEntity order = searchResults.get(selectedIndex);
                            order.setCancleCause(reason);
                            searchResults.set(selectedIndex, order);
                        }
                        //请求取消就餐
                        handler.sendEmptyMessage(CANCLE_DINING);
                    }
                });
                cancelHelper.showCancelDialog(false, null,null);
                break;
            case com.dalroren.R.id.back:searchOneDialog.dismiss();
                break;
        }
    }


    /**
     * Only queues the search. The phone string travels as msg.obj, and the handler hands it to
     * startRequest.
     */
    public void searchOrders(String one){
        Message message=new Message();
        message.what=GET_ORDER_BYSEARCH;
        message.obj=one;
        handler.sendMessage(message);
    }

    /**
     * 查询到多条订单时的列表弹框
     */
    public void showSearchMoreDialog(){
        searchMoreDialog = null;
        searchMoreDialog = dialogHelper.createDialog(com.dalroren.R.layout.search_more, true);
        DialogSizer.setSize(searchMoreDialog, 1.0, 1.0);

        // Width and height fractions follow the same screen classes as elsewhere: the two fixed
        // resolutions, then screen type 3, then density of 1.5 or more, then the rest.
        if((ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) || (ScreenUtil.getScreenHeight() == 960 && ScreenUtil.getScreenWidth() == 540)){
            ViewUtils.setViewSize(101, (LinearLayout) searchMoreDialog.findViewById(com.dalroren.R.id.search_more_content_linear), 0.88, 0.56);
        }else{
            int type=ScreenUtil.getScreenType(activity);
            if(type==3){
                ViewUtils.setViewSize(101, (LinearLayout) searchMoreDialog.findViewById(com.dalroren.R.id.search_more_content_linear), 0.57, 0.68);
            }else if(ScreenUtil.getDensity()>=1.5f){
                ViewUtils.setViewSize(101, (LinearLayout) searchMoreDialog.findViewById(com.dalroren.R.id.search_more_content_linear), 0.78, 0.56);
            }else{
                ViewUtils.setViewSize(101, (LinearLayout) searchMoreDialog.findViewById(com.dalroren.R.id.search_more_content_linear), 0.70, 0.56);
            }
        }
        searchListView = (ListView) searchMoreDialog.findViewById(com.dalroren.R.id.search_more_lv);
        searchAdapter = new SearchMoreAdapter(activity);
        searchAdapter.setOrders(searchResults);
        searchListView.setAdapter(searchAdapter);

        searchMoreDialog.findViewById(com.dalroren.R.id.search_more_close_btn).setOnClickListener(this);
        searchMoreDialog.findViewById(com.dalroren.R.id.search_more_all_linear).setOnClickListener(this);
        searchMoreDialog.findViewById(com.dalroren.R.id.search_more_content_linear).setOnClickListener(null);//阻止事件传入
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //显示选中的订单
                searchMoreDialog.dismiss();
                showSearchOneDialog(position);
                searchOneDialog.show();
            }
        });

    }


    //显示单个订单的详情
    public void showSearchOneDialog(int position){
        selectedIndex = position;
        searchOneDialog = dialogHelper.createDialog(com.dalroren.R.layout.search_onlyone, true);
        DialogSizer.setSize(searchOneDialog, 1.0, 1.0);
        if((ScreenUtil.getScreenHeight()==912 && ScreenUtil.getScreenWidth()==540) || (ScreenUtil.getScreenHeight()==960&&ScreenUtil.getScreenWidth()==540)){
            ViewUtils.setViewSize(101, (LinearLayout)searchOneDialog.findViewById(com.dalroren.R.id.search_onlyone_content_linear), 0.9, null);
        }else{
            int type=ScreenUtil.getScreenType(activity);
            if(type==3){
                ViewUtils.setViewSize(101, (LinearLayout) searchOneDialog.findViewById(com.dalroren.R.id.search_onlyone_content_linear), 0.50, null);
            }else if(ScreenUtil.getDensity()>=1.5f){
                ViewUtils.setViewSize(101, (LinearLayout) searchOneDialog.findViewById(com.dalroren.R.id.search_onlyone_content_linear), 0.78, null);
            }else{
                ViewUtils.setViewSize(101, (LinearLayout) searchOneDialog.findViewById(com.dalroren.R.id.search_onlyone_content_linear), 0.70, null);
            }
        }

        searchOneDialog.findViewById(com.dalroren.R.id.search_onlyone_close_btn).setOnClickListener(this);
        searchOneDialog.findViewById(com.dalroren.R.id.search_onlyone_all_linear).setOnClickListener(this);
        searchOneDialog.findViewById(com.dalroren.R.id.search_onlyone_content_linear).setOnClickListener(null);//阻止事件传入

        // 就餐情况
        TextView eatDiningText = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.eat_dining);
        eatDiningText.setOnClickListener(this);
        ((TextView)searchOneDialog.findViewById(com.dalroren.R.id.alter_dining)).setOnClickListener(this);
        TextView uneatDiningText=(TextView)searchOneDialog.findViewById(com.dalroren.R.id.uneat_dining);
        uneatDiningText.setOnClickListener(this);
        Button cancleDiningButton = (Button) searchOneDialog.findViewById(com.dalroren.R.id.cancle_dining);
        cancleDiningButton.setOnClickListener(this);
        TextView saveDiningText = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.save_dining);
        saveDiningText.setOnClickListener(this);
        searchOneDialog.findViewById(com.dalroren.R.id.back).setOnClickListener(this);
        LinearLayout handlerLinear = (LinearLayout) searchOneDialog.findViewById(com.dalroren.R.id.hanlder_linear);//左边
        LinearLayout backLinear = (LinearLayout) searchOneDialog.findViewById(com.dalroren.R.id.back_linear);//右边

        TextView infoFirstnameTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_firstname_tv);
        ImageView iv_info_dianping = (ImageView) searchOneDialog.findViewById(com.dalroren.R.id.iv_info_dianping);
        TextView infoSexTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_sex_tv);
        TextView infoDateTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_date_tv);
        TextView infoDesknumTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_desknum_tv);
        TextView infoPhoneTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_phone_tv);
        TextView infoEatcountTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_eatcount_tv);
        TextView infoXiadanTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_xiadan_tv);
        TextView infoRemarkTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_remark_tv);
        TextView infoStatusTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_status_tv);
        TextView infoOrdersource = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.info_ordersource_tv);
        TextView dingjinTextView   = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.dingji_tv);
        TextView payingTextView = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.paying_tv);

        //拿到单个的订单
        selectedOrder = searchResults.get(position);
        // 处理者(操作员)
        LinearLayout operateLinear = (LinearLayout) searchOneDialog.findViewById(com.dalroren.R.id.operate_linear);
        // An operator is shown only when the id is neither -1 nor 0.
        if (selectedOrder.getOopId() != -1 && selectedOrder.getOopId() != 0) {
            TextView operateTv = (TextView) searchOneDialog.findViewById(com.dalroren.R.id.operate_tv);
            operateTv.setText(selectedOrder.getOperatorName());
            operateLinear.setVisibility(View.VISIBLE);
        } else {
            operateLinear.setVisibility(View.GONE);
        }
        DateEntity today = DateUtils.getToday();
        // Integer.valueOf requires today's string to be numeric, as the date comparisons below
        // also do.
        LogHelper.info("今天的时间是：" + Integer.valueOf(today.getSpliceStr()) + "   目标订单时间是：" + selectedOrder.getOrderDate());

        // 订餐者
        infoFirstnameTv.setText(selectedOrder.getName());
        // 性别
        if (selectedOrder.getSex() == 1) {
            infoSexTv.setText("先生");
        } else if (selectedOrder.getSex() == 2) {
            infoSexTv.setText("女士");
        } else {
            infoSexTv.setText("未知");
        }

        if(OpenKeyUtil.hasOpenKey(selectedOrder)){
            iv_info_dianping.setVisibility(View.VISIBLE);
        }else{
            iv_info_dianping.setVisibility(View.GONE);
        }

        // 订单日期
        String time = String.valueOf(selectedOrder.getOrderDate());
        // The order date is read as a digit string: chars 4-6 are the month and the rest is the
        // day, so it must have at least 7 digits.
        infoDateTv.setText(time.substring(4, 6) + "月" + time.substring(6, time.length()) + "号  " + selectedOrder.getOrderTime());
        // 下单时间
        String inserttime = selectedOrder.getInserttime();
        String xiadanDate;
        // A missing insert time is shown as not yet synced to the server, instead of being parsed.
        if (inserttime == null || inserttime.equals("")) {
            xiadanDate = "暂未同步至服务器";
            infoXiadanTv.setText(xiadanDate);
        } else {
            DateEntity dateEntity = DateUtils.buildDateFromMillis(inserttime);
            TicketCode timeEntity = DateUtils.getTimeEntity(inserttime);
            time = dateEntity.getSpliceStr();
            String month = time.substring(4, 6);
            String day = time.substring(6, time.length());
            // The time shows the padded getAreaNo and getWindowNo values joined with a colon.
            String time1 = DateUtils.padZero(timeEntity.getAreaNo()) + ":" + DateUtils.padZero(timeEntity.getWindowNo());
            xiadanDate = month + "月" + day + "号  " + time1;
            infoXiadanTv.setText(xiadanDate);
        }
        /**
         * 状态1.已下单 7.留座 10.已下单
         */
        boolean hasDeskId = false;
        // Statuses 1, 7 and 10 expect a desk. Without a deskId the order is labelled abnormal in
        // red.
        hasDeskId = (selectedOrder.getStatus() == 1 || selectedOrder.getStatus() == 7 || selectedOrder.getStatus() == 10);
        if ((selectedOrder.getDeskId() == null || selectedOrder.getDeskId().equals("")) && hasDeskId) {
            infoDesknumTv.setText("异常订单");
            infoDesknumTv.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.red_deep));
        } else {
            infoDesknumTv.setText(selectedOrder.getDeskNum() + "   " + selectedOrder.getPeopleCount() + "人");
            infoDesknumTv.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.gray));
        }

        // 订单来源
        infoOrdersource.setText(OrderSourceUtil.getSourceName(selectedOrder.getOrderSource()));
        // 定金或者代金券
        boolean depostNum = selectedOrder.getPrepayAmount() != 0;
        boolean costCount = selectedOrder.getCouponPrice() != 0;
        if (depostNum || costCount) {
            dingjinTextView.setVisibility(View.VISIBLE);
            if (depostNum) {
                dingjinTextView.setText("定金:" + OrderUtil.formatNumber(selectedOrder.getPrepayAmount()) + "元");
            } else if (costCount) {
                dingjinTextView.setText("代金券:" + OrderUtil.formatNumber(selectedOrder.getCouponPrice()) + "元");
            }
        } else {
            dingjinTextView.setVisibility(View.GONE);
        }

        // 联系方式
        String phoneStr = selectedOrder.getPhone();
        // That fixed placeholder number is shown as blank.
        if (phoneStr.equals("11111111111")) {
            infoPhoneTv.setText("");
        } else {
            infoPhoneTv.setText(phoneStr);
        }
        // 就餐次数
        int eatCount = selectedOrder.getEatCount();
        infoEatcountTv.setText(eatCount == 0 ? "暂无记录" : (eatCount + "次"));
        // 备注
        String remark = selectedOrder.getRemark();
        if (remark == null || remark.equals("")) {
            infoRemarkTv.setText("无");
        } else {
            infoRemarkTv.setText(remark);
        }

        int orderStatus = selectedOrder.getStatus();
        // While depositStatus is 1 (paying), the confirm and handling buttons stay hidden whatever
        // the order status.
        if (selectedOrder.getDepositStatus() == 1) {
            // 支付中
            payingTextView.setText("支付中");
            eatDiningText.setVisibility(View.GONE);
            handlerLinear.setVisibility(View.GONE);
        } else {
            payingTextView.setText("");
            // Open orders (1, 7, 10) show the handling row. Eat and not-eat buttons appear only
            // for today's orders.
            if (orderStatus == 1 || orderStatus == 7 || orderStatus == 10) {
                // 已下单未就餐
                handlerLinear.setVisibility(View.VISIBLE);
                if (selectedOrder.getOrderDate() == Integer.valueOf(today.getSpliceStr()).intValue()) {
                    eatDiningText.setVisibility(View.VISIBLE);
                    eatDiningText.setText("确认就餐");
                    eatDiningText.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.white));
                    eatDiningText.setBackgroundResource(com.mw.queue.R.drawable.selector_btn_red);
                    uneatDiningText.setVisibility(View.VISIBLE);
                } else {
                    eatDiningText.setVisibility(View.GONE);
                    uneatDiningText.setVisibility(View.GONE);
                }
                backLinear.setVisibility(View.GONE);
                // Orders with an open key cannot be cancelled from this dialog.
                if (OpenKeyUtil.hasOpenKey(selectedOrder)) {
                    cancleDiningButton.setVisibility(View.GONE);
                } else {
                    cancleDiningButton.setVisibility(View.VISIBLE);
                }
            } else if (orderStatus == 8) {
                // 就餐中
                handlerLinear.setVisibility(View.GONE);
                if (selectedOrder.getOrderDate() == Integer.valueOf(today.getSpliceStr()).intValue()) {
                    eatDiningText.setVisibility(View.VISIBLE);
                    eatDiningText.setText("结束就餐");
                    eatDiningText.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.gray));
                    eatDiningText.setBackgroundResource(com.dalroren.R.drawable.selector_btn_order_search);
                    uneatDiningText.setVisibility(View.VISIBLE);
                } else {
                    eatDiningText.setVisibility(View.GONE);
                    uneatDiningText.setVisibility(View.GONE);
                }
                backLinear.setVisibility(View.VISIBLE);
            } else {
                // 已结束(已失效)
                handlerLinear.setVisibility(View.GONE);
                eatDiningText.setVisibility(View.GONE);
                backLinear.setVisibility(View.VISIBLE);
            }
        }

        // 根据状态来显示状态文字
        String status = "已下单"; // （8.就餐中 7.留座 6.已删除 5.已取消 4.未就餐 3.已就餐 2.未处理 1.已下单）
        // Statuses 1 and 10 share a label. An unlisted code such as 9 keeps the default label.
        switch (orderStatus) {
            case 10:
            case 1:
                status = "已下单";
                break;
            case 2:
                status = "未处理";
                break;
            case 3:
                status = "已就餐";
                break;
            case 4:
                status = "未就餐";
                break;
            case 5:
                status = "已取消";
                break;
            case 6:
                status = "已删除";
                break;
            case 7:
                status = "留座";
                break;
            case 8:
                status = "就餐中";
                break;
        }
        // Active states are shown in red and finished ones in gray.
        if (status.equals("已下单") || status.equals("留座") || status.equals("就餐中")) {
            infoStatusTv.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.light_red));
        } else {
            infoStatusTv.setTextColor(activity.getResources().getColor(com.mw.pay.R.color.gray));
        }
        infoStatusTv.setText(status);

        searchOneDialog.show();

    }


    /**
     * 传入指定的类型，在后台任务中执行
     * @param tag
     * @param obj
     */
    public void startRequest(int tag , Object obj){
        CallbackTask task = new CallbackTask(this);
        task.setTaskId(tag);
        if (obj != null) {
            task.setPayload(obj);
        }
        task.execute();

    }

    @Override
    public void onSuccess(int what, Object entity, boolean isStander) {
        switch (what) {
        case REFUSE_ORDER:
        case RECEIVE_ORDER: dialogHelper.showProgress("", "处理中，请稍等...", false);
                break;
            default :
                break;
        }

    }



    @Override
    public Object execute(int tag, Object obj, boolean isStander,
                          Object... params) throws Exception {
        String result="";
        long startTime=System.currentTimeMillis();
        long sleepTime=200;
        boolean needSleep=true;
        switch (tag) {
            case GET_ORDER_BYSEARCH:

                String one = (String) obj;
                // Replaces the shared list. onResult reads it right after to choose between no
                // data, the detail view and the list.
                searchResults=orderDataManager.searchOrdersByPhone(one);
                result = "success";
                break;

            case ALREADY_DINING:
            case UN_DINING:
            case CANCLE_DINING:
            case SAVE_DINING:
            case END_DINING:
                // The payload is the Integer selectedIndex put in by the handler's default branch.
                int index = (Integer) obj;
                HashMap<String, Object> parmas = new HashMap<String, Object>();
                // "1" is the fallback, but each of the five codes reaching this switch overwrites
                // it.
                String statusFlag = "1";
                switch (tag) {
                    case ALREADY_DINING:
                    statusFlag = "8";
                    break;
                    case UN_DINING:statusFlag = "4";
                    break;
                    case SAVE_DINING:  statusFlag = "7";
                    break;
                    case CANCLE_DINING:  statusFlag = "5";
                    break;
                    case END_DINING:
                    statusFlag = "3";
                    break;
                }
                // The order is looked up by index, so the list must not have been replaced by a
                // newer search between the click and this point.
                OrderBooksEntity order = searchResults.get(index);
                parmas.put("status", statusFlag);
                //取消时带上取消原因
                String cancleCause=order.getCancleCause();
                // The cancel cause is sent only for cancellations, and only when a reason was
                // chosen in the reason dialog.
                if((tag==CANCLE_DINING)  && !TextUtils.isEmpty(cancleCause)){
                    order.setCancleCause(order.getCancleCause());
                    parmas.put("cancleCause", order.getCancleCause());
                }
                // The status is written locally first, a sync record for the server update is
                // queued, and the sync service is restarted to send it.
                order.setStatus(Integer.valueOf(statusFlag));
                orderDataManager.updateStatusByLocalId(order);
                orderDataManager.insertSyncRecord("updateOrderStatus.htm", parmas,order.getLocalId(),1);
				//这里加入金额的改变
				if(order.getPurchaseAmount()>0 && tag==END_DINING){
					parmas.clear();
					parmas.put("purchaseAmount", String.valueOf(order.getPurchaseAmount()));
					orderDataManager.updatePurchaseInfo(order);
					orderDataManager.insertSyncRecord("updatePurchaseAmount.htm", parmas,order.getLocalId(),7);
				}
				// 在这里启动网络同步服务
				OrderSyncService.getInstance().restartSync();
                result = "success";

				//这里不用睡眠等待
				needSleep=false;
                break;
            case REFUSE_ORDER: {
                OrderBooksEntity entity = (OrderBooksEntity) obj;
                HashMap<String, Object> params2 = new HashMap<String, Object>();
                // Each request is signed from a fresh timestamp and a 6-digit nonce sent next to
                // the signature.
                String nonce = RandomDigitsUtil.randomDigits(6);
                String timestamp = String.valueOf(System.currentTimeMillis());
                params2.put("signature", SignUtil.sign(timestamp, nonce));
                params2.put("timestamp", timestamp);
                params2.put("nonce", nonce);
                params2.put("api", 1);
                params2.put("appkey", AppConfig.accountName);
                params2.put("sessionId", AppConfig.signKey);
                params2.put("obId", entity.getId());
                params2.put("orderId", entity.getOrderId());
                // Status 9 is the refused state that onResult writes locally when refusal
                // succeeds.
                params2.put("status", 9);
                String url2 = AppConfig.encrypt("updateOrderStatus.htm");
                LogHelper.info("第三方订单 pad 弹窗 用户拒绝订单 obId=" + entity.getId());
                result = HttpManager.getInstance().postWithParams(url2, params2);
                LogHelper.info("第三方订单 pad 弹窗 用户拒绝订单 obId=" + entity.getId() + " result=" + result);
                LogHelper.info("后台请求result=" + result);
            }
                break;
            case RECEIVE_ORDER: {
                OrderBooksEntity entity = (OrderBooksEntity) obj;
                HashMap<String, Object> params2 = new HashMap<String, Object>();
                String nonce = RandomDigitsUtil.randomDigits(6);
                String timestamp = String.valueOf(System.currentTimeMillis());
                params2.put("signature", SignUtil.sign(timestamp, nonce));
                params2.put("timestamp", timestamp);
                params2.put("nonce", nonce);
                params2.put("api", 1);
                params2.put("appkey", AppConfig.accountName);
                params2.put("sessionId", AppConfig.signKey);

                //得到最新的值做保存
                OrderBooksEntity hasBackEntity = orderDataManager.getOrderById(entity.getId());
                if(hasBackEntity.getStatus()==2){
                    params2.put("flag", 0);
                }else{
                    params2.put("flag", 1);
                }

                params2.put("isdeskId", 0);
                params2.put("orderBooks.id", hasBackEntity.getId());
                params2.put("orderBooks.orderId", hasBackEntity.getOrderId());
                params2.put("orderBooks.deskId", hasBackEntity.getDeskId());
                params2.put("orderBooks.deskNum", hasBackEntity.getDeskNum());
                params2.put("orderBooks.afternoonOrNight", hasBackEntity.getAfternoonOrNight());
				params2.put("orderBooks.orderDate", hasBackEntity.getOrderDate());
                params2.put("orderBooks.orderTime", hasBackEntity.getOrderTime());
                // Area id and name are looked up from the chosen desk and sent with the order
                // fields.
                HashMap<String, String> areaInfo = orderDataManager.getAreaInfoForDesks(hasBackEntity.getDeskId());
                params2.put("orderBooks.areaId", areaInfo.get("areaId"));
                params2.put("orderBooks.areaName", areaInfo.get("areaName"));
                String url2 = AppConfig.encrypt("updateThirdPartyOrderNowBooks.htm");
                LogHelper.info("第三方订单 pad 弹窗 用户接受订单 flag=" + params2.get("flag") + ",id=" + hasBackEntity.getId() + ",deskId=" + hasBackEntity.getDeskId() + ",deskNum=" + hasBackEntity.getDeskNum() + ",afternoon=" + hasBackEntity.getAfternoonOrNight() + ",orderDate=" + hasBackEntity.getOrderDate() + ",orderTime=" + hasBackEntity.getOrderTime() + ",areaId=" + areaInfo.get("areaId") + ",areaName=" + areaInfo.get("areaName"));
                result = HttpManager.getInstance().postWithParams(url2, params2);
                LogHelper.info("第三方订单 pad 弹窗 用户接受订单 result=" + result);
            }
			break;
        }

        //保证至少耗时200毫秒
        if(needSleep) {
            long date = System.currentTimeMillis() - startTime;
            if (date < sleepTime) {
                Thread.sleep(sleepTime - date);
            }
        }
		return result;
	}

	@Override
	public void onResult(int what, Object entity, boolean isStander,
			Object result) {
        try{

        switch (what) {
            case GET_ORDER_BYSEARCH:
                if (searchAllDialog != null && searchAllDialog.isShowing()) {
                    searchAllDialog.dismiss();
                }
                // No results shows a toast, one result opens the detail dialog directly, and more
                // than one opens the list.
                if (searchResults.size() == 0) {
                    dialogHelper.showToast(Toast.LENGTH_SHORT, "暂无数据");
                } else if (searchResults.size() == 1) {
                    closeCircleMenu();
                    showSearchOneDialog(0);
                    searchOneDialog.show();
                } else {
                    closeCircleMenu();
                    showSearchMoreDialog();
                    searchMoreDialog.show();
                }
                break;

            case REFUSE_ORDER:{
                dialogHelper.dismissProgress();
                // The server reply carries "log" and "toast". The toast text is shown whatever the
                // outcome.
                JSONObject json2=new JSONObject(result.toString());
                String log1 = json2.getString("log");
                String toast = json2.getString("toast");
                dialogHelper.showToast(Toast.LENGTH_SHORT, toast);
                if (log1.equals("success")) {
                    OrderBooksEntity entity2 = (OrderBooksEntity) entity;
                    entity2.setStatus(9);//9.第三方接口拒绝订单
                    // For refusal, syncTime is read from the nested "result" object; the accept
                    // branch reads it from the top level.
                    entity2.setSyncTime(String.valueOf(json2.getJSONObject("result").getLong("syncTime")));
                    entity2.setIsPush(1);
                    orderDataManager.dispatchOperation(18, entity2);
                    if (otherOrderDialog != null && otherOrderDialog.isShowing()) {
                        otherOrderDialog.dismiss();
                    }
                    OrderRefreshNotifier.notifyRefresh(1001);
                }else if(json2.getJSONObject("result").has("log2") && json2.getJSONObject("result").getString("log2").equals("alreadyUpdatedError")){//修改失败
                    OrderBooksEntity entity2 = (OrderBooksEntity) entity;
                    int ispush = entity2.getIsPush();
                    int newPush = 3;
                    if (ispush <= 1) {
                        newPush = 1;
                    } else if (entity2.getIsPush() > 3) {
                        newPush = 0;
                    }
                    entity2.setIsPush(newPush);
                    orderDataManager.dispatchOperation(17, entity2);
                    OrderRefreshNotifier.notifyRefresh(1001);

                }
            }
                break;

            case RECEIVE_ORDER: {
                dialogHelper.dismissProgress();
                JSONObject json2 = new JSONObject(result.toString());
                String log1 = json2.getString("log");
                String toast = json2.getString("toast");
                dialogHelper.showToast(Toast.LENGTH_SHORT, toast);
                // Either success value marks the order accepted (status 1), stores it, closes the
                // dialog and refreshes the views that depend on it.
                if (log1.equals("noDeskSuccess") || log1.equals("deskIdSuccess")) {
                    OrderBooksEntity entityRefuse = (OrderBooksEntity) entity;
                    entityRefuse.setStatus(1);
                    entityRefuse.setSyncTime(String.valueOf(json2.getLong("syncTime")));
                    entityRefuse.setIsPush(1);
                    orderDataManager.dispatchOperation(18, entityRefuse);
                    if (otherOrderDialog != null && otherOrderDialog.isShowing()) {
                        otherOrderDialog.dismiss();
                    }
                    OrderRefreshNotifier.notifyRefresh(1001);
                    OrderSubmitHelper.recordChange(DateUtils.toDateEntity(entityRefuse), DateUtils.getOrderTimeEntity(entityRefuse));
                    refreshStatisticsOrder(entityRefuse);

                }

            }
            break;

			default:
				// For the five status codes, success shows a toast and refreshes statistics.
				// selectedOrder is the same list element execute updated, so it already carries
				// the new status.
				if(what==CANCLE_DINING ||what==ALREADY_DINING ||what==UN_DINING
						||what==SAVE_DINING||what==END_DINING){
					if(result.toString().equals("success")){
						//通知订单界面，数据已更新
						dialogHelper.showToast(Toast.LENGTH_SHORT, "操作成功");
                        refreshStatisticsOrder(selectedOrder);

                        DialogSizer.dismiss(searchOneDialog);
					}
				}
                break;
		}
        }catch (Exception e){
            LogHelper.error("快速搜索 Json解析异常  " + "message="+e.getMessage() + "  cause=" + e.getCause());
        }
	}

    /**
     * 刷新统计的界面的UI
     * @param statusChangedOrder
     */
    private void refreshStatisticsOrder(OrderBooksEntity statusChangedOrder) {
        if(AppInfo.currentActivity!=null && !AppInfo.currentActivity.isFinishing() && AppInfo.currentActivity instanceof StatisticsOrderActivity){
            OrderBooksEntity entity = statusChangedOrder;
            StatisticsOrderActivity preOrderActivity = (StatisticsOrderActivity) AppInfo.currentActivity;
            preOrderActivity.onOrderSelected(entity);
        }
        EventBus.getDefault().post(new MessageCode(104));
    }


	/**
	 * Packs the operation, an Integer value and a sync time into a MessagePayload under
	 * REFRESH_LIST_BYSTATUS. obj must be an Integer or the cast throws.
	 */
	private Message buildMessage(int opt, Object obj, long syncTime) {
		Message retMessage = new Message();
		MessagePayload pTmpHolder=new MessagePayload();
		pTmpHolder.value=(Integer)obj;
		pTmpHolder.type=opt;
		pTmpHolder.time=String.valueOf(syncTime);
		retMessage.what=REFRESH_LIST_BYSTATUS;
		retMessage.obj=pTmpHolder;
		return retMessage;
	}
	
	/**
	 * Simple holder used as the Message.obj built by buildMessage.
	 */
	public class MessagePayload{
		public int value;
		public int type;
		public String time;

	}

	@Override
	public void onFailure(int what, Object entity,boolean isStander, Exception ex){
		LogHelper.info("出错：" + "cause="+ex.getCause() + "  message="+ex.getMessage());
		dialogHelper.dismissProgress();
		dialogHelper.showToast(Toast.LENGTH_SHORT, "请求失败，点击重试");
	}


	//检查有没有未处理的第三方订单，并根据type决定是否弹窗
	public void checkOtherOrders(int type){
		int total=orderDataManager.countPendingOrders();//圆圈标记
		this.setUnreadCount(total);
		closeCircleMenu();
		LogHelper.info("count = "+total);

		if (total<=0) {
			DialogSizer.dismiss(otherOrderDialog);
			return;
		}else if (total>0 && type==1002 && !PublicStatic.isRoot) {
			showOtherOrderDialog();
		}else if (total>0 && type==1003 && !PublicStatic.isRoot && otherOrderDialog!=null && otherOrderDialog.isShowing()) {
			showOtherOrderDialog();
		}
	}

	/**
	 * Loads the next pending order and returns early if there is none. The dialog and its views
	 * are created once and reused. The listeners are rebound on every call and read the
	 * pendingOrder field when clicked.
	 */
	public void showOtherOrderDialog() {
		//取最新的一条未读的订单数据，放在dialog中
		pendingOrder=orderDataManager.getNextPendingOrder();
		if(pendingOrder==null){
			return;
		}
		if(otherOrderDialog==null){
			otherOrderDialog=dialogHelper.createDialog(com.dalroren.R.layout.other_order_pop, true);
			nameText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_name_tv);//名字
			sexText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_sex_tv);//性别
			sourceText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_source_tv);
			phoneText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_phone_tv);//电话
			dateText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_date_tv);//日期
			peopleText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_people_tv);//人数
			remarkText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_remark_tv);
			iconView=(ImageView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_icon_iv);
			hasDeskLayout=(LinearLayout)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_hasdesk_linear);
			//下方按钮设置
			selectDeskButton=(Button)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_selectdesk_btn);//选择按钮
			refuseButton=(Button)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_refuseorder);
			receiveButton=(Button)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_receiveorder);
			xiadanTimeText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.xiadan_time);

			depositText1=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.dingjin_tv1);
			depositText2=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.dingjin_tv2);
			deskText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_desk_tv);
			deskConditionText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.desk_contition);
			linear01=(LinearLayout)otherOrderDialog.findViewById(com.dalroren.R.id.linear01);
			linear02=(LinearLayout)otherOrderDialog.findViewById(com.dalroren.R.id.linear02);
			backButton=(Button)otherOrderDialog.findViewById(com.dalroren.R.id.backbtn);
			titleText=(TextView)otherOrderDialog.findViewById(com.mw.pay.R.id.tittle_tv);
			orderSourceText=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.otherorder_ordersource_tv);
			status10Text=(TextView)otherOrderDialog.findViewById(com.dalroren.R.id.status10_tv);
		}
		// The width fraction comes from a string resource parsed as a double.
		DialogSizer.setSize(otherOrderDialog, Double.valueOf(activity.getResources().getString(com.dalroren.R.string.onlineorder_width)), null);
		String openKey=pendingOrder.getOpenKey();
		titleText.setText("预订订单详情");
		backButton.setText("我知道了");

		// A valid open key with status 1 switches to the second button row and hides desk
		// selection. Otherwise the first row is used.
		if(OpenKeyUtil.isValidKey(openKey) && pendingOrder.getStatus()==1){
			linear01.setVisibility(View.GONE);
			linear02.setVisibility(View.VISIBLE);
			selectDeskButton.setVisibility(View.GONE);
		}else{
			linear01.setVisibility(View.VISIBLE);
			linear02.setVisibility(View.GONE);
			selectDeskButton.setVisibility(View.VISIBLE);
			// Status 10 hides refusal. The receive button reads "assign desk" or "confirm"
			// depending on whether a desk number is set.
			if(pendingOrder.getStatus()==10){
				status10Text.setVisibility(View.VISIBLE);
				refuseButton.setVisibility(View.GONE);
				if(TextUtils.isEmpty(pendingOrder.getDeskNum())){
					receiveButton.setText("分配桌位");
				}else{
					receiveButton.setText("确认接受");
				}
			}else{
				status10Text.setVisibility(View.GONE);
				refuseButton.setVisibility(View.VISIBLE);
				refuseButton.setText("拒绝订单");
			}
		}

		// An open key counts as online when it is neither empty nor "0".
		boolean isFormOnLine=!TextUtils.isEmpty(openKey) && !openKey.equals("0");
		if(isFormOnLine){
			sourceText.setVisibility(View.VISIBLE);
			sourceText.setText("来自线上预订");
			iconView.setVisibility(View.VISIBLE);
		}else{
			iconView.setVisibility(View.GONE);
			sourceText.setVisibility(View.GONE);
		}
		boolean depostNum = pendingOrder.getPrepayAmount() != 0;
		boolean costCount = pendingOrder.getCouponPrice() != 0;
		if(depostNum || costCount){
			depositText1.setVisibility(View.VISIBLE);
			depositText2.setVisibility(View.VISIBLE);
			if (depostNum) {
				depositText1.setText("定金:");
				depositText2.setText(OrderUtil.formatNumber(pendingOrder.getPrepayAmount()) + "元");
			}else if(costCount){
				depositText1.setText("代金券:");
				depositText2.setText(OrderUtil.formatNumber(pendingOrder.getCouponPrice()) + "元");
			}
		}else{
			depositText1.setVisibility(View.GONE);
			depositText2.setVisibility(View.GONE);
		}



		// Positions 20 and 30 add a private-room note. 10 and any other value show nothing.
		if(pendingOrder.getPosition()==20){
			deskConditionText.setText("(用户要求包房优先)");
		}else if(pendingOrder.getPosition()==10){
			deskConditionText.setText("");
		}else if(pendingOrder.getPosition()==30){
			deskConditionText.setText("(用户要求必须包房)");
		}else{
			deskConditionText.setText("");
		}
		xiadanTimeText.setText(DateUtils.getInstance().formatDateTime(pendingOrder.getInserttime()));
		nameText.setText(pendingOrder.getName());
		int sex = pendingOrder.getSex();
		if (sex == 1) {
			sexText.setText("先生");
		} else if (sex == 2) {
			sexText.setText("女士");
		} else {
			sexText.setText("");
		}
		// 联系方式，只显示后四位
		String phoneStr = pendingOrder.getPhone();
		// Those two placeholder numbers show as blank. Otherwise all but the last four chars
		// become '*'; an 11-digit number shows 7 asterisks and its last four digits.
		if(phoneStr.equals("10000000000") || phoneStr.equals("11111111111")){
			phoneStr="";
		}else{
			if(phoneStr.length()>4){
				String hiddenPart=phoneStr.substring(0, phoneStr.length()-4);
				String shengluehao="";
				for(int i=0;i<hiddenPart.length();i++){
					shengluehao=shengluehao+"*";
				}
				phoneStr=shengluehao+phoneStr.substring(phoneStr.length()-4, phoneStr.length());
			}
		}
		phoneText.setText(phoneStr);
		// 订餐时间
		String date = String.valueOf(pendingOrder.getOrderDate());
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		dateText.setText(year + "-" + month + "-" + day
				+ "  " + pendingOrder.getOrderTime());
		// 订餐人数
		peopleText.setText(pendingOrder.getPeopleCount() + "人");
		// 桌位编号
		if (TextUtils.isEmpty(pendingOrder.getDeskNum())) {
			deskText.setText("");
			selectDeskButton.setText("添加座位");
		} else {
			deskText.setText(pendingOrder.getDeskNum());
			selectDeskButton.setText("修改座位");
		}
		String source = OrderSourceUtil.getSourceName(pendingOrder.getOrderSource());
		orderSourceText.setText(source);
		// 订单备注
		String remark = pendingOrder.getRemark();
		if(TextUtils.isEmpty(remark)){
			remarkText.setText("无");
		}else{
			remarkText.setText(remark);
		}

		// 修改桌位
		selectDeskButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks within 2 seconds of the last accepted one are ignored. lastSeatClick is
				// kept across dialog openings.
				long currentSeatClick = System.currentTimeMillis();
				if (currentSeatClick - lastSeatClick < 2000) {
					return;
				} else {
					lastSeatClick = currentSeatClick;
				}
				// With no bookable desks, the seat screen is not opened.
				int deskCount=OrderBooksDbManager.getInstance().getDeskCount();
				if(deskCount<=0){
					DialogHelper.getInstance(activity).showToast(Toast.LENGTH_SHORT, "所有桌位都不支持预订，请联系客服！");
					return;
				}
				Intent intent = new Intent(activity,
						OtherSelectSeatActivity.class);
				intent.putExtra("order", pendingOrder);
				activity.startActivity(intent);


				DialogSizer.dismiss(otherOrderDialog);
			}
		});
		// 拒绝该订单
		refuseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the order so that an acceptance made on another device (status 1 or 10)
				// blocks the refusal.
				pendingOrder = orderDataManager.getOrderById(pendingOrder.getId());
				int status = pendingOrder.getStatus();
				if(status==1 || status==10){
					dialogHelper.showToast(Toast.LENGTH_LONG, "该订单已在其他终端接受，不能拒绝订单！");
					return;
				}
				final ConfirmDialog dialog2 = new ConfirmDialog(activity,
						"提示", "确认拒绝该订单", true);
				dialog2.setPositiveButton("确认拒绝",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								long currentTiem = System.currentTimeMillis();
								// Confirmations within 1300 ms of the previous one are dropped, so
								// a double tap sends one request.
								if (currentTiem - lastRefuseClick < 1300) {
									return;
								} else {
									lastRefuseClick = currentTiem;
								}
                                Message msgOne = handler.obtainMessage(REFUSE_ORDER,pendingOrder);
                                msgOne.sendToTarget();
							}
						});

				dialog2.setNegativeButton("我点错了", null);
				dialog2.show();
			}

		});
		receiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the desk id on the in-memory order. The request itself re-reads the
				// stored copy in execute.
				if(pendingOrder.getDeskId()==null || pendingOrder.getDeskId().equals("")){
					dialogHelper.showToast(Toast.LENGTH_SHORT, "请先添加桌位");
					return;
				}
				final ConfirmDialog dialog3 = new ConfirmDialog(activity, "提示","确认接受该订单",true);
				dialog3.setNegativeButton("我点错了", null);
				dialog3.setPositiveButton("确认接受",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								long currentSeatClick=System.currentTimeMillis();
								if(currentSeatClick-lastReceiveClick<1300){
									return;
								}else{
									lastReceiveClick=currentSeatClick;
								}
                                Message msgOne = handler.obtainMessage(RECEIVE_ORDER,pendingOrder);
                                msgOne.sendToTarget();
							}
						});
				dialog3.show();

			}

		});
		// Clears otherOrderShowing so the next center-button tap can open the dialog again.
		otherOrderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				otherOrderShowing=false;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogSizer.dismiss(otherOrderDialog);
				// Sets isPush to 3, passes the order to dispatchOperation(17) and triggers a list
				// refresh.
				pendingOrder.setIsPush(3);
				LogHelper.info("showOtherOrder ----- ispush2="+pendingOrder.getIsPush());
				orderDataManager.dispatchOperation(17, pendingOrder);
				OrderRefreshNotifier.notifyRefresh(1001);

			}
		});
		// Shows the dialog only for a live activity and only if it is not already on screen.
		if(activity!=null && !activity.isFinishing()){
			if(!otherOrderDialog.isShowing()){
				otherOrderDialog.show();
			}
		}

	}

	/**
	 * Asks for an optional purchase amount before ending dining. Only one instance exists at a
	 * time; the dismiss listener clears finishDialog so the next call can build a new one.
	 */
	public void showPurchaseAmountDialog(String msgStr){
        if (finishDialog != null && finishDialog.isShowing()) {
            return;
        }
        finishDialog = new Dialog(activity, com.mw.pay.R.style.rglg_dlg);
        finishDialog.setContentView(com.dalroren.R.layout.layout_alertfinish);
        finishDialog.setCancelable(false);
        finishDialog.setCanceledOnTouchOutside(false);

        // 设置弹窗尺寸
        double dialogSizeW;
        // Only the 540x912 screen gets 0.85. Other screens get 0.67 for types 1 and 2, or 0.52
        // otherwise.
        if (ScreenUtil.getScreenHeight() == 912 && ScreenUtil.getScreenWidth() == 540) {
            dialogSizeW=0.85;
        } else {
            int type = ScreenUtil.getScreenType(activity);
            dialogSizeW = type != 1 && type != 2 ? 0.52 : 0.67;
        }

        DialogSizer.setSize(finishDialog, dialogSizeW, null);//默认居中的操作

        ((TextView)finishDialog.findViewById(com.mw.pay.R.id.alterdlg_msg)).setText(msgStr);
		final EditText inputEditText=(EditText)finishDialog.findViewById(com.dalroren.R.id.et_inputmoney);
        inputEditText.setFilters(new InputFilter[]{new DecimalInputFilter(activity,6)});
        finishDialog.findViewById(com.mw.pay.R.id.alterdlg_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String moneyString=inputEditText.getText().toString().trim();
				// A lone "." passes the input filter but cannot be parsed, so it is rejected here.
				if(moneyString.equals(".")){
					dialogHelper.showToast(Toast.LENGTH_SHORT, "数据格式错误");
					return;
				}
				// An empty amount still ends dining. In that case the stored amount is not
				// changed, and the purchase sync runs only if the order already had a positive
				// amount.
				if(!TextUtils.isEmpty(moneyString)){
					double value=Double.parseDouble(moneyString);
					// Accepts values from 0 up to but not including 100000.
					if(value<0 || value>=100000){
						dialogHelper.showToast(Toast.LENGTH_SHORT, "消费金额必须在0-10万之间");
						return;
					}
					OrderBooksEntity order = searchResults.get(selectedIndex);
					order.setPurchaseAmount(value);
					searchResults.set(selectedIndex, order);
                }
				handler.sendEmptyMessage(END_DINING);
                finishDialog.dismiss();
            }
        });
		// A null click listener on this container makes it clickable, so taps on it do nothing
		// instead of passing through.
		finishDialog.findViewById(com.mw.pay.R.id.wifi_connectall_linear).setOnClickListener(null);
		finishDialog.findViewById(com.mw.pay.R.id.alterdlg_right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishDialog.dismiss();
			}
		});


       if(finishDialog!=null && !finishDialog.isShowing()) {
                finishDialog.show();
       }

		// The dismiss listener is set after show. It still runs on any later dismiss, from either
		// button.
		if(finishDialog!=null) {
			finishDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finishDialog = null;
				}
			});
		}

	}

	/**
	 * Timestamps of the last accepted refuse, receive and seat clicks, used by the debounce
	 * checks.
	 */
	private long lastRefuseClick=0;
	private long lastReceiveClick=0;
	private long lastSeatClick=0;
	Dialog finishDialog=null;
}
