/*
 * Shows one post group as two pages, newest and hot, in a view pager switched by a segmented
 * button group, with a title, back, home-page and post buttons and a bottom banner ad. onCreate
 * wires everything in a fixed order: shared singletons and the token first, then views, then
 * listeners, then the ad, and finally the first new-post request when a token exists. The activity
 * registers itself in ActivityManager and as a process-lifecycle observer, and onDestroy undoes
 * both and resets the shared current group. Recorded pause times decide whether a return from
 * background restarts at CoverActivity.
 */
package com.ralmelor.each.ClassifyBoard;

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
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.CustomViewPager;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Implements LifecycleObserver so the annotated appInPauseState and appInResumeState methods
 * receive whole-process events rather than this activity's own.
 */
public class ClassifyBoardActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "ClassifyBoardActivity";

    private ApiManager apiManager;
    private ActivityManager activityManager;

    /**
     * The adapter constructor creates both fragments and stores them in these fields, so getItem
     * returns the same instances each time.
     */
    private postSectionsPagerAdapter sectionsPagerAdapter;
    private ClassifyBoardNewFragment classifyBoardNewFragment;
    private ClassifyBoardHotFragment classifyBoardHotFragment;

    private SegmentedButtonGroup segmentedButtonGroup;
    private CustomViewPager viewPager;
    private TextView title;
    private ImageView backBtn;
    private ImageView homePageBtn;
    private Button postBtn;
    private RelativeLayout adContent;

    /**
     * Stays empty when no user info is loaded, and onCreate then skips the initial post request.
     */
    private String token = "";

    /**
     * Set when the process pauses and cleared on every resume path; an empty value means no pause
     * has been recorded, so resume does nothing.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    private AdView adView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_board);
        Log.e(TAG, "ClassifyBoardActivity onCreate.");

        // Registered early so app pause and resume are observed from the start; onDestroy must
        // remove it, or the process lifecycle keeps a reference to this finished activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // initInstance must run first because it fills token, which the request at the end depends
        // on; initItem must run before the set methods, which use the views it finds.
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

        if(token.length() != 0){
            apiManager.callClassifyBoardNewPostApi(token, ApiManagerVariable.currentPostGroup);
        }
    }

    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        // Without user info the token keeps its empty default.
        if(ApiManagerVariable.userInfo != null){
            token = ApiManagerVariable.userInfo.token;
        }

        // The completion callback is empty; the banner load in setAd is not made to wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    private void putActivityToActivityManager(){
        // Registers under the classify-board key so other code can reach this activity; onDestroy
        // removes the same key.
        activityManager.putActivity(activityManager.DF_CLASSIFY_BOARD_ACTIVITY, this);
    }

    private void initItem(){
        segmentedButtonGroup = findViewById(R.id.activity_classify_board_segment_button_group);
        viewPager = findViewById(R.id.activity_classify_board_viewpager);
        title = findViewById(R.id.activity_classify_board_title_text);
        backBtn = findViewById(R.id.activity_classify_board_back_btn);
        homePageBtn = findViewById(R.id.activity_classify_board_home_page_btn);
        postBtn = findViewById(R.id.activity_classify_board_post_btn);
        adContent = findViewById(R.id.activity_classify_board_ad_content);
    }

    private void setViewPager(){
        sectionsPagerAdapter = new postSectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments created at once.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPagingEnabled(false);
    }

    private void setSegmentGroup(){
        // When the screen width was never recorded (zero), the group keeps its layout width and no
        // position listener is attached, so selecting a segment does not change the page.
        if(ApiManagerVariable.widthOfDeviceScreen == 0){
            // do nothing
        }else{
            ViewGroup.LayoutParams params = segmentedButtonGroup.getLayoutParams();
            // The group takes half the recorded width, e.g. 1080 gives 540.
            params.width = Math.round(ApiManagerVariable.widthOfDeviceScreen/2);
            segmentedButtonGroup.setLayoutParams(params);

            segmentedButtonGroup.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
                @Override
                public void onPositionChanged(final int position) {
                    if(position == 0){
                        viewPager.setCurrentItem(0);

                        // Looks up the fragment registered in ActivityManager instead of using the
                        // field; if none is registered, the page still switches but no refresh
                        // happens.
                        ClassifyBoardNewFragment classifyBoardNewFragment = (ClassifyBoardNewFragment)activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT);
                        if(classifyBoardNewFragment == null)
                            return;

                        classifyBoardNewFragment.scrollToTopAndUpdateData();
                    }else if(position == 1){
                        viewPager.setCurrentItem(1);

                        ClassifyBoardHotFragment classifyBoardHotFragment = (ClassifyBoardHotFragment)activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT);
                        if(classifyBoardHotFragment == null)
                            return;

                        classifyBoardHotFragment.scrollToTopAndUpdateData();
                    }else{
                        Log.e(TAG, "Click segment button error!");
                    }
                }
            });

            segmentedButtonGroup.getPosition();
        }
    }

    private void setTitle(){
        // The title keeps its layout text when the shared group title is empty.
        if(ApiManagerVariable.currentPostGroupTitle.length() != 0){
            title.setText(ApiManagerVariable.currentPostGroupTitle);
        }
    }

    private void setBackBtn(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setHomePageBtn(){
        homePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An existing home page is finished first so the new one started below replaces
                // it; in both branches this activity finishes too.
                if(activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY) != null){
                    activityManager.activityMap.get(activityManager.DF_HOMEPAGE_ACTIVITY).finish();
                    jumpToSpecificActivityAndFinish(HomePageActivity.class);
                }else{
                    jumpToSpecificActivityAndFinish(HomePageActivity.class);
                }
            }
        });
    }

    private void setPostButton(){
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These shared static flags are set before the request because they are not passed
                // to it as arguments.
                ApiManagerVariable.isFromPostClassifyToPostActivity = false;
                ApiManagerVariable.whichPageCallGetTagList = 4;

                // Uses the current token, which may be empty when no user info was loaded.
                apiManager.callGetTagListApi(token, ApiManagerVariable.currentPostGroup);
            }
        });
    }

    public void showUserPointToast(){
        // Requires ApiManagerVariable.userInfo to be non-null; shows the current diamond balance
        // through the same short toast used for errors.
        showErrorToast("成功扣除 50 鑽, 鑽石餘額: " + ApiManagerVariable.userInfo.diamond);
    }

    /**
     * Starts the target with a fade transition and finishes this activity;
     * jumpToSpecificActivityButNoFinish does the same but leaves this one on the stack.
     */
    public void jumpToSpecificActivityAndFinish(final Class _activity){
        Intent intent = new Intent(ClassifyBoardActivity.this , _activity);
        ClassifyBoardActivity.this.startActivity(intent);
        ClassifyBoardActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        ClassifyBoardActivity.this.finish();
    }

    public void jumpToSpecificActivityButNoFinish(final Class _activity){
        Intent intent = new Intent(ClassifyBoardActivity.this , _activity);
        ClassifyBoardActivity.this.startActivity(intent);
        ClassifyBoardActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void showErrorToast(String _message){
        Toast toast = Toast.makeText(this, _message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showTokenExpiredDialog(String _message){
        // Back presses and outside touches cannot dismiss the dialog, so the positive button,
        // which goes to MainActivity and finishes this activity, is the only way out.
        new AlertDialog.Builder(this)
                .setMessage(_message)
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        })
                .setCancelable(false)
                .setPositiveButton(
                        "確定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                jumpToSpecificActivityAndFinish(MainActivity.class);
                            }
                        })
                .show();
    }

    private void setAd(){
        // The view is created in code and added to the ad container; loadBanner must follow
        // because the ad size has to be set before loadAd.
        adView = new AdView(ClassifyBoardActivity.this);
        adView.setAdUnitId(ApiManagerVariable.AdModIdForPostListBottom);
        adContent.addView(adView);

        loadBanner();
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSizeForBottom();
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp and keeps a 320:100 ratio, e.g. 1080 px at
     * density 3.0 gives 360 dp wide and 360*100/320 = 112 dp high after integer division.
     */
    public AdSize getAdSizeForPost() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        int adHeight = adWidth * 100 / 320;

        return new AdSize(adWidth, adHeight);
    }

    /**
     * Uses the same dp width (1080 px at density 3.0 gives 360) and asks for an anchored adaptive
     * banner sized for the current orientation.
     */
    private AdSize getAdSizeForBottom() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ClassifyBoardActivity.this, adWidth);
    }

    public void onStart() {
        super.onStart();
        Log.e(TAG, "ClassifyBoardActivity onStart.");
    }

    public void onResume() {
        super.onResume();
        Log.e(TAG, "ClassifyBoardActivity onResume.");
    }

    public void onPause() {
        super.onPause();
        Log.e(TAG, "ClassifyBoardActivity onPause.");
    }

    public void onStop() {
        super.onStop();
        Log.e(TAG, "ClassifyBoardActivity onStop.");
    }

    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ClassifyBoardActivity onDestroy.");

        // Resets the shared group and title to their defaults, so the next screen that reads them
        // does not see this board's group.
        ApiManagerVariable.currentPostGroup = "0";
        ApiManagerVariable.currentPostGroupTitle = "首頁";

        activityManager.removeActivity(activityManager.DF_CLASSIFY_BOARD_ACTIVITY);

        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * Runs when the whole app returns to the foreground, and the fields are cleared on every path
     * so each pause is judged only once. Nothing happens if no pause was recorded, which includes
     * the event delivered when the observer is first added. A pause on the same date that lasted
     * under 5 minutes is ignored, but 5 or more minutes (e.g. 7) or a change of date sends the
     * user to CoverActivity and finishes this activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState(){
        if(recordBgDate.length() == 0 ||
                recordBgTime.length() == 0){
            return;
        }else{
            String systemTaiwanDate = MyUtility.getSystemTaiwanDate();
            if(recordBgDate.compareTo(systemTaiwanDate) == 0){
                int diffTime = MyUtility.getMinWhenAppInBackground(recordBgTime);
                if(diffTime < 5){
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
    }

    /**
     * Records the date and the date-time when the app goes to the background, so appInResumeState
     * can compare them on return.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }

    /**
     * Creates both fragments once in its constructor and serves them by position: 0 is new posts,
     * 1 is hot posts, and any other position gets null.
     */
    private class postSectionsPagerAdapter extends FragmentPagerAdapter {
        public postSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            classifyBoardNewFragment = new ClassifyBoardNewFragment();
            classifyBoardHotFragment = new ClassifyBoardHotFragment();
        }

        /**
         * Returns null, so the adapter saves no page state of its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        public Fragment getItem(int position) {
            switch(position){
                case 0:
                    return classifyBoardNewFragment;
                case 1:
                    return classifyBoardHotFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the two cases in getItem and the two segment positions handled by the
            // listener.
            return 2;
        }
    }
}
