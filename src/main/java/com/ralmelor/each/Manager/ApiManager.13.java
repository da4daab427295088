package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.ralmelor.each.AnonymousBoard.AnonymousBoardHotFragment;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardNewFragment;
import com.ralmelor.each.AnonymousClass.AnonNormal;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ralmelor.each.Manager.ApiManagerFunction.*;
import static com.ralmelor.each.Manager.ApiManagerVariable.*;

/**
 * Application subclass that holds the request state shared by the AsyncTask classes below. Each
 * task puts its results into the statically imported maps and fields, and then signals its screen
 * through the statically imported call* helpers. These are inner classes, so each task needs an
 * ApiManager instance to be created.
 */
public class ApiManager extends Application {


    /*===== ActivityManager Area =====*/
    private ActivityManager activityManager;

    /*===== Call External Web Service =====*/
    private LinkedHashMap<String, String> parameter;
    /**
     * Every task writes these fields in onPostExecute, so they only hold the code and msg of the
     * most recent response that was parsed.
     */
    private String code, msg;



    /*===== Use in AnonymousBoardHotFragment =====*/
    public class JSONTask_GetMoreAnonymousBoardHotPost extends AsyncTask<String, String, String> {
        /**
         * Loads the next page of hot posts and adds it to allAnonymousBoardHotPostDataMap without
         * clearing what is already there.
         */
        private String token, type, block;

        public JSONTask_GetMoreAnonymousBoardHotPost(String _token, String _type, String _block) {
            this.token = _token;
            this.type = _type;
            this.block = _block;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreAnonymousBoardHotPost Api.");
                // execute() must be given the endpoint URL as its first argument; any further
                // arguments are ignored.
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                // The parameter map is shared by every task in this class. Clearing it first keeps
                // keys from an earlier task, such as anonymous_head, out of this request.
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                // Any failure, network or otherwise, becomes null here, and onPostExecute reports
                // null as the no-connection toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    // This runs on the UI thread, so the fragment callbacks below can touch views.
                    // A malformed body only gets its stack trace printed, and the user sees no
                    // message.
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    // code is expected to be a decimal integer string. Only JSONException is
                    // caught below, so any other exception propagates out of this method.
                    if (Integer.parseInt(code) == 0) {
                        JSONArray jsonArray = jasonRootObject.getJSONArray("posts");

                        /**** Set value into global variables ****/
                        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
                        // The flag is set to true before the empty check below, so it stays true
                        // even when this page is dropped.
                        anonymousBoardHotFragment.mHasMorePostData = true;
                        // A next page is only merged when a first page is already stored. If the
                        // map is empty, this page is discarded and the more-data callback is not
                        // made.
                        if (allAnonymousBoardHotPostDataMap.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // pid is the map key. A post that is already stored keeps its existing
                            // data, and a repeated pid within this page is only added once.
                            String pid = jsonObject.getString("pid");

                            // Check post exist or not
                            if (!allAnonymousBoardHotPostDataMap.containsKey(pid)) {
                                String nick_name = jsonObject.getString("nick_name");      // 暱稱
                                String head = jsonObject.getString("head");                // 頭像
                                String txt = jsonObject.getString("txt");                // 文章內容
                                String push = jsonObject.getString("push");                // 推文數
                                String co = jsonObject.getString("co");                    // 留言數
                                String ts = jsonObject.getString("ts");                    // 時間
                                String img = jsonObject.getString("img");                  // 圖片名稱
                                String count = jsonObject.getString("count");

                                // Check if change "Image" to "thumbImage"
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length() != 0) {
                                    // Server image names starting with "Image" are pointed at
                                    // their thumbnail, e.g. "Image_42.jpg" becomes
                                    // "thumbImage_42.jpg". The rest of the name after the first
                                    // five characters is kept unchanged.
                                    if (img.substring(0, 5).compareTo("Image") == 0) {
                                        img = "thumbImage" + img.substring(5);
                                    }
                                }

                                // Set new class and store into HashMap
                                NormalPost normalPost = new NormalPost(pid, head, nick_name, ts, txt, img, push, co, count, "", "", 0, 0, false);
                                // The trailing arguments are fixed defaults, the same for every
                                // post built from this response.
                                allAnonymousBoardHotPostDataMap.put(pid, normalPost);
                            }
                        }
                        // Call AnonymousBoardHotFragment to set more data loading state.
                        callAnonymousBoardHotFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code) == 101005) {
                        // No More Post Data
                        // Call AnonymousBoardHotFragment set more data state.
                        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
                        // Code 101005 means the server has no further page. Setting the flag to
                        // false lets the fragment stop asking for more.
                        anonymousBoardHotFragment.mHasMorePostData = false;
                        callAnonymousBoardHotFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code) == 93) {
                        // Call AnonymousBoardActivity to let user login again.
                        callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call AnonymousBoardHotFragment show error toast.
                        callAnonymousBoardHotFragmentShowErrorToast(msg);
                    }
                } else {
                    // Call AnonymousBoardHotFragment show error toast.
                    callAnonymousBoardHotFragmentShowErrorToast("沒有網路連線");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of hot posts. Unlike the get-more task, this replaces the whole map
     * instead of appending to it.
     */
    public class JSONTask_AnonymousBoardHotPost extends AsyncTask<String, String, String> {
        private String token, type, block;

        public JSONTask_AnonymousBoardHotPost(String _token, String _type, String _block) {
            this.token = _token;
            this.type = _type;
            this.block = _block;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call AnonymousBoardHotPost Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    // On success, the old list is cleared before any new post is added, so the map
                    // holds exactly this response once the loop ends.
                    if (Integer.parseInt(code) == 0) {
                        // Clear old global variables
                        allAnonymousBoardHotPostDataMap.clear();

                        JSONArray jsonArray = jasonRootObject.getJSONArray("posts");

                        /**** Set value into global variables ****/
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pid = jsonObject.getString("pid");

                            // Check post exist or not
                            if (!allAnonymousBoardHotPostDataMap.containsKey(pid)) {
                                String nick_name = jsonObject.getString("nick_name");      // 暱稱
                                String head = jsonObject.getString("head");                // 頭像
                                String txt = jsonObject.getString("txt");                // 文章內容
                                String push = jsonObject.getString("push");                // 推文數
                                String co = jsonObject.getString("co");                    // 留言數
                                String ts = jsonObject.getString("ts");                    // 時間
                                String img = jsonObject.getString("img");                  // 圖片名稱
                                String count = jsonObject.getString("count");

                                // Check if change "Image" to "thumbImage"
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length() != 0) {
                                    if (img.substring(0, 5).compareTo("Image") == 0) {
                                        img = "thumbImage" + img.substring(5);
                                    }
                                }

                                // Set new class and store into HashMap
                                NormalPost normalPost = new NormalPost(pid, head, nick_name, ts, txt, img, push, co, count, "", "", 0, 0, false);
                                // Because the map was just cleared, the containsKey check here
                                // only skips a pid that repeats within this same response.
                                allAnonymousBoardHotPostDataMap.put(pid, normalPost);
                            }
                        }
                        // Call AnonymousBoardHotFragment execute fun: setAnonymousBoardHotFragment().
                        callAnonymousBoardHotFragmentSetAnonymousBoardHotFragment();
                    } else if (Integer.parseInt(code) == 101004) {
                        // No Post Data
                        // Clear old global variables
                        allAnonymousBoardHotPostDataMap.clear();

                        // Call AnonymousBoardHotFragment execute fun: setAnonymousBoardHotFragment().
                        callAnonymousBoardHotFragmentSetAnonymousBoardHotFragment();

                        // Call AnonymousBoardHotFragment show error toast.
                        callAnonymousBoardHotFragmentShowErrorToast(msg);
                    } else if (Integer.parseInt(code) == 93) {
                        // Call AnonymousBoardActivity to let user login again.
                        callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call AnonymousBoardHotFragment show error toast.
                        callAnonymousBoardHotFragmentShowErrorToast(msg);
                    }
                } else {
                    // Call AnonymousBoardHotFragment show error toast.
                    callAnonymousBoardHotFragmentShowErrorToast("沒有網路連線");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /*===== Use in AnonymousBoardNewFragment =====*/
    public class JSONTask_GetMoreAnonymousBoardNewPost extends AsyncTask<String, String, String> {
        /**
         * Loads the next page of new posts. It follows the same rules as the hot-post get-more
         * task, but uses the new-post map and fragment.
         */
        private String token, type, block;

        public JSONTask_GetMoreAnonymousBoardNewPost(String _token, String _type, String _block) {
            this.token = _token;
            this.type = _type;
            this.block = _block;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreAnonymousBoardNewPost Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {
                        JSONArray jsonArray = jasonRootObject.getJSONArray("posts");

                        /**** Set value into global variables ****/
                        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
                        // Set to true before the empty check, as in the hot-post task.
                        anonymousBoardNewFragment.mHasMorePostData = true;
                        // Without a first page already stored, the next page is dropped and no
                        // state callback is made.
                        if (allAnonymousBoardNewPostDataMap.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pid = jsonObject.getString("pid");

                            // Check post exist or not
                            if (!allAnonymousBoardNewPostDataMap.containsKey(pid)) {
                                String nick_name = jsonObject.getString("nick_name");      // 暱稱
                                String head = jsonObject.getString("head");                // 頭像
                                String txt = jsonObject.getString("txt");                // 文章內容
                                String push = jsonObject.getString("push");                // 推文數
                                String co = jsonObject.getString("co");                    // 留言數
                                String ts = jsonObject.getString("ts");                    // 時間
                                String img = jsonObject.getString("img");                  // 圖片名稱
                                String count = jsonObject.getString("count");

                                // Check if change "Image" to "thumbImage"
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length() != 0) {
                                    if (img.substring(0, 5).compareTo("Image") == 0) {
                                        img = "thumbImage" + img.substring(5);
                                    }
                                }

                                // Set new class and store into HashMap
                                NormalPost normalPost = new NormalPost(pid, head, nick_name, ts, txt, img, push, co, count, "", "", 0, 0, false);
                                allAnonymousBoardNewPostDataMap.put(pid, normalPost);
                            }
                        }
                        // Call AnonymousBoardNewFragment to set more data loading state.
                        callAnonymousBoardNewFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code) == 101005) {
                        // No More Post Data
                        // Call AnonymousBoardNewFragment set more data state.
                        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
                        anonymousBoardNewFragment.mHasMorePostData = false;
                        callAnonymousBoardNewFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code) == 93) {
                        // Call AnonymousBoardActivity to let user login again.
                        callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call AnonymousBoardNewFragment show error toast.
                        callAnonymousBoardNewFragmentShowErrorToast(msg);
                    }
                } else {
                    // Call AnonymousBoardNewFragment show error toast.
                    callAnonymousBoardNewFragmentShowErrorToast("沒有網路連線");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of new posts and replaces allAnonymousBoardNewPostDataMap with it.
     */
    public class JSONTask_AnonymousBoardNewPost extends AsyncTask<String, String, String> {
        private String token, type, block;

        public JSONTask_AnonymousBoardNewPost(String _token, String _type, String _block) {
            this.token = _token;
            this.type = _type;
            this.block = _block;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call AnonymousBoardNewPost Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {
                        // Clear old global variables
                        allAnonymousBoardNewPostDataMap.clear();

                        // The "top" value is read only by this initial new-post load. The hot-post
                        // and get-more tasks leave it unchanged. A response with code 0 but
                        // without "top" throws JSONException here, before any post is stored, and
                        // the map is left empty.
                        anonymousBoardTopPostAmount = jasonRootObject.getString("top");
                        JSONArray jsonArray = jasonRootObject.getJSONArray("posts");

                        /**** Set value into global variables ****/
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pid = jsonObject.getString("pid");

                            // Check post exist or not
                            if (!allAnonymousBoardNewPostDataMap.containsKey(pid)) {
                                String nick_name = jsonObject.getString("nick_name");      // 暱稱
                                String head = jsonObject.getString("head");                // 頭像
                                String txt = jsonObject.getString("txt");                // 文章內容
                                String push = jsonObject.getString("push");                // 推文數
                                String co = jsonObject.getString("co");                    // 留言數
                                String ts = jsonObject.getString("ts");                    // 時間
                                String img = jsonObject.getString("img");                  // 圖片名稱
                                String count = jsonObject.getString("count");

                                // Check if change "Image" to "thumbImage"
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length() != 0) {
                                    if (img.substring(0, 5).compareTo("Image") == 0) {
                                        img = "thumbImage" + img.substring(5);
                                    }
                                }

                                // Set new class and store into HashMap
                                NormalPost normalPost = new NormalPost(pid, head, nick_name, ts, txt, img, push, co, count, "", "", 0, 0, false);
                                // Within one response, the first occurrence of a pid wins.
                                allAnonymousBoardNewPostDataMap.put(pid, normalPost);
                            }
                        }
                        // Call AnonymousBoardNewFragment execute fun: setAnonymousBoardNewFragment().
                        callAnonymousBoardNewFragmentSetAnonymousBoardNewFragment();
                    } else if (Integer.parseInt(code) == 101004) {
                        // No Post Data
                        // Clear old global variables
                        allAnonymousBoardNewPostDataMap.clear();

                        // Call AnonymousBoardNewFragment execute fun: setAnonymousBoardNewFragment().
                        callAnonymousBoardNewFragmentSetAnonymousBoardNewFragment();

                        // Call AnonymousBoardNewFragment show error toast.
                        callAnonymousBoardNewFragmentShowErrorToast(msg);
                    } else if (Integer.parseInt(code) == 93) {
                        // Call AnonymousBoardActivity to let user login again.
                        callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call AnonymousBoardNewFragment show error toast.
                        callAnonymousBoardNewFragmentShowErrorToast(msg);
                    }
                } else {
                    // Call AnonymousBoardNewFragment show error toast.
                    callAnonymousBoardNewFragmentShowErrorToast("沒有網路連線");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /*===== Use in EditAnonymousProfileActivity =====*/
    public class JSONTask_EditAnonymousProfile extends AsyncTask<String, String, String> {
        /**
         * Sends the chosen anonymous name and head ids, then stores the profile that the server
         * returns.
         */
        private String token, anonFirstNameNum, anonSecondNameNum, anonHeadNum;

        public JSONTask_EditAnonymousProfile(String _token, String _anonFirstNameNum, String _anonSecondNameNum, String _anonHeadNum) {
            this.token = _token;
            this.anonFirstNameNum = _anonFirstNameNum;
            this.anonSecondNameNum = _anonSecondNameNum;
            this.anonHeadNum = _anonHeadNum;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call EditAnonymousProfile Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);
                parameter.put("anonymous_first_name", anonFirstNameNum);
                parameter.put("anonymous_second_name", anonSecondNameNum);
                parameter.put("anonymous_head", anonHeadNum);

                // This request is a POST through postWebserviceCall, while the board listings
                // above are sent with getWebserviceCall.
                return ApiCall.postWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {
                        // 成功, 匿名資料更改
                        Log.e("ApiManager", "更改匿名身份成功!");
                        // The stored profile comes from the server's reply, not from the values
                        // this task sent.
                        String anonymous_head = jasonRootObject.getString("anonymous_head");
                        String anonymous_first_name = jasonRootObject.getString("anonymous_first_name");
                        String anonymous_second_name = jasonRootObject.getString("anonymous_second_name");

                        // userInfo is updated before the success callback, so the activity already
                        // sees the new values when it runs.
                        userInfo.anonFirstName = anonymous_first_name;
                        userInfo.anonSecondName = anonymous_second_name;
                        userInfo.anonHead = anonymous_head;

                        // Call EditAnonymousProfileActivity execute edit  success fun.
                        callEditAnonymousProfileActivityEditSuccess();
                    } else if (Integer.parseInt(code) == 93) {
                        // Call EditAnonymousProfileActivity to let user login again.
                        callEditAnonymousProfileActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call EditAnonymousProfileActivity to show error toast.
                        callEditAnonymousProfileActivityShowErrorToast(msg);
                    }
                } else {
                    // Call EditAnonymousProfileActivity to show error toast.
                    callEditAnonymousProfileActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class JSONTask_AnonymousHeadAndNickList extends AsyncTask<String, String, String> {
        /**
         * Fetches the three anonymous name and head option lists. Its results are reported to
         * RewardMissionActivity.
         */
        private String token;

        public JSONTask_AnonymousHeadAndNickList(String _token) {
            this.token = _token;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call AnonymousHeadAndNickList Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);

                // All three keys below must be present in a code 0 reply. A missing array throws
                // JSONException, and the maps cleared below stay partly filled with no toast
                // shown.
                return ApiCall.postWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {
                        // 成功獲取匿名暱稱/頭像清單list
                        anonFirstNameListMap.clear();
                        // All three lists are cleared together before filling, so none of them
                        // keeps entries from an older response.
                        anonSecondNameListMap.clear();
                        anonHeadListMap.clear();

                        /*===== Get anonymous_first_name   =====*/
                        JSONArray jsonArray = jasonRootObject.getJSONArray("anonymous_first_name");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");

                            // Check post exist or not
                            if (!anonFirstNameListMap.containsKey(id)) {
                                /*===== Temporarily set isSelect = false =====*/
                                boolean isSelect = false;
                                // Every option starts unselected. Marking the selected one is left
                                // to the code that reads these maps.
                                String nick_name = jsonObject.getString("nick_name");
                                AnonNormal anonNormal = new AnonNormal(id, nick_name, isSelect);
                                anonFirstNameListMap.put(id, anonNormal);
                            }
                        }

                        /*===== Get anonymous_second_name   =====*/
                        JSONArray jsonArray2 = jasonRootObject.getJSONArray("anonymous_second_name");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject = jsonArray2.getJSONObject(i);
                            String id = jsonObject.getString("id");

                            // Check post exist or not
                            if (!anonSecondNameListMap.containsKey(id)) {
                                /*===== Temporarily set isSelect = false =====*/
                                boolean isSelect = false;
                                String nick_name = jsonObject.getString("nick_name");
                                AnonNormal anonNormal = new AnonNormal(id, nick_name, isSelect);
                                anonSecondNameListMap.put(id, anonNormal);
                            }
                        }

                        /*===== Get anonymous_head   =====*/
                        JSONArray jsonArray3 = jasonRootObject.getJSONArray("anonymous_head");
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            JSONObject jsonObject = jsonArray3.getJSONObject(i);
                            String id = jsonObject.getString("id");

                            // Check post exist or not
                            if (!anonHeadListMap.containsKey(id)) {
                                /*===== Temporarily set isSelect = false =====*/
                                boolean isSelect = false;
                                // For head entries, the head value goes into the same AnonNormal
                                // slot that holds nick_name for the name lists.
                                String head = jsonObject.getString("head");
                                AnonNormal anonNormal = new AnonNormal(id, head, isSelect);
                                anonHeadListMap.put(id, anonNormal);
                            }
                        }

                        /*===== Check if Get "anonymous_first_name" & "anonymous_second_name" & "anonymous_head" successful =====*/
                        if (anonFirstNameListMap.size() != 0 && anonSecondNameListMap.size() != 0 && anonHeadListMap.size() != 0) {
                            // Call RewardMissionActivity to refresh ListView.
                            callRewardMissionActivityRefreshRewardMissionList();
                            // Call RewardMissionActivity show success message.
                            callRewardMissionActivityShowErrorToast("已獲取新匿名暱稱/頭像");
                        } else {
                            // This is reached when at least one of the three lists came back
                            // empty, even though the server returned code 0.
                            callRewardMissionActivityShowErrorToast("獲取新匿名暱稱/頭像發生錯誤");
                        }
                    } else if (Integer.parseInt(code) == 93) {
                        // Call RewardMissionActivity to let user login again.
                        callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call RewardMissionActivity show error toast.
                        callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    // Call RewardMissionActivity show error toast.
                    callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
