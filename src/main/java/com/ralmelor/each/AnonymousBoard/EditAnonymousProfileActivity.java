/*
 * Lets the signed-in user pick an anonymous avatar and a two-part anonymous name, then sends the
 * picks to the server. onCreate runs a fixed sequence: it reads the token from the shared
 * ApiManagerVariable, registers with ActivityManager, binds views, builds the selection lists from
 * the shared maps with the user's current values flagged, and then attaches listeners. Avatar
 * picks are read back from headData only when saving. Name picks are committed only when the name
 * dialog's check button is pressed. The activity also observes the whole app's lifecycle and
 * returns to the cover screen after a long stay in the background.
 */
package com.ralmelor.each.AnonymousBoard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.AnonymousClass.AnonNormal;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;

import java.util.ArrayList;

public class EditAnonymousProfileActivity extends AppCompatActivity implements LifecycleObserver {
    private final String TAG = "EditAnonymousProfileActivity";
    private ApiManager apiManager;
    private ActivityManager activityManager;
    /**
     * Stays empty when no user info is loaded; the save button then does nothing.
     */
    private String token = "";
    private Dialog loadingDialog;
    private ImageView backBtn;
    private CardView chooseFirstNameBtn;
    private CardView chooseSecondNameBtn;
    private RecyclerView headRecycler;
    private TextView firstNameText;
    private TextView secondNameText;

    /**
     * One dialog serves both name pickers. Each show method swaps in its own adapter and
     * check-button listener before showing it.
     */
    private Dialog chooseNameDialog;
    private RecyclerView nameRecycler;
    private Button chooseNameDialogCheckBtn;

    private TextView saveBtn;

    /**
     * These lists are built from the shared maps and handed to the adapters as the same objects.
     * The isChoose flags are later read back from them on confirm and on save.
     */
    private ArrayList<AnonNormal> headData = new ArrayList<>();
    private ArrayList<AnonNormal> firstNameData = new ArrayList<>();
    private ArrayList<AnonNormal> secondNameData = new ArrayList<>();

    private EditAnonymousHeadAdapter headCardAdapter;
    private EditAnonymousNameAdapter firstNameCardAdapter;
    private EditAnonymousNameAdapter secondNameCardAdapter;

    /**
     * Both stay null unless the matching map contains the user's current value. The avatar number
     * starts as "" instead.
     */
    private String newFirstNameNum;
    private String newSecondNameNum;
    private String newHeadNum = "";

    /**
     * Set on app pause and cleared on resume. While both are empty, no background period is
     * pending.
     */
    private String recordBgDate = "";
    private String recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_anonymous_profile);
        Log.e(TAG, "EditAnonymousProfileActivity onCreate.");

        // Observes the process lifecycle, not this activity's own, so the annotated methods fire
        // when the whole app goes to the background or returns. Without the removeObserver in
        // onDestroy, a destroyed instance would keep receiving these events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // The order matters: initItem must bind firstNameText and secondNameText before the data
        // setters write into them, and initInstance must set activityManager before it is used.
        initInstance();
        putActivityToActivityManager();
        initItem();
        setEditAnonymousProfileActivity();
    }

    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        // With no user info, token keeps its empty default.
        if(ApiManagerVariable.userInfo != null){
            token = ApiManagerVariable.userInfo.token;
        }
    }

    private void putActivityToActivityManager(){
        activityManager.putActivity(activityManager.DF_EDIT_ANONYMOUS_PROFILE_ACTIVITY, this);
    }

    private void initItem(){
        backBtn = findViewById(R.id.activity_edit_anonymous_profile_back_btn);
        saveBtn = findViewById(R.id.activity_edit_anonymous_profile_save_btn);
        chooseFirstNameBtn = findViewById(R.id.activity_edit_anonymous_profile_first_name_btn);
        chooseSecondNameBtn = findViewById(R.id.activity_edit_anonymous_profile_second_name_btn);
        headRecycler = findViewById(R.id.activity_edit_anonymous_profile_head_recycler);
        firstNameText = findViewById(R.id.activity_edit_anonymous_profile_first_name_text);
        secondNameText = findViewById(R.id.activity_edit_anonymous_profile_second_name_text);

        // Built once and reused for every opening, so its views and recycler persist between the
        // first-name and second-name pickers.
        chooseNameDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        chooseNameDialog.setContentView(R.layout.dialog_edit_anonymous_name);
        nameRecycler = chooseNameDialog.findViewById(R.id.dialog_edit_anonymous_name_recycler);
        chooseNameDialogCheckBtn = chooseNameDialog.findViewById(R.id.dialog_edit_anonymous_name_check_btn);
    }

    private void setEditAnonymousProfileActivity(){
        setHeadData();
        setFirstNameData();
        setSecondNameData();

        setHeadAdapterAndRecyclerView();
        setChooseFirstNameBtnClickEvent();
        setChooseSecondNameBtnClickEvent();

        setBackBtn();
        setSaveBtn();
    }

    // Copies the available heads, marking the user's current one as chosen
    private void setHeadData(){
        // If the map is null, headData stays empty. The loop reads userInfo.anonHead, so userInfo
        // must be set whenever this map is. Items follow the map's key iteration order.
        if(ApiManagerVariable.anonHeadListMap != null){
            headData.clear();
            for(Object _key: ApiManagerVariable.anonHeadListMap.keySet()){
                AnonNormal anonNormal = ApiManagerVariable.anonHeadListMap.get(_key);
                // compareTo == 0 means the strings are equal. If no entry matches, newHeadNum
                // keeps "" and nothing is flagged.
                if(anonNormal.num.compareTo(ApiManagerVariable.userInfo.anonHead) == 0){
                    newHeadNum = anonNormal.num;
                    headData.add(new AnonNormal(anonNormal.num, anonNormal.desc, true));
                }else {
                    headData.add(new AnonNormal(anonNormal.num, anonNormal.desc, false));
                }
            }
        }
    }

    private void setFirstNameData(){
        if(ApiManagerVariable.anonFirstNameListMap != null){
            firstNameData.clear();
            for(Object _key: ApiManagerVariable.anonFirstNameListMap.keySet()){
                AnonNormal anonNormal = ApiManagerVariable.anonFirstNameListMap.get(_key);
                if(anonNormal.num.compareTo(ApiManagerVariable.userInfo.anonFirstName) == 0){
                    newFirstNameNum = anonNormal.num;
                    firstNameData.add(new AnonNormal(anonNormal.num, anonNormal.desc, true));
                }else{
                    firstNameData.add(new AnonNormal(anonNormal.num, anonNormal.desc, false));
                }
            }
            // Looks up the label by the user's current key, so the map must contain that key or
            // the lookup has nothing to read desc from.
            firstNameText.setText(ApiManagerVariable.anonFirstNameListMap.get(ApiManagerVariable.userInfo.anonFirstName).desc);
        }
    }

    private void setSecondNameData(){
        if(ApiManagerVariable.anonSecondNameListMap != null){
            secondNameData.clear();
            for(Object _key: ApiManagerVariable.anonSecondNameListMap.keySet()){
                AnonNormal anonNormal = ApiManagerVariable.anonSecondNameListMap.get(_key);
                if(anonNormal.num.compareTo(ApiManagerVariable.userInfo.anonSecondName) == 0){
                    newSecondNameNum = anonNormal.num;
                    secondNameData.add(new AnonNormal(anonNormal.num, anonNormal.desc, true));
                }else{
                    secondNameData.add(new AnonNormal(anonNormal.num, anonNormal.desc, false));
                }
            }
            // Same lookup as for the first name, keyed by the user's current second-name value.
            secondNameText.setText(ApiManagerVariable.anonSecondNameListMap.get(ApiManagerVariable.userInfo.anonSecondName).desc);
        }
    }

    private void setHeadAdapterAndRecyclerView(){
        if(headRecycler != null){
            // Avatars scroll sideways in a single row. The adapter is created once here, not per
            // opening as the name lists are.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            headRecycler.setHasFixedSize(true);
            headRecycler.setLayoutManager(linearLayoutManager);
            headCardAdapter = new EditAnonymousHeadAdapter(this, headData);
            headRecycler.setAdapter(headCardAdapter);
        }
    }

    private void setChooseFirstNameBtnClickEvent(){
        chooseFirstNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseFirstNameDialog();
            }
        });
    }

    private void setChooseSecondNameBtnClickEvent(){
        chooseSecondNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseSecondNameDialog();
            }
        });
    }

    private void showChooseFirstNameDialog(){
        // Clears the recycler's old child views before it is re-pointed at the first-name adapter,
        // since the same recycler may still hold second-name rows.
        nameRecycler.removeAllViews();

        // Back key is swallowed while the dialog is open
        chooseNameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()){
                    Log.e(TAG, "選擇暱稱中，暫時關閉裝置返回鍵功能");
                    return true;
                }
                return false;
            }
        });

        if(nameRecycler != null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            nameRecycler.setHasFixedSize(true);
            nameRecycler.setLayoutManager(linearLayoutManager);
            // The adapter is created on first opening and reused after that, so the flags in
            // firstNameData survive between openings. Closing the dialog without pressing check
            // still leaves any changed flags in the list.
            if(firstNameCardAdapter == null){
                firstNameCardAdapter = new EditAnonymousNameAdapter(this, firstNameData);
                nameRecycler.setAdapter(firstNameCardAdapter);
            }else{
                nameRecycler.removeAllViews();
                nameRecycler.setAdapter(firstNameCardAdapter);
            }
            // setOnClickListener replaces the listener set by the other picker, so the check
            // button commits to whichever list was opened last.
            chooseNameDialogCheckBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop scans every entry, so if several are flagged the last one wins. If
                    // none is flagged, the previous number and label stay. For example, flags on
                    // entries 2 and 5 give entry 5's num and desc.
                    for (int i = 0; i < firstNameData.size(); i++) {
                        if (firstNameData.get(i).isChoose == true) {
                            newFirstNameNum = firstNameData.get(i).num;
                            firstNameText.setText(firstNameData.get(i).desc);
                        }
                    }

                    if((chooseNameDialog != null) && chooseNameDialog.isShowing()){
                        chooseNameDialog.dismiss();
                    }
                }
            });

            chooseNameDialog.show();
        }
    }

    private void showChooseSecondNameDialog(){
        nameRecycler.removeAllViews();

        // Back key is swallowed while the dialog is open
        chooseNameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()){
                    Log.e(TAG, "選擇暱稱中，暫時關閉裝置返回鍵功能");
                    return true;
                }
                return false;
            }
        });

        if(nameRecycler != null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            nameRecycler.setHasFixedSize(true);
            nameRecycler.setLayoutManager(linearLayoutManager);
            if(secondNameCardAdapter == null){
                secondNameCardAdapter = new EditAnonymousNameAdapter(this, secondNameData);
                nameRecycler.setAdapter(secondNameCardAdapter);
            }else{
                nameRecycler.removeAllViews();
                nameRecycler.setAdapter(secondNameCardAdapter);
            }
            chooseNameDialogCheckBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the first-name confirm: the last flagged entry wins, and with
                    // none flagged the current value is kept.
                    for (int i = 0; i < secondNameData.size(); i++) {
                        if (secondNameData.get(i).isChoose == true) {
                            newSecondNameNum = secondNameData.get(i).num;
                            secondNameText.setText(secondNameData.get(i).desc);
                        }
                    }

                    if((chooseNameDialog != null) && chooseNameDialog.isShowing()){
                        chooseNameDialog.dismiss();
                    }
                }
            });

            chooseNameDialog.show();
        }
    }

    private void setBackBtn(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setSaveBtn(){
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh loading dialog is built on every click, and the field points to the
                // newest one. showErrorToast dismisses only that one.
                loadingDialog = new Dialog(EditAnonymousProfileActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                loadingDialog.setContentView(R.layout.dialog_loading);
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()){
                            Log.e(TAG, "上傳資料中，暫時關閉裝置返回鍵功能");
                            return true;
                        }
                        return false;
                    }
                });

                // The avatar pick is taken from the flags at save time, not from a confirm step,
                // and the last flagged entry wins. With nothing flagged, the value set by
                // setHeadData is sent.
                for (int i = 0; i < headData.size(); i++) {
                    if (headData.get(i).isChoose == true) {
                        newHeadNum = headData.get(i).num;
                    }
                }

                // The loading dialog is shown only after the call is made. With an empty token or
                // no ApiManager, nothing is sent and nothing is shown.
                if((apiManager != null) && (token.length() != 0)){
                    apiManager.callEditAnonymousProfileApi(token, newFirstNameNum, newSecondNameNum, newHeadNum);
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Goes through showErrorToast so the loading dialog is dismissed before the message, then
     * opens the board and finishes this screen.
     */
    public void editAnonymousProfileSuccess(){
        showErrorToast("儲存修改匿名身份");
        jumpToSpecificActivityAndFinish(AnonymousBoardActivity.class);
    }

    /**
     * Cancelling or choosing the negative button leaves the user here with their picks intact. The
     * positive button drops every unsaved pick, because the new values live only in this
     * activity's fields.
     */
    private void showStoredNotYetDialog(){
        new AlertDialog.Builder(EditAnonymousProfileActivity.this).setMessage("尚未儲存修改，確定退出?")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {}
                }).setPositiveButton("確定退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jumpToSpecificActivityAndFinish(AnonymousBoardActivity.class);
            }
        }).setNegativeButton("返回儲存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }).show();
    }

    /**
     * Starts the target with a fade and finishes this activity, so back navigation from the target
     * does not return here.
     */
    private void jumpToSpecificActivityAndFinish(Class<?> _activity){
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Also used for the success message. The loading dialog is dismissed first so the screen is
     * usable again after any result.
     */
    public void showErrorToast(String _msg){
        if((loadingDialog != null) && (loadingDialog.isShowing())){
            loadingDialog.dismiss();
        }
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * setCancelable(false) leaves the button as the only way out, which always leads to
     * MainActivity and finishes this screen.
     */
    public void showTokenExpiredDialog(String _msg){
        new AlertDialog.Builder(this).setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {}
                }).setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                }).show();
    }

    /**
     * The back key never leaves directly; it always asks first. Leaving then happens through
     * jumpToSpecificActivityAndFinish.
     */
    @Override
    public void onBackPressed() {
        showStoredNotYetDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "EditAnonymousProfileActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "EditAnonymousProfileActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "EditAnonymousProfileActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "EditAnonymousProfileActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "EditAnonymousProfileActivity onDestroy.");
        // Unregisters this screen's key so ActivityManager no longer refers to the destroyed
        // instance.
        activityManager.removeActivity(activityManager.DF_EDIT_ANONYMOUS_PROFILE_ACTIVITY);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    // Returns to the cover screen if the app stayed in the background for 5 minutes or more, or the date changed
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState(){
        // Acts only after a recorded pause. On the same date, the minutes reported by
        // MyUtility.getMinWhenAppInBackground decide: a result of 3 just clears the record, while
        // 7 clears it and opens the cover screen. Both fields are cleared on every path, so one
        // background period is handled once.
        if((recordBgDate.length() != 0) && (recordBgTime.length() != 0)){
            if(recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0){
                int diffMinutes = MyUtility.getMinWhenAppInBackground(recordBgTime);
                if(diffMinutes < 5){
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

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){
        // The date string drives the same-day check, and the date-and-time string is what the
        // minutes helper receives on resume.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
