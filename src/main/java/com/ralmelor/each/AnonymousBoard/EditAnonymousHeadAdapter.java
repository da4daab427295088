/*
 * Shows selectable anonymous head images in a RecyclerView and keeps one of them marked as chosen.
 * The constructor finds the initially chosen entry, and onBindViewHolder shows the highlight only
 * at that position. A tap in HeadViewHolder moves both the isChoose flag and lastSelectedPosition,
 * then rebinds the list. The adapter keeps a reference to the caller's list, so the caller can
 * read the chosen entry from isChoose afterwards.
 */
package com.ralmelor.each.AnonymousBoard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.AnonymousClass.AnonNormal;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class EditAnonymousHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<AnonNormal> anonymousHeadData;
    /**
     * -1 means nothing is selected; otherwise it is the index whose isChoose was last set.
     */
    private int lastSelectedPosition = -1;

    public EditAnonymousHeadAdapter(Context _context , ArrayList<AnonNormal> _data){
        context = _context;
        anonymousHeadData = _data;

        // If several entries are flagged, the last one in the list wins; with none flagged, the
        // value stays -1.
        for (int i = 0; i < anonymousHeadData.size(); i++) {
            if (anonymousHeadData.get(i).isChoose) {
                lastSelectedPosition = i;
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_anonymous_head_card, parent, false);

        HeadViewHolder vh = new HeadViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        HeadViewHolder headViewHolder = (HeadViewHolder) holder;
        // The image name comes from desc and is loaded with a head placeholder.
        MyUtility.judgeToLoadImage(anonymousHeadData.get(position).desc, headViewHolder.headImg, context, R.drawable.ic_load_head_bk_30);

        // Both branches set visibility, so a recycled card never keeps an old highlight.
        if (lastSelectedPosition == position) {
            headViewHolder.chooseLayout.setVisibility(View.VISIBLE);
        }
        else {
            headViewHolder.chooseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return anonymousHeadData.size();
    }

    private class HeadViewHolder extends RecyclerView.ViewHolder{
        private ImageView headImg;
        private RelativeLayout chooseLayout;

        private HeadViewHolder(View headView) {
            super(headView);
            headImg = headView.findViewById(R.id.layout_anonymous_head_card_img);
            chooseLayout = headView.findViewById(R.id.layout_anonymous_head_card_choose_layout);

            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // deselect the previous choice, if there is one
                    if (lastSelectedPosition != -1) {
                        anonymousHeadData.get(lastSelectedPosition).isChoose = false;
                    }
                    // Tapping the head that is already chosen clears and then sets the same flag,
                    // leaving it chosen.
                    anonymousHeadData.get(position).isChoose = true;
                    lastSelectedPosition = position;
                    // Rebinds every row so the old highlight disappears and the new one appears.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
