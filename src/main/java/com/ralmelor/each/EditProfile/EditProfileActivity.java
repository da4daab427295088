/*
 * Lets the signed-in user edit their nickname, self-introduction, head image and cover image,
 * starting from the values in ApiManagerVariable.userInfo. Picking an image goes through a
 * storage-permission check, then the Matisse picker, and onActivityResult keeps the chosen file's
 * device path. Saving checks the nickname, shows a loading dialog, re-encodes each changed image
 * as JPEG in the app folder, uploads it to Firebase Storage under Head/ or Cover/, and calls
 * callEditProfileApi once the needed storage paths are known. The public methods
 * jumpToPersonActivity, showErrorToast, showTokenExpiredDialog and refreshVerifyPhoneState close
 * the dialog, clean up or redirect. An app-wide lifecycle observer records when the app is paused
 * and sends the user to CoverActivity if it comes back on another day or five or more minutes
 * later.
 */
package com.ralmelor.each.EditProfile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.VerifyPhoneActivity;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 編輯個人資訊頁
public class EditProfileActivity extends AppCompatActivity implements LifecycleObserver {
    private final String TAG = "EditProfileActivity";
    private ApiManager apiManager;
    private ActivityManager activityManager;
    private StorageReference storageReference;
    private EditText nick, intro;
    private CircleImageView icon;
    private ImageView cover, backBtn;
    private TextView saveBtn, verifyPhoneComplete;
    private RelativeLayout changeIconBtn, changeCoverBtn;
    private Button verifyPhoneBtn;
    private Dialog dialog;
    private String token = "";
    /**
     * Permission codes 100 and 200 and picker codes 1001 and 2001 keep the head and cover flows
     * apart; onRequestPermissionsResult and onActivityResult branch on them.
     */
    private final int HEAD_REQUEST_PERMISSION = 100;
    private int PICK_HEAD_IMAGE_REQUEST_CODE = 1001;
    private final int COVER_REQUEST_PERMISSION = 200;
    private int PICK_COVER_IMAGE_REQUEST_CODE = 2001;
    /**
     * Both permissions are requested together, but only grantResults[0] (WRITE, the first entry)
     * decides whether the picker opens, so reordering this array changes which grant counts.
     */
    String[] mPermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String newNick = "";
    /**
     * Set by checkNickCanUse and read right after it in the save handler, which resets it to false
     * so each save click must pass the check again.
     */
    private boolean canUseNewNick = false; // 編輯的新暱稱是否可用
    private String newIntro = ""; // 編輯的新自我介紹
    /**
     * A non-empty real path means a new image was picked and must be uploaded; a non-empty
     * Firebase path means that upload has finished.
     */
    private String iconImgRealPath = ""; // 頭貼圖片在手機裡的真實路徑
    private String iconImgUrl = ""; // 頭貼圖片在 Firebase 儲存的路徑
    private String coverImgRealPath = ""; // 封面圖片在手機裡的真實路徑
    private String coverImgUrl = ""; // 封面圖片在 Firebase 儲存的路徑
    /**
     * Output of convertImageToJpgFile, read at once by setUploadImageToFirebase; when true,
     * tmpImgPath names the re-encoded file to upload instead of the original.
     */
    private boolean canSaveJpgImg = false; // 是否能將選擇的照片轉存為 jpg
    private String tmpImgPath = ""; // 暫存圖片的實體路徑
    /**
     * Collects every temporary JPEG made in this session; jumpToPersonActivity deletes them and
     * clears the list.
     */
    private ArrayList<String> deleteImgPath = new ArrayList<>(); // 會刪除的圖片實體路徑
    /**
     * Both empty means no app-level pause has been recorded; appInPauseState fills them and
     * appInResumeState clears them.
     */
    private String recordBgDate = "", recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Log.e(TAG, "EditProfileActivity onCreate.");

        // 註冊監聽生命週期
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Order matters: initInstance must run before the ActivityManager registration uses
        // activityManager, and initItem must find the views before setEditProfileActivity fills
        // them and attaches listeners.
        initInstance();
        putActivityToActivityManager();
        initItem();
        setEditProfileActivity();
    }

    // 實體化 instance
    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        storageReference = FirebaseStorage.getInstance().getReference();
    }

    // 此頁面放入 ActivityManager
    private void putActivityToActivityManager(){
        // Registered under its key so the page can be found through ActivityManager; onDestroy
        // removes the same key.
        activityManager.putActivity(activityManager.DF_EDIT_PROFILE_ACTIVITY, this);
    }

    // 初始化元件
    private void initItem(){
        nick = findViewById(R.id.activity_edit_profile_name_edit_text);
        intro = findViewById(R.id.activity_edit_profile_introduce_edit_text);
        icon = findViewById(R.id.activity_edit_profile_icon);
        cover = findViewById(R.id.activity_edit_profile_user_cover);
        backBtn = findViewById(R.id.activity_edit_profile_back_btn);
        saveBtn = findViewById(R.id.activity_edit_profile_save_btn);
        changeIconBtn = findViewById(R.id.activity_edit_change_icon_btn);
        changeCoverBtn = findViewById(R.id.activity_edit_change_cover_btn);
        verifyPhoneComplete = findViewById(R.id.activity_edit_profile_phone_success);
        verifyPhoneBtn = findViewById(R.id.activity_edit_profile_verify_phone_btn);
        // 設定封面圖片高度
        if(ApiManagerVariable.heightOfCoverImage != 0){
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            layoutParams.height = ApiManagerVariable.heightOfCoverImage;
            cover.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            layoutParams.height = 180;
            cover.setLayoutParams(layoutParams);
        }
    }

    /**
     * setUserInfo runs first because it also loads the token that the later upload and API steps
     * check before calling the server.
     */
    public void setEditProfileActivity(){
        setUserInfo();
        setClickHeadEvent(); // 設定「點擊頭貼事件」
        setClickCoverEvent(); // 設定「點擊封面事件」
        setVerifyPhoneBtn(); // 設定「行動電話驗證鈕」
        sendBackToPersonButton(); // 設定「返回個人頁鈕」
        setSaveButton(); // 設定「儲存鈕」
    }

    private void setUserInfo(){
        // If userInfo is null, nothing is filled in and token stays empty, so the save steps that
        // require a token never call callEditProfileApi.
        if(ApiManagerVariable.userInfo != null){
            token = ApiManagerVariable.userInfo.token;
            SpannableString nickStr = new SpannableString(ApiManagerVariable.userInfo.nick);
            nick.setText(nickStr);
            SpannableString introStr = new SpannableString(ApiManagerVariable.userInfo.intro);
            intro.setText(introStr);
            // Each image is only loaded when its URL is present.
            if(ApiManagerVariable.userInfo.head != null && ApiManagerVariable.userInfo.head.length() != 0){
                MyUtility.judgeToLoadImage(ApiManagerVariable.userInfo.head, icon, this, R.drawable.ic_load_head_bk_30);
            }
            if(ApiManagerVariable.userInfo.cover != null && ApiManagerVariable.userInfo.cover.length() != 0){
                MyUtility.judgeToLoadImage(ApiManagerVariable.userInfo.cover, cover, this, R.drawable.ic_load_img_bk_30);
            }
            // hasPhone "0" shows the verify button; any other value shows the verified label
            // instead.
            if(ApiManagerVariable.userInfo.hasPhone.compareTo("0") == 0){
                verifyPhoneBtn.setVisibility(View.VISIBLE);
                verifyPhoneComplete.setVisibility(View.GONE);
            }else {
                verifyPhoneBtn.setVisibility(View.GONE);
                verifyPhoneComplete.setVisibility(View.VISIBLE);
            }
        }
    }

    // 設定「點擊頭貼事件」
    private void setClickHeadEvent(){
        changeIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAlbumPermissionOfHead();
            }
        });
    }

    // 設定「點擊封面事件」
    private void setClickCoverEvent(){
        changeCoverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAlbumPermissionOfCover();
            }
        });
    }

    // 詢問頭貼使用相簿權限
    private void checkAlbumPermissionOfHead(){
        // Only WRITE_EXTERNAL_STORAGE is checked; if it is granted the picker opens at once,
        // otherwise the request result goes on in onRequestPermissionsResult with this code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openHeadIntent();
        } else {
            ActivityCompat.requestPermissions(this, mPermissionList, HEAD_REQUEST_PERMISSION);
        }
    }

    // 詢問封面使用相簿權限
    private void checkAlbumPermissionOfCover(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openCoverIntent();
        } else {
            ActivityCompat.requestPermissions(this, mPermissionList, COVER_REQUEST_PERMISSION);
        }
    }

    // 詢問相簿權限回傳
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request is interrupted, takes the denial branch
        // and only shows the toast.
        switch (requestCode) {
            case HEAD_REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 給予權限，開啟頭貼圖庫
                    openHeadIntent();
                } else {
                    Toast.makeText(this, "請設置必要權限", Toast.LENGTH_SHORT).show();
                }
                break;
            case COVER_REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 給予權限，開啟封面圖庫
                    openCoverIntent();
                } else {
                    Toast.makeText(this, "請設置必要權限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // 開啟頭貼圖庫
    private void openHeadIntent(){
        // Picks a single image with no preview; the result comes back to onActivityResult under
        // this request code.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(PICK_HEAD_IMAGE_REQUEST_CODE);
    }

    // 開啟封面圖庫
    private void openCoverIntent(){
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(PICK_COVER_IMAGE_REQUEST_CODE);
    }

    // 得到圖片本體在手機的絕對路徑
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling the picker leaves any previously chosen path
        // and preview unchanged.
        if (requestCode == PICK_HEAD_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            List<Uri> mSelected;
            mSelected = Matisse.obtainResult(data);
            if(mSelected != null && mSelected.size() != 0){
                // The real path is resolved up to three times; a null or empty result means the
                // image is not a local file, so the toast shows and the earlier path is kept.
                if(MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0)) != null &&
                        MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0)).length() != 0){
                    iconImgRealPath = MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0));
                    // The preview loads from the Uri string, while the resolved path is kept only
                    // for the later JPEG conversion and upload.
                    MyUtility.loadDeviceImage(String.valueOf(mSelected.get(0)), icon, this, R.drawable.ic_load_head_bk_30);
                } else {
                    Toast.makeText(this, "只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == PICK_COVER_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            List<Uri> mSelected;
            mSelected = Matisse.obtainResult(data);
            if(mSelected != null && mSelected.size() != 0){
                if(MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0)) != null &&
                        MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0)).length() != 0){
                    coverImgRealPath = MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0));
                    MyUtility.loadDeviceImage(String.valueOf(mSelected.get(0)), cover, this, R.drawable.ic_load_img_bk_30);
                } else {
                    Toast.makeText(this, "只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // 設定「行動電話驗證鈕」
    private void setVerifyPhoneBtn(){
        verifyPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the shared value to 18 and opens VerifyPhoneActivity without finishing, so
                // this page and its unsaved edits stay on the back stack.
                ApiManagerVariable.whichPageOpenVerifyActivity = 18;
                jumpToSpecificActivityButNoFinish(VerifyPhoneActivity.class);
            }
        });
    }

    // 重新刷新行動電話驗證狀態
    public void refreshVerifyPhoneState(){
        // Only switches to the verified state; nothing here switches back to the verify button.
        verifyPhoneBtn.setVisibility(View.GONE);
        verifyPhoneComplete.setVisibility(View.VISIBLE);
    }

    // 設定「返回個人頁鈕」
    private void sendBackToPersonButton(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: setUserInfo pre-fills the nickname, so the quick
                // exit happens only when both text fields are cleared and no image was picked;
                // otherwise the confirm dialog appears.
                newNick = nick.getText().toString();
                newIntro = intro.getText().toString();
                if(newNick.length() == 0 && newIntro.length() == 0 &&
                        iconImgRealPath.length() == 0 && coverImgRealPath.length() == 0){
                    // 返回我的個人頁
                    jumpToSpecificActivityAndFinish(PersonActivity.class);
                } else {
                    // 未儲存修改，詢問使用者是否返回
                    showStoredNotYetDialog();
                }
            }
        });
    }

    // 設定「儲存鈕」
    private void setSaveButton(){
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new full-screen translucent loading dialog is built on each click; it is shown
                // only after the nickname passes the check.
                dialog = new Dialog(EditProfileActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.dialog_loading);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Consumes the back-key release while the dialog shows, so the user cannot
                        // dismiss it during the upload; showErrorToast or a page change is what
                        // closes it.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                            Log.e(TAG, "上傳資料中，暫時關閉裝置返回鍵功能");
                            return true;
                        }
                        return false;
                    }
                });
                newNick = nick.getText().toString();
                newIntro = intro.getText().toString();
                // An empty nickname is rejected before the pattern check.
                if(newNick.length() == 0){
                    showErrorToast("暱稱不可為空");
                } else {
                    // checkNickCanUse runs synchronously and sets canUseNewNick, so the flag read
                    // on the next line is this click's result; on failure it has already shown its
                    // own toast.
                    checkNickCanUse(newNick);
                    if(canUseNewNick){
                        canUseNewNick = false;
                        dialog.show();
                        setHowToUploadImageToFirebase();
                    } else {
                        newNick = "";
                    }
                }
            }
        });
    }

    // 設定如何進行上傳圖片至 Firebase 的流程
    private void setHowToUploadImageToFirebase(){
        // Chooses among four cases. When both images changed, both Firebase paths are cleared and
        // bothChange is 1, so the API waits for both uploads. When only one changed, the other
        // path is cleared and bothChange is 0, so the first upload success calls the API. When
        // neither changed, the text is compared with userInfo.
        if(iconImgRealPath.length() != 0){
            if(coverImgRealPath.length() != 0){
                // 頭貼、封面圖片都有更改
                iconImgUrl = "";
                coverImgUrl = "";
                setUploadImageToFirebase(iconImgRealPath, "Head", 1);
                setUploadImageToFirebase(coverImgRealPath, "Cover", 1);
            } else {
                // 只有頭貼圖片有更改
                coverImgUrl = "";
                setUploadImageToFirebase(iconImgRealPath, "Head", 0);
            }
        } else {
            iconImgUrl = "";
            if(coverImgRealPath.length() != 0){
                // 只有封面圖片更改
                setUploadImageToFirebase(coverImgRealPath, "Cover", 0);
            } else {
                // Relies on ApiManagerVariable.userInfo being non-null. If the nickname and intro
                // both match, nothing is sent, the dialog closes and PersonActivity opens;
                // otherwise the API gets empty strings for both image paths.
                if(newNick.compareTo(ApiManagerVariable.userInfo.nick) == 0
                        && newIntro.compareTo(ApiManagerVariable.userInfo.intro) == 0){
                    // 頭貼、封面圖片都無更改，同時暱稱、自我介紹一樣(未更改個人資訊)，返回個人頁
                    Log.e(TAG, "未更改個人資訊");
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    jumpToSpecificActivityAndFinish(PersonActivity.class);
                } else {
                    // 頭貼、封面圖片都無更改，可能修改暱稱、自我介紹其中一項或兩項，進行更新個人資訊
                    if(token.length() != 0){
                        Log.e(TAG, "newNick: " + newNick + ", newIntro: " + newIntro);
                        apiManager.callEditProfileApi(token, newNick, newIntro, "", "");
                    }
                }
            }
        }
    }

    // 檢查暱稱是否可用
    private void checkNickCanUse(final String _nick){
        // Allows only ASCII letters, digits, underscore and characters from U+4E00 to U+9FA5, and
        // matches() requires the whole string to fit: "小明_01" passes, while "Tom Lee" fails
        // because of the space.
        Pattern p1 = Pattern.compile("[a-zA-Z_0-9\u4e00-\u9fa5]+");
        Matcher m = p1.matcher(_nick);
        if(m.matches()){
            canUseNewNick = true;
            Log.e(TAG, "可使用此暱稱");
        } else {
            canUseNewNick = false;
            Log.e(TAG, "無法使用此暱稱");
            Toast.makeText(this, "暱稱限用中英數字", Toast.LENGTH_SHORT).show();
        }
    }

    // 記錄路徑時隱藏其中的 token
    private String maskToken(String _path){
        // Replaces every occurrence of the token with "***"; it is used only on the paths written
        // to the log, since the temporary file names contain the token.
        if(token == null || token.length() == 0){
            return _path;
        }
        return _path.replace(token, "***");
    }

    // 上傳圖片至 Firebase
    private void setUploadImageToFirebase(String _imgPath, final String _type, final int bothChange){
        // Create file metadata including the content type
        final StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();
        // If conversion succeeded, EXIF data is copied from the original into the re-encoded file,
        // because compressing a decoded Bitmap does not write EXIF. A copy failure is only printed
        // and the upload goes on. If conversion failed, the original file is uploaded with the
        // image/jpeg type.
        convertImageToJpgFile(_imgPath, _type);
        if(canSaveJpgImg){
            // 已對原始圖片進行壓縮，將需要上傳至 Firebase 設定使用新的地址與圖片
            canSaveJpgImg = false;
            try {
                MyUtility.copyExifToTransferImage(_imgPath, tmpImgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            _imgPath = tmpImgPath;
        }
        // 將裝置圖片的 路徑 -> Uri
        Uri file = Uri.fromFile(new File(_imgPath));
        // 取得系統日期時間
        String systemTaipeiDate = MyUtility.getSystemTaiwanDateAndTime();
        // 開始上傳圖片至 Firebase
        final StorageReference ref = storageReference.child(_type + "/" + UUID.randomUUID().toString() + systemTaipeiDate + ".jpg");
        // These listeners do nothing; the content type is also sent with putFile below.
        ref.updateMetadata(metadata).addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
                // 更新圖片資料成功
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // 更新圖片資料失敗
            }
        });
        UploadTask uploadTask = ref.putFile(file, metadata);
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // ref.getPath() begins with "/", and substring(1) drops it, so the stored value
                // looks like "Head/<uuid><datetime>.jpg".
                Log.e(TAG, "Firebase 提供的圖片路徑: " + maskToken(ref.getPath().substring(1)));
                if(_type.compareTo("Head") == 0){
                    // 將頭貼圖片 Firebase 回傳的路徑存起來
                    iconImgUrl = ref.getPath().substring(1);
                } else if(_type.compareTo("Cover") == 0){
                    // 將封面圖片回傳的路徑存起來
                    coverImgUrl = ref.getPath().substring(1);
                }
                if(apiManager != null && token.length() != 0){
                    // With bothChange 0 the one upload's path is enough. With bothChange 1,
                    // whichever upload finishes first finds the other path still empty and does
                    // nothing, and the second finds both set and makes the single API call. For
                    // example, if the cover finishes first, only coverImgUrl is set; when the head
                    // finishes, both are set and the call goes out.
                    if(bothChange == 0 && (iconImgUrl.length() != 0 || coverImgUrl.length() != 0)){
                        apiManager.callEditProfileApi(token, newNick, newIntro, iconImgUrl, coverImgUrl);
                    } else if(iconImgUrl.length() != 0 && coverImgUrl.length() != 0){
                        // 頭貼、封面圖片上傳至 Firebase 成功，進行更新個人資訊
                        apiManager.callEditProfileApi(token, newNick, newIntro, iconImgUrl, coverImgUrl);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // 上傳圖片至 Firebase 失敗
                showErrorToast("上傳圖片失敗，請重新儲存");
            }
        });
    }

    /**
     * Writes <type>_<token>.jpg into the app folder, so head and cover never overwrite each other,
     * while a repeated save of the same type reuses and replaces the same file name. If the app
     * folder is null, nothing happens and the flag keeps its current value.
     */
    private void convertImageToJpgFile(String _imgRealPath, String _type){
        // 將使用者選擇的照片轉成 jpg 圖片
        Log.e(TAG, "將裝置照片統一轉換成 jpg 格式");
        File appFolder = MyUtility.createAppFolderAndGetPath(this);
        if(appFolder != null){
            canSaveJpgImg = false;
            File tmpImgFile = new File(appFolder, _type + "_" + token + ".jpg");
            if(tmpImgFile.exists()){
                tmpImgFile.delete(); // 如果已有一樣名稱之圖片，直接覆蓋
            }
            try{
                FileOutputStream out  = new FileOutputStream(tmpImgFile);
                // If the file cannot be decoded, the stream is closed and the method returns with
                // canSaveJpgImg false, so the caller uploads the original file.
                Bitmap bitmap = BitmapFactory.decodeFile(_imgRealPath);
                if(bitmap == null){
                    out.close();
                    return;
                }
                // 再壓縮
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                // 存好
                out.flush();
                out.close();
                tmpImgPath = appFolder + "/" + _type + "_" + token + ".jpg";
                deleteImgPath.add(tmpImgPath); // 將要刪除的路徑存起來
                if(tmpImgPath.length() != 0){
                    canSaveJpgImg = true;
                    Log.e(TAG, "轉檔成功的圖片路徑: " + maskToken(tmpImgPath));
                } else {
                    return;
                }
            } catch (FileNotFoundException e){
                // On any file error the exception is only printed and the flag stays false, so the
                // caller falls back to the original path.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 儲存成功，刪除轉存的圖片並返回個人頁
    public void jumpToPersonActivity() {
        // Uses showErrorToast for the success message because it also dismisses the loading
        // dialog.
        showErrorToast("儲存編輯個人資訊");
        if(deleteImgPath.size() != 0){
            for(int i=0;i<deleteImgPath.size();i++){
                // Each temporary JPEG is removed after the save succeeds; the list is then cleared
                // so a later save starts empty.
                new File(deleteImgPath.get(i)).delete(); // 刪除轉存的圖片
                Log.e(TAG, "從 App 資料夾刪除的圖片路徑: " + maskToken(deleteImgPath.get(i)));
            }
        }
        deleteImgPath.clear();
        jumpToSpecificActivityAndFinish(PersonActivity.class);
    }

    // 詢問使用者若未儲存，將返回我的個人頁
    private void showStoredNotYetDialog() {
        (new AlertDialog.Builder(this))
                .setMessage("尚未儲存修改，確定退出?")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling by tapping outside or pressing back does nothing, so the user
                    // stays on the page with their edits.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                })
                .setPositiveButton("確定退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 返回我的個人頁
                        jumpToSpecificActivityAndFinish(PersonActivity.class);
                    }
                })
                .setNegativeButton("返回儲存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 點擊「返回儲存」後，return 停在當前頁
                    }
                })
                .show();
    }

    // 跳轉特定頁面並銷毀本頁
    private void jumpToSpecificActivityAndFinish(Class _activity){
        // Uses a fade transition; finish() ends this page, and onDestroy then unregisters it.
        startActivity(new Intent(this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    // 跳轉特定頁面但不銷毀本頁
    private void jumpToSpecificActivityButNoFinish(Class _activity){
        startActivity(new Intent(this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // 覆蓋 Toast 提示
    public void showErrorToast(String _msg){
        // Every message closes a showing loading dialog first, so each error path also unblocks
        // the screen.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    // 是否要登入? Dialog
    public void showTokenExpiredDialog(String _msg){
        (new AlertDialog.Builder(this))
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 點擊「確定」後，跳轉至 MainActivity
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    // 按下裝置返回鍵
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so the system back key never closes the page
        // directly; it follows the same rule as the on-screen back button.
        newNick = nick.getText().toString();
        newIntro = intro.getText().toString();
        if(newNick.length() == 0 && newIntro.length() == 0 &&
                iconImgRealPath.length() == 0 && coverImgRealPath.length() == 0){
            // 返回我的個人頁
            jumpToSpecificActivityAndFinish(PersonActivity.class);
        } else {
            // 未儲存修改，詢問使用者是否返回
            showStoredNotYetDialog();
        }
    }

    /**
     * The overrides from onStart to onStop only log.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "EditProfileActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "EditProfileActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "EditProfileActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "EditProfileActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "EditProfileActivity onDestroy.");
        // Removes the ActivityManager entry and the process lifecycle observer;
        // ProcessLifecycleOwner keeps its observers app-wide, so this page would otherwise still
        // get app resume and pause events after it closes.
        activityManager.removeActivity(activityManager.DF_EDIT_PROFILE_ACTIVITY);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * These events come from ProcessLifecycleOwner, so they fire when the whole app goes to or
     * returns from the background, not on each activity change.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState(){
        // Does nothing unless a pause was recorded. Each branch clears the record first, so a
        // later resume without a new pause does nothing.
        if(recordBgDate.length() != 0 && recordBgTime.length() != 0){
            // 判斷是否為當天，背景超過五分鐘則重新啟動 App
            String nowDate = MyUtility.getSystemTaiwanDate();
            if(recordBgDate.compareTo(nowDate) == 0){
                // 當天
                Integer interval = MyUtility.getMinWhenAppInBackground(recordBgTime);
                // getMinWhenAppInBackground(recordBgTime) is compared with 5: a value of 3 clears
                // the record and stays here, and 7 clears it and opens CoverActivity. A date
                // change restarts the app whatever the interval is.
                if(interval < 5){
                    // 背景未超過五分鐘，reset 紀錄
                    recordBgDate = "";
                    recordBgTime = "";
                } else {
                    // interval >= 5，重新啟動 App
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {
                // 不同天，重新啟動 App
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState(){
        // Records both the date and the date-time at the app-level pause; appInResumeState needs
        // both to be non-empty before it checks them.
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
