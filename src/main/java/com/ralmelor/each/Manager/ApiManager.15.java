package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.AnonymousClass.AnonNormal;
import com.ralmelor.each.ClassifyClass.Classify;
import com.ralmelor.each.GameClass.Banner;
import com.ralmelor.each.HomePage.NewFragment;
import com.ralmelor.each.MissionClass.Cooperation;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.TagClass.Tag;
import com.ralmelor.each.User.User;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the tasks that call the post and login services. Each task is an inner class, so it needs
 * an ApiManager instance and shares the fields below. Results are stored in ApiManagerVariable,
 * and screens are told about them through ApiManagerFunction.
 */
public class ApiManager extends Application {

    /**
     * Used only by JSONTask_GetMoreNewPost, to reach the NewFragment and set its mHasMorePostData
     * flag.
     */
    private ActivityManager activityManager;


    // Global variable.
    private String code;
    private String msg;

    /**
     * Request parameters, refilled by each task in doInBackground. Every task uses this one map,
     * so each task clears it before adding its own keys. Otherwise keys from an earlier call, such
     * as deviceId, would go out with the next request.
     */
    private LinkedHashMap<String, String> parameter;





    // HotFragment.
    public class JSONTask_HotPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;

        public JSONTask_HotPost(String token, String type, String block) {
            this.token = token;
            this.type = type;
            this.block = block;
        }

        /**
         * strings[0] is the service address. Any exception becomes a null result, including a
         * missing argument or a failed request, and onPostExecute reports null as no network
         * connection.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call HotPost Api.");

                String webService = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                // Feed calls are sent as GET requests; login uses POST.
                return ApiCall.getWebserviceCall(webService, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Runs on the main thread after the request. A body that is not valid JSON, or that lacks
         * a field read below, ends in the JSONException branch. That branch only prints the stack
         * trace, so no toast or callback reaches the screen.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    // code and msg go into the shared fields, so they hold whatever response was
                    // handled last. Code 0 is success. Code 93 sends the user back to login. Any
                    // other code shows msg as an error toast.
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // Cleared before filling, so the map holds only this response. Because it
                        // is a LinkedHashMap, the posts keep the order the server sent them in.
                        ApiManagerVariable.allHomePageHotPostMap.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("posts");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jO = jsonArray.getJSONObject(i);

                            String pid = jO.getString("pid");

                            // A pid that appears twice in one response is read only once, so the
                            // first copy wins.
                            if (!ApiManagerVariable.allHomePageHotPostMap.containsKey(pid)) {

                                String isGd = jO.getString("isGd");
                                String head = jO.getString("head");
                                String nick = jO.getString("nick");
                                String ts = jO.getString("ts");
                                String txt = jO.getString("txt");
                                String img = jO.getString("img");
                                String gd = jO.getString("gd");
                                String co = jO.getString("co");
                                String post_group = jO.getString("post_group");
                                String count = jO.getString("count");

                                String imgPath_Thumb = MyUtility.judgeIfNullReturnEmptyString(img);

                                // Judge if image path is empty.
                                if (imgPath_Thumb.length() != 0) {

                                    // A path starting with "Image" is turned into its thumbnail
                                    // path by swapping that prefix. For example, "Image/42.jpg"
                                    // becomes "thumbImage/42.jpg". The match is case-sensitive,
                                    // and any other path is kept as it is.
                                    if (imgPath_Thumb.substring(0, 5).compareTo("Image") == 0 ) {
                                        imgPath_Thumb = "thumbImage" + imgPath_Thumb.substring(5);
                                    }
                                }

                                Log.e("ApiManager", "Text: " + txt);


                                NormalPost normalPost = new NormalPost(
                                        pid, head, nick
                                        , ts, txt, imgPath_Thumb
                                        , gd, co, count
                                        , isGd, post_group
                                        , 0, 0, false);

                                ApiManagerVariable.allHomePageHotPostMap.put(pid, normalPost);
                            }
                        }

                        // Called only after the whole map is built, so the fragment never sees a
                        // partial page.
                        ApiManagerFunction.callHotFragmentSetHotFragment();

                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");

                    } else {

                        // Error situation.
                        ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                    }

                } else {
                    // Error situation.
                    ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // NewFragment.
    public class JSONTask_NewPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;

        public JSONTask_NewPost(String token, String type, String block) {
            this.token = token;
            this.type = type;
            this.block = block;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call NewPost Api.");

                String webService = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(webService, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        ApiManagerVariable.allHomePageNewPostMap.clear();

                        // Kept as text. It is stored before the posts are parsed, so it is already
                        // set if a later post fails to parse.
                        ApiManagerVariable.homePageTopPostAmount = jsonObject.getString("top");

                        JSONArray jsonArray = jsonObject.getJSONArray("posts");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jO = jsonArray.getJSONObject(i);

                            String pid = jO.getString("pid");

                            // Duplicate pids within the response are skipped, and the first copy
                            // wins.
                            if (!ApiManagerVariable.allHomePageNewPostMap.containsKey(pid)) {

                                String isGd = jO.getString("isGd");
                                String head = jO.getString("head");
                                String nick = jO.getString("nick");
                                String ts = jO.getString("ts");
                                String txt = jO.getString("txt");
                                String img = jO.getString("img");
                                String gd = jO.getString("gd");
                                String co = jO.getString("co");
                                String post_group = jO.getString("post_group");
                                String count = jO.getString("count");

                                String imgPath_Thumb = MyUtility.judgeIfNullReturnEmptyString(img);

                                // Judge if image path is empty.
                                if (imgPath_Thumb.length() != 0) {

                                    if (imgPath_Thumb.substring(0, 5).compareTo("Image") == 0 ) {
                                        imgPath_Thumb = "thumbImage" + imgPath_Thumb.substring(5);
                                    }
                                }

                                NormalPost normalPost = new NormalPost(
                                        pid, head, nick
                                        , ts, txt, imgPath_Thumb
                                        , gd, co, count
                                        , isGd, post_group
                                        , 0, 0, false
                                );

                                ApiManagerVariable.allHomePageNewPostMap.put(pid, normalPost);
                            }

                        }

                        // The NewFragment is told only once the map has been rebuilt from this
                        // response.
                        ApiManagerFunction.callNewFragmentSetNewFragment();

                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");

                    } else {

                        // Error situation.
                        ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                    }

                } else {
                    // Error situation.
                    ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // GetMoreNewPost.
    public class JSONTask_GetMoreNewPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;

        public JSONTask_GetMoreNewPost(String token, String type, String block) {
            this.token = token;
            this.type = type;
            this.block = block;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreNewPost Api.");

                String webService = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(webService, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {


                        // An empty array marks the end of the feed. In that case mHasMorePostData
                        // becomes false and the fragment refreshes its more-data state. Otherwise
                        // the flag becomes true before the page is merged.
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");

                        // 若已無資料...
                        if (jsonArray.length() == 0) {

                            // Set no more data.
                            ((NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT)).mHasMorePostData = false;

                            // Set NewFragment.
                            ApiManagerFunction.callNewFragmentSetMoreDataState();

                        } else {

                            // Set has more data.
                            ((NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT)).mHasMorePostData = true;

                            // 先判斷目前的NewPostMap是否有資料。
                            if (ApiManagerVariable.allHomePageNewPostMap.size() == 0) {

                                // With no first page loaded, there is nothing to add to. This page
                                // is dropped and the fragment is not told, but the flag set to
                                // true above remains.
                                return;

                            } else {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jO = jsonArray.getJSONObject(i);

                                    String pid = jO.getString("pid");

                                    // Posts already in the map keep their place and their earlier
                                    // fields. Only new pids are added, at the end, so overlap
                                    // between pages neither duplicates nor reorders posts.
                                    if (!ApiManagerVariable.allHomePageNewPostMap.containsKey(pid)) {

                                        String isGd = jO.getString("isGd");
                                        String head = jO.getString("head");
                                        String nick = jO.getString("nick");
                                        String ts = jO.getString("ts");
                                        String txt = jO.getString("txt");
                                        String img = jO.getString("img");
                                        String gd = jO.getString("gd");
                                        String co = jO.getString("co");
                                        String post_group = jO.getString("post_group");
                                        String count = jO.getString("count");

                                        String imgPath_Thumb = MyUtility.judgeIfNullReturnEmptyString(img);

                                        // Judge if image path is empty.
                                        if (imgPath_Thumb.length() != 0) {

                                            if (imgPath_Thumb.substring(0, 5).compareTo("Image") == 0) {
                                                imgPath_Thumb = "thumbImage" + imgPath_Thumb.substring(5);
                                            }
                                        }

                                        NormalPost normalPost = new NormalPost(
                                                pid, head, nick
                                                , ts, txt, imgPath_Thumb
                                                , gd, co, count
                                                , isGd, post_group
                                                , 0, 0, false
                                        );

                                        ApiManagerVariable.allHomePageNewPostMap.put(pid, normalPost);


                                    }
                                }

                                // NewFragment.
                                ApiManagerFunction.callNewFragmentSetMoreDataState();
                            }
                        }

                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");

                    } else {

                        // Error situation.
                        ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                    }

                } else {
                    // Error situation.
                    ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    // [MainActivity]
    // Login.
    public class JSONTask_Login extends AsyncTask<String, String, String> {

        private String deviceId;
        private String os;
        private String ver;

        public JSONTask_Login(String deviceId, String os, String ver) {
            this.deviceId = deviceId;
            this.os = os;
            this.ver = ver;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call Login Api.");

                String webService = strings[0];

                parameter.clear();
                parameter.put("deviceId", deviceId);
                parameter.put("os", os);
                parameter.put("ver", ver);

                // Sent as a POST request, unlike the feed calls.
                return ApiCall.postWebserviceCall(webService, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        /** HomePageActivity. */
                        // User Info.
                        ApiManagerVariable.anonFirstNameListMap.clear();
                        // Every home page list is cleared before parsing, so a repeated login does
                        // not keep old entries. If a field is missing partway, the JSONException
                        // stops parsing. The lists are then left partly filled and the screen does
                        // not change.
                        ApiManagerVariable.anonSecondNameListMap.clear();
                        ApiManagerVariable.anonHeadListMap.clear();
                        // Classify.
                        ApiManagerVariable.classifyListMap.clear();
                        // Banner.
                        ApiManagerVariable.homePageBannerList.clear();
                        // Cooperation.
                        ApiManagerVariable.cooperationMissionList.clear();
                        // Tag.
                        ApiManagerVariable.homePageNewTagList.clear();
                        ApiManagerVariable.homePageHotTagList.clear();

                        // User Info.
                        JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");

                        String token = userInfoObject.getString("token");
                        String nick = userInfoObject.getString("nick");
                        String head = userInfoObject.getString("head");
                        String intro = userInfoObject.getString("intro");
                        String cover = userInfoObject.getString("cover");
                        String point = userInfoObject.getString("point");
                        String ticket = userInfoObject.getString("ticket");
                        String shortUid = userInfoObject.getString("shortUid");
                        String receiveShortUid = userInfoObject.getString("receiveShortUid");
                        String hasPh = userInfoObject.getString("hasPh");
                        String new_notify = userInfoObject.getString("new_notify");
                        String infoUrl = userInfoObject.getString("infoUrl");
                        String follow_num = userInfoObject.getString("follow_num");
                        String fans_num = userInfoObject.getString("fans_num");
                        String anonymous_first_name = userInfoObject.getString("anonymous_first_name");
                        String anonymous_second_name = userInfoObject.getString("anonymous_second_name");
                        String anonymous_head = userInfoObject.getString("anonymous_head");

                            // Expiry Info.
                        JSONObject expiryObject = jsonObject.getJSONObject("expiry_info");

                        String p_point = expiryObject.getString("p_point");
                        String date = expiryObject.getString("date");

                        // 處理Home畫面的資訊。
                        if (infoUrl != null && infoUrl.length() != 0) {
                            // Only ever set to true here. An empty infoUrl leaves the flag with
                            // whatever value it already had.
                            ApiManagerVariable.isHomePageShowAnnouncement = true;
                        }

                        // The argument order follows the User constructor, not the read order
                        // above. Here intro comes before head, and fans_num comes before
                        // follow_num.
                        ApiManagerVariable.userInfo = new User(token, nick, intro
                                , head, cover, point
                                , ticket, shortUid, receiveShortUid
                                , hasPh, new_notify, infoUrl
                                , fans_num, follow_num, anonymous_first_name
                                , anonymous_second_name, anonymous_head, p_point, date
                        );

                        // Anonymous First Names.
                        JSONArray af = jsonObject.getJSONArray("anonymous_first_name");

                        for (int i = 0; i < af.length(); i++) {

                            JSONObject firstNameObject = af.getJSONObject(i);

                            String id = firstNameObject.getString("id");

                            // Keyed by id. A repeated id keeps its first nick_name.
                            if (!ApiManagerVariable.anonFirstNameListMap.containsKey(id)) {

                                String fn = firstNameObject.getString("nick_name");
                                AnonNormal anonNormal = new AnonNormal(id, fn, false);
                                ApiManagerVariable.anonFirstNameListMap.put(id, anonNormal);
                            }

                        }

                        // Anonymous Second Names.
                        JSONArray as = jsonObject.getJSONArray("anonymous_second_name");

                        for (int i = 0; i < as.length(); i++) {

                            JSONObject firstNameObject = as.getJSONObject(i);

                            String id = firstNameObject.getString("id");

                            // Keyed by id. A repeated id keeps its first nick_name.
                            if (!ApiManagerVariable.anonSecondNameListMap.containsKey(id)) {

                                String sn = firstNameObject.getString("nick_name");
                                AnonNormal anonNormal = new AnonNormal(id, sn, false);
                                ApiManagerVariable.anonSecondNameListMap.put(id, anonNormal);
                            }
                        }

                        // Anonymous Head.
                        JSONArray ah = jsonObject.getJSONArray("anonymous_head");

                        for (int i = 0; i < ah.length(); i++) {

                            JSONObject headObject = ah.getJSONObject(i);

                            String id = headObject.getString("id");

                            // Keyed by id. A repeated id keeps its first head.
                            if (!ApiManagerVariable.anonHeadListMap.containsKey(id)) {

                                String h = headObject.getString("head");
                                AnonNormal anonNormal = new AnonNormal(id, h, false);
                                ApiManagerVariable.anonHeadListMap.put(id, anonNormal);

                            }

                        }

                        // Classify.
                        JSONArray ca = jsonObject.getJSONArray("posts_group_list");

                        for (int i = 0; i < ca.length(); i++) {

                            JSONObject classifyObject = ca.getJSONObject(i);

                            String classify_post_group = classifyObject.getString("post_group");

                            // Keyed by post_group. A repeated group keeps its first title, icon
                            // and colour.
                            if (!ApiManagerVariable.classifyListMap.containsKey(classify_post_group)) {

                                String title = classifyObject.getString("title");
                                String short_title = classifyObject.getString("short_title");
                                String icon = classifyObject.getString("icon");
                                String img = classifyObject.getString("img");
                                String color_code = classifyObject.getString("color_code");

                                Classify classify = new Classify(classify_post_group, title, short_title
                                        , icon, img, color_code);

                                ApiManagerVariable.classifyListMap.put(classify_post_group, classify);

                            }

                        }

                        // Banner.
                        JSONArray ba = jsonObject.getJSONArray("banner_home");

                        // Banners, missions and tags are plain lists with no key check. Duplicates
                        // are kept in response order, and an empty array is accepted.
                        for (int i = 0; i < ba.length(); i++) {

                            JSONObject bannerObject = ba.getJSONObject(i);

                            String banner_title = bannerObject.getString("title");
                            String banner_gid = bannerObject.getString("gid");
                            String banner_url = bannerObject.getString("url");
                            String banner_type = bannerObject.getString("type");
                            String banner_banner = bannerObject.getString("banner");

                            Banner banner = new Banner(banner_gid, banner_title, banner_banner
                                    , banner_url, banner_type);

                            ApiManagerVariable.homePageBannerList.add(banner);

                        }

                        // Cooperation.
                        JSONArray mi = jsonObject.getJSONArray("mission_list");

                        for (int i = 0; i < mi.length(); i++) {

                            JSONObject cooperationObject = mi.getJSONObject(i);

                            String cooperation_title = cooperationObject.getString("title");
                            String cooperation_type = cooperationObject.getString("type");
                            String cooperation_url = cooperationObject.getString("url");
                            String cooperation_img = cooperationObject.getString("img");

                            Cooperation cooperation = new Cooperation(cooperation_title, cooperation_type
                                    , cooperation_img, cooperation_url);

                            ApiManagerVariable.cooperationMissionList.add(cooperation);

                        }

                        // Home - New Tag.
                        JSONArray nt = jsonObject.getJSONArray("new_tag");

                        for (int i = 0; i < nt.length(); i++) {

                            JSONObject newTagObject = nt.getJSONObject(i);

                            String new_tag_id = newTagObject.getString("tag_id");
                            String new_tag = newTagObject.getString("tag");

                            Tag tag = new Tag(new_tag_id, new_tag);

                            ApiManagerVariable.homePageNewTagList.add(tag);

                        }

                        // Home - Hot Tag.
                        JSONArray ht = jsonObject.getJSONArray("hot_tag");

                        for (int i = 0; i < ht.length(); i++) {

                            JSONObject hotTagObject = ht.getJSONObject(i);

                            String hot_tag_id = hotTagObject.getString("tag_id");
                            String hot_tag = hotTagObject.getString("tag");

                            Tag tag = new Tag(hot_tag_id, hot_tag);

                            ApiManagerVariable.homePageHotTagList.add(tag);

                        }

                        // Last Step.
                        if (ApiManagerVariable.anonFirstNameListMap.size() == 0
                                || ApiManagerVariable.anonSecondNameListMap.size() == 0
                                || ApiManagerVariable.anonHeadListMap.size() == 0
                                || ApiManagerVariable.classifyListMap.size() == 0) {

                            // Invoke Error Toast.
                            ApiManagerFunction.callMainActivityShowErrorToast("登入發生錯誤");

                        } else {

                            // Jump to HomePageActivity.
                            ApiManagerFunction.callMainActivityJumpToHomePageActivity();
                        }

                    } else if (Integer.parseInt(code) == 103001) {

                        // Error situation.
                        ApiManagerFunction.callMainActivityShowGoToGooglePlayStoreDialog();

                    } else if (Integer.parseInt(code) == 93) {

                        // On this screen, code 93 goes to MainActivity's login handler rather than
                        // HomePageActivity's.
                        ApiManagerFunction.callMainActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");

                    } else {

                        // Error situation.
                        ApiManagerFunction.callMainActivityShowErrorToast(msg);
                    }



                } else {
                    // Error situation.
                    ApiManagerFunction.callMainActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



}
