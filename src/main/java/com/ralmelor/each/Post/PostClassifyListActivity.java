/*
 * Shows a vertical list of post categories taken from the shared
 * ApiManagerVariable.classifyListMap, leaving out groups "999" and "7". onCreate sets things up in
 * a fixed order: managers and token, registration with ActivityManager, view lookup, back button,
 * then data, adapter and click listener. Tapping a category stores its group and title in shared
 * ApiManagerVariable fields and asks ApiManager for that group's tag list. The activity also
 * watches the process lifecycle: it records when the app goes to background and, on return,
 * restarts at CoverActivity if the date changed or five or more minutes passed.
 */
package com.ralmelor.each.Post;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.ClassifyClass.Classify;
import com.ralmelor.each.ClassifyList.ClassifyListAdapter;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class PostClassifyListActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "PostClassifyListActivity";
    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * Stays empty when no user info is held, and that empty value is still passed to the tag-list
     * call.
     */
    private String token = "";
    private RecyclerView classifyRecycler;
    private ClassifyListAdapter classifyAdapter;
    private ImageView backBtn;
    /**
     * Filtered copy of the category map that backs the adapter; the click listener indexes into
     * this same list by adapter position.
     */
    private ArrayList<Classify> classifyData = new ArrayList<>();
    /**
     * Both background records empty means there is no background period to check on return.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    //========== Activity Override Method ==========//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_classify);
        Log.e(TAG, "PostClassifyListActivity onCreate.");
        // Registers with the process-wide lifecycle so appInPauseState and appInResumeState run
        // when the whole app leaves or returns to the foreground, not when only this activity
        // pauses.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Order matters: activityManager must exist before registration, and the views must be
        // found before the back button and list are set up, or those calls would hit null views.
        initInstance();
        putActivityToActivityManager();
        initItem();
        setBackBtn();
        setPostClassifyActivity();
    }

    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // Get token
        if(ApiManagerVariable.userInfo != null)  token = ApiManagerVariable.userInfo.token;
    }

    private void putActivityToActivityManager(){
        activityManager.putActivity(activityManager.DF_POST_CLASSIFY_LIST_ACTIVITY,this);
    }

    private void initItem(){
        classifyRecycler = (RecyclerView)findViewById(R.id.activity_post_classify_recycler);
        backBtn = (ImageView)findViewById(R.id.activity_post_classify_back_btn);
    }

    // go back to previous page
    private  void setBackBtn(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //========== Post Classify List Activity Method ==========//
    public void setPostClassifyActivity(){
        setClassifyData();
        setAdapterAndRecyclerView();
        setClickEvent();
    }

    // get classify data (skip post groups "999" and "7")
    private void setClassifyData(){
        // When the map is null the list is left as it was, so on first creation the adapter starts
        // empty.
        if(ApiManagerVariable.classifyListMap != null){
            classifyData.clear();
            if(classifyRecycler != null) classifyRecycler.removeAllViews();

            // List order follows the map's iteration order. Example: groups "1", "7", "999", "3"
            // yield entries for "1" and "3" only. Each kept item is copied into a new Classify, so
            // the list never holds the map's own objects.
            for(String key : ApiManagerVariable.classifyListMap.keySet()){
                Classify classify = ApiManagerVariable.classifyListMap.get(key);
                if((classify.postGroup.compareTo("999") != 0)&&(classify.postGroup.compareTo("7") != 0)) {
                    classifyData.add(new Classify(classify.postGroup, classify.title, classify.shortTitle, classify.icon, classify.img, classify.color));
                }
            }
        }
    }

    // set classify recycler and its adapter
    private void setAdapterAndRecyclerView(){
        // deafult LinearLayoutmanager is vertical
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        classifyRecycler.setHasFixedSize(true);
        classifyRecycler.setLayoutManager(linearLayoutManager);
        // The adapter gets the same classifyData instance, so setClassifyData must run first.
        classifyAdapter = new ClassifyListAdapter(this, classifyData);
        classifyRecycler.setAdapter(classifyAdapter);
    }

    private void setClickEvent(){
        classifyAdapter.setOnItemClickListener(new ClassifyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int _position) {
                // The selection travels through shared static fields, not Intent extras; this
                // listener starts no activity itself, and isFromPostClassifyToPostActivity stays
                // true until this activity is destroyed.
                ApiManagerVariable.currentPostGroup = classifyData.get(_position).postGroup;
                ApiManagerVariable.currentPostGroupTitle = classifyData.get(_position).title;
                ApiManagerVariable.isFromPostClassifyToPostActivity = true;
                ApiManagerVariable.whichPageCallGetTagList = 26;
                apiManager.callGetTagListApi(token, ApiManagerVariable.currentPostGroup);
            }
        });
    }

    //========== Application Method ==========//
    // jump to _activtiy and keep page
    public void jumpToSpecificActivityButNoFinish(Class _activity){
        Intent intent = new Intent(PostClassifyListActivity.this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // jump to _activtiy and finish page
    private void jumpToSpecificActivityAndFinish(Class _activity){
        Intent intent = new Intent(PostClassifyListActivity.this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    // display toast message
    public void showErrorToast(String _errorMessage){
        Toast.makeText(this, _errorMessage, Toast.LENGTH_SHORT).show();
    }


    // show user token expired alert dialog
    public void showTokenExpiredDialog(String _errorMessage){
        // Cancelling is turned off, so the back key cannot dismiss the dialog; the only way out is
        // the positive button, which finishes this screen and opens MainActivity.
        new AlertDialog.Builder(PostClassifyListActivity.this)
                .setMessage(_errorMessage)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    //========== Activity Lifecycle ==========//
    @Override
    public void onStart(){
        super.onStart();
        Log.e(TAG, "PostClassifyListActivity onStart.");
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.e(TAG, "PostClassifyListActivity onResume.");
        // Another screen can set this flag to make this one close when it comes back into view; it
        // is cleared first so the close happens only once.
        if(ApiManagerVariable.isPostClassifyNeedToDestroy == true){
            ApiManagerVariable.isPostClassifyNeedToDestroy = false;
            onBackPressed();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        Log.e(TAG, "PostClassifyListActivity onPause.");
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.e(TAG, "PostClassifyListActivity onStop.");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.e(TAG, "PostClassifyListActivity onDestroy.");
        // Removing the process observer is needed because ProcessLifecycleOwner outlives this
        // activity and would otherwise keep calling its callbacks.
        ApiManagerVariable.isFromPostClassifyToPostActivity = false;
        activityManager.removeActivity(activityManager.DF_POST_CLASSIFY_LIST_ACTIVITY);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    //========== For App Open or Go Background ==========//
    // app go background
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }

    // app go foreground
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState(){
        if((recordBgDate.length() != 0)&&(recordBgTime.length() != 0)){

            int DISPLAY_MIN = 5;
            // not same day, direct to launch page !
            if(recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) != 0){
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }else{
                // same day, go to Cover activity only if bg >= 5 min
                int bgMin = MyUtility.getMinWhenAppInBackground(recordBgTime);
                // Every branch clears both records, so the next foreground event needs a fresh
                // background record. Example: a bgMin of 3 keeps the user here; 5 or more restarts
                // at CoverActivity.
                if(bgMin < DISPLAY_MIN){
                    recordBgDate = "";
                    recordBgTime = "";
                }else{
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            }
        }
    }
}
