/*
 * Shows the list of users a profile follows in a RecyclerView. The list is filled from the shared
 * ApiManagerVariable.followListMap and supports pull-to-refresh and endless paging. The refresh
 * spinner starts on in onCreate and stops only when the public setFollowActivity is called; that
 * call copies the map into followData and builds the adapter or refreshes it. Paging keeps a page
 * number and the shortUid of the last row as a cursor. After a more-data request, setMoreDataState
 * reads hasMoreFollowData and either appends the map entries that follow the cursor or shows the
 * end state. The instance registers under an index with ActivityManager and a shared index list.
 * As a process lifecycle observer, it sends the user to CoverActivity after a long or cross-day
 * background period.
 */
package com.ralmelor.each.UserIntro;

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
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.User.UserRelation;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

/**
 * Registered on ProcessLifecycleOwner, so the ON_RESUME and ON_PAUSE handlers below follow the
 * whole app moving between foreground and background, not just this activity.
 */
public class FollowActivity extends AppCompatActivity implements LifecycleObserver {
    // view
    public ImageView backBtn;
    private RecyclerView followRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserRelationAdapter followAdapter;

    // manager
    private ApiManager apiManager;
    private ActivityManager activityManager;

    // data
    private final String TAG = "FollowActivity";
    private String token = "";
    /**
     * Backing list handed to UserRelationAdapter; it is cleared and appended in place and never
     * reassigned, so notifyDataSetChanged on the adapter sees the updates.
     */
    private ArrayList<UserRelation> followData = new ArrayList<>();
    private Handler handler = new Handler();
    private int saveClickPosition = 0;
    /**
     * Cursor for paging: shortUid of the last row in followData, used by setMoreFollowData to find
     * where new map entries begin.
     */
    private String currentPageShortUid = "";
    /**
     * Parsed with Integer.parseInt when paging; it stays empty until the first non-empty load sets
     * it to "0", and the paging gate opens only at that same point.
     */
    private String currentPageNum = "";
    private String nextPageNum = "";
    /**
     * Per-scan flag in setMoreFollowData that flips to true once the cursor entry has been passed.
     */
    private boolean canSaveMapDataToFollowData = false;
    /**
     * Gate for requesting another page: opened after a page is in place, closed when a request
     * starts or paging ends, so only one request is issued per opening.
     */
    public boolean controlCanGetMoreFollowData = false;
    /**
     * Read by setMoreDataState to choose between appending and the end state; within this file it
     * is only ever set to false.
     */
    public boolean hasMoreFollowData = false;
    /**
     * True from sending a more-data request until setMoreDataState runs, so a bottom scroll while
     * waiting is not taken as the end of the list.
     */
    private boolean loadingMoreFollowData = false;
    private String index = "";
    private String shortUid = "";

    // record app behavior
    private String recordBgDate = "";
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        Log.e(TAG, "FollowActivity onCreate.");

        // add this activity to defined ProcessLifecycleOwner
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // init
        initInstance();

        // put this FollowActivity to ActivityManager
        putActivityToActivityManager();

        // init item
        initItem();

        // back button
        sendBackButton();

        // 轉圈圈
        if (swipeRefreshLayout != null) {
            // Spinner keeps running until setFollowActivity stops it.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        String activityStr = String.valueOf(this);
        // Keeps the text after '@' in the default toString, e.g.
        // "com.ralmelor.each.UserIntro.FollowActivity@1a2b3c" gives "1a2b3c", used as this
        // instance's key.
        index = activityStr.substring(activityStr.indexOf("@") + 1);
        // With no user info the token stays empty, and every API-calling method here then returns
        // early.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }
    }

    private void putActivityToActivityManager() {
        activityManager.putFollowActivity(index, this);
        ApiManagerVariable.saveFollowActivityIndex.add(index);
    }

    private void initItem() {
        backBtn = findViewById(R.id.activity_follow_back_btn);
        followRecycler = findViewById(R.id.activity_follow_recycler);
        swipeRefreshLayout = findViewById(R.id.activity_follow_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
    }

    private void sendBackButton() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
    }

    public void setFollowActivity(String _shortUid) {
        // 停止轉圈圈
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Stored for later refresh and paging requests.
        shortUid = _shortUid;
        setFollowData();
        setAdapterAndRecyclerView();
    }

    /**
     * Rebuilds followData in the map's key iteration order, copying each entry into a new
     * UserRelation. A null map leaves the list untouched.
     */
    private void setFollowData() {
        if (ApiManagerVariable.followListMap != null) {
            followData.clear();
            if (followRecycler != null) {
                followRecycler.removeAllViews();
            }
            for (Object key : ApiManagerVariable.followListMap.keySet()){
                UserRelation userRelation = ApiManagerVariable.followListMap.get(key);

                followData.add(
                        new UserRelation(
                                userRelation.shortUid,
                                userRelation.head,
                                userRelation.name,
                                userRelation.follow
                        )
                );
            }
            // An empty map leaves the page fields and the gate as they were.
            if (followData != null && followData.size() != 0) {
                currentPageNum = "0";
                currentPageShortUid = followData.get(followData.size() - 1).shortUid;
                controlCanGetMoreFollowData = true;
            }
        }
    }

    private void setAdapterAndRecyclerView() {
        if (swipeRefreshLayout == null || followRecycler == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        followRecycler.setHasFixedSize(true);
        followRecycler.setLayoutManager(linearLayoutManager);
        // The layout animation is set on each call; the layout manager is also replaced each time.
        LayoutAnimationController controller =  AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_up_to_down);
        followRecycler.setLayoutAnimation(controller);
        // Adapter and listeners are created only once, so repeated loads do not stack extra scroll
        // listeners; later loads only notify, since the adapter holds the same list.
        if (followAdapter == null) {
            Log.e(TAG, "重要全部新的追蹤清單");
            followAdapter = new UserRelationAdapter(this, followData);
            followRecycler.setAdapter(followAdapter);
            setListener();
            setClickEvent();
        } else {
            Log.e(TAG, "僅更新追蹤清單");
            followAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        if (swipeRefreshLayout == null || followRecycler == null) return;
        // pull to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends the refresh after 500 ms and hides the spinner right after sending, not
                // when the data arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "FollowActivity 下拉刷新");
                        callApiManagerRefreshFollowListData();
                        // 停止轉圈圈
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // pull up to load more
        followRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "FollowActivity 上拉加載");
                // Open gate: close it, show loading and request a page. Closed gate with no
                // request pending: treat as end of data.
                if (controlCanGetMoreFollowData) {
                    controlCanGetMoreFollowData = false;
                    if (followAdapter == null) {
                        return;
                    }
                    // loading
                    followAdapter.setLoadState(followAdapter.LOADING);
                    callApiManagerGetMoreFollow();
                } else if (!loadingMoreFollowData) {
                    // Reaching the bottom after paging has ended shows the end state and a toast.
                    hasMoreFollowData = false;
                    setMoreDataState();
                }
            }
        });
    }

    public void callApiManagerRefreshFollowListData() {
        if (apiManager == null || token.length() == 0) return;
        apiManager.callFollowDataApi(token, shortUid);
    }

    /**
     * Example: currentPageNum "0" gives nextPageNum "1". currentPageNum itself advances only in
     * setMoreFollowData. With an empty token this returns after onLoadMore closed the gate and
     * without setting the loading flag, so the next bottom scroll shows the end state.
     */
    private void callApiManagerGetMoreFollow() {
        Log.e(TAG, "目前 FollowActivity 載入到 page: " + currentPageNum + " 的 shortUid: " + currentPageShortUid);
        if (apiManager == null || token.length() == 0) return;
        nextPageNum = String.valueOf(Integer.parseInt(currentPageNum) + 1);
        loadingMoreFollowData = true;
        apiManager.callGetMoreFollowDataApi(token, shortUid, nextPageNum);
    }

    /*
     * LoadViewHolder 載入更多資料
     */
    public void setMoreDataState() {
        // Cleared first so a later bottom scroll is judged on the gate alone.
        loadingMoreFollowData = false;
        if (hasMoreFollowData) {
            // Closed here; setMoreFollowData reopens it unless it returns early on an empty list
            // or map.
            controlCanGetMoreFollowData = false;
            setMoreFollowData();
            if (followAdapter == null) {
                return;
            }
            // loading complete
            followAdapter.setLoadState(followAdapter.LOADING_COMPLETE);
        } else {
            controlCanGetMoreFollowData = false;
            if (followAdapter == null) {
                return;
            }
            // loading end
            followAdapter.setLoadState(followAdapter.LOADING_END);
            Log.e(TAG, "FollowActivity 無更多清單可供加載. "
                    + "目前載入到 page: " + currentPageNum + " 的 ShortUid: " + currentPageShortUid);
            showErrorToast("無更多清單");
        }
    }

    /**
     * Assumes the map iterates the earlier rows and then the new ones. It skips entries up to and
     * including the one matching currentPageShortUid and appends the rest. Example: followData
     * ends with "B" and the map yields A, B, C, D, so C and D are appended and the cursor becomes
     * D. If the cursor is never found, nothing is appended, yet the page still advances and the
     * gate reopens.
     */
    private void setMoreFollowData() {
        if (followData.size() == 0
                || ApiManagerVariable.followListMap == null
                || ApiManagerVariable.followListMap.size() == 0) return;
        canSaveMapDataToFollowData = false;
        for (Object key : ApiManagerVariable.followListMap.keySet()){
            if (canSaveMapDataToFollowData) {
                UserRelation userRelation = ApiManagerVariable.followListMap.get(key);
                followData.add(
                        new UserRelation(
                                userRelation.shortUid,
                                userRelation.head,
                                userRelation.name,
                                userRelation.follow
                        )
                );
            } else {
                UserRelation tmpData = ApiManagerVariable.followListMap.get(key);
                if (tmpData.shortUid.compareTo(currentPageShortUid) == 0) {
                    canSaveMapDataToFollowData = true;
                }
            }
        }
        currentPageNum = nextPageNum;
        currentPageShortUid = followData.get(followData.size() - 1).shortUid;
        controlCanGetMoreFollowData = true;
    }

    private void setClickEvent() {
        if (followAdapter == null) return;
        followAdapter.setOnItemClickListener(new UserRelationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (apiManager == null || token.length() == 0) return;

                // Requests intro data for the tapped user, then opens UserIntroActivity without
                // finishing, so going back returns to this list.
                apiManager.callGetUserIntroDialogDataApi(token, followData.get(position).shortUid, "3");
                jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
            }
        });
    }

    /**
     * Starts the target with a fade and finishes this activity.
     */
    private void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent intent = new Intent(FollowActivity.this, _activity);
        startActivity(intent);

        // 自定義 intent 效果
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(FollowActivity.this, _activity);
        startActivity(intent);

        // 自定義 intent 效果
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void showErrorToast(String _msg) {
        Toast toast = Toast.makeText(FollowActivity.this, _msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The dialog cannot be dismissed by cancelling; only the positive button leaves, going to
     * MainActivity and finishing this screen.
     */
    public void showTokenExpiredDialog(String _msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FollowActivity.this);
        builder.setMessage(_msg)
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

    @Override
    public void onBackPressed() {
        jumpToSpecificActivityAndFinish(PersonActivity.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "FollowActivity onStart.");
        Log.e(TAG, "當前 postGroup: " + ApiManagerVariable.currentPostGroup + ", postGroupTitle: " + ApiManagerVariable.currentPostGroupTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "FollowActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "FollowActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "FollowActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "FollowActivity onDestroy.");

        // Undoes the registrations from onCreate so the process lifecycle stops calling this
        // destroyed instance.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);

        activityManager.removeFollowActivity(index);
        // Drops this instance's entry from the shared index list, pairing with the add in
        // putActivityToActivityManager.
        ApiManagerVariable.saveFollowActivityIndex.remove(index);
    }

    /*
     * 每次 App 準備好要和使用者互動時 被呼叫 (停留在前端時才會被呼叫)
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // No pause recorded, so there is nothing to compare.
        if (recordBgDate.length() == 0 || recordBgTime.length() == 0) return;

        // Same date: a result of 5 or more from getMinWhenAppInBackground restarts at
        // CoverActivity, e.g. 4 only clears the record. Every branch clears the record, so one
        // pause triggers at most one check.
        if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) { // 同一天
            int getMinuteOutOfApp = MyUtility.getMinWhenAppInBackground(recordBgTime) ;
            if (getMinuteOutOfApp >= 5) {
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            } else {
                recordBgDate = "";
                recordBgTime = "";
            }
        } else {
            recordBgDate = "";
            recordBgTime = "";
            jumpToSpecificActivityAndFinish(CoverActivity.class);
        }
    }

    /*
     * 確切來說會在 App 和 Activity 狀態轉變為即將進入背景時被呼叫
     * 須配合 appInResumeState() 才知道已經從 App/Activity 中切出多久, 是否過久
     * 並重啟首頁.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // Overwritten on every pause, so only the latest background period counts.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
