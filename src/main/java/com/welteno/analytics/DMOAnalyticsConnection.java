/*
 * Builds analytics requests on the backend connection, tracks them in an outbound queue and a
 * backlog queue, and moves them between memory and disk. Each event method gets a response object
 * from the backend. While posting is allowed it registers _handleReturnResponse as that response's
 * return action, then adds the response to the outbound queue unless a matching entry is already
 * there. A successful return removes the entry, and flushQueue later attaches the action to
 * entries queued while posting was off. saveQueue hands the queues to BacklogManager and clears
 * them. restoreQueue reloads one persisted backlog and resends its requests, whose successful
 * returns drain the backlog queue.
 */
package com.welteno.analytics;

import android.util.Log;

import com.welteno.mocha.NSUserDefaults;
import com.welteno.mocha.support.BacklogManager;
import com.welteno.mocha.support.BacklogRequest;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.SelectorTarget;
import com.welteno.network.DMOBackendConnection;
import com.welteno.network.DMOBackendResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DMOAnalyticsConnection {
	public static String TAG = "DMOAnalytics";
	/**
	 * Changed only by setCanPost; it decides whether responses get a return action and whether
	 * flushQueue does anything.
	 */
	private boolean canPost;

	private DMOBackendConnection backendConnection;
	private ArrayList<Object> mOutboundQueue;
	private ArrayList<Object> mBacklogQueue;


	/**
	 * Overwritten by every initWithBackendConnection call, so it holds the latest connection
	 * built.
	 */
	private static DMOAnalyticsConnection sharedAnalyticsConnection = null;

	/**
	 * The lazy path calls init, which passes a null backend and throws, so this returns normally
	 * only after a connection has been built with a backend.
	 */
	static DMOAnalyticsConnection getSharedAnalyticsConnection() { 
		if ( sharedAnalyticsConnection == null ) {
			sharedAnalyticsConnection = new DMOAnalyticsConnection().init();
		}

		return sharedAnalyticsConnection;
	}


	DMOAnalyticsConnection() {
		mOutboundQueue = new ArrayList<Object>();
		mBacklogQueue = new ArrayList<Object>();
	}

	/**
	 * Two responses match when their method and timestamp params are equal and either the new one
	 * has no data or both data values are equal. The scan stops at the first method-and-timestamp
	 * match. Example: same method and timestamp but different data yields false.
	 */
	@SuppressWarnings("rawtypes")
	private boolean hasDuplicateResponse(ArrayList<Object> queue, DMOBackendResponse response) {
		boolean result = false;
		HashMap params = response._params();
		synchronized (queue)
		{
			Iterator<Object> iter = queue.iterator();
			while (iter.hasNext()) {
				DMOBackendResponse r = (DMOBackendResponse) iter.next();
				if ( r == null )
				{
					result = true;
					continue;
				}
				HashMap<String, Object> queuedParams =  r._params();
				if(params.get("method").equals(queuedParams.get("method")) && params.get("timestamp").equals(queuedParams.get("timestamp")))
				{
					if(params.get("data") != null && params.get("data").equals(queuedParams.get("data")))
					{
						result = true;
					}
					else if (params.get("data") == null)
					{
						result = true;
					}
					break;
				}
			}
		}
		return result;
	}
	
	private void addResponseQueue(DMOBackendResponse response) {

		// Once the queue reaches BacklogManager's limit, saveQueue persists and empties the queues
		// before the new entry is added.
		if( mOutboundQueue.size() >= BacklogManager.getMagicQNumber() )
		{
			this.saveQueue();
		}
		if (hasDuplicateResponse(mOutboundQueue, response))
			return;		
		synchronized (mOutboundQueue)
		{
			// An entry queued while posting is on was posted, or held back for the backlog, and is
			// pending. One queued while posting is off is not, so flushQueue posts it once posting
			// is on.
			response.setPending(getCanPost());
			mOutboundQueue.add(response);
		}
	}
	
	private void addBacklogResponse(DMOBackendResponse response) {
		if (hasDuplicateResponse(mBacklogQueue, response))
			return;
		synchronized (mBacklogQueue)
		{
			// Backlog entries are always marked pending, whatever canPost is.
			response.setPending(true);
			mBacklogQueue.add(response);
		}
	}
	

	private DMOAnalyticsConnection init() {
		return initWithBackendConnection(null);
	}

	@SelectorTarget
	public void _handleReturnResponse(Object obj) {
		
		DMOBackendResponse response = (DMOBackendResponse)obj;
		
		// A failed response stays queued and pending, so flushQueue skips it; it leaves memory
		// only through saveQueue.
		if ( response.ok () ) {
			response.setPending(false);
			synchronized (mOutboundQueue) {
				mOutboundQueue.remove(response);
			}
		}
	}

	
	// for Backlog API call. After a successful response, removes it from the backlog queue
	// and restores the next backlog once the queue is empty.
	@SelectorTarget
	public void _handleReturnResponseForBacklog(Object obj) {
		
		DMOBackendResponse response = (DMOBackendResponse)obj;
		if ( response.ok () ) {
			response.setPending(false);
			synchronized (mBacklogQueue) {
				 mBacklogQueue.remove(response);
			}	
			// An empty backlog queue triggers restoreQueue, which loads the next persisted backlog
			// and sends its requests.
			if(mBacklogQueue.size() == 0)
			{
				restoreQueue();
			}
		}
	}



	/**
	 * Same flow as analyticsEvent; DMOAnalytics passes app_end as the method name.
	 */
	public DMOBackendResponse analyticsEnd(String methodName)
	{
		final DMOBackendResponse response = backendConnection.analytics().callAnalyticsRemoteMethodWithContext
		( methodName, null);
		
		 if ( getCanPost() ) {

		  response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));

		 }
		 
		 addResponseQueue(response);
	
	 return response;
	}

	public DMOBackendResponse analyticsEvent(String methodName)
	{
		final DMOBackendResponse response = backendConnection.analytics().callAnalyticsRemoteMethodWithContext
		( methodName, null);
		
		 if ( getCanPost() ) {

		  response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));

		 }
		 
		 addResponseQueue(response);
	
	 return response;
	}

	public DMOBackendResponse analyticsEventWithContext(String methodName, JSONObject context)
	{
		final DMOBackendResponse response;

		// A null context is sent as an empty JSON object string.
		if(context == null)
			context = new JSONObject();

		response = backendConnection.analytics().callAnalyticsRemoteMethodWithContext
		( methodName, context.toString());

		if ( getCanPost() ) {

		  response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
		}
		 
		 addResponseQueue(response);
	
		return response;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public DMOBackendResponse analyticsForeground(String methodName)
	{
		final DMOBackendResponse response;

		HashMap parameters = new HashMap();
		parameters.put("tag", "clicked_link");

		// See isNewUser: 1 only while no value is stored yet, 0 after that.
		parameters.put("is_new_user", DMOAnalyticsConnection.isNewUser());

		response = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters( methodName, parameters);
		
		 // Foreground and start get a return action only when the advertising ID is available as
		 // well as posting being allowed.
		 if ( getCanPost() && DMOAnalyticsSysInfo.isGidaAvailable() ) {
		  response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
		 }
		 
		 addResponseQueue(response);

		return response;
	}


	@SuppressWarnings({ "rawtypes", "unchecked" })
	public DMOBackendResponse analyticsStart(String methodName)
	{
		final DMOBackendResponse response;

		HashMap parameters = new HashMap();
		// Start sends the full cached system info plus the tag and new-user flag; foreground sends
		// only the tag and flag.
		parameters.putAll(DMOAnalytics.getSysInfo());
		parameters.put("tag", "clicked_link");

		parameters.put("is_new_user", DMOAnalyticsConnection.isNewUser());

		response = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters( methodName, parameters);
		
		 if ( getCanPost() && DMOAnalyticsSysInfo.isGidaAvailable() ) 
		  response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
		 
		 addResponseQueue(response);
		 
		return response;
	}


	public void flushQueue()
	{
		// Entries are marked pending before the action is attached, so repeated flushes do not
		// attach it twice.
		if ( getCanPost() && mOutboundQueue.size() > 0 ) {
			synchronized (mOutboundQueue) {
				Iterator<Object> iter = mOutboundQueue.iterator();
				while ( iter.hasNext() ) {
					DMOBackendResponse r = (DMOBackendResponse) iter.next();
					if(!r.isPending())
					{
						r.setPending(true);
						r.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
					}
				}
			}
		}
	}


	public DMOBackendResponse gameAction(JSONObject gameDict)
	{
		final DMOBackendResponse response;
		JSONObject parameters;
		if(gameDict == null)
			parameters = new JSONObject();
		else
			parameters = gameDict;

		HashMap<String,Object> queryParameters = new HashMap<String,Object>();
		queryParameters.put("tag", "game_action");
		// The game dictionary goes out as a JSON string under data, which is also what the
		// duplicate check compares.
		queryParameters.put("data", parameters.toString());

		response = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters( "game_action", queryParameters);
		
		 if ( getCanPost() ) {
		  response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
		 }
		 addResponseQueue(response);
		 
		return response;
	}


	public boolean getCanPost() {

		return canPost;
	}


	public DMOAnalyticsConnection initWithBackendConnection(DMOBackendConnection backend) {

		if ( backend == null )
			throw new IllegalStateException("FAIL: initWithBackendConnection: called with a nil parameter!");

		backendConnection = backend;
		sharedAnalyticsConnection = this;

		return sharedAnalyticsConnection;
	}

	public boolean isGidaCollected() {
		return DMOAnalyticsSysInfo.isGidaCollected();
	}


	@SuppressWarnings({ "rawtypes", "unchecked" })
	public DMOBackendResponse moneyAction(JSONObject moneyDict)
	{
		final DMOBackendResponse response;
		JSONObject parameters;

		if(moneyDict == null)
			parameters = new JSONObject();
		else
			parameters = moneyDict;

		HashMap queryParameters = new HashMap();
		queryParameters.put("tag", "money");
		queryParameters.put("data", parameters.toString());
		// Source and subtype are the same fixed values for every money event.
		queryParameters.put("source", "CCBILL");
		queryParameters.put("subtype", "CCBILL");

		response = backendConnection.analytics().callInitialAnalyticsRemoteMethodWithParameters( "money", queryParameters);
		
		 if ( getCanPost() ) {
		  response.returnTargetAndAction(this, new Selector("_handleReturnResponse"));
		 }
		 addResponseQueue(response);
		 
		return response;
	}


	public void restoreQueue()
	{
		// load one backlog queue from disk and resend its requests
		BacklogManager.loadOneBacklogQ();

		// Each request goes through sendBacklogEvent, so it lands in the backlog queue, not the
		// outbound queue.
		for(BacklogRequest br : BacklogManager.getInMemBacklogRequests())
		{
			sendBacklogEvent(br);
		}
	}

	public void saveQueue()
	{
		// the backlog queue is only persisted when lastReadOn is more than 30 seconds old;
		// the outbound queue is always persisted
		long now = BacklogManager.getUnixTimeStamp();
		// If reading the timestamp throws, elapsedTimeSecs stays 0, so only the outbound queue is
		// persisted on that call.
		long lastReadOn = 0;
		long elapsedTimeSecs = 0;

		try
		{
			NSUserDefaults b_settings = NSUserDefaults.backlogSettings();
			lastReadOn = b_settings.longForKey("lastReadOn");

			// A zero lastReadOn counts as unset: it is stamped with now, giving an elapsed time of
			// 0 on this call.
			if(lastReadOn == 0)
			{
				lastReadOn = now;
				b_settings.setLongForKey(now, "lastReadOn");
			}
			elapsedTimeSecs = now - lastReadOn;
		}
		catch(Exception e)
		{
			Log.d(TAG, "Failed to read lastReadOn timestamp. Initializing default timestamp");
			NSUserDefaults.backlogSettings().setLongForKey(now, "lastReadOn");
		}

		// Example: with 100 stored and now at 135, elapsed is 35 and the backlog queue is
		// persisted; at 120 it is not.
		if(elapsedTimeSecs > 30L)
		{
			synchronized (mBacklogQueue)
			{
				BacklogManager.splitNPersistQs(mBacklogQueue);
			}
		}

		synchronized(mOutboundQueue)
		{
			BacklogManager.splitNPersistQs(mOutboundQueue);
		}
		//clean up
		mBacklogQueue = new ArrayList<Object>();
		mOutboundQueue = new ArrayList<Object>();
	}

	public DMOBackendResponse sendBacklogEvent(BacklogRequest br)
	{
		String revisedMethodName = br.getMethodName();
		HashMap<String, Object> params = br.getTrackingInfo();
		Object data = br.getData();
		
		final DMOBackendResponse resp = backendConnection.analytics().callAnalyticsRemoteMethod(revisedMethodName, params, data);
		
		// A response that is already pending gets no new return action, but it is still added to
		// the backlog queue.
		if (getCanPost() && !resp.isPending())
		{ 
			resp.returnTargetAndAction(this, new Selector("_handleReturnResponseForBacklog") );
		}
		addBacklogResponse (resp);
		return resp;
	}


	public void setCanPost(boolean canPost) {
		this.canPost = canPost;
	}


	/**
	 * Returns 1 while no value is stored and writes 0 on that same call, so every later call
	 * returns 0.
	 */
	private static Integer isNewUser() {
		Integer isNewUser = 1;

		Integer result = NSUserDefaults.standardUserDefaults().integerForKey("is_new_user");
		
		if (result != null)
			isNewUser = result;		
		else
			NSUserDefaults.standardUserDefaults().setIntegerForKey(0, "is_new_user");
		
		return isNewUser;
	}

}
