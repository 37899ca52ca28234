/*
 * Drives a Weipos SDK printer through the BasePrinter interface. asyncConnect opens the SDK
 * printer and reports the result through mMsgHandler, and close releases it. The mode and align
 * methods only store a font size and gravity in fields. These are applied to every later
 * printText, printLine and cut call, so they must be set before the text they should affect.
 * printBitmap prints QR codes only, and checkStatus always reports true.
 */
package com.mw.printer.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.Printer;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.jiongbull.jlog.LoggerGlobal;

import java.io.IOException;

@SuppressLint("NewApi")
public class WeiposPrinter extends BasePrinter {
	Context context;
	Printer printer;
	Printer.FontSize fontSize = Printer.FontSize.MEDIUM;
	IPrint.Gravity gravity = IPrint.Gravity.LEFT;
	/**
	 * Static, so one QR size is shared by every instance and passed to each printQrCode call.
	 */
	public static int qrSize = 250;

	public WeiposPrinter(Context ctx) {
		context = ctx;
		setType(PRINTER_TYPE_WEIPOS);
	}

	@Override
	public void asyncConnect() {
		try {
			// printer stays null if openPrinter throws, so printText, printBitmap and cut depend
			// on a successful asyncConnect first.
			printer = WeiposImpl.as().openPrinter();
			mbStatus = mbConnected = true;
			mbConnecting = false;
			mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
		} catch (Exception e) {
			LoggerGlobal.getLogger().e("Printer", e, "WP");
			mbConnecting = mbConnected = false;
			mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
		}
	}

	@Override
	public void close() {
		// The null check makes close a no-op when nothing is open, so destroy runs at most once
		// per successful open.
		if (printer != null) {
			printer = null;
			mbStatus = mbConnected = false;
			WeiposImpl.as().destroy();
		}
	}
	
	@Override
	public boolean connect() {
		// Opens nothing; it only reports the flag that asyncConnect set.
		return mbConnected;
	}
	@Override
	public void reConnect() {
		// Closing first destroys the SDK instance before openPrinter is called again.
		close();
		asyncConnect();
	}
	@Override
	public void normalMode() {
		fontSize = Printer.FontSize.MEDIUM;
	}
	@Override
	public void bigMode() {
		fontSize = Printer.FontSize.EXTRALARGE;
	}
	@Override
	public void middleMode() {
		fontSize = Printer.FontSize.EXTRALARGE;
	}
	@Override
	public void alignLeft() {
		gravity = IPrint.Gravity.LEFT;
	}
	@Override
	public void alignRight() {
		gravity = IPrint.Gravity.RIGHT;
	}
	@Override
	public void alignCenter() {
		gravity = IPrint.Gravity.CENTER;
	}
	@Override
	public void printText(String text) throws IOException {
		// Trailing newlines are trimmed, so "abc\n\n" prints as "abc"; interior newlines stay, and
		// text of only newlines becomes empty and prints nothing.
		int len = text.length() - 1;
		for (; len >= 0; --len) {
			char ch = text.charAt(len);
			if (ch == '\n')
				continue;
			break;
		}
		++len;
		text = text.substring(0, len);
		if (text.isEmpty())
			return;
		printer.printText(text, Printer.FontFamily.SONG, fontSize, Printer.FontStyle.NORMAL, gravity);
	}
	@Override
	public void printBitmap(PrintImage img, byte B0_Bitmap_B1_Char) throws IOException {
		// Only img.content is used, as QR text centred at qrSize; nothing prints when it is null
		// or empty.
		if (img.content != null && img.content.length() > 0) {
			LoggerGlobal.getLogger().i("Printer", img.content);
			printer.printQrCode(img.content, qrSize, IPrint.Gravity.CENTER);
		}
	}
	@Override
	public void printLine() throws IOException  {
		// Goes through printText, so the trailing newline is stripped and the current font size
		// and gravity apply.
		printText("---------------------------\n");
	}

	@Override
	public void cut() {
		// Feeds three blank lines with the current font and gravity before cutting.
		printer.printText("\n\n\n", Printer.FontFamily.SONG, fontSize, Printer.FontStyle.NORMAL, gravity);
		printer.cutting();
	}

	@Override
	public boolean checkStatus() {
		return true;
	}

}
