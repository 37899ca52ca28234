/*
 * Builds and shows the app's dialogs and toasts from one shared helper: a loading spinner, a
 * cancel-reason picker with an optional password check, a password prompt, and a blacklist-add
 * form with its own reason picker. A single instance is kept through getInstance, which swaps in
 * the caller's context on every call, and each show method first checks that this context is still
 * usable. Both reason pickers share CheckItemClickListener and toggleSelection, which keep one
 * item checked per dialog in a map made for each show, and write the chosen label into
 * cancelReason or blackReason depending on a type tag. Results leave through listener interfaces
 * that the caller registers before a confirm button is pressed.
 */
package com.mw.tools;

import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框帮助
 */
public class DialogHelper {

	/**
	 * Used for dialogs, resources, toasts and keyboard calls. It is replaced on every getInstance
	 * call and cleared by release, so it is always whatever the most recent caller passed.
	 */
	private Context context;
	/**
	 * Created on first use and then reused, so a new message replaces the text of the current
	 * toast instead of queuing another one.
	 */
	private Toast toast = null;

	/** 取消订单/业务对话框 **/
	private static final int FROMCANCELORDER = 0;
	/**
	 * Type tags given to CheckItemClickListener. dispatchCancelReason sends a picked reason to
	 * cancelReason for FROMCANCELORDER and to blackReason for FROMADDBLACK.
	 */
	private static final int FROMADDBLACK = 1;
	/**
	 * Reused while it exists. Its dismiss listener sets it back to null, so the next
	 * showCancelDialog builds a fresh dialog.
	 */
	private Dialog cancelDialog = null;
	private LinearLayout cancelInsideLayout;
	private TextView cancelTitle1Text, cancelTitle2Text;
	private LinearLayout cancelPswLayout;
	private EditText cancelPswEdit;

	private EditText cancelOtherEdit;

	private Button cancelLeftButton, cancelRightButton;
	private LinearLayout cancelRes1Layout, cancelRes2Layout, cancelRes3Layout,
			cancelRes4Layout, cancelRes5Layout, cancelRes6Layout;
	private TextView cancelRes1Text, cancelRes2Text, cancelRes3Text,
			cancelRes4Text, cancelRes5Text, cancelRes6Text;
	private ImageView cancelIcon1, cancelIcon2, cancelIcon3, cancelIcon4,
			cancelIcon5, cancelIcon6;

	/** wifi密码输入对话框 **/
	private LinearLayout wifiConnectLayout, wifiContentLayout, showPwdLayout;
	private Button cancelWifiButton, sureWifiButton;
	private Dialog wifiDialog = null;
	private TextView wifiNameText;
	private EditText wifiPwdEdit = null;
	private ImageView showPwdIcon = null;
	/**
	 * Whether the password field shows plain text. It is reset to false each time the password
	 * dialog is shown.
	 */
	private boolean pwdVisible = false;

	/** 黑名单添加对话框 **/
	private Dialog blackDialog = null;
	private LinearLayout blackRes1Layout, blackRes2Layout, blackRes3Layout,
			blackRes4Layout, blackRes5Layout;
	private EditText blackInputEdit, blackOtherEdit;
	private Button cancelBlackLeftButton, cancelBlackRightButton;
	private TextView blackText1, blackText2, blackText3, blackText4, blackText5;
	private ImageView blackIcon1, blackIcon2, blackIcon3, blackIcon4, blackIcon5;

	/** 默认加载进度框 **/
	private Dialog dialog;
	private ImageView loadIcon;
	private TextView loadTitleText;
	private TextView loadMsgText;
	/**
	 * Kept apart from dialog, which every createDialog call overwrites, so dismissProgress still
	 * reaches the spinner after other dialogs have been created.
	 */
	private Dialog progressDialog;

	/**
	 * The shared instance handed out by getInstance; it is null before the first call and after
	 * release.
	 */
	private static DialogHelper instance;

	public DialogHelper(Context context) {
		this.context = context;
	}

	/**
	 * Creates the helper on the first call. Later calls keep the same instance and its dialog
	 * state but point it at the new context, so callers pass their current Activity each time.
	 */
	public static DialogHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DialogHelper(context);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	/**
	 * Drops the shared instance and its context reference. The next getInstance call builds a new
	 * helper with empty state.
	 */
	public static void release() {
		if (instance != null) {
			instance.context = null;
			instance = null;
		}
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取对话框实例
	 * 
	 * @param style
	 *            对话框样式
	 * @param resLayout
	 *            对话框内容引用
	 * @param isCancel
	 *            是否可以点击外围消失
	 * @return
	 */
	public Dialog createDialog(int style, int resLayout, boolean isCancel) {
		// The new dialog is also stored in the dialog field, and showProgress relies on that to
		// find the views of the dialog it just created. isCancel controls both back-key cancelling
		// and dismissal by touching outside the dialog.
		dialog = new Dialog(context, style);
		dialog.setContentView(resLayout);
		dialog.setCancelable(isCancel);
		dialog.setCanceledOnTouchOutside(isCancel);
		return dialog;
	}

	/**
	 * 默认样式dialog
	 * 
	 * @param resLayout
	 * @param isCancel
	 * @return
	 */
	public Dialog createDialog(int resLayout, boolean isCancel) {
		// Uses the same style that the cancel, password and blacklist dialogs pass explicitly.
		return createDialog(R.style.rglg_dlg, resLayout, isCancel);
	}

	/**
	 * 创建读取框
	 */
	public void showProgress(String title, String msg, boolean cancelAble) {
		// Any spinner still showing is closed first, so only one is on screen and the old
		// reference is not lost when the field is overwritten.
		dismissProgress();
		progressDialog = createDialog(R.style.progress_dialog,
				R.layout.progress_dialog, cancelAble);
		// Views are read from dialog rather than progressDialog; both point to the same object
		// because createDialog has just assigned it.
		loadIcon = (ImageView) dialog.findViewById(R.id.iv_load);
		loadTitleText = (TextView) dialog.findViewById(R.id.tv_load_title);
		loadTitleText.setText(title);
		loadMsgText = (TextView) dialog.findViewById(R.id.tv_load_msg);
		loadMsgText.setText(msg);

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.progress_dialog);// 装载动画资源
		loadIcon.setAnimation(animation);
		progressDialog.show();
	}

	/**
	 * 隐藏进度显示框
	 */
	public void dismissProgress()
	{
		// Does nothing when no spinner was ever created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 进度框是否正在显示
	 * 
	 * @return
	 */
	public boolean isProgressShowing()
	{
		// False both before the first showProgress and after the spinner has been dismissed.
		return progressDialog != null && progressDialog.isShowing();
	}

	public void showToast(int level, int resid)
	{
		// Resolves the string resource with the current context through ResourceUtils, then shows
		// it through the String overload.
		showToast(level, ResourceUtils.getString(context, resid));
	}

	public void showToast(int level, String string)
	{
		// Levels 0 and 1 both give LENGTH_SHORT; any other value, such as 2 or -1, gives
		// LENGTH_LONG. Gravity is set to centre only on creation, and the reused toast keeps it.
		if (toast == null) {
			if (level == 0)
				toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
			else if (level == 1)
				toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
			else
				toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			if (level == 0)
				toast.setDuration(Toast.LENGTH_SHORT);
			else if (level == 1)
				toast.setDuration(Toast.LENGTH_SHORT);
			else
				toast.setDuration(Toast.LENGTH_LONG);
			toast.setText(string);
			// On API level 18 the reused toast is shown again only when its view is not visible.
			// On other levels show is called every time, after the text has already been replaced.
			if (Build.VERSION.SDK_INT == 18) {
				if (toast.getView().getWindowVisibility() != View.VISIBLE) {
					toast.show();
				}
			} else {
				toast.show();
			}
		}
	}

	public void showCancelDialog(boolean needPswInput, String title,
			String inputPsw)
	{
		// Passes an empty second title, which hides the second title line.
		showCancelDialog(needPswInput, title, "", inputPsw);
	}

	/**
	 * 订单取消/业务取消对话框
	 * 
	 * @param needPswInput
	 * @param title
	 * @param title002
	 * @param inputPsw
	 */
	public void showCancelDialog(boolean needPswInput, String title,
			String title002, final String inputPsw)
	{
		// Returns without showing anything when the context is null or its Activity is finishing.
		if (isContextInvalid()) {
			return;
		}

		// When there is no expected password, the password row is hidden and confirm skips the
		// check, whatever the caller asked for.
		if (TextUtils.isEmpty(inputPsw)) {
			needPswInput = false;
		}

		// Built only when none exists. A dialog still held here is reused with all its views
		// looked up and rebound below, while a dismissed one has already been cleared and is
		// rebuilt.
		if (cancelDialog == null) {
			cancelDialog = createDialog(R.style.rglg_dlg,
					R.layout.dialog_cancelres, false);
		}

		// Maps each reason icon to its checked state for this showing. It is shared by all six
		// item listeners and the confirm handler, holds only icons clicked at least once, and is
		// cleared on dismiss.
		final HashMap<ImageView, Boolean> cancelStates = new HashMap<ImageView, Boolean>();

		cancelInsideLayout = (LinearLayout) cancelDialog
				.findViewById(R.id.linear_cancelinside);
		cancelTitle1Text = (TextView) cancelDialog
				.findViewById(R.id.tv_canceltitle001);
		cancelTitle2Text = (TextView) cancelDialog
				.findViewById(R.id.tv_canceltitle002);

		// A null or empty title falls back to the default prompt text.
		if (TextUtils.isEmpty(title)) {
			cancelTitle1Text
					.setText("请选择取消原因（如不需要直接点击确认取消）");
		} else {
			cancelTitle1Text.setText(title);
		}

		if (TextUtils.isEmpty(title002)) {
			cancelTitle2Text.setVisibility(View.GONE);
		} else {
			cancelTitle2Text.setVisibility(View.VISIBLE);
			cancelTitle2Text.setText(title002);
		}

		// The width comes from a string resource parsed as a number; Double.valueOf throws
		// NumberFormatException if that resource is not numeric.
		Double width = Double.valueOf(context.getResources().getString(
				R.string.cancle_dlg_width));
		DialogSizer.setSize(cancelDialog, width, null);// 设置取消对话框大小
		ViewUtils.setLayoutSize(101, cancelInsideLayout, width, null);

		cancelPswLayout = (LinearLayout) cancelDialog
				.findViewById(R.id.linear_cancelinputpsw);
		cancelPswEdit = (EditText) cancelDialog
				.findViewById(R.id.et_cancelinputpsw);
		// The row is shown only when a password is really expected, after the adjustment above.
		if (needPswInput) {
			cancelPswLayout.setVisibility(View.VISIBLE);
		} else {
			cancelPswLayout.setVisibility(View.GONE);
		}

		cancelOtherEdit = (EditText) cancelDialog
				.findViewById(R.id.et_cancelresother);
		cancelLeftButton = (Button) cancelDialog
				.findViewById(R.id.cancelorder_left_btn);
		cancelRightButton = (Button) cancelDialog
				.findViewById(R.id.cancelorder_right_btn);
		cancelRes1Layout = (LinearLayout) cancelDialog
				.findViewById(R.id.linear_cancelres1);
		cancelRes2Layout = (LinearLayout) cancelDialog
				.findViewById(R.id.linear_cancelres2);
		cancelRes3Layout = (LinearLayout) cancelDialog
				.findViewById(R.id.linear_cancelres3);
		cancelRes4Layout = (LinearLayout) cancelDialog
				.findViewById(R.id.linear_cancelres4);
		cancelRes5Layout = (LinearLayout) cancelDialog
				.findViewById(R.id.linear_cancelres5);
		cancelRes6Layout = (LinearLayout) cancelDialog
				.findViewById(R.id.linear_cancelres6);
		cancelRes1Text = (TextView) cancelDialog
				.findViewById(R.id.tv_cancelres1);
		cancelRes2Text = (TextView) cancelDialog
				.findViewById(R.id.tv_cancelres2);
		cancelRes3Text = (TextView) cancelDialog
				.findViewById(R.id.tv_cancelres3);
		cancelRes4Text = (TextView) cancelDialog
				.findViewById(R.id.tv_cancelres4);
		cancelRes5Text = (TextView) cancelDialog
				.findViewById(R.id.tv_cancelres5);
		cancelRes6Text = (TextView) cancelDialog
				.findViewById(R.id.tv_cancelres6);
		cancelIcon1 = (ImageView) cancelDialog.findViewById(R.id.iv_cancelres1);
		cancelIcon2 = (ImageView) cancelDialog.findViewById(R.id.iv_cancelres2);
		cancelIcon3 = (ImageView) cancelDialog.findViewById(R.id.iv_cancelres3);
		cancelIcon4 = (ImageView) cancelDialog.findViewById(R.id.iv_cancelres4);
		cancelIcon5 = (ImageView) cancelDialog.findViewById(R.id.iv_cancelres5);
		cancelIcon6 = (ImageView) cancelDialog.findViewById(R.id.iv_cancelres6);

		// Each reason row gets one listener that is shared by its row layout and its icon, so
		// tapping either toggles the same item. All six write to the same map and the same
		// other-reason field.
		final CheckItemClickListener listener01 = new CheckItemClickListener(
				cancelRes1Text, cancelOtherEdit, cancelIcon1, cancelStates,
				FROMCANCELORDER);
		final CheckItemClickListener listener02 = new CheckItemClickListener(
				cancelRes2Text, cancelOtherEdit, cancelIcon2, cancelStates,
				FROMCANCELORDER);
		final CheckItemClickListener listener03 = new CheckItemClickListener(
				cancelRes3Text, cancelOtherEdit, cancelIcon3, cancelStates,
				FROMCANCELORDER);
		final CheckItemClickListener listener04 = new CheckItemClickListener(
				cancelRes4Text, cancelOtherEdit, cancelIcon4, cancelStates,
				FROMCANCELORDER);
		final CheckItemClickListener listener05 = new CheckItemClickListener(
				cancelRes5Text, cancelOtherEdit, cancelIcon5, cancelStates,
				FROMCANCELORDER);
		final CheckItemClickListener listener06 = new CheckItemClickListener(
				cancelRes6Text, cancelOtherEdit, cancelIcon6, cancelStates,
				FROMCANCELORDER);

		cancelRes1Layout.setOnClickListener(listener01);
		cancelRes2Layout.setOnClickListener(listener02);
		cancelRes3Layout.setOnClickListener(listener03);
		cancelRes4Layout.setOnClickListener(listener04);
		cancelRes5Layout.setOnClickListener(listener05);
		cancelRes6Layout.setOnClickListener(listener06);
		cancelIcon1.setOnClickListener(listener01);
		cancelIcon2.setOnClickListener(listener02);
		cancelIcon3.setOnClickListener(listener03);
		cancelIcon4.setOnClickListener(listener04);
		cancelIcon5.setOnClickListener(listener05);
		cancelIcon6.setOnClickListener(listener06);

		// The inner layout is sized a second time, using the line-size resource, after the first
		// sizing above.
		Double type = Double.valueOf(context.getResources().getString(
				R.string.cancle_linesize_width));
		ViewUtils.setLayoutSize(101, cancelInsideLayout,
				type, null);// 设置取消对话原因内容大小

		// The left button closes the dialog without calling the reason listener; the dismiss
		// listener then resets the stored reason.
		cancelLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboardAndDismiss(cancelDialog, cancelOtherEdit);
			}
		});

		// The other-reason field starts out unfocusable and becomes editable only when the sixth
		// reason item is checked.
		cancelOtherEdit.setClickable(false);
		cancelOtherEdit.setFocusable(false);
		cancelOtherEdit.setFocusableInTouchMode(false);
		// A final copy is needed because needPswInput may have been reassigned above, and the
		// anonymous listener can capture only an effectively final value.
		final boolean isNeedInputPsw = needPswInput;
		cancelRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNeedInputPsw) {
					// Only the entered text is trimmed; inputPsw is compared exactly as passed, so
					// a mismatch keeps the dialog open behind a toast.
					String inputStr = cancelPswEdit.getText().toString().trim();
					if (!inputStr.equals(inputPsw)) {
						showToast(0, "密码错误,请重新输入");
						cancelOtherEdit.requestFocus();
					} else {
						handleCancelConfirm(cancelStates);
					}
				} else {
					handleCancelConfirm(cancelStates);
				}
			}
		});

		// Runs however the dialog closes. It clears the selection map and the stored reason, hides
		// the keyboard and drops the dialog reference, so the next show builds a new dialog.
		cancelDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancelStates.clear();

				setCancelReason("");
				KeyboardUtil.hideKeyboard(context, cancelOtherEdit);
				cancelDialog = null;
			}
		});
		// Checked again just before show, so the dialog is never shown on a null context or a
		// finishing Activity.
		if (!isContextInvalid()) {
			cancelDialog.show();
		}
	}

	/**
	 * Confirms the cancel dialog. Only when the sixth item is checked is the typed text read here;
	 * otherwise cancelReason already holds the label set on click, or "" when nothing is checked.
	 * The trimmed reason goes to the listener, and the dialog closes even when no listener is set.
	 * Example: "other" checked with " late " yields "late", while "   " passes the emptiness check
	 * on the untrimmed text and yields "".
	 */
	private void handleCancelConfirm(HashMap<ImageView, Boolean> cancelStates)
	{
		if (cancelStates != null && cancelStates.size() > 0) {
			if (cancelStates.containsKey(cancelIcon6)) {
				if (cancelStates.get(cancelIcon6)) {
					String otherCause = cancelOtherEdit.getText().toString();
					if (!TextUtils.isEmpty(otherCause)) {
						setCancelReason(otherCause.trim());
					} else {
						showToast(0, "其他原因不能为空");
						cancelOtherEdit.requestFocus();
						// Returning here keeps the dialog open so the user can type the other
						// reason.
						return;
					}
				}
			}
		}
		if (reasonListener != null) {
			reasonListener.onReasonSelected(getCancelReason().trim());
		}
		if (cancelDialog != null) {
			hideKeyboardAndDismiss(cancelDialog, cancelOtherEdit);
		}
	}

	/**
	 * 隐藏软键盘并关闭对话框
	 * 
	 * @param cancelDialog
	 * @param cancelOtherEdit
	 */
	private void hideKeyboardAndDismiss(Dialog cancelDialog,
			EditText cancelOtherEdit)
	{
		// The keyboard is hidden through the edit field before DialogSizer closes the dialog,
		// which then runs the dismiss listener that the show method set.
		KeyboardUtil.hideKeyboard(context, cancelOtherEdit);
		DialogSizer.dismiss(cancelDialog);
	}

	/**
	 * Any type other than the two tags is ignored, and no reason is stored.
	 */
	private void dispatchCancelReason(int type, String string)
	{
		if (type == FROMCANCELORDER) {
			setCancelReason(string);
		} else if (type == FROMADDBLACK) {
			setBlackReason(string);
		}
	}

	/**
	 * Holds either the label of the checked cancel reason or the typed other-reason text.
	 */
	private String cancelReason;

	/**
	 * 取消原因
	 * 
	 * @param cancelReason
	 */
	public void setCancelReason(String cancelReason)
	{
		// A null argument is stored as "", so getCancelReason().trim() in handleCancelConfirm
		// always has a string to work on.
		this.cancelReason = (cancelReason == null) ? "" : cancelReason;
	}

	public String getCancelReason()
	{
		// Replaces a never-set value with "" before returning.
		if (cancelReason == null) {
			cancelReason = "";
		}
		return cancelReason;
	}

	/**
	 * Optional; it receives the trimmed reason only when confirm passes its checks.
	 */
	private OnReasonListener reasonListener;

	public interface OnReasonListener {
		public void onReasonSelected(String reason);
	}

	public void setReasonListener(OnReasonListener l)
	{
		this.reasonListener = l;
	}

	/**
	 * Toggles one reason item and keeps the group single-choice. Clicking a checked item unchecks
	 * it, closes the other-reason field and clears the stored reason. Clicking an unchecked or
	 * never-clicked item checks it and lets toggleSelection store the reason. Example: with item 1
	 * checked the map is {icon1:true}; clicking item 2 adds icon2:true, stores item 2's label, and
	 * the loop then sets icon1 to false.
	 */
	private class CheckItemClickListener implements OnClickListener {

		private TextView textView;
		private EditText editText;
		private ImageView imageView;
		private HashMap<ImageView, Boolean> checkStates;
		private int type;

		public CheckItemClickListener(TextView textView, EditText editText,
				ImageView imageView, HashMap<ImageView, Boolean> checkStates,
				int type)
		{
			this.textView = textView;
			this.editText = editText;
			this.imageView = imageView;
			this.checkStates = checkStates;
			this.type = type;
		}

		@Override
		public void onClick(View v)
		{
			if (checkStates.containsKey(imageView)) {
				if (checkStates.get(imageView)) {
					imageView.setBackgroundResource(R.drawable.check_unselect);
					checkStates.remove(imageView);
					checkStates.put(imageView, false);
					setInputEnabled(editText, false);
					dispatchCancelReason(type, "");
				} else {
					imageView.setBackgroundResource(R.drawable.check_select);
					checkStates.remove(imageView);
					checkStates.put(imageView, true);
					toggleSelection(imageView, editText, textView, type);
				}
			} else {
				imageView.setBackgroundResource(R.drawable.check_select);
				checkStates.put(imageView, true);
				toggleSelection(imageView, editText, textView, type);
			}

			// Icons are matched by view id. Only keys already present are rewritten, and put on an
			// existing key just replaces its value, so writing while iterating leaves the map's
			// structure unchanged.
			for (Map.Entry<ImageView, Boolean> entry : checkStates.entrySet()) {
				ImageView iv = entry.getKey();
				if (iv.getId() != imageView.getId()) {
					iv.setBackgroundResource(R.drawable.check_unselect);
					checkStates.put(iv, false);
				}
			}
		}
	}

	/**
	 * For the last item of each group (cancelIcon6 or blackIcon5) it opens the shared field for
	 * typing and stores its current text, which may be "". For any other item it closes the field,
	 * stores the item's label and clears any typed text. It reads the icon fields that the
	 * matching show method looked up.
	 */
	private void toggleSelection(ImageView imageView, EditText editText,
			TextView textView, int type)
	{
		if (type == FROMCANCELORDER) {
			if (imageView.getId() == cancelIcon6.getId()) {
				setInputEnabled(editText, true);
				dispatchCancelReason(type, editText.getText().toString());
			} else {
				setInputEnabled(editText, false);
				dispatchCancelReason(type, textView.getText().toString());
				editText.setText("");
			}
		} else if (type == FROMADDBLACK) {
			if (imageView.getId() == blackIcon5.getId()) {
				setInputEnabled(editText, true);
				dispatchCancelReason(type, editText.getText().toString());
			} else {
				setInputEnabled(editText, false);
				dispatchCancelReason(type, textView.getText().toString());
				editText.setText("");
			}
		}
	}

	/**
	 * Enabling moves focus to the field and raises the keyboard. Disabling first drops focus and
	 * then hides the keyboard, so a closed field never keeps it up.
	 */
	private void setInputEnabled(EditText editText, boolean clickable)
	{
		if (clickable) {
			editText.setClickable(true);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			KeyboardUtil.showKeyboard(context, editText);
		} else {
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setClickable(false);
			editText.clearFocus();
			KeyboardUtil.hideKeyboard(context, editText);
		}
	}

	/**
	 * 上下文是否无效
	 * 
	 * @return
	 */
	public boolean isContextInvalid()
	{
		// A non-Activity context counts as valid whenever it is non-null.
		return (context == null)
				|| ((context instanceof Activity) && ((Activity) context)
						.isFinishing());
	}

	/**
	 * Builds a new, non-cancelable password prompt on each call, so only its two buttons close it.
	 * pwd must be non-null, because confirm calls equals on it. The keyboard calls in the button
	 * handlers use the passed Activity rather than the stored context.
	 */
	public void showWifiPasswordDialog(final Activity appCompatActivity,
			String name, String pwd)
	{
		if (isContextInvalid()) {
			return;
		}
		final String password = pwd;

		// The field now points to this newest prompt, and the button handlers read the field when
		// they are clicked.
		wifiDialog = createDialog(R.style.rglg_dlg, R.layout.wifi_connect_dlg,
				false);

		wifiConnectLayout = (LinearLayout) wifiDialog
				.findViewById(R.id.wifi_connectall_linear);
		wifiContentLayout = (LinearLayout) wifiDialog
				.findViewById(R.id.wifi_content_linear);
		cancelWifiButton = (Button) wifiDialog.findViewById(R.id.cancleBtn);
		sureWifiButton = (Button) wifiDialog.findViewById(R.id.sureBtn);
		wifiNameText = (TextView) wifiDialog.findViewById(R.id.wifi_name_tv);
		showPwdIcon = (ImageView) wifiDialog.findViewById(R.id.showpwd_iv);
		showPwdLayout = (LinearLayout) wifiDialog
				.findViewById(R.id.showpwd_linear);
		wifiPwdEdit = (EditText) wifiDialog.findViewById(R.id.wifi_inputpwd_et);
		
		Double width = Double.valueOf(context.getResources().getString(
				R.string.pwddlg_width));
		DialogSizer.setSize(wifiDialog, width, null);

		// Cancel hides the keyboard and closes the prompt before notifying the listener.
		cancelWifiButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideKeyboard(appCompatActivity, wifiPwdEdit);
				DialogSizer.dismiss(wifiDialog);
				if (passwordListener != null) {
					passwordListener.onPasswordCancel();
				}
			}
		});

		// Switches the field between masked and plain text. After each setInputType the selection
		// puts the cursor back at the end of the entered text.
		showPwdLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pwdVisible) {
					pwdVisible = false;
					showPwdIcon.setBackgroundResource(R.drawable.box_unchecked);
					wifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					wifiPwdEdit.setSelection(wifiPwdEdit.getText().toString()
							.length());
				} else {
					pwdVisible = true;
					wifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					showPwdIcon.setBackgroundResource(R.drawable.box_checked);
					wifiPwdEdit.setSelection(wifiPwdEdit.getText().toString()
							.length());
				}
			}
		});

		sureWifiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm does nothing unless a password listener is registered. On a match the
				// prompt closes before onPasswordOk is called; on a mismatch it stays open and
				// shows a toast.
				if (passwordListener != null) {
					String inputStr = wifiPwdEdit.getText().toString().trim();
					if (!password.equals(inputStr)) {
						showToast(0, "密码错误,请重新输入");
					} else {
						KeyboardUtil.hideKeyboard(appCompatActivity, wifiPwdEdit);
						DialogSizer.dismiss(wifiDialog);
						passwordListener.onPasswordOk();
					}
				}
			}
		});

		// Each show starts masked, with the unchecked icon and an empty field.
		pwdVisible = false;
		showPwdIcon.setBackgroundResource(R.drawable.box_unchecked);
		wifiPwdEdit.setText("");
		wifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Only a null name gets the default prompt; an empty string is shown as it is.
		if (name == null) {
			wifiNameText.setText("请输入权限密码");
		} else {
			wifiNameText.setText(name);
		}
		if (!isContextInvalid()) {
			wifiDialog.show();
		}
	}

	private OnPasswordListener passwordListener = null;

	public interface OnPasswordListener {
		public void onPasswordOk();

		public void onPasswordCancel();

	}

	public void setPasswordListener(OnPasswordListener l)
	{
		this.passwordListener = l;
	}

	/**
	 * Builds a new, cancelable blacklist form on each call and prefills it with num when num is
	 * non-empty. Confirm requires a number and, when the fifth reason is checked, non-empty typed
	 * text, then calls onBlackAdd without closing the form.
	 */
	public void showBlackListDialog(String num)
	{
		if (isContextInvalid()) {
			return;
		}
		blackDialog = createDialog(R.style.rglg_dlg,
				R.layout.dialog_addblackinfo, true);

		Double width = Double.valueOf(context.getResources().getString(
				R.string.blackdlg_width));
		DialogSizer.setSize(blackDialog, width, null);

		// Selection map for this form only, shared by its five item listeners and the confirm
		// handler.
		final HashMap<ImageView, Boolean> checkStates = new HashMap<ImageView, Boolean>();

		blackInputEdit = (EditText) blackDialog.findViewById(R.id.et_inputblack);
		if (!TextUtils.isEmpty(num)) {
			blackInputEdit.setText(num);
		}

		// Starts unfocusable; toggleSelection opens it when the fifth reason is checked.
		blackOtherEdit = (EditText) blackDialog.findViewById(R.id.et_blackresother);
		blackOtherEdit.setFocusable(false);
		blackOtherEdit.setFocusableInTouchMode(false);

		cancelBlackLeftButton = (Button) blackDialog
				.findViewById(R.id.cancelblack_left_btn);
		cancelBlackRightButton = (Button) blackDialog
				.findViewById(R.id.cancelblack_right_btn);
		blackRes1Layout = (LinearLayout) blackDialog
				.findViewById(R.id.linear_blackres1);
		blackRes2Layout = (LinearLayout) blackDialog
				.findViewById(R.id.linear_blackres2);
		blackRes3Layout = (LinearLayout) blackDialog
				.findViewById(R.id.linear_blackres3);
		blackRes4Layout = (LinearLayout) blackDialog
				.findViewById(R.id.linear_blackres4);
		blackRes5Layout = (LinearLayout) blackDialog
				.findViewById(R.id.linear_blackres5);
		blackText1 = (TextView) blackDialog.findViewById(R.id.tv_blackres1);
		blackText2 = (TextView) blackDialog.findViewById(R.id.tv_blackres2);
		blackText3 = (TextView) blackDialog.findViewById(R.id.tv_blackres3);
		blackText4 = (TextView) blackDialog.findViewById(R.id.tv_blackres4);
		blackText5 = (TextView) blackDialog.findViewById(R.id.tv_blackres5);
		blackIcon1 = (ImageView) blackDialog.findViewById(R.id.iv_blackres1);
		blackIcon2 = (ImageView) blackDialog.findViewById(R.id.iv_blackres2);
		blackIcon3 = (ImageView) blackDialog.findViewById(R.id.iv_blackres3);
		blackIcon4 = (ImageView) blackDialog.findViewById(R.id.iv_blackres4);
		blackIcon5 = (ImageView) blackDialog.findViewById(R.id.iv_blackres5);

		CheckItemClickListener listener01 = new CheckItemClickListener(
				blackText1, blackOtherEdit, blackIcon1, checkStates,
				FROMADDBLACK);
		CheckItemClickListener listener02 = new CheckItemClickListener(
				blackText2, blackOtherEdit, blackIcon2, checkStates,
				FROMADDBLACK);
		CheckItemClickListener listener03 = new CheckItemClickListener(
				blackText3, blackOtherEdit, blackIcon3, checkStates,
				FROMADDBLACK);
		CheckItemClickListener listener04 = new CheckItemClickListener(
				blackText4, blackOtherEdit, blackIcon4, checkStates,
				FROMADDBLACK);
		CheckItemClickListener listener05 = new CheckItemClickListener(
				blackText5, blackOtherEdit, blackIcon5, checkStates,
				FROMADDBLACK);

		blackRes1Layout.setOnClickListener(listener01);
		blackRes2Layout.setOnClickListener(listener02);
		blackRes3Layout.setOnClickListener(listener03);
		blackRes4Layout.setOnClickListener(listener04);
		blackRes5Layout.setOnClickListener(listener05);
		blackIcon1.setOnClickListener(listener01);
		blackIcon2.setOnClickListener(listener02);
		blackIcon3.setOnClickListener(listener03);
		blackIcon4.setOnClickListener(listener04);
		blackIcon5.setOnClickListener(listener05);

		cancelBlackLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboardAndDismiss(blackDialog, blackOtherEdit);
			}
		});

		cancelBlackRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm acts only when a blacklist listener is set. The number is passed on
				// untrimmed.
				if (blackListener != null) {
					String blackNum = blackInputEdit.getText().toString();
					if (!TextUtils.isEmpty(blackNum)) {
						if (checkStates.size() > 0) {
							if (checkStates.containsKey(blackIcon5)) {
								Boolean value = checkStates.get(blackIcon5);
								if (value) {
									String otherCause = blackOtherEdit.getText()
											.toString();
									if (!TextUtils.isEmpty(otherCause)) {
										setBlackReason(otherCause.trim());
									} else {
										showToast(0, "其他原因不能为空");
										blackOtherEdit.requestFocus();
										return;
									}
								}
							}
						}
						// The reason is the item label or the trimmed typed text. It is null on a
						// first show when no item was ever clicked, because blackReason starts out
						// unset.
						blackListener.onBlackAdd(blackNum, getBlackReason());
					} else {
						showToast(0, "请输入黑名单号码");
						blackInputEdit.requestFocus();
					}
				}
			}
		});

		// Dismiss and cancel do the same reset of selection, keyboard and reason, and both clear
		// blackDialog.
		blackDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				checkStates.clear();
				KeyboardUtil.hideKeyboard(context, blackOtherEdit);
				setBlackReason("");
				blackDialog = null;
			}
		});
		blackDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				checkStates.clear();
				KeyboardUtil.hideKeyboard(context, blackOtherEdit);
				setBlackReason("");
				blackDialog = null;
			}
		});
		if (!isContextInvalid()) {
			blackDialog.show();
		}
	}

	/**
	 * Lets the caller close the form, since confirm never dismisses it.
	 */
	public void dismissBlackListDialog()
	{
		DialogSizer.dismiss(blackDialog);
	}

	private OnBlackAddListener blackListener;
	private String blackReason;

	/**
	 * Stored as it is given; unlike setCancelReason, a null value is not replaced.
	 */
	public void setBlackReason(String blackReason)
	{
		this.blackReason = blackReason;
	}

	public String getBlackReason()
	{
		return blackReason;
	}

	public void setBlackListener(OnBlackAddListener l)
	{
		this.blackListener = l;
	}

	/**
	 * Called from confirm with the entered number and the chosen reason.
	 */
	public interface OnBlackAddListener {
		public void onBlackAdd(String blackNumber, String blackReason);
	}
}
