/*
 * Shows the posts of one tag in a RecyclerView, with pull-to-refresh and paging on scroll, and
 * reads its data from the shared ApiManagerVariable.tagPostMap. onCreate only builds the UI and
 * registers the instance in ActivityManager under a key taken from its string form. The list is
 * filled when the public setTagActivity is called: it copies the map into postData and then
 * creates the adapter or notifies it. Scrolling to the end requests the next block. The public
 * setMoreDataState then reads the public hasMorePostData flag and either appends the map entries
 * that follow the last shown pid or shows the end state. The activity also observes the whole
 * process lifecycle and opens CoverActivity after five or more minutes in the background, or when
 * the date has changed.
 */
package com.ralmelor.each.Tag;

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
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.TagPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class TagActivity extends AppCompatActivity implements LifecycleObserver {
    private final String TAG = "TagActivity";

    // 全域變數
    private String token = "";
    private ApiManager apiManager;
    private ActivityManager activityManager;

    // UI布局
    private TextView titleName;
    private ImageView backBtn;
    private RecyclerView postRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;

    // 主貼recycler
    private ArrayList<TagPost> postData = new ArrayList<>();
    /**
     * Created on the first setAdapterAndRecyclerView call. Later calls only notify it, so it keeps
     * pointing at the same postData list, which is cleared and refilled in place.
     */
    private TagPostAdapter postAdapter;

    /**
     * Built while the activity is constructed on the main thread, so the delayed refresh runnable
     * also runs there and may touch views.
     */
    private Handler handler = new Handler();

    // SaveClickPosition
    private int saveClickPosition = 0;

    // block
    private String currentBlockPid = "";
    /**
     * Block counter kept as a decimal string. It starts empty and becomes "0" when setPostData
     * finds posts. callApiManagerGetMorePost parses it with Integer.parseInt, so it must be
     * numeric before paging is enabled.
     */
    private String currentBlockNum = "";
    /**
     * The block asked for by the pending load. It is copied into currentBlockNum only when
     * setMorePostData appends, so an end-of-data reply leaves the current block unchanged.
     */
    private String nextBlockNum = "";
    /**
     * Scan flag for setMorePostData. It is reset to false before each scan and switched on once
     * the entry with the last shown pid is passed.
     */
    private boolean canSaveMapDataToPostData = false;

    // 控制可否更多貼文
    public boolean controlCanGetMorePostData = false;
    /**
     * setMoreDataState branches on this flag: true appends posts, false shows the end footer and a
     * toast.
     */
    public boolean hasMorePostData = false;
    /**
     * True from the request in callApiManagerGetMorePost until setMoreDataState runs. While it is
     * true, onLoadMore does not force the end state during a pending reply.
     */
    private boolean loadingMorePostData = false;

    // front-end
    private String index = "";  // 用來判斷有幾個舊的 TagActivity
    // 喬tag需要的變數
    private String tagId = "";
    private String tagTitle = "";
    /**
     * Set when the process goes to the background and cleared on return. Empty values mean no
     * background period is pending, so appInResumeState does nothing.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        // From here the order matters: initInstance must run before putActivityToActivityManager,
        // which uses index, and initItem must run before setBackBtn and the spinner call, which
        // use the views.
        Log.e(TAG, "TagActivity onCreate.");
        // 設定APP-Lifecycle監聽
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // 初始化全域變數
        initInstance();

        // 將此Activity給ActivityManager管理
        putActivityToActivityManager();

        // 初始化UI元件
        initItem();

        // 設定物件監聽
        setBackBtn(); // 返回到上一頁

        // 產生刷新layout特效
        if( swipeRefreshLayout != null ) {
            // The spinner stays on until setTagActivity turns it off, which marks that no tag data
            // has been delivered yet.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void initInstance() {
        apiManager = ApiManager.getInstance();
        // index is the text after '@' in this object's string form, e.g. "...TagActivity@1a2b3c"
        // gives "1a2b3c".
        activityManager = ActivityManager.getInstance();
        // 此index會塞入 saveTagActivityIndex 裡面, 並作為 ActivityManager 的 key
        index = String.valueOf(this).substring(String.valueOf(this).indexOf("@") + 1);

        // 抓取token
        if( ApiManagerVariable.userInfo != null ) {
            // token stays empty when userInfo is null. Every API call in this class checks its
            // length, so no request is sent without it.
            token = ApiManagerVariable.userInfo.token;
        }
    }

    /**
     * Registers this instance under index and appends index to saveTagActivityIndex. onDestroy
     * removes the last list entry rather than this index, so the list stays in step only if
     * TagActivity screens close in the reverse of their opening order.
     */
    private void putActivityToActivityManager() {
        // 將 全部TagActivity 給 ActivityManager管理
        activityManager.putTagActivity(index, this);
        // 塞入 saveTagActivityIndex 裡面, 用來知道目前是第幾次開啟 TagActivity
        ApiManagerVariable.saveTagActivityIndex.add(index);
    }

    private void initItem() {
        titleName = findViewById(R.id.activity_tag_title_name);
        backBtn = findViewById(R.id.activity_tag_back_btn);
        postRecycler = findViewById(R.id.activity_tag_post_recycler);
        swipeRefreshLayout = findViewById(R.id.activity_tag_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
    }

    private void setBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the default back handling, so this screen finishes and onDestroy clears its
                // registry entries.
                onBackPressed();
            }
        });
    }

    /**
     * Entry point for data. It stops the initial spinner and stores the tag, then fills postData
     * before the adapter is built or notified, because the adapter is given this same list.
     */
    public void setTagActivity(String _tagId, String _tagTitle) {
        // 停止scrollView到頂後繼續下拉動畫
        if( swipeRefreshLayout != null ) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // 存入tagId 與 tagTitle
        tagId = _tagId;
        tagTitle = _tagTitle;
        // 處理主貼recycler(先塞入postData才接著setAdapterAndRecyclerView())
        //  塞入主貼數據
        setPostData();
        //  設定 RecyclerView 與 adapter
        setAdapterAndRecyclerView();
    }

    private void setPostData() {
        // With a null map, the title, the posts and the paging flags all keep their previous
        // values.
        if( ApiManagerVariable.tagPostMap != null ) {
            // 存入tag外層的title
            titleName.setText(tagTitle);
            // Cleared in place rather than replaced, because the adapter holds a reference to this
            // list.
            postData.clear();
            if( postRecycler != null ) {
                postRecycler.removeAllViews();
            }
            // 塞入 tagPostMap 的貼文到 postData
            for(Object key : ApiManagerVariable.tagPostMap.keySet()) {
                // 必須要重新new一個物件, 不然 tagPostMap會一直續存此物件
                TagPost data = ApiManagerVariable.tagPostMap.get(key);
                // Entries are added in the map's key iteration order. setMorePostData depends on
                // the same order to find where the shown posts end.
                postData.add(new TagPost(
                        data.pid, data.head, data.nick, data.time, data.text, data.img, data.likeNum, data.comtNum, data.imgNum, data.postGroup
                ));
            }
            // If the map is empty, the paging flags keep their old values. On a first load that
            // leaves paging off, so the first scroll to the end goes straight to the "no more"
            // state.
            if( postData != null && postData.size() != 0 ) {
                // 起始的currentBlockNum = "0", currentBlockPid 為 postData 最後一筆的 pid, 供 setMorePostData() 判斷接續位置
                currentBlockNum = "0";
                // e.g. posts with pids A, B, C set block "0" and marker "C".
                currentBlockPid = postData.get(postData.size() - 1).pid;
                // 起始設定為 true, 需要取用上一筆的 pid, 故判斷後才能到api撈資料
                controlCanGetMorePostData = true;
            }
        }
    }

    private void setAdapterAndRecyclerView() {
        if( swipeRefreshLayout != null && postRecycler != null ) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            postRecycler.setHasFixedSize(true);
            postRecycler.setLayoutManager(manager);
            // 設定動畫
            LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(TagActivity.this, R.anim.layout_animation_up_to_down);
            postRecycler.setLayoutAnimation(layoutAnimationController);
            // Listeners are attached only on the first pass, so repeated setTagActivity calls do
            // not stack scroll listeners.
            if( postAdapter == null ) {
                // 初次建立 adapter
                Log.e(TAG, "重要全部新的 Tag 文章資料");
                postAdapter = new TagPostAdapter(TagActivity.this, postData);
                postRecycler.setAdapter(postAdapter);
                // setListener
                setListener();
                setClickPost();
            } else {
                // purpose: 取得最新資料
                Log.e(TAG, "僅更新 Tag 文章資料");
                // The whole list is redrawn because its contents were replaced, not appended.
                postAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {
        if( swipeRefreshLayout != null && postRecycler != null ) {
            // 下拉全部更新
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The refresh starts 500 ms after the pull. The spinner is turned off as soon
                    // as callApiManagerRefreshPostListData returns, not when its reply is applied.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "TagActivity 下拉刷新");
                            // 透過api刷新此 Tag 的貼文資料
                            callApiManagerRefreshPostListData();
                            // 停止刷新特效
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });
            // 上拉增量更新
            postRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    Log.e(TAG, "TagActivity 上拉加載");
                    // 可否取更多的貼文資料(需要等上一動作執行完畢)
                    if( controlCanGetMorePostData ) {
                        // Cleared before the request so that repeated scroll callbacks cannot
                        // start a second load. Only setMorePostData turns it back on, after
                        // appending.
                        controlCanGetMorePostData = false;
                        // 顯示正在讀取更多資料
                        if( postAdapter == null ) { return; }
                        postAdapter.setLoadState(postAdapter.LOADING);
                        // 遠端取得近 k筆貼文index資訊
                        callApiManagerGetMorePost();
                    } else if( !loadingMorePostData ) {
                        // If paging was never enabled or has ended, this is treated as end of
                        // data, and "no more" shows on every scroll.
                        hasMorePostData = false;
                        setMoreDataState();
                    }
                }
            });
        }
    }

    public void callApiManagerRefreshPostListData() {
        // With no token nothing is sent and the current list stays as it is.
        if( apiManager != null && token.length() != 0 ) {
            // 遠端獲取 "更新"近 10筆貼文index資訊
            apiManager.callTagPostApi(token, tagId, tagTitle, ApiManagerVariable.currentPostGroup);
        }
    }

    private void callApiManagerGetMorePost() {
        Log.e(TAG, "目前 TagActivity 載入到 block: " + currentBlockNum + " 的 pid: " + currentBlockPid);
        // 遠端取得近 k筆貼文index資訊
        if( apiManager != null && token.length() != 0 ) {
            // e.g. currentBlockNum "0" gives nextBlockNum "1", and after that block is appended
            // the next request is "2".
            nextBlockNum = String.valueOf(Integer.parseInt(currentBlockNum) + 1);
            // If apiManager or the token is missing, this flag stays false and the loading footer
            // set in onLoadMore stays shown. The next scroll then takes the end-of-data path.
            loadingMorePostData = true;
            apiManager.callGetMoreTagPostApi(token, tagId, nextBlockNum, ApiManagerVariable.currentPostGroup);
        }
    }

    public void setMoreDataState() {
        loadingMorePostData = false;
        // Both branches clear controlCanGetMorePostData. Only setMorePostData, reached here with a
        // non-empty list and map, turns it back on, so after the end state paging stays off until
        // setTagActivity reloads.
        if( hasMorePostData ) {
            // 控制者
            controlCanGetMorePostData = false;
            // 加上更多貼文到postData
            setMorePostData();
            // Without an adapter the posts are still appended but no footer state is shown.
            if( postAdapter == null ) { return; }
            postAdapter.setLoadState(postAdapter.LOADING_COMPLETE);
        } else {
            // 控制者
            controlCanGetMorePostData = false;
            // 顯示無更多貼文可供加載
            if( postAdapter == null ) { return; }
            postAdapter.setLoadState(postAdapter.LOADING_END);
            Log.e(TAG, "TagActivity 無更多貼文可供加載. 目前載入到 block: " + currentBlockNum + " 的 pid: " + currentBlockPid);
            // 顯示最下方提示載入區塊
            showErrorToast("無更多貼文");
        }
    }

    // 上拉加載更多貼文
    private void setMorePostData() {
        // Resume-after-marker scan: skip map entries until the one whose pid equals
        // currentBlockPid, then copy every entry after it. e.g. shown A, B, C with map A to E
        // appends D and E.
        if( postData.size() != 0 ) {
            // map裡面的值都已經照時間排序
            if (ApiManagerVariable.tagPostMap != null && ApiManagerVariable.tagPostMap.size() != 0) {
                // Reset on each call, so entries before the marker are never appended again.
                canSaveMapDataToPostData = false;
                // 塞入 tagPostMap 的貼文到 postData的末端
                for (Object key : ApiManagerVariable.tagPostMap.keySet()) {
                    if (canSaveMapDataToPostData) {
                        TagPost data = ApiManagerVariable.tagPostMap.get(key);
                        postData.add(new TagPost(
                                data.pid, data.head, data.nick, data.time, data.text, data.img, data.likeNum, data.comtNum, data.imgNum, data.postGroup
                        ));
                    } else {
                        // Only the pid is read in the skipping phase; no copy is made until the
                        // marker is found.
                        String postId = ApiManagerVariable.tagPostMap.get(key).pid;
                        // 等到遇到 currentBlock 的最後一筆 pid 之後才塞後面的 k筆資料
                        if (postId.compareTo(currentBlockPid) == 0) {
                            // 將接下來的 pid 末位 k 筆塞入postData
                            canSaveMapDataToPostData = true;
                        }
                    }
                }
                // If the marker pid is not in the map, nothing is appended, but the block number
                // still advances and currentBlockPid stays the old last pid.
                currentBlockNum = nextBlockNum;
                currentBlockPid = postData.get(postData.size() - 1).pid;
                controlCanGetMorePostData = true;
            }
        }
    }

    private void setClickPost() {
        if( postAdapter != null ) {
            postAdapter.setOnItemClickListener(new TagPostAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position indexes postData directly, so it must match the adapter's item
                    // order.
                    saveClickPosition = position;
                    if (apiManager != null && token.length() != 0) {
                        // 動態產生 ApiManagerVariable.saveWhichPageOpenFullPostActivity
                        ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(31);
                        // FullPostActivity is started right after this call returns, while this
                        // screen stays on the back stack.
                        apiManager.callFullPostApi(token, postData.get(position).pid);
                        jumpToSpecificActivityButNoFinish(FullPostActivity.class);
                    }
                }
            });
        }
    }

    /* 各項 Tool */
    private void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent intent = new Intent(TagActivity.this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing after startActivity removes this screen, so onDestroy runs its cleanup.
        finish();
    }

    /**
     * Same as the finishing variant except that this screen stays open beneath the new one.
     */
    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(TagActivity.this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void showErrorToast(String _msg) {
        Toast.makeText(TagActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }

    // token過期 AlertDialog
    public void showTokenExpiredDialog(String _msg) {
        // The dialog cannot be cancelled, so the only way out is the confirm button, which
        // finishes this screen and opens MainActivity.
        new AlertDialog.Builder(TagActivity.this)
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
                        // 回到 MainActivity
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "TagActivity onStart.");
        Log.e(TAG, "當前 postGroup: " + ApiManagerVariable.currentPostGroup + ", postGroupTitle: " + ApiManagerVariable.currentPostGroupTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "TagActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "TagActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "TagActivity onStop.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate. The observer must be removed because the
        // process lifecycle outlives this activity and would keep calling its handlers.
        Log.e(TAG, "TagActivity onDestroy.");
        // 移除APP-Lifecycle監聽
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // 從 ActivityManager 移除此 Activity
        activityManager.removeTagActivity(index);
        // 移除最後一筆並把底下APIManager的array給移除(動態產生的array)
        ApiManagerVariable.saveTagActivityIndex.remove(ApiManagerVariable.saveTagActivityIndex.size() - 1);
    }

    /* APP前後景監聽  <-- 不使用基底Activity, 為了收集所有目前Activity的狀態 */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {  // 前景
        // Fires when the whole app returns to the foreground, once for each TagActivity still
        // observing. Nothing happens unless a background time was recorded.
        if( recordBgDate.length() != 0 && recordBgTime.length() != 0 ) {
            if( recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0 ) {  // 當天重新進入app, 算出太久未操作(>=5分鐘)則令使用者需要重新登入
                // 算出在背景的分鐘數
                Integer diffMin = MyUtility.getMinWhenAppInBackground(recordBgTime);
                // A result of 4 keeps the screen; 5 or more opens CoverActivity and finishes this
                // one.
                if( diffMin < 5 ) {
                    // 同時清空兩個變數
                    recordBgDate = "";
                    recordBgTime = "";
                } else {
                    // 同時清空兩個變數
                    recordBgDate = "";
                    recordBgTime = "";
                    // Both fields are cleared before the jump, so a later resume without a new
                    // pause does nothing.
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {  // 不是當天開啟, 直接令其重新登入
                // 重新進入app, 但時間為隔天
                // 同時清空兩個變數
                recordBgDate = "";
                recordBgTime = "";
                // A date that differs from the one recorded at pause always forces the jump,
                // however short the gap.
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    /**
     * Runs on every process-wide pause. The date and the time are both stored so that resume can
     * tell a change of day from a same-day gap.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {  // 背景
        // 紀錄進入背景時的日期與時間
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
