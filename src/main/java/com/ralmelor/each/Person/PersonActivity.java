/*
 * Shows the signed-in user's profile screen. It fills text and images from the shared
 * ApiManagerVariable.userInfo, builds a fixed seven-row button list, and wires a bottom navigation
 * bar, a settings sheet, invite-code, phone-check and customer-service dialogs, and an adaptive
 * banner ad. onCreate only sets up views, listeners and the ad; the profile content is applied
 * later through the public setPersonActivity, and other public methods refresh single fields or
 * close dialogs. The screen reads and writes static state in ApiManagerVariable (userInfo,
 * loginAccount, current post group) and registers with ActivityManager. It also watches the whole
 * app's foreground state and sends the user back to CoverActivity after five or more minutes in
 * the background or a change of date.
 */
package com.ralmelor.each.Person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.ralmelor.each.ClassifyList.ClassifyListActivity;
import com.ralmelor.each.CodeSearch.CodeSearchActivity;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.EditProfile.EditProfileActivity;
import com.ralmelor.each.Game.GameActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.ImageClass.PersonButton;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.Mission.VerifyPhoneActivity;
import com.ralmelor.each.MyPost.MyPostActivity;
import com.ralmelor.each.Notice.NoticeActivity;
import com.ralmelor.each.Pay.PayActivity;
import com.ralmelor.each.Policy.PrivacyPolicyActivity;
import com.ralmelor.each.Policy.TermsOfServiceActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.UserIntro.FanActivity;
import com.ralmelor.each.UserIntro.FollowActivity;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PersonActivity extends AppCompatActivity implements LifecycleObserver {
    private final String TAG = PersonActivity.class.getSimpleName();

    private ApiManager apiManager;
    private ActivityManager activityManager;

    /**
     * initInstance opens these under the names "videoRewardInfo" and "showAnnouncementTodayInfo".
     * Both are cleared with commit when the user confirms logout.
     */
    public SharedPreferences sharedPreferencesVideo,
            sharedPreferencesAnnouncement;

    /**
     * This stays empty unless initInstance finds userInfo. Every API call in this class first
     * checks for a non-zero length, so with an empty token no request is sent.
     */
    private String token = "";

    private CircleImageView icon;

    private TextView nick,
            intro,
            costDiamond,
            freeCoin,
            inviteCode,
            fanNum,
            followNum;

    private ImageView cover,
            customerServiceCloseBtn;

    private RelativeLayout settingBtn,
            progressbarInviteMissionContent;

    /**
     * The four setting* layouts are reassigned each time the settings sheet opens, so they always
     * point into the most recently created sheet.
     */
    private LinearLayout fanListBtn,
            followListBtn,
            useInviteMissionContent,
            uselessInviteMissionContent,
            settingServiceBtn,
            settingPrivacyBtn,
            settingCommentBtn,
            settingLogoutBtn;

    private RelativeLayout adContent;

    private AdView adView;

    private RecyclerView btnRecycler;

    private PersonButtonAdapter btnAdapter;

    /**
     * setBtnData fills this list, and its order defines the positions handled by the switch in
     * setAdapterClickEvent. Inserting or reordering an entry means renumbering that switch too.
     */
    private ArrayList<PersonButton> btnData = new ArrayList<>();

    private BottomNavigationView bottomNavigationView;

    private BottomNavigationMenuView bottomMenuView;

    private BottomNavigationItemView bottomItemView;

    /**
     * initItem inflates this once without attaching it. setPersonNotification later adds it to or
     * removes it from bottomItemView.
     */
    private View badge;

    private BottomSheetDialog settingBottomSheetDialog;

    private Dialog customerServiceDialog;

    private EditText inviteMissionEditText;

    /**
     * These are compared with the shared ApiManagerVariable.loginAccount during logout. Logout
     * sets that value to -1, which matches none of them.
     */
    private final int loginFacebookAccount = 1,
            loginGoogleAccount = 2,
            loginEmailAccount = 3;

    /* Google 登入 */
    private GoogleSignInClient googleSignInClient;
    /**
     * initItem builds this with an ID-token and email request. Here the resulting client is only
     * used to sign out.
     */
    private GoogleSignInOptions googleSignInOptions;

    /**
     * A new dialog is created on every showInviteMissionDialog call. closeInviteMissionDialog
     * dismisses whichever instance is current.
     */
    private Dialog inviteMissionDialog;
    /**
     * These buttons and the text view below are looked up again for each new invite dialog, so
     * they belong to the latest one.
     */
    private Button inviteMissionSendBtn,
            inviteMissionCancelBtn,
            inviteMissionCloseBtn;
    private TextView inviteMissionFriendInviteCode;

    /* 記錄 app 背景當下日期與時間 */
    private String recordBgDate = "",
            recordBgTime = "";

    /**
     * The order of steps matters. initInstance must run first because it sets apiManager,
     * activityManager and token. initItem must run before setAd, which needs adContent, and before
     * setSettingButton and setToolBar, which need settingBtn and bottomNavigationView. Profile
     * text is not filled here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);

        Log.e(TAG, TAG + " onCreate.");

        /* 監聽 App 前後景狀態 */
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        initInstance();

        putActivityToActivityManager();

        initItem();

        setAd();

        setSettingButton();

        setToolBar();

        /* 有 token 時，才檢查有無新的通知 */
        if (token.length() != 0) {
            // This only sends the request. The badge changes later, when setPersonNotification
            // reads userInfo.hasNewNotice.
            apiManager.callHasNewNoticeApi(token);
        }
    }

    /**
     * 初始化 Activity 屬性
     */
    private void initInstance() {
        apiManager = ApiManager.getInstance();

        activityManager = ActivityManager.getInstance();

        /* 觀看廣告看影片相關資訊 SharedPreferences */
        sharedPreferencesVideo = getSharedPreferences("videoRewardInfo", Context.MODE_PRIVATE);
        sharedPreferencesAnnouncement = getSharedPreferences("showAnnouncementTodayInfo", Context.MODE_PRIVATE);

        // When userInfo is null, token stays "" and every token-guarded action in this class
        // becomes a no-op.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }

        // This starts the Mobile Ads SDK. The completion callback is empty, so setAd does not wait
        // for initialization before loading the banner.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * 放入自身界面進入 ActivityManager
     */
    private void putActivityToActivityManager() {
        /* 記錄自身界面至 ActivityManager */
        activityManager.putActivity(activityManager.DF_PERSON_ACTIVITY, this);
    }

    /**
     * 初始化物件
     */
    private void initItem() {
        nick = findViewById(R.id.activity_person_user_name);
        intro = findViewById(R.id.activity_person_user_introduce);
        icon = findViewById(R.id.activity_person_user_icon);
        cover = findViewById(R.id.activity_person_user_cover);
        costDiamond = findViewById(R.id.activity_person_user_cost_diamond_num);
        freeCoin = findViewById(R.id.activity_person_user_free_coin_num);
        inviteCode = findViewById(R.id.activity_person_invite_code);
        fanListBtn = findViewById(R.id.activity_person_user_info_fan_list_btn);
        followListBtn = findViewById(R.id.activity_person_user_info_follow_list_btn);
        fanNum = findViewById(R.id.activity_person_user_info_fan_list_btn_num);
        followNum = findViewById(R.id.activity_person_user_info_follow_list_btn_num);
        btnRecycler = findViewById(R.id.activity_person_recycler);
        settingBtn = findViewById(R.id.activity_person_setting_btn);
        bottomNavigationView = findViewById(R.id.activity_person_bottom_navigation);
        // The same index 4 is used for bottomItemView below, so the checked tab and the badge
        // target are the same menu item. Changing the menu order means changing both.
        bottomNavigationView.getMenu().getItem(4).setChecked(true);
        // Child 0 of a BottomNavigationView is its internal menu view in the Material library, and
        // both casts depend on that structure.
        bottomMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        bottomItemView = (BottomNavigationItemView) bottomMenuView.getChildAt(4);
        // Inflating with attachToRoot false returns the badge without adding it. It only appears
        // once setPersonNotification attaches it to the item view.
        badge = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_badge, bottomMenuView, false);

        /* Google 登入 */
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        // LayoutParams height is in pixels. A non-zero shared heightOfCoverImage is applied as is;
        // otherwise a fixed 180 px is used. On a density-3 screen that fallback is 60 dp tall.
        if (apiManager != null && ApiManagerVariable.heightOfCoverImage != 0) {
            ViewGroup.LayoutParams adLP = cover.getLayoutParams();
            adLP.height = ApiManagerVariable.heightOfCoverImage;
            cover.setLayoutParams(adLP);
        } else {
            ViewGroup.LayoutParams adLP = cover.getLayoutParams();
            adLP.height = 180;
            cover.setLayoutParams(adLP);
        }

        // adContent is looked up last here but is required by setAd, which runs after initItem.
        adContent = findViewById(R.id.activity_person_ad_content);
    }

    /**
     * 設置廣告
     */
    private void setAd() {
        // The AdView is created in code and appended to adContent. Its unit ID comes from the
        // shared ApiManagerVariable.
        adView = new AdView(this);

        adView.setAdUnitId(ApiManagerVariable.AdModIdForPersonBottom);

        adContent.addView(adView);

        loadBanner();
    }

    private void loadBanner() {
        // 創建廣告請求
        AdRequest adRequest = new AdRequest.Builder().build();

        // 設定廣告大小
        AdSize adSize = getAdSize();
        // The ad size must be set before loadAd is called. getAdSize derives it from the current
        // screen width.
        adView.setAdSize(adSize);

        // 執行廣告請求
        adView.loadAd(adRequest);
    }

    /**
     * 依螢幕寬度取得自適應橫幅廣告尺寸
     */
    private AdSize getAdSize() {
        // Use the full screen width in dp for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The adaptive-size API takes dp, so pixels are divided by density. For example, 1080 px
        // at density 2.75 gives 392.7, which the int cast truncates to 392 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // The SDK returns an anchored adaptive banner for the current orientation and chooses the
        // height that fits this width.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        return adSize;
    }

    /**
     * 設置設定 { 服務條款、隱私權條款、評論給星星及登出 } 按鈕效果
     */
    private void setSettingButton() {
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingBottomSheetDialog();
            }
        });
    }

    /**
     * 顯示設定 BottomSheetDialog
     */
    private void showSettingBottomSheetDialog() {
        // Every tap inflates a new view and a new BottomSheetDialog and stores it in the field,
        // replacing the reference to any earlier sheet.
        View viewSettingBtnDialog = getLayoutInflater().inflate(R.layout.dialog_setting_bottom_sheet, null);
        settingBottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialog);
        settingBottomSheetDialog.setContentView(viewSettingBtnDialog);
        setNativeNavigationBarColor(settingBottomSheetDialog);
        settingBottomSheetDialog.show();

        // BottomSheetDialog.findViewById can return null. Listeners are attached only when all
        // four views are found; otherwise the sheet shows with no working rows.
        settingServiceBtn = settingBottomSheetDialog.findViewById(R.id.dialog_setting_bottom_sheet_service_btn);
        settingPrivacyBtn = settingBottomSheetDialog.findViewById(R.id.dialog_setting_bottom_sheet_privacy_btn);
        settingCommentBtn = settingBottomSheetDialog.findViewById(R.id.dialog_setting_bottom_sheet_comment_btn);
        settingLogoutBtn = settingBottomSheetDialog.findViewById(R.id.dialog_setting_bottom_sheet_logout_btn);

        if(settingServiceBtn != null
                && settingPrivacyBtn != null
                && settingCommentBtn != null
                && settingLogoutBtn != null){
            settingServiceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 到服務條款 Activity */
                    jumpToSpecificActivityButNoFinish(TermsOfServiceActivity.class);
                }
            });

            settingPrivacyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 到隱私權頁面 Activity */
                    jumpToSpecificActivityButNoFinish(PrivacyPolicyActivity.class);
                }
            });

            settingCommentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 到 Google Play 程式頁面 */
                    openGooglePlayAppPage();
                }
            });

            settingLogoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 登出帳號（清除登入狀態） */
                    logoutAccount();
                }
            });
        }
    }

    /**
     * 當回到 App 需要關閉設定按鈕 Dialog
     */
    private void closeSettingBottomSheetDialog() {
        // onResume calls this, so a sheet left open before going to terms, privacy or the Play
        // Store is gone on return. The null and isShowing checks let it run before any sheet
        // exists.
        if (settingBottomSheetDialog != null
                && settingBottomSheetDialog.isShowing()) {
            settingBottomSheetDialog.dismiss();
        }
    }

    /**
     * 設置底部導航列顏色
     *
     * @param dialog 傳入 Dialog
     */
    private void setNativeNavigationBarColor(Dialog dialog) {
        Window window = dialog.getWindow();

        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();

            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Layer 0 is a GradientDrawable with no color set, so it draws nothing and leaves the
            // area above transparent.
            GradientDrawable dimDrawable = new GradientDrawable();

            /* 以導航列顏色填滿螢幕高度以下的區塊 */
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(window.getNavigationBarColor());

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Layer 1 is inset from the top by the display height in pixels, so the navigation-bar
            // colour is drawn only below that height. On a display reporting 2000 px, only rows
            // from 2000 downward get the bar colour.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * 到 Google Play 程式頁面
     */
    private void openGooglePlayAppPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("market://details?id=com.ralmelor.each"));

        startActivity(intent);
    }

    /**
     * 登出帳號
     */
    private void logoutAccount() {
        // Nothing is cleared or signed out until the positive button is pressed. Cancelling or
        // pressing the negative button does nothing.
        new AlertDialog.Builder(PersonActivity.this)
                .setMessage("確定登出帳號？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .setPositiveButton("確定", new Dialog.OnClickListener() {
                    // commit writes synchronously, so both preference files are already empty
                    // before the sign-out and screen change that follow.
                    public void onClick(DialogInterface dialog, int which) {
                        /* 清除觀看影片資料與當日公告 SharedPreferences */
                        sharedPreferencesVideo.edit().clear().commit();
                        sharedPreferencesAnnouncement.edit().clear().commit();

                        logoutFacebookGoogleFirebaseAccount();
                    }
                })
                .setNegativeButton("取消", new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * 根據老會員登入的 Facebook、Gmail 或 E-mail，
     * 登出 Facebook 或 Google 或 Firebase 至登入頁面
     */
    private void logoutFacebookGoogleFirebaseAccount() {
        // Only the values 1, 2 and 3 lead anywhere. Any other loginAccount value, including -1
        // from an earlier logout, leaves the user on this screen with the preferences already
        // cleared.
        if (ApiManagerVariable.loginAccount == loginFacebookAccount) {
            /* 使用如下指令才能確實登出帳號，並跳到登入界面 */
            FirebaseAuth.getInstance().signOut();
            // The Facebook SDK session is cleared in addition to the Firebase one. Both calls
            // return without waiting for a callback.
            LoginManager.getInstance().logOut();

            /* 還原登入帳號狀態 */
            ApiManagerVariable.loginAccount = -1;

            Log.e(TAG, "登出 Facebook 及 Firebase 帳號");

            jumpToSpecificActivityAndFinish(MainActivity.class);
        } else if (ApiManagerVariable.loginAccount == loginGoogleAccount) {
            /* 使用如下指令才能確實登出帳號，並跳到登入界面 */
            FirebaseAuth.getInstance().signOut();
            // The Google sign-out runs asynchronously, and the jump to MainActivity below does not
            // wait for it to finish.
            signOut();

            /* 還原登入帳號狀態 */
            ApiManagerVariable.loginAccount = -1;

            Log.e(TAG, "登出 Google 及 Firebase 帳號");

            jumpToSpecificActivityAndFinish(MainActivity.class);
        } else if (ApiManagerVariable.loginAccount == loginEmailAccount) {
            /* 使用如下指令才能確實登出帳號，並跳到登入界面 */
            FirebaseAuth.getInstance().signOut();

            /* 還原登入帳號狀態 */
            ApiManagerVariable.loginAccount = -1;

            Log.e(TAG, "登出 Firebase E-mail 帳號");

            jumpToSpecificActivityAndFinish(MainActivity.class);
        }
    }

    /**
     * 登出 Google 帳號
     */
    private void signOut() {
        // Passing this Activity ties the listener to the activity's lifecycle, as the Tasks API
        // does for activity-scoped listeners. The callback only logs and does not inspect
        // task.isSuccessful.
        googleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.e(TAG, "登出 Google 帳號");
                    }
                });
    }

    /**
     * 設置底部 BottomNavigationView 點擊效果
     */
    private void setToolBar() {
        // Every tab except ic_person opens its screen and finishes this one. Tapping ic_person
        // only logs.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ic_classify:
                        jumpToSpecificActivityAndFinish(ClassifyListActivity.class);
                        break;
                    case R.id.ic_game:
                        jumpToSpecificActivityAndFinish(GameActivity.class);
                        break;
                    case R.id.ic_home:
                        jumpToSpecificActivityAndFinish(HomePageActivity.class);
                        break;
                    case R.id.ic_mission:
                        jumpToSpecificActivityAndFinish(MissionActivity.class);
                        break;
                    case R.id.ic_person:
                        Log.e(TAG, "當前為個人頁");
                        break;
                }

                // Returning false tells BottomNavigationView not to display the tapped item as
                // selected, so the person tab stays checked even while the chosen screen opens.
                return false;
            }
        });
    }

    /**
     * 設置 PersonActivity 介面資料
     */
    public void setPersonActivity() {
        /* 設置當前文章群組資料至首頁 */
        setCurrentPostGroupDataToHomePage();

        // setPersonActivity is not called inside this class. setBtnData must run before
        // setAdapterAndRecyclerView, which hands btnData to a new adapter, and
        // setAdapterClickEvent needs that adapter. Each run re-reads userInfo and rebuilds the
        // list, adapter and click listener.
        setUserInfo();

        setFanAndFollowListBtn();

        setBtnData();

        setAdapterAndRecyclerView();

        setAdapterClickEvent();

        /* 設置 bottom 個人按鈕顯示是否有通知 */
        setPersonNotification();
    }

    /**
     * The shared group is reset to "0" with the title "首頁" only when both fields are already
     * non-null. If either is null, both stay unchanged.
     */
    private void setCurrentPostGroupDataToHomePage() {
        if (ApiManagerVariable.currentPostGroup != null
                && ApiManagerVariable.currentPostGroupTitle != null) {
            ApiManagerVariable.currentPostGroup = "0";
            ApiManagerVariable.currentPostGroupTitle = "首頁";
        }
    }

    /**
     * 設定個人資訊資料
     */
    private void setUserInfo() {
        // When userInfo is null, every view keeps its layout value. Counts such as diamond, coin
        // and fan numbers are passed as Strings, so setText shows them directly.
        if (ApiManagerVariable.userInfo != null) {
            nick.setText(ApiManagerVariable.userInfo.nick);

            intro.setText(ApiManagerVariable.userInfo.intro);

            costDiamond.setText(ApiManagerVariable.userInfo.diamond);

            freeCoin.setText(ApiManagerVariable.userInfo.coin);

            inviteCode.setText(ApiManagerVariable.userInfo.inviteCode);

            fanNum.setText(ApiManagerVariable.userInfo.fanNum);

            followNum.setText(ApiManagerVariable.userInfo.followNum);

            MyUtility.judgeToLoadImage(ApiManagerVariable.userInfo.head, icon, this, R.drawable.ic_load_head_bk_30);

            MyUtility.judgeToLoadImage(ApiManagerVariable.userInfo.cover, cover, this, R.drawable.ic_load_img_bk_30);
        }
    }

    /**
     * 設置粉絲與追隨列表按鈕
     */
    private void setFanAndFollowListBtn() {
        // The fan list opens only when all six conditions hold; otherwise the tap does nothing.
        // Each successful tap appends 16 to saveWhichPageOpenFanActivity, so that list grows by
        // one entry per visit.
        fanListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (token.length() != 0
                        && apiManager != null
                        && ApiManagerVariable.userInfo != null
                        && ApiManagerVariable.saveWhichPageOpenFanActivity != null
                        && ApiManagerVariable.currentPostGroup != null
                        && ApiManagerVariable.currentPostGroupTitle != null) {
                    /* 從 個人界面 進入 粉絲列表 */
                    ApiManagerVariable.currentPostGroup = "0";
                    ApiManagerVariable.currentPostGroupTitle = "首頁";
                    ApiManagerVariable.saveWhichPageOpenFanActivity.add(16);

                    // The fan data request is sent before FanActivity starts, and this screen
                    // stays on the back stack.
                    apiManager.callFanDataApi(token, ApiManagerVariable.userInfo.inviteCode);

                    /* 跳至 FanActivity */
                    jumpToSpecificActivityButNoFinish(FanActivity.class);
                }
            }
        });

        followListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the same conditions as the fan button except
                // saveWhichPageOpenFanActivity, which is neither checked nor changed here. This
                // path also finishes PersonActivity after opening FollowActivity.
                if (token.length() != 0
                        && apiManager != null
                        && ApiManagerVariable.userInfo != null
                        && ApiManagerVariable.currentPostGroup != null
                        && ApiManagerVariable.currentPostGroupTitle != null) {
                    ApiManagerVariable.currentPostGroup = "0";
                    ApiManagerVariable.currentPostGroupTitle = "首頁";

                    apiManager.callFollowDataApi(token, ApiManagerVariable.userInfo.inviteCode);

                    /* 跳至 FollowActivity */
                    jumpToSpecificActivityAndFinish(FollowActivity.class);
                }
            }
        });
    }

    /**
     * 設置個人按鈕資料
     */
    private void setBtnData() {
        // The list is cleared first so that repeated setPersonActivity calls do not append a
        // second set. The seven entries map to positions 0 to 6.
        btnData.clear();

        btnData.add(new PersonButton("通知", "System/Person/Notice.png"));

        btnData.add(new PersonButton("編輯個人資訊", "System/Person/EditProfile.png"));

        btnData.add(new PersonButton("我的文章", "System/Person/MyPost.png"));

        btnData.add(new PersonButton("輸入邀請碼", "System/Person/Invite.png"));

        btnData.add(new PersonButton("儲值", "System/Person/Pay.png"));

        btnData.add(new PersonButton("序號查詢", "System/Person/CodeSearch.png"));

        btnData.add(new PersonButton("聯絡客服", "System/Person/CustomerService.png"));
    }

    /**
     * 設置 RecyclerView 和 Adapter
     */
    private void setAdapterAndRecyclerView() {
        if (btnRecycler != null) {
            //設置 layoutManager
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                // Returning false from canScrollVertically stops the list from scrolling through
                // its own touch handling.
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            // setHasFixedSize(true) tells RecyclerView that adapter content changes do not change
            // its own size, so it can skip relayout of its parent.
            btnRecycler.setHasFixedSize(true);
            btnRecycler.setLayoutManager(layoutManager);

            //設置 adapter
            btnAdapter = new PersonButtonAdapter(this, btnData);

            btnRecycler.setFocusable(false);
            btnRecycler.setAdapter(btnAdapter);
        }
    }

    /**
     * 設置 Adapter 點擊事件
     */
    private void setAdapterClickEvent() {
        if (btnAdapter != null) {
            btnAdapter.setOnItemClickListener(new PersonButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions follow the order of btnData. Notice, edit profile, my posts and
                    // code search (0, 1, 2, 5) finish this screen. Pay (4) keeps it on the back
                    // stack. Positions 3 and 6 only open dialogs.
                    switch (position) {
                        case 0:
                            /* 跳至 NoticeActivity */
                            jumpToSpecificActivityAndFinish(NoticeActivity.class);
                            break;
                        case 1:
                            /* 跳至 EditProfileActivity */
                            jumpToSpecificActivityAndFinish(EditProfileActivity.class);
                            break;
                        case 2:
                            /* 跳至 MyPostActivity */
                            jumpToSpecificActivityAndFinish(MyPostActivity.class);
                            break;
                        case 3:
                            /* 顯示輸入邀請碼 Dialog */
                            judgeShowInviteMissionDialog();
                            break;
                        case 4:
                            /* 跳至 PayActivity for 儲值 */
                            jumpToSpecificActivityButNoFinish(PayActivity.class);
                            break;
                        case 5:
                            /* 跳至 CodeSearchActivity for 查詢序號 */
                            jumpToSpecificActivityAndFinish(CodeSearchActivity.class);
                            break;
                        case 6:
                            /* 顯示聯絡客服 Dialog */
                            showCustomerServiceDialog();
                            break;
                    }
                }
            });
        }
    }

    /**
     * 顯示聯絡客服資訊 Dialog
     */
    private void showCustomerServiceDialog() {
        // A new full-screen translucent dialog without a title bar is created on each tap. Its
        // close button dismisses it.
        customerServiceDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        customerServiceDialog.setContentView(R.layout.dialog_customer_service);

        customerServiceCloseBtn = customerServiceDialog.findViewById(R.id.dialog_customer_service_close_btn);
        customerServiceCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customerServiceDialog != null) {
                    if (customerServiceDialog.isShowing()) {
                        customerServiceDialog.dismiss();
                    }
                }
            }
        });

        customerServiceDialog.show();
    }

    /**
     * 顯示邀請碼 Dialog
     */
    private void judgeShowInviteMissionDialog() {
        if (ApiManagerVariable.userInfo != null) {
            // For these one-character strings, compareTo returns the character difference:
            // hasPhone "0" gives 0 and "1" gives 1. With "0" and an empty friend code, the
            // phone-verification prompt appears. With "1", or with any friend code already stored,
            // the invite dialog opens instead.
            if (ApiManagerVariable.userInfo.hasPhone.compareTo("0") != 1
                    && ApiManagerVariable.userInfo.friendInviteCode.length() == 0) {
                showDetermineVerifyPhoneDialog();
            } else {
                showInviteMissionDialog();
            }
        }
    }

    /**
     * 顯示邀請碼任務
     */
    private void showInviteMissionDialog() {
        // The layout holds three panels: entry form, already-used code, and progress. The branches
        // below make either the form or the used-code panel visible, and sending swaps the form
        // for the progress panel.
        inviteMissionDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        inviteMissionDialog.setContentView(R.layout.dialog_invite_mission);

        useInviteMissionContent = inviteMissionDialog.findViewById(R.id.dialog_invite_mission_use_content);
        uselessInviteMissionContent = inviteMissionDialog.findViewById(R.id.dialog_invite_mission_useless_content);
        progressbarInviteMissionContent = inviteMissionDialog.findViewById(R.id.dialog_invite_mission_progressbar_content);

        inviteMissionEditText = inviteMissionDialog.findViewById(R.id.dialog_invite_mission_edit_text);
        inviteMissionFriendInviteCode = inviteMissionDialog.findViewById(R.id.dialog_invite_mission_friend_invite_code);

        inviteMissionSendBtn = inviteMissionDialog.findViewById(R.id.dialog_invite_mission_use_content_send_btn);
        inviteMissionCancelBtn = inviteMissionDialog.findViewById(R.id.dialog_invite_mission_use_content_cancel_btn);
        inviteMissionCloseBtn = inviteMissionDialog.findViewById(R.id.dialog_invite_mission_close_btn);

        // If userInfo or its friendInviteCode is null, no listeners are set and the dialog is
        // never shown.
        if (ApiManagerVariable.userInfo != null
                && ApiManagerVariable.userInfo.friendInviteCode != null) {
            if (ApiManagerVariable.userInfo.friendInviteCode.length() == 0) {
                /* 顯示填寫輸入邀請碼介面 */
                useInviteMissionContent.setVisibility(View.VISIBLE);

                inviteMissionSendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty input only shows a toast. A non-empty code is sent exactly as
                        // typed, with no trimming, so " AB1 " is sent with its spaces.
                        String enteredCode = inviteMissionEditText.getText().toString();

                        if (enteredCode.length() == 0) {
                            showErrorToast("尚未輸入邀請碼");
                        } else {
                            // Without apiManager or a token, the tap does nothing and the form
                            // stays visible. After sending, only the progress panel shows until
                            // the dialog is dismissed.
                            if (apiManager != null && token.length() != 0) {
                                /* 發送輸入朋友邀請碼 */
                                apiManager.callInviteMissionApi(token, enteredCode);

                                /* 顯示 Loading 等待 */
                                useInviteMissionContent.setVisibility(View.GONE);
                                progressbarInviteMissionContent.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            } else {
                /* 顯示前朋友已填寫邀請碼介面 */
                uselessInviteMissionContent.setVisibility(View.VISIBLE);

                inviteMissionFriendInviteCode.setText(ApiManagerVariable.userInfo.friendInviteCode);
            }

            // Cancel and close use identical dismiss logic and are wired in both branches,
            // whichever panel is visible.
            inviteMissionCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inviteMissionDialog != null) {
                        if (inviteMissionDialog.isShowing()) {
                            inviteMissionDialog.dismiss();
                        }
                    }
                }
            });

            inviteMissionCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inviteMissionDialog != null) {
                        if (inviteMissionDialog.isShowing()) {
                            inviteMissionDialog.dismiss();
                        }
                    }
                }
            });

            inviteMissionDialog.show();
        }
    }

    /**
     * 顯示是否前往手機驗證 Dialog
     */
    private void showDetermineVerifyPhoneDialog() {
        // Confirming opens VerifyPhoneActivity and keeps this screen. Cancelling does nothing.
        new AlertDialog.Builder(PersonActivity.this)
                .setMessage("需先完成手機驗證\n是否立即前往？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .setPositiveButton("確定", new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToSpecificActivityButNoFinish(VerifyPhoneActivity.class);
                    }
                })
                .setNegativeButton("取消", new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * 回傳關閉輸入朋友邀請碼 Dialog
     */
    public void closeInviteMissionDialog() {
        // This does nothing when no invite dialog exists or the current one is already closed, so
        // a second call has no effect.
        if (inviteMissionDialog != null
                && inviteMissionDialog.isShowing()) {
            inviteMissionDialog.dismiss();
        }
    }

    /**
     * 設置個人通知圖示
     */
    private void setPersonNotification() {
        if (ApiManagerVariable.userInfo != null
                && ApiManagerVariable.userInfo.hasNewNotice != null) {
            // A value of 1 attaches the badge under the person tab; any other number removes it.
            // removeView on a badge that is not attached changes nothing.
            if (Integer.parseInt(ApiManagerVariable.userInfo.hasNewNotice) == 1) {
                bottomItemView.addView(badge);
            } else {
                bottomItemView.removeView(badge);
            }
        }
    }

    /**
     * 刷新自由幣欄位
     */
    public void refreshFreeCoin() {
        // Only the coin text is updated. A null coin keeps whatever text was shown before.
        if (ApiManagerVariable.userInfo != null
                && ApiManagerVariable.userInfo.coin != null) {
            freeCoin.setText(ApiManagerVariable.userInfo.coin);
        }
    }

    /**
     * 刷新粉絲數量欄位
     */
    public void refreshFanNum() {
        if (ApiManagerVariable.userInfo != null
                && ApiManagerVariable.userInfo.fanNum != null) {
            fanNum.setText(ApiManagerVariable.userInfo.fanNum);
        }
    }

    /**
     * 跳至其他指定的 Activity 並 Finish
     */
    private void jumpToSpecificActivityAndFinish(Class _activity) {
        // This starts the target with a fade and then finishes, so back will not return here.
        // onDestroy then removes this screen from ActivityManager.
        Intent intent = new Intent(this, _activity);

        startActivity(intent);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        finish();
    }

    /**
     * 跳至其他指定的 Activity 但不 Finish
     */
    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        // This uses the same fade but keeps this activity alive. Back returns here, and onResume
        // then closes any open settings sheet.
        Intent intent = new Intent(this, _activity);

        startActivity(intent);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 顯示錯誤提示
     *
     * @param _msg 傳入字串
     */
    public void showErrorToast(String _msg) {
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 顯示用戶令牌過期提示，確定後回到 MainActivity
     *
     * @param _msg 傳入字串
     */
    public void showTokenExpiredDialog(String _msg) {
        // setCancelable(false) stops back and outside taps from closing the dialog. The only way
        // out is the button, which finishes this screen and opens MainActivity.
        new AlertDialog.Builder(PersonActivity.this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new Dialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        /* 到 MainActivity */
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                }).show();
    }

    /**
     * super is not called, so back never finishes this activity directly. ActivityManager shows
     * its exit prompt instead.
     */
    @Override
    public void onBackPressed() {
        /* 點擊自身實體 Back 按鈕 */
        activityManager.exitAppAskAlertDialog(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.e(TAG, TAG + " onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, TAG + " onResume.");

        /* 當回到 App 需要關閉設定按鈕 Dialog */
        closeSettingBottomSheetDialog();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e(TAG, TAG + " onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e(TAG, TAG + " onStop.");
    }

    @Override
    public void onDestroy() {
        // The observer must be removed here. Otherwise ProcessLifecycleOwner would keep a
        // reference to this destroyed activity and keep invoking its foreground and background
        // handlers.
        super.onDestroy();

        Log.e(TAG, TAG + " onDestroy.");

        /* 自身界面自 ActivityManager 移除 */
        activityManager.removeActivity(activityManager.DF_PERSON_ACTIVITY);

        /* 停止監聽 App 前後景狀態 */
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /* 監聽 App 前後景狀態 */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        /* 每當 App 回到當前頁面時，都需要比對 app 從背景到回來的時間為幾分鐘，超過五分鐘或跨日將回到啟動畫面並重新進入系統 */
        if (recordBgDate.length() != 0
                && recordBgTime.length() != 0) {
            // If both recorded values are empty, no background stay was recorded and nothing
            // happens. On the same date, the minute gap decides whether to stay or restart. Every
            // path clears both values, so each pause is judged only once.
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                /* 比對 app 從背景到回來的時間為幾分鐘 */
                Integer timeGap = MyUtility.getMinWhenAppInBackground(recordBgTime);

                // Example: paused at 10:00 and resumed at 10:04 gives a gap of 4, so the user
                // stays. Resuming at 10:05 gives 5, which is not below 5, so CoverActivity opens
                // and this screen finishes.
                if (timeGap < 5) {
                    /* 未超過五分鐘，留在當前頁面 */
                    recordBgDate = "";
                    recordBgTime = "";
                } else {
                    recordBgDate = "";
                    recordBgTime = "";

                    /* 到設置啟動畫面 Activity */
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {
                // A different date always restarts, however short the gap. For example, pausing at
                // 23:58 and resuming at 00:01 sends the user to CoverActivity.
                recordBgDate = "";
                recordBgTime = "";

                /* 到設置啟動畫面 Activity */
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    /* 監聽 App 前後景狀態 */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        /* 記錄 app 背景當下日期與時間 */
        recordBgDate = MyUtility.getSystemTaiwanDate();
        // Both values are taken when the whole process pauses and are compared on the next process
        // ON_RESUME. Each still-registered PersonActivity instance keeps its own copy.
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
