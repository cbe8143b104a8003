/*
 * A mutable holder filled field by field through its setters. It keeps a request's method name,
 * data and tracking info for a later resend.
 */
package com.welteno.mocha.support;

import java.util.HashMap;

/**
 * One analytics request read back from a backlog file, ready to be sent again.
 */
public class BacklogRequest {
	private String methodName;
	private Object data;
	private HashMap<String, Object> trackingInfo;

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/** null when the stored request had no data. */
	public Object getData() {
		return data;
	}

	/**
	 * Only a String can be stored here, even though getData returns Object.
	 */
	public void setData(String data) {
		this.data = data;
	}

	public HashMap<String, Object> getTrackingInfo() {
		return trackingInfo;
	}

	public void setTrackingInfo(HashMap<String, Object> trackingInfo) {
		this.trackingInfo = trackingInfo;
	}
}
