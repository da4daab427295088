/*
 * Drives a RecyclerView list of posts that mixes post cards, ad rows at a fixed interval and one
 * trailing footer row that shows the paging load state. getItemCount and getItemViewType decide
 * which kind of row sits at each position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it, with post rows read from postDataList at the same adapter position.
 * Post cards pass clicks to an OnItemClickListener, update like counts in place, and open a bottom
 * sheet that hides or reports a post through ApiManager. Hiding refreshes the New or Hot fragment
 * depending on the code returned by onToolClick. setOnItemClickListener has to be called before
 * rows are created, because each post holder keeps the listener it was built with.
 */
package com.ralmelor.each.ClassifyBoard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Three row kinds share one adapter, so holders are the base RecyclerView.ViewHolder and binding
 * branches on the concrete holder class.
 */
public class ClassifyBoardPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String TAG = "ClassifyBoardPostAdapter";

    private Context context;
    private ArrayList<NormalPost> postDataList; // 宣言一個Post的陣列
    private int changeColor;// 0 or 1，表示like按鈕的顏色
    /**
     * Read once in the constructor. An empty token turns the hide and report buttons into plain
     * dismissals of the sheet.
     */
    private String token = "";
    private ApiManager apiManager = ApiManager.getInstance();

    // 給ActivityManager
    private ActivityManager activityManager = ActivityManager.getInstance();
    // 取出ClassifyBoardActivity
    private ClassifyBoardActivity classifyBoardActivity = (ClassifyBoardActivity)activityManager.getActivity(activityManager.DF_CLASSIFY_BOARD_ACTIVITY);
    // 取出ClassifyBoardNewFragment
    private ClassifyBoardNewFragment classifyBoardNewFragment = (ClassifyBoardNewFragment)activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT);
    // 取出ClassifyBoardHotFragment
    private ClassifyBoardHotFragment classifyBoardHotFragment = (ClassifyBoardHotFragment)activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT);

    /**
     * With 15, ad rows fall at positions 15, 31, 47 and so on, that is wherever (position+1) is a
     * multiple of 16.
     */
    private int AD_Feq = 15; // 每隔?則貼文插入一個廣告，位置從０開始
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int Post_Layout = 0;
    private final int AD_Layout = 1;
    private final int FooterView_Layout = 2;
    /**
     * Starts at LOADING_COMPLETE (2), so until setLoadState is called the footer shows neither the
     * spinner nor the end notice.
     */
    private int loadState = 2; //ProgressBar狀態：載入完畢

    /**
     * Values accepted by setLoadState and matched in the footer branch of onBindViewHolder. Any
     * other value leaves the footer views as they were.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;

    /**
     * Holds the code returned by the last onToolClick. 401 routes the hide refresh to the New
     * fragment and 402 to the Hot fragment.
     */
    private int whichPageHiddenOrAccusePost; // 貼在那個頁面？

    /**
     * Keeps a reference to the caller's list rather than a copy, so the caller's changes to it
     * become visible after a notify call. The like handler's count updates also write back into
     * that same list.
     */
    public ClassifyBoardPostAdapter(Context _context, ArrayList<NormalPost> _data){
        context = _context;
        postDataList = _data;
        token = ApiManagerVariable.userInfo.token;
    }

    /**
     * The extra row is the footer, so an empty list still yields one row.
     */
    @Override
    public int getItemCount() {
        //貼文陣列大小+1(最後一個footerView)
        return postDataList.size()+1;
    }

    //自訂義監聽事件
    private OnItemClickListener onItemClickListener = null;
    /**
     * onLikeClick is expected to return 1 when the post is now liked, 0 when it is now unliked,
     * and anything else for failure. onToolClick returns the page code stored in
     * whichPageHiddenOrAccusePost.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
        int onLikeClick(int position);
        int onToolClick(int position);
        void onHeadClick(int position);
    }

    // 設定Post_Card中按鈕的事件
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only holders created after this call receive the new listener. Existing holders keep the
        // one passed to their constructor.
        onItemClickListener = listener;
    }

    // Post_Ad_Card中的ViewHolder
    private class AdViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout adContent;
        /**
         * Null until the first bind, then kept so that a recycled ad row reuses its AdView instead
         * of creating another one.
         */
        private AdView adView;

        /**
         * adContent is only a container. The AdView itself is added to it during binding.
         */
        private AdViewHolder(View _view){
            super(_view);
            // 取出AD Layout ID
            adContent = (RelativeLayout)_view.findViewById(R.id.layout_post_ad_content);

        }
    }

    // Post_Card中的ViewHolder
    private class PostViewHolder extends RecyclerView.ViewHolder{

        private CircleImageView icon;
        private TextView nick, time, txt, likesNum, comtsNum, imgNum;
        private ImageView img,
                          imgVideoIcon,
                          cuttingLine,
                          toolBtn; // toolBtn：工具箱按鈕

        private RelativeLayout hiddenLayout;

        private Button likeBtn,comtBtn;

        private TextView keepReadingHint; // 繼續閱讀提示元件

        /**
         * Every handler reads getAdapterPosition at click time rather than a stored index, so the
         * position stays correct after rows move. NO_POSITION (the row is being removed or laid
         * out) makes the click a no-op.
         */
        private PostViewHolder(View postView, final OnItemClickListener listener){
            super(postView);
            // Initialize data
            icon = (CircleImageView) postView.findViewById(R.id.layout_classify_board_post_card_user_icon);
            nick = (TextView)postView.findViewById(R.id.layout_classify_board_post_card_user_name);
            time = (TextView)postView.findViewById(R.id.layout_classify_board_post_card_post_time);
            txt = (TextView)postView.findViewById(R.id.layout_classify_board_post_card_post_text);
            img = (ImageView)postView.findViewById(R.id.layout_classify_board_post_card_post_image);
            imgVideoIcon = (ImageView)postView.findViewById(R.id.layout_classify_board_post_card_post_image_video_icon);
            imgNum = (TextView)postView.findViewById(R.id.layout_classify_board_post_card_post_image_text);
            likesNum = (TextView)postView.findViewById(R.id.layout_classify_board_post_card_like_text_num);
            comtsNum = (TextView)postView.findViewById(R.id.layout_classify_board_post_card_comment_text_num);
            likeBtn = (Button) postView.findViewById(R.id.layout_classify_board_post_card_like_btn);
            comtBtn = (Button) postView.findViewById(R.id.layout_classify_board_post_card_message_btn);
            toolBtn = (ImageView)postView.findViewById(R.id.layout_classify_board_post_card_tool_btn);

            hiddenLayout = (RelativeLayout)postView.findViewById(R.id.layout_classify_board_post_card_hidden_layout);

            keepReadingHint = (TextView)postView.findViewById(R.id.layout_classify_board_post_card_post_text_ellipsize);

            cuttingLine = (ImageView)postView.findViewById(R.id.layout_classify_board_post_card_cutting_line);

            // 設置事件
            // post card
            postView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // 按讚按鈕
            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            // 也要看貼文是否隱藏？
                            if (postDataList.get(position).hidden == 0){
                                // The like result is kept in a field, and only the values 1 and 0
                                // change the UI. Hidden posts (hidden != 0) ignore like taps
                                // entirely.
                                changeColor = listener.onLikeClick(position);
                                if (changeColor == 1){
                                    likeBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_like_primary_red,0,0);
                                    // Counts up from the number currently shown, assuming it is a
                                    // plain integer, since Integer.parseInt throws otherwise. For
                                    // example, "12" becomes 13 when liked and 11 when unliked.
                                    int now = Integer.parseInt(likesNum.getText().toString())+1;
                                    likesNum.setText(String.valueOf(now));
                                    // The new count is also written into the post, so a later
                                    // rebind of this row shows the updated number instead of the
                                    // old one.
                                    postDataList.get(position).likeNum = String.valueOf(now);
                                }
                                else if (changeColor == 0){
                                    likeBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_like_bk_50,0,0);
                                    int now = Integer.parseInt(likesNum.getText().toString())-1;
                                    likesNum.setText(String.valueOf(now));
                                    postDataList.get(position).likeNum = String.valueOf(now);
                                }
                                else{
                                    // Any return value other than 0 or 1 leaves the icon and count
                                    // untouched.
                                    Log.e(TAG, "ClassifyBoardPostAdapter 更改按讚失敗");
                                }
                            }
                        }
                    }
                }
            });
            // 留言按鈕
            comtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });
            // 工具箱按鈕
            toolBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            // 也要看貼文是否隱藏？
                            if (postDataList.get(position).hidden == 0){
                                // The page code is fetched before the sheet opens and is read
                                // later by the sheet's buttons.
                                whichPageHiddenOrAccusePost = listener.onToolClick(position);
                                if (classifyBoardActivity != null){
                                    // 載入貼文的Bottom Sheet選單
                                    View sheetView = classifyBoardActivity.getLayoutInflater().inflate(R.layout.dialog_post_bottom_sheet,null);
                                    // The sheet is only built when the activity was found in
                                    // ActivityManager, so the tool button does nothing without it.
                                    final BottomSheetDialog postBottomSheetDialog = new BottomSheetDialog(classifyBoardActivity, R.style.CustomBottomSheetDialog);
                                    postBottomSheetDialog.setContentView(sheetView);
                                    // Tints the area under the screen height with the window's
                                    // navigation bar colour so the bar matches the sheet.
                                    setNativeNavigationBarColor(postBottomSheetDialog);

                                    postBottomSheetDialog.show();
                                    // The option rows are looked up from the dialog after
                                    // setContentView. Their listeners are only attached if both
                                    // are found.
                                    LinearLayout hiddenBtn = (LinearLayout) postBottomSheetDialog.findViewById(R.id.dialog_post_bottom_sheet_hidden_btn);
                                    LinearLayout accuseBtn = (LinearLayout) postBottomSheetDialog.findViewById(R.id.dialog_post_bottom_sheet_accuse_btn);
                                    if (hiddenBtn != null && accuseBtn != null){
                                        hiddenBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Log.e(TAG, "Pid: "+postDataList.get(position).pid+", hidden: "+postDataList.get(position).hidden);
                                                // position here is the value captured when the tool
                                                // button was tapped, not re-read when the sheet
                                                // option is chosen.
                                                if ( apiManager != null && token.length() != 0){
                                                    // The page code is published to ApiManagerVariable
                                                    // before the API call, so whatever consumes it can
                                                    // tell which list made the request.
                                                    ApiManagerVariable.whichPageHiddenOrAccusePost = whichPageHiddenOrAccusePost;
                                                    // 401 and 402 both call the hide API with "1",
                                                    // refresh the matching fragment's hidden state, and
                                                    // show the overlay on this card straight away
                                                    // without waiting for a rebind. Any other code just
                                                    // closes the sheet.
                                                    if (whichPageHiddenOrAccusePost == 401){
                                                        // 呼叫隱藏貼文api
                                                        apiManager.callHiddenPostApi(token, postDataList.get(position).pid, "1");
                                                        // 更新這個貼文的隱藏狀態
                                                        classifyBoardNewFragment.refreshHiddenState(postDataList.get(position).pid);
                                                        // 顯示隱藏Layout
                                                        hiddenLayout.setVisibility(View.VISIBLE);
                                                        Toast.makeText(context, "已隱藏此貼文", Toast.LENGTH_SHORT).show();
                                                        postBottomSheetDialog.dismiss();
                                                    }
                                                    else if (whichPageHiddenOrAccusePost == 402){
                                                        // 呼叫隱藏貼文api
                                                        apiManager.callHiddenPostApi(token, postDataList.get(position).pid, "1");
                                                        // 更新這個貼文的隱藏狀態
                                                        classifyBoardHotFragment.refreshHiddenState(postDataList.get(position).pid);
                                                        // 顯示隱藏Layout
                                                        hiddenLayout.setVisibility(View.VISIBLE);
                                                        Toast.makeText(context, "已隱藏此貼文", Toast.LENGTH_SHORT).show();
                                                        postBottomSheetDialog.dismiss();
                                                    }
                                                    else{
                                                        // 異常，僅關閉畫面就好！
                                                        postBottomSheetDialog.dismiss();
                                                    }
                                                }
                                                else{
                                                    postBottomSheetDialog.dismiss();
                                                }
                                            }
                                        });
                                        // Reporting only calls the API and shows a toast. Nothing
                                        // in the row or in postDataList changes.
                                        accuseBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (apiManager != null && token.length() != 0){
                                                    Log.e(TAG, "Pid: "+postDataList.get(position).pid);
                                                    ApiManagerVariable.whichPageHiddenOrAccusePost = whichPageHiddenOrAccusePost;
                                                    apiManager.callAccusePostApi(token, postDataList.get(position).pid);
                                                    Toast.makeText(context, "已收到您的檢舉\n待管理員進行處理", Toast.LENGTH_SHORT).show();
                                                    postBottomSheetDialog.dismiss();
                                                }
                                                else{
                                                    postBottomSheetDialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // 大頭貼
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION){
                            // Avatar taps go to a separate callback, distinct from taps on the
                            // card body and the comment button, which both call onItemClick.
                            listener.onHeadClick(position);
                        }
                    }
                }
            });
        }
    }

    // Write ProgressBar Content Details
    private class FooterViewHolder extends RecyclerView.ViewHolder{
        /**
         * Only one of these is shown at a time, depending on loadState.
         */
        RelativeLayout loadingEnd;//載入結束
        ProgressBar loadingProgress;//載入進度條

        private FooterViewHolder(View footerView) {
            super(footerView);

            loadingProgress = (ProgressBar)footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = (RelativeLayout)footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    /**
     * For example, with 20 posts getItemCount is 21, so position 15 is an ad and position 20 is
     * the footer. With 0 posts the only row, position 0, fails the first test because it is last,
     * and becomes the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 位置15以後，(position+1)能被AD_Feq+1整除處為廣告，最後一個位置為footerView
        if (position < AD_Feq && position+1!=getItemCount()){
            return Post_Layout;
        }
        else if(position >= AD_Feq && (position+1)%(AD_Feq+1) == 0){
            // 插入廣告，但最後一個位置為footerView
            if (position+1==getItemCount()){
                // The last row stays the footer even when its position would otherwise be an ad
                // slot, such as position 15 with 15 posts.
                return FooterView_Layout;
            }
            return AD_Layout;
        }

        // Reached for positions past the first block that are not ad slots, and for a last
        // position below AD_Feq.
        if (position+1==getItemCount()){
            return FooterView_Layout;
        }
        else
            return Post_Layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Create a new view
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Ad holders are the fallback for any view type that is not a post or a footer.
        if (viewType == Post_Layout){
            // 將classify board post card 的 layout設定給view
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_classify_board_post_card,parent,false);
            // The listener is bound here, once per holder, which is why setOnItemClickListener
            // must come first.
            viewHolder = new PostViewHolder(view, onItemClickListener);
        }
        else if (viewType == FooterView_Layout){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview,parent,false);
            viewHolder = new FooterViewHolder(view);
        }
        else{
            // 將廣告的 layout設定給view
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_ad,parent,false);
            viewHolder = new AdViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder){
            // The adapter position is used directly as the list index, with no offset for earlier
            // ad rows.
            NormalPost post = postDataList.get(position);
            // 將資料填入post card中的layout
            ((PostViewHolder) holder).nick.setText(post.nick);
            ((PostViewHolder) holder).time.setText(post.time);
            ((PostViewHolder) holder).txt.setText(post.text);
            ((PostViewHolder) holder).likesNum.setText((post.likeNum));
            ((PostViewHolder) holder).comtsNum.setText((post.comtNum));
            ((PostViewHolder) holder).imgNum.setText("1/"+post.imgNum);

            // 載入頭像
            MyUtility.judgeToLoadImage(post.head, ((PostViewHolder) holder).icon, context, R.drawable.ic_load_head_bk_30);

            // 設定貼文圖片高度，未設定時預設為300
            if (ApiManagerVariable.heightOfPostImage != 0){
                // The height comes from a shared value in pixels. When it is 0 (not set), the
                // fixed 300 px below is used instead.
                ViewGroup.LayoutParams params = ((PostViewHolder) holder).img.getLayoutParams();
                params.height = ApiManagerVariable.heightOfPostImage; // 單位：pixel
                ((PostViewHolder) holder).img.setLayoutParams(params);
            }
            else{
                ViewGroup.LayoutParams params = ((PostViewHolder) holder).img.getLayoutParams();
                params.height = 300;
                ((PostViewHolder) holder).img.setLayoutParams(params);
            }

            // A post without an image hides the image, the counter and the video badge, and shows
            // the divider instead. Each branch sets every one of these views, so a recycled card
            // leaves no stale state behind.
            if (post.img.length() == 0){
                ((PostViewHolder) holder).img.setVisibility(View.GONE);
                ((PostViewHolder) holder).imgNum.setVisibility(View.GONE);
                ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.GONE);

                ((PostViewHolder) holder).cuttingLine.setVisibility(View.VISIBLE);
            }
            else{
                ((PostViewHolder) holder).img.setVisibility(View.VISIBLE);
                ((PostViewHolder) holder).imgNum.setVisibility(View.VISIBLE);
                ((PostViewHolder) holder).cuttingLine.setVisibility(View.GONE);

                // An img value whose first five characters are "Video" needs at least five
                // characters. A shorter non-empty value makes substring throw.
                String correspondingUrl;
                // 影片時載入對應的縮圖
                if (post.img.substring(0,5).compareTo("Video")==0){
                    ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.VISIBLE);
                    // Drops the "Video" prefix and the last four characters. For example,
                    // "Video/abc.mp4" gives "/abc", which loads "thumbImage/abc.jpg".
                    correspondingUrl = "thumbImage"+post.img.substring(5,post.img.length()-4)+".jpg";
                    MyUtility.judgeToLoadImage(correspondingUrl, ((PostViewHolder) holder).img, context, R.drawable.ic_load_img_bk_30);
                }
                else{
                    ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.GONE);
                    correspondingUrl = post.img;
                    MyUtility.judgeToLoadImage(correspondingUrl, ((PostViewHolder) holder).img, context, R.drawable.ic_load_img_bk_30);
                }
            }

            // 如果貼文行數大於2，顯示繼續閱讀
            if (post.lines > 2){
                ((PostViewHolder) holder).keepReadingHint.setVisibility(View.VISIBLE);
            }
            else{
                // 否則繼續判斷行數
                ((PostViewHolder) holder).txt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 當前監聽到TextView繪制完成 需要釋放內存
                        ((PostViewHolder) holder).txt.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The stored line count alone cannot rule out overflow, so the real count
                        // of the laid-out TextView is checked just before drawing. The listener
                        // removes itself first so it runs once per bind.
                        if (((PostViewHolder) holder).txt.getLineCount() > 2){
                            ((PostViewHolder) holder).keepReadingHint.setVisibility(View.VISIBLE);
                        }
                        else {
                            ((PostViewHolder) holder).keepReadingHint.setVisibility(View.GONE);
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
            }

            // 如果我有按讚的話，將按鈕變為紅色 (a null isGd shows the unliked icon)
            if (post.isGd != null && post.isGd.compareTo("1") == 0){
                ((PostViewHolder) holder).likeBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_like_primary_red,0,0);
            }
            else{
                ((PostViewHolder) holder).likeBtn.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_like_bk_50,0,0);
            }

            // The overlay state is set on every bind because holders are recycled between hidden
            // and visible posts.
            if (post.hidden == 1){
                // 顯示隱藏Layout
                ((PostViewHolder) holder).hiddenLayout.setVisibility(View.VISIBLE);
            }
            else{
                // 隱藏隱藏Layout
                ((PostViewHolder) holder).hiddenLayout.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof AdViewHolder){
            // 檢查該Ad是否已經建立過
            if (((AdViewHolder) holder).adView == null){
                // Runs only the first time a given ad holder is bound. Later binds of the same
                // holder log and keep the existing AdView.
                Log.e(TAG, "position: "+position+" 創建廣告單元");
                AdView adView = new AdView(((AdViewHolder) holder).adContent.getContext());
                // The unit ID is a shared value and must be set before loadAd is called.
                adView.setAdUnitId(ApiManagerVariable.AdModIdForPostList);
                ((AdViewHolder) holder).adContent.addView(adView);
                ((AdViewHolder) holder).adView = adView;
                // ClassifyBoardActivity存在時才載入廣告
                if (classifyBoardActivity != null){
                    // The size comes from the activity, so without it the AdView is added but
                    // never loaded. Because adView is already stored, later binds do not try
                    // again.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.setAdSize(classifyBoardActivity.getAdSizeForPost());
                    adView.loadAd(adRequest);
                }
            }
            else{
                Log.e(TAG, "position: "+position+"已創建!");
            }
        }
        else if(holder instanceof FooterViewHolder) {
            // LOADING_COMPLETE uses INVISIBLE rather than GONE, so the spinner's space is kept
            // while nothing is shown.
            switch (loadState){
                case LOADING: //載入中
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;
                // After a page has loaded, both views are hidden, leaving blank space the size of
                // the spinner.
                case LOADING_COMPLETE: //載入完畢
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

    //設置ProgressBar狀態
    public void setLoadState(int state) {
        // Any int is stored. Only 1, 2 and 3 change what the footer shows.
        loadState = state;
        // Rebinds every row, not just the footer, which reruns image loading and ad checks for all
        // visible rows.
        notifyDataSetChanged();
    }

    /**
     * Does nothing when the dialog has no window.
     */
    private void setNativeNavigationBarColor(Dialog dialog){
        Window window = dialog.getWindow();
        if (window != null){
            //取得螢幕資訊
            DisplayMetrics metrics = new DisplayMetrics();
            // The full display height in pixels is used as the offset of the coloured layer.
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            // Copies the window's current navigation bar colour into the lower layer. The upper
            // layer is left without a colour.
            navigationBarDrawable.setColor(window.getNavigationBarColor());

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Pushes layer 1 down by the screen height. With a height of 1920 px, for example, the
            // colour starts 1920 px from the top, so it only covers the area below the display.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }
}
