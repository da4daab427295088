/*
 * Shows an anonymous message board as two pages, a "new" list and a "hot" list, switched by a
 * segmented button that also asks the chosen fragment to scroll to the top and refresh. At startup
 * it reads the shared ApiManagerVariable state for the token, title, screen width and anonymous
 * profile, registers itself with ActivityManager, requests the new-post list when a token exists,
 * and pops up a dialog with the user's anonymous identity. A bottom adaptive banner ad is loaded
 * into a layout slot. It also observes the whole app process lifecycle: a process-level pause
 * stamps the date and time, and a later process-level resume sends the user to CoverActivity if
 * the app was away for five minutes or more or the date changed.
 */
package com.ralmelor.each.AnonymousBoard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Post.PostActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.CustomViewPager;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Registered as a LifecycleObserver so that ProcessLifecycleOwner can call the annotated
 * appInPauseState and appInResumeState methods when the app as a whole goes to the background or
 * returns.
 */
public class AnonymousBoardActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "AnonymousBoardActivity";

    // UI Object
    private SegmentedButtonGroup segmentedButtonGroup;
    private ImageView backBtn, homePageBtn;
    private CustomViewPager viewPager;
    private Button postBtn;
    private TextView title;
    private postSectionsPagerAdapter sectionsPagerAdapter;
    private RelativeLayout adContent;

    // Dialog UI Object
    private Dialog anonDialog;
    private CircleImageView anonIcon;
    private Button anonEditBtn, anonEnterBtn;
    private TextView anonNick;

    // 引入 Fragment
    private AnonymousBoardNewFragment anonymousBoardNewFragment;
    private AnonymousBoardHotFragment anonymousBoardHotFragment;

    // Ad
    private AdView adView;

    // assist variable
    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * Starts empty so the length checks stay valid when userInfo is null and no token is copied in
     * initInstance.
     */
    private String token = "";
    /**
     * Both empty means there is no pending background stamp; appInResumeState ignores resumes
     * until appInPauseState fills them.
     */
    private String recordBgDate, recordBgTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anonymous_board);
        Log.e(TAG, "AnonymousBoardActivity onCreate.");

        // Cleared before the observer is added so that the first process-level resume, with no
        // earlier pause, returns early.
        recordBgDate = "";
        recordBgTime = "";
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Order matters: initInstance sets activityManager and token, which
        // putActivityToActivityManager and the post-list request use, and initItem must follow
        // setContentView so findViewById finds the views that the later setters configure.
        initInstance();
        putActivityToActivityManager();
        initItem();
        setViewPager();
        setSegmentGroup();
        setTitle();
        setBackBtn();
        setHomePageBtn();
        setPostButton();
        setAd();

        // 更新 post 列表資料
        if (token.length() != 0) apiManager.callAnonymousBoardNewPostApi(token);

        // 顯示匿名資料
        showAnonymousDialog();
    }

    private void initInstance() {

        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        if (ApiManagerVariable.userInfo != null)
            token = ApiManagerVariable.userInfo.token;

        // The completion callback is empty, so the banner load in setAd does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
    }

    // 將 activity 儲存到 ActivityManager
    private void putActivityToActivityManager() {
        activityManager.putActivity(activityManager.DF_ANONYMOUS_BOARD_ACTIVITY, this);
    }

    private void initItem() {

        segmentedButtonGroup = findViewById(R.id.activity_anonymous_board_segment_button_group);
        viewPager = findViewById(R.id.activity_anonymous_board_viewpager);
        title = findViewById(R.id.activity_anonymous_board_title_text);
        backBtn = findViewById(R.id.activity_anonymous_board_back_btn);
        homePageBtn = findViewById(R.id.activity_anonymous_board_home_page_btn);
        postBtn = findViewById(R.id.activity_anonymous_board_post_btn);
        adContent = findViewById(R.id.activity_anonymous_board_ad_content);
    }

    // 設置 Viewpager 以及 adapter
    private void setViewPager() {
        // The adapter constructor also creates both fragments and stores them in this activity's
        // fields.
        sectionsPagerAdapter = new postSectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive, whichever one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPagingEnabled(false);
    }

    // 設置 SegmentGroup
    private void setSegmentGroup() {

        /**
         * Set segmentGroup width to half of the device screen width
         */
        if (ApiManagerVariable.widthOfDeviceScreen != 0) {

            ViewGroup.LayoutParams layoutParams = segmentedButtonGroup.getLayoutParams();
            // For a width of 1080 the group becomes 540 wide.
            layoutParams.width = Math.round((ApiManagerVariable.widthOfDeviceScreen) / 2);
            segmentedButtonGroup.setLayoutParams(layoutParams);

            /**
             * Add listener, when segment position change, update to certain fragment
             */
            segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
                @Override
                public void onPositionChanged(int position) {
                    if (position == 0) {
                        viewPager.setCurrentItem(0);

                        // The fragment is taken from ActivityManager rather than from the
                        // adapter's field; if it is not registered there, only the page changes
                        // and no refresh happens.
                        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
                        if (anonymousBoardNewFragment == null) return;
                        anonymousBoardNewFragment.scrollToTopAndUpdateData();

                    } else if (position == 1) {
                        viewPager.setCurrentItem(1);

                        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
                        if (anonymousBoardHotFragment == null) return;
                        anonymousBoardHotFragment.scrollToTopAndUpdateData();
                    }
                }
            });

            segmentedButtonGroup.getPosition();
        }
    }

    // 設置標題
    private void setTitle() {
        // An empty group title leaves whatever text the layout already has.
        if (ApiManagerVariable.currentPostGroupTitle.length() != 0)
            title.setText(ApiManagerVariable.currentPostGroupTitle);
    }

    // 設置後退按鈕
    private void setBackBtn() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // 到主頁面按鈕
    private void setHomePageBtn() {

        homePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An existing HomePageActivity is finished first, so going home leaves only the
                // newly started home page and not an older copy underneath it.
                if (activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY) != null) {

                    // 先 finish HomePageActivity
                    activityManager.activityMap.get(activityManager.DF_HOMEPAGE_ACTIVITY).finish();

                    // finish this Activity and then jump to HomePageActivity
                    jumpToSpecificActivityAndFinish(HomePageActivity.class);

                } else {
                    jumpToSpecificActivityAndFinish(HomePageActivity.class);
                }
            }
        });
    }

    // 發文按鈕
    private void setPostButton() {
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the shared flag and tag map so the post screen starts with neither from
                // an earlier flow; this activity stays open underneath it.
                ApiManagerVariable.isFromPostClassifyToPostActivity = false;
                ApiManagerVariable.currentPostTagMap.clear();
                jumpToSpecificActivityButNoFinish(PostActivity.class);
            }
        });
    }

    // 顯示匿名資料
    private void showAnonymousDialog() {

        // A translucent, title-less theme lets the board show through behind the dialog.
        anonDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        anonDialog.setContentView(R.layout.dialog_anonymous);

        anonIcon = anonDialog.findViewById(R.id.dialog_anonymous_icon);
        anonNick = anonDialog.findViewById(R.id.dialog_anonymous_name);
        anonEditBtn = anonDialog.findViewById(R.id.dialog_anonymous_edit_btn);
        anonEnterBtn = anonDialog.findViewById(R.id.dialog_anonymous_enter_btn);

        // The dialog is only shown when userInfo exists, the anonymous nickname built from the two
        // name parts is non-empty, and the head path is non-empty; otherwise the views are created
        // but never shown and no button listeners are attached.
        if (ApiManagerVariable.userInfo != null &&
                MyUtility.getAnonymousNick(ApiManagerVariable.userInfo.anonFirstName, ApiManagerVariable.userInfo.anonSecondName).length() != 0) {

            // 設置匿名姓名
            anonNick.setText(MyUtility.getAnonymousNick(ApiManagerVariable.userInfo.anonFirstName, ApiManagerVariable.userInfo.anonSecondName));

            // 設置匿名頭貼
            if (MyUtility.getAnonymousHeadPath(ApiManagerVariable.userInfo.anonHead).length() != 0) {
                MyUtility.judgeToLoadImage(MyUtility.getAnonymousHeadPath(ApiManagerVariable.userInfo.anonHead), anonIcon, AnonymousBoardActivity.this, R.drawable.ic_load_head_bk_30);

                // 編輯按鈕
                anonEditBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (anonDialog != null && anonDialog.isShowing()) anonDialog.dismiss();
                        // jump to EditAnonymousProfileActivity
                        jumpToSpecificActivityAndFinish(EditAnonymousProfileActivity.class);
                    }
                });

                // 進入頁面按鈕
                anonEnterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (anonDialog != null && anonDialog.isShowing()) anonDialog.dismiss();
                    }
                });

                // 顯示 dialog
                anonDialog.show();
            }
        }
    }

    // toast 扣除帳號內的鑽石
    public void showUserPointToast() {
        // Shows the current diamond balance from userInfo; with no userInfo nothing is shown.
        if (ApiManagerVariable.userInfo != null)
            Toast.makeText(this, "成功扣除 50 鑽, 鑽石餘額: " + ApiManagerVariable.userInfo.diamond, Toast.LENGTH_SHORT).show();
    }

    // Fragment 之間的切換
    private class postSectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Each new adapter replaces the outer activity's two fragment fields with fresh instances.
         */
        public postSectionsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            anonymousBoardNewFragment = new AnonymousBoardNewFragment();
            anonymousBoardHotFragment = new AnonymousBoardHotFragment();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // getCount returns 2, so only positions 0 and 1 are asked for; the null return is
            // reached for no other position.
            switch (position) {
                case 0:
                    return anonymousBoardNewFragment;
                case 1:
                    return anonymousBoardHotFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Parcelable saveState() {
            // Returns no adapter state for the pager to keep.
            return null;
        }
    }

    // jump to specific activity and finish current activity
    public void jumpToSpecificActivityAndFinish(Class _activity) {
        // Used by the home button, the edit-profile button, the token-expired dialog and the
        // resume timeout check, each of which leaves this board.
        startActivity(new Intent(this, _activity));
        overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out
        );
        finish();
    }

    // jump to specific activity and don't finish current activity
    public void jumpToSpecificActivityButNoFinish(Class _activity) {
        startActivity(new Intent(this, _activity));
        overridePendingTransition(
                android.R.anim.fade_in, android.R.anim.fade_out
        );
    }

    // show error message
    public void showErrorToast(String _msg) {
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    // token 過期
    public void showTokenExpiredDialog(String _msg) {
        // Because the dialog is not cancelable, back or an outside tap cannot close it, so the
        // positive button, which opens MainActivity and finishes this board, is the only way out.
        new AlertDialog.Builder(this).setMessage(_msg)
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

    private void setAd() {

        // The unit id is set and the view placed in its slot before loadBanner sets the size and
        // loads an ad, since an AdView needs both an id and a size before it can load.
        adView = new AdView(this);
        adView.setAdUnitId(ApiManagerVariable.AdModIdForPostListBottom);
        adContent.addView(adView);
        loadBanner();
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size comes from getAdSizeForBottom; getAdSizeForPost is not used on this path.
        AdSize adSize = getAdSizeForBottom();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    // Ad width is the screen width in dp, height keeps a 320:100 ratio.
    public AdSize getAdSizeForPost() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        // Example: 1080 px at density 3.0 gives 360 dp wide and 100 * 360 / 320 = 112 dp high, the
        // integer division dropping the .5.
        int adWidth = (int) (outMetrics.widthPixels/density);
        int adHeight = 100 * adWidth / 320;
        return new AdSize(adWidth, adHeight);
    }

    private AdSize getAdSizeForBottom() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        // Example: 1440 px at density 3.5 gives 411.4, cast down to 411 dp, which is passed as the
        // width for the adaptive banner height.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "AnonymousBoardActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "AnonymousBoardActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "AnonymousBoardActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "AnonymousBoardActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "AnonymousBoardActivity onDestroy.");

        // 移除 ActivityManager 內的 activity
        activityManager.removeActivity(activityManager.DF_ANONYMOUS_BOARD_ACTIVITY);
        // Without removing the observer, the process lifecycle would keep this destroyed activity
        // and still run appInResumeState on it.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // Dismissing a dialog that is still showing avoids the window leak Android reports when
        // its activity is destroyed.
        if (anonDialog != null && anonDialog.isShowing()) anonDialog.dismiss();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {

        // Skips resumes with no pause stamp, including the first process-level resume after
        // onCreate.
        if (recordBgDate.length() == 0 || recordBgTime.length() == 0) return;

        // 如果日期相同
        if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {

            // 距離上次在背景時間如果小於 5 分鐘
            if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {
                // Each branch clears the stamp first, so the same pause can never trigger a second
                // check or jump on a later resume.
                recordBgDate = "";
                recordBgTime = "";
            } else {
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }

        } else {
            recordBgDate = "";
            recordBgTime = "";
            jumpToSpecificActivityAndFinish(CoverActivity.class);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // The date and the full date-time are stored separately: the date is compared directly,
        // and the date-time is used to count minutes in the background.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
