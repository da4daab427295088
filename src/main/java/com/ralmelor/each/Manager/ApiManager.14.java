package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardHotFragment;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardNewFragment;
import com.ralmelor.each.HomePage.HotFragment;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the AsyncTask classes that call the post-list web service. Each task takes its URL as the
 * first execute argument, runs the request off the main thread, and parses the reply in
 * onPostExecute on the main thread. Results go into the maps in ApiManagerVariable, and fragments
 * are told through ApiManagerFunction.
 */
public class ApiManager extends Application{

    private ActivityManager activityManager;

    /**
     * Every task's onPostExecute overwrites code and msg, so they only hold the reply handled most
     * recently.
     */
    private String code;
    private String msg;

    /**
     * One map is shared by every task below. Each doInBackground clears it and refills it just
     * before its own call.
     */
    private LinkedHashMap<String, String> parameter;

    /**
     * Loads the first page of hot posts for a board and replaces whatever list was held before.
     */
    public class JSONTask_ClassifyBoardHotPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;
        private String postGroup;

        public JSONTask_ClassifyBoardHotPost(String token, String type, String block, String postGroup) {
            this.token = token;
            this.type = type;
            this.block = block;
            this.postGroup = postGroup;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call ClassifyBoardHotPost Api.");
                String strUrl = strings[0];
                // The clear is needed because the map is shared. Without it, keys left by an
                // earlier task would be sent with this request.
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                parameter.put("post_group", this.postGroup);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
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
                    // Code 0 is the only reply whose "posts" array is read. Every other code
                    // leaves the map as it was, except 101004.
                    if (Integer.parseInt(code)==0) {
                        // A first-page load replaces the list rather than appending to it.
                        ApiManagerVariable.allClassifyBoardHotPostMap.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String pid = obj.getString("pid");
                            // If a pid appears twice in one reply, the first entry is kept and
                            // later ones are skipped.
                            if (!ApiManagerVariable.allClassifyBoardHotPostMap.containsKey(pid)) {
                                String is_gd = obj.getString("isGd");
                                String head = obj.getString("head");
                                String ts = obj.getString("ts");
                                String txt = obj.getString("txt");
                                String img = obj.getString("img");
                                String gd = obj.getString("gd");
                                String co = obj.getString("co");
                                String postGroup = obj.getString("post_group");
                                String nick = obj.getString("nick");
                                String count = obj.getString("count");
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                // A non-empty name starting with "Image" is rewritten to its
                                // thumbnail form. For example, "Image/a.jpg" becomes
                                // "thumbImage/a.jpg". Names with any other prefix are kept
                                // unchanged.
                                if (img.length()!=0) {
                                    if (img.substring(0,5).compareTo("Image") == 0) {
                                        img = "thumbImage"+img.substring(5);
                                    }
                                }
                                NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,postGroup,0,0,false);
                                ApiManagerVariable.allClassifyBoardHotPostMap.put(pid,post);
                            }
                        }
                        ApiManagerFunction.callClassifyBoardHotFragmentSetClassifyBoardHotFragment();
                    } else if (Integer.parseInt(code)==93) {
                        // Code 93 only asks the board activity to log in again. The held list is
                        // not touched.
                        ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else if (Integer.parseInt(code)==101004) {
                        // The map is cleared and the fragment redrawn before the toast, so the old
                        // posts are not left on screen under the error.
                        ApiManagerVariable.allClassifyBoardHotPostMap.clear();
                        ApiManagerFunction.callClassifyBoardHotFragmentSetClassifyBoardHotFragment();
                        ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                    } else {
                        ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                    }
                } else {
                    // A null reply is the null returned by doInBackground on any exception.
                    ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a further page of hot board posts and appends it to the list already held. The map is
     * never cleared here.
     */
    public class JSONTask_GetMoreClassifyBoardHotPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;
        private String postGroup;

        public JSONTask_GetMoreClassifyBoardHotPost(String token, String type, String block, String postGroup) {
            this.token = token;
            this.type = type;
            this.block = block;
            this.postGroup = postGroup;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreClassifyBoardHotPost Api.");
                String strUrl = strings[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                parameter.put("post_group", this.postGroup);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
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
                    if (Integer.parseInt(code)==0) {
                        // The more-data flag is set to true on every code-0 reply, before checking
                        // whether a first page is held. An empty "posts" array does not clear it.
                        // For this task, only code 101005 signals the end of the data.
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        ((ClassifyBoardHotFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT)).mHasMorePostData = true;
                        // With no first page loaded, the reply is dropped. Nothing is appended and
                        // the more-data state is not refreshed.
                        if (ApiManagerVariable.allClassifyBoardHotPostMap.size()==0) {
                            return;
                        } else {
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String pid = obj.getString("pid");
                                // Pids already held are skipped, so a page that overlaps the
                                // previous one adds no duplicates.
                                if (!ApiManagerVariable.allClassifyBoardHotPostMap.containsKey(pid)) {
                                    String is_gd = obj.getString("isGd");
                                    String head = obj.getString("head");
                                    String ts = obj.getString("ts");
                                    String txt = obj.getString("txt");
                                    String img = obj.getString("img");
                                    String gd = obj.getString("gd");
                                    String co = obj.getString("co");
                                    String postGroup = obj.getString("post_group");
                                    String nick = obj.getString("nick");
                                    String count = obj.getString("count");
                                    img = MyUtility.judgeIfNullReturnEmptyString(img);
                                    if (img.length()!=0) {
                                        if (img.substring(0,5).compareTo("Image") == 0) {
                                            img = "thumbImage"+img.substring(5);
                                        }
                                    }
                                    NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,postGroup,0,0,false);
                                    ApiManagerVariable.allClassifyBoardHotPostMap.put(pid,post);
                                }
                            }
                            ApiManagerFunction.callClassifyBoardHotFragmentSetMoreDataState();
                        }
                    } else if (Integer.parseInt(code)==101005) {
                        ((ClassifyBoardHotFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT)).mHasMorePostData = false;
                        // Code 101005 has just cleared the more-data flag. The fragment is
                        // refreshed so it stops asking for more.
                        ApiManagerFunction.callClassifyBoardHotFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code)==93) {
                        ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of new posts for a board and replaces whatever list was held before. It
     * also records the "top" value.
     */
    public class JSONTask_ClassifyBoardNewPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;
        private String postGroup;

        public JSONTask_ClassifyBoardNewPost(String token, String type, String block, String postGroup) {
            this.token = token;
            this.type = type;
            this.block = block;
            this.postGroup = postGroup;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call ClassifyBoardNewPost Api.");
                String strUrl = strings[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                parameter.put("post_group", this.postGroup);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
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
                    if (Integer.parseInt(code)==0) {
                        ApiManagerVariable.allClassifyBoardNewPostMap.clear();
                        // "top" is stored as a string, unparsed. It is read only on code 0, and it
                        // is read before "posts", so a reply missing it fails before any post is
                        // added.
                        ApiManagerVariable.classifyBoardTopPostAmount = jsonObject.getString("top");
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String pid = obj.getString("pid");
                            if (!ApiManagerVariable.allClassifyBoardNewPostMap.containsKey(pid)) {
                                String is_gd = obj.getString("isGd");
                                String head = obj.getString("head");
                                String ts = obj.getString("ts");
                                String txt = obj.getString("txt");
                                String img = obj.getString("img");
                                String gd = obj.getString("gd");
                                String co = obj.getString("co");
                                String postGroup = obj.getString("post_group");
                                String nick = obj.getString("nick");
                                String count = obj.getString("count");
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length()!=0) {
                                    if (img.substring(0,5).compareTo("Image") == 0) {
                                        img = "thumbImage"+img.substring(5);
                                    }
                                }
                                NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,postGroup,0,0,false);
                                ApiManagerVariable.allClassifyBoardNewPostMap.put(pid,post);
                            }
                        }
                        ApiManagerFunction.callClassifyBoardNewFragmentSetClassifyBoardNewFragment();
                    } else if (Integer.parseInt(code)==93) {
                        ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else if (Integer.parseInt(code)==101004) {
                        // As with the hot list, the list is cleared and redrawn before the toast
                        // on code 101004.
                        ApiManagerVariable.allClassifyBoardNewPostMap.clear();
                        ApiManagerFunction.callClassifyBoardNewFragmentSetClassifyBoardNewFragment();
                        ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                    } else {
                        ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a further page of new board posts and appends it to the list already held. It follows
     * the same rules as the hot-post version.
     */
    public class JSONTask_GetMoreClassifyBoardNewPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;
        private String postGroup;

        public JSONTask_GetMoreClassifyBoardNewPost(String token, String type, String block, String postGroup) {
            this.token = token;
            this.type = type;
            this.block = block;
            this.postGroup = postGroup;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreClassifyBoardNewPost Api.");
                String strUrl = strings[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                parameter.put("post_group", this.postGroup);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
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
                    if (Integer.parseInt(code)==0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        ((ClassifyBoardNewFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT)).mHasMorePostData = true;
                        // With no first page loaded, the reply is dropped. Nothing is appended and
                        // the more-data state is not refreshed.
                        if (ApiManagerVariable.allClassifyBoardNewPostMap.size()==0) {
                            return;
                        } else {
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String pid = obj.getString("pid");
                                if (!ApiManagerVariable.allClassifyBoardNewPostMap.containsKey(pid)) {
                                    String is_gd = obj.getString("isGd");
                                    String head = obj.getString("head");
                                    String ts = obj.getString("ts");
                                    String txt = obj.getString("txt");
                                    String img = obj.getString("img");
                                    String gd = obj.getString("gd");
                                    String co = obj.getString("co");
                                    String postGroup = obj.getString("post_group");
                                    String nick = obj.getString("nick");
                                    String count = obj.getString("count");
                                    img = MyUtility.judgeIfNullReturnEmptyString(img);
                                    if (img.length()!=0) {
                                        if (img.substring(0,5).compareTo("Image") == 0) {
                                            img = "thumbImage"+img.substring(5);
                                        }
                                    }
                                    NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,postGroup,0,0,false);
                                    ApiManagerVariable.allClassifyBoardNewPostMap.put(pid,post);
                                }
                            }
                            ApiManagerFunction.callClassifyBoardNewFragmentSetMoreDataState();
                        }
                    } else if (Integer.parseInt(code)==101005) {
                        ((ClassifyBoardNewFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT)).mHasMorePostData = false;
                        ApiManagerFunction.callClassifyBoardNewFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code)==93) {
                        ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a further page of home-page hot posts and appends it to allHomePageHotPostMap. Unlike
     * the board tasks, no post_group is sent. The end of the data is detected from an empty
     * "posts" array, not from a separate code.
     */
    public class JSONTask_GetMoreHotPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;

        public JSONTask_GetMoreHotPost(String token, String type, String block) {
            this.token = token;
            this.type = type;
            this.block = block;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreHotPost Api.");
                String strUrl = strings[0];
                // This task puts no post_group. The clear keeps a post_group left over from a
                // board task from being sent with this request.
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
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
                    if (Integer.parseInt(code)==0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        // An empty array clears the more-data flag and refreshes the fragment,
                        // whether or not a first page is held.
                        if (jsonArray.length()==0) {
                            ((HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT)).mHasMorePostData = false;
                            ApiManagerFunction.callHotFragmentSetMoreDataState();
                        } else {
                            ((HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT)).mHasMorePostData = true;
                            // The flag has already been set to true above. With no first page
                            // held, the reply is dropped without refreshing the fragment.
                            if (ApiManagerVariable.allHomePageHotPostMap.size()==0) {
                                return;
                            } else {
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String pid = obj.getString("pid");
                                    if (!ApiManagerVariable.allHomePageHotPostMap.containsKey(pid)) {
                                        String is_gd = obj.getString("isGd");
                                        String head = obj.getString("head");
                                        String nick = obj.getString("nick");
                                        String ts = obj.getString("ts");
                                        String txt = obj.getString("txt");
                                        String img = obj.getString("img");
                                        String gd = obj.getString("gd");
                                        String co = obj.getString("co");
                                        // The reply's post_group is passed in the same argument
                                        // position that the board tasks use for their postGroup.
                                        String blk = obj.getString("post_group");
                                        String count = obj.getString("count");
                                        img = MyUtility.judgeIfNullReturnEmptyString(img);
                                        if (img.length()!=0) {
                                            if (img.substring(0,5).compareTo("Image") == 0) {
                                                img = "thumbImage"+img.substring(5);
                                            }
                                        }
                                        NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,blk,0,0,false);
                                        ApiManagerVariable.allHomePageHotPostMap.put(pid,post);
                                    }
                                }
                                ApiManagerFunction.callHotFragmentSetMoreDataState();
                            }
                        }
                    } else if (Integer.parseInt(code)==93) {
                        // Code 93 here goes to the home-page activity, not to the board activity.
                        ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
