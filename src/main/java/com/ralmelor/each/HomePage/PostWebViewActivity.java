/*
 * A screen that shows a web page whose address and title arrive as the intent extras "url" and
 * "title", with the user's token added as the access_token query parameter. onCreate registers a
 * process-wide lifecycle observer, reads the managers and token, registers the activity, binds the
 * views, reads the extras and then sets up and loads the WebView behind a loading dialog. http and
 * https links stay in the WebView; other schemes go to an external app through ACTION_VIEW, and
 * JavaScript alerts appear as native dialogs. If the whole app goes to the background for five or
 * more minutes, or the date changes meanwhile, the screen opens CoverActivity and finishes.
 */
package com.ralmelor.each.HomePage;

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
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

public class PostWebViewActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "PostWebViewActivity";

    // Manager
    private ApiManager apiManager;
    private ActivityManager activityManager;

    // Item
    private ImageView backBtn;
    private TextView title;
    private WebView webView;
    /**
     * A full-screen translucent loading dialog, shown before the page loads and dismissed in
     * onPageFinished or onDestroy.
     */
    private Dialog dialog;

    // My Data
    private String token = "";
    private String webViewTitle = "";
    private String webViewUrl = "";
    /**
     * Set when the process pauses and checked and cleared when it resumes; empty strings mean no
     * background time is recorded.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_web_view);

        // Log
        Log.e(TAG, TAG + " onCreate.");

        // ProcessLifecycleOwner
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // The order matters: the title view from initItem is needed by setPostWebViewData, and the
        // URL and token must be set before setPostWebViewActivity loads the page.
        initInstance();
        putActivityToActivityManager();
        initItem();

        // 設置 WebView Header
        setPostWebViewData();

        // 設置 Back Btn
        setBackBtn();

        // 設置 WebView
        setPostWebViewActivity();
    }


    // 將 Post Web View Activity 成實例
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        // With no logged-in user the token stays "", so the URL still gets access_token= with an
        // empty value.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;
        }
    }


    // 將 Post Web View Activity 存進 ActivityManager 中
    private void putActivityToActivityManager() {
        // Removed again in onDestroy.
        activityManager.putActivity(activityManager.DF_POST_WEB_VIEW_ACTIVITY, this);
    }


    // 初始化 item
    private void initItem() {
        backBtn = (ImageView) findViewById(R.id.activity_post_web_view_back_btn);
        title = (TextView) findViewById(R.id.activity_post_web_view_title);
        webView = (WebView) findViewById(R.id.activity_post_web_view_web_view);
    }


    // 點擊 Back Btn，回上一頁
    private void setBackBtn() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button uses the same confirm dialog as the system back key.
                onBackPressed();
            }
        });
    }


    // 設置 WebView Header
    private void setPostWebViewData() {

        // 接收傳入的資料
        Intent getItemInfo = getIntent();

        // 取得相對應的 URL
        webViewUrl = getItemInfo.getStringExtra("url");

        // 取得相對應的 Title
        webViewTitle = getItemInfo.getStringExtra("title");

        // 設置相對應的 WebView Title
        title.setText(webViewTitle);
    }


    // 設置 WebView
    public void setPostWebViewActivity() {

        // new 進度條
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.show();

        // webView more 設置
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // 關閉進度條
                if (dialog != null && dialog.isShowing()) {
                    // onPageFinished can fire more than once, so the dialog is dismissed only
                    // while it is still showing.
                    dialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The string-based callback sends the URL through handleUri; the request-based one
                // below applies the same rule itself.
                return handleUri(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                String s = url.getUrl().toString();
                // Returning false lets the WebView load http and https itself; any other scheme is
                // handed to an app through ACTION_VIEW, and returning true stops the WebView from
                // loading it. If no app can open the link, a toast appears instead of a crash.
                if (URLUtil.isNetworkUrl(s)) {
                    return false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(s));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e("AndroidRide", e.toString());
                    Toast.makeText(PostWebViewActivity.this, "Appropriate app not found", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            private boolean handleUri(final Uri uri) {
                final String host = uri.getHost();
                final String scheme = uri.getScheme();
                boolean ret = false;

                // Based on some condition you need to determine if you are going to load the url
                // in your web view itself or in a browser.
                // You can use `host` or `scheme` or any part of the `uri` to decide.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    // Returning false means that you are going to load this url in the webView itself
                    ret = false;
                } else {
                    // Returning true means that you need to handle what to do with the url
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("AndroidRide", e.toString());
                        Toast.makeText(PostWebViewActivity.this, "Appropriate app not found", Toast.LENGTH_SHORT).show();
                    }
                    ret = true;
                }

                return ret;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView that the alert is handled here; the dialog cannot
            // be cancelled, so the page's alert is released only when OK calls result.confirm().
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                AlertDialog.Builder builder = new AlertDialog.Builder(PostWebViewActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });

        // WebView
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // JavaScript and DOM storage are turned on, and mixed content uses compatibility mode,
        // before loadUrl runs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // The token is added as an extra query parameter: "page?id=5" becomes
        // "page?id=5&access_token=T", and "page" becomes "page?access_token=T".
        if (webViewUrl.contains("?")) {
            webViewUrl += "&access_token=" + token;
        } else {
            webViewUrl += "?access_token=" + token;
        }

        webView.loadUrl(webViewUrl);
    }


    // 移動至特定 Activity
    public void jumpToSpecificActivityAndFinish(Class _activity) {

        // Intent to Specific Activity
        Intent intent = new Intent(this, _activity);
        startActivity(intent);

        // Fades into the target screen and then finishes, so this page leaves the back stack.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // 結束目前頁面
        finish();
    }


    // 返回鍵
    @Override
    public void onBackPressed() {

        // Only the positive button finishes the screen; cancelling the dialog or pressing the
        // negative button keeps it open.
        new AlertDialog.Builder(this)
                .setMessage("要退出此頁面嗎？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setPositiveButton("確定退出", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                })
                .setNegativeButton("再留一下", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Log
        Log.e(TAG, TAG + " onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Log
        Log.e(TAG, TAG + " onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Log
        Log.e(TAG, TAG + " onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Log
        Log.e(TAG, TAG + " onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Log
        Log.e(TAG, TAG + " onDestroy.");

        // The observer is attached to the process lifecycle, so it must be removed here; otherwise
        // the app's pause and resume events keep reaching this destroyed activity.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Unregisters under the same key used in putActivityToActivityManager.
        activityManager.removeActivity(activityManager.DF_POST_WEB_VIEW_ACTIVITY);
    }


    /**
     * Runs when the whole app returns to the foreground. On the same date, a value of 3 from
     * getMinWhenAppInBackground only clears the record, while 7 clears it and opens CoverActivity;
     * a different date always opens CoverActivity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {

        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {

            // 同一天內
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {

                // 若時間少於 5 分鐘，不須跳轉頁面
                if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {

                    recordBgDate = "";
                    recordBgTime = "";

                } else {
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            }

            // 不在同一天
            else {
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // Records the date and the date-time when the whole app goes to the background, not just
        // this screen.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
