package com.mw.cw.member.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.member.R;
import com.mw.cw.member.model.strategy.BookingOption;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.StrategyAdapter;
import unnamed.StrategyPresenter;
import unnamed.StrategyView;

/**
 * Strategies for getting more members. A strategy already in use reports so when tapped; a step
 * with a button switches on online queue taking.
 */
@EActivity(resName = "activity_strategy")
public class StrategyActivity extends CwBaseActivity implements StrategyView {

	@Extra("BusinessType")
	int businessType;
	@ViewById(resName = "layout_title")
	TitleView titleView;
	@ViewById(resName = "lv_strategy")
	ListView strategyListView;
	@ViewById(resName = "loading")
	LoadingView loadingView;

	private StrategyPresenter presenter;
	private ArrayList<BookingOption> options = new ArrayList<>();
	private StrategyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new StrategyPresenter(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.cancelLoad();
		presenter.detach();
	}

	@AfterViews
	void setupViews() {
		titleView.setTitle(R.string.cw_member_method);
		adapter = new StrategyAdapter(this, options);
		strategyListView.setAdapter(adapter);
		strategyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookingOption option = options.get(position);
				if (!option.selectable) {
					return;
				}
				// A header is selectable only while its strategy is in use (status 0).
				presenter.checkOnlineTake(option.sort == 1, getString(R.string.cw_member_strategy_used));
			}
		});
		presenter.start();
	}

	@Override
	public void showStrategies(ArrayList<BookingOption> chanceStrategyList) {
		options.clear();
		options.addAll(chanceStrategyList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showError(String errorMsg) {
		ToastUtil.show(errorMsg);
	}

	@Override
	public void showLoadError(String error) {
		ToastUtil.show(error);
	}

	/**
	 * The presenter calls this before each request.
	 */
	@Override
	public void showEmpty() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setLoading();
	}

	/**
	 * The presenter calls this when a request has ended.
	 */
	@Override
	public void showLoading() {
		loadingView.setLoadSuccess();
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Online taking was switched on: the strategies are loaded again.
	 */
	@Override
	public void hideLoading() {
		presenter.start();
	}
}
