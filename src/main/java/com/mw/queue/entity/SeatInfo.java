/*
 * Plain holder for a seat read from an NFC tag: the tag id, seat number, remembered seat value,
 * desk name and operator IP, all set by the constructor.
 */
package com.mw.queue.entity;

public class SeatInfo {
	public String nfcId;// ID, nfc的ID
	public String seatNum;// 桌号
	public String seatValue;// 记忆桌号 PersonNum
	public String deskName;// 桌面名称
	public String opIp; // 操作人ip

	public SeatInfo(String nfcId, String seatNum, String seatValue,
			String deskName, String opIp) {
		super();
		this.nfcId = nfcId;
		this.seatNum = seatNum;
		this.seatValue = seatValue;
		this.deskName = deskName;
		this.opIp = opIp;
	}

	/**
	 * Labels itself ReportInfo and leaves out opIp.
	 */
	@Override
	public String toString() {
		return "ReportInfo [nfcId=" + nfcId + ", seatNum=" + seatNum
				+ ", seatValue=" + seatValue + ", deskName=" + deskName + "]";
	}

}
