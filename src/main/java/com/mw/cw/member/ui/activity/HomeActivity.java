/*
 * Shows a member home screen with city, brand and area rankings, member counts, and entry points
 * for PK, PK history, applications and adding bookings. A MemberDetailPresenter is built in
 * onCreate with this activity as its view and started once the views are bound; results come back
 * through showRankDetail, showLoading, hideLoading and showError. The last RankDetail is kept in
 * rankDetail, and every rank dialog and the shop-selection dialog waits for it. memberAmount and
 * the static pkCount are taken from it. businessType comes from the launch extra and switches the
 * ad icons, the dialog buttons and the apply path. EventBus events can reopen the shop dialog or
 * raise pkCount.
 */
package com.mw.cw.member.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.member.R;
import com.mw.cw.member.event.MemberEventName;
import com.mw.cw.member.event.MemberEventInfo;
import com.mw.cw.member.model.base.MemberAuth;
import com.mw.cw.member.model.home.RankDetail;
import com.mw.cw.member.widget.AdvantageView;
import com.mw.cw.member.widget.RankView;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.ConfirmDialog;
import unnamed.DialogHelper;
import unnamed.MemberDetailPresenter;
import unnamed.ApplyMarketingDialog;
import unnamed.RankDialog;
import unnamed.PhoneDialer;
import unnamed.SelectShopDialog;
import unnamed.MemberDetailView;

@EActivity(resName = "activity_home")
public class HomeActivity extends CwBaseActivity implements MemberDetailView {
	/**
	 * Static, so its value is shared by every instance and outlives a single activity.
	 * showRankDetail overwrites it with the loaded count, the MemberEventName handler raises it,
	 * startPk hands it to checkPkTimes, and onDestroy puts it back to 0.
	 */
	public static int pkCount=0;
	/**
	 * Set from the "BusinessType" launch extra and left at 0 when the intent has none. Value 1
	 * selects the booking ad icons, the dial button in the area dialog and the broadcast apply
	 * path.
	 */
	@Extra("BusinessType")
	int businessType;
	@ViewById(resName = "layout_title")
	TitleView titleView;
	@ViewById(resName = "rankView_city")
	RankView cityRankView;
	@ViewById(resName = "rankView_brand")
	RankView brandRankView;
	@ViewById(resName = "rankView_area")
	RankView areaRankView;
	@ViewById(resName = "layout_getmember_method")
	RelativeLayout memberMethodLayout;
	@ViewById(resName = "txtV_member_count")
	TextView memberCountView;
	@ViewById(resName = "txtV_queue_member_count")
	TextView queueCountView;
	@ViewById(resName = "txtV_book_member_count")
	TextView bookCountView;
	@ViewById(resName = "btn_book_add")
	Button bookAddButton;
	@ViewById(resName = "btn_pk")
	Button pkButton;
	@ViewById(resName = "txtV_pkhistory")
	TextView pkHistoryView;
	@ViewById(resName = "layout_pk")
	RelativeLayout pkLayout;
	@ViewById(resName = "btn_apply")
	Button applyButton;
	@ViewById(resName = "loading")
	LoadingView loadingView;
	@ViewById(resName = "adView_ad1")
	AdvantageView adView1;
	@ViewById(resName = "adView_ad2")
	AdvantageView adView2;
	@ViewById(resName = "adView_ad3")
	AdvantageView adView3;
	@ViewById(resName = "adView_ad4")
	AdvantageView adView4;
	private MemberDetailPresenter presenter;

	/**
	 * Sum of queueNum and bookNum from the last non-null RankDetail, passed to SelectShopDialog
	 * under MEMBER_AMOUNT.
	 */
	private int memberAmount;
	public static final String MEMBER_AMOUNT = "member_amount";
	/**
	 * The last detail given to showRankDetail, null until then. While it is null, the rank clicks,
	 * startPk and the MemberEventInfo handler show no dialog.
	 */
	private RankDetail rankDetail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the event handlers below only run for
		// a live activity.
		EventBus.getDefault().register(this);


		// Must exist before setupViews runs, because setupViews calls presenter.start().
		if (presenter == null) {
			presenter = new MemberDetailPresenter(this);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingView.release();
		EventBus.getDefault().unregister(this);
		// Cancels any pending load and detaches the view before the reference is dropped.
		if (presenter != null) {
			presenter.cancelLoad();
			presenter.detach();
			presenter = null;
		}
		// pkCount is static, so it is reset here; otherwise the next HomeActivity would start with
		// this one's count.
		pkCount=0;
	}

	@AfterViews
	void setupViews() {
		titleView.setTitle(R.string.cw_member);
		// When MemberAuth.enabled is set, the add button becomes visible. pkLayout then gets new
		// params that place it right of divider_btn and below the booking count, with a fixed
		// width and margins read from dimension resources.
		if (MemberAuth.enabled) {
			// 显示添加按钮
			bookAddButton.setVisibility(View.VISIBLE);

			// 改变PK按钮布局
			int width = (int) ResourceUtils.getDimension(this, R.dimen.member_btn_width);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.divider_btn);
			params.addRule(RelativeLayout.BELOW, R.id.txtV_book_member_count);
			params.topMargin = (int) ResourceUtils.getDimension(this, R.dimen.pk_marginTop);
			params.leftMargin = (int) ResourceUtils.getDimension(this, R.dimen.pk_btn_margin);
			pkLayout.setLayoutParams(params);
		}

		// Starts loading; this needs both the presenter from onCreate and the views bound before
		// this method runs.
		presenter.start();

		// businessType 1 swaps all four advantage views to the booking ad icons; any other value
		// keeps the icons from the layout.
		if(businessType==1){
			adView1.setAdIcon(R.drawable.ic_book_ad1);
			adView2.setAdIcon(R.drawable.ic_book_ad2);
			adView3.setAdIcon(R.drawable.ic_book_ad3);
			adView4.setAdIcon(R.drawable.ic_book_ad4);
		}

	}

	@AfterViews
	void setupTitle() {
		titleView.setTitle(R.string.cw_member);
	}

	// num为1时重新打开选择门店对话框
	public void onEventMainThread(MemberEventInfo event){
		// Only num 1 is handled, and the shop dialog reopens only once rank data has loaded; other
		// values are ignored.
		int num = event.getNum();
		if(num ==1){
			if(rankDetail!=null){
				showSelectShopDialog();
			}

		}
	}

	public void onEventMainThread(MemberEventName event){
		String typename =event.getName();
		// Raises the static pkCount for the add-count event type, so the count passed to
		// checkPkTimes in startPk goes up by one.
		if(typename=="addcount_type"){
			pkCount++;
		}
	}

	@Click(resName = "btn_pk")
	void onPkClick() {
		presenter.openStatistics();
	}

	@Click(resName = "txtV_pkhistory")
	void onPkHistoryClick() {
		presenter.openHistory();
	}

	@Click(resName = "btn_book_add")
	void onBookAddClick() {
		startActivity(new Intent(this, AddInfoActivity_.class));
	}

	@Click(resName = "rankView_city")
	void onCityRankClick() {
		if (rankDetail != null) {
			// Each rank dialog gets the view's title, the rank value, a per-scope integer code and
			// the scope id as a string. The fragment tag keeps the city, brand and area dialogs
			// apart.
			RankDialog.newInstance(cityRankView.getTitle(), rankDetail.cityRank, 2,
					String.valueOf(rankDetail.cityId)).show(getSupportFragmentManager(), "city");
		}
	}

	@Click(resName = "rankView_brand")
	void onBrandRankClick() {
		if (rankDetail != null) {
			RankDialog.newInstance(brandRankView.getTitle(), rankDetail.brandRank, 1,
					String.valueOf(rankDetail.zongdianId)).show(getSupportFragmentManager(), "brand");
		}
	}

	@Click(resName = "rankView_area")
	void onAreaRankClick() {
		if (rankDetail != null) {
			// The area counts as having no data when busCircleRank is -1 or busCircleId is "0". In
			// that case an info dialog with the service phone is shown instead of a rank dialog.
			if (rankDetail.busCircleRank == -1 || rankDetail.busCircleId.equals("0")) {
				String desc = String.format("<font color=\"#656565\">"+"本店所在地点暂无商圈信息。<br/>如需完善商圈信息，请联系客服"+"</font><br/> "+
						"<font color=\"#e69576\">4000-000-000</font>"+" ");

				// With businessType 1 the confirm button dials the service number and then
				// dismisses. Otherwise the confirm label is empty and confirming only dismisses.
				if (businessType == 1) {
					DialogHelper.showConfirmDialog(getSupportFragmentManager(),
                            "", desc, "拨打电话",
							"确定", true, new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(ConfirmDialog dialog) {
                                    // 拨打客服电话
                                    PhoneDialer.dialServiceNumber(HomeActivity.this);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
				} else {
					DialogHelper.showConfirmDialog(getSupportFragmentManager(),
                            "", desc, "", "确定",
							true, new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(ConfirmDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
				}
			} else {
				RankDialog.newInstance(areaRankView.getTitle(), rankDetail.busCircleRank,
						3, String.valueOf(rankDetail.busCircleId)).show
						(getSupportFragmentManager(), "area");
			}
		}
	}

	@Click(resName = "btn_apply")
	void onApplyClick() {
		presenter.openRecords();
	}

	@Click(resName = "layout_getmember_method") void onMemberMethodClick() {
		presenter.openRanking();
	}

	@Override
	public void showApplyDialog() {
		Bundle bundle = new Bundle();
		bundle.putInt("BusinessType", businessType);

		// With businessType 1 and the checked package installed, the request goes out as a
		// broadcast with action "com.request.market" and no dialog appears. In every other case
		// ApplyMarketingDialog opens with businessType in its arguments.
		if (businessType == 1 && isGtPlatformInstalled
				(HomeActivity.this)) {
			Intent intent = new Intent();
			intent.setAction("com.request.market");
			sendBroadcast(intent);
		} else {
			ApplyMarketingDialog.newInstance(bundle).show(getSupportFragmentManager(), "Apply");
		}
	}

	/**
	 * PackageManager.getPackageInfo throws NameNotFoundException for a package that is not
	 * installed, and that exception is turned into false here.
	 */
	private static boolean isGtPlatformInstalled(Context context) {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager()
					.getPackageInfo("cn.com.solnenor.gtplatform  ", 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return packageInfo != null;
	}

	@Override
	public void openPkHistory() {
		// When checkNetwork returns false, the method returns without opening PkHistoryActivity_.
		if (!DialogHelper.checkNetwork(businessType, HomeActivity.this,
				getSupportFragmentManager(), "无法获取PK记录，请连接网络")) {
			return;
		}
		startActivity(new Intent(this, PkHistoryActivity_.class));
	}

	@Override
	public void startPk() {
		// Two gates run in order: the network check first, then checkPkTimes with the static
		// pkCount. A true result from checkPkTimes stops the method here.
		if (!DialogHelper.checkNetwork(businessType, HomeActivity.this,
				getSupportFragmentManager(), "当前网络未连接。商户PK需联网")) {
			return;
		}
		//PK次数已经用完
		if(DialogHelper.checkPkTimes(getSupportFragmentManager(),pkCount)){
			return;
		}

		// As in the MemberEventInfo handler, the shop dialog opens only after rank data exists.
		if (rankDetail != null) {
			showSelectShopDialog();

		}
	}
	/**
	 * Any fragment already tagged "SELECT_SHOP" is removed in the same transaction that adds the
	 * new one, so repeated calls from startPk and the event leave a single dialog.
	 * commitAllowingStateLoss lets the commit run even after the activity's state was saved, but
	 * the dialog is then not restored with that state.
	 */
	private void showSelectShopDialog(){
		Bundle bundle = new Bundle();
		bundle.putInt(MEMBER_AMOUNT, memberAmount);
		bundle.putInt("BusinessType", businessType);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("SELECT_SHOP");
		if (prev != null) {
			ft.remove(prev);
		}

		SelectShopDialog dialog = SelectShopDialog.newInstance(bundle);
		ft.add(dialog, "SELECT_SHOP");
		ft.commitAllowingStateLoss();

	}

	@Override
	public void openStrategy() {
		if (!DialogHelper.checkNetwork(businessType, HomeActivity.this,
				getSupportFragmentManager(), "当前网络未连接。获取攻略需联网！")) {
			return;
		}
		Intent intent = new Intent(this, StrategyActivity_.class);
		intent.putExtra("BusinessType", businessType);
		startActivity(intent);
	}

	@Override
	public void showRankDetail(RankDetail detail) {
		// Stored even when null, so a null detail turns the rank dialogs and the shop dialog off
		// again while the old texts stay on screen.
		rankDetail = detail;
		if(detail!= null){
			// 显示城市排名
			cityRankView.setRankText(String.valueOf(detail.cityRank));
			cityRankView.setRankDesc(String.format("被<font color=\"#d43c3c\">%s</font>的商户打败",
					detail.cityRankPercent));

			// 显示品牌排名
			brandRankView.setRankText(String.valueOf(detail.brandRank));
			brandRankView.setRankDesc(String.format("被<font color=\"#d43c3c\">%s</font>的商户打败", detail
					.brandRankPercent));

			// 显示商圈排名
			if (detail.busCircleId.equals("0")) {
				areaRankView.setRankText("--");
				areaRankView.setRankDesc(String.format("被<font color=\"#d43c3c\">%s</font>的商户打败", "--"));
			} else {
				String percent = (detail.busCircleRank == -1) ? "--" : detail.busCircleRank + "";
				areaRankView.setRankText(String.valueOf(percent));
				String percent1 = (detail.busCircleRankPercent.isEmpty()) ? "--" : detail
						.busCircleRankPercent;
				areaRankView.setRankDesc(String.format("被<font color=\"#d43c3c\">%s</font>的商户打败",
						percent1));
			}

			// 显示会员信息
			memberCountView.setText(String.valueOf(detail.totalNum));
			queueCountView.setText(String.valueOf(detail.queueNum));
			bookCountView.setText(String.valueOf(detail.bookNum));

			// For example, queueNum 12 and bookNum 8 give memberAmount 20, which
			// showSelectShopDialog later sends under MEMBER_AMOUNT.
			memberAmount = detail.queueNum + detail.bookNum;
			//pk 次数
			pkCount=detail.pkCount;
		}

	}

	@Override
	public void showLoading() {
		loadingView.setLoading();
	}

	@Override
	public void hideLoading() {
		loadingView.setLoadSuccess();
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showError(String error) {
		ToastUtil.show(error);
	}



}
