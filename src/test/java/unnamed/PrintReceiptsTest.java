package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalroren.AppStart;
import com.mw.queue.entity.QNum;
import com.veldatra.activitys.AppMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** Tickets and receipts printed to a network printer on loopback. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class PrintReceiptsTest {
    private AppMainActivity activity;
    private ServerSocket printer;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        activity = QueueJobsTest.openDesk();
        printer = QueueJobsTest.startPrinter(activity, received);
    }

    @After
    public void tearDown() throws Exception {
        PrinterManager.closePrinter();
        printer.close();
    }

    @Test
    public void theBookingPopupPrintsTheDiningVoucher() throws Exception {
        QueueJobsTest.take(activity, 2, "13700137001");
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13700137001", 0);
        num.status = 3;
        num.quickWait = 1;
        num.optime = "2026-12-14 18:30";

        new com.mw.queue.ui.views.popupWindows.BookingInfoPopup(activity, num);
        ShadowDialog.getLatestDialog().findViewById(com.mw.queue.R.id.btn_print_seat_cert).performClick();

        assertTrue(QueueJobsTest.printed(received, "2026-12-14 18:30"));
        assertTrue(QueueJobsTest.printed(received, num.value));
    }

    @Test
    public void aMemberRechargePushPrintsItsReceipt() throws Exception {
        PrintThreadDispatcher.startPrintThread();
        for (int i = 0; i < 40 && PrintThreadDispatcher.handler == null; i++) Thread.sleep(50);

        com.veldatra.app.XmppMessageHandler.dispatch("{\"Body\":{\"shopName\":\"Test shop\",\"cardNo\":\"8800123\","
                + "\"orderId\":\"R1\",\"total\":50,\"payType\":1}}", 1400);

        assertTrue(QueueJobsTest.printed(received, "会员号:8800123"));
        assertTrue(QueueJobsTest.printed(received, "充值方式:微信支付"));
    }

    @Test
    public void theShopsTemplateFillsTheTicket() throws Exception {
        QueueGlobal.getCurrentShop().printstyle = 6;
        QueueGlobal.getCurrentShop().templateUrl = "http://127.0.0.1/t/ticket.xml";
        QueueGlobal.getCurrentShop().telphone = "";
        QueueGlobal.getCurrentShop().qractive = "";
        File template = new File(com.mw.queue.util.StoragePaths.getTemplateDir(), "ticket.xml");
        template.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(template)) {
            out.write(("<ticket><line align=\"2\" brCount=\"1\"><item type=\"1\">No. </item>"
                    + "<item type=\"1\" key=\"true\">number</item></line>"
                    + "<line depend=\"tel\" brCount=\"1\"><item type=\"1\">Call us</item></line>"
                    + "<line depend=\"!tel\" brCount=\"1\"><item type=\"1\">No phone</item></line>"
                    + "<line brCount=\"1\"><item type=\"1\" key=\"true\" default=\"No offer today\">shop_activity</item></line>"
                    + "</ticket>").getBytes("UTF-8"));
        }

        // Android's SAX reader reports local names; the JVM's does so when asked
        XmlParserUtil.getReader().setFeature("http://xml.org/sax/features/namespaces", true);
        QueueJobsTest.take(activity, 2, "13700137003");
        QNum num = QueueManager.getInstance().getQueueStore().getNumByQueue("13700137003", 0);

        assertTrue(QueueJobsTest.printed(received, "No. " + num.value + "\n"));
        assertTrue(QueueJobsTest.printed(received, "No phone\n"));
        assertTrue(QueueJobsTest.printed(received, "No offer today\n"));
        assertFalse(received.toString("ISO-8859-1").contains("Call us"));
    }

    @Test
    public void aStatisticsRequestPrintsTodaysFigures() throws Exception {
        QueueJobsTest.take(activity, 2, "13700137004");
        // a terminal's print request (opcode 54) for today's statistics by queue
        com.mw.queue.entity.QueMsg msg = com.mw.queue.entity.QueMsg.fromJson(new com.google.gson.JsonParser()
                .parse("{\"OP\":54,\"type\":9,\"statistic_type\":0,\"statistic_date\":\"\"}").getAsJsonObject());
        PrintDispatcher.getInstance().printMessage(msg);

        assertTrue(QueueJobsTest.printed(received, "取号桌数"));
        assertTrue(QueueJobsTest.printed(received, "Small table"));
    }
}
