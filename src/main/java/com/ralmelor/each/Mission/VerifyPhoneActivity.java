/*
 * Lets a signed-in user attach a phone number to the account by choosing a calling code, entering
 * a local number, receiving an SMS code and confirming it. A click checks the number against a
 * per-region pattern, stores the "+code" plus local digits in userRegionPhoneNum and asks
 * ApiManager whether it is a duplicate. verifyPhoneNumber, which nothing in this class calls,
 * sends the Firebase SMS and swaps the phone panel for the code panel. A confirmed code updates
 * the current Firebase user's number and reports it through ApiManager, and
 * showVerifySuccessContent shows the success panel. The activity also watches the whole process
 * and sends the user to CoverActivity after five minutes in the background or a change of date.
 */
package com.ralmelor.each.Mission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.MissionClass.Region;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing LifecycleObserver lets the annotated methods at the bottom receive
 * ProcessLifecycleOwner events, which follow the whole app moving between foreground and
 * background rather than this activity alone.
 */
public class VerifyPhoneActivity extends AppCompatActivity implements LifecycleObserver{
    private final String TAG = "VerifyPhoneActivity";

    private LinearLayout phoneContent;
    private LinearLayout codeContent;
    private LinearLayout successContent;
    private RelativeLayout chooseRegionBtn;
    private TextView showChooseRegion;
    private Dialog regionDialog;
    private RecyclerView regionRecycler;
    private Button regionDialogCheckBtn;
    private EditText editPhoneNum;
    private EditText editCodeNum;
    private Button sendPhoneBtn;
    private Button sendCodeBtn;
    private ImageView backBtn;
    private Dialog loadingDialog;

    private ApiManager apiManager;
    private ActivityManager activityManager;
    private FirebaseAuth firebaseAuth;
    /**
     * Stays empty when no userInfo exists, and both the phone-check click and the backend report
     * then return without calling any API or showing a message.
     */
    private String token = "";

    /**
     * Shared by every case of the phone-check switch and replaced on each click, so they hold only
     * the last check.
     */
    Pattern pattern;
    Matcher matcher;

    /**
     * Holds the region options and their isChoose flags; the same list goes to the adapter, and
     * the dialog's check button reads the flags back from it.
     */
    private ArrayList<Region> regionData = new ArrayList<>();
    private ChooseRegionAdapter regionAdapter;
    /**
     * Always stored with a leading "+", e.g. "+886"; the phone click handler strips that character
     * with substring(1) before parsing the code as an int.
     */
    private String userRegionNum = "";
    private String userPhoneNum = "";
    /**
     * Region code joined to the local digits, e.g. "+886" + "912345678" gives "+886912345678";
     * both the duplicate check and the Firebase SMS use this value.
     */
    private String userRegionPhoneNum = "";

    /**
     * Filled by onCodeSent and later paired with the typed code to build the PhoneAuthCredential.
     */
    private String mVerificationId = "";

    /**
     * recordBgDate and recordBgTime are written together on process ON_PAUSE and cleared together
     * on ON_RESUME, so a resume only acts on times from a real trip to the background.
     */
    private String recordBgDate = "";// 紀錄 app 進背景時是在 "哪一天"
    private String recordBgTime = "";// 紀錄 app 進背景時是在 "幾點幾分"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        Log.e(TAG, "VerifyPhoneActivity onCreate.");

        // 放置生命週期觀察者
        ProcessLifecycleOwner.get().getLifecycle().addObserver(VerifyPhoneActivity.this);

        // initInstance must come first because putActivityToActivityManager uses activityManager,
        // and initItem must finish before the listeners in setVerifyPhoneActivity touch any views.
        initInstance();
        putActivityToActivityManager();
        initItem();
        setVerifyPhoneActivity();
    }


    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();

        // With no user info the token remains empty, which later blocks the API calls.
        if (ApiManagerVariable.userInfo != null){
            token = ApiManagerVariable.userInfo.token;
        }
    }


    private void putActivityToActivityManager(){
        activityManager.putActivity(activityManager.DF_VERIFY_PHONE_ACTIVITY, VerifyPhoneActivity.this);
    }


    private void initItem(){
        phoneContent = findViewById(R.id.activity_verify_phone_phone_content);
        codeContent = findViewById(R.id.activity_verify_phone_code_content);
        successContent = findViewById(R.id.activity_verify_phone_success_content);

        chooseRegionBtn = findViewById(R.id.activity_verify_phone_region_content);
        showChooseRegion = findViewById(R.id.activity_verify_phone_region_text);
        // 創造用於選擇所在區域的選擇項目畫面
        regionDialog = new Dialog(VerifyPhoneActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        // The region picker is built once here and reused; showChooseRegionDialog only refills and
        // shows it.
        regionDialog.setContentView(R.layout.dialog_choose_region);
        regionRecycler = regionDialog.findViewById(R.id.dialog_choose_region_recycler);
        regionDialogCheckBtn = regionDialog.findViewById(R.id.dialog_choose_region_check_btn);

        editPhoneNum = findViewById(R.id.activity_verify_phone_edit_text);
        editCodeNum = findViewById(R.id.activity_verify_phone_code_edit_text);
        sendPhoneBtn = findViewById(R.id.activity_verify_phone_send_btn);
        sendCodeBtn = findViewById(R.id.activity_verify_phone_code_send_btn);
        backBtn = findViewById(R.id.activity_verify_phone_back_btn);
    }


    /**
     * 設定認證用的手機號碼輸入頁面
     */
    private void setVerifyPhoneActivity(){
        setRegionData();
        setChooseRegionBtn();
        setSendPhoneBtn();
        setSendCodeBtn();
        setBackBtn();
    }


    /**
     * 區域號碼資訊設定
     */
    private void setRegionData(){
        // Clearing first keeps the list from growing if this method runs again.
        regionData.clear();
        // Taiwan is the only entry created with isChoose set, so it is the default region.
        regionData.add(new Region("886", "台灣 +886", true));
        regionData.add(new Region("852", "香港 +852", false));
        regionData.add(new Region("853", "澳門 +853", false));
        regionData.add(new Region("65", "新加坡 +65", false));
        regionData.add(new Region("60", "馬來西亞 +60", false));
        // The US and Canada share code "1", so both reach the same switch case and the same
        // ten-digit pattern.
        regionData.add(new Region("1", "美國 +1", false));
        regionData.add(new Region("1", "加拿大 +1", false));
        regionData.add(new Region("61", "澳洲 +61", false));
        regionData.add(new Region("64", "紐西蘭 +64", false));
        regionData.add(new Region("44", "英國 +44", false));

        // Every chosen entry overwrites the field, so the last flagged one wins; with only Taiwan
        // flagged the label becomes "+886".
        for (int i = 0; i < regionData.size(); i++){
            if (regionData.get(i).isChoose) {
                userRegionNum = "+" + regionData.get(i).regionCode;
                showChooseRegion.setText(userRegionNum);
            }
        }
    }


    /**
     * 設定選擇國家代碼的功能
     */
    private void setChooseRegionBtn(){
        chooseRegionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseRegionDialog();
            }
        });
    }
    /**
     * 建置選擇地區號碼的選單
     */
    private void showChooseRegionDialog(){
        regionRecycler.removeAllViews();
        // The back key is swallowed on ACTION_UP, so the check button is the only way to close
        // this dialog.
        regionDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 攔截手機 "返回鍵" 功能
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    Log.e(TAG, "選擇國碼中，暫時關閉裝置返回鍵功能");
                    return true;
                }
                else {
                    return false; // 系統預設
                }
            }
        });

        if (regionRecycler != null){
            // 建立區域選單版型
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            // The region list never changes size, so a fixed size lets the RecyclerView skip size
            // recalculation.
            regionRecycler.setHasFixedSize(true);
            regionRecycler.setLayoutManager(layoutManager);

            // The adapter is made once and kept, so the isChoose flags in regionData survive when
            // the dialog is opened again.
            if (regionAdapter == null){
                regionAdapter = new ChooseRegionAdapter(VerifyPhoneActivity.this, regionData);
                regionRecycler.setAdapter(regionAdapter);
            }
            else {
                regionRecycler.removeAllViews();// 清空選單裡面的所有 item
                regionRecycler.setAdapter(regionAdapter);
            }

            // The listener is replaced on each opening; it copies the chosen code into
            // userRegionNum and the label, then dismisses the dialog.
            regionDialogCheckBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < regionData.size(); i++){
                        if (regionData.get(i).isChoose) {
                            userRegionNum = "+" + regionData.get(i).regionCode;
                            showChooseRegion.setText(userRegionNum);
                        }
                    }

                    if (regionDialog != null && regionDialog.isShowing()){
                        regionDialog.dismiss();
                    }
                }
            });

            regionDialog.show();
        }
    }


    private void setSendPhoneBtn(){
        sendPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns silently when no ApiManager is available, since the duplicate check
                // depends on it.
                if (apiManager == null){
                    return;
                }

                // The raw text is stored; some branches below rewrite it, and phoneFormatCorrect
                // then joins the result to the region code.
                userPhoneNum = editPhoneNum.getText().toString();
              
                if (userPhoneNum.length() == 0){
                    showErrorToast("尚未輸入手機號碼");
                }
                else {
                    // An empty token means no signed-in backend session, so the click ends without
                    // a message.
                    if (token.length() == 0){
                        return;
                    }

                    // Drops the "+" and parses the code, e.g. "+886" becomes 886, to choose a
                    // format rule.
                    switch (Integer.parseInt(userRegionNum.substring(1))){
                        case 886:// 台灣號碼檢查
                            Log.e(TAG, "台灣號碼檢查");
                            // 若號碼以 "0" 開頭則去掉，再與區域號碼組合
                            if (userPhoneNum.substring(0, 1).compareTo("0") == 0) {
                                userPhoneNum = userPhoneNum.substring(1);
                            }
                            pattern = Pattern.compile("[9][0-9]{8}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        case 852:// 香港號碼檢查
                            Log.e(TAG, "香港號碼檢查");
                            // Hong Kong accepts eight digits starting with 5, 6 or 9, e.g.
                            // "51234567".
                            pattern = Pattern.compile("[569][0-9]{7}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        case 853:// 澳門號碼檢查
                            Log.e(TAG, "澳門號碼檢查");
                            // Macau accepts eight digits starting with 6.
                            pattern = Pattern.compile("[6][0-9]{7}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        case 65:// 新加坡號碼檢查
                            Log.e(TAG, "新加坡號碼檢查");
                            // Singapore accepts eight digits starting with 8 or 9.
                            pattern = Pattern.compile("[89][0-9]{7}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        case 60:// 馬來西亞號碼檢查
                            Log.e(TAG, "馬來西亞號碼檢查");
                            // Malaysia accepts a 1 followed by eight digits; no leading zero is
                            // removed here, so "0123456789" fails.
                            pattern = Pattern.compile("[1][0-9]{8}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        case 1:// 美國/加拿大號碼檢查
                            Log.e(TAG, "美國/加拿大號碼檢查");
                            // Any ten digits pass for the US and Canada, with no check on the
                            // first digit.
                            pattern = Pattern.compile("[0-9]{10}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        case 61:// 澳洲號碼檢查
                            Log.e(TAG, "澳洲號碼檢查");
                            // Australia, New Zealand and the UK only check for 5 to 15 digits.
                            pattern = Pattern.compile("[0-9]{5,15}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        case 64:// 紐西蘭號碼檢查
                            Log.e(TAG, "紐西蘭號碼檢查");
                            pattern = Pattern.compile("[0-9]{5,15}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        case 44:// 英國號碼檢查
                            Log.e(TAG, "英國號碼檢查");
                            pattern = Pattern.compile("[0-9]{5,15}");
                            matcher = pattern.matcher(userPhoneNum);
                            if (matcher.matches()) {
                                phoneFormatCorrect();
                            } else {
                                phoneFormatWrong();
                            }
                            break;
                        // An unknown code is only logged, so the user sees no message.
                        default:
                            Log.e(TAG, "無法檢查號碼");
                            break;
                    }
                }
            }
        });
    }


    /**
     * Only the duplicate check happens here; the SMS is sent later by verifyPhoneNumber, which
     * relies on the userRegionPhoneNum set on this line.
     */
    private void phoneFormatCorrect(){
        // 手機號碼符合格式，進行檢查手機號碼是否可用之api
        userRegionPhoneNum = userRegionNum + userPhoneNum;
        apiManager.callCheckPhoneIsDuplicateApi(token, userRegionPhoneNum);
    }
    private void phoneFormatWrong(){
        Log.e(TAG, "手機號碼輸入錯誤" + ", userPhoneNum: " + userPhoneNum);
        showErrorToast("手機號碼輸入錯誤");
    }
    /**
     * Uses the number stored by phoneFormatCorrect and shows the code panel right away, before
     * Firebase reports whether the SMS was sent.
     */
    public void verifyPhoneNumber(){
        sendVerificationCode(userRegionPhoneNum);
        phoneContent.setVisibility(View.GONE);
        codeContent.setVisibility(View.VISIBLE);
    }
    private void sendVerificationCode(String _phone){
        // Gives Firebase a 60-second timeout and passes this activity as the owner of the
        // callbacks below.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                _phone,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks);
    }
    /**
     * Receives the results of sendVerificationCode; only onCodeSent stores state for the later
     * credential step.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
            // An automatic verification is only logged, and its credential is never used, so the
            // user must still type the code.
            Log.e(TAG, "onVerificationCompleted:" + phoneAuthCredential);
        }
        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            // Shows Firebase's message, while the code panel stays visible.
            showErrorToast(e.getMessage());
        }
        @Override
        public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
            Log.e(TAG, "onCodeSent verificationId: "  + verificationId + ", token: ");
            // Kept for verifyVerificationCode, which cannot build a credential without this id.
            mVerificationId = verificationId;
        }
        @Override
        public void onCodeAutoRetrievalTimeOut(@NonNull String s) {
            super.onCodeAutoRetrievalTimeOut(s);
            Log.e(TAG, "onCodeAutoRetrievalTimeOut: " + s);
        }
    };


    /**
     * 設定送出手機驗證碼的功能
     */
    private void setSendCodeBtn(){
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userCodeNum = editCodeNum.getText().toString();
                // An empty code gets a prompt and no Firebase call.
                if (userCodeNum.length() == 0){
                    showErrorToast("未輸入簡訊驗碼");
                }
                else {
                    showErrorToast("已送出，請稍後");
                    // The Firebase completion listener runs later on the main thread, so the
                    // loading dialog below is already shown when the result handler closes it.
                    verifyVerificationCode(userCodeNum);
                    openLoadingDialog();
                }
            }
        });
    }
    private void openLoadingDialog(){
        // A new dialog is made on each send, and closeLoadingDialog only dismisses the one held in
        // this field.
        loadingDialog = new Dialog(VerifyPhoneActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 攔截手機 "返回鍵" 功能
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    Log.e(TAG, "驗證流程中，暫時關閉裝置返回鍵功能");
                    return true;
                }
                else {
                    return false; // 系統預設
                }
            }
        });
        loadingDialog.show();
    }
    private void closeLoadingDialog(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    private void verifyVerificationCode(String code){
        // creating the credential，first : mVerificationId
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);

        // Changes the number of the signed-in Firebase user, so getCurrentUser must return a user;
        // the listener is tied to this activity's lifecycle.
        firebaseAuth.getCurrentUser().updatePhoneNumber(credential).addOnCompleteListener(VerifyPhoneActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.e(TAG, "signInWithCredential:success");
                    // The loading dialog is closed before the guards, so it never stays open when
                    // the backend call is skipped.
                    closeLoadingDialog();
                    if (apiManager == null){
                        return;
                    }

                    if (token.length() == 0){
                        return;
                    }

                    // Sends the number as Firebase now stores it for the user, not the text typed
                    // on screen.
                    apiManager.callReturnPhoneApi(token, firebaseAuth.getCurrentUser().getPhoneNumber());// 進行後端認證
                }
                else {
                    Log.w(TAG, "signInWithCredential:failure", task.getException());
                    closeLoadingDialog();
                    // The verification code entered was invalid
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        Log.e(TAG, "手機號碼連結 firebase 帳號失敗");
                        showErrorToast("簡訊驗證失敗，請重新輸入");
                    }
                    else {
                        Log.e(TAG, "手機號碼連結 firebase 帳號失敗");
                        showErrorToast("簡訊驗證失敗，請重新輸入");
                    }
                }
            }
        });
    }


    /**
     * 改變顯示內容-代表認證成功之畫面
     */
    public void showVerifySuccessContent(){
        // Swaps the code panel for the success panel, then clears the stored numbers so no old
        // value is reused.
        codeContent.setVisibility(View.GONE);
        successContent.setVisibility(View.VISIBLE);

        // 清空已輸入的號碼
        userRegionNum = "";
        userPhoneNum = "";
        userRegionPhoneNum = "";
    }


    /**
     * 設定後退鈕的功能
     */
    private void setBackBtn(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 將當前畫面直接切換成指定畫面
     * @param _activity 指定畫面
     */
    private void jumpToSpecificActivityAndFinish(Class _activity){
        // Starts the target with a fade and finishes this screen so the back button cannot return
        // to it.
        startActivity(new Intent(VerifyPhoneActivity.this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);// 設置淡入淡出過場動畫
        finish();
    }

    /**
     * 輸出一單位時間的錯誤提示訊息
     * @param _msg 欲輸出之訊息
     */
    public void showErrorToast(String _msg){
        Toast.makeText(VerifyPhoneActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 輸出 token 過期警示窗
     * @param _msg 欲輸出之訊息
     */
    public void showTokenExpiredDialog(String _msg){
        // The dialog cannot be cancelled, so the user must press OK, which goes to MainActivity
        // and closes this screen.
        new AlertDialog.Builder(VerifyPhoneActivity.this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        return;
                    }
                })
                .setCancelable(false)// 使畫面不能按外面空白處
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "VerifyPhoneActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "VerifyPhoneActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "VerifyPhoneActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "VerifyPhoneActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "VerifyPhoneActivity onDestroy.");
        // Removes this screen from ActivityManager and the process lifecycle, so neither keeps a
        // destroyed activity or sends it events.
        activityManager.removeActivity(activityManager.DF_VERIFY_PHONE_ACTIVITY);// onDestroy直接移除當前頁面
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(VerifyPhoneActivity.this);
    }

    /**
     * app 回到前景時，依在背景停留的時間決定是否回到重整畫面
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState(){
        // 判斷是否有 "進入背景時" 之時間
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0){
            // 判斷目前系統時間與 "進入背景時" 之時間是否為 "同一天"
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0){
                // 計算返回前景與進入背景中的時間差
                Integer spendMin = MyUtility.getMinWhenAppInBackground(recordBgTime);

                // 如果時間差小於 5 分鐘，則直接返回原先畫面
                if (spendMin.intValue() < 5){
                    // Under five minutes away on the same day: clear the timestamps and stay, e.g.
                    // paused 10:00 and resumed 10:04 gives 4.
                    recordBgDate = "";
                    recordBgTime = "";

                }
                // 超過 5 分鐘之閒置時間需要重壓
                else {
                    // At five minutes or more, e.g. paused 10:00 and resumed 10:05, clear the
                    // timestamps and restart from CoverActivity.
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);// 回到重整畫面
                }
            }
            // 如果目前系統時間與 "進入背景時" 之日期不為同一天，則需要重壓
            else {
                // A date change also sends the user to CoverActivity, even after a short gap such
                // as 23:58 to 00:01.
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);// 回到重整畫面
            }
        }
    }

    /**
     * Fires when the whole app leaves the foreground, not when switching between this app's own
     * screens, and stores the moment to compare on the next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){
        // 紀錄系統 "日期" 與 "時間"，當有 onResume時，可以做為 判斷 時間差之 依據
        recordBgDate = MyUtility.getSystemTaiwanDate();
        // The full date-and-time string feeds getMinWhenAppInBackground, while the date alone
        // decides the same-day check.
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
