/*
 * Shows tag titles as cards in a RecyclerView and reports taps by adapter position to an optional
 * listener. Each holder records its card's layout margins when created, and onBindViewHolder first
 * restores them, then widens the outer margin of the first and last items. Recycled holders
 * therefore never keep an edge margin from an earlier position. The click listener is passed into
 * each holder when it is created.
 */
package com.ralmelor.each.HomePage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.R;
import com.ralmelor.each.TagClass.Tag;

import java.util.ArrayList;

public class HomePageTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Tag> tagDataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to that list appear
     * after the caller notifies the adapter.
     */
    public HomePageTagAdapter(Context _context, ArrayList<Tag> _data) {
        context = _context;
        tagDataList = _data;
    }

    @Override
    public int getItemCount() {
        return tagDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tapCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_page_tag_card, parent, false);
        // The listener is captured when the holder is created, so setOnItemClickListener must be
        // called before any holders exist, or they keep the old (possibly null) listener.
        return new TagViewHolder(tapCardView, onItemClickListener);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Tag tempData = tagDataList.get(position);

        final TagViewHolder tagViewHolder = (TagViewHolder) holder;
        tagViewHolder.title.setText(tempData.title);

        ViewGroup.MarginLayoutParams defaultParams = (ViewGroup.MarginLayoutParams)tagViewHolder.content.getLayoutParams();
        // Restoring the default margins first matters because a recycled holder may still carry
        // the 34 px edge margin from a first or last position it showed before.
        defaultParams.leftMargin = tagViewHolder.defaultLeftMargin;
        defaultParams.rightMargin = tagViewHolder.defaultRightMargin;
        tagViewHolder.content.setLayoutParams(defaultParams);

        // Margins are in pixels. Position 0 takes a 34 px left margin and the last position a 34
        // px right margin; in a one-item list only the first branch runs, so its right margin
        // stays at the default.
        if (position == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)tagViewHolder.content.getLayoutParams();
            layoutParams.leftMargin = 34;
            tagViewHolder.content.setLayoutParams(layoutParams);
        } else if (position == tagDataList.size() - 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)tagViewHolder.content.getLayoutParams();
            layoutParams.rightMargin = 34;
            tagViewHolder.content.setLayoutParams(layoutParams);
        }
    }

    public void setOnItemClickListener(OnItemClickListener _listener) {
        onItemClickListener = _listener;
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout content;
        private TextView title;
        private int defaultLeftMargin;
        private int defaultRightMargin;

        private TagViewHolder(View itemView, final OnItemClickListener _listener) {
            super(itemView);

            content = (RelativeLayout) itemView.findViewById(R.id.layout_home_page_tag_card_content);
            title = (TextView) itemView.findViewById(R.id.layout_home_page_tag_card_text);

            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            // Reads the margins from the inflated layout once, so that binding can reset them on
            // each reuse.
            defaultLeftMargin = contentParams.leftMargin;
            defaultRightMargin = contentParams.rightMargin;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_listener != null) {
                        int pos = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while an item is being removed or
                        // re-laid out; such taps are dropped.
                        if (pos != RecyclerView.NO_POSITION) {
                            _listener.onItemClick(pos);
                        }
                    }
                }
            });
        }
    }
}
