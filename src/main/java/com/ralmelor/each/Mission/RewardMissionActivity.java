/*
 * Shows the signed-in user's reward missions in a pull-to-refresh list, and sends each claim tap
 * to a reward API chosen by the mission's type. onCreate reads the token from
 * ApiManagerVariable.userInfo, registers with ActivityManager and the process lifecycle, and
 * requests the list from ApiManager. setRewardMissionActivity then copies
 * ApiManagerVariable.rewardMissionListMap into rewardDataList, which the adapter shares by
 * reference, and binds or refreshes the RecyclerView. The dialog, toast, browser and navigation
 * methods are public entry points. Process pause and resume events record a timestamp, and after a
 * long enough gap or a date change the user is sent to CoverActivity.
 */
package com.ralmelor.each.Mission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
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
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.MissionClass.Reward;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class RewardMissionActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "RewardMissionActivity";

    /* ========== Variable ========== */
    private ApiManager apiManager;
    private ActivityManager activityManager;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * An empty token means no user info was available; every API path below checks token.length()
     * != 0 and does nothing when it is empty.
     */
    private String token = "";

    /* ========== Widget ========== */
    private ImageView backBtn;
    private RecyclerView rewardRecycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RewardMissionAdapter rewardAdapter;
    private ArrayList<Reward> rewardDataList = new ArrayList<>();
    /**
     * Holds the parsed type of the last tapped row; it is only read inside the click handler that
     * sets it.
     */
    private Integer judgeType = -1;
    /**
     * Created during field initialisation on the main thread, so the delayed runnables posted to
     * it run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();

    public String gameWebViewUrl = "";

    /* ========== Control Variable ========== */
    private String recordBgDate = "";
    /**
     * Set on every process pause and cleared on resume; both being empty means there is no pending
     * background check.
     */
    private String recordBgTime = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_mission);
        Log.e(TAG, "RewardMissionActivity onCreate.");

        // Registered on ProcessLifecycleOwner, so appInPauseState and appInResumeState fire when
        // the whole app goes to background or foreground, not for this activity alone; the
        // observer is removed again in onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(RewardMissionActivity.this);

        // Order matters: initInstance supplies activityManager for putActivityToActivityManager,
        // and initItem supplies backBtn for setBackButton.
        initInstance();
        putActivityToActivityManager();
        initItem();
        setBackButton();

        // The spinner is turned on only when the request below is actually sent; it stays on until
        // setRewardMissionActivity or showErrorToast turns it off.
        if(swipeRefreshLayout != null && apiManager != null && token.length() != 0) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if(apiManager != null && token.length() != 0) {
            apiManager.callRewardMissionListApi(token);
        }
    }


    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        firebaseAnalytics = FirebaseAnalytics.getInstance(RewardMissionActivity.this);

        // If userInfo is null the token stays empty, and no list is ever requested from this
        // screen.
        if(ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }
    }

    private void putActivityToActivityManager() {
        activityManager.putActivity(activityManager.DF_REWARD_MISSION_ACTIVITY, this);
    }

    private void initItem() {
        backBtn = (ImageView) findViewById(R.id.activity_reward_mission_back_btn);
        rewardRecycler = (RecyclerView) findViewById(R.id.activity_reward_mission_recycler);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_reward_mission_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
    }

    private void setBackButton() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Stops the spinner, rebuilds rewardDataList from the shared map, creates or refreshes the
     * adapter, and then reattaches the row click listener.
     */
    public void setRewardMissionActivity() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        setData();
        setAdapterAndRecyclerView();
        setClickMissionButton();
    }

    private void setData() {
        // When the map is null or empty, nothing is cleared, so an empty result leaves the rows
        // already on screen.
        if (ApiManagerVariable.rewardMissionListMap != null &&
                ApiManagerVariable.rewardMissionListMap.size() != 0) {

            rewardDataList.clear();

            if(rewardRecycler != null) {
                // Removes the recycler's current child views before the list is rebuilt.
                rewardRecycler.removeAllViews();
            }

            // Row order follows the map's key iteration order, and each entry is copied into a new
            // Reward, so the rows do not share objects with the map.
            for (Object key : ApiManagerVariable.rewardMissionListMap.keySet()) {
                Reward reward = ApiManagerVariable.rewardMissionListMap.get(key);

                rewardDataList.add(new Reward(
                        reward.id,
                        reward.title,
                        reward.desc,
                        reward.img,
                        reward.price,
                        reward.type,
                        reward.receive
                ));
            }
        }
    }

    private void setAdapterAndRecyclerView() {
        // The layout manager and entry animation are set again on every call, not just on the
        // first one.
        if(swipeRefreshLayout != null && rewardRecycler != null) {
            LinearLayoutManager lm = new LinearLayoutManager(this);
            rewardRecycler.setLayoutManager(lm);

            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(RewardMissionActivity.this,
                    R.anim.layout_animation_up_to_down);
            rewardRecycler.setLayoutAnimation(animationController);

            // The first call wraps rewardDataList itself; later calls only notify, because setData
            // already changed that same list in place.
            if(rewardAdapter == null) {
                Log.e(TAG, "重要全部新的獎勵任務列表資料");
                rewardAdapter = new RewardMissionAdapter(RewardMissionActivity.this, rewardDataList);
                rewardRecycler.setAdapter(rewardAdapter);

                // The listener must be set before the first layout pass, because the adapter hands
                // it to each view holder when that holder is created.
                setListener();
                setClickMissionButton();
            }
            else {
                Log.e(TAG, "僅更新獎勵任務列表資料");
                rewardAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {
        if(apiManager != null && token.length() != 0) {
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The request goes out 500 ms after the pull, and the spinner is stopped
                        // right after the call is issued, not when the response arrives.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "RewardMissionActivity 下拉刷新");
                                apiManager.callRewardMissionListApi(token);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 500 );
                    }
                });
            }
        }
    }

    /**
     * Same delayed request as pull-to-refresh, except that it shows the spinner itself first; it
     * does nothing without a token or a refresh layout.
     */
    public void refreshRewardMissionList() {
        if(apiManager != null && token.length() != 0) {
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        apiManager.callRewardMissionListApi(token);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500 );
            }
        }
    }

    private void setClickMissionButton() {
        if(apiManager != null && rewardAdapter != null) {
            rewardAdapter.setOnItemClickListener(new RewardMissionAdapter.OnItemClickListener() {
                @Override
                public void onButtonClick(int pos) {
                    if(token.length() != 0) {

                        // The row's type string is parsed as an integer, so a non-numeric type
                        // throws NumberFormatException. For example, "3" goes to the game reward
                        // API, while "1", "2" or an unmatched value such as "7" goes to the free
                        // reward API, with the raw type saved in tmpSaveRewardType.
                        judgeType = Integer.valueOf(rewardDataList.get(pos).type);

                        if(judgeType == 1 || judgeType == 2) {
                            ApiManagerVariable.tmpSaveRewardType = rewardDataList.get(pos).type;
                            apiManager.callRewardMissionFreeRewardApi(token, rewardDataList.get(pos).id);
                        }
                        else if(judgeType == 3) {
                            apiManager.callRewardMissionGameRewardApi(token, rewardDataList.get(pos).id);
                        }
                        else if(judgeType == 4) {
                            apiManager.callRewardMissionSocialRewardApi(token, rewardDataList.get(pos).id);
                        }
                        else if(judgeType == 5) {
                            apiManager.callRewardMissionAnonymousRewardApi(token, rewardDataList.get(pos).id);
                        }
                        else {
                            ApiManagerVariable.tmpSaveRewardType = rewardDataList.get(pos).type;
                            apiManager.callRewardMissionFreeRewardApi(token, rewardDataList.get(pos).id);
                        }
                    }
                }
            });
        }
    }

    /* ====================================================== */
    /* Jump to Url */
    public void useDeviceBrowserOpenUrl(String _url) {
        // Opens the URL in whichever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if there is none.
        Uri uri = Uri.parse(_url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void showDetermineGoToGameWebViewDialog(String _msg,
                                                   final String _gid,
                                                   final String _title,
                                                   final String _url) {
        // Only the positive button continues; cancelling and the negative button both close the
        // dialog with no further effect.
        AlertDialog ad = new AlertDialog.Builder(this)
                .setMessage(_msg + "\n請問是否前往遊戲頁面？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setPositiveButton("前往遊戲", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMissionGameData(_gid, _title, _url);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    public void getMissionGameData(String _gid, String _title, String _url) {
        if(apiManager != null && token.length() != 0) {
            // These shared static fields are written before the request, so later handling of the
            // record-game call can read the game's id, title and url; the 13 is stored as is.
            ApiManagerVariable.whichPageRecordPlayedGame = 13;
            ApiManagerVariable.recordGameGid = _gid;
            ApiManagerVariable.recordGameTitle = _title;
            ApiManagerVariable.recordGameUrl = _url;

            apiManager.callRecordGameApi(token, ApiManagerVariable.recordGameGid);
        }
    }

    /* ====================================================== */
    /* FirebaseAnalytics */
    public void firebaseRecordClickGameLog(String _gameTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("game", _gameTitle);
        // Logs a "Game_Click" event carrying the game title under the key "game".
        firebaseAnalytics.logEvent("Game_Click", bundle);
    }

    /* ====================================================== */
    /* Jump to Another Activity & Show Error Toast & Check Token */
    public void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent jumpIntent = new Intent(RewardMissionActivity.this, _activity);
        startActivity(jumpIntent);
        // Uses a fade transition, and finish removes this screen from the back stack so the user
        // cannot return to it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void showErrorToast(String _msg) {
        // Stops the spinner so that a failed request does not leave it running.
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        Toast.makeText(RewardMissionActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; its only button sends the user to
     * MainActivity and finishes this screen.
     */
    public void showTokenExpiredDialog(String _msg) {
        // ======== Show Error Dialog ======// (token過期)
        AlertDialog tokenExpired = new AlertDialog.Builder(this)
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
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    /* ====================================================== */
    /* Activity Lifecycle */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "RewardMissionActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "RewardMissionActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "RewardMissionActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "RewardMissionActivity onStop.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "RewardMissionActivity onDestroy.");
        // Undoes both registrations made in onCreate; without removeObserver, process lifecycle
        // events would keep reaching this destroyed activity.
        activityManager.removeActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(RewardMissionActivity.this);
    }

    /* ====================================================== */
    /* Lifecycle Recall */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // When both values are empty, for example if no process pause has been recorded, resuming
        // does nothing.
        if(recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            if(recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                // Using the gap returned by MyUtility.getMinWhenAppInBackground for the same date:
                // a gap of 4 clears the record and stays here, while a gap of 5 or more clears it
                // and moves to CoverActivity.
                Integer minGap = MyUtility.getMinWhenAppInBackground(recordBgTime);
                if(minGap < 5) {
                    recordBgDate = "";
                    recordBgTime = "";
                }
                else {
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            }
            else {
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // Captures both the date and the date-time on each process pause, for the comparison made
        // on the next resume.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
