/*
 * Supplies GIF view data for the app from a remote JSON feed and from a fixed set of bundled GIFs
 * used when there is no network. The remote client is built on first fetch from resource strings
 * and the data source path, then reused for later fetches. A fetch either asks for one module by
 * number or for a whole page. For a page, handlePageItem stores the page's permitted locales in a
 * field, and handleModuleItem reads that field to drop asset items for other locales. Until a page
 * has been handled the field is null, so module items are not filtered.
 */
package com.evtetec.disneygif_goo.service.matterhorn;

import android.content.Context;
import android.util.Log;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.service.AssetDataSource;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifCollectionViewData;
import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.service.GifMetaData;
import com.evtetec.disneygif_goo.service.GifPremiumData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.matterhorn.data.DataSource;
import com.evtetec.matterhorn.data.MatterhornDataService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

public class MHDataService extends AssetDataSource {

    /**
     * The premium data source uses this fixed portal value instead of the portal from resources.
     */
    private static final String APP_GATEWAY_BASE_PORTAL = "portal.example";
    private static final String TAG = "MHDataService";

    /**
     * Bundled GIF file names for staticAssetDataList; the part before the last dot becomes the
     * item id.
     */
    private static final String[] NO_NETWORK_STATIC_GIF_ASSETS = {
            "avengersageofultron_anger_02_464c18ff.gif",
            "cinderella-_hi_bye_happiness_cute_446c05d5.gif",
            "Confused__C-3PO_57845bc5.gif",
            "fantasia_magical_02_012c9bf4.gif",
            "Genie_Dancing_wTopHat_ae9da577.gif",
            "hercules_villainous_03_3fe457d9.gif",
            "pooh_anni_01_3e0d6d3f.gif",
            "tumblr_nlsofcz3751u8zsalo1_500_220fb7e3.gif"
    };

    private final Context context;
    private final String baseUrl;
    private final String portal;
    private final String dataSourcePath;
    /**
     * Replaced by each handlePageItem call and read by handleModuleItem; null or empty means no
     * locale filter.
     */
    private List<String> permittedLocales;

    /**
     * Created by getDataService on first use and kept for the life of this object.
     */
    private DataSource service;

    /**
     * Instantiates a new MH data service.
     *
     * @param context        the context
     * @param dataSourcePath the data source path
     */
    public MHDataService(Context context, String dataSourcePath) {
        this.context = context;
        // "frontend" is appended with no separator, so any slash between the endpoint and it must
        // be in the resource value.
        this.baseUrl = context.getResources().getString(R.string.MH_GIF_API_ENDPOINT) + "frontend";
        // Only the premium source id selects the fixed portal; every other path, null included,
        // uses the resource portal.
        this.portal = ASSET_DATA_SOURCE_PREMIUM.getId().equals(dataSourcePath)
                ? APP_GATEWAY_BASE_PORTAL
                : context.getResources().getString(R.string.APP_GATEWAY_BASE_PORTAL);
        this.dataSourcePath = dataSourcePath;
    }

    private DataSource getDataService() {

        if (service == null) {
            String path = null;
            // A "pathRemote:" source carries its query path after the prefix.
            if (dataSourcePath != null && dataSourcePath.startsWith(PREFIX_REMOTE_ASSET_DATA_SOURCE)) {
                path = dataSourcePath.substring(PREFIX_REMOTE_ASSET_DATA_SOURCE.length());
            } else {
                // Any other value, null included, goes through getQueryPath, which falls back to
                // "/featured".
                path = getQueryPath(dataSourcePath);
            }
            service = new MatterhornDataService.Builder()
                    .setContext(context)
                    .setBaseUrl(baseUrl)
                    .setPortal(portal)
                    .setSection(path)
                    .setApiKey(context.getResources().getString(R.string.MH_GIF_API_CELLOPHANEHASH))
                    .build();
        }
        return service;
    }

    /**
     * Gets query path.
     *
     * @param dataSourcePath the data source path
     * @return the query path
     */
    public static String getQueryPath(String dataSourcePath) {
        // Maps the emotions, explore and premium ids to their section paths; any other id, or
        // null, gives "/featured".
        return ASSET_DATA_SOURCE_EMOTIONS.getId().equals(dataSourcePath)
                ? "/emotions"
                : ASSET_DATA_SOURCE_EXPLORE.getId().equals(dataSourcePath)
                ? "/explore"
                : ASSET_DATA_SOURCE_PREMIUM.getId().equals(dataSourcePath)
                ? "/premium"
                : "/featured";
    }

    /**
     * Turns one module JSON object into a one-element list holding a GifCollectionData of its
     * items. It returns an empty list when typeData is JSON null. It returns null when the module
     * yields no items, or when it holds premium data and this source is not the premium one.
     */
    private List<GifViewData> handleModuleItem(JsonElement element) {

        JsonObject module = element.getAsJsonObject();

        // An explicit JSON null here gives an empty list, which differs from the null returned at
        // the end for empty or premium-only modules.
        if (module.get("typeData").isJsonNull()) {
            return Collections.emptyList();
        }

        int modNumber = module.get("mod").getAsInt();
        int count = module.get("count").getAsInt();
        String defaultLabel = module.get("label").getAsString();
        // Each premium item overwrites this, so a module keeps only its last premium record.
        GifPremiumData premiumAsset = null;

        List<GifViewData> data = new ArrayList<>();
        JsonElement modData = module.get("data");
        if (modData != null && modData.isJsonArray()) {
            JsonArray modDataArray = modData.getAsJsonArray();
            for (int i = 0; i < modDataArray.size(); i++) {
                JsonElement dataItem = modDataArray.get(i);
                JsonObject dataItemObject = dataItem.getAsJsonObject();

                String itemId = dataItemObject.get("id").getAsString();
                String dataType = dataItemObject.get("type").getAsString();
                String dataTitle = dataItemObject.get("title").getAsString();

                // The purchase details go into premiumAsset, and a metadata entry keeps the item's
                // place in the list.
                if ("omgif_premium_data".equals(dataType)) {
                    premiumAsset = GifPremiumData.create();
                    premiumAsset.name = itemId;
                    premiumAsset.sku = dataItemObject.get("google_product_id").getAsString();
                    premiumAsset.title = dataTitle;
                    premiumAsset.description = dataItemObject.get("product_description").getAsString();

                    data.add(GifMetaData.create(premiumAsset.name,
                            premiumAsset.title));
                } else if ("View".equals(dataType)) {
                    // View items link to another collection through content_path. A malformed
                    // image URL is logged, and the item falls back to plain metadata so it still
                    // appears.
                    URL assetImage;
                    try {
                        assetImage = new URL(dataItemObject.get("asset_image").getAsString());
                        data.add(GifCollectionViewData.create(itemId, dataTitle,
                                dataItemObject.get("content_path").getAsString(), assetImage, null));
                    } catch (MalformedURLException e) {
                        Log.e(TAG, "Could not process URL:" +
                                dataItemObject.get("asset_image").getAsString(), e);
                        data.add(GifMetaData.create(itemId, dataTitle));
                    }
                } else if ("omgif_asset".equals(dataType)) {
                    URL assetBase;

                    // Collects the item's locales; a missing or non-array locales field leaves the
                    // set empty, which keeps the item.
                    Set<String> localeCollection = new HashSet<>();
                    JsonElement localeData = dataItemObject.get("locales");
                    if (localeData != null && localeData.isJsonArray()) {
                        JsonElement locales = dataItemObject.get("locales");
                        JsonArray localeArray = locales.getAsJsonArray();

                        for (JsonElement item : localeArray) {
                            localeCollection.add(item.getAsString());
                        }
                    }

                    // Keep the item when no locale filter applies or one of its locales is permitted
                    boolean keepItem = (this.permittedLocales == null ||
                            localeCollection.size() < 1 || permittedLocales.size() < 1);
                    // Example: with permitted ["en","fr"] and item locales {"de","fr"}, k=0 finds
                    // no match and k=1 matches, so the loop stops with keepItem true. An item with
                    // only {"de"} stays false.
                    if (!keepItem) {
                        for (int k = 0; k < permittedLocales.size() && !keepItem; k++) {
                            keepItem = localeCollection.contains(permittedLocales.get(k));
                        }
                    }


                    // A kept asset becomes a GifItemData with its promo message, base asset URL
                    // and sponsored flag.
                    if (keepItem) {
                        try {
                            assetBase = new URL(dataItemObject.get("asset")
                                    .getAsJsonObject().get("base").getAsString());
                            GifItemData viewData = GifItemData.create(itemId, dataTitle,
                                    dataItemObject.get("promo_message").getAsString(),
                                    assetBase,
                                    dataItemObject.get("sponsored").getAsBoolean());

                            data.add(viewData);
                        } catch (MalformedURLException e) {
                            Log.e(TAG, "Could not process URL:" +
                                    dataItemObject.get("asset")
                                            .getAsJsonObject().get("base").getAsString(), e);
                            data.add(GifMetaData.create(itemId, dataTitle));
                        }

                    } else {

                        // Items filtered out by locale are still added as metadata, so the module
                        // keeps one entry per JSON item.
                        data.add(GifMetaData.create(itemId, dataTitle));

                    }

                } else {

                    // Unknown item types are kept as plain metadata built from their id and title.
                    data.add(GifMetaData.create(itemId, dataTitle));

                }

            }

        }

        // A module with premium data is dropped outright on non-premium sources, even if it also
        // holds ordinary items.
        if (premiumAsset != null && !ASSET_DATA_SOURCE_PREMIUM.getId().equals(dataSourcePath)) {
            return null;

        } else if (data.size() > 0) {
            // Both branches build the same collection; only the premium record passed in differs.
            if (premiumAsset != null) {
                GifCollectionData collection = new GifCollectionData(
                        modNumber, count, defaultLabel, data, premiumAsset);
                return Collections.singletonList(collection);
            } else {
                GifCollectionData collection = new GifCollectionData(
                        modNumber, count, defaultLabel, data, null);
                return Collections.singletonList(collection);
            }

        } else {
            return null;
        }
    }

    /**
     * Rebuilds permittedLocales from the page's "locales" array on every call and returns the
     * element unchanged. A missing or empty array leaves an empty list, which handleModuleItem
     * treats as no filter.
     */
    private JsonElement handlePageItem(JsonElement element) {
        JsonObject page = element.getAsJsonObject().getAsJsonObject("page");
        permittedLocales = new ArrayList<>();
        JsonElement locales = page.get("locales");
        if (locales != null && locales.isJsonArray()) {
            for (JsonElement jLocale : locales.getAsJsonArray()) {
                permittedLocales.add(jLocale.getAsString());
            }
        }
        return element;
    }

    @Override
    public Observable<List<GifViewData>> fetchAssetDataList(
            final int assetModuleNumber, final int offset, final int limit, final boolean refresh) {
        // A module number of zero or more fetches that module with offset and limit; a negative
        // number fetches the whole page, and offset and limit are not passed.
        boolean hasModNumber = assetModuleNumber > -1;
        DataSource dataService = getDataService();

        return hasModNumber
                ? dataService.getModuleItems(
                assetModuleNumber, offset, limit, refresh,
                (Func1<JsonElement, List<GifViewData>>) this::handleModuleItem)
                : dataService.getPageItems(refresh,
                (Func1<JsonElement, JsonElement>) this::handlePageItem,
                (Func1<JsonElement, List<GifViewData>>) this::handleModuleItem);
    }

    @Override
    public List<GifViewData> staticAssetDataList() {
        List<GifViewData> staticDataList = new ArrayList<>();
        for (String assetName : NO_NETWORK_STATIC_GIF_ASSETS) {
            String trimmedAssetName = assetName.substring(0, assetName.lastIndexOf("."));
            try {
                GifItemData item = GifItemData.createShareable("local_" + trimmedAssetName, "", "",
                                new URL("file:///" + assetName), false);

                staticDataList.add(item);
            } catch (MalformedURLException e) {
                // A name that fails to form a URL is logged and left out; the other bundled GIFs
                // are still returned.
                Log.e(TAG, "Could not add static gif item", e);
            }
        }
        return staticDataList;
    }

}
