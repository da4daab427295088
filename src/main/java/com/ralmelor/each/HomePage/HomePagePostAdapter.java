/*
 * Binds a list of NormalPost objects to a RecyclerView feed that can open with a banner carousel
 * row and a tag row, mixes ad rows in at a fixed interval, and ends with a loading footer row.
 * getItemViewType picks each row's kind from its position, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills post, ad and footer rows, while banner and tag rows
 * are set up once when their holders are built. Post card clicks go to the OnItemClickListener
 * that was set before holders were created. The like and tool buttons also change the row and the
 * data list directly, and the tool button opens a bottom sheet that calls the hide and report APIs
 * through the shared ApiManager. Host screens report paging progress through setLoadState, which
 * redraws the footer.
 */
package com.ralmelor.each.HomePage;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.ralmelor.each.Game.BannerAdapter;
import com.ralmelor.each.Game.BannerIndicator;
import com.ralmelor.each.GameClass.BannerSetting;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.R;
import com.ralmelor.each.TagClass.Tag;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HomePagePostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String TAG = "HomePagePostAdapter";
    private ApiManager apiManager = ApiManager.getInstance();
    private ActivityManager activityManager = ActivityManager.getInstance();
    /**
     * The activity and the two fragments are looked up from ActivityManager once, when the adapter
     * is constructed. If one is not registered by then, its field stays null, and the features
     * that use it (ad sizing, bottom sheet, hidden-state refresh) are skipped for the life of this
     * adapter.
     */
    private HomePageActivity homePageActivity = (HomePageActivity) activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY);
    private NewFragment newFragment = (NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT);
    private HotFragment hotFragment = (HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT);
    private Context context;
    private ArrayList<NormalPost> postDataList;                                                                         // Post 資料集
    /**
     * Stays empty when no user is logged in at construction time. The hide and report actions
     * check for an empty token and then only dismiss the sheet.
     */
    private String token = "";
    /**
     * Holds the latest onLikeClick result as a field shared by all holders. Only the values 1
     * (liked) and 0 (unliked) change the button.
     */
    private int changeColor;                                                                                            // 改變按讚按鈕圖像之數值
    /**
     * Holds the page marker from the latest onToolClick. The bottom sheet reads it when the hide
     * or report button is tapped, and only 201 and 202 lead to a hide call.
     */
    private int whichPageHiddenOrAccusePost;                                                                            // 判斷哪一個頁面執行隱藏或檢舉貼文之標記
    /**
     * Row spacing for ads: from position AD_Feq on, every row whose position + 1 is a multiple of
     * AD_Feq + 1 becomes an ad row, so with 15 these are 15, 31, 47 and so on.
     */
    private int AD_Feq = 15;                                                                             // 幾個Post插入一個NativeAd
    private BannerAdapter bannerAdapter;
    private SnapHelper snapHelper;
    private boolean needBanner = false;
    private boolean needTag = false;
    /**
     * The constructor replaces this list with its argument, which may be null. TagViewHolder
     * checks for null before using it.
     */
    private ArrayList<Tag> tagDataList = new ArrayList<>();

    // RecyclerView所有可能之樣式
    private final int Post_Layout = 0;
    /**
     * The view type values only need to be distinct, because onCreateViewHolder compares against
     * them. Any type that none of its branches names falls through to the ad layout.
     */
    private final int AD_Layout = 1;
    private final int FooterView_Layout = 2;
    private final int Banner_Layout = 4;
    private final int Tag_Layout = 6;                                                                   // 標籤

    /**
     * Starts at LOADING_COMPLETE, so the footer first shows a hidden progress bar and no end
     * marker.
     */
    private int loadState = 2;
    public final int LOADING = 1;                                                                       // 正在加載更多資料
    public final int LOADING_COMPLETE = 2;                                                              // 有加載到新資料，正準備將新資料放入RecyclerView
    public final int LOADING_END = 3;

    private OnItemClickListener onItemClickListener = null;

    // 建構子
    public HomePagePostAdapter(Context _context, ArrayList<NormalPost> _data, ArrayList<Tag> _tagData, boolean _needBanner, boolean _needTag){
        this.context = _context;
        this.postDataList = _data;
        this.tagDataList = _tagData;
        this.needBanner = _needBanner;
        this.needTag = _needTag;
        // The token is copied once here, so a later login does not reach an adapter that is
        // already built.
        if (ApiManagerVariable.userInfo != null) {
            this.token = ApiManagerVariable.userInfo.token;
        }

        // The banner adapter and snap helper exist only when the global banner list is non-empty
        // at construction. A BannerViewHolder built later finds them null and leaves the banner
        // unset.
        if (ApiManagerVariable.homePageBannerList != null && ApiManagerVariable.homePageBannerList.size() != 0) {
            this.bannerAdapter = new BannerAdapter(context, ApiManagerVariable.homePageBannerList);
            this.snapHelper = new PagerSnapHelper();
        }
    }

    // 設定 RecyclerView 所有可能之樣式數量
    @Override
    public int getItemCount() {
        // The extra row is the footer slot. With an empty list the count is 1, and position 0 is
        // the footer unless a banner or tag row claims it.
        return postDataList.size() + 1;                                                 // 一定會有一個FooterView, 所以 +1
    }

    /**
     * Position 0 goes to the banner when needBanner is set, and the next position goes to the tag
     * row when needTag is also set. Every other position is handed to setMainLayout unchanged, so
     * post, ad and footer positions still count the header rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (!needBanner && !needTag) {              // Banner、Tag都不需要
            return setMainLayout(position);
        } else {
            if (needBanner) {
                if (needTag) {            // 需要Banner、Tag
                    if (position == 0) {
                        return Banner_Layout;
                    } else if (position == 1) {
                        return Tag_Layout;
                    } else {
                        return setMainLayout(position);
                    }
                } else {                            // 只需要Banner
                    if (position == 0) {
                        return Banner_Layout;
                    } else {
                        return setMainLayout(position);
                    }
                }
            } else {                                // 只需要Tag
                if (position == 0) {
                    return Tag_Layout;
                } else {
                    return setMainLayout(position);
                }
            }
        }
    }

    /**
     * Footer takes priority: the last position is always the footer, even when it falls on an ad
     * slot. Example with 20 posts: the count is 21, positions 0 to 14 are posts, 15 is an ad ((15
     * + 1) % 16 == 0), 16 to 19 are posts, and 20 is the footer. With 31 posts the count is 32, so
     * position 31 hits the ad rule but is last and becomes the footer.
     */
    private int setMainLayout(int _position) {
        if (_position < AD_Feq && (_position + 1) != getItemCount()) {                 // 如果position < AD_Feq 且 不是最後一項 --> 一般貼文樣式
            return Post_Layout;
        } else if (_position >= AD_Feq && (_position + 1) % (AD_Feq + 1) == 0) {   // 如果position >= AD_Feq 且 當position+1能被AD_Feq+1整除 --> 廣告樣式
            if ((_position + 1) == getItemCount()) {                           // 且如果是最後一項 --> FooterView樣式
                return FooterView_Layout;
            }
            return AD_Layout;                                                   // 且如果不是最後一項 --> 廣告樣式
        } else if ((_position + 1) == getItemCount()) {                        // 如果是最後一項 --> FooterView樣式
            return FooterView_Layout;
        } else {
            return Post_Layout;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates a layout without attaching it (false), because RecyclerView
        // attaches the row itself. Post holders receive the listener that is current at creation
        // time.
        if (viewType == Post_Layout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_card, parent, false);
            return new PostViewHolder(view, onItemClickListener);
        } else if (viewType == FooterView_Layout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footerview, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == Banner_Layout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_banner, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == Tag_Layout) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_home_page_tag, parent, false);
            return new TagViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_ad, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            // The adapter position is used directly as the index into postDataList, with no offset
            // for banner, tag or ad rows.
            NormalPost post = postDataList.get(position);

            ((PostViewHolder) holder).nick.setText(post.nick);
            ((PostViewHolder) holder).time.setText(post.time);
            ((PostViewHolder) holder).txt.setText(post.text);
            ((PostViewHolder) holder).likesNum.setText(post.likeNum);
            ((PostViewHolder) holder).comtsNum.setText(post.comtNum);
            ((PostViewHolder) holder).imgNum.setText("1/" + post.imgNum);

            // judgeToLoadImage falls back to the given drawable as the placeholder for the avatar.
            MyUtility.judgeToLoadImage(post.head, ((PostViewHolder) holder).icon, context, R.drawable.ic_load_head_bk_30);
            // A zero global height means no image height has been stored yet, so a fixed height of
            // 300 pixels is applied to the image's layout params instead.
            if (ApiManagerVariable.heightOfPostImage != 0) {
                ViewGroup.LayoutParams params = ((PostViewHolder) holder).img.getLayoutParams();
                params.height = ApiManagerVariable.heightOfPostImage;
                ((PostViewHolder) holder).img.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = ((PostViewHolder) holder).img.getLayoutParams();
                params.height = 300;
                ((PostViewHolder) holder).img.setLayoutParams(params);
            }

            // An empty img string means the post has no media. The divider line then takes the
            // image's place.
            if (post.img.length() == 0) {                               // 沒有上傳圖片
                ((PostViewHolder) holder).img.setVisibility(View.GONE);
                ((PostViewHolder) holder).imgNum.setVisibility(View.GONE);
                ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.GONE);
                ((PostViewHolder) holder).cuttingLine.setVisibility(View.VISIBLE);
            } else {
                ((PostViewHolder) holder).img.setVisibility(View.VISIBLE);
                ((PostViewHolder) holder).imgNum.setVisibility(View.VISIBLE);
                ((PostViewHolder) holder).cuttingLine.setVisibility(View.GONE);
                // A value beginning with "Video" is a video. Its thumbnail name is built by
                // dropping the first five and the last four characters, so "Video123.png" becomes
                // "thumbImage123.jpg". Any non-empty img must be at least five characters long,
                // because substring(0, 5) throws on shorter text.
                if (post.img.substring(0, 5).compareTo("Video") == 0) {  // 上傳影片檔案(Video xxx.png)
                    ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.VISIBLE);
                    MyUtility.judgeToLoadImage("thumbImage" + post.img.substring(5, post.img.length() - 4) + ".jpg",
                            ((PostViewHolder) holder).img, context, R.drawable.ic_load_img_bk_30);
                } else {
                    ((PostViewHolder) holder).imgVideoIcon.setVisibility(View.GONE);       // 上傳圖片檔案(xxxx.png)
                    MyUtility.judgeToLoadImage(post.img, ((PostViewHolder) holder).img, context, R.drawable.ic_load_img_bk_30);
                }
            }

            // 如果內容文字大於兩列，最後會加上"繼續閱讀..."提示文字
            if (post.lines > 2) {
                ((PostViewHolder) holder).keepReadingHint.setVisibility(View.VISIBLE);
            } else {
                ((PostViewHolder) holder).txt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ((PostViewHolder) holder).txt.getViewTreeObserver().removeOnPreDrawListener(this);
                        int lineCount = ((PostViewHolder) holder).txt.getLineCount();
                        if (lineCount > 2) {
                            ((PostViewHolder) holder).keepReadingHint.setVisibility(View.VISIBLE);
                        } else {
                            ((PostViewHolder) holder).keepReadingHint.setVisibility(View.GONE);
                        }
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });
            }

            //====================================================================//
            //判斷喜歡
            // The flag "1" means the current user liked this post. Any other text, or none, shows
            // the plain icon.
            if (post.isGd != null && post.isGd.compareTo("1") == 0) {
                ((PostViewHolder) holder).likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_primary_red, 0, 0);
            } else {
                ((PostViewHolder) holder).likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_bk_50, 0, 0);
            }

            //------------依照貼文之類別顯示不同類別名稱----------------//
            MyUtility.setPostTag(post.postGroup, ((PostViewHolder) holder).postGroupBtnText);
            //----------------------------------------------//

            if (post.hidden == 1) {
                ((PostViewHolder) holder).hiddenLayout.setVisibility(View.VISIBLE);
            } else {
                ((PostViewHolder) holder).hiddenLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof AdViewHolder) {
            // The AdView lives on the holder, so one is built and added only on the first bind of
            // that holder. Later binds leave the container as it is.
            if (((AdViewHolder) holder).adView == null) {
                // Ad messages are logged at error level so they show up under the error filter.
                Log.e(TAG, "position: " + position + " 創建廣告單元");
                AdView mAdView = new AdView(((AdViewHolder) holder).adContent.getContext());
                mAdView.setAdUnitId(ApiManagerVariable.AdModIdForPostList);
                ((AdViewHolder) holder).adContent.addView(mAdView);
                ((AdViewHolder) holder).adView = mAdView;
                // When the home activity is missing, the AdView is added to the row but gets no
                // size and is never loaded.
                if (homePageActivity != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.setAdSize(homePageActivity.getAdSizeForPost());
                    mAdView.loadAd(adRequest);
                }
            } else {
                Log.e(TAG, "position: " + position + "已創建!");
            }
        } else if (holder instanceof FooterViewHolder) {
            // A loadState value other than the three constants leaves the footer views as they
            // were last bound.
            switch (loadState) {
                case LOADING:                                               // 正在加載
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;

                // INVISIBLE keeps the progress bar's space in the layout, so the footer height
                // stays the same between loads, unlike the GONE used at the end state.
                case LOADING_COMPLETE:                                      // 加載結束
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.INVISIBLE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.GONE);
                    break;

                case LOADING_END:                                           // 已經加載到最底部，停止搜尋
                    ((FooterViewHolder) holder).loadingProgress.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).loadingEnd.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * adView starts as null. onBindViewHolder uses that to tell a fresh holder from one that
     * already carries an ad.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContent;
        private AdView adView;
        private AdViewHolder(@NonNull View view) {
            super(view);
            adContent = view.findViewById(R.id.layout_post_ad_content);
        }
    }

    /**
     * All click listeners are attached once, in the constructor. Each listener reads
     * getAdapterPosition at click time, so a recycled or moved row always reports its current
     * position.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView nick;
        private TextView time;
        private TextView txt;
        private ImageView img;
        private ImageView imgVideoIcon;
        private TextView imgNum;
        private TextView likesNum;
        private TextView comtsNum;
        private Button likeBtn;
        private Button comtBtn;
        private ImageView toolBtn;
        private RelativeLayout hiddenLayout;
        private TextView keepReadingHint;
        private LinearLayout postGroupBtn;
        private TextView postGroupBtnText;
        private ImageView cuttingLine;
        private PostViewHolder(@NonNull View postView, final OnItemClickListener listener){
            super(postView);

            icon = postView.findViewById(R.id.layout_post_card_user_icon);
            nick = postView.findViewById(R.id.layout_post_card_user_name);
            time = postView.findViewById(R.id.layout_post_card_post_time);
            txt = postView.findViewById(R.id.layout_post_card_post_text);
            img = postView.findViewById(R.id.layout_post_card_post_image);
            imgVideoIcon = postView.findViewById(R.id.layout_post_card_post_image_video_icon);
            imgNum = postView.findViewById(R.id.layout_post_card_post_image_text);
            likesNum = postView.findViewById(R.id.layout_post_card_like_text_num);
            comtsNum = postView.findViewById(R.id.layout_post_card_comment_text_num);
            likeBtn = postView.findViewById(R.id.layout_post_card_like_btn);
            comtBtn = postView.findViewById(R.id.layout_post_card_message_btn);
            toolBtn = postView.findViewById(R.id.layout_post_card_tool_btn);
            hiddenLayout = postView.findViewById(R.id.layout_post_card_hidden_layout);
            keepReadingHint = postView.findViewById(R.id.layout_post_card_post_text_ellipsize);
            postGroupBtn = postView.findViewById(R.id.layout_post_card_classify_btn);
            postGroupBtnText = postView.findViewById(R.id.layout_post_card_classify_btn_text);
            cuttingLine = postView.findViewById(R.id.layout_post_card_cutting_line);

            postView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is the one passed in at creation, so holders created before
                    // setOnItemClickListener keep a null listener and ignore taps.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION comes back while the row is being removed or the data is
                        // being re-laid out. Such clicks are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // Likes are ignored on hidden posts (hidden != 0).
                        if (position != RecyclerView.NO_POSITION && postDataList.get(position).hidden == 0) {
                            // The listener decides the new state: 1 means now liked, 0 means now
                            // unliked, and anything else means the change failed.
                            changeColor = listener.onLikeClick(position);
                            if (changeColor == 1) {
                                likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_primary_red, 0, 0);
                                // The count is parsed from the displayed text, so that text must
                                // be a plain integer. Example: "12" becomes 13, and the new value
                                // is written both to the view and to the post's likeNum, so a
                                // rebind shows the same number.
                                int likesNum_int = Integer.parseInt(likesNum.getText().toString()) + 1;
                                likesNum.setText(String.valueOf(likesNum_int));
                                postDataList.get(position).likeNum = String.valueOf(likesNum_int);
                            } else if (changeColor == 0) {
                                likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_bk_50, 0, 0);
                                int likesNum_int = Integer.parseInt(likesNum.getText().toString()) - 1;
                                likesNum.setText(String.valueOf(likesNum_int));
                                postDataList.get(position).likeNum = String.valueOf(likesNum_int);
                            } else {
                                Log.e(TAG, "HomePagePostAdapter 更改按讚失敗");
                            }
                        }
                    }
                }
            });

            // Tapping the comment button goes to the same onItemClick as tapping the whole card.
            comtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            toolBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is captured once, when the sheet opens. The hide and report
                        // handlers below use that captured index even if the list changes while
                        // the sheet is showing.
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && postDataList.get(position).hidden == 0) {
                            // The returned marker tells which feed asked for the action (201 or
                            // 202). The handlers below read it through the shared field.
                            whichPageHiddenOrAccusePost = listener.onToolClick(position);
                            if (homePageActivity != null) {
                                View bottomSheetDialogLayout = homePageActivity.getLayoutInflater().inflate(R.layout.dialog_post_bottom_sheet, null);
                                final BottomSheetDialog postBottomSheetDialog = new BottomSheetDialog(homePageActivity, R.style.CustomBottomSheetDialog);
                                postBottomSheetDialog.setContentView(bottomSheetDialogLayout);
                                // The navigation bar background is set before show() so that the
                                // window opens with it.
                                setNativeNavigationBarColor(postBottomSheetDialog);

                                postBottomSheetDialog.show();

                                LinearLayout hiddenBtn = postBottomSheetDialog.findViewById(R.id.dialog_post_bottom_sheet_hidden_btn);                // 隱藏貼文鈕
                                LinearLayout accuseBtn = postBottomSheetDialog.findViewById(R.id.dialog_post_bottom_sheet_accuse_btn);                // 檢舉貼文鈕

                                if (hiddenBtn != null && accuseBtn != null) {
                                    hiddenBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Log.e(TAG, "Pid: " + postDataList.get(position).pid + ", hidden: " + postDataList.get(position).hidden);
                                            // Both the ApiManager and a non-empty token are
                                            // required. Otherwise the sheet just closes.
                                            if (apiManager != null && token.length() != 0) {
                                                // Marker 201 refreshes the NewFragment and 202
                                                // refreshes the HotFragment. In both cases the
                                                // marker is first copied to the global
                                                // ApiManagerVariable, then the hide API is called
                                                // with "1".
                                                if (whichPageHiddenOrAccusePost == 201) {                // 隱藏
                                                    ApiManagerVariable.whichPageHiddenOrAccusePost = whichPageHiddenOrAccusePost;
                                                    apiManager.callHiddenPostApi(token, postDataList.get(position).pid, "1");
                                                    if (newFragment != null) {
                                                        newFragment.refreshHiddenState(postDataList.get(position).pid);
                                                    }
                                                    // The hidden overlay is shown at once, without
                                                    // waiting for the API result.
                                                    hiddenLayout.setVisibility(View.VISIBLE);
                                                    Toast.makeText(context, "已隱藏此貼文", Toast.LENGTH_SHORT).show();
                                                    postBottomSheetDialog.dismiss();
                                                } else if (whichPageHiddenOrAccusePost == 202) {
                                                    ApiManagerVariable.whichPageHiddenOrAccusePost = whichPageHiddenOrAccusePost;
                                                    apiManager.callHiddenPostApi(token, postDataList.get(position).pid, "1");
                                                    if (hotFragment != null) {
                                                        hotFragment.refreshHiddenState(postDataList.get(position).pid);
                                                    }
                                                    hiddenLayout.setVisibility(View.VISIBLE);
                                                    Toast.makeText(context, "已隱藏此貼文", Toast.LENGTH_SHORT).show();
                                                    postBottomSheetDialog.dismiss();
                                                } else {
                                                    postBottomSheetDialog.dismiss();
                                                }
                                            } else {
                                                postBottomSheetDialog.dismiss();
                                            }
                                        }
                                    });
                                }

                                accuseBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (apiManager != null && token.length() != 0) {
                                            Log.e(TAG, "Pid: " + postDataList.get(position).pid);
                                            // The page marker is copied to the global before the
                                            // report call, the same way as in the hide path.
                                            ApiManagerVariable.whichPageHiddenOrAccusePost = whichPageHiddenOrAccusePost;
                                            apiManager.callAccusePostApi(token, postDataList.get(position).pid);
                                            Toast.makeText(context, "已收到您的檢舉\n待管理員進行處理", Toast.LENGTH_SHORT).show();
                                            postBottomSheetDialog.dismiss();
                                        } else {
                                            postBottomSheetDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });

            // Tapping the avatar reports onHeadClick, and the category button below reports
            // onClassifyClick, each with the current adapter position.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onHeadClick(position);
                        }
                    }
                }
            });
            postGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onClassifyClick(position);
                        }
                    }
                }
            });
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingProgress;
        RelativeLayout loadingEnd;
        private FooterViewHolder(@NonNull View footerView){
            super(footerView);
            loadingProgress = footerView.findViewById(R.id.layout_footerview_progress_bar);
            loadingEnd = footerView.findViewById(R.id.layout_footerview_end_content);
        }
    }

    /**
     * The banner carousel is set up only once, when the holder is created. onBindViewHolder has no
     * branch for this holder, so the banner never refreshes on rebind.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        RecyclerView bannerRecycler;
        BannerIndicator bannerIndicator;
        private BannerViewHolder(@NonNull View view){
            super(view);
            bannerRecycler = view.findViewById(R.id.layout_post_banner_recycler);
            bannerIndicator = view.findViewById(R.id.layout_post_banner_indicator);
            // All four conditions must hold, so a banner row whose list was empty when the adapter
            // was constructed stays blank.
            if (ApiManagerVariable.homePageBannerList != null && ApiManagerVariable.homePageBannerList.size() != 0 && bannerAdapter != null && snapHelper != null) {
                BannerSetting bannerSetting = new BannerSetting(context, ApiManagerVariable.homePageBannerList, bannerRecycler, bannerAdapter, bannerIndicator, snapHelper, 2);
                bannerSetting.setBanner();
            }
        }
    }

    /**
     * The tags are loaded from tagDataList once, at holder creation, and are not rebound
     * afterwards.
     */
    private class TagViewHolder extends RecyclerView.ViewHolder {
        RecyclerView tagRecycler;
        private TagViewHolder(@NonNull View view){
            super(view);
            tagRecycler = view.findViewById(R.id.layout_post_home_page_tag_recycler);
            if (tagDataList != null && tagDataList.size() != 0) {
                HomePageTagSetting tagSetting = new HomePageTagSetting(context, tagDataList, tagRecycler);
                tagSetting.setTag();
            }
        }
    }

    /**
     * onLikeClick returns the new like state (1 or 0) and onToolClick returns a page marker (201
     * or 202). The adapter acts on these return values as described above.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
        void onHeadClick(int position);
        int onLikeClick(int position);
        int onToolClick(int position);
        void onClassifyClick(int position);
    }

    // 實作 OnItemClickListener 事件
    public void setOnItemClickListener (OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    // 更新加載狀態
    public void setLoadState(int loadState){
        this.loadState = loadState;
        // notifyDataSetChanged rebinds every visible row, not only the footer, so each call also
        // redraws the post rows.
        notifyDataSetChanged();
    }

    /**
     * Builds a two-layer window background for the bottom sheet. Layer 0 is an empty
     * GradientDrawable with no color set. Layer 1 is a rectangle filled with the window's
     * navigation bar color, pushed down by the display height from DisplayMetrics, so the colored
     * layer only covers the area below that height.
     */
    private void setNativeNavigationBarColor(Dialog bottomSheetDialog) {
        Window window = bottomSheetDialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //dimDrawable
            GradientDrawable dimDrawable = new GradientDrawable();
            //navigationBarDrawable
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(window.getNavigationBarColor());
            Drawable[] layers = {dimDrawable, navigationBarDrawable};
            LayerDrawable windowBackground = new LayerDrawable(layers);
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            window.setBackgroundDrawable(windowBackground);
        }
    }
}
