/*
 * Sends app lifecycle and user events to DMOAnalytics. The client is made lazily on the first
 * logging call. It reuses the shared manager if one exists and otherwise builds one with the key
 * and secret read from resources in the constructor. Each logging method returns at once when
 * enabled is false. Otherwise it builds a JSON context whose string values are cut to fixed
 * lengths and passes it with an event name. logAppStart reports only once per provider instance,
 * using sessionStarted.
 */
package com.evtetec.disneygif_goo.analytics;

import android.content.Context;
import android.util.Log;

import com.evtetec.disneygif_goo.R;
import com.welteno.analytics.DMOAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class containing all Analytics
 */
public class AnalyticsProvider {
    private String playerId = "";
    private boolean enabled;
    private boolean sessionStarted;
    private DMOAnalytics analytics = null;
    Context context;
    private String key;
    private String secret;

    public AnalyticsProvider(Context context) {
        this.context = context;
        this.enabled = true;

        this.key = context.getResources().getString(R.string.DMO_KEY);
        this.secret = context.getResources().getString(R.string.DMO_SECRET);
    }

    /**
     * Null passes through unchanged, and a string no longer than the limit is returned as is; for
     * example "abcdef" with a length of 4 becomes "abcd".
     */
    private String truncate(String str, int length) {
        if (str != null && str.length() > length) {
            return str.substring(0, length);
        }

        return str;
    }

    /**
     * On the first call the shared manager is tried first. When it throws IllegalStateException, a
     * new instance is built with the stored key and secret. Either way the backlog and tracking
     * settings are applied once, because later calls find analytics already set.
     */
    private DMOAnalytics getAnalytics() {
        if (analytics == null) {
            try {
                analytics = DMOAnalytics.sharedAnalyticsManager();
            } catch (IllegalStateException e) {
                Log.i(getClass().getSimpleName(), "DMO IllegalStateException is safe to ignore, initializing DMO...", e);

                analytics = new DMOAnalytics(context, key, secret);
            }

            analytics.setAutoBacklogMode(true);
            analytics.setRestrictedTracking(false);

            Log.d("DMOAnalyticsProvider", "analyticsInstance " + analytics.toString());
        }

        return analytics;
    }

    public void logAppForeground() {
        if (!enabled) return;
        getAnalytics().logAnalyticsEventAppForeground();
    }

    public void logPageView(String location) {
        // Delegates with an empty page URL, so the page_url field is always present in the event.
        logPageViewWithUrl(location, "");
    }

    public void logPageViewWithUrl(String location, String pageUrl) {
        if (!enabled) return;
        // Any Exception is caught, so failures from the analytics call are dropped along with JSON
        // errors.
        try {
            JSONObject event_context = new JSONObject();
            event_context.put("location", truncate(location, 64));
            event_context.put("page_url", truncate(pageUrl, 128));
            this.getAnalytics().logEventWithContext("page_view", event_context);
        } catch (Exception e) {
            // Fail silently
        }
    }

    public void logPayment(String currency, String locale, float amountPaid, String itemId, String context, int level) {
        if (!enabled) return;
        // Only JSONException is caught here, so an exception thrown by the analytics call itself
        // reaches the caller.
        try {
            JSONObject itemObject = new JSONObject();
            itemObject.put("item_id", truncate(itemId, 128));
            itemObject.put("item_count", 1);

            JSONObject details = new JSONObject();
            details.put("currency", truncate(currency, 16));
            details.put("locale", truncate(locale, 32));
            details.put("amount_paid", amountPaid);
            // The nested item object is stored as its JSON text, for example
            // {"item_id":"x","item_count":1}, and cut to 256 characters.
            details.put("item", truncate(itemObject.toString(), 256));
            // These constant values are already within their limits, so truncate returns them
            // unchanged.
            details.put("type", truncate("premium_gif_pack", 50));
            details.put("subtype", truncate("durable", 32));
            details.put("context", truncate(context, 32));
            details.put("level", level);
            this.getAnalytics().logEventWithContext("payment_action", details);
        } catch (JSONException e) {
            // Fail silently
        }
    }

    public void logGameAction(String action, String context, String type) {
        if (!enabled) return;

        // The details object is built before the try because only the put calls and the logging
        // call can throw JSONException.
        JSONObject details = new JSONObject();
        try {
            details.put("action", truncate(action, 32));
            details.put("context", truncate(context, 32));
            details.put("type", truncate(type, 50));
            // player_id is taken from the provider's own playerId field rather than from a
            // parameter.
            details.put("player_id", truncate(this.playerId, 32));
            this.getAnalytics().logEventWithContext("game_action", details);
        } catch (JSONException e) {
            // Fail silently
        }
    }

    public void logAppBackground() {
        if (!enabled) return;
        this.getAnalytics().logAnalyticsEventAppBackground();
    }

    public void logAppStart() {
        if (!enabled) return;
        // The flag is set only after the start event is logged, so each provider instance reports
        // app start at most once, and later calls do nothing.
        if (!sessionStarted) {
            this.getAnalytics().logAnalyticsEventAppStart();
            sessionStarted = true;
        }
    }
}
