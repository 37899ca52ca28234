/*
 * Shows a member's statistics summary for the current date. onCreate sets the layout, builds a
 * StatisticsSummaryPresenter from the "sessionId" extra and asks it to load the data. The
 * presenter answers through showStatistics or showError.
 */
package com.veldatra.member.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.veldatra.member.R;
import com.veldatra.member.entity.Statistics;

import unnamed.StatisticsSummaryPresenter;
import unnamed.StatisticsSummaryView;

public class StatisticsActivity extends Activity implements StatisticsSummaryView
{

	private String sessionId = "";
	StatisticsSummaryPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_pay);
		setupViews();
		loadStatistics();

	}

	/**
	 * 显示统计信息
	 */
	private void loadStatistics()
	{
		// getStringExtra yields null when the extra is absent, replacing the empty-string default.
		sessionId = getIntent().getStringExtra("sessionId");
		presenter = new StatisticsSummaryPresenter(this, sessionId);

		// Statistics are requested for the current date with the argument 1.
		presenter.loadStatistics(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), 1);
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	@Override
	public void showError(String errorMessage)
	{
		// Errors from the presenter appear only as a short toast.
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showStatistics(Statistics statistics)
	{
		statistics.getData();
	}

	private void setupViews()
	{

	}

}
