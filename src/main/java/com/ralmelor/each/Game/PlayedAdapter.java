/*
 * Feeds a RecyclerView with one image card per GameNormal in the list it is given. The card's
 * image comes from each game's img field. Clicks are reported to the listener as adapter
 * positions, which the caller maps back to its own list.
 */
package com.ralmelor.each.Game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.GameClass.GameNormal;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class PlayedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener onItemClickListener = null;
    /**
     * Kept by reference, so a caller that changes the list must notify the adapter itself.
     */
    private ArrayList<GameNormal> playedGameDataList;

    /** Constructor. */
    public PlayedAdapter(Context _context, ArrayList<GameNormal> _data){
        context = _context;
        playedGameDataList = _data;
    }

    /**return RecyclerView item的數量. */
    @Override
    public int getItemCount() {
        return playedGameDataList.size();
    }

    /**Create ViewHolder. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_played_game_card, parent, false);
        // The listener is captured when the holder is created, so setOnItemClickListener must run
        // before cards are created, or those cards keep a null listener.
        PlayedAdapter.PlayedGameViewHolder vh = new PlayedAdapter.PlayedGameViewHolder(view, onItemClickListener);
        return vh;
    }

    /**Bind Item Data. */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        GameNormal gameNormal = playedGameDataList.get(position);
        PlayedAdapter.PlayedGameViewHolder viewHolder = ((PlayedAdapter.PlayedGameViewHolder) holder);
        // Only the image is bound here; the card shows no text.
        MyUtility.judgeToLoadImage(gameNormal.img, viewHolder.gameImg, context, R.drawable.ic_load_img_bk_30); //load圖片
    }


    /** ViewHolder就是你要顯示的每筆RecyclerView Item物件的class. */
    private class PlayedGameViewHolder extends RecyclerView.ViewHolder {

        private ImageView gameImg;

        private PlayedGameViewHolder(View v, final OnItemClickListener listener){
            super(v);
            gameImg = v.findViewById(R.id.layout_played_game_image);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // NO_POSITION means the item is being removed or is not yet laid out, so
                        // no click is reported for it.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onItemClick(pos);
                        }
                    }
                }
            });
        }
    }


    /** 對外的點擊事件interface. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** 提供外部呼叫click事件用的. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
