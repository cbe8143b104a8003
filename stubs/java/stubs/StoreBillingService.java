/*
 * Stand-in for the store's billing service (the store can't be had here). It answers unpaid:
 * no purchases unless a test's own call to addPurchase adds one; product details for the asked
 * SKUs that stubs/data/billing/products.json lists; and a buy request with the store's purchase
 * screen, whose result the host delivers (cancelled, unless a test delivers its own purchase).
 */
package stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Answers in-app billing calls without the store, ignoring apiVersion, packageName and type, which
 * the Play service uses. getSkuDetails rereads stubs/data/billing/products.json on every call.
 * getPurchases lists only what addPurchase added and gives no continuation token. getBuyIntent
 * wraps an immutable PendingIntent for PURCHASE_ACTION that carries the sku.
 */
public final class StoreBillingService extends IInAppBillingService.Stub {
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    private final Context context;
    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> purchaseData = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    public StoreBillingService(Context context) {
        this.context = context;
    }

    /** For a test's own purchase only. */
    public void addPurchase(String sku, String data, String signature) {
        ownedSkus.add(sku);
        purchaseData.add(data);
        signatures.add(signature);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        try {
            String products = new String(Files.readAllBytes(new File("stubs/data/billing/products.json").toPath()), StandardCharsets.UTF_8);
            for (JsonElement product : new JsonParser().parse(products).getAsJsonArray()) {
                if (asked.contains(product.getAsJsonObject().get("productId").getAsString())) {
                    details.add(product.toString());
                }
            }
        } catch (IOException e) {
            return response(6);
        }
        Bundle answer = response(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = response(0);
        Intent purchaseScreen = new Intent(PURCHASE_ACTION).putExtra("sku", sku);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = response(0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
        return answer;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
