/*
 * Feeds a ListView where each list row shows up to four restaurant desks with their booking
 * orders, and turns taps on those desks into listener callbacks. setDeskData supplies rows of desk
 * entities. getView inflates or reuses a row layout and caches its views in a GroupViewHolder. It
 * then shows an area header when the area changes, sizes and colours the four column cells, and
 * calls bindDeskEntity for each present desk, which borrows that column's views through a
 * DeskRowViews bundle. Taps pass through a shared throttle against lastClickTime and then branch
 * on swapMode: outside it they emit single-desk operation codes, and inside it a select-then-pick
 * protocol keeps selectedDesk and selectedOrder across taps and reports through onOrderOperation
 * with code 10017.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.tools.DialogHelper;
import com.dalroren.R;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.common.entity.DateEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 桌位Adapter
 */
public class OrderDeskAdapter extends BaseAdapter{
	// 数据
	private ArrayList<ArrayList<OrderBooksDeskEntity>> deskRows = null;

	/**
	 * Used for inflation, resource colour lookups and the toasts shown in swap mode.
	 */
	private Context context = null;

	/**
	 * Obtained once in the constructor from the context's layout inflater service and reused by
	 * getView for every newly inflated row.
	 */
	private LayoutInflater inflater;

	// 换桌时选中的桌位及订单
	private OrderBooksDeskEntity selectedDesk = null;
	/**
	 * Set together with selectedDesk on the first swap-mode pick, but only when that desk has a
	 * located valid order. It stays null for an empty desk, which later lets onDeskClick refuse a
	 * swap between two empty desks.
	 */
	private OrderBooksEntity selectedOrder = null;
	// 时间范围
	private DateEntity startDate = null;
	private DateEntity endDate = null;
	// 是否是换桌模式
	private boolean swapMode = false;

	private ListView listView = null;
	// 监听
	private OrderOperationListener actionListener = null;
	// 是否是电话模式
	private boolean phoneMode = false;
	// 点击间隔限制
	private long lastClickTime = 0;
	/**
	 * Minimum gap in milliseconds between lastClickTime and a desk or button tap; closer taps are
	 * dropped. This class never writes lastClickTime itself, so the gap is measured from whatever
	 * the caller last passed to setLastClickTime.
	 */
	private long clickIntervalMs = 500;

	/**
	 * 显示的列数
	 */
	private int num = 4;

	/**
	 * The context must be able to supply LAYOUT_INFLATER_SERVICE. The list view is only stored.
	 */
	public OrderDeskAdapter(Context context, ListView lv) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listView = lv;
	}

	/**
	 * Feeds the tap throttle. Taps within clickIntervalMs of this time are ignored in either
	 * direction, because the difference is taken as an absolute value.
	 */
	public void setLastClickTime(long lastClickTime) {
		this.lastClickTime = lastClickTime;
	}

	/**
	 * Receives every desk operation. The swap-mode paths in onDeskClick call it without checking
	 * it first, so it has to be set before swap mode is used.
	 */
	public void setActionListener(OrderOperationListener action) {
		actionListener = action;
	}

	/**
	 * The per-desk button is shown only when both dates are set and give equal splice strings. If
	 * either date is null, bindDeskEntity hides the button.
	 */
	public void setDateRange(DateEntity startDate, DateEntity endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Switches tap handling between direct desk operations and the select-then-swap protocol in
	 * onDeskClick. Changing it leaves selectedDesk and selectedOrder as they are; clearSelection
	 * resets them.
	 */
	public void setSwapMode(boolean swapMode) {
		this.swapMode = swapMode;
	}

	/**
	 * Redraws the list only when a desk was highlighted, since updateDeskStates colours the
	 * selected desk differently. Resetting the order alone needs no redraw because no view depends
	 * on it.
	 */
	public void clearSelection() {
		if (selectedDesk != null) {
			selectedDesk = null;
			this.notifyDataSetChanged();
		}
		if (selectedOrder != null) {
			selectedOrder = null;
		}
	}

	/**
	 * True between the first swap-mode pick and either a second tap on the same desk or
	 * clearSelection.
	 */
	public boolean hasSelectedDesk() {
		return selectedDesk !=null;
	}

	/**
	 * updateColumnLayout sets columns with an index at or above this value to GONE. A value above
	 * 4 therefore behaves like 4, and 0 hides every column.
	 */
	public void setMaxColumns(int col) {
		num = col;
	}

	/**
	 * Caches the view lookups for one inflated row: four numbered sets of the same child views,
	 * one per desk column, plus the row's area header. It is stored as the row view's tag so that
	 * recycled rows skip findViewById.
	 */
	private class GroupViewHolder {

		LinearLayout groupItem;
		RelativeLayout deskLayout1, deskLayout2, deskLayout3, deskLayout4;
		TextView deskName1, deskName2, deskName3, deskName4, areaName;
		ImageView onlineIcon1, saveIcon1, remarkIcon1,
				onlineIcon2, saveIcon2, remarkIcon2,
				onlineIcon3, saveIcon3, remarkIcon3,
				onlineIcon4, saveIcon4, remarkIcon4;
		TextView sureEatText1, sureEatText2, sureEatText3, sureEatText4;
		LinearLayout iconLinear1, iconLinear2, iconLinear3, iconLinear4;
		LinearLayout oneLinear1, oneLinear2, oneLinear3, oneLinear4;
		LinearLayout twoLinear1, twoLinear2, twoLinear3, twoLinear4;
		TextView oneName1, oneName2, oneName3, oneName4, oneTime1, oneTime2, oneTime3, oneTime4;
		TextView twoName1, twoName2, twoName3, twoName4, twoTime1, twoTime2, twoTime3, twoTime4;
		LinearLayout zanzuoLinear1, zanzuoLinear2, zanzuoLinear3, zanzuoLinear4;
		TextView peopleNum1, peopleNum2, peopleNum3, peopleNum4;
		Button zanzuoButton1, zanzuoButton2, zanzuoButton3, zanzuoButton4;
		LinearLayout phoneLinear1, phoneLinear2, phoneLinear3, phoneLinear4;
		TextView phoneText1, phoneText2, phoneText3, phoneText4, peopleCountText1, peopleCountText2, peopleCountText3, peopleCountText4;
		TextView remarkText1, remarkText2, remarkText3, remarkText4;
		ImageView phoneOrderIcon1, phoneOrderIcon2, phoneOrderIcon3, phoneOrderIcon4;
		ImageView payingIcon1, payingIcon2, payingIcon3, payingIcon4;
	}

	/**
	 * Bundles one column's views under unnumbered names so bindDeskEntity can fill any column with
	 * the same code. fillRowViews copies the references into it from the holder.
	 */
	public class DeskRowViews {
		LinearLayout groupItem;
		TextView deskName;
		ImageView onlineIcon;
		ImageView saveIcon;
		ImageView remarkIcon;
		TextView sureEatText;
		LinearLayout iconLinear;
		LinearLayout oneLinear;
		LinearLayout twoLinear;
		TextView oneName;
		TextView oneTime;
		TextView twoName;
		TextView twoTime;
		LinearLayout zanzuoLinear;
		TextView peopleNum;
		Button zanzuoButton;
		LinearLayout phoneLinear;
		TextView phoneText;
		TextView peopleCountText;
		TextView remarkText;
		ImageView phoneOrderIcon;
		ImageView payingIcon;
		/**
		 * Drops every reference so the bundle no longer keeps the row's views reachable.
		 */
		public void clear() {
			phoneLinear = null;
			phoneText = null;
			peopleCountText = null;
			remarkText = null;
			groupItem = null;
			deskName = null;
			onlineIcon = null;
			saveIcon = null;
			remarkIcon = null;
			sureEatText = null;
			iconLinear = null;
			oneLinear = null;
			twoLinear = null;
			oneName = null;
			oneTime = null;
			twoName = null;
			twoTime = null;
			zanzuoLinear = null;
			peopleNum = null;
			zanzuoButton = null;
			phoneOrderIcon = null;
			payingIcon = null;
		}
	}

	/**
	 * Must run on a view inflated from order_gv_group_item2 before the holder is used, because
	 * every later binding reads only these cached fields. The numeric suffix n on each field
	 * belongs to desk column n-1.
	 */
	public void bindViews(View rv, GroupViewHolder holder) {
		holder.groupItem = (LinearLayout) rv.findViewById(R.id.group_item);
		holder.deskLayout1 = (RelativeLayout) rv.findViewById(R.id.null_item_relative1);
		holder.deskLayout2 = (RelativeLayout) rv.findViewById(R.id.null_item_relative2);
		holder.deskLayout3 = (RelativeLayout) rv.findViewById(R.id.null_item_relative3);
		holder.deskLayout4 = (RelativeLayout) rv.findViewById(R.id.null_item_relative4);

		holder.deskName1 = (TextView) rv.findViewById(R.id.deskname_tv1);
		holder.deskName2 = (TextView) rv.findViewById(R.id.deskname_tv2);
		holder.deskName3 = (TextView) rv.findViewById(R.id.deskname_tv3);
		holder.deskName4 = (TextView) rv.findViewById(R.id.deskname_tv4);
		holder.areaName = (TextView) rv.findViewById(R.id.area_tv);
		holder.onlineIcon1 = (ImageView) rv.findViewById(R.id.group_column1_online);
		holder.onlineIcon2 = (ImageView) rv.findViewById(R.id.group_column2_online);
		holder.onlineIcon3 = (ImageView) rv.findViewById(R.id.group_column3_online);
		holder.onlineIcon4 = (ImageView) rv.findViewById(R.id.group_column4_online);
		holder.saveIcon1 = (ImageView) rv.findViewById(R.id.group_column1_save);
		holder.saveIcon2 = (ImageView) rv.findViewById(R.id.group_column2_save);
		holder.saveIcon3 = (ImageView) rv.findViewById(R.id.group_column3_save);
		holder.saveIcon4 = (ImageView) rv.findViewById(R.id.group_column4_save);
		holder.remarkIcon1 = (ImageView) rv.findViewById(R.id.group_column1_remark);
		holder.remarkIcon2 = (ImageView) rv.findViewById(R.id.group_column2_remark);
		holder.remarkIcon3 = (ImageView) rv.findViewById(R.id.group_column3_remark);
		holder.remarkIcon4 = (ImageView) rv.findViewById(R.id.group_column4_remark);
		holder.sureEatText1 = (TextView) rv.findViewById(R.id.group_column1_sureeat);
		holder.sureEatText2 = (TextView) rv.findViewById(R.id.group_column2_sureeat);
		holder.sureEatText3 = (TextView) rv.findViewById(R.id.group_column3_sureeat);
		holder.sureEatText4 = (TextView) rv.findViewById(R.id.group_column4_sureeat);
		holder.iconLinear1 = (LinearLayout) rv.findViewById(R.id.group_icon_linear1);
		holder.iconLinear2 = (LinearLayout) rv.findViewById(R.id.group_icon_linear2);
		holder.iconLinear3 = (LinearLayout) rv.findViewById(R.id.group_icon_linear3);
		holder.iconLinear4 = (LinearLayout) rv.findViewById(R.id.group_icon_linear4);
		holder.oneLinear1 = (LinearLayout) rv.findViewById(R.id.group_column1_onelinear);
		holder.oneLinear2 = (LinearLayout) rv.findViewById(R.id.group_column2_onelinear);
		holder.oneLinear3 = (LinearLayout) rv.findViewById(R.id.group_column3_onelinear);
		holder.oneLinear4 = (LinearLayout) rv.findViewById(R.id.group_column4_onelinear);
		holder.twoLinear1 = (LinearLayout) rv.findViewById(R.id.group_column1_twolinear);
		holder.twoLinear2 = (LinearLayout) rv.findViewById(R.id.group_column2_twolinear);
		holder.twoLinear3 = (LinearLayout) rv.findViewById(R.id.group_column3_twolinear);
		holder.twoLinear4 = (LinearLayout) rv.findViewById(R.id.group_column4_twolinear);
		holder.oneName1 = (TextView) rv.findViewById(R.id.group_column1_onename);
		holder.oneName2 = (TextView) rv.findViewById(R.id.group_column2_onename);
		holder.oneName3 = (TextView) rv.findViewById(R.id.group_column3_onename);
		holder.oneName4 = (TextView) rv.findViewById(R.id.group_column4_onename);
		holder.oneTime1 = (TextView) rv.findViewById(R.id.group_column1_onetime);
		holder.oneTime2 = (TextView) rv.findViewById(R.id.group_column2_onetime);
		holder.oneTime3 = (TextView) rv.findViewById(R.id.group_column3_onetime);
		holder.oneTime4 = (TextView) rv.findViewById(R.id.group_column4_onetime);
		// 第二行
		holder.twoName1 = (TextView) rv.findViewById(R.id.group_column1_twoname);
		holder.twoName2 = (TextView) rv.findViewById(R.id.group_column2_twoname);
		holder.twoName3 = (TextView) rv.findViewById(R.id.group_column3_twoname);
		holder.twoName4 = (TextView) rv.findViewById(R.id.group_column4_twoname);
		holder.twoTime1 = (TextView) rv.findViewById(R.id.group_column1_twotime);
		holder.twoTime2 = (TextView) rv.findViewById(R.id.group_column2_twotime);
		holder.twoTime3 = (TextView) rv.findViewById(R.id.group_column3_twotime);
		holder.twoTime4 = (TextView) rv.findViewById(R.id.group_column4_twotime);
		// 暂坐
		holder.zanzuoLinear1 = (LinearLayout) rv.findViewById(R.id.group_column1_zanzuolinear);
		holder.zanzuoLinear2 = (LinearLayout) rv.findViewById(R.id.group_column2_zanzuolinear);
		holder.zanzuoLinear3 = (LinearLayout) rv.findViewById(R.id.group_column3_zanzuolinear);
		holder.zanzuoLinear4 = (LinearLayout) rv.findViewById(R.id.group_column4_zanzuolinear);
		holder.peopleNum1 = (TextView) rv.findViewById(R.id.group_column1_peoplenum);
		holder.peopleNum2 = (TextView) rv.findViewById(R.id.group_column2_peoplenum);
		holder.peopleNum3 = (TextView) rv.findViewById(R.id.group_column3_peoplenum);
		holder.peopleNum4 = (TextView) rv.findViewById(R.id.group_column4_peoplenum);
		holder.zanzuoButton1 = (Button) rv.findViewById(R.id.group_column1_zanzuobt);
		holder.zanzuoButton2 = (Button) rv.findViewById(R.id.group_column2_zanzuobt);
		holder.zanzuoButton3 = (Button) rv.findViewById(R.id.group_column3_zanzuobt);
		holder.zanzuoButton4 = (Button) rv.findViewById(R.id.group_column4_zanzuobt);
		holder.phoneLinear1 = (LinearLayout) rv.findViewById(R.id.group_column1_phonelinear);
		holder.phoneLinear2 = (LinearLayout) rv.findViewById(R.id.group_column2_phonelinear);
		holder.phoneLinear3 = (LinearLayout) rv.findViewById(R.id.group_column3_phonelinear);
		holder.phoneLinear4 = (LinearLayout) rv.findViewById(R.id.group_column4_phonelinear);
		holder.phoneText1 = (TextView) rv.findViewById(R.id.group_column1_phonetv);
		holder.phoneText2 = (TextView) rv.findViewById(R.id.group_column2_phonetv);
		holder.phoneText3 = (TextView) rv.findViewById(R.id.group_column3_phonetv);
		holder.phoneText4 = (TextView) rv.findViewById(R.id.group_column4_phonetv);
		holder.peopleCountText1 = (TextView) rv.findViewById(R.id.group_column1_peoplecounttv);
		holder.peopleCountText2 = (TextView) rv.findViewById(R.id.group_column2_peoplecounttv);
		holder.peopleCountText3 = (TextView) rv.findViewById(R.id.group_column3_peoplecounttv);
		holder.peopleCountText4 = (TextView) rv.findViewById(R.id.group_column4_peoplecounttv);
		holder.remarkText1 = (TextView) rv.findViewById(R.id.group_column1_remarktv);
		holder.remarkText2 = (TextView) rv.findViewById(R.id.group_column2_remarktv);
		holder.remarkText3 = (TextView) rv.findViewById(R.id.group_column3_remarktv);
		holder.remarkText4 = (TextView) rv.findViewById(R.id.group_column4_remarktv);
		holder.phoneOrderIcon1 = (ImageView) rv.findViewById(R.id.thisphonorder_iv1);
		holder.phoneOrderIcon2 = (ImageView) rv.findViewById(R.id.thisphonorder_iv2);
		holder.phoneOrderIcon3 = (ImageView) rv.findViewById(R.id.thisphonorder_iv3);
		holder.phoneOrderIcon4 = (ImageView) rv.findViewById(R.id.thisphonorder_iv4);
		holder.payingIcon1 = (ImageView) rv.findViewById(R.id.paying1);
		holder.payingIcon2 = (ImageView) rv.findViewById(R.id.paying2);
		holder.payingIcon3 = (ImageView) rv.findViewById(R.id.paying3);
		holder.payingIcon4 = (ImageView) rv.findViewById(R.id.paying4);
	}

	/**
	 * Points row at the views of column deskIndex, 0 to 3. Any other index leaves every field
	 * null, which bindDeskEntity detects through deskName.
	 */
	private void fillRowViews(DeskRowViews row, GroupViewHolder holder, int deskIndex) {
		if (deskIndex == 0) {
			row.deskName = holder.deskName1;
			row.onlineIcon = holder.onlineIcon1;
			row.saveIcon = holder.saveIcon1;
			row.remarkIcon = holder.remarkIcon1;
			row.sureEatText = holder.sureEatText1;
			row.iconLinear = holder.iconLinear1;
			row.oneLinear = holder.oneLinear1;
			row.twoLinear = holder.twoLinear1;
			row.oneName = holder.oneName1;
			row.oneTime = holder.oneTime1;
			row.twoName = holder.twoName1;
			row.twoTime = holder.twoTime1;
			row.zanzuoLinear = holder.zanzuoLinear1;
			row.peopleNum = holder.peopleNum1;
			row.zanzuoButton = holder.zanzuoButton1;
			row.phoneLinear = holder.phoneLinear1;
			row.phoneText = holder.phoneText1;
			row.peopleCountText = holder.peopleCountText1;
			row.remarkText = holder.remarkText1;
			row.phoneOrderIcon = holder.phoneOrderIcon1;
			row.payingIcon = holder.payingIcon1;
		} else if (deskIndex == 1) {
			row.deskName = holder.deskName2;
			row.onlineIcon = holder.onlineIcon2;
			row.saveIcon = holder.saveIcon2;
			row.remarkIcon = holder.remarkIcon2;
			row.sureEatText = holder.sureEatText2;
			row.iconLinear = holder.iconLinear2;
			row.oneLinear = holder.oneLinear2;
			row.twoLinear = holder.twoLinear2;
			row.oneName = holder.oneName2;
			row.oneTime = holder.oneTime2;
			row.twoName = holder.twoName2;
			row.twoTime = holder.twoTime2;
			row.zanzuoLinear = holder.zanzuoLinear2;
			row.peopleNum = holder.peopleNum2;
			row.zanzuoButton = holder.zanzuoButton2;
			row.phoneLinear = holder.phoneLinear2;
			row.phoneText = holder.phoneText2;
			row.peopleCountText = holder.peopleCountText2;
			row.remarkText = holder.remarkText2;
			row.phoneOrderIcon = holder.phoneOrderIcon2;
			row.payingIcon = holder.payingIcon2;
		} else if (deskIndex == 2) {
			row.deskName = holder.deskName3;
			row.onlineIcon = holder.onlineIcon3;
			row.saveIcon = holder.saveIcon3;
			row.remarkIcon = holder.remarkIcon3;
			row.sureEatText = holder.sureEatText3;
			row.iconLinear = holder.iconLinear3;
			row.oneLinear = holder.oneLinear3;
			row.twoLinear = holder.twoLinear3;
			row.oneName = holder.oneName3;
			row.oneTime = holder.oneTime3;
			row.twoName = holder.twoName3;
			row.twoTime = holder.twoTime3;
			row.zanzuoLinear = holder.zanzuoLinear3;
			row.peopleNum = holder.peopleNum3;
			row.zanzuoButton = holder.zanzuoButton3;
			row.phoneLinear = holder.phoneLinear3;
			row.phoneText = holder.phoneText3;
			row.peopleCountText = holder.peopleCountText3;
			row.remarkText = holder.remarkText3;
			row.phoneOrderIcon = holder.phoneOrderIcon3;
			row.payingIcon = holder.payingIcon3;
		} else if (deskIndex == 3) {
			row.deskName = holder.deskName4;
			row.onlineIcon = holder.onlineIcon4;
			row.saveIcon = holder.saveIcon4;
			row.remarkIcon = holder.remarkIcon4;
			row.sureEatText = holder.sureEatText4;
			row.iconLinear = holder.iconLinear4;
			row.oneLinear = holder.oneLinear4;
			row.twoLinear = holder.twoLinear4;
			row.oneName = holder.oneName4;
			row.oneTime = holder.oneTime4;
			row.twoName = holder.twoName4;
			row.twoTime = holder.twoTime4;
			row.zanzuoLinear = holder.zanzuoLinear4;
			row.peopleNum = holder.peopleNum4;
			row.zanzuoButton = holder.zanzuoButton4;
			row.phoneLinear = holder.phoneLinear4;
			row.phoneText = holder.phoneText4;
			row.peopleCountText = holder.peopleCountText4;
			row.remarkText = holder.remarkText4;
			row.phoneOrderIcon = holder.phoneOrderIcon4;
			row.payingIcon = holder.payingIcon4;
		}
	}

	/**
	 * True only when deskRows has a row at index row and that row has a desk at index col.
	 * ListBounds checks the bounds before each get, so a short row yields false instead of
	 * throwing.
	 */
	private boolean hasItemAt(int row, int col) {
		if(!ListBounds.isOutOfBounds(deskRows, row)) {
			if(!ListBounds.isOutOfBounds(deskRows.get(row), col)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives each column one of three states. Within the column limit with a desk, it is VISIBLE.
	 * Within the limit without a desk, it is INVISIBLE, so the cell keeps its width and the row
	 * stays aligned. Beyond the limit, it is GONE and takes no space. Example: with num 3 and a
	 * row of two desks, columns 0-1 are visible, 2 is invisible and 3 is gone. Returns whether a
	 * desk exists, and always false for gone columns.
	 */
	private boolean updateColumnLayout(int row, int col,RelativeLayout layout) {
		boolean hasDesk = false;
		if (col < num) {
			hasDesk = hasItemAt(row, col);
			if(hasDesk){
				layout.setVisibility(LinearLayout.VISIBLE);
			} else {
				layout.setVisibility(LinearLayout.INVISIBLE);
			}
		} else {
			layout.setVisibility(LinearLayout.GONE);
		}
		return hasDesk;
	}

	/**
	 * Colours all four cells' backgrounds and desk-name text from the row's desks, regardless of
	 * num. A desk with a valid order gets the red background and white text, or blue when it is
	 * the swap selection. A desk without one gets the white background and deep gray text, or the
	 * white rectangle when selected. Cells past the row's last desk are reset to white, so
	 * recycled views don't keep an old desk's colours. The selection is matched by desk id, not by
	 * object identity.
	 */
	private void updateDeskStates(GroupViewHolder holder, int row) {
		ArrayList<OrderBooksDeskEntity> desks = deskRows.get(row);
		int itemCount = desks == null ? 0 : desks.size();
		for (int i = 0; i < 4; i++) {

			RelativeLayout layout = null;
			TextView deskName = null;
			if(i==0){ layout = holder.deskLayout1;deskName = holder.deskName1;}
			else if(i==1){ layout = holder.deskLayout2;deskName = holder.deskName2;}
			else if(i==2){ layout = holder.deskLayout3; deskName = holder.deskName3;}
			else if(i==3) {layout = holder.deskLayout4;deskName = holder.deskName4;}

			if (i < itemCount) {
				OrderBooksDeskEntity item = desks.get(i);
				if (desks.get(i).hasValidOrder()) {
						if(selectedDesk!=null&&selectedDesk.getDeskId() == item.getDeskId()){
							layout.setBackgroundResource(R.drawable.rectangle_bg_blue);
						}else
							layout.setBackgroundResource(R.drawable.neworder_itembg_red);
						deskName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
				} else {
					if(selectedDesk!=null&&selectedDesk.getDeskId() == item.getDeskId()){
						layout.setBackgroundResource(R.drawable.rectangle_bg_white);
					}else layout.setBackgroundResource(R.drawable.neworder_itembg_white);
					deskName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_deep));
				}
			} else {
				layout.setBackgroundResource(R.drawable.neworder_itembg_white);
				deskName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_deep));
			}
		}
	}

	/**
	 * Fills one column from a desk entity, choosing the layout by how many orders getShowOrderList
	 * returns. With none, it shows the seat-range panel. With exactly one, it shows a detailed
	 * panel with icons, phone and remark. With two or more, it puts the first two orders on two
	 * lines, and later orders are not drawn. Each branch sets the visibility of every panel it
	 * owns, because the views are recycled from other desks.
	 */
	private void bindDeskEntity(GroupViewHolder holder, int col, OrderBooksDeskEntity data) {
		DeskRowViews row = new DeskRowViews();
		fillRowViews(row, holder, col);
		// Guards against a column index outside 0-3, for which fillRowViews found no views.
		if (row.deskName == null) return;

		row.deskName.setText(data.getDeskNum());

		ArrayList<OrderBooksEntity> orders = data.getShowOrderList();
		int orderSize = orders == null ? 0 : orders.size();

		OrderBooksEntity fistOrderBooksEntity = null;
		OrderBooksEntity secondOrderBooksEntity = null;

		if (orderSize >= 1) {
			fistOrderBooksEntity = orders.get(0);
			if (orderSize >= 2) {
				secondOrderBooksEntity = orders.get(1);
			}
		}

		// The button shows only for a single-day range: both dates set and equal splice strings.
		if (endDate != null && startDate != null) {
			if (endDate.getSpliceStr().equals(startDate.getSpliceStr())) {
				row.zanzuoButton.setVisibility(View.VISIBLE);
			} else {
				row.zanzuoButton.setVisibility(View.GONE);
			}
		} else {
			row.zanzuoButton.setVisibility(View.GONE);
		}

		boolean hasTrueOrder = data.hasValidOrder();
		boolean hasPhoneOrder = data.isPhoneOrder();

		// One badge view serves two roles. In phone mode it marks phone orders at 32x32. Otherwise
		// it marks deposit or coupon at 58x37, with deposit winning when both hold. The sizes go
		// through layout params, so they are pixels, and they are reapplied on every bind because
		// a recycled view may carry the other size.
		if (phoneMode) {
			if (hasPhoneOrder) {
				row.phoneOrderIcon.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) row.phoneOrderIcon.getLayoutParams();
				param.width = 32;
				param.height = 32;
				row.phoneOrderIcon.setLayoutParams(param);
				row.phoneOrderIcon.setBackgroundResource(R.drawable.phoneorder_icon);
			} else {
				row.phoneOrderIcon.setVisibility(View.GONE);
			}
		} else {
			boolean hasPreMoney = data.isPreMoney();
			boolean isCoupon = data.isCoupon();

			if (hasPreMoney || isCoupon) {
				row.phoneOrderIcon.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) row.phoneOrderIcon.getLayoutParams();
				param.width = 58;
				param.height = 37;
				row.phoneOrderIcon.setLayoutParams(param);
				if (hasPreMoney) {
					row.phoneOrderIcon.setBackgroundResource(R.drawable.premoney_icon);
				} else if (isCoupon) {
					row.phoneOrderIcon.setBackgroundResource(R.drawable.coupon_icon);
				}
			} else {
				row.phoneOrderIcon.setVisibility(View.GONE);
			}
		}

		if (data.isPayIng()) {
			row.payingIcon.setVisibility(View.VISIBLE);
		} else {
			row.payingIcon.setVisibility(View.GONE);
		}

		// Order counts of 0 and of 2 or more share this branch. The icon strip is INVISIBLE rather
		// than GONE, so the cell keeps its height.
		if (orderSize != 1) {
			row.iconLinear.setVisibility(View.INVISIBLE);
			if (orderSize == 0) {
				row.oneLinear.setVisibility(View.INVISIBLE);
				row.twoLinear.setVisibility(View.GONE);
				row.phoneLinear.setVisibility(View.GONE);
				row.zanzuoLinear.setVisibility(View.VISIBLE);
				row.peopleNum.setText(formatPeopleRange(data));
			} else {
				row.oneLinear.setVisibility(View.VISIBLE);
				row.phoneLinear.setVisibility(View.GONE);

				row.oneTime.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
				row.oneName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
				row.twoTime.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
				row.twoName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));

				boolean oneShowTime = true;
				boolean twoShowTime = true;

				// Both entities are non-null here, because this branch runs only with at least two
				// orders. Status 5 or 8 hides that order's time line. Status 8 appends 就餐中 to the
				// name and status 5 appends 已取消.
				int oneOrderstatus = fistOrderBooksEntity.getStatus();
				int twoOrderstatus = secondOrderBooksEntity.getStatus();
				if ((oneOrderstatus == 5) || (oneOrderstatus == 8)) {
					oneShowTime = false;
				}

				if ((twoOrderstatus == 5) || (twoOrderstatus == 8)) {
					twoShowTime = false;
				}

				String oneOrderPhone = fistOrderBooksEntity.getPhone();
				String twoOrderPhone = secondOrderBooksEntity.getPhone();
				// The phone value 10000000000 is handled as a placeholder booking: the name line
				// shows 占座 instead of a guest name.
				boolean onezhanzuo = oneOrderPhone.equals("10000000000");
				boolean twozhanzuo = twoOrderPhone.equals("10000000000");

				if (onezhanzuo) {
					row.oneName.setText("占座");
				} else {

					// len counts only the raw name. The spans below make those first len
					// characters 22dip and the rest, such as a status suffix, 14dip. Example: for
					// a 2-character name plus 就餐中, characters 0-2 are large and 2-5 are small. A
					// cancelled order skips the spans and shows plain text.
					int len = fistOrderBooksEntity.getName().length();
					String name = GuestNameUtil.getNameWithTitle(fistOrderBooksEntity);

					if (oneOrderstatus == 8) {
						name = name + "就餐中";
					} else if (oneOrderstatus == 5) {
						name = name + "已取消";
					}
					if (oneOrderstatus == 5) {
						row.oneName.setText(name);
					} else {
						SpannableString ss = new SpannableString(name);
						ss.setSpan(new AbsoluteSizeSpan(22, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new AbsoluteSizeSpan(14, true), len, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						row.oneName.setText(ss);
					}
				}

				row.oneTime.setText(fistOrderBooksEntity.getOrderTime());

				if (oneShowTime) {
					row.oneTime.setVisibility(View.VISIBLE);
				} else {
					row.oneTime.setVisibility(View.GONE);
				}

				if (twozhanzuo) {
					row.twoName.setText("占座");
				} else {

					int len = secondOrderBooksEntity.getName().length();
					String name = GuestNameUtil.getNameWithTitle(secondOrderBooksEntity);

					if (twoOrderstatus == 8) {
						name = name + "就餐中";
					} else if (twoOrderstatus == 5) {
						name = name + "已取消";
					}
					if (twoOrderstatus == 5) {
						row.twoName.setText(name);
					} else {
						SpannableString ss = new SpannableString(name);
						ss.setSpan(new AbsoluteSizeSpan(22, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new AbsoluteSizeSpan(14, true), len, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						row.twoName.setText(ss);
					}
				}
				row.twoTime.setText(secondOrderBooksEntity.getOrderTime());

				if (twoShowTime) {
					row.twoTime.setVisibility(View.VISIBLE);
				} else {
					row.twoTime.setVisibility(View.GONE);
				}

				// Without a valid order, the seat-range panel replaces the second line and the
				// first line is grayed, even though two orders exist.
				if (hasTrueOrder) {
					row.twoLinear.setVisibility(View.VISIBLE);
					row.zanzuoLinear.setVisibility(View.GONE);
					row.oneTime.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
					row.oneName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
				} else {
					row.twoLinear.setVisibility(View.GONE);
					row.zanzuoLinear.setVisibility(View.VISIBLE);
					row.peopleNum.setText(formatPeopleRange(data));
					row.oneTime.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_deep));
					row.oneName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_deep));
				}
			}
		} else {
			// Exactly one order: one name line plus the icon strip, with no second line.
			row.oneLinear.setVisibility(View.VISIBLE);
			row.twoLinear.setVisibility(View.GONE);
			row.iconLinear.setVisibility(View.VISIBLE);

			boolean isDeskUnion = false;
			boolean onlineOrder = false;

			// A comma-separated desk number with two or more parts, such as A1,A2, marks a
			// joined-desk order and turns on the joined-desk icon.
			String deskNum = fistOrderBooksEntity.getDeskNum();
			String[] desks = deskNum.split(",");
			if (desks.length >= 2) {
				isDeskUnion = true;
			}

			String openKey = fistOrderBooksEntity.getOpenKey();
			if (OpenKeyUtil.isValidKey(openKey)) {
				onlineOrder = true;
			}

			int oneOrderstatus = fistOrderBooksEntity.getStatus();
			// Status 5 uses gray variants of the joined and online icons and hides the confirm
			// text and the save icon. Any other status shows the confirm text when getIsSure is 2,
			// and shows the save icon only for status 7.
			if (oneOrderstatus == 5) {
				row.sureEatText.setVisibility(View.INVISIBLE);
				if (!isDeskUnion) {
					row.remarkIcon.setVisibility(View.GONE);
				} else {
					row.remarkIcon.setVisibility(View.VISIBLE);
					row.remarkIcon.setBackgroundResource(R.drawable.neworder_icon_desktogether_gray);
				}
				if (onlineOrder) {
					row.onlineIcon.setVisibility(View.VISIBLE);
					row.onlineIcon.setBackgroundResource(R.drawable.neworder_icon_online_gray);
				} else {
					row.onlineIcon.setVisibility(View.GONE);
				}
				row.saveIcon.setVisibility(View.GONE);
			} else {
				if (fistOrderBooksEntity.getIsSure() == 2) {
					row.sureEatText.setVisibility(View.VISIBLE);
				} else {
					row.sureEatText.setVisibility(View.INVISIBLE);
				}
				if (!isDeskUnion) {
					row.remarkIcon.setVisibility(View.GONE);
				} else {
					row.remarkIcon.setVisibility(View.VISIBLE);
					row.remarkIcon.setBackgroundResource(R.drawable.neworder_icon_desktogether);
				}
				if (onlineOrder) {
					row.onlineIcon.setVisibility(View.VISIBLE);
					row.onlineIcon.setBackgroundResource(R.drawable.neworder_icon_online);
				} else {
					row.onlineIcon.setVisibility(View.GONE);
				}
				if (oneOrderstatus == 7) {
					row.saveIcon.setVisibility(View.VISIBLE);
					row.saveIcon.setBackgroundResource(R.drawable.neworder_icon_save);
				} else {
					row.saveIcon.setVisibility(View.GONE);
				}
			}

			// The name and time lines follow the same rules as the two-order branch. Status 5 or 8
			// hides the time, and 8 and 5 append their suffixes, with the same span sizing.
			int oneOrderstatus0 = fistOrderBooksEntity.getStatus();
			boolean oneShowTime = true;
			if ((oneOrderstatus0 == 5) || (oneOrderstatus0 == 8)) {
				oneShowTime = false;
			}
			String oneOrderPhone = fistOrderBooksEntity.getPhone();
			boolean onezhanzuo = oneOrderPhone.equals("10000000000");
			if (onezhanzuo) {
				row.oneName.setText("占座");
			} else {

				int len = fistOrderBooksEntity.getName().length();
				String name = GuestNameUtil.getNameWithTitle(fistOrderBooksEntity);

				if (oneOrderstatus0 == 8) {
					name = name + "就餐中";
				} else if (oneOrderstatus0 == 5) {
					name = name + "已取消";
				}
				if (oneOrderstatus0 == 5) {
					row.oneName.setText(name);
				} else {
					SpannableString ss = new SpannableString(name);
					ss.setSpan(new AbsoluteSizeSpan(22, true), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(14, true), len, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					row.oneName.setText(ss);
				}
			}
			row.oneTime.setText(fistOrderBooksEntity.getOrderTime());
			if (oneShowTime) {
				row.oneTime.setVisibility(View.VISIBLE);
			} else {
				row.oneTime.setVisibility(View.GONE);
			}

			// Builds the display form of the phone. 11111111111 becomes 暂无号码 and 10000000000
			// becomes 快速订座. Any other 11-character value keeps its first 3 and last 4 characters
			// around ****, so 12345678901 becomes 123****8901. Other lengths pass through
			// unchanged. The placeholder test above already used the raw value.
			if (oneOrderPhone.equals("11111111111")) {
				oneOrderPhone = "暂无号码";
			} else if (oneOrderPhone.equals("10000000000")) {
				oneOrderPhone = "快速订座";
			} else if (oneOrderPhone.length() == 11) {
				int length = oneOrderPhone.length();
				String pre = oneOrderPhone.substring(0, 3);
				String last = oneOrderPhone.substring(length - 4, length);
				oneOrderPhone = pre + "****" + last;
			}

			// With a valid order, the phone panel shows unless the order is the placeholder
			// booking, which hides it. A phone order shows its order date, formatted with 年月日
			// separators, in place of the phone. The people count is suffixed with 人.
			if (hasTrueOrder) {
				row.zanzuoLinear.setVisibility(View.GONE);

				row.oneTime.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));
				row.oneName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.white));

				if (onezhanzuo) {
					row.phoneLinear.setVisibility(View.GONE);
				} else {
					row.phoneLinear.setVisibility(View.VISIBLE);
					String remarkString = fistOrderBooksEntity.getRemark();
					if (TextUtils.isEmpty(remarkString)) {
						row.remarkText.setVisibility(View.GONE);
					} else {
						row.remarkText.setVisibility(View.VISIBLE);
						row.remarkText.setText(remarkString);
					}
					if (hasPhoneOrder) {
						String date = String.valueOf(fistOrderBooksEntity.getOrderDate());

						String dateString = DateUtils.formatDateWithSeparator(date, 2, "年月日");
						row.phoneText.setText(dateString);
					} else {
						row.phoneText.setText(oneOrderPhone);
					}
					row.peopleCountText.setText(fistOrderBooksEntity.getPeopleCount() + "人");
				}
			} else {
				// No valid order: the desk shows its seat range, and the single order's lines turn
				// gray.
				row.zanzuoLinear.setVisibility(View.VISIBLE);
				row.phoneLinear.setVisibility(View.GONE);
				row.peopleNum.setText(formatPeopleRange(data));

				row.oneTime.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_deep));
				row.oneName.setTextColor(context.getResources().getColor(com.mw.pay.R.color.gray_deep));
			}
		}
	}

	/**
	 * A maximum of 0 means open-ended. Min 4 with max 0 gives 4人以上, and min 2 with max 6 gives
	 * 2-6人.
	 */
	private String formatPeopleRange(OrderBooksDeskEntity data) {
		return data.getMaxPeopleNum()==0 ? data.getMinPeopleNum()+"人以上" :
				data.getMinPeopleNum()+"-"+data.getMaxPeopleNum()+"人";
	}


	/**
	 * Builds one list row of up to four desks. A row view is reused only when its tag holds a
	 * GroupViewHolder; otherwise a fresh layout is inflated without a parent and its views are
	 * cached. The steps run in this order: area header, column visibility, background colours,
	 * then per-desk binding and listeners. Every present column is therefore fully rewritten, and
	 * stale data from a recycled row is not left on screen.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder viewholder = null;
		if (convertView == null || convertView.getTag() == null) {
			viewholder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.order_gv_group_item2, null);
			bindViews(convertView, viewholder);
			convertView.setTag(viewholder);
		} else {
			viewholder = (GroupViewHolder) convertView.getTag();
		}

		// The area header shows on the first row and whenever the first desk's area id differs
		// from the previous row's. Rows are expected to be grouped by area and to hold at least
		// one desk, since get(0) is read unconditionally. Phone mode hides the header.
		if(phoneMode) {
			viewholder.areaName.setVisibility(View.GONE);
		} else {
			// 显示区域
			if(position==0) {
				// 绝对第一行
				viewholder.areaName.setVisibility(View.VISIBLE);
				viewholder.areaName.setText(deskRows.get(position).get(0).getAreaName());
			} else {
				long areaId = deskRows.get(position).get(0).getAreaId();
				long preAreaId = deskRows.get(position-1).get(0).getAreaId();
				if(areaId==preAreaId) {
					viewholder.areaName.setVisibility(View.GONE);
				} else {
					viewholder.areaName.setVisibility(View.VISIBLE);
					viewholder.areaName.setText(deskRows.get(position).get(0).getAreaName());
				}
			}
		}

		// 更新列的布局，并返回是否还有桌位
		boolean hasItem1 = updateColumnLayout(position,0,viewholder.deskLayout1);
		boolean hasItem2 = updateColumnLayout(position,1,viewholder.deskLayout2);
		boolean hasItem3 = updateColumnLayout(position,2,viewholder.deskLayout3);
		boolean hasItem4 = updateColumnLayout(position,3,viewholder.deskLayout4);
		// Colours run after visibility and before binding. They cover all four cells even when
		// fewer are visible.
		updateDeskStates(viewholder, position);

		// Listeners are reattached on every bind, so the captured item always matches the desk now
		// shown. A column without a desk keeps any old listener, but INVISIBLE and GONE views
		// receive no clicks.
		if(hasItem1){
			OrderBooksDeskEntity item = deskRows.get(position).get(0);
			bindDeskEntity(viewholder, 0, item);
			viewholder.deskLayout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeskClick(item);
				}
			});
			viewholder.zanzuoButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBookButtonClick(item);
				}
			});
		}
		if (hasItem2) {
			OrderBooksDeskEntity item = deskRows.get(position).get(1);
			bindDeskEntity(viewholder, 1, item);
			viewholder.deskLayout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeskClick(item);
				}
			});
			viewholder.zanzuoButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBookButtonClick(item);
				}
			});
		}
		if (hasItem3) {
			OrderBooksDeskEntity item = deskRows.get(position).get(2);
			bindDeskEntity(viewholder, 2, item);
			viewholder.deskLayout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeskClick(item);
				}
			});
			viewholder.zanzuoButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBookButtonClick(item);
				}
			});
		}
		if (hasItem4) {
			OrderBooksDeskEntity item = deskRows.get(position).get(3);
			bindDeskEntity(viewholder, 3, item);
			viewholder.deskLayout4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeskClick(item);
				}
			});
			viewholder.zanzuoButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBookButtonClick(item);
				}
			});
		}

		return convertView;
	}

	// 暂坐桌位
	private void onBookButtonClick(OrderBooksDeskEntity item) {
		// The per-desk button does nothing in swap mode. Otherwise it is throttled and reports
		// operation code 10001 with the desk.
		if (!swapMode) {
			long currentTime = System.currentTimeMillis();
			long interval = Math.abs(currentTime - lastClickTime);
			if (interval < clickIntervalMs) {
				return;
			}
			if (actionListener != null) {
				actionListener.onDeskOperation(10001, item);
			}
		}
	}

	// 点击桌位
	private void onDeskClick(OrderBooksDeskEntity item) {
		// Throttle shared with the button. With lastClickTime 1000 and now 1300, the gap of 300 ms
		// is below 500 and the tap is dropped. Math.abs also drops taps when lastClickTime lies up
		// to 500 ms in the future.
		long currentTime = System.currentTimeMillis();
		long interval = Math.abs(currentTime - lastClickTime);
		if (interval < clickIntervalMs) {
			return;
		}
		ArrayList<OrderBooksEntity> orders = item.getShowOrderList();
		int orderSize = orders == null ? 0 : orders.size();
		// Outside swap mode, the desk's orders pick the code. No orders give 10007, a single
		// placeholder order with phone 10000000000 gives 10002, and anything else gives 10018.
		// Without a listener these taps do nothing.
		if (!swapMode) {
			if (orderSize == 0) {
				if (actionListener != null) {
					actionListener.onDeskOperation(10007, item);
				}
			} else {
				boolean onlyZhanZuo = orders.size() == 1 && orders.get(0).getPhone().equals("10000000000");
				if (onlyZhanZuo) {
					if (actionListener != null) {
						actionListener.onDeskOperation(10002, item);
					}
				} else {
					if (actionListener != null) {
						actionListener.onDeskOperation(10018, item);
					}
				}
			}

		} else {

			// In swap mode, a desk can take part only with at most one valid order, and with one
			// only if getLastVaildOrderPosition locates it. Otherwise a toast refuses the tap.
			int validOrderCount = item.getValidOrderCount();
			if (validOrderCount >= 2) {
				DialogHelper.getInstance(context).showToast(0, "占座或多个订单不允许更换！");
			} else if (validOrderCount == 1 && item.getLastVaildOrderPosition() == -1) {
				DialogHelper.getInstance(context).showToast(0, "占座或多个订单不允许更换！");
			} else {
				// First pick: remember the desk and its located valid order if it has one, then
				// redraw so updateDeskStates highlights it. Finally report tag 2 with both.
				if (selectedDesk == null) {
					selectedDesk = item;
					if (item.getLastVaildOrderPosition() != -1) {
						selectedOrder = item.getShowOrderList().get(item.getLastVaildOrderPosition());
					}
					notifyDataSetChanged();
					HashMap<String, Object> result = new HashMap<String, Object>();
					result.put("tag", 2);
					result.put("firstDesk", selectedDesk);
					result.put("firstOrder", selectedOrder);
					actionListener.onOrderOperation(10017, null, result);
				} else {
					// Tapping the selected desk again cancels the selection, redraws and reports
					// tag 1.
					if (item.getDeskId() == selectedDesk.getDeskId()) {
						selectedDesk = null;
						selectedOrder = null;
						notifyDataSetChanged();

						HashMap<String, Object> result = new HashMap<String, Object>();
						result.put("tag", 1);
						actionListener.onOrderOperation(10017, null, result);
					} else {
						// A second empty desk after an empty first pick is refused, since
						// selectedOrder is null only when the first desk had no located order.
						if (selectedOrder == null && validOrderCount == 0) {
							DialogHelper.getInstance(context).showToast(0, "2个空座没必要更换");
						} else {
							int position = item.getLastVaildOrderPosition();
							// Two desks belonging to the same order, matched by local id, are
							// refused.
							if (selectedOrder != null && position != -1 && selectedOrder.getLocalId() == item.getShowOrderList().get(position).getLocalId()) {
								DialogHelper.getInstance(context).showToast(0, "同一个订单内桌位不允许互换");
							} else {
								// Otherwise tag 3 reports both desks and their orders, and
								// secondOrder is null when the second desk has no located order.
								// The selection is kept, so resetting it is left to the caller,
								// for example through clearSelection.
								HashMap<String, Object> result = new HashMap<String, Object>();
								result.put("tag", 3);
								result.put("firstDesk", selectedDesk);
								result.put("firstOrder", selectedOrder);
								result.put("secondDesk", item);
								if (position == -1) {
									result.put("secondOrder", null);
								} else {
									result.put("secondOrder", item.getShowOrderList().get(position));
								}

								actionListener.onOrderOperation(10017, null, result);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 设置数据
	 */
	public void setDeskData(ArrayList<ArrayList<OrderBooksDeskEntity>> data) {
		// Replaces the rows by reference without redrawing; the list shows the new data only after
		// notifyDataSetChanged. The loop only logs each desk that reports a deposit.
		deskRows = data;

		for (int i = 0; i < deskRows.size(); i++) {
			for (int j = 0; j < deskRows.get(i).size(); j++) {
				if (deskRows.get(i).get(j).isPreMoney()) {
					LogHelper.info(deskRows.get(i).get(j).getDeskNum()+ " 有定金33333");
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Counts rows, not desks. A null data set gives an empty list.
		return (deskRows == null) ? 0 : deskRows.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row of desks. Callers that need a desk read
		// it from the data they passed to setDeskData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
