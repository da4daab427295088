/*
 * Shows the replies under one parent comment of a post and lets the user add text or image
 * replies, delete their own comments, and open authors, images and links. On creation it registers
 * itself in ActivityManager and a shared index list, reads the post id and parent comment number
 * from the most recently registered FullPostActivity, and turns the refresh spinner on. The public
 * setReplyParentCommentActivity then copies the shared ApiManagerVariable.specificFamilyComtsList
 * into the adapter's list and wires the buttons. Image replies go picker, real path, JPEG
 * conversion, Firebase Storage upload, then the child comment API call.
 */
package com.ralmelor.each.HomePage;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.ralmelor.each.CommentClass.NormalComt;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.R;
import com.ralmelor.each.UserIntro.UserIntroActivity;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Also registered with ProcessLifecycleOwner, so the two annotated methods at the end receive
 * app-wide foreground and background events rather than this screen's own ones.
 */
public class ReplyParentCommentActivity extends AppCompatActivity implements LifecycleObserver {
    private final String      TAG = "ReplyParentCommentActivity";
    private ApiManager        apiManager;
    private ActivityManager   activityManager;
    /**
     * Starts empty so the token.length() checks used before every API call are safe when no user
     * info exists; an empty token blocks those calls.
     */
    private String            token = "";

    /**
     * Both stay null if no FullPostActivity could be found when the screen was created, and every
     * comment API call below passes them through unchanged.
     */
    private String            postPid;
    private String            parentComtNum;

    private ImageView         backBtn;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView      comtRecycler;
    private ScrollView        scrollView;
    /**
     * The same list instance is handed to CommentAdapter_2, so clearing and refilling it in place
     * is what the adapter shows after notifyDataSetChanged.
     */
    private ArrayList<NormalComt>   comtDataList    = new ArrayList<>();
    private CommentAdapter_2  comtAdapter;

    private BottomSheetDialog commentBottomSheetDialog;
    private Dialog            dialogUploadImgComt;
    private LinearLayout      deleteCommentBtn;
    private EditText          comtEdit;
    private ImageView         sendComtBtn, sendImgBtn;

    private final int REQUEST_PERMISSION = 100;
    private int       PICK_IMAGE_REQUEST_CODE = 1001;
    /**
     * Requested together, but onRequestPermissionsResult only looks at the first result, the write
     * permission.
     */
    String            []mPermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                           Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * imgRealPath is the picked file's device path and imgFirebaseUrl the uploaded object's
     * storage path; both are reset each time the image button is tapped.
     */
    private String            imgRealPath = "", imgFirebaseUrl = "";
    private StorageReference  storageReference;
    /**
     * Set only by convertImageToJpgFile and cleared by uploadImageToFirebase right after it is
     * read.
     */
    private boolean           canSaveJpgImg = false;
    /**
     * tmpImgPath is the converted JPEG that gets uploaded; deleteImgPath keeps the same path until
     * deleteConvertImg removes the file and clears it.
     */
    private String            tmpImgPath = "", deleteImgPath = "";

    /**
     * Raised by both send methods so the next rebuild of the list scrolls to the newest reply,
     * then lowered once used.
     */
    private boolean           controlScrollViewMoveToBottom = false;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so the
     * delayed refresh runnable runs on the UI thread.
     */
    private Handler           handler                       = new Handler();
    /**
     * Key for this instance in ActivityManager and the shared index list; filled in initInstance.
     */
    private String            index                         = "";

    /**
     * Filled when the app goes to the background and read when it returns; both empty means there
     * is nothing to check.
     */
    private String            recordBgDate             = "", recordBgTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_parent_comment);
        Log.e(TAG, "ReplyParentCommentActivity onCreate.");
        // Registering here and removing in onDestroy keeps this instance from receiving process
        // events after it is gone.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        initInstance();
        putActivityToActivityManager();
        initItem();
        // Must follow initInstance, because activityManager is used to look up the
        // FullPostActivity.
        getPidAndNumThenCallApi();

        if(swipeRefreshLayout != null) {
            // The spinner stays on until setReplyParentCommentActivity is called with the loaded
            // data.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void initInstance() {
        apiManager      = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // Object.toString gives "ClassName@hexHash", so the key is the text after the '@'; for
        // "ReplyParentCommentActivity@1a2b3c" the index is "1a2b3c".
        index           = String.valueOf(this).substring(String.valueOf(this).indexOf("@") + 1);
        storageReference= FirebaseStorage.getInstance().getReference();
        if(ApiManagerVariable.userInfo != null)
            token       = ApiManagerVariable.userInfo.token;
    }

    private void putActivityToActivityManager() {
        // The same index is later used to remove the entry in onDestroy, so the two registrations
        // must stay paired.
        activityManager.putReplyParentCommentActivity(index, this);
        ApiManagerVariable.saveReplyParentCommentActivityIndex.add(index);
    }

    private void initItem() {
        backBtn               = findViewById(R.id.activity_replay_parent_comment_back_btn);
        swipeRefreshLayout    = findViewById(R.id.activity_replay_parent_comment_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
        comtRecycler          = findViewById(R.id.activity_replay_parent_comment_recycler);
        comtEdit              = findViewById(R.id.activity_replay_parent_comment_edit_text);
        sendComtBtn           = findViewById(R.id.activity_replay_parent_comment_send_btn);
        sendImgBtn            = findViewById(R.id.activity_replay_parent_comment_select_img_btn);
        scrollView            = findViewById(R.id.activity_replay_parent_comment_scroll);
    }

    /**
     * Takes the last entry of saveFullPostActivityIndex, so the values come from the most recently
     * registered full post screen; an empty list or a missing activity leaves both fields unset.
     */
    private void getPidAndNumThenCallApi() {
        if(ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) {
                this.postPid              = fullPostActivity.postCard.pid;
                this.parentComtNum        = fullPostActivity.clickParentComtNum;
            }
        }
    }

    /**
     * Public entry point that stops the spinner, rebuilds the list and (re)binds the send, image
     * and back buttons; calling it again reattaches the same listeners and refreshes the adapter
     * instead of creating a new one.
     */
    public void setReplyParentCommentActivity() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        setCommentData();
        setAdapterAndRecyclerView();
        setSendTextComtBtn();
        setSendImgComtBtn();
        setBackToFullPostActivityButton();
    }

    /**
     * The shared comment object holds parallel lists, one per field; entry i of each list forms
     * one NormalComt, so each list must have at least length entries or get(i) throws.
     */
    private void setCommentData() {
        if(ApiManagerVariable.specificFamilyComtsList != null) {
            comtDataList.clear();
            if(comtRecycler != null) {
                // Removing the recycler's child views together with clearing the list leaves no
                // stale rows while the new data is bound.
                comtRecycler.removeAllViews();
            }

            if (ApiManagerVariable.specificFamilyComtsList != null) {
                for (int i = 0 ; i < ApiManagerVariable.specificFamilyComtsList.length ; i++) {
                    comtDataList.add(new NormalComt(ApiManagerVariable.specificFamilyComtsList.num.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.serial.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.head.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.nick.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.comt.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.time.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.isImg.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.canDelete.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.webUrl.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.webUrlName.get(i),
                                                    ApiManagerVariable.specificFamilyComtsList.webUrlType.get(i)));
                }
            }
        }
    }

    private void setAdapterAndRecyclerView() {
        if (swipeRefreshLayout != null && comtRecycler != null) {
            // Vertical scrolling is turned off so the enclosing ScrollView does the scrolling;
            // that is why scrolling to the newest reply uses scrollView.fullScroll.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            comtRecycler.setLayoutManager(layoutManager);
            // Only the first call creates the adapter, the layout animation and the click and
            // refresh listeners; later calls just notify the existing adapter about the refilled
            // list.
            if(comtAdapter == null) {
                Log.e(TAG, "重要全部新的回覆父留言頁面資料");
                LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_up_to_down);
                comtRecycler.setLayoutAnimation(animationController);
                comtAdapter = new CommentAdapter_2(this, comtDataList);
                comtRecycler.setAdapter(comtAdapter);

                setListener();
                setCommentClickEvent();
            } else {
                Log.e(TAG, "僅更新回覆父留言頁面資料");
                comtAdapter.notifyDataSetChanged();
            }

            if(controlScrollViewMoveToBottom) {
                controlScrollViewMoveToBottom = false;
                // Posted so the scroll runs after the new rows are laid out; run at once it would
                // stop at the old bottom.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    private void setListener() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // After a 500 ms delay the list is emptied and the reply API is called again;
                    // the spinner is stopped right after the call is made, and only when a token
                    // exists.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "ReplyParentCommentActivity 下拉刷新");
                            if (apiManager != null && token.length() != 0) {
                                comtRecycler.removeAllViews();
                                comtDataList.clear();

                                apiManager.callReplyParentComtApi(token, postPid, parentComtNum);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Reloads the replies without touching the list or spinner; the list is refilled when
     * setReplyParentCommentActivity runs with new data.
     */
    public void refreshReplyParentCommentActivity() {
        if(apiManager != null && token.length() != 0) {
            apiManager.callReplyParentComtApi(token, postPid, parentComtNum);
        }
    }

    private void setCommentClickEvent() {
        if(comtAdapter != null) {
            comtAdapter.setOnItemClickListener(new CommentAdapter_2.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final String _num       = comtDataList.get(position).num;
                    final String _serial    = comtDataList.get(position).serial;
                    // canDelete must be a numeric string; only the value 1 opens the delete sheet,
                    // any other number ignores the tap.
                    if(Integer.parseInt(comtDataList.get(position).canDelete) == 1) {
                        showCommentBottomSheetDialog(_num, _serial);
                    }
                }

                @Override
                public void onHeadClick(int position) {
                    // In post group 7 tapping a head does nothing; currentPostGroup must be
                    // numeric here.
                    if(Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) return;
                    final String _num   = comtDataList.get(position).num;
                    final String _serial= comtDataList.get(position).serial;

                    if(apiManager != null && token.length() != 0) {
                        // A number without a serial is a parent comment and is looked up by num
                        // with type "1"; with a serial it is a child comment looked up by serial
                        // with type "2"; an empty num does nothing.
                        if(_num.length() != 0 && _serial.length() == 0) {
                            apiManager.callGetUserIntroDialogDataApi(token, _num, "1");
                            jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                        } else if(_num.length() != 0 && _serial.length() != 0) {
                            apiManager.callGetUserIntroDialogDataApi(token, _serial, "2");
                            jumpToSpecificActivityButNoFinish(UserIntroActivity.class);
                        }
                    }
                }

                @Override
                public void onImageClick(int position) {
                    Dialog imgDialog = new Dialog(ReplyParentCommentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                    imgDialog.setContentView(R.layout.dialog_img);

                    PhotoView imageView   = imgDialog.findViewById(R.id.dialog_img_image);
                    // For image comments the comt field carries the image location, which is
                    // loaded into a zoomable PhotoView on a full-screen translucent dialog.
                    MyUtility.judgeToLoadImageNoPreload(comtDataList.get(position).comt, imageView, ReplyParentCommentActivity.this);
                    // The fling listener consumes single-finger flings so they don't act on the
                    // image.
                    imageView.setOnSingleFlingListener(new SingleFlingListener());

                    ImageView cancel      = imgDialog.findViewById(R.id.dialog_img_close_btn);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imgDialog.dismiss();
                        }
                    });
                    imgDialog.show();
                }

                @Override
                public void onLinkClick(int position) {
                    // Type 1 opens the link in PostWebViewActivity with its title, type 2 hands it
                    // to any app that can view the URI, other numbers and an empty type only log.
                    if(comtDataList.get(position).webUrlType.length() != 0) {
                        if(Integer.parseInt(comtDataList.get(position).webUrlType) == 1) {
                            jumpToPostWebViewActivityButNoFinish(comtDataList.get(position).webUrl,
                                                                 comtDataList.get(position).webUrlName);
                        } else if(Integer.parseInt(comtDataList.get(position).webUrlType) == 2) {
                            Uri webpage = Uri.parse(comtDataList.get(position).webUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(intent);
                        } else {
                            Log.e(TAG, "連結類型 = 0 或錯誤, 不做處理.");
                        }
                    } else {
                        Log.e(TAG, "連結類型錯誤, 不開放點擊.");
                    }
                }
            });
        }
    }

    /**
     * A new bottom sheet is built on each call and stored in the field, so closeComtDialog and
     * showErrorToast dismiss the most recent one.
     */
    private void showCommentBottomSheetDialog(final String _num, final String _serial) {
        View view = getLayoutInflater().inflate(R.layout.dialog_comment_bottom_sheet, null);
        commentBottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialog);
        commentBottomSheetDialog.setContentView(view);
        setNativeNavigationBarColor(commentBottomSheetDialog);
        commentBottomSheetDialog.show();

        deleteCommentBtn = commentBottomSheetDialog.findViewById(R.id.dialog_comment_bottom_sheet_delete_comment_btn);
        if(deleteCommentBtn != null) {
            deleteCommentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWarnDeleteComtDialog(_num, _serial);
                }
            });
        }
    }

    /**
     * Paints the dialog's window with two layers: an empty first layer and a rectangle in the
     * navigation bar colour pushed down by the full display height, so only the area below the
     * screen height is coloured; with heightPixels 2000 the coloured layer starts at y = 2000.
     */
    private void setNativeNavigationBarColor(final Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);

            GradientDrawable dw = new GradientDrawable();

            GradientDrawable statusBarColor = new GradientDrawable();
            statusBarColor.setShape(GradientDrawable.RECTANGLE);
            statusBarColor.setColor(window.getNavigationBarColor());

            Drawable[] drawable = {dw, statusBarColor};
            LayerDrawable layerDrawable = new LayerDrawable(drawable);
            layerDrawable.setLayerInsetTop(1, dm.heightPixels);
            window.setBackgroundDrawable(layerDrawable);
        }
    }

    public void showWarnDeleteComtDialog(final String _num, final String _serial) {
        new AlertDialog.Builder(this).setMessage("若該留言有回覆將連同回覆一起刪除")
                                     .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                         @Override
                                         public void onCancel(DialogInterface dialogInterface) {
                                             //若dialog有點cancel，這個方法就會被自動call
                                         }
                                     })
                                     .setPositiveButton("確定刪除", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(apiManager != null) {
                                                // Sets the shared page code 9 before either delete
                                                // call.
                                                ApiManagerVariable.whichPageDeleteComment = 9;
                                                // Same rule as head taps: num only deletes a parent
                                                // comment, num with serial deletes a child comment;
                                                // anything else just closes the sheet.
                                                if(_num.length() != 0 && _serial.length() == 0) {
                                                    apiManager.callDeleteParentComtApi(token, postPid, _num);
                                                } else if(_num.length() != 0 && _serial.length() != 0) {
                                                    apiManager.callDeleteChildComtApi(token, postPid, _num, _serial);
                                                } else {
                                                    closeComtDialog();
                                                }
                                            } else {
                                                closeComtDialog();
                                            }
                                        }
                                    })
                                     .setNegativeButton("不刪除了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            closeComtDialog();
                                        }
                                    }).show();
    }

    public void closeComtDialog() {
        if(commentBottomSheetDialog != null && commentBottomSheetDialog.isShowing()) {
            commentBottomSheetDialog.dismiss();
        }
    }

    private void setSendTextComtBtn() {
        sendComtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty edit box sends nothing and keeps the keyboard open.
                if(comtEdit.getText().toString().length() != 0) {
                    //隱藏鍵盤
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

                    // Comment type "0" is the normal send; showReachComtLimit resends with "1"
                    // after the user agrees to pay.
                    sendTextComment("0");
                }
            }
        });
    }

    /**
     * The last argument "0" marks a text reply and sendImageComment passes "1"; in group 7 an
     * anonymous nickname and head replace the account's, and the anonymous call does not take
     * _comtType.
     */
    private void sendTextComment(String _comtType) {
        if(apiManager != null && token.length() != 0) {
            controlScrollViewMoveToBottom = true;
            // The edit box is read but not cleared here; clearEditText is a separate public
            // method.
            String tmp = comtEdit.getText().toString();
            if(Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                // Both the anonymous nickname and head path must be non-empty, otherwise an error
                // toast is shown and nothing is sent.
                if(MyUtility.getAnonymousNick(ApiManagerVariable.userInfo.anonFirstName, ApiManagerVariable.userInfo.anonSecondName).length() != 0) {
                    String anonNick = MyUtility.getAnonymousNick  (ApiManagerVariable.userInfo.anonFirstName,   ApiManagerVariable.userInfo.anonSecondName);
                    if(token.length() == 0 || MyUtility.getAnonymousHeadPath(ApiManagerVariable.userInfo.anonHead).length() == 0) {
                        showErrorToast("回覆留言失敗"); return;
                    }
                    String anonHead = MyUtility.getAnonymousHeadPath(ApiManagerVariable.userInfo.anonHead);
                    apiManager.callAnonymousChildComtApi(token, postPid, parentComtNum, tmp, anonNick, anonHead, "0");
                } else {
                    showErrorToast("回覆留言失敗");
                }
            } else {
                apiManager.callChildComtApi(token, postPid, parentComtNum, tmp, _comtType, "0");
            }
        }
    }

    public void clearEditText() {
        comtEdit.setText("");
    }

    private void setSendImgComtBtn() {
        sendImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both paths first makes sure a failed pick cannot resend the previous
                // image.
                imgRealPath       = ""; //重置圖片地址
                imgFirebaseUrl    = "";
                checkAlbumPermission();
            }
        });
    }

    /**
     * 檢查並請求相簿權限
     */
    private void checkAlbumPermission() {
        // Only the write permission is checked; if it is granted the picker opens straight away,
        // otherwise both permissions are requested and the result comes back in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openAlbumIntent();
        } else {
            ActivityCompat.requestPermissions (this, mPermissionList, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only grantResults[0], the write permission, decides whether the picker opens; a
            // denial or an empty result shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbumIntent();
            } else {
                showErrorToast("請設置必要權限");
            }
        }
    }

    private void openAlbumIntent() {
        // Matisse picker limited to one image, with preview off; the choice returns to
        // onActivityResult under PICK_IMAGE_REQUEST_CODE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showPreview(false)
                .forResult(PICK_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (mSelected != null && mSelected.size() != 0) {
                // Only the first chosen Uri is used; a null or empty real path means the image is
                // not a device file, and the user is asked to choose again.
                if (MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0)) != null &&
                        MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0)).length() != 0) {
                    imgRealPath = MyUtility.ImageRealPathUtil.getImageRealPathAboveApi19(this, mSelected.get(0));
                    if(imgRealPath.length() != 0) {
                        setUploadImageToFirebase();
                    }
                } else {
                    Toast.makeText(this, "只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Shows a blocking loading dialog before the upload; every later success or failure path ends
     * by dismissing it through showErrorToast, deleteConvertImg or the limit dialog.
     */
    private void setUploadImageToFirebase() {
        dialogUploadImgComt = new Dialog(ReplyParentCommentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialogUploadImgComt.setContentView(R.layout.dialog_loading);
        //不讓dialog跳回前頁
        dialogUploadImgComt.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Consumes only a completed, non-cancelled back press, so the dialog can't be
                // closed during the upload while other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    Log.e(TAG, "上傳資料中，暫時關閉裝置返回鍵功能");
                    return true;
                }
                return false;
            }
        });
        dialogUploadImgComt.show();

        if (imgRealPath.length() != 0) {
            uploadImageToFirebase(imgRealPath);
        } else {
            if (dialogUploadImgComt != null && dialogUploadImgComt.isShowing()) {
                dialogUploadImgComt.dismiss();
            }
            showErrorToast("上傳圖片留言錯誤");
        }
    }

    private void uploadImageToFirebase(String _imgPath) {
        final StorageMetadata metadata = new StorageMetadata.Builder().setContentType("image/jpeg").build();
        // This conversion sets canSaveJpgImg and tmpImgPath. The flag is reset right after use, so
        // each upload must convert again. A file that can't be decoded closes the dialog with a
        // toast and nothing is uploaded; if the conversion fails otherwise, the original file is
        // uploaded unchanged.
        convertImageToJpgFile(_imgPath);
        // A closed dialog here means conversion could not decode the image and has already shown a
        // toast, so nothing is uploaded.
        if(!dialogUploadImgComt.isShowing()) return;
        if(canSaveJpgImg) {
            canSaveJpgImg = false;

            //將原圖的 exif 複製到要上傳 Firebase 的 jpg 圖片
            try {
                // A failed EXIF copy is only printed; the converted file is still uploaded.
                MyUtility.copyExifToTransferImage(_imgPath, tmpImgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            _imgPath = tmpImgPath;
        }

        final Uri file = Uri.fromFile(new File(_imgPath));//透過檔案路徑取得Uri
        final String taiwanDateAndTime = MyUtility.getSystemTaiwanDateAndTime();
        // Object path is Comment/, the first eight characters of the timestamp string as a folder,
        // then a random UUID joined with the full timestamp and .jpg, so two uploads never share a
        // name.
        final StorageReference ref = storageReference.child("Comment/"+ taiwanDateAndTime.substring(0, 8)+ "/" + UUID.randomUUID().toString() + taiwanDateAndTime + ".jpg");

        ref.updateMetadata(metadata).addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata storageMetadata) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
        ref.putFile(file, metadata)
           .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    Log.e(TAG, "已取得 Firebase 提供的圖片路徑");
                    // getPath() begins with "/", so substring(1) stores a relative path:
                    // "/Comment/a/b.jpg" becomes "Comment/a/b.jpg".
                    imgFirebaseUrl = ref.getPath().substring(1);
                    if(imgFirebaseUrl.length() != 0) {
                        sendImageComment("0");
                    }
                }
            })
           .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // showErrorToast also dismisses the loading dialog, so a failed upload leaves
                    // the screen usable.
                    showErrorToast("上傳圖片失敗");
                }
            });
    }

    /**
     * Writes the picked image as a JPEG at quality 80 into the app folder under token + ".jpg",
     * replacing any earlier file of that name; a decode failure closes the loading dialog and
     * shows a toast, and an I/O exception is only printed, leaving canSaveJpgImg false.
     */
    private void convertImageToJpgFile(String _imgRealPath) {
        FileOutputStream fileOutputStream;
        Bitmap selectBm;
        Log.e(TAG, "將裝置照片統一轉換成 jpg 格式");
        if(MyUtility.createAppFolderAndGetPath(this) != null) {
            canSaveJpgImg               = false;
            File tmpFolderPath          = MyUtility.createAppFolderAndGetPath(this);
            File tmpFileWithFileName    = new File(tmpFolderPath, token + ".jpg");
            if(tmpFileWithFileName.exists()) {
                tmpFileWithFileName.delete();
            }
            try {
                fileOutputStream = new FileOutputStream(tmpFileWithFileName);
                selectBm = BitmapFactory.decodeFile(_imgRealPath);

                if(selectBm == null) {
                    if (dialogUploadImgComt != null && dialogUploadImgComt.isShowing()) {
                        dialogUploadImgComt.dismiss();
                    }
                    showErrorToast("圖片出現異常，請確認圖片是否存在");
                } else {
                    // Every image is re-encoded as JPEG here, which matches the image/jpeg content
                    // type set on the upload.
                    selectBm.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    tmpImgPath = tmpFolderPath+"/"+ token +".jpg";
                    if(tmpImgPath.length() != 0) {
                        canSaveJpgImg       = true;
                        // Recording the path lets deleteConvertImg remove the converted file once
                        // the reply has gone through.
                        deleteImgPath       = tmpImgPath;
                        Log.e(TAG, "圖片轉檔完成");
                    } else {
                        return;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the uploaded storage path as the comment body with isImg "1"; an empty path only shows
     * an error toast.
     */
    private void sendImageComment(String _comtType) {
        if(imgFirebaseUrl.length() != 0) {
            controlScrollViewMoveToBottom = true;
            if(Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                if(MyUtility.getAnonymousNick(ApiManagerVariable.userInfo.anonFirstName, ApiManagerVariable.userInfo.anonSecondName).length() != 0) {
                    String anonNick = MyUtility.getAnonymousNick  (ApiManagerVariable.userInfo.anonFirstName,   ApiManagerVariable.userInfo.anonSecondName);
                    if(token.length() == 0 || MyUtility.getAnonymousHeadPath(ApiManagerVariable.userInfo.anonHead).length() == 0) {
                        showErrorToast("回覆圖片留言失敗"); return;
                    }
                    String anonHead = MyUtility.getAnonymousHeadPath(ApiManagerVariable.userInfo.anonHead);
                    apiManager.callAnonymousChildComtApi(token, postPid, parentComtNum, imgFirebaseUrl, anonNick, anonHead, "1");
                } else {
                    showErrorToast("回覆圖片留言失敗");
                }
            } else {
                apiManager.callChildComtApi(token, postPid, parentComtNum, imgFirebaseUrl, _comtType, "1");
            }
        } else {
            showErrorToast("回覆圖片留言失敗");
        }
    }

    /**
     * Public cleanup that removes the converted JPEG, if any, and closes the loading dialog; the
     * path is cleared in every case so a second call deletes nothing.
     */
    public void deleteConvertImg() {
        //刪除轉檔後的圖片
        if(deleteImgPath.length() != 0) {
            File deleteTransferImage = new File(deleteImgPath);
            deleteTransferImage.delete();
            Log.e(TAG, "已從 App 資料夾刪除轉檔圖片");
        }
        deleteImgPath = "";

        if (dialogUploadImgComt != null && dialogUploadImgComt.isShowing()) {
            dialogUploadImgComt.dismiss();
        }
    }

    private void setBackToFullPostActivityButton() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReplyParentCommentActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Refreshes the most recently registered FullPostActivity, the same one used to read the post
     * id.
     */
    public void refreshFullPostActivity() {
        if(ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) {
                fullPostActivity.refreshFullPostActivity();
            }
        }
    }

    /**
     * _isImg must be numeric: "0" resends the text reply and any other value resends the image
     * with comment type "1"; the image is not uploaded again because imgFirebaseUrl still holds
     * the earlier upload.
     */
    public void showReachComtLimit(final String _isImg) {
        new AlertDialog.Builder(ReplyParentCommentActivity.this)
                .setMessage("本日留言次數已達上限!\n是否需扣除 50 鑽重置留言次數?")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                })
                .setPositiveButton("確定扣除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(Integer.parseInt(_isImg) == 0) {
                            sendTextComment("1");
                        } else {
                            sendImageComment("1");
                        }
                    }
                })
                .setNegativeButton("不留言了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the loading dialog; the text stays in the edit
                        // box.
                        if (dialogUploadImgComt != null && dialogUploadImgComt.isShowing()) {
                            dialogUploadImgComt.dismiss();
                        }
                    }
                })
                .show();
    }

    public void showPointEnough() {
        showErrorToast("鑽石餘額不足, 請儲值");
    }

    public void showUserPointToast() {
        // Shows the diamond balance currently stored in the shared user info.
        showErrorToast("成功扣除 50 鑽, 鑽石餘額: " + ApiManagerVariable.userInfo.diamond);
    }

    //消耗單指快速滑動事件
    private class SingleFlingListener implements OnSingleFlingListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    private void jumpToPostWebViewActivityButNoFinish(String _url, String _title) {
        Intent intent = new Intent(this, PostWebViewActivity.class);
        intent.putExtra("url", _url);
        intent.putExtra("title", _title);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void jumpToSpecificActivityAndFinish(Class _activity) {
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void jumpToSpecificActivityButNoFinish(Class _activity) {
        Intent intent = new Intent(this, _activity);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Closes the loading dialog and the comment sheet before the toast, which makes it the common
     * exit for failed sends, deletes and uploads.
     */
    public void showErrorToast(String _msg) {
        if (dialogUploadImgComt  != null && dialogUploadImgComt.isShowing())  dialogUploadImgComt.dismiss();
        closeComtDialog();
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Not cancellable, so the only way out is the button, which opens MainActivity and finishes
     * this screen.
     */
    public void showTokenExpiredDialog(String _msg) {
        new android.app.AlertDialog.Builder(this).setMessage(_msg)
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
                }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "ReplyParentCommentActivity onStart.");
        Log.e(TAG, "當前 postGroup: " + ApiManagerVariable.currentPostGroup + ", postGroupTitle: " + ApiManagerVariable.currentPostGroupTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "ReplyParentCommentActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "ReplyParentCommentActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "ReplyParentCommentActivity onStop.");
    }

    /**
     * Undoes the three registrations from onCreate so later lookups by index no longer find this
     * instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "ReplyParentCommentActivity onDestroy.");
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        activityManager.removeReplyParentCommentActivity(index);
        // This removes this screen's own index from the list.
        ApiManagerVariable.saveReplyParentCommentActivityIndex.remove(index);
    }

    /**
     * Process-wide resume: if the app was away for five minutes or more on the same date, or the
     * date changed, the screen jumps to CoverActivity and finishes; under five minutes only clears
     * the record. Both fields empty, as on first registration, means no check.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        if(recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            if(recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {//同天
                // getMinWhenAppInBackground receives the stored date-time string and its result is
                // compared in minutes against 5.
                if(MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {//停留時間 < 5分鐘
                    recordBgDate = "";
                    recordBgTime = "";
                } else {//停留時間 >= 5分鐘
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {//非同天的同一時間
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    /**
     * Runs when the whole app moves to the background, storing the date and the date-time string
     * that appInResumeState compares against.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        recordBgDate = MyUtility.getSystemTaiwanDate();
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
