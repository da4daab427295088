/*
 * Hosts a game page in a WebView and guards how the user leaves it. onCreate reads the session
 * token and the game recorded in ApiManagerVariable, then shows the title and loads the game URL
 * with the token appended. It clears that record so the game opens only once. The WebView keeps
 * http/https links and hands any other scheme to another app through ACTION_VIEW. Back asks before
 * refreshing points, and a process-wide lifecycle observer sends the user to CoverActivity after a
 * long or overnight stay in the background.
 */
package com.ralmelor.each.Game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

/**
 * Implements LifecycleObserver so the annotated appInResumeState and appInPauseState methods
 * receive the whole app's ProcessLifecycleOwner events, not only this activity's.
 */
public class GameWebViewActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "GameWebViewActivity";
    private ImageView backBtn; //回上頁
    private TextView title;
    private WebView webView;
    private ApiManager apiManager; //連線相關
    private ActivityManager activityManager;

    /**
     * Stays empty when userInfo is null, in which case the game URL is sent with an empty
     * access_token value.
     */
    private String token = ""; //存token
    private Dialog dialog;

    /**
     * Both empty means no background stay is pending; appInPauseState fills them and
     * appInResumeState clears them on every path.
     */
    private String recordBgDate = "", recordBgTime = ""; //用來存按home鍵進背景時, 當下的系統日期及時間


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_webview);

        Log.e(TAG, TAG+" onCreate.");
        // Process-level events fire when the app as a whole goes to or returns from the
        // background. onDestroy removes the observer, since otherwise these callbacks would keep
        // reaching this activity after it is finished.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this); //觀察app的生命週期

        initInstance(); //init instance
        putActivityToActivityManager(); //put this activity in activity manager
        initItem(); //init layout item
        setBackBtn(); //set back btn
        // Must run last, because it needs both the token from initInstance and the title and
        // WebView found by initItem.
        setGameWebViewActivity();
    }


    /** Init instance. */
    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        if(ApiManagerVariable.userInfo != null)
            token = ApiManagerVariable.userInfo.token;
    }


    /** Put this activity in activity manager. */
    private void putActivityToActivityManager(){
        activityManager.putActivity(activityManager.DF_GAME_WEBVIEW_ACTIVITY, GameWebViewActivity.this);    //將自己加入ActivityManager
    }


    /** 初始化本頁面所有的view item. */
    private void initItem(){
        backBtn = findViewById(R.id.activity_game_webview_back_btn);
        title = findViewById(R.id.activity_game_webview_title);
        webView = findViewById(R.id.activity_game_webview_web_view);
    }


    /** Set back btn. */
    private void setBackBtn(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /** 如果 recordGameUrl 等資料不為空, 進遊戲網頁並清除紀錄 */
    private void setGameWebViewActivity(){
        // Loads only when every recorded field is non-empty; otherwise the page stays blank with
        // no title and nothing loaded.
        if(ApiManagerVariable.recordGameUrl.length()!=0 &&
                ApiManagerVariable.recordGameGid.length()!=0 &&
                ApiManagerVariable.recordGameTitle.length()!=0 &&
                ApiManagerVariable.recordGameUrl.length()!=0){
            title.setText(ApiManagerVariable.recordGameTitle);
            openGameWebView(ApiManagerVariable.recordGameUrl); //進遊戲網頁
            // The record is cleared after loading, so a later creation of this activity does not
            // reopen the same game.
            ApiManagerVariable.whichPageRecordPlayedGame = -1;
            ApiManagerVariable.recordGameGid = "";
            ApiManagerVariable.recordGameTitle = "";
            ApiManagerVariable.recordGameUrl = "";
        }
    }


    /** 前進遊戲webview. */
    private void openGameWebView(String _url){
        // A translucent full-screen loading dialog that covers the page until the first
        // onPageFinished callback.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.show(); //載入中...

        webView.setWebViewClient(new WebViewClient(){ //設置客戶端

            // This can fire on every page load, so the null and isShowing checks make later calls
            // harmless.
            @Override
            public void onPageFinished(WebView view, String url) {

                //結束dialog
                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();

            }

            // Older String overload; returning false lets the WebView load the link itself, and
            // true means another app has taken it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return handleUri(Uri.parse(url)); //分析原本網址
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request){
                final Uri url = request.getUrl();
                final String urlString = url.toString();
                // isNetworkUrl accepts http and https, so those stay inside the WebView.
                if (URLUtil.isNetworkUrl(urlString))
                    return false;
                // 非網路網址, 交給其他App開啟
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlString));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Log.e("AndroidRide", exception.toString());
                    Toast.makeText(GameWebViewActivity.this, "Appropriate app not found", Toast.LENGTH_SHORT).show();
                }
                // Returns true even when no app was found, so the WebView never tries to load a
                // non-web scheme itself.
                return true;
            }

            private boolean handleUri(final Uri uri) {
                final String host = uri.getHost();
                final String scheme = uri.getScheme();
                // 如果網址是 http/https 代表要繼續瀏覽.
                if("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) { //可以繼續瀏覽
                    return false;
                } else { //非 http/https 網址, 交給其他App開啟
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        Log.e("AndroidRide", exception.toString());
                        Toast.makeText(GameWebViewActivity.this, "Appropriate app not found", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            }

        });

        WebSettings webSettings = webView.getSettings();
        // Compatibility mode lets an https game page load some http resources instead of blocking
        // all of them.
        webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setJavaScriptEnabled(true); //webview 允許要執行javascript
        webView.getSettings().setDomStorageEnabled(true);

        //進遊戲的網址
        String gameUrl;
        if(_url.contains("?"))
            gameUrl = _url+"&"+"access_token="+token;
        else
            gameUrl = _url+"?"+"access_token="+token;
        webView.loadUrl(gameUrl); //run game

    }


    /** 離開遊戲確認, call refresh point. */
    public void exitGameAskAlertDialog(final AppCompatActivity _activity) {

        // Cancelling and the negative button do nothing. The positive button sets
        // whichPageRefreshCostDiamond to 15 and calls the refresh API with the token, and it does
        // not finish this activity itself.
        new AlertDialog.Builder(_activity)
                .setMessage("要退出遊戲嗎？")
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog) { }
                })
                .setPositiveButton("確定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //refresh point
                        ApiManagerVariable.whichPageRefreshCostDiamond = 15;
                        apiManager.callRefreshPointApi(token);
                    }
                })
                .setNegativeButton("再留一下", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                })
                .show();

    }


    /** 跳頁面且當前頁面finish. */
    public void jumpToSpecificActivityAndFinish(Class _activity){

        // Starts the target screen, then finishes this one, so back does not return to the game.
        startActivity(new Intent(GameWebViewActivity.this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); //淡入淡出效果
        finish();

    }


    /** 吐司錯誤訊息. */
    public void showErrorToast(String _msg){
        Toast.makeText(GameWebViewActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }


    /** 顯示 Token 已過期, 請重新登入 dialog. */
    public void showTokenExpiredDialog(String _msg){
        // setCancelable(false) blocks back and outside taps, so the only way out is the button
        // that moves to MainActivity.
        new AlertDialog.Builder(GameWebViewActivity.this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog) { }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) { //確定就跳回MainActivity並finish當前頁
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }


    /** 按返回鍵時先詢問是否離開遊戲. */
    public void onBackPressed() {
        // Replaces the default behaviour, so back never finishes the activity directly and always
        // shows the exit prompt.
        exitGameAskAlertDialog(GameWebViewActivity.this);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, TAG+" onStart.");
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, TAG+" onResume.");
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, TAG+" onPause.");
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, TAG+" onStop.");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, TAG+" onDestroy.");
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this); //停止觀察app的生命週期
        // Drops the entry that putActivityToActivityManager added under the same key.
        activityManager.removeActivity(activityManager.DF_GAME_WEBVIEW_ACTIVITY);
    }


    /** onLifeCycle Resume: 判斷程式 in resume state. */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {

        // Runs only after appInPauseState has recorded a time, so the first resume after launch
        // does nothing.
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) { //曾在遊戲頁退到背景再回到前景

            // The date strings are compared for equality; any other date counts as a new launch.
            if(recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0){ //從背景回到前景, 在同一天

                // For example, if the helper returns 3 for the recorded time, the fields are
                // cleared and the game stays; if it returns 5 or more, the user is sent to
                // CoverActivity.
                if(MyUtility.getMinWhenAppInBackground(recordBgTime) < 5){ //小於5分鐘
                    recordBgDate = "";
                    recordBgTime = "";
                }else{ //大於等於5分鐘
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class); //跳頁回CoverPage
                }

            }else{ //從背景回到前景, 背景停留不同天. 當做新App開啟
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class); //跳頁回CoverPage
            }
        }
    }


    /** onLifeCycle Pause: 判斷程式 in pause state. */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // ProcessLifecycleOwner sends ON_PAUSE only when the whole app leaves the foreground, so
        // opening a dialog inside the app does not record a time.
        recordBgDate = MyUtility.getSystemTaiwanDate(); //紀錄按下home鍵時, 當下的時間 date
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime(); //紀錄按下home鍵時, 當下的時間 time
    }


}
