package com.evtetec.disneygif_goo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evtetec.disneygif_goo.service.AppCache;

import okio.Okio;

import java.io.File;
import java.io.IOException;

/**
 * Draws a Movie in a loop driven by elapsed time. It is scaled either to fit inside its bounds or
 * to fill them, and it measures itself to the scaled movie size.
 */
public class GifView extends View
{
    private int frameTime = 0; // in millis
    /**
     * 0 means the animation has not started yet. It is set on the first draw.
     */
    private long startTime; // in millis
    private String gifId;
    Movie movie;
    int movieWidth, movieHeight, movieDuration; // in millis
    private float scale, offsetX, offsetY;
    private int scaledWidth, scaledHeight;
    /**
     * When false, onDraw stops scheduling the next frame, so the redraw loop ends.
     */
    private boolean animating = true;
    private boolean fitCenter = false;


    public GifView(Context context)
    {
        super(context);
        initView();
    }

    public GifView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public GifView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * read a movie file
     *
     * @param movieFile .gif file to load
     * @return Movie read from file if successful, null if failure
     */
    public static Movie loadMovie(Uri movieFile)
    {
        Movie movie = null;

        if (movieFile == null)
        {
            Log.e(GifView.class.getSimpleName(), "movie is null");
        }
        else
        {
            // read entire file into an array
            try (okio.BufferedSource source = Okio.buffer(Okio.source(new File(movieFile.getPath()))))
            {
                byte[] array = source.readByteArray();
                movie = decodeMovie(array);
            }
            catch (IOException e)
            {
                Log.e(GifView.class.getSimpleName(), "error reading movie from file", e);
            }
        }

        return movie;
    }

    /**
     * The array must be non-null. Callers check the returned Movie for null.
     */
    private static Movie decodeMovie(byte[] array)
    {
        return Movie.decodeByteArray(array, 0, array.length);
    }

    private void initView()
    {
        // Movie frames are drawn with a software layer. AssetView sets the same layer type.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void invalidateView()
    {
        if (animating)
        {
            // postInvalidateOnAnimation needs API 16. It schedules the redraw for the next display
            // frame.
            if (Build.VERSION.SDK_INT >= 16)
            {
                postInvalidateOnAnimation();
            }
            else
            {
                invalidate();
            }
        }
    }

    private void updateFrame()
    {
        long now = SystemClock.uptimeMillis();

        if (startTime == 0)
        {
            // if not yet started, set animation start time to now
            startTime = now;
        }

        if (movieDuration == 0)
        {
            // hack around the fact that some gifs don't specify a duration
            // if there is no duration, make the duration 1 second
            movieDuration = 1000;
        }

        // calculate the current time within the repeating sequence
        frameTime = (int)((now - startTime) % movieDuration);
    }

    /**
     * hide the view, but don't remove it from the view hierarchy
     */
    public void hide()
    {
        // onVisibilityChanged then sets animating to false, which stops the redraw loop.
        setVisibility(INVISIBLE);
    }

    /**
     * set the gif to display
     *
     * @param id    GIF ID
     * @param bin   bytes for this GIF
     */
    public void setGifSource(String id, byte[] bin)
    {
        // Old state is cleared first, so a failed load leaves no earlier movie or size behind.
        gifId = null;
        movie = null;
        movieWidth = movieHeight = movieDuration = 0;
        if (id != null)
        {
            gifId = id;

            // The cache is keyed by id. The bytes are decoded only on a miss, and successful
            // decodes are stored for later views.
            AppCache diskCache = AppCache.getInstance(getContext(), GifView.class, 10 * 4, 16, 8);
            movie = (Movie)diskCache.get(gifId);
            if (movie == null)
            {
                movie = decodeMovie(bin);
                if (movie != null)
                {
                    diskCache.put(gifId, movie);
                }
            }

            if (movie != null)
            {
                movieWidth = movie.width();
                movieHeight = movie.height();
                movieDuration = movie.duration();

                if (movieWidth == 0 || movieHeight == 0)
                {
                    Log.e(getClass().getSimpleName(), "setGifSrc; Zero Movie w|h:" + movieWidth + "x" + movieHeight + " id:" + gifId);

                    // override zero size
                    movieWidth = movieHeight = 50;
                    // A 4 ms duration makes frameTime cycle through 0..3.
                    movieDuration = 4;
                }
            }
            else
            {
                Log.e(getClass().getSimpleName(), "setGifSrc; Null Movie:" + gifId);
            }
        }
    }

    /**
     * show the view. This assumes the view has already been added to it's container
     */
    public void show()
    {
        setVisibility(VISIBLE);
        // A new layout pass recomputes the scale in onMeasure and the offsets in onLayout.
        requestLayout(); // force a layout pass so onLayout is called
    }

    /**
     * Draw the data to the canvas
     *
     * @param canvas Canvas to draw the gif on
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Each draw schedules the next one through invalidateView, which gives a continuous loop
        // while animating is true.
        if (movie != null)
        {
            updateFrame();
            movie.setTime(frameTime);
            try
            {
                // android canvas drawing guidelines say:
                // "Be aware that anything you draw on the Canvas object is accumulated until you've returned the system the entire visible
                // window surface and the client returns the Canvas back to you".
                // Movie drawing "before" does not get cleared and over time the gif becomes a mess.
                // Fix by calling Canvas.save before the scale to remember the non scaled canvas
                // then calling Canvas.restore to revert the canvas before drawing the next frame.
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.scale(scale, scale);
                // The offsets are in view pixels but the canvas is scaled, so they are divided.
                // Example: scale 2 and offsetX 100 draw at 50, which lands at 100 px.
                movie.draw(canvas, offsetX / scale, offsetY / scale);
                canvas.restore();

                invalidateView();
            }
            catch (Exception e)
            {
                // If drawing throws, invalidateView is skipped and the animation stops.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // re-center offsets based on new dimensions
        offsetX = (this.getWidth() - scaledWidth) / 2.0f;
        offsetY = (this.getHeight() - scaledHeight) / 2.0f;

        animating = (getVisibility() == View.VISIBLE); // workaround
    }

    @Override
    protected void onMeasure(int widthMeasureSpecs, int heightMeasureSpecs)
    {
        if (movie != null && movieWidth != 0 && movieHeight != 0)
        {
            // need to determine zoom based on currently allowed dimensions
            float scaleX = 1.0f;
            // Mode 0 is UNSPECIFIED. An unconstrained axis keeps a ratio of 1.
            if (MeasureSpec.getMode(widthMeasureSpecs) != 0)
            {
                // This is the ratio of movie size to available size. Example: movie 200 in width
                // 400 gives 0.5.
                scaleX = (float) movieWidth / (float) MeasureSpec.getSize(widthMeasureSpecs);
            }
            float scaleY = 1.0f;
            if (MeasureSpec.getMode(heightMeasureSpecs) != 0)
            {
                scaleY = (float) movieHeight / (float) MeasureSpec.getSize(heightMeasureSpecs);
            }

            // Example: a 200x100 movie in a 400x400 space gives scaleX 0.5 and scaleY 0.25. Fit
            // gives scale 2 and 400x200, while fill gives scale 4 and 800x400.
            if (fitCenter)
            {
                // scale view so the whole movie fits inside the container
                scale = 1.0f / Math.max(scaleX, scaleY);
            }
            else
            {
                // scale view to fill the container, letting the overflow be trimmed
                scale = 1.0f / Math.min(scaleX, scaleY);
            }

            // report size of scaled GifViewData
            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);
            if ((scaledWidth == 0 || scaledHeight == 0) && gifId != null)
            {
                Log.d("GifViewData", "GifViewData width/height = 0; movie: " + movieWidth + "x" + movieHeight + " id:" + gifId);
            }
            // In fill mode this can be larger than the offered size.
            setMeasuredDimension(scaledWidth, scaledHeight);
        }
        else
        {
            if (gifId != null)
            {
                Log.d(getClass().getSimpleName(), "Null movie for gif id:" + gifId);
            }
            if (movie != null && (movieWidth == 0 || movieHeight == 0))
            {
                Log.e(getClass().getSimpleName(), "Zero Movie w|h:" + movieWidth + "x" + movieHeight);
            }

            // can't scale without a valid Movie; take the offered size
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpecs),
                    MeasureSpec.getSize(heightMeasureSpecs));
        }
    }

    @Override
    public void onScreenStateChanged(int screenState)
    {
        super.onScreenStateChanged(screenState);
        // Only SCREEN_STATE_ON keeps the animation running.
        animating = (screenState == View.SCREEN_STATE_ON);
        invalidateView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        animating = (visibility == View.VISIBLE);
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        animating = (visibility == View.VISIBLE);
        invalidateView();
    }

    public void setFitCenter(boolean fit)
    {
        fitCenter = fit;
    }
}
