/*
 * Carries one payment for a printed receipt: shop, card, order, amount, time and pay type, plus
 * card, terminal, batch and point fields, each with a getter and setter. parse turns a JSON object
 * into a record through the six-argument constructor. Every other field keeps its Java default of
 * 0, 0.0 or null until a setter fills it. RechargeReceiptPrinter reads the shop name, card number,
 * order id, pay type, amount and pay time.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Payment record for the receipt; parse fills only shop, card number, order id, amount, time and
 * pay type.
 */
public class PaymentRecord {
    private String operator;
    private int cardLevel;
    private double discount;
    private String cardName;
    private int status;
    private String memberCardNo;
    private String remark;
    private int terminalId;
    private String batchNo;
    private String refNo;
    private int printCount;
    private String payTime;
    private int cardType;
    private double amount;
    private int payType;
    private double balance;
    private int giftAmount;
    private String shopName;
    private int pointCount;

    private String orderId;

    /**
     * Sets only the six fields that parse reads; card type, level, discount, balance and the rest
     * stay at their defaults.
     */
    public PaymentRecord(String shopName, String memberCardNo, String orderId, double amount, String payTime, int payType) {
        this.shopName = shopName;
        this.memberCardNo = memberCardNo;
        this.orderId = orderId;
        this.amount = amount;
        this.payTime = payTime;
        this.payType = payType;
    }


    /**
     * Null input gives null. Keys differ from field names: "cardNo" fills memberCardNo and "total"
     * fills amount. Malformed JSON makes JsonParser throw JsonSyntaxException, which is not caught
     * here, and how absent keys convert is up to JsonUtils.
     */
    public static PaymentRecord parse(String json) {
        if (json == null) {
            return null;
        }
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(json);
        // The JSON text null parses to JsonNull, so it returns null instead of a record.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }
        JsonObject jsonObject = JsonUtils.toJsonObject(jsonElement);
        // Checked again after JsonUtils converts the element.
        if (jsonObject.isJsonNull()) {
            return null;
        }
        String shopNameStr = JsonUtils.getString(jsonObject.get("shopName"));
        String memberCardNoStr = JsonUtils.getString(jsonObject.get("cardNo"));
        String orderIdStr = JsonUtils.getString(jsonObject.get("orderId"));
        double amountD = JsonUtils.getDouble(jsonObject.get("total"));
        String payTimeStr = JsonUtils.getString(jsonObject.get("payTime"));
        int payTypeInt = JsonUtils.getInt(jsonObject.get("payType"));
        return new PaymentRecord(shopNameStr, memberCardNoStr, orderIdStr, amountD, payTimeStr, payTypeInt);
    }

    /**
     * Overwrites the amount from the constructor or parse, and this value is what the receipt
     * prints.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * A null shop name prints as the text "null" on the receipt, because the printer builds the
     * line by string concatenation.
     */
    public String getShopName() {
        return shopName;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public void setPrintCount(int printCount)
    {
        this.printCount = printCount;
    }

    public void setDiscount(double discount)
    {
        this.discount = discount;
    }

    /**
     * An empty or null pay time makes the receipt leave out its time line.
     */
    public void setPayTime(String payTime)
    {
        this.payTime = payTime;
    }

    public void setCardName(String cardName)
    {
        this.cardName = cardName;
    }

    public void setMemberCardNo(String memberCardNo)
    {
        this.memberCardNo = memberCardNo;
    }

    public void setBalance(double balance)
    {
        this.balance = balance;
    }

    public void setGiftAmount(int giftAmount)
    {
        this.giftAmount = giftAmount;
    }

    /**
     * The receipt has labels for pay types 1, 2, 3 and 10; any other value prints an empty label.
     */
    public void setPayType(int payType)
    {
        this.payType = payType;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    public void setTerminalId(int terminalId)
    {
        this.terminalId = terminalId;
    }

    public void setBatchNo(String batchNo)
    {
        this.batchNo = batchNo;
    }

    public void setPointCount(int pointCount)
    {
        this.pointCount = pointCount;
    }

    public void setRefNo(String refNo)
    {
        this.refNo = refNo;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }


    /**
     * Printed as a Java double, so an amount of 50 appears as "50.0" on the receipt.
     */
    public double getAmount()
    {
        return amount;
    }

    public int getCardType()
    {
        return cardType;
    }

    public int getCardLevel()
    {
        return cardLevel;
    }

    public int getStatus()
    {
        return status;
    }

    public String getRemark()
    {
        return remark;
    }

    public int getPrintCount()
    {
        return printCount;
    }

    public double getDiscount()
    {
        return discount;
    }

    public String getPayTime()
    {
        return payTime;
    }

    public String getCardName()
    {
        return cardName;
    }

    public String getMemberCardNo()
    {
        return memberCardNo;
    }

    public double getBalance()
    {
        return balance;
    }

    public int getGiftAmount()
    {
        return giftAmount;
    }

    public String getOperator()
    {
        return operator;
    }

    public int getPayType()
    {
        return payType;
    }

    public int getTerminalId()
    {
        return terminalId;
    }

    public String getBatchNo()
    {
        return batchNo;
    }

    public String getRefNo()
    {
        return refNo;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public int getPointCount()
    {
        return pointCount;
    }


}
