package com.welvenor.word_and_more;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a Movie decoded from a raw resource by redrawing itself on every frame.
 */
public class GifView extends ImageView {
    private Context context;
    private long moviestart;
    public Movie movie;
    private Double x;
    private Double y;
    public GifView(Context context) {
        super(context);
        this.context=context;
    }
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }
    public void loadGIFResource(int id)
    {
        InputStream inputStream=context.getResources().openRawResource(id);
        movie=Movie.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        // The next draw computes this movie's size ratios and starts its clock.
        moviestart=0;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Movie frames are drawn through a software layer, and the layer type is set again on
        // every draw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // A moviestart of 0 marks the first draw. The view-to-movie size ratios are computed once
        // and the clock starts here. For example, a 300 px wide view and a 100 px wide movie give
        // x = 3.0. If this throws, for instance with no movie loaded, both fall back to 60.
        if (moviestart ==0 ) {
            try {
                x = ((double) this.getWidth()) / movie.width();
                y = ((double) this.getHeight()) / movie.height();
            }catch (Exception e){
                x=60.0; y=60.0;
            }
            moviestart=now;
        }
        if (movie!=null) {
            int duration = movie.duration();
            // Elapsed time wraps around the movie length. For example, 2500 ms elapsed on a 1000
            // ms movie gives frame time 500. A movie of one frame has no length and stays at 0.
            int relTime = duration == 0 ? 0 : (int)((now - moviestart) % duration);
            movie.setTime(relTime);
            // The ratios scale the movie to fill the view.
            canvas.scale(x.floatValue(), y.floatValue());
            movie.draw(canvas, 0, 0);
        }
        // Asking for another draw is what keeps the animation running.
        invalidate();
    }
}
