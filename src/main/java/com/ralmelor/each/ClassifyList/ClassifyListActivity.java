/*
 * Shows the board categories held in the shared ApiManagerVariable.classifyListMap, together with
 * a bottom navigation bar, a notice badge and an adaptive banner ad. onCreate runs its setup steps
 * in a fixed order: views are looked up before any later step uses them, and the list is built
 * last. A tapped row is routed by its postGroup number to the news, anonymous or category board
 * screen, after the shared current-group fields are updated. It also watches the whole app's
 * lifecycle. When the app returns after five minutes or more, or on a different date, it restarts
 * at CoverActivity.
 */
package com.ralmelor.each.ClassifyList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.AnonymousBoard.AnonymousBoardActivity;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardActivity;
import com.ralmelor.each.ClassifyClass.Classify;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Game.GameActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.News.NewsActivity;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * 分類activity
 *
 */
public class ClassifyListActivity extends AppCompatActivity implements LifecycleObserver {
    //class
    private final String TAG = "ClassifyListActivity";

    //view
    private BottomNavigationView bottomNavigationView;
    /**
     * The bar's inner menu view; item views are reached through it by child index.
     */
    private BottomNavigationMenuView bottomMenuView;
    private BottomNavigationItemView bottomItemView;
    /**
     * Inflated once in initItem and reused, so adding or removing it never creates a second copy.
     */
    private View badge;//red yellow ball
    private RelativeLayout adContent;
    private AdView adView;
    private RecyclerView classifyRecycler;
    private ClassifyListAdapter classifyAdapter;

    //data
    private ArrayList<Classify> classifyData = new ArrayList<>();

    //other
    private ActivityManager activityManager;
    /**
     * Filled when the whole app goes to background and cleared on return; both empty means no
     * return check is pending.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_list);

        Log.e(TAG, "ClassifyListActivity onCreate.");

        // Registers for process-wide events, so the two @OnLifecycleEvent methods run when the
        // whole app leaves or enters the foreground, not when moving between its own screens.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // initInstance must come first because the next step uses the activityManager it fetches,
        // and initItem must run before the rest, which all use the views it finds.
        initInstance();
        putActivityToActivityManager();
        initItem();
        setToolBar();
        setPersonNotification();
        setAd();

        setClassifyActivity();
    }

    private void initInstance() {
        activityManager = ActivityManager.getInstance();

        //init admob sdk
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    private void putActivityToActivityManager() {
        // Stores this activity under the DF_CLASSIFY_LIST_ACTIVITY key; onDestroy removes the same
        // key.
        activityManager.putActivity(activityManager.DF_CLASSIFY_LIST_ACTIVITY, this);
    }

    private void initItem() {
        adContent = findViewById(R.id.activity_classify_list_ad_content);
        classifyRecycler = findViewById(R.id.activity_classify_list_recycler);

        bottomNavigationView = findViewById(R.id.activity_classify_list_bottom_navigation);
        // Checks the menu item at index 1, so the bar opens with its second item highlighted.
        bottomNavigationView.getMenu().getItem(1).setChecked(true);
        bottomMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        // The fifth item view (child index 4) is the one the badge is attached to or removed from.
        bottomItemView = (BottomNavigationItemView) bottomMenuView.getChildAt(4);
        // attachToRoot is false, so the badge stays detached until setPersonNotification adds it.
        badge = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_badge, bottomMenuView, false);
    }

    private void setToolBar() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.ic_home:
                        jumpToSpecificActivityAndFinish(HomePageActivity.class);
                        break;
                    case R.id.ic_mission:
                        jumpToSpecificActivityAndFinish(MissionActivity.class);
                        break;
                    case R.id.ic_classify:
                        Log.e(TAG, "當前為分類頁");
                        break;
                    case R.id.ic_game:
                        jumpToSpecificActivityAndFinish(GameActivity.class);
                        break;
                    case R.id.ic_person:
                        jumpToSpecificActivityAndFinish(PersonActivity.class);
                        break;
                }
                // Returning false keeps BottomNavigationView from marking the tapped item as
                // selected. The other tabs finish this screen anyway, and the classify tab only
                // logs, so the item checked in initItem stays highlighted.
                return false;
            }
        });
    }

    private void setPersonNotification() {
        // Without user info or a notice flag, the badge is left as it is.
        if (ApiManagerVariable.userInfo == null || ApiManagerVariable.userInfo.hasNewNotice == null) {
            return;
        }

        // hasNewNotice must be a numeric string: "1" attaches the badge to the fifth item view,
        // and any other number removes it.
        if (Integer.valueOf(ApiManagerVariable.userInfo.hasNewNotice) == 1) {
            bottomItemView.addView(badge);
        } else {
            bottomItemView.removeView(badge);
        }
    }

    //設定分類activity
    public void setClassifyActivity() {
        // Order matters: the adapter is built over the freshly filled list, and setClickEvent
        // needs the adapter that setAdapterAndRecyclerView creates.
        setClassifyData();
        setAdapterAndRecyclerView();
        setClickEvent();
    }

    private void setClassifyData() {
        // When the map is null, the list keeps its earlier contents. On first creation that is
        // empty, so only the footer row shows and no click can reach the handler.
        if (ApiManagerVariable.classifyListMap != null) {
            classifyData.clear();
            if (classifyRecycler != null) {
                classifyRecycler.removeAllViews();
            }

            // Rows follow the iteration order of the map's key set. Each value is copied into a
            // new Classify, so the list does not share objects with the map.
            for (Object keyString : ApiManagerVariable.classifyListMap.keySet()) {
                Classify classify = ApiManagerVariable.classifyListMap.get(keyString);

                classifyData.add(new Classify(classify.postGroup
                                            , classify.title
                                            , classify.shortTitle
                                            , classify.icon
                                            , classify.img
                                            , classify.color));
            }
        }
    }

    //設定adapter和recyclerview
    private void setAdapterAndRecyclerView() {
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip re-measuring itself.
        classifyRecycler.setHasFixedSize(true);
        classifyRecycler.setLayoutManager(linearManager);

        // The adapter keeps this same classifyData list, so later changes to it appear once the
        // adapter is notified.
        classifyAdapter = new ClassifyListAdapter(this, classifyData);
        classifyRecycler.setAdapter(classifyAdapter);
    }

    private void setClickEvent() {
        classifyAdapter.setOnItemClickListener(new ClassifyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps are ignored until both shared current-group fields have been set elsewhere;
                // they are overwritten only after this check passes.
                if (ApiManagerVariable.currentPostGroup == null || ApiManagerVariable.currentPostGroupTitle == null) {
                    return;
                }

                // postGroup must parse as an int. 999 opens NewsActivity without touching the
                // shared fields, and 7 sets both fields and opens AnonymousBoardActivity. Any
                // other value sets the group and then checks the map.
                if (Integer.parseInt(classifyData.get(position).postGroup) == 999) {
                    //這是公告活動專版
                    jumpToSpecificActivityButNoFinish(NewsActivity.class);
                } else {
                    if (Integer.parseInt(classifyData.get(position).postGroup) == 7) {
                        ApiManagerVariable.currentPostGroup = classifyData.get(position).postGroup;
                        ApiManagerVariable.currentPostGroupTitle = classifyData.get(position).title;

                        jumpToSpecificActivityButNoFinish(AnonymousBoardActivity.class);
                    } else {
                        ApiManagerVariable.currentPostGroup = classifyData.get(position).postGroup;

                        // The lookup uses the row's postGroup string as the key. Rows come from
                        // map values, so a miss happens only when a value's postGroup differs from
                        // its key; for example, key "12" holding postGroup "12" opens
                        // ClassifyBoardActivity.
                        if (ApiManagerVariable.classifyListMap.get(classifyData.get(position).postGroup) != null) {
                            ApiManagerVariable.currentPostGroupTitle = classifyData.get(position).title;

                            jumpToSpecificActivityButNoFinish(ClassifyBoardActivity.class);
                        } else {
                            /**
                             * 問題在於如果今天本地端的分類版面有更新，但是用戶卻沒有從登入再進來的話
                             * DB裡面的資料就會不符合，所以會警空指標。
                             */
                            if (Integer.parseInt(classifyData.get(position).postGroup) == 99) {
                                // On a miss no screen opens: the title is set to a fixed text, and
                                // group 99 and all other groups differ only in the toast they
                                // show.
                                ApiManagerVariable.currentPostGroupTitle = "小編公告區";
                                showErrorToast("此篇為公告文");
                            } else {
                                ApiManagerVariable.currentPostGroupTitle = "未知分享區";
                                showErrorToast("分類看版已更新\n請重新登入");
                            }
                        }
                    }
                }
            }
        });
    }

    //Jump
    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        // Keeps this screen on the back stack, so pressing back from the opened board returns to
        // the list.
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing means switching tabs replaces this screen rather than leaving it under the
        // next one.
        finish();
    }

    //Toast
    public void showErrorToast(String _msg) {
        // Used for short messages on the failed-routing branches of a row tap.
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    //AlertDialog
    public void showTokenExpiredDialog(String _msg) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // only the button dismisses it; the button finishes this screen and opens MainActivity.
        new AlertDialog.Builder(this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }).setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    private void setAd() {
        adView = new AdView(this);
        // The unit id here, and the size in loadBanner, are both set before loadAd, because AdMob
        // needs them before it sends a request.
        adView.setAdUnitId(ApiManagerVariable.AdModIdForClassifyBottom);
        adContent.addView(adView);
        loadBanner();
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    // Use the full screen width in dp as the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Example: 1080 px wide at density 2.625 gives 411.4, which the cast truncates to 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly; the activityManager
        // dialog decides.
        activityManager.exitAppAskAlertDialog(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "ClassifyListActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "ClassifyListActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "ClassifyListActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "ClassifyListActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ClassifyListActivity onDestroy.");

        // ProcessLifecycleOwner outlives this activity and would otherwise keep calling the
        // destroyed instance, so the observer must be removed here.
        activityManager.removeActivity(activityManager.DF_CLASSIFY_LIST_ACTIVITY);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // Both strings start empty, so the ON_RESUME replayed when the observer is added in
        // onCreate does nothing; only a return after a recorded pause is checked.
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {//跟目前時間同一天
                // Example: pausing at 10:00 and returning at 10:07 on the same date gives 7
                // minutes from MyUtility. That is not under 5, so the app restarts at
                // CoverActivity; a return at 10:03 only clears the record.
                if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {//未超過5分鐘
                    recordBgDate = "";
                    recordBgTime = "";
                } else {//大於 5分鐘 回首頁
                    recordBgDate = "";
                    recordBgTime = "";

                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {//非同一天 回首頁
                // Crossing midnight, such as pausing at 23:58 and returning at 00:01, takes this
                // branch even though only three minutes passed.
                recordBgDate = "";
                recordBgTime = "";

                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // The date alone is used for the same-day test, and the date-time for the minutes count.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
