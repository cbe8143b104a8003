/*
 * Shows one premium GIF pack: its title, its description, a four-column grid of its items, and a
 * price button that starts a purchase. newInstance packs the pack's data into arguments, and
 * onCreateView unpacks them, builds the grid and starts a product-details lookup for the SKU away
 * from the main thread. The lookup's result or error is posted to the UI thread, which binds
 * either the store price with a purchase click or a retry click. handleActivityResult obtains the
 * billing service, applies the purchase outcome, logs analytics on success and returns a
 * confirmation fragment listing the same items. Package classes reach the private handlers through
 * the static dispatch methods at the end.
 */
package com.evtetec.disneygif_goo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.adapter.AssetItemViewHolder;
import com.evtetec.disneygif_goo.adapter.AssetViewHolder;
import com.evtetec.disneygif_goo.adapter.AssetViewRecyclerAdapter;
import com.evtetec.disneygif_goo.application.DisneyGifApplication;
import com.evtetec.disneygif_goo.service.AssetDownloader;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.disneygif_goo.service.billing.BillingException;
import com.evtetec.disneygif_goo.service.billing.BillingService;
import com.evtetec.disneygif_goo.service.billing.ProductDetails;
import com.evtetec.disneygif_goo.service.billing.PurchaseResult;
import com.evtetec.disneygif_goo.view.GridRecyclerView;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringEscapeUtils;
import rx.Observable;

public class PremiumAssetFragment extends BillingFragment implements GifListHost {
    /**
     * SKU of the pack, read from the arguments in onCreateView; it is used for the product lookup
     * and for each purchase.
     */
    private String sku;

    @Override
    public Activity hostActivity() {
        return super.getActivity();
    }

    private GridRecyclerView recyclerView;
    LinearLayout priceButton;
    String title;
    TextView titleView;
    private String fallbackDescription;
    TextView descriptionView;
    TextView priceLabel;
    /**
     * Raw price string from the product details. It stays null until bindProduct runs, and
     * onPurchaseSuccess parses it for analytics.
     */
    String priceText;
    /**
     * Holds only the ITEM entries of the pack, in argument order. It is nulled in onDestroy, after
     * which the GifListHost methods report no items.
     */
    private List<GifViewData> gifViewDataList;
    /**
     * The pending product lookup. It is cleared when a result or error arrives, and unsubscribed
     * in onStop.
     */
    private rx.Subscription subscription;

    /**
     * Creates a new fragment for a specific GIF collection
     *
     * @param collectionData source of collection data
     * @return new PremiumAssetFragment instance
     */
    public static PremiumAssetFragment newInstance(BillingFragment parent, GifCollectionData collectionData) {
        // A non-premium collection is rejected before getPremiumData is read for the title,
        // description and SKU.
        if (!collectionData.isPremium()) {
            throw new RuntimeException("Premium collection required");
        }

        Bundle args = new Bundle();
        // The parent's titleId and containerId travel under these keys and are restored into the
        // same fields in onCreateView, so this fragment takes on the parent's values.
        args.putInt("fragmentLayout", parent.titleId);
        args.putInt("fragmentId", parent.containerId);
        args.putString("title", collectionData.getPremiumData().title);
        args.putString("fallbackDescription", collectionData.getPremiumData().fallbackDescription);
        args.putString("sku", collectionData.getPremiumData().sku);
        // The cast throws ClassCastException if the list returned by getItems does not implement
        // Serializable.
        args.putSerializable("gifViewDataList", (Serializable) collectionData.getItems());
        args.putString("analyticsPageName", "premium_pack_purchase_page");
        // The SKU doubles as the analytics page URL, which is later passed to logPayment.
        args.putString("analyticsPageUrl", collectionData.getPremiumData().sku);
        PremiumAssetFragment premiumFragment = new PremiumAssetFragment();
        premiumFragment.setArguments(args);
        return premiumFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.d("PremiumAssetDetailsF", "onCreateView; savedInstanceState:" + savedInstanceState);

        // Every field below is read back from the arguments each time the view is created;
        // savedInstanceState is only logged.
        Bundle args = getArguments();
        titleId = args.getInt("fragmentLayout");
        containerId = args.getInt("fragmentId");
        title = args.getString("title");
        fallbackDescription = args.getString("fallbackDescription");
        sku = args.getString("sku");
        List<GifViewData> gifViewDataListArg = (List<GifViewData>) args.getSerializable("gifViewDataList");
        analyticsPageName = args.getString("analyticsPageName");
        analyticsPageUrl = args.getString("analyticsPageUrl");

        // Keep only the item entries
        gifViewDataList = new ArrayList<GifViewData>();
        // A missing list leaves the grid empty, and non-ITEM entries are dropped; for example
        // [ITEM, other, ITEM] yields two grid cells.
        if (gifViewDataListArg != null) {
            for (GifViewData item : gifViewDataListArg) {
                if (item.getType() == GifViewData.ViewType.ITEM) {
                    gifViewDataList.add(item);
                }
            }
        }

        RelativeLayout rootLayout = (RelativeLayout) inflater
                .inflate(R.layout.premium_asset_list_fragment, container, false);

        recyclerView = (GridRecyclerView) rootLayout.findViewById(R.id.premium_asset_list_recycler);
        recyclerView.addItemDecoration(new PremiumSpacingDecoration(this));
        recyclerView.setForceSpanCount(4);
        recyclerView.setHasFixedSize(true);
        // gifViewDataList is filled above, before the adapter is attached with this fragment
        // passed to it.
        recyclerView.setAdapter(new AssetViewRecyclerAdapter(this));

        titleView = (TextView) rootLayout.findViewById(R.id.premium_asset_item_title);
        // The argument values fill the header first; bindProduct later overwrites the title,
        // description and price label with the product details.
        titleView.setText(title);
        descriptionView = (TextView) rootLayout.findViewById(R.id.premium_asset_item_desc);
        descriptionView.setText(fallbackDescription);
        priceLabel = (TextView) rootLayout.findViewById(R.id.premium_asset_list_price_label);
        priceLabel.setText(getString(R.string.premium_list_item_price_button_fallback_label));
        // No click listener is set here, so the button does nothing until bindProduct or bindRetry
        // attaches one.
        priceButton = (LinearLayout) rootLayout.findViewById(R.id.premium_asset_list_price_button);

        // Looks up details for this one SKU and fails with a timeout error after 60 seconds. The
        // work runs on the io scheduler, and the trampoline scheduler keeps delivery off the main
        // thread, so showProduct and showError post to the UI thread themselves.
        subscription = loadSkuMap(new ArrayList<String>(Collections.singletonList(sku)))
                .timeout(60L, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.trampoline())
                .subscribe(PremiumShowAction.create(this), PremiumErrorAction.create(this));

        return rootLayout;
    }

    private void onProductsLoaded(Map<String, ProductDetails> products) {
        // A null map, or a map without this SKU, is reported as a BILLING_UNAVAILABLE error, the
        // code that showUnavailable checks for.
        ProductDetails productDetails = products != null ? products.get(sku) : null;
        if (productDetails != null) {
            showProduct(productDetails);
        } else {
            showError(new BillingException(BillingException.ErrorCode.BILLING_UNAVAILABLE));
        }
    }

    final void onSubscribeError(Throwable throwable) {
        showError(throwable);
    }

    private void showProduct(ProductDetails productDetails) {
        // Clearing the reference marks the lookup as finished, so onStop has nothing left to
        // unsubscribe.
        subscription = null;
        Activity activity = getActivity();
        // A detached fragment has no activity, so the result is not posted.
        if (activity != null) {
            activity.runOnUiThread(PremiumLoadRunnable.create(this, productDetails));
        }
    }

    private void bindProduct(ProductDetails productDetails) {
        titleView.setText(productDetails.getTitle());
        // The description is HTML-unescaped before display, so for example &amp; becomes &.
        descriptionView.setText(StringEscapeUtils.unescapeHtml(productDetails.getDescription()));
        priceLabel.setText(getString(R.string.premium_item_button_purchase, productDetails.getPrice()));
        // The bare price is kept for onPurchaseSuccess to parse, while the label above wraps it in
        // a formatted string.
        priceText = productDetails.getPrice();

        View.OnClickListener purchaseClickListener = purchaseClickListener();

        priceButton.setOnClickListener(purchaseClickListener);
    }

    private void showError(Throwable throwable) {
        subscription = null;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(PremiumErrorRunnable.create(this, throwable));
        }
    }

    /**
     * Replaces any purchase listener with one built from the error and makes the button visible,
     * so a click after a failed lookup goes to the error listener and does not launch a purchase.
     */
    final void bindRetry(Throwable throwable) {
        View.OnClickListener listener = ignore(throwable);
        priceButton.setOnClickListener(listener);
        priceButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a lookup that is still running, so its callbacks do not fire after the fragment
        // stops.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        gifViewDataList = null;
    }

    /**** *** *** *** GifListHost interface implementation *** *** *** ***/

    @Override
    public int getItemCount() {
        // This guard, and the ones in the next two methods, cover the list being nulled in
        // onDestroy.
        return gifViewDataList != null ? gifViewDataList.size() : 0;
    }

    @Override
    public GifViewData getGifViewData(final int position) {
        // Unlike getItemViewType, an out-of-range position here throws from List.get.
        return gifViewDataList != null ? gifViewDataList.get(position) : null;
    }

    @Override
    public int getItemViewType(final int position) {
        if (gifViewDataList != null && gifViewDataList.size() > position) {
            // Returns 0 for a GIF and 1 for any other item; a position past the end also gets 0.
            return gifViewDataList.get(position).isGif() ? 0 : 1;
        }

        return 0;
    }

    @Override
    public AssetViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets a new AssetDownloader bound to the current activity.
        return AssetItemViewHolder.create(LayoutInflater.from(getActivity()).inflate(R.layout.asset_item_view, parent, false),
                this, AssetDownloader.create(getActivity()));
    }




    private void onPurchaseClick(View view) {
        final String appliedSku = sku;

        // A new PremiumPurchaseSubscriber is created for each click and passed with the SKU to
        // launchPurchase.
        launchPurchase(appliedSku, subscriber());
    }

    View.OnClickListener purchaseClickListener() {
        return PremiumClickListener.create(this);
    }

    View.OnClickListener ignore(Throwable throwable) {
        return PremiumErrorClickListener.create(this, throwable);
    }

    private void showUnavailable(Throwable throwable, View source) {
        // Defaults to the retry message naming the pack; only a BillingException with
        // BILLING_UNAVAILABLE switches to the enable-billing text.
        CharSequence text = getString(R.string.premium_item_unavailable_retry, title);

        if (throwable instanceof BillingException) {
            BillingException billingException = (BillingException) throwable;
            if (billingException.getCode() == BillingException.ErrorCode.BILLING_UNAVAILABLE) {
                text = getText(R.string.billing_unavailable_pls_enable);
            }
        }

        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    rx.Subscriber<PurchaseResult.Status> subscriber() {
        return new PremiumPurchaseSubscriber(this);
    }

    @Override
    public BillingFragment handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PremiumAssetDetailsF", "handleActivityResult:" + requestCode + ":" + resultCode);
        // Blocks the calling thread until the observable built from PremiumSubscribeAction emits
        // its first value, which is cast to BillingService; if that observable errors instead,
        // first() rethrows the error here.
        BillingService.Outcome outcome = ((BillingService) Observable.create(PremiumSubscribeAction.create(this))
                .toBlocking().first()).handleActivityResult(requestCode, resultCode, data);

        // Stays null for FAIL and for every other outcome except SUCCESS.
        BillingFragment fragment = null;
        if (outcome == BillingService.Outcome.SUCCESS) {
            String text = getString(R.string.premium_item_purchase_success, title);
            android.support.v4.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }

            // Analytics is logged before the confirmation fragment is built, and that fragment is
            // returned for the caller to show.
            onPurchaseSuccess();
            fragment = confirmationFragment();
        } else if (outcome == BillingService.Outcome.FAIL) {
            String text = getString(R.string.premium_item_purchase_failure, title);
            android.support.v4.app.FragmentActivity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        }

        return fragment;
    }

    private void connectBilling(rx.Subscriber subscriber) {
        // Subscribes with a success action and an error action that are both bound to the given
        // subscriber.
        subscribe(PremiumResultAction.create(subscriber),
                SubscriberErrorAction.create(subscriber));
    }

    static void onPurchasesReceived(rx.Subscriber subscriber, BillingService billingService) {
        // Emits exactly one value and then completes, which is the shape a blocking first() call
        // expects.
        subscriber.onNext(billingService);
        subscriber.onCompleted();
    }

    static void onPurchasesError(rx.Subscriber subscriber, Throwable throwable) {
        subscriber.onError(throwable);
    }

    private void onPurchaseSuccess() {
        // Any exception here is logged and swallowed, so analytics cannot break the purchase flow.
        try {
            final Context context = getActivity();
            if (context != null) {
                final Locale locale = context.getResources().getConfiguration().locale;
                // A locale without a country makes Currency.getInstance throw; the outer catch
                // logs that.
                final String currency = Currency.getInstance(locale).getCurrencyCode();
                final NumberFormat format = NumberFormat.getCurrencyInstance(locale);
                format.setMinimumFractionDigits(2);
                float fPrice = 0;
                try {
                    // Under en_US, for example, a price text of "$1.99" parses to 1.99, while text
                    // the format cannot parse leaves fPrice at 0.
                    fPrice = format.parse(priceText).floatValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A positive price is negated before logging, so 1.99 becomes -1.99, while zero
                // passes through unchanged.
                if (fPrice > 0) {
                    fPrice *= -1;
                }

                Log.d(getClass().getSimpleName(), "premium price is " + fPrice);

                DisneyGifApplication.getAnalytics().logPayment(
                        currency, locale.getCountry(), fPrice, analyticsPageUrl, analyticsPageName, 1);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Purchase analytics exception", e);
        }
    }

    final void onAlreadyOwned() {
        CharSequence text = getString(R.string.premium_item_already_owned, title);
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }

        // After the already-owned notice, the confirmation list of the same items is pushed in
        // place of this screen.
        BillingFragment fragment = confirmationFragment();
        this.pushFragment(fragment, false);
    }

    private PurchasedListFragment confirmationFragment() {
        // Passes this fragment and its filtered items, so the confirmation lists the same GIFs
        // that the grid shows.
        return PurchasedListFragment.newInstanceWithItems(this, gifViewDataList);
    }

    // Bridges for the callback classes of this package to the private handlers above

    static void dispatchPurchaseClick(PremiumAssetFragment fragment, View view) {
        fragment.onPurchaseClick(view);
    }

    static void dispatchBindProduct(PremiumAssetFragment fragment, ProductDetails productDetails) {
        fragment.bindProduct(productDetails);
    }

    static void dispatchShowUnavailable(PremiumAssetFragment fragment, Throwable throwable, View source) {
        fragment.showUnavailable(throwable, source);
    }

    static void dispatchProductsLoaded(PremiumAssetFragment fragment, Map<String, ProductDetails> products) {
        fragment.onProductsLoaded(products);
    }

    static void dispatchConnectBilling(PremiumAssetFragment fragment, rx.Subscriber subscriber) {
        fragment.connectBilling(subscriber);
    }
}
