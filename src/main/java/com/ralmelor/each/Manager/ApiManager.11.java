package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.CommentClass.ChildComt;
import com.ralmelor.each.CommentClass.ParentComt;
import com.ralmelor.each.TagClass.Tag;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared parameter map and the last code and msg, which every inner task writes.
 */
public class ApiManager extends Application {

    private LinkedHashMap<String, String> parameter;
    private String code;
    private String msg;

    /**
     * Posts an anonymous parent comment with a nickname and head image; params[0] is the URL.
     */
    public class JSONTask_AnonymousParentComt extends AsyncTask<String, String, String> {
        private String token;
        private String pid;
        private String comt;
        private String anonNick;
        private String anonHead;
        private String isImg;

        public JSONTask_AnonymousParentComt(String token, String pid, String comt, String anonNick, String anonHead, String isImg) {
            this.token = token;
            this.pid = pid;
            this.comt = comt;
            this.anonNick = anonNick;
            this.anonHead = anonHead;
            this.isImg = isImg;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                Log.e("ApiManager", "Call AnonymousParentComt Api.");
                String webServiceUrl = params[0];
                // Cleared before filling so no key from an earlier request is sent with this one.
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("pid", this.pid);
                parameter.put("comt", this.comt);
                parameter.put("nick_name", this.anonNick);
                parameter.put("head", this.anonHead);
                parameter.put("is_img", this.isImg);
                result = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                result = null;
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

                    // code must hold a decimal integer: 0 is success, 93 means the session must be
                    // renewed, any other value shows msg.
                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "回覆匿名父留言成功");

                        // isImg must hold a decimal integer; 0 means a text reply, so the input is
                        // cleared, otherwise the attached image is removed; both then refresh the
                        // post.
                        if(Integer.parseInt(isImg) == 0) {
                            ApiManagerFunction.callFullPostActivityClearEditText();
                            ApiManagerFunction.callFullPostActivityRefreshData();
                        } else {
                            ApiManagerFunction.callFullPostActivityDeleteCovertImage();
                            ApiManagerFunction.callFullPostActivityRefreshData();
                        }
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a parent comment; params[0] is the URL.
     */
    public class JSONTask_ParentComt extends AsyncTask<String, String, String> {
        private String token;
        private String pid;
        private String comt;
        private String comtType;
        private String isImg;

        public JSONTask_ParentComt(String token, String pid, String comt, String comtType, String isImg) {
            this.token = token;
            this.pid = pid;
            this.comt = comt;
            this.comtType = comtType;
            this.isImg = isImg;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                Log.e("ApiManager", "Call ParentComt Api.");
                String webServiceUrl = params[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("pid", this.pid);
                parameter.put("comt", this.comt);
                parameter.put("comtType", this.comtType);
                parameter.put("is_img", this.isImg);
                result = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                result = null;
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
                        Log.e("ApiManager", "回覆父留言成功");

                        if(Integer.parseInt(isImg) == 0) {
                            ApiManagerFunction.callFullPostActivityClearEditText();
                            ApiManagerFunction.callFullPostActivityRefreshData();

                            // comtType 1 is the only type that triggers a point refresh; the page
                            // marker is set to 7 first.
                            if(Integer.parseInt(comtType) == 1) {
                                ApiManagerVariable.whichPageRefreshCostDiamond = 7;
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);
                            }
                        } else {
                            ApiManagerFunction.callFullPostActivityDeleteCovertImage();
                            ApiManagerFunction.callFullPostActivityRefreshData();

                            if(Integer.parseInt(comtType) == 1) {
                                ApiManagerVariable.whichPageRefreshCostDiamond = 7;
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);
                            }
                        }
                    } else if (Integer.parseInt(code) == 112) {
                        ApiManagerFunction.callFullPostActivityShowReachComtLimit(isImg);
                    } else if (Integer.parseInt(code) == 110) {
                        ApiManagerFunction.callFullPostActivityShowPointEnough();
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a post with its tags, images and comments through a GET call; params[0] is the URL.
     */
    public class JSONTask_FullPost extends AsyncTask<String, String, String> {
        private String token;
        private String pid;

        public JSONTask_FullPost(String token, String pid) {
            this.token = token;
            this.pid = pid;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                Log.e("ApiManager", "Call FullPost Api.");
                String webServiceUrl = params[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("pid", this.pid);
                // The only task in this class that uses GET; the others POST.
                result = ApiCall.getWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0) {
                        // Post, tags and images are cleared before parsing so no field from the
                        // previous post survives into this one.
                        ApiManagerVariable.fullPostData.clearFullPost();
                        ApiManagerVariable.fullPostTag.clear();
                        JSONObject postObject = jsonObject.getJSONObject("post");
                        String pid, socialId, ts, txt, cost, nick, gd, isGd, url_1, url_2, url_3;
                        String nickName = "", push = "";
                        pid = postObject.getString("pid");
                        socialId = postObject.getString("head");
                        ts = postObject.getString("ts");
                        txt = postObject.getString("txt");
                        cost = postObject.getString("co");
                        url_1 = MyUtility.checkReturnString(postObject, "web_url");
                        url_2 = MyUtility.checkReturnString(postObject, "web_url_name");
                        url_3 = MyUtility.checkReturnString(postObject, "web_url_type");

                        // Group 7 uses other field names (nick_name, push) and reads no tags, so
                        // fullPostTag stays empty after the clear above; push fills the slot that
                        // gd fills otherwise.
                        if(Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                            nickName = postObject.getString("nick_name");
                            push = postObject.getString("push");
                            ApiManagerVariable.fullPostData.putDataToFullPost(pid, socialId, nickName, ts, txt,
                                    "", push, cost, "", "", url_1, url_2, url_3, null, ApiManagerVariable.fullPostTag);
                        } else {
                            nick = postObject.getString("nick");
                            gd = postObject.getString("gd");
                            isGd = postObject.getString("isGd");
                            JSONArray tagArray = jsonObject.getJSONArray("tag");
                            for(int i = 0; i < tagArray.length(); i++) {
                                JSONObject jsonObject_other = tagArray.getJSONObject(i);
                                String tid, tagName;
                                tid = jsonObject_other.getString("tag_id");
                                tagName = jsonObject_other.getString("tag");
                                // A JSON null reaches here as the literal text "null" through
                                // getString, so both empty and "null" ids are skipped and never
                                // enter the tag map.
                                if((tid.length() == 0) || (tid.compareTo("null") == 0)) {

                                } else {
                                    Tag tag = new Tag(tid, tagName);
                                    // Tags are keyed by tag_id, so a repeated id replaces the
                                    // earlier entry and the last name wins.
                                    ApiManagerVariable.fullPostTag.put(tid, tag);
                                }
                            }

                            ApiManagerVariable.fullPostData.putDataToFullPost(pid, socialId, nick, ts, txt,
                                    "", gd, cost, "", isGd, url_1, url_2, url_3, null, ApiManagerVariable.fullPostTag);
                        }

                        // Cleared first so a post without images never shows the previous post's
                        // images.
                        ApiManagerVariable.fullPostImgs.claerFullPostImgs();
                        if(postObject.getString("img").compareTo("null") == 0 || postObject.getString("img") == null) {
                            ApiManagerVariable.fullPostImgs.claerFullPostImgs();
                        } else {
                            JSONArray imgArray = postObject.getJSONArray("img");
                            int sum = imgArray.length();
                            // The shared temp list is emptied before reuse so images from an
                            // earlier post are not appended to.
                            ApiManagerVariable.tempSaveFullPostImgs.clear();

                            for(int i = 0; i < sum; i++) {
                                ApiManagerVariable.tempSaveFullPostImgs.add(imgArray.getString(i));
                            }
                            ApiManagerVariable.fullPostImgs.putDataToFullPostImgs(sum, ApiManagerVariable.tempSaveFullPostImgs);
                        }

                        JSONArray comtsArray = jsonObject.getJSONArray("comts");
                        String num;
                        // Reset before the loop because it sums children over all parents, e.g.
                        // parents with 2 and 3 replies give 5.
                        ApiManagerVariable.fullPostChildComtLength = 0;

                        if(comtsArray == null) {

                        } else {
                            for(int i = 0; i < comtsArray.length(); i++) {
                                JSONObject obj = comtsArray.getJSONObject(i);
                                String head, comt, tsComt, is_img, del_comt, parentNick;
                                String url_1_1, url_2_1, url_3_1;
                                num = obj.getString("num");
                                head = obj.getString("head");
                                comt = obj.getString("comt");
                                tsComt = obj.getString("ts");
                                is_img = obj.getString("is_img");
                                del_comt = obj.getString("del_comt");
                                url_1_1 = MyUtility.checkReturnString(obj, "web_url");
                                url_2_1 = MyUtility.checkReturnString(obj, "web_url_name");
                                url_3_1 = MyUtility.checkReturnString(obj, "web_url_type");
                                if(Integer.valueOf(ApiManagerVariable.currentPostGroup) == 7) {
                                    parentNick = obj.getString("nick_name");
                                } else {
                                    parentNick = obj.getString("nick");
                                }

                                ApiManagerVariable.fullPostParentComts = new ParentComt(num, "", head, parentNick, comt,
                                        tsComt, null, is_img, del_comt, url_1_1, url_2_1, url_3_1);


                                // comtArr is read as a string and parsed again, so this works
                                // whether the server sends a nested array or an array encoded as a
                                // JSON string, since getString returns an array's JSON text.
                                String childComtArray = obj.getString("comtArr");
                                if(childComtArray == null) {

                                } else {
                                    JSONArray array = new JSONArray(childComtArray);
                                    // Added before the child loop runs, so the total counts every
                                    // entry in the array.
                                    ApiManagerVariable.fullPostChildComtLength = ApiManagerVariable.fullPostChildComtLength + array.length();

                                    for(int j = 0; j < array.length(); j++) {
                                        JSONObject temp = array.getJSONObject(j);
                                        String child_head, child_comt, child_tsComt, child_is_img,
                                                child_del_comt, child_serial, child_nick;
                                        String url_1_2, url_2_2, url_3_2;
                                        child_head = temp.getString("head");
                                        child_comt = temp.getString("comt");
                                        child_tsComt = temp.getString("ts");
                                        child_is_img = temp.getString("is_img");
                                        child_del_comt = temp.getString("del_comt");
                                        url_1_2 = MyUtility.checkReturnString(temp, "web_url");
                                        url_2_2 = MyUtility.checkReturnString(temp, "web_url_name");
                                        url_3_2 = MyUtility.checkReturnString(temp, "web_url_type");
                                        // In group 7 the child's serial comes from "num", in other
                                        // groups from "serial".
                                        if(Integer.valueOf(ApiManagerVariable.currentPostGroup) == 7) {
                                            child_nick = temp.getString("nick_name");
                                            child_serial = temp.getString("num");
                                        } else {
                                            child_nick = temp.getString("nick");
                                            child_serial = temp.getString("serial");
                                        }

                                        // The parent's num is passed as the child's first argument
                                        // to link the reply to its parent.
                                        ApiManagerVariable.fullPostChildComts = new ChildComt(num, child_serial, child_head,
                                                child_nick, child_comt, child_tsComt, child_is_img, child_del_comt,
                                                url_1_2, url_2_2, url_3_2);

                                        // The list is created on the first reply, so a parent with
                                        // no replies keeps childComts null.
                                        if(ApiManagerVariable.fullPostParentComts.childComts == null) {
                                            ApiManagerVariable.fullPostParentComts.childComts = new Vector<>();
                                        }
                                        ApiManagerVariable.fullPostParentComts.childComts.addElement(ApiManagerVariable.fullPostChildComts);
                                    }
                                }

                                if(ApiManagerVariable.fullPostData.parentComtMap == null) {
                                    ApiManagerVariable.fullPostData.parentComtMap = new LinkedHashMap<>();
                                }
                                // Parents are keyed by num in a LinkedHashMap, which keeps server
                                // order; a repeated num replaces the earlier parent but keeps its
                                // first position.
                                ApiManagerVariable.fullPostData.parentComtMap.put(ApiManagerVariable.fullPostParentComts.num, ApiManagerVariable.fullPostParentComts);
                            }
                        }

                        // A null map means no parent comment was stored in this pass, so the
                        // activity is set up with post data only.
                        if(ApiManagerVariable.fullPostData.parentComtMap == null) {
                            ApiManagerFunction.callFullPostSetActivityWithPostData();
                        } else {
                            ApiManagerFunction.saveComtData(ApiManagerVariable.fullPostData, ApiManagerVariable.fullPostChildComtLength);
                            ApiManagerFunction.callFullPostSetActivityWithPostDataAndComt();
                        }

                    } else if(Integer.parseInt(code) == 101001) {
                        ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                        ApiManagerFunction.callFullPostActivityCallOnBackPressed();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // On an unhandled error every cached full-post structure is emptied, so no
                        // earlier post stays on screen.
                        ApiManagerVariable.fullPostData.clearFullPost();
                        ApiManagerVariable.fullPostImgs.claerFullPostImgs();
                        ApiManagerVariable.tempSaveFullPostImgs.clear();
                        ApiManagerVariable.fullPostTag.clear();
                        ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a post; the result is routed by whichPageHiddenOrAccusePost.
     */
    public class JSONTask_AccusePost extends AsyncTask<String, String, String> {
        private String token;
        private String pid;

        public JSONTask_AccusePost(String token, String pid) {
            this.token = token;
            this.pid = pid;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                Log.e("ApiManager", "Call AccusePost Api.");
                String webServiceUrl = params[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("pid", this.pid);
                result = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // Success only logs; no screen is updated.
                    if(Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", pid + " 檢舉貼文成功.");
                    } else if (Integer.parseInt(code) == 93) {
                        // 201 and 202 renew the login on the home page, 401 and 402 on the
                        // classify board; any other page value does nothing.
                        switch (ApiManagerVariable.whichPageHiddenOrAccusePost) {
                            case 201:
                            case 202:
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 401:
                            case 402:
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                        }
                    } else {
                        // Errors go to the fragment that made the request: 201 new, 202 hot, 401
                        // board new, 402 board hot.
                        switch (ApiManagerVariable.whichPageHiddenOrAccusePost) {
                            case 201:
                                ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                                break;
                            case 202:
                                ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                                break;
                            case 401:
                                ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                                break;
                            case 402:
                                ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                                break;
                        }
                    }
                } else {
                    // Any page value outside the four cases gets no toast.
                    switch (ApiManagerVariable.whichPageHiddenOrAccusePost) {
                        case 201:
                            ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        case 202:
                            ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        case 401:
                            ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        case 402:
                            ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
