/*
 * Signs and sends calls to a remote API and keeps the login state that replies report. Callers
 * first run initWithURLKeyAndSecret, which sets the URL, key, secret and session hash. Each call
 * then goes through _callRemoteMethodWithParameters, which adds standard fields, signs the sorted
 * parameters with HMAC-SHA1 keyed by the secret, and hands the map to a DMOBackendResponse. That
 * response later calls _processStandardResponseFields to copy authenticated user fields back into
 * this connection. The inner Analytics class shares the key, secret and client identifier but
 * signs with its own scheme, and one instance can be registered process-wide through the static
 * shared-connection accessors.
 */
package com.welteno.network;

import com.welteno.analytics.DMOAnalytics;
import com.welteno.mocha.NSData;
import com.welteno.mocha.NSObject;
import com.welteno.mocha.NSURL;
import com.welteno.mocha.Utilities;
import com.welteno.mocha.support.Selector;
import com.welteno.mocha.support.UIDevice;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DMOBackendConnection extends NSObject {
    private String appKey;
    private String appSecret;
    private NSURL apiURL;
    /**
     * Set from reply fields or by the setter; a non-empty value is what authenticated() treats as
     * logged in.
     */
    private String authenticatedUsername;
    private String authenticatedID;
    private String authenticatedAvatar;
    private String authenticatedEmailAddress;
    /**
     * Sent as session_hash on every main call; it is read from the sys-info map at init, so it is
     * null if that map lacks the key, and a null value then makes request building throw.
     */
    private String sessionID;
    private Map<String, Object> sysInfo;
    private String bundleId;
    /**
     * One Analytics per connection; as an inner class it reads this connection's key, secret and
     * client identifier each time it signs.
     */
    private final Analytics analytics = new Analytics();
    /**
     * Process-wide instance, assigned at most once by setSharedBackendConnection.
     */
    private static DMOBackendConnection gSharedBackend;
    private String tokenInfo;
	/**
	 * Sent as client_id only when it is non-empty.
	 */
	private String clientIdentifier;

    public DMOBackendConnection() {
    }

    /**
     * Copies both byte sequences into arrays and returns the 20-byte HMAC-SHA1 of data under key;
     * the checked crypto exceptions are rethrown as IllegalStateException, so callers need no
     * catch.
     */
    private static byte[] CCHmac(NSData key, NSData data) {
        byte[] keyBytes = new byte[key.length()];
        key.getBytesLength(keyBytes, keyBytes.length);

        byte[] dataBytes = new byte[data.length()];
        data.getBytesLength(dataBytes, dataBytes.length);

        // Generate key used to sign the HMAC
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

        byte[]  rawHmac = null;

        // Get an hmac_sha1 Mac instance & initialize with the signing key
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            // Compute the hmac on input data bytes
            rawHmac = mac.doFinal(dataBytes);

        } catch (InvalidKeyException e) {
            throw new IllegalStateException("Invalid key", e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Unsupported encryption algorithm", e);
        }

        return rawHmac;
    }

    /**
     * Sorts the keys, turns each non-NSData value into key=encoded value, joins the pairs with &,
     * and signs METHOD&encodedURL&encodedPairs with HMAC-SHA1, then base64 and URL-encodes the
     * digest. Example: {b:"x y", a:1} gives a=1 and b=x%2By, because the space first becomes + and
     * URLEncoder turns + into %2B. The 20-byte digest base64-encodes to 28 characters ending in =,
     * which becomes %3D.
     */
    private String _signatureFromArgumentsAndHttpMethod(HashMap<String, Object> arguments, String httpMethod) {
        String[] args = new String[arguments.size()];
        String[] sortedKeys = Utilities.sortedArrayUsingSelector(arguments.keySet(), new Selector("compareTo"));
        Object obj = null;

        // Index i follows the sorted key position, so a skipped NSData key leaves its slot in args
        // unset.
        for (int i = 0; i < sortedKeys.length; i++) {
            String key = sortedKeys[i];

            obj = arguments.get(key);

            String value;
            // NSData values are left out of the signature; everything else is signed by its string form.
            if (obj instanceof NSData) {
                continue;
            } else {
                // Every non-NSData value must be non-null here, because toString is called on it.
                value = obj.toString();
            }
            value = value.replace(" ", "+");
            value = value.toString();
            args[i] = key + "=" + URLEncoder.encode(value);
        }

        // apiURL must already be set, so initWithURLKeyAndSecret has to run before any call.
        String unsafeString = Utilities.stringWithFormat("%@&%@&%@", httpMethod, URLEncoder.encode(apiURL.toString()), URLEncoder.encode(Utilities.concatString(args, "&")));

        // The key is the secret with & appended; a secret s signs with key s&.
        NSData sha1KeyData = Utilities.dataUsingEncoding(Utilities.stringWithFormat("%@&", appSecret), 0);
        NSData clearTextData = Utilities.dataUsingEncoding(unsafeString, 0);

        byte[] sha1DigestBytes = CCHmac(sha1KeyData, clearTextData);

        NSData sha1Data = NSData.dataWithBytesNoCopy(sha1DigestBytes);

        String base64Encoding = sha1Data.base64Encoding();

        String signature = URLEncoder.encode(base64Encoding);
        return signature;
    }

    public NSURL URL() {
        return apiURL;
    }

    /**
     * The standard fields are put after the caller's, so a caller key such as method or timestamp
     * is overwritten. api_sig is computed last, over every other field, and anything added after
     * it would not be covered. The returned response has its request built but not yet sent.
     */
    public DMOBackendResponse _callRemoteMethodWithParameters(String methodStr, HashMap<String, Object> parameters) {
        // Making a copy so we don't mutate the original and make it unusable in the next call
        HashMap<String, Object> methodParms = parameters == null
                ? new HashMap<String, Object>() : new HashMap<String, Object>(parameters);
        methodParms.put("method", methodStr);
        methodParms.put("format", "plist");
        methodParms.put("api_key", appKey);
        methodParms.put("session_hash", sessionID);
        // Whole seconds since the epoch as a string, signed like any other value.
        methodParms.put("timestamp", getUnixTimestamp());
        if (clientIdentifier != null && clientIdentifier.length() > 0) {
            methodParms.put("client_id", clientIdentifier);
        }
        methodParms.put("api_sig", _signatureFromArgumentsAndHttpMethod(methodParms, "POST"));

        DMOBackendResponse response = new DMOBackendResponse();
        response.initWithConnectionAndPOSTDictionary(this, methodParms);
        return response;
    }

    /**
     * Copies the four authenticated_* reply fields into this connection. A missing or empty field
     * leaves the stored value as it was, so a reply never clears them. A non-String value throws
     * ClassCastException.
     */
    void _processStandardResponseFields(HashMap<String, Object> response) {
        String bool = null;

        bool = (String) response.get("authenticated");
        if (bool != null && bool.length() > 0) {
            authenticatedUsername = bool;
        }
        bool = (String) response.get("authenticated_id");
        if (bool != null && bool.length() > 0) {
            authenticatedID = bool;
        }
        bool = (String) response.get("authenticated_email");
        if (bool != null && bool.length() > 0) {
            authenticatedEmailAddress = bool;
        }
        bool = (String) response.get("authenticated_avatar");
        if (bool != null && bool.length() > 0) {
            authenticatedAvatar = bool;
        }
    }

    public Analytics analytics() {
        return analytics;
    }

    public String appKey() {
        return appKey;
    }

    public String appSecret() {
        return appSecret;
    }

    /**
     * Logged in means a non-empty username; ID, email and avatar are not checked.
     */
    public boolean authenticated() {
        return authenticatedUsername != null && authenticatedUsername.length() > 0;
    }

    /**
     * Null when no avatar string is stored; otherwise the stored string is parsed into an NSURL.
     */
    public NSURL authenticatedAvatarURL() {
        if (authenticatedAvatar == null || authenticatedAvatar.length() <= 0) {
            return null;
        }
        NSURL propertyValue = NSURL.URLWithString(authenticatedAvatar);
        return propertyValue;
    }

    /**
     * theType goes into the map as an Integer and is signed by its string form.
     */
    private DMOBackendResponse addCommentToEntityIdForAppAndType(String theComment, String theEntityId, String theAppName, int theType) {
		HashMap<String, Object> params = new HashMap <String, Object>();
		params.put("comment", theComment);
		params.put("app", theAppName);
		params.put("entity_id", theEntityId);
		params.put("type", theType);
		return _callRemoteMethodWithParameters("tapulous_comments_add", params);
	}

    public String authenticatedEmailAddress() {
        return authenticatedEmailAddress;
    }

    public String authenticatedID() {
        return authenticatedID;
    }

    public String authenticatedUsername() {
        return authenticatedUsername;
    }

    public String clientIdentifier() {
        return clientIdentifier;
    }

    /**
     * An absent avatar is sent as an empty string, because a null map value makes request building
     * throw IllegalStateException.
     */
    private DMOBackendResponse createUsernamePasswordEmailAndAvatar(String username, String password, String email, String avatarURL) {
        HashMap<String, Object> params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        if (avatarURL != null && avatarURL.length() > 0) {
            params.put("avatar", avatarURL);
        } else {
            params.put("avatar", "");
        }
        return _callRemoteMethodWithParameters("tapulous.auth.create", params);
    }

    
    /**
     * Always asks for the first page, index 0, with 20 comments per page.
     */
    private DMOBackendResponse getCommentsForAppEntityIdAndType(String theAppName, String theEntityId, int theType) {
        HashMap<String, Object> params = new HashMap <String, Object>();
        params.put("app", theAppName);
        params.put("type", theType);
        params.put("entity_id", theEntityId);
        params.put("page", 0);
        params.put("per_page", 20);
        return _callRemoteMethodWithParameters("tapulous_comments_get", params);
    }

    /**
     * Must run before any call, because it sets the URL and secret used in signing. It reads
     * session_hash and bundle_id from DMOAnalytics.getSysInfo() and clears the username and ID but
     * not the email or avatar. Returns this for chaining.
     */
    public DMOBackendConnection initWithURLKeyAndSecret(NSURL anApiURL, String aKey, String aSecret) {
        apiURL = anApiURL;
        appKey = aKey;
        appSecret = aSecret;

        authenticatedUsername = null;
        authenticatedID = null;

        sysInfo = DMOAnalytics.getSysInfo();
        sessionID = (String) sysInfo.get("session_hash");
        bundleId = (String) sysInfo.get("bundle_id");

        return this;
    }

    /**
     * Milliseconds are truncated to whole seconds: 5,999 ms gives "5".
     */
    protected static String getUnixTimestamp() {
        return Long.toString(new Date().getTime() / 1000);
    }
    
    private DMOBackendResponse loginUsernameAndPassword(String username, String password) {
        HashMap<String, Object> params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        return _callRemoteMethodWithParameters("tapulous.auth.login", params);
    }

    /**
     * Clears the local username and ID at once, whatever the reply, so authenticated() turns
     * false; the email and avatar stay.
     */
    private DMOBackendResponse logout() {
        authenticatedUsername = null;
        authenticatedID = null;
        // A null parameter map is accepted, because the call starts from an empty copy.
        return _callRemoteMethodWithParameters("tapulous.auth.logout", null);
    }

    public String sessionID() {
        return sessionID;
    }

    /**
     * Registers the process-wide connection once; a second call throws IllegalStateException, even
     * with the same object.
     */
    public static void setSharedBackendConnection(DMOBackendConnection backend) {
        if (gSharedBackend != null) {
            throw new IllegalStateException("DMOBackendConnection already initialized.");
        }
        gSharedBackend = backend;
    }

    /**
     * Throws IllegalStateException until setSharedBackendConnection has run.
     */
    public static DMOBackendConnection sharedBackendConnection() {
        if (gSharedBackend == null) {
            throw new IllegalStateException("DMOBackendConnection not initialized.");
        }
        return gSharedBackend;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setAuthenticatedEmailAddress(String authenticatedEmailAddress) {
        this.authenticatedEmailAddress = authenticatedEmailAddress;
    }

    public void setAuthenticatedID(String authenticatedID) {
        this.authenticatedID = authenticatedID;
    }

    public void setAuthenticatedUsername(String authenticatedUsername) {
        this.authenticatedUsername = authenticatedUsername;
    }

    public void setClientIdentifier(String clientIdentifier) {
		this.clientIdentifier = clientIdentifier;
	}

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Analytics calls reuse the outer connection's key, secret and client identifier and build
     * their own DMOBackendResponse; they do not add session_hash.
     */
    public class Analytics {
        /**
         * Signs the pairs alone. Sorted key=value pairs are joined with &, URL-encoded as a whole
         * with no method or URL prefix, signed with HMAC-SHA1 under the secret plus &, then base64
         * and URL-encoded. Unlike the main signature, a null value is signed as empty, and NSData
         * values are skipped.
         */
        private String _analyticsSignatureFromArgumentsAndHttpMethod(HashMap<String, Object> arguments, String httpMethod) {
            String[] args = new String[arguments.size()];
            String[] sortedKeys = Utilities.sortedArrayUsingSelector(arguments.keySet(), new Selector("compareTo"));
            Object obj = null;
            int len = args.length;
            for (int i = 0; i < len; i++) {
                String value = "";
                String key = sortedKeys[i];
                obj = arguments.get(key);

                if (obj instanceof NSData) {
                    continue;
                } else if (obj != null) {
                    value = obj.toString();
                }
                value = value.replace(" ", "+");
                args[i] = key + "=" + URLEncoder.encode(value.toString());
            }
            String unsafeString = URLEncoder.encode(Utilities.concatString(args, "&"));
            unsafeString = unsafeString.replaceFirst("%@", unsafeString);

            NSData sha1KeyData = Utilities.dataUsingEncoding(Utilities.stringWithFormat("%@&", appSecret), 0);
            NSData clearTextData = Utilities.dataUsingEncoding(unsafeString, 0);

            byte[] sha1DigestBytes = CCHmac(sha1KeyData, clearTextData);

            NSData sha1Data = NSData.dataWithBytesNoCopy(sha1DigestBytes);
            String base64Encoding = sha1Data.base64Encoding();

            String signature = URLEncoder.encode(base64Encoding);
            return signature;
        }

        /**
         * Builds a fresh map of the current sys-info entries plus onlineflag (the
         * connection-status ordinal as a string), timestamp and api_key. The three added keys
         * override any sys-info keys of the same name.
         */
        private HashMap<String, Object> coreTrackingInfo() {
            String onlineflag = Integer.toString(UIDevice.currentDevice.internetConnectionStatus().ordinal());

            HashMap<String, Object> args = new HashMap();
            Map<String, Object> systemInfoToClone = DMOAnalytics.getSysInfo();

            args.putAll(systemInfoToClone);
            args.put("onlineflag", onlineflag);
            args.put("timestamp", getUnixTimestamp());

            args.put("api_key", appKey);
            return args;
        }

        /**
         * Merges the caller's map, or a string sent as data, then the given tracking info or a
         * fresh one when it is null, then method. Later puts win, so tracking keys override caller
         * keys of the same name. An api_sig already in the merged map is kept and not recomputed.
         */
        public DMOBackendResponse callAnalyticsRemoteMethod(String methodName, HashMap<String, Object> coreTrackingInfo, Object outerParams) {
            HashMap<String, Object> args = new HashMap();

            if (outerParams instanceof HashMap) {
                args.putAll((Map<? extends String, ? extends Object>) outerParams);
            } else if (outerParams instanceof String) {
                args.put("data", outerParams);
            }
            if (coreTrackingInfo != null) {
                args.putAll(coreTrackingInfo);
            } else {
                coreTrackingInfo = coreTrackingInfo();
                args.putAll(coreTrackingInfo);
            }
            args.put("method", methodName);

            if (!args.containsKey("api_sig")) {
                String api_sig = _analyticsSignatureFromArgumentsAndHttpMethod(args, "POST");
                args.put("api_sig", api_sig);
            }

            DMOBackendResponse response = new DMOBackendResponse();
            response.initWithConnectionAndPOSTDictionary(DMOBackendConnection.this, args);
            return response;
        }

        public DMOBackendResponse callAnalyticsRemoteMethodWithContext(String methodName, String context) {
            String data = context == null ? "" : context;
            HashMap<String, Object> args = coreTrackingInfo();
            args.put("method", methodName);

            // data is sent only for a non-null context; an empty string is still sent.
            if (context != null) {
                args.put("data", data);
            }
            // Signed only after every other field is in place.
            String api_sig = _analyticsSignatureFromArgumentsAndHttpMethod(args, "POST");
            args.put("api_sig", api_sig);

            DMOBackendResponse response = new DMOBackendResponse();
            response.initWithConnectionAndPOSTDictionary(DMOBackendConnection.this, args);
            return response;
        }

        /**
         * Copies methodParms, which must be non-null, then lays tracking info, method and a
         * non-empty client_id over it, so those win over caller keys.
         */
        public DMOBackendResponse callInitialAnalyticsRemoteMethodWithParameters(String methodName, HashMap<String, Object> methodParms) {
            HashMap<String, Object> args = new HashMap(methodParms);

            args.putAll(coreTrackingInfo());
            args.put("method", methodName);
			if (clientIdentifier != null && clientIdentifier.length() > 0) {
				args.put("client_id", clientIdentifier);
			}

            String api_sig = _analyticsSignatureFromArgumentsAndHttpMethod(args, "POST");
            args.put("api_sig", api_sig);

            DMOBackendResponse response = new DMOBackendResponse();
            response.initWithConnectionAndPOSTDictionary(DMOBackendConnection.this, args);
            return response;
        }
    }
}
