/*
 * Shows a premium collection with its store details and handles buying it. newInstance packs the
 * title, fallback description and sku into the arguments. onCreateView shows the fallback texts
 * and subscribes to the sku map on the io scheduler with a 60-second timeout. A match for the sku
 * reaches showItem on the UI thread, which fills in the real texts and arms the price button. A
 * missing sku, a load error or a timeout instead ends in showRetry. A click starts the purchase;
 * handleActivityResult settles it, and the purchase subscriber reports the response with toasts.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.adapter.AssetItemViewHolder;
import com.evtetec.disneygif_goo.adapter.BaseViewHolder;
import com.evtetec.disneygif_goo.application.DisneyGifApplication;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.billing.BillingException;
import com.evtetec.disneygif_goo.service.billing.BillingProvider;
import com.evtetec.disneygif_goo.service.billing.PurchaseResponse;
import com.evtetec.disneygif_goo.service.billing.SkuDetails;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * UI for premium item detail page on purchase
 */

public class PremiumDetailFragment extends AssetViewListFragment {

    /**
     * These four are read from the arguments in onCreateView, so they are null before it runs.
     * title also fills every toast message, and sku selects the entry in the loaded map and is the
     * item purchased.
     */
    private String title;
    /**
     * Set by showItem from the store's price text; logPurchase parses it with the device locale's
     * currency format.
     */
    String priceText;
    private String fallbackDescription;
    private String sku;

    /**
     * Found in onCreateView. showItem and showRetry write to these views, so they must run after
     * it and on the UI thread.
     */
    LinearLayout priceButton;
    TextView titleView;
    TextView descriptionView;
    TextView priceLabel;

    /**
     * Created anew in onCreateView, cleared in onStop, and handed to each view holder.
     */
    AssetCache assetCache;
    /**
     * The pending sku-map load. onItemFetched and onPurchaseFailed set it to null once the load
     * has ended, and onStop unsubscribes it if it is still set.
     */
    private rx.Subscription subscription;

    /**
     * Starts a purchase for this sku; the outcome is handled by the subscriber from
     * createPurchaseSubscriber.
     */
    void onPriceClicked(View v) {
        // Each click builds its own subscriber, so each purchase attempt reports its result
        // separately.
        queueOnUiThread(this.sku, createPurchaseSubscriber());
    }

    private void onItemFetched(SkuDetails item) {
        // The load has finished, so onStop has nothing left to cancel.
        subscription = null;
        Activity activity = getActivity();
        // A detached fragment has no activity; the item is then dropped and the views keep their
        // fallback text.
        if (activity != null) {
            activity.runOnUiThread(ItemFetchedRunnable.create(this, item));
        }
    }

    void showLoadError(Throwable err, View v) {
        // The default message names the collection; only a BillingException with
        // BILLING_UNAVAILABLE swaps it for the prompt to enable billing.
        CharSequence message = getString(R.string.premium_item_unavailable_retry, title);
        if (err instanceof BillingException) {
            if (((BillingException) err).getErrorCode() == BillingException.ErrorCode.BILLING_UNAVAILABLE) {
                message = getText(R.string.billing_unavailable_pls_enable);
            }
        }
        Context ctx = getActivity();
        if (ctx != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    void onItemsLoaded(Map skuDetails) {
        SkuDetails item = null;
        // A null map, or a map without this sku, is treated as billing unavailable and leads to
        // the retry button instead of the item.
        if (skuDetails != null) {
            item = (SkuDetails) skuDetails.get(this.sku);
        }
        if (item != null) {
            onItemFetched(item);
        } else {
            onPurchaseFailed(new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE));
        }
    }


    void loadBillingData(rx.Subscriber subscriber) {
        subscribeDashboard(DataConsumer.create(subscriber), ErrorConsumer.create(subscriber));
    }

    /**
     * Touches views, so it must run on the UI thread. It stores the price for logPurchase
     * to parse and replaces any retry listener with the purchase listener.
     */
    void showItem(SkuDetails item) {
        titleView.setText(item.getTitle());
        // The store description may contain HTML entities, which are unescaped before display; for
        // example "&amp;" becomes "&".
        descriptionView.setText(org.apache.commons.lang.StringEscapeUtils.unescapeHtml(item.getDescription()));
        priceLabel.setText(getString(R.string.premium_item_button_purchase, item.getPrice()));
        priceText = item.getPrice();
        priceButton.setOnClickListener(createPriceListener());
    }

    public static PremiumDetailFragment newInstance(AssetViewListFragment parent, GifCollectionData item) {
        // Only premium collections are accepted, because the title, description and sku all come
        // from getPremiumData.
        if (!item.isPremium()) throw new RuntimeException("Premium collection required");

        Bundle arguments = createArgumentsForCollection(parent, item);

        // Replaces any layout and span count in the collection arguments with the premium layout
        // and a grid of four columns.
        arguments.putInt(ARG_LAYOUT_KEY, R.layout.premium_asset_list_fragment);
        arguments.putInt(ARG_SPAN_COUNT, 4);
        arguments.putString("title", item.getPremiumData().title);
        arguments.putString("fallbackDescription", item.getPremiumData().description);
        arguments.putString("sku", item.getPremiumData().sku);
        // The sku doubles as the analytics page url, which onCreateView copies into pageUrl.
        arguments.putString("analyticsPageUrl", item.getPremiumData().sku);

        PremiumDetailFragment fragment = new PremiumDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void onPurchaseFailed(Throwable thr) {
        // Clears the finished load, as onItemFetched does.
        subscription = null;
        Activity ctx = getActivity();
        if (ctx != null) {
            ctx.runOnUiThread(PurchaseErrorRunnable.create(this, thr));
        }
    }

    /**
     * Emits exactly one provider and then completes, so a single-value consumer such as
     * toBlocking().first() receives it and stops.
     */
    static void deliverProvider(rx.Subscriber subscriber, BillingProvider provider) {
        subscriber.onNext(provider);
        subscriber.onCompleted();
    }

    final void showRetry(Throwable err) {
        // Replaces the purchase listener, so a click now retries instead of buying; the button is
        // also made visible.
        priceButton.setOnClickListener(createRetryListener(err));
        priceButton.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the stream with the error and delivers no value.
     */
    static void deliverProviderError(rx.Subscriber subscriber, Throwable err) {
        subscriber.onError(err);
    }

    final void onLoadError(Throwable e) {
        // Load failures take the purchase-failure path, which posts showRetry to the UI thread.
        onPurchaseFailed(e);
    }

    private void logPurchase() {

        // record analytics
        try {
            // Stays 0 when priceText cannot be parsed, and is then logged as 0.
            float premiumTransAmount = 0;
            Context ctx = getActivity();
            if (ctx != null) {
                Configuration c = ctx.getResources().getConfiguration();
                Locale l = c.locale;
                // Currency.getInstance throws for a locale with no supported country; the outer
                // catch logs that, and no payment is sent.
                Currency curr = Currency.getInstance(l);

                String currency = curr.getCurrencyCode();
                String region = l.getCountry();

                // Parsing follows the device locale's currency pattern; for example, with
                // Locale.US the text "$1.99" parses to 1.99.
                NumberFormat nf = NumberFormat.getCurrencyInstance(l);
                nf.setMinimumFractionDigits(2);
                try {
                    Number n = nf.parse(priceText);
                    premiumTransAmount = n.floatValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // the purchase is recorded as a negative amount
                if (premiumTransAmount > 0) {
                    // With the example above, 1.99 is sent as -1.99.
                    premiumTransAmount = -premiumTransAmount;
                }

                Log.d(getClass().getSimpleName(), "premium price is " + premiumTransAmount);
                // pageUrl holds the sku, which onCreateView copied from the arguments.
                DisneyGifApplication.getServiceManager().logPayment(currency, region, premiumTransAmount, pageUrl, pageName, 1);
            }
        } catch (Exception ex) {
            // Any exception here is only logged, so an analytics problem does not interrupt the
            // success handling in handleActivityResult.
            Log.e(getClass().getSimpleName(), "Purchase analytics exception", ex);
        }
    }

    private void showAlreadyOwned() {
        String message = getString(R.string.premium_item_already_owned, title);
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        // An owned collection is not bought again; the user is taken straight to the purchased
        // items built from this fragment.
        navigateTo(PurchasedGifFragment.fromFragment(this), false);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, final int modelType) {

        // Every view type gets the same asset item layout; modelType is not consulted.
        View itemView = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.asset_item_view, parent, false);
        return AssetItemViewHolder.create(itemView, this, assetCache);
    }

    @Override
    public BillingFragment handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PremiumAssetDetailsF", "handleActivityResult:" + requestCode + ":" + resultCode);
        // Blocks the calling thread until ResultConsumer's observable delivers a BillingProvider,
        // then takes the first one.
        BillingProvider provider = (BillingProvider) rx.Observable.create(ResultConsumer.create(this)).toBlocking().first();
        BillingProvider.Outcome result = provider.handleActivityResult(requestCode, resultCode, data);
        PurchasedGifFragment fragment = null;
        // Only SUCCESS produces a fragment to return. FAIL shows a toast, any other outcome stays
        // silent, and both return null.
        if (result == BillingProvider.Outcome.SUCCESS) {
            final String message = getString(R.string.premium_item_purchase_success, title);
            Activity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            // Analytics is recorded before the purchased-items fragment is built.
            logPurchase();
            fragment = PurchasedGifFragment.fromFragment(this);
        } else if (result == BillingProvider.Outcome.FAIL) {
            final String message = getString(R.string.premium_item_purchase_failure, title);
            Activity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
        return fragment;
    }

    View.OnClickListener createRetryListener(Throwable e) {
        return RetryClickListener.create(this, e);
    }

    View.OnClickListener createPriceListener() {
        return PriceClickListener.create(this);
    }

    rx.Subscriber<PurchaseResponse.Result> createPurchaseSubscriber() {
        return new rx.Subscriber<PurchaseResponse.Result>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(PurchaseResponse.Result result) {
                String message = null;
                // OK and USER_CANCELLED leave message null, so no toast appears. ALREADY_OWNED
                // leaves through showAlreadyOwned. ITEM_NO_LONGER_AVAILABLE and every other result
                // get a toast.
                if (result != PurchaseResponse.Result.OK) {
                    if (result == PurchaseResponse.Result.ALREADY_OWNED) {
                        showAlreadyOwned();
                        return;
                    } else if (result != PurchaseResponse.Result.USER_CANCELLED) {
                        if (result == PurchaseResponse.Result.ITEM_NO_LONGER_AVAILABLE) {
                            message = getString(R.string.premium_item_unavailable_retry, title);
                        } else {
                            message = getString(R.string.premium_item_purchase_unknown_error, title);
                        }
                    }
                }
                Activity context = getActivity();
                if (context != null && message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("PremiumAssetDetailsF", "Cannot get billing result", e);
                CharSequence message = getString(R.string.premium_item_purchase_unknown_error, title);
                // Only the listed BillingException codes change the text; any other error or code
                // keeps the generic unknown-error message.
                if (e instanceof BillingException) {
                    BillingException.ErrorCode code = ((BillingException) e).getErrorCode();
                    if (code == BillingException.ErrorCode.BILLING_UNAVAILABLE) {
                        message = getText(R.string.billing_unavailable_pls_enable);
                    } else if (code == BillingException.ErrorCode.BAD_RESPONSE_SIGNATURE) {
                        message = getString(R.string.premium_item_cannot_verify_purchase, title);
                    } else if (code == BillingException.ErrorCode.BAD_RESPONSE_CODE || code == BillingException.ErrorCode.BAD_RESPONSE_DATA) {
                        message = getText(R.string.premium_item_purchase_bad_response_retry);
                    }
                }
                Activity context = getActivity();
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Bundle params = getArguments();

        // A new cache is made for each view creation; onStop clears it.
        assetCache = new AssetCache(getContext());

        title = params.getString("title");
        fallbackDescription = params.getString("fallbackDescription");
        sku = params.getString("sku");
        // pageUrl is an inherited analytics field, and here it takes the sku.
        pageUrl = params.getString("analyticsPageUrl");

        titleView = (TextView) root.findViewById(R.id.premium_asset_item_title);
        titleView.setText(title);
        descriptionView = (TextView) root.findViewById(R.id.premium_asset_item_desc);
        descriptionView.setText(fallbackDescription);
        priceLabel = (TextView) root.findViewById(R.id.premium_asset_list_price_label);
        // These fallback texts stay until showItem replaces them with store data.
        priceLabel.setText(getString(R.string.premium_list_item_price_button_fallback_label));
        priceButton = (LinearLayout) root.findViewById(R.id.premium_asset_list_price_button);

        // The sku-map load takes a list, so the single sku is wrapped in a one-element list.
        ArrayList<String> skuList = new ArrayList<>(Collections.singletonList(sku));

        rx.Observable skuMapObservable = loadSkuMap(skuList);
        // The load runs on the io scheduler, and trampoline keeps the callbacks on that emitting
        // thread rather than the UI thread. That is why onItemFetched and onPurchaseFailed post
        // their work with runOnUiThread. If no result arrives within 60 seconds, the timeout error
        // goes to LoadErrorCallback.
        subscription = skuMapObservable.timeout(60, TimeUnit.SECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.trampoline()).subscribe(PriceLoadedCallback.create(this), LoadErrorCallback.create(this));
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a load still in flight, so its callbacks do not reach the stopped fragment.
        assetCache.clear();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

}
