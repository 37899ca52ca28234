/*
 * Receives 5-byte card messages from a device and forwards each decoded id to clientHandler as a
 * string "XL" plus six hex digits. The what is MSG_NOTI_XLCALL and arg1 is Handler_Read_Data. The
 * xl_mode preference picks Bluetooth or UDP broadcast on port 8080. On the Bluetooth path,
 * isTargetDevice chooses the device, and connectSocket posts Handler_Connect_Success to
 * internalHandler, which then starts the Bluetooth reader thread. Both reader threads loop only
 * while mbConnected is true, so clearing it stops them after their current read. Status messages
 * and card ids are dropped while clientHandler is null, so setHandler should come before
 * connecting.
 */
package com.mw.printer.impl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.tools.Md5Util;
import com.mw.tools.PrefUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

@SuppressLint("NewApi")
public class XlPrinter extends EscBasePrinter {//射频识别设备
	private static final String XL_MODE = "xl_mode";
	private static final String XL_MAC = "xunlen_bt_mac";
	static final String XL_NAME = "NOW_XL";
	public static final int MSG_NOTI_XLCALL = 6011; //射频消息通知
	static final int XL_MSG_LEN = 5; 				 //射频设备消息字节长度
	static final int BUF_SIZE = 128;
	Handler clientHandler = null;

	public static boolean isXlName(String name) {
		return name.equals(XL_NAME);
	}

	public XlPrinter(Context ctx, String xlmac) {
		context = ctx;
		mac = xlmac.toUpperCase();
		// internalHandler is a field initializer, so it is already built when the constructor body
		// assigns it here.
		mMsgHandler = internalHandler;
		setType(255);
	}
	/**
	 * 检查蓝牙设备名称或地址是否符合
	 */
	@Override
	boolean isTargetDevice(BluetoothDevice d) {
		String name = d.getName();
		String addr = d.getAddress().toUpperCase();
		// With no stored address, the first device named NOW_XL is adopted and its address saved
		// under xunlen_bt_mac; after that, matching is by uppercased address only.
		if(mac.isEmpty() && name != null && name.equals(XL_NAME)) {
			mac = addr;
			PrefUtils.putPref(XL_MAC, (Object) mac);
			return true;
		}
		return !mac.isEmpty() && addr.contains(mac);
	}

    /**
     * 按模式启动蓝牙连接或UDP接收
     */
	@Override
	public void asyncConnect() {
		if(PrefUtils.getBoolean2(XL_MODE, false))
			connectBluetooth();
		else startUdpReceiver();
	}
	@Override
	public boolean connect() {
		return mbConnected;
	}
	@Override
	boolean connectSocket() {
		try {
			socket.connect();
			mbStatus = mbConnected = true;
			mbConnecting = false;
			mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
			// The successful connect time is stored in last_connect_time.
			last_connect_time = System.currentTimeMillis();
			return true;
		} catch (Exception e) {
			LoggerGlobal.getLogger().e("Printer", e, "XL socket_connect");
			mbConnecting = mbConnected = false;
			mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
			return false;
		}
	}
	
	public String getMac() {
		return mac;
	}
	
	//设置接收消息用的句柄
	@Override
	public void setHandler(Handler activityHandler) {
		clientHandler = activityHandler;
		// activityHandler must not be null, since toString is called on it here.
		Log.i("XL", "set "+clientHandler.toString());
	}
	
	//启动蓝牙消息接收线程
	void startBluetoothReceiver() {
		Thread bthread = new Thread(new Runnable() {
			@Override
			public void run() {
				int nrcv = 0;
				byte[] bchunk = new byte[BUF_SIZE];
				//loop
				while(mbConnected) {
					try {
						// Reads append after the nrcv bytes left over from earlier reads, so a
						// message split across two reads is joined.
						int nlen = socket.getInputStream().read(bchunk, nrcv, bchunk.length - nrcv); //阻塞读数据
						if(nlen <= 0)
							continue;
						nrcv += nlen;
						//handle
						while(nrcv >= XL_MSG_LEN) {
							boolean hasXl = false;
							String xl = "";
							int msglen = 0;
							// The bound msglen+4 < nrcv keeps bchunk[msglen+4] inside the received
							// bytes. Example: for bytes 00 EB 12 34 56, offset 0 matches and xl
							// becomes "XL561234", with the last byte printed first.
							for(msglen = 0; msglen+XL_MSG_LEN-1 < nrcv; ++msglen) {//读固定xl信息字节
								if(bchunk[msglen+1] == (byte)0xEB
								&& bchunk[msglen+XL_MSG_LEN-1] != (byte)0xFF) {
									xl = String.format("XL%02X%02X%02X", bchunk[msglen+XL_MSG_LEN-1]
									       , bchunk[msglen+2], bchunk[msglen+3]);
									hasXl = true;
									break;
								}
							}
							if(!hasXl) {
								//没找到XL卡号
								int dlen = nrcv > BUF_SIZE ? BUF_SIZE : nrcv;
								LoggerGlobal.getLogger().i("Printer", Md5Util.toHex(java.util.Arrays.copyOf(bchunk, dlen)));
								// Fewer than 9 unmatched bytes are kept and the loop waits for
								// more data; 9 or more with no match close the link and report
								// Handler_Read_BadData.
								if(nrcv >= 4+XL_MSG_LEN) {
									//收到的数据足够长却无有效射频信息，则直接关闭蓝牙连接
									closeOnException();
									if(clientHandler != null)
										clientHandler.obtainMessage(MSG_NOTI_XLCALL, Handler_Read_BadData, 0, 0)
										.sendToTarget();
								}
								break;
							}
							else if(clientHandler != null) {
								Log.i("XL", clientHandler.toString()+xl);
								//通过Handler发送射频卡号
								clientHandler.obtainMessage(MSG_NOTI_XLCALL, Handler_Read_Data, 0, xl)
								.sendToTarget();
							}
							//移动残剩
							msglen += XL_MSG_LEN;
							// msglen now counts the skipped bytes plus the 5-byte message. With
							// nrcv 12 and a match at offset 2, msglen is 7, and 5 bytes are
							// shifted to the front.
							nrcv -= msglen;
							for(int j = 0; j < nrcv; ++j)
								bchunk[j] = bchunk[j+msglen];
						}//end while
					}
					catch (IOException ex) {
						// When close has already cleared mbConnected, the read failure is
						// expected, and it is neither reported nor closed a second time.
						if(mbConnected) {
							if(clientHandler != null) {
								Log.w("XL", clientHandler.toString()+(ex != null ? ex.toString() : "exc"));
								clientHandler.obtainMessage(MSG_NOTI_XLCALL, Handler_Connect_Failed, 0, 0)
								.sendToTarget();
							}
							closeOnException();
						}
						if(ex != null)
							LoggerGlobal.getLogger().i("Printer", ex.toString());
						break;
					}
				}//end while
				LoggerGlobal.getLogger().i("Printer", "XL:recv thread done");
			}
		});
		bthread.setPriority(8);
		bthread.start(); //开始线程
		LoggerGlobal.getLogger().i("Printer", "xl bt recv thread start..");
	}
	DatagramSocket udpSocket = null;
	final int udpPort = 8080; 			//udp广播端口号

	void startUdpReceiver() {		//启动UDP消息接收器
		try {
			udpSocket = new DatagramSocket(udpPort);
			udpSocket.setBroadcast(true);
		} catch (IOException e) {
			LoggerGlobal.getLogger().e("Printer", e, "xl DatagramSocket FAIL");
			return;
		}
		// Set before the thread starts, because the receive loop runs only while mbConnected is
		// true.
		mbConnected = true;
		Thread uthread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] bchunk = new byte[BUF_SIZE];
				DatagramPacket dgram = new DatagramPacket(bchunk, bchunk.length);
				//loop
				while(mbConnected) {
					try {
						udpSocket.receive(dgram); //阻塞接收数据
						if(dgram.getLength() < 1)
							continue;
						int nlen = dgram.getLength();
						// getData returns the array the packet was built on. Each datagram is
						// parsed alone, so bytes left from one packet are not joined with the
						// next.
						bchunk = dgram.getData();
						while(nlen >= XL_MSG_LEN) {
							boolean hasXl = false;
							String xl = "";
							int msglen = 0;
							for(msglen = 0; msglen+XL_MSG_LEN-1 < nlen; ++msglen) {
								if(bchunk[msglen+1] == (byte)0xEB
								&& bchunk[msglen+XL_MSG_LEN-1] != (byte)0xFF) {
									xl = String.format("XL%02X%02X%02X", bchunk[msglen+XL_MSG_LEN-1], bchunk[msglen+2], bchunk[msglen+3]);
									hasXl = true;
									break;
								}
							}
							if(!hasXl) {
								int dlen = nlen > BUF_SIZE ? BUF_SIZE : nlen;
								LoggerGlobal.getLogger().i("Printer", Md5Util.toHex(java.util.Arrays.copyOf(bchunk, dlen)));
								// closeOnException clears mbConnected and the UDP socket is
								// closed too, so the loop stops after this packet and the port
								// is released.
								if(nlen >= 4+XL_MSG_LEN) {
									closeOnException();
									udpSocket.close();
									if(clientHandler != null)
										clientHandler.obtainMessage(MSG_NOTI_XLCALL, Handler_Read_BadData, 0, 0)
										.sendToTarget();
								}
								break;
							}
							else if(clientHandler != null) {
								Log.i("XL", clientHandler.toString()+xl);
								clientHandler.obtainMessage(MSG_NOTI_XLCALL, Handler_Read_Data, 0, xl)
								.sendToTarget();
							}
							msglen += XL_MSG_LEN;
							nlen -= msglen;
							for(int j = 0; j < nlen; ++j)
								bchunk[j] = bchunk[j+msglen];
						}
					} catch (IOException e) {
						// While still connected, a receive error reopens the socket on the same
						// port and the loop goes on. If the reopen fails, the error is only
						// logged.
						if(mbConnected) {
							LoggerGlobal.getLogger().e("Printer", e, "UdpDaemonTask 异常");
							try {
								udpSocket.close();
								udpSocket = new DatagramSocket(udpPort);
								udpSocket.setBroadcast(true);
							} catch (IOException e1) {
								LoggerGlobal.getLogger().e("Printer", e1, "xl DatagramSocket 异常");
							}
						}
					}
				}
				LoggerGlobal.getLogger().i("Printer", "XL:udp recv thread done");
			}//end run
		});
		uthread.setPriority(8);
		uthread.start();
		LoggerGlobal.getLogger().i("Printer", "xl udp recv thread start..");
	}
	
	@Override
	public void close() {
		super.close();
		if(udpSocket != null)
			udpSocket.close();
	}
	/**
	 * Clearing mbConnected first makes both reader loops exit. Errors from closing the socket,
	 * including a null socket, are caught and logged.
	 */
	void closeOnException() {
		LoggerGlobal.getLogger().i("Printer", "XL:excClose");
		mbConnected = false;
		try {
			socket.close();
			socket = null;
		}catch (Exception e) {
			LoggerGlobal.getLogger().e("Printer", e, "excClose");
		}
	}
	
	final Handler internalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String status = null;
			// Only Handler_Connect_Success starts the Bluetooth reader, so one reader thread
			// starts per successful connect.
			switch(msg.what) {
			case Handler_Connect_Success:
				status = "设备连接成功";
				Log.i("XL", status);
				startBluetoothReceiver();
				break;
			case Handler_Connect_Failed:
				status = "设备连接失败";
				Log.i("XL", status);
				break;
			case Handler_Connect_Openning:
				status = "设备开启中...";
				break;
			case Handler_Connect_Scanning:
				status = "设备扫描中...";
				break;
			case Handler_Connect_NotFound:
				status = "设备未找到";
				break;
			case Handler_Connect_Connecting:
				status = "设备连接中...";
				break;
			case Handler_Write_Failed:
				status = "设备写入失败";
				break;
			case Handler_Reboot:
				status = "蓝牙设备异常，建议重启平板";
				break;
			case Handler_Connect_Closed:
				status = "设备连接关闭";
				break;
			}
			// Codes not listed leave status null and are not forwarded to clientHandler.
			if(status != null) {
				LoggerGlobal.getLogger().i("Printer", "XL"+msg.toString());
				if(clientHandler != null) //传去主线程
					clientHandler.obtainMessage(MSG_NOTI_XLCALL, msg.what, 0, "XL"+status)
					.sendToTarget();
			}
		}
	};
}
