/*
 * Builds the home page's horizontal tag strip: it lays out the given tag list in a RecyclerView
 * with a HomePageTagAdapter and sends taps to the home page activity. setTag is the only entry
 * point, and it creates the adapter before attaching the click listener. The activity is looked up
 * in ActivityManager at tap time, not at construction.
 */
package com.ralmelor.each.HomePage;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.TagClass.Tag;

import java.util.ArrayList;

public class HomePageTagSetting {

    // Context
    private Context mContext;
    // 標籤資料
    private ArrayList<Tag> mData;
    // Recycler View
    private RecyclerView mRecyclerView;
    // Activity Manager
    private ActivityManager mActivityManager;

    public HomePageTagSetting(Context _context, ArrayList<Tag> _data, RecyclerView _recycler) {

        mContext = _context;
        mData = _data;
        mRecyclerView = _recycler;
        mActivityManager = ActivityManager.getInstance();

    }

    /**
     * The order matters: setRecyclerAndAdapter creates mAdapter, and setClickEvent dereferences
     * it, so swapping the two calls would throw a NullPointerException.
     */
    public void setTag() {

        setRecyclerAndAdapter();
        setClickEvent();

    }

    private void setRecyclerAndAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new HomePageTagAdapter(mContext, mData);
        mRecyclerView.setAdapter(mAdapter);

    }

    private HomePageTagAdapter mAdapter;
    /**
     * A tap sends the tapped tag's id and title to the activity registered under
     * DF_HOMEPAGE_ACTIVITY. If no such activity is registered, the tap is dropped.
     */
    private void setClickEvent() {

        mAdapter.setOnItemClickListener(new HomePageTagAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {

                HomePageActivity tagActivity =
                        (HomePageActivity) mActivityManager.getActivity(mActivityManager.DF_HOMEPAGE_ACTIVITY);
                if(tagActivity != null) {

                    tagActivity.clickTagAndJumpToTagActivity(mData.get(position).id, mData.get(position).title);

                }

            }
        });

    }

}
