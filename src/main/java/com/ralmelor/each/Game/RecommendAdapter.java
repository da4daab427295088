/*
 * Feeds a RecyclerView with one card per Recommend in the list it is given, showing that item's
 * title and image. Each card reports clicks to the listener as the adapter position, which the
 * caller maps back to its own list.
 */
package com.ralmelor.each.Game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.GameClass.Recommend;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener mOnItemClickListener = null; //外部設定onClick事件(指當前Adapter上的被點擊的是哪一個item)
    /**
     * Kept by reference; the item count and bound data follow whatever this list holds when
     * RecyclerView asks.
     */
    private ArrayList<Recommend> recommendGameDataList;

    /** Constructor. */
    public RecommendAdapter(Context _context, ArrayList<Recommend> _data){
        context = _context;
        recommendGameDataList = _data;
    }

    /**return RecyclerView item的數量. */
    @Override
    public int getItemCount() {
        return recommendGameDataList.size();
    }

    /**Create ViewHolder. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        //這裡加載每筆item的layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_game_card, parent, false);
        // The holder keeps the listener in effect at creation, so a listener set after cards exist
        // does not reach those cards.
        RecommendGameViewHolder vh = new RecommendGameViewHolder(view, mOnItemClickListener);
        return vh;
    }

    /**Bind Item Data. */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Recommend recommend = recommendGameDataList.get(position);

        // The cast holds because onCreateViewHolder creates only RecommendGameViewHolder, whatever
        // the view type.
        RecommendAdapter.RecommendGameViewHolder viewHolder = ((RecommendAdapter.RecommendGameViewHolder) holder);
        viewHolder.gameTitle.setText(recommend.title);
        // The helper takes the image source, the target view, a context and ic_load_img_bk_30 as a
        // drawable.
        MyUtility.judgeToLoadImage(recommend.img, viewHolder.gameImg, context, R.drawable.ic_load_img_bk_30); //load圖片
    }


    /** ViewHolder就是你要顯示的每筆RecyclerView Item物件的class. */
    private class RecommendGameViewHolder extends RecyclerView.ViewHolder {
        private TextView gameTitle;
        private ImageView gameImg;

        private RecommendGameViewHolder(View gameView, final OnItemClickListener listener){
            super(gameView);
            gameTitle = gameView.findViewById(R.id.layout_recommend_game_title);
            gameImg = gameView.findViewById(R.id.layout_recommend_game_image);
            gameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A NO_POSITION result, seen while an item is being removed or updated, is
                        // skipped so the listener never gets an invalid index.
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
        // Call this before the adapter creates its cards, because each holder keeps the listener
        // passed to it at construction.
        this.mOnItemClickListener = listener;
    }
}
