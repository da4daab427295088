/*
 * A home-page list of the newest posts, shown in a RecyclerView with pull-to-refresh and
 * scroll-to-load, built on the list state of BasicPostFragment (mPostList, mPostMap, block
 * counters and load flags). onCreateView hands the views to the base class, reads the shared
 * managers and the login token, and registers this fragment in ActivityManager so other code can
 * reach it. setNewFragment reads ApiManagerVariable.allHomePageNewPostMap into the list, picks the
 * banner and tag flags, and builds the adapter once; later calls only redraw it. Scrolling to the
 * end asks ApiManager for the next block, and setMoreDataState then appends it or shows the end
 * state. Click handlers write shared state into ApiManagerVariable before they start other
 * activities.
 */
package com.ralmelor.each.HomePage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmelor.each.ClassifyBoard.ClassifyBoardActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.BasicPostFragment;
import com.ralmelor.each.R;
import com.ralmelor.each.UserIntro.UserIntroActivity;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;

public class NewFragment extends BasicPostFragment {

    /**
     * Used as the log tag and also passed to setFragmentInfo as this fragment's name.
     */
    private String TAG = "NewFragment";

    // Manager
    private ApiManager apiManager;
    private ActivityManager activityManager;

    // Post Adapter
    private HomePagePostAdapter postAdapter;

    /**
     * Looked up from ActivityManager in initInstance, so it is null if the home activity was not
     * registered; it is used for the announcement dialog and for screen transitions.
     */
    private HomePageActivity homePageActivity;

    // My Data
    private String token = "";

    // 設置該 Fragment 的相關內容
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View newFragment = inflater.inflate(R.layout.fragment_new, container, false);

        // Log
        Log.e(TAG, TAG + " onCreateView.");

        // 該Fragment內容
        setFragmentInfo(TAG, getActivity());
        // The refresh layout and recycler go to the base class before initInstance and
        // registration, which only need the managers.
        setFragmentItem((SwipeRefreshLayout) newFragment.findViewById(R.id.fragment_new_swipe_refresh), (RecyclerView) newFragment.findViewById(R.id.fragment_new_recycler));
        initInstance();
        // Registration comes last, after the managers are set, so code that finds this fragment
        // through DF_NEW_FRAGMENT sees it ready.
        putFragmentToActivityManager();

        return newFragment;
    }


    // New Fragment 成實例
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // The cast assumes that whatever is stored under DF_HOMEPAGE_ACTIVITY is a
        // HomePageActivity.
        homePageActivity = (HomePageActivity) activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY);

        // When no user is logged in the token stays "", and every API call in this class is
        // skipped because each one checks token.length() != 0.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }
    }


    // 存入 Fragment Map 中
    private void putFragmentToActivityManager() {
        activityManager.putFragment(activityManager.DF_NEW_FRAGMENT, this);
    }


    // Set New Fragment
    public void setNewFragment() {

        // 首頁資料初始化
        setCurrentPostGroupDataToHomePage();

        // 取出文章列表及廣告位置
        getPostDataAndAdPosition(ApiManagerVariable.allHomePageNewPostMap);

        // 設置 post Data (分為有沒有廣告與各公告)
        if (ApiManagerVariable.homePageBannerList.size() != 0) { // Banner Exist
            // The four branches differ only in the (banner, tag) flags; for example, banners
            // present and no tags gives setPostData(true, false).
            if (ApiManagerVariable.homePageNewTagList.size() != 0) { // Tag Exist
                setPostData(true, true);
            } else { // Only Banner Exist
                setPostData(true, false);
            }
        } else { // Banner NOT Exist
            if (ApiManagerVariable.homePageNewTagList.size() != 0) { // Tag Exist
                setPostData(false, true);
            } else { // Both Banner & Tag Not Exist
                setPostData(false, false);
            }
        }

        // 設置 adapter
        setRecyclerAndAdapter();

        // 判斷是否顯示公告對話框
        if (homePageActivity != null) {
            // The announcement check runs after the adapter is set, so the list is already built
            // when any dialog appears.
            homePageActivity.judgeToShowAnnouncementDialog();
        }
    }


    // 重置目前看板類型及標題於首頁
    private void setCurrentPostGroupDataToHomePage() {

        // The reset happens only when both values are already non-null; it sets board id "0" and
        // the home title so that screens opened from here return to the home list.
        if (ApiManagerVariable.currentPostGroup != null && ApiManagerVariable.currentPostGroupTitle != null) {
            ApiManagerVariable.currentPostGroup = "0";
            ApiManagerVariable.currentPostGroupTitle = "首頁";
        }
    }


    // 設置 Recycler 及 Adapter
    @Override
    public void setRecyclerAndAdapter() {

        // Basic
        super.setRecyclerAndAdapter();

        // 若 Post Adapter 尚未產生
        if (postAdapter == null) {

            // The adapter is built only once, with the same banner and tag flags that setPostData
            // used; the refresh, scroll and click listeners are attached only in this branch, so
            // repeated calls never add them twice.
            Log.e(TAG, "全新的首頁最新貼文列表");

            // 判斷是否需要顯示廣告或分類看板標籤
            if (ApiManagerVariable.homePageBannerList.size() != 0) { // Banner Exist

                // Tag Exist
                if (ApiManagerVariable.homePageNewTagList.size() != 0) {
                    postAdapter = new HomePagePostAdapter(getActivity(), mPostList,
                            ApiManagerVariable.homePageNewTagList, true, true);
                }

                // Only Banner Exist
                else {
                    postAdapter = new HomePagePostAdapter(getActivity(), mPostList,
                            ApiManagerVariable.homePageNewTagList, true, false);
                }
            }

            // Banner Not Exist
            else {

                // Tag Exist
                if (ApiManagerVariable.homePageNewTagList.size() != 0) {
                    postAdapter = new HomePagePostAdapter(getActivity(), mPostList,
                            ApiManagerVariable.homePageNewTagList, false, true);
                }

                // Both Not Exist
                else {
                    postAdapter = new HomePagePostAdapter(getActivity(), mPostList,
                            ApiManagerVariable.homePageNewTagList, false, false);
                }
            }

            // The adapter is set before the listeners so that setClickEvent finds a non-null
            // postAdapter.
            mRecyclerView.setAdapter(postAdapter);

            // 下拉刷新
            setSlideDownRefreshData();

            // 上拉加載
            setSlideUpLoadMoreData();

            // 各種點擊事件
            setClickEvent();
        } else {
            // Later calls reuse the existing adapter and listeners and only redraw the whole data
            // set.
            Log.e(TAG, "更新的首頁最新貼文列表");
            postAdapter.notifyDataSetChanged();
        }
    }


    // Call Api Manager Refresh 該頁面資料
    @Override
    public void callApiManagerRefreshData() {

        // The base refresh runs first; then the first block is requested again, but only when the
        // manager exists and a token is present.
        super.callApiManagerRefreshData();

        // Check null
        if (apiManager != null && token.length() != 0) {
            apiManager.callNewPostApi(token);
        }
    }



    // 設置上拉加載資料
    private void setSlideUpLoadMoreData() {

        //  recyclerView上拉監聽
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {

                // The load flag is cleared before the request is sent, so further scroll callbacks
                // during the load do nothing.
                Log.e(NewFragment.this.TAG, "上拉加載");

                // 判斷重複觸發或資料是否已加載完
                if (mCanGetMorePostData) {

                    mCanGetMorePostData = false; // 不可再進行加載資料

                    // Check null
                    if (postAdapter == null) return;

                    // 顯示加載中 Loading...
                    postAdapter.setLoadState(postAdapter.LOADING);

                    // 取出下一區塊文章
                    callApiManagerGetMoreData();
                }

                // No Data for getting
                else if (!mHasMorePostData) {
                    // When loading is blocked and no data is left, the end state is shown again,
                    // which repeats the "no more posts" toast each time the list reaches the
                    // bottom.
                    setMoreDataState();
                }
            }
        });
    }


    // Call Api Get More Post Data
    private void callApiManagerGetMoreData() {

        // The next block is requested as the current number plus one; for example,
        // mCurrentBlockNum "3" gives mNextBlockNum "4".
        Log.e(TAG, "目前載入到 block: " + mCurrentBlockNum + " 的 pid: " + mCurrentBlockPostPid);

        // 撈取資料
        if (apiManager != null && token.length() != 0) {
            mNextBlockNum = String.valueOf(Integer.parseInt(mCurrentBlockNum) + 1);
            apiManager.callGetMoreNewPostApi(token, mNextBlockNum);
        }
    }


    // 設置更多資料狀態
    public void setMoreDataState() {

        // yes
        if (mHasMorePostData) {

            // Both branches leave mCanGetMorePostData false; this method never turns it back on.
            mCanGetMorePostData = false; // 不可再觸發也不可進行加載資料

            // 產生下一區塊文章列表
            setMoreData();

            // Check null
            if (postAdapter == null) return;

            // 顯示加載完成
            postAdapter.setLoadState(postAdapter.LOADING_COMPLETE);
        }

        // no
        else {

            // With no data left, the footer switches to LOADING_END and the user sees a short
            // toast.
            mCanGetMorePostData = false; // 不可再觸發也不可進行加載資料

            // Check null
            if (postAdapter != null) {

                // 顯示加載完成 沒有更多數據
                postAdapter.setLoadState(postAdapter.LOADING_END);

                Log.e(TAG, "無更多貼文可供加載. 目前載入到 block: " + mCurrentBlockNum + " 的 pid: " + mCurrentBlockPostPid);
                showErrorToast("無更多貼文");
            }
        }
    }


    // 設置點擊事件
    public void setClickEvent() {

        // Check null
        if (postAdapter != null) {

            // Each handler first checks the post's hidden flag, so a post marked hidden (hidden !=
            // 0) ignores item, like and tool clicks.
            postAdapter.setOnItemClickListener(new HomePagePostAdapter.OnItemClickListener() {

                // 點選圖片區及文字內容，前往貼文
                @Override
                public void onItemClick(int position) {

                    // 不是被刪除貼文才做事
                    if (mPostList.get(position).hidden == 0) {

                        // The position is kept so that refreshHiddenState and
                        // refreshSpecificPostData can redraw this row after the full-post screen
                        // changes it.
                        mClickPostPosition = position;

                        // 按下某一項後，跳至全文頁面
                        if (apiManager != null && token.length() != 0 && homePageActivity != null) {

                            // Check null value
                            if (ApiManagerVariable.saveWhichPageOpenFullPostActivity != null && ApiManagerVariable.currentPostGroup != null && ApiManagerVariable.currentPostGroupTitle != null) {

                                // 首頁 - 回到看首頁 / 目前看板類型 - 回到看相同看板
                                setCurrentPostGroupDataToHomePage();

                                // 全文 - 回到 首頁
                                ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(Integer.valueOf(201));

                                // 取得該貼文內容及要進行留言輸入區反灰判斷
                                apiManager.callFullPostApi(token, mPostList.get(position).pid);

                                // 移動至全文頁面
                                jumpToSpecificActivityButNoFinish(FullPostActivity.class);
                            }
                        }
                    }
                }

                // 按下贊
                @Override
                public int onLikeClick(int position) {

                    // 判斷是否已被贊過與呼叫相關 API
                    if (apiManager != null && mPostList.get(position).hidden == 0) {

                        // The return value tells the adapter how to draw the like icon: 0 means
                        // now unliked, 1 means now liked, 2 means the button has no effect (isGd
                        // is null or there is no token), and -1 means no action (no manager or a
                        // hidden post). isGd is flipped locally before the API call, so the icon
                        // changes at once.
                        if (mPostList.get(position).isGd != null && token.length() != 0) {

                            if (mPostList.get(position).isGd.compareTo("1") == 0) {

                                // 已經贊過 - 取消贊
                                mPostList.get(position).isGd = "0";
                                // The code 201 marks this list as the source of the like; the same
                                // value is pushed onto saveWhichPageOpenFullPostActivity and
                                // returned by onToolClick.
                                ApiManagerVariable.whichPageAddOrSubLike = 201; // 記錄由第 201 頁執行贊

                                // 呼叫取消贊 API
                                apiManager.callSubGdApi(token, mPostList.get(position).pid);

                                // 回傳贊 ImageView 顯示成沒贊過的照片來源
                                return 0;
                            } else {

                                // 尚未贊過 - 贊
                                mPostList.get(position).isGd = "1";
                                ApiManagerVariable.whichPageAddOrSubLike = 201; // 記錄由第 201 頁執行贊

                                // 呼叫贊 API
                                apiManager.callAddGdApi(token, mPostList.get(position).pid);


                                // 回傳贊 ImageView 顯示成已經贊過的照片來源
                                return 1;
                            }
                        }

                        // 若 like 按鈕無功用
                        return 2;
                    }

                    // 不可動作
                    return -1;
                }

                // 回傳工具列所在頁面
                @Override
                public int onToolClick(int position) {

                    // 不是被刪除貼文才做事
                    if (mPostList.get(position).hidden == 0) {
                        // The tool bar records the clicked row and reports page code 201 to the
                        // adapter.
                        mClickPostPosition = position;
                        return 201;
                    }

                    // 已被刪除的貼文
                    return -1; // deleted post click
                }

                // 按下頭貼，前往貼文作者頁面
                @Override
                public void onHeadClick(int position) {

                    // The author data is requested by the post's pid, with "0" as the third
                    // argument, before UserIntroActivity opens.
                    if (apiManager != null && token.length() != 0) {

                        // 首頁 - 回到看首頁 / 目前看板類型 - 回到看相同看板
                        setCurrentPostGroupDataToHomePage();

                        // 取得該貼文作者資料
                        apiManager.callGetUserIntroDialogDataApi(token, mPostList.get(position).pid, "0");

                        // 移動至 貼文作者介紹頁面
                        jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                    }
                }

                // 按下看板類型或分類文章
                @Override
                public void onClassifyClick(int position) {

                    // currentPostGroup is set before the lookup, so it changes even when no
                    // matching board is found.
                    ApiManagerVariable.currentPostGroup = mPostList.get(position).postGroup;

                    // 若有此類型看板
                    if (ApiManagerVariable.classifyListMap.get(mPostList.get(position).postGroup) != null) {

                        // The board title comes from the classifyListMap entry for this post
                        // group, and then ClassifyBoardActivity opens.
                        ApiManagerVariable.currentPostGroupTitle = ApiManagerVariable.classifyListMap.get(mPostList.get(position).postGroup).title;
                        jumpToSpecificActivityButNoFinish(ClassifyBoardActivity.class);

                    } else {

                        // 若為公告文
                        if (Integer.parseInt(mPostList.get(position).postGroup) == 99) {

                            // Group 99 is treated as an announcement and gets its own title and
                            // toast; any other unknown group gets the unknown-board title and a
                            // toast asking the user to log in again.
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


    // 刷新某文章隱藏狀態
    public void refreshHiddenState(String _pid) {

        // Check null
        if (postAdapter != null && mPostList != null) {

            // A linear search by pid that stops at the first match.
            for (int i = 0; i < mPostList.size(); ++i) {

                // 找出有找到目標 PID，顯示已被隱藏，並刷新文章內容
                if (mPostList.get(i).pid.compareTo(_pid) == 0) {
                    // Setting hidden to 1 makes every click handler above ignore this post.
                    mPostList.get(i).hidden = 1;
                    postAdapter.notifyItemChanged(mClickPostPosition);
                    return;
                }
            }
        }
    }


    // 刷新某特定文章資料
    public void refreshSpecificPostData(String _pid) {

        // Check null
        if (postAdapter != null && mPostList != null) {

            for (int i = 0; i < mPostList.size(); ++i) {

                // 找出有找到目標 PID
                if (mPostList.get(i).pid.compareTo(_pid) == 0) {

                    // Comment count, like count and like state are copied from the mPostMap entry
                    // for the same pid, so mPostMap must hold that pid.
                    mPostList.get(i).comtNum = mPostMap.get(_pid).comtNum;
                    mPostList.get(i).likeNum = mPostMap.get(_pid).likeNum;
                    mPostList.get(i).isGd = mPostMap.get(_pid).isGd;
                    postAdapter.notifyItemChanged(mClickPostPosition);
                    return;
                }
            }
        }
    }


    // Jump To Specific Activity But No Finish Current Activity
    public void jumpToSpecificActivityButNoFinish(Class _activity) {
        // Opens the target screen on top of the home activity without finishing it, using a fade
        // transition on homePageActivity.
        startActivity(new Intent(getActivity(), _activity));
        homePageActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    // show error Toast Message
    public void showErrorToast(String _msg){
        Toast.makeText(getActivity(), _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The lifecycle overrides below only log and call the framework method.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Log
        Log.e(TAG, TAG + " onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Log
        Log.e(TAG, TAG + " onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Log
        Log.e(TAG, TAG + " onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Log
        Log.e(TAG, TAG + " onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Log
        Log.e(TAG, TAG + " onDestroy.");
    }

}
