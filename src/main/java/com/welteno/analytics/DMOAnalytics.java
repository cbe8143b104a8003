/*
 * Holds the app-wide analytics manager that the app calls to record lifecycle, game, money and
 * custom events. The constructor stores the context and caches system info. It then builds a
 * backend connection and an analytics connection, turns posting on and registers the instance as
 * the shared manager. Last, it starts a thread that reads the advertising ID by reflection. Each
 * log method writes to the debug console when enabled and, unless tracking is restricted, hands
 * the event to the analytics connection, which queues it. Auto backlog mode decides whether start
 * and foreground restore persisted backlogs, and whether background and end save the queues to
 * disk.
 */
package com.welteno.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.welteno.mocha.NSURL;
import com.welteno.mocha.support.BacklogRequest;
import com.welteno.mocha.support.Support;
import com.welteno.network.DMOBackendConnection;
import com.welteno.network.DMOBackendResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DMOAnalytics {
	public static final String TAG = "DMOAnalytics";
	public static final String VERSION = "3.1.10";
	/**
	 * Static, so app_start and app_end are each sent at most once per process, even if several
	 * instances are built; nothing shown resets them.
	 */
	private static boolean isAppStartSent = false;
	private static boolean isAppEndSent = false;
	public static final String APP_START = "app_start";
	public static final String APP_END = "app_end";
	public static final String APP_BACKGROUND = "app_background";
	public static final String APP_FOREGROUND = "app_foreground";
	public static final String MONEY_ACTION = "money";
	public static final String GAME_ACTION = "game_action";
	public static final String GAME_START = "game_start";
	public static final String GAME_END = "game_end";

	private String APP_KEY = "MISSING_APP_KEY";
	private String APP_SECRET = "MISSING_APP_SECRET";

	/**
	 * Static and true by default, so lifecycle calls save and restore backlogs for every instance
	 * unless turned off.
	 */
	private static boolean autoBacklogMode = true;
	private boolean restrictedTracking;
	private boolean debugLogging;
	private boolean canUseNetwork;

	/**
	 * Static, so every constructor call overwrites it; getSysInfo, getAdInfo and the ID thread all
	 * read it.
	 */
	private static Context _context;
	/**
	 * Filled lazily on the first getSysInfo call and reused afterwards; analyticsStart copies it
	 * into its request parameters.
	 */
	private static Map<String, Object> sysInfo = null;

	private static DMOAnalytics sharedDMOAnalyticsManager;

	private DMOBackendConnection backend;
	private DMOAnalyticsConnection connection;

	private DMOAnalyticsDelegate delegate;

	static public interface DMOAnalyticsDelegate {
		boolean analyticsCanUseNetwork();
	}

	/**
	 * Prefers the host from system info and falls back to the built-in default only when that host
	 * is null.
	 */
	private static NSURL endpoint() {
		String endpoint = DMOAnalyticsSysInfo.getHost();
		if (endpoint == null) {
			endpoint = "https://api.analytics.example/bi/v1";
		}

		return NSURL.URLWithString(endpoint);
	}

	public DMOAnalytics(Context context, String app_key, String app_secret) {
		
		_context = context;
		Support.setContext(context);
		
		// _context must be assigned first, because getSysInfo builds the cached map from it.
		sysInfo = DMOAnalytics.getSysInfo();
		
		APP_KEY = app_key;
		APP_SECRET = app_secret;
		
		// Every instance is set up with its own key and secret, and the last one built becomes the
		// one sharedAnalyticsManager returns.
		initWithAppKeyAndSecret(APP_KEY, APP_SECRET);
		
		// The advertising ID lookup runs on its own thread rather than the caller's; its handler
		// stores the results through DMOAnalyticsSysInfo.
		gidaThread.start();
	}
	
	
	/**
	 * Not synchronized; the map is built once from _context and the same instance is returned
	 * afterwards.
	 */
	public static Map<String, Object> getSysInfo() {
		
		if (sysInfo == null) {
			sysInfo = DMOAnalyticsSysInfo.getSysInfo(_context);
		}
		
		return sysInfo;
	}
	
	/**
	 * Prepares a looper so the Handler can be created on this thread, then sends that handler one
	 * message with the ad info; the handler stores the values and quits the looper, so loop()
	 * returns and the thread ends.
	 */
	Thread gidaThread = new Thread(new Runnable() {
		public void run() {
			Looper.prepare(); 

			// handler
			final Handler h = new Handler() { 
				public void handleMessage (Message msg) {
					Bundle bundle = msg.getData();
					String gida = bundle.getString(DMOAnalyticsSysInfo.GIDA);
					int isLat = bundle.getInt(DMOAnalyticsSysInfo.ISLAT);
					// Any ISLAT value other than the exception marker means the ad client
					// answered, so its ID is stored; otherwise ANDROID_ID is saved in its place.
					if ( isLat != DMOAnalyticsSysInfo.isLatException ) {
						DMOAnalyticsSysInfo.setGida(_context, gida);
					} else {
						/* Use as ANID when Google Advertising ID cannot be obtained through the Google API. */
						String anid = Settings.Secure.getString(_context.getContentResolver(), 
								Settings.Secure.ANDROID_ID);
						DMOAnalyticsSysInfo.setAnID(_context, anid);
					}
					// The ISLAT value is stored in both branches, including the exception marker.
					DMOAnalyticsSysInfo.setIsLat(_context, isLat);
					// Quitting here lets Looper.loop below return after this single message.
					Looper.myLooper().quit(); 
				}
			};

			Message msg = new Message(); 
			Bundle bundle = new Bundle();
			HashMap<String,Object> adInfo = getAdInfo();
			// Every path of getAdInfo puts ISLAT, so the unboxing of isLat below has a value.
			if ( !adInfo.isEmpty() ) {
				Integer isLat = (Integer) adInfo.get(DMOAnalyticsSysInfo.ISLAT);
				bundle.putInt(DMOAnalyticsSysInfo.ISLAT, isLat);
				if (adInfo.containsKey(DMOAnalyticsSysInfo.GIDA)) {
					String gida = (String) adInfo.get(DMOAnalyticsSysInfo.GIDA);
					bundle.putString(DMOAnalyticsSysInfo.GIDA, gida);
				}
			} else {
				Log.e(TAG, "AdvertisingIdClient not available");
				bundle.putInt(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatException);
			}

			msg.setData(bundle); 
			h.sendMessage(msg); // Sends the Message

			Looper.loop(); 
		}
	}); 


	/**
	 * Passes the URL chosen by endpoint() to the URL variant, which sets the shared instance.
	 */
	private DMOAnalytics initWithAppKeyAndSecret(String key, String secret) {
		sharedDMOAnalyticsManager = initWithURLAppKeyAndSecret(DMOAnalytics.endpoint(), key, secret);
		return sharedDMOAnalyticsManager;
	}

	/**
	 * Resets the flags to false, builds both connections and, on success, turns posting on through
	 * setCanUseNetwork, which also sets the connection's canPost. initWithBackendConnection throws
	 * on a null backend instead of returning null.
	 */
	private DMOAnalytics initWithURLAppKeyAndSecret(NSURL url, String key, String secret) {

		sharedDMOAnalyticsManager = this;
		restrictedTracking = false;
		debugLogging = false;
		canUseNetwork = false;

		backend = new DMOBackendConnection();
		backend.initWithURLKeyAndSecret(url, key, secret);

		connection = new DMOAnalyticsConnection().initWithBackendConnection(backend);

		if ( backend==null ) {
			Log.e(TAG, "ERROR: No backend connection.");
			sharedDMOAnalyticsManager = null;
		} else if ( connection==null ) {
			Log.e(TAG, "ERROR: No analytics connection.");
			sharedDMOAnalyticsManager = null;
		} else {
			setCanUseNetwork(true);
		}

		return sharedDMOAnalyticsManager;
	}

	private void logToConsole(String event) {
		if ( debugLogging ) {
			Log.d(TAG, "DMOAnalytics Event:\n"+event);
		}
	}


	/**
	 * Throws IllegalStateException until a constructor has run; after that it returns the most
	 * recently constructed instance.
	 */
	public static DMOAnalytics sharedAnalyticsManager() {
		if ( sharedDMOAnalyticsManager==null ) {
			Log.e(TAG, "DMOAnalytics needs to be initialized with one of it's designated initializers, e.g. initWithURL:appKey:secret:");
			throw new IllegalStateException("DMOAnalytics not initialized.");
		} else {
			return sharedDMOAnalyticsManager;
		}
	}

	/**
	 * Loads one persisted backlog and resends it, then attaches the return action to every
	 * outbound entry not yet pending.
	 */
	public void flushAnalyticsQueue() {
		connection.restoreQueue();
		connection.flushQueue();
	}

	public boolean getDebugLogging() {
		return debugLogging;
	}

	/**
	 * Looks up the ad ID client by reflection, so this code runs without that library on the class
	 * path. On success the map holds GIDA and ISLAT, set to enabled or disabled from the
	 * limit-ad-tracking flag. On any exception only ISLAT is present, set to the exception marker.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap<String,Object> getAdInfo() {
		HashMap<String,Object> response = new HashMap();
		try {
		      Class adInfoClient  = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
					Method method = adInfoClient.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
					// getAdvertisingIdInfo is static, so invoke receives null as its target.
					Object ai= method.invoke(null, _context);
					String gida = null;
					boolean isLat = false;
					Class AdvertisingInfoClass = ai.getClass();
					method = AdvertisingInfoClass.getDeclaredMethod("getId");
					gida = (String) method.invoke(ai);
					method = AdvertisingInfoClass.getDeclaredMethod("isLimitAdTrackingEnabled");
					isLat = (boolean) method.invoke(ai);
					response.put(DMOAnalyticsSysInfo.GIDA, gida);
					if (isLat) 
						response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatEnabled);
					else
						response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatDisabled);
		} catch ( ClassNotFoundException e ) {
			Log.e(TAG, "[GIDA] ClassNotFoundException. AdvertisingIdClient not available: " + e.getMessage() + String.valueOf(e.getCause()) );

			response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatException);
		} catch ( SecurityException e ) {
			Log.e(TAG, "[GIDA] SecurityException. AdvertisingIdClient not available: " + e.getMessage() + String.valueOf(e.getCause()) );

			response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatException);
		} catch ( NoSuchMethodException e ) {
			Log.e(TAG, "[GIDA] NoSuchMethodException. AdvertisingIdClient not available: " + e.getMessage() + String.valueOf(e.getCause()) );

			response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatException);
	   	} catch ( IllegalArgumentException e ) {
			Log.e(TAG, "[GIDA] IllegalArgumentException. AdvertisingIdClient not available: " + e.getMessage() + String.valueOf(e.getCause()) );

			response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatException);
		} catch ( IllegalAccessException e ) {
			Log.e(TAG, "[GIDA] IllegalAccessException. AdvertisingIdClient not available: " + e.getMessage() + String.valueOf(e.getCause()) );

			response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatException);
		} catch ( InvocationTargetException e ) {
			Log.e(TAG, "[GIDA] InvocationTargetException. AdvertisingIdClient not available: " + e.getMessage() + String.valueOf(e.getCause()) );

			response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatException);
		} catch ( Exception e ) {
			Log.e(TAG, "[GIDA] AdvertisingIdClient not available: " + e.getMessage() + String.valueOf(e.getCause()) );

			response.put(DMOAnalyticsSysInfo.ISLAT, DMOAnalyticsSysInfo.isLatException);
    }
		return response;
	}

	public boolean getAutoBacklogMode() {
		return DMOAnalytics.autoBacklogMode;
	}

	/**
	 * A delegate, when set, answers instead of the stored flag; only setCanUseNetwork passes a
	 * value on to the connection's canPost.
	 */
	public boolean getCanUseNetwork() {
		if ( delegate == null ) {
			return canUseNetwork;
		} else {
			return delegate.analyticsCanUseNetwork();
		}
	}

	public DMOAnalyticsDelegate getDelegate() {
		return delegate;
	}

	public boolean isRestrictedTracking() {
		return restrictedTracking;
	}
	
	/**
	 * Each logAnalyticsEvent* method returns the backend response, or null when nothing was sent;
	 * the matching log* methods below discard it.
	 */
	public DMOBackendResponse logAnalyticsEvent(String event) {
		
		return logEventInternal(event);
	}
	
	public DMOBackendResponse logAnalyticsEventAppBackground() {
		
		return logAppBackgroundInternal();
	}

	public DMOBackendResponse logAnalyticsEventAppEnd() {
		
		return logAppEndInternal();
	}

	public DMOBackendResponse logAnalyticsEventAppForeground() {
		
		return logAppForegroundInternal();
	}

	public DMOBackendResponse logAnalyticsEventAppStart() {
		
		return logAppStartInternal();
	}
	
	public DMOBackendResponse logAnalyticsEventWithContext(String event, JSONObject context) {
		
		return logEventWithContextInternal(event, context);
	}
	
	
	public void logAppBackground () {
		logAppBackgroundInternal ();
	}
	
	/**
	 * In auto backlog mode the background event is followed by saveQueue, which persists the
	 * outbound queue and empties both queues in memory.
	 */
	public DMOBackendResponse logAppBackgroundInternal () {
		 DMOBackendResponse response = null;
		 
		 logToConsole(DMOAnalytics.APP_BACKGROUND);
		 if(!isRestrictedTracking()) {
			 response = connection.analyticsEvent(DMOAnalytics.APP_BACKGROUND);
			  if( DMOAnalytics.autoBacklogMode ){ connection.saveQueue(); }
		 }
		return response;
	}
	
	public void logAppEnd () {
		logAppEndInternal();
	}
	
	public DMOBackendResponse logAppEndInternal () {

		// The static guard makes later calls return null without logging, even from another
		// instance.
		if(isAppEndSent)
			return null;

		// The flag is set before the restricted check, so an end event skipped while tracking is
		// restricted is not sent later.
		isAppEndSent = true;

		logToConsole(DMOAnalytics.APP_END);
		DMOBackendResponse response = null;
		if(!isRestrictedTracking()) {
			 response = connection.analyticsEnd(DMOAnalytics.APP_END);
			if( DMOAnalytics.autoBacklogMode ){ connection.saveQueue(); }
		}
		return response;
	}


	public void logAppForeground () {
		logAppForegroundInternal();
	}
	
	public DMOBackendResponse logAppForegroundInternal() {
		DMOBackendResponse response = null;
		// Restore and flush run before the restricted check, so persisted events are resent even
		// while tracking is restricted.
		if (DMOAnalytics.autoBacklogMode) {
			connection.restoreQueue();
			connection.flushQueue();
		}

		logToConsole(DMOAnalytics.APP_FOREGROUND);
		if(!isRestrictedTracking())
		{
			 response = connection.analyticsForeground(DMOAnalytics.APP_FOREGROUND);
		}
		return response;
	}


	public void logAppStart () {
		logAppStartInternal();
 	}

 	public DMOBackendResponse logAppStartInternal()
 	{
		if(isAppStartSent)
			return null;
 		
 		DMOBackendResponse response = null;
 		isAppStartSent = true;

		// Start only restores the backlog; unlike foreground it does not flush the outbound queue.
		if (DMOAnalytics.autoBacklogMode) {
			 connection.restoreQueue();
		}

		logToConsole(DMOAnalytics.APP_START);
		if(!isRestrictedTracking())
		{
			response = connection.analyticsStart(DMOAnalytics.APP_START);
		}
		return response;
	}

	public void logEvent (String event) {
		logEventInternal (event);
	}
	
	/**
	 * Returns null when tracking is restricted, otherwise the response the connection created and
	 * queued.
	 */
	public DMOBackendResponse logEventInternal(String event) {
		DMOBackendResponse response = null;
		logToConsole(event);
		if(!isRestrictedTracking())
		{
			response = connection.analyticsEvent(event);
		}
		return response;
	}
	
	public void logEventWithContext(String event, JSONObject context) {
		logEventWithContextInternal(event, context);
	}


	public DMOBackendResponse logEventWithContextInternal(String event, JSONObject context) {
		DMOBackendResponse response = null;
		logToConsole(event);
		if (!isRestrictedTracking()) {
			response = connection.analyticsEventWithContext(event, context);
		}		
		return response;
	}

	public void logGameAction(JSONObject gameJSON)
	{
		logGameActionInternal(gameJSON);
	}
	 
	public DMOBackendResponse logGameActionInternal(JSONObject gameJSON) {
		DMOBackendResponse response = null;
		logToConsole(DMOAnalytics.GAME_ACTION);
		if (!isRestrictedTracking()) {
			response = connection.gameAction(gameJSON);
		}
		return response;
	}
	

	public void logMoneyAction (JSONObject moneyDict) {
		logMoneyActionInternal(moneyDict);
	} 
	
	public DMOBackendResponse logMoneyActionInternal(JSONObject moneyDict) {
		DMOBackendResponse response = null;
		logToConsole(DMOAnalytics.MONEY_ACTION);
		if (!isRestrictedTracking()) {
			response = connection.moneyAction(moneyDict);
		}
		return response;
	}
	
	
	public void persistAnalyticsQueue() {
		connection.saveQueue();
	}


	/**
	 * Writes a static field, so the setting applies to every instance.
	 */
	public void setAutoBacklogMode (boolean autoBacklog) {
		DMOAnalytics.autoBacklogMode = autoBacklog;
	}

	/**
	 * Also pushes the flag to the connection, which decides whether new events get a return action
	 * at once.
	 */
	public void setCanUseNetwork (boolean network) {
		canUseNetwork = network;
		connection.setCanPost(canUseNetwork);
	}

	public void setDebugLogging(boolean debug) {
		debugLogging = debug;
	}

	public void setDelegate(DMOAnalyticsDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Only gates new log calls; entries already queued are still flushed and backlogs still
	 * restored.
	 */
	public void setRestrictedTracking (boolean restrictedTracking) {
		this.restrictedTracking = restrictedTracking;
	}

	/**
	 * Starts DMOAnalyticsService with the context held by Support, which the constructor sets.
	 */
	@Deprecated
	public void startAutoEventService () {
		Context context = Support.getContext();
		Intent intent = new Intent(context, DMOAnalyticsService.class);
		context.startService(intent);
	}


	/**
	 * Only stops the service; the queues are not saved here.
	 */
	public void stop() {
		stopAutoEventService();
	}


	public void stopAutoEventService() {
		Context context = Support.getContext();
		Intent intent = new Intent(context, DMOAnalyticsService.class);
		context.stopService(intent);
	}


	/**
	 * Sends one backlog request straight to the connection without checking restricted tracking.
	 */
	public DMOBackendResponse testBackLogEvent(BacklogRequest br) {
		return connection.sendBacklogEvent(br);
	}
		
}
