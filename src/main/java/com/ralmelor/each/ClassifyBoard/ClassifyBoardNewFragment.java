/*
 * Shows the newest posts of a classification board in a pull-to-refresh list and pages through
 * them block by block on top of BasicPostFragment's shared list state. onCreateView passes the
 * views to the base class, copies the token and registers the fragment with ActivityManager.
 * setClassifyBoardNewFragment, when called, loads ApiManagerVariable.allClassifyBoardNewPostMap
 * into the list and builds or redraws the adapter. Scrolling to the end requests the next block,
 * and setMoreDataState appends it or ends paging. Taps tag shared ApiManagerVariable fields with
 * this page's code, 401, before calling the API.
 */
package com.ralmelor.each.ClassifyBoard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.BasicPostFragment;
import com.ralmelor.each.R;
import com.ralmelor.each.UserIntro.UserIntroActivity;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;

public class ClassifyBoardNewFragment extends BasicPostFragment {

    /**
     * Handed to the base class through setFragmentInfo and used as the log tag.
     */
    private String TAG = "ClassifyBoardNewFragment";

    private ApiManager apiManager;
    private ActivityManager activityManager;

    private ClassifyBoardActivity classifyBoardActivity;

    private ClassifyBoardPostAdapter postAdapter;

    /**
     * Stays empty unless user info was present in initInstance; each API path checks for a
     * non-empty token and skips its request otherwise.
     */
    private String token = "";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_classify_board_new, container, false);
        Log.e(TAG, "ClassifyBoardNewFragment onCreateView.");

        setFragmentInfo(TAG, getActivity());

        // Local variables that shadow the inherited fields; the rest of the class uses the
        // inherited mRecyclerView filled through setFragmentItem.
        SwipeRefreshLayout mSwipeRefreshLayout = rootView.findViewById(R.id.fragment_classify_board_new_swipe_refresh);
        RecyclerView mRecyclerView = rootView.findViewById(R.id.fragment_classify_board_new_recycler);
        setFragmentItem(mSwipeRefreshLayout, mRecyclerView);

        // initInstance assigns activityManager, which putFragmentToActivityManager dereferences,
        // so this order is required.
        initInstance();
        putFragmentToActivityManager();

        return rootView;
    }



    // 初始化.
    private void initInstance(){
        apiManager = ApiManager.getInstance();

        activityManager = ActivityManager.getInstance();
        // A null result here makes onItemClick refuse to open posts.
        classifyBoardActivity = (ClassifyBoardActivity)activityManager.getActivity(activityManager.DF_CLASSIFY_BOARD_ACTIVITY);

        if(ApiManagerVariable.userInfo != null){
            token = ApiManagerVariable.userInfo.token;
        }
    }



    // 紀錄此 Fragment 到 ActivityManager.
    private void putFragmentToActivityManager(){
        activityManager.putFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT, this);
    }



    // 更新 Adapter內容.
    public void setClassifyBoardNewFragment(){
        // Fills mPostList from the shared new-post map before the adapter is created or redrawn
        // from it.
        getPostDataAndAdPosition(ApiManagerVariable.allClassifyBoardNewPostMap);
        setPostData(false, false);
        setRecyclerAndAdapter();
    }



    @Override
    public void setRecyclerAndAdapter() {
        super.setRecyclerAndAdapter();

        // Listeners are attached only when the adapter is first created; later calls only notify,
        // so a second scroll listener is never added.
        if(postAdapter == null){
            Log.e(TAG, "全新的分類最新貼文列表");
            postAdapter = new ClassifyBoardPostAdapter(getActivity(), mPostList);
            mRecyclerView.setAdapter(postAdapter);

            setSlideDownRefreshData();
            setSlideUpLoadMoreData();
            setClickEvent();
        }
        else{
            Log.e(TAG, "更新的分類最新貼文列表");
            postAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void callApiManagerRefreshData() {
        super.callApiManagerRefreshData();

        if(apiManager != null && token.length() != 0){
            // Requests the first page for the group held in ApiManagerVariable.currentPostGroup.
            apiManager.callClassifyBoardNewPostApi(token, ApiManagerVariable.currentPostGroup);
        }
    }



    // 上拉載入設定.
    private void setSlideUpLoadMoreData(){
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "上拉加載");
                if(mCanGetMorePostData){

                    // Lowered before the request so repeated end-of-list callbacks cannot start a
                    // second load of the same block.
                    mCanGetMorePostData = false;

                    if(postAdapter == null){
                        return;
                    }
                    // 載入中
                    postAdapter.setLoadState(postAdapter.LOADING);
                    // 加載更多資料
                    callApiManagerGetMoreData();
                }
                else{
                    // A scroll-to-end while a load is in flight is ignored; once the list has
                    // ended, the no-more-posts toast is shown.
                    if(!mHasMorePostData){
                        setMoreDataState();
                    }
                }

            }
        });
    }



    // 通知 ApiManager 抓取區塊資料.
    private void callApiManagerGetMoreData(){
        Log.e(TAG, "目前載入到 block: " + mCurrentBlockNum + " 的 pid: " + mCurrentBlockPostPid);

        if(apiManager != null && token.length() != 0){
            // Stores the next block in the base field mNextBlockNum, e.g. current "0" gives "1". A
            // non-numeric mCurrentBlockNum makes Integer.parseInt throw NumberFormatException.
            mNextBlockNum = String.valueOf(Integer.parseInt(mCurrentBlockNum) + 1);
            apiManager.callGetMoreClassifyBoardNewPostApi(token, mNextBlockNum, ApiManagerVariable.currentPostGroup);
        }
    }



    /**
     * With more posts, it appends the fetched block through setMoreData and sets the footer to
     * LOADING_COMPLETE. Without more posts, it closes paging, sets LOADING_END and shows a toast,
     * repeated each time onLoadMore reaches the end.
     */
    public void setMoreDataState(){

        // 還有更多貼文
        if(mHasMorePostData){
            // Paging stays closed here; setMoreData reopens it once the block is added.
            mCanGetMorePostData = false;
            // 再新增更多的資料.
            setMoreData();
            if(postAdapter == null){
                return;
            }
            // 載入完成
            postAdapter.setLoadState(postAdapter.LOADING_COMPLETE);
        }
        // 沒有更多貼文
        else{
            mCanGetMorePostData = false;
            if(postAdapter == null){
                return;
            }
            // 載入結束
            postAdapter.setLoadState(postAdapter.LOADING_END);

            Log.e(TAG, "無更多貼文可供加載. 目前載入到 block: " + mCurrentBlockNum + " 的 pid: " + mCurrentBlockPostPid);
            showErrorToast("無更多貼文");
        }
    }



    // 個別貼文點擊事件.
    public void setClickEvent(){

        if(postAdapter == null){
            return;
        }

        postAdapter.setOnItemClickListener(new ClassifyBoardPostAdapter.OnItemClickListener() {

            @Override
            // 點擊開啟貼文.
            public void onItemClick(int position) {

                // 未被隱藏.
                if(mPostList.get(position).hidden == 0){
                    mClickPostPosition = position;

                    // 如果有登入,開啟點擊的貼文. 並做狀態儲存.
                    if(apiManager != null && token.length() != 0 && classifyBoardActivity != null){
                        if(ApiManagerVariable.saveWhichPageOpenFullPostActivity == null){
                            return;
                        }
                        // 401 is this fragment's own value in the shared tracking state, matching
                        // whichPageAddOrSubLike and the onToolClick result.
                        ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(401);

                        // 抓貼文留言.
                        apiManager.callFullPostApi(token, mPostList.get(position).pid);
                        // 點擊開啟對應的貼文頁.
                        jumpToSpecificActivityButNoFinish(FullPostActivity.class);
                    }
                }
            }

            @Override
            public int onLikeClick(int position) {

                if(apiManager != null){

                    // 未被隱藏.
                    if(mPostList.get(position).hidden == 0){

                        if(mPostList.get(position).isGd != null && token.length() != 0){

                            // 表態喜歡的貼文.
                            // 往人氣減少的方向做改變.
                            if(mPostList.get(position).isGd.compareTo("1") == 0){
                                mPostList.get(position).isGd = "0";
                                // Records this page as the source of the like change in shared
                                // state before the request.
                                ApiManagerVariable.whichPageAddOrSubLike = 401;
                                apiManager.callSubGdApi(token, mPostList.get(position).pid);
                                return 0;
                            }
                            // 往人氣上升的方向做改變.
                            else{
                                mPostList.get(position).isGd = "1";
                                ApiManagerVariable.whichPageAddOrSubLike = 401;
                                apiManager.callAddGdApi(token, mPostList.get(position).pid);
                                return 1;
                            }
                        }
                        else{
                            return 2;
                        }
                    }
                    // 隱藏無法操作.
                    else{
                        return -1;
                    }
                }

                // 沒有 apiManager, 無法操作.
                return -1;
            }

            @Override
            public int onToolClick(int position) {

                // 未被隱藏.
                if(mPostList.get(position).hidden == 0){
                    // Records the tapped row for the toolbox; visible posts return 401 and hidden
                    // posts return -1.
                    mClickPostPosition = position;
                    // 開啟工具箱
                    return 401;
                }

                // 被隱藏無法開啟.
                return -1;
            }

            @Override
            public void onHeadClick(int position) {

                // Opening a user intro needs a token and an ApiManager; the request passes the
                // post's pid.
                if(apiManager != null && token.length() != 0){

                    // 查看使用者個人資料.
                    apiManager.callGetUserIntroDialogDataApi(token, mPostList.get(position).pid, "0");

                    jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                }
            }
        });
    }



    // 更新此頁面 貼文被隱藏狀態.
    public void refreshHiddenState(String _pid){

        // 將此 pid 被隱藏
        if(postAdapter != null){
            if(mPostList == null){
                return;
            }
            for(int i = 0 ; i < mPostList.size() ; i++){
                // Only the first post whose pid matches is marked hidden, and only that row at
                // index i is redrawn.
                if(mPostList.get(i).pid.compareTo(_pid) == 0){
                    mPostList.get(i).hidden = 1;
                    postAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }



    // 更新此頁面 特定貼文 實際資料.
    public void refreshSpecificPostData(String _pid){

        if(postAdapter != null){
            if(mPostList == null){
                return;
            }
            for(int i = 0 ; i < mPostList.size() ; i++){
                if(mPostList.get(i).pid.compareTo(_pid) == 0){
                    // Takes the counts and like flag from the base mPostMap entry for _pid, which
                    // must exist or the access throws. Only row i is redrawn.
                    mPostList.get(i).comtNum = mPostMap.get(_pid).comtNum;
                    mPostList.get(i).likeNum = mPostMap.get(_pid).likeNum;
                    mPostList.get(i).isGd = mPostMap.get(_pid).isGd;
                    postAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }



    // 從此頁面開啟新的不跳掉 Activity.
    public void jumpToSpecificActivityButNoFinish(Class _activity){
        // Starts the activity without finishing this one, so Back returns to this list.
        // classifyBoardActivity must not be null, because the fade is applied to it.
        startActivity(new Intent(getActivity(), _activity));
        classifyBoardActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }



    // Show警告 Toast.
    // _msg: 警告訊息.
    public void showErrorToast(String _msg){
        Toast.makeText(getActivity(), _msg, Toast.LENGTH_SHORT).show();
    }



    /**
     * Each lifecycle override calls the base method first and then only logs.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.e(TAG, "ClassifyBoardNewFragment onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "ClassifyBoardNewFragment onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e(TAG, "ClassifyBoardNewFragment onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e(TAG, "ClassifyBoardNewFragment onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "ClassifyBoardNewFragment onDestroy.");
    }

}
