package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.MyPost.MyPostActivity;
import com.ralmelor.each.Notice.NoticeActivity;
import com.ralmelor.each.NoticeClass.Notice;
import com.ralmelor.each.PayClass.Pay;
import com.ralmelor.each.PostClass.MyPost;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each inner task is a non-static inner class, so it reads and writes this instance's parameter,
 * code and msg. code and msg always hold the values from the most recently finished task.
 */
public class ApiManager extends Application {

    private ActivityManager activityManager;

    /**
     * Both fields are overwritten by every task's response and are read only within that task's
     * onPostExecute.
     */
    private String code;                                                    // 解析json後取得的狀態碼
    private String msg;                                                     // 解析json後取得的訊息
    private LinkedHashMap<String, String> parameter;                        // 用於呼叫api時做參數

    /**
     * 處理 MyPost api 的物件
     */
    public class JSONTask_MyPost extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String type;
        private String block;

        /**
         * All three values are sent as given. None is checked for null until doInBackground puts
         * them in the map.
         */
        public JSONTask_MyPost(String _token, String _type, String _block) {
            token = _token;
            type = _type;
            block = _block;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call MyPost Api.");
                String url = strings[0];
                // The map is shared by every task of this ApiManager, so it is cleared before
                // filling. Otherwise a key from an earlier call, such as "nick" from EditProfile,
                // would be sent along with this request.
                parameter.clear();

                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                // Any exception during the request comes back as null, and onPostExecute shows the
                // no-connection toast for every null result.
                return ApiCall.getWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // code must parse as a decimal integer. 0 means success, 101004 means the user
                    // has no posts, and 93 sends the user back to login. Any other value shows
                    // msg.
                    if (Integer.parseInt(code) == 0) {

                        // json 解析出的各個變數
                        String pid = "";
                        String isGd = "";
                        String ts = "";
                        String txt = "";
                        String img = "";
                        String gd = "";
                        String co = "";
                        String post_group = "";
                        String isPass = "";
                        String count = "";

                        // 如果已經有myPost物件了，就先清空
                        ApiManagerVariable.myPostListMap.clear();

                        // A code 0 response must contain a "posts" array, even an empty one.
                        JSONArray postArray = jsonObject.getJSONArray("posts");

                        // Every listed field is required. A missing one throws JSONException,
                        // which stops the loop with no screen update.
                        for (int i = 0; i < postArray.length(); i++) {
                            JSONObject object = postArray.getJSONObject(i);

                            pid = object.getString("pid");

                            // 發現myPost列表已經有這篇post了，就不用加入了
                            if (ApiManagerVariable.myPostListMap.containsKey(pid)) {
                                continue;
                            }

                            isGd = object.getString("isGd");
                            ts = object.getString("ts");
                            txt = object.getString("txt");
                            img = object.getString("img");
                            gd = object.getString("gd");
                            co = object.getString("co");
                            post_group = object.getString("post_group");
                            isPass = object.getString("isPass");
                            count = object.getString("count");

                            // img is normalised first so that the prefix check below can rely on
                            // length().
                            img = MyUtility.judgeIfNullReturnEmptyString(img);

                            // 如果圖片路徑以Image開頭，就改成thumbImage
                            // 這樣才能抓到縮圖，否則只能抓到原圖
                            if (img.length() != 0 && img.substring(0, 5).compareTo("Image") == 0) {
                                img = "thumbImage" + img.substring(5);
                            }

                            // The second and third constructor arguments are always empty strings
                            // here; this response supplies no values for them.
                            MyPost myPost = new MyPost(pid, "", "", ts, txt, img, gd, co, count, isGd, post_group, isPass);

                            // 到時會用這個key值get出物件
                            ApiManagerVariable.myPostListMap.put(pid, myPost);
                        }

                        // 把那些item秀出來
                        ApiManagerFunction.callMyPostActivitySetMyPostActivity();
                    } else if (Integer.parseInt(code) == 101004 ) {

                        // The list is cleared and the screen redrawn before the toast, so the
                        // empty state shows instead of posts from an earlier load.
                        ApiManagerVariable.myPostListMap.clear();
                        ApiManagerFunction.callMyPostActivitySetMyPostActivity();
                        ApiManagerFunction.callMyPostActivityShowErrorToast(msg); // 屬於沒有任何文章的狀況
                    } else if (Integer.parseInt(code) == 93) {

                        // Code 93 leaves myPostListMap unchanged and only asks the user to log in
                        // again.
                        ApiManagerFunction.callMyPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        // The list is cleared here without a redraw call. The screen is only
                        // refreshed by a later callback.
                        ApiManagerVariable.myPostListMap.clear();
                        ApiManagerFunction.callMyPostActivityShowErrorToast(msg);
                    }
                } else {

                    // A null result covers any request failure, not only a missing connection.
                    ApiManagerFunction.callMyPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                // A malformed or incomplete response body only logs the stack trace, and no toast
                // or screen update follows.
                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 GetMoreMyPost api 的物件
     */
    public class JSONTask_GetMoreMyPost extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String type;
        private String block;

        /**
         * All three values are sent as given, without checks, as in JSONTask_MyPost.
         */
        public JSONTask_GetMoreMyPost(String _token, String _type, String _block) {
            token = _token;
            type = _type;
            block = _block;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call GetMoreMyPost Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // json 解析出的各個變數
                        String pid = "";
                        String isGd = "";
                        String ts = "";
                        String txt = "";
                        String img = "";
                        String gd = "";
                        String co = "";
                        String post_group = "";
                        String isPass = "";
                        String count = "";

                        JSONArray postArray = jsonObject.getJSONArray("posts");

                        // An empty page means every post has been fetched. The flag is set to
                        // false before the state callback so the activity stops asking for more.
                        if (postArray.length() == 0) {
                            // 如果length為0代表已經受取完所有資料了
                            MyPostActivity myPostActivity = (MyPostActivity)activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
                            myPostActivity.hasMorePostData = false;
                            ApiManagerFunction.callMyPostActivitySetMoreDataState();
                        } else {
                            // 如果還有資料，告訴mypost activity還有資料可以繼續讀
                            MyPostActivity myPostActivity = (MyPostActivity)activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
                            myPostActivity.hasMorePostData = true;

                            // A follow-up page is only added onto a list that MyPost has already
                            // loaded. If the list is empty, the page is dropped and no state
                            // callback runs, but hasMorePostData has already been set to true.
                            if (ApiManagerVariable.myPostListMap.size() == 0) return;

                            for (int i = 0; i < postArray.length(); i++) {
                                JSONObject object = postArray.getJSONObject(i);

                                pid = object.getString("pid");

                                // 發現myPost列表已經有這篇post了，就不用加入了
                                if (ApiManagerVariable.myPostListMap.containsKey(pid)) {
                                    continue;
                                }

                                isGd = object.getString("isGd");
                                ts = object.getString("ts");
                                txt = object.getString("txt");
                                img = object.getString("img");
                                gd = object.getString("gd");
                                co = object.getString("co");
                                post_group = object.getString("post_group");
                                isPass = object.getString("isPass");
                                count = object.getString("count");

                                img = MyUtility.judgeIfNullReturnEmptyString(img);

                                // 如果圖片路徑以Image開頭，就改成thumbImage
                                // 這樣才能抓到縮圖，否則只能抓到原圖
                                if (img.length() != 0 && img.substring(0, 5).compareTo("Image") == 0) {
                                    img = "thumbImage" + img.substring(5);
                                }

                                // The second and third constructor arguments are always empty
                                // strings here, as in the first-page parser.
                                MyPost myPost = new MyPost(pid, "", "", ts, txt, img, gd, co, count,isGd, post_group, isPass);

                                // 到時會用這個key值get出物件
                                ApiManagerVariable.myPostListMap.put(pid, myPost);
                            }

                            // 把剛剛新增加的列表秀出來
                            ApiManagerFunction.callMyPostActivitySetMoreDataState();
                        }
                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callMyPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callMyPostActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callMyPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                // Parsing stops at the first missing field. Posts already added from this page
                // stay in the list, and no state callback runs.
                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 DeleteMyPost api 的物件
     */
    public class JSONTask_DeleteMyPost extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String pid;

        /**
         * pid identifies the post to delete and is sent as given.
         */
        public JSONTask_DeleteMyPost(String _token, String _pid) {
            token = _token;
            pid = _pid;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call DeleteMyPost Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                parameter.put("pid", pid);

                // Delete uses POST, while MyPost and GetMoreMyPost use GET with the same parameter
                // map.
                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // The success message is shown through the error-toast call, followed by
                        // the reload animation.
                        ApiManagerFunction.callMyPostActivityShowErrorToast("貼文刪除成功"); // 屬於刪除發文成功的狀況
                        ApiManagerFunction.callMyPostActivityShowAnimationAndUpdateData();
                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callMyPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callMyPostActivityShowErrorToast(msg); // 屬於刪除發文失敗的狀況
                    }
                } else {

                    ApiManagerFunction.callMyPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 EditProfile api 的物件
     */
    public class JSONTask_EditProfile extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String nick;
        private String intro;
        private String head;
        private String cover;

        /**
         * head and cover may be empty strings to leave those images unchanged.
         */
        public JSONTask_EditProfile(String _token, String _nick, String _intro, String _head, String _cover) {
            token = _token;
            nick = _nick;
            intro = _intro;
            head = _head;
            cover = _cover;
        }


        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call EditProfile Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);

                // 暱稱有更改，再增加nick這個參數
                if (nick.compareTo(ApiManagerVariable.userInfo.nick) != 0)
                    parameter.put("nick", nick);

                // 簡介有更改，再增加intro這個參數
                if (intro.compareTo(ApiManagerVariable.userInfo.intro) != 0)
                    parameter.put("intro", intro);

                // 大頭照有更改，再增加 head 這個參數
                if (head.length() != 0)
                    parameter.put("head", head);

                // 封面有更改，再增加 cover 這個參數
                if (cover.length() != 0) {
                    parameter.put("cover", cover);
                }

                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // head and cover in the reply replace the local values even when the request
                    // did not include them.
                    if (Integer.parseInt(code) == 0) {

                        Log.e("ApiManager", "更改個人資訊成功!");

                        // The server's copy of the profile overwrites all four local fields,
                        // including any not sent in the request. Local data matches the server
                        // after a code 0 response.
                        JSONObject newUserInfoObject = jsonObject.getJSONObject("userInfo");

                        String newNick = newUserInfoObject.getString("nick");
                        String newIntro = newUserInfoObject.getString("intro");
                        String newHead = newUserInfoObject.getString("head");
                        String newCover = newUserInfoObject.getString("cover");

                        ApiManagerVariable.userInfo.nick = newNick;
                        ApiManagerVariable.userInfo.intro = newIntro;
                        ApiManagerVariable.userInfo.head = newHead;
                        ApiManagerVariable.userInfo.cover = newCover;

                        // 更新完個人資訊後，要回到person activity並看到更新成功的畫面
                        ApiManagerFunction.callEditProfileActivityJumpToPersonActivity();
                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callEditProfileActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callEditProfileActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callEditProfileActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 GetMoreNotice api 的物件
     */
    public class JSONTask_GetMoreNotice extends AsyncTask<String, String, String> {

        private String token;
        private String page;

        /**
         * page is sent as the request page and also prefixes each stored notice key.
         */
        public JSONTask_GetMoreNotice(String _token, String _page) {
            token = _token;
            page = _page;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call GetMoreNotice Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                parameter.put("page", page);

                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        JSONArray noticeArray = jsonObject.getJSONArray("notify_list");

                        NoticeActivity noticeActivity = (NoticeActivity) activityManager.getActivity(activityManager.DF_NOTICE_ACTIVITY);
                        // The flag is set to true before the empty-list check, so it stays true
                        // even when the page is dropped at the next line.
                        noticeActivity.hasMoreNoticeData = true;

                        // A further notice page is only added onto a list that already has
                        // entries. Otherwise the page is dropped and no state callback runs.
                        if (ApiManagerVariable.noticeListMap.size() == 0) return;


                        for (int i = 0; i < noticeArray.length(); i++) {

                            JSONObject noticeObject = noticeArray.getJSONObject(i);

                            String notify_type = noticeObject.getString("notify_type");
                            String send_out_notify = noticeObject.getString("send_out_notify");
                            String pid = noticeObject.getString("pid");
                            String modified = noticeObject.getString("modified");
                            String num_f = noticeObject.getString("num_f");
                            String head = noticeObject.getString("head");
                            String nick = noticeObject.getString("nick");

                            // The key joins page and index as strings. For example, page "2" with
                            // index 0 gives "20", and index 1 gives "21".
                            String noticeDataKey = page + i;
                            Notice myNotice = new Notice(noticeDataKey, notify_type, head, nick, pid, send_out_notify, modified, num_f);
                            ApiManagerVariable.noticeListMap.put(noticeDataKey, myNotice);
                        }

                        ApiManagerFunction.callNoticeActivitySetMoreDataState();

                        // 如果code == 121 或 102002，代表已經取完所有資料了
                    } else if (Integer.parseInt(code) == 121 || Integer.parseInt(code) == 102002) {

                        NoticeActivity noticeActivity = (NoticeActivity) activityManager.getActivity(activityManager.DF_NOTICE_ACTIVITY);
                        noticeActivity.hasMoreNoticeData = false;
                        ApiManagerFunction.callNoticeActivitySetMoreDataState();
                    }else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callNoticeActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callNoticeActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callNoticeActivityShowErrorToast("沒有網際網路連線");
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 InviteMission api 的物件
     */
    public class JSONTask_InviteMission extends AsyncTask<String, String, String> {

        private String token;
        private String inviteCode;                         // 好友邀請碼

        /**
         * The invite code entered by the user is sent as given.
         */
        public JSONTask_InviteMission(String _token, String _inviteCode) {
            token = _token;
            inviteCode = _inviteCode;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call InviteMission Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                // The invite code is sent under the key "shortUid".
                parameter.put("shortUid", inviteCode);

                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // The response replaces the stored coin count, the expiring amount and
                        // date, and the friend invite code.
                        String ReceiveShortUid = jsonObject.getString("ReceiveShortUid");
                        String ticket = jsonObject.getString("ticket");
                        JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                        String p_point = expiry_info.getString("p_point");
                        String date = expiry_info.getString("date");

                        ApiManagerVariable.userInfo.coin = ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                        ApiManagerVariable.userInfo.dueCoinDate = date;
                        ApiManagerVariable.userInfo.friendInviteCode = ReceiveShortUid;

                        ApiManagerFunction.callPersonActivityRefreshFreeCoin();
                        ApiManagerFunction.callPersonActivityCloseInviteMissionDialog();
                        ApiManagerFunction.callPersonActivityShowErrorToast("完成好友邀請任務");

                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callPersonActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        // The dialog is closed on a failure response and on a null result. On code
                        // 93 only the login prompt is shown.
                        ApiManagerFunction.callPersonActivityCloseInviteMissionDialog();
                        ApiManagerFunction.callPersonActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callPersonActivityCloseInviteMissionDialog();
                    ApiManagerFunction.callPersonActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 撈取商店各商品資訊 json資料
     */
    public class JSONTask_PayInfo extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String os;
        private String twm;

        /**
         * twm may be empty, in which case the key is left out of the request.
         */
        public JSONTask_PayInfo(String _token, String _os, String _twm) {
            this.token = _token;
            this.os = _os;
            this.twm = _twm;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call PayInfo Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                parameter.put("os", os);

                // 有值才增加 twm 這個參數
                if (twm.length() != 0)
                    parameter.put("twm", twm);

                // PayInfo is requested with GET.
                return ApiCall.getWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject resultsObject = new JSONObject(jsonString);

                    code = resultsObject.getString("code");
                    msg = resultsObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // 每次呼叫都重新賦值，所以設定為空字串也沒關係
                        ApiManagerVariable.payKey = "";
                        // The old items are removed before parsing, so the pay screen never mixes
                        // items from two responses.
                        ApiManagerVariable.payListMap.clear();
                        ApiManagerVariable.payKey = resultsObject.getString("key");

                        JSONArray paymentArray = resultsObject.getJSONArray("item");

                        // 用來放解析json後的變數
                        String id, img, point, amount, productId;

                        for (int i = 0; i < paymentArray.length(); i++) {

                            JSONObject object = paymentArray.getJSONObject(i);

                            id = object.getString("id");
                            img = object.getString("img");
                            point = object.getString("point");
                            amount = object.getString("amount");
                            productId = object.getString("productId");
                            Pay pay = new Pay(id, img, point, amount, productId);

                            // Items are keyed by id, so a repeated id keeps only the last item in
                            // the array.
                            ApiManagerVariable.payListMap.put(id, pay);
                        }

                        // 訪問 pay activity 的 setActivity
                        ApiManagerFunction.callPayActivitySetActivity();
                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callPayActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }
}
