/*
 * Shows the cover layout for about one second, then opens MainActivity and finishes itself. It
 * registers itself with the shared ActivityManager under its cover key when created and removes
 * that entry when destroyed, which is also when any still-pending jump is cancelled.
 */
package com.ralmelor.each.Cover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.R;

public class CoverActivity extends AppCompatActivity {

    private final String TAG = "CoverActivity";

    private ActivityManager activityManager; // Activity 管理器。

    // Handler at here.
    private final int GO_TO_MAIN_ACTIVITY = 0; // 跳轉到 MainActivity。
    /**
     * Posts to the looper of the thread that builds the activity, so handleMessage runs on the UI
     * thread, where starting an activity is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GO_TO_MAIN_ACTIVITY) {
                Intent intent = new Intent(CoverActivity.this, MainActivity.class);
                startActivity(intent);
                // Zero for both animations switches to MainActivity with no transition, and
                // finish() takes the cover off the back stack.
                overridePendingTransition(0, 0);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);

        Log.e(TAG, "CoverActivity onCreate.");

        initInstance(); // 初始化元件。
        putActivityToActivityManager(); // 將該 Activity 放入 Activity Manager.

        // 使用 Handler 切換到 MainActivity。
        mHandler.sendEmptyMessageDelayed(GO_TO_MAIN_ACTIVITY, 1000);
    }

    // 初始化 Activity manager instance.
    private void initInstance() {
        activityManager = ActivityManager.getInstance();
    }

    private void putActivityToActivityManager() {
        // The same key is passed to removeActivity in onDestroy, so the two calls must stay in
        // step.
        activityManager.putActivity(activityManager.DF_COVER_ACTIVITY, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "CoverActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "CoverActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e(TAG, "CoverActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e(TAG, "CoverActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "CoverActivity onDestroy.");
        // If the activity is destroyed before the one-second delay ends, this drops the queued
        // message so a dead cover never starts MainActivity.
        mHandler.removeMessages(GO_TO_MAIN_ACTIVITY);
        activityManager.removeActivity(activityManager.DF_COVER_ACTIVITY);
    }
}
