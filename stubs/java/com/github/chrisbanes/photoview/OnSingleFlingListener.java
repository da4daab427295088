// Stand-in for PhotoView's OnSingleFlingListener: told of a one-finger fling on an unzoomed image.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
