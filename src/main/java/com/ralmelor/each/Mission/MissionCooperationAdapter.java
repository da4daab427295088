/*
 * Binds a list of Cooperation items to a RecyclerView, one image per row, sizing each image
 * through MyUtility and loading item.img with a placeholder drawable. Row clicks report the
 * current adapter position to an optional OnItemClickListener.
 */
package com.ralmelor.each.Mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.MissionClass.Cooperation;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class MissionCooperationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; its size is the item count, so an empty list shows no rows.
     */
    private ArrayList<Cooperation> cooperationDataList;
    private OnItemClickListener onItemClickListener = null;
    private Context context;

    public MissionCooperationAdapter(Context _context, ArrayList<Cooperation> _data){
        this.context = _context;
        this.cooperationDataList = _data;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return cooperationDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mission_cooperation_btn,parent,false);
        // The listener is captured when the holder is created, so setOnItemClickListener must run
        // before holders exist; holders created earlier keep a null listener and their clicks do
        // nothing.
        return new CooperationViewHolder(view,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cooperation item = cooperationDataList.get(position);
        CooperationViewHolder cooperationViewHolder = (CooperationViewHolder)holder;

        // Runs on every bind because recycled holders may carry any earlier size before the image
        // is loaded.
        MyUtility.setImageHeightWithDevice(150,640,cooperationViewHolder.cooperationImage,context);
        MyUtility.judgeToLoadImage(item.img,cooperationViewHolder.cooperationImage,context,R.drawable.ic_load_img_bk_30);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    private class CooperationViewHolder extends RecyclerView.ViewHolder{
        private ImageView cooperationImage;

        public CooperationViewHolder(View view, final OnItemClickListener listener){
            super(view);
            cooperationImage = view.findViewById(R.id.layout_mission_cooperation_btn_image);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        int position = getAdapterPosition();
                        // NO_POSITION appears while the item is being removed or the data changed
                        // without a new layout; such clicks are dropped.
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
