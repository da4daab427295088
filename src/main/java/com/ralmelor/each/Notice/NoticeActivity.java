/*
 * Shows the signed-in user's notices in a RecyclerView, with pull-to-refresh, paging through a
 * footer row and an adaptive banner ad at the bottom. onCreate shows the refresh spinner and asks
 * ApiManager for the first page. The public setNoticeActivity and setMoreDataState then read
 * ApiManagerVariable.noticeListMap, so that map must already hold the fetched notices when either
 * is called. noticeData is the same list the adapter draws from, and the paging fields
 * (currentPageNum, currentPageIndex, nextPageNum and the three flags) decide when another page may
 * be requested. The class also watches the whole app's foreground and background changes, and
 * after a long stay in the background it restarts at CoverActivity.
 */
package com.ralmelor.each.Notice;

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

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.NoticeClass.Notice;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.UserIntro.UserIntroActivity;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class NoticeActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "NoticeActivity";

    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * While this stays empty, no API call is made, because every call site checks token.length()
     * != 0.
     */
    private String token = "";

    public ImageView backBtn;

    private RecyclerView noticeRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This list object is passed to NoticeAdapter and never replaced. It is only cleared and
     * appended in place, so the adapter always reads its current contents.
     */
    private ArrayList<Notice> noticeData = new ArrayList<>();
    private NoticeAdapter noticeAdapter;
    /**
     * A no-argument Handler is bound to the thread that builds the activity, the main thread. The
     * delayed refresh therefore runs where it can touch the views.
     */
    private Handler handler = new Handler();

    /**
     * currentPageNum is the last page merged ("0" after a fresh fill). currentPageIndex is the
     * index of the last notice in noticeData and anchors the next merge. nextPageNum is the page
     * requested, and it is copied into currentPageNum only when that page is merged.
     */
    private String currentPageIndex = "", currentPageNum = "", nextPageNum = "";
    /**
     * Scratch flag for the merge loop in setMoreNoticeData. It turns true once the loop passes the
     * anchor notice.
     */
    private boolean canSaveMapDataToNoticeData = false;
    /**
     * controlCanGetMoreNoticeData gates onLoadMore. hasMoreNoticeData is read by setMoreDataState
     * to choose between merging a page and the end state.
     */
    public boolean controlCanGetMoreNoticeData = false;
    public boolean hasMoreNoticeData = false;
    /**
     * True from the start of a load-more request until setMoreDataState or showErrorToast runs.
     * While true, it stops onLoadMore from switching the footer to its end state.
     */
    private boolean isLoadingMoreNotice = false;

    private AdView adView;
    private RelativeLayout adContent;

    /**
     * Date and time of the last app-wide pause. Both empty means no pause is pending a check.
     */
    private String recordBgDate = "", recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        Log.e(TAG, "NoticeActivity onCreate.");
        // Registering with ProcessLifecycleOwner makes appInResumeState and appInPauseState follow
        // the whole app going to the foreground or background, not just this screen. The observer
        // is removed in onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // 再這裡進行宣告與取得各元件的宣告
        initInstance();
        // Order matters here. initInstance sets token before the API call below, and initItem must
        // find the views before sendBackButton and setAd use backBtn and adContent.
        putActivityToActivityManager();
        initItem();
        sendBackButton();
        // 運行廣告區塊:
        setAd();
        // 準備顯示下拉刷新圖:
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
        // 運行 Api:
        if (apiManager != null && token.length() != 0) {
            // The spinner turned on above stays up until setNoticeActivity or showErrorToast turns
            // it off.
            apiManager.callNoticeApi(token);
        }
    }

    /**
     * When ApiManagerVariable.userInfo is null, token stays empty and no notice API call is made.
     */
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        if (ApiManagerVariable.userInfo != null)
            token = ApiManagerVariable.userInfo.token;

        // 初始化 AdMob:
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
    }

    /**
     * The activity is stored under DF_NOTICE_ACTIVITY, and onDestroy removes that same key.
     */
    private void putActivityToActivityManager() {
        activityManager.putActivity(activityManager.DF_NOTICE_ACTIVITY, this);
    }

    private void initItem() {
        backBtn = findViewById(R.id.activity_notice_back_btn);
        noticeRecycler = findViewById(R.id.activity_notice_recycler);
        swipeRefreshLayout = findViewById(R.id.activity_notice_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
        adContent = findViewById(R.id.activity_notice_ad_content);
    }

    private void sendBackButton() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToSpecificActivityAndFinish(PersonActivity.class);
            }
        });
    }

    private void setAd() {
        // The AdView is built in code, and AdMob needs its unit id and size set before loadAd.
        // loadBanner sets the size just before loading.
        adView = new AdView(this);
        adView.setAdUnitId(ApiManagerVariable.AdModIdForNoticeBottom);
        adContent.addView(adView);

        loadBanner();
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner. For example, 1080 px
     * at density 3.0 gives 360 dp. It measures the full display, not adContent.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // ------------------------------------------------------------------------- Set NoticeActivity Ui:

    public void setNoticeActivity() {
        // 預防是從更多通知開始，所以得手動關閉下拉刷新:
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        // 準備顯示通知資訊:
        setCurrentPostGroupDataToHomePage();
        // Runs for the first page and for each pull-to-refresh. It rebuilds noticeData from the
        // map, resets paging to page "0", then either creates the adapter or just refreshes it.
        setNoticeData();
        setAdapterAndRecyclerView();
    }

    /**
     * The global group is reset only when both fields are non-null; if either is null, both are
     * left as they are.
     */
    private void setCurrentPostGroupDataToHomePage () {
        // 防呆是否原本有從其他類別子頁點進來看完整貼文，修改類別回首頁類別:
        if (ApiManagerVariable.currentPostGroup != null && ApiManagerVariable.currentPostGroupTitle != null) {
            ApiManagerVariable.currentPostGroup = "0";
            ApiManagerVariable.currentPostGroupTitle = "首頁";
        }
    }

    /**
     * Copies each map entry into a new Notice, in the map's iteration order. That order must match
     * display order, because the last entry becomes the paging anchor. If the map is null,
     * noticeData and the paging state are left untouched.
     */
    private void setNoticeData() {
        if (ApiManagerVariable.noticeListMap != null) {
            noticeData.clear();
            if (noticeRecycler != null) noticeRecycler.removeAllViews();

            Notice notice;
            for (String key : ApiManagerVariable.noticeListMap.keySet()) {
                notice = ApiManagerVariable.noticeListMap.get(key);
                noticeData.add(new Notice(
                        notice.index,
                        notice.type,
                        notice.head,
                        notice.nick,
                        notice.pid,
                        notice.shortUid,
                        notice.time,
                        notice.comtNum
                ));
            }

            // Paging opens only when the first page has at least one notice. With "0" stored here,
            // the next load-more requests page "1".
            if (noticeData != null && noticeData.size() != 0) {
                currentPageNum = "0";
                currentPageIndex = noticeData.get(noticeData.size() - 1).index;
                controlCanGetMoreNoticeData = true;
            }
        }
    }

    /**
     * The layout manager and animation are set again on every call. The adapter and its listeners
     * are created only once, so repeat refreshes do not stack extra scroll listeners and only need
     * notifyDataSetChanged.
     */
    private void setAdapterAndRecyclerView() {
        if (swipeRefreshLayout != null && noticeRecycler != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            noticeRecycler.setHasFixedSize(true);
            noticeRecycler.setLayoutManager(layoutManager);
            LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_up_to_down);
            noticeRecycler.setLayoutAnimation(controller);

            if (noticeAdapter == null) {
                // 尚無 Adapter，建立新的 Adapter 並設定監聽:
                Log.e(TAG, "重要全部新的通知");
                noticeAdapter = new NoticeAdapter(this, noticeData);
                noticeRecycler.setAdapter(noticeAdapter);

                setListener();
                setClickNotice();
            } else {
                Log.e(TAG, "僅更新通知");
                noticeAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {
        if (swipeRefreshLayout != null && noticeRecycler != null) {
            // ----------------------------------------------------------------------------------------- set SwipeRefreshLayout listener:
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 延遲 500ms 再執行:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "NoticeActivity 下拉刷新");
                            // Call apiManager WebApi refresh notice list data:
                            callApiManagerRefreshNoticeListData();
                            // Stop swipeRefresh:
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });

            // ----------------------------------------------------------------------------------------- set scroll listener:
            noticeRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    Log.e(TAG, "NoticeActivity 上拉加載");
                    if (controlCanGetMoreNoticeData) {
                        // 防呆: 有可能使用者一直上拉，因此禁止在更換資料時，繼續連續呼叫 api:
                        controlCanGetMoreNoticeData = false;
                        // 防呆: noticeAdapter 重新開啟時就可能為 null:
                        if (noticeAdapter == null) return;

                        // The footer switches to its progress bar, and isLoadingMoreNotice keeps
                        // the else branch from overwriting that while the request is pending.
                        noticeAdapter.setLoadState(noticeAdapter.LOADING);
                        isLoadingMoreNotice = true;
                        // call api:
                        callApiManagerGetMoreNotice();
                    } else {
                        // While paging is disabled and no load is pending, a load-more event
                        // switches the footer to its end state.
                        if (isLoadingMoreNotice) return;
                        // Setting hasMoreNoticeData to false forces setMoreDataState into its end
                        // branch, which shows the end footer and the "no more notices" toast.
                        hasMoreNoticeData = false;
                        setMoreDataState();
                    }
                }
            });
        }
    }

    /**
     * Public entry that requests page one again; the result is expected to come back through
     * setNoticeActivity.
     */
    public void callApiManagerRefreshNoticeListData() {
        if (apiManager != null && token.length() != 0) {
            apiManager.callNoticeApi(token);
        }
    }

    // ------------------------------------------------------------------------------------------------- Footer 上拉自動讀取更多通知區塊:

    private void callApiManagerGetMoreNotice() {
        Log.e(TAG, "目前 NoticeActivity 載入到 page: " + currentPageNum + " 的 index: " + currentPageIndex);
        if (apiManager != null && token.length() != 0) {
            // Example: a currentPageNum of "0" gives a nextPageNum of "1". Within this class,
            // controlCanGetMoreNoticeData turns true only after currentPageNum holds a number, so
            // parseInt gets a number here.
            nextPageNum = String.valueOf(Integer.parseInt(currentPageNum) + 1);
            apiManager.callGetMoreNoticeApi(token, nextPageNum);
        }
    }

    /**
     * The caller sets hasMoreNoticeData first. Paging is closed in both branches, and only a
     * successful merge in setMoreNoticeData opens it again. The LOADING_COMPLETE state then calls
     * notifyDataSetChanged, which shows the appended rows.
     */
    public void setMoreDataState() {
        isLoadingMoreNotice = false;
        if (hasMoreNoticeData) {
            controlCanGetMoreNoticeData = false;
            // 成功讀到更多通知:
            setMoreNoticeData();
            // 防呆: noticeAdapter 重新開啟時就可能為 null:
            if (noticeAdapter == null) return;
            noticeAdapter.setLoadState(noticeAdapter.LOADING_COMPLETE);
        } else {
            controlCanGetMoreNoticeData = false;
            // 無更多通知可供讀取:
            if (noticeAdapter != null) {
                noticeAdapter.setLoadState(noticeAdapter.LOADING_END);
                Log.e(TAG, "NoticeActivity 無更多通知可供加載. 目前載入到 page: " + currentPageNum + " 的 index: " + currentPageIndex);
                showErrorToast("無更多通知");
            }
        }
    }

    /**
     * The fetched map is expected to contain the previous anchor. Entries up to and including it
     * are skipped, and the rest are appended. Example: noticeData ends at index "40" and the map
     * holds "39", "40", "41", "42"; this appends "41" and "42", sets the anchor to "42" and sets
     * currentPageNum to nextPageNum. If no map entry matches the anchor, nothing is appended, but
     * the page number still advances and paging reopens.
     */
    private void setMoreNoticeData() {
        if (noticeData.size() != 0 && ApiManagerVariable.noticeListMap != null && ApiManagerVariable.noticeListMap.size() != 0 ) {
            canSaveMapDataToNoticeData = false;

            Notice notice;
            // Api 讀取到的 map 中要有記住上拉前最後一則的 index，之後才開啟紀錄到 noticeData:
            for (String key : ApiManagerVariable.noticeListMap.keySet()) {
                if (canSaveMapDataToNoticeData) {
                    notice = ApiManagerVariable.noticeListMap.get(key);
                    noticeData.add(new Notice(
                            notice.index,
                            notice.type,
                            notice.head,
                            notice.nick,
                            notice.pid,
                            notice.shortUid,
                            notice.time,
                            notice.comtNum
                    ));
                } else {
                    // compareTo == 0 here is plain string equality with the anchor index.
                    if (ApiManagerVariable.noticeListMap.get(key).index.compareTo(currentPageIndex) == 0)
                        canSaveMapDataToNoticeData = true;
                }
            }

            currentPageNum = nextPageNum;
            currentPageIndex = noticeData.get(noticeData.size()-1).index;
            controlCanGetMoreNoticeData = true;
        }
    }

    /**
     * The clicked position indexes noticeData directly, because the footer is the adapter's last
     * row and footer holders get no click listener. Integer.valueOf throws on a non-numeric type.
     */
    private void setClickNotice() {
        if (noticeAdapter != null) {
            noticeAdapter.setOnItemClickListener(new NoticeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    if (apiManager != null && token.length() != 0) {
                        // 防呆是否原本有從其他類別子頁點進來看完整貼文，修改類別回首頁類別:
                        ApiManagerVariable.currentPostGroup = "0";
                        ApiManagerVariable.currentPostGroupTitle = "首頁";
                        // 判斷 type 是否為 5 (追蹤)，如果為其他類型，都跳轉到 FullPostActivity:
                        if (Integer.valueOf(noticeData.get(position).type) == 5) {
                            // 開啟用戶圖卡資料:
                            apiManager.callGetUserIntroDialogDataApi(token, noticeData.get(position).shortUid, "3");
                            jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                        } else {
                            // 運行 full post:
                            ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(17);
                            jumpToSpecificActivityButNoFinish(FullPostActivity.class);
                            // 運行 call full post api:
                            apiManager.callFullPostApi(token, noticeData.get(position).pid);
                        }
                    }
                }
            });
        }
    }


    // --------------------------------------------------------------------------------------------------------------- Jump to ...:
    private void jumpToSpecificActivityAndFinish (Class _activity) {
        // Finishing after the start removes this screen from the back stack, so Back in the target
        // does not return here.
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        // 參數說明 intent, animation
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void jumpToSpecificActivityButNoFinish (Class _activity) {
        // This screen stays on the back stack, so Back in UserIntroActivity or FullPostActivity
        // returns to the list.
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // ---------------------------------------------------------------------------------------------------------------

    public void showErrorToast (String _msg) {
        // Every error path that calls this also clears the pending load-more flag and stops the
        // refresh spinner.
        isLoadingMoreNotice = false;
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);

        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * setCancelable(false) blocks Back and outside taps, so only the button closes the dialog; it
     * opens MainActivity and finishes this screen.
     */
    public void showTokenExpiredDialog (String _msg) {
        new AlertDialog.Builder(this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Jump to MainActivity:
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed () {
        // Back always goes to PersonActivity and finishes this screen, the same as the on-screen
        // back button.
        jumpToSpecificActivityAndFinish(PersonActivity.class);
    }

    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "NoticeActivity onStart.");
        Log.e(TAG, "當前 postGroup: " + ApiManagerVariable.currentPostGroup + ", postGroupTitle: " + ApiManagerVariable.currentPostGroupTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "NoticeActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "NoticeActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "NoticeActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "NoticeActivity onDestroy.");
        // Without this removal, process-wide lifecycle callbacks would keep reaching, and holding,
        // the destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // Frees the DF_NOTICE_ACTIVITY slot that putActivityToActivityManager filled.
        activityManager.removeActivity(activityManager.DF_NOTICE_ACTIVITY);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState () {
        // This acts only if a pause was recorded. On the same date with a background time below 5,
        // it stays on this screen. A time of 5 or more, or a different date, restarts at
        // CoverActivity. For example, resuming seven minutes after a same-day pause gives 7, which
        // is not below 5, so CoverActivity opens. Both fields are cleared in every branch, so each
        // pause is checked only once.
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {
                    // 小於五分鐘，維持目前狀態:
                    recordBgDate = "";
                    recordBgTime = "";
                } else {
                    // 大於五分鐘，先清空資料，再開啟初步動畫 Activity:
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {
                // 隔日直接清空資料，開啟初步動畫 Activity:
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState () {
        // This is recorded on every app-wide pause. The date is kept separately so that a change
        // of day restarts the app even when the time gap is short.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }

}
