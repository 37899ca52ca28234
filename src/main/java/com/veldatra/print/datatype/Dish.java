/*
 * Serializable dish record holding identity, naming, pricing and set-menu links, and working out
 * how much a quantity change adds to or takes off a total. equals and hashCode both use id alone,
 * so dishes with the same id match in sets and maps whatever their other fields. The constructor
 * fills the core fields; others stay at their defaults until a setter changes them.
 */
package com.veldatra.print.datatype;

import java.io.Serializable;

public class Dish implements Serializable {

	private static final long serialVersionUID = 2L;
	public static int DUMMY_DISH_ID = 0;
	private static final int NORMAL_DISH = 10000; // 普通菜品
	public static int INVALIDATE_DISH_TASTE = 0;
	
	public static int CONF_STATE_CHECKED = 0;
	public static int CONF_STATE_UNCHECKED = 1;
	
	public static int DISH_TYPE_GIFT = 65535;
	public static int DISH_TYPE_PACK = 65536;
	
	private int id;
	private int type;
	private int itemType;
	private String name;
	private String serial;
	private float price;
	private float basePrice;
	private int status;
	private int property;
	private String description;
	private int sale;
	private float rating;
	private String image;
	private String thumb;
    private int isMarketPrice;
	private int packdetail;
	private int uncheck;
	private int packid;
	private int packsetid;
	private int[] tastes;
	private String tips;
	private int num = 0;
	private int folder;
	private int foldid;
	private String unit;
	private float origPrice;
	private String extinfo;

	/**
	 * 简单初始化
	 */
	public Dish(int id, String serial, String name, int type, float price,
			float origPrice, int packetpid, int packetsid, int[] tastes,
			int folder, int foldid) {
		// packetpid goes to packid and packetsid to packdetail; packsetid, itemType, basePrice,
		// unit and image keep their defaults. The tastes array is stored as passed.
		this.id = id;
		this.name = name;
		this.serial = serial;
		this.type = type;
		this.price = price;
		this.origPrice = origPrice;
		this.property = 0;
		this.status = 0;
		this.description = "";
		this.sale = 0;
		this.rating = 0;
		this.packdetail = packetsid;
		this.packid = packetpid;
		this.tastes = tastes;
		this.folder = folder;
		this.foldid = foldid;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * 增加num个后需要多付的钱
	 */
	public float getPositiveStep(int comboType, int num) {
		// comboType 0 adds basePrice once on top of the per-unit cost; any other value gives price
		// times num. Example: price 12.5, num 2, basePrice 3 gives 28.0 for comboType 0 and 25.0
		// otherwise.
		if (comboType == 0) {
			return price * num + basePrice;
		} else {
			return price * num;
		}
	}

	/**
	 * 减少num个后需要减去的钱
	 */
	public float getNegativeStep(int comboType, int num) {
		// Same formula as getPositiveStep, returned as a positive amount for the caller to
		// subtract.
		if (comboType == 0) {
			return price * num + basePrice;
		} else {
			return price * num;
		}
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getOrigPrice() {
		return origPrice;
	}

	/**
	 * 增加num个后需要多付的钱
	 */
	public float getPositiveOStep(int comboType, int num) {
		// As getPositiveStep but priced from origPrice: origPrice 15, num 2, basePrice 3 gives
		// 33.0 for comboType 0.
		if (comboType == 0) {
			return origPrice * num + basePrice;
		} else {
			return origPrice * num;
		}
	}

	/**
	 * 减少num个后需要减去的钱
	 */
	public float getNegativeOStep(int comboType, int num) {
		if (comboType == 0) {
			return origPrice * num + basePrice;
		} else {
			return origPrice * num;
		}
	}

	public String getName() {
		return name;
	}

	public String getSerial() {
		return serial;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public int getItemType() {
		return itemType;
	}

	public boolean isNormal() {
		// A type of exactly NORMAL_DISH counts as normal; larger ones, such as DISH_TYPE_GIFT and
		// DISH_TYPE_PACK, do not.
		return type <= NORMAL_DISH;
	}

	public int getPackId() {
		return packid;
	}

	public int getPackSetId() {
		return packsetid;
	}

	public int getProperty() {
		return property;
	}

	public int getSaleLevel() {
		return sale;
	}

	public void setSaleLevel(int sale) {
		this.sale = sale;
	}
	
	public float getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getImage() {
		return image;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns uncheck, which defaults to 0, the value of CONF_STATE_CHECKED.
	 */
	public int getConfState() {
		return uncheck;
	}

	public int getPackDetailId() {
		return packdetail;
	}

	public String getTips() {
		return tips;
	}

	public int[] getTastes() {
		// Returns the internal array itself, so a caller's changes show in this dish.
		return tastes;
	}

	public boolean isFolder() {
		// Only folder values 3 and 4 count.
		return folder == 3 || folder == 4;
	}

	public int getFolder() {
		// Returns foldid, not folder; isFolder is what reads folder.
		return foldid;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtinfo() {
		return extinfo;
	}

	public void setExtinfo(String extinfo) {
		this.extinfo = extinfo;
	}

	public int getIsMarketPrice() {
		return isMarketPrice;
	}

	public void setIsMarketPrice(int isMarketPrice) {
		this.isMarketPrice = isMarketPrice;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || !(o instanceof Dish)) {
			return false;
		}

		Dish dish = (Dish) o;
		return id == dish.id;
	}

	@Override
	public int hashCode() {
		int baseCode = 17;
		int base = 31;
		// Gives 31 * 17 + id, so id 5 hashes to 532; equal ids always give equal hashes, even if
		// the sum overflows.
		baseCode = base * baseCode + id;
		return baseCode;
	}

	@Override
	public String toString() {
		return "id=" + id + "," + "name=" + name;
	}
	
	
}
