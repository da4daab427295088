/*
 * Runs the app's sign-in screen. On every start it tries to restore a session without user input:
 * first through Google, then through a cached Facebook token, then through any user Firebase
 * Authentication still holds. Only when all three fail does it wire up and show the login form.
 * Each successful path, silent or manual, stores the Firebase UID, records the kind of account
 * used in ApiManagerVariable.loginAccount, and passes the UID to ApiManager.callLoginApi. The
 * manual Google, Facebook and e-mail flows share one loading dialog field, which is shown before
 * the Firebase call and dismissed in its completion callback. Process-wide lifecycle callbacks
 * time how long the app spends in the background and send the user to CoverActivity after five
 * minutes or a change of date.
 */
package com.ralmelor.each.Cover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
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
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Policy.PrivacyPolicyActivity;
import com.ralmelor.each.Policy.TermsOfServiceActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.unity3d.ads.UnityAds;

import java.util.Timer;

/**
 * Implements LifecycleObserver so that the annotated appInPauseState and appInResumeState methods
 * receive process lifecycle events once onCreate registers this instance; onDestroy unregisters
 * it.
 */
public class MainActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "MainActivity";
    /**
     * Passed to UnityAds.initialize in initSdk as the game identifier.
     */
    private String unityGameID = "YOUR_UNITY_GAME_ID";

    // Advertisement
    private boolean isInterstitialAdResponse = false;

    private boolean isAdReady = false;
    private int count = 5;

    // Firebase
    private FirebaseUser firebaseUser;
    /**
     * Empty until a Firebase sign-in succeeds. Each success path overwrites it with the user's
     * UID, and getUserInfo sends that UID to the server API.
     */
    private String firebaseUID = "";
    /**
     * Obtained once in initInstance. Every sign-in, registration and password-reset request in
     * this class goes through this instance.
     */
    public FirebaseAuth firebaseAuth;

    // Google
    private GoogleSignInClient googleSignInClient;
    private GoogleSignInOptions googleSignInOptions;
    private GoogleSignInAccount googleSignInAccount;
    /**
     * Request code that ties startActivityForResult in signIn to the Google branch of
     * onActivityResult. Results with any other code are forwarded to the Facebook callback
     * manager.
     */
    private int GOOGLE_SIGN_IN = 10011;

    // Facebook
    private CallbackManager callbackManager;
    /**
     * Created in onCreate, started in checkFacebookSignIn and stopped in onDestroy. Its callback
     * only logs whether a Facebook token is present.
     */
    private AccessTokenTracker accessTokenTracker;

    // Email
    private EditText emailEditText;
    private EditText passwordEditText;
    /**
     * Confirmation field, visible only in register mode. Its text must equal passwordEditText's
     * before an account is created.
     */
    private EditText checkEditText;

    // Item
    private Dialog dialog;
    /**
     * Assigned only on tall screens, where checkEmailSignIn recolours the status bar.
     */
    private Window window;

    /**
     * checkEmailSignIn hides this container when no session could be restored and the login form
     * has to be shown instead.
     */
    private RelativeLayout loginLayout;

    /**
     * Made visible by checkEmailSignIn once every silent sign-in has failed. Its child views are
     * repositioned there according to screen height.
     */
    private RelativeLayout logoutLayout;
    private ImageView logoutLayoutBackgroundContent;
    private RelativeLayout logoutLayoutMainContent;
    private ImageView logoutLayoutLogo;

    private Button changeLoginBtn;
    private TextView forgetBtn;
    private Button emailLoginBtn;
    private Button googleLoginBtn;
    private LoginButton facebookLoginBtn;

    private TextView privacyPolicyBtn;
    private TextView termsOfServiceBtn;

    private Timer timer;

    // ApiManager
    private ApiManager apiManager;

    // ActivityManager
    private ActivityManager activityManager;

    /**
     * SHOW_PAGE_STATE holds one of these two values and decides whether the e-mail button signs in
     * or registers. Its -1 start value lasts only until initItem sets the login state.
     */
    private final Integer SHOW_LOGIN_PAGE = 0;
    private final Integer SHOW_REGISTERED_PAGE = 1;
    private Integer SHOW_PAGE_STATE = -1;

    /**
     * True while the form is in login mode. It flips together with SHOW_PAGE_STATE on every tap of
     * changeLoginBtn, so the two always agree.
     */
    private boolean controlChangeLoginBtn = true;

    /**
     * Codes written to ApiManagerVariable.loginAccount after a successful sign-in: 1 for Facebook,
     * 2 for Google, and 3 for e-mail or any session restored straight from Firebase.
     */
    private int loginFacebookAccount = 1;
    private int loginGoogleAccount = 2;
    private int loginEmailAccount = 3;

    /**
     * Set by appInPauseState when the whole app goes to the background and cleared by
     * appInResumeState. When both are empty, no background period is being timed.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    /** 程式一開始執行的進入點(Live Cycle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.e(TAG, "MainActivity onCreate.");

        // Registers with the process lifecycle rather than this activity's, so appInPauseState and
        // appInResumeState fire when the app as a whole leaves or returns to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Order matters. initItem must run before the button setup calls below, because they
        // attach listeners to the views it looks up. setAccessTokenTracker must run before onStart
        // can reach checkFacebookSignIn, which starts the tracker.
        this.initInstance();
        this.putActivityToActivityManager();
        this.initSdk();
        this.initItem();

        // get width and height value of Android device
        ApiManagerVariable.widthOfDeviceScreen = MyUtility.getDeviceScreenWidth(this);
        ApiManagerVariable.heightOfDeviceScreen = MyUtility.getDeviceScreenHeight(this);

        // get height value of image for posting
        ApiManagerVariable.heightOfPostImage = Math.round(MyUtility.getDeviceScreenWidth(this) / 16 * 9);
        ApiManagerVariable.heightOfCoverImage = Math.round(MyUtility.getDeviceScreenWidth(this) / 5 * 2);
        ApiManagerVariable.isDeviceTablet = MyUtility.checkDeviceIsTablet(this);

        this.setAccessTokenTracker();

        this.setChangeLoginBtn();
        this.setForgetPasswordBtn();
        this.setPrivacyPolicyBtn();
        this.setTermsOfServiceBtn();
    }

    private void initInstance() {
        // Shared singletons. apiManager is null-checked in getUserInfo, and activityManager is
        // null-checked in the exit dialogs.
        this.apiManager = ApiManager.getInstance();
        this.activityManager = ActivityManager.getInstance();
        this.firebaseAuth = FirebaseAuth.getInstance();
        // Firebase get Dynamic Link (Firebase deep link)
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                // Get deep link from result (may be null if no link is found)
                if (pendingDynamicLinkData != null) {
                    Log.e(TAG, "deepLink: " + pendingDynamicLinkData.getLink());
                } else {
                    Log.e(TAG, "deepLink: " + "null");
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "getDynamicLink:onFailure", e);
            }
        });

        // Starts the mobile ads SDK; nothing waits for it, since the completion callback is empty.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    // 將 MainActivity 放入 ActivityManager 作管理
    private void putActivityToActivityManager() {
        // Registers this instance under DF_MAIN_ACTIVITY so ActivityManager can reach or close it
        // later. onDestroy removes the entry only while it still points here.
        this.activityManager.putActivity(this.activityManager.DF_MAIN_ACTIVITY,this);
    }

    // 初始化 UnityAds
    private void initSdk() {
        MyUtility.UnityAdsListener myUnityAdsListener = new MyUtility.UnityAdsListener();
        // The fourth argument is the mode flag held in ApiManagerVariable. Initialization results
        // go to the listener class defined in MyUtility.
        UnityAds.initialize(this,
                this.unityGameID,
                myUnityAdsListener,
                ApiManagerVariable.UnityAdCurrentMode);
    }

    // 取得元件 及 預設值設定
    private void initItem() {
        // The form starts in login mode, matching controlChangeLoginBtn's initial value of true.
        this.SHOW_PAGE_STATE = this.SHOW_LOGIN_PAGE;

        this.loginLayout = findViewById(R.id.activity_main_login_content);

        // login
        this.logoutLayout = findViewById(R.id.activity_main_logout_content);
        this.logoutLayoutBackgroundContent = findViewById(R.id.activity_main_logout_background_content);
        this.logoutLayoutMainContent = findViewById(R.id.activity_main_logout_main_content);
        this.logoutLayoutLogo = findViewById(R.id.activity_main_logo);

        this.changeLoginBtn = findViewById(R.id.activity_main_change_login_btn);
        this.emailEditText = findViewById(R.id.activity_main_email_edit_text);
        this.passwordEditText = findViewById(R.id.activity_main_password_edit_text);
        this.checkEditText = findViewById(R.id.activity_main_check_password_edit_text);
        this.forgetBtn = findViewById(R.id.activity_main_forget_password_byn);
        this.emailLoginBtn = findViewById(R.id.activity_main_email_btn);
        this.googleLoginBtn = findViewById(R.id.activity_main_google_btn);
        this.facebookLoginBtn = findViewById(R.id.activity_main_facebook_btn);
        // remove the Facebook login button's icon and padding
        this.facebookLoginBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.facebookLoginBtn.setCompoundDrawablePadding(0);

        // privacy policy
        this.privacyPolicyBtn = findViewById(R.id.activity_main_privacy_policy_btn);

        // terms of service
        this.termsOfServiceBtn = findViewById(R.id.activity_main_terms_of_service_btn);
    }

    // Facebook 登入狀態的監控器 (Login status tracker)
    private void setAccessTokenTracker() {
        this.accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Only logs. Sign-in decisions are made from AccessToken.getCurrentAccessToken in
                // checkFacebookSignIn, not from this callback.
                if (currentAccessToken != null) {
                    Log.e(TAG, "setAccessTokenTracker(): Facebook 帳號登入成功");
                } else {
                    Log.e(TAG, "setAccessTokenTracker(): Facebook 帳號尚未登入");
                }
            }
        };
    }

    // 登入頁面上半部分按鈕 (登入 / 註冊切換)
    private void setChangeLoginBtn() {
        this.changeLoginBtn.setOnClickListener(new View.OnClickListener() {
            /** 登入 / 註冊切換按鈕 */
            @Override
            public void onClick(View v) {
                // Switching to register mode shows the confirmation field, hides the
                // forgot-password link and swaps the two button labels; the else branch restores
                // login mode. Text already typed is kept across switches, because nothing clears
                // it.
                if(controlChangeLoginBtn) {
                    passwordEditText.setHint("請輸入6位以上英數字密碼");
                    checkEditText.setVisibility(View.VISIBLE);
                    forgetBtn.setVisibility(View.GONE);
                    emailLoginBtn.setText("註冊");
                    changeLoginBtn.setText("登入");

                    SHOW_PAGE_STATE = SHOW_REGISTERED_PAGE;
                    controlChangeLoginBtn = false;
                } else {
                    passwordEditText.setHint("請輸入密碼");
                    checkEditText.setVisibility(View.GONE);
                    forgetBtn.setVisibility(View.VISIBLE);
                    emailLoginBtn.setText("登入");
                    changeLoginBtn.setText("註冊");

                    SHOW_PAGE_STATE = SHOW_LOGIN_PAGE;
                    controlChangeLoginBtn = true;
                }
            }
        });
    }

    // 登入頁面上半部分按鈕 (忘記密碼)
    private void setForgetPasswordBtn() {
        this.forgetBtn.setOnClickListener(new View.OnClickListener() {
            /** 忘記密碼按鈕 */
            @Override
            public void onClick(View v) {
                // The forgot link can only be tapped in login mode, because the mode toggle hides
                // it during registration.
                showEnterEmailDialog();
            }
        });
    }

    // 輸入 Email 進行密碼重設 Dialog
    public void showEnterEmailDialog() {
        // Builds the password-reset prompt in code: a vertical LinearLayout holding one
        // single-line e-mail field with 60-pixel side margins.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("忘記密碼");
        builder.setMessage("請輸入您註冊時使用的 E-mail 以寄送重設密碼連結");
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(60, 0, 60, 0);
        final EditText input = new EditText(this);
        input.setLayoutParams(lp);
        input.setGravity(Gravity.LEFT | Gravity.TOP);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setLines(1);
        input.setMaxLines(1);
        linearLayout.addView(input, lp);
        builder.setView(linearLayout);

        // 確認
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            /** 確認 */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email = input.getText().toString();
                // Only an address matching the platform e-mail pattern reaches Firebase. A
                // malformed one shows a format error and the dialog closes, so the user must open
                // it again to retry.
                if(Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    firebaseAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            // The sent message appears only when the send succeeded.
                            if(task.isSuccessful()) {
                                showErrorToast("已寄送重設密碼連結\n請至 E-mail 查看");
                            } else {
                                Log.e(TAG, "sendPasswordResetEmail failed", task.getException());
                                showErrorToast("重設密碼連結寄送失敗");
                            }
                        }
                    });
                } else {
                    showErrorToast("E-mail 格式錯誤");
                }
            }
        });

        // 取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            /** 取消 */
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    // 登入頁面下半部分按鈕 (隱私權政策)
    private void setPrivacyPolicyBtn() {
        this.privacyPolicyBtn.setOnClickListener(new View.OnClickListener() {
            /** 隱私權政策 */
            @Override
            public void onClick(View v) {
                jumpToSpecificActivityButNoFinish(PrivacyPolicyActivity.class);
            }
        });
    }

    // 登入頁面下半部分按鈕 (服務條款)
    private void setTermsOfServiceBtn() {
        this.termsOfServiceBtn.setOnClickListener(new View.OnClickListener() {
            /** 服務條款 */
            @Override
            public void onClick(View v) {
                jumpToSpecificActivityButNoFinish(TermsOfServiceActivity.class);
            }
        });
    }

    // 取得用戶資訊
    private void getUserInfo() {
        // Called only after a non-empty firebaseUID has been stored. It passes that UID and a
        // fixed string to ApiManager.callLoginApi.
        if(this.apiManager != null) {
            this.apiManager.callLoginApi(this.firebaseUID, "3.6.4");
        }
    }

    // 前往 Google Play Store Dialog
    public void showGoToGooglePlayStoreDialog() {
        // Back or an outside tap just closes this dialog. Only the negative button shuts the app
        // through ActivityManager.exit, while the positive one opens this package's store page
        // through a market: URI.
        new AlertDialog.Builder(this)
                .setMessage("是否前往 GooglePlay 商店更新至最新版本？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {}
                })
                .setPositiveButton("確定前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = "com.ralmelor.each";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(activityManager != null) {
                            activityManager.exit(MainActivity.this);
                        }
                    }
                })
                .show();
    }

    // 前往 天天賺 下載頁面 Dialog
    public void showGoToTWMDialog() {
        // Not cancelable, so its single button is the only way out, and that button exits the app
        // through ActivityManager.
        new AlertDialog.Builder(this)
                .setMessage("請前往天天賺下載新版本 Apk 進行安裝")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {}
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(activityManager != null) {
                            activityManager.exit(MainActivity.this);
                        }
                    }
                })
                .show();
    }

    // 轉跳頁面至指定頁面(並關閉目前頁面)
    public void jumpToSpecificActivityAndFinish(Class _activity) {
        // Uses a fade transition and finishes this activity so it leaves the back stack. The
        // variant below keeps it, so pressing back returns here.
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    // 轉跳頁面至指定頁面
    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // ToastError
    public void showErrorToast(String _msg) {
        // Used for success and information messages as well as errors, always as a short toast.
        Toast.makeText(this, _msg , Toast.LENGTH_SHORT).show();
    }

    // 顯示 過期狀態，及返回登入頁 (Show expired status and return to login page)
    public void showTokenExpiredDialog(String _msg) {
        // Not cancelable. Confirming starts a fresh MainActivity and finishes this one, so the new
        // instance runs the whole silent sign-in chain again and takes over the ActivityManager
        // entry.
        new AlertDialog.Builder(this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {}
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

    /** 每次都會執行的動作 (Live Cycle) */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "MainActivity onStart.");
        // configure signIn
        this.googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        this.googleSignInClient = GoogleSignIn.getClient(MainActivity.this, this.googleSignInOptions);

        // Because this runs in onStart, the whole silent chain repeats each time the activity
        // becomes visible again, for example after returning from the policy pages.
        Task<GoogleSignInAccount> task = this.googleSignInClient.silentSignIn();
        task.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                // The Facebook check is reached when Google silent sign-in fails. If Google
                // succeeds and Firebase then rejects the credential, a toast is shown and the
                // chain goes on to the Facebook check.
                if(task.isSuccessful()) {
                    Log.e(TAG, "Google 帳號自動登入成功, 尚未連結至 Firebase.");

                    googleSignInAccount = task.getResult();
                    checkGoogleSilentlySignIn();
                } else {
                    Log.e(TAG, "Google 帳號自動登入失敗, 嘗試 Facebook 登入.");
                    checkFacebookSignIn();
                }
            }
        });
    }

    // Google 查看是否仍有登入訊息 (Check Google silently sign in)
    private void checkGoogleSilentlySignIn() {
        // Exchanges the silently obtained account's ID token for a Firebase credential. On failure
        // the chain moves on to Facebook rather than showing the form directly.
        AuthCredential credential = GoogleAuthProvider.getCredential(this.googleSignInAccount.getIdToken(), null);
        this.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if(task.isSuccessful()) {
                    Log.e(TAG, "Firebase Google 驗證成功.");
                    showErrorToast("Google 帳號登入成功");

                    // Firebase Authentication - Sign in success, get the signed-in user
                    firebaseUser = firebaseAuth.getCurrentUser();

                    firebaseUID = firebaseUser.getUid();
                    ApiManagerVariable.loginAccount = loginGoogleAccount;
                    Log.e(TAG, "FirebaseUID: " + firebaseUID);

                    // A null or empty UID returns before getUserInfo, leaving the screen as it is
                    // even though loginAccount has already been set.
                    if(firebaseUID == null || firebaseUID.length() == 0) {
                        return;
                    }
                    getUserInfo();
                }
                else {

                    Log.e(TAG, "Firebase Google 驗證失敗, msg: ", task.getException());

                    showErrorToast("Google 帳號登入失敗");
                    checkFacebookSignIn();
                }
            }
        });
    }

    // Facebook 查看是否仍有登入訊息 (Check Facebook silently sign in)
    private void checkFacebookSignIn() {
        // Tracking starts here, each time the chain reaches Facebook, and is stopped only in
        // onDestroy.
        this.accessTokenTracker.startTracking();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null) {
            Log.e(TAG, "Facebook 帳號自動登入成功, 尚未連結至 Firebase.");

            // The cached Facebook token is reused without a new login. A failed exchange shows a
            // toast and goes on to the e-mail check, which builds the login form if needed.
            AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
            this.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if(task.isSuccessful()) {
                        Log.e(TAG, "Firebase Facebook 驗證成功.");
                        showErrorToast("Facebook 帳號登入成功");

                        // Firebase Authentication - Sign in success, get the signed-in user
                        firebaseUser = firebaseAuth.getCurrentUser();

                        firebaseUID = firebaseUser.getUid();
                        ApiManagerVariable.loginAccount = loginFacebookAccount;
                        Log.e(TAG, "FirebaseUID: " + firebaseUID);

                        if(firebaseUID == null || firebaseUID.length() == 0) {
                            return;
                        }
                        getUserInfo();
                    } else {
                        Log.e(TAG, "Firebase Facebook 驗證失敗, msg: ", task.getException());

                        showErrorToast("Facebook 帳號登入失敗");
                        checkEmailSignIn();
                    }
                }
            });
        } else {
            Log.e(TAG, "Facebook 帳號登入失敗, 嘗試 E-mail 登入.");
            checkEmailSignIn();
        }
    }

    // E-mail 查看是否仍有登入訊息 (Check E-mail silently sign in)
    private void checkEmailSignIn() {
        // Any user Firebase still holds counts as a restored session here and is recorded as the
        // e-mail kind, whichever provider created it.
        this.firebaseUser = this.firebaseAuth.getCurrentUser();
        if(this.firebaseUser != null) {
            Log.e(TAG, "Firebase E-mail 登入成功.");
            showErrorToast("E-mail 登入成功");

            this.firebaseUID = this.firebaseUser.getUid();
            ApiManagerVariable.loginAccount = this.loginEmailAccount;
            Log.e(TAG, "FirebaseUID: " + firebaseUID);

            if(this.firebaseUID == null || this.firebaseUID.length() == 0) {
                return;
            }
            getUserInfo();
        } else {
            Log.e(TAG, "E-mail 登入失敗, 顯示登入畫面.");

            // The form is wired only on this path. initFacebookLoginBtn must run before
            // setFacebookLoginBtn, because the Facebook button registers its callback with the
            // callback manager created there. Running this again on a later start replaces the
            // click listeners.
            this.initGoogleLoginBtn();
            this.initFacebookLoginBtn();
            this.setGoogleLoginBtn();
            this.setFacebookLoginBtn();
            this.setEmailLoginBtn();

            // Screens under 1800 pixels high get a 50-pixel logo margin above and below. Taller
            // screens push the form down by an eighth of the height (2400 gives 300), recolour the
            // status bar and show the background image view.
            if(ApiManagerVariable.heightOfDeviceScreen < 1800) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.logoutLayoutLogo.getLayoutParams();
                marginParams.topMargin = 50;
                marginParams.bottomMargin = 50;
                this.logoutLayoutLogo.setLayoutParams(marginParams);

                this.logoutLayoutMainContent.setVisibility(View.VISIBLE);
                this.loginLayout.setVisibility(View.GONE);
                this.logoutLayout.setVisibility(View.VISIBLE);
            } else {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.logoutLayoutMainContent.getLayoutParams();
                marginParams.topMargin = ApiManagerVariable.heightOfDeviceScreen / 8;
                this.logoutLayoutMainContent.setLayoutParams(marginParams);

                this.window = this.getWindow();
                this.window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAppPrimaryRed));

                this.logoutLayoutMainContent.setVisibility(View.VISIBLE);
                this.logoutLayoutBackgroundContent.setVisibility(View.VISIBLE);
                this.loginLayout.setVisibility(View.GONE);
                this.logoutLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Google Login Btn Init Value
    private void initGoogleLoginBtn() {
        // Rebuilds the Google client that signIn uses, with the same ID-token and e-mail options
        // as onStart.
        this.googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        this.googleSignInClient = GoogleSignIn.getClient(MainActivity.this, this.googleSignInOptions);
    }

    // Facebook Login Btn Init Value
    private void initFacebookLoginBtn() {
        // The callback manager must exist before setFacebookLoginBtn registers with it and before
        // onActivityResult forwards non-Google results to it.
        this.callbackManager = CallbackManager.Factory.create();
    }

    /** activity result */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are handled here. Every other request code goes to the Facebook callback
        // manager, which delivers the outcome to the callback registered in setFacebookLoginBtn.
        if(requestCode == GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the picker is cancelled or sign-in fails,
                // which skips both the Firebase call and the loading dialog.
                this.googleSignInAccount = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(this.googleSignInAccount);

                // The dialog is shown just after the Firebase call is started. The completion
                // listener runs later on the main thread, so by then it finds the dialog showing
                // and dismisses it.
                this.dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                this.dialog.setContentView(R.layout.dialog_loading);
                this.dialog.show();
            } catch(ApiException e) {
                Log.e(TAG, "Google 帳號登入失敗", e);
            }
        } else {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Google Login Btn Set OnClickListener
    private void setGoogleLoginBtn() {
        this.googleLoginBtn.setOnClickListener(new View.OnClickListener() {
            /** 登入 Google 帳號按鈕 */
            @Override
            public void onClick(View v) {
                signIn(); // Google signIn
            }
        });
    }

    // Google 登入
    private void signIn() {
        // Opens the Google account picker; the chosen account arrives in onActivityResult under
        // GOOGLE_SIGN_IN.
        Intent signInIntent = this.googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    // [START] firebase auth with Google
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Unlike the silent path, a failure here only shows a toast and leaves the form up for
        // another try, with no fallback to Facebook.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        this.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()) {
                    // Dismissed first in both branches, so the loading dialog is never left up
                    // once the request has finished.
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.e(TAG, "Firebase Google 驗證成功.");
                    showErrorToast("Google 帳號登入成功");

                    // Firebase Authentication - Sign in success, get the signed-in user
                    firebaseUser = firebaseAuth.getCurrentUser();

                    firebaseUID = firebaseUser.getUid();
                    ApiManagerVariable.loginAccount = loginGoogleAccount;
                    Log.e(TAG, "FirebaseUID: " + firebaseUID);

                    if(firebaseUID == null || firebaseUID.length() == 0) {
                        return;
                    }
                    getUserInfo();
                }
                else {
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.e(TAG, "Firebase Google 驗證失敗, msg: ", task.getException());

                    showErrorToast("Google 帳號登入失敗");
                }
            }
        });
    }
    // [END] firebase auth with Google

    // [START] Facebook Login Btn press
    private void setFacebookLoginBtn() {
        // Requests e-mail and public profile permissions. onSuccess shows the loading dialog
        // before the Firebase exchange, while cancel and error only show a toast.
        this.facebookLoginBtn.setPermissions("email", "public_profile");
        this.facebookLoginBtn.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            /** 登入 Facebook 帳號按鈕 */
            @Override
            public void onSuccess(LoginResult loginResult) {

                Log.e(TAG, "Facebook 帳號登入成功: " + loginResult);

                dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.dialog_loading);
                dialog.show();

                handleFacebookAccessToken(loginResult.getAccessToken());
            }
            @Override
            public void onCancel() {

                Log.e(TAG, "Facebook 帳號登入取消");
                showErrorToast("登入 Facebook 帳號取消");
            }
            @Override
            public void onError(FacebookException error) {

                Log.e(TAG, "Facebook 帳號登入錯誤,  msg: " + error);
                showErrorToast("登入 Facebook 帳號錯誤");
            }
        });
    }
    // [END] Facebook Login Btn press

    // [START] firebase auth with Facebook
    private void handleFacebookAccessToken(AccessToken token) {
        // Same success handling as the manual Google path, but it records the Facebook code. A
        // failure dismisses the dialog and shows a toast, with no fallback.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        this.firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if(task.isSuccessful()) {
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.e(TAG, "Firebase Facebook 驗證成功.");
                    showErrorToast("Facebook 帳號登入成功");

                    // Firebase Authentication - Sign in success, get the signed-in user
                    firebaseUser = firebaseAuth.getCurrentUser();

                    firebaseUID = firebaseUser.getUid();
                    ApiManagerVariable.loginAccount = loginFacebookAccount;
                    Log.e(TAG, "FirebaseUID: " + firebaseUID);

                    if(firebaseUID == null || firebaseUID.length() == 0) {
                        return;
                    }
                    getUserInfo();

                } else {
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.e(TAG, "Firebase Facebook 驗證失敗, msg: ", task.getException());

                    showErrorToast("Facebook 帳號登入失敗");

                }
            }
        });
    }
    // [END] firebase auth with Facebook

    // [START] Email Login Btn press
    private void setEmailLoginBtn() {
        this.emailLoginBtn.setOnClickListener(new View.OnClickListener() {
            /** Email 登入 / 註冊按鈕 */
            @Override
            public void onClick(View v) {
                // The same button signs in or registers depending on SHOW_PAGE_STATE. In both
                // modes, empty fields are rejected before the e-mail format is checked.
                if(SHOW_PAGE_STATE == SHOW_LOGIN_PAGE) {
                    String email = emailEditText.getText().toString();
                    String password = passwordEditText.getText().toString();

                    if(email.length() == 0 || password.length() == 0) {
                        showErrorToast("未輸入 E-mail 或密碼");
                        return;
                    }

                    if(Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        // Shown only after every local check passes, so a validation error never
                        // leaves a loading dialog on screen.
                        dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                        dialog.setContentView(R.layout.dialog_loading);
                        dialog.show();

                        setSignInEmailToFirebase(email, password);
                    } else {
                        showErrorToast("E-mail 格式錯誤");
                    }
                } else if(SHOW_PAGE_STATE == SHOW_REGISTERED_PAGE) {
                    String email = emailEditText.getText().toString();
                    String password = passwordEditText.getText().toString();
                    String checkPassword = checkEditText.getText().toString();

                    if(email.length() == 0 || password.length() == 0 || checkPassword.length() == 0) {
                        showErrorToast("未輸入 E-mail 或密碼");
                        return;
                    }

                    if(Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        // compareTo returns 0 only when the two passwords are identical character
                        // for character. Length and strength are left to Firebase, which reports a
                        // weak password through the error mapping below.
                        if(password.compareTo(checkPassword) == 0) {
                            dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                            dialog.setContentView(R.layout.dialog_loading);
                            dialog.show();

                            setRegisteredEmailToFirebase(email, password);
                        } else {
                            showErrorToast("請確認密碼是否相同");
                        }
                    } else {
                        showErrorToast("E-mail 格式錯誤");
                    }
                }
            }
        });
    }

    // Firebase register with e-mail and password
    private void setRegisteredEmailToFirebase(String _email, String _password) {
        // A successful creation also signs the new user in, so getCurrentUser returns the new
        // account and the flow continues exactly like a sign-in.
        this.firebaseAuth.createUserWithEmailAndPassword(_email, _password).addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if(task.isSuccessful()) {

                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.e(TAG, "Firebase E-mail 註冊成功.");
                    showErrorToast("E-mail 註冊成功");

                    firebaseUser = firebaseAuth.getCurrentUser();

                    firebaseUID = firebaseUser.getUid();
                    ApiManagerVariable.loginAccount = loginEmailAccount;
                    Log.e(TAG, "FirebaseUID: " + firebaseUID);

                    if(firebaseUID == null || firebaseUID.length() == 0) {
                        return;
                    }
                    getUserInfo();
                } else {

                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.e(TAG, "Firebase E-mail 註冊失敗, msg: ", task.getException());

                    // Errors are mapped in two steps: getErrorCode turns the exception into a
                    // Firebase error code, and getErrorMsg turns that code into the message shown.
                    Exception exception = task.getException();
                    String errorCode = getErrorCode(exception);
                    String errorMsg = getErrorMsg(errorCode);

                    showErrorToast(errorMsg);
                }
            }
        });
    }

    // Firebase sign in with e-mail and password
    private void setSignInEmailToFirebase(String _email, String _password) {
        // Follows the same loading-dialog and error-mapping pattern as registration. An unknown
        // address or disabled account surfaces through getErrorMsg.
        this.firebaseAuth.signInWithEmailAndPassword(_email, _password).addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()) {
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.e(TAG, "Firebase E-mail 登入成功.");
                    showErrorToast("E-mail 登入成功");

                    firebaseUser = firebaseAuth.getCurrentUser();

                    firebaseUID = firebaseUser.getUid();
                    ApiManagerVariable.loginAccount = loginEmailAccount;
                    Log.e(TAG, "FirebaseUID: " + firebaseUID);

                    if(firebaseUID == null || firebaseUID.length() == 0) {
                        return;
                    }
                    getUserInfo();
                } else {
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Log.e(TAG, "Firebase E-mail 登入失敗, msg: ", task.getException());

                    Exception exception = task.getException();
                    String errorCode = getErrorCode(exception);
                    String errorMsg = getErrorMsg(errorCode);

                    showErrorToast(errorMsg);
                }
            }
        });
    }

    // Take the exception class name and read the Firebase error code
    private String getErrorCode(Exception _exception) {
        // Matches the exact runtime class name, so a subclass of a listed exception or any other
        // exception type falls to default. That default returns the unknown-error text itself,
        // which getErrorMsg then treats as an unmatched code: it logs the text and returns the
        // same message.
        String exceptionText = _exception.getClass().getName();

        switch(exceptionText) {
            case "com.google.firebase.auth.FirebaseAuthWeakPasswordException":
                return ((FirebaseAuthWeakPasswordException)_exception).getErrorCode();
            case "com.google.firebase.auth.FirebaseAuthInvalidCredentialsException":
                return ((FirebaseAuthInvalidCredentialsException)_exception).getErrorCode();
            case "com.google.firebase.auth.FirebaseAuthUserCollisionException":
                return ((FirebaseAuthUserCollisionException)_exception).getErrorCode();
            case "com.google.firebase.auth.FirebaseAuthInvalidUserException":
                return ((FirebaseAuthInvalidUserException)_exception).getErrorCode();
            default:
                return "未知的錯誤";
        }
    }

    private String getErrorMsg(String _errorCode) {
        // Example: a FirebaseAuthUserCollisionException whose code is ERROR_EMAIL_ALREADY_IN_USE
        // yields the already-in-use message. Any code not listed is logged and shown as an unknown
        // error.
        switch(_errorCode) {
            case "ERROR_WEAK_PASSWORD":
                return "密碼格式錯誤";
            case "ERROR_EMAIL_ALREADY_IN_USE":
                return "此 E-mail 已被使用";
            case "ERROR_WRONG_PASSWORD":
                return "密碼錯誤";
            case "ERROR_USER_NOT_FOUND":
                return "此 E-mail 尚未註冊";
            case "ERROR_USER_DISABLED":
                return "此帳號已被停用";
            default:
                Log.e(TAG, _errorCode);
                return "未知的錯誤";
        }
    }
    // [END] Email Login Btn press

    /** 當 Activity 所依執行的頁面顯示於螢幕上 */
    @Override
    public void onResume() {
        // These lifecycle overrides only log. Sign-in work happens in onStart, and background
        // timing happens in the process-level methods below.
        super.onResume();
        Log.e(TAG, "MainActivity onResume.");
    }

    /** 當目前的頁面中再顯示出新的 Layout 或有掛上同樣影響 Activity 的 Self Layout */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "MainActivity onPause.");
    }

    /** 將這個 Activity 從螢幕上關閉 */
    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "MainActivity onStop.");
    }

    /** 調用 Android 系統記憶體的回收機制，把整個 Activity 移除，占住記憶體的資源清除乾淨 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "MainActivity onDestroy.");
        // Undoes the registrations made in onCreate and checkFacebookSignIn, so the process
        // lifecycle and the token tracker no longer call into this destroyed instance.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        accessTokenTracker.stopTracking();
        // Removes the entry that onCreate registered under the same key, unless a newer instance
        // (the expired dialog restarts this screen) has taken it.
        if (this.activityManager.getActivity(this.activityManager.DF_MAIN_ACTIVITY) == this) {
            this.activityManager.removeActivity(this.activityManager.DF_MAIN_ACTIVITY);
        }
    }

    // check user back to app if past 5 mins bring user back to cover page
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // Both values are empty on the first resume and after every check, so timing applies only
        // to a return from the background. Same date and under five minutes means stay; five or
        // more minutes, or a different date, sends the user to CoverActivity and finishes this
        // screen. Example: paused at 10:00 and resumed at 10:03 gives 3 and stays; resumed at
        // 10:06 it moves on.
        if(this.recordBgDate.length() != 0 && this.recordBgTime.length() != 0) {
            // A date change, such as leaving before midnight and returning after it, always counts
            // as expired, whatever the minutes.
            if(this.recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                if(MyUtility.getMinWhenAppInBackground(this.recordBgTime) < 5) {
                    this.recordBgDate = "";
                    this.recordBgTime = "";
                    return;
                } else {
                    this.recordBgDate = "";
                    this.recordBgTime = "";

                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {
                this.recordBgDate = "";
                this.recordBgTime = "";

                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    // check user go to background record date and time
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // Both values come from MyUtility's Taiwan-time helpers. The separate date lets
        // appInResumeState detect a day change before it compares minutes.
        this.recordBgDate = MyUtility.getSystemTaiwanDate();
        this.recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
