/*
 * Shows a list of regions as cards, each with a description and a radio button, and keeps at most
 * one region selected, like a radio group. The selected index starts at the region whose isChoose
 * flag is set, and binding reads only that index to decide which button is checked. A click moves
 * both the flag and the index on the Region objects of the list passed in, then redraws every row.
 */
package com.ralmelor.each.Mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.MissionClass.Region;
import com.ralmelor.each.R;

import java.util.ArrayList;

public class ChooseRegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Region> regionData;
    /**
     * -1 means no region is selected; it is set by the constructor and by button clicks.
     */
    private int lastSelectedPosition = -1;

    public ChooseRegionAdapter(Context _context, ArrayList<Region> _data) {
        this.context = _context;
        this.regionData = _data;

        //以資料中已選擇的區域作為初始選擇位置
        for(int i = 0; i < regionData.size(); i++){
            if(regionData.get(i).isChoose){
                lastSelectedPosition = i;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_region_card, parent, false);
        return new RegionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        RegionViewHolder holder = (RegionViewHolder)viewHolder;
        Region region = regionData.get(position);

        holder.description.setText(region.regionDescription);
        // Checked state comes from the index, not from region.isChoose, so a recycled holder never
        // keeps a stale check.
        holder.radioButton.setChecked(lastSelectedPosition==position);
    }

    @Override
    public int getItemCount() {
        return regionData.size();
    }


    private class RegionViewHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView description;

        private RegionViewHolder(@NonNull View view) {
            super(view);
            radioButton = view.findViewById(R.id.layout_region_card_radio_btn);
            description = view.findViewById(R.id.layout_region_card_name_text);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old flag is cleared first so that at most one Region has isChoose true;
                    // the full refresh below unchecks the old row's button.
                    if(lastSelectedPosition != -1){
                        regionData.get(lastSelectedPosition).isChoose = false;
                    }
                    regionData.get(getAdapterPosition()).isChoose = true;
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
