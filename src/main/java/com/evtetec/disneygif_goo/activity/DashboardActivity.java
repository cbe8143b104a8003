/*
 * Runs the main tabbed screen: onCreate applies the locale, starts analytics, inflates the layout,
 * binds the tab layout and view pager to a DashboardPagerAdapter, and then starts the first-launch
 * warning dialogs in sequence. A connectivity receiver is registered in onResume and removed in
 * onPause; it locks the tabs and shows a notice when the network goes away, and unlocks them when
 * it returns. Billing is set up lazily: whenBillingReady queues callbacks until a single
 * BillingProvider setup succeeds or fails, and then the queue is drained. Storage permission
 * requests allow one caller at a time. Lifecycle logging runs through scheduleWithTimeout on the
 * io scheduler, and its results and errors are discarded.
 */
package com.evtetec.disneygif_goo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.comscore.analytics.comScore;
import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.activity.util.LocaleMapper;
import com.evtetec.disneygif_goo.activity.util.SafeContentView;
import com.evtetec.disneygif_goo.adapter.AssetViewPager;
import com.evtetec.disneygif_goo.application.DisneyGifApplication;
import com.evtetec.disneygif_goo.assetlist.BillingFragment;
import com.evtetec.disneygif_goo.assetlist.DashboardPagerAdapter;
import com.evtetec.disneygif_goo.service.billing.BillingException;
import com.evtetec.disneygif_goo.service.billing.BillingProvider;
import com.evtetec.disneygif_goo.view.FontView;
import com.evtetec.fetch.NetworkMonitor;
import com.kochava.android.tracker.Feature;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.Analytics;

import net.hockeyapp.android.CrashManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The Dashboard Activity.
 *
 * Hosts a tabbed view pager with its associated fragments
 */
public class DashboardActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Set only by setTabsLocked; true means paging and tab clicks are disabled.
     */
    private boolean tabsLocked;

    /**
     * Turns each connectivity or Wi-Fi state broadcast into the current connection type and passes
     * it on. onNetworkStateChanged ignores broadcasts that do not change the connected state.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        DashboardActivity dashboardActivity;
        ConnectivityReceiver(DashboardActivity dashboardActivity) {
            this.dashboardActivity = dashboardActivity;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            dashboardActivity.onNetworkStateChanged(NetworkMonitor.getConnectionType(context));
        }
    }
    /**
     * Created in onCreate, registered with connectivityFilter in onResume and unregistered in
     * onPause. The two calls must stay paired, because unregistering a receiver that is not
     * registered throws.
     */
    private ConnectivityReceiver connectivityReceiver;
    private IntentFilter connectivityFilter;
    /**
     * Last known connected state, seeded in onCreate from the current connection type. A broadcast
     * that reports the same state therefore changes nothing.
     */
    private boolean networkConnected;
    private DashboardPagerAdapter pageAdapter;

    @Bind(R.id.dashboard_view_tabs) TabLayout dashboardTabLayout;
    @Bind(R.id.dashboard_view_pager) AssetViewPager dashboardViewPager;

    /**
     * Fragment returned by the adapter from onActivityResult. onPostResume navigates to it once
     * and then clears it, so null means nothing is waiting to be restored.
     */
    private BillingFragment currentFragment;

    /**
     * Cached provider after a successful setup; while it is non-null, whenBillingReady calls the
     * success action at once.
     */
    private BillingProvider billingClient;
    /**
     * Non-null only while a BillingProvider.setup is in flight, which keeps a second setup from
     * starting. It is cleared when the setup succeeds, fails or is released.
     */
    private Subscriber<BillingProvider> billingSubscription;
    /**
     * Success and error actions waiting for the in-flight setup. The queue is created on the first
     * wait and set back to null after it is drained.
     */
    private Queue<Pair<Action1<BillingProvider>,Action1<Throwable>>> pendingBillingCallbacks;
    /**
     * Counts failed setups since onCreate. Once it passes 5, that is after six failures,
     * whenBillingReady fails at once without trying again.
     */
    private int billingFailureCount;

    // False after a back press has popped the back stack.
    private boolean backPressedFirst = true;

    /**
     * Shows the in-app purchase warning only once. If it was shown before, or first_time_launch is
     * set, the dialog is skipped but warn_iap_shown is still written. Either way the push warning
     * follows: right away when the dialog is skipped, and on dismissal otherwise. So the push
     * dialog opens only after the purchase dialog has closed.
     */
    private void showIapWarning(final SharedPreferences prefs) {
        if(prefs.getBoolean("warn_iap_shown", false) || prefs.getBoolean("first_time_launch", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("warn_iap_shown", true);
            editor.commit();
            showPushWarning(prefs);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.warn_iap));
        builder.setPositiveButton(android.R.string.ok, null);

        // Remember the dismissal so the warning is not shown again
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("warn_iap_shown", true);
                editor.commit();
                // After the IAP warning show the push notification warning.  User can choose to disable
                // notifications or allow them.
                showPushWarning(prefs);
            }
        };
        builder.setOnDismissListener(dismissListener);
        builder.show();
    }

    /**
     * Asks about push notifications until the shown flag is written. OK stores acceptance and sets
     * the flag; the other button goes to PreferenceClickListener. Closing the dialog without a
     * button writes nothing here, so the question comes back the next time onCreate runs.
     */
    private void showPushWarning(final SharedPreferences prefs) {
        if(prefs.getBoolean("warn_push_notifications_shown", false)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.warn_push_notifications));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptPushNotifications(prefs, dialog, which);
            }
        });
        builder.setNegativeButton(getString(R.string.dontallow), PreferenceClickListener.create(prefs));
        builder.show();
    }

    /**
     * Stores the provider, then runs every queued success action in arrival order. Afterwards it
     * clears the queue and the in-flight marker, so the next whenBillingReady call goes straight
     * to the cached provider.
     */
    private void onBillingConnected(BillingProvider billingClient) {
        this.billingClient = billingClient;
        while(pendingBillingCallbacks != null && pendingBillingCallbacks.peek() != null) {
            pendingBillingCallbacks.poll().first.call(this.billingClient);
        }
        pendingBillingCallbacks = null;
        billingSubscription = null;
    }

    /**
     * Hands the error to every queued error action, counts the failure, and clears the queue and
     * the marker. billingClient stays null, so a later whenBillingReady starts a new setup until
     * the failure limit is passed.
     */
    private void onBillingError(Throwable error) {
        while(pendingBillingCallbacks != null && pendingBillingCallbacks.peek() != null) {
            pendingBillingCallbacks.poll().second.call(error);
        }
        this.billingFailureCount += 1;
        pendingBillingCallbacks = null;
        billingSubscription = null;
    }

    /**
     * Always refreshes the adapter's cached first page. With selectHome true, which setTabsLocked
     * passes when locking, it also selects the first tab (if the tab layout has child views) and
     * shows a long toast. When unlocking, only the refresh happens.
     */
    private void showNoInternet(boolean selectHome) {
        DashboardPagerAdapter.refreshCachedFragment(0);

        if(selectHome) {
            final TabLayout.Tab homeTab = dashboardTabLayout.getChildCount() > 0 ? dashboardTabLayout.getTabAt(0) : null;
            if (homeTab != null) {
                homeTab.select();
            }
            Toast message = Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG);
            message.show();
        }
    }

    /**
     * Called by the receiver on every broadcast. Example: when connected at start, a NONE
     * broadcast flips networkConnected to false and locks the tabs. A following broadcast of any
     * other type unlocks them, and repeated broadcasts of the same state do nothing.
     */
    public void onNetworkStateChanged(NetworkMonitor.ConnectionType connectionType)
    {
        boolean networkIsConnected = (connectionType != NetworkMonitor.ConnectionType.NONE);
        // Only react when the connection state actually changes.
        if(networkIsConnected != networkConnected) {
            networkConnected = networkIsConnected;
            // Lock the tabs when the network is lost, unlock them when it is back
            setTabsLocked(!networkConnected);
        }
    }

    /**
     * Allows one outstanding request: a second call before the result arrives throws. The callback
     * is stored first. Then either the rationale dialog is shown, whose OK starts the system
     * request, or the system request starts right away. onRequestPermissionsResult then delivers
     * the answer and clears the callback.
     */
    public void requestStoragePermission(BooleanCallback callback) throws Exception {
        if(permissionCallback != null) {
            Log.e(getClass().getSimpleName(), "Can't request permission because a permissions request is already active");
            throw new Exception("Only one file permissions request should be active at a time");
        }
        permissionCallback = callback;
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.photo_album_access_rationale));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onStoragePermissionRationaleOk(DashboardActivity.this, dialog, which);
                }
            });
            // Back or an outside tap ends the request as a denial, so a later request can run.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Empty result arrays make the callback receive false, because a grant needs
                    // exactly one result equal to PERMISSION_GRANTED.
                    onRequestPermissionsResult(FILE_PERMISSIONS_REQUEST_CODE, new String[0], new int[0]);
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, FILE_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Static so the dialog's click listener only needs the activity. The answer comes back through
     * onRequestPermissionsResult under FILE_PERMISSIONS_REQUEST_CODE.
     */
    static void onStoragePermissionRationaleOk(Activity activity, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity,
                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, FILE_PERMISSIONS_REQUEST_CODE);
    }



    /**
     * Routes the single emission or error of BillingProvider.setup to the queue handlers.
     * Completion carries nothing extra.
     */
    private final class BillingCallbackCompletionListener extends Subscriber<BillingProvider> {

        @Override
        public void onNext(BillingProvider result) {
            onBillingConnected(result);
        }

        @Override
        public void onError(Throwable t) {
            onBillingError(t);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Empty sinks behind the shared callbacks used by scheduleWithTimeout: values and errors,
     * including the 30-second timeout, are dropped.
     */
    static void ignoreError(Throwable throwable) {

    }

    static void ignoreVoid(Void t) {

    }

    private static final class VoidCallback implements Action1<Void> {
        private static final VoidCallback INSTANCE = new VoidCallback();
        @Override
        public void call(Void aVoid) {
            ignoreVoid(aVoid);
        }

        public static Action1<Void> getInstance() {
            return INSTANCE;
        }
    }
    /**
     * Shared stateless actions. Because subscribe is also given an error action, a failing or
     * timed-out log action is discarded instead of RxJava raising its error-not-implemented
     * exception.
     */
    private static final class ErrorCallback implements Action1<Throwable> {
        private static final ErrorCallback INSTANCE = new ErrorCallback();
        @Override
        public void call(Throwable ignore) {
            ignoreError(ignore);
        }

        public static Action1<Throwable> getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Logs the app start through the service manager; the subscriber argument is not touched.
     */
    static void logAppStart(Subscriber subscription) {
        DisneyGifApplication.getServiceManager().logAppStart();
    }

    /**
     * Logs the foreground event, notifies comScore of entering the foreground, and then refreshes
     * the adapter's current page. onPostResume runs it through scheduleWithTimeout.
     */
    final void logAppForeground(Subscriber subscription) {
        DisneyGifApplication.getServiceManager().logAppForeground();
        comScore.onEnterForeground();
        pageAdapter.refreshCurrentFragment();
    }

    /**
     * Stores push as off and sets the shown flag in one editor, committed synchronously. After
     * that, showPushWarning returns without a dialog.
     */
    static void declinePushNotifications(final SharedPreferences prefs, DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        DisneyGifApplication.savePushPreference(false, editor);
        editor.putBoolean("warn_push_notifications_shown", true);
        editor.commit();
    }

    /**
     * Stores push as on and sets the shown flag in one synchronous commit. After that,
     * showPushWarning returns without a dialog.
     */
    static void acceptPushNotifications(final SharedPreferences prefs, DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        DisneyGifApplication.savePushPreference(true, editor);
        editor.putBoolean("warn_push_notifications_shown", true);
        editor.commit();
    }

    /**
     * Logs the background event; the subscriber argument is not used.
     */
    static void logAppBackground(Subscriber subscription) {
        DisneyGifApplication.getServiceManager().logAppBackground();
    }

    /**
     * Order matters here. The locale is applied before the layout is inflated, so resources
     * resolve in that locale. Views are bound before use. The adapter exists before
     * setupActionBar, which reads its first page title. Receiver registration waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the locale of the app for all local resource variations
        LocaleMapper.applyLocale(getBaseContext(), null);

        // Initialize any analytics SDKs that have not already been initialized
        initAnalytics();

        SafeContentView.setContentViewSafe(this, R.layout.dashboard);
        ButterKnife.bind(this);

        // Each new activity instance starts with a fresh billing failure limit.
        billingFailureCount = 0;

        // Receiver to monitor connectivity so the app can enable/disable the tabs associated with web access
        connectivityReceiver = new ConnectivityReceiver(this);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkConnected = NetworkMonitor.getConnectionType(this) != NetworkMonitor.ConnectionType.NONE;
        tabsLocked = false;

        pageAdapter = DashboardPagerAdapter.create(this);
        dashboardViewPager.setAdapter(pageAdapter);
        dashboardViewPager.setOnPageChangeListener(pageAdapter.createPageChangeListener(this, dashboardTabLayout));

        // Set up tab layout for display.
        dashboardTabLayout.setupWithViewPager(dashboardViewPager);
        if(getSupportActionBar() != null)
        {
            setupActionBar();
        }

        // Replaces tab labels with icons. Tab 0 starts with its selected icon because it is shown
        // first; every other tab starts with its unselected one.
        int tabCount = pageAdapter.getCount();
        for(int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = dashboardTabLayout.getTabAt(i);
            assert tab != null;
            tab.setIcon(i == 0 ? pageAdapter.getSelectedIcon(i) : pageAdapter.getUnselectedIcon(i));
            tab.setText(null);
        }

        // Logs the app start in the background; the result and any timeout are ignored.
        scheduleWithTimeout(AppStartLogAction.getInstance());

        // Warn users on first launch about in app purchases.
        final SharedPreferences prefs = getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        showIapWarning(prefs);
    }

    /**
     * Swaps the title for a custom action_bar view whose FontView shows the first page's title,
     * and sets the nav_bar colour as the background. Does nothing when there is no support action
     * bar.
     */
    public void setupActionBar()
    {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            final LayoutInflater inflater = LayoutInflater.from(this);
            View actionBar = inflater.inflate(R.layout.action_bar, null);
            FontView title = ((FontView)actionBar.findViewById(R.id.action_bar_title));
            title.setText(pageAdapter.getPageTitle(0));
            getSupportActionBar().setCustomView(actionBar);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.nav_bar)));
        }
    }

    /**
     * Lets the adapter offer the result to its fragments. A non-null return is the fragment that
     * took it and is kept for onPostResume; null passes the result to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("DashboardActivity", "onActivityResult" + requestCode + "," + resultCode + "," + data);
        currentFragment = pageAdapter.forwardActivityResult(requestCode, resultCode, data);
        if(currentFragment == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("DashboardActivity", "onActivityResult handled by DashboardPageAdapter");
        }
    }

    /**
     * With more than one back-stack entry, pops one level and re-logs the page of the entry that
     * ends up on top. With one entry or none, it re-logs the current page only after an earlier
     * pop, then falls back to the default back handling. Example: entries A, B, C with C on top
     * give a pop and a page view for B.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fragMan = getSupportFragmentManager();
        // Pops one level, then logs the page view of the fragment below, found by its back-stack
        // entry name.
        if (fragMan.getBackStackEntryCount() > 1) {
            Log.d(getClass().getSimpleName(),
                    "popping backstack");
            fragMan.popBackStack();

            // popBackStack only schedules the pop, so the count still includes the top entry.
            // Count minus 2 therefore names the entry that becomes the top.
            final String backStackEntryName = fragMan.getBackStackEntryAt(fragMan.getBackStackEntryCount() -2).getName();
            final Fragment backgroundFragment = fragMan.findFragmentByTag(backStackEntryName);
            Log.d(getClass().getSimpleName(), "analytics frag " + backgroundFragment.toString());
            ((BillingFragment)backgroundFragment).trackPageView();
            // Marks that a pop happened, so the next fall-through back press logs the current page
            // again.
            backPressedFirst = false;

        } else {
            // Nothing left to pop, so let the back button press propagate.
            Log.d(getClass().getSimpleName(), "StackEntryCount <= 1");
            // Log the current page's view again only when an earlier press popped the stack.
            if (!backPressedFirst) {
                final BillingFragment backgroundFragment = pageAdapter.getCurrentFragment();
                Log.d(getClass().getSimpleName(), backgroundFragment.getAnalyticsPageName());

                pageAdapter.getCurrentFragment().trackPageView();
            }
            super.onBackPressed();
            backPressedFirst = true;
        }
    }

    /**
     * Reapplies the locale after a configuration change so resources stay in the mapped locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleMapper.applyLocale(getBaseContext(), newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_dashboard_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases billing after the framework's teardown, cancelling any setup in flight and
     * disposing the provider.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBilling();
    }

    /**
     * Returns false for items it does not handle, so other handlers can still receive them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.dashboard_action_share_app:
                // Track share app action
                DisneyGifApplication.getServiceManager().logGameAction("share_app", "", "");
                shareApp();
                break;
            case R.id.dashboard_action_about:
                // Track about app action
                DisneyGifApplication.getServiceManager().logPageView("about_screen");
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Unregisters the receiver first, pairing with onResume, then logs the move to the background
     * off the main thread.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(this.connectivityReceiver);
        super.onPause();
        scheduleWithTimeout(AppBackgroundLogAction.getInstance());
    }

    /**
     * Runs after onActivityResult when returning from another activity. A fragment saved there is
     * opened through the adapter's current page, with false passed to navigateTo. The field is
     * cleared before navigating, so the restore happens only once. The foreground log and the
     * crash check run on every resume.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(currentFragment != null) {
            BillingFragment restoreFragment = currentFragment;
            currentFragment = null;
            pageAdapter.getCurrentFragment().navigateTo(restoreFragment, false);
        }
        scheduleWithTimeout(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                logAppForeground((Subscriber) o);
            }
        });

        // Determine whether any crashes have occurred during runtime and display crash dialogue accordingly
        checkForCrashes();
    }

    /**
     * Registers before super.onResume so connectivity broadcasts reach the activity while it is in
     * the foreground.
     */
    @Override
    protected void onResume() {
        registerReceiver(this.connectivityReceiver, this.connectivityFilter);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.activityStarted(this);
    }

    /**
     * Builds one text/plain send intent per activity that can receive one, each bound to that
     * activity's package. The first becomes the chooser's main target and the rest are offered as
     * initial intents. Example: three matching apps give a chooser for the first plus two extra
     * entries.
     */
    private void shareApp() {
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent genericShareIntent = new Intent(android.content.Intent.ACTION_SEND);
        genericShareIntent.setType("text/plain");

        String sharedContent = getString(R.string.share_app_text);

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(genericShareIntent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;

            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");
            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_subject));
            if(TextUtils.equals(packageName, "com.facebook.katana"))
            {
                // Facebook gets the share URL instead of the share text
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_url));
            }
            else
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, sharedContent);
            targetedShareIntent.setPackage(packageName);

            targetedShareIntents.add(targetedShareIntent);
        }
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        startActivity(chooserIntent);
    }

    /**
     * Cancels a pending setup and disposes the provider. An IllegalArgumentException whose message
     * starts with Service not registered is swallowed and leaves billingClient set; any other one
     * is rethrown.
     */
    private void releaseBilling() {
        if(billingSubscription != null) {
            billingSubscription.unsubscribe();
        }
        billingSubscription = null;
        if (billingClient != null) {
            try {
                billingClient.dispose();
                billingClient = null;
            } catch(IllegalArgumentException ex) {
                if(!ex.getMessage().startsWith("Service not registered")) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Callers get the provider through this method. With a cached provider, onSuccess runs at once
     * on the calling thread. Otherwise both actions are queued, at most one setup is started, and
     * all queued callers are answered together by onBillingConnected or onBillingError. After six
     * failed setups, calls fail at once with BILLING_UNAVAILABLE.
     */
    public void whenBillingReady(Action1<BillingProvider> onSuccess, Action1<Throwable> onError) {
        if(billingClient == null) {
            if (billingFailureCount > 5) {
                // If we've failed a bunch, skip the billing client
                onError.call(new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE));
            } else {
                if (pendingBillingCallbacks == null) {
                    pendingBillingCallbacks = new ConcurrentLinkedQueue<>();
                }
                pendingBillingCallbacks.add(new Pair<>(onSuccess, onError));
                if (billingSubscription == null) {
                    billingSubscription = new BillingCallbackCompletionListener();
                    BillingProvider.setup(this, billingSubscription);
                }
            }
        } else {
            onSuccess.call(billingClient);
        }
    }

    /**
     * Request code shared by the system request, the rationale path and the cancel path, so
     * onRequestPermissionsResult can match all of them.
     */
    private static final int FILE_PERMISSIONS_REQUEST_CODE = 100;
    /**
     * Non-null while a storage request is outstanding; requestStoragePermission refuses to start
     * another until it is cleared.
     */
    private BooleanCallback permissionCallback = null;

    /**
     * Any request code clears the stored callback, but only FILE_PERMISSIONS_REQUEST_CODE reports
     * to it. Granted means exactly one result, equal to PERMISSION_GRANTED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FILE_PERMISSIONS_REQUEST_CODE: {
                if(permissionCallback != null) {
                    permissionCallback.onChanged(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                }
            }
        }
        // Granted or denied, remove the request from memory.
        permissionCallback = null;
    }

    /**
     * Runs an action on the io scheduler and ends it with a timeout error if it has not emitted or
     * completed within 30 seconds. Values and errors, including that timeout, go to the do-nothing
     * callbacks. No subscription is kept for cancelling.
     */
    public void scheduleWithTimeout(Observable.OnSubscribe<Void> action) {
        Observable.create(action)
                .timeout(30L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(VoidCallback.getInstance(), ErrorCallback.getInstance());
    }

    /**
     * True disables paging and tab clicks.
     */
    public void setTabsLocked(final boolean tabsLocked) {
        // An unchanged value means no work, so repeated calls neither touch the views nor show the
        // toast again.
        if(tabsLocked == this.tabsLocked) {
            return;
        }

        this.tabsLocked = tabsLocked;
        dashboardViewPager.setPagingEnabled(!tabsLocked);
        // Casts the tab layout's first child to LinearLayout, treats it as the strip holding the
        // tab views, and enables or disables each one so taps match the paging state.
        LinearLayout tabStrip = ((LinearLayout)dashboardTabLayout.getChildAt(0));
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setEnabled(!tabsLocked);
        }
        // runOnUiThread runs the notice at once when already on the main thread, and otherwise
        // posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNoInternet(tabsLocked);
            }
        });
    }


    /**
     * Starts push only when UAirship reports it is not already flying. Then it starts the Kochava
     * tracker with the app id from resources and debug on, once per onCreate.
     */
    private void initAnalytics()
    {
        // Start push if it isn't already running
        if(!UAirship.isFlying())
        {
            DisneyGifApplication.initPush(getApplicationContext());
        }
        // Start Kochava tracking
        HashMap<String, Object> appSettings = new HashMap<String, Object>();
        appSettings.put("kochava_app_id", getResources().getString(R.string.KOCHAVAID));
        appSettings.put("debug", true);
        new Feature(getApplicationContext(), appSettings);
    }

    /**
     * Registers with the HockeyApp crash manager using the server and app id from resources, with
     * no listener.
     */
    private void checkForCrashes() {
        Log.d("DashboardActivity", "Checking for crashes");
        CrashManager.register(this, getString(R.string.HOCKEYSERVER), getString(R.string.HOCKEYAPPID), null);
    }
}
