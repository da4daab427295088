/*
 * Plays a post's video full screen. On create it looks up a FullPostActivity through
 * ActivityManager, turns that activity's stored Firebase Storage path into a download URL and
 * hands it to the VideoView. The view hides its buffering spinner once prepared and rewinds when
 * playback ends. It also watches the whole app's lifecycle: going to the background records the
 * date and time, and coming back on another day or past the allowed gap sends the user to
 * CoverActivity and finishes this screen. The activity registers itself in ActivityManager and as
 * an observer on create, and undoes both on destroy.
 */
package com.ralmelor.each.HomePage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

public class FullPostVideoActivity extends AppCompatActivity implements LifecycleObserver {
    private final String TAG = "FullPostVideoActivity";

    private ActivityManager activityManager;
    private FullPostActivity fullPostActivity;

    private VideoView videoView;
    private ProgressBar bufferProgress;
    private ImageView closeBtn;
    private MediaController mediaController;

    /**
     * Empty means no background period is pending. appInPauseState fills both fields, and every
     * branch of appInResumeState clears them.
     */
    private String recordBgDate ="";
    private String recordBgTime ="";
    private Uri videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_post_video);
        Log.e(TAG, "FullPostVideoActivity onCreate.");

        // Observes the process lifecycle rather than this activity's, so the ON_PAUSE and
        // ON_RESUME handlers below track the app as a whole moving to and from the background.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);   //辨識app狀態

        // Must run before setFullPostVideoActivity, which reads activityManager and
        // fullPostActivity.
        initInstance();

        putActivityToActivityManager();

        /* Item */
        initItem();

        /* Set FullPostVideoActivity */
        setFullPostVideoActivity();
    }

    private void initInstance(){
        activityManager = ActivityManager.getInstance();

        // The last entry of saveFullPostActivityIndex is used as the key. If the list is empty,
        // fullPostActivity stays null, no video is requested and the spinner stays visible.
        if(ApiManagerVariable.saveFullPostActivityIndex.size()!=0){
            fullPostActivity = (FullPostActivity)activityManager.getFullPostActivity(
                    ApiManagerVariable.saveFullPostActivityIndex.get(
                            ApiManagerVariable.saveFullPostActivityIndex.size()-1));
        }
    }

    private void putActivityToActivityManager(){
        activityManager.putActivity(activityManager.DF_FULL_POST_VIDEO_ACTIVITY, this);
    }

    private void initItem(){
        videoView = findViewById(R.id.activity_full_post_video_video_view);
        bufferProgress = findViewById(R.id.activity_full_post_video_buffer_progress_bar);
        closeBtn = findViewById(R.id.activity_full_post_video_close_btn);
    }

    /**
     * getVideoUri only starts an asynchronous lookup. The controller, the prepare and completion
     * listeners and the close button are therefore all in place before the URI arrives.
     */
    private void setFullPostVideoActivity(){
        getVideoUri();
        setMediaController();
        setVideoView();
        setCloseBtn();
    }

    private void getVideoUri(){
        if(fullPostActivity!=null){
            // The stored value is a path under the default Storage bucket's root. getDownloadUrl
            // resolves it asynchronously, and the listeners run on the main thread, so touching
            // views in them is allowed.
            FirebaseStorage.getInstance().getReference().child(fullPostActivity.saveVideoUrlToFullPostVideo)
                    .getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            videoUri = downloadUrl;
                            Log.e(TAG, "videoUri: " + videoUri);
                            videoView.setVideoURI(videoUri);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e(TAG, "getDownloadUrl failed: " + e);
                    // Hiding the spinner on failure keeps the screen from appearing to buffer
                    // forever.
                    bufferProgress.setVisibility(View.INVISIBLE);
                    showErrorToast("Unable to load video.");
                }
            });
        }
    }

    private void setMediaController(){
        mediaController = new MediaController(this);
        // The controller is attached and anchored to the VideoView so its play, pause and seek bar
        // appear over the video.
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);
    }

    private void setVideoView(){
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 影片準備完成後隱藏緩衝進度條
                bufferProgress.setVisibility(View.INVISIBLE);
            }
        });
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e(TAG, "影片播放完畢");
                // Seeking to 0 rewinds but does not restart playback; the user resumes it from the
                // controller.
                mediaPlayer.seekTo(0);  // 影片播放完畢後,直接跳回影片開頭.
            }
        });
    }

    private void setCloseBtn(){
        closeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The close button behaves exactly like the system back action.
                onBackPressed();
            }
        });
    }



    /**
     * Fades into the target and finishes this screen, so back does not return to it.
     */
    public void jumpToSpecificActivityAndFinish(Class _activity){
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    public void showErrorToast(String _msg){
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "FullPostVideoActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "FullPostVideoActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "FullPostVideoActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "FullPostVideoActivity onStop.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "FullPostVideoActivity onDestroy.");
        // Removing the observer stops the process lifecycle from calling into this destroyed
        // activity on later app resumes.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        activityManager.removeActivity(activityManager.DF_FULL_POST_VIDEO_ACTIVITY);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)    //進入此app後觸發
    public void appInResumeState(){
        // Nothing happens unless a pause was recorded. For example, a same-day return with
        // getMinWhenAppInBackground giving 3 only clears the record; giving 7, or a stored date
        // that differs from today's, opens CoverActivity.
        if(recordBgDate.length()!=0 && recordBgTime.length()!=0){
            // compareTo returning 0 means the two date strings are identical.
            if(recordBgDate.compareTo(MyUtility.getSystemTaiwanDate())==0){   //同一天
                if(MyUtility.getMinWhenAppInBackground(recordBgTime)<5){
                    recordBgDate ="";
                    recordBgTime ="";
                    //不需要進cover，也不需要更新任何資料
                }else{
                    recordBgDate ="";
                    recordBgTime ="";

                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            }else{  //不同天就直接跳回Cover
                recordBgDate ="";
                recordBgTime ="";

                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) //App一在背景時觸發
    public void appInPauseState(){
        // Both values are overwritten on every background entry, so only the latest pause is
        // measured.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();   //紀錄退到背景的時刻→若是回到app時已經超過五分鐘，則跳回Cover
    }
}
