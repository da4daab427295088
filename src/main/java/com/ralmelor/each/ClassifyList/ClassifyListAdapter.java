/*
 * Feeds a RecyclerView with one card per Classify, taken from a list it shares with the caller,
 * plus one footer row that is always last. A card shows the icon and title, or only the image,
 * depending on whether img is empty. The footer shows a progress bar or an end marker according to
 * loadState; setLoadState changes that state and rebinds every row. Card taps are passed on as
 * adapter positions to the listener that was set when the row holder was created.
 */
package com.ralmelor.each.ClassifyList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.ClassifyClass.Classify;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

/**
 * 分類看版的adapter
 *
 */
public class ClassifyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //const
    private final int Classify_Layout = 0;
    /**
     * View type ids returned by getItemViewType; they share value 1 with LOADING only by chance,
     * since they belong to a different domain.
     */
    private final int FooterView_Layout = 1;

    public final int LOADING = 1;//載入中 loading是一個動畫效果
    public final int LOADING_COMPLETE = 2;//載入完成
    public final int LOADING_END = 3;//載入結束
    /**
     * LOADING_COMPLETE makes the progress bar INVISIBLE, so it keeps its space while hidden, and
     * hides the end marker.
     */
    private int loadState = LOADING_COMPLETE;//LoadState, 一開始是明顯的隱藏狀態

    //data
    private Context context;
    private ArrayList<Classify> classifyDataList;

    //other
    private OnItemClickListener onItemClickListener = null;

    public ClassifyListAdapter(Context _context, ArrayList<Classify> _data) {
        context = _context;
        classifyDataList = _data;
    }

    //很重要,這邊要同時算進去footerView
    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty list still yields one row: the footer at position
        // 0.
        return classifyDataList.size() + 1;
    }

    //最後一個位置為footerView，其餘為分類卡片
    @Override
    public int getItemViewType(int position) {
        // Example: three categories give a count of 4, so position 3 is the footer and positions 0
        // to 2 are cards that index straight into classifyDataList.
        if (position + 1 == getItemCount()) {
            return FooterView_Layout;
        }

        return Classify_Layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//呼叫時期：建立RecyclerView時
        View view;

        if (viewType == Classify_Layout) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_classify_list_card, parent, false);
            // The listener is captured when the holder is created, so setOnItemClickListener must
            // be called before rows are laid out; holders made earlier keep the old value.
            return new ClassifyViewHolder(view, onItemClickListener);
        }

        //為創建footerView
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
        FooterViewHolder footerViewHolder = new FooterViewHolder(view);
        return footerViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {//呼叫時期：RecyclerView滑動時
        if (holder instanceof ClassifyViewHolder) {
            Classify data = classifyDataList.get(position);

            // Recycled holders may carry the other branch's state, so each branch sets all three
            // visibilities, not just the views it uses.
            if (data.img.length() == 0) {
                ((ClassifyViewHolder) holder).icon.setVisibility(View.VISIBLE);
                ((ClassifyViewHolder) holder).title.setVisibility(View.VISIBLE);
                ((ClassifyViewHolder) holder).img.setVisibility(View.GONE);

                ((ClassifyViewHolder) holder).title.setText(data.title);
                MyUtility.judgeToLoadImage(data.icon, ((ClassifyViewHolder) holder).icon, context, R.drawable.ic_load_img_bk_30);
            } else {
                ((ClassifyViewHolder) holder).icon.setVisibility(View.GONE);
                ((ClassifyViewHolder) holder).title.setVisibility(View.GONE);
                ((ClassifyViewHolder) holder).img.setVisibility(View.VISIBLE);

                MyUtility.judgeToLoadImage(data.img, ((ClassifyViewHolder) holder).img, context, R.drawable.ic_load_img_bk_30);
            }
        } else if (holder instanceof FooterViewHolder) {
            // A loadState other than the three constants leaves the footer views as they were last
            // bound.
            switch (loadState) {
                case LOADING:
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.INVISIBLE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private class ClassifyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;
        private ImageView img;

        private ClassifyViewHolder(View classifyView, final OnItemClickListener listener) {
            super(classifyView);

            title = classifyView.findViewById(R.id.layout_classify_list_card_title);
            icon = classifyView.findViewById(R.id.layout_classify_list_card_icon);
            img = classifyView.findViewById(R.id.layout_classify_list_card_img);

            classifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // NO_POSITION is returned while the row is being removed or the data is
                        // being re-laid out, and such taps are dropped; otherwise the position
                        // equals the classifyDataList index.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;

        private FooterViewHolder(View footerView) {
            super(footerView);

            loadingProgress = footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setLoadState(int state) {
        loadState = state;
        // Rebinds every row, including the footer, so the new state shows at once.
        notifyDataSetChanged();
    }
}
