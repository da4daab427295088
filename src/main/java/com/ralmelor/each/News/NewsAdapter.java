/*
 * Shows news rows in a RecyclerView and adds one footer row after them that shows loading progress
 * or an end-of-data notice. The row count is the list size plus one, and getItemViewType picks the
 * footer type only for the last position; onCreateViewHolder and onBindViewHolder both branch on
 * that type. News rows get a title, a time and an image whose height comes from a shared setting
 * or a fixed fallback. The footer's look follows loadState, which callers change through
 * setLoadState, and that call rebinds every row.
 */
package com.ralmelor.each.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.NewsClass.NewsList;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

//Default Layout + FooterView Layout
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The caller's list is kept as given, not copied, so items the caller adds show up after a
     * notify call.
     */
    private ArrayList<NewsList> newsDataList;

    /**
     * Holds LOADING, LOADING_COMPLETE or LOADING_END and is read only when the footer is bound.
     */
    private int loadState;

    private final int News_Layout = 0;  //일반 row 레이아웃
    private final int FooterView_Layout = 1;    //로드형식 표시 레이아웃

    /**
     * These are the footer states passed to setLoadState; any other value leaves the footer's
     * views as they were last bound.
     */
    public final int LOADING = 1;   //데이터 로딩 중
    public final int LOADING_COMPLETE = 2;  //데이터 로딩 완료
    public final int LOADING_END = 3;   //데이터 로딩 끝(데이터 없음)

    private OnItemClickListener onItemClickListener = null;

    private ApiManager apiManager = ApiManager.getInstance();

    /**
     * The adapter starts in LOADING_COMPLETE, so the footer shows no spinner and no end notice
     * until a state is set.
     */
    public NewsAdapter(Context _context, ArrayList<NewsList> _data) {
        loadState = LOADING_COMPLETE;
        context = _context;
        newsDataList = _data;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer: 10 news items give 11 rows, with the footer at position 10.
        // An empty list still gives one footer row.
        return newsDataList.size() + 1;
    }    //FooterView(adds one view in last item(index)).

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount())
            return FooterView_Layout;   //마지막 row일 시에만 FooterView_Layout 사용
        else
            return News_Layout; //마지막 row 아니면 일반 News_Layout 사용
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //viewType에 따라 ViewHolder 다른 View 객체 생성
        if (viewType == News_Layout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_news_card, parent, false);
            // The holder captures the listener here, so setOnItemClickListener must be called
            // before rows are created for those rows to report clicks.
            return new NewsViewHolder(view, onItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        //해당 ViewHolder 객체 onCreateViewHolder에서 생성한 것 사용
        if (holder instanceof NewsViewHolder) {
            // The position is a valid list index here because the only footer position equals the
            // list size.
            NewsList data = newsDataList.get(position);
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            newsViewHolder.title.setText(data.title);
            newsViewHolder.time.setText(data.time);

            // Uses the shared height when it is nonzero and falls back to 300 pixels otherwise.
            // Both branches set the height, so every bound row gets a fresh value.
            if(apiManager != null && ApiManagerVariable.heightOfPostImage != 0){
                ViewGroup.LayoutParams lp = newsViewHolder.image.getLayoutParams();
                lp.height = ApiManagerVariable.heightOfPostImage;
                newsViewHolder.image.setLayoutParams(lp);
            }
            else{
                ViewGroup.LayoutParams lp = newsViewHolder.image.getLayoutParams();
                lp.height = 300;
                newsViewHolder.image.setLayoutParams(lp);
            }

            // Passes the item's image value, the target view, the context and a placeholder
            // drawable to the shared loader.
            MyUtility.judgeToLoadImage(data.img, newsViewHolder.image, context, R.drawable.ic_load_img_bk_30);    //image
        } else if (holder instanceof FooterViewHolder) {
            switch (loadState) {
                case LOADING: //Load Data
                    FooterViewHolder loadingViewHolder = (FooterViewHolder) holder;
                    loadingViewHolder.loadingProgress.setVisibility(View.VISIBLE);
                    loadingViewHolder.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:  //Load Complete
                    FooterViewHolder loadingCompleteViewHolder = (FooterViewHolder) holder;
                    // INVISIBLE keeps the progress bar's space in the footer, while GONE in the
                    // end state removes it.
                    loadingCompleteViewHolder.loadingProgress.setVisibility(View.INVISIBLE);
                    loadingCompleteViewHolder.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:   //Load End.
                    FooterViewHolder loadingEndViewHolder = (FooterViewHolder) holder;
                    loadingEndViewHolder.loadingProgress.setVisibility(View.GONE);
                    loadingEndViewHolder.loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    //아이템 클릭 이벤트 리스너
    public interface OnItemClickListener {
        /**
         * Receives the clicked news row's position, which is an index into the list.
         */
        void onItemClick(int position);
    }

    //아이템 클릭 이벤트 리스너 설정
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //일반 row ViewHolder
    private class NewsViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView time;

        private NewsViewHolder(View newsView, final OnItemClickListener listener) {
            super(newsView);

            title = newsView.findViewById(R.id.layout_news_card_title);
            time = newsView.findViewById(R.id.layout_news_card_time);
            image = newsView.findViewById(R.id.layout_news_card_image);

            newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Clicks on a row with no current position, such as during a pending data
                        // change, are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    //새로고침 하단에 나오는 프로그레스 바 뷰 홀더
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;

        private FooterViewHolder(View footerView) {
            super(footerView);
            loadingProgress = footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    //이벤트 로드 상태 설정 함수
    public void setLoadState(int state) {
        // notifyDataSetChanged rebinds all rows, not only the footer, so each state change reruns
        // the image loader for every visible news row.
        loadState = state;
        notifyDataSetChanged();
    }
}
