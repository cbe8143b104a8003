/*
 * A row for a premium collection pack: a preview asset, a title, an emoji count and a price button
 * that reads "open" once the pack is owned. Binding premium collection data starts billing
 * requests on Rx io threads. loadPremiumSku's result goes to PremiumPackLoadAction. setBillingItem
 * records a matching owned item and requests sku details through loadSingleSku. applyBillingSku
 * stores those details. Because results can arrive before or after bindContent, bindContent reads
 * whatever billing state already exists, and viewStarted tells handleBillingSku whether a refresh
 * must be posted. recycle cancels both requests.
 */
package com.evtetec.disneygif_goo.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.assetlist.PremiumDetailFragment;
import com.evtetec.disneygif_goo.assetlist.PurchasedGifFragment;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifPremiumData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.disneygif_goo.service.billing.OwnedItem;
import com.evtetec.disneygif_goo.service.billing.SkuDetails;
import com.evtetec.disneygif_goo.view.AssetView;
import com.evtetec.disneygif_goo.view.FontView;

public class PremiumPackViewHolder extends BaseViewHolder {

    private static final String TAG = "PremiumPackVH";
    AssetViewListFragment host;
    @Bind({R.id.premium_pack_count}) FontView countLabel;
    @Bind({R.id.premium_pack_asset_view00}) AssetView assetView00;
    @Bind({R.id.premium_pack_price}) FontView priceButton;
    @Bind({R.id.premium_pack_item_layout}) RelativeLayout relativeLayout;
    @Bind({R.id.premium_pack_title}) TextView titleTextView;
    /**
     * Handle for the loadPremiumSku request. loadBillingSku sets it to null when it moves to the
     * sku step.
     */
    private rx.Subscription billingSubscription;
    /**
     * The owned item for this pack, set only when its sku matches. It makes the button read "open"
     * and sends clicks to the purchased view.
     */
    private OwnedItem billingItem;
    /**
     * Sku details for the pack. When present, the title and price come from here.
     */
    private SkuDetails billingSku;
    private rx.Subscription skuSubscription;
    /**
     * True from bindContent until unbindContent or recycle. handleBillingSku posts a refresh only
     * while it is set.
     */
    private boolean viewStarted;

    public PremiumPackViewHolder(View v, AssetViewListFragment host, AssetCache assetLoader) {
        super(v, host.getActivity(), assetLoader);
        this.host = host;
        ButterKnife.bind(this, v);
    }

    /**
     * Owned packs open the purchased collection; any other pack opens the premium detail screen.
     */
    void onCollectionClick(GifCollectionData data, View view) {
        if (this.billingItem != null) {
            host.navigateTo(PurchasedGifFragment.newCollectionInstance(host, data));
        } else {
            host.navigateTo(PremiumDetailFragment.newInstance(host, data));
        }
    }

    private void loadBillingView(GifPremiumData premiumData) {
        Log.d(TAG, "loadBillingView: " + premiumData.title + " " + premiumData.sku);
        // Both subscription and observation are on io threads, so the handlers must not touch
        // views directly.
        this.billingSubscription = host.loadPremiumSku(premiumData)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(PremiumPackLoadAction.create(this, premiumData), PremiumPackErrorAction.create(premiumData));
    }

    private void loadBillingSku(GifPremiumData billingData, OwnedItem ownerCheck) {
        Log.d(TAG, "loadBillingSku: " + billingData.title + " " + billingData.sku);
        this.billingSubscription = null;
        // The owned item counts only when its sku equals the pack's sku, which is also the id
        // passed to loadSingleSku.
        if (ownerCheck != null && ownerCheck.getSku().equals(billingData.sku)) {
            this.billingItem = ownerCheck;
        }
        this.skuSubscription = host.loadSingleSku(billingData.sku)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(PremiumPackSuccessAction.create(this), PremiumPackErrorHandler.create(billingData));
    }

    /**
     * Stores the details even when they are null. A null value leaves the row as bindContent drew
     * it, since no refresh is posted and refresh itself returns early.
     */
    private void handleBillingSku(SkuDetails sku) {
        this.skuSubscription = null;
        if (this.billingSku != null) {
            Log.w(TAG, "Overwriting billing sku when no billing sku was expected");
        }
        if (sku == null) {
            Log.w(TAG, "Handling unexpected null billing sku");
        } else {
            Log.d(TAG, "handleBillingSku: " + sku.getTitle() + " " + sku.getPrice() + " viewStarted:" + this.viewStarted);
        }
        this.billingSku = sku;
        Activity activity = host.getActivity();
        // refresh writes to views, so it is posted to the UI thread. It is posted only when the
        // row is bound and a sku exists; a row recycled before it runs is left as it is.
        if (this.viewStarted && this.billingSku != null && activity != null) {
            activity.runOnUiThread(PremiumPackRefreshRunnable.create(this));
        }
    }

    /**
     * Package-private entry points that forward to the private billing steps.
     */
    final void setBillingItem(GifPremiumData data, OwnedItem item) {
        loadBillingSku(data, item);
    }

    void applyBillingSku(SkuDetails skuDetails) {
        handleBillingSku(skuDetails);
    }

    /**
     * Must run on the UI thread. It rewrites only the title and the price button, leaving the
     * asset and the count as they were.
     */
    final void refresh() {
        if (this.billingSku == null) {
            return;
        }
        titleTextView.setText(this.billingSku.getTitle());
        priceButton.setText(this.billingItem != null ? host.getResources().getString(R.string.open) : this.billingSku.getPrice());
        priceButton.setVisibility(View.VISIBLE);
    }


    static void logSkuError(GifPremiumData data, Throwable error) {
        Log.e(TAG, "Error querying item sku:" + data.title + " " + data.sku, error);
    }


    static void logPurchaseError(GifPremiumData data, Throwable error) {
        Log.e(TAG, "Error querying item purchased:" + data.title + " " + data.sku, error);
    }


    @Override
    public View.OnClickListener createClickListener(GifViewData viewData) {
        if (viewData == null || viewData.getType() != GifViewData.ViewType.COLLECTION) {
            return null;
        }
        return PremiumPackClickListener.create(this, (GifCollectionData) viewData);
    }

    @Override
    public ViewGroup getContainer() {
        return relativeLayout;
    }

    @Override
    public void setAssetBytes(byte[] bytes, int assetNumber) {
        // Only index 0 or below feeds the single preview view; any other index is ignored.
        if (viewData != null && assetNumber <= 0) {
            this.assetView00.setAsset(viewData, bytes);
        }
    }

    @Override
    public int getAssetCount() {
        return 1;
    }

    @Override
    public void bindViewData(GifViewData viewData) {
        super.bindViewData(viewData);
        // Only premium collections request billing data. Other data leave the billing fields as
        // recycle last cleared them.
        if (viewData != null && viewData.isPremium() && viewData.getType() == GifViewData.ViewType.COLLECTION) {
            loadBillingView(viewData.getPremiumData());
        }
    }

    @Override
    public void bindContent() {
        super.bindContent();
        if (viewData != null) {
            this.assetView00.show();
            String categoryContentLabel = null;

            titleTextView.setText(billingSku != null ? billingSku.getTitle() : viewData.getTitle());
            titleTextView.setVisibility(View.VISIBLE);

            // Counts only direct children of type ITEM. For example, children [ITEM, COLLECTION,
            // ITEM] give "2 " followed by the emojis string.
            if (viewData.getType() == GifViewData.ViewType.COLLECTION) {
                GifCollectionData collectionData = (GifCollectionData) viewData;
                int itemCount = 0;
                for (GifViewData content : collectionData.getItems()) {
                    if (content.getType() == GifViewData.ViewType.ITEM) {
                        itemCount++;
                    }
                }
                categoryContentLabel = itemCount + " " + host.getResources().getString(R.string.emojis);
            }
            if (categoryContentLabel != null) {
                countLabel.setText(categoryContentLabel);
                countLabel.setVisibility(View.VISIBLE);
            } else {
                countLabel.setVisibility(View.INVISIBLE);
            }

            CharSequence priceLabel;
            // Label priority: an owned pack shows "open", then the sku price, then a fallback
            // label while billing has not answered.
            if (billingItem != null) {
                priceLabel = host.getResources().getString(R.string.open);
            } else if (billingSku != null) {
                priceLabel = billingSku.getPrice();
            } else {
                priceLabel = host.getResources().getText(R.string.premium_list_item_price_button_fallback_label);
            }
            priceButton.setText(priceLabel);
            priceButton.setVisibility(View.VISIBLE);
            // Set last, so that a refresh posted by handleBillingSku always finds the views
            // already filled.
            viewStarted = true;
        }
    }

    @Override
    public void unbindContent() {
        super.unbindContent();
        this.assetView00.clear();
        this.assetView00.setAsset(null, null);
        titleTextView.setText(null);
        viewStarted = false;
    }

    @Override
    public void recycle() {
        // Both rx.Subscription handles are unsubscribed and dropped. The billing state is cleared so a reused
        // holder does not show another pack's purchase or price.
        if (this.billingSubscription != null) {
            this.billingSubscription.unsubscribe();
        }
        this.billingSubscription = null;
        this.billingItem = null;
        if (this.skuSubscription != null) {
            this.skuSubscription.unsubscribe();
        }
        this.skuSubscription = null;
        this.billingSku = null;
        this.viewStarted = false;
    }
}
