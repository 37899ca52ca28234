/*
 * Lets a member pick a recharge package and a payment method, then runs the payment through
 * RechargePresenter and reports the outcome back to the caller. Intent extras feed the presenter's
 * constructor. The package popup sets selectedPackage, and the pay-method views set the
 * presenter's pay type. The pay button branches on that pay type into a confirm popup, a direct
 * presenter payment, or a scan activity whose returned code is checked before recharging.
 * Presenter callbacks arrive through the RechargeView methods and are moved onto the UI thread; a
 * successful result is posted on EventBus and returned through setResult before the activity
 * finishes.
 */
package com.veldatra.member.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldatra.member.CupServiceManager;
import com.veldatra.member.MemberState;
import com.veldatra.member.R;
import com.veldatra.member.entity.RechargeData;
import com.veldatra.member.entity.RechargePackage;
import com.veldatra.member.entity.RechargeResultData;
import com.veldatra.member.entity.WizarRespCode;
import com.veldatra.member.entity.WizarposPay;
import com.veldatra.member.entity.WizarposPayResult;
import com.veldatra.member.ui.view.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.raldelor.android.queue.log.LogHelper;
import unnamed.AppUtils;
import unnamed.BasePopup;
import unnamed.DiscountTypePopup;
import unnamed.RechargeConfirmPopup;
import unnamed.RechargePresenter;
import unnamed.RechargeResultPopup;
import unnamed.RechargeView;
import unnamed.ValueHolder;

public class RechargeActivity extends Activity implements RechargeView
{
	public static final String TAG = "RechargeActivity";
	/**
	 * Request code for the scan activity, matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_SCAN = 7;

	/**
	 * Extra keys. The session, csId and card keys are read in readIntentExtras, and the money and
	 * present keys are written into the result intent by finishWithResult.
	 */
	public static String			SESSION_ID_EXTRA	= "sessiongId";
	public static String			CS_ID_EXTRA			= "csId";
	public static String			CARD_NUMBER_EXTRA	= "card_number";
	public static String			REAL_CARD_EXTRA		= "real_card";
	public static String			RECHARGE_MONEY_EXTRA	= "rechare_money";
	public static String			PRESENT_TYPE_EXTRA		= "present_type";
	public static String			PRESENT_SCORE_EXTRA		= "present_score";
	public static String			PRESENT_PRICE_EXTRA		= "present_price";
	
	/**
	 * Result code passed to setResult on completion in place of RESULT_OK, so the caller must
	 * compare against this value.
	 */
	private static final int RECHARGE_RESULT = 2;

	private String		sessionId;
	private int			csId;
	private String		cardNumber;
	private String		realCard;

	private TextView		discountTxt;
	private Button			payBtn;
	private ImageView		backImg;

	/**
	 * Pay-method views in a fixed order. A view's index in this list is the pay type handed to the
	 * presenter, so reordering the adds in initViews changes which pay type each view selects.
	 */
	private List<TextView>	payMethodViews;
	private RechargePresenter rechargePresenter;
	/**
	 * Set by showRechargePackages and handed to DiscountTypePopup; it stays null until the
	 * presenter delivers packages.
	 */
	private List<RechargePackage> packages;
	/**
	 * Null until a package is chosen in the discount popup; the pay button refuses to proceed
	 * while it is null.
	 */
	private RechargePackage selectedPackage;
	private WizarposPay wizarposPay;
	private LoadingDialog loadingDialog;
	
	private OnClickListener payMethodClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// First every view is reset to the unchosen icon, then the tapped view gets the chosen
			// icon. Each view keeps its own left drawable, and the presenter is told the tapped
			// view's list index.
			TextView textView = (TextView) v;

			for(TextView view : payMethodViews)
			{
				view.setCompoundDrawablesWithIntrinsicBounds(view.getCompoundDrawables()[0], null, getResources().getDrawable(R.mipmap.pay_unchoose),
						null);
			}

			textView.setCompoundDrawablesWithIntrinsicBounds(textView.getCompoundDrawables()[0], null, getResources().getDrawable(R.mipmap.pay_choose),
					null);
			rechargePresenter.setPayType(payMethodViews.indexOf(v));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		// Extras must be read before the presenter is built, because it takes sessionId,
		// cardNumber and realCard at construction.
		readIntentExtras();
		rechargePresenter = new RechargePresenter(this, sessionId, cardNumber, realCard);
		initViews();
		bindListeners();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The service is bound on every start and released in onStop, so it is held only while the
		// activity is visible.
		CupServiceManager.getInstance().bindCupService(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		CupServiceManager.getInstance().unbindCupService(this);
	}

	private void readIntentExtras()
	{
		// Missing keys leave the fields at their defaults: null for the strings and 0 for csId.
		Bundle extras = getIntent().getExtras();

		if(extras != null)
		{
			if(extras.containsKey(SESSION_ID_EXTRA))
				sessionId = extras.getString(SESSION_ID_EXTRA);

			if(extras.containsKey(CS_ID_EXTRA))
				csId = extras.getInt(CS_ID_EXTRA);

			if(extras.containsKey(CARD_NUMBER_EXTRA))
				cardNumber = extras.getString(CARD_NUMBER_EXTRA);

			if(extras.containsKey(REAL_CARD_EXTRA))
				realCard = extras.getString(REAL_CARD_EXTRA);
		}
	}

	private void initViews()
	{
		if(MemberState.getInstance().isConnected())
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		loadingDialog = new LoadingDialog(this);
		discountTxt = (TextView) findViewById(R.id.discount_txt);
		payBtn = (Button) findViewById(R.id.pay_btn);
		backImg = (ImageView) findViewById(R.id.back_img);

		TextView titleText = (TextView) findViewById(R.id.title_txt);
		titleText.setText(getResources().getString(R.string.recharge));
		
		payMethodViews = new ArrayList<>();
		TextView baiduTxt = (TextView) findViewById(R.id.pay_by_baidu_txt);
		// The baidu view is hidden but still added, so it keeps its index and the views after it
		// keep theirs.
		baiduTxt.setVisibility(View.GONE);
		payMethodViews.add((TextView) findViewById(R.id.pay_by_wechat_txt));
		payMethodViews.add((TextView) findViewById(R.id.pay_by_ali_txt));
		payMethodViews.add(baiduTxt);
		payMethodViews.add((TextView) findViewById(R.id.pay_by_other_txt));
		TextView upmp = (TextView) findViewById(R.id.pay_by_union_txt);
		payMethodViews.add(upmp);
		LogHelper.debug(TAG, "" + MemberState.getInstance().isVerbose());
		
		// The union view stays visible only when the level equals MemberState.mode and verbose is
		// on. Otherwise it is hidden but stays in the list.
		if(MemberState.getInstance().getLevel() != MemberState.mode || !MemberState.getInstance().isVerbose())
		{
			upmp.setVisibility(View.GONE);	
		}
	}

	private void bindListeners()
	{
		for(TextView view : payMethodViews)
		{
			view.setOnClickListener(payMethodClickListener);
		}

		backImg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				RechargeActivity.this.finish();
			}
		});
		
		payBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(selectedPackage == null)
				{
					Toast.makeText(RechargeActivity.this, R.string.please_choose_recharge_combo, Toast.LENGTH_SHORT).show();

					return;
				}

				int payType = rechargePresenter.getPayType();

				// A pay type of 0 is treated as no method chosen.
				if(payType == 0)
				{
					Toast.makeText(RechargeActivity.this, R.string.please_choose_pay_method, Toast.LENGTH_SHORT).show();

					return;
				}

				// Blocks repeat taps while a payment is under way. The confirm popup callback,
				// showError, showRechargeData and onActivityResult each make it clickable again.
				payBtn.setClickable(false);

				if(rechargePresenter.getPayType() == 10)
				{
					// For pay type 10 the confirm popup makes its own request. A null RechargeData
					// means no order was made; otherwise the order id is queried on the UI thread.
					new RechargeConfirmPopup(RechargeActivity.this, selectedPackage, sessionId, cardNumber, realCard, new BasePopup.Callback<RechargeData>()
					{
						@Override
						public void onResult(final RechargeData data)
						{
							payBtn.setClickable(true);
							
							if(data == null)
								return;
							
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									rechargePresenter.queryOrder(data.getOrderId());
								}
							});
						}
					}).show();
				}
				else if(rechargePresenter.getPayType() == 3)
				{
					rechargePresenter.pay(selectedPackage.getId());
				}
				else
				{
					// Every other pay type opens the scanner activity configured in MemberState,
					// and the flow continues in onActivityResult.
					startActivityForResult(new Intent(RechargeActivity.this, MemberState.getInstance().getActivityClass()), REQUEST_CODE_SCAN);
				}
			}
		});

		// Package loading starts once the listeners are bound; the list arrives later in
		// showRechargePackages.
		rechargePresenter.loadPackages(csId);
		
		discountTxt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Disabled while the popup is open and re-enabled in its callback, so only one
				// popup can be open at a time.
				discountTxt.setClickable(false);
				new DiscountTypePopup(RechargeActivity.this, discountTxt, packages, new BasePopup.Callback()
				{
					@Override
					public void onResult(Object result)
					{
						discountTxt.setClickable(true);
						
						if(result == null)
							return;
						
						selectedPackage = (RechargePackage) result;
						
						// Example: money 100, present type 1 and present price 20 give "充值100 送 20
						// 元". Type 2 appends the score with "积分", and any other type shows only
						// the amount.
						String text = "充值" + selectedPackage.getMoney();
						
						if(selectedPackage.getPresentType() == 1)
						{
							text += " 送 " + selectedPackage.getPresentPrice() + " 元";
						}
						else if(selectedPackage.getPresentType() == 2)
						{
							text += " 送 " + selectedPackage.getPresentScore() + " 积分";
						}
						
						discountTxt.setText(text);
					}
				}).show();
			}
		});
	}

	@Override
	public void showRechargePackages(final List<RechargePackage> packages)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Assigned on the UI thread, where the discount click handler that reads it also
				// runs.
				RechargeActivity.this.packages = packages;
			}
		});
	}

	@Override
	public void showError(final String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Re-enabled so the user can retry after the error.
				payBtn.setClickable(true);

				Toast.makeText(RechargeActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void showRechargeResult(final RechargeResultData result)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The popup's callback reports success. On success the result is broadcast wrapped
				// in a ValueHolder; in either case polling stops and the result is returned to the
				// caller.
				new RechargeResultPopup(RechargeActivity.this, true, rechargePresenter.getPayType(), result, new BasePopup.Callback<Boolean>()
				{
					@Override
					public void onResult(final Boolean success)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if(success)
								{
									de.greenrobot.event.EventBus.getDefault().post(new ValueHolder<>(result));
								}

								rechargePresenter.stopPolling();
								finishWithResult(result);
							}
						});
					}
				}).show();
			}
		});
	}

	private void finishWithResult(RechargeResultData data)
	{
		Intent intent = new Intent();
		intent.putExtra(RECHARGE_MONEY_EXTRA, data.getTotal());
		intent.putExtra(PRESENT_TYPE_EXTRA, data.getPresentType());
		intent.putExtra(PRESENT_SCORE_EXTRA, data.getPresentScore());
		intent.putExtra(PRESENT_PRICE_EXTRA, data.getPresentPrice());
		// The caller receives the total and present details under the extra keys, with
		// RECHARGE_RESULT as the result code.
		setResult(RECHARGE_RESULT, intent);
		finish();
	}
	
	@Override
	public void showToast(String msg)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Ignores msg and shows the failure form of the result popup, with no data and no
				// callback.
				new RechargeResultPopup(RechargeActivity.this, false, rechargePresenter.getPayType(), null, null).show();
			}
		});
	}

	@Override
	public void showRechargeData(final RechargeData data)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				payBtn.setClickable(true);
				
				String orderId = data.getOrderId();
				String payAmount = data.getPayAmount();
				String transDatetime = AppUtils.formatDateTime(System.currentTimeMillis());
				// The amount is converted to a whole number of hundredths: "12.50" × 100 gives
				// 1250, and intValue drops any further fraction. The date is taken as the first
				// ten characters and the time as everything from index 11, which relies on the
				// layout of AppUtils.formatDateTime.
				wizarposPay = new WizarposPay("YOUR_APP_ID", "SmartPay", orderId, "", new BigDecimal(payAmount).multiply(new BigDecimal(100)).intValue(), "", transDatetime.substring(0, 10),
						transDatetime.substring(11, transDatetime.length()), "", "", "示例商户","购买示例代金券", "0", "", "", "", "1");

				// The payment request is serialized with fastjson and handed to the presenter,
				// which reports back through showRechargeFailure.
				String jsonString = com.alibaba.fastjson.JSON.toJSONString(wizarposPay);
				LogHelper.info("RechargeActivityjsonString=" + jsonString);
				rechargePresenter.startWizarPay(jsonString);
			}
		});
	}

	@Override
	public void showRechargeFailure(final String payResult)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LogHelper.debug(TAG, "payResult:" + payResult);
				// Parses the payment reply with Gson. The toast text comes from
				// WizarRespCode.wrongCodeMsg when that map holds the code, and from the returned
				// description otherwise, followed by the code in brackets.
				WizarposPayResult payResultObj = new Gson().fromJson(payResult, WizarposPayResult.class);
				
				if(payResultObj != null)
				{
					if(WizarRespCode.wrongCodeMsg.containsKey(payResultObj.getRespCode()))
					{
						Toast.makeText(RechargeActivity.this, WizarRespCode.wrongCodeMsg.get(payResultObj.getRespCode()) + "(BZ" + payResultObj.getRespCode() + ")", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(RechargeActivity.this, payResultObj.getRespDesc() + "(BZ" + payResultObj.getRespCode() + ")", Toast.LENGTH_SHORT).show();
					}
					
					// Despite the method name, response code "00" marks a completed payment and
					// starts polling for the recharge result.
					if(payResultObj.getRespCode().equals("00"))
					{
						String certNum = payResultObj.getCertNum();
						String bankcardNum = payResultObj.getCardNum();
						String queryBn = payResultObj.getTrxID();
						String outTradeNo = payResultObj.getReferCode();
						String reqTransDate = payResultObj.getReqTransDate();
						String reqTransTime = payResultObj.getTransTime();
						// reqTransTime is read as six digits in hour, minute, second order:
						// "143005" becomes "14:30:05", appended after the date and a space.
						String transDatetime = reqTransDate + " " + reqTransTime.substring(0, 2) + ":" + reqTransTime.substring(2, 4)
								+ ":" + reqTransTime.substring(4, 6); 
						rechargePresenter.startPolling(queryBn, certNum, bankcardNum, outTradeNo, transDatetime, MemberState.getInstance().getRetryCount());
					}
				}
				else
				{
					LogHelper.debug(TAG, "requestWizarPay payResult is null");
				}
			}
		});
	}

	@Override
	public void showRechargeSuccess(final RechargeResultData result)
	{
		showRechargeResult(result);
	}
	
	@Override
	public void showLoading()
	{
		loadingDialog.show();
	}

	@Override
	public void hideLoading()
	{
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Leaving by Back stops polling, as closing the result popup does.
		rechargePresenter.stopPolling();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Re-enabled first, because every return from the scanner, including a cancel, ends the
		// pending attempt.
		payBtn.setClickable(true);

		if(requestCode == REQUEST_CODE_SCAN)
		{
			if(resultCode == RESULT_OK)
			{
				if(data != null)
				{
					String code = data.getStringExtra("result");
					// The prefix is the first two characters. Pay types 1, 2 and 4 each accept
					// only their own prefix with exactly 18 characters, and any other pay type
					// does nothing here.
					String codePrefix = code.substring(0, 2);
					int payType = rechargePresenter.getPayType();
					
					// the scanned code must carry the prefix of the chosen pay method
					if(payType == 1)
					{
						if(codePrefix.equals("13") && code.length() == 18)
						{
							rechargePresenter.recharge(code, selectedPackage.getId());
						}
						else
						{
							Toast.makeText(RechargeActivity.this, R.string.please_input_correct_code, Toast.LENGTH_SHORT).show();
						}
					}
					else if(payType == 2)
					{
						if(codePrefix.equals("28") && code.length() == 18)
						{
							rechargePresenter.recharge(code, selectedPackage.getId());
						}
						else
						{
							Toast.makeText(RechargeActivity.this, R.string.please_input_correct_code, Toast.LENGTH_SHORT).show();
						}
					}
					else if(payType == 4)
					{
						if(codePrefix.equals("31") && code.length() == 18)
						{
							rechargePresenter.recharge(code, selectedPackage.getId());
						}
						else
						{
							Toast.makeText(RechargeActivity.this, R.string.please_input_correct_code, Toast.LENGTH_SHORT).show();
						}
					}
					
					
				}
			}
		}
	}

	@Override
	public Context getContext()
	{
		// Gives the presenter the activity itself as its Context.
		return this;
	}
}
