/*
 * Draws a shared bitmap on a SurfaceView, fitted and centered in the view, then grown and shifted
 * by the liquify engine's zoom and pan offsets. setBitmap works out the fitted rectangle and
 * draws. surfaceCreated reapplies the bitmap and starts a 50 ms IdleCheckTask timer, which
 * surfaceDestroyed cancels. drawFrame locks frameLock, so calls from the timer thread and the UI
 * thread do not draw over each other. drawFrame reads fitRect and liquify, so setBitmap and a
 * CLiquifyC must both be in place before it draws.
 */
package hu.zaldetra.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import hu.zaldetra.android.timer.IdleCheckTask;

import java.util.Timer;

public class LiquifyView  extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = LiquifyView.class.getSimpleName();
    SurfaceHolder holder ;
    Context context;
    CLiquifyC liquify ;

    Movie movie  ;
    /**
     * A public lock so code outside the view can serialize with frame drawing.
     */
    public final Object frameLock = new Object();
    long startTimeMs = 0 ;

    Rect srcRect ; //bounds of the bitmap area that is drawn
    Rect fitRect ; //bounds of the image within the window
    public Rect drawRect ; //bounds of the image within the window, factoring in zoom and offset

    public long lastTouchMs = 0;

    //bitmap shown by the view, shared statically
    public static Bitmap sharedBitmap ;

    public Paint paint ;

    public LiquifyView(Context c, CLiquifyC liquify) {
        super(c);

        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        playing = false;

        context = c;
        this.liquify = liquify;

        holder = getHolder();
        holder.addCallback(this);

        // The bitmap field is static, so building any view clears the bitmap of every other view.
        sharedBitmap = null;
    }

    public LiquifyView(Context c){
        super(c);

        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        playing = false;

        context = c;


        holder = getHolder();
        holder.addCallback(this);

        sharedBitmap = null;
    }

    //bound rect update helper
    public void updateSrcRect() {
        //update srcRect
        int w = sharedBitmap.getWidth(), h = sharedBitmap.getHeight();
        // On the first call srcRect covers the bitmap size divided by the current zoom. Later
        // calls reset it to the whole bitmap.
        if (srcRect == null)
            srcRect = new Rect(0, 0, (int) ((float) w / liquify.zoom), (int) ((float) h / liquify.zoom));
        else
            srcRect.set(0, 0, w, h);
        
    }

    public void drawFrame() {

        synchronized(frameLock) {
            // Without a surface (none yet, or none at all off screen) nothing is drawn.
            if(holder.getSurface() != null && holder.getSurface().isValid()) {
                Canvas canvas = holder.lockCanvas();
                if(canvas != null) {
                    if(sharedBitmap != null) {
                        updateSrcRect();

                        if(playing){
                            long now = SystemClock.uptimeMillis();
                            if(startTimeMs == 0) //first ever iteration
                                startTimeMs = now;

                            if(movie.duration() > 0) {
                                // Elapsed time modulo the duration loops the movie: 2500 ms into a
                                // 1000 ms movie shows time 500.
                                int frameIndex = (int) ((now - startTimeMs) % movie.duration());
                                movie.setTime(frameIndex);
                                movie.draw(canvas, srcRect.left, srcRect.top);
                            }
                            else
                                playing=false;
                        }
                        else {
                            // Starts each frame from the unzoomed fit so zoom and offset are never
                            // applied twice.
                            drawRect.set(fitRect);

                            if (liquify.zoom > 1.0) {
                                int zoomedWidth = (int) ((float) drawRect.width() * liquify.zoom);
                                int zoomedHeight = (int) ((float) drawRect.height() * liquify.zoom);
                                int ox = liquify.offsetX;
                                int oy = liquify.offsetY;

                                // The growth is split on both sides: a 600 px wide fit at zoom 2
                                // becomes 1200 px, extending 300 px left and right.
                                int growX = (zoomedWidth - drawRect.width()) / 2;
                                int growY = (zoomedHeight - drawRect.height()) / 2;
                                drawRect.left -= growX;
                                drawRect.right += growX;
                                drawRect.top -= growY;
                                drawRect.bottom += growY;

                                // Offsets are bounded by CLiquifyC to plus or minus (size times
                                // zoom minus size), so panning stays within the zoomed picture.
                                drawRect.left -= ox;
                                drawRect.top -= oy;
                                drawRect.right -= ox;
                                drawRect.bottom -= oy;
                            }
                            // White fills whatever area the fitted bitmap leaves uncovered.
                            canvas.drawColor(0xFFFFFFFF) ;//always paint onto blank slate
                            canvas.drawBitmap(sharedBitmap, srcRect, drawRect, paint);
                        }
                    }
                    // Called whenever lockCanvas returned a canvas, so the surface is always
                    // released.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

    }

    boolean playing ;

    public boolean resetIdleTimer() {

        long curTime = System.currentTimeMillis() ;
        // Pulls lastTouchMs back to at most three seconds ago: at time 10000 a touch at 9500
        // becomes 7000, and older touches are left as they are.
        long timeOut = curTime-  3000 ;
        if (timeOut < lastTouchMs)
            lastTouchMs = (curTime-  3000) ;

        return false ;
    }

    public void setCLiquifyC(CLiquifyC c) {
        liquify = c;
    }

    //fits the bitmap again once the view knows its size
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getWidth and getHeight are zero before layout, so the fit is recomputed once the real
        // size is known.
        if (sharedBitmap != null && liquify != null)
            setBitmap(sharedBitmap);
    }

    public void setBitmap(Bitmap b){
        // A null bitmap leaves the current one and its rectangles unchanged.
        if (b==null)
            return;

        sharedBitmap = b;

        float bitmapAspect = (float)sharedBitmap.getWidth() / (float)sharedBitmap.getHeight();
        float windowAspect = (float)getWidth() / (float)getHeight();
        int w, h;

        // For a 640 by 480 bitmap in a 1080 by 1920 view, 1.333 is greater than 0.5625, so the
        // width is filled: 1080 by 810, placed 555 px from the top.
        if (bitmapAspect < windowAspect) {
            //bitmap is narrower than the window: fill the height
            h = getHeight() ;
            w =(int) ((float)h * bitmapAspect) ;
        }
        else {
            //bitmap is wider than the window: fill the width
            w = getWidth() ;
            h = (int)((float)w/bitmapAspect) ;
        }

        updateSrcRect() ;

        int sx = (int)((float)(getWidth() - w) / 2f) ;
        int sy = (int)((float)(getHeight() - h) / 2f) ;

        fitRect = new Rect(sx, sy, sx+w, sy+h);
        drawRect = new Rect(fitRect) ;
        drawFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawFrame();
    }

    public void onEffectDone(){
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reapplies the shared bitmap once the surface exists; when none is set, the null check in
        // setBitmap skips it.
        setBitmap(LiquifyView.sharedBitmap) ;

        //start the idle check timer, running every 50 ms
        timer = new Timer() ;
        timer.schedule(new IdleCheckTask(this), 50, 50) ;
    }

    private Timer timer;

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the idle check so the timer does not keep running while there is no surface.
        if (timer != null)
            timer.cancel();
        timer = null;
    }
}
