/*
 * Shows the anonymous board's newest post list, with pull-to-refresh, block-by-block paging and a
 * push dialog, on top of the list state kept in BasicPostFragment. After onCreateView hands the
 * swipe layout and RecyclerView to the base class, caches the token and registers this fragment in
 * ActivityManager, setAnonymousBoardNewFragment fills mPostList from
 * ApiManagerVariable.allAnonymousBoardNewPostDataMap and builds or redraws the adapter. Refresh,
 * next-block, full-post and push requests all go through ApiManager and need a non-empty token.
 * pushSuccess and refreshSpecificPostData are not called here; they copy updated counts from
 * mPostMap into the shown list and redraw the row saved in mClickPostPosition.
 */
package com.ralmelor.each.AnonymousBoard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PostClass.BasicPostFragment;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.EndlessRecyclerOnScrollListener;

/*
 * 匿名板 - 最新
 * */
public class AnonymousBoardNewFragment extends BasicPostFragment {

    /**
     * Log tag, also handed to setFragmentInfo as this fragment's name string.
     */
    private String TAG = "AnonymousBoardNewFragment";
    //--- variable
    private String token = "";//用戶 token

    //--- object
    private ApiManager apiManager;
    /**
     * Shared registry that supplies the host activity and stores this fragment under
     * DF_ANONYMOUS_BOARD_NEW_FRAGMENT.
     */
    private ActivityManager activityManager;
    /**
     * Taken from the registry, not from getActivity(); when it is null, item clicks send nothing
     * and open nothing.
     */
    private AnonymousBoardActivity anonymousBoardActivity;

    //--- View
    private AnonymousBoardPostAdapter postAdapter;//最新贴文 RecyclerView 的 Adapter
    //--- Push dialog
    private Dialog pushDialog;
    /**
     * Buttons of the current push dialog, looked up again for each new dialog.
     */
    private Button pushDialogPushBtn, pushDialogCloseBtn;


    //--- 方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_anonymous_board_new, container, false);
        Log.e(TAG, "AnonymousBoardNewFragment onCreateView.");

        setFragmentInfo(TAG, this.getActivity());

        /* 初始化 BasicFragment 內的 item 並把它們指定提供給此 Fragment 使用 */
        setFragmentItem(
                (SwipeRefreshLayout) v.findViewById(R.id.fragment_anonymous_board_new_swipe_refresh),
                (RecyclerView) v.findViewById(R.id.fragment_anonymous_board_new_recycler)
        );

        //初始化 Class instance & value
        initInstance();
        //將 Fragment 存入 ActivityManager
        putFragmentToActivityManager();

        return v;
    }


    // --- instance function
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // A null result from the registry leaves this field null; an entry of another activity
        // type would throw ClassCastException on the cast.
        anonymousBoardActivity = (AnonymousBoardActivity) activityManager.getActivity(activityManager.DF_ANONYMOUS_BOARD_ACTIVITY);

        // The token is captured only here; if no user is logged in when the view is created, it
        // stays empty and refresh, paging, full-post and push calls are all skipped.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }
    }

    private void putFragmentToActivityManager() {
        activityManager.putFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT, this);
    }

    //匿名板最新 fragment 啟動
    public void setAnonymousBoardNewFragment() {
        // The base class loads the shared newest-post map into mPostList first, so the adapter
        // step below sees the current posts.
        getPostDataAndAdPosition(ApiManagerVariable.allAnonymousBoardNewPostDataMap);
        setPostData(false, false);
        setRecyclerAndAdapter();
    }

    @Override
    public void setRecyclerAndAdapter() {
        super.setRecyclerAndAdapter();

        // Only the first call builds the adapter and attaches the refresh, scroll and click
        // listeners; repeat calls just redraw, which keeps listeners from being attached twice.
        if (postAdapter == null) {
            Log.e(TAG, "全新的匿名最新貼文列表");
            postAdapter = new AnonymousBoardPostAdapter(getActivity(), mPostList);
            mRecyclerView.setAdapter(postAdapter);
            setSlideDownRefreshData();//設置下拉刷新
            setSlideUpLoadMoreData();//設置上拉發現加載更多
            setClickEvent();
        } else {
            Log.e(TAG, "更新的匿名最新貼文列表");
            postAdapter.notifyDataSetChanged();
        }
    }


    //下拉刷新，重新呼叫最新貼文列表
    @Override
    public void callApiManagerRefreshData() {
        super.callApiManagerRefreshData();

        // The base refresh step always runs; the newest-post request is sent only with a non-empty
        // token.
        if (apiManager != null && token.length() != 0) {
            apiManager.callAnonymousBoardNewPostApi(token);
        }
    }


    //上拉加載更多
    private void setSlideUpLoadMoreData() {
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "上拉加載");

                // Clearing the flag before the request keeps repeated bottom-reached callbacks
                // from asking for the same block while a request is pending.
                if (mCanGetMorePostData) {
                    mCanGetMorePostData = false;

                    //確認 Adapter 是否存在
                    if (postAdapter == null) return;

                    //設置 loading more view 為顯示狀態
                    postAdapter.setLoadState(postAdapter.LOADING);

                    //呼叫 ApiManager 去要求下一頁的資料
                    callApiManagerGetMoreData();
                } else if (!mHasMorePostData) {
                    // When no more data remains, reaching the end shows the no-more-data state.
                    mHasMorePostData = false;
                    setMoreDataState();//設置 mPostAdapter 更多資料狀態
                }
            }
        });
    }

    //呼叫 ApiManager 去要求下一頁的最新貼文列表
    private void callApiManagerGetMoreData() {
        Log.e(TAG, "目前載入到 block: " + mCurrentBlockNum + " 的 pid: " + mCurrentBlockPostPid);

        // Nothing is requested and mNextBlockNum is left unchanged when the token is empty.
        if (apiManager != null && token.length() != 0) {
            //取得下一頁的 block 編號，並傳入下一頁的 api 要求
            mNextBlockNum = String.valueOf(Integer.parseInt(mCurrentBlockNum) + 1);
            // The next block number is the current one plus one as a string, e.g. "7" becomes "8";
            // a non-numeric mCurrentBlockNum makes Integer.parseInt throw NumberFormatException.
            apiManager.callGetMoreAnonymousBoardNewPostApi(token, mNextBlockNum);
        }
    }

    //設置 mPostAdapter 更多資料狀態
    public void setMoreDataState() {
        //確認是否有更多資料可以載入
        if (mHasMorePostData) {
            // Loading stays disabled here; setMoreData enables it again once the block is added.
            mCanGetMorePostData = false;
            setMoreData();

            // The adapter check comes after setMoreData, so that step runs even when no adapter
            // exists yet.
            if (postAdapter == null) return;
            //更新 loading view 狀態
            postAdapter.setLoadState(postAdapter.LOADING_COMPLETE);
        } else {
            // With no more data, paging stays off and the footer shows the end state; each later
            // bottom reach repeats the toast through onLoadMore's else branch.
            mCanGetMorePostData = false;
            //確認 Adapter 是否存在
            if (postAdapter != null) {
                //設置 no more data view
                postAdapter.setLoadState(postAdapter.LOADING_END);
                Log.e(TAG, "無更多貼文可供加載. 目前載入到 block: " + mCurrentBlockNum + " 的 pid: " + mCurrentBlockPostPid);
                showErrorToast("無更多貼文");
            }
        }
    }

    //設置按鈕點擊事件
    public void setClickEvent() {
        if (postAdapter != null) {
            //貼文列表 item 點擊事件 (點進去看貼文的詳細內容)
            postAdapter.setOnItemClickListener(new AnonymousBoardPostAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Kept so a later pushSuccess or refreshSpecificPostData redraws this row.
                    mClickPostPosition = position;

                    if (apiManager != null &&
                            token.length() != 0 &&
                            anonymousBoardActivity != null &&
                            ApiManagerVariable.saveWhichPageOpenFullPostActivity != null) {

                        // Appends this page's code 601 to the shared list, requests the full post
                        // by pid, then opens FullPostActivity on top; the hot-post fragment uses
                        // 602.
                        ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(601);
                        apiManager.callFullPostApi(
                                token,
                                mPostList.get(position).pid
                        );
                        jumpToSpecificActivityButNoFinish(FullPostActivity.class);
                    }
                }

                @Override
                public void onPushClick(int position) {
                    mClickPostPosition = position;
                    showPushDialog(mPostList.get(position).pid);
                }

                @Override
                public int onToolClick(int position) {
                    // No tool action on this page; always returns 0.
                    return 0;
                }
            });

        }
    }

    //顯示推推 dialog
    private void showPushDialog(final String _pid) {
        // A fresh dialog replaces pushDialog on each push click, so only the newest dialog can be
        // dismissed through the field.
        pushDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        pushDialog.setContentView(R.layout.dialog_anonymous_push);

        pushDialogPushBtn = pushDialog.findViewById(R.id.dialog_anonymous_push_push_btn);
        pushDialogCloseBtn = pushDialog.findViewById(R.id.dialog_anonymous_push_close_btn);

        pushDialogPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page code 601 is stored before the push request; the dialog stays open after
                // the tap until pushSuccess or the close button dismisses it.
                if (apiManager != null && token.length() != 0) {
                    ApiManagerVariable.whichPagePushPost = 601;
                    apiManager.callPushPostApi(token, _pid);
                }
            }
        });

        pushDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pushDialog != null && pushDialog.isShowing()) {
                    pushDialog.dismiss();
                }
            }
        });

        pushDialog.show();
    }

    //推推完核對是哪筆貼文成功推推，更換資料並重刷該貼文項目
    public void pushSuccess(String _pid) {
        // Nothing happens before the list and adapter exist, so the dialog is not dismissed and no
        // toast is shown.
        if (mPostList == null || postAdapter == null) return;

        //關閉推推 dialog
        if (pushDialog != null && pushDialog.isShowing()) {
            pushDialog.dismiss();
        }

        //顯示 P 幣變化提示文字
        showErrorToast("感謝您的推推\n剩餘 P 幣: " + ApiManagerVariable.userInfo.coin);

        //核對是哪筆貼文成功推推，更換資料並重刷該貼文項目
        for (int i = 0; i < mPostList.size(); i++) {
            // Matching uses pid string equality and stops at the first hit; the redrawn row is
            // mClickPostPosition, the last clicked row.
            if (mPostList.get(i).pid.compareTo(_pid) == 0) {
                mPostList.get(i).likeNum = mPostMap.get(_pid).likeNum;
                postAdapter.notifyItemChanged(mClickPostPosition);//重刷該貼文項目
                break;
            }
        }
    }


    //刷新指定貼文資料
    public void refreshSpecificPostData(String _pid) {
        if (mPostList == null || postAdapter == null) return;

        for (int i = 0; i < mPostList.size(); i++) {
            if (mPostList.get(i).pid.compareTo(_pid) == 0) {
                // Both comment and like counts are copied from mPostMap for the matching pid; if
                // no pid matches, the list is left as is.
                mPostList.get(i).comtNum = mPostMap.get(_pid).comtNum;
                mPostList.get(i).likeNum = mPostMap.get(_pid).likeNum;
                postAdapter.notifyItemChanged(mClickPostPosition);//重刷該貼文項目
                break;
            }
        }
    }

    public void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(getActivity(), _activity);
        // This activity is not finished, so the list is still there after FullPostActivity closes;
        // the host then applies a fade in place of the default transition.
        startActivity(intent);

        //表演淡入淡出的動畫
        anonymousBoardActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //在這邊透過 Toast element 顯示提示訊息
    public void showErrorToast(String _msg) {
        // Shows any message as a short toast on the fragment's activity, for both errors and
        // notices.
        Toast toast = Toast.makeText(getActivity(), _msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onStart() {

        // Each lifecycle override only calls the base class and logs.
        super.onStart();
        Log.e(TAG, "AnonymousBoardNewFragment onStart.");
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.e(TAG, "AnonymousBoardNewFragment onResume.");
    }

    @Override
    public void onPause() {

        super.onPause();
        Log.e(TAG, "AnonymousBoardNewFragment onPause.");
    }

    @Override
    public void onStop() {

        super.onStop();
        Log.e(TAG, "AnonymousBoardNewFragment onStop.");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.e(TAG, "AnonymousBoardNewFragment onDestroy.");
    }
}
