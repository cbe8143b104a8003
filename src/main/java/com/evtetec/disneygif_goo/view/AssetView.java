package com.evtetec.disneygif_goo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtetec.disneygif_goo.service.GifViewData;

import java.net.URL;

/**
 * Shows one asset, either a GifView or an ImageView child, with a PromotedBadge kept above it. It
 * stays INVISIBLE until show() is called.
 */
public class AssetView extends RelativeLayout
{
    ImageView imageView;
    GifView gifView;
    PromotedBadge promotedBadge;
    URL imageUrl;
    boolean sponsored;
    boolean fitCenter = false;


    public AssetView(Context context)
    {
        super(context);
        initViews();
    }

    public AssetView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public AssetView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * initialize stuff
     */
    private void initViews()
    {
        // always put a sponsored badge view in so it's quick to turn on or off later
        LayoutParams params;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // RelativeLayout treats any non-zero rule value as true, so -1 means the same as
        // RelativeLayout.TRUE.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        promotedBadge = new PromotedBadge(getContext());
        addView(promotedBadge, params);

        // Starts hidden and unsponsored. reset() never touches imageUrl or the pending bytes.
        reset();
    }

    /**
     * resets the view to it's pre asset showing state
     */
    private void reset()
    {
        setVisibility(INVISIBLE);
        setSponsored(false);
        if (gifView != null)
        {
            removeView(gifView);
            // A null id clears the movie, its id and its size inside GifView.
            gifView.setGifSource(null, null);
            gifView = null;
        }
        if (imageView != null)
        {
            removeView(imageView);
            imageView.setImageBitmap(null);
            imageView = null;
        }
    }

    /**
     * show the content of the view (image or gif)
     */
    public void show()
    {
        LayoutParams params;

        // layout for the child content view
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        if (imageUrl != null)
        {
            // URL.getFile() includes any query string, so "a.gif?x=1" does not end in ".gif" and
            // takes the still-image branch.
            if (imageUrl.getFile().toLowerCase().endsWith(".gif"))
            {
                // setup movie view

                gifView = new GifView(getContext());
                // On a cache hit for this URL string, GifView uses the cached Movie and the bytes
                // go unused. They are passed only once, then dropped.
                gifView.setGifSource(imageUrl.toString(), pendingGifBytes);
                pendingGifBytes = null;
                gifView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // This must be set before the view is measured, because GifView reads fitCenter in
                // onMeasure.
                gifView.setFitCenter(fitCenter);
                addView(gifView, params);
                gifView.show();
            }
            else
            {
                // setup image view
                // The bytes are kept, as nothing caches the still image, so a later show() can
                // decode them again.
                imageView = new ImageView(getContext());
                Bitmap bm = BitmapFactory.decodeByteArray(pendingGifBytes, 0, pendingGifBytes.length);
                imageView.setImageBitmap(bm);
                // Still images always crop to fill, whatever fitCenter is set to.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(imageView, params);
            }
        }

        // The badge was added before the content child, so without this the content would draw
        // over it.
        promotedBadge.bringToFront();
        promotedBadge.setVisibility((sponsored) ? VISIBLE : INVISIBLE);
        setVisibility(VISIBLE);
    }

    private byte[] pendingGifBytes;

    /**
     * set the asset view's source content
     *
     * @param asset asset (image | gif) to be displayed
     * @param gifBytes encoded bytes of the asset
     */
    public void setAsset(GifViewData asset, byte[] gifBytes)
    {
        // A new asset only replaces the URL and bytes. Nothing is displayed until show() is
        // called.
        if (imageUrl != null || asset == null)
        {
            reset();
            imageUrl = null;
        }

        if (asset != null)
        {
            imageUrl = asset.getUrl();
            pendingGifBytes = gifBytes;
        }
    }

    /**
     * remove the asset content and reset the view
     */
    public void clear()
    {
        reset();
    }

    public void setFitCenter(boolean fit)
    {
        fitCenter = fit;
    }

    /**
     * show or hide the 'sponsored' badge
     *
     * @param isSponsored whether the badge is shown
     */
    public void setSponsored(boolean isSponsored)
    {
        // This takes effect on the next show(). reset() also clears it.
        sponsored = isSponsored;
    }
}
