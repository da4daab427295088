/*
 * Decides, gesture by gesture, whether this refresh layout may take a touch stream. A drag that
 * goes sideways further than the touch slop, and further than it goes vertically, is marked
 * horizontal and left to the children. All other events go to SwipeRefreshLayout's own
 * interception.
 */
package com.ralmelor.each.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves horizontal drags (e.g. the image gallery inside) to its
 * children and takes only vertical pulls.
 */
public class OnlyVerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float downX, downY;
    private boolean horizontalDrag = false;

    public OnlyVerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts undecided.
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The flag holds until the next ACTION_DOWN, so a drag that turns vertical is
                // still not intercepted. Example: with a slop of 8, dx 20 and dy 5 marks the drag
                // horizontal.
                if (horizontalDrag || (dx > touchSlop && dx > Math.abs(ev.getY() - downY))) {
                    horizontalDrag = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
