/*
 * Static helpers shared across screens. They cover Glide image loading, with server paths resolved
 * against `ApiManagerVariable.currentServerUrl` and passed through `ApiCall.address`, and date
 * stamps in the Asia/Taipei zone. They also handle null-to-empty strings, lookups in the
 * anonymous-name, head and board maps held by `ApiManagerVariable`, file, media and Uri path
 * helpers, and screen metrics. A Unity Ads listener claims a reward. The class keeps no state of
 * its own beyond two format patterns, and map lookups give empty text or default labels for ids
 * not in those maps.
 */
package com.ralmelor.each.Utility;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralmelor.each.AnonymousClass.AnonNormal;
import com.ralmelor.each.ClassifyClass.Classify;
import com.ralmelor.each.Manager.ApiCall;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 共用的小工具: 圖片載入, 台灣時間, 字串檢查, 匿名資料, 裝置資訊.
 */
public class MyUtility {

    private static final String DATE_FORMAT = "yyyy-MM-dd";         // same as the first 10 chars of the server's refresh_time
    private static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss"; // first 8 chars name the upload folder; no "/" or "."

    // ------------------------------ 圖片載入 ------------------------------

    /**
     * Loads a server path (e.g. "Head/….jpg", "thumbImage/….jpg"), a full http(s) URL or a local
     * file into the view; an empty path shows the placeholder.
     */
    public static void judgeToLoadImage(String _path, ImageView _view, Context _context, int _placeholder) {
        // The placeholder doubles as the error drawable, so a failed load looks like an empty one.
        // A null model from `imageModel` shows it as well.
        Glide.with(_context).load(imageModel(_path)).placeholder(_placeholder).error(_placeholder).into(_view);
    }

    // 大圖瀏覽 (不放預設圖).
    public static void judgeToLoadImageNoPreload(String _path, ImageView _view, Context _context) {
        // With no placeholder or error drawable, an empty path or a failed load leaves the view
        // showing nothing.
        Glide.with(_context).load(imageModel(_path)).into(_view);
    }

    // 載入裝置上的圖片: content Uri 字串或檔案絕對路徑.
    public static void loadDeviceImage(String _uriOrPath, ImageView _view, Context _context, int _placeholder) {
        judgeToLoadImage(_uriOrPath, _view, _context, _placeholder);
    }

    // null (placeholder) for an empty path, a File or Uri for a local one, else the server address.
    private static Object imageModel(String _path) {
        // The order of tests matters. Absolute paths and content or file Uris stay local and never
        // pass through `ApiCall.address`; only http(s) addresses and relative server paths can be
        // redirected by `each.server`. A relative path is joined to `currentServerUrl` with no
        // separator added, e.g. "Head/a.jpg" is appended as is.
        String path = judgeIfNullReturnEmptyString(_path);
        if (path.length() == 0) return null;
        if (path.startsWith("/")) return new File(path);
        if (path.startsWith("content:") || path.startsWith("file:")) return Uri.parse(path);
        if (path.startsWith("http://") || path.startsWith("https://")) return ApiCall.address(path);
        return ApiCall.address(ApiManagerVariable.currentServerUrl + path);
    }

    // ------------------------------ 台灣時間 ------------------------------

    private static SimpleDateFormat taiwanFormat(String _pattern) {
        // A new formatter per call means no `SimpleDateFormat` instance is shared between threads.
        // `Locale.US` keeps the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(_pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
        return format;
    }

    // e.g. "2024-05-01"
    public static String getSystemTaiwanDate() {
        return taiwanFormat(DATE_FORMAT).format(new Date());
    }

    // e.g. "20240501133005"
    public static String getSystemTaiwanDateAndTime() {
        return taiwanFormat(DATE_TIME_FORMAT).format(new Date());
    }

    // Whole minutes from a getSystemTaiwanDateAndTime() stamp to now; 0 when it cannot be read.
    public static Integer getMinWhenAppInBackground(String _dateTime) {
        try {
            Date then = taiwanFormat(DATE_TIME_FORMAT).parse(_dateTime);
            // Integer division truncates toward zero, so a stamp 119 s old gives 1, and a stamp in
            // the future gives 0 or less. A null stamp makes `parse` throw `NullPointerException`,
            // which is caught below.
            return (int) ((System.currentTimeMillis() - then.getTime()) / 60000);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    // ------------------------------ 字串檢查 ------------------------------

    // JSONObject.getString gives "null" for a JSON null, so both become "".
    public static String judgeIfNullReturnEmptyString(String _str) {
        // Only the exact lowercase text "null" is cleared; "NULL" or " null" are returned as they
        // are.
        return (_str == null || _str.equals("null")) ? "" : _str;
    }

    // "" when the key is missing or null.
    public static String checkReturnString(JSONObject _object, String _key) {
        // `optString` already gives the fallback for a missing key, but returns "null" for a JSON
        // null, which the second step clears.
        return judgeIfNullReturnEmptyString(_object.optString(_key, ""));
    }

    // ------------------------------ 匿名暱稱與頭貼 (login 填入的清單) ------------------------------

    public static String getAnonymousNick(String _firstId, String _secondId) {
        // The nick is the two descriptions joined with no separator. If either lookup finds
        // nothing, the whole nick is empty rather than half a name.
        AnonNormal first = ApiManagerVariable.anonFirstNameListMap.get(_firstId);
        AnonNormal second = ApiManagerVariable.anonSecondNameListMap.get(_secondId);
        if (first == null || second == null) return "";
        return judgeIfNullReturnEmptyString(first.desc) + judgeIfNullReturnEmptyString(second.desc);
    }

    public static String getAnonymousHeadPath(String _headId) {
        AnonNormal head = ApiManagerVariable.anonHeadListMap.get(_headId);
        // Returns empty when the id is not in the map or its `desc` is null.
        return head == null ? "" : judgeIfNullReturnEmptyString(head.desc);
    }

    // ------------------------------ 看板標籤 ------------------------------

    // 看板名稱 (同 NewFragment 點擊看板時的名稱).
    public static void setPostTag(String _postGroup, TextView _text) {
        // A map entry wins. "99" gets its fixed label only when the map has no entry for it, and
        // any other unmatched key, including null, gets the unknown label.
        Classify classify = ApiManagerVariable.classifyListMap.get(_postGroup);
        if (classify != null) {
            _text.setText(classify.title);
        } else if ("99".equals(_postGroup)) {
            _text.setText("小編公告區");
        } else {
            _text.setText("未知分享區");
        }
    }

    // 看板名稱 + 看板顏色 (color_code, 無法解析時用 App 紅色).
    public static void setMyPostTag(String _postGroup, TextView _text, RelativeLayout _colorBox) {
        setPostTag(_postGroup, _text);
        Classify classify = ApiManagerVariable.classifyListMap.get(_postGroup);
        // Starts from the default red and replaces it only if a non-empty `color_code` parses. A
        // code without '#' is prefixed, e.g. "336699" becomes "#336699".
        int color = Color.parseColor("#E61F4C");
        if (classify != null && classify.color != null && classify.color.length() != 0) {
            try {
                color = Color.parseColor(classify.color.startsWith("#") ? classify.color : "#" + classify.color);
            } catch (IllegalArgumentException e) {
                // keep the default colour
            }
        }
        Drawable background = _colorBox.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            _colorBox.setBackgroundColor(color);
        }
    }

    // ------------------------------ 檔案 ------------------------------

    // The app's own media folder (made if needed); null when it cannot be made.
    public static File createAppFolderAndGetPath(Context _context) {
        File base = _context.getExternalFilesDir(null);
        File folder = new File(base != null ? base : _context.getFilesDir(), "Each");
        // An existing folder is returned as is, and `mkdirs` runs only when it is missing. A
        // failure, or a plain file already named Each, yields null. Without external storage the
        // folder goes under internal files.
        return (folder.isDirectory() || folder.mkdirs()) ? folder : null;
    }

    // 影片長度 (秒); 0 when it cannot be read.
    public static long getDeviceVideoTime(String _path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(_path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds and the division truncates, so 59999 ms
            // gives 59 s. A bad path throws from `setDataSource` and non-numeric text throws
            // `NumberFormatException`; both give 0.
            return duration == null ? 0 : Long.parseLong(duration) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // `release` is wrapped so an exception from it cannot replace the value already being
            // returned.
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }

    // Copies orientation, date and camera tags onto the re-encoded JPEG (not GPS: the picture is posted).
    public static void copyExifToTransferImage(String _src, String _dst) throws IOException {
        String[] tags = {ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL,
                ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL};
        // Both files are opened before anything is written, and a missing file throws
        // `IOException` to the caller. Tags absent from the source are left as they are on the
        // destination, and `saveAttributes` rewrites the destination file.
        ExifInterface src = new ExifInterface(_src);
        ExifInterface dst = new ExifInterface(_dst);
        for (String tag : tags) {
            String value = src.getAttribute(tag);
            if (value != null) dst.setAttribute(tag, value);
        }
        dst.saveAttributes();
    }

    /**
     * The file path behind a picked or captured Uri; null when it is not a local file.
     */
    public static class ImageRealPathUtil {

        /**
         * Tries a file Uri's path first, then document Uris by provider authority, then any other
         * content Uri through the data column. Unknown document providers, non-primary volumes and
         * unparsable download ids give null.
         */
        public static String getImageRealPathAboveApi19(Context _context, Uri _uri) {
            if (_uri == null) return null;
            if ("file".equalsIgnoreCase(_uri.getScheme())) return _uri.getPath();
            if (DocumentsContract.isDocumentUri(_context, _uri)) {
                String docId = DocumentsContract.getDocumentId(_uri);
                String[] split = docId.split(":");
                String authority = _uri.getAuthority();
                if ("com.android.externalstorage.documents".equals(authority)) {
                    // Only the primary volume maps to a path: "primary:DCIM/a.jpg" becomes the
                    // external storage directory plus "/DCIM/a.jpg".
                    return ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // A "raw:" id carries the file path after its four-character prefix. Any other
                    // id must be numeric to query the public downloads table.
                    if (docId.startsWith("raw:")) return docId.substring(4);
                    try {
                        return getDataColumn(_context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                    // Any type other than "video" is looked up in the images table, by the id
                    // after the colon.
                    Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    return getDataColumn(_context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                }
                return null;
            }
            if ("content".equalsIgnoreCase(_uri.getScheme())) return getDataColumn(_context, _uri, null, null);
            return null;
        }

        private static String getDataColumn(Context _context, Uri _uri, String _selection, String[] _args) {
            // A null cursor from `query` is allowed, since try-with-resources skips `close` on a
            // null resource. Any exception, such as a denied permission or a missing data column,
            // yields null.
            try (Cursor cursor = _context.getContentResolver().query(_uri,
                    new String[]{MediaStore.MediaColumns.DATA}, _selection, _args, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                // not readable: not a local file
            }
            return null;
        }
    }

    // ------------------------------ 裝置資訊 ------------------------------

    public static int getDeviceScreenWidth(Context _context) {
        return _context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceScreenHeight(Context _context) {
        return _context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean checkDeviceIsTablet(Context _context) {
        // The masked size class is compared, so both `LARGE` and `XLARGE` count as tablets.
        return (_context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Height (px) in the ratio _height:_width to the screen width, e.g. 150:640 on 1080 px gives 253.
    public static void setImageHeightWithDevice(int _height, int _width, ImageView _view, Context _context) {
        // Multiplying before dividing keeps precision. The result is truncated, and a zero
        // `_width` throws `ArithmeticException`.
        int height = getDeviceScreenWidth(_context) * _height / _width;
        ViewGroup.LayoutParams params = _view.getLayoutParams();
        // A view without layout params gets new ones that fill the parent's width.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        _view.setLayoutParams(params);
    }

    // ------------------------------ Unity Ads ------------------------------

    /**
     * Unity Ads callbacks: a fully watched "rewardedVideo" claims the video mission reward.
     */
    public static class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String _placementId) {
        }

        @Override
        public void onUnityAdsStart(String _placementId) {
        }

        @Override
        public void onUnityAdsFinish(String _placementId, UnityAds.FinishState _finishState) {
            // The reward call needs the rewarded placement, a `COMPLETED` finish (not skipped or
            // errored) and a signed-in user with a non-empty token.
            if ("rewardedVideo".equals(_placementId) && _finishState == UnityAds.FinishState.COMPLETED
                    && ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.token.length() != 0) {
                ApiManager.getInstance().callVideoMissionRewardApi(ApiManagerVariable.userInfo.token);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError _error, String _message) {
        }
    }
}
