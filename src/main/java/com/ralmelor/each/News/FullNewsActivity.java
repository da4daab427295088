/*
 * Shows one full news article: its title, time and author, then its text, image and video blocks
 * in a list that cannot scroll on its own. onCreate registers with ActivityManager, starts the
 * refresh spinner, and calls callFullNewsApi with the token and the nid that NewsActivity
 * recorded. The public setFullNewsActivity later reads ApiManagerVariable.fullNewsInfo and
 * fullNewsListMap, builds the list and wires the clicks. The public showErrorToast and
 * showTokenExpiredDialog handle failures. The Activity also watches the whole process's lifecycle
 * and restarts from CoverActivity when the app stays in the background too long.
 */
package com.ralmelor.each.News;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.NewsClass.NewsBlock;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;

public class FullNewsActivity extends AppCompatActivity implements LifecycleObserver {
    private final String TAG = "FullNewsActivity";

    //宣告共用區
    private ActivityManager activityManager;
    private ApiManager apiManager;
    private NewsActivity newsActivity;
    private Handler handler;
    public Context context;
    /**
     * An empty token means no signed-in user was found, and getClickNidThenCallApi then makes no
     * request.
     */
    private String token = "";
    private String nid = "";
    /**
     * This same list instance is handed to FullNewsAdapter, so setFullNewsData changes what the
     * adapter shows.
     */
    private ArrayList<NewsBlock> fullNewsDataList = new ArrayList<>();

    //記錄App進入背景的日期與時間
    private String recordBgDate, recordBgTime;

    //宣告元件區
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView backBtn;
    private TextView title, time, author;
    private RecyclerView fullNewsRecycler;
    private FullNewsAdapter fullNewsAdapter;

    /**
     * Empty recordBgDate and recordBgTime mean no background time is recorded, so appInResumeState
     * does nothing.
     */
    public FullNewsActivity() {
        context = this;
        recordBgDate = "";
        recordBgTime = "";
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_news);
        Log.e(TAG, TAG + " onCreate.");

        //註冊Lifecycle
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // activityManager must be set before registering, and the views must be found before the
        // spinner is started below.
        initInstance();
        putActivityToActivityManager();
        initItem();

        // The spinner runs until setFullNewsActivity or showErrorToast turns it off. If the
        // request is skipped, it keeps spinning.
        if(swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);

        getClickNidThenCallApi();
    }

    //初始化
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // Gives null if NewsActivity is not registered under DF_NEWS_ACTIVITY, and that case is
        // caught by the guard in getClickNidThenCallApi.
        newsActivity = (NewsActivity)activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);

        if(ApiManagerVariable.userInfo != null)
            token = ApiManagerVariable.userInfo.token;
    }

    //存放至ActivityManager
    private void putActivityToActivityManager() {
        activityManager.putActivity(activityManager.DF_FULL_NEWS_ACTIVITY, this);
    }

    //初始化Item
    private void initItem() {
        swipeRefreshLayout = findViewById(R.id.activity_full_news_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
        backBtn = findViewById(R.id.activity_full_news_back_btn);
        title = findViewById(R.id.activity_full_news_title);
        time = findViewById(R.id.activity_full_news_time);
        author = findViewById(R.id.activity_full_news_author);
        fullNewsRecycler = findViewById(R.id.activity_full_news_recycler);
    }

    //取得NewsActivity點擊的新聞Nid後，開始打API
    private void getClickNidThenCallApi() {
        // All four conditions must hold, or no request is sent and nid stays empty.
        if(apiManager != null && newsActivity != null &&
                newsActivity.clickNewsNid != null && token.length() != 0) {
            nid = newsActivity.clickNewsNid;
            apiManager.callFullNewsApi(token, nid);
        }
    }

    //設置FullNews畫面
    public void setFullNewsActivity() {
        // The order matters: the list is filled before the adapter is built, and setNewsClick
        // needs the fullNewsAdapter made in setAdapterAndRecyclerView.
        if(swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        //填上News Title & Time & Author
        setFullNewsInfo();
        //填裝set recycler data
        setFullNewsData();
        //填裝adapter至recycler裡面
        setAdapterAndRecyclerView();
        //設置監聽事件
        setListener();
        //給新聞內容文字超連結
        setNewsClick();
        //點擊箭頭返回上一頁
        setBackToHomePage();
    }

    //填裝FullNews標題、時間、作者
    private void setFullNewsInfo() {
        if(ApiManagerVariable.fullNewsInfo != null) {
            title.setText(ApiManagerVariable.fullNewsInfo.title);
            time.setText(ApiManagerVariable.fullNewsInfo.time);
            author.setText(ApiManagerVariable.fullNewsInfo.author);
        }
    }

    //填裝FullNewsDataList
    private void setFullNewsData() {
        // If the map is null or empty, the list is not cleared and keeps what it held before.
        // Otherwise each NewsBlock is copied in the map's key iteration order.
        if(ApiManagerVariable.fullNewsListMap != null && ApiManagerVariable.fullNewsListMap.size() != 0) {
            fullNewsDataList.clear();
            for(Object key : ApiManagerVariable.fullNewsListMap.keySet()) {
                NewsBlock temp = ApiManagerVariable.fullNewsListMap.get(key);
                fullNewsDataList.add(new NewsBlock(temp.text, temp.imgTitle, temp.img));
            }
            // A blank block always ends a filled list. onTextClick treats a click on that last
            // position as a request to open the news site in a browser.
            fullNewsDataList.add(new NewsBlock("", "", ""));
        }
    }

    //設置FullNewsAdapter和RecyclerView
    private void setAdapterAndRecyclerView() {
        if(fullNewsRecycler != null) {
            //Recycler搭配Adapter的設置，禁止垂直捲動
            class LinearLayoutManagerWrapper extends LinearLayoutManager {
                public LinearLayoutManagerWrapper(Context context) {
                    super(context);
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            }

            // Because canScrollVertically returns false, the RecyclerView never scrolls by itself
            // and its rows move only with the surrounding layout.
            LinearLayoutManager fullNewsRecyclerManager = new LinearLayoutManagerWrapper(this);
            fullNewsRecycler.setLayoutManager(fullNewsRecyclerManager);
            fullNewsAdapter = new FullNewsAdapter(this, fullNewsDataList);

            fullNewsRecycler.setFocusable(false);
            fullNewsRecycler.setAdapter(fullNewsAdapter);
        }
    }

    //設置監聽事件
    private void setListener() {
        //設置下拉更新
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pulling to refresh fetches nothing; after 500 ms the spinner is simply
                    // stopped.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, TAG + " 下拉刷新, 不做任何事!");
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });
        }
    }

    //設置FullNews裡面的圖和影片超連結
    private void setNewsClick() {
        // fullNewsAdapter is assigned only when fullNewsRecycler is non-null, so this call depends
        // on setAdapterAndRecyclerView having created it.
        fullNewsAdapter.setOnItemClickListener(new FullNewsAdapter.OnItemClickListener() {
            @Override
            public void onImgClick(int position) {
                final Dialog imgDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                imgDialog.setContentView(R.layout.dialog_img);
                final PhotoView imgView = imgDialog.findViewById(R.id.dialog_img_image);
                // Opens the block's img in a zoomable full-screen PhotoView dialog, loaded without
                // a placeholder, and the close button dismisses it.
                MyUtility.judgeToLoadImageNoPreload(fullNewsDataList.get(position).img, imgView, context);

                // Returning true from onFling consumes every fling, so a fling over the zoomed
                // image does nothing further.
                imgView.setOnSingleFlingListener(new SingleFlingListener());

                final ImageView imgCloseBtn = imgDialog.findViewById(R.id.dialog_img_close_btn);
                imgCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgDialog != null && imgDialog.isShowing())
                            imgDialog.dismiss();
                    }
                });

                imgDialog.show();
            }

            // Drops the first 17 characters of the block's img and passes the rest as the video id
            // to YouTubeStandalonePlayer, which opens a separate player screen.
            @Override
            public void onVideoClick(int position) {
                //建立Youtube影片Intent跳轉至Youtube面板欲撥放同名影片
                final Intent videoIntent = YouTubeStandalonePlayer.createVideoIntent(FullNewsActivity.this, "api_key", fullNewsDataList.get(position).img.substring(17));
                startActivity(videoIntent);
            }

            @Override
            public void onTextClick(int position) {
                // Only the blank last block opens the browser; text clicks on other positions are
                // ignored.
                if(position == fullNewsDataList.size()-1) {
                    Uri uri = Uri.parse("https://www.gamebase.com.tw/news/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    //點擊箭頭返回上一頁
    private void setBackToHomePage() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //跳轉至特定頁面
    private void jumpToSpecificActivityAndFinish(Class _activity) {
        // finish removes this screen, so Back does not return to it after the jump.
        startActivity(new Intent(this, _activity));
        //以淡入淡出取代原生過場動畫
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    //呼叫此函式會秀出錯誤訊息
    public void showErrorToast(String _msg) {
        // Stops the spinner that onCreate started, so a failed request does not leave it running.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    //呼叫此函式會跳出Dialog告知重新登入訊息
    public void showTokenExpiredDialog(String _msg) {
        // setCancelable(false) allows neither Back nor an outside tap to dismiss it, so the only
        // way out is the confirm button. That button jumps to MainActivity and closes this screen.
        new AlertDialog.Builder(this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    /**
     * Used only by the image dialog to swallow fling gestures on the PhotoView.
     */
    private class SingleFlingListener implements OnSingleFlingListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //攔截滑動事件
            return true;
        }
    }

    //APP載入
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, TAG + " onStart.");
    }

    //APP可操作
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, TAG + " onResume.");
    }

    //APP暫停
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, TAG + " onPause.");
    }

    //APP結束
    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, TAG + " onStop.");
    }

    //APP完全關閉
    @Override
    protected void onDestroy() {
        // Removing the entry and the observer here matters because ProcessLifecycleOwner is
        // process-wide. Without this, it would keep a reference to this Activity and keep calling
        // it after destroy.
        super.onDestroy();
        Log.e(TAG, TAG + " onDestroy.");
        //in ActivityManager removes this activity.
        activityManager.removeActivity(activityManager.DF_FULL_NEWS_ACTIVITY);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    //App回到前景時
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // 接收記錄的onPause時間。
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            // 比較日期差異
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                // 若APP在背景不到5分鐘，不做任何事
                if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {
                    // The recorded values are cleared in every branch, so a later resume with no
                    // new pause does nothing. For example, a pause and return on the same date
                    // with getMinWhenAppInBackground below 5 stays here. A value of 5 or more, or
                    // a change of date, restarts at CoverActivity.
                    recordBgDate = "";
                    recordBgTime = "";
                    return;
                } else {
                    recordBgDate = "";
                    recordBgTime = "";
                    // 回到CoverActivity重新開始
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {
                //清除記錄的時間
                recordBgDate = "";
                recordBgTime = "";

                //回到CoverActivity重新開始
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    /**
     * Fires when the whole app pauses, not just this screen. Storing the date and time lets the
     * next process-level resume measure the time spent away.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){
        // 記錄onPause的時間。
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
