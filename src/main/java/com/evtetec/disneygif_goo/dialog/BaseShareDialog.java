/*
 * Full-screen dialog base that records a share each time it is shown. show() displays the dialog,
 * then on an RxJava IO thread stores the item and its share Uri in a ShareFileStore, refreshes a
 * dashboard page and cleans up recent assets, and only logs the outcome.
 */
package com.evtetec.disneygif_goo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;

import com.evtetec.disneygif_goo.assetlist.DashboardPagerAdapter;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.service.share.ShareFileStore;

import java.util.concurrent.TimeUnit;

public abstract class BaseShareDialog extends Dialog {
    private Uri shareUri;
    protected Activity activity;
    protected GifItemData gifItem;

    public BaseShareDialog(Activity activity, GifItemData gifItem, Uri shareUri) {
        super(activity, android.R.style.Theme_Black_NoTitleBar);
        this.activity = activity;
        this.gifItem = gifItem;
        this.shareUri = shareUri;
        // getWindow() is valid here because the super constructor has already created the window.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void logSuccess(final Object response) {
        Log.i(BaseShareDialog.class.getSimpleName(), "Complete logging share:" + gifItem.getUrl());
    }

    /**
     * Runs the steps in order and emits a single null before completing. If any step throws, the
     * later steps are skipped and the Throwable, Errors included, goes to onError.
     */
    private void shareAndLog(rx.Subscriber subscriber) {
        try {
            ShareFileStore shareFileStore = new ShareFileStore(activity.getApplicationContext());
            shareFileStore.add(gifItem, shareUri);
            DashboardPagerAdapter.refreshCachedFragment(1);
            AssetCache.cleanupRecents(activity);
            subscriber.onNext(null);
            subscriber.onCompleted();
        } catch (Throwable t) {
            subscriber.onError(t);
        }
    }

    private static void logError(final Throwable throwable) {
        Log.e(BaseShareDialog.class.getSimpleName(), "Error logging share", throwable);
    }

    @Override
    public void show() {
        super.show();
        // The dialog appears first and the work then runs on the IO scheduler. If it has not
        // finished within ten seconds, a TimeoutException goes to logError.
        rx.Observable.create(this::shareAndLog)
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(this::logSuccess, BaseShareDialog::logError);
    }
}
