// Stand-in for the USB serial channel to the QT companion device (vendor USB bridge, not available):
// commands are dropped and the service has nothing to start.
package cn.raldelor.qt.serial.usbmode;

import cn.raldelor.qt.serial.QTCommandContent;
import cn.raldelor.qt.serial.QTCommandManager;

public class QTCommandUsbMode extends QTCommandManager {

    @Override
    public void push(QTCommandContent content, long delay) {
    }

    @Override
    public void sendCommand(QTCommandContent content, long delay) {
    }

    @Override
    public void startService() {
    }

    @Override
    public void stopService() {
    }
}
