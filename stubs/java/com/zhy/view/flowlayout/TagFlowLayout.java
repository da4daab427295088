// Stand-in for FlowLayout's TagFlowLayout: a FlowLayout of the adapter's tag views, each in a
// checkable TagView. A tap selects or unselects the tag (up to the max count; with a max of 1
// the new tag replaces the old one), then the select and tag-click listeners are told.
// The max count comes from setMaxSelectCount or a "max_select" layout attribute (default -1:
// no limit).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the library's TagFlowLayout, the selection is not saved and restored with the instance
 * state, and a tag view set to GONE does not make its TagView GONE here.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter tagAdapter;
    private int selectedMax = -1;
    private final Set<Integer> selectedView = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Matched by attribute name in any namespace; the library reads max_select through
                // its styleable attributes.
                if ("max_select".equals(attrs.getAttributeName(i))) {
                    selectedMax = attrs.getAttributeIntValue(i, -1);
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        selectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setMaxSelectCount(int count) {
        if (selectedView.size() > count && count > 0) {
            selectedView.clear();
        }
        selectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedView);
    }

    @Override
    public void onChanged() {
        selectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = tagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            TagView container = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                container.setLayoutParams(tagView.getLayoutParams());
            } else {
                int margin = dip(5);
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                container.setLayoutParams(lp);
            }
            tagView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            container.addView(tagView);
            addView(container);

            if (adapter.setSelected(i, adapter.getItem(i))) {
                setChildChecked(i, container);
                selectedView.add(i);
            }
            tagView.setClickable(false);
            final TagView finalContainer = container;
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(finalContainer, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(finalContainer, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void doSelect(TagView child, int position) {
        if (!child.isChecked()) {
            if (selectedMax == 1 && selectedView.size() == 1) {
                Integer preIndex = selectedView.iterator().next();
                setChildUnChecked(preIndex, (TagView) getChildAt(preIndex));
                selectedView.remove(preIndex);
            } else if (selectedMax > 0 && selectedView.size() >= selectedMax) {
                return;
            }
            setChildChecked(position, child);
            selectedView.add(position);
        } else {
            setChildUnChecked(position, child);
            selectedView.remove(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selectedView));
        }
    }

    private void setChildChecked(int position, TagView view) {
        view.setChecked(true);
        tagAdapter.onSelected(position, view.getTagView());
    }

    private void setChildUnChecked(int position, TagView view) {
        view.setChecked(false);
        tagAdapter.unSelected(position, view.getTagView());
    }

    private int dip(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
