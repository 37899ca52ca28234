/*
 * Shows a popup for editing a queue member's name and gender. It also shows the member's mobile
 * and, for bus type 0, the shop's visit counts, and suggests surnames that match the text as it is
 * typed. The gender choice is stored as an Integer tag on the name field and read when the save
 * button is clicked. A changed member is sent to the server through addMember or updateMember.
 * Each of these encrypts a JSON body, URL-encodes it and posts it with the session token, and sets
 * the local "sync" field to 1 when the call fails. Saving and cancelling both report to the
 * listener and then close the popup.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.R;
import com.mw.queue.entity.MemberInfo;
import com.mw.queue.ui.views.SurnameButtonHelper;
import com.mw.queue.util.AesUtil;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceUtil;
import com.mw.tools.GlobalStore;
import com.mw.tools.ToastUtil;

import java.net.URLEncoder;

import unnamed.MemberApi;
import unnamed.LabelCache;
import unnamed.MemberQueryHelper;
import unnamed.NameDatabase;
import unnamed.PdServerUrls;
import unnamed.QueueManager;
import unnamed.QueueGlobal;
import unnamed.TypedHttpCallback;

/**
 * Builds its view through ConfigurablePopupWindow, which calls initContent with the inflated
 * layout.
 */
public class MemberEditPopup implements ConfigurablePopupWindow.ContentInitializer {

	private Context context;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private EditText nameEdit;
	/**
	 * Looked up by pinyin to get the surname suggestions shown under the name field.
	 */
	private NameDatabase nameTruncator;
	private ConfigurablePopupWindow popup;
	private OnMemberEditListener listener;
	/**
	 * Picks the cancel button label ("忽略" when true, "取消" when false) and is passed to the
	 * listener when cancel is clicked.
	 */
	private boolean ignoreCancel;
	/**
	 * Edited in place by the save button, then set to null once the popup is closed by save or
	 * cancel.
	 */
	private MemberInfo.Member member = null;

	public void setIgnoreCancel(boolean ignoreCancel) {
		this.ignoreCancel = ignoreCancel;
	}

	public void setListener(OnMemberEditListener listener) {
		this.listener = listener;
	}

	/**
	 * The width comes from an integer resource in dp and is converted to pixels, and the height
	 * wraps the content.
	 */
	public MemberEditPopup(Context context, MemberInfo.Member member) {
		this.context = context;
		this.member = member;
		nameTruncator = new NameDatabase(this.context);
		int width = context.getResources().getInteger(R.integer.member_dialog_width_dp);
		popup = new ConfigurablePopupWindow.PopupWindowBuilder(context)
				.setFocusable(true).setTouchable(true).setOutsideTouchable(true)
				.setLayoutRes(R.layout.add_custom_popupwindow_new)
				.setSize(DeviceUtil.dip2px(this.context, width), ViewGroup.LayoutParams.WRAP_CONTENT)
				.setInitializer(this).build();
		// Gives the window a background; older PopupWindow versions need one before outside
		// touches and the back key will dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public ConfigurablePopupWindow getPopup() {
		return popup;
	}

	@Override
	public void initContent(View addCustomPopupWindowView) {
		final SurnameButtonHelper surnameHelper = new SurnameButtonHelper(addCustomPopupWindowView, context);
		maleRadio = (RadioButton) addCustomPopupWindowView
				.findViewById(R.id.male);
		femaleRadio = (RadioButton) addCustomPopupWindowView
				.findViewById(R.id.female);
		TextView mobileTx = (TextView) addCustomPopupWindowView
				.findViewById(R.id.mobile);
		TextView customInfoTx = (TextView) addCustomPopupWindowView
				.findViewById(R.id.custom_info_tv);
		Button addCustomLy = (Button) addCustomPopupWindowView
				.findViewById(R.id.addCustom);
		Button cancel = (Button) addCustomPopupWindowView
				.findViewById(R.id.cancelBtn);
		cancel.setText(ignoreCancel ? "忽略" : "取消");
		// The with-order format takes one extra count (orders), so it is used only when the
		// current shop has bBookEn set.
		if (LabelCache.getBusType() == 0) {
			if (QueueGlobal.getCurrentShop().bBookEn) {
				customInfoTx.setText(String.format(context
								.getString(R.string.memberinfo_with_order),
						QueueGlobal.getCurrentShop().getShopName(),
						member.getQueueCounts(), member.getOrderCounts(),
						member.getSeatCounts()));
			} else {
				customInfoTx.setText(String.format(context
								.getString(R.string.memberinfo_without_order),
						QueueGlobal.getCurrentShop().getShopName(),
						member.getQueueCounts(), member.getSeatCounts()));
			}
			customInfoTx.setVisibility(View.VISIBLE);
		} else {
			customInfoTx.setVisibility(View.GONE);
		}
		nameEdit = (EditText) addCustomPopupWindowView
				.findViewById(R.id.name_et);
		nameEdit.setText(member.getName());
		// 光标位置不超过最长姓氏长度
		int length = context.getResources().getInteger(R.integer.max_surname_length);
		// Example: if the name is 5 characters long and the maximum surname length is 2, the
		// cursor lands at 2; a 1-character name puts it at 1.
		nameEdit.setSelection(member.getName().length() <= length ? member.getName().length() : length);
		mobileTx.setText(String.format("手机:   %s", member.getMobile()));
		selectGender(member);

		// An empty filter fills the surname suggestions before the user types anything.
		applyFilter("", nameEdit, surnameHelper);

		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Each change queries the surnames again with the whole current text, taking at
				// most 20 results.
				applyFilter(nameEdit.getText().toString(), nameEdit, surnameHelper);
			}
		});

		addCustomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = nameEdit.getText().toString().trim();

				if (name.length() > 0) {
					// selectGender sets this tag before any click can happen, and it always holds
					// 1 or 2.
					int gender = (Integer) (nameEdit.getTag());
					// When neither gender nor name has changed, nothing is saved and the listener
					// is not called, but the popup still closes.
					if (member.getGender() != gender || !name.equals(member.getName())) {
						member.setGender(gender);
						member.setName(name);
						// For a new member, a lookup by mobile decides the path: a cached result
						// is updated, any other result is added.
						if (member.bNew) {
							new MemberQueryHelper(member, new MemberQueryHelper.MemberCallback() {

								@Override
								public void onMemberResult(MemberInfo.Member m, boolean fromCache) {
									if (fromCache) {
										updateMember(m);
									} else {
										addMember(m);
									}
								}
							}).queryMember(member.getMobile(), "");
						} else {
							updateMember(member);
						}
						// The listener gets the edited member whatever the add or update calls
						// later return.
						if (listener != null) {
							listener.onMemberSaved(member);
						}
					}
					member = null;
					popup.dismiss();
				} else {
					ToastUtil.showRes(R.string.username_cannot_be_empty);
				}

			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// On cancel the member is passed on unchanged, together with the ignoreCancel
					// flag.
					listener.onMemberSavedWithFlag(member, ignoreCancel);
				}
				member = null;
				popup.dismiss();
			}
		});
	}

	/**
	 * Fills the surname suggestions for the given editor from up to 20 pinyin matches.
	 */
	public void applyFilter(String filter, EditText editText, SurnameButtonHelper surnameHelper) {
		surnameHelper.fillSurnames(nameTruncator.queryByPinyin(filter, 20), editText);
	}

	private void selectGender(MemberInfo.Member member) {
		int gender = member.getGender();
		// Gender 0 and 1 both select male (tag 1); any other value selects female (tag 2).
		if (gender == 1 || gender == 0) {
			nameEdit.setTag(1);
			maleRadio.setChecked(true);
		} else {
			nameEdit.setTag(2);
			femaleRadio.setChecked(true);
		}
		// Clicking a radio button only changes the tag; the save button reads it later.
		maleRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameEdit.setTag(1);
			}
		});
		femaleRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nameEdit.setTag(2);
			}
		});
	}

	/**
	 * Uses the JSON builder with source. Error code 0 saves the returned member locally and
	 * records its counts. Code 31 falls back to updateMember. Any other code, or a network error,
	 * sets sync to 1 for the mobile.
	 */
	public void addMember(final MemberInfo.Member member) {
		String token = GlobalStore.getString("sessionId", "");
		String memberInfo = MemberApi.buildMemberJsonWithSource(member.getName(), member.getMobile(), member.getGender());
		memberInfo = AesUtil.encryptWithDefaultKey(memberInfo);
		memberInfo = URLEncoder.encode(memberInfo);

		HttpRequest.newRequestBuilder().url(PdServerUrls.PD_SERVER_URL_SHOP_MEM_ADD_WEB_PATH)
				.addParam("token", token).addParam("apiVersion", "V6").addParam("content", memberInfo).callback(new TypedHttpCallback<MemberInfo>() {
			@Override
			public void onSuccess(MemberInfo memberInfo) {
				if (memberInfo.getErrno() == 0) {
					if (memberInfo.getData() != null) {
						LogHelper.info("添加会员信息成功,更新本地数据库: " + memberInfo.getData().toString());
						// Sync is set to 0 before the local save, the opposite of the 1 written on
						// the failure paths.
						memberInfo.getData().sync = 0;
						QueueManager.getInstance().getOfflineStore().saveMember(memberInfo.getData());
						QueueManager.getInstance().getQueueStore().recordCount(memberInfo.getData().getMobile(),
								memberInfo.getData().getSurname(), memberInfo.getData().getSeatCounts());
					}
				} else if (memberInfo.getErrno() == 31) {
					// The log text says the member already exists, so the same member is sent as
					// an update instead.
					LogHelper.info("会员信息已存在,更新会员信息");
					updateMember(member);
				} else {
					LogHelper.info("添加会员信息失败:" + memberInfo.getErrmsg());
					QueueManager.getInstance().getOfflineStore().updateLongField(member.getMobile(), "sync", 1L);
				}
			}

			@Override
			public void onError(int i, String s) {
				QueueManager.getInstance().getOfflineStore().updateLongField(member.getMobile(), "sync", 1L);
			}
		}).execute();
	}

	/**
	 * Writes name and gender locally and records the surname count before the request. A server
	 * error then shows a toast and sets sync to 1, as a network error does.
	 */
	public void updateMember(final MemberInfo.Member member) {
		String token = GlobalStore.getString("sessionId", "");
		String memberInfo = MemberApi.buildMemberJson(member.getName(), member.getMobile(), member.getGender());
		memberInfo = AesUtil.encryptWithDefaultKey(memberInfo);
		memberInfo = URLEncoder.encode(memberInfo);

		ContentValues values = new ContentValues();
		values.put("name", member.getName());
		values.put("gender", member.getGender());
		// The local record is changed whether or not the request later succeeds; only the sync
		// flag shows a failure.
		QueueManager.getInstance().getOfflineStore().updateVisit(member.getMobile(), values);
		QueueManager.getInstance().getQueueStore().recordCount(member.getMobile(), member.getSurname(), member.getSeatCounts());

		HttpRequest.newRequestBuilder().url(PdServerUrls.PD_SERVER_URL_SHOP_MEM_UPDATE_WEB_PATH)
				.addParam("token", token).addParam("apiVersion", "V6").addParam("content", memberInfo).callback(new TypedHttpCallback<MemberInfo>() {
			@Override
			public void onSuccess(MemberInfo memberInfo) {
				if (memberInfo.getErrno() != 0) {
					LogHelper.info("编辑会员信息失败:" + memberInfo.getErrmsg());
					Toast.makeText(AppContext.get(), "编辑会员信息失败:" + memberInfo.getErrmsg(), Toast.LENGTH_SHORT).show();
					QueueManager.getInstance().getOfflineStore().updateLongField(member.getMobile(), "sync", 1L);
				} else {
					if (memberInfo.getData() != null) {
						LogHelper.info("编辑会员信息成功,更新本地数据库: " + memberInfo.getData().toString());
						memberInfo.getData().sync = 0;
					}
				}
			}

			@Override
			public void onError(int i, String s) {
				QueueManager.getInstance().getOfflineStore().updateLongField(member.getMobile(), "sync", 1L);
			}
		}).execute();
	}


	/**
	 * Called back by the save and cancel buttons; the popup never calls it on a network result.
	 */
	public interface OnMemberEditListener {
		/**
		 * 更新会员
		 * @param member
		 */
		void onMemberSaved(MemberInfo.Member member);

		/**
		 * 取消操作
		 */
		void onMemberSavedWithFlag(MemberInfo.Member member, boolean ignore);
	}
}
