/*
 * Hosts the home screen, where two post lists (newest and hot) sit in a view pager that the
 * segmented buttons switch, under a bottom navigation bar that replaces this screen with other
 * sections. onCreate builds everything in a fixed order: shared singletons and the token, then
 * views, then the listeners that use those views, then the banner ad, and finally the newest-posts
 * API call. Public methods are entry points for other code: banner and tag clicks, toasts and the
 * token-expired dialog. It keeps static state in ApiManagerVariable and preferences for the
 * once-a-day announcement. It also observes the whole process lifecycle, so it can send the user
 * back to the cover screen after a long stay in the background.
 */
package com.ralmelor.each.HomePage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardActivity;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardActivity;
import com.ralmelor.each.ClassifyList.ClassifyListActivity;
import com.ralmelor.each.Cooperation.CooperationActivity;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Game.GameActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.Post.PostClassifyListActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Tag.TagActivity;
import com.ralmelor.each.Utility.CustomViewPager;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Implements LifecycleObserver so the annotated appInResumeState and appInPauseState methods
 * receive process-wide events once onCreate registers this instance with ProcessLifecycleOwner.
 */
public class HomePageActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "HomePageActivity";

    /** View 成員 Start **/
    private CustomViewPager viewPager;
    private BottomNavigationView bottomNavigationView;
    private BottomNavigationMenuView bottomMenuView;
    private BottomNavigationItemView bottomItemView;
    private View badge;
    private SegmentedButtonGroup segmentedButtonGroup;
    private Button postBtn;
    private RelativeLayout adContent;
    /** View 成員 Stop **/

    /** 物件成員 Start **/
    private ActivityManager activityManager;
    private ApiManager apiManager;
    /**
     * Backs the "showAnnouncementTodayInfo" file, with the keys "notShowToday" (boolean) and
     * "clickTime" (date string from MyUtility.getSystemTaiwanDate).
     */
    public SharedPreferences sharedPreferences;
    private FirebaseAnalytics firebaseAnalytics;

    // Fragments /////////////////////////////////////////////////////////////////////////////////
    private NewFragment newFragment;
    private HotFragment hotFragment;

    /** 物件成員 Stop **/

    /** 全域變數 Start **/
    // 文章分頁 Adapter ///////////////////////////////////////////////////////////////////////////
    private postSectionsPagerAdapter sectionsPagerAdapter;

    // 公告 webView 彈跳視窗 ///////////////////////////////////////////////////////////////////////
    private Dialog dialog;
    private WebView dialogWebView;
    private ProgressBar dialogProgressBar;
    private ImageView dialogCheckBox;
    private ImageView dialogCloseBtn;

    // 用來記錄退至背景時的時間 //////////////////////////////////////////////////////////////////////
    private String token = "";
    /**
     * Both stay empty until appInPauseState fills them; empty means no background stay needs
     * checking on the next resume.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    // admob
    private AdView adView;
    /** 全域變數 Stop **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        Log.e(TAG, "HomePageActivity onCreate.");
        
        // 引用生命週期
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // initInstance must run first, because it sets token, which the final newest-post call
        // checks, and it creates the managers that later steps use.
        initInstance();
        putActivityToActivityManager();
        // initItem looks up the views that every following set* method uses, so it has to come
        // before them.
        initItem(); /* 初始化物件 */
        setViewPager(); /* 設置 viewPager */
        setSegmentGroup(); /* 設置 segmentGroup */
        setToolBar(); /* 設置 BottomNavigationView */
        setPersonNotification(); /* 第五個選項是否顯示新提示圖標 */
        setPostButton(); /* 設置發文按鈕 */
        setAd(); /* 設置廣告  */

        // 取得最新文章
        if (apiManager != null && token.length() != 0) {
            apiManager.callNewPostApi(token);
        }
    }

    // 初始化物件 ////////////////////////////////////////////////////////////////////////////////////
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // token keeps its empty default when userInfo is absent, and every API entry point below
        // tests for that.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }

        /** 初始化 sharedPreferences **/
        sharedPreferences = getSharedPreferences("showAnnouncementTodayInfo", Context.MODE_PRIVATE);
        // Seeds both keys only when either is missing, so an existing "do not show today" choice
        // is kept across launches.
        if (!(sharedPreferences.contains("notShowToday") && sharedPreferences.contains("clickTime"))) {
            Log.e(TAG, "初始化 sharedPreferences");
            sharedPreferences.edit()
                    .putBoolean("notShowToday", false)
                    .putString("clickTime", MyUtility.getSystemTaiwanDate())
                    .commit();

            // admob 初始化
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        }
    }

    // 將此 Activity 放入 ActivityManager /////////////////////////////////////////////////////////
    private void putActivityToActivityManager() {
        activityManager.putActivity(activityManager.DF_HOMEPAGE_ACTIVITY, this);
    }

    // 初始化物件，宣告 /////////////////////////////////////////////////////////////////////////////
    private void initItem() {
        viewPager = (CustomViewPager) findViewById(R.id.activity_home_page_viewpager);
        segmentedButtonGroup = (SegmentedButtonGroup) findViewById(R.id.activity_home_page_segment_button_group);
        postBtn = (Button) findViewById(R.id.activity_home_page_post_btn);
        adContent = (RelativeLayout) findViewById(R.id.activity_home_page_ad_content);

        /** BottomNavigationView 相關設置 Start **/
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.activity_home_page_bottom_navigation);
        // Marks the home item as checked, because the selection listener below returns false and
        // never marks items itself.
        bottomNavigationView.getMenu().getItem(0).setChecked(true);

        // 設置第五個選項的小紅點
        bottomMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        bottomItemView = (BottomNavigationItemView)bottomMenuView.getChildAt(4);
        // attachToRoot is false, so the badge is only inflated here; setPersonNotification adds it
        // to or removes it from the fifth item later.
        badge = LayoutInflater.from(this)
                .inflate(R.layout.bottom_navigation_badge, bottomMenuView, false);
        /** BottomNavigationView 相關設置 Stop **/
    }

    // 設置 ViewPager ///////////////////////////////////////////////////////////////////////////////
    private void setViewPager() {
        sectionsPagerAdapter = new postSectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // With two pages and a limit of 1, the page not on screen stays alive, so switching tabs
        // does not rebuild it.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPagingEnabled(false);
    }

    // 設置 SegmentGroup ////////////////////////////////////////////////////////////////////////////
    private void setSegmentGroup() {
        // A zero screen width skips both the resizing and the listener, which leaves the segment
        // buttons with no effect on the pager.
        if (ApiManagerVariable.widthOfDeviceScreen == 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = segmentedButtonGroup.getLayoutParams();
        // The group takes half the screen width; for example, a width of 1080 gives 540.
        layoutParams.width = Math.round(ApiManagerVariable.widthOfDeviceScreen / 2);
        segmentedButtonGroup.setLayoutParams(layoutParams);

        segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int _position) {
                if (_position == 0) { // 點擊最新
                    viewPager.setCurrentItem(0);

                    // Fetches the fragment from ActivityManager's registry rather than from the
                    // adapter's fields, so it is null until that fragment has registered itself.
                    NewFragment newFragment = ((NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT));
                    if (newFragment != null) {
                        newFragment.scrollToTopAndUpdateData();
                    }
                } else if (_position == 1) { // 點擊熱門
                    viewPager.setCurrentItem(1);

                    HotFragment hotFragment = ((HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT));
                    if (hotFragment != null) {
                        hotFragment.scrollToTopAndUpdateData();
                    }
                } else { // 其他部份執行 error
                    Log.e(TAG, "Click segment button error!");
                }
            }
        });

        segmentedButtonGroup.getPosition();
    }

    // 設置 ToolBar //////////////////////////////////////////////////////////////////////////////////
    private void setToolBar() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Items other than home finish this activity, so returning to home means starting
                // a new HomePageActivity.
                switch (item.getItemId()) {
                    case R.id.ic_home: // 目前處於首頁, 不做事
                        Log.e(TAG, "當前為首頁");
                        break;
                    case R.id.ic_classify: // 跳轉到主題看板
                        jumpToSpecificActivityAndFinish(ClassifyListActivity.class);
                        break;
                    case R.id.ic_game: // 跳轉到遊戲
                        jumpToSpecificActivityAndFinish(GameActivity.class);
                        break;
                    case R.id.ic_mission: // 跳轉到每日任務
                        jumpToSpecificActivityAndFinish(MissionActivity.class);
                        break;
                    case R.id.ic_person: // 跳轉到個人檔案
                        jumpToSpecificActivityAndFinish(PersonActivity.class);
                        break;
                }
                // Returning false tells BottomNavigationView not to show the tapped item as
                // selected, so home stays highlighted until the activity is replaced.
                return false;
            }
        });
    }

    // 個人頁面 bottom navigation 是否提示 //////////////////////////////////////////////////////////////
    private void setPersonNotification() {
        // user 個人資訊存在，hasNewNotice 也存在
        if ((ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.hasNewNotice != null)) {
            // 有新訊息並且，在最後一格加上提醒點點
            if (Integer.valueOf(ApiManagerVariable.userInfo.hasNewNotice) == 1) {
                // hasNewNotice is a string parsed as an integer: "1" shows the badge and any other
                // number removes it; a non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                bottomItemView.addView(badge);
            } else { // 沒有新訊息則移除提醒點點
                bottomItemView.removeView(badge);
            }
        }
    }

    // 設置發文按鈕觸發事件 ////////////////////////////////////////////////////////////////////////////
    private void setPostButton() {
        // The post flow opens on top of the home page without finishing it, so going back returns
        // here.
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToSpecificActivityButNoFinish(PostClassifyListActivity.class);
            }
        });
    }

    // 主要判斷今日是否需要顯示公告 Dialog ///////////////////////////////////////////////////////////
    public void judgeToShowAnnouncementDialog() {
        // Skips the dialog only when the stored clickTime equals today's date and notShowToday is
        // true; on a later day the date comparison fails and the dialog can show again.
        if (MyUtility.getSystemTaiwanDate().compareTo(sharedPreferences.getString("clickTime", "")) == 0
                && ( sharedPreferences.getBoolean("notShowToday", false) == true )
        ) {
            // 今日不顯示公告
        } else {
            if (ApiManagerVariable.isHomePageShowAnnouncement) {
                // Clears the global flag before showing, so the announcement appears at most once
                // until other code sets the flag again.
                ApiManagerVariable.isHomePageShowAnnouncement = false;
                showAnnouncementDialog();
            }
        }
    }

    // 顯示公告 Dialog /////////////////////////////////////////////////////////////////////
    private void showAnnouncementDialog() {
        // The dialog is shown before the URL check below, so when there is no URL it appears and
        // is dismissed right away, and the click listeners are never attached.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_announcement);

        dialogWebView = dialog.findViewById(R.id.dialog_announcement_webview);
        dialogProgressBar = dialog.findViewById(R.id.dialog_announcement_progress_bar);
        dialogCheckBox = dialog.findViewById(R.id.dialog_announcement_check_box);
        dialogCloseBtn = dialog.findViewById(R.id.dialog_announcement_close_btn);

        dialog.show();

        dialogWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // 頁面加載完隱藏 progressBar
                dialogProgressBar.setVisibility(View.GONE);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView web, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                // http and https links stay inside the WebView by returning false; any other
                // scheme is handed to the system as an ACTION_VIEW intent, and true stops the
                // WebView from loading it.
                if (URLUtil.isNetworkUrl(url)) {
                    return false; // 加載畫面
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("AndroidRide", e.toString());
                        Toast.makeText(HomePageActivity.this,"Appropriate app not found",
                                Toast.LENGTH_SHORT).show();
                    }
                    return true; // 不去加載畫面
                }
            }
        });

        // JavaScript, DOM storage and zoom are turned on before loadUrl below, so the first page
        // load already uses these settings.
        dialogWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        dialogWebView.getSettings().setJavaScriptEnabled(true);
        dialogWebView.getSettings().setDomStorageEnabled(true);
        dialogWebView.getSettings().setSupportZoom(true); // 可縮放
        dialogWebView.getSettings().setBuiltInZoomControls(true); // 顯示或隱藏縮放控件
        dialogWebView.getSettings().setUseWideViewPort(true); // 可於webView調整比例

        // 判定 announcementUrl 是否有值
        if (ApiManagerVariable.userInfo == null
                || ApiManagerVariable.userInfo.announcementUrl == null
                || ApiManagerVariable.userInfo.announcementUrl.length() == 0) {
            dialog.dismiss();
            return;
        }

        // 加入首頁公告網址
        dialogWebView.loadUrl(ApiManagerVariable.userInfo.announcementUrl);

        dialogCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 未選取時, 則把選取值打開
                if (sharedPreferences.getBoolean("notShowToday", false) == false) {
                    // Each toggle rewrites clickTime to today, so the choice only counts for the
                    // current date in judgeToShowAnnouncementDialog.
                    sharedPreferences.edit()
                            .putBoolean("notShowToday", true)
                            .putString("clickTime", MyUtility.getSystemTaiwanDate())
                            .commit();
                    dialogCheckBox.setImageResource(R.drawable.ic_check_box_check_primary_red);
                } else { // 反之, 將選取值拿掉
                    sharedPreferences.edit()
                            .putBoolean("notShowToday", false)
                            .putString("clickTime", MyUtility.getSystemTaiwanDate())
                            .commit();
                    dialogCheckBox.setImageResource(R.drawable.ic_check_box_uncheck_bk);
                }
            }
        });

        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check keeps a second tap from dismissing a dialog that is already
                // closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**************** 以下為 webView / wigget / tag / 轉換 Activity Start  *******************************************************/

    // 首頁廣告點擊 ///////////////////////////////////////////////////////////////////////////////
    public void bannerClickOpenFullPost(String _pid) {
        // Both the global post-group fields and the pushed page marker are set before the
        // full-post screen starts, and the API call follows, so that screen opens while its data
        // is still loading.
        if (apiManager != null && token.length() != 0) {
            ApiManagerVariable.currentPostGroup = "0";
            ApiManagerVariable.currentPostGroupTitle = "首頁";
            ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(214);

            // The home page stays in the back stack, so closing the full post returns here.
            jumpToSpecificActivityButNoFinish(FullPostActivity.class);
            apiManager.callFullPostApi(token, _pid);
        }
    }

    // 首頁廣告點擊 ///////////////////////////////////////////////////////////////////////////////
    public void bannerClickOpenBrowser(String _url) {
        // The URL is opened with no handler check; which app opens it is up to the system.
        Uri uri = Uri.parse(_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    // 首頁遊戲廣告點擊 ///////////////////////////////////////////////////////////////////////////////
    public void bannerClickOpenGameWebView(String _url, String _gid, String _title) {
        if (apiManager != null && token.length() != 0) {
            // 記錄哪個頁面的遊戲被點擊過
            ApiManagerVariable.whichPageRecordPlayedGame = 2;
            ApiManagerVariable.recordGameGid = _gid;
            ApiManagerVariable.recordGameTitle = _title;
            ApiManagerVariable.recordGameUrl = _url;

            apiManager.callRecordGameApi(token, ApiManagerVariable.recordGameGid);
        }
    }

    // 記錄遊戲點擊 log
    public void firebaseRecordClickGameLog(String _gameTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("game", _gameTitle);
        // Logs a "Game_Click" analytics event with the game title under the "game" key.
        firebaseAnalytics.logEvent("Game_Click", bundle);
    }

    // 首頁主題板廣告點擊 ///////////////////////////////////////////////////////////////////////////////
    public void bannerClickOpenClassifyBoard(String _postGroup) {
        if (ApiManagerVariable.classifyListMap != null && ApiManagerVariable.classifyListMap.size() != 0) {
            ApiManagerVariable.currentPostGroup = _postGroup;
            // The board title comes from classifyListMap under the same key as _postGroup, so the
            // key must already be present in that map.
            ApiManagerVariable.currentPostGroupTitle = ApiManagerVariable.classifyListMap.get(_postGroup).title;

            // 點擊的是匿名板
            if (Integer.valueOf(_postGroup) == 7) {
                jumpToSpecificActivityButNoFinish(AnonymousBoardActivity.class);
            } else {
                jumpToSpecificActivityButNoFinish(ClassifyBoardActivity.class);
            }
        }
    }

    // 首頁合作廣告點擊 //////////////////////////////////////////////////////////////////////////////
    public void bannerClickOpenCooperationActivity(String _url, String _title) {
        // Passes "url" and "title" extras and, unlike the other banner handlers, finishes the home
        // page.
        Intent intent = new Intent(this, CooperationActivity.class);
        intent.putExtra("url", _url);
        intent.putExtra("title", _title);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    // 點擊 tag 並跳轉至 Tag Activity 執行 api call ////////////////////////////////////////////////////
    public void clickTagAndJumpToTagActivity(String _tagId, String _tagTitle) {
        // Starts the tag request before opening TagActivity, with no token check, and passes an
        // empty string as the last argument.
        apiManager.callTagPostApi(token, _tagId, _tagTitle, "");
        jumpToSpecificActivityButNoFinish(TagActivity.class);
    }

    /**************** 以上為 webView / wigget / tag / 轉換 Activity End  *******************************************************/


    /** public 區 Start **/

    public void showUserPointToast() {
        // The text always says 50 diamonds and reads the balance from userInfo, so userInfo must
        // be non-null when this is called.
        showErrorToast("成功扣除 50 鑽, 鑽石餘額: " + ApiManagerVariable.userInfo.diamond);
    }

    // 關閉當前 activity, 並轉換為指定 activity /////////////////////////////////////////////////////
    public void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        // Every screen switch here uses fade in and fade out instead of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    // 前方 activity 不關閉，並轉換至指定 activity /////////////////////////////////////////////////////
    public void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // 顯示 toast 訊息 //////////////////////////////////////////////////////////////////////////////
    public void showErrorToast(String _msg) {
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    // 顯示 token 過期，重新登入 Dialog //////////////////////////////////////////////////////////////
    public void showTokenExpiredDialog(final String _msg) {
        // 彈出訊息對話框
        new AlertDialog.Builder(this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // The empty cancel listener never runs, because setCancelable(false) blocks
                    // back-button and outside-tap cancel, leaving the positive button as the only
                    // way out.
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setCancelable(false)
                .setPositiveButton("確定",new DialogInterface.OnClickListener() {
                    @SuppressLint("ResourceType")
                    public void onClick(DialogInterface dialog, int which) {
                        // 回到登入頁面
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    /** public 區 Stop **/


    /** Fragment 宣告區 Start **/
    // viewPager Adapter
    private class postSectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The constructor also fills the activity's newFragment and hotFragment fields, so getItem
         * always hands out the same two instances.
         */
        public postSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            // 初始化所有分頁
            newFragment = new NewFragment();
            hotFragment = new HotFragment();
        }

        // 設置要顯示的分頁
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return newFragment;
                case 1:
                    return hotFragment;
            }

            // Only positions 0 and 1 are valid, matching getCount; any other position returns
            // null.
            return null;
        }

        // 有幾個分頁
        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            // Returning null means the adapter writes no page state into the pager's saved state.
            return null;
        }
    }
    /** Fragment 宣告區 Stop **/

    /** 自定義 Back Button 事件 **/
    @Override
    public void onBackPressed() {
        // Instead of finishing, back opens ActivityManager's exit-confirmation dialog.
        activityManager.exitAppAskAlertDialog(this);
    }

    /** App 生命週期 Start **/
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "HomePageActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "HomePageActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "HomePageActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "HomePageActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "HomePageActivity onDestroy.");
        // Removing the observer stops process events from reaching this destroyed activity, and
        // the manager entry is dropped so nothing can look it up any more.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        activityManager.removeActivity(activityManager.DF_HOMEPAGE_ACTIVITY);
    }
    /** App生命週期 Stop **/


    /**************** MyApplication 生命週期設置  Start *******************************************************/

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        Log.e(TAG,"OnLifecycleEvent appInResumeState()");

        // A resume with no recorded pause, such as the first one after onCreate, does nothing.
        if (recordBgDate.length() == 0 || recordBgTime.length() == 0) {
            return;
        }

        // 判斷目前是否為同一天
        if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
            // 在背景中時間是否超過 5 分鐘，超過則回 cover
            if (MyUtility.getMinWhenAppInBackground(recordBgTime).intValue() < 5) {
                // Every branch clears both fields, so a later resume without a new pause returns
                // early.
                recordBgDate = "";
                recordBgTime = "";
            } else {
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        } else { // 若不同天，則直接回 cover 頁面
            // A date change while in the background always goes back to the cover, however short
            // the stay.
            recordBgDate = "";
            recordBgTime = "";
            jumpToSpecificActivityAndFinish(CoverActivity.class);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // ProcessLifecycleOwner sends this when the app as a whole goes to the background, not
        // when a single activity pauses, so moving to another activity inside the app does not
        // record a time.
        Log.e(TAG,"OnLifecycleEvent appInPauseState()");

        // 存入現在的時間，判斷回到 app 時是否需要回 cover
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }

    /**************** MyApplication 生命週期設置  Stop *******************************************************/


    /**************** admob Start *******************************************************/

    // 設置廣告 /////////////////////////////////////////////////////////////////////////////////////
    private void setAd() {
        adView = new AdView(this);
        // The AdView is built in code and placed in adContent, and loadBanner then sets its size
        // and requests an ad.
        adView.setAdUnitId(ApiManagerVariable.AdModIdForPostListBottom);
        adContent.addView(adView);

        loadBanner();
    }

    // 載入廣告 /////////////////////////////////////////////////////////////////////////////////
    private void loadBanner() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();

        AdSize adSize = getAdSizeForBottom();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    // 取得廣告大小
    public AdSize getAdSizeForPost() {
        // Determine the screen width, which is needed to determine the ad size.
        Display display = getWindowManager().getDefaultDisplay();
        // Converts the screen width from pixels to dp, then uses a 320:100 ratio for the height.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Both divisions truncate; for example, 1080 px at density 2.75 gives adWidth 392, and
        // then adHeight is 392 * 100 / 320 = 122.
        int adWidth = (int) (widthPixels / density);

        // Determine the ad height with a 320:100 ratio.
        int adHeight = (adWidth * 100) / 320;
        // Create the ad size.
        AdSize adSize = new AdSize(adWidth, adHeight);
        return adSize;
    }

    /**
     * Gives an anchored adaptive banner size for the current orientation, using the full screen
     * width in dp, which loadBanner applies to the bottom ad.
     */
    private AdSize getAdSizeForBottom() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        // 設置可使廣告自動縮放大小為可顯示的寬度大小
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**************** admob End *******************************************************/
}
