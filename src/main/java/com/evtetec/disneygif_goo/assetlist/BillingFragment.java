package com.evtetec.disneygif_goo.assetlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Pair;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.application.DisneyGifApplication;
import com.evtetec.disneygif_goo.service.GifPremiumData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.disneygif_goo.service.billing.BillingException;
import com.evtetec.disneygif_goo.service.billing.BillingProvider;
import com.evtetec.disneygif_goo.service.billing.OwnedItem;
import com.evtetec.disneygif_goo.service.billing.PurchaseResponse;
import com.evtetec.disneygif_goo.service.billing.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Base fragment with helpers for billing data, purchases, navigation and dialogs.
 */
public abstract class BillingFragment extends Fragment
{
  protected int containerId;
  protected int layoutId;
  protected String pageName;
  protected String pageUrl;
  private Dialog dialog;
  private Stack<BillingFragment> backStack;

  public BillingFragment()
  {

  }

  public abstract BillingFragment handleActivityResult( int requestCode, int resultCode, Intent data);

  /*
   * Get the OwnedItem of a specific Premium Gif
   */
  public rx.Observable<OwnedItem> loadPremiumSku( final GifPremiumData premiumData )
  {
    return loadProductMap().map( new rx.functions.Func1<Map<String,OwnedItem>, OwnedItem>() {
        @Override
        public OwnedItem call( Map<String,OwnedItem> skuMap ) {
          // This yields null when the gif's sku is not among the owned items, meaning the
          // user has not bought it.
          return skuMap.get( premiumData.sku );
        }
    });
  }

  /*
   * Get SkuDetails for a single item
   */
  public rx.Observable<SkuDetails> loadSingleSku( String sku )
  {
    // A single-element list, so deliverFirstSku's get(0) is this SKU.
    final ArrayList<String> skus = new ArrayList<String>( 1 );
    skus.add( sku );

    return rx.Observable.create( new rx.Observable.OnSubscribe() {
          @Override
          public void call( Object skuDetailsObserver ) {
            loadFirstSku( skus, (rx.Subscriber) skuDetailsObserver );
          }
    });
  }

  /*
   *  Load the SKU details and the purchases for the premium collection gifs, then combine them
   *   into the filtered and sorted gif list together with the set of purchased SKUs.
   */
  protected rx.Observable<Pair<List<GifViewData>, Set<String>>> loadGifs( final List<GifViewData> gifs, final boolean justMine )
  {
    final ArrayList<String> skus = new ArrayList<String>();

    for( final GifViewData gifData : gifs )
    {
      // Only premium collection gifs contribute SKUs to the details request. Other gifs are still
      // passed to filterAndSortGifs unchanged.
      if( ! gifData.isPremium() || gifData.getType() != GifViewData.ViewType.COLLECTION )
      {
        continue;
      }

      skus.add( gifData.getPremiumData().sku );
    }

    return rx.Observable.zip(
        loadSkuMap( skus ),
        loadProductMap(),
        new rx.functions.Func2<Map<String, SkuDetails>, Map<String, OwnedItem>, Pair<List<GifViewData>, Set<String>>>() {
          @Override
          public Pair<List<GifViewData>, Set<String>> call( final Map<String, SkuDetails> skuDetails, final Map<String, OwnedItem> purchases ) {
            return filterAndSortGifs(gifs, justMine, skuDetails, purchases );
          }
        }).single();
  }

  /***
   *
   * Load the SKU details of the given SKUs, keyed by SKU
   *
   **/
  protected rx.Observable<Map<String,SkuDetails>> loadSkuMap( final ArrayList<String> skus )
  {
    // Each subscription calls loadSkuDetails again, so each subscriber triggers its own SKU
    // details request.
    return rx.Observable.create( CollectionCallback.create( this, skus ));
  }

  /*
   *  Load the owned items, keyed by SKU
   */
  protected rx.Observable<Map<String,OwnedItem>> loadProductMap()
  {
    // As with loadSkuMap, every subscription fetches the purchases again through
    // subscribeDashboard.
    return rx.Observable.create( SubscribeCallback.create( this ));
  }

  /*
   * Fetch the SKU details and key them by SKU.
   */
  private Map<String, SkuDetails> buildSkuMap(BillingProvider billing, ArrayList<String> skus) throws BillingException
  {
    final List<SkuDetails> listSkus = billing.getSkuDetails( skus );

    // ConcurrentHashMap rejects null keys and values, so every returned SkuDetails must have a
    // non-null SKU. If two entries share a SKU, the later one replaces the earlier one.
    final Map<String, SkuDetails> mapSkuInfo = new ConcurrentHashMap<String, SkuDetails>( listSkus.size() );

    for( final SkuDetails skuInfo : listSkus )
    {
      mapSkuInfo.put( skuInfo.getSku(), skuInfo );
    }
    return mapSkuInfo;
  }

  /**
   * Loads the SKU details map for a subscriber.
   */
  static class CollectionCallback implements rx.Observable.OnSubscribe
  {
    private final BillingFragment fragment;
    private final ArrayList<String> skus;

    private CollectionCallback( final BillingFragment fragment, final ArrayList<String> skus )
    {
      this.fragment = fragment;
      this.skus = skus;
    }

    @Override
    public void call( final Object billingClientObserver ) {
      fragment.loadSkuDetails( skus, (rx.Subscriber) billingClientObserver );
    }

    public static CollectionCallback create( final BillingFragment fragment, final ArrayList<String> skus)
    {
      return new CollectionCallback( fragment, skus );
    }
  }

  /**
   * Loads the owned items map for a subscriber.
   */
  static class SubscribeCallback implements rx.Observable.OnSubscribe
  {
    private final BillingFragment fragment;

    private SubscribeCallback( final BillingFragment fragment )
    {
      this.fragment = fragment;
    }

    @Override
    public void call( final Object productObserver ) {
      fragment.loadPurchases( (rx.Subscriber) productObserver );
    }

    public static SubscribeCallback create( final BillingFragment fragment )
    {
      return new SubscribeCallback( fragment );
    }
  }

  /**
   * Fetch the SKU data for the observer once billing is ready
   */
  private void loadSkuDetails( final ArrayList skus, final rx.Subscriber skuDetailsObserver )
  {
    subscribeDashboard(
      new rx.functions.Action1<BillingProvider>() {
        @Override
        public void call(BillingProvider billingClient ) {
          deliverSkuDetails( skus, skuDetailsObserver, billingClient );
        }
      }, new rx.functions.Action1<Throwable>() {
        @Override
        public void call( Throwable throwable ) {
          deliverSkuError( skuDetailsObserver, throwable );
        }
      }
    );
  }

  private void deliverSkuDetails( final ArrayList skus, final rx.Subscriber skuDetailsObserver, BillingProvider billingClient )
  {
    try
    {
      skuDetailsObserver.onNext( buildSkuMap( billingClient, skus ));
      skuDetailsObserver.onCompleted();
    }
    catch (BillingException e)
    {
      Log.e( getClass().getSimpleName(), "BillingException retrieving billing sku data", e );

      // Failures are passed on as a null map rather than as a throwable. filterAndSortGifs reads a
      // null SKU map as "keep every gif", so a billing failure still shows the whole list.
      skuDetailsObserver.onNext( null );
      skuDetailsObserver.onCompleted();
    }
  }

  final void deliverSkuError( final rx.Subscriber skuDetailsObserver, Throwable throwable )
  {
    Log.e( getClass().getSimpleName(), "Error retrieving billing sku data", throwable );

    // This matches the BillingException path in deliverSkuDetails: log, pass null, then complete.
    skuDetailsObserver.onNext( null );
    skuDetailsObserver.onCompleted();
  }

  /**
   * Load the details of the first SKU in the list
   */
  private void loadFirstSku( final ArrayList<String> skus, final rx.Subscriber skuObserver )
  {
    subscribeDashboard(
          new rx.functions.Action1<BillingProvider>() {
            @Override
            public void call(BillingProvider billingClient ) {
              deliverFirstSku( skus, skuObserver, billingClient );
            }
          }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call( Throwable error ) {
              deliverFailure( skuObserver, error );
            }
          }
    );
  }

  /**
   * Emit the first SkuDetails object of the SkuDetails list, or an error if there is none
   *
   */
  static void deliverFirstSku( ArrayList skus, rx.Subscriber skuObserver, BillingProvider billingClient )
  {
    try
    {
      List<SkuDetails> mapSkuInfo = billingClient.getSkuDetails( skus );
      // The list comes from loadSingleSku with exactly one SKU, so index 0 is the requested item.
      SkuDetails skuDetails = mapSkuInfo.get( 0 );
      // A null first entry is reported as BAD_RESPONSE_DATA instead of being handed on. onCompleted is
      // called only on the success path.
      if( skuDetails != null)
      {
        skuObserver.onNext( skuDetails );
        skuObserver.onCompleted();
      }
      else
      {
        skuObserver.onError( new BillingException( BillingException.ErrorCode.BAD_RESPONSE_DATA ));
      }
    }
    catch( BillingException e )
    {
      skuObserver.onError( e );
    }
  }

  /***
   * Load all owned items once billing is ready
   *
   * @param productObserver receives the owned items map
   */
  private void loadPurchases( final rx.Subscriber productObserver )
  {
    subscribeDashboard(
        new rx.functions.Action1<BillingProvider>() {
          @Override
          public void call(BillingProvider billingProvider) {
            deliverPurchases( productObserver, billingProvider );
          }
        }, new rx.functions.Action1<Throwable>() {
          @Override
          public void call( Throwable error) {
            deliverPurchasesError( productObserver, error );
          }
        }
      );
  }

  /**
   *  Emit the purchases of the billing provider as a map, or an empty map on failure
   *
   * @param productObserver receives the owned items map
   * @param billingProvider source of the purchases
   */
  private void deliverPurchases( final rx.Subscriber productObserver, BillingProvider billingProvider )
  {
    try
    {
      productObserver.onNext( billingProvider.getPurchases2() );
      productObserver.onCompleted();
    }
    catch (BillingException e)
    {
      Log.e(getClass().getSimpleName(), "BillingException retrieving purchases data", e);

      // An empty map means nothing counts as purchased. A "just mine" list then comes out empty,
      // and the purchased SKU set is empty.
      productObserver.onNext( Collections.<String, OwnedItem>emptyMap() );
      productObserver.onCompleted();
    }
  }

  private void deliverPurchasesError( final rx.Subscriber productObserver, Throwable throwable )
  {
    Log.e(getClass().getSimpleName(), "Error retrieving purchases data", throwable );

    productObserver.onNext( Collections.<String, OwnedItem>emptyMap() );
    productObserver.onCompleted();
  }

  /**
   * Start the purchase of the given SKU on the UI thread.
   */
  protected void queueOnUiThread( final String sku, final rx.Subscriber<PurchaseResponse.Result> purchaseObserver )
  {
    final Activity activity = getActivity();
    // When the fragment is detached, no purchase is started and purchaseObserver is never called.
    if( activity != null )
    {
      activity.runOnUiThread( ActivityRunnable.create( this, activity, sku, purchaseObserver ));
    }
  }

  public static class ActivityRunnable implements Runnable
  {
    private BillingFragment fragment;
    private Activity activity;
    private String sku;
    private rx.Subscriber<PurchaseResponse.Result> purchaseObserver;

    private ActivityRunnable( BillingFragment fragment, Activity activity, String sku, rx.Subscriber<PurchaseResponse.Result> purchaseObserver )
    {
      this.fragment = fragment;
      this.activity = activity;
      this.sku = sku;
      this.purchaseObserver = purchaseObserver;
    }

    public static ActivityRunnable create( final BillingFragment fragment, final Activity activity, final String sku, final rx.Subscriber<PurchaseResponse.Result> purchaseObserver )
    {
      return new ActivityRunnable( fragment, activity, sku, purchaseObserver );
    }

    @Override
    public void run()
    {
      fragment.startPurchase( activity, sku, purchaseObserver );
    }
  }

  /***
   * Start the purchase selector
   *
   * @param activity          activity that hosts the purchase
   * @param sku               SKU to purchase
   * @param purchaseObserver  receives the purchase result
   */
  private void startPurchase( final Activity activity, final String sku, final rx.Subscriber<PurchaseResponse.Result> purchaseObserver )
  {
    // Wait for the billing provider, then start the purchase procedure
    final BillingProvider billingProvider =
        (BillingProvider) rx.Observable.create(
            new rx.Observable.OnSubscribe() {
              @Override
              public void call( Object billingClientObserver ) {
                loadBillingData( (rx.Subscriber) billingClientObserver );
              }
            }).toBlocking().first();
          // The purchase is started on the activity captured in queueOnUiThread, not on whatever
          // activity is attached now.
          billingProvider.launchPurchaseFlow( activity, sku, purchaseObserver );
  }

  /***
   * Hand the billing provider to the observer once it is ready
   */
  private void loadBillingData( final rx.Subscriber billingClientObserver )
  {
    subscribeDashboard(
      new rx.functions.Action1<BillingProvider>() {
        @Override
        public void call(BillingProvider billingProvider ) {
          deliverBillingClient( billingClientObserver, billingProvider );
        }
      },
      new rx.functions.Action1<Throwable>() {
        @Override
        public void call( Throwable error) {
          deliverError( billingClientObserver, error );
        }
      }
    );
  }

  /**
   * Pass the billing provider into the given Observer and complete it
   *
   * @param billingClientObserver receives the billing provider
   * @param billingProvider       billing provider to pass on
   */
  private static void deliverBillingClient( rx.Subscriber billingClientObserver, BillingProvider billingProvider )
  {
    billingClientObserver.onNext( billingProvider );
    billingClientObserver.onCompleted();
  }

  private static void deliverError( final rx.Subscriber billingClientObserver, Throwable throwable )
  {
    // Unlike deliverBillingClient, onCompleted is not called after an error.
    billingClientObserver.onError( throwable );
  }

  static void deliverFailure( rx.Subscriber skuObserver, Throwable error)
  {
    skuObserver.onError( error );
  }

  /***
   * Ask the DashboardActivity for its billing provider
   *
   * @param onNext        receives the billing provider from DashboardActivity
   * @param onError       receives the error from DashboardActivity
   */
  protected void subscribeDashboard( rx.functions.Action1<BillingProvider> onNext, rx.functions.Action1<Throwable> onError )
  {
    // The host activity must be a DashboardActivity, otherwise this cast throws
    // ClassCastException. All billing access in this class goes through here.
    final DashboardActivity dashboardActivity = (DashboardActivity) getActivity();

    dashboardActivity.whenBillingReady( onNext, onError );
  }

  /**
   * Filter and sort the gifs by their SKU data and purchases
   *
   * @param gifs          List of gifs to filter
   * @param justMine      Keep only purchased gifs?
   * @param skuDetailMap  Map of SKU details returned from the billing provider, keyed by SKU,
   *                       or null to keep every gif
   * @param purchasesMap  Map of items owned by the user, keyed by SKU
   * @return              Pair of the resulting gif list and the purchased SKUs.
   */
  static Pair<List<GifViewData>, Set<String>> filterAndSortGifs( final List<GifViewData> gifs,
                          final boolean justMine,
                          final Map<String, SkuDetails> skuDetailMap,
                          final Map<String, OwnedItem> purchasesMap )
  {
    List<GifViewData> filteredList = new ArrayList<GifViewData>();

    /*
     * Keep the gifs that have SKU details (all of them when there is no SKU map)
     */
    for( final GifViewData gifData : gifs )
    {
      // A null SKU map keeps every gif. With a non-null map, any gif whose sku has no
      // entry is dropped, including gifs that loadGifs never asked about because they are not
      // premium collection gifs.
      if( skuDetailMap == null )
      {
        filteredList.add( gifData );
      }
      else if( skuDetailMap.get( gifData.getPremiumData().sku ) != null )
      {
        filteredList.add( gifData );
      }
    }

    List<GifViewData> allGifs = null;

    if( justMine )
    {
      allGifs = new ArrayList<GifViewData>();

      /*
       * Keep only the gifs the user has purchased
       */
      for( final GifViewData gifData : filteredList )
      {
        if( purchasesMap.get( gifData.getPremiumData().sku ) != null )
        {
          allGifs.add( gifData );
        }
      }

      // This list is built only from gifs found in both the SKU map and the purchases, so every
      // entry here is owned and sorting by title alone is enough.
      Collections.sort( allGifs, new Comparator<GifViewData>() {
        @Override
        public int compare(GifViewData lhs, GifViewData rhs) {
          return compareTitles(lhs, rhs);
        }
      });
    }
    else
    {
      allGifs = filteredList;

      Collections.sort( allGifs, new Comparator<GifViewData>() {
        @Override
        public int compare( GifViewData leftGifData, GifViewData rightGifData ) {
          // Unpurchased gifs all compare as equal. Collections.sort is stable, so they keep their
          // input order. Example: A (not owned), B (owned, "Zed"), C (not owned), D (owned, "Ann")
          // sorts to A, C, D, B.
          return compareByPurchased( purchasesMap, leftGifData, rightGifData );
        }
      });
    }

    // The SKU set is the purchases map's own key set, not a copy taken at this point.
    return new Pair<List<GifViewData>, Set<String>>( allGifs, purchasesMap.keySet() );
  }

  private static int compareByPurchased( final Map<String, OwnedItem> purchasesMap, final GifViewData leftGifData, final GifViewData rightGifData )
  {
    /*
     *  Return a comparison sort of two entries on the list to have them become ordered from
     *    non purchased, to purchased. If both have a purchase history,
     *    we'll sort by title
     */

    if( purchasesMap.get( leftGifData.getPremiumData().sku ) == null &&
        purchasesMap.get( rightGifData.getPremiumData().sku ) == null )
    {
      /*
       * Neither Gif has a purchase item reference, they are equal
       */
      return 0;
    }
    else if( purchasesMap.get( rightGifData.getPremiumData().sku ) != null &&
             purchasesMap.get( leftGifData.getPremiumData().sku ) != null )
    {
      /*
       *  Both Gifs are purchased, sort by title
       */
      return compareTitles( leftGifData, rightGifData );
    }
    else if( purchasesMap.get( rightGifData.getPremiumData().sku ) == null &&
        purchasesMap.get( leftGifData.getPremiumData().sku ) != null )
    {
      /*
       * Left Gif has purchase history
       */
      return 1;
    }
    else
    {
      return -1;
    }
  }

  private static int compareTitles(GifViewData lhs, GifViewData rhs) {
    // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zebra" sorts before
    // "apple".
    return lhs.getTitle().compareTo( rhs.getTitle() );
  }

  public Dialog showDialog(Dialog dialog)
  {
    // Only one dialog is held at a time. The previous one is dismissed before the new one is
    // stored and shown.
    if( this.dialog != null )
    {
      this.dialog.dismiss();
    }
    this.dialog = dialog;
    this.dialog.show();
    return this.dialog;
  }

  public void navigateTo( BillingFragment fragment )
  {
    navigateTo( fragment, true );
  }

  public void navigateTo( BillingFragment fragment, boolean push )
  {
    // Without push, the new fragment replaces the current top one. The local back stack is popped
    // as well, so getTopFragment stays in step with the fragment manager.
    if( !push )
    {
      getFragmentManager().popBackStackImmediate();
      if( backStack != null )
      {
        backStack.pop();
      }
    }


    getFragmentManager().beginTransaction().
        replace(containerId, fragment, fragment.getAnalyticsPageName() ).
        setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN ).
        addToBackStack( fragment.getAnalyticsPageName() ).
        commitAllowingStateLoss();

    // The stack is created lazily on the first navigation. Until then getTopFragment returns this
    // fragment.
    if( backStack == null )
    {
      backStack = new Stack<BillingFragment>();
    }
    backStack.push( fragment );

    // Each fragment that is navigated to starts its own page-view tracking.
    fragment.trackPageView();
  }
  public void dismissDialog(Dialog dialog)
  {
        // The given dialog and the held one are both dismissed, and the held reference is cleared
        // even when they differ.
        dialog.dismiss();
    if( this.dialog != null )
    {
      this.dialog.dismiss();
    }
    this.dialog = null;
  }

  public BillingFragment getTopFragment()
  {
    // This falls back to this fragment when nothing has been pushed or everything has been popped.
    return (backStack != null && backStack.size() > 0 )? backStack.peek() : this;
  }

  public String getAnalyticsPageName()
  {
    // The field takes priority over the "analyticsPageName" argument. getArguments() is read only
    // when pageName is null.
    return pageName != null ?  pageName : getArguments().getString( "analyticsPageName");
  }

  public String getAnalyticsPageUrl()
  {
    // Same fallback order as getAnalyticsPageName, using the "analyticsPageUrl" argument.
    return pageUrl != null ?  pageUrl : getArguments().getString( "analyticsPageUrl");
  }

  public void trackPageView()
  {
   // PageViewTracker records the page view when subscribed and then never signals the observer.
   // The 30-second limit therefore always ends this chain, and that end is ignored below.
   rx.Observable.create( PageViewTracker.create( this ))
     .timeout( 30L, TimeUnit.SECONDS )
     .subscribeOn( rx.schedulers.Schedulers.io() )
     .observeOn( rx.schedulers.Schedulers.io() )
     .subscribe( new rx.functions.Action1() {
          @Override
          public void call( Object object ) {
            // result is not used
          }
        }, new rx.functions.Action1<Throwable>()  {
          @Override
          public void call( Throwable throwable )
          {
            // errors, including the timeout, are ignored
          }
        });
  }

  private static class PageViewTracker implements rx.Observable.OnSubscribe
  {
    private BillingFragment fragment;
    private PageViewTracker( BillingFragment fragment )
    {
      this.fragment = fragment;
    }

    @Override
    public void call( Object observer)
    {
      // Tracking is skipped when neither pageName nor the arguments supply a name. The URL may
      // still be null when a name exists.
      if( fragment.getAnalyticsPageName() != null )
      {
        Log.d( "DMO","Log view:" + fragment.getAnalyticsPageName() );
        DisneyGifApplication.getServiceManager().
            logPageViewWithUrl( fragment.getAnalyticsPageName(), fragment.getAnalyticsPageUrl() );
      }
    }

    public static PageViewTracker create( BillingFragment fragment )
    {
      return new PageViewTracker( fragment );
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();

    // The held dialog is dismissed and released on pause, so a later showDialog or dismissDialog
    // does not touch it.
    if( dialog != null )
    {
      dialog.dismiss();
      dialog = null;
    }
  }
}
