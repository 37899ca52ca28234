// Stand-in for the USB serial channel to the QT companion device (vendor USB bridge, not available):
// commands go nowhere (they are kept in `sent`) and the service has nothing to start.
package cn.raldelor.qt.serial.usbmode;

import cn.raldelor.qt.serial.QTCommandContent;
import cn.raldelor.qt.serial.QTCommandManager;

public class QTCommandUsbMode extends QTCommandManager {

    /** The commands sent to the device, oldest first. */
    public final java.util.List<QTCommandContent> sent = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void push(QTCommandContent content, long delay) {
        sent.add(content);
    }

    @Override
    public void sendCommand(QTCommandContent content, long delay) {
        sent.add(content);
    }

    @Override
    public void startService() {
    }

    @Override
    public void stopService() {
    }
}
