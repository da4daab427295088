/*
 * Lists coin records as cards showing a description, a time and a signed amount, followed by one
 * footer row that reports paging progress. The item count is the record count plus one, and
 * getItemViewType marks the last position as the footer. That type picks the layout in
 * onCreateViewHolder and the binding branch in onBindViewHolder. The caller drives the footer
 * through setLoadState with LOADING, LOADING_COMPLETE or LOADING_END, which redraws every row.
 */
package com.ralmelor.each.Mission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.R;
import com.ralmelor.each.RecordClass.CoinRecord;

import java.util.ArrayList;

public class CoinRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<CoinRecord> coinRecords;

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    private final int Record_Layout = 0;
    private final int FooterView_Layout = 1;

    /**
     * Load states passed to setLoadState; they are instance fields, so callers reach them through
     * an adapter instance.
     */
    public final int LOADING = 1; // 正在加載
    public final int LOADING_COMPLETE = 2; // 加載完成
    public final int LOADING_END = 3; // 加載到底
    /**
     * Starts at 2, the LOADING_COMPLETE value, so the footer shows neither the spinner nor the end
     * message until setLoadState is called.
     */
    private int loadState = 2;// 当前加载状态，默认为加载完成


    public CoinRecordAdapter(Context _context, ArrayList<CoinRecord> _data) {
        this.context = _context;
        this.coinRecords = _data;

    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer: with 3 records the count is 4 and position 3 is the
        // footer, and with an empty list the footer is the only row.
        return coinRecords.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 最後一個item設置為Footer 不是這個就是recyclerCard
        if (position + 1 == getItemCount()) {
            return FooterView_Layout;
        } else {
            return Record_Layout;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == Record_Layout) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_record_card, viewGroup, false);
            return new RecordViewHolder(view);
        }else {
            View footerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_footerview, viewGroup, false);
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof RecordViewHolder) {
            // Here i is always below coinRecords.size(), because the last position always gets the
            // footer holder.
            CoinRecord coinRecord = coinRecords.get(i);
            RecordViewHolder holder = (RecordViewHolder)viewHolder;
            holder.title.setText(coinRecord.desc);
            holder.time.setText(coinRecord.time);

            // type is a numeric string: "1" shows the positive container and "0" the negative one.
            // Integer.valueOf throws NumberFormatException on non-numeric text, and any other
            // number leaves both containers as the holder last set them.
            if(Integer.valueOf(coinRecord.type) == 1){
                //正數記錄
                holder.positiveContent.setVisibility(View.VISIBLE);
                holder.negativeContent.setVisibility(View.GONE);

                holder.positiveAmountText.setText(coinRecord.amount);

            }else if(Integer.valueOf(coinRecord.type) == 0){
                //負數記錄
                holder.positiveContent.setVisibility(View.GONE);
                holder.negativeContent.setVisibility(View.VISIBLE);

                holder.negativeAmountText.setText(coinRecord.amount);
            }
        }else if (viewHolder instanceof FooterViewHolder){
            FooterViewHolder holder = (FooterViewHolder)viewHolder;
            // Values other than the three constants match no case and leave the footer views as
            // they were.
            switch (loadState) {
                case LOADING: // 正在加載
                    holder.loadingProgress.setVisibility(View.VISIBLE);
                    holder.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE: // 未加載到底
                    // INVISIBLE keeps the progress bar's space, so the footer keeps the same
                    // height it has while loading.
                    holder.loadingProgress.setVisibility(View.INVISIBLE);
                    holder.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END: // 加載到底
                    holder.loadingProgress.setVisibility(View.GONE);
                    holder.loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * Stores the state and calls notifyDataSetChanged so the footer is rebound; it expects one of
     * the three public constants.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }


    private class FooterViewHolder extends RecyclerView.ViewHolder{
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;

        private FooterViewHolder(View footerView) {
            super(footerView);
            loadingProgress = footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView time;
        private LinearLayout positiveContent;
        private LinearLayout negativeContent;
        private TextView positiveAmountText;
        private TextView negativeAmountText;

        private RecordViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.layout_record_card_title);
            time = view.findViewById(R.id.layout_record_card_time);
            positiveContent = view.findViewById(R.id.layout_record_card_positive_amount_content);
            negativeContent = view.findViewById(R.id.layout_record_card_negative_amount_content);
            positiveAmountText = view.findViewById(R.id.layout_record_card_positive_amount_text);
            negativeAmountText = view.findViewById(R.id.layout_record_card_negative_amount_text);
        }
    }
}
