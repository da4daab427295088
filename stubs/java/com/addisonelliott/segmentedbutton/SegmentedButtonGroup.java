// Stand-in for SegmentedButton's SegmentedButtonGroup: a horizontal bar of its child buttons.
// A tap on child i makes i the position (that child is shown selected) and, when the position
// changes, tells the OnPositionChangedListener.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private int position;
    private OnPositionChangedListener onPositionChangedListener;

    public SegmentedButtonGroup(Context context) {
        this(context, null);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int tapped = indexOfChild(v);
                if (tapped >= 0) {
                    setPosition(tapped, true);
                }
            }
        });
        showSelection();
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The animate argument is ignored and the selection changes at once, whereas the library
     * slides the selection to the new segment when animate is true.
     */
    public void setPosition(int position, boolean animate) {
        if (position < 0 || position >= getChildCount() || position == this.position) {
            return;
        }
        this.position = position;
        showSelection();
        if (onPositionChangedListener != null) {
            onPositionChangedListener.onPositionChanged(position);
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
