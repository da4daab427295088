/*
 * Shows the page named by the launching Intent's "url" and "title" extras in a WebView, appending
 * the user's token as an access_token query parameter. onCreate runs a fixed sequence: read the
 * token, register with ActivityManager, bind views, read the extras, wire the back button, then
 * configure and load the WebView. A loading dialog covers the page until it finishes. The class
 * also observes the whole process's lifecycle: it records the time when the app goes to background
 * and, on return, opens CoverActivity if the day changed or getMinWhenAppInBackground reports 5 or
 * more.
 */
package com.ralmelor.each.Cooperation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

/**
 * Registered with ProcessLifecycleOwner, so the annotated methods below follow the app going to
 * and from background, not this activity's own pauses.
 */
public class CooperationActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "CooperationActivity";

    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * Loading overlay created in setCooperationActivity and dismissed by onPageFinished.
     */
    private Dialog dialog;

    //onCreate
    private ImageView backBtn;
    private TextView title;
    private WebView webView;

    /**
     * Stays empty when no user info exists, in which case the URL gets an empty access_token
     * value.
     */
    private String token = "";
    private String webViewTitle = "";
    private String webViewUrl = "";
    /**
     * Both empty means no background pause is pending; appInPauseState sets them and
     * appInResumeState clears them after checking.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        Log.e(TAG, TAG + " onCreate.");
        // Paired with removeObserver in onDestroy.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        initInstance();
        putActivityToActivityManager();
        // initItem must come before setCooperationData and setBackBtn, which use title and
        // backBtn, and setCooperationData must come before setCooperationActivity, which reads
        // webViewUrl.
        initItem();
        setCooperationData();
        setBackBtn();
        setCooperationActivity();
    }

    /**
     * 初始化物件
     */
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // When userInfo is absent, token keeps its empty default.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }
    }

    /**
     * 放入此Activity至ActivityManager集合
     */
    private void putActivityToActivityManager() {
        // Paired with removeActivity in onDestroy under the same key.
        activityManager.putActivity(activityManager.DF_COOPERATION_ACTIVITY, this);
    }

    /**
     * 初始化版面上的元件
     */
    private void initItem() {
        backBtn = (ImageView) findViewById(R.id.activity_cooperation_back_btn);
        title = (TextView) findViewById(R.id.activity_cooperation_title);
        webView = (WebView) findViewById(R.id.activity_cooperation_web_view);
    }

    /**
     * 設定返回按鈕
     */
    private void setBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button goes through the same confirmation dialog as the device back
                // key.
                onBackPressed();
            }
        });
    }

    /**
     * 取得合作聯盟的相關資料
     */
    private void setCooperationData() {
        Intent intent = getIntent();
        // webViewUrl is rewritten with the token later, in setCooperationActivity.
        webViewUrl = intent.getStringExtra("url");
        webViewTitle = intent.getStringExtra("title");
        title.setText(webViewTitle);
    }

    /**
     * 設定取得頁面
     */
    public void setCooperationActivity() {
        // Shown before any loading starts; nothing dismisses it except onPageFinished.
        dialog = new Dialog(CooperationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.show();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The isShowing check lets repeated onPageFinished calls, such as after redirects,
                // pass without dismissing twice.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            // String overload used by older platforms; it applies the same scheme rule through
            // handleUri.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // http and https return false, so the WebView loads them itself; any other scheme,
                // such as tel: or mailto:, goes to another app through ACTION_VIEW, and returning
                // true stops the WebView from loading it.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("AndroidRide", e.toString());
                    Toast.makeText(CooperationActivity.this, "Appropriate app not found", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            // Decides by exact scheme match: only "http" and "https" stay in the WebView.
            private boolean handleUri(final Uri uri) {
                final String host = uri.getHost();
                final String scheme = uri.getScheme();
                if ("http".equals(uri.getScheme())
                        || "https".equals(uri.getScheme())) {
                    // Returning false means that you are going to load this url in the webView itself
                    return false;
                } else {
                    // Returning true means that you need to handle what to do with the url
                    // e.g. open web page in a Browser
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("AndroidRide", e.toString());
                        Toast.makeText(CooperationActivity.this, "Appropriate app not found", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }
        });

        // Page alert() calls are shown as native dialogs; result.confirm on OK lets the page's
        // script continue.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(CooperationActivity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                // Not cancelable, so the only way out is OK, which always answers the JsResult.
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });

        // Lets an https page load some http subresources, as the platform decides, instead of
        // blocking all of them.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for pages that rely on scripts and local storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // The separator depends on an existing query, e.g. "page?id=1" becomes
        // "page?id=1&access_token=T", while "page" becomes "page?access_token=T".
        if (webViewUrl.contains("?")) {
            webViewUrl = webViewUrl + "&access_token=" + token;
        } else {
            webViewUrl = webViewUrl + "?access_token=" + token;
        }
        webView.loadUrl(webViewUrl);
    }

    /**
     * 自我終結，並前往指定頁面
     *
     * @param _activity: 要進的頁面
     */
    public void jumpToSpecificActivityAndFinish(Class _activity) {
        // Opens the target with a fade and finishes this activity; the transition is set right
        // after startActivity so that it applies to this switch.
        Intent intent = new Intent(CooperationActivity.this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * 設定當按下手機返回鈕時要做的事
     */
    @Override
    public void onBackPressed() {
        //使用內建AlertDialog
        new AlertDialog.Builder(this)
                .setMessage("要退出此頁面嗎？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling the dialog does nothing, leaving the user on this page.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                })
                .setPositiveButton("確定退出", new DialogInterface.OnClickListener() {
                    // Confirming always goes to MissionActivity, whatever screen opened this one.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        jumpToSpecificActivityAndFinish(MissionActivity.class);
                    }
                })
                .setNegativeButton("再留一下", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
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
        super.onDestroy();
        Log.e(TAG, TAG + " onDestroy.");
        // Undoes both registrations made in onCreate.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        activityManager.removeActivity(activityManager.DF_COOPERATION_ACTIVITY);
    }

    /**
     * Runs when the app as a whole returns to foreground; with no recorded pause it does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        if (recordBgDate.length() == 0 || recordBgTime.length() == 0) {
            //代表沒有退到背景過
        } else {
            // Equal date strings mean the same day; any difference counts as a day change and
            // opens CoverActivity.
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                //代表沒跨天
                int minValue = MyUtility.getMinWhenAppInBackground(recordBgTime);
                // For example, a value of 3 clears the record and keeps the page, while 5 clears
                // it and opens CoverActivity; clearing first stops a later resume from acting on
                // the same record.
                if (minValue < 5) {
                    //代表未超過五分鐘
                    recordBgDate = "";
                    recordBgTime = "";
                } else {
                    //代表超過五分鐘，跳轉至啟動頁面
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {
                //代表有跨天，跳轉至啟動頁面
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    /**
     * Each background pause overwrites any earlier record.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // The date is stored on its own so appInResumeState can compare days directly, while the
        // date-time feeds the minute count.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
