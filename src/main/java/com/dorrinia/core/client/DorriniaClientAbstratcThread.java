/*
 * Base for configurable background tasks. ClientBusiManager sets the id, description and interval,
 * calls thread_init with the config, then calls startThread. run then sleeps for the interval and
 * calls thread_func, over and over, until stopThread.
 */
package com.dorrinia.core.client;

import com.dorrinia.logger.DorriniaLogger;

import org.jdom.Element;

public abstract class DorriniaClientAbstratcThread extends Thread {

	private boolean running = false;
	private long threadInterval = 1000;
	private String threadDesc;
	private String threadID;

	public String getThreadID() {
		return threadID;
	}

	public void setThreadID(String threadID) {
		this.threadID = threadID;
	}

	public String getThreadDesc() {
		return threadDesc;
	}

	public void setThreadDesc(String threadDesc) {
		this.threadDesc = threadDesc;
	}

	public long getThreadInterval() {
		return threadInterval;
	}

	public void setThreadInterval(long threadInterval) {
		this.threadInterval = threadInterval;
	}

	/**
	 * 线程辅助记录日志
	 * 
	 * @param aLevel
	 *            日志级别
	 * @param info
	 *            日志信息
	 */
	public void log(int aLevel, String info) {
		DorriniaLogger.getLogger().log(aLevel, info);
	}

	/**
	 * 属性注入
	 * 
	 * @param aConfig
	 */
	public abstract void thread_init(Element aConfig);

	/**
	 * 功能方法
	 */
	public abstract void thread_func();

	/**
	 * 多线程操作部分 启动
	 */
	public void startThread() {
		running = true;
		this.start();
	}

	/**
	 * 多线程操作部分 终止
	 */
	public void stopThread() {
		this.running = false;
		this.interrupt();
	}

	/**
	 * 多线程操作部分 运行体
	 */
	public void run() {
		// The sleep comes before each call, so the first thread_func runs one interval after
		// start; an exception or an interrupted sleep is printed and the loop continues, ending
		// only when running is false.
		while (running) {
			try {
				sleep(threadInterval);
				thread_func();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
