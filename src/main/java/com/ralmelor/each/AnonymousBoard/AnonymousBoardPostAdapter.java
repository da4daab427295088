/*
 * Binds a list of NormalPost items to a RecyclerView with three kinds of rows: post cards, banner
 * ad slots and a trailing load-more footer. getItemViewType picks the kind from the position
 * alone, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, reading
 * postDataList only for post rows. The hosting screen supplies click handling through
 * setOnItemClickListener and drives the footer through setLoadState. Each PostViewHolder stores
 * the listener when it is created, so the listener should be set before rows are built. Ad sizing
 * depends on the board activity being registered with ActivityManager when the adapter is
 * constructed.
 */
package com.ralmelor.each.AnonymousBoard;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Shows posts with an ad slot at every 16th position and a load-more footer as the last row. The
 * adapter position indexes postDataList directly, so the list must also hold an entry at each ad
 * position.
 */
public class AnonymousBoardPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag for the ad-creation messages in onBindViewHolder.
     */
    public String TAG = "AnonymousBoardPostAdapter";

    private ActivityManager activityManager = ActivityManager.getInstance();
    /**
     * Looked up once, when the adapter is constructed. If the board activity is not registered by
     * then, this stays null and ad slots get no size and no ad request.
     */
    private AnonymousBoardActivity anonymousBoardActivity = (AnonymousBoardActivity) activityManager.getActivity(activityManager.DF_ANONYMOUS_BOARD_ACTIVITY);

    /**
     * Ad positions are those where position + 1 is a multiple of AD_Feq + 1, so with 15 they fall
     * at 15, 31, 47 and so on.
     */
    private int AD_Feq = 15;

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int Post_Layout = 0;
    private final int AD_Layout = 1;
    private final int FooterView_Layout = 2;

    /**
     * Starts as LOADING_COMPLETE, so a fresh footer shows neither the spinner nor the end message.
     */
    private int loadState = 2;
    public final int LOADING = 1; // 正在加載
    public final int LOADING_COMPLETE = 2; // 加載完成
    public final int LOADING_END = 3; // 加載結束

    private Context context;
    private ArrayList<NormalPost> postDataList;

    private OnItemClickListener onItemClickListener = null;
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onPushClick(int position);
        /**
         * Returns an int that the tool button's click handler ignores.
         */
        int onToolClick(int position);
    }

    /**
     * Only holders created after this call see the new listener, because PostViewHolder stores it
     * in its click handlers at construction.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public AnonymousBoardPostAdapter(Context _context, ArrayList<NormalPost> _data){
        context = _context;
        postDataList = _data;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // posts plus one footer view
        return postDataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 posts the count is 21: positions 0 to 14 return here as posts, 15 is an ad, 16
        // to 19 are posts and 20 is the footer. With an empty list, the single position 0 fails
        // the second test and falls through to the footer check below.
        if (position < AD_Feq && position + 1 != getItemCount()) {
            // 文件
            return Post_Layout;
        }
        else {
            // 廣告
            if ((position + 1) % (AD_Feq + 1) == 0) {
                // The footer wins when the last row also lands on an ad position. For example, 15
                // posts give a count of 16, and position 15 becomes the footer, not an ad.
                if (position + 1 == getItemCount()) {
                    // footer view
                    return FooterView_Layout;
                }
                else {
                    return AD_Layout;
                }
            }

            // Reached for positions past AD_Feq that are not ad slots; only the last one is the
            // footer.
            if (position + 1 == getItemCount()) {
                // footer view
                return FooterView_Layout;
            }

            // 文件
            return Post_Layout;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than post or footer falls through to the ad layout below.
        if (viewType == Post_Layout) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_anonymous_board_post_card, parent, false);
            PostViewHolder postViewHolder = new PostViewHolder(v, onItemClickListener);
            return postViewHolder;
        }
        else if (viewType == FooterView_Layout) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            FooterViewHolder footerViewHolder = new FooterViewHolder(footerView);
            return footerViewHolder;
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_post_ad, parent, false);
        AdViewHolder adViewHolder = new AdViewHolder(v);
        return adViewHolder;
    }

    // Called by RecyclerView to display the data at the specified position
    // 這個方法會時間回收view,再下面來設定資料,刪除也會重新bind資料
    // 所有有些資料如果沒有賦值,會取之前的資料存在!!! EX:按鈕
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            // Indexes by adapter position directly; ad and footer rows never reach this branch.
            NormalPost currentPostData = postDataList.get(position);
            PostViewHolder postViewHolder = (PostViewHolder) holder;

            postViewHolder.nick.setText(currentPostData.nick);
            postViewHolder.time.setText(currentPostData.time);
            postViewHolder.txt.setText(currentPostData.text);
            postViewHolder.pushNum.setText(currentPostData.likeNum);
            postViewHolder.comtsNum.setText(currentPostData.comtNum);
            // The counter always starts at the first image, so imgNum 3 shows 1/3.
            postViewHolder.imgNum.setText("1" + "/" + currentPostData.imgNum);

            MyUtility.judgeToLoadImage(currentPostData.head, postViewHolder.icon, context, R.drawable.ic_load_head_bk_30);

            // Uses the shared image height once it has been set to a non-zero value, otherwise 300
            // pixels. The height is set on every bind because recycled views keep their previous
            // params.
            if (ApiManagerVariable.heightOfPostImage != 0) {
                ViewGroup.LayoutParams params = postViewHolder.img.getLayoutParams();
                params.height = ApiManagerVariable.heightOfPostImage;
                postViewHolder.img.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = postViewHolder.img.getLayoutParams();
                params.height = 300;
                postViewHolder.img.setLayoutParams(params);
            }

            // An empty img hides the media views and shows the divider instead. Both branches set
            // every media view, so no state carries over from a recycled card.
            if (currentPostData.img.length() == 0) {
                postViewHolder.img.setVisibility(View.GONE);
                postViewHolder.imgNum.setVisibility(View.GONE);
                postViewHolder.imgVideoIcon.setVisibility(View.GONE);
                postViewHolder.cuttingLine.setVisibility(View.VISIBLE);
            }
            else {
                postViewHolder.img.setVisibility(View.VISIBLE);
                postViewHolder.imgNum.setVisibility(View.VISIBLE);
                postViewHolder.cuttingLine.setVisibility(View.GONE);

                // The first five characters decide video versus photo, so a non-empty img needs at
                // least five characters here.
                if (currentPostData.img.substring(0, 5).compareTo("Video") == 0) {
                    // 是影片
                    postViewHolder.imgVideoIcon.setVisibility(View.VISIBLE);

                    // The thumbnail name drops the five-character prefix and the last four
                    // characters, then adds .jpg; for example, Video123.mp4 becomes
                    // thumbImage123.jpg.
                    MyUtility.judgeToLoadImage("thumbImage" + currentPostData.img.substring(5, currentPostData.img.length() - 4) + ".jpg", postViewHolder.img, context, R.drawable.ic_load_img_bk_30);
                }
                else {
                    // 是photo
                    postViewHolder.imgVideoIcon.setVisibility(View.GONE);

                    MyUtility.judgeToLoadImage(currentPostData.img, postViewHolder.img, context, R.drawable.ic_load_img_bk_30);
                }
            }

            // A stored line count above 2 shows the hint at once. Otherwise the real count is only
            // known after layout, so a one-shot pre-draw listener checks it.
            if (currentPostData.lines > 2) {
                postViewHolder.keepReadingHint.setVisibility(View.VISIBLE);
            } else {
                postViewHolder.txt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the check runs for a single frame and listeners from
                        // earlier binds do not keep firing.
                        postViewHolder.txt.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (postViewHolder.txt.getLineCount() > 2) {
                            postViewHolder.keepReadingHint.setVisibility(View.VISIBLE);
                        } else {
                            postViewHolder.keepReadingHint.setVisibility(View.GONE);
                        }
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
            }

            // Only the value 1 shows the hidden overlay; any other value hides it.
            if (currentPostData.hidden == 1) {
                postViewHolder.hiddenLayout.setVisibility(View.VISIBLE);
            } else {
                postViewHolder.hiddenLayout.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof AdViewHolder) {
            // 如果還沒創造過
            if (((AdViewHolder) holder).adView == null) {
                // The AdView lives on the holder, so one is built and added only on the first
                // bind of that holder. Later binds leave the container as it is.
                Log.e(TAG, "position: " + position + " 創建廣告單元");

                // Built with the container's context and the shared ad unit id.
                AdView adView = new AdView(((AdViewHolder) holder).adContent.getContext());
                adView.setAdUnitId(ApiManagerVariable.AdModIdForPostList);
                ((AdViewHolder) holder).adContent.addView(adView);
                ((AdViewHolder) holder).adView = adView;

                // Without the activity, the AdView stays in the container with no size and no ad
                // loaded.
                if(anonymousBoardActivity != null){
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdSize(anonymousBoardActivity.getAdSizeForPost());
                    adView.loadAd(adRequest);
                }
            }
            else {
                Log.e(TAG, "position: " + position + "已創建!");
            }
        }
        else if (holder instanceof FooterViewHolder) {
            // A loadState outside the three constants matches no case and leaves the footer views
            // as they were.
            switch (loadState) {
                case LOADING: // 正在加載
                    FooterViewHolder loading_FooterViewHolder = (FooterViewHolder) holder;
                    loading_FooterViewHolder.loadingProgress.setVisibility(View.VISIBLE);
                    loading_FooterViewHolder.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_COMPLETE: // 加載完成
                    FooterViewHolder loadFinish_FooterViewHolder = (FooterViewHolder) holder;
                    // INVISIBLE keeps the progress bar's space in the layout, while LOADING_END
                    // removes it with GONE.
                    loadFinish_FooterViewHolder.loadingProgress.setVisibility(View.INVISIBLE);
                    loadFinish_FooterViewHolder.loadingEnd.setVisibility(View.GONE);
                    break;
                case LOADING_END: // 加載結束
                    FooterViewHolder end_FooterViewHolder = (FooterViewHolder) holder;
                    end_FooterViewHolder.loadingProgress.setVisibility(View.GONE);
                    end_FooterViewHolder.loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Pass LOADING, LOADING_COMPLETE or LOADING_END. notifyDataSetChanged rebinds every row, not
     * just the footer, so that the new state shows.
     */
    public void setLoadState(int LoadState) {
        this.loadState = LoadState;
        notifyDataSetChanged();
    }

    /**
     * Holds the spinner and the end-of-list content, which onBindViewHolder toggles from
     * loadState.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;

        private FooterViewHolder(View footerView) {
            super(footerView);

            loadingProgress = footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    /**
     * Looks up the card's views once and wires the card, push, comment and tool buttons to the
     * listener passed in.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView nick;
        private TextView time;
        private TextView txt;

        private ImageView img;
        private ImageView imgVideoIcon;
        private TextView imgNum;

        private TextView pushNum;
        private TextView comtsNum;

        private Button pushBtn;
        private Button comtBtn;
        private ImageView toolBtn;

        private RelativeLayout hiddenLayout;
        private TextView keepReadingHint;
        private ImageView cuttingLine;

        private PostViewHolder(View postView, final OnItemClickListener listener) {
            super(postView);
            icon = postView.findViewById(R.id.layout_anonymous_board_post_card_user_icon);
            nick = postView.findViewById(R.id.layout_anonymous_board_post_card_user_name);
            time = postView.findViewById(R.id.layout_anonymous_board_post_card_post_time);
            txt = postView.findViewById(R.id.layout_anonymous_board_post_card_post_text);
            img = postView.findViewById(R.id.layout_anonymous_board_post_card_post_image);
            imgVideoIcon = postView.findViewById(R.id.layout_anonymous_board_post_card_post_image_video_icon);
            imgNum = postView.findViewById(R.id.layout_anonymous_board_post_card_post_image_text);
            pushNum = postView.findViewById(R.id.layout_anonymous_board_post_card_push_text_num);
            comtsNum = postView.findViewById(R.id.layout_anonymous_board_post_card_comment_text_num);
            pushBtn = postView.findViewById(R.id.layout_anonymous_board_post_card_push_btn);
            comtBtn = postView.findViewById(R.id.layout_anonymous_board_post_card_message_btn);
            toolBtn = postView.findViewById(R.id.layout_anonymous_board_post_card_tool_btn);
            hiddenLayout = postView.findViewById(R.id.layout_anonymous_board_post_card_hidden_layout);
            keepReadingHint = postView.findViewById(R.id.layout_anonymous_board_post_card_post_text_ellipsize);
            cuttingLine = postView.findViewById(R.id.layout_anonymous_board_post_card_cutting_line);

            postView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // getAdapterPosition gives NO_POSITION while the holder is detached or its
                        // position is pending, so clicks in that window are dropped.
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            pushBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    if(listener != null){
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onPushClick(position);
                        }
                    }
                }
            });

            // The comment button reports through onItemClick, the same callback as tapping the
            // card.
            comtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    if(listener != null){
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            toolBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    if(listener != null){
                        int position = getAdapterPosition();

                        if(position != RecyclerView.NO_POSITION){
                            // The returned int is discarded.
                            listener.onToolClick(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * adView stays null until the first bind creates one, which is how onBindViewHolder tells a
     * fresh holder from a reused one.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContent;
        private AdView adView;

        private AdViewHolder(View _view) {
            super(_view);

            adContent = _view.findViewById(R.id.layout_post_ad_content);
        }
    }
}
