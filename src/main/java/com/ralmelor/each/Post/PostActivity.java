/*
 * Builds and sends a user post. The user adds up to five images or a single video through the
 * camera or a media picker. Each video is given a JPEG thumbnail and transcoded at half size into
 * the app folder before it is shown. On send, images are re-encoded as JPEG copies, and every
 * media file is uploaded to Firebase Storage. When the count of finished uploads equals the count
 * of attached items, their storage paths are sorted and passed with the text and selected tag ids
 * to ApiManager. The parallel lists mediaData and thumbnailDataList share one index per attached
 * item. Temporary files are tracked in the delete lists and removed on back or after success, and
 * a process-wide lifecycle observer sends the user to CoverActivity after a long absence.
 */
package com.ralmelor.each.Post;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.ImageClass.Thumbnail;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.TagClass.Tag;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zolad.videoslimmer.VideoSlimmer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * The activity is also a LifecycleObserver, registered on the whole process in onCreate, so its
 * ON_PAUSE and ON_RESUME handlers fire when the app as a whole moves to or from the background,
 * not merely when this screen does.
 */
public class PostActivity extends AppCompatActivity implements LifecycleObserver {

    /**
     * Tag used by every Log.e call in this activity.
     */
    private final String TAG = "PostActivity";

    /**
     * 自訂 Class
     */
    private ApiManager apiManager;
    /**
     * Registry that holds this activity under DF_POST_ACTIVITY from onCreate until onDestroy
     * removes it.
     */
    private ActivityManager activityManager;

    /**
     * 自訂物件
     */
    private TextView title;
    private CircleImageView head;
    private TextView nick;
    /**
     * The album and video icons turn red while an image or a compressed video is attached, and the
     * cancel handler sets them back to black.
     */
    private ImageView cameraBtn, albumBtn, videoBtn;
    /**
     * The send button; its handler is guarded by canClickPostBtn so that a second tap cannot start
     * a second upload.
     */
    private TextView postBtn;
    private ImageView backBtn;
    private EditText editText;

    /**
     * 上傳圖片或影片框
     */
    private RecyclerView thumbnailRecycler;
    private ThumbnailAdapter thumbnailAdapter;

    /**
     * 標籤
     */
    private LinearLayout tagContent;
    private TagFlowLayout tagFlowLayout;

    /**
     * 上傳中 Dialog
     */
    public Dialog dialogUploadPost;

    /**
     * Copied from the logged-in user in setUserInfo; while it is empty, sending and the
     * post-success refresh are skipped.
     */
    private String token = "";
    /**
     * Filled only for group 7 (anonymous) and sent with anonymous posts; they stay empty when any
     * of the anonymous lookup maps is empty.
     */
    private String saveAnonNick = "", saveAnonHead = "";

    /**
     * All three buttons request these two permissions together, but the result handler checks only
     * grantResults[0], which corresponds to WRITE_EXTERNAL_STORAGE.
     */
    private String[] mPermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request codes in the 100s route onRequestPermissionsResult, and the matching 1000s codes
     * route onActivityResult.
     */
    private final int CAMERA_REQUEST_PERMISSION = 100;
    private final int IMAGE_CAPTURE_REQUEST_CODE = 1001;
    /**
     * MediaStore row created just before the camera starts; the camera writes the photo into it,
     * and onActivityResult reads it back as the new thumbnail and item.
     */
    private Uri insertUri;
    /**
     * Display name given to the MediaStore row for a camera photo.
     */
    private String photoFileName = "";

    /**
     * Album permission request and picker result codes.
     */
    private final int ALBUM_REQUEST_PERMISSION = 200;
    private final int PICK_IMAGE_REQUEST_CODE = 2001;

    /**
     * Video permission request and picker result codes.
     */
    private final int VIDEO_REQUEST_PERMISSION = 300;
    private final int PICK_VIDEO_REQUEST_CODE = 3001;

    /**
     * 縮圖資料
     */
    private ArrayList<Thumbnail> thumbnailDataList = new ArrayList<>();

    /**
     * 紀錄照片及影片手機內實體路徑概念
     */
    private ArrayList<MediaTypeAndRealPath> mediaData = new ArrayList<>();
    /**
     * Rebuilt on each send: one local file URI per mediaData entry, at the same index.
     */
    private ArrayList<Uri> mediaFiles = new ArrayList<>();
    /**
     * Storage references for the uploads, one per mediaData entry at the same index.
     */
    private ArrayList<StorageReference> mediaRef = new ArrayList<>();
    /**
     * Storage paths, without the leading slash, of uploads that have finished; when its size
     * reaches mediaData.size() the post is sent to the server.
     */
    private ArrayList<String> mediaUrl = new ArrayList<>();

    /**
     * 縮圖資料及媒體檔案的實體路徑
     */
    public class MediaTypeAndRealPath {

        /**
         * False marks a video entry; the cancel and upload code branch on it.
         */
        public boolean isImage;
        /**
         * Starts as the device path; the upload step replaces it with a converted JPEG path for
         * images, and a successful transcode replaces it with the compressed mp4 path for videos.
         */
        public String mediaPath;

        public MediaTypeAndRealPath(boolean _isImage, String _mediaPath) {
            this.isImage = _isImage;
            this.mediaPath = _mediaPath;
        }
    }

    /**
     * 防止快速連點上傳貼文鈕上傳多筆貼文到伺服器及 Firebase 的 boolean
     */
    private boolean canClickPostBtn = true;

    /**
     * Firebase related of image JPG.
     */
    private boolean canSaveJpgImg = false;
    /**
     * JPEG copies made while sending; cleanTmpImageAndVideoFile deletes them.
     */
    private ArrayList<String> deleteImgPath = new ArrayList<>();
    /**
     * Output of convertImageToJpgFile, read right after the call together with canSaveJpgImg; both
     * are reset at the start of each conversion.
     */
    private String tmpJpgImgPath = "";

    /**
     * Firebase related
     */
    private StorageReference storageReference;

    /**
     * Firebase related of video.
     */
    public Dialog dialogConvertVideo;
    /**
     * Progress widgets inside dialogConvertVideo, updated by the transcode callbacks.
     */
    private ProgressBar dialogConvertVideoProgressBar;
    /**
     * Full-scale value of the progress bar; a successful transcode sets the bar to it.
     */
    private int PROGRESS_BAR_MAX = 100;
    private TextView dialogConvertVideoProgressText;
    /**
     * Thumbnail JPEGs of videos. Besides cleanup, this list is what the send step uploads as video
     * thumbnails; deleteVideoPath holds compressed mp4s and its size drives the icon logic in the
     * cancel handler.
     */
    private ArrayList<String> deleteVideoThumbnailPath = new ArrayList<>();
    private ArrayList<String> deleteVideoPath = new ArrayList<>();
    /**
     * Base file name shared by getVideoThumbnail and compressVideoToMp4, so a video's thumbnail
     * (.jpg) and its compressed copy (.mp4) carry the same name; it is cleared once the mp4 path
     * is built.
     */
    private String tmpThumbFileName = "";
    private String tmpVideoThumbnailPath = "", tmpVideoPath = "";

    /**
     * 標籤資料
     */
    private ArrayList<Tag> tagDataList = new ArrayList<>();
    /**
     * Rebuilt from the flow layout's selection each time tag ids are needed.
     */
    private ArrayList<Tag> selectTagDataList = new ArrayList<>();

    /**
     * Tag ids sent with a post; a slot that is not filled is the empty string.
     */
    private String firstTagId = "", secondTagId = "", thirdTagId = "";

    /**
     * 背景狀態背景時間記錄
     */
    private String recordBgDate = "", recordBgTime = "";

    /**
     * LayoutInflater
     */
    private LayoutInflater layoutInflater;

    /**
     * Order matters: initInstance must run before putActivityToActivityManager (which uses
     * activityManager), and initItem must run before setPostActivity (which uses the views).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        Log.e(TAG, "PostActivity onCreate.");

        // Process-level observer; it is removed in onDestroy, because the process lifecycle
        // outlives this activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        initInstance();
        putActivityToActivityManager();
        initItem();
        setPostActivity();
    }

    /**
     * 初始化物件
     */
    private void initInstance() {

        apiManager = ApiManager.getInstance();

        activityManager = ActivityManager.getInstance();

        // Root of Firebase Storage; every upload path is built under it.
        storageReference = FirebaseStorage.getInstance().getReference();
    }

    /**
     * 將 Activity 放置到 ActivityManager
     */
    private void putActivityToActivityManager() {
        activityManager.putActivity(activityManager.DF_POST_ACTIVITY, this);
    }

    /**
     * 初始化項目
     */
    private void initItem() {

        title = findViewById(R.id.activity_post_title_text);

        head = findViewById(R.id.activity_post_user_icon);
        nick = findViewById(R.id.activity_post_user_name);

        cameraBtn = findViewById(R.id.activity_post_camera_btn);
        albumBtn = findViewById(R.id.activity_post_album_btn);
        videoBtn = findViewById(R.id.activity_post_video_btn);

        postBtn = findViewById(R.id.activity_post_post_btn);
        backBtn = findViewById(R.id.activity_post_back_btn);
        editText = findViewById(R.id.activity_post_edit_text);

        thumbnailRecycler = findViewById(R.id.activity_post_recycler);

        tagContent = findViewById(R.id.activity_post_tag_content);
        tagFlowLayout = findViewById(R.id.activity_post_tag_flow_layout);
    }

    /**
     * PostActivity 設置
     */
    private void setPostActivity() {
        // Wires the screen: user header and hint first, then the media buttons, the tags, the send
        // button and the back button.
        setUserInfo();
        setCameraButton();
        setAlbumButton();
        setVideoButton();
        setPostTag();
        setSendPostButton();
        setBackButton();
    }

    /**
     * Leaves every view unchanged and the token empty when there is no user info; when the current
     * group id or title is empty, only the token is set.
     */
    private void setUserInfo() {

        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;

            if (ApiManagerVariable.currentPostGroup.length() != 0 && ApiManagerVariable.currentPostGroupTitle.length() != 0) {
                title.setText(ApiManagerVariable.currentPostGroupTitle);

                // Group 7 is the anonymous board: the displayed nick and head come from the
                // anonymous lookup maps, not from the user's profile.
                if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                    editText.setHint(R.string.post_hint_text_anonymous);
                    
                    // An empty lookup map stops the setup here, so the anonymous nick and head
                    // stay empty and are sent that way.
                    if (ApiManagerVariable.anonFirstNameListMap.size() == 0 || ApiManagerVariable.anonSecondNameListMap.size() == 0 || ApiManagerVariable.anonHeadListMap.size() == 0) {
                        return;
                    }

                    // The nick is the first-name description followed by the second-name
                    // description, each found by the ids stored on the user.
                    saveAnonNick = ApiManagerVariable.anonFirstNameListMap.get(ApiManagerVariable.userInfo.anonFirstName).desc + ApiManagerVariable.anonSecondNameListMap.get(ApiManagerVariable.userInfo.anonSecondName).desc;

                    saveAnonHead = ApiManagerVariable.anonHeadListMap.get(ApiManagerVariable.userInfo.anonHead).desc;

                    nick.setText(saveAnonNick);
                    MyUtility.judgeToLoadImage(saveAnonHead, head, PostActivity.this, R.drawable.ic_load_head_bk_30);

                } else {
                    nick.setText(ApiManagerVariable.userInfo.nick);

                    // Group 6 gets its own hint; every other non-anonymous group gets the normal
                    // hint.
                    if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 6)
                        editText.setHint(R.string.post_hint_text_app_report);
                    else
                        editText.setHint(R.string.post_hint_text_normal);

                    // The profile head is loaded only when it is a non-empty string; otherwise the
                    // layout's default image stays.
                    if (ApiManagerVariable.userInfo.head != null && ApiManagerVariable.userInfo.head.length() != 0) {
                        MyUtility.judgeToLoadImage(ApiManagerVariable.userInfo.head, head, PostActivity.this, R.drawable.ic_load_head_bk_30);
                    }
                }
            }
        }
    }

    /**
     * Camera taps go straight to a permission request; the camera itself opens only from the
     * permission result.
     */
    private void setCameraButton() {

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCameraPermission();
            }
        });
    }

    /**
     * 權限檢查 - Camera
     */
    private void checkCameraPermission() {
        // Requests are made without checking the current grant state, so the result callback
        // always decides whether the camera opens.
        ActivityCompat.requestPermissions(PostActivity.this, mPermissionList, CAMERA_REQUEST_PERMISSION);
    }

    private void setAlbumButton() {

        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkAlbumPermission();
            }
        });
    }

    /**
     * 權限檢查 - 相簿
     */
    private void checkAlbumPermission() {

        // With storage read access granted the picker opens at once. Otherwise the storage
        // permissions are requested, and the picker opens from the permission result.
        if (ContextCompat.checkSelfPermission(PostActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both branches issue the same request; the rationale branch only adds a toast first.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(PostActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(PostActivity.this, mPermissionList, ALBUM_REQUEST_PERMISSION);
            } else {
                Toast.makeText(PostActivity.this, "請設置必要權限", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(PostActivity.this, mPermissionList, ALBUM_REQUEST_PERMISSION);
            }
        } else {
            openAlbumIntent();
        }
    }

    private void setVideoButton() {

        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVideoPermission();
            }
        });
    }

    /**
     * 權限檢查 - 影片
     */
    private void checkVideoPermission() {

        // Same flow as the album check, but with the video request code, so a grant opens the
        // video picker.
        if (ContextCompat.checkSelfPermission(PostActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(PostActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(PostActivity.this, mPermissionList, VIDEO_REQUEST_PERMISSION);
            } else {
                Toast.makeText(PostActivity.this, "請設置必要權限", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(PostActivity.this, mPermissionList, VIDEO_REQUEST_PERMISSION);
            }
        } else {
            openVideoIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_REQUEST_PERMISSION:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCameraIntent();
                    } else {
                        Toast.makeText(PostActivity.this, "請設置必要權限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case ALBUM_REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbumIntent();
                } else {
                    Toast.makeText(PostActivity.this, "請設置必要權限", Toast.LENGTH_SHORT).show();
                }
                break;

            case VIDEO_REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openVideoIntent();
                } else {
                    Toast.makeText(PostActivity.this, "請設置必要權限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns without any feedback when no app can handle image capture or when the app folder
     * cannot be created.
     */
    private void openCameraIntent() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(getPackageManager()) == null) {
            return;
        }

        if (MyUtility.createAppFolderAndGetPath(PostActivity.this) == null) {
            return;
        }

        MyUtility.createAppFolderAndGetPath(PostActivity.this);
        // Display name is "IMG_" followed by the timestamp string from MyUtility.
        photoFileName = "IMG_" + MyUtility.getSystemTaiwanDateAndTime();
        Log.e(TAG, "photoFileName: " + photoFileName);

        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, "" + System.currentTimeMillis());

        // Creates the target row in the shared images collection; EXTRA_OUTPUT makes the camera
        // write the full-size photo into it instead of returning a small bitmap.
        insertUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, insertUri);
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_REQUEST_CODE);
    }

    private void openAlbumIntent() {

        // The picker allows up to five images per pick without knowing how many are already
        // attached, so onActivityResult checks the overall cap again.
        Matisse.from(PostActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(5)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(PICK_IMAGE_REQUEST_CODE);
    }

    private void openVideoIntent() {

        // Single-video picker; duration, location and format are checked after it returns.
        Matisse.from(PostActivity.this)
                .choose(MimeType.ofVideo())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(PICK_VIDEO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IMAGE_CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {

            // The cap of five covers images and videos combined.
            if (thumbnailDataList.size() >= 5) {
                Toast.makeText(PostActivity.this, "最多上傳五張圖片及影片", Toast.LENGTH_SHORT).show();
                return;
            }

            // The thumbnail of a camera photo is its content URI; the false flag is what separates
            // it from video thumbnails, which are added with true.
            thumbnailDataList.add(new Thumbnail(String.valueOf(insertUri), false));

            // The device file path is stored for later JPEG conversion and upload.
            MediaTypeAndRealPath mediaTypeAndRealPath = new MediaTypeAndRealPath(true, MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, insertUri));

            mediaData.add(mediaTypeAndRealPath);

            albumBtn.setImageResource(R.drawable.ic_image_primary_red);

            // The adapter is recreated here, so the cancel listener must be attached again after
            // it.
            setThumbnailAdapterAndRecyclerView();
            setThumbnailCancelButton();

        } else if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {

            List<Uri> uriList = Matisse.obtainResult(data);

            if (uriList == null || uriList.size() == 0) {
                return;
            }

            if (thumbnailDataList.size() >= 5) {
                Toast.makeText(PostActivity.this, "最多上傳五張圖片及影片", Toast.LENGTH_SHORT).show();
                return;
            }

            // A batch that would pass the cap is rejected as a whole: with 3 attached and 3
            // picked, 3 + 3 = 6 > 5, so nothing is added.
            int selectCount = uriList.size();
            if (thumbnailDataList.size() + selectCount > 5) {
                Toast.makeText(PostActivity.this, "最多上傳五張圖片及影片", Toast.LENGTH_SHORT).show();
                return;
            }

            for (int i = 0; i < uriList.size(); i++) {

                // A pick without a local file path ends the loop with a toast; items before it
                // have already been appended to both lists, and the adapter refresh below is
                // skipped.
                if (MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, uriList.get(i)) == null || MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, uriList.get(i)).length() == 0) {
                    Toast.makeText(PostActivity.this, "只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇", Toast.LENGTH_LONG).show();
                    return;
                }

                thumbnailDataList.add(new Thumbnail(String.valueOf(uriList.get(i)), false));

                MediaTypeAndRealPath mediaTypeAndRealPath = new MediaTypeAndRealPath(true, MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, uriList.get(i)));

                mediaData.add(mediaTypeAndRealPath);
            }

            albumBtn.setImageResource(R.drawable.ic_image_primary_red);

            setThumbnailAdapterAndRecyclerView();
            setThumbnailCancelButton();

        } else if (requestCode == PICK_VIDEO_REQUEST_CODE && resultCode == RESULT_OK) {

            // Only the first URI is used, since the video picker allows a single selection.
            List<Uri> uriList = Matisse.obtainResult(data);

            if (uriList == null || uriList.size() == 0) {
                return;
            }

            if (thumbnailDataList.size() >= 5) {
                Toast.makeText(PostActivity.this, "最多上傳五張圖片及影片", Toast.LENGTH_SHORT).show();
                return;
            }

            if (MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, uriList.get(0)) == null || MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, uriList.get(0)).length() == 0) {
                Toast.makeText(PostActivity.this, "只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇", Toast.LENGTH_LONG).show();
                return;
            }

            // Durations above 60 are rejected, matching the one-minute limit in the toast.
            if (MyUtility.getDeviceVideoTime(MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, uriList.get(0))) > 60) {
                Toast.makeText(PostActivity.this, "影片上限為一分鐘，請重新選擇", Toast.LENGTH_LONG).show();
                return;
            }

            String realPath = MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, uriList.get(0));
            // Takes the last four characters of the path, for example "/sdcard/a.mp4" gives
            // ".mp4". The compare is case-sensitive, so ".MP4" is rejected.
            String videoFormatPath = String.valueOf(realPath.substring(realPath.length() - 4));

            if (videoFormatPath.compareTo(".mp4") != 0) {
                Toast.makeText(PostActivity.this, "只支援 mp4 格式影片，請重新選擇", Toast.LENGTH_LONG).show();
                return;
            }

            // Full-screen dialog with the back key disabled; it stays up through thumbnail
            // creation and transcoding, and the transcode result dismisses it.
            dialogConvertVideo = new Dialog(PostActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            dialogConvertVideo.setContentView(R.layout.dialog_compress_video);
            dialogConvertVideo.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        Log.e(TAG, "獲取影片縮圖及壓縮轉檔影片中，暫時關閉裝置返回鍵功能");
                        return true;
                    }

                    return false;
                }
            });

            dialogConvertVideoProgressBar = dialogConvertVideo.findViewById(R.id.dialog_compress_video_progress_bar);
            dialogConvertVideoProgressText = dialogConvertVideo.findViewById(R.id.dialog_compress_video_progress_text);

            dialogConvertVideo.show();

            // The position the new entry will take; later steps use it to replace or remove
            // exactly this entry.
            int videoIndex = mediaData.size();

            MediaTypeAndRealPath mediaTypeAndRealPath = new MediaTypeAndRealPath(false, MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(PostActivity.this, uriList.get(0)));

            mediaData.add(mediaTypeAndRealPath);

            // Starts the chain: thumbnail, then compressVideoToMp4, then the transcode callback,
            // which updates the list on screen.
            getVideoThumbnail(uriList.get(0), mediaData.get(videoIndex).mediaPath, videoIndex);
        }
    }

    /**
     * @description 照片縮圖 Adapter and recyclerView
     */
    private void setThumbnailAdapterAndRecyclerView() {

        if (thumbnailRecycler != null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(PostActivity.this, RecyclerView.HORIZONTAL, false);
            thumbnailRecycler.setLayoutManager(layoutManager);

            thumbnailAdapter = new ThumbnailAdapter(PostActivity.this, thumbnailDataList);
            thumbnailRecycler.setAdapter(thumbnailAdapter);
        }
    }

    /**
     * Does nothing until an adapter exists, so it must run after
     * setThumbnailAdapterAndRecyclerView.
     */
    private void setThumbnailCancelButton() {
        if (thumbnailAdapter != null) {
            thumbnailAdapter.setOnItemClickListener(new ThumbnailAdapter.OnItemClickListener() {
                @Override
                public void onCancelClick(int position) {
                    // For a video, the compressed file and its thumbnail are deleted from disk and
                    // removed from their tracking lists before the entries are dropped.
                    if (mediaData.get(position).isImage == false) {
                        deleteConvertVideoAndThumbnail(mediaData.get(position).mediaPath, deleteVideoPath);
                        deleteConvertVideoAndThumbnail(thumbnailDataList.get(position).path, deleteVideoThumbnailPath);
                    }

                    // Both lists are removed at the same position, which keeps them aligned.
                    mediaData.remove(position);
                    thumbnailDataList.remove(position);

                    thumbnailAdapter.notifyItemRemoved(position);

                    // Icon rules: with nothing left, both icons turn black; with no compressed
                    // video tracked, the video icon turns black; when every remaining item is a
                    // video, the album icon turns black. For example, with one image and one
                    // video, cancelling the image leaves 1 == 1, so the album icon turns black.
                    if (thumbnailDataList.size() == 0) {
                        albumBtn.setImageResource(R.drawable.ic_image_bk);
                        videoBtn.setImageResource(R.drawable.ic_video_bk);
                    } else if (deleteVideoPath.size() == 0) {
                        videoBtn.setImageResource(R.drawable.ic_video_bk);
                    } else if (thumbnailDataList.size() != 0 && deleteVideoPath.size() != 0 && thumbnailDataList.size() == deleteVideoPath.size()) {
                        albumBtn.setImageResource(R.drawable.ic_image_bk);
                    }
                }
            });
        }
    }

    /**
     * Deletes the file only when its path is found in the given list, and removes that entry from
     * the list; a null or empty list does nothing.
     */
    private void deleteConvertVideoAndThumbnail(String _videoPath, ArrayList<String> _deletePath) {

        if (_deletePath == null || _deletePath.size() == 0) {
            return;
        }

        for (int i = 0; i < _deletePath.size(); i++) {
            if (_deletePath.get(i).compareTo(_videoPath) == 0) {
                _deletePath.remove(i);
                new File(_videoPath).delete();
                Log.e(TAG, "從 App 資料夾刪除的檔案路徑: " + _videoPath);
            }
        }
    }

    /**
     * @description 與貼文主題相關標籤
     */
    private void setPostTag() {

        // With no tags for the current group the tag row is hidden; setTagAdapter still runs in
        // both cases.
        if (ApiManagerVariable.currentPostTagMap == null || ApiManagerVariable.currentPostTagMap.size() == 0) {
            tagContent.setVisibility(View.GONE);
        } else {
            tagContent.setVisibility(View.VISIBLE);

            tagDataList.clear();
            // Copies each non-null tag into a new Tag holding its id and title; the map's key
            // order sets the display order.
            for (Object object : ApiManagerVariable.currentPostTagMap.keySet()) {
                Tag tag = ApiManagerVariable.currentPostTagMap.get(object);

                if (tag != null) {
                    tagDataList.add(new Tag(tag.id, tag.title));
                }
            }
        }

        setTagAdapter();
    }

    private void setTagAdapter() {

        // Kept in a field so that getView can inflate each tag view.
        layoutInflater = LayoutInflater.from(PostActivity.this);

        tagFlowLayout.setAdapter(new TagAdapter(tagDataList) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                // Inflated without attaching (false), because the flow layout adds the returned
                // view itself.
                TextView tv = (TextView) layoutInflater.inflate(R.layout.layout_post_tag, tagFlowLayout, false);
                tv.setText(tagDataList.get(position).title);
                return tv;
            }
        });
    }

    /**
     * Turns the selected positions into tags and then into the three id slots, filling them in the
     * order that getSelectedList returns.
     */
    private void getSelectedTagData() {

        selectTagDataList.clear();
        for (Integer position : tagFlowLayout.getSelectedList()) {
            selectTagDataList.add(new Tag(tagDataList.get(position).id, tagDataList.get(position).title));
        }

        int size = selectTagDataList.size();

        if (size == 0) {
            firstTagId = "";
            secondTagId = "";
            thirdTagId = "";
        } else {
            switch (size) {
                case 1:
                    firstTagId = selectTagDataList.get(0).id;
                    secondTagId = "";
                    thirdTagId = "";
                    break;

                case 2:
                    firstTagId = selectTagDataList.get(0).id;
                    secondTagId = selectTagDataList.get(1).id;
                    thirdTagId = "";
                    break;

                case 3:
                    firstTagId = selectTagDataList.get(0).id;
                    secondTagId = selectTagDataList.get(1).id;
                    thirdTagId = selectTagDataList.get(2).id;
                    break;
            }
        }
    }

    /**
     * @description 送出貼文：一般看板需有文字及媒體，回報及匿名看板可只有文字
     */
    private void setSendPostButton() {

        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogUploadPost = new Dialog(PostActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialogUploadPost.setContentView(R.layout.dialog_loading);
                dialogUploadPost.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            Log.e(TAG, "上傳文章中，暫時關閉裝置返回鍵功能");
                            return true;
                        }
                        return false;
                    }
                });
                dialogUploadPost.show();

                if (canClickPostBtn) {
                    canClickPostBtn = false;

                    String content = editText.getText().toString();

                    // Without an ApiManager or a token nothing is sent, and the dialog and the
                    // flag stay as set above.
                    if (apiManager != null && token.length() != 0) {

                        // Report (6) and anonymous (7) boards accept text without media; every
                        // other board needs both text and media.
                        if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 6 || Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                            if (mediaData.size() != 0 && content.length() != 0) {

                                Toast.makeText(PostActivity.this, "提交送審", Toast.LENGTH_SHORT).show();
                                // With media, the server call is made only after the Firebase
                                // uploads finish, from the upload success callbacks.
                                UpdateImageOrVideoToFirebase();

                            } else if (mediaData.size() == 0 && content.length() != 0) {

                                Toast.makeText(PostActivity.this, "提交送審", Toast.LENGTH_SHORT).show();

                                // Text-only posts send an empty media string and post type "0";
                                // the report board sends tag ids, and the anonymous board sends
                                // the anonymous nick and head.
                                if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 6) {

                                    getSelectedTagData();
                                    apiManager.callUploadPostApi(token, content,
                                            "", "0", ApiManagerVariable.currentPostGroup,
                                            firstTagId, secondTagId, thirdTagId);

                                } else if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {

                                    apiManager.callAnonymousUploadPostApi(token, content,
                                            "", saveAnonNick, saveAnonHead, "0");
                                }

                            } else {

                                if (dialogUploadPost != null && dialogUploadPost.isShowing())
                                    dialogUploadPost.dismiss();

                                canClickPostBtn = true;
                                showErrorToast("內容不足，請檢查是否上傳文字及圖片或影片");
                            }

                        } else {
                            // Other boards: text and at least one item are both required.
                            if (mediaData.size() != 0 && content.length() != 0) {

                                Toast.makeText(PostActivity.this, "提交送審", Toast.LENGTH_SHORT).show();
                                UpdateImageOrVideoToFirebase();

                            } else {

                                if (dialogUploadPost != null && dialogUploadPost.isShowing())
                                    dialogUploadPost.dismiss();

                                canClickPostBtn = true;
                                showErrorToast("內容不足，請檢查是否上傳文字及圖片或影片");
                            }
                        }
                    }

                } else {

                    if (dialogUploadPost != null && dialogUploadPost.isShowing())
                        dialogUploadPost.dismiss();
                }
            }
        });
    }

    /**
     * Clears the per-send lists, uploads every video thumbnail, then uploads each item by type.
     * The thumbnail uploads are not counted in mediaUrl, so only item uploads decide when
     * UploadPostDataToServer runs.
     */
    private void UpdateImageOrVideoToFirebase() {

        if (mediaData == null || mediaData.size() == 0) {
            return;
        }

        mediaFiles.clear();
        mediaRef.clear();
        mediaUrl.clear();

        if (deleteVideoThumbnailPath != null && deleteVideoThumbnailPath.size() != 0) {
            for (int j = 0; j < deleteVideoThumbnailPath.size(); j++) {
                setUploadVideoThumbnailToFirebase(j);
            }
        }

        for (int i = 0; i < mediaData.size(); i++) {
            if (mediaData.get(i).isImage) {
                setUploadImageToFirebase(i);
            } else {
                setUploadVideoToFirebase(i);
            }
        }
    }

    /**
     * @param String _mediaFilePath is real media device filepath.
     * @return media filename
     */
    private String getMediaFileName(String _mediaFilePath) {

        String mediaName = "";
        String[] splitStr = _mediaFilePath.split("/");
        mediaName = splitStr[splitStr.length - 1];

        return mediaName;
    }

    /**
     * @param int _index is media index.
     * @description upload video first thumbnail's media to Firebase.
     */
    private void setUploadVideoThumbnailToFirebase(int _index) {

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();

        final Uri tmpThumbnailUri = Uri.fromFile(new File(deleteVideoThumbnailPath.get(_index)));

        String currentDataTime = MyUtility.getSystemTaiwanDateAndTime();
        final StorageReference tmpThumbnailReference = storageReference.child("Image/" + currentDataTime.substring(0, 8) + "/" + getMediaFileName(deleteVideoThumbnailPath.get(_index)));

        // The outcome of this metadata update is ignored; the content type is also passed to
        // putFile below.
        tmpThumbnailReference.updateMetadata(metadata).addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });

        tmpThumbnailReference.putFile(tmpThumbnailUri, metadata).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Log.e(TAG, "Firebase 上傳成功之影片縮圖路徑: " + tmpThumbnailReference.getPath().substring(1));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    /**
     * Converts the image to a JPEG copy, copies EXIF data into it, and replaces the mediaData
     * entry with the copy, so the copy's file and name are what get uploaded.
     */
    private void setUploadImageToFirebase(final int _index) {

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("image/jpeg")
                .build();

        convertImageToJpgFile(mediaData.get(_index).mediaPath, _index);

        // True only when the conversion wrote a file; it is reset here so the next image cannot
        // reuse this result. When the conversion fails, the original file is uploaded instead.
        if (canSaveJpgImg) {

            canSaveJpgImg = false;
            try {
                // Re-encoding through Bitmap does not carry EXIF data, so the original's metadata
                // is copied into the JPEG copy.
                MyUtility.copyExifToTransferImage(mediaData.get(_index).mediaPath, tmpJpgImgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            MediaTypeAndRealPath mediaTypeAndRealPath = new MediaTypeAndRealPath(true, tmpJpgImgPath);
            mediaData.set(_index, mediaTypeAndRealPath);
        }

        // The lists are cleared and the loop runs upward from 0, so inserting at _index here is
        // the same as appending in mediaData order.
        mediaFiles.add(_index, Uri.fromFile(new File(mediaData.get(_index).mediaPath)));

        String currentDataTime = MyUtility.getSystemTaiwanDateAndTime();
        mediaRef.add(_index, storageReference.child("Image/" + currentDataTime.substring(0, 8) + "/" + getMediaFileName(mediaData.get(_index).mediaPath)));

        mediaRef.get(_index).updateMetadata(metadata).addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });

        // Uploads run in parallel, and each success appends its path without the leading slash, so
        // mediaUrl fills in completion order. The sort in UploadPostDataToServer restores the item
        // order.
        mediaRef.get(_index).putFile(mediaFiles.get(_index), metadata).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                Log.e(TAG, "Firebase 上傳成功之圖片路徑: " + mediaRef.get(_index).getPath().substring(1));

                mediaUrl.add(mediaRef.get(_index).getPath().substring(1));

                // With three items, the third success to arrive brings the size to 3 and triggers
                // the server call.
                if (mediaUrl.size() == mediaData.size()) {
                    UploadPostDataToServer("0");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A failed upload re-enables the send button and dismisses the loading dialog
                // through showErrorToast.
                showErrorToast("上傳貼文錯誤");
            }
        });
    }

    /**
     * Same flow as images, but under "Video/" with type video/mp4 and no conversion, since
     * mediaPath already points to the compressed copy.
     */
    private void setUploadVideoToFirebase(final int _index) {

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setContentType("video/mp4")
                .build();

        mediaFiles.add(_index, Uri.fromFile(new File(mediaData.get(_index).mediaPath)));

        String currentDataTime = MyUtility.getSystemTaiwanDateAndTime();
        mediaRef.add(_index, storageReference.child("Video/" + currentDataTime.substring(0, 8) + "/" + getMediaFileName(mediaData.get(_index).mediaPath)));

        mediaRef.get(_index).updateMetadata(metadata).addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });

        mediaRef.get(_index).putFile(mediaFiles.get(_index), metadata).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                Log.e(TAG, "Firebase 上傳成功之影片路徑: " + mediaRef.get(_index).getPath().substring(1));

                mediaUrl.add(mediaRef.get(_index).getPath().substring(1));

                if (mediaUrl.size() == mediaData.size()) {
                    UploadPostDataToServer("0");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                showErrorToast("上傳貼文錯誤");
            }
        });
    }

    /**
     * @param String _mediaRealPath mediaFilePath
     * @description 將裝置照片轉存為 jpg 檔
     */
    private void convertImageToJpgFile(String _mediaRealPath, int _index) {

        Log.e(TAG, "將裝置照片統一轉換成 jpg 格式");

        if (MyUtility.createAppFolderAndGetPath(PostActivity.this) == null) {
            return;
        }

        File file = MyUtility.createAppFolderAndGetPath(PostActivity.this);

        String currentDataTime = MyUtility.getSystemTaiwanDateAndTime();

        String transferImgFileName = "";
        if (_index <= 9) {
            transferImgFileName = token + currentDataTime + "0" + _index + ".jpg";
        } else {
            transferImgFileName =  token + currentDataTime + _index + ".jpg";
        }

        // Cleared first, so a failed conversion leaves canSaveJpgImg false for the caller.
        tmpJpgImgPath = "";
        canSaveJpgImg = false;

        File transferImgPath = new File(file, transferImgFileName);

        // Any existing file with the same name is replaced.
        if (transferImgPath.exists())
            transferImgPath.delete();

        try (FileOutputStream out = new FileOutputStream(transferImgPath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(_mediaRealPath);

            // When the file cannot be decoded, the loading dialog closes with a toast, and the
            // caller then uploads the original path.
            if (bitmap == null) {
                if (dialogUploadPost != null && dialogUploadPost.isShowing())
                    dialogUploadPost.dismiss();

                Toast.makeText(PostActivity.this, "圖片出現異常，請確認圖片是否存在", Toast.LENGTH_LONG).show();

            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();

                // Path built as folder + "/" + name, the same form that getVideoThumbnail uses.
                tmpJpgImgPath = file + "/" + transferImgFileName;

                if (tmpJpgImgPath.length() == 0) {
                    return;
                }

                canSaveJpgImg = true;
                // Tracked so that cleanTmpImageAndVideoFile deletes the copy later.
                deleteImgPath.add(tmpJpgImgPath);
                Log.e(TAG, "轉檔完成的圖片路徑: " + tmpJpgImgPath);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param Uri    _videoUri is video storage path.
     * @param String _videoRealPath video storage real device path.
     * @description 產生影片縮圖後接著壓縮影片
     */
    private void getVideoThumbnail(Uri _videoUri, String _videoRealPath, int _index) {

        Log.e(TAG, "獲取裝置影片縮圖");

        if (MyUtility.createAppFolderAndGetPath(PostActivity.this) == null) {
            return;
        }

        File file = MyUtility.createAppFolderAndGetPath(PostActivity.this);

        tmpThumbFileName = "";
        String currentDataTime = MyUtility.getSystemTaiwanDateAndTime();
        // Same two-digit padding as image copies: index 0 gives "...00".
        if (_index <= 9) {
            tmpThumbFileName = token + currentDataTime + "0" + _index;
        } else {
            tmpThumbFileName = token + currentDataTime + _index;
        }

        File transferImgThumbPath = new File(file, tmpThumbFileName + ".jpg");

        if (transferImgThumbPath.exists())
            transferImgThumbPath.delete();

        try (FileOutputStream out = new FileOutputStream(transferImgThumbPath)) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(_videoRealPath, MediaStore.Images.Thumbnails.MINI_KIND);

            // Without a frame, the entry added just before this call is removed, so both lists
            // stay the same length, and the conversion dialog is closed.
            if (bitmap == null) {
                if (dialogConvertVideo != null && dialogConvertVideo.isShowing())
                    dialogConvertVideo.dismiss();

                mediaData.remove(_index);
                Toast.makeText(PostActivity.this, "圖片出現異常，請確認圖片是否存在", Toast.LENGTH_LONG).show();

            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();

                tmpVideoThumbnailPath = file + "/" + tmpThumbFileName + ".jpg";
                if (tmpVideoThumbnailPath.length() == 0) {
                    return;
                }

                // The thumbnail is also uploaded as an image when the post is sent.
                deleteVideoThumbnailPath.add(tmpVideoThumbnailPath);
                // The thumbnail entry is added before compression; a failed transcode removes it
                // again.
                thumbnailDataList.add(new Thumbnail(String.valueOf(tmpVideoThumbnailPath), true));

                tmpVideoThumbnailPath = "";
                compressVideoToMp4(_videoRealPath, _index);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param String _videoRealPath mediaFilePath
     */
    private void compressVideoToMp4(String _videoRealPath, final int _index) {

        Log.e(TAG, "將裝置影片統一轉換成 mp4 格式並壓縮");

        if (MyUtility.createAppFolderAndGetPath(PostActivity.this) == null) {
            return;
        }

        tmpVideoPath = MyUtility.createAppFolderAndGetPath(PostActivity.this) + "/" + tmpThumbFileName + ".mp4";
        tmpThumbFileName = "";

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(_videoRealPath);
        // The frame from getFrameAtTime() supplies the source dimensions.
        Bitmap bitmap = retriever.getFrameAtTime();

        String bitmapWidth = String.valueOf(bitmap.getWidth());
        String bitmapHeight = String.valueOf(bitmap.getHeight());

        // Math.round rounds halves up, so an odd width such as 1081 gives 540.5 and then 541.
        int tmpWidth = (int) Math.round(Integer.parseInt(bitmapWidth) * 0.5);
        int tmpHeight = (int) Math.round(Integer.parseInt(bitmapHeight) * 0.5);

        VideoSlimmer.convertVideo(_videoRealPath, tmpVideoPath, tmpWidth, tmpHeight, tmpWidth * tmpHeight,
                new VideoSlimmer.ProgressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(boolean result) {

                        // A failed transcode removes the new entry and its files. On success the
                        // bar is shown at 100%, and the compressed path replaces the original entry.
                        if (!result) {
                            // The progress bar is set to 0 and the mp4 is deleted first. In the
                            // removal below, the entry still holds the original device path, which
                            // is not in deleteVideoPath, so only the thumbnail file is found there
                            // and deleted.
                            onTranscodeFinished(false);
                            new File(tmpVideoPath).delete();
                            tmpVideoPath = "";
                            deleteConvertFailVideoThumbnailAndImage(_index);

                            if (dialogConvertVideo != null && dialogConvertVideo.isShowing())
                                dialogConvertVideo.dismiss();

                            showErrorToast("影片轉換失敗");
                            return;
                        }

                        onTranscodeFinished(true);

                        // Tracked both for cleanup and for the cancel handler's icon logic.
                        deleteVideoPath.add(tmpVideoPath);

                        MediaTypeAndRealPath mediaTypeAndRealPath = new MediaTypeAndRealPath(false, tmpVideoPath);

                        // From here on the entry points to the compressed file, which is the one
                        // uploaded on send.
                        mediaData.set(_index, mediaTypeAndRealPath);

                        tmpVideoPath = "";

                        videoBtn.setImageResource(R.drawable.ic_video_primary_red);

                        setThumbnailAdapterAndRecyclerView();
                        setThumbnailCancelButton();

                        if (dialogConvertVideo != null && dialogConvertVideo.isShowing())
                            dialogConvertVideo.dismiss();

                        // showErrorToast is used to show the success message too; it also
                        // dismisses any upload dialog and re-enables the send button.
                        showErrorToast("影片轉換完成");
                    }

                    @Override
                    public void onProgress(float percent) {

                        // A negative rounded value switches the bar to indeterminate. Otherwise
                        // the text is round(p × 100) / 100 in integer math, so 42 gives 4200 / 100
                        // = 42, shown as "42%".
                        int mProgress = Math.round(percent);
                        if (mProgress < 0) {
                            dialogConvertVideoProgressBar.setIndeterminate(true);
                            return;
                        }

                        dialogConvertVideoProgressBar.setIndeterminate(false);
                        dialogConvertVideoProgressBar.setProgress(mProgress);
                        dialogConvertVideoProgressText.setText(Math.round(mProgress * PROGRESS_BAR_MAX) / 100 + "%");
                    }

                });
    }

    /**
     * Sets the bar and text to their end state: full and "100%" on success, empty and "0%" on
     * failure.
     */
    private void onTranscodeFinished(boolean isSuccess) {
        dialogConvertVideoProgressBar.setIndeterminate(false);
        dialogConvertVideoProgressBar.setProgress(isSuccess ? PROGRESS_BAR_MAX : 0);
        dialogConvertVideoProgressText.setText(isSuccess ? "100%" : "0%");
    }

    /**
     * Removes the entries at _index from both lists after deleting any tracked files for them.
     */
    private void deleteConvertFailVideoThumbnailAndImage(int _index) {
        deleteConvertVideoAndThumbnail(mediaData.get(_index).mediaPath, deleteVideoPath);
        deleteConvertVideoAndThumbnail(thumbnailDataList.get(_index).path, deleteVideoThumbnailPath);

        mediaData.remove(_index);
        thumbnailDataList.remove(_index);
    }

    /**
     * Reads the single character just before the first "." as the sort key: "Image/x/abc03.jpg"
     * gives 3, and index 12 gives 2. A non-digit, or a path without a ".", throws, and the
     * fallback then returns the path's position in mediaRef, or mediaRef.size() when it is not
     * found.
     */
    private int getMediaSortIndex(String _mediaUrl) {
        try {
            return Integer.parseInt(_mediaUrl.substring(_mediaUrl.indexOf(".") - 1, _mediaUrl.indexOf(".")));
        } catch (RuntimeException e) {
            // Fall back to the item's position in mediaRef, which follows mediaData.
            for (int i = 0; i < mediaRef.size(); i++) {
                if (mediaRef.get(i).getPath().substring(1).equals(_mediaUrl)) {
                    return i;
                }
            }
            return mediaRef.size();
        }
    }

    /**
     * @param _poType 1=扣點重置發文次數後發文;0=一般發文。
     * @description 上傳貼文資料至伺服器
     */
    private void UploadPostDataToServer(String _poType) {
        String content = editText.getText().toString();

        if (apiManager == null || token.length() == 0) {
            return;
        }

        if (mediaUrl == null || mediaUrl.size() == 0) {
            if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 6) {

                getSelectedTagData();
                apiManager.callUploadPostApi(token, content, "", _poType, ApiManagerVariable.currentPostGroup, firstTagId, secondTagId, thirdTagId);

            } else if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                apiManager.callAnonymousUploadPostApi(token, content, "", saveAnonNick, saveAnonHead, _poType);

            } else {
                showErrorToast("上傳貼文錯誤");
            }

        } else {

            // 依副檔名前一碼（媒體序號）排序
            Collections.sort(mediaUrl, new Comparator<String>() {
                // Compares the two sort keys, so "...01.jpg" with key 1 is placed before
                // "...03.jpg" with key 3.
                @Override
                public int compare(String o1, String o2) {

                    int rtnOriginal = getMediaSortIndex(o1);
                    int rtnCompare = getMediaSortIndex(o2);

                    return rtnOriginal > rtnCompare ? 1 : -1;
                }
            });

            // The sorted storage paths go to the server as the string form of a JSON array.
            JSONArray jsonArray = new JSONArray(mediaUrl);
            Log.e(TAG, ApiManagerVariable.currentPostGroup + ApiManagerVariable.currentPostGroupTitle);

            // The anonymous board sends no tags; every other board sends the selected tag ids.
            if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {

                apiManager.callAnonymousUploadPostApi(token, content, String.valueOf(jsonArray), saveAnonNick, saveAnonHead, _poType);

            } else {

                getSelectedTagData();
                apiManager.callUploadPostApi(token, content, String.valueOf(jsonArray), _poType, ApiManagerVariable.currentPostGroup, firstTagId, secondTagId, thirdTagId);
            }
        }
    }

    /**
     * Deletes every tracked JPEG copy, thumbnail and compressed video, then clears the lists. The
     * user's own files and the camera's MediaStore photo are not touched.
     */
    private void cleanTmpImageAndVideoFile() {

        if (deleteImgPath != null && deleteImgPath.size() != 0) {
            for (int i = 0; i < deleteImgPath.size(); i++) {
                new File(deleteImgPath.get(i)).delete();
                Log.e(TAG, "已從 1733 資料夾刪除圖片: " + deleteImgPath.get(i));
            }
            deleteImgPath.clear();
        }

        if (deleteVideoThumbnailPath != null && deleteVideoThumbnailPath.size() != 0) {
            for (int i = 0; i < deleteVideoThumbnailPath.size(); i++) {
                new File(deleteVideoThumbnailPath.get(i)).delete();
                Log.e(TAG, "已從 1733 資料夾刪除圖片: " + deleteVideoThumbnailPath.get(i));
            }
            deleteVideoThumbnailPath.clear();
        }

        if (deleteVideoPath != null && deleteVideoPath.size() != 0) {
            for (int i = 0; i < deleteVideoPath.size(); i++) {
                new File(deleteVideoPath.get(i)).delete();
                Log.e(TAG, "已從 1733 資料夾刪除影片: " + deleteVideoPath.get(i));
            }
            deleteVideoPath.clear();
        }
    }

    /**
     * Closes the dialog, removes the temporary files, then asks for a refreshed post list for the
     * screen the user returns to and navigates back. The onBackPressed call cleans up again, but
     * by then the lists are empty.
     */
    public void uploadPostSuccess() {

        if (dialogUploadPost != null && dialogUploadPost.isShowing())
            dialogUploadPost.dismiss();

        cleanTmpImageAndVideoFile();

        if (apiManager != null && token.length() != 0) {
            // Coming from the classify screen: refresh the main feed, mark that screen to be
            // destroyed, and reset the current group to "0" with the home title.
            if (ApiManagerVariable.isFromPostClassifyToPostActivity) {

                apiManager.callNewPostApi(token);

                ApiManagerVariable.isPostClassifyNeedToDestroy = true;

                ApiManagerVariable.currentPostGroup = "0";
                ApiManagerVariable.currentPostGroupTitle = "首頁";
                onBackPressed();

            } else {
                // Otherwise the current board is refreshed: the anonymous board for group 7, the
                // classified board for any other group.
                if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                    if (token.length() != 0) {
                        apiManager.callAnonymousBoardNewPostApi(token);
                    }
                } else {
                    if (token.length() != 0) {
                        apiManager.callClassifyBoardNewPostApi(token, ApiManagerVariable.currentPostGroup);
                    }
                }

                ApiManagerVariable.isPostClassifyNeedToDestroy = false;
                onBackPressed();
            }
        }
    }

    /**
     * @description 返回上一頁
     */
    private void setBackButton() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 達到每日上限彈出視窗
     */
    public void showReachPostLimit() {

        if (dialogUploadPost != null && dialogUploadPost.isShowing())
            dialogUploadPost.dismiss();

        new AlertDialog.Builder(PostActivity.this)
                .setMessage("本日發文次數已達上限!\n是否需扣除 50 點重置發文次數?")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                })
                .setPositiveButton("確定扣除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        UploadPostDataToServer("1");
                    }
                })
                .setNegativeButton("不發文了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Declining leaves the screen with the same navigation flags that
                        // showPointEnough sets.
                        if (ApiManagerVariable.isFromPostClassifyToPostActivity) {

                            ApiManagerVariable.isPostClassifyNeedToDestroy = true;

                            ApiManagerVariable.currentPostGroup = "0";
                            ApiManagerVariable.currentPostGroupTitle = "首頁";
                            onBackPressed();

                        } else {
                            ApiManagerVariable.isPostClassifyNeedToDestroy = false;
                            onBackPressed();
                        }
                    }
                })
                .show();
    }

    /**
     * 彩鑽餘額不足
     */
    public void showPointEnough() {
        Toast.makeText(PostActivity.this, "彩鑽餘額不足, 請儲值", Toast.LENGTH_LONG).show();

        if (ApiManagerVariable.isFromPostClassifyToPostActivity) {

            ApiManagerVariable.isPostClassifyNeedToDestroy = true;

            ApiManagerVariable.currentPostGroup = "0";
            ApiManagerVariable.currentPostGroupTitle = "首頁";
            onBackPressed();

        } else {
            ApiManagerVariable.isPostClassifyNeedToDestroy = false;
            onBackPressed();
        }
    }

    /**
     * @description 跳轉到不同頁面
     */
    private void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent intent = new Intent(PostActivity.this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * @description 顯示錯誤通知
     */
    public void showErrorToast(String _msg) {

        if (dialogUploadPost != null && dialogUploadPost.isShowing())
            dialogUploadPost.dismiss();

        if (!canClickPostBtn) {
            canClickPostBtn = true;
        }

        Toast.makeText(PostActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @description 發文或 api 接口遇到 token_expired 重新讓用戶登入
     */
    public void showTokenExpiredDialog(String _msg) {

        new android.app.AlertDialog.Builder(PostActivity.this)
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
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    /**
     * Temporary files are removed before the screen leaves, on both the key path and the button
     * path.
     */
    @Override
    public void onBackPressed() {
        cleanTmpImageAndVideoFile();
        super.onBackPressed();
    }

    /**
     * The lifecycle overrides below only log, apart from onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "PostActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "PostActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "PostActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "PostActivity onStop.");
    }

    /**
     * The observer must be removed because the process lifecycle outlives this activity; the
     * registry entry is released here as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "PostActivity onDestroy.");
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        activityManager.removeActivity(activityManager.DF_POST_ACTIVITY);
    }

    /**
     * @description 當 App 進入前景
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {

        // No record means the app has not gone to the background since this observer was added, so
        // nothing is checked.
        if (recordBgDate.length() == 0 || recordBgTime.length() == 0) {
            return;
        }

        if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {

            int resultMin = MyUtility.getMinWhenAppInBackground(recordBgTime);
            if (resultMin < 5) {
                recordBgDate = "";
                recordBgTime = "";

            } else {
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }

        } else {
            recordBgDate = "";
            recordBgTime = "";
            jumpToSpecificActivityAndFinish(CoverActivity.class);
        }
    }

    /**
     * @description 當 App 進入背景
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
