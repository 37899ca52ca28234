/*
 * Holds one SMS log entry: its type, state, insert time, content, log id, resend value, a back-end
 * message type and a state name. Getters for content and stateName replace a stored null with an
 * empty string and keep it, and their setters apply the same rule.
 */
package com.veldatra.book.entity;

import java.io.Serializable;

public class OrderSmsDetailEntity implements Serializable{

	private int type;//消息类型
	private int state;//状态
	private long insertttime;
	private String content;
	private int smsLogId;
	private int reSend;
	private int smsType;//后台消息类型
	private String stateName;//状态名称

    /**
     * Covers only type, state, insert time and content, read straight from the fields.
     */
    @Override
    public String toString() {
        return "OrderSmsDetailEntity[type="+type+" ,state="+state+" ,insertttime="+insertttime+" ,content="+content+"]";
    }

    public OrderSmsDetailEntity(){}

	/**
	 * Every argument goes through its setter, so a null content arrives as an empty string.
	 * smsType and stateName are not arguments, so they stay 0 and null until set; getStateName
	 * then returns an empty string.
	 */
	public OrderSmsDetailEntity(int smsLogId,int type, int state, String content,long insertttime, int reSend) {
		super();
		setSmsLogId(smsLogId);
		setType(type);
		setState(state);
		setContent(content);
		setInsertttime(insertttime);
		setReSend(reSend);
	}
	public String getContent() {
		if (content==null){
			content = "";
		}
		return content;
	}
	public void setContent(String content) {
		if (content==null){
			content = "";
		}
		this.content = content;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getInsertttime() {
		return insertttime;
	}
	public void setInsertttime(long insertttime) {
		this.insertttime = insertttime;
	}
	public int getSmsLogId() {
		return smsLogId;
	}
	public void setSmsLogId(int smsLogId) {
		this.smsLogId = smsLogId;
	}
	public int getReSend() {
		return reSend;
	}
	public void setReSend(int reSend) {
		this.reSend = reSend;
	}
	public int getSmsType() {
		return smsType;
	}
	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}
	public String getStateName() {
		if (stateName==null){
			stateName = "";
		}
		return stateName;
	}
	public void setStateName(String stateName) {
		if (stateName==null){
			stateName = "";
		}
		this.stateName = stateName;
	}
}
