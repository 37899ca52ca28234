package com.mw.cw.member.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.member.R;
import com.mw.cw.member.model.addinfo.AddInfo;
import com.mw.tools.ToastUtil;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.AddInfoPresenter;
import unnamed.DateSelector;
import unnamed.PkMainView;

/**
 * Form that adds one member of the shop: name and phone (required), sex, company, birthday and
 * hobby. The sex buttons are AddInfoPresenter's three modes: 1 male, 2 female, 3 not given.
 */
@EActivity(resName = "activity_addinfo")
public class AddInfoActivity extends CwBaseActivity implements PkMainView {

	@ViewById(resName = "layout_title")
	TitleView titleView;
	@ViewById(resName = "et_addname")
	EditText nameEdit;
	@ViewById(resName = "et_addphone")
	EditText phoneEdit;
	@ViewById(resName = "et_addcompany")
	EditText companyEdit;
	@ViewById(resName = "et_addhobby")
	EditText hobbyEdit;
	@ViewById(resName = "tv_addbirthday")
	TextView birthdayText;
	@ViewById(resName = "btn_sex_male")
	Button maleButton;
	@ViewById(resName = "btn_sex_female")
	Button femaleButton;
	@ViewById(resName = "btn_sex_none")
	Button noneButton;

	private AddInfoPresenter presenter;
	private int birthYear;
	private String birthDay = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new AddInfoPresenter(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.detach();
	}

	@AfterViews
	void setupViews() {
		titleView.setTitle(R.string.cw_member_add);
	}

	@Click(resName = "btn_sex_male")
	void onMaleClick() {
		presenter.toggleMode1();
	}

	@Click(resName = "btn_sex_female")
	void onFemaleClick() {
		presenter.toggleMode2();
	}

	@Click(resName = "btn_sex_none")
	void onNoneClick() {
		presenter.toggleMode3();
	}

	@Click(resName = "tv_addbirthday")
	void onBirthdayClick() {
		Calendar now = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				DateSelector.getInstance().setSelectedDate(year, month + 1, dayOfMonth);
				presenter.applyDate(DateSelector.getInstance().getSelectedDate().toString());
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Click(resName = "btn_addinfo")
	void onSubmitClick() {
		presenter.validateAndSubmit(nameEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(),
				companyEdit.getText().toString().trim(), birthDay, hobbyEdit.getText().toString().trim());
	}

	private void markSex(Button chosen) {
		maleButton.setSelected(chosen == maleButton);
		femaleButton.setSelected(chosen == femaleButton);
		noneButton.setSelected(chosen == noneButton);
	}

	/** Mode 1: male. */
	@Override
	public void showLoading() {
		markSex(maleButton);
	}

	/** Mode 2: female. */
	@Override
	public void hideLoading() {
		markSex(femaleButton);
	}

	/** Mode 3: not given. */
	@Override
	public void showContent() {
		markSex(noneButton);
	}

	/** Mode 0: no sex chosen. */
	@Override
	public void showEmpty() {
		markSex(null);
	}

	/**
	 * The birthday split by AddInfoPresenter.applyDate: year, month, day.
	 */
	@Override
	public void showDialogMessage(String year, String month, String day) {
		birthYear = Integer.parseInt(year);
		birthDay = month + "-" + day;
		birthdayText.setText(year + "-" + month + "-" + day);
	}

	/**
	 * The checked form from validateAndSubmit; it is sent as it is.
	 */
	@Override
	public void showPkInfo(String name, int mode, String phone, String company, String birthDay, String hobby) {
		AddInfo info = new AddInfo.Builder().name(name).phone(phone).sex(Math.max(mode, 0)).company(company)
				.birthYear(birthYear).birthDay(TextUtils.isEmpty(birthDay) ? "" : birthDay).hobby(hobby).build();
		presenter.requestAddInfo(info);
	}

	@Override
	public void showStatusMessage(int sessionCode, String message) {
		ToastUtil.show(message);
	}

	/**
	 * Called when the member was saved; the message is the server's.
	 */
	@Override
	public void showError(String errorMsg) {
		ToastUtil.show(errorMsg);
		finish();
	}

	@Override
	public void showToast(String msg) {
		ToastUtil.show(msg);
	}
}
