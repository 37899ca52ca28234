/*
 * Runs background work for booking orders through one lazily created instance. A polling thread
 * pushes queued local sync records to the server, and a voice loop plays an alert sound while
 * unhandled orders exist. Control passes through the main-thread handler. A SYNC_NULL_ORDER
 * message starts SyncNullOrderThread, which calls syncUnsyncedOrders at most once per sync
 * interval. Each record is signed, posted, and its reply routed by type to a result handler that
 * updates the local database, deletes the record and broadcasts an intent. PLAY_VOICE messages
 * recount pending orders and start PlayOnlineOrderThread, which plays the asset sound and re-posts
 * PLAY_VOICE two seconds after it ends; running flags, counters and the MediaPlayer are shared
 * between the handler and these threads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mw.tools.AppContext;
import com.mw.tools.Base64Codec;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.book.entity.BookEvent;
import com.veldatra.book.entity.OrderBooksDeskEntity;
import com.veldatra.book.entity.OrderBooksEntity;
import com.veldatra.book.entity.SyncEntity;
import com.veldatra.login.entity.LoginSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import cn.raldelor.android.queue.log.LogHelper;
import de.greenrobot.event.EventBus;

/**
 * 后台预订业务处理 包含最主要的列表同步等
 *
 */
public class OrderSyncService {
	/**
	 * Created lazily by getInstance with the application context.
	 */
	private static OrderSyncService instance = null;
	private Context context;  
	private OrderBooksDbManager orderBooksDao = null;
	/**
	 * Single Intent reused for every broadcast; each result handler sets its action just before
	 * sending.
	 */
	private Intent broadcastIntent = null;
	private PrefsStore settingsStore;
	/**
	 * Floating order menu, created by the first showOrderView call and also handed to
	 * AppConfig.serverConfig.
	 */
	public OrderFloatingMenu orderPopup = null;

	/**
	 * 同步相关
	 */
	private static int syncIntervalMillis = 1 * 60 * 1000;
	/**
	 * Voice types set in updateVoiceState; PLAY_CLIENTCENTER_ORDER selects the client-center asset
	 * in prepareVoice, and any other value selects the online one.
	 */
	private static final int UNPLAY_ORDER = 0;
	private static final int PLAY_ONLINE_ORDER = 1;
	private static final int PLAY_CLIENTCENTER_ORDER = 2;
	/**
	 * Pause between the polling thread's interval checks; with the one-minute sync interval, about
	 * every thirtieth wake-up (60000 / 2000) runs a sync.
	 */
	private static final int SYNC_NULLORDER_SLEEP = 2 * 1000;
	private static final int GETDATA_SLEEP = 5 * 1000;
	private static final int SYNC_NULLORDER_INTERVAL = 20 * 1000;
	/**
	 * Quiet gap of 15 s since the last completed playback that must pass before a new round may
	 * start while the play count is zero.
	 */
	private static final int PLAY_ONLINE_INTERNAL = 15 * 1000;
	private static final int MAX_ERROR_COUNT = 3;

	/**
	 * Message codes dispatched by handler on the thread that owns its looper.
	 */
	private static final int SYNC_NULL_ORDER = 10002;
	private static final int PLAY_VOICE = 10004;
	private static final int NOTIFY_SMARTORDER_REFERSH = 10003;
	private static final int NOTIFY_UNHANDERORDER_REFRESH = 10005;


	/**
	 * Set before start in handleMessage, so a second SYNC_NULL_ORDER starts no second thread;
	 * stopSyncNullOrder clears it and the running loop exits after its current sleep.
	 */
	boolean syncNullOrderRunning = false;
	private SyncNullOrderThread syncNullOrderThread = null;

	/**
	 * Time of the last sync run; zero makes the next poll sync at once, and syncUnsyncedOrders
	 * moves it back after an error so the next run comes sooner.
	 */
	private long lastSyncTime = 0;
	/**
	 * Built without an explicit Looper, so messages run on the looper of the thread that
	 * constructs the service.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SYNC_NULL_ORDER:
				if (!syncNullOrderRunning) {
					syncNullOrderThread = new SyncNullOrderThread();
					syncNullOrderRunning = true;
					syncNullOrderThread.start();
				} else {
					LogHelper.info("创建同步NULL订单线程失败，syncNullOrderThread != null");
				}
				break;
			case PLAY_VOICE:
				// Recount first, so the check below and voiceType use the current number of
				// pending voice orders.
				refreshUnhandledCount();
				boolean beforeCanPlay = unhandledOrderCount > 0 && OrderRefreshNotifier.playOtherMusic;
				if (beforeCanPlay) {
					// playOnlineRunning is set here before start(), so two PLAY_VOICE
					// messages handled back to back cannot both start a thread.
					if (!playOnlineRunning) {
						playOnlineRunning = true;
						new PlayOnlineOrderThread().start();
					}
				} else {
					// With nothing to play no thread starts and nothing re-posts PLAY_VOICE, so
					// the voice loop stays idle until playOtherOnlineOrder or another PLAY_VOICE
					// arrives.
					return;
				}
				break;
			case NOTIFY_SMARTORDER_REFERSH:
				LogHelper.info("刷新smartorder页面数据");
				EventBus.getDefault().post(new MessageCode(103));//数据刷新
				break;
			}
		}
	};

	// =============================播放音频================================
	private long lastPlayTime = 0;
	/**
	 * Completed playbacks in the current alert round; the completion listener increments it, and
	 * it returns to zero when a round ends or the voice type changes.
	 */
	private int playOnlineCount = 0;
	/**
	 * Latest pending voice order count; lastUnhandledCount keeps the previous one so
	 * updateVoiceState can detect the move to or from zero.
	 */
	private int unhandledOrderCount = 0;
	private int lastUnhandledCount;
	private boolean playingOtherOnline = false;
	/**
	 * The pair lets updateVoiceState notice a switch between sounds; voiceType also picks the
	 * asset in prepareVoice.
	 */
	private int previousVoiceType = UNPLAY_ORDER;
	private int voiceType = UNPLAY_ORDER;
	/**
	 * When true, playOnlineOrders starts no playback even if the player is idle.
	 */
	private boolean voicePaused = false;
	private long lastStartTime = 0;
	private MediaPlayer mediaPlayer = null;
	private boolean playOnlineRunning = false;
	private boolean voiceDisabled = false;
	/**
	 * Each round plays at most twice: after the first completion the count is 1 (below 2, keep
	 * going), after the second it is 2 and the loop exits; new rounds then wait until 15 s have
	 * passed since lastPlayTime.
	 */
	private int playOnlineMinCount = 2;

	private class SyncNullOrderThread extends Thread {
		@Override
		public void run() {
			while (syncNullOrderRunning) {
				LogHelper.info("定时线程启动");
				while (syncNullOrderRunning) {
					// Sync only with a logged-in session that has a session id; otherwise the
					// thread just keeps sleeping.
					if (LoginSession.isLoggedIn()
							&& !TextUtils.isEmpty(LoginSession.getSessionId())) {
						final long currentTime = System.currentTimeMillis();
						// Throttle example with the one-minute interval: a check 40 s after
						// lastSyncTime does nothing, and one at 60 s runs the sync.
						if (currentTime - lastSyncTime >= syncIntervalMillis) {
							// Stamped before the sync, so a long sync does not cause an immediate
							// second run; syncUnsyncedOrders may still move it back on error.
							lastSyncTime = currentTime;
							syncUnsyncedOrders();
						}
					}
					try {
						// Interrupts are logged and ignored; only the running flag ends the loop.
						Thread.sleep(SYNC_NULLORDER_SLEEP);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private class PlayOnlineOrderThread extends Thread {
		@Override
		public void run() {
			playOnlineRunning = true;
			// 睡眠0.2s
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			LogHelper.info("----准备PlayOnlineOrder----");

			// Plays only for a logged-in user while the other-music flag allows it; otherwise the
			// thread goes straight to cleanup.
			if (LoginSession.isLoggedIn() && OrderRefreshNotifier.playOtherMusic) {
				playOnlineOrders();
			}
			// Stops any sound still playing under the instance lock, the same lock that
			// releasePlayer and startVoice take.
			synchronized (OrderSyncService.this) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}

			// Reset so the next round counts its plays from zero.
			playOnlineCount = 0;
			playingOtherOnline = false;
			LogHelper.info("----PlayOnlineOrder End----");
			// Cleared before the re-post so the delayed PLAY_VOICE can start a new thread; this
			// re-post keeps the loop cycling while orders stay pending.
			playOnlineRunning = false;
			handler.sendEmptyMessageDelayed(PLAY_VOICE, 2000);
		}
	}

	/**
	 * Builds the database manager, settings store and a player prepared for the current voiceType
	 * (the online sound at first, since voiceType starts as UNPLAY_ORDER), then posts PLAY_VOICE
	 * to start the alert loop.
	 */
	public OrderSyncService(Context context) {
		this.context = context;
		orderBooksDao = new OrderBooksDbManager(this.context);
		broadcastIntent = new Intent();
		settingsStore = new PrefsStore("set", context);
		prepareVoice();

		handler.sendEmptyMessage(PLAY_VOICE);
	}

	/**
	 * Creates the instance with the application context on the first call and returns that same
	 * instance afterwards.
	 */
	public static OrderSyncService getInstance() {
		if (instance == null) {
			instance = new OrderSyncService(AppContext.getContext());
		}
		return instance;
	}

	/**
	 * Only clears the flag; the polling thread finishes its current pass and sleep before it
	 * exits.
	 */
	public void stopSyncNullOrder() {
		syncNullOrderRunning = false;
	}

	/**
	 * Zeroes lastSyncTime so the next poll syncs immediately, and asks for the polling thread if
	 * it is not running, subject to the checks in sendSyncNullOrder.
	 */
	public void restartSync() {
		lastSyncTime = 0;
		if (!syncNullOrderRunning) {
			sendSyncNullOrder();
		}
	}

	/**
	 * Posts SYNC_NULL_ORDER only when logged in and the shop has booking enabled; the handler then
	 * starts the thread unless one is already running.
	 */
	public void sendSyncNullOrder() {
		if (LoginSession.isLoggedIn() && AppInfo.getShopInfo().bBookEn) {
			handler.sendEmptyMessage(SYNC_NULL_ORDER);
		}
	}

	/**
	 * 把本地未同步的记录提交到后台，出错时停止本轮同步
	 */
	public void syncUnsyncedOrders() {
		// Records for the current shop are processed in list order; the first exception ends the
		// whole pass and leaves the remaining records for a later run.
		final ArrayList<SyncEntity> syncEntities = orderBooksDao
				.getSyncEntities(AppInfo.getShopId());
		boolean needRefresh = false;
		LogHelper.info("需要后台请求的url数量：" + syncEntities.size());
		for (int i = 0; i < syncEntities.size(); i++) {
			SyncEntity syncEntity = syncEntities.get(i);
			try {
				// Without a sign key every record is skipped and stays queued.
				if (TextUtils.isEmpty(AppConfig.signKey)) {
					continue;
				}
				int type = syncEntity.getType();
				// The order row is looked up by the record's local id; if it is gone, the else
				// branch below deletes the record.
				final OrderBooksEntity orderEntity = orderBooksDao
						.getOrderByLocalId(syncEntity.getLocalId());
				String url;
				if (orderEntity != null) {
					// Each request gets a fresh 6-digit nonce and a millisecond timestamp, signed
					// together and sent as nonce, timestamp and signature.
					String random = RandomDigitsUtil.randomDigits(6);
					String ts = String.valueOf(System.currentTimeMillis());
					String signature = SignUtil.sign(ts, random);
					final HashMap<String, Object> map = JsonMapper.toMap(syncEntity
							.getMapdata());
					url = syncEntity.getUrl();
					LogHelper.info("id=" + orderEntity.getId() + "  orderId="
							+ orderEntity.getOrderId());
					HashMap<String, Object> params;
					// Types 3 and 5 are sent even before the order has a server id; every other
					// type is skipped and kept until the order's id is non-zero, which a type 3
					// create reply sets.
					if (type != 3 && type != 5) {
						if (orderEntity.getId() == 0) {

							continue;
						}
						if (type == 8) { // 查出对应的第二订单
							LogHelper.info("map = " + map.toString());
							// For type 8 the map must hold secondOrderLocalId; -1 means no second
							// order, otherwise the second order must exist with a server id or the
							// record is skipped and kept.
							int secondOrderLocalId = (Integer) map
									.get("secondOrderLocalId");
							if (secondOrderLocalId != -1) { // 说明有二订
								OrderBooksEntity secondOrder = orderBooksDao
										.getOrderByLocalId(secondOrderLocalId);
								if (secondOrder != null
										&& secondOrder.getId() != 0) {
									map.put("secondEntity", secondOrder);
								} else {
									// 二订已被删除，不需要请求后台了
									continue;
								}
							}
						}
					}

					params = OrderParamsBuilder.getInstance().buildParams(map,
							orderEntity, type);
					// Types 1, 3 and 4 send api 2; all other types send api 1.
					if (type == 1
							|| type == 3
							|| type == 4) {
						params.put("api", 2);
					} else {
						params.put("api", 1);
					}
					LogHelper.info("请求type=" + type + "  map="
							+ params.toString());
					LogHelper.info("请求type=" + type + "  map="
							+ params.toString());
					// Signing fields are added after the params were logged, so they do not appear
					// in those log lines.
					params.put("signature", signature);
					params.put("timestamp", ts);
					params.put("nonce", random);
					params.put("appkey", AppConfig.accountName);
					params.put("sessionId", AppConfig.signKey);

					// The stored URL goes through AppConfig.encrypt before use; for type 7 the
					// scheme is then switched to https.
					url = AppConfig.encrypt(url);
					LogHelper.info("后台请求url=" + url);
					if (type == 7) { // 该类型请求使用https
						url = url.replace("http://", "https://");
					}
					String result = HttpManager.getInstance().postWithParams(
							url, params);
					LogHelper.info("请求type=" + type + "后台请求result="
							+ result);

					// A null reply leaves the record queued for the next pass; a reply without a
					// "log" field makes getString throw and ends the pass.
					if (result != null) {
						JSONObject jsonObject = new JSONObject(result);
						String logic = jsonObject.getString("log");
						// Replies are routed by type: 3 create, 1/2/7/8 general update, 5 simple,
						// 4 desk; records of any other type are posted but never deleted here.
						if (type == 3) {
							handleCreateResult(params, logic,
									jsonObject, orderEntity, syncEntity, type);
						} else if (type == 1
								|| type == 2
								|| type == 7
								|| type == 8) {
							handleOrderResult(logic,
									jsonObject, orderEntity, type);
						} else if (type == 5) {
							handleSimpleResult(logic,
									jsonObject, orderEntity, type);
						} else if (type == 4) {
							handleDeskResult(params, logic,
									jsonObject, orderEntity, syncEntity, type);
						}
					}
				} else {
					// A record whose order row no longer exists is dropped without any request.
					LogHelper.info("后台请求url orderEntity==null 直接删除本地记录");
					orderBooksDao.deleteSyncRecord(syncEntity.getLocalId(),
							type);
				}
			} catch (Exception e) {
				LogHelper.info("本次请求出错！即将直接跳过 cause=" + e.getCause()
						+ "  message=" + e.getMessage());
				LogHelper.info("localId=" + syncEntity.getLocalId()
						+ "  需要后台请求url出错 " + syncEntity.getUrl() + " message="
						+ e.getMessage() + "  cause=" + e.getCause());
				// Any exception marks the pass as failed and stops it, so the later records wait
				// for the next run.
				needRefresh = true;
				break;
			}

		}
		// Moving lastSyncTime back by 30 s makes the next sync due sooner: with a 60 s interval it
		// comes 60 - 30 = 30 s from now instead of a full minute.
		if (needRefresh) {
			// 30秒后再次同步
			lastSyncTime = System.currentTimeMillis() - 30 * 1000;
		}

	}

	/**
	 * For "success" it saves the server syncTime when the reply has a result object, deletes the
	 * record and broadcasts an order update; "error" or "updateing" only delete the record; any
	 * other value keeps it for retry. It returns true on success and null otherwise.
	 */
	private Boolean handleOrderResult(String log, JSONObject jsonObject,
			OrderBooksEntity orderBookEntity, int type) throws Exception {
		Boolean logicExecuted = null;
		if (log.equals("success")) {
			logicExecuted = true;// 标记执行成功
			if (jsonObject.has("result")) {
				JSONObject resultObject = jsonObject.getJSONObject("result");
				orderBookEntity.setSyncTime(String.valueOf(resultObject
						.getLong("syncTime")));
				orderBooksDao.updateOrderSyncTime(orderBookEntity);
			}
			orderBooksDao.deleteSyncRecord(orderBookEntity.getLocalId(), type);
				broadcastIntent.setAction("com.smart.update.order");
				context.sendBroadcast(broadcastIntent);
		} else if (log.equals("error") || log.equals("updateing")) { // 已经在更新了
			orderBooksDao.deleteSyncRecord(orderBookEntity.getLocalId(), type);
		}
		return logicExecuted;

	}

	/**
	 * 创建订单的返回
	 *
	 */
	private Boolean handleCreateResult(HashMap<String, Object> map,
			String log, JSONObject jsonObject,
			OrderBooksEntity orderBookEntity, SyncEntity syncEntity, int type)
			throws Exception {
		// Returns true for "success" or "repetSuccess" and null otherwise; only those two delete
		// the sync record, so "deskRepet" and unknown replies stay queued for retry.
		Boolean logicExecuted = null;
		if (log.equals("repetSuccess") || log.equals("success")) {
			logicExecuted = true;// 标记执行成功
			// Copies server-assigned fields onto the local order; once the id is non-zero, other
			// record types for this order stop being skipped in syncUnsyncedOrders.
			JSONObject result = jsonObject.getJSONObject("result");

			orderBookEntity.setSyncTime(String
					.valueOf(result.getLong("syncTime")));
			orderBookEntity.setId(result.getInt("id"));
			orderBookEntity.setOrderId(result.getString("orderId"));
			orderBookEntity.setEatCount(result.getInt("eatCount"));
			orderBookEntity.setDepositStatus(result
					.optInt("depositStatus"));// 默认为0
			orderBookEntity.setInserttime(result.getString("inserttime"));
			// The local insert time sent in the request is compared with the one the server
			// echoes, to tell a reply for this very order apart from a duplicate.
			String localInsertTime = (String) map
					.get("orderBooks.localinserttime");
			String returnLocalInsertTime = result
					.optString("localinserttime");
			boolean isLocalInsertTimeSame = false;
			if (localInsertTime != null && returnLocalInsertTime != null
					&& localInsertTime.equals(returnLocalInsertTime))
				isLocalInsertTimeSame = true;
			LogHelper.info("localInsertTime=" + localInsertTime
					+ "       returnLocalInsertTime=" + returnLocalInsertTime);
			// The local row is kept for a plain success when countSameOrders is below 1, or
			// whenever the echoed insert time matches; since && binds tighter than ||,
			// repetSuccess with matching times still keeps it. Otherwise the row is deleted and a
			// repeat-success broadcast carries the order.
			int repetCount = orderBooksDao.countSameOrders(orderBookEntity);
			if (!log.equals("repetSuccess") && repetCount < 1
					|| isLocalInsertTimeSame) {
				broadcastIntent.setAction("com.smart.update.order");
				orderBooksDao.updateSyncedOrder(orderBookEntity);
			} else {
				broadcastIntent.putExtra("msg",orderBookEntity);
				broadcastIntent.setAction("com.smart.update.repetsuccess");
				orderBooksDao.deleteOrderByLocalId(orderBookEntity);
			}

			orderBooksDao.deleteSyncRecord(orderBookEntity.getLocalId(), type);
			context.sendBroadcast(broadcastIntent);
		} else if (log.equals("deskRepet")) {
			LogHelper.info("创建订单   自动匹配没有匹配到");
			// A desk conflict on create leaves the sync record in place and broadcasts the order.
			broadcastIntent.setAction("com.smart.createorder.conflict");
			broadcastIntent.putExtra("order", orderBookEntity);
			context.sendBroadcast(broadcastIntent);
		}

		return logicExecuted;

	}

	/**
	 * 处理桌位同步的返回
	 *
	 */
	private Boolean handleDeskResult(HashMap<String, Object> map, String log,
			JSONObject jsonObject, OrderBooksEntity orderBookEntity,
			SyncEntity syncEntity, int type) throws Exception {
		// Returns true only for "deskIdSuccess" or "noDeskSuccess", after saving a syncTime read
		// from the top level of the reply, not from a result object.
		Boolean logicExecuted = null;
		if (log.equals("deskIdSuccess") || log.equals("noDeskSuccess")) {
			logicExecuted = true;// 标记执行成功
			orderBookEntity
					.setSyncTime(String.valueOf(jsonObject.getLong("syncTime")));
			orderBooksDao.updateOrderSyncTime(orderBookEntity);
			orderBooksDao.deleteSyncRecord(orderBookEntity.getLocalId(), type);
			broadcastIntent.setAction("com.smart.update.order");
			context.sendBroadcast(broadcastIntent);
		} else if (log.equals("deskRepet")) {
			// 桌位冲突
			String autoAllocate = (String) map.get("auto");
			if (autoAllocate != null && autoAllocate.equals("1")) {
				// 是自动分配的 所以不能自动的再次分配了
				LogHelper.info("修改订单  自动分配的桌位 仍然冲突");
				broadcastIntent.setAction("com.smart.alterorder.conflict");
				broadcastIntent.putExtra("order", orderBookEntity);
				context.sendBroadcast(broadcastIntent);
				
			} else if (orderBookEntity.getIsAuto() == 1) {
				int peopleNum = orderBookEntity.getPeopleCount();
				ArrayList<OrderBooksEntity> allOrders = orderBooksDao
						.getOrdersByPeriod(orderBookEntity.getAfternoonOrNight(),
								true, String.valueOf(orderBookEntity.getOrderDate()));
				OrderBooksDeskEntity orderBooksDeskEntity = orderBooksDao
						.findSuitableDesk(peopleNum, allOrders);
				if (orderBooksDeskEntity == null) {
					LogHelper.info("修改订单  自动匹配没有匹配到");
					broadcastIntent.setAction("com.smart.alterorder.conflict");
					broadcastIntent.putExtra("order", orderBookEntity);
					context.sendBroadcast(broadcastIntent);
				} else {
					LogHelper.info("修改订单  自动匹配匹配到了 deskNum="
							+ orderBooksDeskEntity.getDeskNum());
					orderBookEntity.setDeskId(String
							.valueOf(orderBooksDeskEntity.getDeskId()));
					orderBookEntity.setDeskNum(orderBooksDeskEntity.getDeskNum());
					orderBooksDao.updateOrderSync(orderBookEntity);
					HashMap<String, Object> detailMap = new HashMap<String, Object>();
					detailMap.put("orderBooks.areaId",
							orderBooksDeskEntity.getAreaId());
					detailMap.put("orderBooks.areaName",
							orderBooksDeskEntity.getAreaName());
					detailMap.put("auto", "1");
					// Replaces the record's stored data with the new area and auto=1 as
					// Base64-encoded JSON and keeps the record, so the next pass resends it and a
					// further conflict is reported instead of reallocated.
					syncEntity.setMapdata(Base64Codec.encode(JsonMapper
							.toJson(detailMap).toString().getBytes()));
					orderBooksDao.updateSyncEntity(syncEntity);
					
					broadcastIntent.setAction("com.smart.conflict.autoallocate");
					context.sendBroadcast(broadcastIntent);
				}

			} else {
				broadcastIntent.setAction("com.smart.alterorder.conflict");
				broadcastIntent.putExtra("order", orderBookEntity);
				context.sendBroadcast(broadcastIntent);
				
			}

		} else if (log.equals("deskIdError") || log.equals("noDeskError")) {
			// Error replies drop the record without a broadcast; a deskRepet reply never deletes
			// it.
			orderBooksDao.deleteSyncRecord(orderBookEntity.getLocalId(), type);
			
		}

		return logicExecuted;

	}

	/**
	 * Only "success" deletes the record and returns true; any other reply keeps it and returns
	 * null.
	 */
	private Boolean handleSimpleResult(String log, JSONObject jsonObject,
									   OrderBooksEntity orderBookEntity, int type) throws Exception {
		Boolean logicExecuted = null;
		if (log.equals("success")) {
			orderBooksDao.deleteSyncRecord(orderBookEntity.getLocalId(), type);
			logicExecuted = true;// 标记执行成功
			
		} 

		return logicExecuted;

	}

	/**
	 * Calls AppInfo.startBookingServices and nothing else; it neither stops threads nor releases
	 * the player.
	 */
	public void release() {
		AppInfo.startBookingServices();
	}

	/**
	 * After login it checks the sync state, posts a BookEvent, cleans old sync data through the
	 * shared manager instance rather than this service's field, reloads periods and desks, then
	 * asks for the polling thread.
	 */
	public void startAfterLogin() {
		BookSyncChecker.checkAndResetSync(context);
		postBookEvent();
		final OrderBooksDbManager orderBooksDao = OrderBooksDbManager
				.getInstance();
		orderBooksDao.cleanOldSyncData();
		startBackgroundTasks();
		sendSyncNullOrder();
	}

	/**
	 * The period cache is cleared and initialised on the caller's thread, while periods and desks
	 * load on a new thread, so callers may read the cache before loading ends.
	 */
	private void startBackgroundTasks() {
		BooksPeriodUtil.clear();
		BooksPeriodUtil.init();
		new Thread() {
			@Override
			public void run() {
				BooksPeriodUtil.loadPeriods();
				BooksPeriodUtil.loadDesks();
			}
		}.start();
	}

	private void postBookEvent() {
		EventBus.getDefault().post(
				new BookEvent(1));
	}

	/**
	 * The first call builds the menu for this activity and passes the view click through; later
	 * calls reuse it and only refresh state and visibility.
	 */
	public void showOrderView(Activity activity, View view) {
		if (orderPopup == null) {
			orderPopup = new OrderFloatingMenu(activity);
			updateOrderViewState();
			orderPopup.onViewClicked(view);
		} else {
			updateOrderViewState();
			orderPopup.refreshFloatVisibility();
		}
		AppConfig.serverConfig = orderPopup;
	}

	/**
	 * Marks the page shown only for queue modes 101 and -1; other modes leave the menu unchanged.
	 * orderPopup must already exist.
	 */
	public void updateOrderViewState() {
		if (AppInfo.queueMode == 101 || AppInfo.queueMode == -1) {
			orderPopup.setPageShown(true);
		}
	}

	/**
	 * Refreshes the counts and posts PLAY_VOICE, which starts a round only if orders are pending.
	 */
	public void playOtherOnlineOrder() {
		playingOtherOnline = true;
		LogHelper.info("----playOtherOnLineOrder----");
		refreshUnhandledCount();
		handler.sendEmptyMessage(PLAY_VOICE);
	}

	public void refreshUnhandledCount() {
		unhandledOrderCount = orderBooksDao.countPendingVoiceOrders();
		updateVoiceState();
	}

	/**
	 * Compares the previous and current pending counts. Falling to zero stops the player and
	 * resets the state; rising from zero picks a voice type from the next pending order; staying
	 * above zero picks it again and, on a change, releases the player and restarts the round
	 * count. A non-zero voiceIgnore leaves the type unchanged.
	 */
	public void updateVoiceState() {
		LogHelper.info("beforeUnhanderOrderCount = " + lastUnhandledCount
				+ "     unHanderOrderCount=" + unhandledOrderCount);
		if (lastUnhandledCount > 0 && unhandledOrderCount == 0)// 停止播放
		{
			handler.sendEmptyMessage(NOTIFY_UNHANDERORDER_REFRESH);
			releasePlayer();
			lastPlayTime = 0;
			previousVoiceType = UNPLAY_ORDER;
			voiceType = UNPLAY_ORDER;
		} else if (lastUnhandledCount == 0 && unhandledOrderCount > 0) {
			// 开始播放
			OrderBooksEntity entity = orderBooksDao.getNextPendingOrder();
			if (entity.getVoiceIgnore() == 0) {
				previousVoiceType = voiceType;
				// Open key "593" chooses the client-center sound; in the ongoing case below it
				// also needs status 1, so key "593" with status 2 gets the online sound.
				if (entity.getOpenKey().equals("593")) {
					voiceType = PLAY_CLIENTCENTER_ORDER;
				} else {
					voiceType = PLAY_ONLINE_ORDER;
				}
			}
		} else if (lastUnhandledCount != 0 && unhandledOrderCount != 0) {
			OrderBooksEntity entity = orderBooksDao.getNextPendingOrder();
			if (entity.getVoiceIgnore() == 0) {
				previousVoiceType = voiceType;
				if (entity.getOpenKey().equals("593")
						&& entity.getStatus() == 1) {
					voiceType = PLAY_CLIENTCENTER_ORDER;
				} else {
					voiceType = PLAY_ONLINE_ORDER;
				}
			}
			if (previousVoiceType != voiceType) {
				releasePlayer();
				lastPlayTime = 0;
				playOnlineCount = 0;
			}
		}
		// Saved last, so the next call compares against this count.
		lastUnhandledCount = unhandledOrderCount;
	}

	@SuppressLint("NewApi")
	public void stopVoice() {
		releasePlayer();
	}

	// 释放资源
	public synchronized void releasePlayer() {

		// Stop, release, then null the field, so later checks treat the player as absent and
		// startVoice builds a fresh one.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}

	/**
	 * Picks the asset from voiceType, swaps in a newly prepared player, and sets a completion
	 * listener that records the play time, counts the play and releases the player; if opening or
	 * preparing fails, the error is only logged.
	 */
	public void prepareVoice() {
		String[] names = new String[] { "music_clictcenter_a.mp3",
				"music_online_a.mp3" };
		String name = voiceType == PLAY_CLIENTCENTER_ORDER ? names[0]
				: names[1];
		String fileName = "onlinevoice/" + name;
		try {
			AssetFileDescriptor descriptor = context.getAssets().openFd(
					fileName);
			// The old player is released only after the asset opens, so when openFd fails the
			// previous player stays.
			releasePlayer();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			mediaPlayer.prepare();
		} catch (Exception e) {

			LogHelper.warn("加载音频错误  message=" + e.getMessage() + "  cause="
					+ e.getCause());
		}

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// These two values drive the play checks in playOnlineOrders.
						lastPlayTime = System.currentTimeMillis();
						playOnlineCount += 1;
						LogHelper
								.info("----PlayOnlineOrderIng----  successTime = "
										+ lastPlayTime);
						releasePlayer();
					}
				});
	}
	
	/**
	 * Polls once a second on its own thread, starting a playback whenever none is active, and
	 * keeps going only while orders are pending, special mode is off and the round allows more
	 * plays.
	 */
	private void playOnlineOrders() {

		refreshUnhandledCount();
		boolean beforeCanPlay = false;
		LogHelper.info("----PlayOnlineOrder----    beforeOnLineTime = "
				+ lastPlayTime + "   time差 = "
				+ (System.currentTimeMillis() - lastPlayTime)
				+ "  playOnLineCount = " + playOnlineCount);

		// Example: a count of 0 with the last play 20 s ago gives 20 > 15, so it plays; a count of
		// 0 with the last play 10 s ago does not.
		if (playOnlineCount == 0
				&& System.currentTimeMillis() - lastPlayTime > PLAY_ONLINE_INTERNAL) {
			beforeCanPlay = true;
		} else if (playOnlineCount > 0
				&& playOnlineCount < playOnlineMinCount) { // 小于才继续

			beforeCanPlay = true;
		}

		while (true) {
			// 是否需要播放
			boolean canPlay = unhandledOrderCount > 0 && beforeCanPlay
					&& !AppInfo.isSpecialMode();
			if (!canPlay) {
				return;
			}

			boolean playOnLine = false;

			// The check and the start run under the same lock that releasePlayer takes, so a
			// release on completion cannot fall between them.
			synchronized (this) {
				if (mediaPlayer == null) {
					playOnLine = true;
				} else {
					playOnLine = !mediaPlayer.isPlaying();
				}
				if (playOnLine && !voicePaused) {
					startVoice();
				}
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 是否需要播放
			if (playOnlineCount == 0
					&& System.currentTimeMillis() - lastPlayTime > PLAY_ONLINE_INTERNAL) {
				beforeCanPlay = true;
			} else if (playOnlineCount > 0
					&& playOnlineCount < playOnlineMinCount) { // 小于才继续

				beforeCanPlay = true;
			} else {
				beforeCanPlay = false;
			}
		}
	}

	/**
	 * Prepares a fresh player for the current voiceType on every start, then plays it.
	 */
	public synchronized void startVoice() {
		prepareVoice();
		mediaPlayer.start();
		LogHelper.info("----PlayOnlineOrderIng----  playOnLineCount = "
				+ playOnlineCount);
	}

}
