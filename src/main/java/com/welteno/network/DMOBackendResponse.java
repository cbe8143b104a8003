/*
 * Turns a parameter map into a multipart POST to the connection's URL and reads back an XML
 * property-list dictionary. After initWithConnectionAndPOSTDictionary builds the request, a caller
 * either calls response(), ok(), content() or the status methods, which send it synchronously on
 * first use, or calls returnTargetAndAction. That path sends the request through DMOHTTPRequest
 * and later invokes the given target with this response. Both paths store the parsed map in
 * _response and pass it to the connection's _processStandardResponseFields. Connection failures
 * and bad HTTP statuses post kDMOBackendConnectionFailureNotification.
 */
package com.welteno.network;

import android.util.Log;

import com.welteno.analytics.DMOAnalyticsSysInfo;
import com.welteno.mocha.NSData;
import com.welteno.mocha.NSError;
import com.welteno.mocha.NSHTTPURLResponse;
import com.welteno.mocha.NSInvocation;
import com.welteno.mocha.NSMutableURLRequest;
import com.welteno.mocha.NSNotificationCenter;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.NSPropertyListSerialization;
import com.welteno.mocha.NSURLConnection;
import com.welteno.mocha.NSURLRequest;
import com.welteno.mocha.NSURLResponse;
import com.welteno.mocha.support.Out;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.SelectorTarget;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class DMOBackendResponse extends NSObject
{
	// private
	private static String multipartSeparator = "GOGO-87dae883c6039b244c0d341f45f8-SEP" ;
	/**
	 * The string literal is interned, so every instance locks the same object when it updates the
	 * shared count.
	 */
	private static String DMOBackendMutex = "mutex";
	/**
	 * Counts asynchronous requests started and not yet finished, across all instances.
	 */
	private static int DMOBackendResponseCount = 0;
	private boolean isPending;

	// public
	public static String kDMOBackendConnectionFailureNotification = "BackendConnectionFailureNotification";

	// properties
	boolean dontReturn;
	/**
	 * Supplies the request URL and receives the auth fields from each parsed reply.
	 */
	DMOBackendConnection connection;
	/**
	 * Parsed reply; null means not fetched yet or the connection failed.
	 */
	HashMap<String, Object> _response;
	HashMap<String, Object> _params;
	Object object;
	NSMutableURLRequest request;
	/**
	 * Set only while an asynchronous request runs; cleared when it finishes.
	 */
	DMOHTTPRequest httpRequest;
	
	//
	// async feature
	//
	
	private void _asyncFetchResponse( HashMap<String, Object> responseObject ) {
		synchronized( DMOBackendMutex ) {
			DMOBackendResponseCount++;
		}
		
		// Success and error both route to _httpRequestDone. The map with the callback and userData
		// rides along as the request's object, so the handler can find them.
		httpRequest = DMOHTTPRequest.dataWithRequest( (NSURLRequest)responseObject.get( "request" ) );
		
		httpRequest.setTargetDoneActionAndErrorAction( this, new Selector("_httpRequestDone"), new Selector("_httpRequestDone") );
		httpRequest.setObject( responseObject );
		httpRequest.startRequest();
	}

	/**
	 * Stores the parsed reply and calls response() so the auth fields reach the connection, then
	 * invokes the saved callback unless dontReturn is set. Argument slots 2 and 3 get this
	 * response and userData only when the action's signature has that many arguments.
	 */
	private void _asyncResponseDone( HashMap<String, Object> responseObject ) {
		synchronized( DMOBackendMutex ) {
			DMOBackendResponseCount--;
		}
		
		_response = (HashMap<String, Object>) responseObject.get( "response" );
		// _response is already set, so this does not fetch again.
		response();
		
		if (!dontReturn) {
			NSInvocation returnTargetAndAction = (NSInvocation) responseObject.get("return");
			
			
			if (returnTargetAndAction.methodSignature().numberOfArguments() > 2) {
				returnTargetAndAction.setArgumentAtIndex(this, 2);
			}
			
			if (responseObject.get("userData") != null && returnTargetAndAction.methodSignature().numberOfArguments() > 3) {
				returnTargetAndAction.setArgumentAtIndex((HashMap) responseObject.get("userData"), 3);
			}
			
			returnTargetAndAction.invokeWithError(null);
		}
	}

	//
	//
	//
	
	private HashMap<String, Object> _fetchResponseForRequest(NSURLRequest req ) {
		Out<NSURLResponse> response = new Out<NSURLResponse>();
		Out<NSError> error = new Out<NSError>();

		// With no HTTP response at all, this posts the failure notification and returns null. A
		// status other than 200 or 204, an error, or missing data also posts it, but whatever came
		// back is still parsed. Unparseable data yields an empty map, not null.
		NSData data = NSURLConnection.sendSynchronousRequestReturningResponseAndError(req, response, error);

		// if there is a response, and it isn't successful, then post a notification.
        NSHTTPURLResponse resp = (NSHTTPURLResponse) response.getValue() ;
		if (resp == null) {
			NSNotificationCenter.defaultCenter().postNotificationNameAndObject(kDMOBackendConnectionFailureNotification, null);
			
			return null;
		} else {
            // 200 = OK, 204 = valid and can't return any more information
            int status = resp.statusCode() ;
			if ((status != 200 && status != 204) || (error.hasValue() && error.getValue() != null) || data == null) {
				NSNotificationCenter.defaultCenter().postNotificationNameAndObject(kDMOBackendConnectionFailureNotification, null);
			}
		}

		// convert the data object to a standard response object (dictionary)
		Object ret = NSPropertyListSerialization.propertyListWithDataOptionsFormatAndError(data,
				NSPropertyListSerialization.NSPropertyListReadOptions.Default,
				NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0, null);

		if (ret != null) {
			return (HashMap)ret;
		} else {
			return new HashMap();
		}
	}
	
	/**
	 * Stops the running asynchronous request and suppresses the callback.
	 */
	private void cancel() {
		httpRequest.cancelRequest();
		dontReturn = true;
	}
	
	/**
	 * Suppresses the callback; the reply is still parsed and passed to the connection.
	 */
	private void clearReturnTarget() {
		dontReturn = true;
	}

	/**
	 * Handles both success and error. A parse error is logged and an empty map is used instead, so
	 * the callback still runs.
	 */
	@SelectorTarget
	public void _httpRequestDone(DMOHTTPRequest httpResquest) {
		Out<NSError> error = new Out<NSError>();
		HashMap r = (HashMap) NSPropertyListSerialization.propertyListWithDataOptionsFormatAndError(httpRequest.data(),
				NSPropertyListSerialization.NSPropertyListReadOptions.Default,
				NSPropertyListSerialization.NSPropertyListFormat.XMLFormat_v1_0, error);
		if (error.hasValue()) {
			Log.e(getLogPrefix(), "NSPropertyListSerialization error: " + error.getValue());
		}

		if (r == null) {
			r = new HashMap();
		}
		
		HashMap requestObject = (HashMap) httpRequest.object();
		HashMap userData = (HashMap) requestObject.get("userData");
		
		// Construct the responseObject, which contains the response plus all the information
		// we kept around about how we make the request to begin with
		HashMap responseObject = new HashMap();
		responseObject.put("response", r);
		responseObject.put("return", requestObject.get("return"));
		if (userData != null) {
			responseObject.put("userData", userData);
		}
		
		_asyncResponseDone(responseObject);

		httpRequest = null;
	}
	
	/**
	 * No-op action used by ignoreReturn.
	 */
	@SelectorTarget
	public void _ignoreReturn( Object ignoredParameter ) {
		// do nothing.. just allow the other object to be destructed, and ignore the response.
	}
	
	public HashMap<String, Object> _params() { return _params ; }
	
	public DMOBackendConnection connection() { return connection ; }

	/**
	 * An empty-string content is reported as null, as is a failed connection.
	 */
	public Object content() {
		HashMap<String, Object> r = response();
		Object content = r != null ? r.get("content") : null;
		// Content "" and a missing key both return null; any other value, including 0, is returned
		// as it is.
		if( content == null || (( content instanceof String) && ((String)content).length() == 0)) {
			content = null;
		}
		return content;
	}
	
	/**
	 * Sends the request asynchronously and discards the reply, though its auth fields still reach
	 * the connection.
	 */
	public void ignoreReturn() {
		returnTargetAndAction( this, new Selector("_ignoreReturn") );
	}

	/**
	 * Builds a no-cache multipart POST to connection.URL() with an Authorization header from the
	 * sys-info username and password. Nothing is sent until a fetch method runs. Any null value in
	 * newParams throws IllegalStateException.
	 */
	public DMOBackendResponse initWithConnectionAndPOSTDictionary(DMOBackendConnection backendConnection, HashMap<String, Object> newParams)
	{
		connection = backendConnection;
		_params = newParams;
		request = new NSMutableURLRequest();
		request.setCachePolicy( NSURLRequest.CachePolicy.ReloadIgnoringLocalAndRemoteCacheData );
		request.setURL( connection.URL() );
		request.setHTTPMethod("POST");
		StringBuilder response = new StringBuilder();

		String multipartHEader = "multipart/form-data; boundary=" + multipartSeparator;
		// The header value comes first and the header name second.
		request.setValueForHTTPHeaderField(multipartHEader, "Content-Type");

		request.setValueForHTTPHeaderField("FD " + DMOAnalyticsSysInfo.getCellophaneUsername() + ":" + DMOAnalyticsSysInfo.getCellophanePassword(), "Authorization");

		// Parts follow HashMap iteration order, which is not fixed. A plain entry {format: plist}
		// becomes the boundary line, then Content-Disposition: form-data; name="format", a blank
		// line, then plist, with each line ending in CRLF.
		for( Map.Entry<String,Object> entry : _params.entrySet()) {
			Object entryValue = entry.getValue();
			if (entryValue instanceof ByteBuffer) {
				response.append(String.format("--%s\r\n", multipartSeparator));
				response.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"uplodedPhoto\"\r\n", entry.getKey()));
				response.append(String.format("Content-Type: application/octet-stream\r\n\r\n"));
				
				// Read as UTF-8 text like the NSData parts, as the body is text encoded as UTF-8;
				// duplicate leaves the caller's buffer unread.
				ByteBuffer data = ((ByteBuffer)entryValue);
				CharBuffer characterBuff = Charset.forName("UTF-8").decode(data.duplicate());
				response.append(characterBuff);
				response.append("\r\n");
			} else if (entryValue instanceof NSData) {
				response.append(String.format("--%s\r\n", multipartSeparator));
				response.append(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"uplodedPhoto\"\r\n", entry.getKey()));
				response.append(String.format("Content-Type: application/octet-stream\r\n\r\n"));
				response.append(entryValue.toString());
				response.append("\r\n");
			} else if( entryValue == null ) {
				// This should never happen -> but if it does,
				// fail right here.
				throw new IllegalStateException(entry.getKey() + " has a null value - " + _params.toString());
			} else {
				response.append(String.format("--%s\r\n", multipartSeparator));
				response.append(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n", entry.getKey()));
				response.append(String.format("%s\r\n", entryValue.toString()));
			}
		}
		// The closing boundary carries two trailing dashes.
		response.append("--").append(multipartSeparator).append("--\r\n");
		request.setHTTPBody(response);
		// Forces the next response() call to send this request.
		_response = null;

		return this;
	}

	public boolean isPending() { return isPending ; }
	
	public Object object() { return object ; }
	
	/**
	 * Success is a reply status code of 1; a missing code reads as -1, so ok() is false. Calling
	 * it sends the request if that has not happened yet.
	 */
	public boolean ok() { return statusCode() == 1 ; }
	
	/**
	 * Fetches once, synchronously. After a failed connection _response stays null, so every later
	 * call sends the request again. Each call re-applies the auth fields to the connection.
	 */
	public HashMap<String, Object> response() {
		if (_response == null) {
			_response = _fetchResponseForRequest(request);
		}
		
		if (_response != null) {
			connection._processStandardResponseFields(_response);	
		}
		
		return (_response instanceof HashMap) ? (HashMap)_response : null;
	}
	
	/**
	 * Builds an invocation of action on target and sends the request asynchronously; the
	 * invocation, the request and optional userData travel in one map to _asyncResponseDone.
	 */
	public void returnTargetActionAndUserData(Object target, Selector action, HashMap<String, Object> userData) {
		// NSInvocation from Target and Action
		NSInvocation invocation = NSInvocation.invocationWithMethodSignature(NSObject.methodSignatureForSelector(target, action));
		invocation.setTarget(target);
		invocation.setSelector(action);

		// The responseObjet contains the invocation, so when the response is finished, it knows how to return something.
		HashMap responseObject = new HashMap();
		responseObject.put("return", invocation);
		responseObject.put("request", request);
		if (userData != null) {
			responseObject.put("userData", userData);
		}
		
		_asyncFetchResponse(responseObject);
	}
	
	public void returnTargetAndAction(Object target, Selector action) {
		returnTargetActionAndUserData(target, action, null) ;
	}
	
	public void setObject(Object o) { object = o ; }

	public void setPending(boolean p) { isPending = p ; }
	
	public void set_params( HashMap<String, Object> p ) { _params = p ; }

	/**
	 * Reads response[status][code] as an Integer; returns -1 when the reply, the status map or the
	 * code is missing.
	 */
	public int statusCode()
	{
		int ret = -1;
		HashMap<String, Object> r = response();
		if (r != null) {
			HashMap dict = (HashMap) r.get("status");
			if (dict != null) {
				Integer code = (Integer)dict.get("code");
				if (code != null) {
					ret = code;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns the reason string from the reply's status map, or null when it is absent.
	 */
	public String statusText()
	{
		String ret = null;
		HashMap<String, Object> r = response();
		HashMap dict = r != null ? (HashMap) r.get("status") : null;
		if (dict != null) {
			ret = (String) dict.get("reason");
		}
		return ret;
	}
}
