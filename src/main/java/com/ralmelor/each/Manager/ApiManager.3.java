package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.User.UserRelation;
import com.ralmelor.each.UserIntro.UserIntroActivity;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request state shared by the inner AsyncTask classes below. They are inner classes, not
 * static ones, so every task reads and writes parameter, code, msg and activityManager of this one
 * instance.
 */
public class ApiManager extends Application {

    private ActivityManager activityManager;
    /**
     * One map is reused by every task of this instance. Each doInBackground clears it before
     * filling it, so keys from an earlier request, such as post_group or files, are not sent again
     * with a later one.
     */
    private LinkedHashMap<String, String> parameter;

    // Api 回傳的資料
    private String code;            // 回傳狀態碼
    /**
     * code and msg are overwritten by each parsed response in onPostExecute, so they only ever
     * hold the last reply.
     */
    private String msg;             // 自訂的訊息

    // ajax: fan data (非同步: 取得粉絲清單資料)
    public class JSONTask_FanData extends AsyncTask<String, String, String> {

        private String token;
        private String shortUid;
        private String page;

        public JSONTask_FanData(String _token, String _shortUid, String _page) {
            this.token = _token;
            this.shortUid = _shortUid;
            this.page = _page;
        }

        /**
         * strings[0] is passed on as ApiCall's first argument. Any exception here, including a
         * call with no string, is swallowed and the method returns null. onPostExecute then
         * reports that null as no network connection.
         */
        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call FanData Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清空參數
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                jsonString = ApiCall.postWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        /**
         * Runs on the UI thread. Code 0 replaces the fan list. 104003 empties the list and shows
         * msg. 93 asks the user to log in again, and any other code shows msg. Only JSONException
         * is caught, so a reply missing an expected key stops handling without any toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0){
                        // The map is cleared on every successful page, so it holds only this
                        // response's fans and does not accumulate earlier pages.
                        ApiManagerVariable.fanListMap.clear();  // 先清空有前一次請求的資料
                        // 目標是自己時, 修改 ApiManagerVariable.userInfo.fanNum
                        if(ApiManagerVariable.userInfo != null){
                            // A compareTo result of 0 means the requested list belongs to the
                            // logged-in user. Only then is the cached fan count replaced with
                            // fans_num.
                            if(ApiManagerVariable.userInfo.inviteCode.compareTo(shortUid) == 0) {
                                String fansNum = jsonObject.getString("fans_num");
                                ApiManagerVariable.userInfo.fanNum = fansNum;
                            }
                        }
                        // 將粉絲資料收進 ApiManagerVariable.fanListMap 中
                        JSONArray jsonArray = jsonObject.getJSONArray("fans_list");
                        int jsonArrayLength = jsonArray.length();
                        for(int i=0; i<jsonArrayLength; i++){
                            JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                            String key = dataJsonObject.getString("shortUid");
                            // If a shortUid appears more than once in one response, the first
                            // entry is kept.
                            if(!ApiManagerVariable.fanListMap.containsKey(key)){
                                String avatar = dataJsonObject.getString("head");
                                String userName = dataJsonObject.getString("nick");
                                String follow = dataJsonObject.getString("follow");
                                UserRelation fan = new UserRelation(key, avatar, userName, follow);
                                ApiManagerVariable.fanListMap.put(key, fan);
                            }
                        }
                        ApiManagerFunction.callFanActivitySetFanActivity(shortUid);        // 將收到的資料用來更新畫面
                    }else if(Integer.parseInt(code) == 104003){
                        if(ApiManagerVariable.userInfo != null){
                            if(ApiManagerVariable.userInfo.inviteCode.compareTo(shortUid) == 0) {
                                // 104003 is handled as an empty list. The user's own fan count
                                // becomes "0", and the screen is still refreshed before the toast.
                                ApiManagerVariable.userInfo.fanNum = "0";
                            }
                        }
                        ApiManagerVariable.fanListMap.clear();  // 清空 ApiManagerVariable.fanListMap (之前可能有前一次請求的資料)
                        ApiManagerFunction.callFanActivitySetFanActivity(shortUid);
                        ApiManagerFunction.callFanActivityShowErrorToast(msg);
                    }else if(Integer.parseInt(code) == 93){
                        ApiManagerFunction.callFanActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else{
                        ApiManagerFunction.callFanActivityShowErrorToast(msg);
                    }
                }else{
                    ApiManagerFunction.callFanActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // ajax: user intro page post (非同步: 取得會員介紹頁貼文資料)
    public class JSONTask_UserIntroPost extends AsyncTask<String, String, String> {

        private String token;
        private String shortUid;
        private String page;
        private String postGroup;

        public JSONTask_UserIntroPost(String _token, String _shortUid, String _page, String _postGroup) {
            this.token = _token;
            this.shortUid = _shortUid;
            this.page = _page;
            this.postGroup = _postGroup;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call UserIntroPost Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清除參數
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                parameter.put("post_group", postGroup);
                // This request and JSONTask_GetMoreUserIntroPost go through the GET call. The
                // other tasks use the POST call.
                jsonString = ApiCall.getWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        /**
         * Unlike the fan list, userIntroPostMap is not cleared here. Posts are added to what
         * JSONTask_UserIntroData stored, and a pid already in the map is skipped.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0){
                        // 將貼文資料收進 ApiManagerVariable.userIntroPostMap 中
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        int jsonArrayLength = jsonArray.length();
                        for(int i=0; i<jsonArrayLength; i++){
                            JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                            String key = dataJsonObject.getString("pid");
                            if(!ApiManagerVariable.userIntroPostMap.containsKey(key)){
                                NormalPost normalPost;
                                String isGd = dataJsonObject.getString("isGd");
                                String avatar = dataJsonObject.getString("head");
                                String userName = dataJsonObject.getString("nick");
                                String timeStamp = dataJsonObject.getString("ts");
                                String content = dataJsonObject.getString("txt");
                                String diamond = dataJsonObject.getString("gd");
                                String post_cat = dataJsonObject.getString("co");
                                String post_group = dataJsonObject.getString("post_group");
                                String postImage = dataJsonObject.getString("img");
                                String commentNumber = dataJsonObject.getString("count");

                                postImage = MyUtility.judgeIfNullReturnEmptyString(postImage);
                                // Post images are shown as thumbnails by replacing a leading
                                // "Image" with "thumbImage". For example, "Image/a.jpg" becomes
                                // "thumbImage/a.jpg", because substring(5) drops exactly the five
                                // letters of "Image". Any other value is kept as is.
                                if(postImage.length() != 0 && postImage.startsWith("Image")) {
                                    postImage = "thumbImage" + postImage.substring(5);
                                }
                                normalPost = new NormalPost(key, avatar, userName, timeStamp, content, postImage, diamond, post_cat, commentNumber, isGd, post_group, 0, 0, false);

                                ApiManagerVariable.userIntroPostMap.put(key, normalPost);
                            }
                        }
                        ApiManagerFunction.callUserIntroActivitySetUserIntroActivity();     // 將收到的資料用來更新畫面
                    }else if(Integer.parseInt(code) == 101004){
                        // 101004 still refreshes the screen with whatever the map already holds,
                        // then shows msg.
                        ApiManagerFunction.callUserIntroActivitySetUserIntroActivity();     // 將收到的資料用來更新畫面
                        ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                    }else if(Integer.valueOf(code) == 93) {
                        ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else{
                        ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                    }
                }else{
                    ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // ajax: follow or unfollow user (非同步: 追蹤 或 取消追蹤 某個會員)
    public class JSONTask_FollowOrUnfollow extends AsyncTask<String, String, String> {

        private String token;
        private String shortUid;
        private String type;

        public JSONTask_FollowOrUnfollow(String _token, String _shortUid, String _type) {
            this.token = _token;
            this.shortUid = _shortUid;
            this.type = _type;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call FollowOrUnfollow Api.");
                String jsonString = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("type", type);
                jsonString = ApiCall.postWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // A successful follow change notifies no page. It only updates the cached
                    // follow count and resets the page marker.
                    if(Integer.parseInt(code) == 0){
                        String follow = jsonObject.getString("follow");
                        String followNum = jsonObject.getString("follow_num");
                        // Requires ApiManagerVariable.userInfo to be set, because this path has no
                        // null check.
                        ApiManagerVariable.userInfo.followNum = followNum;      // 更新 userInfo中 的 追蹤數量
                        // 更新 ApiManagerVariable.whichPageFollowOrUnfollow
                        ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                        Log.e("ApiManager", "更改對 " + shortUid + " 追蹤狀態成功, follow: " + follow);
                    }else if(Integer.parseInt(code) == 93){
                        // whichPageFollowOrUnfollow selects which screen gets the message. 23 goes
                        // through the fan page calls, 24 through the follow page calls and 25
                        // through the user intro page calls. Any other value shows nothing and
                        // leaves the marker unchanged.
                        switch (ApiManagerVariable.whichPageFollowOrUnfollow) {
                            case 23:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callFanActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 24:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callFollowActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 25:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            default:
                                break;
                        }
                    }else {
                        // 追蹤/取消追蹤 失敗
                        switch (ApiManagerVariable.whichPageFollowOrUnfollow) {
                            case 23:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callFanActivityShowErrorToast(msg);
                                break;
                            case 24:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callFollowActivityShowErrorToast(msg);
                                break;
                            case 25:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                                break;
                            default:
                                break;
                        }
                    }
                }else{
                    // 沒有網路連線
                    switch (ApiManagerVariable.whichPageFollowOrUnfollow) {
                        case 23:
                            ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                            ApiManagerFunction.callFanActivityShowErrorToast("沒有網路連線");
                            break;
                        case 24:
                            ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                            ApiManagerFunction.callFollowActivityShowErrorToast("沒有網路連線");
                            break;
                        case 25:
                            ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                            ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                            break;
                        default:
                            break;
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // ajax: user intro data (非同步: 取得會員介紹頁 會員資料)
    public class JSONTask_UserIntroData extends AsyncTask<String, String, String> {

        private String token;
        private String aid;
        private String type;

        /**
         * aid and type are sent unchanged and are handed back to
         * callUserIntroActivitySaveNormalData on success.
         */
        public JSONTask_UserIntroData(String _token, String _aid, String _type) {
            this.token = _token;
            this.aid = _aid;
            this.type = _type;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call GetUserIntroData Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清空參數
                parameter.put("token", token);
                parameter.put("aid", aid);
                parameter.put("type", type);
                jsonString = ApiCall.postWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // On success the previous member's map is cleared and this member's info is
                    // stored. Next, aid, type and shortUid are saved. Only after that are posts
                    // requested, so the post request always follows the user data.
                    if(Integer.parseInt(code) == 0){
                        // The map is cleared only on success, so a failed request leaves the
                        // previous member's data in place.
                        ApiManagerVariable.userIntroPostMap.clear();        // 在這時才清空上一個會員頁面中的所有資料
                        JSONObject jsonObject1 = jsonObject.getJSONObject("user_info");
                        String userName = jsonObject1.getString("nick");
                        String avatar = jsonObject1.getString("head");
                        String userIntroduction = jsonObject1.getString("intro");
                        String bannerImage = jsonObject1.getString("cover");
                        // This shortUid is read from the reply, not from the request, which
                        // identifies the member by aid. It is what the post request uses next.
                        String shortUid = jsonObject1.getString("short_uid");
                        String follow = jsonObject1.getString("follow");
                        String followNum = jsonObject1.getString("follow_num");
                        String fanNum = jsonObject1.getString("fans_num");
                        // 將會員資料包成 NormalPost
                        NormalPost normalPost = new NormalPost(shortUid, avatar, userName, "", userIntroduction, bannerImage, fanNum, followNum, follow, "", "", 0, 0, false);
                        // 將會員資料收進 ApiManagerVariable.userIntroPostMap 中
                        ApiManagerVariable.userIntroPostMap.put(shortUid, normalPost);
                        // 保存 aid, type 與 shortUid
                        ApiManagerFunction.callUserIntroActivitySaveNormalData(aid, type, shortUid);
                        // 使用 shortUid 來請求貼文資料
                        ApiManagerFunction.useShortUidGetUserIntroPost(shortUid);
                    }else if(Integer.parseInt(code) == 93){
                        ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else if(Integer.parseInt(code) != 0){
                        // code is never 0 on this branch, so every other code shows msg.
                        ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                    }
                }else{
                    // 沒有網路連線
                    ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // fill more user intro page post data (非同步: 補取得會員介紹頁更多的貼文資料)
    public class JSONTask_GetMoreUserIntroPost extends AsyncTask<String, String, String> {

        private String token;
        private String shortUid;
        private String page;
        private String postGroup;

        public JSONTask_GetMoreUserIntroPost(String _token, String _shortUid, String _page, String _postGroup) {
            this.token = _token;
            this.shortUid = _shortUid;
            this.page = _page;
            this.postGroup = _postGroup;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call GetMoreUserIntroPost Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清空參數
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                parameter.put("post_group", postGroup);
                jsonString = ApiCall.getWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        /**
         * Only the newest UserIntroActivity is updated, meaning the last index in
         * saveUserIntroActivityIndex. When that list is empty, or the lookup returns null, a
         * successful page changes nothing.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0){
                        // 將貼文資料收進 ApiManagerVariable.userIntroPostMap 中
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");

                        // 取得當前的 UserIntroActivity 資料
                        if(ApiManagerVariable.saveUserIntroActivityIndex.size() != 0) {
                            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
                            if(userIntroActivity != null) {
                                // This is set to true before the empty-map check, so it stays true
                                // even when the early return skips filling the map.
                                userIntroActivity.hasMorePostData = true;

                                if (ApiManagerVariable.userIntroPostMap.size() == 0) {
                                    // An empty map means no member data is stored yet. The fetched
                                    // posts are dropped and the screen is not notified.
                                    return;     // 那就只要將判斷有無更多數據的變量改為 true 就好
                                }

                                // 有取得到資料，就開始填充當前的 ApiManagerVariable.userIntroPostMap
                                int jsonArrayLength = jsonArray.length();
                                // 將貼文資料加進 userIntroPostMap 中
                                for (int i = 0; i < jsonArrayLength; i++) {
                                    JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                                    String key = dataJsonObject.getString("pid");
                                    // A pid that is already stored is skipped, so a repeated page
                                    // adds nothing twice.
                                    if (!ApiManagerVariable.userIntroPostMap.containsKey(key)) {
                                        NormalPost normalPost;
                                        String isGd = dataJsonObject.getString("isGd");
                                        String avatar = dataJsonObject.getString("head");
                                        String userName = dataJsonObject.getString("nick");
                                        String timeStamp = dataJsonObject.getString("ts");
                                        String content = dataJsonObject.getString("txt");
                                        String diamond = dataJsonObject.getString("gd");
                                        String post_cat = dataJsonObject.getString("co");
                                        String post_group = dataJsonObject.getString("post_group");
                                        String postImage = dataJsonObject.getString("img");
                                        String commentNumber = dataJsonObject.getString("count");

                                        postImage = MyUtility.judgeIfNullReturnEmptyString(postImage);
                                        if(postImage.length() != 0 && postImage.startsWith("Image")) {
                                            postImage = "thumbImage" + postImage.substring(5);
                                        }
                                        normalPost = new NormalPost(key, avatar, userName, timeStamp, content, postImage, diamond, post_cat, commentNumber, isGd, post_group, 0, 0, false);

                                        ApiManagerVariable.userIntroPostMap.put(key, normalPost);
                                    }
                                }
                                // 補完當前的 ApiManagerVariable.userIntroPostMap 後，就要通知當前的 UserIntroActivity 來更新畫面
                                ApiManagerFunction.callUserIntroActivitySetMoreDataState();
                            }
                        }
                    }else if(Integer.parseInt(code) == 101005){     // 已無更多貼文數據
                        if(ApiManagerVariable.saveUserIntroActivityIndex.size() != 0) {
                            // 取得當前的 UserIntroActivity 來通知改狀態
                            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
                            if(userIntroActivity != null) {
                                // With no more posts, the flag goes false and the screen is told
                                // to update its more-data state.
                                userIntroActivity.hasMorePostData = false;
                                ApiManagerFunction.callUserIntroActivitySetMoreDataState();
                            }
                        }
                    }else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else{
                        // 取得更多數據時有點狀況
                        ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                    }
                }else{
                    // 沒有網路連線
                    ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // ajax: upload post to anonymous post board (非同步: 發表文章到匿名板 中)
    public class JSONTask_AnonymousUploadPost extends AsyncTask<String, String, String> {

        private String token;
        private String txt;
        private String files;
        private String anonNick;
        private String anonHead;
        private String poType;

        /**
         * anonNick and anonHead are sent as nick_name and head.
         */
        public JSONTask_AnonymousUploadPost(String _token, String _txt, String _files, String _anonNick, String _anonHead, String _poType) {
            this.token = _token;
            this.txt = _txt;
            this.files = _files;
            this.anonNick = _anonNick;
            this.anonHead = _anonHead;
            this.poType = _poType;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call AnonymousUploadPost Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清除參數
                parameter.put("token", token);
                parameter.put("txt", txt);
                parameter.put("nick_name", anonNick);
                parameter.put("head", anonHead);
                parameter.put("poType", poType);
                // files must not be null. Calling length() on null throws, and that is caught and
                // shown as no network connection. An empty files string leaves the key out of the
                // request.
                if(files.length() != 0){
                    parameter.put("files", files);
                }
                jsonString = ApiCall.postWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0){     // 匿名板 上傳貼文成功
                        Log.e("ApiManager", "匿名板上傳貼文成功!");
                        ApiManagerFunction.callPostActivityUploadPostSuccess();
                        // Only poType 1 triggers a point refresh. whichPageRefreshCostDiamond is
                        // set to 6 before callRefreshPointApi runs with the logged-in user's
                        // token, which requires userInfo to be set.
                        if(Integer.parseInt(poType) == 1) { ApiManagerVariable.whichPageRefreshCostDiamond = 6; callRefreshPointApi(ApiManagerVariable.userInfo.token); }      // 進去刷新點數
                    }else if(Integer.parseInt(code) == 111){
                        // 111 and 110 each open their own dialog instead of the generic error
                        // toast.
                        ApiManagerFunction.callPostActivityShowReachPostLimit();
                    }else if(Integer.parseInt(code) == 110){
                        ApiManagerFunction.callPostActivityShowPointEnough();
                    }else if(Integer.parseInt(code) == 93){
                        ApiManagerFunction.callPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else {
                        ApiManagerFunction.callPostActivityShowErrorToast(msg);
                    }
                }else{
                    // 沒有網路連線
                    ApiManagerFunction.callPostActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
