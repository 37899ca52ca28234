/*
 * A row of area tabs, one per OrderBooksAreaEntity, whose views are found again later through ids
 * computed from each tab's position. setAreas rebuilds the tabs and highlights the first one. A
 * tap or setSelection moves the highlight, and only a tap notifies the OnItemClickListener.
 * setDeskList writes on each tab how many of its desks have no shown orders.
 */
package com.veldatra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksAreaEntity;
import com.veldatra.book.entity.OrderBooksDeskEntity;

import java.util.ArrayList;

import unnamed.OnItemClickListener;

public class SelectAreaHScrollview extends LinearLayout implements
        View.OnClickListener {
	/**
	 * Tab i gets ids 3000 + i for its layout, 4000 + i for its arrow and 5000 + i for its count,
	 * e.g. tab 2 gets 3002, 4002 and 5002. The ranges stay apart only with fewer than 1000 areas.
	 */
	private int baseLayoutId = 3000;
	private int arrowIdBase = 4000;
	private int countIdBase = 5000;
	private LayoutInflater inflater = null;
	private OnItemClickListener clickListener = null;
	private ArrayList<OrderBooksAreaEntity> areaList = null;
	private LinearLayout container;
	/**
	 * Position of the highlighted tab, or -1 when none is highlighted.
	 */
	private int selectedIndex = -1;

	private boolean loaded = false;

	public SelectAreaHScrollview(Context context) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public SelectAreaHScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only this constructor inflates h_linear and sets container; after the one-argument
		// constructor container stays null.
		inflater.inflate(R.layout.h_linear, this);
		container = (LinearLayout) findViewById(R.id.h_linear);
	}

	public void setHCustomViewClickListener(OnItemClickListener ls) {
		clickListener = ls;
	}

	/**
	 * areaNameTitle is not used. Earlier tabs are removed before the new ones are added. With an
	 * empty list no tab is selected.
	 */
	public void setAreas(ArrayList<OrderBooksAreaEntity> data, boolean areaNameTitle) {
		areaList = data;
		container.removeAllViews();
		// Reset before rebuilding, so selectArea does not try to un-highlight a tab whose views
		// were just removed. data must not be null.
		selectedIndex = -1;
		addAreaViews();
		if (!areaList.isEmpty()) {
			selectArea(0);
		}
	}

	public void setAreas(ArrayList<OrderBooksAreaEntity> data) {
		setAreas(data, false);
	}

	private void addAreaViews() {
		for (int i = 0; i < areaList.size(); i++) {
			View myView = inflater.inflate(R.layout.select_area_item, null);
			container.addView(myView);
			LinearLayout tempall = (LinearLayout) myView
					.findViewById(R.id.area_all_linear);
			LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) tempall.getLayoutParams();
            // Width 0 with weight 1 splits the container's width equally between tabs. The height
            // is copied from this view's layout params, which must already be set.
            tempParams.width = 0;
            tempParams.height = this.getLayoutParams().height;
            tempParams.weight = 1;
            tempall.setLayoutParams(tempParams);
			tempall.setId(baseLayoutId + i);
			tempall.setOnClickListener(this);
			TextView canorderTv = (TextView)myView.findViewById(R.id.canorder_tv);
			canorderTv.setId(countIdBase+i);
			ImageView iv = (ImageView) myView
					.findViewById(R.id.area_bottom_iv);
			iv.setId(arrowIdBase + i);
			TextView tv = (TextView) myView.findViewById(R.id.area_center_tv);
			tv.setText(areaList.get(i).getAreaName());
		}
	}

	private void selectArea(int index) {
		// The old tab goes back to white with its arrow shown, and the new one gets item_bg0 with
		// its arrow hidden. INVISIBLE keeps the arrow's space, so the tab does not shift. index
		// must name an existing tab, or findViewById returns null.
		if (selectedIndex != -1) {
			LinearLayout tempall = (LinearLayout) findViewById(baseLayoutId
					+ selectedIndex);
			tempall.setBackgroundResource(com.mw.pay.R.color.white);
			ImageView iv1 = (ImageView) findViewById(arrowIdBase
					+ selectedIndex);
			iv1.setVisibility(View.VISIBLE);
		}
		selectedIndex = index;
		LinearLayout tempall = (LinearLayout) findViewById(baseLayoutId
				+ selectedIndex);
		tempall.setBackgroundResource(com.mw.pay.R.color.item_bg0);
		ImageView iv = (ImageView) findViewById(arrowIdBase + selectedIndex);
		iv.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The tab layout's id is 3000 plus its position, so 3004 gives index 4.
		int index = v.getId() - baseLayoutId;
		selectArea(index);
		if (clickListener != null) {
			clickListener.onItemClick(this, index);
		}
	}

	/**
	 * setAreas must have run first. Example: areas with ids 1 and 2, and desks (area 1, no
	 * orders), (area 1, one order) and (area 2, no orders), give the counts [1, 1].
	 */
	public void setDeskList(ArrayList<OrderBooksDeskEntity> deskList) {
		int[] tempNum = new int[areaList.size()];
		for (int i = 0; i < deskList.size(); i++) {
			OrderBooksDeskEntity tempDesk = deskList.get(i);
			for (int j = 0; j < areaList.size(); j++) {
				if (tempDesk.getAreaId() == areaList.get(j).getAreaId() 
						&& tempDesk.getShowOrderList().size()==0) {
					tempNum[j]++;
				}
			}
		}
		setCanOrderNum(tempNum);
	}
	
	private void setCanOrderNum(int[] tempNum) {
		for (int i = 0; i < areaList.size(); i++) {
			TextView tv = (TextView) findViewById(countIdBase+i);
			// Shown as the count in parentheses, e.g. "(3)".
			tv.setText("("+String.valueOf(tempNum[i])+")");
		}
	}

	/**
	 * GONE hides the counts and frees their space.
	 */
	public void setCanOrderVisible(boolean visible) {
		for (int i = 0; i < areaList.size(); i++) {
			if (visible) {
				TextView tv = (TextView) findViewById(countIdBase+i);
				tv.setVisibility(View.VISIBLE);
			}else {
				TextView tv = (TextView) findViewById(countIdBase+i);
				tv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Highlights the tab without calling the click listener.
	 */
	public void setSelection(int index) {
		selectArea(index);
	}
	
}
