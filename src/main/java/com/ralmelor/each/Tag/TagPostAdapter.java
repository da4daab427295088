/*
 * Adapts a list of TagPost items into RecyclerView rows, with one extra footer row that shows
 * loading progress or an end-of-list message. getItemCount and getItemViewType make the last
 * position the footer. onCreateViewHolder inflates a post card or footer for that type, and
 * onBindViewHolder fills it from postDataList or from loadState. The owner drives the footer
 * through setLoadState, which rebinds every row. Clicks on post cards reach the listener that was
 * set when each holder was created.
 */
package com.ralmelor.each.Tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.PostClass.TagPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class TagPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //==== RecyclerView 相關變數 ====//
    public String TAG = "TagPostAdapter";
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; only these two
     * values are produced.
     */
    private final int Post_Layout = 0;
    private final int FooterView_Layout = 1;
    private Context context;
    private ArrayList<TagPost> postDataList;
    /**
     * Starts at 2, the LOADING_COMPLETE value, so before any setLoadState call the footer shows
     * neither progress nor the end message.
     */
    private int loadState = 2;
    public final int LOADING = 1, LOADING_COMPLETE = 2, LOADING_END = 3;

    //==== 建構子 ====//
    public TagPostAdapter(Context _context, ArrayList<TagPost> _data){
        context = _context;
        postDataList = _data;
    }

    //==== 計算個數 ====//
    @Override
    public int getItemCount() {
        // One more than the post count for the footer row, so an empty list still yields one row,
        // the footer at position 0.
        return postDataList.size() + 1;
    }

    //==== 取得recycler目前顯示view的型態 ====//
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 posts the count is 4, so position 3 is the
        // footer and 0 to 2 are posts.
        if(position + 1 == getItemCount()) {
            return FooterView_Layout;
        } else {
            return Post_Layout;
        }
    }

    //==== OnCreateViewHolder ====//
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType == Post_Layout){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_post_card, parent, false);
            // The listener is captured when the holder is created, so setOnItemClickListener has
            // to run before rows are first laid out; holders built earlier keep the listener they
            // got, possibly null.
            return new TagPostAdapter.PostViewHolder(v, onItemClickListener);
        }else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            return new TagPostAdapter.FooterViewHolder(v);
        }
    }


    //==== onBindViewHolder ====//
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TagPostAdapter.PostViewHolder) {
            TagPost post = postDataList.get(position);
            TagPostAdapter.PostViewHolder postViewHolder = (TagPostAdapter.PostViewHolder) holder;
            postViewHolder.nick.setText(post.nick);
            postViewHolder.txt.setText(post.text);
            postViewHolder.time.setText(post.time);
            postViewHolder.likesNum.setText(post.likeNum);
            postViewHolder.comtsNum.setText(post.comtNum);

            MyUtility.judgeToLoadImage(post.head, postViewHolder.head, context, R.drawable.ic_load_head_bk_30);

            // With no media the card shows the no_photo drawable and hides the video icon, since a
            // recycled holder may still show it from a video post.
            if(post.img.length() == 0){
                postViewHolder.img.setImageResource(R.drawable.no_photo);
                postViewHolder.imgVideoIcon.setVisibility(View.GONE);
            } else {
                postViewHolder.img.setVisibility(View.VISIBLE);
                // The first five characters pick the media kind; only the exact prefix "Video"
                // counts as video, and anything else loads post.img as an image.
                String mediaTyp = post.img.substring(0, 5);
                if(mediaTyp.compareTo("Video") == 0){
                    postViewHolder.imgVideoIcon.setVisibility(View.VISIBLE);
                    // The thumbnail name drops the five-character prefix and the last four
                    // characters, so "Video42.abc" (length 11) gives substring(5, 7) = "42" and
                    // loads "thumbImage42.jpg".
                    String videoThumbNail = "thumbImage" + post.img.substring(5, post.img.length() - 4) + ".jpg";
                    MyUtility.judgeToLoadImage(videoThumbNail, postViewHolder.img, context, R.drawable.ic_load_img_bk_30);
                }else{
                    postViewHolder.imgVideoIcon.setVisibility(View.GONE);
                    MyUtility.judgeToLoadImage(post.img, postViewHolder.img, context, R.drawable.ic_load_img_bk_30);
                }
            }

            MyUtility.setMyPostTag(post.postGroup, postViewHolder.postGroupText, postViewHolder.postGroupColor);

        }else if(holder instanceof TagPostAdapter.FooterViewHolder) {
            // Footer states: LOADING shows the spinner, LOADING_COMPLETE hides it but keeps its
            // space (INVISIBLE), LOADING_END removes it (GONE) and shows the end content; any
            // other value leaves the views as they were.
            switch (loadState) {
                case LOADING:
                    ((TagPostAdapter.FooterViewHolder) holder).loadingProgress.setVisibility(View.VISIBLE);
                    ((TagPostAdapter.FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE:
                    ((TagPostAdapter.FooterViewHolder) holder).loadingProgress.setVisibility(View.INVISIBLE);
                    ((TagPostAdapter.FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END:
                    ((TagPostAdapter.FooterViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                    ((TagPostAdapter.FooterViewHolder) holder).loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    //==== 處理FooterViewHolder類別 ====//
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;
        private FooterViewHolder (View v) {
            super(v);
            loadingProgress = v.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = v.findViewById(R.id.layout_footerview_end_content);
        }
    }

    //==== onItemClickListener設定 ====//
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        // Only holders created after this call receive the new listener.
        onItemClickListener = listener;
    }

    private OnItemClickListener onItemClickListener = null;

    //==== 處理PostViewHolder類別 ====//
    private class PostViewHolder extends RecyclerView.ViewHolder {
        private ImageView head, img, imgVideoIcon;
        private TextView nick, txt, time, likesNum, comtsNum, postGroupText;
        private RelativeLayout postGroupColor;
        private PostViewHolder (View v, OnItemClickListener listener) {
            super(v);
            head = v.findViewById(R.id.layout_tag_post_card_user_head);
            img = v.findViewById(R.id.layout_tag_post_card_post_image);
            imgVideoIcon = v.findViewById(R.id.layout_tag_post_card_post_image_video_icon);
            nick = v.findViewById(R.id.layout_tag_post_card_user_nick);
            txt = v.findViewById(R.id.layout_tag_post_card_post_txt);
            time = v.findViewById(R.id.layout_tag_post_card_post_time);
            likesNum = v.findViewById(R.id.layout_tag_post_card_like_text_num);
            comtsNum = v.findViewById(R.id.layout_tag_post_card_comment_text_num);
            postGroupColor = v.findViewById(R.id.layout_tag_post_card_classify_color);
            postGroupText = v.findViewById(R.id.layout_tag_post_card_classify_text);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // the data is refreshing, so those clicks are dropped instead of passing
                        // an invalid index.
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    //==== 設定LoadState ====//
    public void setLoadState(int _state){
        loadState = _state;
        // notifyDataSetChanged rebinds every row, not only the footer, so the new state shows
        // wherever the footer currently is.
        notifyDataSetChanged();
    }
}
