package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import java.util.LinkedHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager extends Application {

    /**
     * Shared by every task in this class. Each doInBackground clears it and then puts in only its
     * own keys, so no field from an earlier request goes out with the next one.
     */
    private LinkedHashMap<String, String> parameter;
    /**
     * These hold the code and msg of the most recently parsed response. Whichever task's
     * onPostExecute runs last overwrites them.
     */
    private String code, msg;

    // argument[0]: api地址
    // argument[1]: token
    // argument[2]: pid
    // argument[3]: ban
    public class JSONTask_HiddenPost extends AsyncTask<String, String, String> {
        private String token, pid, ban;

        public JSONTask_HiddenPost(String _token, String _pid, String _ban) {
            this.token = _token;
            this.pid = _pid;
            this.ban = _ban;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only params[0], the URL, is read from execute(). Token, pid and ban come from the
            // constructor. Any exception, including calling execute() with no URL, returns null,
            // which onPostExecute reports as no network connection.
            try {
                Log.e("ApiManager", "Call HiddenPost Api.");
                String serverURL = params[0];
                // Clearing first matters because the map is shared with the push and like tasks.
                // Without it, the "ban" key from this request could stay in the map for theirs.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("ban", ban);

                return ApiCall.postWebserviceCall(serverURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only JSONException is caught. If "code" or "msg" is missing, handling stops after
            // the stack trace and no screen is told anything.
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");

                    // The code arrives as a string and is compared as an int. 0 means success. 93
                    // means the session ended, so the user is sent back to log in with the idle or
                    // other-device message. Any other code shows the server's msg. Unlike the push
                    // and like tasks, this task leaves whichPageHiddenOrAccusePost unchanged.
                    if (Integer.parseInt(code) == 0) {

                        Log.e("ApiManager", pid + " 隱藏貼文成功.");
                    } else if (Integer.parseInt(code) == 93) {
                        // 401 and 402 share the classify board login prompt, and 201 and 202 share
                        // the home page one. Any other value of whichPageHiddenOrAccusePost shows
                        // nothing.
                        switch (ApiManagerVariable.whichPageHiddenOrAccusePost){
                            case 402:
                            case 401:{
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 201:
                            case 202:{
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }
                        }
                    } else {
                        // Each page value has its own fragment toast, so the error shows on the
                        // screen that started the request. Values not listed show nothing.
                        switch (ApiManagerVariable.whichPageHiddenOrAccusePost){

                            case 401:{
                                ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 402:{
                                ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                                break;
                            }

                            case 201:{
                                ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 202:{
                                ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                                break;
                            }
                        }
                    }
                } else {
                    // A null result means doInBackground threw. The no-connection toast goes to
                    // the same fragment that would have shown a server error.
                    switch (ApiManagerVariable.whichPageHiddenOrAccusePost){

                        case 401:{
                            ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 402:{
                            ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 201:{
                            ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 202:{
                            ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // argument[0]: api地址
    // argument[1]: token
    // argument[2]: pid
    public class JSONTask_PushPost extends AsyncTask<String, String, String> {
        /**
         * Only params[0], the URL, is read from execute(). Token and pid are sent as the request
         * fields.
         */
        private String token, pid;

        public JSONTask_PushPost(String _token, String _pid) {
            this.token = _token;
            this.pid = _pid;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager", "Call PushPost Api.");
                String serverURL = params[0];
                // The map is shared, so it is cleared here to drop keys left by other tasks, such
                // as "ban".
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);

                return ApiCall.postWebserviceCall(serverURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    Object ob;
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");

                    // On success, the response must also carry "ticket", "push" and an
                    // "expiry_info" object with "p_point" and "date". If any of these is missing,
                    // a JSONException ends handling before userInfo is touched.
                    if (Integer.parseInt(code) == 0) {
                        String ticket = json.getString("ticket");
                        String push = json.getString("push");
                        ob = json.getJSONObject("expiry_info");
                        JSONObject expiry_info = (JSONObject) ob;
                        String p_point = expiry_info.getString("p_point");
                        String date = expiry_info.getString("date");
                        // The balance and expiry fields are written before the page check. They
                        // therefore update even when whichPagePushPost matches no branch below.
                        ApiManagerVariable.userInfo.coin = ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                        ApiManagerVariable.userInfo.dueCoinDate = date;

                        // Every branch resets the flag to -1 before notifying. A later response
                        // that still sees -1 then updates userInfo but no screen. 601 and 602
                        // refresh that post's push count in the post map, and 7 updates the full
                        // post view.
                        if (ApiManagerVariable.whichPagePushPost == 601){
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.refreshPostMapSpecificPostData_Push(601, push, pid);
                        }else if (ApiManagerVariable.whichPagePushPost == 602){
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.refreshPostMapSpecificPostData_Push(602, push, pid);
                        }else if (ApiManagerVariable.whichPagePushPost == 7){
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.callFullPostPushSuccess(push);
                        }
                    } else if (Integer.parseInt(code) == 93) {
                        // 601 and 602 share the anonymous board login prompt, and 7 uses the full
                        // post one. Other values leave the flag as it is and show nothing.
                        switch (ApiManagerVariable.whichPagePushPost){
                            case 601:
                            case 602:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 7:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }
                        }
                    } else {
                        // The server's msg goes to the fragment or activity that started the push,
                        // and the flag is reset to -1 first.
                        switch (ApiManagerVariable.whichPagePushPost){
                            case 601:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callAnonymousBoardNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 602:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callAnonymousBoardHotFragmentShowErrorToast(msg);
                                break;
                            }

                            case 7:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                                break;
                            }
                        }
                    }
                } else {
                    // A null result means the request threw. The same page routing is used, with
                    // the no-connection message in place of msg.
                    switch (ApiManagerVariable.whichPagePushPost){
                        case 601:{
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.callAnonymousBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 602:{
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.callAnonymousBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 7:{
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // AsyncTask for removing a like
    /*
    parameter
    argument[0]: url
    argument[1]: token
    argument[2]: pid
     */
    public class JSONTask_SubGd extends AsyncTask<String, String, String> {
        /**
         * Only params[0], the URL, is read from execute(). Token and pid are sent as the request
         * fields.
         */
        private String token, pid;

        /**
         * The second argument is stored as pid and sent under the "pid" key.
         */
        public JSONTask_SubGd(String _token, String _sub_gd_id) {
            this.token = _token;
            this.pid = _sub_gd_id;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager", "Call SubGd Api.");
                String serverURL = params[0];
                // The map is cleared because it is shared with the other tasks in this class.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);

                return ApiCall.postWebserviceCall(serverURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");

                    // On success, only the flag is reset and a log line written. No screen is
                    // notified, so any change to the like count on screen has to be made by the
                    // caller.
                    if (Integer.parseInt(code) == 0) {
                        ApiManagerVariable.whichPageAddOrSubLike = -1;
                        Log.e("ApiManager", "pid: " + pid + " 減讚成功.");
                    } else if (Integer.parseInt(code) == 93) {
                        // whichPageAddOrSubLike is shared with JSONTask_AddGd. 201 and 202 go to
                        // the home page login prompt, 401 and 402 to the classify board, 25 to the
                        // user intro screen and 7 to the full post screen.
                        switch (ApiManagerVariable.whichPageAddOrSubLike) {
                            case 201:
                            case 202: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 401:
                            case 402: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 25: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 7: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                        }
                    } else {
                        // Each of the six page values shows the server's msg on its own screen and
                        // resets the flag to -1. Any other value leaves the flag unchanged.
                        switch (ApiManagerVariable.whichPageAddOrSubLike) {
                            case 7: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                                break;
                            }

                            case 25: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                                break;
                            }

                            case 201: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 202: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                                break;
                            }

                            case 401: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 402: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                                break;
                            }
                        }
                    }
                } else {
                    // A null result means doInBackground threw. The no-connection message goes to
                    // the same screen a server error would.
                    switch (ApiManagerVariable.whichPageAddOrSubLike) {
                        case 7:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 25:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 201:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 202:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 401:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 402:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // AsyncTask for adding a like
    /*
    parameter
    argument[0]: url
    argument[1]: token
    argument[2]: pid
     */
    public class JSONTask_AddGd extends AsyncTask<String, String, String> {
        /**
         * Only params[0], the URL, is read from execute(). Token and pid are sent as the request
         * fields.
         */
        private String token, pid;

        public JSONTask_AddGd(String _token, String _pid) {
            this.token = _token;
            this.pid = _pid;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager", "Call AddGd Api.");
                String url = params[0];
                // The map is cleared because it is shared with the other tasks in this class.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);

                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");

                    // On success, only the flag is reset and a log line written. No screen is
                    // notified, the same as in JSONTask_SubGd.
                    if (Integer.parseInt(code) == 0) {
                        ApiManagerVariable.whichPageAddOrSubLike = -1;
                        Log.e("ApiManager", "pid: " + pid + " 加讚成功.");
                    } else if (Integer.parseInt(code) == 93) {
                        // The routing matches JSONTask_SubGd, because both tasks read and reset
                        // the same whichPageAddOrSubLike flag.
                        switch (ApiManagerVariable.whichPageAddOrSubLike) {
                            case 201:
                            case 202: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 401:
                            case 402: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 25: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 7: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                        }
                    } else {
                        switch (ApiManagerVariable.whichPageAddOrSubLike) {
                            case 7: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                                break;
                            }

                            case 25: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                                break;
                            }

                            case 201: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 202: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                                break;
                            }

                            case 401: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 402: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                                break;
                            }
                        }
                    }
                } else {
                    // A null result means doInBackground threw. The no-connection message goes to
                    // the screen that started the like.
                    switch (ApiManagerVariable.whichPageAddOrSubLike) {
                        case 7:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 25:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 201:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 202:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 401:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 402:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
