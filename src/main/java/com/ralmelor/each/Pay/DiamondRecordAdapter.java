/*
 * Binds the activity's list of DiamondRecord objects to record cards, followed by one footer row.
 * The footer shows a progress bar, nothing, or an end message according to loadState, which
 * callers change with setLoadState. The adapter keeps the caller's list rather than a copy, so
 * records the activity adds appear at the next notify.
 */
package com.ralmelor.each.Pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.R;
import com.ralmelor.each.RecordClass.DiamondRecord;

import java.util.ArrayList;

public class DiamondRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int Record_Layout     = 0;
    private final int FooterView_Layout = 1;

    private Context context;
    private ArrayList<DiamondRecord> diamondRecords;

    /**
     * Starts as LOADING_COMPLETE, so the footer first appears with its progress bar hidden.
     */
    private int loadState = 2;
    public final int LOADING            = 1;
    public final int LOADING_COMPLETE   = 2;
    public final int LOADING_END        = 3;

    public DiamondRecordAdapter(Context _context, ArrayList<DiamondRecord> _data) {
        this.context            = _context;
        this.diamondRecords     = _data;
    }

    // One extra item for the footer view
    @Override
    public int getItemCount() {
        // An empty list still gives a count of 1, for the footer alone.
        return diamondRecords.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; for example, 3 records give a count of 4, and
        // position 3 is the footer.
        if (position + 1 == getItemCount()) {
            return FooterView_Layout;
        } else {
            return Record_Layout;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Record_Layout) {
            View record = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_record_card, parent, false);
            return new RecordViewHolder(record);
        } else {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordViewHolder) {
            DiamondRecord record = diamondRecords.get(position);
            ((RecordViewHolder) holder).title.setText(record.desc);
            ((RecordViewHolder) holder).time.setText(record.time);

            // Holders are recycled, so the margin is set on both branches; a holder that once
            // showed position 0 would otherwise keep the extra top margin of 50.
            if (position == 0) {
                ViewGroup.MarginLayoutParams softCopyRecordMainCardViewParams = (ViewGroup.MarginLayoutParams) ((RecordViewHolder) holder).recordMainCardView.getLayoutParams();
                softCopyRecordMainCardViewParams.topMargin  = 50;
                ((RecordViewHolder) holder).recordMainCardView.setLayoutParams(softCopyRecordMainCardViewParams);
            } else {
                ViewGroup.MarginLayoutParams softCopyRecordMainCardViewParams = (ViewGroup.MarginLayoutParams) ((RecordViewHolder) holder).recordMainCardView.getLayoutParams();
                softCopyRecordMainCardViewParams.topMargin  = 0;
                ((RecordViewHolder) holder).recordMainCardView.setLayoutParams(softCopyRecordMainCardViewParams);
            }

            // Type "1" shows the positive amount and "0" the negative one. Any other numeric type
            // leaves both sections as they were last set on this holder, and a non-numeric type
            // makes parseInt throw.
            if (Integer.parseInt(record.type) == 1) {
                ((RecordViewHolder) holder).positiveContent.setVisibility(View.VISIBLE);
                ((RecordViewHolder) holder).negativeContent.setVisibility(View.GONE);
                ((RecordViewHolder) holder).positiveAmountText.setText(record.amount);
            } else if (Integer.parseInt(record.type) == 0) {
                ((RecordViewHolder) holder).positiveContent.setVisibility(View.GONE);
                ((RecordViewHolder) holder).negativeContent.setVisibility(View.VISIBLE);
                ((RecordViewHolder) holder).negativeAmountText.setText(record.amount);
            }

        } else if (holder instanceof FooterViewHolder) {
            switch (loadState) {
                case LOADING:
                    ((FooterViewHolder)holder).loadingProgress.setVisibility(View.VISIBLE);
                    ((FooterViewHolder)holder).loadingEnd.setVisibility(View.GONE);
                    break;
                // INVISIBLE rather than GONE keeps the footer's height while hiding the bar.
                case LOADING_COMPLETE:
                    ((FooterViewHolder)holder).loadingProgress.setVisibility(View.INVISIBLE);
                    ((FooterViewHolder)holder).loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    ((FooterViewHolder)holder).loadingProgress.setVisibility(View.GONE);
                    ((FooterViewHolder)holder).loadingEnd.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public void setLoadState(int _state) {
        this.loadState = _state;
        // Rebinds every row, not just the footer, so records appended to the shared list are also
        // shown.
        notifyDataSetChanged();
    }

    /**
     * Caches the card's views once per inflated layout, so binding does not repeat the
     * findViewById lookups.
     */
    private class RecordViewHolder extends RecyclerView.ViewHolder {

        private CardView recordMainCardView;

        private TextView title;
        private TextView time;
        private LinearLayout positiveContent;
        private TextView positiveAmountText;
        private LinearLayout negativeContent;
        private TextView negativeAmountText;

        private RecordViewHolder(View _record) {
            super(_record);
            this.title                  = _record.findViewById(R.id.layout_record_card_title);
            this.time                   = _record.findViewById(R.id.layout_record_card_time);
            this.positiveContent        = _record.findViewById(R.id.layout_record_card_positive_amount_content);
            this.negativeContent        = _record.findViewById(R.id.layout_record_card_negative_amount_content);
            this.positiveAmountText     = _record.findViewById(R.id.layout_record_card_positive_amount_text);
            this.negativeAmountText     = _record.findViewById(R.id.layout_record_card_negative_amount_text);
            this.recordMainCardView     = _record.findViewById(R.id.layout_record_card_card_view);
        }
    }

    /**
     * Holds the footer's progress bar and end content, whose visibility onBindViewHolder switches
     * by loadState.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;
        private FooterViewHolder(View _footerView) {
            super(_footerView);
            loadingProgress = _footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = _footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }
}
