/*
 * Keeps pending requests in a Hashtable keyed by string and expires them. The constructor starts a
 * background thread that wakes every two seconds and calls checkTimeOut. checkTimeOut removes each
 * object older than interval seconds and calls its _onTimeOut. addManageObject stamps the creation
 * time that this age check reads. timeOutAllBusinessProcess removes and times out every entry at
 * once.
 */
package com.dorrinia.core.client;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AsyncObjectManage {
	// 超时时间,单位：秒,等待未决管理器中的对象的最长超时时间。
	private int interval = 5;
	private Hashtable<String, AsyncObject> manageObjects;

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public AsyncObjectManage() {
		manageObjects = new Hashtable<String, AsyncObject>();
		new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000 * 2);
						checkTimeOut();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 加入未决的对象
	 * 
	 * @param aKey
	 * @param anObj
	 */
	public void addManageObject(String aKey, AsyncObject anObj) {
		anObj.setCreateTime(System.currentTimeMillis());
		manageObjects.put(aKey, anObj);
	}

	/**
	 * 删除未决对象
	 * 
	 * @param aKey
	 */
	public void removeManageObject(String aKey) {
		manageObjects.remove(aKey);
	}

	public AsyncObject findManageObject(String aKey) {
		return manageObjects.get(aKey);
	}

	/**
	 * 检查未决交易是否超时
	 */
	private void checkTimeOut() {
		List<String> temp_list = null;
		Enumeration<?> eu = manageObjects.keys();
		while (eu.hasMoreElements()) {
			String key = eu.nextElement().toString();
			AsyncObject opr = manageObjects.get(key);
			if (opr == null)
				continue;
			if (System.currentTimeMillis() - opr.getCreateTime() > getInterval() * 1000) {
				if (temp_list == null)
					temp_list = new ArrayList<String>();
				temp_list.add(key);
			}
		}
		// Keys are collected first and removed in a second pass; each remove result is checked, so
		// an entry taken out by removeManageObject between the passes is not timed out.
		while (temp_list != null && !temp_list.isEmpty()) {
			String key = temp_list.remove(0);
			AsyncObject opr = manageObjects.remove(key);
			if (opr == null)
				continue;
			opr._onTimeOut();
		}
	}

	public void timeOutAllBusinessProcess() {
		List<String> temp_list = null;
		Enumeration<?> eu = manageObjects.keys();
		while (eu.hasMoreElements()) {
			String key = eu.nextElement().toString();
			AsyncObject opr = manageObjects.get(key);
			if (opr != null) {
				if (temp_list == null)
					temp_list = new ArrayList<String>();
				temp_list.add(key);
			}
		}

		while (temp_list != null && !temp_list.isEmpty()) {
			String key = temp_list.remove(0);
			AsyncObject opr = manageObjects.remove(key);
			if (opr == null)
				continue;
			opr._onTimeOut();
		}
	}
}
