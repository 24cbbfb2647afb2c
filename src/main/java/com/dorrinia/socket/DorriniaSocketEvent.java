/*
 * Event object whose source is the firing object; it adds nothing to EventObject.
 */
package com.dorrinia.socket;

import java.util.EventObject;

/**
 * 进程间通讯模块的Socket 事件触发
 *
 */

public class DorriniaSocketEvent extends EventObject {
	private static final long serialVersionUID = -1714492432346197118L;
	public DorriniaSocketEvent(Object source) {
		super(source);
	}
}
