/*
 * Shows the home page's hot-post feed on top of BasicPostFragment, which owns the post list, post
 * map, paging counters and flags used here. onCreateView hands the refresh layout and list to the
 * base, caches the ApiManager and ActivityManager singletons and the session token, and registers
 * this fragment under DF_HOT_FRAGMENT. Other code can then reach it and call setHotFragment,
 * setMoreDataState, refreshHiddenState or refreshSpecificPostData. Every server request is skipped
 * while the token is empty. Taps on posts write shared ApiManagerVariable fields before the next
 * screen is opened.
 */
package com.ralmelor.each.HomePage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class HotFragment
        extends BasicPostFragment {

    /**
     * Log tag, also passed to the base class through setFragmentInfo.
     */
    private String TAG = "HotFragment";

    private HomePagePostAdapter postAdapter;

    private HomePageActivity homePageActivity;
    private ActivityManager activityManager;
    private ApiManager apiManager;
    /**
     * Read once in initInstance and empty when no user is logged in; every API call below checks
     * its length.
     */
    private String token = "";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_hot, container, false);
        Log.e(TAG, "HotFragment onCreateView.");

        setFragmentInfo(TAG, getActivity());

        SwipeRefreshLayout swipeRefreshLayout;
        RecyclerView recyclerView;
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_hot_swipe_refresh);
        recyclerView = rootView.findViewById(R.id.fragment_hot_recycler);
        setFragmentItem(swipeRefreshLayout, recyclerView);

        initInstance();
        putFragmentToActivityManager();

        return rootView;
    }

    private void initInstance() {

        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        homePageActivity = (HomePageActivity) activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY);
        if (ApiManagerVariable.userInfo != null)
            token = ApiManagerVariable.userInfo.token;

    }

    /**
     * Registers this instance so that code outside the fragment can find it through
     * ActivityManager.
     */
    private void putFragmentToActivityManager() {

        activityManager.putFragment(activityManager.DF_HOT_FRAGMENT, this);

    }


    /**
     * Loads the hot-post map into the base list, then picks the header flags: the first is whether
     * any banners exist, the second whether any hot tags exist. For example, 3 banners and 0 tags
     * give setPostData(true, false).
     */
    public void setHotFragment() {

        setCurrentPostGroupDataToHomePage();
        getPostDataAndAdPosition(ApiManagerVariable.allHomePageHotPostMap);

        if (ApiManagerVariable.homePageBannerList.size() != 0) {

            if (ApiManagerVariable.homePageHotTagList.size() != 0) {
                setPostData(true, true);
            }
            else {
                setPostData(true, false);
            }
        }
        else {

            if (ApiManagerVariable.homePageHotTagList.size() != 0) {
                setPostData(false, true);
            }
            else {
                setPostData(false, false);
            }

        }

        setRecyclerAndAdapter();

    }


    // 設置當前分類看板資料到首頁
    private void setCurrentPostGroupDataToHomePage() {

        if (ApiManagerVariable.currentPostGroup != null &&
                ApiManagerVariable.currentPostGroupTitle != null) {

            ApiManagerVariable.currentPostGroup = "0";  // 首頁
            ApiManagerVariable.currentPostGroupTitle = "首頁";

        }

    }


    /**
     * The first call builds the adapter with the same banner and tag flags as setHotFragment, then
     * attaches refresh, load-more and click listeners. Later calls only notify the existing
     * adapter, so the scroll listener is not added a second time.
     */
    @Override
    public void setRecyclerAndAdapter() {

        super.setRecyclerAndAdapter();

        if (postAdapter == null) {

            Log.e(TAG, "全新的首頁熱門貼文列表");

            if (ApiManagerVariable.homePageBannerList.size() != 0) {

                if (ApiManagerVariable.homePageHotTagList.size() != 0) {
                    postAdapter = new HomePagePostAdapter(
                            getActivity(), mPostList,
                            ApiManagerVariable.homePageHotTagList, true, true);
                }
                else {
                    postAdapter = new HomePagePostAdapter(
                            getActivity(), mPostList,
                            ApiManagerVariable.homePageHotTagList, true, false);
                }

            }
            else {

                if (ApiManagerVariable.homePageHotTagList.size() != 0) {
                    postAdapter = new HomePagePostAdapter(
                            getActivity(), mPostList,
                            ApiManagerVariable.homePageHotTagList, false, true);
                }
                else {
                    postAdapter = new HomePagePostAdapter(
                            getActivity(), mPostList,
                            ApiManagerVariable.homePageHotTagList, false, false);
                }

            }

            mRecyclerView.setAdapter(postAdapter);
            setSlideDownRefreshData();
            setSlideUpLoadMoreData();
            setClickEvent();

        }
        else {

            Log.e(TAG, "更新的首頁熱門貼文列表");
            postAdapter.notifyDataSetChanged();

        }

    }


    @Override
    public void callApiManagerRefreshData() {

        // After the base refresh step, asks the server for the hot posts again, but only when a
        // token exists.
        super.callApiManagerRefreshData();

        if (apiManager != null && token.length() != 0) {

            apiManager.callHotPostApi(token);

        }

    }


    /**
     * Load-more scroll handling works together with the two base flags: mCanGetMorePostData gates
     * sending a request, and mHasMorePostData records whether the server has more posts.
     */
    private void setSlideUpLoadMoreData() {

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {

                Log.e(TAG, "上拉加載");

                // Cleared before the request so repeated scroll callbacks do not send duplicate
                // requests. While it is false, a further load-more call shows "no more posts" only
                // once the end has been reported.
                if (mCanGetMorePostData) {

                    mCanGetMorePostData = false;

                    // The flag is already cleared here, so with no adapter the request is
                    // abandoned and later scrolls fall to the else branch.
                    if (postAdapter == null) return;
                    postAdapter.setLoadState(postAdapter.LOADING);

                    callApiManagerGetMoreData();

                }
                else if (!mHasMorePostData) {

                    setMoreDataState();

                }

            }
        });

    }


    /**
     * Requests the block after the one currently loaded. mCurrentBlockNum must be a decimal
     * string: "2" becomes mNextBlockNum "3". A non-numeric value makes parseInt throw.
     */
    private void callApiManagerGetMoreData() {

        Log.e(TAG, "目前載入到 block: " + mCurrentBlockNum + " 的 pid: " + mCurrentBlockPostPid);

        if (apiManager != null && token.length() != 0) {

            mNextBlockNum = String.valueOf(Integer.parseInt(mCurrentBlockNum) + 1);
            apiManager.callGetMoreHotPostApi(token, mNextBlockNum);

        }

    }


    // 處理撈取更多貼文的 response 後續有無更多資料的狀態
    public void setMoreDataState() {

        if (mHasMorePostData) {

            mCanGetMorePostData = false;
            setMoreData();
            if (postAdapter == null) return;
            postAdapter.setLoadState(postAdapter.LOADING_COMPLETE);

        }
        else {

            mCanGetMorePostData = false;
            if (postAdapter == null) return;
            postAdapter.setLoadState(postAdapter.LOADING_END);

            Log.e(TAG, "無更多貼文可供加載. 目前載入到 block: " + mCurrentBlockNum + " 的 pid: " + mCurrentBlockPostPid);
            showErrorToast("無更多貼文");

        }

    }


    // ------------------------------------------- Click Event -------------------------------------------


    public void setClickEvent() {

        if(postAdapter != null) {

            postAdapter.setOnItemClickListener(new HomePagePostAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(int position) {

                    // Hidden posts (hidden != 0) ignore taps. The full post opens only when the
                    // token, home activity and shared board fields are all present.
                    if (mPostList.get(position).hidden == 0) {

                        mClickPostPosition = position;  // 記住目前點擊貼文 position
                        if (apiManager != null && token.length() != 0 && homePageActivity != null &&
                                ApiManagerVariable.saveWhichPageOpenFullPostActivity != null &&
                                ApiManagerVariable.currentPostGroup != null &&
                                ApiManagerVariable.currentPostGroupTitle != null) {

                            setCurrentPostGroupDataToHomePage();

                            // 記錄由熱門貼文頁開啟完整貼文
                            ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(202);

                            // 從熱門貼文區選特定貼文要跳到完整貼文 (需 call API 撈資料)
                            apiManager.callFullPostApi(token, mPostList.get(position).pid);
                            jumpToSpecificActivityButNoFinish(FullPostActivity.class);

                        }

                    }

                }

                @Override
                public int onLikeClick(int position) {

                    // 回傳 Like btn drawable: -1沒有動作 0取消文章的喜歡 1新增文章的喜歡 2誰不想登入, errorToast

                    if (apiManager != null && mPostList.get(position).hidden == 0) {

                        // The like state is flipped locally before the request, so the returned
                        // drawable code matches the stored isGd. For example, "1" becomes "0" and
                        // the method returns 0. Any value other than "1" counts as not liked.
                        if (mPostList.get(position).isGd != null && token.length() != 0) {

                            if (mPostList.get(position).isGd.compareTo("1") == 0) {

                                // 從 "已 Like" 狀態取消
                                mPostList.get(position).isGd = "0";
                                ApiManagerVariable.whichPageAddOrSubLike = 202;
                                apiManager.callSubGdApi(token, mPostList.get(position).pid);
                                return 0;
                            }
                            else {

                                // 從 "Did Not Like" 狀態新增
                                mPostList.get(position).isGd = "1";
                                ApiManagerVariable.whichPageAddOrSubLike = 202;
                                apiManager.callAddGdApi(token, mPostList.get(position).pid);
                                return 1;

                            }

                        }
                        else
                            return 2;   // 誰不想登入, errorToast

                    }

                    return -1;  // 貼文被隱藏所以沒有動作

                }

                @Override
                public int onToolClick(int position) {

                    // Stores the position so a later hide or refresh call can redraw that row,
                    // then returns 202. A hidden post returns -1.
                    if (mPostList.get(position).hidden == 0) {

                        mClickPostPosition = position;  // 記住目前點擊貼文 position
                        return 202;

                    }

                    return -1;  // 貼文被隱藏所以沒有動作

                }

                @Override
                public void onHeadClick(int position) {

                    if (apiManager != null && token.length() != 0) {

                        setCurrentPostGroupDataToHomePage();
                        apiManager.callGetUserIntroDialogDataApi(token, mPostList.get(position).pid, "0");
                        jumpToSpecificActivityButNoFinish(UserIntroActivity.class);

                    }

                }

                @Override
                public void onClassifyClick(int position) {

                    // currentPostGroup is overwritten before the lookup, so it changes even when
                    // no board title is found and no screen opens.
                    ApiManagerVariable.currentPostGroup = mPostList.get(position).postGroup;
                    if(ApiManagerVariable.classifyListMap.get(mPostList.get(position).postGroup) != null) {

                        ApiManagerVariable.currentPostGroupTitle =
                                ApiManagerVariable.classifyListMap.get(mPostList.get(position).postGroup).title;
                        jumpToSpecificActivityButNoFinish(ClassifyBoardActivity.class);

                    }
                    else {

                        // postGroup must be numeric here, or parseInt throws. Group 99 is handled
                        // as an announcement; any other unknown group gets a placeholder title and
                        // a prompt to log in again.
                        if(Integer.parseInt(mPostList.get(position).postGroup) == 99) {

                            ApiManagerVariable.currentPostGroupTitle = "小編公告區";
                            showErrorToast("此篇為公告文");

                        }
                        else {

                            // 若點到非公告文卻也找不到 title 代表分類版可能有所更改
                            ApiManagerVariable.currentPostGroupTitle = "未知分享區";
                            showErrorToast("分類看版已更新\n請重新登入");

                        }

                    }

                }

            });

        }

    }


    // 更新 隱藏/檢舉貼文 後的貼文隱藏狀態並立刻更新貼文內容
    public void refreshHiddenState(String _pid) {

        if (postAdapter != null && mPostList != null) {

            for (int i = 0; i < mPostList.size(); i++) {

                if (mPostList.get(i).pid.compareTo(_pid) == 0) {

                    mPostList.get(i).hidden = 1;
                    postAdapter.notifyItemChanged(mClickPostPosition);
                    break;  // 更新後即跳出迴圈

                }

            }

        }

    }


    // 根據 map 帶進來更新列表內的單個貼文資料, 可能貼文資料不只一篇, 所以目前用 "for 迴圈確認 pid 更新內容"
    public void refreshSpecificPostData(String _pid) {

        // Copies comment count, like count and like state from mPostMap into the first post with a
        // matching pid, then redraws the row at mClickPostPosition. mPostMap must hold an entry
        // for the pid.
        if (postAdapter != null && mPostList != null) {

            for (int i = 0; i < mPostList.size(); i++) {

                if (mPostList.get(i).pid.compareTo(_pid) == 0) {

                    mPostList.get(i).comtNum = mPostMap.get(_pid).comtNum;
                    mPostList.get(i).likeNum = mPostMap.get(_pid).likeNum;
                    mPostList.get(i).isGd = mPostMap.get(_pid).isGd;
                    postAdapter.notifyItemChanged(mClickPostPosition);
                    break;

                }

            }

        }

    }


    // ------------------------------ Activity Button Event ------------------------------


    public void jumpToSpecificActivityButNoFinish(Class _activity) {

        Intent intent = new Intent(getActivity(), _activity);
        startActivity(intent);
        homePageActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }


    // ------------------------------ Error Function ------------------------------------


    public void showErrorToast(String _msg) {

        Toast.makeText(getActivity(), _msg, Toast.LENGTH_SHORT).show();

    }


    /**
     * The lifecycle overrides only log each stage after calling the base implementation.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "HotFragment onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "HotFragment onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "HotFragment onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "HotFragment onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "HotFragment onDestroy.");
    }

}
