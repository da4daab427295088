package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the comment API tasks as inner classes. They can only be created from an ApiManager
 * instance because they share its parameter, code and msg fields.
 */
public class ApiManager extends Application {

    /**
     * Overwritten by every response handled here, so they only ever hold the outcome of the most
     * recent call.
     */
    private String code, msg;
    /**
     * Shared by every task of this instance. Each doInBackground clears it and refills it just
     * before its request, so only the current call's fields are sent.
     */
    private LinkedHashMap<String, String> parameter;

    // 子留言

    public class JSONTask_ChildComt extends AsyncTask<String, String, String> {

        /**
         * Set once at construction and sent as the request body. isImg and comtType are parsed as
         * integers when the response arrives, so they must hold digits.
         */
        private String token, pid, num, comt, comtType, isImg;

        public JSONTask_ChildComt(String token, String pid, String num, String comt, String comtType, String isImg) {
            this.token = token;
            this.pid = pid;
            this.num = num;
            this.comt = comt;
            this.comtType = comtType;
            this.isImg = isImg;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call ChildComt Api.");

                String regURL = params[0]; // get url

                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);
                parameter.put("comt", comt);
                parameter.put("comtType", comtType);
                parameter.put("is_img", isImg);

                result = ApiCall.postWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            // Reached only when the request threw. The null result is then reported as having no
            // network connection.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    // The body must carry both "code" and "msg"; if either is absent, getString
                    // throws and the catch below is reached.
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "回覆子留言成功！");

                        // An isImg of 0 clears the typed text. Any other value removes the
                        // attached image through DeleteCovertImage instead. Both paths then
                        // refresh the reply page and the post data.
                        if (Integer.parseInt(isImg) == 0) {
                            ApiManagerFunction.callReplyParentCommentActivityClearEditText();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();

                            // Only comtType 1 leads to a point refresh. The page marker 9 is set
                            // before the call is made.
                            if (Integer.parseInt(comtType) == 1) {

                                ApiManagerVariable.whichPageRefreshCostDiamond = 9;
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);

                            } // 需要減扣金額

                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityDeleteCovertImage();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();

                            // Same point rule as for text replies: only comtType 1 refreshes
                            // points, with marker 9 set first.
                            if (Integer.parseInt(comtType) == 1) {

                                ApiManagerVariable.whichPageRefreshCostDiamond = 9;
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);

                            } // 需要減扣金額
                        } // 有無圖片
                    } else {

                        // 112 and 110 go to their own reply-page handlers, and 112 passes isImg
                        // along. 93 asks for a new login, with text saying the account was idle
                        // too long or signed in elsewhere. Any other code shows the server's msg.
                        if (Integer.parseInt(code) == 112) {
                            ApiManagerFunction.callReplyParentCommentActivityShowReachComtLimit(isImg);
                        } else if (Integer.parseInt(code) == 110) {
                            ApiManagerFunction.callReplyParentCommentActivityShowPointEnough();
                        } else if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);
                        }

                    }
                } else {
                    // A null result means the request threw in doInBackground.
                    ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(
                            "沒有網路連線");
                }
            } catch (JSONException e) {
                // A malformed body or a missing key is only printed. No screen callback runs, so
                // the page gets no message.
                e.printStackTrace();
            }
        }
    }

    // 刪除子留言

    public class JSONTask_DeleteChildComt extends AsyncTask<String, String, String> {

        /**
         * serial selects which child comment under the parent num is removed.
         */
        private String token, pid, num, serial;


        public JSONTask_DeleteChildComt(String token, String pid, String num, String serial) {
            this.token = token;
            this.pid = pid;
            this.num = num;
            this.serial = serial;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call DeleteChildComt Api.");

                String regURL = params[0]; // get url

                // Cleared first because the map still holds the last task's fields. Without this,
                // a delete sent after a reply would also carry that reply's comt and is_img.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);
                parameter.put("serial", serial);

                result = ApiCall.postWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "刪除子留言成功！");

                        // The page marker picks the screen to update: 7 for the full post, 9 for
                        // the reply page. Every branch resets it to -1, so a later delete result
                        // cannot act on a stale page.
                        if (ApiManagerVariable.whichPageDeleteComment == 7) {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            ApiManagerFunction.callFullPostActivityRefreshData();
                            ApiManagerFunction.callFullPostActivityShowErrorToast("刪除留言成功");
                        } else if (ApiManagerVariable.whichPageDeleteComment == 9) {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast("刪除留言成功");
                        } else {
                            // Any other marker means no page is waiting for the result, so nothing
                            // is shown.
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            return;
                        }

                    } else {
                        if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);
                        }
                    }
                } else {
                    ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(
                            "沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 刪除父留言

    public class JSONTask_DeleteParentComt extends AsyncTask<String, String, String> {

        /**
         * Identifies the parent comment by post pid and comment num. The success path relies on
         * whichPageDeleteComment being set beforehand.
         */
        private String token, pid, num;

        public JSONTask_DeleteParentComt(String token, String pid, String num) {
            this.token = token;
            this.pid = pid;
            this.num = num;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call DeleteParentComt Api.");

                String regURL = params[0]; // get url

                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);

                result = ApiCall.postWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "刪除父留言成功");

                        if (ApiManagerVariable.whichPageDeleteComment == 7) {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            ApiManagerFunction.callFullPostActivityRefreshData();
                            ApiManagerFunction.callFullPostActivityShowErrorToast("刪除留言成功");
                        } else if (ApiManagerVariable.whichPageDeleteComment == 9) {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast("留言刪除成功");
                            // With the parent gone, the reply page is closed after the post data
                            // refresh rather than being refreshed itself.
                            ApiManagerFunction.callReplyParentCommentActivityBackPressed();
                        } else {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            return;
                        }

                    } else {
                        // Parent-comment failures are reported on the full post screen.
                        // Child-comment failures are reported on the reply page.
                        if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {
                            ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                        }
                    }
                } else {
                    ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 回覆父留言

    public class JSONTask_ReplyParentComt extends AsyncTask<String, String, String> {

        /**
         * Loads one parent comment and its replies into the shared comment lists for the reply
         * page.
         */
        private String token, pid, num;

        public JSONTask_ReplyParentComt(String token, String pid, String num) {
            this.token = token;
            this.pid = pid;
            this.num = num;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call ReplyParentComt Api.");

                String regURL = params[0]; // get url

                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);

                // This task fetches with a GET, while the other tasks here POST.
                result = ApiCall.getWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // Counts the rows added: one for the parent plus one per reply. For
                        // example, a parent with 3 replies gives i = 4, and every list below ends
                        // with 4 entries.
                        int i = 0;

                        // These lists are parallel and indexed by row. They are cleared together,
                        // and each row adds exactly one entry to every list, so index n in any
                        // list describes the same comment.
                        ApiManagerVariable.specificFamilyComtsList.clearCommentList();
                        // "comts" is a single object, the parent comment, with its replies in
                        // "comtArr".
                        JSONObject specificFamilyCommentsListArr = jsonObject.getJSONObject("comts");
                        ApiManagerVariable.specificFamilyComtsNum.clear();
                        ApiManagerVariable.specificFamilyComtsSerial.clear();
                        ApiManagerVariable.specificFamilyComtsNick.clear();
                        ApiManagerVariable.specificFamilyComtsHead.clear();
                        ApiManagerVariable.specificFamilyComtsText.clear();
                        ApiManagerVariable.specificFamilyComtsTime.clear();
                        ApiManagerVariable.specificFamilyComtsIsImg.clear();
                        ApiManagerVariable.specificFamilyComtsCanDelete.clear();
                        ApiManagerVariable.specificFamilyComtsWebUrl.clear();
                        ApiManagerVariable.specificFamilyComtsWebUrlName.clear();
                        ApiManagerVariable.specificFamilyComtsWebUrlType.clear();

                        // Group 7 posts name the author with "nick_name"; other groups use "nick".
                        // The same split applies to each reply below.
                        if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                            ApiManagerVariable.specificFamilyComtsNick.add(specificFamilyCommentsListArr.getString("nick_name"));
                        } else {
                            ApiManagerVariable.specificFamilyComtsNick.add(specificFamilyCommentsListArr.getString("nick"));
                        }

                        ApiManagerVariable.specificFamilyComtsNum.add(specificFamilyCommentsListArr.getString("num"));
                        // Row 0 is always the parent comment itself, so its serial is left empty.
                        ApiManagerVariable.specificFamilyComtsSerial.add(""); // 本身為父留言

                        ApiManagerVariable.specificFamilyComtsHead.add(specificFamilyCommentsListArr.getString("head"));
                        ApiManagerVariable.specificFamilyComtsText.add(specificFamilyCommentsListArr.getString("comt"));
                        ApiManagerVariable.specificFamilyComtsTime.add(specificFamilyCommentsListArr.getString("ts"));
                        ApiManagerVariable.specificFamilyComtsIsImg.add(specificFamilyCommentsListArr.getString("is_img"));
                        ApiManagerVariable.specificFamilyComtsCanDelete.add(specificFamilyCommentsListArr.getString("del_comt"));
                        ApiManagerVariable.specificFamilyComtsWebUrl.add(MyUtility.checkReturnString(specificFamilyCommentsListArr, "web_url"));
                        ApiManagerVariable.specificFamilyComtsWebUrlName.add(MyUtility.checkReturnString(specificFamilyCommentsListArr, "web_url_name"));
                        ApiManagerVariable.specificFamilyComtsWebUrlType.add(MyUtility.checkReturnString(specificFamilyCommentsListArr, "web_url_type"));
                        i = i + 1;

                        JSONArray jsonArray = specificFamilyCommentsListArr.getJSONArray("comtArr");

                        if (jsonArray != null) {

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                // In group 7 the parent's num fills the serial slot of every
                                // reply. Other groups take each reply's own "serial".
                                if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                                    ApiManagerVariable.specificFamilyComtsSerial.add(specificFamilyCommentsListArr.getString("num"));
                                    ApiManagerVariable.specificFamilyComtsNick.add(jsonObject1.getString("nick_name"));
                                } else {
                                    ApiManagerVariable.specificFamilyComtsSerial.add(jsonObject1.getString("serial"));
                                    ApiManagerVariable.specificFamilyComtsNick.add(jsonObject1.getString("nick"));
                                }

                                // Every reply row repeats the parent's num, so all rows point back
                                // to the parent at row 0.
                                ApiManagerVariable.specificFamilyComtsNum.add(specificFamilyCommentsListArr.getString("num"));

                                ApiManagerVariable.specificFamilyComtsHead.add(jsonObject1.getString("head"));
                                ApiManagerVariable.specificFamilyComtsText.add(jsonObject1.getString("comt"));
                                ApiManagerVariable.specificFamilyComtsTime.add(jsonObject1.getString("ts"));
                                ApiManagerVariable.specificFamilyComtsIsImg.add(jsonObject1.getString("is_img"));
                                ApiManagerVariable.specificFamilyComtsCanDelete.add(jsonObject1.getString("del_comt"));
                                ApiManagerVariable.specificFamilyComtsWebUrl.add(MyUtility.checkReturnString(jsonObject1, "web_url"));
                                ApiManagerVariable.specificFamilyComtsWebUrlName.add(MyUtility.checkReturnString(jsonObject1, "web_url_name"));
                                ApiManagerVariable.specificFamilyComtsWebUrlType.add(MyUtility.checkReturnString(jsonObject1, "web_url_type"));
                                i = i + 1;
                            }

                            // i is passed as the row count, so it must equal the size of each
                            // list.
                            ApiManagerVariable.specificFamilyComtsList.putDataToCommentList(
                                    ApiManagerVariable.specificFamilyComtsNum,
                                    ApiManagerVariable.specificFamilyComtsSerial,
                                    ApiManagerVariable.specificFamilyComtsHead,
                                    ApiManagerVariable.specificFamilyComtsNick,
                                    ApiManagerVariable.specificFamilyComtsText,
                                    ApiManagerVariable.specificFamilyComtsTime,
                                    ApiManagerVariable.specificFamilyComtsIsImg,
                                    ApiManagerVariable.specificFamilyComtsCanDelete, i,
                                    ApiManagerVariable.specificFamilyComtsWebUrl,
                                    ApiManagerVariable.specificFamilyComtsWebUrlName,
                                    ApiManagerVariable.specificFamilyComtsWebUrlType);

                            ApiManagerFunction.callReplyParentCommentActivitySetActivity();

                        } else {

                            // Only the parent row was added in this branch, hence the count of 1.
                            ApiManagerVariable.specificFamilyComtsList.putDataToCommentList(
                                    ApiManagerVariable.specificFamilyComtsNum,
                                    ApiManagerVariable.specificFamilyComtsSerial,
                                    ApiManagerVariable.specificFamilyComtsHead,
                                    ApiManagerVariable.specificFamilyComtsNick,
                                    ApiManagerVariable.specificFamilyComtsText,
                                    ApiManagerVariable.specificFamilyComtsTime,
                                    ApiManagerVariable.specificFamilyComtsIsImg,
                                    ApiManagerVariable.specificFamilyComtsCanDelete, 1,
                                    ApiManagerVariable.specificFamilyComtsWebUrl,
                                    ApiManagerVariable.specificFamilyComtsWebUrlName,
                                    ApiManagerVariable.specificFamilyComtsWebUrlType);

                            // The reply page is set only after putDataToCommentList has filled the
                            // list.
                            ApiManagerFunction.callReplyParentCommentActivitySetActivity();

                        }


                    } else {
                        if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {

                            // On a failure other than 93, the lists are emptied so the reply page
                            // keeps no comments from an earlier load.
                            ApiManagerVariable.specificFamilyComtsList.clearCommentList();
                            ApiManagerVariable.specificFamilyComtsNum.clear();
                            ApiManagerVariable.specificFamilyComtsSerial.clear();
                            ApiManagerVariable.specificFamilyComtsNick.clear();
                            ApiManagerVariable.specificFamilyComtsHead.clear();
                            ApiManagerVariable.specificFamilyComtsText.clear();
                            ApiManagerVariable.specificFamilyComtsTime.clear();
                            ApiManagerVariable.specificFamilyComtsIsImg.clear();
                            ApiManagerVariable.specificFamilyComtsCanDelete.clear();
                            ApiManagerVariable.specificFamilyComtsWebUrl.clear();
                            ApiManagerVariable.specificFamilyComtsWebUrlName.clear();
                            ApiManagerVariable.specificFamilyComtsWebUrlType.clear();
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);

                        }
                    }
                } else {
                    ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(
                            "沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 匿名留言回覆

    public class JSONTask_AnonymousChildComt extends AsyncTask<String, String, String> {

        /**
         * Same flow as JSONTask_ChildComt. isImg is parsed as an integer on success, so it must
         * hold digits.
         */
        private String token, pid, num, comt, anonNick, anonHead, isImg;

        public JSONTask_AnonymousChildComt(String token, String pid, String num, String comt, String anonNick, String anonHead, String isImg) {
            this.token = token;
            this.pid = pid;
            this.num = num;
            this.comt = comt;
            this.anonNick = anonNick;
            this.anonHead = anonHead;
            this.isImg = isImg;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call AnonymousChildComt Api.");

                String regURL = params[0]; // get url

                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);
                parameter.put("comt", comt);
                // The anonymous reply sends its chosen nick and head under "nick_name" and "head".
                // It has no comtType, so no point refresh follows success.
                parameter.put("nick_name", anonNick);
                parameter.put("head", anonHead);
                parameter.put("is_img", isImg);

                result = ApiCall.postWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "回覆子留言成功！");

                        if (Integer.parseInt(isImg) == 0) {
                            ApiManagerFunction.callReplyParentCommentActivityClearEditText();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();
                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityDeleteCovertImage();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();
                        }

                    } else {
                        if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);
                        }
                    }
                } else {
                    ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(
                            "沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
