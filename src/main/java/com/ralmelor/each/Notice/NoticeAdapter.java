/*
 * Turns a shared list of notices into card rows and adds one footer row after them. Each card's
 * action text is chosen from the notice type. The footer shows a progress bar or an end message,
 * depending on loadState. The owning activity changes that state through setLoadState, and the
 * rebind it triggers also shows any notices appended to the shared list. Card clicks are passed to
 * the OnItemClickListener with the clicked adapter position.
 */
package com.ralmelor.each.Notice;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.NoticeClass.Notice;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "NoticeAdapter";
    /**
     * View-type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int Notice_Layout = 0;
    private final int FooterView_Layout = 1;
    private Context context;
    private ArrayList<Notice> noticeDataList;
    /**
     * Starts as LOADING_COMPLETE, so the footer first shows an invisible progress bar that still
     * takes up space, and no end message.
     */
    private int loadState = 2;

    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    private OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public NoticeAdapter (Context _context, ArrayList<Notice> _data) {
        context = _context;
        noticeDataList = _data;
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows the footer alone.
        return noticeDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. For example, with 3 notices the count is 4 and
        // position 3 is the footer.
        if(position + 1 == getItemCount()){
            return FooterView_Layout;
        }
        else{
            return Notice_Layout;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView;
        if(viewType == Notice_Layout){
            mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notice_card, parent, false);
            // Each holder keeps the listener it was given at creation, so a listener set later
            // reaches only holders created after that.
            return new NoticeViewHolder(mainView, onItemClickListener);
        } else {
            mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            return new FooterViewHolder(mainView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoticeViewHolder) {
            Notice notice = noticeDataList.get(position);
            NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
            noticeViewHolder.name.setText(notice.nick);
            noticeViewHolder.time.setText(notice.time);
            // 設定 action:
            switch (Integer.valueOf(notice.type)) {
                case 1:
                    noticeViewHolder.action.setText(Html.fromHtml("覺得你的貼文<font color='#3685BA'>很讚</font>"));
                    break;
                case 2:
                    noticeViewHolder.action.setText(Html.fromHtml("<font color='#E8762D'>回覆</font>了你的貼文"));
                    break;
                case 3:
                    noticeViewHolder.action.setText(Html.fromHtml("對你的留言做出<font color='#E8762D'>回覆</font>"));
                    break;
                case 5:
                    noticeViewHolder.action.setText("追蹤了你");
                    break;
                case 6:
                    noticeViewHolder.action.setText("發佈了新貼文");
                    break;
                default:
                    noticeViewHolder.action.setText("施了一些奇妙的魔法");
                    break;
            }
            // 設定大頭貼:
            MyUtility.judgeToLoadImage(notice.head, noticeViewHolder.icon, context, R.drawable.ic_load_head_bk_30);
        } else if (holder instanceof FooterViewHolder) {
            // LOADING shows the spinner, LOADING_COMPLETE hides it but keeps its space, and
            // LOADING_END removes it and shows the end content.
            switch (loadState){
                case LOADING:
                    FooterViewHolder footerViewHolder1 = (FooterViewHolder) holder;
                    footerViewHolder1.loadingProgress.setVisibility(View.VISIBLE);
                    footerViewHolder1.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    FooterViewHolder footerViewHolder2 = (FooterViewHolder) holder;
                    footerViewHolder2.loadingProgress.setVisibility(View.INVISIBLE);
                    footerViewHolder2.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    FooterViewHolder footerViewHolder3 = (FooterViewHolder) holder;
                    footerViewHolder3.loadingProgress.setVisibility(View.GONE);
                    footerViewHolder3.loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------------------------------

    private class NoticeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView name, action, time;

        private NoticeViewHolder(@NonNull View noticeView, final OnItemClickListener listener) {
            super(noticeView);
            icon = noticeView.findViewById(R.id.layout_notice_card_icon);
            name = noticeView.findViewById(R.id.layout_notice_card_name);
            action = noticeView.findViewById(R.id.layout_notice_card_action);
            time = noticeView.findViewById(R.id.layout_notice_card_time);
            noticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int adapterPos  = getAdapterPosition();
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // the layout is changing, and those clicks are dropped.
                        if (adapterPos != RecyclerView.NO_POSITION) {
                            listener.onItemClick(adapterPos);
                        }
                    }
                }
            });
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;

        private FooterViewHolder(@NonNull View footerView) {
            super(footerView);
            loadingProgress = footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    public void setOnItemClickListener (OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer, which is how notices appended
     * by the activity become visible.
     */
    public void setLoadState (int state) {
        loadState = state;
        notifyDataSetChanged();
    }
}
