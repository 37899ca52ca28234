/*
 * A row of desk items, one per OrderBooksDeskEntity, that reports the tapped position to an
 * OnItemClickListener. setDesks stores the list and draws it. renderItems can first remove one
 * entry, then rebuilds every item from the list.
 */
package com.veldatra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksDeskEntity;

import java.util.ArrayList;

import unnamed.OnItemClickListener;

public class SelectSeatHScrollview extends LinearLayout implements
        View.OnClickListener {
	/**
	 * Item i gets id 60000 + i for its clickable layout and 61000 + i for its text; more than 1000
	 * desks would make the ranges overlap.
	 */
	private int layoutIdBase = 60000;
	private int textIdBase = 61000;
	private LayoutInflater inflater = null;
	private OnItemClickListener clickListener = null;
	private ArrayList<OrderBooksDeskEntity> deskList = null;
	private LinearLayout container;

	public SelectSeatHScrollview(Context context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SelectSeatHScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.h_scrollview, this);
		container = (LinearLayout) findViewById(R.id.hscrollview_linear);
	}

	public void setHCustomViewClickListener(OnItemClickListener ls) {
		clickListener = ls;
	}

	public void setDesks(ArrayList<OrderBooksDeskEntity> data) {
		deskList = data;
		refresh();
	}

	private void refresh() {
		renderItems(null);
	}

	public ArrayList<OrderBooksDeskEntity> getDataList() {
		return deskList;
	}

	public void renderItems(Integer removeItem) {
		if (removeItem!=null) {
			// intValue() selects List.remove(int), which removes by position; passing the Integer
			// itself would call remove(Object) and look for an equal element. The removal changes
			// the same list that setDesks stored and getDataList returns.
			deskList.remove(removeItem.intValue());
		}
		if (container.getChildCount() > 0) {
			container.removeAllViews();
		}
		// Every item is redrawn with fresh ids, so positions shift: removing item 1 of 4 gives the
		// old item 2 the id 60001.
		for (int i = 0; i < deskList.size(); i++) {
			View myView = inflater.inflate(R.layout.select_seat_item, null);
			TextView tempText = (TextView) myView.findViewById(R.id.selectseat_item_tv);
			tempText.setId(textIdBase+i);
			tempText.setText(deskList.get(i).getDeskNum());
			RelativeLayout tempall = (RelativeLayout) myView
					.findViewById(R.id.selectseat_item_relative);
			tempall.setId(layoutIdBase + i);
			tempall.setOnClickListener(this);
			container.addView(myView, i);
		}
	}

	@Override
	public void onClick(View v) {
		// Recovers the position from the id, so 60003 gives 3.
		int index = v.getId() - layoutIdBase;
		if (clickListener != null) {
			clickListener.onItemClick(this, index);
		}
	}
	
}
