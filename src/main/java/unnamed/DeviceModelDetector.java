/*
 * Works out which terminal model the code runs on from two kernel files and returns one of the
 * PRODUCT_TYPE constants. detectModel reads a JSON version file: a "rom" value starting with "r5"
 * leads to detectR5Variant, and anything else leads to R3. detectR5Variant parses the kernel USB
 * device list into UsbDevice2 records and formats each one as a
 * "vendor:product,bus.level.parentPort" string. It then builds one expected string from a marker
 * device and picks the USB variant only when that string is in the list. The result is kept in the
 * static cachedModel, which every caller shares and which is returned again when the version file
 * gives no content.
 */
package unnamed;

import android.text.TextUtils;

import com.google.common.io.Files;
import com.google.common.io.LineProcessor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.Charsets;

public class DeviceModelDetector {
    public static final String PRODUCT_TYPE_IPOS_R3 = "likeit_r3";
    public static final String PRODUCT_TYPE_IPOS_R5 = "likeit_r5";
    public static final String PRODUCT_TYPE_IPOS_R5_USB = "likeit_r5_usb";
    /**
     * Starts empty, so detectModel returns "" until a readable, non-empty version file has been
     * seen once.
     */
    private static String cachedModel = "";
    private static final String IPOS_VERSION_FILE = "/sys/ipos_ver/iposver";
    private static final String USB_MAP_FILE_PATH = "/sys/kernel/debug/usb/devices";

    /**
     * Nothing resets the cache, so an unreadable or empty version file leaves cachedModel as it
     * was. Example: content with "rom" set to "r5x" goes to detectR5Variant, and "r3" gives
     * PRODUCT_TYPE_IPOS_R3.
     */
    public static String detectModel() {
        //环境判断
        File versionFile = new File(IPOS_VERSION_FILE);
        String content = "";
        // On IOException content stays "", and Gson returns null for empty input, so map stays
        // null and the model is not touched.
        try {
            content = Files.toString(versionFile, Charsets.UTF_8);
        } catch (IOException e) {
        }

        String rom = "";
        Gson gson = new Gson();
        // The raw Map type is why the "rom" value needs the cast below. Malformed JSON makes Gson
        // throw, and this method does not catch it.
        Map map = gson.fromJson(content, new TypeToken<Map<String, String>>() {
        }.getType());
        if (map != null) {
            rom = (String) map.get("rom");
        }
        // Checks the raw text rather than map, so non-empty content always overwrites cachedModel.
        // The JSON literal null gives a null map and rom "", which falls through to R3.
        if (!TextUtils.isEmpty(content)) {
            // If the JSON has no "rom" key, rom is null here and the model is taken as R3.
            if (rom != null && rom.startsWith("r5")) {
                cachedModel = detectR5Variant();
            } else {
                cachedModel = PRODUCT_TYPE_IPOS_R3;
            }
        }
        return cachedModel;
    }

    /**
     * The ID list and the marker come from the same parsed list. If the USB file cannot be read,
     * devices is null, the list is empty and the marker is null, so the result is
     * PRODUCT_TYPE_IPOS_R5.
     */
    private static String detectR5Variant() {
        List<UsbDevice2> devices = readUsbDevices();
        ArrayList<String> idList = formatUsbIds(devices);
        String usbMarker = findUsbMarker(devices);
        // Example: the marker "1137:85,1.1.1" gives PRODUCT_TYPE_IPOS_R5_USB only if some device
        // formatted by formatUsbIds produced exactly that string.
        if (usbMarker != null && idList.contains(usbMarker)) {
            return PRODUCT_TYPE_IPOS_R5_USB;
        }
        return PRODUCT_TYPE_IPOS_R5;
    }



    // Parses the kernel's USB device list; null when it cannot be read
    private static List<UsbDevice2> readUsbDevices() {
        File file = new File(USB_MAP_FILE_PATH);
        try {
            // Files.readLines passes every line to processLine in order and then returns
            // getResult. A device stays open from its T: line to its S: Product= line, and only
            // devices that reach such a line are added. Any parse exception aborts the read and
            // yields null through the catch below, for example a NumberFormatException from a
            // value too big for int.
            return Files.readLines(file, Charset.forName("UTF-8"), new LineProcessor<List<UsbDevice2>>() {
                private List<UsbDevice2> devices = new ArrayList<>();
                // Example: "T:  Bus=01 Lev=01 Prnt=01 Port=00 Cnt=01 Dev#=  2" gives groups 1 to 6
                // as 01, 01, 01, 00, 01 and 2.
                private Pattern busPattern = Pattern.compile("Bus=(\\d+) Lev=(\\d+) Prnt=(\\d+) Port=(\\d+) Cnt=(\\d+) Dev\\#=\\s*(\\d+)");
                private Pattern vendorPattern = Pattern.compile("Vendor=(\\w+) ProdID=(\\w+)");
                // Matches only S: lines that contain Product=. Other S: lines, such as the
                // manufacturer or serial lines, fail it and are ignored.
                private Pattern productPattern = Pattern.compile("Product=(.*)$");
                // The device whose T: line has been seen but whose block is not yet complete; null
                // between blocks.
                private UsbDevice2 currentDevice = null;

                @Override
                public List<UsbDevice2> getResult() {
                    return getDevices();
                }

                @Override
                public boolean processLine(String line) throws IOException {
                    // A blank line ends a block and drops any device that never reached a Product=
                    // line.
                    if (line.length() < 2) {
                        currentDevice = null;
                        return true;
                    }

                    char tag1 = line.charAt(0);
                    char tag2 = line.charAt(1);
                    if ('T' == tag1 && ':' == tag2) {
                        Matcher matcher = busPattern.matcher(line);
                        if (matcher.find()) {
                            String busNumber = matcher.group(1);
                            String level = matcher.group(2);
                            // parentPort takes group 4, the Port= value, and port takes Dev#=.
                            // With the example above this gives busNumber 1, level 1, parentPort 0
                            // and port 2.
                            String prnt = matcher.group(4);
                            String devNumber = matcher.group(6);
                            // A new T: line replaces any unfinished device.
                            currentDevice = new UsbDevice2();
                            currentDevice.busNumber = Integer.parseInt(busNumber);
                            currentDevice.level = Integer.parseInt(level);
                            currentDevice.parentPort = Integer.parseInt(prnt);
                            currentDevice.port = Integer.parseInt(devNumber);
                        }
                    } else if ('P' == tag1 && ':' == tag2) {
                        Matcher matcher = vendorPattern.matcher(line);
                        if (matcher.find()) {
                            String vls = matcher.group(1);
                            String pid = matcher.group(2);
                            // P: lines that come before any T: line, or after the block was
                            // closed, are ignored.
                            if (currentDevice != null) {
                                // The IDs are parsed as hex: Vendor=00ab ProdID=0012 gives
                                // vendorId 171 and productId 18.
                                currentDevice.vendorId = Integer.valueOf(vls, 16);
                                currentDevice.productId = Integer.valueOf(pid, 16);
                            }
                        }
                    } else if ('S' == tag1 && ':' == tag2) {
                        Matcher matcher = productPattern.matcher(line);
                        if (matcher.find()) {
                            String product = matcher.group(1);
                            if (currentDevice != null) {
                                currentDevice.productName = product.trim();
                                // The first Product= line closes the device, so later S: lines in
                                // the same block find currentDevice null.
                                devices.add(currentDevice);
                                currentDevice = null;
                            }
                        }
                    }
                    return true;
                }

                public List<UsbDevice2> getDevices() {
                    return devices;
                }


            });
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Formats the fields in decimal: vendorId 171, productId 18, bus 1, level 1 and parentPort 0
     * give "171:18,1.1.0". port and productName are left out, and a null list gives an empty list.
     */
    public static ArrayList<String> formatUsbIds(List<UsbDevice2> devices) {
        ArrayList<String> idList = new ArrayList<>();
        if (devices != null) {
            for (UsbDevice2 uDevice : devices) {
                idList.add(String.format("%s:%s,%d.%d.%d", uDevice.vendorId, uDevice.productId, uDevice.busNumber, uDevice.level, uDevice.parentPort));
            }
        }
        return idList;
    }

    private static String findUsbMarker(List<UsbDevice2> devices) {
        if (devices == null) {
            return null;
        }
        // Each match overwrites the saved values, so the last matching device wins. With no match
        // bus stays 0 and the result is null.
        int markerBusNumber = 0;
        int markerParentPort = 0;
        int markerLevel = 0;
        for (UsbDevice2 device : devices) {
            if (device.vendorId == 0x155b && device.productId == 0x4c4b) {
                markerBusNumber = device.busNumber;
                markerLevel = device.level;
                markerParentPort = device.parentPort;
            }
        }

        // Needs a marker on a bus above 0 with parentPort 0. The expected string keeps the
        // marker's bus and level and fixes the last field to 1, so bus 2 with level 1 gives
        // "1137:85,2.1.1".
        if (markerBusNumber > 0 && markerParentPort == 0) {
            return "1137:85," + markerBusNumber + "." + markerLevel + ".1";
        }
        return null;
    }

    /**
     * One parsed device block. vendorId and productId stay 0 when the block has no P: line.
     */
    private static class UsbDevice2 {
        public int vendorId;
        public int productId;
        public int busNumber;
        public int level;
        public int parentPort;
        public int port;
        public String productName;
    }

}
