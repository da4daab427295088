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

import com.ralmelor.each.ClassifyBoard.ClassifyBoardActivity;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class UserIntroActivity extends AppCompatActivity implements LifecycleObserver {
    // Variable.
    private final String TAG = "UserIntroActivity";

    private ApiManager apiManager;
    private ActivityManager activityManager;
    private String token = ""; // 使用者權杖.
    private int isShowFullIntro = 0; // 按下上下箭頭是否顯示完整個人簡介. (0 = 未定義狀態, 1 = 顯示, -1 = 隱藏)
    private ArrayList<NormalPost> postDataList = new ArrayList<>(); // 儲存 貼文 資料.
    private Handler handler = new Handler();
    private int saveClickPosition = 0; // 儲存目前 使用者 點擊的 RecyclerView item 位置.

    // 無限滾動相關.
    private String currentPagePid = "";
    private String currentPageNum = "";
    private String nextPageNum = "";
    private boolean canSaveMapDataToPostData = false;
    public boolean controlCanGetMorePostData = false;
    public boolean hasMorePostData = false;
    private boolean isLoadingMorePostData = false;

    // 按讚 與 取消讚.
    private final int useSubGd = 0;
    private final int useAddGd = 1;
    private final int cantChangeGd = 2;

    // ApiManager 回傳時 處理資料使用.
    private String index = ""; // 儲存 UserIntroActivity 的 index.
    public String aid = ""; // 儲存使用者 aid.
    public String type = "";
    public String shortUid = "";

    private String recordBgDate = ""; // 紀錄從前景進入背景的 現在日期. (用來判別是否間隔太久沒使用 App, 以及是否超過一天)
    private String recordBgTime = ""; // 紀錄從前景進入背景的 現在時間.

    private ImageView backBtn; // 回上一頁按鈕.
    private TextView titleName; // 顯示上方貼文的作者.
    private RecyclerView postRecycler; // 貼文 RecyclerView.
    private UserIntroAdapter postAdapter; // 貼文 Adapter.

    // 下拉刷新.
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sets up this page and turns the refresh spinner on; the spinner stays on until
     * setUserIntroActivity() runs. Registering with ProcessLifecycleOwner makes this page react to
     * the whole app moving between foreground and background, not just to its own lifecycle. When
     * an observer is added, it is brought up to the current state, so appInResumeState() can run
     * right here; it does nothing then because no background time has been recorded yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_intro);
        // Log紀錄.
        Log.e(TAG, TAG + " onCreate.");

        // AppLifecycle 紀錄目前 App 狀態用.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // 初始化物件.
        initInstance();
        // 初始化所有頁面.
        initItem();
        // 設定 某些 item 點擊事件.
        setBackBtn();
        // SwipeRefresh 顯示 SwipeRefresh 小圓子轉圈圈.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Sets index to the text after '@' in this object's default toString(), which is its hash code
     * in hex. For example, "...UserIntroActivity@1a2b3c" gives "1a2b3c". It must be set before
     * putActivityToActivityManager(), which uses it as the key.
     */
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        // 取得 index 來設定 UserIntroActivity.
        index = String.valueOf(this).substring(String.valueOf(this).indexOf("@") + 1);

        // 取得使用者權杖.
        if (ApiManagerVariable.userInfo != null) token = ApiManagerVariable.userInfo.token;

        putActivityToActivityManager();
    }

    private void putActivityToActivityManager() {
        // 新版 點擊使用者 顯示 UserIntroActivity 的 Activity 放入 ActivityManager, 且存入 saveUserIntroActivityIndex 方便在該 Activity finish() 時歸還 user index.
        activityManager.putUserIntroActivity(index, this);
        // Indexes are pushed in the order the pages are opened. onDestroy() removes this page's
        // own entry.
        ApiManagerVariable.saveUserIntroActivityIndex.add(index);
    }

    private void initItem() {
        titleName = findViewById(R.id.activity_user_intro_title_name);
        backBtn = findViewById(R.id.activity_user_intro_back_btn);
        postRecycler = findViewById(R.id.activity_user_intro_post_recycler);
        swipeRefreshLayout = findViewById(R.id.activity_user_intro_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
    }

    //==========按鈕監聽==========.
    private void setBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * shortUid is empty until this is called. Refresh, load-more and follow requests all send
     * shortUid.
     */
    public void saveNormalData(String _aid, String _type, String _shortUid) {
        aid = _aid;
        type = _type;
        shortUid = _shortUid;
    }

    // 設定 UserIntroActivity 貼文資料等.
    public void setUserIntroActivity() {
        // Called once post data is in ApiManagerVariable.userIntroPostMap. It turns off the
        // spinner started in onCreate, then fills the list before the adapter is created or
        // notified.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        setPostData();
        setRecyclerAndAdapter();
    }

    // 將 postMap 資料塞到 postDataList.
    private void setPostData() {
        // An empty or null map leaves the list, the title and the paging cursor as they were.
        // Load-more then stays disabled.
        if (ApiManagerVariable.userIntroPostMap != null && ApiManagerVariable.userIntroPostMap.size() != 0) {
            // The list is cleared and refilled in place, not replaced, because the adapter was
            // built with this same instance.
            postDataList.clear();
            if (postRecycler != null) postRecycler.removeAllViews();

            for (String key : ApiManagerVariable.userIntroPostMap.keySet()) {
                NormalPost data = ApiManagerVariable.userIntroPostMap.get(key);
                // The third-from-last argument is the number of pieces that split() returns.
                // It splits on \r\n, \r or \n, each counted as one break. For example, "a\nb"
                // gives 2. Trailing empty pieces are dropped by String.split.
                postDataList.add(new NormalPost(data.pid, data.head, data.nick, data.time, data.text, data.img, data.likeNum, data.comtNum, data.imgNum,
                        data.isGd, data.postGroup, data.text.split("\r\n|\r|\n").length, 0, false));
            }
            // 設定上方標題.
            titleName.setText(postDataList.get(0).nick);

            // 無限滾動關鍵 postDataList 有資料, 就建立 currentPageNum 與 currentPagePid.
            if (postDataList != null && postDataList.size() != 0) {
                // The first and last posts depend on the map's iteration order. The first post's
                // nick becomes the title, and the last post's pid is where the next page is
                // matched.
                currentPageNum = "0"; // 第一頁預設是 0.
                currentPagePid = postDataList.get(postDataList.size() - 1).pid; // 記住最後一筆 postDataList 的 pid, 當作無限滾動的依據.
                // Load-more is enabled only after currentPageNum holds a number, because
                // callApiManagerGetMoreData() parses it.
                controlCanGetMorePostData = true; // 開放允許滾動更多動作進行.
            }
        }
    }

    // 設定 Recycler 的 Adapter 與 Layout.
    private void setRecyclerAndAdapter() {
        if (swipeRefreshLayout != null && postRecycler != null) {
            //1.1 設定 RecyclerView 的 LayoutManager.
            LinearLayoutManager layout = new LinearLayoutManager(this);
            postRecycler.setLayoutManager(layout);
            // 1.2 設定 RecyclerView 的 Layout Animation.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_up_to_down);
            postRecycler.setLayoutAnimation(controller);
            //1.3 設定 RecyclerView 的 Adapter.
            if (postAdapter == null) {
                Log.e(TAG, "重要全部新的使用者頁面貼文資料");
                // The adapter and its listeners are created only once. Later refreshes just notify
                // the adapter, so the refresh and scroll listeners are never added twice.
                postAdapter = new UserIntroAdapter(this, postDataList);
                postRecycler.setAdapter(postAdapter);
                // 設定 點擊事件 用.
                setListener();
                setClickEvent();
            } else {
                Log.e(TAG, "僅更新使用者頁面貼文資料");
                postAdapter.notifyDataSetChanged();
            }
        }
    }

    //==========設定 SwipeRefresh, RecyclerView 的 事件動作另外 設定==========.
    private void setListener() {
        if (swipeRefreshLayout != null && postRecycler != null) {
            // 下拉刷新.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Waits 500 ms before asking for page one again. The spinner is turned off
                    // when this runnable runs, not when the response arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, TAG + " 下拉刷新");

                            // 重新取得 使用者頁面 的第一頁資料, 慢了 500ms 讓使用者看到動畫.
                            callApiManagerRefreshNewPostData();

                            // 將 SwipeRefreshLayout 顯示轉圈圈的狀態改為 false.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });
            // 上拉加載更多.
            postRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    // controlCanGetMorePostData is cleared before the request, so scroll events
                    // that arrive while a page is loading send no second request. Only
                    // setMoreData() sets it back to true.
                    Log.e(TAG, TAG + " 上拉加載");
                    // 當使用者上拉加載更多, 讓控制參數設定為 false, 避免再次叫用導致取得資料重複. true 才能繼續取得更多資料.
                    if (controlCanGetMorePostData) {
                        // 讓控制參數設定為 false, 避免取得 使用者設定頁 更多資料時 有 destroy activity 在繼續取得資料. true 才能繼續取得更多資料.
                        controlCanGetMorePostData = false;
                        // If there is no adapter, this returns with loading still disabled.
                        if (postAdapter == null) return;
                        // 設定 Adapter 顯示 資料正在加載.
                        postAdapter.setLoadState(postAdapter.LOADING);
                        // 利用 ApiManager 取得 使用者頁面 更多資料.
                        callApiManagerGetMoreData();
                    } else {
                        // A scroll while loading is disabled and no request is in flight is
                        // treated as "no more posts". It shows the end state and the toast again.
                        if (isLoadingMorePostData) return;
                        UserIntroActivity.this.hasMorePostData = false;
                        // 設定 UserIntroActivity 的 Adapter 顯示 沒有 更多資料.
                        setMoreDataState();
                    }
                }
            });
        }
    }

    // 叫用 ApiManager 去取得網路的貼文資料: 更新.
    public void callApiManagerRefreshNewPostData() {
        if (apiManager != null && token.length() != 0) apiManager.callGetUserIntroDialogDataApi(token, shortUid, "3");
    }

    // 叫用 ApiManager 去取得網路的貼文資料: 加載更多.
    private void callApiManagerGetMoreData() {
        Log.e(TAG, "目前 " + TAG + " 載入到 page: " + currentPageNum + " 的 pid: " + currentPagePid);
        // Pages count up from "0". For example, "0" gives nextPageNum "1". currentPageNum only
        // moves forward in setMoreData(), after the response.
        if (apiManager != null && token.length() != 0) {
            // 再把下一頁的 page num 記住.
            nextPageNum = String.valueOf(Integer.parseInt(currentPageNum) + 1);
            isLoadingMorePostData = true;
            apiManager.callGetMoreUserIntroPostApi(token, shortUid, nextPageNum);
        }
    }

    // 設定 是否有更多貼文.
    public void setMoreDataState() {
        isLoadingMorePostData = false;
        // 若 hasMoreData 為 true, 則繼續加載更多評論資料.
        if (hasMorePostData) {
            // The flag is cleared first. setMoreData() turns it back on only if it gets past its
            // early returns.
            controlCanGetMorePostData = false; // 重製允許添加更多 貼文資料.
            setMoreData(); // 取得更多貼文資料.
            if (postAdapter == null) return;
            // 設定 Adapter 顯示 資料加載完畢.
            postAdapter.setLoadState(postAdapter.LOADING_COMPLETE);
        }
        // 若 hasMoreData 為 false, 則停止加載更多評論資料.
        else {
            // With no more posts, the flag stays false, so later scrolls never send another
            // request.
            controlCanGetMorePostData = false; // 重製允許添加更多 評論資料.
            if (postAdapter != null) {
                // 設定 Adapter 顯示 沒有 更多資料.
                postAdapter.setLoadState(postAdapter.LOADING_END);
                Log.e(TAG, TAG + " 無更多貼文可供加載. 目前載入到 page: " + currentPageNum + " 的 pid: " + currentPagePid);
                showErrorToast("無更多貼文");
            }
        }
    }

    // 將 使用者頁面 更多的 貼文資料 存入到 postDataList 中.
    public void setMoreData() {
        // 若 postDataList 沒有資料, 則不處理.
        if (postDataList.size() == 0) {
            return;
        }

        // 設定加載更多資料.
        if (ApiManagerVariable.userIntroPostMap == null || ApiManagerVariable.userIntroPostMap.size() == 0) return;

        // Skips map entries up to and including the one whose pid equals currentPagePid, then
        // appends everything after it. If no entry matches, nothing is appended, but the page
        // number still moves to nextPageNum.
        canSaveMapDataToPostData = false;
        // 從 userIntroPostMap 中找到跟上一頁最後一筆相同的 pid 之後的貼文資料開始塞到 postDataList.
        for (String key : ApiManagerVariable.userIntroPostMap.keySet()) {
            if (canSaveMapDataToPostData) {
                NormalPost data = ApiManagerVariable.userIntroPostMap.get(key);
                postDataList.add(new NormalPost(data.pid, data.head, data.nick, data.time, data.text, data.img, data.likeNum, data.comtNum, data.imgNum,
                        data.isGd, data.postGroup, data.text.split("\r\n|\r|\n").length, 0, false));
            } else if (ApiManagerVariable.userIntroPostMap.get(key).pid.compareTo(currentPagePid) == 0) {
                canSaveMapDataToPostData = true;
            }
        }
        // 更新 current page num. 更新 current page 的最後一筆 pid. 讓 下次滾動更多機制, 可以執行.
        currentPageNum = nextPageNum;
        // Takes the pid of the last post in the list, new or old, as the cursor for the next page.
        currentPagePid = postDataList.get(postDataList.size() - 1).pid;
        controlCanGetMorePostData = true; // 開放允許滾動更多動作進行.
    }

    // 設定貼文事件點擊: 點擊按鈕, 進入看貼文, 按讚與收回讚, 檢舉等事件.
    private void setClickEvent() {
        if (postAdapter != null) {
            postAdapter.setOnItemClickListener(new UserIntroAdapter.OnItemClickListener() {
                // 1. 點擊 item 進入看貼文.
                @Override
                public void onItemClick(int position) {
                    // 紀錄位置.
                    saveClickPosition = position;

                    // The clicked position is stored even when the user is not logged in.
                    if (apiManager == null || token.length() == 0) return;
                    // 叫用 ApiManager 讀取 該篇貼文資料.
                    ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(Integer.valueOf(25));
                    // The post request is sent before moving to FullPostActivity. The value 25 was
                    // added to the page list just before.
                    apiManager.callFullPostApi(token, postDataList.get(position).pid);
                    // 並且 跳轉到 看貼文頁面.
                    jumpToSpecificActivityButNoFinish(FullPostActivity.class);
                }

                // 2. 按讚與收回讚.
                @Override
                public int onLikeClick(int position) {
                    // 若 user 已登入.
                    if (apiManager != null && postDataList.get(position).isGd != null && token.length() != 0) {
                        // 取消讚.
                        if (postDataList.get(position).isGd.compareTo("1") == 0) {
                            // isGd is changed locally before the request is sent. The return value
                            // tells the adapter what happened: 0 for unlike, 1 for like, 2 for not
                            // logged in.
                            postDataList.get(position).isGd = "0";
                            // 設定目前使用者權杖.token, 並且 叫用 ApiManager 執行取消讚 API.
                            ApiManagerVariable.whichPageAddOrSubLike = 25;
                            apiManager.callSubGdApi(token, postDataList.get(position).pid);
                            return useSubGd;
                        }
                        // 新增讚.
                        else {
                            postDataList.get(position).isGd = "1";
                            // 設定目前使用者權杖.token, 並且 叫用 ApiManager 執行新增讚 API.
                            ApiManagerVariable.whichPageAddOrSubLike = 25;
                            apiManager.callAddGdApi(token, postDataList.get(position).pid);
                            return useAddGd;
                        }
                    }
                    // 若 user 沒有登入, 則 無法對按讚數做動作.
                    else return cantChangeGd;
                }

                // 3. 追蹤.
                @Override
                public void onFollowClick(int position) {
                    // icon 顯示: 由黑底白色變白底黑色. 呼叫 API 去追蹤.
                    // 利用 postDataList imgNum 來表示是否有追蹤哪個會者(user), 0 = 未追蹤, 1 = 有追蹤.
                    if (apiManager != null && token.length() != 0 && Integer.parseInt(postDataList.get(0).imgNum) == 1) {
                        // postDataList 狀態改為false = 未追蹤.
                        postDataList.get(0).imgNum = "0";
                        // 叫用 ApiManager 執行取消追蹤作者 API.
                        ApiManagerVariable.whichPageFollowOrUnfollow = 25;
                        // Follow state is kept in the first post's imgNum ("1" or "0"), whatever
                        // position was clicked. This branch runs only when it is 1. It sets it to
                        // "0" and sends "0" for shortUid. parseInt throws if imgNum is not
                        // numeric.
                        apiManager.callFollowOrUnfollowApi(token, shortUid, "0");
                    }
                }

                // 4. 取消追蹤.
                @Override
                public void onUnfollowClick(int position) {
                    // icon 顯示: 由白底黑色變黑底白色. 呼叫 API 去取消追蹤.
                    // 利用 postDataList imgNum 來表示是否有追蹤哪個會者(user), 0 = 未追蹤, 1 = 有追蹤.
                    if (apiManager != null && token.length() != 0 && Integer.parseInt(postDataList.get(0).imgNum) == 0) {
                        // postDataList 狀態改為 1 = 有追蹤.
                        postDataList.get(0).imgNum = "1";
                        // 叫用 ApiManager 執行追蹤作者 API.
                        ApiManagerVariable.whichPageFollowOrUnfollow = 25;
                        // Runs only when the first post's imgNum is 0. It sets it to "1" and sends
                        // "1" for shortUid.
                        apiManager.callFollowOrUnfollowApi(token, shortUid, "1");
                    }
                }

                // 5. 粉絲 與 追蹤清單.
                @Override
                public void onFanListClick(int position) {
                    //沒有登入就不能查看粉絲群與追蹤清單.
                    if (token.length() != 0 && apiManager != null && ApiManagerVariable.saveWhichPageOpenFanActivity != null) {
                        // 判斷是粉絲或追蹤清單列表, 並且 叫用 ApiManager 執行 粉絲清單 或 追蹤清單 的 API.
                        ApiManagerVariable.saveWhichPageOpenFanActivity.add(Integer.valueOf(25));
                        // 真的: 點了粉絲 與 追蹤清單 的狀態判斷, 再執行相關的API接從後端取得資料.
                        apiManager.callFanDataApi(token, postDataList.get(0).pid);
                        // 並且 跳轉到 粉絲與追蹤清單頁面.
                        jumpToSpecificActivityButNoFinish(FanActivity.class);
                    }
                }

                // 6. 使用者點擊追蹤.
                @Override
                public void onFollowListClick(int position) {
                    //沒有登入就不能查看粉絲名與追縱名.
                    if (ApiManagerVariable.userInfo == null) return;
                    // 假的: 點了粉絲 與 追蹤清單 訊息跳出,目前不開放
                    showErrorToast("目前不開放本功能");
                }

                //7. 查看個人帳號介紹.
                @Override
                public int onShowFullIntroClick(int position) {
                    //  0 未定義狀態, 1 顯示, -1 隱藏
                    if (isShowFullIntro == 0) isShowFullIntro = 1;
                    else if (isShowFullIntro == 1) isShowFullIntro = 0;
                    else isShowFullIntro = -1;

                    // Starting from 0, each click flips between 1 and 0: 0 → 1 → 0. The -1 branch
                    // runs only if the field holds some other value.
                    return isShowFullIntro;
                }

                // 8. 分類.
                @Override
                public void onClassifyClick(int position) {
                    // 設定目前 classifyBoard 的參數與標題.
                    ApiManagerVariable.currentPostGroup = postDataList.get(position).postGroup; // 參數設定.
                    // currentPostGroup is set even when no board matches. The page is opened only
                    // when classifyListMap has an entry for the group.
                    if (ApiManagerVariable.classifyListMap.get(postDataList.get(position).postGroup) != null) {
                        ApiManagerVariable.currentPostGroupTitle = ApiManagerVariable.classifyListMap.get(postDataList.get(position).postGroup).title; // 標題設定.
                        jumpToSpecificActivityButNoFinish(ClassifyBoardActivity.class);
                    } else {
                        // 若是公告文, 只能先顯示錯誤. 或是舊版的資料, 因為沒有分類 ID 無法進 classifyActivity.
                        if ("99".equals(postDataList.get(position).postGroup)) {
                            // Only a postGroup of "99" is treated as an announcement.
                            ApiManagerVariable.currentPostGroupTitle = "小編公告區";
                            showErrorToast("此篇為公告文");
                        } else {
                            ApiManagerVariable.currentPostGroupTitle = "未知分享區";
                            showErrorToast("分類看版已更新\n請重新登入");
                        }
                    }
                }
            });
        }
    }

    // 跳轉 Activity 並 銷毀目前 Activity.
    private void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent intent = new Intent(UserIntroActivity.this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // finish() comes after startActivity() and the fade transition, so this page closes behind
        // the new one.
        finish();
    }

    // 跳轉 Activity.
    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(UserIntroActivity.this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // 出現 Toast, 顯示 錯誤訊息內容. <public> 讓外部可呼叫.
    public void showErrorToast(String _msg) {
        Toast.makeText(UserIntroActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }

    // 顯示權杖失效警示 Dialog, 並直接跳轉到 登入頁面.
    public void showTokenExpiredDialog(String msg) {
        // The dialog cannot be cancelled. Its only button goes to MainActivity and closes this
        // page.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 取消時無需事件.
                    }
                })
                .setCancelable(false) //返回鍵不會關閉Dialog.
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 執行事件, 跳轉到 登入頁面.
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    // onStart 狀態說明: Activity 實體建立成功, 可以處理 UI 元件的動作.
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, TAG + " onStart.");
        Log.e(TAG, "當前 postGroup: " + ApiManagerVariable.currentPostGroup + ", postGroupTitle: " + ApiManagerVariable.currentPostGroupTitle);
    }

    // onResume 狀態說明: Activity 處於可見狀態, 但尚未到 焦點狀態.
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, TAG + " onResume.");
    }

    // onPause 狀態說明: Activity -> 正常啟動或是彈跳其他 Activity, 導致 Activity 應該要進入背景. 但還沒完全誇在背景上.
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, TAG + " onPause.");

    }

    // onStop 狀態說明: Activity 移到背景.
    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, TAG + " onStop.");
    }

    // onDestroy 狀態說明: Activity 被系統完全清除.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, TAG + " onDestroy.");

        // 刪除在 ActivityManager 的 userIntroActivity.
        activityManager.removeUserIntroActivity(index);
        // This removes this page's own index from the list.
        ApiManagerVariable.saveUserIntroActivityIndex.remove(index);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    // 進入 app resume 的狀態.
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // 如果前景進入背景狀態記錄日期與現在日期是相同, 且在背景時間還沒超過5分鐘, 讓使用者繼續是保持目前正在使用的頁面.
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            // Any resume after a recorded pause clears both fields first, so a later resume does
            // not run the check again. A different date sends the user back to CoverActivity no
            // matter how short the gap was.
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                // A gap under 5 minutes on the same date keeps this page. A gap of 5 minutes or
                // more goes to CoverActivity and closes this page.
                if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {
                    recordBgDate = "";
                    recordBgTime = "";
                } else {
                    recordBgDate = "";
                    recordBgTime = "";
                    // 回到 CoverActivity 執行登入動作.
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            }
            // 如果前景進入背景狀態紀錄日期與現在日期為不同直接回到 CoverActivity 執行登入動作.
            else {
                recordBgDate = "";
                recordBgTime = "";
                // 回到 CoverActivity 執行登入動作.
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    // 進入 app pause 的狀態.
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // 將進入背景的當下日期與時間記住.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        // Fires when the whole app moves to the background. Every user intro page still observing
        // records its own date and time.
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
