/*
 * The caller builds it from a request and sets the target, both selectors and an optional tag
 * object, then calls startRequest, which spawns one thread per call. data and cancelled are shared
 * between that thread and callers, hence volatile.
 */
package com.welteno.network;

import com.welteno.mocha.NSData;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.NSURLConnection;
import com.welteno.mocha.NSURLRequest;
import com.welteno.mocha.support.Selector;

/**
 * Sends one request on a background thread. When it ends, the done action (or the error action,
 * when nothing came back) is called on the target with this request as its only argument.
 */
public class DMOHTTPRequest extends NSObject {
	private final NSURLRequest request;
	private Object target;
	private Selector doneAction;
	private Selector errorAction;
	private Object object;
	private volatile NSData data;
	private volatile boolean cancelled;

	private DMOHTTPRequest(NSURLRequest request) {
		this.request = request;
	}

	public static DMOHTTPRequest dataWithRequest(NSURLRequest request) {
		return new DMOHTTPRequest(request);
	}

	/**
	 * Call this before startRequest, because the thread reads these fields when the reply arrives.
	 */
	public void setTargetDoneActionAndErrorAction(Object target, Selector done, Selector error) {
		this.target = target;
		this.doneAction = done;
		this.errorAction = error;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object object() {
		return object;
	}

	/** The reply body, or null when there was none. */
	public NSData data() {
		return data;
	}

	public void startRequest() {
		new Thread(new Runnable() {
			public void run() {
				// Passing null holders drops the status and any IOException; only whether a body
				// came back decides which selector runs.
				data = NSURLConnection.sendSynchronousRequestReturningResponseAndError(request, null, null);
				// cancelRequest does not stop the transfer. It only suppresses the callback, and
				// only when set before the reply returns.
				if (!cancelled) {
					(data != null ? doneAction : errorAction).invokeWithError(null, target, DMOHTTPRequest.this);
				}
			}
		}, "DMOHTTPRequest").start();
	}

	public void cancelRequest() {
		cancelled = true;
	}
}
