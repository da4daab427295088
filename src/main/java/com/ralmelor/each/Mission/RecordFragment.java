/*
 * Shows the user's coin record history in a pull-to-refresh RecyclerView and pages more records in
 * as the list is scrolled to its end. Records are copied out of the shared static map
 * ApiManagerVariable.freeCoinRecordListMap into coinRecords, which backs the adapter. The fragment
 * registers itself with ActivityManager, and its public methods (setRecordFragment,
 * setMoreDataState, callApiManagerRefreshFreeCoinHistory) are meant to be called after the map has
 * been refreshed. onCreateView must run first, because it sets the token, the manager references
 * and the views that every later call checks.
 */
package com.ralmelor.each.Mission;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.RecordClass.CoinRecord;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

public class RecordFragment extends Fragment {
    private final String TAG = "RecordFragment";
    private Context context;
    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * Read once in initInstance; while it stays empty, no listeners are attached and no history
     * API call is made.
     */
    private String token = "";

    // UI
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView historyRecycler;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<CoinRecord> coinRecords = new ArrayList<>();
    private CoinRecordAdapter recordAdapter;
    private Handler handler = new Handler();

    // param
    private String currentPageIndex = "";
    /**
     * Page numbers are kept as decimal strings and parsed when the next page is requested, e.g.
     * "0" gives "1".
     */
    private String currentPageNum = "";
    private String nextPageNum = "";
    /**
     * Only used inside setMoreHistoryData's loop, where it flips to true once the cursor entry has
     * been passed.
     */
    private boolean canSaveMapDataToHistoryData = false;
    /**
     * True only while a loaded page is in place and no load-more request is pending; onLoadMore
     * clears it before requesting so repeated scroll callbacks cannot send duplicate requests.
     */
    public boolean controlCanGetMoreHistoryData = false;
    public boolean hasMoreHistoryData = false;
    /**
     * Set while a load-more request is in flight so the end-of-data branch in onLoadMore is not
     * taken meanwhile.
     */
    private boolean isLoadingMoreHistoryData = false;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public RecordFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        Log.e(TAG, "RecordFragment onCreateView.");

        // initInstance must come first, since registration uses activityManager and initItem's
        // later users depend on context and token.
        initInstance();
        putFragmentToActivityManager();
        initItem(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        context = getActivity();

        // If userInfo is still null here, the token stays empty until the view is created again.
        if (ApiManagerVariable.userInfo != null)
            token = ApiManagerVariable.userInfo.token;
    }

    private void putFragmentToActivityManager() {
        activityManager.putFragment(activityManager.DF_RECORD_FRAGMENT, this);
    }

    private void initItem(View _view) {
        swipeRefreshLayout = (SwipeRefreshLayout) _view.findViewById(R.id.fragment_record_swipe_refresh);
        historyRecycler = (RecyclerView) _view.findViewById(R.id.fragment_record_recycler);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
        }
    }

    public void setRecordFragment() {
        setHistoryData();
        setAdapterAndRecyclerView();
    }

    private void setHistoryData() {
        // With a null map the existing list and adapter are left untouched.
        if (ApiManagerVariable.freeCoinRecordListMap != null) {
            coinRecords.clear();

            if (historyRecycler != null) {
                historyRecycler.removeAllViews();
            }

            // The list order follows the map's keySet iteration order, and the cursor below is
            // taken from whatever entry ends up last.
            for (Object key : ApiManagerVariable.freeCoinRecordListMap.keySet()) {
                CoinRecord tempData = ApiManagerVariable.freeCoinRecordListMap.get(key);
                coinRecords.add(new CoinRecord(
                        tempData.type,
                        tempData.before,
                        tempData.amount,
                        tempData.after,
                        tempData.time,
                        tempData.desc,
                        tempData.index
                ));
            }

            // 設置目前已在第 0 頁, 與最後一筆資料的 index, 用來取得後續下一頁.
            if (coinRecords != null && coinRecords.size() != 0) {
                // Example: 20 records copied gives page "0" with the 20th record's index as
                // cursor, and load-more is enabled.
                currentPageNum = "0";
                currentPageIndex = coinRecords.get(coinRecords.size() - 1).index;
                controlCanGetMoreHistoryData = true;
            }
        }
    }

    private void setAdapterAndRecyclerView() {
        if (historyRecycler != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            historyRecycler.setHasFixedSize(true);
            historyRecycler.setLayoutManager(layoutManager);  // setLayoutManager 拿掉會沒有 item

            // 設置 RecyclerView 排列動畫
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_up_to_down);
            historyRecycler.setLayoutAnimation(animationController);

            // 塞入 coinRecords 的資料給 Adapter
            if (recordAdapter == null || historyRecycler.getAdapter() != recordAdapter) {
                Log.e(TAG, "\u91cd\u8981\u5168\u90e8\u65b0\u7684\u7d00\u9304\u5217\u8868(P\u5e63)\u8cc7\u6599");
                recordAdapter = new CoinRecordAdapter(context, coinRecords);
                historyRecycler.setAdapter(recordAdapter);

                // 設置下拉重整, 與上拉刷新 Listener
                setListener();
            } else {
                Log.e(TAG, "\u50c5\u66f4\u65b0\u7d00\u9304\u5217\u8868(P\u5e63)\u8cc7\u6599");
                recordAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {
        // Without a manager or a token neither pull-to-refresh nor load-more is wired up.
        if (apiManager != null && token.length() != 0) {
            if (swipeRefreshLayout != null && historyRecycler != null) {
                // 設置下拉重整
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After a 500 ms delay the full history is requested again, and the
                        // spinner is stopped right after the call is issued.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "RecordFragment \u4e0b\u62c9\u5237\u65b0");
                                apiManager.callFreeCoinHistoryApi(token);   // 重新取得 P幣紀錄
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 500);
                    }
                });

                // 設置上拉加載
                historyRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                    @Override
                    public void onLoadMore() {
                        Log.e(TAG, "RecordFragment \u4e0a\u62c9\u52a0\u8f09");
                        // A pending load is possible only after a page has been set up; the flag
                        // is cleared first, so if the adapter is null the method returns with
                        // loading disabled.
                        if (controlCanGetMoreHistoryData) {
                            controlCanGetMoreHistoryData = false;

                            if (recordAdapter == null) return;
                            recordAdapter.setLoadState(recordAdapter.LOADING);
                            isLoadingMoreHistoryData = true;
                            callApiManagerGetMoreFreeCoinHistory();
                        } else if (!isLoadingMoreHistoryData) {
                            hasMoreHistoryData = false;
                            setMoreDataState();
                        }
                    }
                });
            }
        }
    }

    private void callApiManagerGetMoreFreeCoinHistory() {
        Log.e(TAG, "\u76ee\u524d RecordFragment \u8f09\u5165\u5230 page: " + currentPageNum + " \u7684 index: " + currentPageIndex);
        if (apiManager != null && token.length() != 0) {
            // Example: currentPageNum "2" requests page "3"; currentPageNum only becomes "3" once
            // setMoreHistoryData commits it.
            nextPageNum = String.valueOf(Integer.valueOf(currentPageNum) + 1);  // 設置下一頁 num value
            apiManager.callGetMoreFreeCoinHistoryApi(token, nextPageNum);
        }
    }

    /**
     * Expects hasMoreHistoryData to be set before the call; true appends the new map entries and
     * marks loading complete, false marks the list as ended.
     */
    public void setMoreDataState() {
        isLoadingMoreHistoryData = false;
        if (hasMoreHistoryData) {
            // Cleared here and re-enabled only by setMoreHistoryData when it actually appends from
            // a non-empty map.
            controlCanGetMoreHistoryData = false;
            setMoreHistoryData();

            if (recordAdapter == null) return;
            recordAdapter.setLoadState(recordAdapter.LOADING_COMPLETE);
        } else {
            controlCanGetMoreHistoryData = false;

            if (recordAdapter != null) {
                recordAdapter.setLoadState(recordAdapter.LOADING_END);
                Log.e(TAG, "RecordFragment \u7121\u66f4\u591a\u7d00\u9304\u53ef\u4f9b\u52a0\u8f09. \u76ee\u524d\u8f09\u5165\u5230 page: " + currentPageNum + " \u7684 index: " + currentPageIndex);
                showErrorToast("\u7121\u66f4\u591a\u7d00\u9304");
            }
        }
    }

    private void setMoreHistoryData() {
        // Needs existing records for a cursor and a non-empty map; otherwise nothing changes and
        // load-more stays disabled.
        if (coinRecords.size() != 0 && ApiManagerVariable.freeCoinRecordListMap != null && ApiManagerVariable.freeCoinRecordListMap.size() != 0) {
            canSaveMapDataToHistoryData = false;

            // Entries up to and including the one whose index equals the cursor are skipped, and
            // everything after it is appended. Example: cursor at the 20th of 40 map entries
            // appends entries 21 to 40. If no entry matches the cursor, nothing is appended.
            for (Object key : ApiManagerVariable.freeCoinRecordListMap.keySet()) {
                if (canSaveMapDataToHistoryData) {
                    CoinRecord tempData = ApiManagerVariable.freeCoinRecordListMap.get(key);
                    coinRecords.add(new CoinRecord(
                            tempData.type,
                            tempData.before,
                            tempData.amount,
                            tempData.after,
                            tempData.time,
                            tempData.desc,
                            tempData.index
                    ));
                } else {
                    // 找到目前頁最後一筆 index 後, 其後的資料才加入 coinRecords
                    if (ApiManagerVariable.freeCoinRecordListMap.get(key).index.compareTo(currentPageIndex) == 0) {
                        canSaveMapDataToHistoryData = true;
                    }
                }
            }


            currentPageNum = nextPageNum;   // 設置目前已加載到新的頁
            // If nothing was appended, the cursor is recomputed to the same last record while the
            // page number still advances.
            currentPageIndex = coinRecords.get(coinRecords.size() - 1).index;   // 設置目前最後一筆資料的 index, 用來取得後續下一頁.
            controlCanGetMoreHistoryData = true;    // 上一頁刷新完成, 可繼續執行下一次上拉刷新
        }
    }

    public void callApiManagerRefreshFreeCoinHistory() {
        if (apiManager != null && token.length() != 0) {
            if (swipeRefreshLayout != null) {
                // The spinner is shown at once, unlike the swipe path where the user's gesture
                // already shows it.
                swipeRefreshLayout.setRefreshing(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        apiManager.callFreeCoinHistoryApi(token);   // 重新取得 P幣紀錄
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        }
    }

    public void showErrorToast(String _msg) {
        // Uses the context captured in initInstance rather than looking up the activity again.
        Toast.makeText(context, _msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "RecordFragment onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "RecordFragment onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "RecordFragment onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "RecordFragment onStop.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "RecordFragment onDestroyView.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "RecordFragment onDestroy.");
    }
}
