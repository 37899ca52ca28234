package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import com.dalroren.AppStart;

import com.mw.printer.PrinterAddressStore;
import com.veldatra.app.entity.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The printer that first setup finds: by device model, or a paired shop printer. */
@RunWith(AppStart.FreshInstall.class)
@LazyApplication(LazyLoad.ON)
public class PrinterChoiceTest {

    @Before
    public void setUp() {
        AppStart.start();
    }

    @Test
    public void theDeviceModelPicksTheBuiltInPrinter() {
        PrinterAddressStore.setPrinterType(-1);
        assertFalse(PrinterDetector.setupPrinter()); // a plain tablet: nothing to set up
        assertEquals(-1, PrinterAddressStore.getPrinterType());

        ReflectionHelpers.setStaticField(Build.class, "MODEL", "CITAQ V8");
        assertTrue(PrinterDetector.setupPrinter());
        assertEquals(2, PrinterAddressStore.getPrinterType()); // the serial printer
        assertTrue(AppInfo.getCashierMode());
    }

    @Test
    public void aPairedShopPrinterIsFoundAndKept() {
        android.bluetooth.BluetoothDevice paired = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(paired).setName("NOW_P_0001");
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(paired));
        PrinterAddressStore.setPrinterType(-1);

        PrinterProcessor.getInstance(RuntimeEnvironment.getApplication()).checkConfig();
        shadowOf(Looper.getMainLooper()).idle();

        PrinterAddressStore.load(); // as after a restart
        assertEquals(1, PrinterAddressStore.getPrinterType());
        assertEquals("00:11:22:33:44:01", PrinterAddressStore.getAddress());
        assertTrue(AppInfo.getCashierMode());
    }
}
