package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.EditProfile.EditProfileActivity;
import com.ralmelor.each.PostClass.TagPost;
import com.ralmelor.each.Tag.TagActivity;
import com.ralmelor.each.User.UserRelation;
import com.ralmelor.each.UserIntro.FanActivity;
import com.ralmelor.each.UserIntro.FollowActivity;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each task below is an inner class, so it writes this instance's code and msg fields and refills
 * the one shared parameter map before its request. The map is cleared first so keys from an
 * earlier call are not sent again.
 */
public class ApiManager extends Application {
    private ActivityManager activityManager;
    private String code, msg;
    private LinkedHashMap<String, String> parameter;

    /**
     * Loads the first page of posts for a tag and replaces everything in tagPostMap. tagTitle is
     * not sent to the server; it is only handed on to the tag screen.
     */
    public class JSONTask_TagPost extends AsyncTask<String, String, String> {
        private String token, tagId, block, tagTitle, postGroup;
        public JSONTask_TagPost(String _token, String _tagId, String _block, String _tagTitle, String _postGroup) {
            token = _token;
            tagId = _tagId;
            block = _block;
            tagTitle = _tagTitle;
            postGroup = _postGroup;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call TagPost Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("tag_id", tagId);
                parameter.put("block", block);
                parameter.put("post_group", postGroup);
                String responses = ApiCall.getWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                // Any failure here, not only a network error, yields null. onPostExecute reports a
                // null result as no network connection.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        ApiManagerVariable.tagPostMap.clear();
                        JSONArray dataJsonArray = jsonObject.getJSONArray("list");
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String postID = jObject.getString("pid");
                            // The map was just cleared, so this only skips a pid repeated within
                            // the same response. The first occurrence is kept.
                            if(!ApiManagerVariable.tagPostMap.containsKey(postID)) {
                                String txt = jObject.getString("txt");
                                String postImage = jObject.getString("img");
                                String postGroup = jObject.getString("post_group");
                                String greatDot = jObject.getString("gd");
                                String commentDot = jObject.getString("co");
                                String postTime = jObject.getString("ts");
                                String userNickname = jObject.getString("nick");
                                String userHeadShot = jObject.getString("head");

                                // A null image comes back as an empty string, so the prefix check
                                // below is skipped and the post has no thumbnail.
                                String thumbImage = MyUtility.judgeIfNullReturnEmptyString(postImage);
                                if(thumbImage.length() != 0) {
                                    // The first five characters are compared with "Image", and on
                                    // a match the prefix is swapped: "Image12.jpg" becomes
                                    // "thumbImage12.jpg". Names that do not start with "Image" are
                                    // kept as they are.
                                    if(thumbImage.substring(0, 5).compareTo("Image") == 0)
                                        thumbImage = "thumbImage" + thumbImage.substring(5);
                                }

                                TagPost tagPost = new TagPost(postID, userHeadShot, userNickname, postTime, txt, thumbImage, greatDot, commentDot, "", postGroup);
                                ApiManagerVariable.tagPostMap.put(postID, tagPost);
                            }
                        }
                        // This is called only after the map is fully rebuilt, so the screen reads
                        // the whole first page at once.
                        ApiManagerFunction.callTagActivitySetTagActivity(tagId, tagTitle);
                    } else if(Integer.parseInt(code) == 101004) {
                        ApiManagerVariable.tagPostMap.clear();
                        // Code 101004 clears the list before the screen is set, so the tag page
                        // shows empty and then shows the server message.
                        ApiManagerFunction.callTagActivitySetTagActivity(tagId, tagTitle);
                        ApiManagerFunction.callTagActivityShowErrorToast(msg);
                    } else if(Integer.parseInt(code) == 93) {
                        // Code 93 sends the user back to log in. The message says the account was
                        // idle too long or signed in on another device.
                        ApiManagerFunction.callTagActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callTagActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callTagActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a further page of posts for the current tag and appends the new ones to tagPostMap.
     */
    public class JSONTask_GetMoreTagPost extends AsyncTask<String, String, String> {
        private String token, tagId, block, postGroup;
        public JSONTask_GetMoreTagPost(String _token, String _tagId, String _block, String _postGroup) {
            token = _token;
            tagId = _tagId;
            block = _block;
            postGroup = _postGroup;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreTagPost Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("tag_id", tagId);
                parameter.put("block", block);
                parameter.put("post_group", postGroup);
                String responses = ApiCall.getWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        JSONArray dataJsonArray = jsonObject.getJSONArray("list");
                        ((TagActivity)activityManager.getTagActivity(ApiManagerVariable.saveTagActivityIndex.get(ApiManagerVariable.saveTagActivityIndex.size() - 1))).hasMorePostData = true;
                        // A "more" page is merged only onto a first page that is already loaded.
                        // With an empty map, this returns before the more-data callback, so the
                        // screen is not refreshed.
                        if(ApiManagerVariable.tagPostMap.size() == 0) return;
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String postID = jObject.getString("pid");
                            // Posts already loaded from earlier pages are skipped, so an
                            // overlapping page never replaces an existing entry.
                            if(!ApiManagerVariable.tagPostMap.containsKey(postID)) {
                                String txt = jObject.getString("txt");
                                String postImage = jObject.getString("img");
                                String postGroup = jObject.getString("post_group");
                                String greatDot = jObject.getString("gd");
                                String commentDot = jObject.getString("co");
                                String postTime = jObject.getString("ts");
                                String userNickname = jObject.getString("nick");
                                String userHeadShot = jObject.getString("head");

                                String thumbImage = MyUtility.judgeIfNullReturnEmptyString(postImage);
                                if(thumbImage.length() != 0) {
                                    if(thumbImage.substring(0, 5).compareTo("Image") == 0)
                                        thumbImage = "thumbImage" + thumbImage.substring(5);
                                }

                                TagPost tagPost = new TagPost(postID, userHeadShot, userNickname, postTime, txt, thumbImage, greatDot, commentDot, "", postGroup);
                                ApiManagerVariable.tagPostMap.put(postID, tagPost);
                            }
                        }
                        ApiManagerFunction.callTagActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 101005) {
                        ((TagActivity)activityManager.getTagActivity(ApiManagerVariable.saveTagActivityIndex.get(ApiManagerVariable.saveTagActivityIndex.size() - 1))).hasMorePostData = false;
                        ApiManagerFunction.callTagActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callTagActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callTagActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callTagActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the phone number for verification. On success, it marks the user as having a phone
     * before any screen is told.
     */
    public class JSONTask_ReturnPhone extends AsyncTask<String, String, String> {
        private String token, phone;
        public JSONTask_ReturnPhone(String _token, String _phone) {
            token = _token;
            phone = _phone;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call ReturnPhone Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("ph", phone);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        Log.e("ApiManager", "手機號碼驗證成功");
                        // This is set before the screens below are notified, so they read the
                        // updated state.
                        ApiManagerVariable.userInfo.hasPhone = "1";
                        if(ApiManagerVariable.whichPageOpenVerifyActivity == 18) {
                            // The value is reset to -1 so the edit-profile refresh runs only for
                            // the verification it opened.
                            ApiManagerVariable.whichPageOpenVerifyActivity = -1;
                            EditProfileActivity editProfileActivity = (EditProfileActivity) activityManager.getActivity(activityManager.DF_EDIT_PROFILE_ACTIVITY);
                            if(editProfileActivity == null) return;
                            editProfileActivity.refreshVerifyPhoneState();
                        }
                        ApiManagerFunction.callVerifyPhoneActivityShowVerifySuccess();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callVerifyPhoneActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callVerifyPhoneActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callVerifyPhoneActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks whether the phone number is already in use. Only code 0 goes on to the verification
     * step.
     */
    public class JSONTask_CheckPhoneIsDuplicate extends AsyncTask<String, String, String> {
        private String token, phone;
        public JSONTask_CheckPhoneIsDuplicate(String _token, String _phone) {
            token = _token;
            phone = _phone;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call CheckPhoneIsDuplicate Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("ph", phone);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        Log.e("ApiManager", "手機號碼未重複可以使用");
                        ApiManagerFunction.callVerifyPhoneActivityVerifyPhoneNumber(); //號碼未重複，進行手機號碼驗證
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callVerifyPhoneActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callVerifyPhoneActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callVerifyPhoneActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of users that shortUid follows and replaces followListMap.
     */
    public class JSONTask_FollowData extends AsyncTask<String, String, String> {
        private String token, shortUid, page;
        public JSONTask_FollowData(String _token, String _shortUid, String _page) {
            token = _token;
            shortUid = _shortUid;
            page = _page;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call FollowData Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        ApiManagerVariable.followListMap.clear();
                        if(ApiManagerVariable.userInfo != null) {
                            // The follow count in the response is stored only when the list
                            // belongs to the logged-in user, whose inviteCode matches shortUid.
                            if(ApiManagerVariable.userInfo.inviteCode.compareTo(shortUid) == 0) { //自己頁面
                                String followNum = jsonObject.getString("follow_num");
                                ApiManagerVariable.userInfo.followNum = followNum;
                            }
                        }
                        JSONArray dataJsonArray = jsonObject.getJSONArray("follow_list");
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String followUserShortUid = jObject.getString("shortUid");
                            if(!ApiManagerVariable.followListMap.containsKey(followUserShortUid)) {
                                String followUserHeadShot = jObject.getString("head");
                                String followUserNickname = jObject.getString("nick");
                                String followRelation = jObject.getString("follow");

                                UserRelation relationUser = new UserRelation(followUserShortUid, followUserHeadShot, followUserNickname, followRelation);
                                ApiManagerVariable.followListMap.put(followUserShortUid, relationUser);
                            }
                        }
                        ApiManagerFunction.callFollowActivitySetFollowActivity(shortUid);
                    } else if(Integer.parseInt(code) == 104001) {
                        if(ApiManagerVariable.userInfo != null) {
                            if(ApiManagerVariable.userInfo.inviteCode.compareTo(shortUid) == 0) { //自己頁面
                                ApiManagerVariable.userInfo.followNum = "0";
                            }
                        }
                        ApiManagerVariable.followListMap.clear();
                        ApiManagerFunction.callFollowActivitySetFollowActivity(shortUid);
                        ApiManagerFunction.callFollowActivityShowErrorToast(msg);
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFollowActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFollowActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFollowActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a further page of followed users. Entries already present are kept.
     */
    public class JSONTask_GetMoreFollowData extends AsyncTask<String, String, String> {
        private String token, shortUid, page;
        public JSONTask_GetMoreFollowData(String _token, String _shortUid, String _page) {
            token = _token;
            shortUid = _shortUid;
            page = _page;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreFollowData Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        JSONArray dataJsonArray = jsonObject.getJSONArray("follow_list");
                        // With no follow screen saved there is nothing to flag or refresh, so the
                        // response is ignored here and in the 104002 branch.
                        if(ApiManagerVariable.saveFollowActivityIndex.size() == 0) return;
                        ((FollowActivity)activityManager.getFollowActivity(ApiManagerVariable.saveFollowActivityIndex.get(ApiManagerVariable.saveFollowActivityIndex.size() - 1))).hasMoreFollowData = true;
                        // Later pages are appended only after a first page exists. Otherwise the
                        // response is dropped without calling the screen.
                        if(ApiManagerVariable.followListMap.size() == 0) return;
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String followUserShortUid = jObject.getString("shortUid");
                            if(!ApiManagerVariable.followListMap.containsKey(followUserShortUid)) {
                                String followUserHeadShot = jObject.getString("head");
                                String followUserNickname = jObject.getString("nick");
                                String followRelation = jObject.getString("follow");

                                UserRelation relationUser = new UserRelation(followUserShortUid, followUserHeadShot, followUserNickname, followRelation);
                                ApiManagerVariable.followListMap.put(followUserShortUid, relationUser);
                            }
                        }
                        ApiManagerFunction.callFollowActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 104002) {
                        if(ApiManagerVariable.saveFollowActivityIndex.size() == 0) return;
                        ((FollowActivity)activityManager.getFollowActivity(ApiManagerVariable.saveFollowActivityIndex.get(ApiManagerVariable.saveFollowActivityIndex.size() - 1))).hasMoreFollowData = false;
                        ApiManagerFunction.callFollowActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFollowActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFollowActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFollowActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a further page of fans, read from "fans_list", to fanListMap.
     */
    public class JSONTask_GetMoreFanData extends AsyncTask<String, String, String> {
        private String token, shortUid, page;
        public JSONTask_GetMoreFanData(String _token, String _shortUid, String _page) {
            token = _token;
            shortUid = _shortUid;
            page = _page;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreFanData Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        JSONArray dataJsonArray = jsonObject.getJSONArray("fans_list");
                        // With no fan screen saved, the response is ignored here and in the 104004
                        // branch.
                        if(ApiManagerVariable.saveFanActivityIndex.size() == 0) return;
                        ((FanActivity)activityManager.getFanActivity(ApiManagerVariable.saveFanActivityIndex.get(ApiManagerVariable.saveFanActivityIndex.size() - 1))).hasMoreFanData = true;
                        // Later fan pages are appended only onto a list that already has entries.
                        // Otherwise nothing is merged and the screen gets no callback.
                        if(ApiManagerVariable.fanListMap.size() == 0) return;
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String fanUserShortUid = jObject.getString("shortUid");
                            if(!ApiManagerVariable.fanListMap.containsKey(fanUserShortUid)) {
                                String fanUserHeadShot = jObject.getString("head");
                                String fanUserNickname = jObject.getString("nick");
                                String followRelation = jObject.getString("follow");

                                UserRelation relationUser = new UserRelation(fanUserShortUid, fanUserHeadShot, fanUserNickname, followRelation);
                                ApiManagerVariable.fanListMap.put(fanUserShortUid, relationUser);
                            }
                        }
                        ApiManagerFunction.callFanActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 104004) {
                        if(ApiManagerVariable.saveFanActivityIndex.size() == 0) return;
                        ((FanActivity)activityManager.getFanActivity(ApiManagerVariable.saveFanActivityIndex.get(ApiManagerVariable.saveFanActivityIndex.size() - 1))).hasMoreFanData = false;
                        ApiManagerFunction.callFanActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFanActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFanActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFanActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
