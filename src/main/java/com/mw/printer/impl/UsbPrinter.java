/*
 * Drives a USB printer through a PrinterInstance, handing text, styling, barcodes, images and cut
 * to it. connectUsbDevice opens the first attached device that UsbPrinterFilter accepts, with
 * printHandler as its callback, and registers a receiver for attach and detach broadcasts.
 * printHandler turns the instance's connect results into the printer flags and forwards them to
 * mMsgHandler. The receiver connects when a device appears and no instance is held, and closes
 * when the open device is removed. checkStatus and connect only return mbStatus, which the handler
 * sets.
 */
package com.mw.printer.impl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.android.print.sdk.Barcode;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.impl.com_usb.PrinterInstance;
import com.mw.printer.impl.com_usb.UsbPrinterFilter;

import java.io.IOException;
import java.util.Iterator;

@SuppressLint({"NewApi"})
public class UsbPrinter extends BasePrinter {
	// Guards registerReceiver so usbReceiver is registered once at most.
	private boolean registered;
	Context context;
	private IntentFilter intentFilter;
	// Device opened last; the detach branch compares against it.
	private UsbDevice usbDevice;
	private PrinterInstance printerInstance;
    // A Handler built with the no-argument constructor runs on the looper of the thread that
    // creates this printer.
    private Handler printHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            // Any message ends the connecting state, whatever its outcome.
            UsbPrinter.this.mbConnecting = false;
            LoggerGlobal.getLogger().i("Printer", "UsbPrinter" + msg.toString());

            switch(msg.what) {
                case Handler_Connect_Success:
                        UsbPrinter.this.printerInstance.printText("");
                        // The flags become true only on this message, and checkStatus and connect
                        // then report them.
                        UsbPrinter.this.mbConnected = true;
                        UsbPrinter.this.mbStatus = true;
                        if (UsbPrinter.this.mMsgHandler != null) {
                                UsbPrinter.this.mMsgHandler.obtainMessage(Handler_Connect_Success).sendToTarget();
                        }
                        break;
                case Handler_Connect_Failed:
                        if (UsbPrinter.this.mMsgHandler != null) {
                                UsbPrinter.this.mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
                        }
                        break;
                case Handler_Connect_Closed:
                        // Closed clears both flags before it is forwarded.
                        UsbPrinter.this.mbConnected = false;
                        UsbPrinter.this.mbStatus = false;
                        if (UsbPrinter.this.mMsgHandler != null) {
                                UsbPrinter.this.mMsgHandler.obtainMessage(Handler_Connect_Closed).sendToTarget();
                        }
                        break;
            }
         }
    };
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context receiverContext, Intent intent) {
            String action = intent.getAction();
            LoggerGlobal.getLogger().i("Printer", "receiver is: " + action);
            // Attach connects only when no instance is held, so a second device does not replace
            // the current one.
            if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    // USB接口连上
                    if (UsbPrinter.this.printerInstance == null) {
                            UsbPrinter.this.asyncConnect();
                    }
            } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                    UsbDevice detachedDevice = (UsbDevice) intent.getParcelableExtra("device");
                    // Closes only when the removed device equals the open one and the instance
                    // reports connected; other devices being unplugged are ignored.
                    if (detachedDevice != null && UsbPrinter.this.printerInstance != null && UsbPrinter.this.printerInstance.isConnected() && detachedDevice.equals(UsbPrinter.this.usbDevice)) {
                            UsbPrinter.this.close();
                    }
            }
         }
    };

	public UsbPrinter(Context context) {
		this.context = context;
		registered = false;
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		setType(PRINTER_TYPE_USB);
	}

	// Registers the receiver late if a connected instance exists and registration has not happened
	// yet; returns the instance even when it is null.
	public PrinterInstance getPrinterInstance() {
		if (printerInstance != null && printerInstance.isConnected() && !registered) {
			context.registerReceiver(usbReceiver, intentFilter);
			registered = true;
		}
		return printerInstance;
	}

	public void connectUsbDevice() {
		boolean found = false;
		Iterator<UsbDevice> it = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList().values().iterator();
		while (true) {
			if (!it.hasNext()) {
				break;
			}
			UsbDevice usbDevice = it.next();
			// The first accepted device is used and the loop breaks, so later matching devices are
			// ignored.
			if (UsbPrinterFilter.accepts(usbDevice)) {
				LoggerGlobal.getLogger().i("Printer", usbDevice.toString());
				this.usbDevice = usbDevice;
				printerInstance = new PrinterInstance(context, usbDevice, this.printHandler);
				// The flags mark a pending connection, and printHandler settles them when the
				// instance reports back.
				mbConnecting = true;
				mbConnected = false;
				printerInstance.openConnection();
				if (!registered) {
					context.registerReceiver(usbReceiver, intentFilter);
					registered = true;
				}
				found = true;
				break;
			}
		}
		// NotFound is sent only when no device passed the filter.
		if (!found && mMsgHandler != null) {
			mMsgHandler.obtainMessage(Handler_Connect_NotFound).sendToTarget();
		}
	}

	@Override 
	public void printBitmap(PrintImage print, byte mode) throws IOException {
		// print.data must already hold raster bytes; width and height describe that data.
		if (print.data == null) return ;

		// Grows the shared command buffer to the eight bytes GS v 0 needs.
		if (command.length < 8) {
			command = new byte[8];
		}

		byte imageMode = mode;

		// printer brand 1 always uses raster mode 0
		if (printerBrand == 1 ) {
			imageMode = 0;
		}
		// GS v 0 m xL xH yL yH gives width in bytes, so the pixel width is shifted right by 3; for
		// example width 384 gives xL 48 and xH 0, and height 300 gives yL 44 and yH 1.
		command[0] = 0x1d;
		command[1] = 0x76;
		command[2] = 48;
		command[3] = imageMode;
		command[4] = (byte) (print.width >> 3);
		command[5] = (byte) (print.width >> 11);
		command[6] = (byte) print.height;
		command[7] = (byte) (print.height >> 8);
		printerInstance.sendByteData(command);
		printerInstance.sendByteData(print.data);
		mbStatus = true;
	}

	public void printBitmapImage(Bitmap image) {
		printerInstance.printBitmap(image);
	}

	public void printBarcode(Barcode barcode) {
		if (printerInstance != null) {
			printerInstance.printBarCode(barcode);
		}
	}

	@Override
	public void alignCenter() {
		printerInstance.setPrinter(13, 1);
	}

	@Override
	public void alignLeft() {
		printerInstance.setPrinter(13, 0);
	}

	@Override
	public void printText(String text) throws IOException {
		if (printerInstance != null) {
			printerInstance.printText(text);
		}
	}

	public void setPrintMode(boolean underline, boolean bold, boolean italic, boolean blackWhiteReverse) {
		printerInstance.setPrintModel(underline, bold, italic, blackWhiteReverse);
	}

	public void setCharacterSize(int width, int height) {
		printerInstance.setCharacterMultiple(width, height);
	}

	@Override
	public void bigMode() {
		// Size arguments go to setCharacterMultiple unchanged: (1,1) here, (0,1) for middle and
		// (0,0) for normal.
		printerInstance.setCharacterMultiple(1, 1);
	}

	@Override
	public void normalMode() {
		printerInstance.setCharacterMultiple(0, 0);
	}

	@Override
	public void middleMode() {
		printerInstance.setCharacterMultiple(0, 1);
	}

	@Override
	public void asyncConnect() {
		// Connects only when no instance is held; close or reConnect must clear the instance
		// before a new connect.
		if (printerInstance == null) {
			try {
				connectUsbDevice();
			} catch (Throwable e) {
				LoggerGlobal.getLogger().e("Printer", e, "asyncConnect");
				mMsgHandler.obtainMessage(Handler_Connect_Failed).sendToTarget();
			}
		}
	}

	@Override
	public void close() {
		// Clearing the instance also lets a later attach broadcast connect again.
		if (printerInstance != null) {
			printerInstance.closeConnection();
			printerInstance = null;
		}
		mbConnected = false;
		mbStatus = false;
	}

	@Override
	public boolean checkStatus() {
		return mbStatus;
	}


	@Override
	public boolean connect() {
		return mbStatus;
	}

	@Override
	public void reConnect() {
		close();
		asyncConnect();
	}


	@Override
	public void cut() {
		// The space line is printed before the paper is cut.
		printerInstance.printText(" \r\n");
		printerInstance.cutPaper();
	}
}
