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
 * Shows the fan list for the user given by shortUid, with pull-to-refresh and page-by-page loading
 * at the end of the list. Fan data is not passed in: the public entry points setFanActivity and
 * setMoreDataState are not called within this class, and both read the shared
 * ApiManagerVariable.fanListMap into the local fanData list that backs a UserRelationAdapter.
 * Requests go out through ApiManager with the token, and the flags controlCanGetMoreFanData,
 * hasMoreFanData and loadingMoreFanData gate paging so only one "more" request runs at a time. The
 * activity registers itself in ActivityManager and in shared stacks on creation and pops them in
 * onDestroy. A process-wide lifecycle observer sends the user to CoverActivity after a long stay
 * in the background.
 */
public class FanActivity extends AppCompatActivity implements LifecycleObserver {
    /* =============================================================== Variable =============================================================== */
    //==== View 宣告 ====//
    public ImageView backBtn;

    //==== RecyclerView 相關變數 ====//
    private final String TAG = "FanActivity";
    private String token = "";
    private RecyclerView fanRecycler;
    private UserRelationAdapter fanAdapter;
    private ArrayList<UserRelation> fanData = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler handler = new Handler();
    private int saveClickPosition = 0;
    /**
     * Paging markers: currentPageShortUid is the shortUid of the last fan shown and marks where
     * new entries start in the map; currentPageNum is "" until the first data load sets it to "0".
     */
    private String currentPageShortUid = "", currentPageNum = "", nextPageNum = "";
    /**
     * Set while walking fanListMap in setMoreFanData, once the marker entry has been passed; only
     * entries after that point are appended.
     */
    private boolean canSaveMapDataToFanData = false;
    /**
     * controlCanGetMoreFanData lets the next end-of-list scroll send a request and is turned off
     * as that request starts; hasMoreFanData is set false in onLoadMore and read in
     * setMoreDataState to choose between merging and showing the end state.
     */
    public boolean controlCanGetMoreFanData = false, hasMoreFanData = false;
    /**
     * True between sending a "more" request and setMoreDataState, so end-of-list scrolls in that
     * window neither send a request nor show the end message.
     */
    private boolean loadingMoreFanData = false;

    //==== 其他變數 ====//
    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * index is this instance's key in ActivityManager; recordBgDate and recordBgTime hold when the
     * app went to the background and are empty when nothing is recorded.
     */
    private String index = "", shortUid = "", recordBgDate = "", recordBgTime = "";


    /* =============================================================== 初始方法區 =============================================================== */

    //==== onCreate ====//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);
        Log.e(TAG, "FanActivity onCreate.");
        // Observes the whole process, not this activity, so appInResumeState and appInPauseState
        // fire when the app as a whole enters or leaves the foreground; the observer is removed in
        // onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        initInstance();
        putActivityToActivityManager();
        initItem();
        sendBackButton();
        // The spinner stays on until setFanActivity turns it off once data is shown.
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    //==== 初始化實體 ====//
    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // Uses the text after '@' in this object's toString(), which differs between live
        // instances, so several FanActivity screens can be registered at once.
        index = String.valueOf(this).substring(String.valueOf(this).indexOf("@") + 1);
        if (ApiManagerVariable.userInfo != null) {
            // With no shared user info the token stays empty, and every ApiManager call in this
            // class is then skipped by its token.length() check.
            token = ApiManagerVariable.userInfo.token;
        }
    }

    //==== 將此Activity的參考放到ActivityManager ====//
    private void putActivityToActivityManager(){
        activityManager.putFanActivity(index, this);
        // Pushes the key on a shared stack; onDestroy pops the last entry, so instances are
        // expected to be destroyed in reverse order of creation.
        ApiManagerVariable.saveFanActivityIndex.add(index);
    }

    //==== 初始化畫面元件 ====//
    private void initItem(){
        backBtn = findViewById(R.id.activity_fan_back_btn);
        fanRecycler = findViewById(R.id.activity_fan_recycler);
        swipeRefreshLayout = findViewById(R.id.activity_fan_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
    }

    //==== 返回上頁btn ====//
    private void sendBackButton() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //==== ApiManager callback回來後，設定Fan的顯示 ====//
    public void setFanActivity(String _shortUid){
        // Data has arrived, so the initial spinner from onCreate is stopped before the list is
        // rebuilt.
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
        shortUid = _shortUid;
        setFanData();
        setAdapterAndRecyclerView();
    }

    //==== 取得Map中的資料 ====//
    private void setFanData(){
        // Rebuilds fanData from scratch: clears it, then adds a new UserRelation per map entry in
        // the map's key order, so fanData holds its own objects rather than the map's.
        if(ApiManagerVariable.fanListMap != null) {
            fanData.clear();
            if(fanRecycler != null) {
                fanRecycler.removeAllViews();
            }
            for (Object key : ApiManagerVariable.fanListMap.keySet()) {
                UserRelation fan = ApiManagerVariable.fanListMap.get(key);
                fanData.add(new UserRelation(fan.shortUid, fan.head, fan.name, fan.follow));
            }
            // Paging is enabled only when at least one fan was loaded: page "0" and the last fan's
            // shortUid become the markers; with an empty map the flag stays as it was, and if it
            // is false an end-of-list scroll shows the end state instead of sending a request.
            if(fanData != null && fanData.size() != 0){
                currentPageNum = "0";
                currentPageShortUid = fanData.get(fanData.size()-1).shortUid;
                controlCanGetMoreFanData = true;
            }
        }
    }

    //==== 設定Adapter和RecyclerView ====//
    private void setAdapterAndRecyclerView() {
        // Needs both views from initItem; the layout manager and animation are set again on every
        // call.
        if(swipeRefreshLayout != null && fanRecycler != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            fanRecycler.setHasFixedSize(true);
            fanRecycler.setLayoutManager(layoutManager);
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_up_to_down);
            fanRecycler.setLayoutAnimation(controller);
            // The adapter is created once, and listeners are attached only then so refreshes do
            // not add a second scroll listener; later calls only notify it of the rebuilt fanData.
            if (fanAdapter == null) {
                Log.e(TAG, "重要全部新的粉絲清單");
                fanAdapter = new UserRelationAdapter(FanActivity.this, fanData);
                fanRecycler.setAdapter(fanAdapter);
                setListener();
                setClickEvent();
            }else{
                Log.e(TAG, "僅更新粉絲清單");
                fanAdapter.notifyDataSetChanged();
            }
        }
    }

    //==== 設定RecyclerView的監聽事件 ====//
    private void setListener(){
        if(swipeRefreshLayout != null && fanRecycler != null){

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh() {
                    // After a 500 ms delay the refresh request is sent and the spinner is stopped
                    // at once, without waiting for the reply; the reply is expected through
                    // setFanActivity.
                    handler.postDelayed(new Runnable(){
                        public void run(){
                            Log.e(TAG, "FanActivity 下拉刷新");
                            callApiManagerRefreshFanListData();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });

            fanRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    Log.e(TAG, "FanActivity 上拉加載");
                    // Only one "more" request at a time: the flag is cleared before calling the
                    // API, so further scroll events are ignored until setMoreDataState or
                    // setMoreFanData turns it back on.
                    if(controlCanGetMoreFanData) {
                        controlCanGetMoreFanData = false;
                        if(fanAdapter == null){
                            return;
                        }
                        //==== 載入中 ====//
                        fanAdapter.setLoadState(fanAdapter.LOADING);
                        callApiManagerGetMoreFan();
                    }else if(!loadingMoreFanData){
                        hasMoreFanData = false;
                        setMoreDataState();
                    }
                }
            });
        }
    }

    /* =============================================================== Call Api Manager 方法區 =============================================================== */

    //==== Call Api Manager獲取更新後的資料 ====//
    public void callApiManagerRefreshFanListData(){
        // Requests a fresh fan list for the same shortUid; the result is handled through
        // setFanActivity, which rebuilds fanData.
        if (apiManager != null && token.length() != 0) {
            apiManager.callFanDataApi(token, shortUid);
        }
    }

    //==== Call Api Manager獲取更多資料 ====//
    private void callApiManagerGetMoreFan(){
        Log.e(TAG, "目前 FanActivity 載入到 page: " + currentPageNum + " 的 shortUid: " + currentPageShortUid);
        if (apiManager != null && token.length() != 0) {
            // currentPageNum is "0" or a later number by the time this runs, because the flag that
            // leads here is only set after it is assigned; for example "0" gives nextPageNum "1".
            nextPageNum = String.valueOf(Integer.parseInt(currentPageNum) + 1);
            // nextPageNum is kept rather than committed, and becomes currentPageNum only when
            // setMoreFanData merges the results.
            loadingMoreFanData = true;
            apiManager.callGetMoreFanDataApi(token, shortUid, nextPageNum);
        }
    }

    //==== Set Fan More Data State ====//
    public void setMoreDataState(){
        // Clears the pending flag in both branches so the next end-of-list scroll is handled
        // again.
        loadingMoreFanData = false;
        if(hasMoreFanData){
            // Paging is re-enabled only inside setMoreFanData, and only if the merge ran, so a
            // failed merge leaves further loading off.
            controlCanGetMoreFanData = false;
            setMoreFanData();
            if(fanAdapter == null){
                return;
            }
            //==== 載入完成 ====//
            fanAdapter.setLoadState(fanAdapter.LOADING_COMPLETE);
        }else{
            // No more data: paging stays off for good, until a refresh through setFanActivity sets
            // it again.
            controlCanGetMoreFanData = false;
            if(fanAdapter != null){
                //==== 已無更多資料 ====//
                fanAdapter.setLoadState(fanAdapter.LOADING_END);
                Log.e(TAG, TAG + " 無更多清單可供加載. 目前載入到 page: " + currentPageNum + " 的 ShortUid: " + currentPageShortUid);
                showErrorToast("無更多清單");
            }
        }
    }

    //==== Api Manager 回傳資料後，將資料整併到Fan Data ====//
    private void setMoreFanData(){
        // Merges only when fans are already shown and the map has entries; otherwise the page
        // number and marker stay unchanged and paging stays off.
        if(fanData.size() != 0 && ApiManagerVariable.fanListMap != null && ApiManagerVariable.fanListMap.size() != 0){
            canSaveMapDataToFanData = false;
            // Skips entries up to and including the one matching the last shown fan, then appends
            // the rest; if fanData is [A,B,C] with marker C and the map iterates A,B,C,D,E, then D
            // and E are appended.
            for (Object key : ApiManagerVariable.fanListMap.keySet()) {
                if(canSaveMapDataToFanData){
                    UserRelation fan = ApiManagerVariable.fanListMap.get(key);
                    fanData.add(new UserRelation(fan.shortUid, fan.head, fan.name, fan.follow));
                    continue;
                }
                // The marker is a shortUid compared exactly; if no entry matches, nothing is
                // appended, but the page number still advances below.
                if(ApiManagerVariable.fanListMap.get(key).shortUid.compareTo(currentPageShortUid) == 0){
                    canSaveMapDataToFanData = true;
                }
            }
            // Commits the page requested in callApiManagerGetMoreFan and moves the marker to the
            // new last fan, E in the example above.
            currentPageNum = nextPageNum;
            currentPageShortUid = fanData.get(fanData.size()-1).shortUid;
            controlCanGetMoreFanData = true;
        }
    }


    /* =============================================================== ItemClickEvent =============================================================== */

    //==== 監聽點擊事件 ====//
    private void setClickEvent() {
        if(fanAdapter != null){
            fanAdapter.setOnItemClickListener(new UserRelationAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (apiManager != null && token.length() != 0) {
                        // The position indexes fanData directly, which lines up with the adapter
                        // rows because the adapter was built from this same list.
                        apiManager.callGetUserIntroDialogDataApi(token, fanData.get(position).shortUid, "3");
                        // The intro screen opens on top without finishing this one, so going back
                        // returns to the fan list.
                        jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                    }
                }
            });
        }
    }


    /* =============================================================== 彈跳Dialog方法區 =============================================================== */

    //==== 直接跳轉到特定Activity ====//
    private void jumpToSpecificActivityAndFinish(Class _activity) {
        // Used by the expired-token dialog and the background timeout; finishing removes this
        // screen, which runs onDestroy and its stack cleanup.
        Intent intent = new Intent(FanActivity.this, _activity);
        startActivity(intent);
        //==== 設定淡入淡出效果 ====//
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    //==== 直接跳轉到特定Activity ====//
    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(FanActivity.this, _activity);
        startActivity(intent);
        //==== 設定淡入淡出效果 ====//
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //==== ErrorToast ====//
    public void showErrorToast(String _msg){
        Toast.makeText(FanActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }


    //==== showTokenExpiredDialog ====//
    public void showTokenExpiredDialog(String _msg) {
        // The dialog cannot be dismissed by back or by tapping outside, so the only way out is the
        // button, which opens MainActivity and finishes this screen.
        new AlertDialog.Builder(FanActivity.this).setMessage(_msg).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        }).setCancelable(false).setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                jumpToSpecificActivityAndFinish(MainActivity.class);
            }
        }).show();
    }


    /* =============================================================== Activity 的 Lifecycle =============================================================== */

    //==== onStart ====//
    @Override
    public void onStart(){
        super.onStart();
        Log.e(TAG, "FanActivity onStart.");
        Log.e(TAG, "當前 postGroup: " + ApiManagerVariable.currentPostGroup + ", postGroupTitle: " + ApiManagerVariable.currentPostGroupTitle);
    }

    //==== onResume ====//
    @Override
    public void onResume(){
        super.onResume();
        Log.e(TAG, "FanActivity onResume.");
    }

    //==== onPause ====//
    @Override
    public void onPause(){
        super.onPause();
        Log.e(TAG, "FanActivity onPause.");
    }

    //==== onStop ====//
    @Override
    public void onStop(){
        super.onStop();
        Log.e(TAG, "FanActivity onStop.");
    }

    //==== onDestroy ====//
    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.e(TAG, "FanActivity onDestroy.");
        // The process observer is removed first; the cleanup below runs only when the opener stack
        // has an entry, and both branches pop the last entries of both shared stacks.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        //==== 釋放記憶體 ====//
        if(ApiManagerVariable.saveWhichPageOpenFanActivity != null && ApiManagerVariable.saveWhichPageOpenFanActivity.size() != 0){
            // For opener code 16, PersonActivity refreshes its fan count if that activity still
            // exists, and both stacks are popped.
            if(ApiManagerVariable.saveWhichPageOpenFanActivity.get(ApiManagerVariable.saveWhichPageOpenFanActivity.size() - 1).intValue() == 16) {
                PersonActivity activity = (PersonActivity) activityManager.getActivity(activityManager.DF_PERSON_ACTIVITY);
                if (activity != null) {
                    activity.refreshFanNum();
                }
                //==== 移除Map中的Data ====//
                activityManager.removeFanActivity(index);
                //==== 將之前堆疊在List中的元素移除 ====//
                ApiManagerVariable.saveFanActivityIndex.remove(ApiManagerVariable.saveFanActivityIndex.size() - 1);
                ApiManagerVariable.saveWhichPageOpenFanActivity.remove(ApiManagerVariable.saveWhichPageOpenFanActivity.size() - 1);
            }else{
                //==== 移除Map中的Data ====//
                activityManager.removeFanActivity(index);
                //==== 將之前堆疊在List中的元素移除 ====//
                ApiManagerVariable.saveFanActivityIndex.remove(ApiManagerVariable.saveFanActivityIndex.size() - 1);
                // Pops by position, assuming the newest entries belong to this instance, matching
                // the push order in putActivityToActivityManager.
                ApiManagerVariable.saveWhichPageOpenFanActivity.remove(ApiManagerVariable.saveWhichPageOpenFanActivity.size() - 1);
            }
        }
    }


    //==== OnLifecycleEvent ON_RESUME ====//
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState(){
        //==== 操作 ====//
        if(recordBgDate.length() != 0 && recordBgTime.length() != 0){
            //==== 檢查是否是同一天 ====//
            if(recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0){
                //==== 檢查是否滿五分鐘 ====//
                if(MyUtility.getMinWhenAppInBackground(recordBgTime) < 5){
                    // Back on the same day within five minutes: the record is cleared and the
                    // screen stays.
                    recordBgDate = "";
                    recordBgTime = "";
                }else{
                    // Five minutes or more on the same day: the record is cleared before leaving,
                    // so a later resume does not trigger a second jump.
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            }else{
                // The date changed while in the background, so the elapsed minutes are not checked
                // and the app goes to CoverActivity.
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    //==== OnLifecycleEvent ON_PAUSE ====//
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){
        // Records when the whole app went to the background; appInResumeState compares against
        // these and then clears them.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }

}
