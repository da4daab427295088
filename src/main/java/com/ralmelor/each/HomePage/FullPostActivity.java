/*
 * Shows one post in full with its images, tags, link and comments, and lets the user like it (or
 * push it on the anonymous board), comment with text or an uploaded image, delete their own
 * comments, and open tags, links, images and author pages. onCreate builds the views, registers
 * this activity with ActivityManager under a key taken from its identity, and starts the refresh
 * spinner. The post is read from shared ApiManagerVariable fields when the public
 * setFullPostActivity... methods run. User actions go out as apiManager calls, and several public
 * methods in this class are never called inside it and react to their outcome. An image comment
 * goes through picking, conversion to JPEG, a Firebase upload and then the comment API call.
 * onDestroy copies the like and comment counts back into the list that opened the post and removes
 * this activity's bookkeeping entries.
 */
package com.ralmelor.each.HomePage;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardHotFragment;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardNewFragment;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardHotFragment;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardNewFragment;
import com.ralmelor.each.CommentClass.NormalComt;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.ImageClass.ImageGallery;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.FullPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Tag.TagActivity;
import com.ralmelor.each.TagClass.Tag;
import com.ralmelor.each.UserIntro.UserIntroActivity;
import com.ralmelor.each.Utility.MyUtility;
import com.ralmelor.each.Utility.OnlyVerticalSwipeRefreshLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// 內頁頁面
public class FullPostActivity extends AppCompatActivity implements LifecycleObserver {
    private final String TAG = FullPostActivity.class.getSimpleName();

    /**
     * Session token copied from ApiManagerVariable.userInfo in initInstance. It stays empty when
     * there is no user info, and many handlers below check its length and do nothing while it is
     * empty.
     */
    private String token = "";

    /**
     * Working copy of the shown post. setPostData fills it field by field. The like and push
     * handlers then change likeNum and isGd here, not in the shared fullPostData, and onDestroy
     * copies these values back into the pid-keyed map of the list that opened the post.
     */
    public FullPost postCard = new FullPost("", "", "", "",
            "", "", "", "",
            "", "", "", "",
            "", null, null);

    /**
     * Gallery rows, one per post image, rebuilt in setPostData. Each row holds the URL, its
     * 1-based position and the total count; for example, the second of three images gets "2" and
     * "3".
     */
    private ArrayList<ImageGallery> imgDataList = new ArrayList<>();

    /**
     * A new adapter is created on every setPostData call that has images.
     */
    private ImageGalleryAdapter imgAdapter;

    /**
     * Points at this activity, so dialogs and image loading inside anonymous listeners can use it
     * without qualifying this.
     */
    public Context context = FullPostActivity.this;

    /**
     * Rows shown by comtAdapter. The list object is never replaced: it is handed to the adapter
     * once, and later loads clear and refill it in place before notifyDataSetChanged.
     */
    private ArrayList<NormalComt> comtDataList = new ArrayList<>();

    /**
     * Null until the first setCommentData with data. Its null state decides whether setCommentData
     * builds a fresh adapter and wires the listeners, or only notifies the existing one.
     */
    private CommentAdapter comtAdapter;

    private ApiManager apiManager;

    private ActivityManager activityManager;

    private final int REQUEST_PERMISSION = 100;             // 權限請求的 requestCode

    private int PICK_IMAGE_REQUEST_CODE = 1001;             // 從圖庫選擇圖片的 requestCode

    /**
     * Both storage permissions are requested together. checkAlbumPermission tests only the write
     * permission, and onRequestPermissionsResult reads only the first result, which matches the
     * write entry in this order.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private String imgRealPath = "";                        // 要上傳圖片的真實路徑

    private String imgFirebaseUrl = "";                     // 上傳圖片後 Firebase 提供的圖片路徑

    /**
     * Root reference of Firebase Storage, set in initInstance. Each upload creates a child path
     * under it.
     */
    private StorageReference storageReference;              // Firebase 圖片儲存區

    /**
     * Created anew for each image upload and closed by showErrorToast, deleteConvertImg, a failed
     * decode or the decline button of showReachComtLimit.
     */
    private Dialog dialogUploadImgComt;                     // 上傳圖片時顯示載入 Dialog

    private Button pushDialogPushBtn;                       // 推推 Dialog 的推推按鈕

    private Button pushDialogCloseBtn;                      // 推推 Dialog 的關閉按鈕

    /**
     * Kept so that pushSuccess and the close button can dismiss the dialog currently shown.
     */
    private Dialog pushDialog;                              // 推推 Dialog

    /**
     * True only between a successful JPEG conversion and the start of the upload that consumes it.
     */
    private boolean canSaveJpgImg = false;                  // 是否可存圖片

    private String tmpImgPath = "";                         // 暫存圖片路徑

    private String deleteImgPath = "";                      // 等待刪除的圖片路徑

    private Handler handler = new Handler();                // 下拉刷新 Handler

    /**
     * Set just before a text or image comment is sent. setCommentData consumes it once, resets it
     * and scrolls to the bottom so the new comment is in view.
     */
    private boolean controlScrollViewMoveToBottom = false;
    // 是否移動 ScrollView 至最底

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initInstance sets apiManager, activityManager and index before
        // putActivityToActivityManager uses them, and initItem must find the views before setAd
        // adds the banner to adContent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_post);
        Log.e(TAG, "FullPostActivity onCreate.");

        // 監聽 App 進入背景或回到前景
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        initInstance();

        putActivityToActivityManager();

        initItem();

        setAd();

        // 下拉刷新
        if (swipeRefreshLayout != null) {
            // The spinner stays on until post data arrives: setPostNormal turns it off once the
            // post is applied.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    // 實體化相關物件
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // index keeps what follows '@' in Object.toString, which is the hex identity hash. For
        // example, "com.ralmelor.each.HomePage.FullPostActivity@1a2b3c" gives "1a2b3c". It keys
        // this instance in ActivityManager.
        index = String.valueOf(this);
        index = index.substring(index.indexOf("@") + 1);
        storageReference = FirebaseStorage.getInstance().getReference();
        // Without user info the token stays empty, and the actions that check it are disabled for
        // the life of this activity.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }

        // Google AdMob SDK 初始化
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // Empty callback: nothing waits for the AdMob SDK to finish initialising before setAd
            // requests a banner.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    // 將自己實體化後指定 index, 並放進 Map 中
    private void putActivityToActivityManager() {
        // Adds this instance to ActivityManager under index and appends index to
        // saveFullPostActivityIndex. onDestroy removes the last element of that list, so the list
        // behaves as a stack of open post pages.
        activityManager.putFullPostActivity(index, this);
        ApiManagerVariable.saveFullPostActivityIndex.add(index);
    }

    // 初始化元件
    private void initItem() {
        // The casts assume the layout ids carry these widget types. Every view field below stays
        // null until this runs.
        swipeRefreshLayout = (OnlyVerticalSwipeRefreshLayout) findViewById(R.id.activity_full_post_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));

        scrollView = (ScrollView) findViewById(R.id.activity_full_post_scroll);

        backBtn = (ImageView) findViewById(R.id.activity_full_post_back_btn);

        likeBtn = (Button) findViewById(R.id.activity_full_post_like_btn);

        pushBtn = (Button) findViewById(R.id.activity_full_post_push_btn);

        userIcon = (CircleImageView) findViewById(R.id.activity_full_post_user_icon);

        userNick = (TextView) findViewById(R.id.activity_full_post_user_name);

        postTime = (TextView) findViewById(R.id.activity_full_post_post_time);

        postText = (TextView) findViewById(R.id.activity_full_post_post_text);

        likeText = (TextView) findViewById(R.id.activity_full_post_like_text);

        likesNum = (TextView) findViewById(R.id.activity_full_post_like_num);

        comtsNum = (TextView) findViewById(R.id.activity_full_post_comment_num);

        imgRecycler = (RecyclerView) findViewById(R.id.activity_full_post_img_recycler);

        comtRecycler = (RecyclerView) findViewById(R.id.activity_full_post_comment_recycler);

        comtEdit = (EditText) findViewById(R.id.activity_full_post_edit_text);

        sendComtBtn = (ImageView) findViewById(R.id.activity_full_post_send_btn);

        sendImgBtn = (ImageView) findViewById(R.id.activity_full_post_select_img_btn);

        cuttingLine = (ImageView) findViewById(R.id.activity_full_post_cutting_line);

        tagContent = (RelativeLayout) findViewById(R.id.activity_full_post_tag_content);

        tagFlowLayout = (TagFlowLayout) findViewById(R.id.activity_full_post_tag_flow_layout);

        postLinkContent = (LinearLayout) findViewById(R.id.activity_full_post_link_content);

        postLinkTitle = (TextView) findViewById(R.id.activity_full_post_link_title);

        postLinkUrl = (TextView) findViewById(R.id.activity_full_post_link_url);

        adContent = (RelativeLayout) findViewById(R.id.activity_full_post_ad_content);
    }

    // 設定 Google AdMob 廣告
    private AdView adView;

    private RelativeLayout adContent;

    private void setAd() {
        // The banner is built in code so its width can be fitted to the screen at run time. The ad
        // unit id comes from ApiManagerVariable.
        adView = new AdView(this);
        adView.setAdUnitId(ApiManagerVariable.AdModIdForFullPostMidden);
        adContent.addView(adView);

        loadBanner();
    }

    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        // The size must be set before loadAd. The adaptive banner height is derived from the width
        // in dp that getAdSize computes.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. For example, 1080 px at density 3.0 gives a banner 360 dp wide;
        // the int cast drops any fraction, so 1080 / 2.625 = 411.4 becomes 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // 設定貼文資料, Generic 貼文及留言
    public void setFullPostActivityWithPostAndComt() {
        // Applies the post, then the comments. On the first load with comments, setCommentData
        // attaches the pull-to-refresh and comment click listeners itself.
        setPostNormal();

        setCommentData();
    }

    // 設定貼文資料, Generic 貼文
    public void setFullPostActivityWithPost() {
        // Used for a post shown without comments. It drops any comments already on screen and in
        // the shared store, applies the post, and attaches the pull-to-refresh listener that
        // setCommentData would otherwise attach.
        clearCurrentPostComment();

        setPostNormal();

        setListener();
    }

    // 清空當前貼文內容
    private void clearCurrentPostComment() {
        // 清空留言資料
        comtDataList.clear();

        // removeAllViews clears stale rows at once. The adapter's list has already been emptied
        // above.
        if (comtRecycler != null) {
            comtRecycler.removeAllViews();
        }

        // Also empties the shared comment holder, so a later setCommentData cannot bring the old
        // comments back.
        ApiManagerVariable.fullPostFamilyComts.clearCommentList();
    }

    /**
     * Stops the spinner started in onCreate or by pull-to-refresh, then fills every post section
     * and attaches its click listeners. Each setOnClickListener replaces any earlier listener on
     * the same view, so repeated calls after refreshes do not stack handlers.
     */
    private void setPostNormal() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        setPostData();

        setPostTag();

        setPostLink();

        setClickLike();

        setClickPush();

        setSendTextComtBtn();

        setSendImgComtBtn();

        setBackToHomePage();
    }

    /**
     * View references found in initItem. Methods that touch them must run after onCreate has
     * called initItem.
     */
    private Button likeBtn;

    private Button pushBtn;

    private CircleImageView userIcon;

    private TextView userNick;

    private TextView postTime;

    private TextView postText;

    private TextView likeText;

    private TextView likesNum;

    private TextView comtsNum;

    private ImageView cuttingLine;

    private RecyclerView imgRecycler;

    /**
     * Does nothing when fullPostData is null, which leaves the views and postCard as they were.
     */
    public void setPostData() {
        if (ApiManagerVariable.fullPostData != null) {
            // Copies every field into postCard. Later like and push changes edit postCard only, so
            // fullPostData keeps the values as loaded.
            postCard.pid = ApiManagerVariable.fullPostData.pid;
            postCard.head = ApiManagerVariable.fullPostData.head;
            postCard.nick = ApiManagerVariable.fullPostData.nick;
            postCard.time = ApiManagerVariable.fullPostData.time;
            postCard.text = ApiManagerVariable.fullPostData.text;
            postCard.likeNum = ApiManagerVariable.fullPostData.likeNum;
            postCard.comtNum = ApiManagerVariable.fullPostData.comtNum;
            postCard.imgNum = ApiManagerVariable.fullPostData.imgNum;
            postCard.isGd = ApiManagerVariable.fullPostData.isGd;
            postCard.webUrl = ApiManagerVariable.fullPostData.webUrl;
            postCard.webUrlName = ApiManagerVariable.fullPostData.webUrlName;
            postCard.webUrlType = ApiManagerVariable.fullPostData.webUrlType;

            userNick.setText(postCard.nick);
            postTime.setText(postCard.time);
            postText.setText(postCard.text);
            // likeNum and comtNum are strings, so setText treats them as text and not as resource
            // ids.
            likesNum.setText(postCard.likeNum);
            comtsNum.setText(postCard.comtNum);

            // Loads the author's head image into the round icon, with a placeholder drawable while
            // it loads.
            MyUtility.judgeToLoadImage(postCard.head, userIcon, context, R.drawable.ic_load_head_bk_30);

            // 判斷是否為匿名板
            if (Integer.valueOf(ApiManagerVariable.currentPostGroup) == 7) {
                // 匿名板設定推推功能
                likeText.setText(R.string.post_push_text);
                // currentPostGroup 7 is the anonymous board, and Integer.valueOf throws if the
                // group is not numeric. That board shows the push button in place of likes, and
                // the author icon gets no click handler here.
                pushBtn.setVisibility(View.VISIBLE);
                likeBtn.setVisibility(View.GONE);
            }
            else {
                // 非匿名板設定點讚
                likeText.setText(R.string.post_like_text);
                // On other boards the like button shows, the author icon opens the user intro
                // page, and initShowLike sets the like icon from isGd.
                pushBtn.setVisibility(View.GONE);
                likeBtn.setVisibility(View.VISIBLE);

                // 設定貼文頭像點擊動作
                userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (apiManager != null) {
                            if (token.length() != 0) {
                                // Sends the intro-data request and opens UserIntroActivity at
                                // once, without waiting for the reply. The third argument is "0"
                                // here, against "1" and "2" for comment heads in onHeadClick.
                                apiManager.callGetUserIntroDialogDataApi(token, postCard.pid, "0");
                                jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                            }
                        }
                    }
                });

                // 設定貼文是否已點讚
                initShowLike();
            }

            // The gallery is built only when fullPostImgs reports images. Otherwise cuttingLine is
            // shown in its place.
            if (ApiManagerVariable.fullPostImgs.imgSize != 0 && imgRecycler != null) {
                cuttingLine.setVisibility(View.GONE);

                // Rebuilt from scratch on each call so a refresh does not duplicate images.
                imgDataList.clear();
                if (imgRecycler != null) {
                    imgRecycler.removeAllViews();
                }

                // Reads imgUrl up to imgSize, so imgUrl must hold at least imgSize entries.
                for (int i = 0; i < ApiManagerVariable.fullPostImgs.imgSize; i++) {
                    imgDataList.add(new ImageGallery(
                            ApiManagerVariable.fullPostImgs.imgUrl.get(i),
                            String.valueOf((i + 1)),
                            String.valueOf(ApiManagerVariable.fullPostImgs.imgSize)
                    ));
                }

                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                // PagerSnapHelper snaps the horizontal list to one image per swipe.
                SnapHelper snapHelper = new PagerSnapHelper();
                imgRecycler.setLayoutManager(layoutManager);
                // Clears the fling listener that a previous PagerSnapHelper left on this
                // RecyclerView. attachToRecyclerView throws IllegalStateException when one is
                // already set, which would happen the second time setPostData runs.
                imgRecycler.setOnFlingListener(null);
                snapHelper.attachToRecyclerView(imgRecycler);

                imgAdapter = new ImageGalleryAdapter(this, imgDataList);
                imgRecycler.setAdapter(imgAdapter);

                imgAdapter.setOnItemClickListener(new ImageGalleryAdapter.OnItemClickListener() {
                    @Override
                    public void onImgClick(int position) {
                        // A path starting with "Video" opens FullPostVideoActivity. The path is
                        // stored in the public saveVideoUrlToFullPostVideo field, not in the
                        // Intent. A path shorter than five characters makes substring throw.
                        if (imgDataList.get(position).path.substring(0, 5).compareTo("Video") == 0) {
                            saveVideoUrlToFullPostVideo = imgDataList.get(position).path;

                            jumpToSpecificActivityButNoFinish(FullPostVideoActivity.class);
                        }
                        else {
                            // Other images open full screen in a translucent dialog holding a
                            // zoomable PhotoView. Flings there are consumed by
                            // SingleFlingListener, and the close button dismisses the dialog.
                            final Dialog dialogFullPostImg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                            dialogFullPostImg.setContentView(R.layout.dialog_img);

                            PhotoView imgFullPost = (PhotoView) dialogFullPostImg.findViewById(R.id.dialog_img_image);
                            MyUtility.judgeToLoadImageNoPreload(imgDataList.get(position).path, imgFullPost, context);

                            imgFullPost.setOnSingleFlingListener(new FullPostActivity.SingleFlingListener());

                            ImageView dialogImgCloseBtn = (ImageView) dialogFullPostImg.findViewById(R.id.dialog_img_close_btn);
                            dialogImgCloseBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogFullPostImg.dismiss();
                                }
                            });
                            dialogFullPostImg.show();
                        }
                    }
                });
            } else {
                cuttingLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isGd "1" shows the red liked icon. Any other value, including "0", shows the black one.
     */
    private void initShowLike() {
        // 先判斷 user 是否存在 like 清單中
        if (postCard != null) {
            if (postCard.isGd.compareTo("1") == 0) {
                // 若已點讚
                likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_primary_red, 0, 0);
            }
            else {
                likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_bk_50, 0, 0);
            }
        }
    }

    private RecyclerView comtRecycler;

    /**
     * Needs both the shared comment holder and comtRecycler, or nothing changes. It rebuilds
     * comtDataList from the parallel lists in fullPostFamilyComts; index i of each list together
     * forms one comment, for length entries.
     */
    public void setCommentData() {
        if (ApiManagerVariable.fullPostFamilyComts != null && comtRecycler != null) {
            // 清空原留言資料
            comtDataList.clear();

            if (comtRecycler != null) {
                comtRecycler.removeAllViews();
            }

            // Each of the eleven parallel lists must hold at least length entries, or get(i)
            // throws.
            for (int i = 0; i < ApiManagerVariable.fullPostFamilyComts.length; i++) {
                comtDataList.add(new NormalComt(
                        ApiManagerVariable.fullPostFamilyComts.num.get(i),
                        ApiManagerVariable.fullPostFamilyComts.serial.get(i),
                        ApiManagerVariable.fullPostFamilyComts.head.get(i),
                        ApiManagerVariable.fullPostFamilyComts.nick.get(i),
                        ApiManagerVariable.fullPostFamilyComts.comt.get(i),
                        ApiManagerVariable.fullPostFamilyComts.time.get(i),
                        ApiManagerVariable.fullPostFamilyComts.isImg.get(i),
                        ApiManagerVariable.fullPostFamilyComts.canDelete.get(i),
                        ApiManagerVariable.fullPostFamilyComts.webUrl.get(i),
                        ApiManagerVariable.fullPostFamilyComts.webUrlName.get(i),
                        ApiManagerVariable.fullPostFamilyComts.webUrlType.get(i)
                ));
            }

            // Recycler 不可垂直方向滑動, 解決 ScrollView 與 Recycler 滑動衝突
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            // A new layout manager is set on every call, even when the adapter is reused.
            comtRecycler.setLayoutManager(layoutManager);

            // The first load creates the adapter with the top-to-bottom layout animation and
            // attaches the refresh and comment click listeners. Later loads only notify the
            // existing adapter, so the animation and listeners are set once.
            if (comtAdapter == null) {
                Log.e(TAG, "重要全部新的完整貼文資料");
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_up_to_down);
                comtRecycler.setLayoutAnimation(controller);
                comtAdapter = new CommentAdapter(this, comtDataList);
                comtRecycler.setAdapter(comtAdapter);

                setListener();

                setCommentClickEvent();
            }
            else {
                Log.e(TAG, "僅更新完整貼文資料");
                comtAdapter.notifyDataSetChanged();
            }

            // The flag is set by sendTextComment or sendImageComment. post() runs fullScroll after
            // the new rows are laid out; scrolling right away would stop at the old bottom.
            if (controlScrollViewMoveToBottom == true) {
                controlScrollViewMoveToBottom = false;
                // 自動捲動到 ScrollView 最底部
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    // ************************************************************************************************
    // **************************************** ScrollView 及下拉刷新 ****************************************
    // ************************************************************************************************

    private ScrollView scrollView;

    private OnlyVerticalSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Pull-to-refresh is wired only when there is an apiManager and a non-empty token. Each
     * refresh waits 500 ms on the main-thread handler, clears the comments, requests the post
     * again by pid, and stops the spinner without waiting for the reply.
     */
    private void setListener() {
        if (apiManager != null) {
            if (token.length() != 0) {
                // 下拉刷新
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "FullPostActivity 下拉刷新");

                                    // Views and data are cleared before the request, so old
                                    // comments do not stay on screen while the reply is pending.
                                    comtRecycler.removeAllViews();

                                    // 清空留言資料
                                    comtDataList.clear();

                                    apiManager.callFullPostApi(token, postCard.pid);

                                    // Turned off right after the request is sent. setPostNormal
                                    // turns it off again when the data is applied.
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 500);
                        }
                    });
                }
            }
        }
    }

    /**
     * All five callbacks read comtDataList by adapter position. They rely on the adapter showing
     * this same list in the same order.
     */
    private void setCommentClickEvent() {
        comtAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String _num = comtDataList.get(position).num;
                String _serial = comtDataList.get(position).serial;
                // canDelete 1 marks a comment the user may delete, and only then does a tap open
                // the bottom sheet. parseInt throws if canDelete is not numeric.
                if (Integer.parseInt(comtDataList.get(position).canDelete) == 1) {
                    // 用於判斷顯示刪除留言的 Dialog
                    showCommentBottomSheetDialog(_num, _serial);
                }
            }

            @Override
            public void onReplyClick(int position) {
                String _num = comtDataList.get(position).num;
                if (apiManager != null) {
                    if (token.length() != 0) {
                        // Records in the public clickParentComtNum field which parent comment is
                        // being opened, then sends the reply request and opens
                        // ReplyParentCommentActivity without waiting.
                        clickParentComtNum = _num;
                        apiManager.callReplyParentComtApi(token, postCard.pid, _num);
                        jumpToSpecificActivityButNoFinish(ReplyParentCommentActivity.class);
                    }
                }
            }

            @Override
            public void onHeadClick(int position) {
                if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                    // 若為匿名板, 則不允許使用者查看他人主頁
                    return;
                }
                String _pnum = comtDataList.get(position).num;
                String _cnum = comtDataList.get(position).serial;
                if (apiManager != null) {
                    if (token.length() != 0) {
                        // num alone marks a parent comment, and num plus serial marks a child. The
                        // parent's num goes out with "1", the child's serial with "2". An empty
                        // num does nothing.
                        if (_pnum.length() != 0 && _cnum.length() == 0) {
                            // 查看父留言 user 的主頁
                            apiManager.callGetUserIntroDialogDataApi(token, _pnum, "1");
                            jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                        }
                        else if (_pnum.length() != 0 && _cnum.length() != 0) {
                            // 查看子留言 user 的主頁
                            apiManager.callGetUserIntroDialogDataApi(token, _cnum, "2");
                            jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                        }
                    }
                }
            }

            @Override
            public void onImageClick(int position) {
                // For an image comment, comt holds the image location. It is loaded into the same
                // full-screen PhotoView dialog used for the post's images.
                final Dialog dialogFullPostImg = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                dialogFullPostImg.setContentView(R.layout.dialog_img);

                PhotoView imgFullPost = (PhotoView) dialogFullPostImg.findViewById(R.id.dialog_img_image);
                MyUtility.judgeToLoadImageNoPreload(comtDataList.get(position).comt, imgFullPost, context);

                imgFullPost.setOnSingleFlingListener(new FullPostActivity.SingleFlingListener());

                ImageView dialogImgCloseBtn = (ImageView) dialogFullPostImg.findViewById(R.id.dialog_img_close_btn);
                dialogImgCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFullPostImg.dismiss();
                    }
                });
                dialogFullPostImg.show();
            }

            @Override
            public void onLinkClick(int position) {
                // An empty webUrlType makes the link inert. Type 1 opens PostWebViewActivity, type
                // 2 hands the URL to another app through ACTION_VIEW, and any other number only
                // logs. A non-numeric type throws in parseInt.
                if (comtDataList.get(position).webUrlType.length() != 0) {
                    if (Integer.parseInt(comtDataList.get(position).webUrlType) == 1) {
                        // 若為連結類型 1, 以 WebView 開啟
                        jumpToPostWebViewActivityButNoFinish(
                                comtDataList.get(position).webUrl,
                                comtDataList.get(position).webUrlName);
                    } else if (Integer.parseInt(comtDataList.get(position).webUrlType) == 2) {
                        // 若為連結類型 2, 以外部瀏覽器開啟
                        Uri uri = Uri.parse(comtDataList.get(position).webUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // startActivity throws ActivityNotFoundException when no app on the device
                        // can open the URL.
                        startActivity(intent);
                    } else {
                        Log.e(TAG, "連結類型 = 0 或錯誤, 不做處理.");
                    }
                }
                else {
                    Log.e(TAG, "連結類型錯誤, 不開放點擊.");
                }
            }
        });
    }

    // ************************************************************************************************
    // **************************************** 長按留言 Dialog ****************************************
    // ************************************************************************************************

    // 顯示 Bottom Sheet Dialog
    private BottomSheetDialog commentBottomSheetDialog;

    // Bottom Sheet Dialog 刪除此留言按鈕
    private LinearLayout deleteCommentBtn;

    /**
     * Inflates a new sheet on each call and stores it in commentBottomSheetDialog, which
     * closeComtDialog and showErrorToast dismiss. The delete button captures _num and _serial and
     * passes them to the confirmation dialog.
     */
    private void showCommentBottomSheetDialog(String _num, String _serial) {
        View view = getLayoutInflater().inflate(R.layout.dialog_comment_bottom_sheet, null);
        commentBottomSheetDialog = new BottomSheetDialog(this,
                R.style.CustomBottomSheetDialog);
        commentBottomSheetDialog.setContentView(view);
        setNativeNavigationBarColor(commentBottomSheetDialog);
        commentBottomSheetDialog.show();

        // The button is looked up after show(). If the layout has no such button, no listener is
        // set and the sheet only displays.
        deleteCommentBtn = (LinearLayout) commentBottomSheetDialog.findViewById(R.id.dialog_comment_bottom_sheet_delete_comment_btn);
        if (deleteCommentBtn != null) {
            deleteCommentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWarnDeleteComtDialog(_num, _serial);
                }
            });
        }
    }

    /**
     * Gives the dialog window a two-layer background. Layer 1, filled with the window's navigation
     * bar colour, is pushed down by the full display height, so it only covers what lies below the
     * height the display reports. Nothing changes if the window is null.
     */
    private void setNativeNavigationBarColor(Dialog _dialog) {
        Window window = _dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // No colour is set, so this top layer draws nothing and the sheet's own dim shows
            // through.
            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(window.getNavigationBarColor());
            Drawable[] layors = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layors);
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            window.setBackgroundDrawable(windowBackground);
        }
    }

    // 警告是否要刪除此留言 Dialog
    public void showWarnDeleteComtDialog(String _num, String _serial) {
        // Confirming stores 7 in whichPageDeleteComment, the same value this class writes to
        // whichPageAddOrSubLike and whichPagePushPost. It then calls the parent or child delete
        // API using the num/serial rule from onHeadClick. If neither case applies, or apiManager
        // is null, the sheet is only closed.
        new AlertDialog.Builder(this)
                .setMessage("若該留言有回覆將連同回覆一起刪除")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setPositiveButton("確定刪除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (apiManager != null) {
                            // 確定刪除此留言
                            // 即將刪除留言的 Fragment 或 Activity
                            ApiManagerVariable.whichPageDeleteComment = 7;
                            if (_num.length() != 0 && _serial.length() == 0) {
                                // 判斷為刪除父留言
                                apiManager.callDeleteParentComtApi(token, postCard.pid, _num);
                            }
                            else if (_num.length() != 0 && _serial.length() != 0) {
                                // 判斷為刪除子留言
                                apiManager.callDeleteChildComtApi(token, postCard.pid, _num, _serial);
                            }
                            else {
                                closeComtDialog();
                            }
                        }
                        else {
                            closeComtDialog();
                        }
                    }
                })
                .setNegativeButton("不刪除了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining closes the bottom sheet as well, not only this alert.
                        closeComtDialog();
                    }
                }).show();
    }

    /**
     * Does nothing when no sheet was made or it is already closed. showErrorToast calls it, so any
     * toast shown through that method also closes the sheet.
     */
    public void closeComtDialog() {
        if (commentBottomSheetDialog != null) {
            if (commentBottomSheetDialog.isShowing()) {
                commentBottomSheetDialog.dismiss();
            }
        }
    }

    private LayoutInflater layoutInflater;

    private TagFlowLayout tagFlowLayout;

    private RelativeLayout tagContent;

    private ArrayList<Tag> tagDataList = new ArrayList<>();

    /**
     * Clears the tags first. When fullPostTag is null the tag area keeps its previous visibility;
     * when it is empty the area is hidden. Each map value is cast to Tag and copied, and null
     * values are skipped.
     */
    private void setPostTag() {
        tagDataList.clear();

        // 設定貼文標籤
        if (ApiManagerVariable.fullPostTag != null) {
            if (ApiManagerVariable.fullPostTag.size() != 0) {
                tagContent.setVisibility(View.VISIBLE);

                // Tags appear in the map's key iteration order.
                for (Object o : ApiManagerVariable.fullPostTag.keySet()) {
                    Tag tag = (Tag) ApiManagerVariable.fullPostTag.get(o);
                    if (tag != null) {
                        tagDataList.add(new Tag(tag.id, tag.title));
                    }
                }

                setTagAdapter();

                setTagClickEvent();
            }
            else {
                tagContent.setVisibility(View.GONE);
            }
        }
    }

    private LinearLayout postLinkContent;

    private TextView postLinkTitle;

    private TextView postLinkUrl;

    /**
     * The link block shows only when webUrl is non-empty, and the title row hides when webUrlName
     * is empty. The click listener is set on the URL text, not on the whole block.
     */
    private void setPostLink() {
        if (postCard.webUrl.length() != 0) {
            postLinkContent.setVisibility(View.VISIBLE);

            if (postCard.webUrlName.length() != 0) {
                postLinkTitle.setVisibility(View.VISIBLE);
                postLinkTitle.setText(postCard.webUrlName);
            }
            else {
                postLinkTitle.setVisibility(View.GONE);
            }

            postLinkUrl.setText(postCard.webUrl);

            setPostLinkClickEvent();
        }
        else {
            postLinkContent.setVisibility(View.GONE);
        }
    }

    private void setPostLinkClickEvent() {
        // Follows the same type rules as onLinkClick: type 1 opens the in-app WebView, type 2 an
        // external app, other numbers only log, and an empty type does nothing.
        postLinkUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postCard.webUrlType.length() != 0) {
                    if (Integer.parseInt(postCard.webUrlType) == 1) {
                        // 若為連結類型 1, 以 WebView 開啟
                        jumpToPostWebViewActivityButNoFinish(
                                postCard.webUrl,
                                postCard.webUrlName);
                    } else if (Integer.parseInt(postCard.webUrlType) == 2) {
                        // 若為連結類型 2, 以外部瀏覽器開啟
                        Uri uri = Uri.parse(postCard.webUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Log.e(TAG, "連結類型 = 0 或錯誤, 不做處理.");
                    }
                }
                else {
                    Log.e(TAG, "連結類型錯誤, 不開放點擊.");
                }
            }
        });
    }

    /**
     * Each tag is a TextView inflated from layout_full_post_tag_card with attachToRoot false, so
     * the flow layout adds it itself. Its text comes from tagDataList by position, which is the
     * list given to the adapter.
     */
    private void setTagAdapter() {
        layoutInflater = LayoutInflater.from(this);
        tagFlowLayout.setAdapter(new TagAdapter<Tag>(tagDataList) {

            @Override
            public View getView(FlowLayout parent, int position, Tag o) {
                TextView tv = (TextView) layoutInflater.inflate(R.layout.layout_full_post_tag_card,
                        tagFlowLayout, false);
                tv.setText(tagDataList.get(position).title);

                return tv;
            }
        });
    }

    // 設置標籤的點擊事件(直接以標籤標題取得該標籤所有文章)
    private void setTagClickEvent() {
        // Group 0 sends an empty group argument, and any other group is passed through.
        // TagActivity opens right after the request is sent, without waiting for the reply.
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 0) {
                    // 若來自首頁
                    apiManager.callTagPostApi(token,
                            tagDataList.get(position).id, tagDataList.get(position).title, "");
                }
                else {
                    // 若來自非首頁
                    apiManager.callTagPostApi(token,
                            tagDataList.get(position).id, tagDataList.get(position).title,
                            ApiManagerVariable.currentPostGroup);
                }
                jumpToSpecificActivityButNoFinish(TagActivity.class);
                return false;
            }
        });
    }

    // 設定貼文點讚
    private void setClickLike() {
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeLike();
            }
        });
    }

    // 顯示更換點讚
    private void showChangeLike() {
        // Changes the like state locally at once: the icon, isGd and count change, and the add or
        // remove API is called without waiting for its result. For example, with the post liked
        // and likeNum "12", a tap sets isGd to "0", shows the black icon and displays "11". An
        // isGd other than "0" or "1" does nothing.
        if (apiManager != null) {
            if (postCard != null) {
                if (token.length() != 0) {
                    if (postCard.isGd.compareTo("1") == 0) {
                        // 取消點讚
                        postCard.isGd = "0";
                        ApiManagerVariable.whichPageAddOrSubLike = 7;

                        likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_bk_50, 0, 0);

                        apiManager.callSubGdApi(token, postCard.pid);

                        // likeNum must be a numeric string, or parseInt throws after the request
                        // has already gone out.
                        postCard.likeNum = String.valueOf(Integer.parseInt(postCard.likeNum) - 1);

                        likesNum.setText(postCard.likeNum);
                    } else if (postCard.isGd.compareTo("0") == 0) {
                        // 按下點讚
                        postCard.isGd = "1";
                        ApiManagerVariable.whichPageAddOrSubLike = 7;

                        likeBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_like_primary_red, 0, 0);

                        apiManager.callAddGdApi(token, postCard.pid);

                        postCard.likeNum = String.valueOf(Integer.parseInt(postCard.likeNum) + 1);

                        likesNum.setText(postCard.likeNum);
                    }
                }
            }
        }
    }

    private void setClickPush() {
        pushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPushDialog();
            }
        });
    }

    /**
     * Builds a new dialog on each tap and keeps it in pushDialog. The push button only sends the
     * request; the dialog stays open until pushSuccess or the close button dismisses it.
     */
    private void showPushDialog() {
        pushDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        pushDialog.setContentView(R.layout.dialog_anonymous_push);

        pushDialogPushBtn = (Button) pushDialog.findViewById(R.id.dialog_anonymous_push_push_btn);

        pushDialogCloseBtn = (Button) pushDialog.findViewById(R.id.dialog_anonymous_push_close_btn);

        pushDialogPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apiManager != null) {
                    if (token.length() != 0) {
                        // Marks this page as the sender before the request, as the like and delete
                        // handlers do.
                        ApiManagerVariable.whichPagePushPost = 7;

                        apiManager.callPushPostApi(token, postCard.pid);
                    }
                }
            }
        });

        pushDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pushDialog != null) {
                    if (pushDialog.isShowing()) {
                        pushDialog.dismiss();
                    }
                }
            }
        });

        pushDialog.show();
    }

    // 推推成功
    public void pushSuccess(String _push) {
        // Never called inside this class. It closes the push dialog, shows the remaining coins,
        // and replaces likeNum with _push as given, where likes are counted locally instead.
        if (pushDialog != null) {
            if (pushDialog.isShowing()) {
                pushDialog.dismiss();
            }
        }

        // ApiManagerVariable.userInfo must be non-null here. showErrorToast is used for this
        // thanks message too, which also closes the upload dialog and the comment sheet.
        showErrorToast("感謝您的推推\n剩餘 P 幣: " + ApiManagerVariable.userInfo.coin);

        postCard.likeNum = _push;

        likesNum.setText(postCard.likeNum);
    }

    // 重新取得貼文內容
    public void refreshFullPostActivity() {
        // Requests the post again by pid. Unlike pull-to-refresh, it does not clear the comments
        // first.
        if (apiManager != null) {
            if (token.length() != 0) {
                apiManager.callFullPostApi(token, postCard.pid);
            }
        }
    }

    // 處理傳送文字留言
    private EditText comtEdit;

    private ImageView sendComtBtn;

    private void setSendTextComtBtn() {
        sendComtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comtStr = comtEdit.getText().toString();
                if (comtStr.length() != 0) {
                    // Empty input sends nothing. Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS,
                    // used when the keyboard is hidden before sending.
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
                    // "0" marks a normal send. showReachComtLimit resends with "1" after the user
                    // agrees to the charge.
                    sendTextComment("0");
                }
            }
        });
    }

    /**
     * Reads the text again from comtEdit, so a resend from showReachComtLimit uses whatever the
     * box holds at that moment. The box is not cleared here; clearEditText does that and is never
     * called inside this class.
     */
    private void sendTextComment(String _isReload) {
        if (apiManager != null) {
            if (token.length() != 0) {
                // Set before the anonymous checks. If they return early, the flag stays set until
                // the next setCommentData consumes it.
                controlScrollViewMoveToBottom = true;

                String comtStr = comtEdit.getText().toString();

                // On the anonymous board, the comment needs an anonymous nick and head path built
                // from userInfo. If either comes back empty, or userInfo is null, a failure toast
                // shows and nothing is sent.
                if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                    // 若留言為匿名板
                    String anonymousNick = "";
                    if (ApiManagerVariable.userInfo != null) {
                        anonymousNick = MyUtility.getAnonymousNick(
                                ApiManagerVariable.userInfo.anonFirstName,
                                ApiManagerVariable.userInfo.anonSecondName);

                        if (anonymousNick.length() == 0) {
                            showErrorToast("回覆留言失敗");

                            return;
                        }
                    }
                    else {
                        showErrorToast("回覆留言失敗");

                        return;
                    }
                    String anonymousHead = "";
                    if (token.length() != 0) {
                        anonymousHead = MyUtility.getAnonymousHeadPath(
                                ApiManagerVariable.userInfo.anonHead);

                        if (anonymousHead.length() == 0) {
                            showErrorToast("回覆留言失敗");

                            return;
                        }
                    }
                    else {
                        showErrorToast("回覆留言失敗");

                        return;
                    }

                    // The last argument is "0" for text. sendImageComment sends "1" in the same
                    // position for an image.
                    apiManager.callAnonymousParentComtApi(
                            token,
                            postCard.pid,
                            comtStr,
                            anonymousNick,
                            anonymousHead,
                            "0");
                }
                else {
                    // 若留言為非匿名板
                    apiManager.callParentComtApi(
                            token,
                            postCard.pid,
                            comtStr,
                            _isReload,
                            "0");
                }
            }
        }
    }

    /**
     * Public, and never called inside this class.
     */
    public void clearEditText() {
        comtEdit.setText("");
    }

    private ImageView sendImgBtn;

    /**
     * Set in onReplyClick just before ReplyParentCommentActivity opens.
     */
    public String clickParentComtNum = "";

    private void setSendImgComtBtn() {
        sendImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the state of any earlier upload, so an old path or URL cannot leak into
                // the new pick.
                imgRealPath = "";
                imgFirebaseUrl = "";

                checkAlbumPermission();
            }
        });
    }

    /**
     * Tests only WRITE_EXTERNAL_STORAGE. If it is granted, the picker opens at once; otherwise
     * both storage permissions are requested and onRequestPermissionsResult continues.
     */
    private void checkAlbumPermission() {
        // 確認相簿權限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openAlbumIntent();
        } else {
            ActivityCompat.requestPermissions(this, mPermissionList, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only grantResults[0], the write permission in mPermissionList order, decides. An
            // empty array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 讀取共用儲存能力之權限: 使用者曾允許
                openAlbumIntent();
            } else {
                showErrorToast("請設置必要權限");
            }
        }
    }

    private void openAlbumIntent() {
        // Matisse picker limited to one image, loading thumbnails with Glide. The choice comes
        // back to onActivityResult under PICK_IMAGE_REQUEST_CODE.
        Matisse.from(FullPostActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)                                                    // 是否顯示選取圖片的數字
                .maxSelectable(1)                                                   // 可以選取圖片的最大數量
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)   // 圖片顯示表格的方向
                .thumbnailScale(0.85f)                                              // 縮放比例
                .imageEngine(new GlideEngine())                                     // 影像載入引擎
                .showPreview(false)
                .forResult(PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. Only the first selected Uri is
        // used.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            List<Uri> mSelectedImgsUri = Matisse.obtainResult(data);
            if (mSelectedImgsUri != null) {
                if (mSelectedImgsUri.size() != 0) {
                    // A Uri that resolves to no local file path, null or empty, is rejected with a
                    // long toast asking for a file on the device. The path is resolved again for
                    // each check and once more for use.
                    if (MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(
                            this,
                            mSelectedImgsUri.get(0)) == null) {
                        Toast.makeText(this,
                                "只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇",
                                Toast.LENGTH_LONG).show();
                    }
                    else if (MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(
                            this,
                            mSelectedImgsUri.get(0)).length() == 0) {
                        Toast.makeText(this,
                                "只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇",
                                Toast.LENGTH_LONG).show();
                    }
                    else {
                        imgRealPath = MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(
                                FullPostActivity.this,
                                mSelectedImgsUri.get(0));

                        if (imgRealPath.length() != 0) {
                            setUploadImageToFirebase();
                        }
                    }
                }
            }
        }
    }

    private void setUploadImageToFirebase() {
        // Shows a loading dialog for the whole upload, then starts it. If the path is empty, the
        // dialog closes at once with a failure toast.
        dialogUploadImgComt = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialogUploadImgComt.setContentView(R.layout.dialog_loading);

        dialogUploadImgComt.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the release of an uncancelled BACK key is consumed. Dialog handles back on
                // the release, so back does nothing while uploading, and every other key passes
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled()) {
                    Log.e(TAG, "上傳資料中，暫時關閉裝置返回鍵功能");
                    return true;
                } else {
                    return false;
                }
            }
        });

        dialogUploadImgComt.show();

        if (imgRealPath.length() != 0) {
            uploadImageToFirebase(imgRealPath);
        }
        else {
            if (dialogUploadImgComt != null) {
                if (dialogUploadImgComt.isShowing()) {
                    dialogUploadImgComt.dismiss();
                }
            }

            showErrorToast("傳送圖片留言失敗");
        }
    }

    /**
     * Converts the picked file to a JPEG copy, carries its EXIF over, and uploads that copy, or
     * the original when conversion did not produce one. Uploads go under Comment/ plus the first
     * eight characters of the date string as a folder. On success, imgFirebaseUrl is set and
     * sendImageComment posts it.
     */
    private void uploadImageToFirebase(String _imgRealPath) {
        // 指定上傳圖片的格式
        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();

        // 將裝置照片統一轉換成 jpg 格式
        convertImageToJpgFile(_imgRealPath);
        // A file that can't be decoded has closed the dialog with a toast: nothing is uploaded.
        if (!dialogUploadImgComt.isShowing()) {
            return;
        }

        if (canSaveJpgImg == true) {
            // Reset at once, so a true left from this run cannot redirect a later upload. A failed
            // EXIF copy is only logged, and the JPEG copy is still uploaded.
            canSaveJpgImg = false;

            try {
                MyUtility.copyExifToTransferImage(_imgRealPath, tmpImgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            _imgRealPath = tmpImgPath;
        }

        Uri file = Uri.fromFile(new File(_imgRealPath));

        String date = MyUtility.getSystemTaiwanDateAndTime();
        // The random UUID in the file name keeps two uploads in the same second from getting the
        // same name.
        final StorageReference ref = storageReference.child("Comment/" +
                date.substring(0, 8) +
                "/" +
                UUID.randomUUID().toString() +
                date +
                ".jpg");
        ref.updateMetadata(metadata)
                .addOnSuccessListener(
                        new OnSuccessListener<StorageMetadata>() {
                            @Override
                            public void onSuccess(StorageMetadata storageMetadata) {

                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Uh-oh, an error occurred!
                    }
                });

        ref.putFile(file, metadata)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Log.e(TAG, "Firebase 圖片上傳完成");
                        // getPath() starts with '/', and substring(1) drops it, so
                        // "/Comment/x/y.jpg" becomes "Comment/x/y.jpg". That path is the value
                        // sent as the comment.
                        imgFirebaseUrl = ref.getPath().substring(1);
                        if (imgFirebaseUrl.length() != 0) {
                            sendImageComment("0");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // showErrorToast also closes the loading dialog. The JPEG copy stays on
                        // disk until deleteConvertImg runs.
                        showErrorToast("上傳圖片失敗");
                    }
                });
    }

    /**
     * Decodes the picked file and writes it as JPEG at quality 80 to the app folder as the token
     * plus ".jpg", deleting any earlier copy. On success it sets tmpImgPath, deleteImgPath and
     * canSaveJpgImg. For an undecodable file it closes the loading dialog with a toast. IO errors
     * are only logged and leave canSaveJpgImg false.
     */
    private void convertImageToJpgFile(String _imgRealPath) {
        Log.e(TAG, "將裝置照片統一轉換成 jpg 格式");

        if (MyUtility.createAppFolderAndGetPath(FullPostActivity.this) != null) {
            String tmpImgName = "";

            canSaveJpgImg = false;

            // createAppFolderAndGetPath is called a second time here. The first call only tested
            // it for null.
            File dirFile = MyUtility.createAppFolderAndGetPath(FullPostActivity.this);

            // One file name per token, so each new conversion replaces the previous temporary
            // file.
            tmpImgName = token + ".jpg";

            File dirImgFile = new File(dirFile, tmpImgName);

            if (dirImgFile.exists()) {
                dirImgFile.delete();
            }

            try {
                FileOutputStream fileOutputStream = new FileOutputStream(dirImgFile);

                // 將裝置照片統一轉換成 jpg 格式(將圖片路徑解析成 bitmap 檔案)
                Bitmap bitmap = BitmapFactory.decodeFile(_imgRealPath);

                if (bitmap != null) {
                    // Quality 80 out of 100. decodeFile loads the whole image at full resolution
                    // before compressing.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);

                    fileOutputStream.flush();
                    fileOutputStream.close();

                    tmpImgPath = dirFile + "/" + tmpImgName;
                    if (tmpImgPath.length() == 0) {
                        return;
                    }
                    canSaveJpgImg = true;
                    deleteImgPath = tmpImgPath;

                    Log.e(TAG, "轉檔完成");
                } else {
                    if (dialogUploadImgComt != null) {
                        if (dialogUploadImgComt.isShowing()) {
                            dialogUploadImgComt.dismiss();
                        }
                    }
                    showErrorToast("圖片出現異常，請確認圖片是否存在");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same anonymous and non-anonymous split as sendTextComment, with imgFirebaseUrl as the
     * comment body and "1" as the last argument. An empty imgFirebaseUrl only shows a failure
     * toast.
     */
    private void sendImageComment(String _isReload) {
        if (imgFirebaseUrl.length() != 0) {
            controlScrollViewMoveToBottom = true;

            if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                // 若留言為匿名板
                String anonymousNick = "";
                if (ApiManagerVariable.userInfo != null) {
                    anonymousNick = MyUtility.getAnonymousNick(
                            ApiManagerVariable.userInfo.anonFirstName,
                            ApiManagerVariable.userInfo.anonSecondName);

                    if (anonymousNick.length() == 0) {
                        showErrorToast("傳送圖片留言失敗");

                        return;
                    }
                }
                else {
                    showErrorToast("傳送圖片留言失敗");

                    return;
                }
                String anonymousHeadPath = "";
                if (token.length() != 0) {
                    anonymousHeadPath = MyUtility.getAnonymousHeadPath(
                            ApiManagerVariable.userInfo.anonHead);

                    if (anonymousHeadPath.length() == 0) {
                        showErrorToast("傳送圖片留言失敗");

                        return;
                    }
                }
                else {
                    showErrorToast("傳送圖片留言失敗");

                    return;
                }

                apiManager.callAnonymousParentComtApi(
                        token,
                        postCard.pid,
                        imgFirebaseUrl,
                        anonymousNick,
                        anonymousHeadPath,
                        "1");
            }
            else {
                // 若留言為非匿名板
                apiManager.callParentComtApi(
                        token,
                        postCard.pid,
                        imgFirebaseUrl,
                        _isReload,
                        "1");
            }
        }
        else {
            showErrorToast("傳送圖片留言失敗");
        }
    }

    /**
     * Deletes the temporary JPEG named by deleteImgPath, forgets the path and closes the loading
     * dialog. It is never called inside this class. A second call finds the path empty and only
     * checks the dialog.
     */
    public void deleteConvertImg() {
        if (deleteImgPath.length() != 0) {
            File file = new File(deleteImgPath);

            file.delete();

            Log.e(TAG, "已從 App 資料夾刪除轉檔圖片");
        }

        deleteImgPath = "";

        if (dialogUploadImgComt != null) {
            if (dialogUploadImgComt.isShowing()) {
                dialogUploadImgComt.dismiss();
            }
        }
    }

    // 結束本頁 = 返回上一頁
    private ImageView backBtn;

    private void setBackToHomePage() {
        // The on-screen back arrow behaves exactly like the device back button.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Public wrapper around onBackPressed, never called inside this class.
     */
    public void callOnBackPressed() {
        onBackPressed();
    }

    // =================================================================================================================================
    // Dialog
    // =================================================================================================================================

    // 警訊給予哪種留言
    public void showReachComtLimit(String _isImg) {
        // _isImg 0 resends the text comment and any other number resends the image comment, both
        // with _isReload "1". Declining only closes the upload dialog. Cancelling by tapping
        // outside leaves everything as it is.
        new AlertDialog.Builder(this)
                .setMessage("本日留言次數已達上限!\n是否需扣除 50 鑽重置留言次數?")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setPositiveButton("確定扣除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Integer.parseInt(_isImg) == 0) {
                            // 僅扣除留言次數之留言
                            sendTextComment("1");
                        }
                        else {
                            sendImageComment("1");
                        }
                    }
                })
                .setNegativeButton("不留言了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogUploadImgComt != null) {
                            if (dialogUploadImgComt.isShowing()) {
                                dialogUploadImgComt.dismiss();
                            }
                        }
                    }
                }).show();
    }

    // 警訊給予使用者，使用者餘額不足
    public void showPointEnough() {
        // Goes through showErrorToast, so it also closes the upload dialog and the comment sheet.
        showErrorToast("鑽石餘額不足, 請儲值");
    }

    // 使用者確認扣除鑽石，扣除後顯示剩餘鑽石
    public void showUserPointToast() {
        // ApiManagerVariable.userInfo must be non-null, since diamond is read from it directly.
        showErrorToast("成功扣除 50 鑽, 鑽石餘額: " + ApiManagerVariable.userInfo.diamond);
    }

    // =================================================================================================================================
    // Intent
    // =================================================================================================================================

    private void jumpToPostWebViewActivityButNoFinish(String _url, String _title) {
        // The target URL and title travel as the "url" and "title" extras, with the same fade
        // transition as the other jumps.
        Intent intent = new Intent(this, PostWebViewActivity.class);
        intent.putExtra("url", _url);
        intent.putExtra("title", _title);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Used by showTokenExpiredDialog and appInResumeState. finish() leads to onDestroy, which
     * writes the counts back and pops this activity's entries.
     */
    public void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // =================================================================================================================================
    // Public and Toast
    // =================================================================================================================================

    // 本 Activity 在 ActivityManager 中的 index
    private String index;

    /**
     * Used for success messages as well as errors. It first closes the upload dialog and the
     * comment sheet, then shows a short toast.
     */
    public void showErrorToast(String _msg) {
        if (dialogUploadImgComt != null) {
            if (dialogUploadImgComt.isShowing()) {
                dialogUploadImgComt.dismiss();
            }
        }

        closeComtDialog();

        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    // Token 過期時通知使用者
    public void showTokenExpiredDialog(String _msg) {
        // Cannot be cancelled, not even with back. The only way out is the button, which opens
        // MainActivity and finishes this activity.
        new android.app.AlertDialog.Builder(this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    /**
     * Returning true consumes every single fling in the full-screen PhotoView dialogs, so a fling
     * there does nothing.
     */
    private class SingleFlingListener implements OnSingleFlingListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    /**
     * Set in onImgClick for video items just before FullPostVideoActivity opens.
     */
    public String saveVideoUrlToFullPostVideo = "";

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "FullPostActivity onStart.");

        // Logs only. currentPostGroup is what decides anonymous-board behaviour throughout this
        // class.
        Log.e(TAG, "當前 postGroup: " + ApiManagerVariable.currentPostGroup + ", postGroupTitle: " + ApiManagerVariable.currentPostGroupTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "FullPostActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "FullPostActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "FullPostActivity onStop.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "FullPostActivity onDestroy.");
        // Unregisters from the process lifecycle. Otherwise app-level pause and resume would keep
        // reaching this destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);

        // Write-back runs only when saveWhichPageOpenFullPostActivity is non-empty. Its last entry
        // is taken as the code of the page that opened this post.
        if (apiManager != null) {
            if (ApiManagerVariable.saveWhichPageOpenFullPostActivity != null) {
                if (ApiManagerVariable.saveWhichPageOpenFullPostActivity.size() != 0) {
                    int whichPage = ApiManagerVariable.saveWhichPageOpenFullPostActivity.get(
                            ApiManagerVariable.saveWhichPageOpenFullPostActivity.size() - 1);
                    // Anonymous codes copy only likeNum and comtNum; the home and classify codes
                    // also copy isGd. Each case requires non-empty values. Unknown codes skip the
                    // write-back but still pop the bookkeeping below.
                    switch (whichPage) {
                        case 601:
                            // Anonymous Board New
                            if (postCard.pid.length() != 0
                                    && postCard.likeNum.length() != 0
                                    && postCard.comtNum.length() != 0) {
                                // The opening list's map must hold this pid, or get() returns null
                                // and the assignment throws.
                                ApiManagerVariable.allAnonymousBoardNewPostDataMap.get(postCard.pid).likeNum = postCard.likeNum;
                                ApiManagerVariable.allAnonymousBoardNewPostDataMap.get(postCard.pid).comtNum = postCard.comtNum;

                                // After the map is updated, the matching fragment, if
                                // ActivityManager still holds it, redraws just this post.
                                AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
                                if (anonymousBoardNewFragment != null) {
                                    anonymousBoardNewFragment.refreshSpecificPostData(postCard.pid);
                                }
                            }
                            break;
                        case 602:
                            // Anonymous Board Hot
                            if (postCard.pid.length() != 0
                                    && postCard.likeNum.length() != 0
                                    && postCard.comtNum.length() != 0) {
                                ApiManagerVariable.allAnonymousBoardHotPostDataMap.get(postCard.pid).likeNum = postCard.likeNum;
                                ApiManagerVariable.allAnonymousBoardHotPostDataMap.get(postCard.pid).comtNum = postCard.comtNum;

                                AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
                                if (anonymousBoardHotFragment != null) {
                                    anonymousBoardHotFragment.refreshSpecificPostData(postCard.pid);
                                }
                            }
                            break;

                        case 201:
                            // Home Page New
                            if (postCard.pid.length() != 0
                                    && postCard.likeNum.length() != 0
                                    && postCard.comtNum.length() != 0
                                    && postCard.isGd.length() != 0) {
                                ApiManagerVariable.allHomePageNewPostMap.get(postCard.pid).isGd = postCard.isGd;
                                ApiManagerVariable.allHomePageNewPostMap.get(postCard.pid).likeNum = postCard.likeNum;
                                ApiManagerVariable.allHomePageNewPostMap.get(postCard.pid).comtNum = postCard.comtNum;

                                NewFragment newFragment = (NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT);
                                if (newFragment != null) {
                                    newFragment.refreshSpecificPostData(postCard.pid);
                                }
                            }
                            break;

                        case 202:
                            // Home Page Hot
                            if (postCard.pid.length() != 0
                                    && postCard.likeNum.length() != 0
                                    && postCard.comtNum.length() != 0
                                    && postCard.isGd.length() != 0) {
                                ApiManagerVariable.allHomePageHotPostMap.get(postCard.pid).isGd = postCard.isGd;
                                ApiManagerVariable.allHomePageHotPostMap.get(postCard.pid).likeNum = postCard.likeNum;
                                ApiManagerVariable.allHomePageHotPostMap.get(postCard.pid).comtNum = postCard.comtNum;

                                HotFragment hotFragment = (HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT);
                                if (hotFragment != null) {
                                    hotFragment.refreshSpecificPostData(postCard.pid);
                                }
                            }
                            break;

                        case 401:
                            // Classify Board New
                            if (postCard.pid.length() != 0
                                    && postCard.likeNum.length() != 0
                                    && postCard.comtNum.length() != 0
                                    && postCard.isGd.length() != 0) {
                                ApiManagerVariable.allClassifyBoardNewPostMap.get(postCard.pid).isGd = postCard.isGd;
                                ApiManagerVariable.allClassifyBoardNewPostMap.get(postCard.pid).likeNum = postCard.likeNum;
                                ApiManagerVariable.allClassifyBoardNewPostMap.get(postCard.pid).comtNum = postCard.comtNum;

                                ClassifyBoardNewFragment classifyBoardNewFragment = (ClassifyBoardNewFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT);
                                if (classifyBoardNewFragment != null) {
                                    classifyBoardNewFragment.refreshSpecificPostData(postCard.pid);
                                }
                            }
                            break;

                        case 402:
                            // Classify Board Hot
                            if (postCard.pid.length() != 0
                                    && postCard.likeNum.length() != 0
                                    && postCard.comtNum.length() != 0
                                    && postCard.isGd.length() != 0) {
                                ApiManagerVariable.allClassifyBoardHotPostMap.get(postCard.pid).isGd = postCard.isGd;
                                ApiManagerVariable.allClassifyBoardHotPostMap.get(postCard.pid).likeNum = postCard.likeNum;
                                ApiManagerVariable.allClassifyBoardHotPostMap.get(postCard.pid).comtNum = postCard.comtNum;

                                ClassifyBoardHotFragment classifyBoardHotFragment = (ClassifyBoardHotFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT);
                                if (classifyBoardHotFragment != null) {
                                    classifyBoardHotFragment.refreshSpecificPostData(postCard.pid);
                                }
                            }
                            break;
                    }

                    // Removes this instance by its own index, but pops the last entry of both
                    // stacks. That matches only when this is the most recently opened
                    // FullPostActivity.
                    activityManager.removeFullPostActivity(index);

                    ApiManagerVariable.saveFullPostActivityIndex.remove(ApiManagerVariable.saveFullPostActivityIndex.size() - 1);

                    ApiManagerVariable.saveWhichPageOpenFullPostActivity.remove(ApiManagerVariable.saveWhichPageOpenFullPostActivity.size() - 1);
                }
            }
        }
    }

    // ************************************************************************************************
    // **************************************** App 進入背景回前景判斷 ****************************************
    // ************************************************************************************************

    private String recordBgDate = "";

    /**
     * Both values are set each time the app goes to the background and cleared on return. An empty
     * pair means there is nothing to compare.
     */
    private String recordBgTime = "";

    /**
     * Runs when the app as a whole returns to the foreground; on the first call after onCreate
     * registers, both values are empty and nothing happens. Same day and fewer than 5 minutes away
     * keeps this page; 5 minutes or more, or a new date, sends the user to CoverActivity and
     * finishes here. For example, 3 minutes away stays, and 7 minutes goes to CoverActivity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate())== 0) {
                // 代表兩時間為同一天
                if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {
                    // Cleared on both branches, so the next resume compares against a fresh
                    // background time.
                    recordBgDate = "";

                    recordBgTime = "";
                }
                else {
                    recordBgDate = "";

                    recordBgTime = "";

                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            }
            else {
                // 代表已經不同一天
                recordBgDate = "";

                recordBgTime = "";

                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // Records the date and full date-time when the app pauses. Every FullPostActivity still
        // alive does the same, since each one registers its own observer in onCreate.
        recordBgDate = MyUtility.getSystemTaiwanDate();

        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
