/*
 * Reads raw magnetic-card data from the remote magnetic service and decodes a character string
 * from it. init connects with the package name and starts a ScheduleThread. While not paused, that
 * thread calls getDecodeCardContent once a second and hands any result to the OnReadCallback.
 * destory disconnects and stops the thread. Decoding takes a fixed slice of the raw bytes, inverts
 * its bits, and searches the forward and bit-reversed data for parity-checked 5-bit characters.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.magnetic.IMagneticService;

import java.util.Arrays;

class MagneticReaderImpl implements MagneticReader {
	private WeiposImpl parent;
	private IMagneticService mIMagneticService;
	private ScheduleThread mScheduleThread = null;
	private OnReadCallback callback;

	protected MagneticReaderImpl(WeiposImpl parent) throws DeviceStatusException {
		super();
		this.parent = parent;
		if (parent.checkWeiposService()) {
			init();
		}
	}

	static final String SERVICE_MAGNETIC = "service_magnetic";

	private void init() throws DeviceStatusException {
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder obj = weiposService.getService(SERVICE_MAGNETIC);
			if (obj != null) {
				this.mIMagneticService = IMagneticService.Stub.asInterface(obj);
				if (mIMagneticService != null) {
					mIMagneticService.connect(parent.getPkgName());
				}
				mScheduleThread = new ScheduleThread();
				mScheduleThread.start();
				// The new thread starts paused; this wakes it.
				resume();
			} else {
				parent.sendInitErr("不支持此能力！");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}

	}

	@Override
	public void destory() {
		if (mIMagneticService != null) {
			try {
				mIMagneticService.disconnect(parent.getPkgName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mIMagneticService = null;
		}
		if (mScheduleThread != null) {
			mScheduleThread.release();
		}
		callback = null;
	}
	
	private void checkSelf() {
		if (mIMagneticService == null
				|| (mIMagneticService != null && !mIMagneticService.asBinder()
						.isBinderAlive())) {
			mIMagneticService = null;
			init();
		}
	}

	@Override
	public byte[] readCard() {
		byte[] dumb = null;
		// Returns null when the service is unavailable, not bound or the call fails.
		if (parent.checkWeiposService() && mIMagneticService != null) {
			try {
				checkSelf();
				dumb = mIMagneticService.readCard();
			} catch (DeadObjectException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dumb;
	}

	private void decodeCardData() {
		String data = getDecodeCardContent();
		if (data != null && callback != null) {
			callback.onRead(data);
		}
	}

	/**
	 * onRead is called on this polling thread, not on the main thread. release interrupts the wait
	 * or sleep, and the resulting exception ends run.
	 */
	class ScheduleThread extends Thread {
		private Object obj = new Object();
		private boolean isRun = false;
		private boolean pause = true;

		ScheduleThread() {
			this.isRun = true;
		}

		public void pause() {
			synchronized (obj) {
				this.pause = true;
			}
		}

		public void resumeProc() {
			synchronized (obj) {
				this.pause = false;
				obj.notify();
			}
		}

		public void release() {
			this.isRun = false;
			this.interrupt();
			this.pause = false;
		}

		public void run() {
			try {
				while (isRun) {
					synchronized (obj) {
						if (pause) {
							obj.wait();
						}
					}
					scheduleReadCard();
					Thread.sleep(1000);
				}
			} catch (Exception err) {
				this.isRun = false;
				if (err.getMessage() != null) {
					Log.e("ScheduleThread", err.getMessage());
				}
			}
		}
	}

	private void scheduleReadCard() {
		if (callback != null) {
			String data = getDecodeCardContent();
			if (data != null) {
				callback.onRead(data);
			}
		}
	}

	static final char[] CS5 = "0123456789:;<=>?".toCharArray();
	static final char[] CS7 = " !'#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_"
			.toCharArray();

	// Checks the parity bit (bit 4) of a 5-bit symbol against the expected value for its low 4 bits.
	private static boolean check(int v) {
		return (v >> 4) == mask[v & 0xF];
	}

	private static final byte[] mask = new byte[] { //
	1, 0, 0, 1, 0, 1, 1, 0,//
			0, 1, 1, 0, 1, 0, 0, 1//
	};

	/**
	 * Keeps the bytes up to and including the first of two consecutive 0xFF bytes, or every byte
	 * if there is no such pair. For example, {5,7,-1,-1,3} gives {5,7,-1}. An empty array gives
	 * one zero byte, because Arrays.copyOf pads.
	 */
	private static byte[] getSubData(byte[] data) {
		int end = 0;
		for (end = 0; (end < (data.length - 1))
				&& ((data[end] != -1) || (data[end + 1] != -1)); end++) {
		}

		return Arrays.copyOf(data, end + 1);
	}

	// Reverses the byte order and the bit order within each byte.
	private static byte[] reverse(byte[] data) {
		byte[] tmp = new byte[data.length];
		if (data.length <= 0) {
			return tmp;
		}
		for (int i = 0; i <= tmp.length / 2; i++) {
			tmp[i] = data[data.length - 1 - i];
			tmp[data.length - 1 - i] = data[i];
		}
		for (int i = 0; i < data.length; i++) {
			// The byte is sign-extended to an int, all 32 bits are reversed, and the top eight are
			// shifted back down. For example, 0x01 becomes 0x80.
			tmp[i] = ((byte) (Integer.reverse(tmp[i]) >> 24));
		}
		return tmp;
	}

	private static void not(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			// XOR with all ones flips every bit in place, so the passed array is changed.
			data[i] = ((byte) (data[i] ^ 0xFFFFFFFF));
		}
	}

	// Reads 5 bits starting at the given bit index (LSB first) and maps them to a track character, or 0 on parity failure.
	private static char read5bit(byte[] data, int index) {
		int v = 0;
		for (int i = 0; i < 5; i++) {
			if (index + i >= data.length * 8) {
				break;
			}
			// Bits are taken from the most significant end of each byte but placed into v from the
			// least significant end. For example, index 3 puts bits 4,3,2,1,0 of byte 0 into v
			// bits 0 to 4. Bits past the end stay zero.
			int bit = data[(index + i >> 3)] >>> 7 - ((index + i) % 8);
			bit &= 0x1;
			v |= bit << i;
		}

		if (!check(v)) {
			return 0;
		}

		// The low four bits index CS5, so 11 gives ';' and 15 gives '?'.
		int t = v & 0xF;
		return CS5[(t & 0xFF)];
	}

	/**
	 * Tries each of 16 bit offsets starting at offset. Where ';' is read, it collects the
	 * following characters until '?', a parity failure, or ten or fewer bits remain from j. It
	 * keeps the longest run and returns null if no ';' is found.
	 */
	private static String decode(byte[] data, int offset) {
		String seg = null;
		for (int i = offset; i < offset + 16; i++) {
			if (read5bit(data, i) != ';') {
				continue;
			}

			StringBuilder sb = new StringBuilder();
			for (int j = i + 5; j + 5 < data.length * 8;) {
				char c = read5bit(data, j);
				if ((c != '?') && (c != 0) && (j + 10 < data.length * 8)) {
					sb.append(c);
					j += 5;
				} else {
					String t2 = sb.toString();
					if ((seg == null) || (seg.length() < t2.length())) {
						seg = t2;
					}
					break;
				}
			}

		}

		return seg;
	}

	/**
	 * Works like decode, except any offset with a valid character starts a run, with no ';'
	 * needed, and that first character is kept.
	 */
	private static String decode2(byte[] data, int offset) {
		String seg = null;
		for (int i = offset; i < offset + 16; i++) {
			if (read5bit(data, i) == 0) {
				continue;
			}

			StringBuilder sb = new StringBuilder();
			for (int j = i; j + 5 < data.length * 8;) {
				char c = read5bit(data, j);
				if ((c != '?') && (c != 0) && (j + 10 < data.length * 8)) {
					sb.append(c);
					j += 5;
				} else {
					String t2 = sb.toString();
					if ((seg == null) || (seg.length() < t2.length())) {
						seg = t2;
					}
					break;
				}
			}
		}
		return seg;
	}

	/**
	 * Runs decode on the inverted data in both bit orders and takes the longer result, or the
	 * reversed one on a tie; six or more characters are returned at once. Otherwise it returns the
	 * longer non-empty decode2 result, or null. allData3 is reversed twice, so it holds the same
	 * bits as allData.
	 */
	public static String decodeIdByMagcardTrackBData(byte[] trackBData) {
		// getSubData returns a new array, so the in-place not below leaves trackBData unchanged.
		byte[] allData = getSubData(trackBData);

		not(allData);

		String left = decode(allData, 0);

		byte[] allData2 = reverse(allData);
		String right = decode(allData2, 0);

		if (left == null) {
			left = "";
		}
		if (right == null) {
			right = "";
		}
		String k = left;
		if (k.length() <= right.length()) {
			k = right;
		}

		if ((k != null) && (k.length() >= 6)) {
			return k;
		}

		String a = decode2(allData2, 0);
		byte[] allData3 = reverse(allData2);
		String b = decode2(allData3, 0);

		if (a == null) {
			a = "";
		}
		if (b == null) {
			b = "";
		}
		if (a.length() > b.length()) {
			b = a;
		}

		if (b.length() > 0) {
			return b;
		}

		return null;
	}

	public static String decodeIdByMagcardData(byte[] data) {
		// Needs at least 270 bytes and decodes only bytes 90 through 177.
		if (data.length < 270) {
			return null;
		}
		return decodeIdByMagcardTrackBData(Arrays.copyOfRange(data, 90, 178));
	}

	@Override
	public void pause() {
		if (mScheduleThread != null) {
			mScheduleThread.pause();
		}
	}

	@Override
	public void resume() {
		if (mScheduleThread != null) {
			mScheduleThread.resumeProc();
		}

	}

	@Override
	public String getDecodeCardContent() {
		byte[] data = readCard();
		if (data != null) {
			return MagneticReaderImpl.decodeIdByMagcardData(data);
		}

		return null;
	}

	@Override
	public void setOnReadCallback(OnReadCallback callback) {
		this.callback = callback;
	}

}
