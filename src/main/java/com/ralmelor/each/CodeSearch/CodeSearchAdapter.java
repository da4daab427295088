/*
 * Binds the shared list of Code entries to cards and adds one footer row at the end that shows
 * loading progress or an end-of-list notice. getItemCount reports one more than the list size and
 * getItemViewType marks the last position as the footer, so onCreateViewHolder and
 * onBindViewHolder pick a card or the footer by that type. Each card's labels and values depend on
 * the entry's type string, and the footer follows loadState, which the activity changes through
 * setLoadState.
 */
package com.ralmelor.each.CodeSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.CodeClass.Code;
import com.ralmelor.each.R;

import java.util.ArrayList;

public class CodeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* 一般變數事宜 */
    public String TAG = "CodeSearchCardAdapter";

    private Context context;

    private final int Code_Layout = 0;
    private final int FooterView_Layout = 1;

    /**
     * Kept by reference, not copied: the activity fills and clears this same list and then asks
     * for a rebind.
     */
    private ArrayList<Code> codeDataList;

    /* 格式設定專用 */
    private int loadState = 2;

    /**
     * loadState starts at 2, LOADING_COMPLETE, so the footer first appears with its progress bar
     * invisible and no end notice.
     */
    public final int LOADING=1; //正在加載
    public final int LOADING_COMPLETE=2; //載入完成
    public final int LOADING_END=3; //載入到底

    public CodeSearchAdapter(Context _context, ArrayList<Code> _data) {

        this.context = _context;
        this.codeDataList = _data;
    }

    @Override
    public int getItemCount()
    {
        // The extra 1 is the footer: 3 codes give 4 items, positions 0 to 2 are cards and 3 is the
        // footer; an empty list still shows the footer alone.
        return this.codeDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only the last position is the footer; every other position is a card.
        if( position + 1 == getItemCount())
        {
            return FooterView_Layout;
        }

        return Code_Layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if( viewType == Code_Layout)
        {
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.layout_code_search_card, parent, false );
            return new CodeViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.layout_footerview, parent, false );
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        // Every branch sets all eight text views, because holders are recycled and a view left
        // alone would keep the text of an earlier entry.
        if( holder instanceof CodeViewHolder)
        {
            final Code code = codeDataList.get(position);
            String type = code.type;

            // Types match exactly and by case: "mycard" shows a code and password with no code
            // time, "txp" shows a redeem address, password and deadline, and "game" shows only the
            // first code.
            if ( type.compareTo( "mycard" ) == 0 )
            {
                CodeViewHolder codeViewHolder = (CodeViewHolder)holder;

                codeViewHolder.codeOneTitle.setText( "序號: " );
                codeViewHolder.codeOne.setText( code.codeOne );

                codeViewHolder.codeTwoTitle.setText( "密碼: " );
                codeViewHolder.codeTwo.setText( code.codeTwo );

                //目前無值
                codeViewHolder.codeTimeTitle.setText( "" );
                codeViewHolder.codeTime.setText( "" );

                codeViewHolder.giftTitle.setText( code.title );
                codeViewHolder.giftTime.setText( code.time );
            }
            else if ( type.compareTo( "txp" ) == 0 )
            {
                CodeViewHolder codeViewHolder = (CodeViewHolder)holder;

                codeViewHolder.codeOneTitle.setText( "兌換網址: " );
                codeViewHolder.codeOne.setText( code.codeOne );

                codeViewHolder.codeTwoTitle.setText( "兌換密碼: " );
                codeViewHolder.codeTwo.setText( code.codeTwo );

                codeViewHolder.codeTimeTitle.setText( "兌換期限: " );
                codeViewHolder.codeTime.setText( code.codeTime );

                codeViewHolder.giftTitle.setText( code.title );
                codeViewHolder.giftTime.setText( code.time );
            }
            else if ( type.compareTo( "game" ) == 0 )
            {
                CodeViewHolder codeViewHolder = (CodeViewHolder)holder;

                codeViewHolder.codeOneTitle.setText( "序號: " );
                codeViewHolder.codeOne.setText( code.codeOne );

                //目前無值
                codeViewHolder.codeTwoTitle.setText( "" );
                codeViewHolder.codeTwo.setText( "" );

                //目前無值
                codeViewHolder.codeTimeTitle.setText( "" );
                codeViewHolder.codeTime.setText( "" );

                codeViewHolder.giftTitle.setText( code.title );
                codeViewHolder.giftTime.setText( code.time );
            }
            else
            {
                // For an unsupported type, the holder's views are cleared.
                CodeViewHolder codeViewHolder = (CodeViewHolder)holder;

                codeViewHolder.codeOneTitle.setText( "" );
                codeViewHolder.codeOne.setText( "" );
                codeViewHolder.codeTwoTitle.setText( "" );
                codeViewHolder.codeTwo.setText( "" );
                codeViewHolder.codeTimeTitle.setText( "" );
                codeViewHolder.codeTime.setText( "" );
                codeViewHolder.giftTitle.setText( "" );
                codeViewHolder.giftTime.setText( "" );
                return; //此序號「未有支援」，無法讀取新的型態
            }
        }
        else if ( holder instanceof FooterViewHolder )
        {
            /* 底下判斷，主要為 UI 邏輯變化 */
            switch (loadState)
            {
                case LOADING: // 正在加載
                    ((CodeSearchAdapter.FooterViewHolder)holder).loadingProgress.setVisibility(View.VISIBLE);
                    ((CodeSearchAdapter.FooterViewHolder)holder).loadingEnd.setVisibility(View.GONE);
                    break;
                // After a completed load the progress bar is INVISIBLE rather than GONE, so it
                // keeps its space in the footer; the end state hides it fully and shows the end
                // notice instead.
                case LOADING_COMPLETE: // 加載完成，但還有更多號碼頁供加載
                    ((CodeSearchAdapter.FooterViewHolder)holder).loadingProgress.setVisibility(View.INVISIBLE);
                    ((CodeSearchAdapter.FooterViewHolder)holder).loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END: // 已經到底了
                    ((CodeSearchAdapter.FooterViewHolder)holder).loadingProgress.setVisibility(View.GONE);
                    ((CodeSearchAdapter.FooterViewHolder)holder).loadingEnd.setVisibility(View.VISIBLE);
                    break;
                // An unknown state leaves the footer views as they were.
                default:
                    break;
            }
        }
    }

    /* 把此 Adapter 類別裡的方法，開放給外部程式呼叫.... */
    public void setLoadState(int state){
        loadState = state;
        // Rebinding everything is how the footer picks up the new state, so each call also rebinds
        // every card.
        notifyDataSetChanged();
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder
    {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;

        private FooterViewHolder(View footerView)
        {
            super(footerView);

            loadingProgress = (ProgressBar)footerView.findViewById( R.id.layout_footerview_progress_bar );
            loadingEnd = (RelativeLayout)footerView.findViewById( R.id.layout_footerview_end_content );
        }
    }


    private class CodeViewHolder extends RecyclerView.ViewHolder
    {
        private TextView codeOneTitle;
        private TextView codeOne;

        private TextView codeTwoTitle;
        private TextView codeTwo;

        private TextView codeTimeTitle;
        private TextView codeTime;

        private TextView giftTitle;
        private TextView giftTime;

        private CodeViewHolder(View postView)
        {
            super(postView);

            codeOneTitle = (TextView)postView.findViewById( R.id.layout_code_search_card_code_one_title );
            codeOne = (TextView)postView.findViewById( R.id.layout_code_search_card_code_one );

            codeTwoTitle = (TextView)postView.findViewById( R.id.layout_code_search_card_code_two_title );
            codeTwo = (TextView)postView.findViewById( R.id.layout_code_search_card_code_two );

            codeTimeTitle = (TextView)postView.findViewById( R.id.layout_code_search_card_code_time_title );
            codeTime = (TextView)postView.findViewById( R.id.layout_code_search_card_code_time );

            giftTitle = (TextView)postView.findViewById( R.id.layout_code_search_card_code_gift_title );
            giftTime = (TextView)postView.findViewById( R.id.layout_code_search_card_code_gift_time );
        }
    }
}
