/*
 * Runnable that, when run, has the parser build a result from the handler's host session and hands
 * it to the handler's onResponse.
 */
package com.sdk.core;

import com.sdk.data.ResponseParser;

class DeferredDispatch
		implements Runnable {
	final ResponseHandler dispatcher;
	final ResponseParser request;

	DeferredDispatch(ResponseHandler handler, ResponseParser parser) {
		this.dispatcher = handler;
		this.request = parser;
	}

	@Override
	public void run() {
		this.dispatcher.onResponse(this.request.parse(this.dispatcher.host.getSession()));
	}
}
