/*
 * Shows the signed-in user's own posts in a RecyclerView, followed by one footer row that reflects
 * paging state. onCreateViewHolder picks a post card or the footer layout from getItemViewType,
 * and onBindViewHolder fills each card from the MyPost at the same position in the shared list.
 * The footer's look comes from loadState, which callers change through setLoadState. Clicks on a
 * card, its delete button or its edit button reach the Activity through one OnItemClickListener,
 * which must be set before any cards are created.
 */
package com.ralmelor.each.MyPost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.PostClass.MyPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class MyPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "MyPostAdapter";
    /**
     * View-type codes for the two row kinds. LOADING also equals 1, but view types and load states
     * are compared in separate places, so the overlap does no harm.
     */
    private final int Post_Layout = 0;
    private final int FooterView_Layout = 1;
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    private ArrayList<MyPost> postDataList;
    /**
     * Starting in LOADING_COMPLETE means a fresh list binds its footer with the progress bar
     * invisible but still taking up space.
     */
    private int loadState = LOADING_COMPLETE;
    /**
     * Stays null until setOnItemClickListener runs; each PostViewHolder keeps whatever value this
     * field held when it was created.
     */
    private OnItemClickListener onItemClickListener = null;
    private Context context;

    //建構式
    public MyPostAdapter(Context _context, ArrayList<MyPost> _data) {
        context = _context;
        postDataList = _data;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer: with 3 posts the count is 4, positions 0 to 2 are posts and
        // position 3 is the footer. An empty list still shows the footer alone.
        return postDataList.size() + 1;
    }

    /**
     * Only the last position, where position + 1 equals the count, is the footer, so post
     * positions match postDataList indexes exactly.
     */
    @Override
    public int getItemViewType(int position) {
        // 最後一個item設置為FooterView
        if (position + 1 == getItemCount())
            return FooterView_Layout;
        else
            return Post_Layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Post_Layout) {
            //要連結的項目檔
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_post_card, parent, false);
            // Passes the listener as it stands now; holders built before setOnItemClickListener
            // keep null, and their clicks are ignored.
            return new PostViewHolder(view, onItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, chooses the branch, so a post holder is only ever
        // bound with a position below postDataList.size().
        if (holder instanceof PostViewHolder) {
            //取出該位置的貼文
            MyPost post = postDataList.get(position);

            //取出MyPostViewHolder實例化至項目上
            PostViewHolder postHolder = (PostViewHolder) holder;

            postHolder.txt.setText(post.text);
            postHolder.time.setText(post.time);
            postHolder.likesNum.setText(post.likeNum);
            postHolder.comtsNum.setText(post.comtNum);

            // isPass "1" shows the pass icon, "0" the deny icon, and any other value the
            // not-reviewed icon. Exactly one of the three is visible, which also resets recycled
            // cards.
            if(post.isPass.compareTo("1") == 0) {
                postHolder.passIcon.setVisibility(View.VISIBLE);
                postHolder.denyIcon.setVisibility(View.GONE);
                postHolder.notReviewIcon.setVisibility(View.GONE);
            }
            else if(post.isPass.compareTo("0") == 0) {
                postHolder.passIcon.setVisibility(View.GONE);
                postHolder.denyIcon.setVisibility(View.VISIBLE);
                postHolder.notReviewIcon.setVisibility(View.GONE);
            }
            else {
                postHolder.passIcon.setVisibility(View.GONE);
                postHolder.denyIcon.setVisibility(View.GONE);
                postHolder.notReviewIcon.setVisibility(View.VISIBLE);
            }

            // An empty img gets the no_photo drawable and no video badge. img is made VISIBLE only
            // in the non-empty branch.
            if(post.img.length() == 0) {
                postHolder.img.setImageResource(R.drawable.no_photo);
                postHolder.imgVideoIcon.setVisibility(View.GONE);
            }
            else {
                postHolder.img.setVisibility(View.VISIBLE);
                // A non-empty img needs at least five characters for substring(0,5). When it
                // starts with "Video", the thumbnail name drops that prefix and the last four
                // characters, so "VideoAB.xyz" loads "thumbImageAB.jpg" with ic_load_img_bk_30 as
                // the placeholder.
                if(post.img.substring(0,5).compareTo("Video") == 0) {
                    postHolder.imgVideoIcon.setVisibility(View.VISIBLE);
                    MyUtility.judgeToLoadImage("thumbImage"+post.img.substring(5, post.img.length()-4) + ".jpg", postHolder.img, context, R.drawable.ic_load_img_bk_30);
                }
                else {
                    postHolder.imgVideoIcon.setVisibility(View.GONE);
                    MyUtility.judgeToLoadImage(post.img, postHolder.img, context, R.drawable.ic_load_img_bk_30);
                }
            }

            //給定發文分類類型
            MyUtility.setMyPostTag(post.postGroup, postHolder.postGroupText, postHolder.postGroupColor);

        } else if (holder instanceof FooterViewHolder) {
            // LOADING shows the spinner, LOADING_COMPLETE hides it but keeps its space, and
            // LOADING_END removes it and shows the end content. Any other value leaves the footer
            // views as they were last bound.
            switch (loadState) {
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

    //宣告點擊事件 Method為給Activity檔和Adapter檔連結用
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    //Holder裡面實行onClick()時，透過Adapter轉呼叫Activity給的Listener事件。
    public interface OnItemClickListener{
        //回傳被點擊項目的位置
        void onItemClick(int position);
        void onDeleteClick(int position);
        void onEditClick(int position);
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer, so each call also re-runs the
     * image loading for the visible cards.
     */
    public void setLoadState(int _loadState) {
        loadState = _loadState;
        notifyDataSetChanged();
    }

    private class PostViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private ImageView imgVideoIcon;
        private TextView txt;
        private ImageView passIcon;
        private ImageView denyIcon;
        private ImageView notReviewIcon;
        private TextView time;
        private TextView likesNum;
        private TextView comtsNum;
        private Button deleteBtn;
        private Button editBtn;
        private RelativeLayout postGroupColor;
        private TextView postGroupText;

        /**
         * Looks up every child view once, so binding only sets values. It also wires all three
         * click targets to the listener captured at creation.
         */
        private PostViewHolder(View postView, final OnItemClickListener listener) {
            super(postView);
            img = postView.findViewById(R.id.layout_my_post_card_post_image);
            imgVideoIcon = postView.findViewById(R.id.layout_my_post_card_post_image_video_icon);
            txt = postView.findViewById(R.id.layout_my_post_card_post_txt);
            passIcon = postView.findViewById(R.id.layout_my_post_card_pass_icon);
            denyIcon = postView.findViewById(R.id.layout_my_post_card_deny_icon);
            notReviewIcon = postView.findViewById(R.id.layout_my_post_card_not_review_icon);
            time = postView.findViewById(R.id.layout_my_post_card_post_time);
            likesNum = postView.findViewById(R.id.layout_my_post_card_like_text_num);
            comtsNum = postView.findViewById(R.id.layout_my_post_card_comment_text_num);
            deleteBtn = postView.findViewById(R.id.layout_my_post_card_delete_btn);
            editBtn = postView.findViewById(R.id.layout_my_post_card_edit_btn);
            postGroupColor = postView.findViewById(R.id.layout_my_post_card_classify_btn_color);
            postGroupText = postView.findViewById(R.id.layout_my_post_card_classify_btn_text);

            //當Item被點擊事件
            postView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition is NO_POSITION while the row is being removed or the
                        // adapter is updating, and the click is dropped then rather than reporting
                        // a stale index.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onDeleteClick(position);
                        }
                    }
                }
            });

            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onEditClick(position);
                        }
                    }
                }
            });
        }
    }

    //RecyclerView最後一列使用的FooterView ViewHolder
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-visible so onBindViewHolder in the outer adapter can switch their visibility for
         * each load state.
         */
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;

        private FooterViewHolder(View footerView) {
            super(footerView);
            //初始化控制元件
            loadingProgress = footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }
}
