/*
 * Handles one take-number request from start to finish inside the four-argument constructor.
 * createNumber gets a number through the NumberDelegate or through local serial allocation, then
 * stores it. The ticket is printed through PrintTaskExecutor when canPrint allows; otherwise the
 * result is reported at once. handleFailure is the common reporting path: it rewrites error codes,
 * records a QNumOp and calls notifyResult. notifyResult informs the delegate, acks the sender,
 * shows a local state message, counts takes made while offline too long and answers the QT command
 * channel. A positive number field means success, and zero or negative values are error codes.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.PrinterService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.qt.serial.QTCommandManager;
import cn.raldelor.qt.serial.QtNumberStatus;
import cn.raldelor.qt.serial.TakeNumberCommandResp;

import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.entity.QNum;
import com.mw.queue.entity.QNumOp;
import com.mw.queue.entity.QueMsg;
import com.mw.queue.entity.Queue;
import com.mw.queue.entity.SerialRes;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.event.BizMessageEvent;
import com.mw.queue.util.GsonHelper;
import com.mw.queue.util.NetworkTimeTracker;
import com.mw.queue.util.QueueMsgSender;
import com.mw.queue.util.TimeUtil;
import com.mw.router.QueueAppRouter;
import com.mw.tools.AppContext;
import com.mw.tools.NetworkUtils;
import com.mw.tools.PrefUtils;

import de.greenrobot.event.EventBus;

/**
 * 取号：领取号，保存到本地队列，打印号，并回报取号结果
 */
public class TakeNumberProcessor {

	/**
	 * Supplies numbers and callbacks. The no-argument constructor leaves it null, while
	 * createNumber and notifyResult call it directly.
	 */
	NumberDelegate delegate;
	/**
	 * The request being processed; handleFailure passes it to notifyResult.
	 */
	protected QueMsg queMsg = null;
	/**
	 * Fallback address for the success ack when the message has no ip, sent together with port.
	 */
	public String clientIp = "";
	public int port = 0;

	public TakeNumberProcessor() {

	}

	public TakeNumberProcessor(QueMsg msg, String clientIp, int port,
			@NonNull NumberDelegate delegate) {
		this.port = port;
		this.delegate = delegate;
		queMsg = msg;
		this.clientIp = clientIp;
		// The assignments above must come first, because createNumber uses delegate and
		// handleFailure uses queMsg.
		QNum num = createNumber(msg);
		if (num.number > 0 && canPrint(msg, num.termtype)) {
			ShopInfo shop = QueueGlobal.getCurrentShop();
			if (shop != null) {
				shop.fillInfo(num);
			}
			// A message with what equal to 1 carries the errno in arg1 and the QNum in obj, and is
			// passed to handleFailure; other what values are ignored. The Handler binds to the
			// constructing thread's Looper.
			num.handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						handleFailure(msg.arg1, (QNum) msg.obj);
					}
				}
			};

			// For one shop matched by name, offline and online counts (second countByDate argument
			// 0 and -1) are put on the ticket before printing.
			if(shop != null && shop.getShopName().contains("武林厨神"))
			{
				//特定门店在小票上显示线下、线上排队数
				num.offlineCount = QueueManager.getInstance().getQueueStore().countByDate(num.queid,0,num.time);
				num.onlineCount = QueueManager.getInstance().getQueueStore().countByDate(num.queid,-1,num.time);
			}

			PrintQNumTask task = new PrintQNumTask(num);
			PrintTaskExecutor.getInstance().execute(task);
		} else {
			// errno 0 leaves number unchanged, so a number that was issued but blocked by canPrint
			// is still reported as a success.
			handleFailure(0, num);
		}
	}

	protected void handleFailure(int errno, QNum num) {
		// success is read before the rewrite below. A number that was issued and then failed to
		// print is reported as a success carrying -2, -100 or -101.
		boolean success = num.number > 0;
		if (errno < 0) {
			// Any negative errno becomes -2, except -3, which becomes -100, and -4, which becomes
			// -101.
			num.number = -2;
			// 错误码替换
			if (errno == -3) {
				num.number = -100;
			} else if (errno == -4) {
				num.number = -101;
			}
			LogHelper.info(String.format("打印机连接失败：人数=%d，mobile=%s,errno=%d",
					num.cust_num, num.mobile, errno));
		}
		// An op is recorded for every outcome, keyed by queid joined to value; queid "A" and value
		// "012" give "A012".
		QNumOp op = new QNumOp(num.queid + num.value, num.value, 0,
				TimeUtil.formatNow(), num.queid);
		QueueNumberDb.getInstance(AppContext.getContext()).insertOp(op);

		notifyResult(success, queMsg, num);
	}

	/**
	 * 取号
	 * 
	 * @param msg 队列消息对象
	 * @return 取到的号
	 */
	protected QNum createNumber(QueMsg msg) {
		QNum num = null;
		// 取号
		if (!NetworkUtils.isNetworkConnected(AppContext.getContext())
				|| QueueAppRouter.getNetMode(AppContext.getContext()) == 0) {
			// When there is no network or the net mode is 0, the delegate issues a number with
			// serial 0.
			num = delegate.issueNumber(msg.groupId, msg.mobile, msg.cust_num,
					0, msg.termtype, msg.param, msg.aliUserId, msg);
		} else if (!msg.number.isEmpty()) {
			// 已带号码的消息，直接生成号对象
			num = new QNum(msg.queid, msg.number, msg.mobile, msg.serialId,
					msg.cust_num, msg.termtype, 0, 0, msg.time, "");
			num.wait_num = QueueManager.getInstance().getWaitingCount(msg.queid);
			Queue qh = QueueManager.getInstance().getQueue(msg.queid);

			if (qh != null) {
				num.quename = String.format("%s(%s)", qh.quename,
						qh.getCapacity());
			}
			delegate.saveSerial(msg.serialId, 0);
		} else {
			if (msg.serialId != 0) {
				// A non-zero serialId in the message is issued against directly through the
				// delegate.
				num = delegate.issueNumberFor(msg);
			} else {
				if (delegate.hasNumberAvailable()) {
					//占用本地串号，供本地取号用
					SerialRes serial = QueueManager.getInstance()
							.serialAllocator.allocateSerial();
					if (serial != null) {
						num = delegate.issueNumber(msg.groupId, msg.mobile,
								msg.cust_num, serial.serialId, msg.termtype,
								msg.param, msg.aliUserId, msg);
						if (num != null && num.number > 0) {
							num.SetQrInfo(serial, QueueGlobal
									.getCurrentShop().getQrBase(),QueueGlobal.getWxQrBase());
							// The delegate is marked busy whenever the allocated serial has a
							// non-empty queryId.
							delegate.setBusy(!serial.queryId.isEmpty());
							EnqueueHelper.enqueue(num);
						} else {
							QueueManager.getInstance().serialAllocator
									.updateSerialStatus(serial.serialId, 0);
						}
					}

				} else {
					// No numbers are available: outside single-machine mode, the delegate issues
					// with serial 0; in single-machine mode num stays null here.
					if (!delegate.isSingleMachine()) {
						LogHelper.info(String.format("资源不足，改单机取号"));
						// 取不到串号，进入单机模式
						num = delegate.issueNumber(msg.groupId, msg.mobile,
								msg.cust_num, 0, msg.termtype, msg.param,
								msg.aliUserId, msg);
					}
				}
			}
		}

		// 返回号为空的排错校验
		if (num == null) {
			// A null result becomes number -7, so the code below always has a QNum.
			num = new QNum(-7, "", msg.termtype);
		}

		if (num.number > 0) {
			if (msg.username != null && !msg.username.isEmpty()) {
				num.username = msg.username;
				num.visitime = msg.visitime;
				LogHelper.info(String.format(
						"TakeNumber:username=%s ,visitime =%d ", num.username,
						num.visitime));
			}

			if (msg.sparam != null) {
				num.remark = msg.sparam;
			}

			// insertNum runs before addNumber, so the store holds the number even if addNumber
			// fails. addNumber returning 0 gives -1, a negative value gives -4, and a positive
			// value saves the take time.
			num.waitBefore = QueueManager.getInstance().getQueueStore()
					.insertNum(num);
			long addResult = QueueManager.getInstance().addNumber(num);
			if (addResult == 0) {
				num.number = -1;
			} else if (addResult < 0) {
				num.number = -4;
			} else {

				// 保存最后的取号时间
				PrefUtils.putPref("que_last_number", (Object) num.time);
			}
		}

		// Copied for every outcome, including failures.
		num.isByMultiGet = msg.isMutilGet;
		return num;
	}

	/**
	 * 判断云打印时的打印开关条件
	 * 
	 * @param msg
	 *            队列消息对象
	 * @return 是否允许打印小票
	 **/
	private boolean canPrint(QueMsg msg, int termType) {
		// Without a ready printer service, nothing is printed.
		PrinterService printerService = (PrinterService) ARouter.getInstance().build("/service/print").navigation();
		if (!(printerService != null && printerService.isReady())) {
			return false;
		}

		// 云打印设置
		int isCloudPrint = QueueGlobal.getCurrentShop().printway;

		// 非主机消息在该打印设置下不打印
		if (101 == termType && 2 == isCloudPrint
				&& !msg.isMaster) {
			return false;
		}

		// Traces: termType 4 with printway 0 enables printing; termType 78 with printway 2, src 0
		// and "online_number_print" on also does. termType 0 prints whenever the printer is ready.
		boolean envOnline = ((78 == termType || 101 == termType)
				&& PrefUtils.getBoolean2("online_number_print", true));
		boolean enableCloudZero = (4 == termType || envOnline)
				&& 0 == isCloudPrint;
		boolean enableCloudPos = (4 == termType || envOnline)
				&& 2 == isCloudPrint && 0 == msg.src;
		return 0 == termType || enableCloudZero || enableCloudPos;
	}

	protected void notifyResult(boolean success, QueMsg msg, QNum num) {
		// The delegate gets type 1 with the number for every outcome, before any other step.
		delegate.notify(1, num);
		if (success) {
			// && binds tighter than ||, so this reads: (POS enabled or printway 1) and termtype 0,
			// or else termtype 4, 101 or 78.
			if ((QueueAppRouter.isPosEnable() || QueueGlobal
					.getCurrentShop().printway == 1) && msg.termtype == 0
					|| msg.termtype == 4
					|| msg.termtype == 101
					|| msg.termtype == 78) {
				String ip = msg.ip;
				if (ip.isEmpty()) {
					ip = clientIp;
				}
				// If both the message ip and clientIp are empty, the ack goes to
				// BaseQueueManager.statusText.
				if (TextUtils.isEmpty(ip)) {
					ip = BaseQueueManager.statusText;

				}
				// The ack is skipped only when termtype is 4, printway is 2 and src is 0 together.
				if (msg.termtype != 4
						|| QueueGlobal.getCurrentShop().printway != 2 || msg.src != 0) {
					QueueMsgSender.sendByType(ip, port,
							QueueMessageCodec.buildAck(0, num, "", msg));
				}

			}

			// 本机通知
			if (!BaseQueueManager.statusText.isEmpty()) {
				// A local state message is shown when src is 0 or statusText differs from
				// clientIp.
				if (msg.src == 0 || !BaseQueueManager.statusText.equals(clientIp)) {
					num.isMaster = msg.isMaster;// 声明一下身份
					String masg = QueueMessageCodec.buildNumberState(1, num);
					delegate.showMessage(masg);
				}
			}

			if (NetworkTimeTracker.getInstance().isOfflineTooLong()) {
				// The counter grows on each success while offline too long, and event 101 is
				// posted at 5, 10, 15 and so on.
				QueueGlobal.queueCounter++;

				// 每次触发到5的倍数时发通知。
				if (QueueGlobal.queueCounter > 0
						&& QueueGlobal.queueCounter % 5 == 0) {
					EventBus.getDefault().post(
							new BizMessageEvent(101));
				}
			}

			// 轻桌取号
			if (msg.fromQT > 0) {
				String method = "takeNumber";

				TakeNumberCommandResp resp = buildResponse(
						QtNumberStatus.WAITING.getStatus(), num);
				resp.setMethod(method);

				QTCommandManager commandManager = QTCommandManager
						.getInstance(msg.fromQT);
				// getInstance may return null, and then nothing is sent.
				if (commandManager != null) {
					commandManager.sendCommand(resp, TimeUtil.currentMillis());
				}

			}

			LogHelper
					.info(String.format("取号成功=%s,手机=%s,id=%d,type=%d,V=%d,time=%s",
							num.value, num.mobile, num.serialId, num.termtype,
							num.vip, num.time));

		} else {
			// 取号失败回包
			if (msg.termtype == 4 ||
				msg.termtype == 101&&!msg.isMaster) {
				QueueMsgSender.sendByType(msg.ip, msg.proto,
						QueueMessageCodec.buildAck(num.number, num, TextUtils
								.isEmpty(num.errmsg) ? "取号失败"
								: num.errmsg, msg));
			}

			// 轻桌取号失败
			if (msg.fromQT > 0 && msg.isMaster) {
				String method = "takeNumber";
				TakeNumberCommandResp resp = null;
				// -1 comes from addNumber returning 0. The number already held for this mobile is
				// reported as TAKE_BEFORE, or as CALLED when called_num is above 0. If several
				// queues match, the last one's name wins.
				if (num.number == -1) {
					int status = QtNumberStatus.TAKE_BEFORE.getStatus();

					QNum qNum = QueueManager.getInstance().getQueueStore()
							.getNumByQueue(msg.mobile, 0);
					if (qNum.called_num > 0) {
						status = QtNumberStatus.CALLED.getStatus();
					}

					String queueName = "";
					Queue[] queues = com.mw.queue.util.QueueManager
							.getInstance().getQueues();
					for (Queue queue : queues) {
						if (queue.queid.equals(qNum.queid)) {
							queueName = queue.quename;
						}
					}

					qNum.quename = queueName;

					resp = buildResponse(status, qNum);
				} else {
					resp = buildResponse(QtNumberStatus.FAIL.getStatus(), num);

				}
				resp.setMethod(method);

				QTCommandManager commandManager = QTCommandManager
						.getInstance(msg.fromQT);
				if (commandManager != null) {
					commandManager.sendCommand(resp, TimeUtil.currentMillis());
				}
			}

			LogHelper.info(String.format("取号异常:%d,手机=%s,人数=%d,type=%d,V=%d",
					num.number, msg.mobile, msg.cust_num, msg.termtype,
					msg.param));
		}

	}

	@NonNull
	public static TakeNumberCommandResp buildResponse(int status, QNum num) {
		String method;
		TakeNumberCommandResp resp = new TakeNumberCommandResp();
		resp.setStatus(status);
		if (status == QtNumberStatus.FAIL.getStatus()) {
			resp.setMsg(num.errmsg);
		} else {
			resp.setNumber(num.value);
			resp.setWait(num.waitBefore);
			resp.setTime(num.time);
			resp.setServerTime(TimeUtil.formatNow());
			resp.setQueueId(num.queid);
			resp.setQueueName(num.quename);

			// 去掉队列名后括号中的容量
			int pos = num.quename.indexOf("(");
			if (pos > 0) {
				resp.setQueueName(num.quename.substring(0, pos));
			}
			resp.setSid(num.serialId);
			resp.setTip(QueueGlobal.getCurrentShop().Notice);
		}

		resp.setShopName(QueueGlobal.getCurrentShop().getShopName());
		method = "takeNumber";
		resp.setMethod(method);
		LogHelper.info("取号响应结果：" + GsonHelper.toJson(resp));
		return resp;
	}

	/**
	 * Callbacks through which the processor issues numbers, saves serials and reports state.
	 */
	public interface NumberDelegate {

		QNum issueNumberFor(QueMsg msg);

		QNum issueNumber(int groupId, String mobile, int cust_num, long serial,
				int termtype, int param, String aliUserId, QueMsg msg);

		void saveSerial(long serial, int termtype);

		void notify(int msgType, Object data);

		boolean hasNumberAvailable();

		boolean isSingleMachine();

		void showMessage(String masg);

		void setBusy(boolean b);

	}

}
