package com.welteno.mocha.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.welteno.mocha.NSNotificationCenter;
import com.welteno.mocha.NSURL;
import com.welteno.network.DMONetworkStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Single-instance enum; all state lives on currentDevice.
 */
public enum UIDevice {

	currentDevice;
	
	public final static String ChangedNotification = "DMOReachabilityChangedNotification";
	public final static String CurrentStatusKey = "currentStatus";
	public final static String PreviousStatusKey = "previousStatus";
	
	/** AES block and key sizes used by encryptString */
	private final static int kCCBlockSizeAES128 = 16;
	private final static int kCCKeySizeAES128 = 16;
	
	/** Reference to Android BroadcastReceiver for network connectivity change detection */
	private static BroadcastReceiver receiver;

	/** {@link ConnectivityManager} instance to use getting carrier and wifi network status and type */
	private ConnectivityManager connectivityManager;
	
	/** Previous networks status  */
	private DMONetworkStatus previousNetworkStatus;
	/** Encrypted unique identifier; initialized when getUidInfo() is called */
	private String encryptedID = null;
	/** Encrypted MAC Address; initialized when getMacHash() is called */
	private String macHash = null;
	
	/**
	 * @return the macHash
	 */
	public String getMacHash() {
		// Computed once and cached for the life of the process.
		if (this.macHash == null) {
			this.macHash = encryptString(getWifiMacAddress());
		}
		return macHash;
	}

	/**
	 * Encrypt the String passed in and return as hex string
	 * @param aString String for encryption.
	 * @return String AES encryption of the zero-padded UTF-8 string, in hex.
	 */
	private String encryptString(String aString) {
		byte[] theBytes;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try {
			OutputStreamWriter wr = new OutputStreamWriter(out, "UTF-8");
			wr.write(aString);
			wr.flush();
			
		} catch (UnsupportedEncodingException e) {
			Log.e("UIDevice", "IO System is reporting that UTF-8 is not supported.  This is unlikely.", e);
			throw new IllegalStateException("IO System is reporting that UTF-8 is not supported.  This is unlikely.", e);
			
		} catch (IOException e) {
			Log.e("UIDevice", "Unable to write into the byte array", e);
			throw new IllegalStateException("Unable to write into the byte array", e);
		}
		
		theBytes = out.toByteArray();
		int size = theBytes.length;
		// Rounds up to a whole AES block. For example, 17 bytes become 33, then 32; 16 bytes stay
		// 16.
		if (size % kCCBlockSizeAES128 > 0) {
			size += kCCBlockSizeAES128;
			size = (size / kCCBlockSizeAES128) * kCCBlockSizeAES128;
		}
		// The new array starts zeroed, so the input is zero-padded. NoPadding needs an exact block
		// multiple or doFinal throws IllegalBlockSizeException.
		byte[] bytesToEncrypt = new byte[size];
		System.arraycopy(theBytes, 0, bytesToEncrypt, 0, theBytes.length);
		
		SecretKeySpec secretKey = null;
		// 20 bytes; entries 1, 4, 11 and 19 are skipped to form the 16-byte key
		byte[] keyData = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
		byte[] theKeyData = new byte[kCCKeySizeAES128];
		int j = 0;
		for (int i = 0; i < keyData.length; i++) {
			if (!(i == 1 || i == 4 || i == 11 || i == 19)) {
				theKeyData[j++] = keyData[i];
			}
		}
		secretKey = new SecretKeySpec(theKeyData, "AES");
		
		byte[] encryptedBytes = null;
		try {
			// ECB with a fixed key maps the same input to the same hex every time, so the result
			// is stable across calls and runs.
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			encryptedBytes = cipher.doFinal(bytesToEncrypt);
		} catch (InvalidKeyException e) {
			Log.e("UIDevice", "", e);
			throw new IllegalStateException("", e);
		} catch (NoSuchAlgorithmException e) {
			Log.e("UIDevice", "", e);
			throw new IllegalStateException("", e);
		} catch (NoSuchPaddingException e) {
			Log.e("UIDevice", "", e);
			throw new IllegalStateException("", e);
		} catch (IllegalBlockSizeException e) {
			Log.e("UIDevice", "", e);
			throw new IllegalStateException("", e);
		} catch (BadPaddingException e) {
			Log.e("UIDevice", "", e);
			throw new IllegalStateException("", e);
		}
		
		// Returns null if the cipher yields no bytes.
		if (encryptedBytes != null && encryptedBytes.length > 0) {
			StringBuilder sb = new StringBuilder();
		    for (int i = 0; i < encryptedBytes.length; i++) {
		    	// Masking with 0xff stops sign extension, so byte -1 prints as "ff", not
		    	// "ffffffff". 16 bytes give 32 hex characters.
		    	sb.append(String.format("%02x", encryptedBytes[i]&0xff));
		    }
		   return sb.toString();
		} else {
			return null;
		}
	}
	

	/**
	 * Get mac address of the Wi-Fi if enabled.  Otherwise return 000000000000000.
	 * @return String MAC address of Wi-Fi adapter.
	 */
	private String getWifiMacAddress() {
		// When there is no MAC address, a fixed 15-character fallback is used; its 15 bytes pad to
		// one 16-byte block.
		String macAddress = ((WifiManager) Support.getContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		if (macAddress == null) {
			macAddress = "000000000000000";
		}
		return macAddress;
	}
	
	public String machineIdentifier() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public boolean isFirstGeneration() {
		return false;
	}

	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public String getUniqueIdentifier() {
		return "";
	}
	
	/**
	 * @returns uidInfo 
	 */
	public String getUidInfo() {
		// Lazily encrypted and cached, like macHash.
		if (encryptedID == null){
			encryptedID = encryptString(getUniqueIdentifier());
		}
		return encryptedID;
	}

	/** Initialize Android networking reachability monitoring */
	public void init() {
		initReachability();
	}

	/** Initialize Android networking reachability monitoring */
	private void initReachability() {
		// Must run before internetConnectionStatus, which relies on connectivityManager being set.
		final Context context = Support.getContext();

		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		receiver = new ConnectivityBroadcastReceiver();
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		// Seeds the previous status so the first broadcast can report a real before/after pair.
		previousNetworkStatus = internetConnectionStatus();

	}

	

	/**
	 * Finish any background processes
	 * @param context reference to the context it needs to unregister the BroadcastReceiver
	 */
	public void cleanUp(Context context) {
		// Only the receiver held in the static field is unregistered.
		if (receiver !=null) {
			context.unregisterReceiver(receiver);
		}

	}
	
	/**
	 * Current reachability via Wi-Fi or the mobile carrier
	 * @return {@link DMONetworkStatus} 
	 */
	public DMONetworkStatus internetConnectionStatus() {
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// Wi-Fi takes priority over the carrier. The instanceof test also rejects a null
		// NetworkInfo for a network type the device lacks.
		if (wifiNetworkInfo instanceof NetworkInfo && wifiNetworkInfo.isConnected()) {
			return DMONetworkStatus.ViaWifi;
		} else if (mobileNetworkInfo instanceof NetworkInfo && mobileNetworkInfo.isConnected()) {
			return DMONetworkStatus.ViaCarrier;
		} else {
			return DMONetworkStatus.NotReachable;
		}
	}

	/**
	 * The URL is not checked; returns the overall connection status.
	 * @param nsURL {@link NSURL} of the URL to check
	 * @return {@link DMONetworkStatus}
	 */
	public DMONetworkStatus internetConnectionStatusForURL(NSURL nsURL) {
		return internetConnectionStatus();
	}
	
	/** 
	 * {@link BroadcastReceiver} used to receive/interpret Android CONNECTIVITY_CHANGE broadcasts
	 */
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(this.getClass().getSimpleName(), "action: "+intent.getAction());

			UIDevice device = UIDevice.currentDevice;
			DMONetworkStatus currentNetworkStatus = device.internetConnectionStatus();
			
			HashMap<String, Object> userInfo = new HashMap<String, Object>();
			userInfo.put(PreviousStatusKey, device.previousNetworkStatus);
			userInfo.put(CurrentStatusKey, currentNetworkStatus);
			
			// Posted before previousNetworkStatus is updated, so observers receive both the old
			// and the new status.
			NSNotificationCenter.defaultCenter().postNotificationNameObjectAndUserInfo(ChangedNotification, device, userInfo);
			device.previousNetworkStatus = currentNetworkStatus;
		}
		
	}

	
}
