/*
 * Binds a shared list of Pay items to cards that show the diamond count, the amount and an image,
 * and reports taps as adapter positions to an OnItemClickListener.
 */
package com.ralmelor.each.Pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.PayClass.Pay;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

/*
 * Adapter 類別
 * */

public class PayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list by reference, so changes the caller makes appear after a notify
     * call.
     */
    private ArrayList<Pay> costDiamondDataList;
    /**
     * Each view holder keeps the listener that was set when it was created, so a listener set
     * later does not reach holders created earlier.
     */
    private OnItemClickListener onItemClickListener = null;

    // 建構子
    public PayAdapter(Context _context, ArrayList<Pay> _data){
        context = _context;
        costDiamondDataList = _data;
    }

    @Override
    public int getItemCount() {
        // Follows the live size of the shared list.
        return costDiamondDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cost_diamond_card, parent, false);
        // Passes in the current listener, which may still be null at this point.
        RecyclerView.ViewHolder holder = new CostDiamondViewHolder(v, onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Pay data = costDiamondDataList.get(position);

        // 引用此 class 下的 ViewHolder (見下方)
        CostDiamondViewHolder costDiamondViewHolder = (CostDiamondViewHolder) holder;
        costDiamondViewHolder.point.setText(data.diamond);
        costDiamondViewHolder.amount.setText(data.amount);
        // Loads the card image, with the given drawable as a placeholder.
        MyUtility.judgeToLoadImage(data.img, costDiamondViewHolder.img, context, R.drawable.ic_load_img_bk_30);
    }

    // 設定點擊事件
    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    // ViewHolder
    private class CostDiamondViewHolder extends RecyclerView.ViewHolder{
        private ImageView img;
        private TextView point;
        private TextView amount;

        private CostDiamondViewHolder(View costDiamondView, final OnItemClickListener listener){
            super(costDiamondView);
            img = (ImageView) costDiamondView.findViewById(R.id.layout_cost_diamond_card_cost_diamond_image_icon);
            point = (TextView) costDiamondView.findViewById(R.id.layout_cost_diamond_card_cost_diamond_amount_num);
            amount = (TextView) costDiamondView.findViewById(R.id.layout_cost_diamond_card_cost_diamond_currency_num);

            // 點擊事件
            costDiamondView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Uses the adapter position when the tap happens, so a card that has moved
                        // still reports its current index.
                        final int position = getAdapterPosition();
                        // Skips taps while the item has no valid position, for example during a
                        // pending update.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
}
