/*
 * Binds the rows of a caller-owned ArrayList of Reward into reward cards, and forwards taps on a
 * card's active claim button to one OnItemClickListener. Because the list is stored by reference,
 * changes the caller makes appear after notifyDataSetChanged. Each row's receive flag decides
 * which of the card's two buttons is shown.
 */
package com.ralmelor.each.Mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.MissionClass.Reward;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class RewardMissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "RewardMissionAdapter";
    private Context context;
    private ArrayList<Reward> rewardDataList;
    /**
     * Captured by each view holder when it is created, so it must be set before holders exist;
     * setting it later only affects holders created afterwards.
     */
    private OnItemClickListener onItemClickListener = null;

    public RewardMissionAdapter(Context _context, ArrayList<Reward> _data) {
        this.context = _context;
        this.rewardDataList = _data;
    }

    @Override
    public int getItemCount() {
        return rewardDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_reward_card, parent, false);
        return new RewardViewHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Reward itemReward = rewardDataList.get(position);

        // A receive value of 1 shows the gray button and hides the active one, and any other
        // number does the reverse; a non-numeric value throws. Both visibilities are set on every
        // bind because holders are recycled across rows.
        if(Integer.parseInt(itemReward.receive) == 1) {
            ((RewardViewHolder)holder).rewardBtn.setVisibility(View.GONE);
            ((RewardViewHolder)holder).getRewardBtn.setVisibility(View.VISIBLE);
        }
        else {
            ((RewardViewHolder)holder).rewardBtn.setVisibility(View.VISIBLE);
            ((RewardViewHolder)holder).getRewardBtn.setVisibility(View.GONE);
        }

        // Loads the row image through MyUtility, passing ic_load_img_bk_30 as the drawable for
        // that call.
        MyUtility.judgeToLoadImage(itemReward.img,
                ((RewardViewHolder)holder).rewardImage, context, R.drawable.ic_load_img_bk_30);

        ((RewardViewHolder)holder).rewardTitle.setText(itemReward.title);
        ((RewardViewHolder)holder).rewardInfo.setText(itemReward.desc);
        ((RewardViewHolder)holder).rewardPrize.setText(itemReward.price);
    }

    private class RewardViewHolder extends RecyclerView.ViewHolder {
        private ImageView rewardImage;
        private TextView rewardTitle;
        private TextView rewardInfo;
        private TextView rewardPrize;
        private Button rewardBtn;
        private Button getRewardBtn;

        private RewardViewHolder(@NonNull View itemView,
                                 final OnItemClickListener listener) {
            super(itemView);

            rewardImage = (ImageView) itemView.findViewById(R.id.layout_reward_card_reward_image);
            rewardTitle = (TextView) itemView.findViewById(R.id.layout_reward_card_reward_title);
            rewardInfo = (TextView) itemView.findViewById(R.id.layout_reward_card_reward_description);
            rewardPrize = (TextView) itemView.findViewById(R.id.layout_reward_card_reward_prize);
            rewardBtn = (Button) itemView.findViewById(R.id.layout_reward_card_reward_btn);
            getRewardBtn = (Button) itemView.findViewById(R.id.layout_reward_card_reward_btn_gray);

            // Only the active button gets a click handler; the gray button has none, so taps on it
            // do nothing.
            rewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while the holder is removed or
                        // waiting for a layout pass, and such taps are ignored.
                        int pos = getAdapterPosition();

                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onButtonClick(pos);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onButtonClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
