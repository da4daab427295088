/*
 * Shows a paged list of codes for the signed-in user, with pull-to-refresh, scroll-to-load-more
 * and a bottom banner ad. onCreate requests the first page through ApiManager with the stored
 * token. setCodeSearchActivity then copies ApiManagerVariable.codeSearchListMap into codeData,
 * which the adapter shares, and records the last index and the page number. Loading more sends the
 * next page number, and setMoreDataState either appends the entries after the last known index or
 * marks the list as ended. A process-wide lifecycle observer records when the app goes to the
 * background and, on return, sends the user to the cover screen after five or more minutes or a
 * change of date.
 */
package com.ralmelor.each.CodeSearch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmelor.each.CodeClass.Code;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class CodeSearchActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "CodeSearchActivity";
    private ApiManager apiManager;
    private ActivityManager activityManager;

    private RecyclerView codeRecycler;
    private CodeSearchAdapter codeAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    private AdView adView;
    private RelativeLayout adContent;

    /**
     * Empty until initInstance copies it from ApiManagerVariable.userInfo; every API call in this
     * class is skipped while it is empty.
     */
    private String token = "";
    /**
     * Backing list handed to CodeSearchAdapter by reference, so it is cleared and appended in
     * place; assigning a new list here would disconnect it from the adapter.
     */
    private ArrayList<Code> codeData = new ArrayList<>();

    private Handler handler = new Handler();

    /* 控制無限滾動*/
    private String currentPageIndex = "";
    /**
     * Page number as a decimal string: "0" after the first load, and advanced to nextPageNum only
     * when setMoreCodeData saves a response.
     */
    private String currentPageNum = "";
    /**
     * Page asked for by the pending load-more request, held until setMoreCodeData copies it into
     * currentPageNum.
     */
    private String nextPageNum  = "";

    private boolean canSaveMapDataToCodeData = false; /* 1.每次讀取「使用者當前頁數的最後一個 Map 的 Index 值」  2.取得 ApiManager 請求得到的 codeSearchListMap 的資料，並逐一比較 index 值是否相同 3. 相同後，才開始存入 codeData*/
    /**
     * True only while another page may be requested; onLoadMore clears it before sending a
     * request, so repeated scroll callbacks cannot send a second request before the response.
     */
    public boolean controlCanGetMoreCodeData = false;
    public boolean hasMoreCodeData = false;
    /**
     * Set while a load-more request is outstanding and cleared in setMoreDataState; while it is
     * true, onLoadMore neither requests nor shows the end state.
     */
    private boolean loadingMoreCodeData = false;

    /* back button */
    public ImageView backBtn;

    /* 應用程式離開時，記錄的日期及時間 */
    private String recordBgDate = "";
    /**
     * Both stay empty until the first process-level pause; appInResumeState acts only when both
     * are non-empty and clears them again.
     */
    private String recordBgTime = "";

    /**
     * Builds the screen, then shows the refresh spinner before asking for the first page;
     * setCodeSearchActivity hides it when the data is applied. The observer goes on the process
     * lifecycle, not this activity's, so onDestroy has to remove it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_search);
        Log.e(TAG, "CodeSearchActivity onCreate.");

        /* 加入至 lifecycle */
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // initInstance must run first: it sets apiManager, activityManager and token, which the
        // calls after it and the request below depend on.
        initInstance();
        putActivityToActivityManager();
        initItem();
        sendBackButton();
        setAd();

        /* 顯示下拉刷新 1/2 */
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);

        /* 取得 code 資料 */
        if (apiManager != null && token.length() != 0)
        {
            apiManager.callCodeSearchApi( this.token );
        }
    }

    /* ======= 新增 Instance ======= */
    private void initInstance()
    {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        // Without user info the token stays empty and this screen never sends a code request.
        if ( ApiManagerVariable.userInfo != null )
            token = ApiManagerVariable.userInfo.token;

        /* 初始化 Google Ad Mob SDK */
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /* ======= 新增 Activity ======= */
    private void putActivityToActivityManager()
    {
        activityManager.putActivity( activityManager.DF_CODE_SEARCH_ACTIVITY, this );
    }

    /* ======= 初始化設定 ======= */
    private void initItem()
    {
        codeRecycler = findViewById( R.id.activity_code_search_recycler );
        swipeRefreshLayout = findViewById( R.id.activity_code_search_swipe_refresh );

        /* 調整下拉更新的圈圈顏色 */
        swipeRefreshLayout.setColorSchemeColors( Color.parseColor( "#E61F4C" ) );

        backBtn = findViewById( R.id.activity_code_search_back_btn );

        /* 初始化廣告框 */
        adContent = findViewById( R.id.activity_code_search_ad_content );
    }

    /* ======= 返回鈕 ======= */
    private void sendBackButton()
    {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToSpecificActivityAndFinish( PersonActivity.class );
            }
        });
    }

    /* ======= 新增廣告 BannerView ======= */
    private void setAd()
    {
        this.adView = new AdView(this);
        this.adView.setAdUnitId( ApiManagerVariable.AdModIdForCodeSearchBottom );
        this.adContent.addView( adView );
        this.loadBanner();
    }

    /* ======= 設定廣告 ======= */
    private void loadBanner() {

        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /* ======= 建置廣告框 ======= */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, the width the adaptive banner size takes;
        // for example 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /* ======= 更新 Code 資料 ======= */
    public void setCodeSearchActivity()
    {
        /* 顯示下拉刷新 2/2 */
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);

        // setCodeData runs before the adapter step so the shared list is already filled when the
        // adapter is first attached or notified.
        setCodeData();
        setAdapterAndRecyclerView();
    }

    /* ======= 讀取 Code 資料 ======= */
    private void setCodeData()
    {
        // Replaces the whole list from the map, so a pull-to-refresh also drops pages added by
        // load-more and paging starts again from "0". Entries are copied in the map's key
        // iteration order, which decides both the display order and which entry becomes the last
        // index.
        if (ApiManagerVariable.codeSearchListMap != null)
        {
            this.codeData.clear();

            /* 取消所有正在屏幕上顯示將要被刪除的 View */
            if ( this.codeRecycler != null ) this.codeRecycler.removeAllViews();

            /* 更新 content data */
            for (Object objKey : ApiManagerVariable.codeSearchListMap.keySet())
            {
                Code code = ApiManagerVariable.codeSearchListMap.get(objKey);
                // A new Code is built for each entry, so codeData holds its own objects rather
                // than the map's.
                this.codeData.add( new Code(code.index, code.type, code.title, code.time, code.codeOne, code.codeTwo, code.codeTime) );
            }

            /* 確保資料已順利存入 */
            if ( this.codeData != null && this.codeData.size() != 0 )
            {
                /* 最初一定是請求第 0 頁 */
                this.currentPageNum = "0";
                // The last copied index becomes the marker setMoreCodeData looks for in the next
                // response.
                this.currentPageIndex =  this.codeData.get( this.codeData.size() - 1 ).index;

                /* 代表到目前為止，我們已經取得符合 APP 規範的第一頁資料 */
                this.controlCanGetMoreCodeData = true;
            }
        }
    }

    /* ======= 設定 Adapter 並更新 Recycler View 內容 ======= */
    private void setAdapterAndRecyclerView()
    {
        // The layout manager and the entry animation are set again on every call, not only when
        // the adapter is first created.
        if ( swipeRefreshLayout != null && codeRecycler != null )
        {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this );
            codeRecycler.setHasFixedSize( true );
            codeRecycler.setLayoutManager( linearLayoutManager );

            /* 進場動畫 - 由上而下 */
            LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation( this, R.anim.layout_animation_up_to_down);
            codeRecycler.setLayoutAnimation(layoutAnimationController );

            /* 尚未建立 Adapter */
            if ( codeAdapter == null )
            {
                Log.e(TAG, "重要全部新的序號資料");

                /* setAdapter - 第一次建立 Adapter */
                codeAdapter = new CodeSearchAdapter( this, this.codeData );
                codeRecycler.setAdapter( codeAdapter );
                // Listeners are attached only here, when the adapter is first created, so later
                // updates do not add a second refresh or scroll listener.
                setListener();
            }
            else
            {
                Log.e(TAG, "僅更新序號資料");

                /* 只更新資料 - 僅需要更新 Adapter View */
                codeAdapter.notifyDataSetChanged();
            }
        }
    }

    /* ======= 設定各種Listener ======= */
    private void setListener()
    {
        if (swipeRefreshLayout != null && codeRecycler != null)
        {
            /* 下拉刷新 */
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The refresh runs after a 500 ms delay on the activity's handler; the spinner
                    // is hidden right after the request is sent, not when its response arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Log.e(TAG, "CodeSearchActivity 下拉刷新");
                            callApiManagerRefreshCodeListData();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });

            /* 上拉加載 */
            codeRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

                @Override
                public void onLoadMore() {
                    Log.e(TAG, "CodeSearchActivity 上拉加載");

                    /* 還有更多號碼頁 */
                    if ( controlCanGetMoreCodeData )
                    {
                        /* 確保在此之間不會重複去跑到這一段.... */
                        controlCanGetMoreCodeData = false;

                            // If the adapter is missing, the flag stays cleared and no request is
                            // sent.
                            if ( codeAdapter == null ) return;
                            codeAdapter.setLoadState(codeAdapter.LOADING);
                            callApiManagerGetMoreCode();
                    }
                    else if ( !loadingMoreCodeData ) // 沒有更多號碼頁
                    {
                        /* 非常肯定已經到底囉~ - 確保在此之間不會重複去跑到這一段.... */
                        hasMoreCodeData = false;
                        // With hasMoreCodeData false, setMoreDataState shows the end footer and a
                        // toast.
                        setMoreDataState();
                    }
                }
            });
        }
    }

    /* ======= 重新整理api 資料 ======= */
    public void callApiManagerRefreshCodeListData()
    {
        // Same request as the first load, so its response replaces the list and resets paging.
        if (apiManager != null && token.length() != 0){ apiManager.callCodeSearchApi( this.token ); }
    }

    private void callApiManagerGetMoreCode()
    {
        Log.e(TAG, "目前 CodeSearchActivity 載入到 page: " + this.currentPageNum + " 的 index: " + this.currentPageIndex);

        // Requests currentPageNum plus one, for example "0" becomes "1"; the value is parsed as an
        // integer, and within this class it is set together with the flag that lets onLoadMore
        // reach this call.
        if (apiManager != null && token.length() != 0)
        {
            // 存當前請求的頁數
            this.nextPageNum = String.valueOf( Integer.valueOf( this.currentPageNum ) + 1 );
            // Marks the request as outstanding so onLoadMore does not report the end while waiting
            // for the response.
            loadingMoreCodeData = true;
            apiManager.callGetMoreCodeApi( this.token, this.nextPageNum );
        }
    }

    /* ======= 判斷是否還有 More 號碼 ======= */
    public void setMoreDataState()
    {
        // Clears the outstanding-request mark first; controlCanGetMoreCodeData is cleared in both
        // branches and is set again only when setMoreCodeData saves data.
        loadingMoreCodeData = false;
        if ( hasMoreCodeData )
        {
            /* 確保在此之間不會重複去跑到這一段.... */
            controlCanGetMoreCodeData = false;

            setMoreCodeData();
            if ( codeAdapter == null ) return;
            codeAdapter.setLoadState(codeAdapter.LOADING_COMPLETE);
        }
        else // 沒有更多號碼頁
        {
            /* 非常肯定已經到底囉~ - 確保在此之間不會重複去跑到這一段.... */
            controlCanGetMoreCodeData = false;

            if ( codeAdapter != null )
            {
                codeAdapter.setLoadState(codeAdapter.LOADING_END); //此段為 UI 邏輯

                Log.e(TAG, "CodeSearchActivity 無更多序號可供加載. 目前載入到 page: " + this.currentPageNum + " 的 index: " + this.currentPageIndex);

                showErrorToast("沒有更多序號");
            }
        }
    }

    /* ======= 逐一儲存到 Code data ======= */
    private void setMoreCodeData()
    {
        // Needs an existing list, which supplies the marker index, and a non-empty map; otherwise
        // nothing changes, the page number does not advance and controlCanGetMoreCodeData stays
        // false.
        if ( this.codeData.size() != 0 && ApiManagerVariable.codeSearchListMap != null && ApiManagerVariable.codeSearchListMap.size() != 0 )
        {
            // Entries are skipped until one whose index equals currentPageIndex is found, then
            // every later entry is appended. For example, with the list ending at "12" and the map
            // yielding "10", "11", "12", "13", "14", only "13" and "14" are added and the marker
            // becomes "14".
            canSaveMapDataToCodeData = false;

            /* 逐一取出存入 Code Data */
            for (Object objKey : ApiManagerVariable.codeSearchListMap.keySet())
            {
                /* 已找到相同 index 之後的資料 */
                if ( canSaveMapDataToCodeData )
                {
                    Code code = ApiManagerVariable.codeSearchListMap.get(objKey);
                    this.codeData.add( new Code(code.index, code.type, code.title, code.time, code.codeOne, code.codeTwo, code.codeTime) );
                }
                else
                {
                    /* 首次找到相同用戶既有資料頁數的「最後一個值」 */
                    if ( ApiManagerVariable.codeSearchListMap.get(objKey).index.compareTo( this.currentPageIndex ) == 0 )
                        canSaveMapDataToCodeData = true;
                }
            }

            // The page number advances even when no entry matched the marker; in that case nothing
            // is appended and the marker keeps its value.
            this.currentPageNum = this.nextPageNum; //載入下一頁資料成功
            this.currentPageIndex =  this.codeData.get( this.codeData.size() - 1 ).index;

            /* 代表到目前為止，我們已經取得符合 APP 規範的資料 */
            this.controlCanGetMoreCodeData = true;
        }
    }

    /* ======= 跳轉至其他 Activity ======= */
    private void jumpToSpecificActivityAndFinish( Class _activity )
    {
        // overridePendingTransition follows startActivity so the fade applies to this switch, and
        // finish closes this screen so it is not left underneath.
        startActivity( new Intent( this, _activity ) );
        CodeSearchActivity.this.overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out ); //轉場動畫
        finish();
    }

    /* ======= 出現 Toast ======= */
    public void showErrorToast(String _msg)
    {
        /* 縮起下拉刷新 */
        if ( swipeRefreshLayout != null ) { swipeRefreshLayout.setRefreshing( false ); }

        Toast.makeText( this, _msg, Toast.LENGTH_SHORT).show();
    }

    /* ======= 提示用戶 Token 已過期 Dialog ======= */
    public void showTokenExpiredDialog(String _msg)
    {
        // The dialog cannot be cancelled, so its only button is the way out, which opens
        // MainActivity and closes this screen.
        new AlertDialog.Builder( this )
                .setMessage( _msg )
                .setOnCancelListener( new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) { }
                })
                .setCancelable( false )
                .setPositiveButton( "確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToSpecificActivityAndFinish( MainActivity.class );
                    }
                }).show();
    }

    /* 允許手機實體返回鍵 */
    @Override
    public void onBackPressed()
    {
        // Back leads to PersonActivity, the same target as the on-screen back button, and closes
        // this screen.
        jumpToSpecificActivityAndFinish( PersonActivity.class );
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.e(TAG, "CodeSearchActivity onStart.");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.e(TAG, "CodeSearchActivity onResume.");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.e(TAG, "CodeSearchActivity onPause.");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.e(TAG, "CodeSearchActivity onStop.");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.e(TAG, "CodeSearchActivity onDestroy.");
        // The process lifecycle outlives this activity, so without this removal the destroyed
        // activity would keep receiving resume and pause events.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        if ( this.adView != null ) this.adView.destroy();
        this.activityManager.removeActivity( activityManager.DF_CODE_SEARCH_ACTIVITY );
    }


    /* ====== Lifecycle 重要的部分 ======= */

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) // LifecycleObserver 回到前景
    public void appInResumeState() {

        /* 讀取上次「應用程式上次離開的方式」 */
        if ( recordBgDate.length() != 0 && recordBgTime.length() != 0 )
        {
            /* 當前日期 == 記錄在背景的日期 (身處同一天) */
            if ( this.recordBgDate.compareTo( MyUtility.getSystemTaiwanDate() ) == 0 )
            {
                /* 小於五分鐘，即沒有離開，跟沒有切換掉 APP 一樣 */
                if ( MyUtility.getMinWhenAppInBackground( this.recordBgTime ).intValue() < 5 )
                {
                    /* 回覆預設值 */
                    this.recordBgDate = "";
                    // Back on the same date with a minute count under five, for example 3, the
                    // screen stays as it was; a count of 7, or any change of date, sends the user
                    // to CoverActivity. Both records are cleared in every branch, so a later
                    // resume without a pause does nothing.
                    this.recordBgTime = "";
                }
                else // 大於等於 5 分鐘，回到封面畫面
                {
                    /* 回覆預設值 */
                    this.recordBgDate = "";
                    this.recordBgTime = "";

                    /* 跳轉至 CoverActivity */
                    this.jumpToSpecificActivityAndFinish( CoverActivity.class );
                }
            }
            else // 當前日期 != 記錄在背景的日期 (已經不在同一天，回到封面畫面重新整理資料)
            {
                /* 回覆預設值 */
                this.recordBgDate = "";
                this.recordBgTime = "";

                /* 跳轉至 CoverActivity */
                this.jumpToSpecificActivityAndFinish( CoverActivity.class );
            }
        }
    }

    /**
     * Fires when the whole app goes to the background, since the observer is on the process
     * lifecycle; the stored date and date-time are what appInResumeState compares against.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) // LifecycleObserver 切換 App 到背景以及關閉應用程式
    public void appInPauseState() {
        /* 紀錄當前日期 (Y/M/D/ HH:mm:ss) */
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
