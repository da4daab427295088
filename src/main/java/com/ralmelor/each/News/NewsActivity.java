/*
 * Shows the news list with pull-to-refresh and end-of-list paging, building its rows from the
 * shared ApiManagerVariable.allNewsListMap. onCreate starts the spinner and asks ApiManager for
 * the news; setNewsActivity then copies the map into newsData and creates the NewsAdapter once,
 * while later calls only notify it. Paging runs on currentBlockNum, currentBlockNid and the
 * controlCanGetMoreNewsData and loadingMoreNewsData flags: a page is requested with the next block
 * number, and setMoreDataState either appends the map entries after the last shown nid or ends
 * paging. A process-wide lifecycle observer records when the app goes to the background and, after
 * five minutes or on another date, sends the user to CoverActivity.
 */
package com.ralmelor.each.News;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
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
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.NewsClass.NewsList;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;
import java.util.Iterator;

public class NewsActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "NewsActivity";
    private ActivityManager activityManager;
    private ApiManager apiManager;
    /**
     * Filled from ApiManagerVariable.userInfo in initInstance; while it stays empty no news
     * request is sent.
     */
    private String token = "";

    // Layout
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView newsRecycler;
    private ImageView backBtn;

    // Data
    private ArrayList<NewsList> newsData = new ArrayList<>();
    private NewsAdapter newsAdapter;
    /**
     * Created on the main thread with the activity, so its delayed runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * nid of the last row in newsData; setMoreNewsData starts appending after the map entry with
     * this nid.
     */
    private String currentBlockNid = "";
    /**
     * Block index of the last loaded page as a decimal string: "0" after a full load, then one
     * higher per appended page.
     */
    private String currentBlockNum = "";
    /**
     * Block requested by the pending load-more call; copied into currentBlockNum only once that
     * page is appended.
     */
    private String nextBlockNum = "";
    /**
     * Turns true during the scan in setMoreNewsData once the entry matching currentBlockNid has
     * been passed.
     */
    private boolean canSaveMapDataToNewsData = false;
    public boolean controlCanGetMoreNewsData = false;
    /**
     * Read by setMoreDataState to choose between appending a page and ending paging.
     */
    public boolean hasMoreNewsData = false;
    /**
     * True from sending a load-more request until setMoreDataState runs, so onLoadMore does not
     * report the end while a page is still awaited.
     */
    private boolean loadingMoreNewsData = false;
    /**
     * nid of the tapped row, kept in this public field; the intent that opens FullNewsActivity
     * carries no extras.
     */
    public String clickNewsNid = "";

    // Background
    private String recordBgDate = "";
    /**
     * Date and time when the app last went to the background; empty values mean nothing has been
     * recorded.
     */
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Log.e(TAG, "NewsActivity onCreate.");

        // Observing the process lifecycle makes appInPauseState and appInResumeState fire when the
        // whole app leaves or returns to the foreground, not on every switch between its
        // activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Order matters: initInstance fills token before the request below, and initItem finds the
        // views that setBackBtn and the spinner call use.
        initInstance();
        putActivityToActivityManager();
        initItem();

        setBackBtn();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // With no token the request is skipped and the spinner keeps turning.
        if (apiManager != null && token.length() != 0) {
            apiManager.callNewsApi(token);
        }
    }

    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }
    }

    private void putActivityToActivityManager() {
        // Stores this instance under DF_NEWS_ACTIVITY; onDestroy removes it again.
        activityManager.putActivity(activityManager.DF_NEWS_ACTIVITY, this);
    }

    private void initItem() {
        backBtn = findViewById(R.id.activity_news_back_btn);
        newsRecycler = findViewById(R.id.activity_news_recycler);
        swipeRefreshLayout = findViewById(R.id.activity_news_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
    }

    private void setBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Stops the spinner, rebuilds newsData from the map and then creates or refreshes the adapter;
     * the data must be rebuilt first because the adapter is built from or notified about newsData.
     */
    public void setNewsActivity() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        setNewsData();
        setAdapterAndRecyclerView();
    }

    private void setNewsData() {
        // A null or empty map leaves the current rows and paging state untouched.
        if (ApiManagerVariable.allNewsListMap != null && ApiManagerVariable.allNewsListMap.size() != 0) {
            newsData.clear();
            if (newsRecycler != null) {
                newsRecycler.removeAllViews();
            }

            // Rows follow the map's key iteration order, so whichever entry comes last becomes the
            // paging anchor.
            Iterator it = ApiManagerVariable.allNewsListMap.keySet().iterator();
            while (it.hasNext()) {
                NewsList tempNewsList = ApiManagerVariable.allNewsListMap.get(it.next());
                // Each row is a new NewsList copying nid, title, img and time, with the third
                // constructor argument set to an empty string.
                NewsList realAppNewsList = new NewsList(tempNewsList.nid, tempNewsList.title, "", tempNewsList.img, tempNewsList.time);
                newsData.add(realAppNewsList);
            }

            if (newsData == null && newsData.size() == 0) {
                return;
            }

            // A full reload resets paging to block "0", anchors it at the last row and opens the
            // gate for onLoadMore.
            currentBlockNum = "0";
            currentBlockNid = newsData.get(newsData.size() - 1).nid;
            controlCanGetMoreNewsData = true;
        }
    }

    private void setAdapterAndRecyclerView() {
        if (swipeRefreshLayout == null || newsRecycler == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this); // 決定樣式

        newsRecycler.setHasFixedSize(true);
        newsRecycler.setLayoutManager(layoutManager); // 決定樣式

        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_up_to_down);
        newsRecycler.setLayoutAnimation(layoutAnimationController);

        // newsData is refilled in place, so the list given to the adapter here stays the same
        // object and later calls only notify; listeners are attached on this first pass only, so
        // they are never added twice.
        if (newsAdapter == null) {
            Log.e(TAG, "重要全部新的新聞列表資料");
            newsAdapter = new NewsAdapter(this, newsData);
            newsRecycler.setAdapter(newsAdapter);
            setListener();
            setClickNews();
        } else {
            Log.e(TAG, "僅更新新聞列表資料");
            newsAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        if (swipeRefreshLayout == null || newsRecycler == null) {
            return;
        }

        // 下拉更新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the news request is sent again and the spinner is stopped
                // at once, without waiting for the response.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "NewsActivity 下拉刷新");
                        callApiManagerRefreshNewsListData();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // 上拉加載
        newsRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "NewsActivity 上拉加載");
                // This flag gates paging. It is cleared before each request so repeated
                // end-of-list callbacks send only one. Only setNewsData and setMoreNewsData set it
                // again. While it is closed and no page is loading, reaching the end is reported
                // as no more news.
                if (controlCanGetMoreNewsData) {
                    controlCanGetMoreNewsData = false;
                    if (newsAdapter == null) {
                        return;
                    }
                    // The footer shows the loading state before the request goes out.
                    newsAdapter.setLoadState(newsAdapter.LOADING);
                    callApiManagerGetMoreNews();
                } else if (!loadingMoreNewsData) {
                    hasMoreNewsData = false;
                    setMoreDataState();
                }
            }
        });
    }

    public void callApiManagerRefreshNewsListData() {
        if (apiManager != null && token.length() != 0) {
            apiManager.callNewsApi(token);
        }
    }

    /**
     * Needs currentBlockNum to parse as a number, which holds because the gate only opens after
     * setNewsData sets it to "0"; for example "0" gives nextBlockNum "1". Without a token nothing
     * is sent and loadingMoreNewsData stays false.
     */
    private void callApiManagerGetMoreNews() {
        Log.e(TAG, "目前 NewsActivity 載入到 block: " + currentBlockNum + " 的 nid: " + currentBlockNid);
        if (apiManager != null && token.length() != 0) {
            nextBlockNum = String.valueOf(Integer.valueOf(currentBlockNum) + 1);
            loadingMoreNewsData = true;
            apiManager.callGetMoreNewsApi(token, nextBlockNum);
        }
    }

    /**
     * Clears the in-flight flag, then either appends the page from the map and shows
     * LOADING_COMPLETE, or shows LOADING_END with a toast; the gate is closed in both branches and
     * only setMoreNewsData reopens it.
     */
    public void setMoreDataState() {
        loadingMoreNewsData = false;
        if (hasMoreNewsData) {
            controlCanGetMoreNewsData = false;
            setMoreNewsData();
            if (newsAdapter == null) {
                return;
            }
            newsAdapter.setLoadState(newsAdapter.LOADING_COMPLETE);
        } else {
            controlCanGetMoreNewsData = false;
            if (newsAdapter != null) {
                newsAdapter.setLoadState(newsAdapter.LOADING_END);
                Log.e(TAG, "NewsActivity 無更多新聞可供加載. 目前載入到 block: " + currentBlockNum + " 的 nid: " + currentBlockNid);
                showErrorToast("無更多新聞");
            }
        }
    }

    /**
     * Walks the map in key order, skipping every entry up to and including the one whose nid
     * equals currentBlockNid, and appends the rest. With nids A, B, C, D, E and anchor C, rows for
     * D and E are added and E becomes the new anchor. If the anchor is never found nothing is
     * appended, yet the block number still advances.
     */
    private void setMoreNewsData() {
        if (newsData == null || newsData.size() == 0) {
            return;
        }

        if (ApiManagerVariable.allNewsListMap == null || ApiManagerVariable.allNewsListMap.size() == 0) {
            return;
        }

        // Reset on each call, so appending starts only after the anchor is met again in this scan.
        canSaveMapDataToNewsData = false;

        Iterator it = ApiManagerVariable.allNewsListMap.keySet().iterator();
        while (it.hasNext()) {
            if (canSaveMapDataToNewsData) {
                NewsList tempNewsList = ApiManagerVariable.allNewsListMap.get(it.next());
                NewsList realAppNewsList = new NewsList(tempNewsList.nid, tempNewsList.title, "", tempNewsList.img, tempNewsList.time);
                newsData.add(realAppNewsList);
            } else {
                NewsList thisSameNewsList = ApiManagerVariable.allNewsListMap.get(it.next());
                if (thisSameNewsList.nid.compareTo(currentBlockNid) == 0) {
                    canSaveMapDataToNewsData = true;
                }
            }
        }

        // Commits the requested block number and reopens the gate for the next onLoadMore.
        currentBlockNum = nextBlockNum;
        currentBlockNid = newsData.get(newsData.size() - 1).nid;
        controlCanGetMoreNewsData = true;
    }

    private void setClickNews() {

        if (newsAdapter == null) {
            return;
        }

        newsAdapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.e(TAG, "position: " + position);
                // position indexes newsData, the same list the adapter was built with.
                clickNewsNid = newsData.get(position).nid;
                jumpToSpecificActivityButNoFinish(FullNewsActivity.class);
            }
        });
    }

    private void jumpToSpecificActivityAndFinish(Class _activity) {
        startActivity(new Intent(this, _activity)); // Go to Specific Activity
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // Animation
        finish(); // Delete The Activity From Activity Stack
    }

    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        startActivity(new Intent(this, _activity)); // Go to Specific Activity
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // Animation
    }

    /**
     * Also stops the pull-to-refresh spinner so it does not keep turning behind the message.
     */
    public void showErrorToast(String _msg) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back presses and outside taps cannot close the dialog; the only way out is the button, which
     * opens MainActivity and finishes this activity.
     */
    public void showTokenExpiredDialog(String _msg) {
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
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "NewsActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "NewsActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "NewsActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "NewsActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "NewsActivity onDestroy.");
        // Detaches from the process lifecycle so the process-wide owner stops calling into this
        // destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        activityManager.removeActivity(activityManager.DF_NEWS_ACTIVITY);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // Nothing recorded means nothing to compare, as on a resume with no pause seen since the
        // observer was added.
        if (recordBgDate.length() == 0 || recordBgTime.length() == 0) {
            return;
        }

        String currentDate = MyUtility.getSystemTaiwanDate();

        // If getMinWhenAppInBackground yields 7 for a same-date resume, that is at least 5 and the
        // user goes to CoverActivity, while 3 stays here; every branch clears the record, so one
        // pause leads to at most one check.
        if (recordBgDate.compareTo(currentDate) == 0) { // 同天
            int minBack = MyUtility.getMinWhenAppInBackground(recordBgTime); // 若不同天就不用計算分鐘了
            if (minBack < 5) { // 若背景時間是在五分鐘內，則不切頁
                recordBgDate = "";
                recordBgTime = "";
                return;
            } else { // 若背景時間超過五分鐘，則切頁
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        } else { // 不同天
            recordBgDate = "";
            recordBgTime = "";
            jumpToSpecificActivityAndFinish(CoverActivity.class);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // The date feeds the same-day test and the full timestamp feeds the elapsed-time test on
        // resume.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime(); // 紀錄進入背景時的時間
    }
}
