/*
 * The constructor starts the loading animation and hands work to an RxJava io worker. That worker
 * sets shareFileUri, looks up the cached file, and sends the result back through ShareRunnable to
 * onShareFileReady on the UI thread. onShareFileReady either dismisses the dialog or shows the
 * bytes and fills targetList with buttons, and each button calls shareTo. shareFileUri is written
 * by the worker and read later in shareTo.
 */
package com.evtetec.disneygif_goo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.view.AssetView;

import java.io.File;
import java.io.IOException;

import okio.Okio;

/**
 * The share screen for one GIF. The share copy is made off the UI thread while the loading
 * animation runs; then the GIF is shown with one button for each app that takes its MIME type, and
 * the picked app gets the copy as a FileProvider content uri.
 */
public class AssetShareDialog extends BaseShareDialog {
    private final ImageView loadingView;
    private final LinearLayout targetList;
    /**
     * Assigned by the background task before it posts to the UI thread, so it is set before any
     * share button exists.
     */
    private Uri shareFileUri;

    public AssetShareDialog(final Activity activity, final GifItemData gifItem, Uri shareUri) {
        super(activity, gifItem, shareUri);
        setContentView(R.layout.asset_share_dialog);
        loadingView = (ImageView) findViewById(R.id.share_loading_view);
        targetList = (LinearLayout) findViewById(R.id.share_target_list);
        final AnimationDrawable loading = (AnimationDrawable) loadingView.getDrawable();
        loading.start();

        final Context context = activity.getApplicationContext();
        // The lambda runs once on an io thread, which keeps the uri and file lookup off the UI
        // thread while the animation plays.
        rx.schedulers.Schedulers.io().createWorker().schedule(() -> {
            shareFileUri = gifItem.toShareUri(context);
            File file = null;
            if (shareFileUri != null) {
                String name = shareFileUri.getLastPathSegment();
                // The text after the last dot selects the cached file. For "abc.gif", lastIndexOf
                // gives 3, plus 1 is 4, giving "gif". With no dot, -1 + 1 = 0 passes the whole
                // name.
                file = AssetCache.getShareFile(context, name.substring(name.lastIndexOf(".") + ".".length()));
            }
            // Posted even when file is null, so the UI side can still stop the animation and close
            // the dialog.
            activity.runOnUiThread(ShareRunnable.create(this, loading, file, context));
        });
    }

    void onShareFileReady(AnimationDrawable loading, File file, Context context) {
        loading.stop();
        loadingView.setVisibility(View.GONE);
        // A null file, for example when toShareUri returned no uri, dismisses the dialog before
        // any target buttons are built.
        if (file == null) {
            Log.e(getClass().getSimpleName(), "No share file for:" + gifItem.getUrl());
            dismiss();
            return;
        }
        AssetView assetView = (AssetView) findViewById(R.id.share_asset_view);
        try {
            // Reads the whole file into memory. A read failure is only logged, and the target
            // buttons below are still added.
            assetView.setAsset(gifItem, Okio.buffer(Okio.source(file)).readByteArray());
            assetView.show();
        } catch (IOException e) {
            Log.e(getClass().getSimpleName(), "Cannot read share file:" + file, e);
        }

        PackageManager packageManager = context.getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType(gifItem.getMimeType());
        // Flags 0. Every activity that accepts ACTION_SEND for this MIME type gets one button, and
        // if there are none the list stays empty.
        for (ResolveInfo target : packageManager.queryIntentActivities(send, 0)) {
            // Copied into a final local for the click lambda, so each button shares to its own
            // target.
            final ActivityInfo targetActivity = target.activityInfo;
            Button button = new Button(getContext());
            button.setText(target.loadLabel(packageManager));
            button.setOnClickListener(view -> shareTo(targetActivity));
            targetList.addView(button);
        }
    }

    private void shareTo(ActivityInfo target) {
        // setClassName sends the intent straight to the chosen activity. The read-uri flag lets
        // that activity open the shared content uri.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType(gifItem.getMimeType())
                .putExtra(Intent.EXTRA_STREAM, shareFileUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .setClassName(target.packageName, target.name);
        activity.startActivity(send);
        // Dismissed right after the target starts, so one dialog shares at most once.
        dismiss();
    }
}
