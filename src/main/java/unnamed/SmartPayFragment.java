/*
 * Runs a cashier payment screen. A custom keypad fills a ￥-prefixed amount field and an optional
 * discount field, and the pay buttons validate both before handing them to PayRequester, which is
 * built with this fragment as its PayCallback. The scan button and the member area launch
 * QRCaptureActivity, whose result returns through onActivityResult as request 5 or 4. The two
 * input fields and the field being edited are static, so resetInput (triggered by ClearInputEvent
 * over EventBus or by onFinish) clears the views of the most recently created screen. onCreate
 * registers with EventBus and builds the presenter, onCreateView loads the feature flags before
 * initViews reads them, and onDestroy unregisters.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mw.pay.R;
import com.mw.pay.entity.PayResult;
import com.mw.pay.ui.activity.PayQRActivity;
import com.mw.tools.AppContext;
import com.mw.tools.DialogHelper;
import com.mw.tools.LoadingDialog;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;
import com.mw.router.ServiceLocator;
import com.mw.zxing.QRCaptureActivity;
import com.veldatra.member.ui.activity.MemberPayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class SmartPayFragment extends Fragment implements PayCallback,
		OnClickListener,ClickActionProvider {
	/**
	 * Pay-type codes are sent to PayRequester as decimal strings; bt_pay_qq selects
	 * PAY_TYPE_WXCHAT.
	 */
	public static final int PAY_TYPE_WXCHAT = 1;
	public static final int PAY_TYPE_ALIPAY = 2;
	public static final int PAY_TYPE_CARD = 3;
	public static final int PAY_TYPE_BAIDU = 4;

	private static final String TAG = "SmartPay";
	/**
	 * Counts the ￥ prefix as well, so the amount field takes at most six digits before a point
	 * (￥123456), while the discount field, which has no prefix, takes seven.
	 */
	private static final int MAX_INPUT_LENGTH = 7;
	/**
	 * The keypad and the delete key compare the field against this text to decide whether to
	 * replace the placeholder or append to it.
	 */
	private static final String DEFAULT_INPUT_STR = "￥0";
	/**
	 * Static, together with discountInput and currentInput, so that resetInput can run without an
	 * instance.
	 */
	private static EditText amountInput;
	/** 折扣输入框 */
	private static EditText discountInput;
	private PayRequester presenter;
	private DialogHelper toaster;
	private String sessionId;
	private String shopId;
	private int orderId;
	private String orderNo = "";
	private int payType = PAY_TYPE_WXCHAT;
	/**
	 * Holds the amount text without the ￥ prefix; updateInputValues copies it from the field after
	 * each edit.
	 */
	private String amountText = "0";
	private String discountText = "0";
	private boolean cardEnabled;
	private boolean wechatEnabled;

	/** 当前输入框 */
	private static EditText currentInput;
	private RelativeLayout discountLayout;
	RelativeLayout scanLayout;

	 private ImageButton qqPayButton, aliPayButton, baiduPayButton;
	private Button swipeButton, scanButton;
	private ImageView moneyIndicator, discountIndicator;
	private int[] digitIds;
	private Button[] digitButtons;
	private ImageButton deleteButton, pointButton;
	private Context context;
	private String pendingText;
	/**
	 * Set by setOrderInfo and zeroed by resetInput; onResume writes it into the amount field when
	 * it is non-zero.
	 */
	private static double cachedAmount;
	private TextView resultText, scanPointText, memberText, memberNumText;
	private ImageView deleteIcon, arrowIcon;
	private LoadingDialog loadingDialog;
	/**
	 * Member ids from the last member scan, where an empty string means none. onPayResult forwards
	 * only one of them, chosen by cardEnabled.
	 */
	private String cardId = "", wechatId = "";

	private boolean isWeiPos = false;
	private boolean hasAliDiscount = false;

	/**
	 * isWeiPos travels in the arguments Bundle so it survives re-creation; onCreate reads it back
	 * and onPayResult forwards it.
	 */
	public static SmartPayFragment newInstance(boolean isWeiPos) {
		SmartPayFragment smartFragment = new SmartPayFragment();
		Bundle args = new Bundle();
		args.putBoolean("isWeiPos", isWeiPos);
		smartFragment.setArguments(args);
		return smartFragment;
	}

	@Override
	public void onShow() {
		// The loading dialog is created in initViews, so it is null until the view exists.
		if (loadingDialog != null)
			loadingDialog.show();
	}

	@Override
	public void onDismiss() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	public String getTitle() {
		return sessionId;
	}

	@Override
	public void onFinish() {
		resetInput();
	}

	@Override
	public void onCancel() {
		// Keeps amountText and discountText in step with the fields after a cancelled request.
		updateInputValues();
	}

	@Override
	public void onRefresh() {
		clearMemberCard();
	}

	@Override
	public void onMessage(String msg) {
		DialogHelper.getInstance(context).showToast(0, msg);
	}

	@Override
	public void onPayResult(PayResult payResult) {
		// Stops here when the fragment is no longer attached, because startActivity would throw on
		// a detached fragment.
		if (!isAdded()) {
			return;
		}
		Intent intent = new Intent(context, PayQRActivity.class);
		if (cardEnabled)
			intent.putExtra("cardId", cardId);
		else
			intent.putExtra("wechatId", wechatId);
		intent.putExtra("isWeiPos", isWeiPos);
		intent.putExtra("payresult", payResult);
		startActivity(intent);
	}

	@Override
	public void setItems(String items[], boolean isQuick) {
		String tradeNo = items[0];
		String type = items[1];
		String money = items[2];
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = formater.format(new Date());
		int cents = (int) Math.round(100 * Double.valueOf(money));

	}

	/**
	 * EventBus calls this on the main thread, which the view updates in resetInput need.
	 */
	public void onEventMainThread(ClearInputEvent event) {
		resetInput();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy; ClearInputEvent reaches this fragment only while it
		// is registered.
		de.greenrobot.event.EventBus.getDefault().register(this);
		context = getActivity();
		presenter = new PayRequester(this);
		if (getArguments() != null)
			isWeiPos = getArguments().getBoolean("isWeiPos");
	}

	@SuppressLint("ResourceAsColor")
	public static void resetInput() {
		if (amountInput != null)
			amountInput.setText("￥0");
		if (discountInput != null)
			discountInput.setText("0");
		currentInput = amountInput;
		cachedAmount = 0;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smart_pay_new, container, false);
		// Must run before initViews, which uses cardEnabled and wechatEnabled to decide whether
		// the scan area is shown.
		loadRouterConfig();
		initViews(view);
		bindListeners(view);
		return view;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(View view, int id) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// assignment.
		return (T) view.findViewById(id);
	}

	private void loadRouterConfig() {
		hasAliDiscount = ServiceLocator.hasAliDiscount(context);
		sessionId = ServiceLocator.getSession(context);
		shopId = ServiceLocator.getShopId(context);
		cardEnabled = ServiceLocator.isMemberEnabled(context);
		wechatEnabled = ServiceLocator.isOrderEnabled(context);
	}

	private void initViews(View view) {
		digitIds = new int[] { R.id.bt_zero, R.id.bt_one, R.id.bt_two,
				R.id.bt_three, R.id.bt_four, R.id.bt_five, R.id.bt_six,
				R.id.bt_seven, R.id.bt_eight, R.id.bt_nine };
		digitButtons = new Button[digitIds.length];
		qqPayButton = findView(view, R.id.bt_pay_qq);
		aliPayButton = findView(view, R.id.bt_pay_ali);
		baiduPayButton = findView(view, R.id.bt_pay_baidu);
		swipeButton = findView(view, R.id.btn_pay_swiping);
		pointButton = findView(view, R.id.bt_point);
		amountInput = findView(view, R.id.edt_pay);
		discountInput = findView(view, R.id.et_pay_discount);
		moneyIndicator = findView(view, R.id.indicator_money);
		discountIndicator = findView(view, R.id.indicator_discount);
		scanLayout = findView(view, R.id.rltvLyt_scan);
		resultText = findView(view, R.id.txtV_result);
		memberText = findView(view, R.id.txtV_member);
		scanPointText = findView(view, R.id.txtV_scan_point);
		deleteIcon = findView(view, R.id.iv_delete);
		arrowIcon = findView(view, R.id.arrow_right);
		scanButton = findView(view, R.id.bt_pay_scan);
		memberNumText = findView(view, R.id.txtV_member_num);
		deleteButton = findView(view, R.id.bt_del);
		discountLayout = findView(view, R.id.rl_discount);

		// Discount row visibility follows this stored preference rather than hasAliDiscount.
		// INVISIBLE keeps the row's space in the layout, while the separator lines are removed.
		if(PrefUtils.getBoolean2("has_ali_discount", false)) {
			view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
			view.findViewById(R.id.line2).setVisibility(View.VISIBLE);
			discountLayout.setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.line1).setVisibility(View.GONE);
			view.findViewById(R.id.line2).setVisibility(View.GONE);
			discountLayout.setVisibility(View.INVISIBLE);
		}

		// The member scan area is shown when at least one of the member-card or order point
		// features is on.
		if (!cardEnabled && !wechatEnabled) {
			scanLayout.setVisibility(View.INVISIBLE);
		} else {
			scanLayout.setVisibility(View.VISIBLE);
		}
		currentInput = amountInput;
		moneyIndicator.setVisibility(View.VISIBLE);
		discountIndicator.setVisibility(View.GONE);

		loadingDialog = new LoadingDialog(context);
		toaster = new DialogHelper(context);
	}

	private void bindListeners(View view) {
		PayTypeClickListener payTypeListener = new PayTypeClickListener();
		qqPayButton.setOnClickListener(payTypeListener);
		aliPayButton.setOnClickListener(payTypeListener);
		baiduPayButton.setOnClickListener(payTypeListener);
		swipeButton.setOnClickListener(payTypeListener);

		KeypadClickListener keypadClickListener = new KeypadClickListener();
		for (int i = 0; i < digitButtons.length; i++) {
			// Buttons are looked up here, with index i holding digit i, because initViews only
			// allocates the array.
			digitButtons[i] = (Button) view.findViewById(digitIds[i]);
			digitButtons[i].setOnClickListener(keypadClickListener);
		}
		pointButton.setOnClickListener(keypadClickListener);
		scanLayout.setOnClickListener(this);
		view.findViewById(R.id.layout_input).setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		discountLayout.setOnClickListener(this);
		amountInput.setOnClickListener(this);
		discountInput.setOnClickListener(this);
		de.greenrobot.event.EventBus.getDefault().post(new PayStateEvent(4));
		de.greenrobot.event.EventBus.getDefault().post(new PayStateEvent(2));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the swipe button, the only way to choose PAY_TYPE_CARD, is
		// never clickable on this screen.
		swipeButton.setVisibility(View.GONE);
		swipeButton.setEnabled(false);

		// Uses Java's double-to-text conversion, so 12.5 shows as ￥12.5 and 30 shows as ￥30.0.
		if (cachedAmount != 0) {
			amountInput.setText("￥" + cachedAmount);
		}
		// Goes through onClick's edt_pay branch, which selects the amount field and its indicator.
		amountInput.performClick();
	}

	public void updateInputValues() {
		// Drops the ￥ prefix; if the field has no prefix, amountText keeps its previous value.
		if (amountInput.getText().toString().startsWith("￥"))
			amountText = amountInput.getText().toString().substring(1);
		discountText = discountInput.getText().toString();
	}
	/**
	 * Does nothing while the network is connected. Otherwise it shows a one-button dialog whose
	 * confirm posts PayStateEvent(1) and then closes the dialog.
	 */
	public void showNetworkErrorDialog(View view) {
		context = getActivity();
		if (!NetworkUtils.isNetworkConnected(context)) {
			final AlertDialog dialog = new AlertDialog.Builder(context, R.style.
					AlertDialogCustom).create();
			dialog.show();
			final Window window = dialog.getWindow();
			window.setContentView(R.layout.smart_dialog_general);
			((TextView) window.findViewById(R.id.tv_dialog_title)).setText("重要提示");
			((TextView) window.findViewById(R.id.tv_dialog_msg))
					.setText("当前网络不可用，无法进行收银！\n请检查本软件设置及设备网络设置！");
			window.findViewById(R.id.bt_dialog_left).setVisibility(View.GONE);
			Button dialog3ok = (Button) window.findViewById(R.id.bt_dialog_ok);
			dialog3ok.setText("确  认");
			dialog3ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					de.greenrobot.event.EventBus.getDefault().post(new PayStateEvent(1));
					dialog.cancel();
				}
			});
		}
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_pay_baidu) {
			payType = PAY_TYPE_BAIDU;

		} else if (id == R.id.rltvLyt_scan) {
			// The member scan needs at least one point feature and a non-zero amount; its result
			// comes back as request 4.
			if (!wechatEnabled && !cardEnabled) {
				Toast.makeText(context, "本店暂不支持会员卡积分", Toast.LENGTH_LONG).show();
			} else {
				updateInputValues();
				if (amountText.equals("0")) {
					Toast.makeText(context, "请先输入金额", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(context, QRCaptureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 4);
				}
			}

		} else if (id == R.id.rl_discount || id == R.id.et_pay_discount) {
			// Points later keypad input at the discount field and moves the indicator there.
			currentInput = discountInput;
			moneyIndicator.setVisibility(View.GONE);
			discountIndicator.setVisibility(View.VISIBLE);
		} else if (id == R.id.layout_input || id == R.id.edt_pay) {
			currentInput = amountInput;
			moneyIndicator.setVisibility(View.VISIBLE);
			discountIndicator.setVisibility(View.GONE);

		} else if (id == R.id.iv_delete) {
			// Clears the member card from the display and empties cardId; wechatId is kept.
			scanPointText.setVisibility(View.VISIBLE);
			memberNumText.setVisibility(View.GONE);
			if (deleteIcon.getVisibility() == View.VISIBLE) {
				deleteIcon.setVisibility(View.GONE);
				scanLayout.setOnClickListener(this);
			}
			arrowIcon.setVisibility(View.VISIBLE);
			cardId = "";

		} else if (id == R.id.bt_pay_scan) {
			updateInputValues();
			// Accepts a positive integer with no leading zero and up to two decimals (12, 12.5,
			// 12.34), or a value below one such as 0.5, 0.05 or 0.55. It rejects 0 and 0.00.
			Pattern p = Pattern
					.compile("^(([1-9]\\d*)(\\.\\d{1,2})?)$|(0\\.0?([1-9]\\d?))$");
			boolean isNum = p.matcher(amountText).matches();
			if (!isNum) {
				// 输入值最后一个字符为小数点
				if (amountText.substring(amountText.length() - 1).equals(".")) {
					amountText = amountText.substring(0,
							amountText.length() - 1);
					if (Double.parseDouble(amountText) > 100000) {
						toaster.showToast(0, "输入金额过多");
					} else {
						Intent scanIntent = new Intent(context,
								QRCaptureActivity.class);
						// Request 5 is handled in onActivityResult, which sends the scanned code
						// together with amountText for payment.
						startActivityForResult(scanIntent, 5);
					}
				} else {
					toaster.showToast(0, "请输入正确的收款金额");
				}
				return;
			}
			if (Double.parseDouble(amountText) > 100000) {
				toaster.showToast(0, "输入金额过多");
			} else {
				Intent scanIntent = new Intent(context, QRCaptureActivity.class);
				startActivityForResult(scanIntent, 5);
			}

		} else if (id == R.id.bt_del) {
			// Keeps the ￥ prefix on the amount: ￥123 becomes ￥12, and ￥1 and ￥0 both become ￥0.
			// For the discount, 12 becomes 1, and 1 becomes 0.
			int len = currentInput.getText().toString().length();
			if (len > 2)
				currentInput.getText().delete(len - 1, len);// 至少为￥0无需删除
			else if (len == 2) {
				if (currentInput.getId() == R.id.et_pay_discount) {
					currentInput.getText().delete(len - 1, len);
				} else {
					currentInput.setText(DEFAULT_INPUT_STR);
				}
			} else {
				if (currentInput.getId() == R.id.et_pay_discount) {
					currentInput.setText("0");
				}
			}
			updateInputValues();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here stops it outliving the activity's window.
		de.greenrobot.event.EventBus.getDefault().post(new PayStateEvent(3));
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.menu_order;
	}

	/**
	 * Records which pay button was pressed, then validates and submits in the same click.
	 */
	class PayTypeClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bt_pay_qq) {
				payType = PAY_TYPE_WXCHAT;
			} else if (id == R.id.bt_pay_ali) {
				payType = PAY_TYPE_ALIPAY;
			} else if (id == R.id.bt_pay_baidu) {
				payType = PAY_TYPE_BAIDU;
			} else if (id == R.id.btn_pay_swiping) {
				payType = PAY_TYPE_CARD;
			}
			validateAndPay();
		}

	}

	/**
	 * Reads the amount straight from the field without its first character. It then applies the
	 * scan button's pattern with an upper limit of 1000000 instead of 100000.
	 */
	private void validateAndPay() {
		updateInputValues();
		String priceText = amountInput.getEditableText().toString();
		if(priceText.length() !=0){
			amountText = priceText.substring(1);
		}
		// A discount typed as 5. is treated as 5.
		if (discountText.substring(discountText.length() - 1).equals(".")) {
			discountText = discountText.substring(0, discountText.length() - 1);
		}
		Pattern p = Pattern
				.compile("^(([1-9]\\d*)(\\.\\d{1,2})?)$|(0\\.0?([1-9]\\d?))$");
		boolean isNum = p.matcher(amountText).matches();
		// An amount that trims to zero, such as ￥0., gets its own message.
		if (!isNum) {
			// 输入值最后一个字符为小数点
			if (amountText.substring(amountText.length() - 1).equals(".")) {
				amountText = amountText.substring(0, amountText.length() - 1);
				if (Double.parseDouble(amountText) > 1000000) {
					toaster.showToast(0, "输入金额过多");
				} else if (Double.parseDouble(amountText) == 0) {
					toaster.showToast(0, "请输入有效金额");
				} else {
					submitPay(payType);
				}
			} else {
				toaster.showToast(0, "请输入正确的收款金额");
			}
			return;
		}
		if (Double.parseDouble(amountText) > 1000000) {
			toaster.showToast(0, "输入金额过多");
		} else {
			// The discount may equal the amount but not exceed it: 10 off 10 passes, and 10.5 off
			// 10 is refused.
			if (Double.parseDouble(discountText) > Double
					.parseDouble(amountText)) {
				toaster.showToast(0, R.string.discount_over_all);
			} else {
				submitPay(payType);
			}
		}
	}

	/**
	 * Only the WeChat, Alipay and Baidu codes reach PayRequester. orderNo and orderId come from
	 * setOrderInfo, and wechatId from the last member scan.
	 */
	private void submitPay(int payType) {
		if (payType == PAY_TYPE_WXCHAT || payType == PAY_TYPE_ALIPAY
				|| payType == PAY_TYPE_BAIDU) {
			presenter.requestPay(amountText, String.valueOf(payType), shopId,
					String.valueOf(orderNo), String.valueOf(orderId),
					discountText, wechatId);
			return;
		}
	}

	/**
	 * Once canAppendDigit agrees, a digit replaces a placeholder (￥0 becomes ￥5, discount 0
	 * becomes 5) while a point is appended to it (￥0 becomes ￥0.).
	 */
	class KeypadClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String numStr;
			if (v.getId() == R.id.bt_point) {
				numStr = ".";
			} else {
				numStr = ((TextView) v).getText().toString();
			}
			if (canAppendDigit(numStr)) {
				if (currentInput.getText().toString().equals(DEFAULT_INPUT_STR)) {
					if (numStr.equals(".")) {
						currentInput.getText().append(numStr);
					} else {
						currentInput.setText("￥" + numStr);
					}
				} else if (currentInput.getText().toString().equals("0")) {
					if (numStr.equals(".")) {
						currentInput.getText().append(numStr);
					} else {
						currentInput.setText(numStr);
					}
				} else {
					currentInput.getText().append(numStr);
				}
				updateInputValues();
			}
		}
	}

	private boolean canAppendDigit(String numStr) {
		String checkStr = currentInput.getText().toString();
		// In the amount field, once a point exists, the text from the point onward must be shorter
		// than 3 characters: after .5 one more digit fits, after .55 none.
		if (currentInput == amountInput) {
			if (checkStr.equals(DEFAULT_INPUT_STR) && !numStr.equals("0")) {
				return true;
			} else if (checkStr.contains(".")) {
				if (numStr.equals(".")) {
					return false;
				}
				int pointIndex = checkStr.indexOf(".");
				String sub = checkStr.substring(pointIndex);
				if (sub.length() < 3) {
					return true;
				}
				return false;
			} else if (checkStr.length() < MAX_INPUT_LENGTH) {
				return true;
			} else if (checkStr.length() == MAX_INPUT_LENGTH
					&& numStr.equals(".")) {
				return true;
			} else {
				return false;
			}
		} else {
			// Discount keys are refused while no amount is entered. Otherwise the value the key
			// would produce, discountText plus the key, must not exceed the amount: discount 1
			// plus key 5 against amount 12 gives 15 and is refused.
			updateInputValues();
			if (amountText.equals("0")) {
				toaster.showToast(0, R.string.discount_over_all);
				return false;
			}
			if (checkStr.equals("0") && !numStr.equals("0")) {
				if ((Double.parseDouble(discountText + numStr)) <= (Double
						.parseDouble(amountText))) {
					return true;
				} else {
					toaster.showToast(0, R.string.discount_over_all);
					return false;
				}

			} else if (checkStr.contains(".")) {
				if (numStr.equals(".")) {
					return false;
				}
				int pointIndex = checkStr.indexOf(".");
				String sub = checkStr.substring(pointIndex);
				if (sub.length() < 3) {
					if ((Double.parseDouble(discountText + numStr)) <= (Double
							.parseDouble(amountText))) {
						return true;
					} else {
						toaster.showToast(0, R.string.discount_over_all);
						return false;
					}
				}
				return false;
			} else if (checkStr.length() < MAX_INPUT_LENGTH) {
				if ((Double.parseDouble(discountText + numStr)) <= (Double
						.parseDouble(amountText))) {
					return true;
				} else {
					toaster.showToast(0, R.string.discount_over_all);
					return false;
				}
			} else if (checkStr.length() == MAX_INPUT_LENGTH
					&& numStr.equals(".")) {
				return true;
			} else {
				return false;
			}
		}
	}

	// 会员卡扫码结果获取
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The member scan must return JSON object text, and anything else clears the member state.
		// Each enabled feature reads its own id: mwcard_id opens MemberPayActivity with the
		// current amount, and wecha_id only marks the area as scanned. Both run when both features
		// are on.
		if (requestCode == 4) {
			if (resultCode == getActivity().RESULT_OK) {
				if (data != null) {
					String result = data.getStringExtra("result");
					if (TextUtils.isEmpty(result)
							|| !result.startsWith("{") || !result.endsWith("}")) {
						Toast.makeText(AppContext.getContext(), "不是有效的会员卡", Toast.LENGTH_LONG).show();
						clearMemberCard();
						return ;
					}
					
					JsonObject obj; 
					try {
						JsonParser parser = new JsonParser();
						obj = JsonUtils.toJsonObject(parser.parse(result));
					} catch (Exception e) {
						Toast.makeText(AppContext.getContext(), "不是有效的会员卡", Toast.LENGTH_LONG).show();
						clearMemberCard();
						return ;
					}

					if (ServiceLocator.isMemberEnabled(AppContext.getContext())) { // 是否开启会员卡积分功能
						cardId = JsonUtils.getString(obj.get("mwcard_id"));
						if (!TextUtils.isEmpty(cardId)){
							updateInputValues();

							Intent intent = new Intent(getActivity(),
									MemberPayActivity.class);
							intent.putExtra("session_id",
									ServiceLocator.getSession(AppContext
											.getContext()));
							// amountText was refreshed just above, so the current field value is
							// sent.
							intent.putExtra("amount",
									Double.parseDouble(amountText));
							intent.putExtra("cardNo", cardId);
							intent.putExtra("orderId", orderId);
							startActivity(intent);
						} else {
							Toast.makeText(AppContext.getContext(), "不是有效的会员卡",
									Toast.LENGTH_LONG).show();
							// 清空卡号（消费码）
							clearMemberCard();
						}
					}

					if (ServiceLocator.isOrderEnabled(AppContext.getContext())) { // 是否开启微官网积分功能
						wechatId = JsonUtils.getString(obj.get("wecha_id"));
						if (!TextUtils.isEmpty(wechatId)){
							resultText.setText("已扫描");
							memberText.setVisibility(View.VISIBLE);
							scanPointText.setVisibility(View.GONE);
						} else {
							Toast.makeText(AppContext.getContext(), "不是有效的会员卡",
									Toast.LENGTH_LONG).show();
							// 清空卡号（消费码）
							clearMemberCard();
						}
					}

				}
			}
		}

		// 扫码付款结果
		if (requestCode ==5 && resultCode==getActivity().RESULT_OK) {
			String result = data.getStringExtra("result");
			presenter.requestScanCashPay(result, amountText, discountText,
					String.valueOf(payType), String.valueOf(orderId), orderNo);
		}
	}

	/**
	 * Empties both member ids and returns the scan area to its unscanned look; onRefresh also
	 * calls it.
	 */
	public void clearMemberCard() {
		wechatId = "";
		cardId = "";
		resultText.setText("");
		memberText.setVisibility(View.GONE);
		memberNumText.setVisibility(View.GONE);
		scanPointText.setVisibility(View.VISIBLE);

		deleteIcon.setVisibility(View.GONE);
		arrowIcon.setVisibility(View.VISIBLE);
		scanLayout.setOnClickListener(this);
	}

	/**
	 * Stores the order that the next payment request refers to. cachedAmount is static, so
	 * whichever instance resumes next shows it.
	 */
	public void setOrderInfo(String billNo, int orderID, double cachedMoney) {
		orderNo = billNo;
		orderId = orderID;
		cachedAmount = cachedMoney;
		cardId = "";
	}

	@Override
	public View.OnClickListener getClickListener() {
		return null;
	}
}
