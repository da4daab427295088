/*
 * Drives a horizontal, snapping banner carousel in a RecyclerView. setBanner wires the layout
 * manager, snap helper and adapter, keeps the dot indicator in step with the item the list settles
 * on, starts a timer that advances one item every five seconds, and routes item clicks. The timer
 * runs on a single-thread scheduler whose ticks post the scroll back to the view's thread, and
 * attaching or detaching the RecyclerView restarts or stops it. A click parses the banner's
 * numeric type and forwards to the HomePageActivity or GameActivity found through ActivityManager,
 * picked by the origin code 2 or 14 given at construction; any other code does nothing.
 */
package com.ralmelor.each.GameClass;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.ralmelor.each.Game.BannerAdapter;
import com.ralmelor.each.Game.BannerIndicator;
import com.ralmelor.each.Game.GameActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.Utility.SmoothLinearLayoutManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerSetting {
    /**
     * Origin code; only 2 (the home page activity) and 14 (the game activity) lead anywhere in the
     * click helpers below.
     */
    private int mFromWhichActivity;
    private Context mContext;
    /**
     * Same list the adapter shows; click positions index straight into it, and the indicator uses
     * its size for the dot count and the modulo.
     */
    private ArrayList<Banner> mData;
    private RecyclerView mRecycler;
    private BannerAdapter mAdapter;
    /**
     * Created in setRecyclerAndAdapter; the scroll listener and the timer both read its first
     * visible position, so it must exist before either of them runs.
     */
    private SmoothLinearLayoutManager mSmoothLinearLayoutManager;
    private BannerIndicator mIndicator;
    private SnapHelper mSnapHelper;
    private ActivityManager mActivityManager;
    /**
     * Non-null only while auto-scroll runs; each start shuts the old scheduler down and builds a
     * fresh one, since a shut-down executor cannot be reused.
     */
    private ScheduledExecutorService mScheduler;
    /**
     * Ties the timer to the window: detaching stops it so no ticks keep posting to a view that is
     * off screen, and reattaching starts a new one.
     */
    private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            startAutoScroll();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            stopAutoScroll();
        }
    };

    /**
     * Only stores the parts; nothing is wired to the RecyclerView until setBanner is called.
     */
    public BannerSetting(Context _context, ArrayList<Banner> _data, RecyclerView _recycler, BannerAdapter _adapter,
                         BannerIndicator _indicator, SnapHelper _snapHelper, int _fromWhichActivity) {
        mContext = _context;
        mData = _data;
        mRecycler = _recycler;
        mAdapter = _adapter;
        mIndicator = _indicator;
        mSnapHelper = _snapHelper;
        mFromWhichActivity = _fromWhichActivity;
        mActivityManager = ActivityManager.getInstance();
    }
    /**
     * Order matters: the layout manager is created in the first step and is used by the scroll
     * listener in the second and by the timer in the third.
     */
    public void setBanner() {
        setRecyclerAndAdapter();     // 设置 RecyclerView 和 adapter
        setDotOfCarousel();          // 设置轮播图上圆点随着轮播图滑动动态变化
        setCarouselSpecification();  // 设置轮播图滚动规格（自动定时滚动到下一张）
        setClickEvent();
    }
    private void setRecyclerAndAdapter() {
        mSmoothLinearLayoutManager = new SmoothLinearLayoutManager(mContext,
            LinearLayoutManager.HORIZONTAL, false);
        mRecycler.setLayoutManager(mSmoothLinearLayoutManager);
        // banner 条幅尺寸固定
        mRecycler.setHasFixedSize(true);

        // 滑动 snaphelper 设置
        mRecycler.setOnFlingListener(null);
        // Works because the fling listener was cleared just above; SnapHelper refuses to attach to
        // a RecyclerView that already has one, for example after an earlier setBanner call.
        mSnapHelper.attachToRecyclerView(mRecycler);

        mRecycler.setAdapter(mAdapter);
    }
    private void setDotOfCarousel() {
        // 先设置圆点数量
        mIndicator.setNumber(mData.size());
        // 设置滑动监听器
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 滑动改变时，调用
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The dot only moves once scrolling settles, so it does not step through the items
                // passed during a drag or an auto-scroll.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Modulo by the data size maps any adapter position back onto a dot; e.g. with
                    // 3 banners and first visible position 7 the dot is 7 % 3 = 1. mData must be
                    // non-empty here, or the modulo throws.
                    int position = mSmoothLinearLayoutManager.findFirstVisibleItemPosition() % mData.size();
                    mIndicator.setPosition(position);
                }
            }
        });
    }
    private void setCarouselSpecification() {
        // Removing before adding keeps a single copy of the listener if this runs more than once.
        mRecycler.removeOnAttachStateChangeListener(mAttachListener);
        mRecycler.addOnAttachStateChangeListener(mAttachListener);
        // Also started directly, because a view that is already attached gets no attach callback.
        startAutoScroll();
    }
    private void startAutoScroll() {
        // Any running scheduler is shut down first, so two timers never advance the carousel
        // together.
        stopAutoScroll();
        mScheduler = Executors.newScheduledThreadPool(1);
        // The timer runs on a pool thread and posts each advance to the main thread. The first
        // advance comes after 5 s and then one every 5 s.
        mScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // RecyclerView must only be touched on the main thread, so each tick posts the
                // scroll instead of running it on the pool thread.
                mRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Target is the first visible position plus one, e.g. item 4 showing
                        // scrolls to 5; no wrap back to 0 is done here.
                        mRecycler.smoothScrollToPosition(mSmoothLinearLayoutManager.findFirstVisibleItemPosition() + 1);  //  下一个
                    }
                });
            }
        }, 5000, 5000, TimeUnit.MILLISECONDS);
    }
    private void stopAutoScroll() {
        if (mScheduler != null) {
            // shutdownNow also interrupts a tick in progress, but a Runnable already posted to the
            // view can still run once afterwards.
            mScheduler.shutdownNow();
            mScheduler = null;
        }
    }
    private void setClickEvent() {
        mAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // type must be a decimal integer string or parseInt throws NumberFormatException;
                // numbers other than 1 to 6 match no case and the click is ignored.
                switch (Integer.parseInt(mData.get(position).type)) {
                    case 1:
                        bannerClickOpenFullPost(mFromWhichActivity, mData.get(position).url);
                        break;
                    case 2:
                        bannerClickOpenBrowser(mFromWhichActivity, mData.get(position).url);
                        break;
                    case 3:
                        bannerClickOpenGameWebView(mFromWhichActivity, mData.get(position).url,
                                mData.get(position).gid, mData.get(position).title);
                        break;
                    case 4:
                        bannerOpenClassifyBoard(mFromWhichActivity, mData.get(position).url);
                        break;
                    case 5:
                        // For type 5 the url field holds a keyword rather than a link: "Reward"
                        // stores page code 13 and "Gift" stores 1202 in the static
                        // ApiManagerVariable field before the jump; any other text does nothing.
                        if(mData.get(position).url.compareTo("Reward") == 0) {
                            ApiManagerVariable.missionActivityJumpToWhichPage = 13;
                            bannerOpenRewardMissionActivity(mFromWhichActivity);
                        }
                        else if(mData.get(position).url.compareTo("Gift") == 0) {
                            ApiManagerVariable.missionActivityJumpToWhichPage = 1202;
                            bannerOpenExchangeFragment(mFromWhichActivity);

                        }
                        break;
                    case 6:
                        // Type 6 passes the title along with the url; an empty url is dropped
                        // inside the helper.
                        bannerOpenCooperationActivity(mFromWhichActivity,
                                mData.get(position).url, mData.get(position).title);
                        break;
                }
            }
        });
    }
    // 点击轮播图，跳转对应的页面
    private void bannerClickOpenFullPost(int _activity, String _pid) {
        // Every helper below has the same shape: origin 2 goes to the home page activity, 14 to
        // the game activity, any other origin is dropped, and a null activity from ActivityManager
        // also drops the click.
        if(_activity == 2) {
            HomePageActivity homepageActivity = (HomePageActivity) mActivityManager.getActivity(mActivityManager.DF_HOMEPAGE_ACTIVITY);
            if(homepageActivity == null) return;
            homepageActivity.bannerClickOpenFullPost(_pid);
        }
        else if(_activity == 14) {
            GameActivity gameActivity = (GameActivity) mActivityManager.getActivity(mActivityManager.DF_GAME_ACTIVITY);
            if(gameActivity != null)  gameActivity.bannerClickOpenFullPost(_pid);
        }
    }
    private void bannerClickOpenBrowser(int _activity, String _url) {
        if(_activity == 2) {
            HomePageActivity homepageActivity = (HomePageActivity) mActivityManager.getActivity(mActivityManager.DF_HOMEPAGE_ACTIVITY);
            if(homepageActivity == null) return;
            homepageActivity.bannerClickOpenBrowser(_url);
        }
        else if(_activity == 14) {
            GameActivity gameActivity = (GameActivity) mActivityManager.getActivity(mActivityManager.DF_GAME_ACTIVITY);
            if(gameActivity != null)  gameActivity.bannerClickOpenBrowser(_url);
        }
    }
    private void bannerClickOpenGameWebView(int _activity, String _url, String _gid, String _title) {
        if(_activity == 2) {
            HomePageActivity homepageActivity = (HomePageActivity) mActivityManager.getActivity(mActivityManager.DF_HOMEPAGE_ACTIVITY);
            if(homepageActivity == null) return;
            homepageActivity.bannerClickOpenGameWebView(_url, _gid, _title);
        }
        else if(_activity == 14) {
            GameActivity gameActivity = (GameActivity) mActivityManager.getActivity(mActivityManager.DF_GAME_ACTIVITY);
            // The game activity opens the web view through openGameWebView rather than a
            // banner-specific method.
            if(gameActivity != null)  gameActivity.openGameWebView(_url, _gid, _title);
        }
    }
    private void bannerOpenClassifyBoard(int _activity, String _postGroup) {
        if(_activity == 2) {
            HomePageActivity homepageActivity = (HomePageActivity) mActivityManager.getActivity(mActivityManager.DF_HOMEPAGE_ACTIVITY);
            if(homepageActivity == null) return;
            homepageActivity.bannerClickOpenClassifyBoard(_postGroup);
        }
        else if(_activity == 14) {
            GameActivity gameActivity = (GameActivity) mActivityManager.getActivity(mActivityManager.DF_GAME_ACTIVITY);
            if(gameActivity != null)  gameActivity.bannerClickOpenClassifyBoard(_postGroup);
        }
    }
    private void bannerOpenRewardMissionActivity(int _activity) {
        if(_activity == 2) {
            HomePageActivity homepageActivity = (HomePageActivity) mActivityManager.getActivity(mActivityManager.DF_HOMEPAGE_ACTIVITY);
            if(homepageActivity == null) return;
            // Starts MissionActivity and finishes the calling activity; the page code was already
            // stored by the click switch before this call.
            homepageActivity.jumpToSpecificActivityAndFinish(MissionActivity.class);
        }
        else if(_activity == 14) {
            GameActivity gameActivity = (GameActivity) mActivityManager.getActivity(mActivityManager.DF_GAME_ACTIVITY);
            if(gameActivity != null)  gameActivity.jumpToSpecificActivityAndFinish(MissionActivity.class);
        }
    }
    private void bannerOpenExchangeFragment(int _activity) {
        if(_activity == 2) {
            HomePageActivity homepageActivity = (HomePageActivity) mActivityManager.getActivity(mActivityManager.DF_HOMEPAGE_ACTIVITY);
            if(homepageActivity == null) return;
            // Same jump as the reward helper; the two differ only in the page code the click
            // switch stored beforehand.
            homepageActivity.jumpToSpecificActivityAndFinish(MissionActivity.class);
        }
        else if(_activity == 14) {
            GameActivity gameActivity = (GameActivity) mActivityManager.getActivity(mActivityManager.DF_GAME_ACTIVITY);
            if(gameActivity != null)  gameActivity.jumpToSpecificActivityAndFinish(MissionActivity.class);
        }
    }
    private void bannerOpenCooperationActivity(int _activity, String _url, String _title) {
        // An empty url skips the cooperation page whatever the origin is.
        if(_url.length() != 0) {
            if(_activity == 2) {
                HomePageActivity homepageActivity = (HomePageActivity) mActivityManager.getActivity(mActivityManager.DF_HOMEPAGE_ACTIVITY);
                if(homepageActivity == null) return;
                homepageActivity.bannerClickOpenCooperationActivity(_url, _title);
            }
            else if(_activity == 14) {
                GameActivity gameActivity = (GameActivity) mActivityManager.getActivity(mActivityManager.DF_GAME_ACTIVITY);
                if(gameActivity != null)  gameActivity.bannerClickOpenCooperationActivity(_url, _title);
            }
        }
    }
}
