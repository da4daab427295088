/*
 * Shows a list of posts fetched with the user's token, with pull-to-refresh, scroll-to-load-more,
 * a delete confirmation and opening a post in full. Requests go out through the ApiManager
 * singleton. Results are read back from the shared ApiManagerVariable.myPostListMap when
 * setMyPostActivity or setMoreDataState is invoked, so those public methods must run after that
 * map is filled. A first load copies the whole map into postData and anchors paging on the last
 * pid; each later page appends only the map entries that come after that anchor. The activity also
 * watches the whole process lifecycle and sends the user to CoverActivity after a long stay in the
 * background or a change of date.
 */
package com.ralmelor.each.MyPost;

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

import androidx.appcompat.app.AlertDialog;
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
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.PostClass.MyPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

/**
 * Implements LifecycleObserver so the annotated appInResumeState and appInPauseState receive
 * process-wide events, not this activity's own.
 */
public class MyPostActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "MyPostActivity";
    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * Starts empty rather than null so the length checks before each API call work when no user
     * info is present; every request is skipped while it stays empty.
     */
    private String token = "";
    public ImageView backBtn;
    private MyPostAdapter postAdapter;
    private RecyclerView postRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list for the adapter, cleared and refilled on reload and appended to when paging;
     * the field itself is never reassigned.
     */
    private ArrayList<MyPost> postData = new ArrayList<>();
    /**
     * Created on the main thread during construction, so the delayed refresh runnables below run
     * on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private int saveClickPosition = 0;
    /**
     * pid of the last post currently in postData; setMorePostData skips map entries up to and
     * including this pid.
     */
    private String currentBlockPid = "";
    /**
     * Block number of the last page loaded, kept as a decimal string; a full reload resets it to
     * "0".
     */
    private String currentBlockNum = "";
    /**
     * Block asked for by the pending load-more call; it is copied into currentBlockNum only when
     * that page is appended.
     */
    private String nextBlockNum = "";
    /**
     * Scan flag for setMorePostData, false until the anchor pid has been passed.
     */
    private boolean canSaveMapDataToPostData = false;
    /**
     * Also cleared while a page is in flight, so repeated scroll callbacks cannot start a second
     * request.
     */
    public boolean controlCanGetMorePostData = false; // true for can, false for cannot
    /**
     * Read by setMoreDataState to choose between appending a page and showing the end state.
     */
    public boolean hasMorePostData = false; // true for Yes, false for No
    /**
     * True from sending a load-more request until setMoreDataState runs; it keeps onLoadMore from
     * declaring the end while a request is still pending.
     */
    private boolean loadingMorePostData = false;
    /**
     * Date and date-time stamped when the process pauses; both empty means there is nothing to
     * check on resume.
     */
    private String recordBgDate ="";
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        Log.e(TAG, "MyPostActivity onCreate.");

        // addObserver brings a new observer up to the current process state, so appInResumeState
        // may run at once; the still-empty timestamps make that first call do nothing.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Order matters: the singletons and token must exist before registering with
        // ActivityManager, and views must be found before the back button listener is attached.
        initInstance();
        putActivityToActivityManager();
        initItem();
        sendBackButton();

        // The spinner is shown before the first request; setMyPostActivity or showErrorToast turns
        // it off.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
        if (apiManager != null && token.length() != 0) {
            apiManager.callMyPostApi(token);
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
        activityManager.putActivity(activityManager.DF_MY_POST_ACTIVITY, this);
    }

    private void initItem() {
        backBtn = findViewById(R.id.activity_my_post_back_btn);
        postRecycler = findViewById(R.id.activity_my_post_recycler);
        swipeRefreshLayout = findViewById(R.id.activity_my_post_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
    }

    private void sendBackButton() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToSpecificActivityAndFinish(PersonActivity.class);
            }
        });
    }

    // 設定 MyPost 頁面資料
    public void setMyPostActivity() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        // Data is rebuilt before the adapter step, which either creates the adapter on first use
        // or only notifies it.
        setPostData();
        setAdapterAndRecyclerView(); // 設定 Adapter & RecyclerView
    }

    // 設定 MyPost 資料 (總整理)
    private void setPostData() {
        // When the map is null, the previous postData is kept unchanged.
        if (ApiManagerVariable.myPostListMap != null) {
            postData.clear();
            // Paging stays off until the list is known to be non-empty, so an empty result never
            // triggers load-more.
            controlCanGetMorePostData = false;
            if (postRecycler != null) postRecycler.removeAllViews();

            // 先把 Map 資料寫入到 MyPostData
            for (Object obj : ApiManagerVariable.myPostListMap.keySet()) {
                // Entries are copied in the map's key iteration order, which becomes the display
                // order; the second and third MyPost arguments are left as empty strings.
                MyPost myPost = ApiManagerVariable.myPostListMap.get(obj);
                postData.add(new MyPost(myPost.pid, "", "", myPost.time, myPost.text,
                        myPost.img, myPost.likeNum, myPost.comtNum, myPost.imgNum, myPost.isGd,
                        myPost.postGroup, myPost.isPass));
            }

            if (postData != null && postData.size() != 0) {
                // A fresh load counts as block 0 and its last pid becomes the anchor; for example,
                // posts P1..P10 give block "0" and anchor P10, so the next request asks for block
                // 1.
                currentBlockNum = "0";
                currentBlockPid = postData.get(postData.size() - 1).pid;
                controlCanGetMorePostData = true;
            }
        }
    }

    // 設定 Adapter & RecyclerView
    private void setAdapterAndRecyclerView() {
        if (swipeRefreshLayout == null || postRecycler == null) return;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        postRecycler.setHasFixedSize(true); // 設置高度值是固定的, 增進 RecyclerView 效能
        postRecycler.setLayoutManager(linearLayoutManager);

        // 設定 RecyclerView Animation
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_up_to_down);
        postRecycler.setLayoutAnimation(layoutAnimationController);
        // Listeners are attached only when the adapter is first created; later reloads just notify
        // it, so the scroll listener is not added again on every refresh.
        if (postAdapter == null) {
            Log.e(TAG, "重要全部新的我的文章資料");
            postAdapter = new MyPostAdapter(this, postData);
            postRecycler.setAdapter(postAdapter);
            setListener();
            setClickPost();
        }
        else {
            Log.e(TAG, "僅更新我的文章資料");
            postAdapter.notifyDataSetChanged();
        }
    }

    // 設定 MyPostActivity 各種 Listener
    private void setListener() {
        if (swipeRefreshLayout == null || postRecycler == null) return;

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 500 ms the request is sent and the spinner is hidden right away, without
                // waiting for the response.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "MyPostActivity 下拉刷新");
                        callApiManagerRefreshPostListData();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // 上拉加載
        postRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "MyPostActivity 上拉加載");
                // Lowering the gate before sending makes the request one-shot until
                // setMorePostData reopens it.
                if (controlCanGetMorePostData) {
                    controlCanGetMorePostData = false;
                    if (postAdapter == null) return;
                    postAdapter.setLoadState(postAdapter.LOADING);
                    callApiManagerGetMorePost();
                }
                else if (!loadingMorePostData) {
                    hasMorePostData = false;
                    setMoreDataState();
                }
            }
        });
    }

    // 呼叫 ApiManager 重新取得貼文資料
    public void callApiManagerRefreshPostListData() {
        if (apiManager != null && token.length() != 0) {
            apiManager.callMyPostApi(token);
        }
    }

    // 下拉刷新
    public void showAnimationAndUpdateData() {
        // Same delayed refresh as the swipe gesture but started from code, with the spinner shown
        // first.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callApiManagerRefreshPostListData();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }
    }

    // 呼叫 ApiManager 取得更多貼文資料
    private void callApiManagerGetMorePost() {
        Log.e(TAG, "目前 MyPostActivity 載入到 block: " + currentBlockNum + " 的 pid: " + currentBlockPid);
        if (apiManager != null && token.length() != 0) {
            // The next block is one past the current, so "0" gives "1"; currentBlockNum parses
            // here because the shown code only opens the gate after setting it to a number.
            nextBlockNum = String.valueOf(Integer.valueOf(currentBlockNum) + 1);
            // Marked pending only when the request is actually sent.
            loadingMorePostData = true;
            apiManager.callGetMoreMyPostApi(token, nextBlockNum);
        }
    }

    // 設定上拉加載狀態
    public void setMoreDataState() {
        // Clears the pending mark first so later onLoadMore calls can reach the end-state branch.
        loadingMorePostData = false;
        if (hasMorePostData) {
            // The gate stays shut here; setMorePostData reopens it unless one of its early returns
            // is hit.
            controlCanGetMorePostData = false;
            setMorePostData();
            if (postAdapter == null) return;
            postAdapter.setLoadState(postAdapter.LOADING_COMPLETE);
        }
        // hasMorePostData == false
        else {
            // The gate is left shut so no further requests are made once the end is reached.
            controlCanGetMorePostData = false;
            if (postAdapter != null) {
                postAdapter.setLoadState(postAdapter.LOADING_END);
                Log.e(TAG, "MyPostActivity 無更多貼文可供加載. 目前載入到 block: " + currentBlockNum + " 的 pid: " + currentBlockPid);
                showErrorToast("無更多貼文");
            }
        }
    }

    // 設定上拉加載更多貼文資料
    private void setMorePostData() {
        // Needs an existing list and a non-empty map; if either is missing, nothing is appended
        // and the gate stays closed.
        if (postData.size() == 0) return;
        if (ApiManagerVariable.myPostListMap == null || ApiManagerVariable.myPostListMap.size() == 0) return;

        // The map is expected to hold the earlier posts as well as the new page, and each entry
        // after the anchor is appended; for example, with anchor P10 and map P1..P15, P11..P15 are
        // added.
        canSaveMapDataToPostData = false;
        for (Object obj : ApiManagerVariable.myPostListMap.keySet()) {
            if (canSaveMapDataToPostData) {
                MyPost temp = ApiManagerVariable.myPostListMap.get(obj);
                postData.add(new MyPost(temp.pid, "", "", temp.time, temp.text,
                        temp.img, temp.likeNum, temp.comtNum, temp.imgNum, temp.isGd, temp.postGroup, temp.isPass));
            }
            else {
                // If the anchor pid never appears, nothing is appended, but the block number and
                // gate are still advanced below.
                if (ApiManagerVariable.myPostListMap.get(obj).pid.compareTo(currentBlockPid) == 0) {
                    canSaveMapDataToPostData = true;
                }
            }
        }
        // Advances the block and the anchor, for example to block "1" with anchor P15, then
        // reopens paging.
        currentBlockNum = nextBlockNum;
        currentBlockPid = postData.get(postData.size() - 1).pid;
        controlCanGetMorePostData = true;
    }

    // 設定貼文點擊狀態
    private void setClickPost() {
        if (postAdapter != null) {
            postAdapter.setOnItemClickListener(new MyPostAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    saveClickPosition = position;
                    if (apiManager != null && token.length() != 0) {
                        // Shared state is set before FullPostActivity starts: the group fields are
                        // reset and 19 is pushed onto saveWhichPageOpenFullPostActivity as this
                        // page's entry.
                        ApiManagerVariable.currentPostGroup = "0";
                        ApiManagerVariable.currentPostGroupTitle = "首頁";
                        ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(19);
                        // The full post screen starts first while this activity stays on the
                        // stack, and then the clicked post's data is requested by pid.
                        jumpToSpecificActivityButNoFinish(FullPostActivity.class);
                        apiManager.callFullPostApi(token, postData.get(position).pid);
                    }
                }

                @Override
                public void onDeleteClick(int position) { showDeletePostDialog(postData.get(position).pid); }

                @Override
                public void onEditClick(int position) { showEditPostDialog(postData.get(position).pid); }
            });
        }
    }

    // 顯示刪除貼文對話框
    private void showDeletePostDialog(final String _pid) {
        // Deletion is requested only from the positive button; cancel and the negative button do
        // nothing, and postData is not changed here.
        new AlertDialog.Builder(this)
                .setMessage("確認刪除本貼文？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) { }
                })
                .setPositiveButton("確認刪除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.e(TAG, "pid: " + _pid);
                        if (apiManager != null && token.length() != 0) {
                            apiManager.callDeleteMyPostApi(token, _pid);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) { }
                })
                .show();
    }

    // 顯示修改貼文對話框
    private void showEditPostDialog(final String _pid) {
        new AlertDialog.Builder(this)
                .setMessage("是否編輯本貼文？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) { }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) { }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) { }
                })
                .show();
    }

    private void jumpToSpecificActivityAndFinish(Class _activity) {
        // finish removes this screen, so going back will not return to it.
        startActivity(new Intent(this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish(); // 結束當前頁面
    }

    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        startActivity(new Intent(this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // 顯示錯誤吐司
    public void showErrorToast(String _msg) {
        // An error also ends any running pull-to-refresh animation.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    // 顯示 token 過期對話框
    public void showTokenExpiredDialog(String _msg) {
        // Uses the platform dialog with setCancelable(false), so only its button closes it, and
        // that button opens MainActivity and finishes this screen.
        new android.app.AlertDialog.Builder(this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) { }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() { jumpToSpecificActivityAndFinish(PersonActivity.class); }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "MyPostActivity onStart.");
        Log.e(TAG, "當前 postGroup: " + ApiManagerVariable.currentPostGroup + ", " +
                "postGroupTitle: " + ApiManagerVariable.currentPostGroupTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "MyPostActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "MyPostActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "MyPostActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "MyPostActivity onDestroy.");
        // ProcessLifecycleOwner lives as long as the process, so without removing the observer a
        // destroyed activity would keep receiving its events.
        activityManager.removeActivity(activityManager.DF_MY_POST_ACTIVITY);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // Runs on every process resume but does work only after appInPauseState has stamped a
        // time.
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            // A different date means midnight passed while in the background, and that is treated
            // the same as a long absence.
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                // The stamps are cleared in every branch, so each background period is judged only
                // once.
                if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) { // 距離上次 app onPuase 沒超過5分鐘
                    recordBgDate = "";
                    recordBgTime = "";
                }
                else { // 距離上次 app onPuase 已經超過5分鐘
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            }
            else { // 這邊代表剛好遇到 00:00
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // Both stamps are kept because the date comparison and the minute count take different
        // values.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
