package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.GameClass.Banner;
import com.ralmelor.each.GameClass.GameNormal;
import com.ralmelor.each.GameClass.Recommend;
import com.ralmelor.each.NoticeClass.Notice;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each task below is an inner, non-static class, so every running task reads and writes the same
 * code, msg and parameter fields of one ApiManager instance.
 */
public class ApiManager extends Application {

    // Temporarily store web call return values
    private String code;
    /**
     * Overwritten by every response, so they hold only the most recently parsed reply.
     */
    private String msg;

    // Webcall param.
    private LinkedHashMap<String , String> parameter;

    /**
     * Posts token and page to the url passed as params[0], then rebuilds the notice list from
     * "notify_list".
     */
    public class JSONTask_Notice extends AsyncTask<String, String, String> {

        private String token;
        private String page;

        public JSONTask_Notice(String token, String page) {
            this.token = token;
            this.page = page;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call Notice Api.");
                // The caller must pass the url as the first execute() argument.
                String url = params[0];
                // Clearing first keeps keys from an earlier call (such as "gid" or "page") out of
                // this request.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("page", page);
                String result = ApiCall.postWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the activity callbacks below can touch the
            // UI.
            super.onPostExecute(result);
            try {
                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    // Code 0 means success, and 93 means the session must be logged in again. Any
                    // other code is shown to the user through msg.
                    if (Integer.parseInt(code) == 0) {

                        // The list is replaced rather than merged, so only the requested page
                        // remains.
                        ApiManagerVariable.noticeListMap.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("notify_list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);
                            String notify_type = jsonTemp.getString("notify_type");
                            String send_out_notify = jsonTemp.getString("send_out_notify");
                            String pid = jsonTemp.getString("pid");
                            String modified = jsonTemp.getString("modified");
                            String num_f = jsonTemp.getString("num_f");
                            String head = jsonTemp.getString("head");
                            String nick = jsonTemp.getString("nick");

                            // This is string concatenation, not addition: page "1" and i 0 give
                            // "10", and page "2" and i 3 give "23".
                            String number = page+i;
                            Notice notice = new Notice(number,notify_type, head, nick, pid,send_out_notify, modified,num_f);

                            ApiManagerVariable.noticeListMap.put(number,notice);
                        }
                        ApiManagerFunction.callNoticeActivitySetNoticeActivity();
                    } else if(Integer.parseInt(code) ==120 || Integer.parseInt(code) ==102001) {
                        ApiManagerVariable.noticeListMap.clear();
                        ApiManagerFunction.callNoticeActivitySetNoticeActivity();
                        ApiManagerFunction.callNoticeActivityShowErrorToast(msg);
                    } else  if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callNoticeActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Unlike codes 120 and 102001, this clears the list without asking the
                        // activity to redraw it.
                        ApiManagerVariable.noticeListMap.clear();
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
     * Posts only the token and stores the "new_notify" flag for the person screen.
     */
    public class JSONTask_HasNewNotice extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_HasNewNotice(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call HasNewNotice Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.postWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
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

                        // The flag is stored as the raw string from the response, without
                        // conversion.
                        ApiManagerVariable.userInfo.hasNewNotice = jsonObject.getString("new_notify");

                        ApiManagerFunction.callPersonActivitySetPersonActivity();

                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callPersonActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callPersonActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callPersonActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    // Parse http request result.
    public class JSONTask_RecordGame extends AsyncTask<String, String, String> {

        private String token;
        private String gid;

        public JSONTask_RecordGame(String token, String gid) {
            this.token = token;
            this.gid = gid;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call RecordGame Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("gid", gid);
                String result = ApiCall.postWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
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

                        // Jump To GameWebViewActivity.
                        if(ApiManagerVariable.whichPageRecordPlayedGame == 2){
                            ApiManagerFunction.callHomePageActivitySendParamsToFirebase(ApiManagerVariable.recordGameTitle);
                            ApiManagerFunction.callHomePageActivityJumpToGameWebViewActivity();
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 14){
                            ApiManagerFunction.callGameActivitySendParamsToFirebase(ApiManagerVariable.recordGameTitle);
                            ApiManagerFunction.callGameActivityJumpToGameWebViewActivity();
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 13){
                            ApiManagerFunction.callRewardMissionActivitySendParamsToFirebase(ApiManagerVariable.recordGameTitle);
                            ApiManagerFunction.callRewardMissionActivityJumpToGameWebViewActivity();
                        }else{
                            Log.e("ApiManager","紀錄遊戲成功.");
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerVariable.recordGameGid = "";
                            ApiManagerVariable.recordGameTitle="";
                            ApiManagerVariable.recordGameUrl="";
                        }
                    } else if (Integer.parseInt(code) == 93) {

                        // On failure the recorded game is always cleared. The marker is reset to
                        // -1 only when it names one of the three screens; any other value is left
                        // unchanged.
                        ApiManagerVariable.recordGameGid = "";
                        ApiManagerVariable.recordGameTitle="";
                        ApiManagerVariable.recordGameUrl="";

                        if(ApiManagerVariable.whichPageRecordPlayedGame == 14){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callGameActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 13){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 2){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }

                    } else {

                        ApiManagerVariable.recordGameGid = "";
                        ApiManagerVariable.recordGameTitle="";
                        ApiManagerVariable.recordGameUrl="";

                        if(ApiManagerVariable.whichPageRecordPlayedGame == 14){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callGameActivityShowErrorToast(msg);
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 13){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 2){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callHomePageActivityShowErrorToast(msg);
                        }
                    }

                } else {

                    // A null result means the request threw or returned nothing, and it is treated
                    // the same as a failure reply.
                    ApiManagerVariable.recordGameGid = "";
                    ApiManagerVariable.recordGameTitle="";
                    ApiManagerVariable.recordGameUrl="";

                    if(ApiManagerVariable.whichPageRecordPlayedGame == 14){
                        ApiManagerVariable.whichPageRecordPlayedGame = -1;
                        ApiManagerFunction.callGameActivityShowErrorToast("沒有網路連線");
                    }else if(ApiManagerVariable.whichPageRecordPlayedGame == 13){
                        ApiManagerVariable.whichPageRecordPlayedGame = -1;
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                    }else if(ApiManagerVariable.whichPageRecordPlayedGame == 2){
                        ApiManagerVariable.whichPageRecordPlayedGame = -1;
                        ApiManagerFunction.callHomePageActivityShowErrorToast("沒有網路連線");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Parse http request result.
    public class JSONTask_PlayedGameList extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_PlayedGameList(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call PlayedGameList Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.getWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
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

                        // The map is keyed by gid, so a gid that repeats in the list keeps only
                        // one entry.
                        ApiManagerVariable.playedGameListMap.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);

                            String gid = jsonTemp.getString("gid");
                            String gname = jsonTemp.getString("gname");
                            String icon = jsonTemp.getString("icon");
                            String url = jsonTemp.getString("url");

                            GameNormal gameNormal = new GameNormal(gid,gname, icon, url);
                            ApiManagerVariable.playedGameListMap.put(gid,gameNormal);
                        }
                        // This is the only place in the list chain that asks the game screen to
                        // redraw.
                        ApiManagerFunction.callGameActivitySetActivity();
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callGameActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // On an error code the played list is emptied. The banner and recommend
                        // lists are not emptied on their error codes.
                        ApiManagerVariable.playedGameListMap.clear();
                        ApiManagerFunction.callGameActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callGameActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Parse http request result.
    public class JSONTask_BannerList extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_BannerList(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call BannerList Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.getWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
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

                        // The map is rebuilt on every success. On an error code it keeps the
                        // previous banners.
                        ApiManagerVariable.gameBannerListMap.clear();
                        String number;

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; (i < jsonArray.length()); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);

                            String title = jsonTemp.getString("title");
                            String gid = jsonTemp.getString("gid");
                            String type = jsonTemp.getString("type");
                            String banner = jsonTemp.getString("banner");
                            String url = jsonTemp.getString("url");
                            // Banner keys are 1-based positions: the first banner is "1" and the
                            // third is "3".
                            number = String.valueOf(i+1);

                            Banner gameBanner = new Banner(gid, title, banner, url, type);
                            ApiManagerVariable.gameBannerListMap.put(number,gameBanner);
                        }
                        // An empty banner list stops the chain here, so the played-game request is
                        // not made and the screen is not redrawn.
                        if((ApiManagerVariable.gameBannerListMap != null) && (ApiManagerVariable.gameBannerListMap.size() != 0)){
                            ApiManagerFunction.getBannerListThenGetPlayedGameList();
                        }

                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callGameActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callGameActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callGameActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Parse http request result.
    public class JSONTask_GameList extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_GameList(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call GameList Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.getWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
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

                        ApiManagerVariable.recommendGameListMap.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);

                            String gid = jsonTemp.getString("gid");
                            String gname = jsonTemp.getString("gname");
                            String icon = jsonTemp.getString("icon");
                            String bicon = jsonTemp.getString("bicon");
                            String url = jsonTemp.getString("url");

                            Recommend gameRecommend = new Recommend(gid,gname, icon, url, bicon);
                            // Keyed by gid, so a gid that repeats in the list keeps only one
                            // entry.
                            ApiManagerVariable.recommendGameListMap.put(gid,gameRecommend);
                        }

                        // With no recommended games the chain ends here, and nothing further is
                        // requested or shown.
                        if((ApiManagerVariable.recommendGameListMap.size() != 0) && (ApiManagerVariable.recommendGameListMap != null)){
                            // The value 14 is the same marker the record task uses for the game
                            // screen.
                            ApiManagerFunction.getGameListThenGetBannerList(14);
                        }

                    } else if (Integer.valueOf(code) == 93) {
                        ApiManagerFunction.callGameActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callGameActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callGameActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Parse http request result.
    public class JSONTask_UserTicket extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_UserTicket(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call UserTicket Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.getWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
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

                        JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");
                        // The value is discarded, but getString still throws JSONException if
                        // "uid" is missing. In that case the reply is dropped before any coin
                        // value is stored.
                        userInfoObject.getString("uid");
                        String ticket = userInfoObject.getString("ticket");

                        // Both "userInfo" and "expiry_info" must be present. A missing object
                        // skips the update entirely, and only a stack trace is printed.
                        JSONObject expiryObject = jsonObject.getJSONObject("expiry_info");
                        String pPoint = expiryObject.getString("p_point");
                        String date = expiryObject.getString("date");

                        // Add new values to variable.
                        ApiManagerVariable.userInfo.coin = ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = pPoint;
                        ApiManagerVariable.userInfo.dueCoinDate = date;

                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();
                        // The success notice reuses the error-toast method to tell the user the P
                        // coins were refreshed.
                        ApiManagerFunction.callMissionActivityShowErrorToast("已刷新P幣");

                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callMissionActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
