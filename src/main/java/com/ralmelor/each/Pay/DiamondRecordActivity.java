/*
 * Shows the user's diamond balance and a paged, pull-to-refresh list of diamond cost records.
 * onCreate reads the token from ApiManagerVariable.userInfo, turns on the refresh spinner and asks
 * ApiManager for the first page. The public methods setDiamondRecordActivity and setMoreDataState
 * build the list from the static ApiManagerVariable.costDiamondRecordListMap, so that map must
 * already hold the latest response when either runs. Paging keeps a cursor: the page number and
 * the index of the last shown record. The flags controlCanGetMoreHistoryData, hasMoreHistoryData
 * and isLoadingMoreHistoryData decide whether a scroll to the bottom sends a request or shows the
 * end footer. A process-wide lifecycle observer sends the user back to CoverActivity after a long
 * stay in the background.
 */
package com.ralmelor.each.Pay;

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

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.RecordClass.DiamondRecord;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class DiamondRecordActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "DiamondRecordActivity";

    private ImageView backBtn;
    private TextView costDiamondText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView historyRecycler;
    private DiamondRecordAdapter recordAdapter;

    private ApiManager apiManager;
    private ActivityManager activityManager;

    private String token = "";
    private ArrayList<DiamondRecord> diamondRecords = new ArrayList<>();

    /**
     * Created when the activity is constructed, so it posts to the looper of that thread; only the
     * delayed pull-to-refresh work uses it.
     */
    private Handler handler = new Handler();

    /**
     * Paging cursor: currentPageIndex is the index of the last record in the list, currentPageNum
     * the last page merged into it, and nextPageNum the page that has been requested.
     */
    private String currentPageIndex = "";
    private String currentPageNum = "";
    private String nextPageNum = "";

    /**
     * Set only while setMoreHistoryData scans the map, once the entry matching currentPageIndex
     * has been passed.
     */
    private boolean canSaveMapDataToHistoryData = false;

    /**
     * True only after a page has been merged; a load-more scroll consumes it, so one scroll sends
     * at most one request.
     */
    public boolean controlCanGetMoreHistoryData = false;
    public boolean hasMoreHistoryData = false;
    /**
     * True between sending a page request and setMoreDataState or showErrorToast clearing it.
     */
    private boolean isLoadingMoreHistoryData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_record);

        Log.e(TAG, TAG + " onCreate.");

        // The process lifecycle, unlike this activity's own, sends ON_PAUSE and ON_RESUME when the
        // whole app leaves or returns to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Removed again in onDestroy.

        initInstance();
        // initItem must run before setBackButton, because backBtn is only looked up there.
        putActivityToActivityManager();
        initItem();
        setBackButton();

        // The spinner stays on until setDiamondRecordActivity or showErrorToast turns it off.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // With no user info the token is empty, and no request is sent.
        if (apiManager != null && this.token.length() != 0) {
            apiManager.callCostDiamondHistoryApi(this.token);
        }

    }

    private void initInstance() {
        // The token keeps its empty default when userInfo is null.
        this.apiManager = ApiManager.getInstance();
        this.activityManager = ActivityManager.getInstance();

        if(ApiManagerVariable.userInfo != null) {
            this.token = ApiManagerVariable.userInfo.token;
        }
    }

    private void putActivityToActivityManager() {
        // Registers this activity under its key; onDestroy removes the same key.
        activityManager.putActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY, this);
    }

    private void initItem() {
        backBtn             = findViewById(R.id.activity_diamond_record_back_btn);
        costDiamondText     = findViewById(R.id.activity_diamond_record_user_cost_diamond_text);
        historyRecycler     = findViewById(R.id.activity_diamond_record_recycler);
        swipeRefreshLayout  = findViewById(R.id.activity_diamond_record_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
    }

    private void setBackButton() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToSpecificActivityAndFinish(PayActivity.class);
            }
        });
    }

    /**
     * setHistoryData must fill diamondRecords before the adapter step, because the adapter keeps a
     * reference to that same list.
     */
    public void setDiamondRecordActivity() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        setCostDiamondData();
        setHistoryData();
        setAdapterAndRecyclerView();
    }

    private void setCostDiamondData() {
        // The balance text changes only for a non-empty value; otherwise the layout's text stays.
        if (ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.diamond != null && ApiManagerVariable.userInfo.diamond.length() != 0) {
            costDiamondText.setText(ApiManagerVariable.userInfo.diamond);
        }
    }

    private void setHistoryData() {
        if (ApiManagerVariable.costDiamondRecordListMap != null) {
            // Clearing the list keeps its identity, which the adapter depends on, and drops all
            // earlier records along with any merged pages.
            this.diamondRecords.clear();
            if (historyRecycler != null) {
                historyRecycler.removeAllViews();
            }
            for (String key : ApiManagerVariable.costDiamondRecordListMap.keySet()) {
                DiamondRecord record = ApiManagerVariable.costDiamondRecordListMap.get(key);
                // Each entry is copied into a new DiamondRecord, so the list holds its own objects
                // rather than the map's. The list follows the map's iteration order.
                this.diamondRecords.add(new DiamondRecord(record.type, record.before, record.amount, record.after, record.time, record.logType, record.desc, record.index));
            }
            if (this.diamondRecords != null && this.diamondRecords.size() != 0) {
                // Resets the cursor to page "0" and to the last record's index. For example, three
                // records whose last has index K give currentPageIndex K. An empty map leaves the
                // cursor and the load-more flag as they were.
                currentPageNum      = "0";
                currentPageIndex    = this.diamondRecords.get(this.diamondRecords.size() - 1).index;
                controlCanGetMoreHistoryData = true;
            }
        }
    }

    private void setAdapterAndRecyclerView() {
        if (swipeRefreshLayout != null && historyRecycler != null) {
            // The layout manager and the animation are set again on each call.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DiamondRecordActivity.this);
            historyRecycler.setHasFixedSize(true);
            historyRecycler.setLayoutManager(linearLayoutManager);

            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(DiamondRecordActivity.this, R.anim.layout_animation_up_to_down);
            historyRecycler.setLayoutAnimation(controller);

            // The adapter and its listeners are created only once, so scroll and refresh listeners
            // are never added twice. Later calls only notify the adapter.
            if (recordAdapter == null) {
                Log.e(TAG, "重要全部新的紀錄列表(鑽石)資料");
                recordAdapter = new DiamondRecordAdapter(DiamondRecordActivity.this, diamondRecords);
                historyRecycler.setAdapter(recordAdapter);
                setListener();
            } else {
                Log.e(TAG, "僅更新紀錄列表(鑽石)資料");
                recordAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {
        if (apiManager != null && swipeRefreshLayout != null && historyRecycler != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // After 500 ms the first page is requested again, and the spinner is hidden at
                    // once rather than when the response arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, TAG + " 下拉刷新");
                            apiManager.callCostDiamondHistoryApi(token);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });

            historyRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    Log.e(TAG, TAG + " 上拉加載");
                    if (controlCanGetMoreHistoryData) {
                        // The flag is cleared before the request so that further scroll callbacks
                        // during loading do nothing.
                        controlCanGetMoreHistoryData = false;
                        if (recordAdapter == null) {
                            return;
                        }
                        // Shows the footer's progress bar until setMoreDataState sets another
                        // state.
                        recordAdapter.setLoadState(recordAdapter.LOADING);
                        callApiManagerGetMoreCostDiamondHistory();
                    } else if (!isLoadingMoreHistoryData) {
                        // When load-more is off and no page is loading, the footer switches to its
                        // end state and the "no more records" toast is shown.
                        hasMoreHistoryData = false;
                        setMoreDataState();
                    }
                }
            });
        }
    }

    private void callApiManagerGetMoreCostDiamondHistory() {
        Log.e(TAG, "目前 " + TAG + " 載入到 page: " + currentPageNum + " 的 index: " + currentPageIndex);
        if (this.apiManager != null && this.token.length() != 0) {
            // currentPageNum must hold a decimal number; for example "0" gives nextPageNum "1".
            // The cursor itself only moves once setMoreHistoryData merges the page.
            nextPageNum = String.valueOf(Integer.parseInt(currentPageNum) + 1);
            isLoadingMoreHistoryData = true;
            this.apiManager.callGetMoreCostDiamondHistoryApi(this.token, nextPageNum);
        }
    }

    public void setMoreDataState() {
        isLoadingMoreHistoryData = false;
        // hasMoreHistoryData is public, and this method reads whatever value it holds when called.
        if (hasMoreHistoryData) {
            controlCanGetMoreHistoryData = false;
            // Records are appended before setLoadState, whose notifyDataSetChanged also shows the
            // new rows.
            setMoreHistoryData();
            if (recordAdapter == null) {
                return;
            }
            recordAdapter.setLoadState(recordAdapter.LOADING_COMPLETE);
        } else {
            // The flag stays false, so later scrolls reach the end branch of onLoadMore again.
            controlCanGetMoreHistoryData = false;
            if (recordAdapter != null) {
                recordAdapter.setLoadState(recordAdapter.LOADING_END);
                Log.e(TAG, TAG + " 無更多紀錄可供加載. 目前載入到 page: " + currentPageNum + " 的 index: " + currentPageIndex);
                showErrorToast("無更多紀錄");
            }
        }
    }

    private void setMoreHistoryData() {
        // An empty list or map changes nothing, and load-more stays off.
        if (diamondRecords.size() != 0 && ApiManagerVariable.costDiamondRecordListMap != null && ApiManagerVariable.costDiamondRecordListMap.size() != 0) {
            canSaveMapDataToHistoryData = false;
            // Only append the records that come after the last one already shown
            for (String key : ApiManagerVariable.costDiamondRecordListMap.keySet()) {
                if (canSaveMapDataToHistoryData) {
                    DiamondRecord record = ApiManagerVariable.costDiamondRecordListMap.get(key);
                    this.diamondRecords.add(new DiamondRecord(record.type, record.before, record.amount, record.after, record.time, record.logType, record.desc, record.index));
                } else {
                    // compareTo returning 0 means the two index strings are equal.
                    if (ApiManagerVariable.costDiamondRecordListMap.get(key).index.compareTo(currentPageIndex) == 0) {
                        canSaveMapDataToHistoryData = true;
                    }
                }
            }
            currentPageNum      = nextPageNum;
            currentPageIndex    = diamondRecords.get(diamondRecords.size() - 1).index;
            controlCanGetMoreHistoryData = true;
        }
    }

    private void jumpToSpecificActivityAndFinish(Class _activity) {
        // Starts the target screen with a fade, then finishes this one so it leaves the back
        // stack.
        startActivity(new Intent(DiamondRecordActivity.this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void showErrorToast(String _msg) {
        // Also clears the loading flag, so a later scroll can reach the end state.
        isLoadingMoreHistoryData = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Toast.makeText(DiamondRecordActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }

    public void showTokenExpiredDialog(String _msg) {
        // The dialog cannot be cancelled; its only button goes to MainActivity and finishes this
        // screen.
        new AlertDialog.Builder(DiamondRecordActivity.this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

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
        // Back goes to PayActivity explicitly rather than popping the back stack.
        jumpToSpecificActivityAndFinish(PayActivity.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, TAG + " onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, TAG + " onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, TAG + " onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, TAG + " onStop.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, TAG + " onDestroy.");
        activityManager.removeActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
        // Stops the process-wide callbacks from reaching this destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * Date and time of the last app pause; empty strings mean no pause has been recorded.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    // Go back to the cover screen if the app stayed in the background for 5 minutes or more, or the date changed
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // Both values are cleared on every path, so each pause is judged only once. For example, a
        // helper result of 4 keeps the user here, while 5 goes to the cover screen.
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                Integer minWhenInBackground = MyUtility.getMinWhenAppInBackground(recordBgTime);
                if (minWhenInBackground < 5) {
                    recordBgDate = "";
                    recordBgTime = "";
                } else {
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // Both stamps come from MyUtility, and appInResumeState compares against them on the next
        // app resume.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }

}
