/*
 * Shows the shop's desks grouped by queue, as a tab strip over a grid, and prints a slip for a
 * desk when it is tapped. On create it reads all desks from the local store; if there are none,
 * loadTables fetches them from the server, converts and saves them, then builds the tabs.
 * buildQueueTabs makes one tab per queue and counts that queue's desks through loadDesks;
 * selectQueue then reloads the grid for the chosen tab. These methods share allDesks,
 * currentDesks, queueTabs and selectedIndex. A long press opens a dialog; confirming it saves the
 * desk, syncs it to the server and rebuilds the tabs.
 */
package com.mw.queue.ui.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.R;
import com.mw.queue.entity.DeskInfo;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.entity.TableInfo;
import com.mw.queue.util.AppManager;
import com.mw.queue.util.QueueManager;
import com.mw.queue.util.TimeUtil;
import com.mw.tools.GlobalStore;
import com.mw.tools.LoadingDialog;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.DeskDialog;
import unnamed.DeskPrintTask;
import unnamed.FreeTableAdapter;
import unnamed.NetworkChecker;
import unnamed.ConfirmDialog;
import unnamed.PdServerUrls;
import unnamed.QueueGlobal;
import unnamed.TypedHttpCallback;

/**
 * 空台打印页面
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class PrintFreeTableActivity extends BaseActivity implements DeskDialog.OnDeskConfirmedListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	// Colours handed out to queues by tab position; a queue at or past the end of this array gets
	// the last entry.
	private static int[] colors = {0xff008441, 0xff0870a3, 0xffdd6513, 0xff808080};
	Context context;
	TitleView titleView;
	FreeTableAdapter adapter;
	AlertDialog dialog;
	// Every desk known to the page; replaced on server load, on reset and after a desk edit, and
	// filtered by queue in loadDesks.
	DeskInfo[] allDesks;
	LoadingDialog loadingDialog = null;
	GridView gridView = null;
	// One tab view per queue, in the order getQueues returns them, so an index here is also a
	// queue index.
	private View[] queueTabs;
	// -1 means no tab is highlighted.
	private int selectedIndex = 0;//当前选中的Tab
	ShopInfo shopInfo;
	QueueManager queueRepository;
	// Desks of the queue last passed to loadDesks; the grid's adapter is built on this same list,
	// so click positions index into it.
	ArrayList<DeskInfo> currentDesks = new ArrayList<DeskInfo>();
	// Queue id to colour, filled in buildQueueTabs only for queues with an empty prefix and a
	// numbase of 0.
	Map<String, Integer> queueColors = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().push(this);
		if(WeiposImpl.IsWeiposDevice()) { // 判断是否为Weipos设备
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉系统默认的标题栏
		setContentView(R.layout.free_table);
		context = this;
		loadingDialog = new LoadingDialog(context);
		allDesks = unnamed.QueueManager.getInstance().deskStore.listAll();// 获取所有餐桌
		queueRepository = QueueManager.getInstance();
		initTitleView(); // 加载标题栏
		initData(); // 加载本地数据
		// With local desks the tabs are built at once and the screen is kept on; otherwise the
		// tabs are built in the loadTables callback, which does not add the keep-screen-on flag.
		if (allDesks != null && allDesks.length != 0) {// 检查数据库中所有餐桌是否为空
			buildQueueTabs();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			loadTables();// 后台获取餐桌
		}
	}

	// Posts the session id with an empty serial to the tables URL; on errno 0 the returned desks
	// replace allDesks, are saved and the tabs are built; any other errno shows errmsg.
	private void loadTables() {
		loadingDialog.show();
		// 开始请求数据
		HttpRequest.newRequestBuilder()
				.url(PdServerUrls.PD_SERVER_URL_TABLES)
				.addParam("sessionId", GlobalStore.getString("sessionId", ""))
				.addParam("serial", "")
				.callback(new TypedHttpCallback<TableInfo>() {
					@Override
					public void onSuccess(TableInfo result) {// 请求完成
						if (loadingDialog != null && loadingDialog.isShowing()) {
							// Skips the dismiss once the activity is finishing.
							if (!isFinishing()) {
								loadingDialog.dismiss();
							}
						}
						if (result.errno == 0) {// 请求成功
							if (result.desks == null || result.desks == null) {
								ToastUtil.show("服务器无相关配置信息，请手动配置！");
								return;
							}
							allDesks = new DeskInfo[result.desks.length];
							for (int i = 0; i < result.desks.length; i++) {
								// Each server desk becomes a DeskInfo with an empty shop name,
								// status 1 and the current time; saveDesks then fills in its queue
								// name.
								allDesks[i] = new DeskInfo(result.desks[i].deskid, result.desks[i].deskname, result.desks[i].queid, "", 1, TimeUtil.formatNow());// 餐桌内容转换
							}
							saveDesks(allDesks);// 保存到本地数据库
							buildQueueTabs();// 创建Tab栏
						} else {
							ToastUtil.show(result.errmsg);
						}
					}

					@Override
					public void onError(int statusCode, String message) {// 请求失败
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// A failed request is only logged, so no tabs or grid are built.
						LogHelper.info(message);
					}
				})
				.execute();

	}


	/**
	 * 加载本地数据
	 */
	private void initData() {
		shopInfo = QueueGlobal.getCurrentShop();
		titleView.setTitle(R.string.empty_seat_print);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 加载标题栏
	 */
	private void initTitleView() {
		titleView = (TitleView) findViewById(R.id.layout_title);
		titleView.setRightButtonIcon(R.drawable.ic_login_setting);
		titleView.setOnRightClicklistener(new TitleView.OnRightClickListener() {
			@Override
			public void onRightClick() {// 右键重置打印状态
				showResetDialog();
			}
		});
		titleView.setOnExitListener(new TitleView.OnExitListener() {
			@Override
			public void onExit() {// 左键返回事件
				// Finishing through AppManager keeps its stack in step with the push in onCreate.
				AppManager.getInstance().finishActivity(PrintFreeTableActivity.this);
			}
		});
	}

	private void showResetDialog() {
		NetworkChecker.showConfirmDialog(getSupportFragmentManager(), "", "确认重置空桌打印状态？", "重置", "我点错了", true, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm(ConfirmDialog dialog) {
				// Re-reads the store, then clears the flag only on desks marked printed, both in
				// memory and in the isPrinted column.
				allDesks = unnamed.QueueManager.getInstance().deskStore.listAll();// 获取所有餐桌
				for (DeskInfo deskInfo : allDesks) {
					if (deskInfo.isPrint == 1) {
						deskInfo.isPrint = 0;
						unnamed.QueueManager.getInstance().deskStore.updateIntField(deskInfo.deskid, "isPrinted", 0);
					}
				}
				// Reselects the current tab so the grid gets a new adapter over the cleared desks;
				// the index equals selectedIndex, so the highlight is left as it is.
				selectQueue(selectedIndex);
				dialog.dismiss();
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * 从當前队列获取餐桌
	 *
	 * @param queueId
	 */
	private void loadDesks(DeskInfo[] allDesks, String queueId) {
		// With no desks, the grid and currentDesks are left unchanged.
		if (allDesks == null)
			return;
		gridView = (GridView) findViewById(R.id.gridview);
		// currentDesks is cleared and refilled in place, and each call sets a new adapter and both
		// listeners on the grid.
		currentDesks.clear();
		for (int i = 0; i < allDesks.length; i++) {
			if (allDesks[i].queid.equals(queueId)) {
				allDesks[i].queid = queueId;
				currentDesks.add(allDesks[i]);
			}
		}
		adapter = new FreeTableAdapter(context, currentDesks);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {// 普通点击事件
		// position indexes currentDesks, the list behind the grid's current adapter.
		final DeskInfo desk = currentDesks.get(position);

		final String queueId = desk.queid;
		// Missing shop and queue names are filled in before printing, from the current shop and
		// the desk's queue.
		if (desk.shopname == null || desk.shopname.isEmpty()) {
			desk.shopname = shopInfo.getShopName();
		}
		if (desk.quename == null || desk.quename.isEmpty()) {
			desk.quename = queueRepository.getQueueById(queueId).quename;
		}
		// The handler is made on the UI thread, so handleMessage runs there and may change the
		// view; arg1 > 0 means success: the cell turns gray and the desk is marked printed in
		// memory and in the store.
		desk.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 > 0) {
					view.setBackgroundColor(getResources().getColor(R.color.gray_D1D3D5));
					desk.isPrint = 1;
					unnamed.QueueManager.getInstance().deskStore.updateIntField(desk.deskid, "isPrinted", 1);
				} else {
					Toast.makeText(context, "打印失败，请检查打印机连接是否正常", Toast.LENGTH_LONG).show();
				}
			}
		};
		// The task carries the desk together with its handler and runs on the shared
		// PrintTaskExecutor.
		DeskPrintTask task = new DeskPrintTask(desk);
		PrintTaskExecutor.getInstance().execute(task);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {// 长按事件
		final DeskInfo desk = currentDesks.get(position);
		// DeskDialog reports back through onDeskConfirmed; commitAllowingStateLoss lets the
		// transaction commit even after the activity's state is saved.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		DeskDialog fragment = DeskDialog.newInstance("", desk);
		ft.add(fragment, "tableFragment");
		ft.commitAllowingStateLoss();
		// Returning true consumes the long press, so the normal click does not also fire and the
		// desk only opens the dialog.
		return true;
	}

	/**
	 * 同步餐桌到服務器
	 *
	 * @param overlap 1 表示覆盖已有配置
	 */
	private void syncTableToServer(final String queueId, final String deskId, final String deskName, final String sessionId, final int overlap) {
		// Sends the desk serial, queue id, name and overlap flag; errno 0 marks the desk synced,
		// errno 43 asks whether to reconfigure and on confirm resends with overlap 1, and any
		// other errno shows errmsg.
		HttpRequest.newRequestBuilder()
				.url(PdServerUrls.PD_SERVER_URL_TABLE_ADD)
				.addParam("sessionId", GlobalStore.getString("sessionId", ""))
				.addParam("serial", deskId)
				.addParam("id", queueId)
				.addParam("name", deskName)
				.addParam("overlap", overlap)
				.callback(new TypedHttpCallback<OkHttpResponse>() {
					@Override
					public void onSuccess(OkHttpResponse response) {// 请求完成
						if (response.errno == 0) {// 同步成功
							ToastUtil.show("同步服务器成功");
							// syncflag is set to 1 in onDeskConfirmed before the request, so only
							// a successful reply brings it back to 0.
							unnamed.QueueManager.getInstance().deskStore.updateIntField(deskId, "syncflag", 0);
						} else if (response.errno == 43) {
							NetworkChecker.showConfirmDialog(getSupportFragmentManager(), "关联桌型", "亲，桌型已配置，是否重新配置?", "重新配置", "取消", true,
									new ConfirmDialog.ConfirmDialogListener() {
										@Override
										public void onConfirm(ConfirmDialog dialog) {
											syncTableToServer(queueId, deskId, deskName, sessionId, 1);
										}

										@Override
										public void onCancel() {

										}
									});
						} else {
							ToastUtil.show(response.errmsg);
						}
					}

					@Override
					public void onError(int statusCode, String message) {// 请求失败
						ToastUtil.show(message);
					}
				})
				.execute();
	}

	// Builds a desk with status 1 and the current time and saves it; the store's result is
	// returned but the caller ignores it.
	private boolean saveDesk(String deskId, String deskName, String queueId, String shopname) {
		DeskInfo desk;
		String t = TimeUtil.formatNow();
		desk = new DeskInfo(deskId, deskName, queueId, shopname, 1, t);
		//保存到本地
		return unnamed.QueueManager.getInstance().deskStore.saveDesk(desk);
	}

	// Stamps each desk with the current time and status 1 and takes the queue name from its queue,
	// or the fallback "餐桌" when the queue id is unknown.
	private void saveDesks(DeskInfo[] desks) {
		for (DeskInfo desk : desks) {
			desk.time = TimeUtil.formatNow();
			desk.status = 1;
			Queue qinfo = queueRepository.getQueueById(desk.queid);
			if (qinfo != null) {
				desk.quename = qinfo.quename;
			} else {
				desk.quename = "餐桌";
			}
			unnamed.QueueManager.getInstance().deskStore.saveDesk(desk);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) finishes the page through AppManager and is
		// consumed; repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppManager.getInstance().finishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onDeskConfirmed(String deskId, String deskName, String queueId, String shopName) {
		saveDesk(deskId, deskName, queueId, shopName);
		String sessionId = GlobalStore.getString("sessionId", "");
		int syncFlag = 1;
		unnamed.QueueManager.getInstance().deskStore.updateIntField(deskId, "syncflag", syncFlag);
		syncTableToServer(queueId, deskId, deskName, sessionId, syncFlag);
		// Refreshes the old adapter, then re-reads the store and rebuilds every tab so the edited
		// desk appears under its new queue.
		adapter.notifyDataSetChanged();
		ToastUtil.show("修改成功" + deskName);
		allDesks = unnamed.QueueManager.getInstance().deskStore.listAll();// 获取所有餐桌
		buildQueueTabs();// 创建Tab栏
	}

	// For each queue it adds a tab, shows the queue's name and desk count, and may record a
	// colour. After the loop currentDesks holds the last queue's desks, so selectQueue reloads the
	// selected one. For example, with 3 queues and selectedIndex 5, sel falls back to 0.
	private void buildQueueTabs() {
		// Width of each tab, passed to LinearLayout.LayoutParams and so in pixels.
		final int tab_width = 140;
		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.quetab);
		// Old tabs are removed so a rebuild does not append a second set.
		tabLayout.removeAllViewsInLayout();

		Queue[] queindexs = queueRepository.getQueues();
		queueTabs = new FrameLayout[queindexs.length];
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// ti grows with i, so each tab's click position equals its queue index.
		int ti = 0;
		for (int i = 0; i < queindexs.length; i++) {
			final int position = ti;
			FrameLayout v = createQueueTab(inflater, tabLayout, position, i, tab_width);

			final TextView name = (TextView) v.findViewById(R.id.title);
			final TextView num = (TextView) v.findViewById(R.id.wait_num);

			name.setText(queindexs[i].quename);
			// For example, the 6th such queue (i = 5) is past the 4-entry array and gets
			// colors[3].
			if (queindexs[i].prefix.isEmpty() && queindexs[i].getNumbase() == 0) {
				if (i < colors.length) {
					queueColors.put(queindexs[i].queid, colors[i]);
				} else {
					queueColors.put(queindexs[i].queid, colors[colors.length - 1]);
				}
			}
			queueTabs[ti++] = v;

			// loadDesks is used here to count each queue's desks, and this also swaps the grid's
			// adapter once per queue.
			loadDesks(allDesks, queindexs[i].queid);
			num.setText(String.valueOf(currentDesks.size()));
			num.setVisibility(View.VISIBLE);
		}
		int sel = selectedIndex;
		if ((sel < 0) || (sel >= (queindexs.length))) {
			sel = 0;
		}
		// Reset to -1 so selectQueue treats sel as a new choice, styles the new tab views and does
		// not try to restyle a stale index.
		selectedIndex = -1;
		selectQueue(sel);
	}

	private FrameLayout createQueueTab(LayoutInflater inflater, LinearLayout container, final int position, int i, int width) {
		// Inflated without a parent; its size comes from the LayoutParams given to addView.
		FrameLayout tab = (FrameLayout) inflater.inflate(R.layout.que_tab, null);
		tab.setClickable(true);
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectQueue(position);
			}
		});
		// The tag holds the queue index that selectQueue uses to find the queue for this tab.
		tab.setTag(i);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(tab, params);
		return tab;
	}

	// Loads the desks of the tapped tab's queue and moves the highlight from the old tab to the
	// new one. Until buildQueueTabs has built queueTabs, the selection is cleared. An out-of-range
	// index clears the selection.
	private void selectQueue(int index) {
		Queue[] queindexs = queueRepository.getQueues();
		if (queueTabs != null && index >= 0 && index < queueTabs.length) {
			int tid = 0;
			// A tab without a tag falls back to queue 0.
			if (queueTabs[index].getTag() != null) {
				tid = (Integer) queueTabs[index].getTag();
			}
			if (tid >= 0) {
				loadDesks(allDesks, queindexs[tid].queid);
			}
			// Reselecting the same index reloads the desks but leaves the styling as it is.
			if ((index < queueTabs.length) && (index >= 0) && (index != selectedIndex)) {
				// The old tab gets the normal text colour and gray bubble back before the new one
				// gets the selected background.
				if (selectedIndex >= 0) {
					queueTabs[selectedIndex].setBackgroundDrawable(null);
					((TextView) queueTabs[selectedIndex].findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.quetext_nor));
					((TextView) queueTabs[selectedIndex].findViewById(R.id.wait_num)).setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble_gr));
				}
				queueTabs[index].setBackgroundDrawable(getResources().getDrawable(R.drawable.quesel_bg));
				((TextView) queueTabs[index].findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.quetext_sel));
				((TextView) queueTabs[index].findViewById(R.id.wait_num)).setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble_o));
				selectedIndex = index;
			}
		} else {
			selectedIndex = -1;
		}
	}

	@Override
	public void onClick(View v) {

	}
}
