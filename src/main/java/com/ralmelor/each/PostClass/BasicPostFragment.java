package com.ralmelor.each.PostClass;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.R;

import java.util.ArrayList;
import java.util.Map;

// 所有Post預設的變數或方法
public class BasicPostFragment extends Fragment {

    // Basic
    protected Context mContext;
    /**
     * Base for post-list fragments: it converts the map to a list, inserts ad placeholder slots
     * and keeps paging state.
     */
    private String mTAG = "";
    private ApiManager mApiManager = ApiManager.getInstance();
    protected RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected Map<String, NormalPost> mPostMap;
    public ArrayList<NormalPost> mPostList = new ArrayList<>();

    // for post list ad
    private int mAdFeq = 15;
    private ArrayList<String> mPostAdPosition = new ArrayList<>();

    // use handler to delay refresh data
    private Handler mHandler = new Handler();

    // handle post list ad by position
    public int mClickPostPosition = 0;
    private int mCurrentIndexOfPostAdPosition = 0;

    // parameter for get more post
    protected String mCurrentBlockPostPid = "";
    protected String mCurrentBlockNum = "";
    protected String mNextBlockNum = "";

    // parameter for send can get more post data signal
    public boolean mCanGetMorePostData = false;
    public boolean mHasMorePostData = false;

    /**
     * Empty hook for subclasses. Pull-to-refresh and scrollToTopAndUpdateData both call it.
     */
    public void callApiManagerRefreshData(){}

    // set fragment basic info
    protected void setFragmentInfo(String _TAG, Context _context){
        mTAG = _TAG;
        mContext = _context;

    }

    // set fragment basic item
    protected void setFragmentItem(SwipeRefreshLayout _swipeRefreshLayout, RecyclerView _recyclerView){
        mSwipeRefreshLayout = _swipeRefreshLayout;
        // Must be called before setSlideDownRefreshData or scrollToTopAndUpdateData touch the
        // layout or recycler.
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
        mRecyclerView = _recyclerView;
    }

    // keep post data map
    protected void getPostDataAndAdPosition(Map<String, NormalPost> _getPostData){
        mPostMap = _getPostData;
    }

    // put all post data to post list from post map
    public void setPostData(boolean _setFirstEmpty, boolean _setSecondEmpty){
        // A null or empty map leaves the current list as it was.
        if((mPostMap == null)||(mPostMap.size() == 0)) return;

        mPostList.clear();
        if(mRecyclerView != null) mRecyclerView.removeAllViews();

        // empty item for the first block in post list
        if(_setFirstEmpty == true) mPostList.add(new NormalPost("", "", "", "", "", "", "", "", "", "", "", 0, 0, false));
        // empty item for the second block in post list
        if(_setSecondEmpty == true) mPostList.add(new NormalPost("", "", "", "", "", "", "", "", "", "", "", 0, 0, false));

        // put data into post list
        for(String key : mPostMap.keySet()){
            NormalPost tmpPost = mPostMap.get(key);
            if(tmpPost != null) {
                // The line count splits on \r\n, \r or \n, each counted as one break.
                // Trailing empties are dropped, so "a\nb" gives 2 and "a\n" gives 1. A null text
                // would throw.
                NormalPost post = new NormalPost(tmpPost.pid, tmpPost.head, tmpPost.nick, tmpPost.time, tmpPost.text, tmpPost.img, tmpPost.likeNum, tmpPost.comtNum, tmpPost.imgNum, tmpPost.isGd, tmpPost.postGroup, tmpPost.text.split("\r\n|\r|\n").length, 0, false);
                mPostList.add(post);
            }
        }
        addEmptyDataForAd();
        setPostLoadParameter();
    }

    // add empty data for post ad (every 15 post data to show 1 ad)
    private void addEmptyDataForAd(){
        // calculate whether this position needs to add post ad or not
        mPostAdPosition.clear();
        mCurrentIndexOfPostAdPosition = 0;
        // With mAdFeq 15, (i+1)%16==0 picks i = 15, 31, 47 and so on. A 40-item list gets slots at
        // 15 and 31. The start value 15 and the size checks are literals, separate from mAdFeq.
        if(mPostList.size() >= 15){
            for(int i = 15; i <= mPostList.size(); i++){
                if((i+1)%(mAdFeq+1) == 0){
                    mPostAdPosition.add(String.valueOf(i));
                }
            }
        }

        // add empty data to specific position in post
        if(mPostList.size() < 15) return;
        if(mPostAdPosition.size() != 0){
            for(int i = 0; i < mPostAdPosition.size(); i++){
                mPostList.add(Integer.parseInt(mPostAdPosition.get(i)), new NormalPost("", "", "", "", "", "", "", "", "", "", "", 0, 0, false));
            }
            // Records how many slots are already placed, so addMoreEmptyDataForAd inserts only new
            // ones.
            mCurrentIndexOfPostAdPosition = mPostAdPosition.size();
        }
    }

    // set parameter for post and get more post data (pid)
    private void setPostLoadParameter(){
        if((mPostList == null)||(mPostList.size() == 0)) return;
        mCurrentBlockNum = "0";
        // Placeholder items are the ones with a zero-length pid. The last real pid marks where
        // setMoreData continues.
        mCurrentBlockPostPid = mPostList.get(mPostList.size()-1).pid;
        // if the last item is an empty one, use the item before it
        if(mCurrentBlockPostPid.length() == 0){
            // This needs at least two items when the last one is a placeholder.
            mCurrentBlockPostPid = mPostList.get(mPostList.size()-2).pid;
        }
        mCanGetMorePostData = true;
        mHasMorePostData = true;
    }

    // set layout manager and layout animation of recyclerView
    public void setRecyclerAndAdapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_up_to_down);
        mRecyclerView.setLayoutAnimation(layoutAnimationController);
    }

    // slide down (refresh) to refresh data function
    protected void setSlideDownRefreshData(){
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 500 ms after the pull, and then the spinner is hidden.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(mTAG,"下拉刷新");
                        callApiManagerRefreshData();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    // get more post data and set to post list and recyclerview
    protected void setMoreData(){
        if((mPostList == null)||(mPostList.size() == 0)||(mPostMap == null)||(mPostMap.size() == 0)) return;
        // process more post data
        int noDupPost = 0;
        // Items are appended only after the one whose pid equals mCurrentBlockPostPid, in map
        // iteration order. The matching item itself is skipped. If no pid matches, nothing is
        // appended.
        for(String key2 : mPostMap.keySet()){
            int jumpFirstData = 0;
            // add posts that come after the current block's last post
            if(noDupPost != 0){
                NormalPost tmpTestPost = mPostMap.get(key2);
                if(tmpTestPost != null){
                    NormalPost testPost = new NormalPost(tmpTestPost.pid, tmpTestPost.head, tmpTestPost.nick, tmpTestPost.time, tmpTestPost.text, tmpTestPost.img, tmpTestPost.likeNum, tmpTestPost.comtNum, tmpTestPost.imgNum, tmpTestPost.isGd, tmpTestPost.postGroup, tmpTestPost.text.split("\r\n|\r|\n").length, jumpFirstData, false);
                    mPostList.add(testPost);
                }
            }

            else{
                // Here the map value must be non-null, unlike in the branch above.
                if(mPostMap.get(key2).pid.compareTo(mCurrentBlockPostPid) == 0){
                    noDupPost = 1;
                }
            }
        }

        addMoreEmptyDataForAd();
        setMorePostLoadParameter();
    }

    private void addMoreEmptyDataForAd(){
        // calculate whether this position needs to add post ad or not
        mPostAdPosition.clear();
        for(int i = 15; i <= mPostList.size(); i++){
            if((i+1)%(mAdFeq+1) == 0){
                mPostAdPosition.add(String.valueOf(i));
            }
        }

        // add empty data to specific position in post
        if(mPostList.size() < 15) return;
        if(mPostAdPosition.size() != 0){
            // Starting at mCurrentIndexOfPostAdPosition keeps earlier slots from being inserted
            // twice. Positions are recomputed from the grown list.
            for(int i = mCurrentIndexOfPostAdPosition; i < mPostAdPosition.size(); i++){
                mPostList.add(Integer.parseInt(mPostAdPosition.get(i)), new NormalPost("", "", "", "", "", "", "", "", "", "", "", 0, 0, false));
            }
            mCurrentIndexOfPostAdPosition = mPostAdPosition.size();
        }
    }

    private void setMorePostLoadParameter() {
        // mNextBlockNum is never set in this class, so a subclass must set it before setMoreData.
        mCurrentBlockNum = mNextBlockNum;
        mCurrentBlockPostPid = mPostList.get(mPostList.size() - 1).pid;

        // if the last item is an empty one, use the item before it
        if (mCurrentBlockPostPid.length() == 0) {
            mCurrentBlockPostPid = mPostList.get(mPostList.size() - 2).pid;
        }
        mCanGetMorePostData = true;
    }

    // scroll to top and refresh post data
    public void scrollToTopAndUpdateData(){
        if((mSwipeRefreshLayout == null)||(mRecyclerView == null)) return;
        mSwipeRefreshLayout.setRefreshing(true);
        mRecyclerView.scrollToPosition(0);
        // If the recycler is not idle after the scroll, no refresh is scheduled and the spinner
        // stays showing.
        if(mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // update post data
                    callApiManagerRefreshData();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }
    }

    // modes for modifying gd
    public final int useSubGd = 0;
    public final int useAddGd = 1;
    public final int cantChangeGd = 2;

}
