/*
 * Turns one order's data into a receipt and sends it to a BasePrinter. A PrintableOrder is built
 * from order values, including parallel arrays of dishes and their counts. printOrder connects the
 * printer and reads its paper size into paperWidth. It then prints a fill-in form, the shop name
 * and the barcode, and calls printDishes for the dish table, set sub-items, total, barcode and
 * footers. The outer class holds mutable static settings shared by every order (charset, line
 * breaks, title resource ids) and byte-based padding helpers so double-byte text lines up in
 * columns. The dishes and counts arrays are read by the same index throughout, so they must be the
 * same length.
 */
package com.veldatra.print.datatype;

import android.os.Handler;

import com.mw.printer.impl.BasePrinter;
import com.mw.tools.AppContext;
import com.mw.tools.constants.Result;
import com.dalroren.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class OrderPrintHelper {
    public static final String SUB_ORDER_WEB_PATH = "/shop/order/detail.php";
    public static final String SUB_ORDER_PARAM_ORDERID = "OrderID";
    public static final String SUB_ORDER_PARAM_SESSION = "SessionID";

    public static final String EDIT_WEB_PATH = "shop/order/edit.php";
    public static final String EDIT_ORDER_ACTION = "Action";
    public static final String EDIT_ORDER_ORDERID = "OrderID";

    public static final String PORDER_PARAM_SESSION = "SessionID";
    public static final String PORDER_PARAM_ORDERID = "OrderID";
    public static final String PORDER_PARAM_SERIALID = "SerialID";

    public static final int ORDER_STATUS_ORDER = 1;

    /**
     * Each PATH_INFO constant shares its suffix with a JSON_INFO key below and spells the nesting
     * and value type as a slash-separated string, for example GPRICE as Array/Object/double
     * against Goods/Price.
     */
    private static final String PATH_INFO_ORDER_GID = "Array/Object/int";
    private static final String PATH_INFO_ORDER_PACKID = "Array/Object/int";
    private static final String PATH_INFO_ORDER_GSERIAL = "Array/Object/String";
    private static final String PATH_INFO_ORDER_GNAME = "Array/Object/String";
    private static final String PATH_INFO_ORDER_GTYPE = "Array/Object/int";
    private static final String PATH_INFO_ORDER_GPRICE = "Array/Object/double";
    private static final String PATH_INFO_ORDER_OPRICE = "Array/Object/double";
    private static final String PATH_INFO_ORDER_FOLDER = "Array/Object/int";
    private static final String PATH_INFO_ORDER_TASTE = "Array/Object/Array/int";
    private static final String PATH_INFO_DETAIL_PACKID = "Array/Object/int";
    private static final String PATH_INFO_ORDER_GCOUNT = "Array/Object/int";

    /**
     * Keys with a Goods/ prefix name per-dish fields; the others name order-level fields such as
     * TotalPrice and TableID.
     */
    private static final String JSON_INFO_ORDER_GID = "Goods/GoodID";
    private static final String JSON_INFO_ORDER_PACKID = "Goods/SetGoodID";
    private static final String JSON_INFO_ORDER_GSERIAL = "Goods/Serial";
    private static final String JSON_INFO_ORDER_GNAME = "Goods/Name";
    private static final String JSON_INFO_ORDER_GTYPE = "Goods/Type";
    private static final String JSON_INFO_ORDER_GPRICE = "Goods/Price";
    private static final String JSON_INFO_ORDER_OPRICE = "Goods/OriginalPrice";
    private static final String JSON_INFO_ORDER_FOLDER = "Goods/Folder";
    private static final String JSON_INFO_DETAIL_PACKID = "Goods/SetDetail";
    private static final String JSON_INFO_ORDER_GCOUNT = "Goods/Number";
    private static final String JSON_INFO_ORDER_PRICE = "TotalPrice";
    private static final String JSON_INFO_ORDER_TASTE = "Goods/Taste";
    private static final String JSON_INFO_TABLE_ID = "TableID";
    private static final String JSON_INFO_ORDER_ID = "OrderID";
    private static final String JSON_INFO_ORDER_DATE = "Date";
    private static final String JSON_INFO_ORDER_SUB_ST = "RemainUnConfirmed";
    private static final String JSON_INFO_ORDER_PRTID = "PrintID";
    private static final String JSON_INFO_TABLE_NAME = "TableName";
    private static final String JSON_INFO_USER_NAME = "UserName";
    private static final String JSON_INFO_ORDER_STATUS = "Status";
    private static final String JSON_INFO_COUPON_ID = "CouponID";
    private static final String JSON_INFO_ORDER_DISDESC = "DisDesc";
    private static final String JSON_INFO_ORDER_REMARK = "Remark";

    /**
     * These settings are public and not final, so a change made anywhere applies to every order
     * printed afterwards.
     */
    public static int defaultPaperSize = 4;
    /**
     * padLeft and padRight measure width in bytes of this charset, so a GB2312 Chinese character
     * counts as two columns and an ASCII character as one.
     */
    public static String charset = "GB2312";
    public static String space = " ";
    /**
     * Receipt lines end in CR LF; doubleLineBreak adds one more LF to leave a blank line.
     */
    public static String lineBreak = "\r\n";
    public static String doubleLineBreak = "\r\n\n";
    public static int fontNormal = 1;
    public static int fontBig = 1;
    public static int fontDouble = 2;

    /**
     * String resource ids for the dish table's column titles, resolved at print time through
     * getResourceString.
     */
    public static int nameTitleRes = R.string.dish_name;
    public static int serialTitleRes = R.string.dish_serial;
    public static int unitPriceTitleRes = R.string.dish_unitPrice;
    public static int countTitleRes = R.string.dish_count;
    public static int priceTitleRes = R.string.dish_price;

    /**
     * Prepends spaces until the byte length reaches width; a value already at or beyond width
     * comes back unchanged, never truncated. Example: a two-character Chinese title is 4 bytes, so
     * padLeft(6, title) adds 2 spaces. A null value throws NullPointerException, and an unknown
     * charset throws UnsupportedEncodingException.
     */
    public static String padLeft(int width, String value) throws UnsupportedEncodingException {
        int strlen = value.getBytes(charset).length;
        for (int i = strlen; i < width; i++) {
            value = space + value;
        }
        return value;
    }

    /**
     * Mirror of padLeft that appends spaces, counting bytes the same way, so padRight(16, "ab")
     * returns "ab" followed by 14 spaces.
     */
    public static String padRight(int width, String value) throws UnsupportedEncodingException {
        int length = value.getBytes(charset).length;
        for (int i = length; i < width; i++) {
            value = value + space;
        }
        return value;
    }

    /**
     * Reads through the application context, so AppContext must already hold a context before
     * titles are printed.
     */
    public static String getResourceString(int resId) {
        return AppContext.getContext().getResources().getString(resId);
    }


    /**
     * Holds one order and prints it; public fields such as shopName, header, priceHidden and
     * showBarcode are set by the caller after construction and read during printOrder.
     */
    public static class PrintableOrder {
        /**
         * Set from printer.getPaperSize() on each print; 0 picks the wide layout sized by
         * String.format, and any other value picks the narrow layout padded by bytes.
         */
        public int paperWidth = 0;

        public boolean priceHidden;
        public boolean showBarcode;
        public String shopName;


        public String header;
        public String footerLine;
        public String footerNote;

        public String signature;

        public int peopleCount;
        public String barcode;
        public String userName;
        public int tableId;
        public String printerName;
        public Handler uiHandler;

        /**
         * Built from the return code in both constructors; the short constructor also passes the
         * remaining-price string.
         */
        private Result result;

        private int orderId;//订单id
        private String orderDate;
        private String remark;

        private int status;
        private int printState;

        private String tableName;

        private float totalPrice;

        private int dishCount;
        private Dish[] dishes;
        private int[] counts;

        /**
         * Keeps the caller's dishes and counts arrays themselves, not copies, and takes dishCount
         * from counts.length, so a null counts array throws here.
         */
        public PrintableOrder(int returnCode, int orderId, String orderDate,
                              String userName, int status, String barcode, int printState, int remainUnConfirmCount,
                              String tableName, float totalPrice, Dish[] dishes, int[] counts,
                              String footerLine,
                              String footerNote,
                              String signature) {
            this.result = new Result(returnCode);
            this.orderId = orderId;
            this.orderDate = orderDate;
            this.userName = userName;
            this.status = status;
            this.printState = printState;

            this.tableName = tableName;
            this.totalPrice = totalPrice;

            this.dishes = dishes;
            this.counts = counts;
            this.dishCount = counts.length;


            // Any still-unconfirmed items force print state 1, whatever printState was passed.
            if (remainUnConfirmCount > 0) {
                this.printState = 1;
            }

            this.barcode = barcode;
            this.footerLine = footerLine;
            this.footerNote = footerNote;
            this.signature = signature;
            // Starts empty, so no header line prints unless a caller assigns one.
            this.header = "";
        }

        /**
         * Carries only a Result; dishes and counts stay null and dishCount stays 0, so getTasteMap
         * returns an empty map.
         */
        public PrintableOrder(int returnCode, String strRemainPrice) {
            this.result = new Result(returnCode, strRemainPrice);
        }

        public Result getResult() {
            return this.result;
        }

        public int getOrderId() {
            return this.orderId;
        }

        public int getPrintState() {
            return this.printState;
        }

        public void setPrintState(int printState) {
            this.printState = printState;
        }

        public String getTableName() {
            return this.tableName;
        }

        public float getTotalPrice() {
            return this.totalPrice;
        }

        public int getDishCount() {
            return this.dishCount;
        }

        public Dish[] getDishes() {
            return this.dishes;
        }

        public int[] getCounts() {
            return counts;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getUserName() {
            return userName;
        }

        public int getStatus() {
            return status;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Maps each top-level dish id (packId 0) that has tastes to its first taste id. Set
         * sub-items are skipped, and a later dish with the same id replaces the earlier entry. The
         * loop runs to dishCount, the length of counts, while indexing dishes.
         */
        public HashMap<Integer, Integer> getTasteMap() {
            HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
            for (int i = 0; i < getDishCount(); i++) {
                Dish dish = dishes[i];
                if (dish.getPackId() == 0) {
                    if (dish.getTastes() != null && dish.getTastes().length > 0) {
                        map.put(dish.getId(), dish.getTastes()[0]);
                    }
                }
            }
            return map;
        }

        /**
         * Returns 1 when the whole receipt was sent, -1 when printer is null or connect() fails,
         * and -2 when any print call throws IOException. An IOException stops printing at that
         * step, so later steps such as cut() are not reached.
         */
        public int printOrder(BasePrinter printer) {
            int ret = 0;
            if (printer == null) return -1;

            if (printer.connect()) {
                // Read before printDishes, which chooses its layout from this value.
                paperWidth = printer.getPaperSize();
                try {
                    {
                        printer.normalMode();
                        printer.alignLeft();
                        // Two label lines with underscore blanks are printed left-aligned in
                        // normal mode before the shop name.
                        printer.printText("下单员____________ 下单时间_____________\n" +
                                "人  数____________ 备    注_____________" + doubleLineBreak);
                        // Shop name and barcode print in big mode, and each is followed by
                        // normalMode so later text returns to normal size; a null shopName or
                        // barcode prints as the text null.
                        printer.bigMode();
                        printer.alignCenter();
                        printer.printText(shopName + doubleLineBreak);
                        printer.normalMode();
                        printer.alignLeft();
                        printer.printText("\n预点单号\n");
                        printer.bigMode();
                        printer.printText(barcode + "\n");
                        printer.normalMode();
                        printer.printText("----------------------------------------------\n");
                        printDishes(printer);
                        printer.normalMode();
                        printer.alignLeft();
                        printer.printText("----------------------------------------------\n");
                    }

                    {
                        StringBuilder printStr = new StringBuilder();
                        if (header != null && header.length() > 0) {
                            printer.alignLeft();
                            // header is a format string whose first %s receives the barcode, so a
                            // header of "No.%s" with barcode 123 prints "No.123". A header with
                            // other conversions can throw an unchecked IllegalFormatException,
                            // which the IOException handler does not catch.
                            printStr.append(String.format(header, String.valueOf(barcode)) + lineBreak);
                            printer.printText(printStr.toString());
                            // Center alignment is set only when a header was printed, so the
                            // signature is centered in that case and left-aligned otherwise.
                            printer.alignCenter();
                        }
                        if (signature != null && signature.length() > 0) {
                            printer.printText(signature + "  ");
                        }
                        printer.normalMode();
                        printer.alignLeft();
                        printer.printText("----------------------------------------------\n");
                        printer.printText("本系统由“示例点餐”提供，技术支持或洽谈请拔打热线电话：400-000-0000\n\n");
                        // cut() then finish() end the job, and ret becomes 1 only after both
                        // return.
                        printer.cut();
                        printer.finish();
                        ret = 1;
                    }

                } catch (IOException ioe) {
                    ret = -2;
                }
            } else {
                ret = -1;
            }
            return ret;
        }


        /**
         * Prints the dish table, then the total, the optional barcode and the footers. Any
         * IOException from a printer call goes up to printOrder, which returns -2.
         */
        private void printDishes(BasePrinter printer) throws IOException {
            //1、打出的菜品列表
            printer.alignLeft();
            printer.normalMode();
            String dishTitle = "";
            // Wide layout counts title widths 24, 10 and 8 in characters and uses the unit-price
            // title. The narrow branch counts 16, 6 and 6 in bytes and uses the price title
            // instead.
            if (paperWidth == 0) {
                dishTitle += String.format("%-24s", getResourceString(nameTitleRes));
                dishTitle += String.format("%10s", getResourceString(unitPriceTitleRes));
                dishTitle += String.format("%8s", getResourceString(countTitleRes));
                dishTitle += lineBreak;

                printer.printText(dishTitle);
            } else {
                dishTitle += padRight(16, getResourceString(nameTitleRes));
                dishTitle += padLeft(6, getResourceString(priceTitleRes));
                dishTitle += padLeft(6, getResourceString(countTitleRes));
                dishTitle += lineBreak;
                printer.printText(dishTitle);
            }

            Dish[] dishes = this.getDishes();
            int[] counts = this.getCounts();
            // All dish rows build up in one string and go to the printer in a single printText
            // call after the loop.
            String content = "";

            for (int i = 0; i < dishes.length; i++) {
                Dish dish = dishes[i];
                // Only top-level dishes with a positive count get a row; set sub-items (non-zero
                // packId) appear only beneath their parent.
                if (counts[i] > 0 && dish.getPackId() == 0) {
                    if (paperWidth == 0) {
                        String remain = "";
                        final int maxNameLen = 12;
                        // Names longer than 12 characters after trimming are split: the first 12
                        // fill the name column, and the rest follows the count on the same line,
                        // padded to 24. For example, a 15-character name without outer spaces
                        // prints 12 characters here and 3 after the count.
                        if (dish.getName().trim().length() > maxNameLen) {//名字的处理
                            String name = dish.getName().substring(0, maxNameLen);
                            remain = dish.getName().substring(12, dish.getName().length());
                            if (dish.isFolder()) {
                                // Set dishes carry the set prefix instead of the serial; 14 is
                                // only a minimum width, so a longer label pushes the price column
                                // to the right.
                                content += String.format("%-14s", "套餐-" + name);
                            } else {
                                content += String.format("%-14s", dish.getSerial() + name);
                            }

                        } else {
                            if (dish.isFolder())
                                content += String.format("%-14s", "套餐-" + dish.getName());
                            else
                                content += String.format("%-14s", dish.getSerial() + dish.getName());
                        }
                        // -1 and -2 are price markers printed as text labels.
                        if (dish.getPrice() == -1) {//时价
                            content += String.format("%5s", "时价");
                        } else if (dish.getPrice() == -2) {//实价
                            content += String.format("%5s", "实价");
                        } else {//普通价格
                            // Ordinary prices print via String.valueOf, so 12.5 appears as 12.5
                            // here but as 12.50 in the narrow layout.
                            content += String.format("%5s", String.valueOf(dish.getPrice()));
                        }
                        content += String.format("%5s", counts[i]);
                        if (remain.isEmpty()) {
                            content += lineBreak;
                        } else {
                            content += String.format("%-24s", remain);
                            content += lineBreak;
                        }
                    } else {
                        String remain = "";
                        final int maxNameLen = 8;
                        // Narrow layout splits trimmed names longer than 8 characters, and the
                        // remainder goes on its own next line because lineBreak sits before it
                        // inside the 22-character field. A 10-character name prints 8 characters,
                        // then 2 on the line below.
                        if (dish.getName().trim().length() > maxNameLen) {//名字的处理
                            String name = dish.getName().trim().substring(0, maxNameLen);
                            remain = dish.getName().trim().substring(maxNameLen);
                            if (dish.isFolder()) {
                                content += String.format("%-10s", "套餐-" + name);
                            } else {
                                content += String.format("%-10s", dish.getSerial() + name);
                            }
                        } else {
                            if (dish.isFolder())
                                content += String.format("%-10s", "套餐-" + dish.getName());
                            else
                                content += String.format("%-10s", dish.getSerial() + dish.getName());
                        }
                        if (dish.getPrice() == -1) {//时价
                            content += String.format("%7s", "时价");
                        } else if (dish.getPrice() == -2) {//实价
                            content += String.format("%7s", "实价");
                        } else {
                            // Two decimals, right-aligned in 7 characters: a price of 8 prints as
                            // 8.00.
                            content += String.format("%7s", String.format("%.2f", dish.getPrice()));
                        }
                        content += String.format("%4s", counts[i]);
                        if (remain.isEmpty()) {
                            content += lineBreak;
                        } else {
                            content += String.format("%-22s", lineBreak + remain);
                            content += lineBreak;
                        }
                    }
                    //套餐子项目的处理
                    if (dish.getPackDetailId() != 0) {
                        // Reached only for a dish with a non-zero packDetailId. The scan covers
                        // the whole array for entries whose packId equals this dish's id and whose
                        // packDetailId matches. Sub-item counts are not checked here, so a zero
                        // count still prints as × 0.
                        String detailcontent = "";
                        for (int j = 0; j < dishes.length; j++) {
                            Dish detaildish = dishes[j];
                            if (detaildish.getPackId() == dish.getId() && detaildish.getPackDetailId() == dish.getPackDetailId()) {/***内容子项****/
                                if (paperWidth == 0) {
                                    // Sub-item names are padded to 20 characters in the wide
                                    // layout and 18 in the narrow one, then followed by the
                                    // multiplication sign and count.
                                    detailcontent += String.format("%-20s", " < " + detaildish.getName());
                                    detailcontent += String.format(" × %d", counts[j]);
                                } else {
                                    detailcontent += String.format("%-18s", " < " + detaildish.getName());
                                    detailcontent += String.format(" × %d", counts[j]);
                                }
                                detailcontent += lineBreak;
                            }
                        }
                        content += detailcontent;
                    }
                }
            }
            // The extra lineBreak leaves a blank line between the dish list and the total.
            printer.printText(content + lineBreak);
            //2、最后的总价
            if (priceHidden) {
                // With priceHidden the total becomes an empty string, which is still sent to the
                // printer.
                content = "";
            } else {
                // The total always shows two decimals, so 45.5 prints as 45.50.
                content = String.format("订单总额:￥%.2f元", this.getTotalPrice());
                content += lineBreak;
            }
            printer.alignLeft();
            printer.printText(content);
            // Prints only when showBarcode is set and barcode is non-empty, with PID: as its
            // label.
            if (showBarcode && barcode != null && barcode.length() > 0) {
                printer.printBarcode("PID:", barcode);
            }
            if (footerLine != null && !footerLine.isEmpty()) {
                printer.printText(footerLine + lineBreak);
            }
            if (footerNote != null && !footerNote.isEmpty()) {
                printer.printText(footerNote + lineBreak);
            }
            // Two trailing line breaks feed paper before printOrder prints the closing separator.
            printer.printText(lineBreak + lineBreak);
        }
    }
}
