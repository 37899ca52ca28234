/*
 * Bundles the queue array with reserved numbers, unlucky numbers, a call-position prefix and a
 * wave path, all set once by the constructor. Only the version is set later, through setVer. The
 * getters return the stored arrays themselves.
 */
package com.mw.queue.entity;

/**
 * 队列列表
 * 
 */
public class QueueList {
	private Queue[] QueList;
	private String[] resvNum;
	private String[] unluckyN;
	private String callPref;
	private String wavpath;
	private String version;// 队列参数版本id
	public QueueList(Queue[] list_,String resvNum_[],String unluckyN_[],String pref,String wavpath_)
	{
		QueList = list_;
		resvNum = resvNum_;//预留号码
		unluckyN = unluckyN_;//不利号码
		callPref = pref;//位置前缀
		wavpath = wavpath_;
	}
	
	public void setVer(String ver)
	{
		version = ver;
	}
	public Queue[] getList()
	{
		return QueList;
	}
	public String getVersion()
	{
		return version;
	}
	public String getWav()
	{
		return wavpath;
	}
	public String getWavPref()
	{
		return callPref;
	}
	public String[] getUnluckNum()
	{
		return unluckyN;
	}	
	public String[] getResvNum()
	{
		return resvNum;
	}
}
