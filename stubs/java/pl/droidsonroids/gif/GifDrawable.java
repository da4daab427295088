// Stand-in for android-gif-drawable's GifDrawable (whose native decoder cannot load under
// Robolectric): it draws the GIF's first frame, does not animate, and reports its loops as
// completed on the main thread right after it is made (or started), once per loop of the loop
// count (once when the count is 0, i.e. endless).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {

    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playback = new Runnable() {
        @Override
        public void run() {
            int loops = Math.max(1, loopCount);
            for (int i = 0; i < loops; i++) {
                for (AnimationListener listener : listeners) {
                    listener.onAnimationCompleted(i);
                }
            }
            if (loopCount > 0) {
                running = false;
            }
        }
    };
    private int loopCount;
    private boolean running;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        // A resource that cannot be decoded leaves the frame null rather than throwing as the
        // library does, so nothing is drawn and both intrinsic sizes are -1.
        firstFrame = BitmapFactory.decodeResource(res, id);
        start();
    }

    /**
     * Any value is kept here; the library's setLoopCount throws IllegalArgumentException outside 0
     * to 65535.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            handler.post(playback);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(playback);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame != null ? firstFrame.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame != null ? firstFrame.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
