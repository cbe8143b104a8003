/*
 * Bridges the app to the Play in-app billing service through a bound AIDL interface, using API
 * version 3 and the "inapp" item type throughout. bind() stores the context, and once
 * onServiceConnected fires it fills the shared service and publicKey fields and emits this
 * singleton. querySkuDetails, getSkuDetails, getPurchases2 and launchPurchaseFlow all call through
 * service, so bind must have completed before any of them runs. A purchase starts in
 * launchPurchaseFlow with request code RC_REQUEST, and its result comes back through the host
 * activity into handleActivityResult, which checks the signature against publicKey. Error replies
 * and codes are mapped to BillingException codes.
 */
package com.evtetec.disneygif_goo.service.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.evtetec.disneygif_goo.service.billing.BillingException;
import com.evtetec.disneygif_goo.service.billing.BillingProvider;
import com.evtetec.disneygif_goo.service.billing.OwnedItem;
import com.evtetec.disneygif_goo.service.billing.PurchaseResponse;
import com.evtetec.disneygif_goo.service.billing.SkuDetails;
import com.evtetec.disneygif_goo.util.PayloadDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

import rx.Subscriber;

/**
 * Google play billing service bridge. Connects to Google and provides capabilities to determine what products are owned and initiate an IAP on a new item.
 */
public class GoogleBillingService extends BillingProvider {
    /**
     * Created lazily, then shared by every caller of getInstance. dispose does not reset it.
     */
    private static GoogleBillingService instance = null;

    /**
     * Kept so that dispose can pass the same connection to unbindService.
     */
    ServiceConnection serviceConnection;

    /**
     * Remote billing interface. It is set in onServiceConnected and set back to null on
     * disconnect.
     */
    IInAppBillingService service;

    /**
     * Context passed to bind, used for binding, for unbinding and for the package name in
     * getPurchases2.
     */
    Context context;

    private GoogleBillingService() {
    }

    /**
     * Our request code for starting purchase flow
     */
    private static final int RC_REQUEST = 200;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GoogleBillingService getInstance() {
        if (instance == null) {
            instance = new GoogleBillingService();
        }
        return instance;
    }

    /**
     * Public key used to verify purchase signatures.
     */
    String publicKey = null;

    /**
     * Maps a billing response code to "code:text". Codes at or below -1000 index the helper table
     * by -response - 1000: -1003 gives index 3, "-1003:Purchase signature verification failed",
     * and -1011 gives index 11, which is past the 11 entries, so the result is "-1011:Unknown IAB
     * Helper Error". Codes 0 to 8 index the service table directly, so 5 gives "5:Developer
     * Error". Other values get ":Unknown", so 9 gives "9:Unknown".
     */
    public static String getResponseDescription(int response) {
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" +
                "3:Billing Unavailable/4:Item unavailable/" +
                "5:Developer Error/6:Error/7:Item Already Owned/" +
                "8:Item not owned").split("/");
        // Entry i stands for code -(1000 + i), and entry 0 is "0:OK", so -1000 maps to "0:OK".
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
                "-1002:Bad response received/" +
                "-1003:Purchase signature verification failed/" +
                "-1004:Send intent failed/" +
                "-1005:User cancelled/" +
                "-1006:Unknown purchase response/" +
                "-1007:Missing token/" +
                "-1008:Unknown error/" +
                "-1009:Subscriptions not available/" +
                "-1010:Invalid consumption attempt").split("/");

        if (response <= -1000) {
            int index = -response - 1000;
            if (index >= 0 && index < iabhelper_msgs.length) return iabhelper_msgs[index];
            else return String.valueOf(response) + ":Unknown IAB Helper Error";
        } else if (response < 0 || response >= iab_msgs.length)
            return String.valueOf(response) + ":Unknown";
        else
            return iab_msgs[response];
    }

    /**
     * Queries sku details for at most 20 skus.
     *
     * @param skuList list of skus to get information for
     * @throws BillingException
     */
    private List<SkuDetails> querySkuDetails(ArrayList<String> skuList)
            throws BillingException {
        // Empty input returns without a remote call; more than 20 skus is rejected, so larger
        // lists go through getSkuDetails.
        if (skuList.size() < 1) {
            return Collections.emptyList();
        }
        if (skuList.size() > 20) {
            throw new BillingException(BillingException.ErrorCode.EXCEED_MAX_SKUS_PER_REQUEST);
        }

        // The service reads the sku ids from the ITEM_ID_LIST key of this bundle.
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = null;
        try {
            // A RemoteException is only logged. skuDetails then stays null and is reported below
            // as BILLING_UNAVAILABLE.
            skuDetails = service.getSkuDetails(3, "com.evtetec.disneygif_goo", "inapp", querySkus);
        } catch (RemoteException e) {
            Log.e("GoogleBillingService", "Cannot get sku details, remote exception", e);
        }

        if (skuDetails == null) {
            throw new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE);
        }

        // A bundle without DETAILS_LIST is an error reply. Code 3 maps to BILLING_UNAVAILABLE, any
        // other non-zero code to BAD_RESPONSE_CODE, and 0 (which is also what a missing code reads
        // as) to BAD_RESPONSE_DATA.
        if (!skuDetails.containsKey("DETAILS_LIST")) {
            int response = this.getResponseCodeFromBundle(skuDetails);
            if (response == 3) {
                throw new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE);
            } else if (response != 0) {
                Log.e("GoogleBillingService", "Bad billing response code:" + response);
                throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_CODE);
            } else {
                Log.e("GoogleBillingService", "Bad billing response:  getSkuDetails() returned a bundle with neither an error nor a detail list." + response);
                throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_DATA);
            }


        } else {
            // skuList.get(0) always exists here because an empty list returned early.
            Log.d("GoogleBillingService", "GOT REAL BILLING INFO:" + skuList.get(0) + " details:" + skuDetails);
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

            if (responseList == null) {
                throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_DATA);
            }

            final List<SkuDetails> result = new ArrayList<SkuDetails>();
            // Each entry is one JSON object. A single unparsable entry fails the whole batch with
            // BAD_RESPONSE_DATA instead of being skipped.
            for (String thisResponse : responseList) {
                try {
                    result.add(new GoogleSkuDetails(thisResponse));
                } catch (JSONException e) {
                    Log.e("GoogleBillingService", "Bad sku json:" + thisResponse, e);
                    throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_DATA);
                }

            }
            return result;

        }
    }

    /**
     * Reads RESPONSE_CODE from the intent extras. A missing code counts as 0 (OK), a Long value is
     * narrowed to int, and any other type throws an unchecked RuntimeException rather than a
     * BillingException.
     */
    int getResponseCodeFromIntent(Intent intent) {


        Object responseCode = intent.getExtras().get("RESPONSE_CODE");



        if (responseCode == null) {
            Log.e("GoogleBillingService", "Intent with no response code, assuming OK (known issue)");
            return 0;
        } else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            Class clazz = responseCode.getClass();
            throw new RuntimeException("Unexpected type for intent response code: " + clazz.getName());
        }
    }

    /**
     * Does the same conversion as getResponseCodeFromIntent, but on a reply bundle; an absent code
     * reads as 0.
     */
    int getResponseCodeFromBundle(Bundle bundle) {


        Object responseCode = bundle.get("RESPONSE_CODE");

        if (responseCode == null) {
            Log.d("GoogleBillingService", "Bundle with null response code, assuming OK (known issue)");
            return 0;
        } else if (responseCode instanceof Integer) {
            return ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            return (int) ((Long) responseCode).longValue();
        } else {
            Class clazz = responseCode.getClass();
            throw new RuntimeException("Unexpected type for bundle response code: " + clazz.getName());
        }
    }

    @Override
    public Outcome handleActivityResult(int requestCode, int resultCode, Intent data) {
        Outcome outcome = null;
        // Only RC_REQUEST results are handled. For any other request code, outcome stays null and
        // null is returned.
        if (requestCode == RC_REQUEST) {
            if (data == null) {
                Log.e("GoogleBillingService", "Null data in IAB activity result");
                outcome = Outcome.FAIL;
            } else {


                // The billing response code comes from the extras and is separate from the
                // activity resultCode; both must signal success.
                int responseCode = getResponseCodeFromIntent(data);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");


                // -1 is Activity.RESULT_OK. Success needs that value together with billing
                // response 0.
                if (resultCode == -1 && responseCode == 0) {
                    Log.d("GoogleBillingService", "Successful resultcode from purchase activity.");
                    Log.d("GoogleBillingService", "Purchase data: " + purchaseData);
                    Log.d("GoogleBillingService", "Data signature: " + dataSignature);
                    Log.d("GoogleBillingService", "Extras: " + data.getExtras());


                    if (purchaseData != null && dataSignature != null) {


                        try {
                            // The parsed purchase is used here only to get the sku for logging,
                            // but a parse failure still ends as FAIL.
                            SignedPurchase signedPurchase = new SignedPurchase("inapp", purchaseData, dataSignature);
                            String sku = signedPurchase.getSku();

                            // verify signature
                            boolean verifies = SignatureVerifier.verifyPurchase(this.publicKey, purchaseData, dataSignature);
                            // publicKey is set only in onServiceConnected, so verification uses
                            // whatever key bind stored.
                            if (!verifies) {
                                Log.e("GoogleBillingService", "Purchase signature verification FAILED for sku " + sku);
                                outcome = Outcome.FAIL;
                            } else {
                                Log.d("GoogleBillingService", "Purchase signature successfully verified.");
                                outcome = Outcome.SUCCESS;
                            }


                        } catch (JSONException e) {
                            Log.e("GoogleBillingService", "Failed to parse purchase data", e);
                            outcome = Outcome.FAIL;
                        }

                    } else {
                        Log.e("GoogleBillingService", "BUG: either purchaseData or dataSignature is null:" + data);
                        outcome = Outcome.FAIL;
                    }
                } else {
                    // Every non-success branch yields FAIL and differs only in log level and text.
                    // Here 0 is Activity.RESULT_CANCELED.
                    if (resultCode == -1) {
                        Log.e("GoogleBillingService", "Result code was OK but in-app billing response was not OK: " + this.getResponseDescription(responseCode));
                        outcome = Outcome.FAIL;
                    } else if (resultCode == 0) {
                        Log.i("GoogleBillingService", "Purchase canceled - Response: " + this.getResponseDescription(responseCode));
                        outcome = Outcome.FAIL;
                    } else {
                        Log.e("GoogleBillingService", "Purchase failed. Result code: " + Integer.toString(resultCode) + ". Response: " + this.getResponseDescription(responseCode));
                        outcome = Outcome.FAIL;
                    }
                }
            }
        }

        // The outcome is never passed to the launchPurchaseFlow observer, so callers learn the
        // result only from this return value.
        return outcome;
    }


    /**
     * Queries sku details in batches of at most 20 skus.
     */
    @Override
    public List<SkuDetails> getSkuDetails(ArrayList<String> inskuList) throws BillingException {

        // With 45 skus this makes three querySkuDetails calls, covering indexes 0-19, 20-39 and
        // 40-44. An empty list skips the loop and returns an empty list with no remote call.
        List<SkuDetails> result = new ArrayList<SkuDetails>(inskuList.size());
        int offset = 0;
        int endIndex = 0;

        while (offset < inskuList.size()) {
            endIndex = offset + 20;
            // Clamps the last batch to the end of the list so that no index past size is read.
            if (endIndex >= inskuList.size()) {
                endIndex = inskuList.size();
            }
            ArrayList<String> next = new ArrayList<String>(endIndex - offset);
            // Advances offset itself, so the while loop moves on to the next batch without any
            // further update.
            for (; offset < endIndex; offset++) {
                next.add(inskuList.get(offset));
            }
            // Any failing batch throws out of the whole call, and batches already fetched are
            // discarded.
            List<SkuDetails> newResult = querySkuDetails(next);
            if (newResult != null && newResult.size() > 0) {
                result.addAll(newResult);
            }
        }
        return result;
    }

    @Override
    public void dispose() {
        try {

            // Only serviceConnection is cleared. service, context and publicKey keep their values,
            // and the singleton stays available for a later bind.
            ServiceConnection conn = this.serviceConnection;
            this.serviceConnection = null;

            if (context != null) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound. The catch below swallows it, so dispose can run after a failed or
                // repeated bind.
                context.unbindService(conn);
            }

        } catch (IllegalArgumentException e) {
            // ok to ignore or log -- service was not bound in the first place
        }
    }

    /**
     * Asks the service for a buy intent and starts it. With a null activity nothing happens and
     * the observer gets no callback. Once the purchase screen has started, this observer is not
     * called again; the result arrives through handleActivityResult instead.
     */
    @Override
    public void launchPurchaseFlow(final Activity activity, final String sku, final Subscriber<PurchaseResponse.Result> observer) {


        // start purchase

        if (activity != null) {
            Bundle buyIntentBundle = null;

            try {
                // The developer payload argument is null, so no payload is attached to the
                // purchase.
                buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), sku, "inapp", null);
            } catch (RemoteException e) {
                Log.e("GoogleBillingService", "Cannot get buy intent, remote exception", e);
            }

            if (buyIntentBundle == null) {
                observer.onError(new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE));
                return;
            }

            // Codes are checked in this order: 7 already owned, 1 user cancelled, 3 unavailable,
            // then any other non-zero code as a bad code. Only 0 goes on to launch.
            int responseCode = getResponseCodeFromBundle(buyIntentBundle);

            // already owned
            if (responseCode == 7) {
                // Codes 7 and 1 pass a PurchaseResponse.Result to onNext and then complete. The
                // error paths below pass a BillingException to onError.
                observer.onNext(PurchaseResponse.Result.ALREADY_OWNED);
                observer.onCompleted(); // done at this point
                return;
            }
            if (responseCode == 1) { // user cancelled
                observer.onNext(PurchaseResponse.Result.USER_CANCELLED);
                observer.onCompleted(); // done at this point
                return;

            }

            if (responseCode == 3) {

                observer.onError(new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE));
                return;
            }

            if (responseCode != 0) { // error so bail
                Log.e("GoogleBillingService", "Unable to buy item, error response: " + this.getResponseDescription(responseCode));

                observer.onError(new BillingException(BillingException.ErrorCode.BAD_RESPONSE_CODE));
                return;

            }

            // launch the purchase screen
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            // A 0 reply that lacks BUY_INTENT is malformed, so it is reported as
            // BAD_RESPONSE_DATA.
            if (pendingIntent == null) {
                Log.e("GoogleBillingService", "Unable to get pending intent for purchasing, null pending intent");
                observer.onError(new BillingException(BillingException.ErrorCode.BAD_RESPONSE_DATA));
                return;
            }

            Log.d("GoogleBillingService", "Launching buy intent for:" + sku + " Request code: " + RC_REQUEST);

            try {
                // RC_REQUEST lets handleActivityResult recognise this result. The three zeros are
                // flagsMask, flagsValues and extraFlags, so no intent flags are changed.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_REQUEST, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());

            } catch (IntentSender.SendIntentException e) {
                Log.e("GoogleBillingService", "Error sending intent for purchasing:" + sku);
                observer.onError(new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE));
                return;
            }

        }
    }

    /**
     * Binds to the Play billing service and notifies the observer once connected.
     */
    @Override
    protected void bind(Context activity, final Subscriber<BillingProvider> observer) {

        // Check that a billing service exists to bind to
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limiting the intent to the Play Store package means only that app's billing service can
        // match it.
        serviceIntent.setPackage("com.android.vending");

        // context is stored before the null check, so after a bind with no context it is null.
        context = activity;
        // queryIntentServices checks that a matching service is installed before any bind is
        // tried. If none is found, the observer gets BILLING_UNAVAILABLE at once.
        if (context == null || context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            Log.e("GoogleBillingService", "No service for binding InAppBillingService");
            observer.onError(new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE));
        } else {


            // Captured so that the anonymous connection emits this billing instance and not
            // itself.
            final GoogleBillingService self = this;

            // connect to the service
            this.serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    // Turns the raw binder into the typed billing interface that every remote call
                    // uses.
                    service = IInAppBillingService.Stub.asInterface(binder);


                    Log.d("GoogleBillingService", "onServiceConnected! " + service);

                    // assume connected for now

                    // decode the obfuscated public key
                    publicKey = PayloadDecoder.decode("LiYkbC0DMiAnHkUVARgHIkAQWSQeNiopIi4ibSU4Sy8oMGcmKhQlJjg2LCc4JRgmFBopZSZdOhlSO0A9EAEHEhUCLS0rChYdV1ldHgYqQAITA0xVG0BeDRAhUQU8FQJYLgBUZ10vHh8ACGRTKB4tNSwXAiMrP1g/GgAlejI8HzQcVncFDEU2ATU2PTw9Fgo/Mi45alJeSlYUCF8QXyk9LSAjOl4RUQY2DTwEYyU8IzosEldTXgIWJxA9WA0rAAYqEF0XBRQQQFczDXsSLEcvIigLXAUUKkQoAT07TxxeHlsXPxcjM1gYHVIIMA8GDiwqCQkdGh5cAjo3QUgzKiA4VxIGKBNrPy42FAFZaV0KMT9UNAElX0QkMU8EWAESVCFeOQYLaSEHPT4iC1gtBhsCUQ0eGgIwU1sEGRY9fFdRGT8AI1w2KwcMM0sDWDcRKyMgUFgvYyo6JCcWD38UGUFXNQ8+LSAvNDwfGycEWVUxMR8IExtRRjYBUhYGWlUNJBg8MhgkaiU4Miw=", context.getPackageName());

                    Log.d("GoogleBillingService", "DECODED:" + publicKey);

                    // Emits the instance only after service and publicKey are set, so subscribers
                    // can make queries straight away.
                    observer.onNext(self);

                    observer.onCompleted();

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // service stays null until the system reconnects and onServiceConnected sets
                    // it again.
                    service = null;

                    Log.d("GoogleBillingService", "onServiceDisconnected!");

                }
            };

            // bindService returns false when the bind cannot start; onServiceConnected then never
            // runs and the observer gets BILLING_UNAVAILABLE. On true, the connection arrives
            // later and asynchronously.
            if (!context.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {

                Log.e("GoogleBillingService", "Could not bind service for InAppBillingService");

                observer.onError(new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE));
            }

        }

    }

    @Override
    public Map<String, OwnedItem> getPurchases2() throws BillingException {

        // Keyed by the sku parsed from each purchase's JSON. A later entry with the same sku
        // replaces an earlier one.
        Map<String, OwnedItem> owned = new ConcurrentHashMap<String, OwnedItem>();

        // null asks for the first page, and each reply may supply a token for the next page.
        String continuationToken = null;


        while (true) {

            Bundle purchases = null;
            ArrayList<String> ownedSkus = null;


            try {
                // A RemoteException is logged and leaves purchases null, which then becomes
                // BILLING_UNAVAILABLE.
                purchases = service.getPurchases(3, context.getPackageName(), "inapp", continuationToken);
            } catch (RemoteException e) {
                Log.e("GoogleBillingService", "Cannot get buy intent, remote exception", e);
            }

            if (purchases == null) {
                throw new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE);
            }


            int response = this.getResponseCodeFromBundle(purchases);
            Log.d("GoogleBillingService", "Owned items response: " + String.valueOf(response));

            // Any non-zero code aborts the whole query with BAD_RESPONSE_CODE, even if earlier
            // pages succeeded.
            if (response != 0) {
                Log.e("GoogleBillingService", "getPurchases() failed: " + this.getResponseDescription(response));
                throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_CODE);

            }


            // All three parallel lists must be present, because they are read by the same index
            // below.
            if (!purchases.containsKey("INAPP_PURCHASE_ITEM_LIST") || !purchases.containsKey("INAPP_PURCHASE_DATA_LIST") || !purchases.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                Log.e("GoogleBillingService", "Bundle returned from getPurchases() doesn't contain required fields.");
                throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_DATA);

            }

            ownedSkus = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");


            // Loops over the length of the data list. Item i of the data, signature and sku lists
            // describes the same purchase.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // This sku from the item list is only logged; the map key comes from the parsed
                // purchase.
                String sku = ownedSkus.get(i);


                // A single bad signature fails the whole call with BAD_RESPONSE_SIGNATURE instead
                // of that item being skipped.
                if (SignatureVerifier.verifyPurchase(this.publicKey, purchaseData, signature)) {

                    Log.d("GoogleBillingService", "Sku is owned: " + sku);


                    Purchase purchase = null;
                    try {
                        purchase = new Purchase(purchaseData, signature);
                    } catch (JSONException e) {
                        throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_DATA);
                    }

                    // A purchase without a token counts as malformed data and aborts the call.
                    if (!TextUtils.isEmpty(purchase.getPurchaseToken())) {
                        owned.put(purchase.getSku(), purchase);
                    } else {
                        throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_DATA);
                    }


                } else {
                    Log.e("GoogleBillingService", "Purchase signature verification **FAILED**. Not adding item.");
                    Log.e("GoogleBillingService", "   Purchase data: " + purchaseData);
                    Log.e("GoogleBillingService", "   Signature: " + signature);
                    throw new BillingException(BillingException.ErrorCode.BAD_RESPONSE_SIGNATURE);
                }
            }


            // An absent or empty token ends paging; otherwise the loop fetches the next page with
            // this token.
            continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
            Log.d("GoogleBillingService", "Continuation token: " + continuationToken);
            if (TextUtils.isEmpty(continuationToken)) {
                break;
            }

        }


        return owned;

    }
}
