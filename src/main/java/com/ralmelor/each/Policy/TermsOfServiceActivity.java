package com.ralmelor.each.Policy;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

/**
 * Shows the terms of service page in a WebView. It also watches the whole app's foreground and
 * background changes and restarts at CoverActivity after a long or cross-day absence.
 */
public class TermsOfServiceActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "TermsOfServiceActivity"; //提供 Log 使用

    private ApiManager apiManager;
    private ActivityManager activityManager;

    private ImageView backBtn;
    private WebView webView;
    private Dialog dialog;

    // 官網的使用者條款頁面
    private String webViewUrl = "http://www.appsite.example/web_view/servicePolicy_app.html";

    // 紀錄 background 時間
    private String recordBgDate = "";
    /**
     * Both fields empty means no background period is pending. appInPauseState fills them when the
     * app goes to background, and every branch of appInResumeState empties them again, so each
     * absence is judged once.
     */
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
        Log.e(TAG, TAG+" onCreate.");

        // 監控 APP 前、後景的狀態
        ProcessLifecycleOwner.get().getLifecycle().addObserver(TermsOfServiceActivity.this);

        // The observer was just added to the process lifecycle, which replays events up to its
        // current state, so appInResumeState can run at once; the empty record fields make that
        // first call do nothing. These are app-wide events, not this screen's own pause and
        // resume.
        initInstance();
        // Needs activityManager from initInstance, so keep this order.
        putActivityToActivityManager();
        initItem();
        // setBackBtn and the WebView setup use views found by initItem, so they must come after
        // it.
        setBackBtn();
        setTermsOfServiceActivity();
    }

    /**========================================================================================
     |  initInstance
     |
     |  Purpose:  Initialize instance.
     |
     |  Pre-condition:  apiManager, activityManager object is null.
     |
     |  Post-condition: Complete object is not null.
     |
     *========================================================================================/**/
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
    }

    /**========================================================================================
     |  putActivityToActivityManager
     |
     |  Purpose:  Put this activity in the ActivityManager to manager.
     |
     |  Pre-condition:  ActivityManager does not contain this activity.
     |
     |  Post-condition: ActivityManager contain this activity.
     |
     *========================================================================================/**/
    private void putActivityToActivityManager(){
        // onDestroy removes the entry under this same key; change both together.
        activityManager.putActivity(activityManager.DF_TERMS_OF_SERVICE_ACTIVITY, TermsOfServiceActivity.this);
    }

    /**========================================================================================
     |  initItem
     |
     |  Purpose:  Initialize item in the activity.
     |
     |  Pre-condition:  Items object is null.
     |
     |  Post-condition: Complete object is not null.
     |
     *========================================================================================/**/
    private void initItem() {
        backBtn = (ImageView) findViewById(R.id.activity_terms_of_service_back_btn);
        webView = (WebView) findViewById(R.id.activity_terms_of_service_web_view);
    }

    /**========================================================================================
     |  setBackBtn
     |
     |  Purpose:  To initialize the backBtn.
     |
     |  Pre-condition:  backBtn object exists.
     |
     |  Post-condition: backBtn object changes to listening mode and
     |                  determine the click action of the current button.
     |
     *========================================================================================/**/
    private void setBackBtn() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the system Back key.
                onBackPressed();
            }
        });
    }

    /**========================================================================================
     |  setTermsOfServiceActivity
     |
     |  Purpose:  Initialize web view.
     |
     |  Pre-condition:  None.
     |
     |  Post-condition: None.
     |
     *========================================================================================/**/
    private void setTermsOfServiceActivity() {
        // 建立 loading ProgressBar
        dialog = new Dialog(TermsOfServiceActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_loading);
        // Shown before loadUrl so it is up for the whole first load.
        dialog.show();

        // 為 WebView 加入 WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, for redirects and later pages, so only a
                // dialog still showing is dismissed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // http and https links stay in the WebView: returning false lets it load them
                // itself.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }

                // Any other scheme, such as mailto: or tel:, is handed to an outside app through
                // ACTION_VIEW.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app to handle the link, only a toast is shown and the current page
                    // stays.
                    Log.e("AndroiRide", e.toString());
                    Toast.makeText(TermsOfServiceActivity.this, "Appropriate app not found", Toast.LENGTH_SHORT).show();
                }

                // True in both outcomes, so the WebView never tries to load a non-network scheme
                // itself.
                return true;
            }
        });

        // 設定 WebView 機能
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 混合連線模式
        webView.getSettings().setJavaScriptEnabled(true); // 開啟 JavaScript 支援
        webView.getSettings().setDomStorageEnabled(true); // 開啟 HTML5 的 DomStorage 支援
        webView.getSettings().setSupportZoom(true); // 開啟縮放功能
        webView.getSettings().setBuiltInZoomControls(true); // 開啟縮放功能表
        webView.getSettings().setUseWideViewPort(true); // 將圖片調整到螢幕大小

        // 讀取某一網站
        webView.loadUrl(webViewUrl);
    }

    /**========================================================================================
     |  jumpToSpecificActivityAndFinish
     |
     |  Purpose:  Activity demote sub-activities and jump activity.
     |
     |  Pre-condition:  Class type must be passed.
     |
     |  Post-condition: Close the top-level activity.
     |                  Jump child activity, and execute fade_in, fade_out effects.
     |
     *========================================================================================/**/
    public void jumpToSpecificActivityAndFinish(Class _activity) {
        startActivity(new Intent(TermsOfServiceActivity.this, _activity));
        // Must follow startActivity to apply to this transition. finish() then drops this screen,
        // so Back from the new one will not return here.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**========================================================================================
     |  onStart
     |
     |  Purpose:  Display the log of start state.
     |
     |  Pre-condition:  None.
     |
     |  Post-condition: None.
     |
     *========================================================================================/**/
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, TAG+" onStart.");
    }

    /**========================================================================================
     |  onResume
     |
     |  Purpose:  Display the log of resume state.
     |
     |  Pre-condition:  None.
     |
     |  Post-condition: None.
     |
     *========================================================================================/**/
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, TAG+" onResume.");
    }

    /**========================================================================================
     |  onPause
     |
     |  Purpose:  Display the log of pause state.
     |
     |  Pre-condition:  None.
     |
     |  Post-condition: None.
     |
     *========================================================================================/**/
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, TAG+" onPause.");
    }

    /**========================================================================================
     |  onStop
     |
     |  Purpose:  Display the log of stop state.
     |
     |  Pre-condition:  None.
     |
     |  Post-condition: None.
     |
     *========================================================================================/**/
    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, TAG+" onStop.");
    }

    /**========================================================================================
     |  onDestroy
     |
     |  Purpose:  Display the log of destroy state.
     |            Remove current activity from ActivityManager Manager, manager activity.
     |
     |  Pre-condition:  Current Activity is in destroyed.
     |
     |  Post-condition: Remove current activity from ActivityManager Manager.
     |
     *========================================================================================/**/
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, TAG+" onDestroy.");
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(TermsOfServiceActivity.this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Same key as in putActivityToActivityManager.
        activityManager.removeActivity(activityManager.DF_TERMS_OF_SERVICE_ACTIVITY);
    }

    /**========================================================================================
     |  appInResumeState
     |
     |  Purpose:  If resume when 5 minutes, go to Cover Activity.
     |
     |  Pre-condition:  App is at background state.
     |
     |  Post-condition: App is at foreground state.
     |
     *========================================================================================/**/
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // recordBgDate 和 recordBgTime 不為空字串，才做時間計算
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            // 透過比對日期字串，判斷日期是否相同
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                // 系統日期相同(相同天狀況)，計算出介於 background 的間隔時間(分鐘)
                int min = MyUtility.getMinWhenAppInBackground(recordBgTime);

                // 當介於 background 的時間在小於 5 分鐘，什麼都不做
                if (min < 5) {
                    // Under 5 minutes the user stays here; the limit is inclusive at 5, so 4
                    // minutes stays and 5 minutes jumps.
                    recordBgDate = "";
                    recordBgTime = "";
                    return;
                }

                // 當間隔時間大於或等於 5 分鐘，直接跳轉至 CoverActivity
                recordBgDate = "";
                // Cleared before the jump so a later resume cannot trigger it again.
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            } else {
                // 跨天，直接跳轉至 CoverActivity
                recordBgDate = "";
                // Any change of date jumps however short the gap: paused at 23:58 and resumed at
                // 00:01 is 3 minutes but still goes to CoverActivity.
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    /**========================================================================================
     |  appInPauseState
     |
     |  Purpose:  Get system date and time save at recordBgDate, recordBgTime;
     |
     |  Pre-condition:  App is at foreground state.
     |
     |  Post-condition: App is at background state.
     |
     *========================================================================================/**/
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // 紀錄進入 background 的系統日期
        recordBgDate = MyUtility.getSystemTaiwanDate();
        // 紀錄進入 background 的系統時間
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
