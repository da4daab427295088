/*
 * Hosts a three-page pager of MissionFragment, ExchangeFragment and RecordFragment that is
 * switched only by paired tab layouts, shows the free coin count and expiry text from the shared
 * ApiManagerVariable.userInfo, and sends bottom navigation choices to other screens by starting
 * them and finishing itself. onCreate must look up views in initItem before the pager, data and
 * listener setup that use them, and it ends with an optional jump to the exchange page. It also
 * observes the whole process lifecycle: a pause records date and time, and a later resume sends
 * the user to CoverActivity unless it falls on the same date with a gap below 5. Public methods
 * such as refreshFreeCoin, showUnityRewardAd and showTokenExpiredDialog let other code holding
 * this activity update or prompt it.
 */
package com.ralmelor.each.Mission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ralmelor.each.ClassifyList.ClassifyListActivity;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Game.GameActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.CustomViewPager;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.unity3d.ads.UnityAds;

public class MissionActivity extends AppCompatActivity implements LifecycleObserver{
    /////////////////////////////////////////////////////////////////////////////////////////Global Instance///////////////////////////////////////////////////////////////////////////////////////////
    private final String TAG = "MissionActivity";
    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * Stays empty when userInfo was null at creation; the refresh button checks its length and
     * then does nothing.
     */
    private String token = "";
    private Window window;//更改狀態列顏色
    /////////////////////////////////////////////////////////////////////////////////////////Variable Instance///////////////////////////////////////////////////////////////////////////////////////////
    private String placementId = "rewardedVideo";//Unity廣告版位代碼

    /**
     * Both fields empty means no background entry is pending; appInResumeState clears them after
     * every check.
     */
    private String recordBgDate = "";//紀錄進入背景日期
    private String recordBgTime = "";//紀錄進入背景時間
    private CustomViewPager viewPager;
    private postSectionsPagerAdapter sectionsPagerAdapter;
    private LinearLayout missionNormalBtn;
    private LinearLayout missionClickBtn;
    private LinearLayout exchangeNormalBtn;
    private LinearLayout exchangeClickBtn;
    private LinearLayout recordNormalBtn;
    private LinearLayout recordClickBtn;
    //Fragment
    private MissionFragment missionFragment;
    private ExchangeFragment exchangeFragment;
    private RecordFragment recordFragment;

    private TextView freeCoinText;
    private TextView freeCoinDueDate;
    private Button refreshFreeCoinBtn;//更新剩餘金幣

    //底部導覽列頭像通知
    private BottomNavigationView bottomNavigationView;
    private BottomNavigationMenuView bottomMenuView;
    private BottomNavigationItemView bottomItemView;
    private View badge;

    /////////////////////////////////////////////////////////////////////////////////////////onCreate onStart Resume Method///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        Log.e(TAG,TAG + " onCreate.");
        // Registers with the process-wide lifecycle rather than this activity's own, so the
        // annotated methods below fire when the whole app moves between foreground and background;
        // onDestroy removes it again so the process owner stops holding this finished activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        initInstance();////初始化必要Instance
        putActivityToActivityManager();
        initItem();
        setViewPager();
        setData();
        setControlFragmentBtn();
        setToolBar();
        setPersonNotification();
        setRefreshFreeCoinBtn();

        // The shared value 1202 selects the exchange page; it is reset to -1 first so a later
        // creation of this activity opens on the first page unless the value is set again.
        if(ApiManagerVariable.missionActivityJumpToWhichPage == 1202){
            ApiManagerVariable.missionActivityJumpToWhichPage = -1;
            //兌換頁
            exchangeNormalBtn.setVisibility(View.GONE);
            exchangeClickBtn.setVisibility(View.VISIBLE);
            missionNormalBtn.setVisibility(View.VISIBLE);
            missionClickBtn.setVisibility(View.GONE);
            recordNormalBtn.setVisibility(View.VISIBLE);
            recordClickBtn.setVisibility(View.GONE);
            //切換頁面
            viewPager.setCurrentItem(1);
            //執行兌換頁重新整理
            // The pager makes this activity's pages at its first layout, after onCreate; the
            // refresh runs then.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    exchangeFragment.callApiManagerRefreshExchangeFragment();
                }
            });
        }

    }

    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }
        // Starts Mobile Ads initialization with an empty completion callback, so nothing here
        // waits for it to finish.
        MobileAds.initialize(MissionActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
    }
    private void putActivityToActivityManager() {
        activityManager.putActivity(activityManager.DF_MISSION_ACTIVITY,MissionActivity.this);
    }
    private void initItem() {
        viewPager = findViewById(R.id.activity_mission_viewpager);
        missionClickBtn = findViewById(R.id.activity_mission_mission_click_btn);
        missionNormalBtn = findViewById(R.id.activity_mission_mission_normal_btn);
        exchangeClickBtn = findViewById(R.id.activity_mission_exchange_click_btn);
        exchangeNormalBtn = findViewById(R.id.activity_mission_exchange_normal_btn);
        recordClickBtn = findViewById(R.id.activity_mission_record_click_btn);
        recordNormalBtn = findViewById(R.id.activity_mission_record_normal_btn);
        freeCoinText = findViewById(R.id.activity_mission_user_free_coin_text);//剩餘免費金幣數
        refreshFreeCoinBtn = findViewById(R.id.activity_mission_refresh_btn);//更新免費金幣按鈕
        freeCoinDueDate = findViewById(R.id.activity_mission_user_free_coin_due_date);//免費金幣到期數
        bottomNavigationView = findViewById(R.id.activity_mission_bottom_navigation);
        // Marks the third menu item as the current screen; the selection listener returns false,
        // so this call is what keeps that item highlighted.
        bottomNavigationView.getMenu().getItem(2).setChecked(true);
        //更改狀態列顏色
        window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorAppSecondaryRed));

        //底部導覽列頭像通知
        bottomMenuView = (BottomNavigationMenuView)bottomNavigationView.getChildAt(0);
        // Takes the fifth item view of the menu view; setPersonNotification attaches or detaches
        // the inflated badge there.
        bottomItemView = (BottomNavigationItemView)bottomMenuView.getChildAt(4);
        // Inflated with attachToRoot false, so the badge stays detached until
        // setPersonNotification adds it.
        badge = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_badge,bottomMenuView,false);
    }
    private void setViewPager(){
        // The adapter constructor also creates the three fragment instances and stores them in
        // this activity's fields.
        sectionsPagerAdapter = new postSectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs never destroys a fragment.
        viewPager.setOffscreenPageLimit(2);
        // Swiping is turned off, so the tab layouts are the only way to change the page.
        viewPager.setPagingEnabled(false);//設置ViewPager可否滑動
    }
    private void setData(){
        if(ApiManagerVariable.userInfo != null){
            freeCoinText.setText(ApiManagerVariable.userInfo.coin);
            freeCoinDueDate.setText("將有 " + ApiManagerVariable.userInfo.dueCoinAmount + " 點於 " + ApiManagerVariable.userInfo.dueCoinDate + " 日到期");
        }
    }
    /**
     * Each tab has a normal and a selected layout; every click shows the selected layout of its
     * own tab, the normal layouts of the other two, and moves the pager to that tab's index 0, 1
     * or 2.
     */
    private void setControlFragmentBtn() {
        //任務按鈕
        missionNormalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                missionNormalBtn.setVisibility(View.GONE);
                missionClickBtn.setVisibility(View.VISIBLE);
                exchangeNormalBtn.setVisibility(View.VISIBLE);
                exchangeClickBtn.setVisibility(View.GONE);
                recordNormalBtn.setVisibility(View.VISIBLE);
                recordClickBtn.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
            }
        });

        //兌換按鈕
        exchangeNormalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exchangeNormalBtn.setVisibility(View.GONE);
                exchangeClickBtn.setVisibility(View.VISIBLE);
                missionNormalBtn.setVisibility(View.VISIBLE);
                missionClickBtn.setVisibility(View.GONE);
                recordNormalBtn.setVisibility(View.VISIBLE);
                recordClickBtn.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
                //執行兌換頁重新整理
                ExchangeFragment exchangeFragment = (ExchangeFragment)activityManager.getFragment(activityManager.DF_EXCHANGE_FRAGMENT);
                if(exchangeFragment == null){
                    return;
                }
                exchangeFragment.callApiManagerRefreshExchangeFragment();
            }
        });

        //紀錄按鈕
        recordNormalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordNormalBtn.setVisibility(View.GONE);
                recordClickBtn.setVisibility(View.VISIBLE);
                missionNormalBtn.setVisibility(View.VISIBLE);
                missionClickBtn.setVisibility(View.GONE);
                exchangeNormalBtn.setVisibility(View.VISIBLE);
                exchangeClickBtn.setVisibility(View.GONE);
                viewPager.setCurrentItem(2);
                //執行紀錄頁重新整理
                RecordFragment recordFragment = (RecordFragment)activityManager.getFragment(activityManager.DF_RECORD_FRAGMENT);
                if(recordFragment == null){
                    return;
                }
                recordFragment.callApiManagerRefreshFreeCoinHistory();
            }
        });
    }
    private void setToolBar(){
        //底部導覽列
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each other item starts its screen and finishes this one; the mission item only
                // logs, since this activity is that screen.
                switch (item.getItemId()){
                    case R.id.ic_home:
                        jumpToSpecificActivityAndFinish(HomePageActivity.class);
                        break;
                    case R.id.ic_classify:
                        jumpToSpecificActivityAndFinish(ClassifyListActivity.class);
                        break;
                    case R.id.ic_mission:
                        Log.e(TAG,"當前為任務頁");
                        break;
                    case R.id.ic_game:
                        jumpToSpecificActivityAndFinish(GameActivity.class);
                        break;
                    case R.id.ic_person:
                        jumpToSpecificActivityAndFinish(PersonActivity.class);
                        break;
                }
                // Returning false leaves the menu highlight unchanged, so the mission item stays
                // checked even while another screen is being opened.
                return false;
            }
        });
    }
    private void setPersonNotification(){
        if(ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.hasNewNotice != null){
            // hasNewNotice must hold an integer string; 1 attaches the badge and any other number
            // detaches it.
            if(Integer.valueOf(ApiManagerVariable.userInfo.hasNewNotice) == 1){
                bottomItemView.addView(badge);
            }else{
                bottomItemView.removeView(badge);
            }
        }
    }
    private void setRefreshFreeCoinBtn(){
        refreshFreeCoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(apiManager == null){
                    return;
                }
                // A missing user or an empty token at creation makes the button a no-op instead of
                // calling the API.
                if(token.length() == 0){
                    return;
                }
                apiManager.callRefreshFreeCoinApi(token);
            }
        });
    }
    /**
     * Re-reads the shared userInfo and redraws both coin texts; nothing changes when userInfo is
     * null.
     */
    public void refreshFreeCoin(){
        if(ApiManagerVariable.userInfo != null){
            freeCoinText.setText(ApiManagerVariable.userInfo.coin);
            freeCoinDueDate.setText("將有 " + ApiManagerVariable.userInfo.dueCoinAmount + " 點於 " + ApiManagerVariable.userInfo.dueCoinDate + " 日到期");
        }
    }
    public void showUnityRewardAd(){
        // Shows the rewarded ad only when the placement reports ready; otherwise it logs and shows
        // a short toast instead.
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(MissionActivity.this,placementId);
        }else{
            Log.e(TAG,"Unity 獎勵廣告顯示錯誤");
            showErrorToast("目前無廣告");
        }
    }
    /**
     * Finishing after the start keeps only one of the bottom-navigation screens on the back stack;
     * the fade pair replaces the default transition.
     */
    private void jumpToSpecificActivityAndFinish(Class _activity){
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void showErrorToast(String _msg){
        Toast.makeText(MissionActivity.this,_msg,Toast.LENGTH_SHORT).show();
    }
    /**
     * The dialog cannot be cancelled, so the positive button, which opens MainActivity and
     * finishes this screen, is the only way out; the cancel listener is never reached.
     */
    public void showTokenExpiredDialog(String _msg){
        new AlertDialog.Builder(this)
            .setMessage(_msg)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            })
            .setCancelable(false)
            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                //當點選確定時
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    jumpToSpecificActivityAndFinish(MainActivity.class);
                }
            })
            .show();
    }
    public AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp for the adaptive banner, for example 1080 px
        // at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with ActivityManager's exit confirmation dialog.
        activityManager.exitAppAskAlertDialog(MissionActivity.this);
    }
    ////////////////////////////////////////////////////////////////////////////////////生命週期(Start/Resume/Pause/Stop/Destroy)///////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG,TAG + " onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,TAG + " onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,TAG + " onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG,TAG + " onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,TAG + " onDestroy.");
        activityManager.removeActivity(activityManager.DF_MISSION_ACTIVITY);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    ////////////////////////////////////////////////////////////////////////////////////偵測App在背景或前景///////////////////////////////////////////////////////////////////////////////////
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState(){//代表App在前景
        // A resume with nothing recorded returns at once; this covers the catch-up ON_RESUME a new
        // observer receives on registration while the app is already in the foreground.
        if (recordBgDate.length() == 0 || recordBgTime.length() == 0) {//假設記錄時間為空
            return;
        }
        // The dates match only when the recorded date string equals today's from MyUtility; any
        // other date clears the record and goes to CoverActivity.
        if(recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0){//與當前時間為同一天
            // If the utility returns 3 for the recorded time, the record is cleared and the user
            // stays here; 5 or more clears it and opens CoverActivity.
            if(MyUtility.getMinWhenAppInBackground(recordBgTime) < 5){
                recordBgDate = "";
                recordBgTime = "";
            }else{
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }else{
            recordBgDate = "";
            recordBgTime = "";
            jumpToSpecificActivityAndFinish(CoverActivity.class);
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){//代表App在背景
        // Fires when the whole app leaves the foreground, recording the date and time that
        // appInResumeState later compares.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
    /////////////////////////////////////////////////////////////////////////////////////ViewPager方法///////////////////////////////////////////////////////////////////////////////////
    private class postSectionsPagerAdapter extends FragmentPagerAdapter {
        public postSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            missionFragment = new MissionFragment();
            exchangeFragment = new ExchangeFragment();
            recordFragment = new RecordFragment();
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return missionFragment;
                case 1:
                    return exchangeFragment;
                case 2:
                    return recordFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state of its own across a save and
            // restore.
            return null;
        }
    }
}
