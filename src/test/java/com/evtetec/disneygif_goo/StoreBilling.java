/*
 * Makes the store's billing bind resolve under Robolectric to the StoreBillingService created
 * here, and returns that object to the caller.
 */
package com.evtetec.disneygif_goo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubs.StoreBillingService;

/** Installs the billing stand-in as the store's bindable service, connecting at once. */
final class StoreBilling {
    private StoreBilling() {
    }

    static StoreBillingService install() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's bind intent must carry this action and package both to resolve and to be
        // mapped to the service below.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        StoreBillingService store = new StoreBillingService(app);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        // With this set, onServiceConnected runs inside bindService, so the app has its billing
        // service as soon as bindService returns.
        shadowApp.setBindServiceCallsOnServiceConnectedDirectly(true);
        return store;
    }
}
