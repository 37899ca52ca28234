/*
 * Holds one terminal's shop settings along with its nested voice-clip and wait-description
 * records. The whole object graph is saved with Java serialization to a fixed file under the local
 * storage directory. save writes the file, fromStorage reads it back and clearShopInfo deletes it;
 * all three first require external storage to be mounted. fromStorage reads through a stream that
 * only resolves primitives, strings, boxed java.lang values and types from this class's own
 * package. The Gson annotations on the nested types map server JSON keys onto fields, and fillInfo
 * copies display and print settings into a QNum.
 */
package com.mw.queue.entity;

import android.os.Environment;
import android.text.TextUtils;

import cn.raldelor.android.queue.log.LogHelper;

import com.google.gson.annotations.SerializedName;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.util.StoragePaths;
import com.mw.queue.util.TextUtil;
import com.mw.queue.util.QueueManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

import unnamed.QueueGlobal;

/**
 * Shop information of this local terminal, persisted to external storage.
 */
public class ShopInfo implements Serializable {
    /**
     * A stored file written with a different serialVersionUID fails to deserialize with
     * InvalidClassException. fromStorage catches that and returns a default ShopInfo, so changing
     * this value discards any saved settings on the next read.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Voice clip entry held in custWave and callWave and saved with the rest of ShopInfo, so any
     * new field must stay Serializable.
     */
    public static class Wave implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName(value = "ID")
        public String id;
        @SerializedName(value = "Name")
        public String name;
        /**
         * Gson reads the clip location from either the Wave or the Url key and writes it back
         * under Wave.
         */
        @SerializedName(value = "Wave", alternate = {"Url"})
        public String path;
        /**
         * Kept as an int flag. The constructor stores 1 for true and 0 for false, while setAuto
         * accepts any int and getAuto reports true only for exactly 1, so a stored 2 reads as
         * false.
         */
        @SerializedName("AutoPlay")
        public int auto;

        @SerializedName(value = "startTime")
        public String startTime;
        @SerializedName(value = "endTime")
        public String endTime;

        public Wave(String id, String name, String path, boolean auto, String startTime, String endTime) {
            this.id = id;
            this.name = name;
            this.path = path;
            this.auto = auto ? 1 : 0;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public boolean getAuto() {
            return auto == 1;
        }

        public void setAuto(int auto) {
            this.auto = auto;
        }

        /**
         * Joins the app's wave directory, a path separator and whatever TextUtil.fileNameOf
         * returns for path; two clips with the same result share one local path.
         */
        public String localPath() {
            String filename = TextUtil.fileNameOf(this.path);
            return StoragePaths.getWaveDirInApp() + File.separator + filename;
        }
    }

    public static class WaitDisc implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        @SerializedName(value = "AppOn")
        public int appOn;
        /**
         * Gson accepts either the capitalised key or the lower-case alternate for each annotated
         * field; id has no annotation and is matched by its own name.
         */
        @SerializedName(alternate = { "waittime" }, value = "Wait")
        public int waittime;
        @SerializedName(alternate = { "description" }, value = "Desc")
        public String description;
        @SerializedName(alternate = {"print"}, value = "Print")
        public int print;
        @SerializedName(alternate = {"tag"}, value = "Tag")
        public String remark;

        public WaitDisc(int id, int time, String description, int print) {
            this.id = id;
            this.waittime = time;
            this.description = description;
            this.print = print;
        }
    }

    /**
     * 额外的等待时间描述
     */
    public static class WaitDisc2 implements Serializable {
        private static final long serialVersionUID = 2L;

        public int id;
        @SerializedName(value = "Wait")
        public int wait;
        @SerializedName(value = "PhoneNeed")
        public int mobile;
        @SerializedName(value = "QueueID")
        public String queid;
        @SerializedName(value = "Desc")
        public String description;

        public WaitDisc2(int id, int wait, int phoneNeed, String queueID, String description) {
            this.id = id;
            this.wait = wait;
            this.mobile = phoneNeed;
            this.queid = queueID;
            this.description = description;
        }
    }

    public String mShop_id;
    public int shopType;

    public String getShopName() {
        return shop_name;
    }

    public String getMShopId() {
        return mShop_id;
    }
    /**
     * These defaults are what a fresh ShopInfo reports when no saved file exists or reading it
     * fails.
     */
    public String shop_id = "";
    public String shop_name = "体验用户";
    public String serverIp;

    public String getShopID() {
        return shop_id;
    }

    public String userId;
    public String sessionId;
    public String shopLogo;
    public String LogoUrl;
    public String miniLogoUrl;
    public String shopWxQr;
    public String queryPref;
    public String shopWxQrNotice;

    public String getShopTel() {
        return telphone;
    }

    public String telphone = "4000000000";
    public String callPref = "";
    public String callTail = "";
    public String templateUrl;

    /**
     * This getter, like those for the single-line ad, notice, QR base, booking queue id and
     * current ad, turns null into an empty string so callers can append the result directly.
     */
    public String getShopAD() {
        return adNew == null ? "" : adNew;
    }

    public String adInfo;
    public String adNew;
    public String topAd = "不想等位？微信关注“示例排队”提前预订！";

    public String getBookingQueid() {
        return bookingQueid == null ? "" : bookingQueid;
    }

    public void setBookingQueid(String bookingQueid) {
        this.bookingQueid = bookingQueid;
    }

    public String bookingQueid;

    public String getSingleLineShopAD() {
        return adNewSingleLine == null ? "" : adNewSingleLine;
    }

    public String adNewSingleLine;

    public String getShopNotice() {
        return Notice == null ? "" : Notice;
    }

    public String nowAd;
    public String getQrBase() {
        return QRBase == null ? "" : QRBase;
    }

    public String bookVersion;
    public String bookLastOp;
    public String[] NowAPs;
    public String[] ResvNum;
    public String[] unLukyNum;
    public String ordernotice;

    public String Notice;
    public String QRBase;
    public SeatDisc[] seatDiscs;
    public Wave[] custWave = new Wave[0];
    public Wave[] callWave = new Wave[0];
    public WaitDisc[] wait_disc = new WaitDisc[0];
    public WaitDisc2[] wait_disc2 = new WaitDisc2[0];

    public String specify = "联网模式下，扫描二维码可以查看排队进程。";
    public String specifyMore;
    public String specifySingleLine;
    public String topImgUrl;
    public String rightImgUrl;
    public String qractive;
    public String tvRemark;
    public String offqr;
    public String custWaveZip;
    public boolean bBarcode;
    public int callway;
    public int callNumType;
    public int printstyle;
    public int printway;
    public int Bbox;
    public String amstart;
    public String pmstart;
    public String amEnd;
    /**
     * File name used by save, fromStorage and clearShopInfo inside
     * StoragePaths.getLocalStorageDir().
     */
    private static final String SHOP_FILE_NAME = "shopinfo.bin";

    public boolean bPayEn;
    public boolean bYiDingEn;
    public boolean bMemberEn;
    public boolean bEnablePhone;
    public boolean bCouponEn;
    public boolean bOrderEn;
    public boolean bShopVip;
    public boolean bBooking;
    public boolean bDanmuEn;
    public boolean bOpMsgEn;
    public boolean bBookEn;
    public boolean bMemEn;
    public boolean bDishEn;
    public boolean bCashEn;
    public boolean bPreOrderEn;
    public boolean bPhoneBoxEn;
    public String phoneBoxIp;
    public boolean bQueueEn = true;
    public boolean bPauseEn;
    public int storeEnable;
    public boolean bHideTotal, bHideWaitN, bHideWaitNOnTV;
    public boolean isDefaultPmStart;

    public boolean isEnablePhone(){
        return bEnablePhone;
    }

    public String getNowAD() {
        return nowAd == null ? "" : nowAd;
    }

    public int inputMobNo;
    public int checkcode;

    /**
     * Only logs and returns when external storage is not mounted; the result of delete is not
     * checked.
     */
    public static void clearShopInfo() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            LoggerGlobal.getLogger().i("sd缺失");
            return;
        }

        String dirPath = StoragePaths.getLocalStorageDir();
        File file = new File(dirPath, SHOP_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Three outcomes: null when external storage is not mounted, a default instance when the file
     * is absent or cannot be read back, and otherwise the stored object. Callers must treat null
     * separately from defaults.
     */
    public static ShopInfo fromStorage() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            LoggerGlobal.getLogger().i("sd缺失");
            return null;
        }
        String dirPath = StoragePaths.getLocalStorageDir();
        File file = new File(dirPath, SHOP_FILE_NAME);
        if (!file.exists()) {
            return new ShopInfo();
        }

        ShopInfo info = null;
        try {
            FileInputStream in = new FileInputStream(file);
            // Reading goes through the filtering stream so that only classes accepted by
            // isStoredType can be resolved from the file.
            ObjectInputStream inputStream = openStoredObjectStream(in);
            info = (ShopInfo)inputStream.readObject();
            inputStream.close();
        } catch (Exception e) {
            // Any failure, including a class rejected by the filter or a serialVersionUID
            // mismatch, is logged and answered with a default instance.
            LogHelper.logException("ShopInfo", e);
            info = new ShopInfo();
        }
        return info;
    }

    /**
     * Overrides resolveClass so that every class descriptor in the stream is checked before
     * objects are built, including those of field values and arrays. A rejected class raises
     * InvalidClassException, which aborts readObject.
     */
    private static ObjectInputStream openStoredObjectStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class<?> type = super.resolveClass(desc);
                if (!isStoredType(type)) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in shop info file");
                }
                return type;
            }
        };
    }

    /**
     * Example: Wave[] unwraps to ShopInfo$Wave, whose name begins with this class's package
     * prefix, so it passes. Integer passes as a java.lang Number, while java.util.ArrayList
     * matches no check and is rejected.
     */
    private static boolean isStoredType(Class<?> type) {
        // Strips every array dimension so String[] and int[][] are judged by their element type.
        while (type.isArray()) {
            type = type.getComponentType();
        }
        if (type.isPrimitive() || type == String.class || type == Boolean.class || type == Character.class) {
            return true;
        }
        // The java.lang prefix limits boxed numbers to classes such as Integer and Long.
        if (Number.class.isAssignableFrom(type) && type.getName().startsWith("java.lang.")) {
            return true;
        }
        String ownName = ShopInfo.class.getName();
        // Keeps the trailing dot, so the prefix also matches nested classes and subpackages of
        // this package.
        String entityPackage = ownName.substring(0, ownName.lastIndexOf('.') + 1);
        return type.getName().startsWith(entityPackage);
    }

    /**
     * Returns false when storage is not mounted, the directory cannot be created, or an
     * IOException occurs while writing.
     */
    public boolean save() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        String dirPath = StoragePaths.getLocalStorageDir();
        File dir = new File(dirPath);
        // Creates the directory tree on first save; if the path exists as a plain file, mkdirs
        // fails and save returns false.
        if (!(dir.exists() && dir.isDirectory())) {
            if (!dir.mkdirs()) {
                return false;
            }
        }

        File file = new File(dirPath, SHOP_FILE_NAME);
        // The earlier file is removed before writing, so if writing then fails the old settings
        // are gone and fromStorage yields a default instance.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Reads num.queid when partitioning is enabled and num.time, which needs at least 11
     * characters, when pmstart applies. Both must be set before this call.
     */
    public void fillInfo(QNum input) {
        QNum num = input;

        num.shopname = shop_name;
        num.tel = telphone;
        num.shopad = getShopAD();
        num.adInfo = adInfo;
        num.nowad = getNowAD();
        num.notice = getShopNotice();
        num.specify = specify;
        num.specifyMore = specifyMore;
        num.bHideWaitN = bHideWaitN;
        num.bPhoneQ = bEnablePhone;

        // Each image path is set only when its URL is non-empty and yields a non-empty file name;
        // otherwise the path already on num stays as it was.
        if (!TextUtils.isEmpty(LogoUrl)) {
            String filename = TextUtil.fileNameOf(LogoUrl);
            if (filename.length() > 0) {
                num.logo_path = StoragePaths.getImageDir() + File.separator + filename;
            }
        }

        // fill miniLogoUrl
        if (!TextUtils.isEmpty(miniLogoUrl)) {
            String filename = TextUtil.fileNameOf(miniLogoUrl);
            if (filename.length() > 0) {
                num.mini_logo_path = StoragePaths.getImageDir() + File.separator + filename;
            }
        }

        // top_img_path
        if (!TextUtils.isEmpty(topImgUrl)) {
            String filename = TextUtil.fileNameOf(topImgUrl);
            if (filename.length() > 0) {
                num.top_img_path = StoragePaths.getImageDir() + File.separator + filename;
            }
        }

        // right_img_path
        if (!TextUtils.isEmpty(rightImgUrl)) {
            String filename = TextUtil.fileNameOf(rightImgUrl);
            if (filename.length() > 0) {
                num.right_img_path = StoragePaths.getImageDir() + File.separator + filename;
            }
        }

        num.qr_activity = qractive;
        // Reset first so a reused QNum keeps no old suffix when neither branch below sets one.
        num.ampm = "";
        // With partitioning on, the suffix is '@' plus the name of the group holding num.queid,
        // and the time-of-day split is skipped.
        if (QueueGlobal.partEnabled) {
            String queid = num.queid;
            QueueGroup group = QueueManager.getInstance().findGroupByQueueId(queid);
            if (group != null) {
                num.ampm = "@" + group.name;
            }
        } else if (pmstart != null && pmstart.compareToIgnoreCase("00:00:00") > 0) {
            // The time text from index 11 on is compared with pmstart as a string, so both need
            // the same zero-padded HH:mm:ss layout. Example: with pmstart "17:00:00", "18:30:00"
            // gives "@晚市" and "11:45:00" gives "@午市".
            String now=num.time.substring(11);
            num.timeBucket = (now.compareToIgnoreCase(pmstart) >= 0) ? "@晚市" : "@午市";
            // timeBucket is set in this branch either way, but ampm copies it only when pmstart is
            // not the default.
            if (!this.isDefaultPmStart)
                num.ampm = num.timeBucket;
        }
        num.wxname = TextUtils.isEmpty(wxname) ? "示例排队" : wxname;
        if (!TextUtils.isEmpty(queryPref)) {
            num.queryPref = queryPref;
        }
        // Keeps the last checkcode digits of the serial id padded to six digits. Example: serialId
        // 42 and checkcode 4 give "000042", then "0042". A zero in either value leaves checkCode
        // unchanged.
        if (checkcode > 0 && num.serialId != 0) {
            String buf = String.format("%06d", num.serialId);
            num.checkCode = buf.substring(buf.length() - checkcode);
        }
        num.customQr = customQr;
        num.shopWxQr = shopWxQr;
        num.printstyle = printstyle;
        num.shopWxQrNotice = shopWxQrNotice;
    }

    public String wxname;
    public int customQr;

    /**
     * Only the full-width opening bracket is converted before the search. Example: "Store（North）"
     * becomes "Store", and a name without '(' is returned whole.
     */
    public String getMainShopName() {
        String name = getShopName();
        name = name.replaceAll("（", "(");
        if (TextUtils.isEmpty(name))
            return "";
        int start = name.indexOf("(");
        if (start == -1)
            return name;
        String mainShopName = name.substring(0, start);
        return mainShopName;
    }

    /**
     * Full-width brackets are turned into ASCII first. Returns the text inside the brackets, or
     * everything after "(" when there is no ")", or the whole name when there is no "(".
     */
    public String getSubShopName() {
        String name = getShopName();
        name = name.replaceAll("（", "(").replaceAll("）", ")");

        if (TextUtils.isEmpty(name))
            return "";
        int start = name.indexOf("(");
        int end = name.indexOf(")");
        if (start == -1)
            return name;
        if (end == -1) {
            return name.substring(start + 1, name.length());
        }
        String subShopName = name.substring(start + 1, end);
        return subShopName;
    }
}
