package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.Mission.MissionFragment;
import com.ralmelor.each.MissionClass.Reward;
import com.ralmelor.each.News.NewsActivity;
import com.ralmelor.each.NewsClass.NewsBlock;
import com.ralmelor.each.NewsClass.NewsList;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each task is a non-static inner class, so it needs an ApiManager instance and shares the
 * parameter, code and msg fields with every other task. doInBackground runs off the main thread.
 * onPostExecute runs on the main thread, where the screen callbacks are made.
 */
public class ApiManager extends Application {
    private ActivityManager activityManager;
    /**
     * Request parameters for whichever task runs next. Each doInBackground clears the map and then
     * puts its own keys.
     */
    private LinkedHashMap<String, String> parameter;
    /**
     * Code and message of the last parsed response, overwritten by each onPostExecute.
     */
    private String
            code,
            msg;


    /**
     * 執行緒取得任務清單
     */
    public class JSONTask_RewardMissionList extends AsyncTask<String, String, String> {
        private String token;

        public JSONTask_RewardMissionList(String _token) {
            token = _token;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call RewardMissionList Api.");
                // The URL must be the first argument to execute(). If it is missing, the index
                // error is caught and null is returned, which shows the no-connection toast.
                String urlStr = strings[0];

                // The parameter map is one field shared by every task in this class, so it is
                // cleared before filling. Without the clear, keys left by an earlier call, such as
                // reward_id or nid, would be sent with this request.
                parameter.clear();
                parameter.put("token", token);

                return ApiCall.getWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
                // Any failure, network or otherwise, becomes null, and onPostExecute reports every
                // null as no connection.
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

                    // code must be a numeric string. 0 is success and 93 asks the user to log in
                    // again.
                    if (Integer.parseInt(code) == 0) {
                        // 清除暫緩變數
                        ApiManagerVariable.rewardMissionListMap.clear();

                        // 解析資料
                        JSONArray taskListArr = jsonObject.getJSONArray("task_list");
                        for ( int i = 0; i < taskListArr.length(); i++ ) {
                            JSONObject arrObj_list = taskListArr.getJSONObject(i);

                            // Every key is required. One missing key throws JSONException, which
                            // ends the loop with the list already cleared, only earlier entries
                            // stored and no screen update.
                            String
                                    reward_id = arrObj_list.getString("reward_id"),
                                    type = arrObj_list.getString("type"),
                                    title = arrObj_list.getString("title"),
                                    info = arrObj_list.getString("info"),
                                    img = arrObj_list.getString("img"),
                                    bonus = arrObj_list.getString("bonus"),
                                    receive = arrObj_list.getString("receive"),

                                    keyStr = type + reward_id;

                            Reward reward = new Reward(reward_id, title, info, img, bonus, type, receive);

                            // The key joins type and reward_id, e.g. type "2" and reward_id "15"
                            // give "215". An entry with a repeated key replaces the earlier one.
                            ApiManagerVariable.rewardMissionListMap.put(keyStr, reward);
                        }

                        // Called only after the whole array is parsed, so the screen reads the
                        // complete map.
                        ApiManagerFunction.callRewardMissionActivitySetRewardMissionActivity();
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                // A malformed response is only logged. The user sees no toast.
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒領取任務獎勵
     */
    public class JSONTask_RewardMissionFreeReward extends AsyncTask<String, String, String> {
        private String token, rewardId;

        public JSONTask_RewardMissionFreeReward(String _token, String _rewardId) {
            token = _token;
            rewardId = _rewardId;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call RewardMissionFreeReward Api.");
                String urlStr = strings[0];

                // Cleared first so only token and reward_id go out.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("reward_id", rewardId);

                return ApiCall.postWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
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

                    // tmpSaveRewardType is set outside this task. Each branch checks its length
                    // before parsing it, because Integer.parseInt("") throws
                    // NumberFormatException, which the JSONException catch does not handle. An
                    // empty or other type falls to the last branch, which still credits the
                    // reward. Every branch clears the type first, so a later response cannot reuse
                    // it.
                    if (Integer.parseInt(code) == 0) {
                        // 判斷領取獎勵的類型
                        if ( ApiManagerVariable.tmpSaveRewardType.length() != 0 && Integer.parseInt(ApiManagerVariable.tmpSaveRewardType) == 1 ) {
                            // 清除暫緩變數
                            ApiManagerVariable.tmpSaveRewardType = "";

                            // 解析資料
                            String now_ticket = jsonObject.getString("now_ticket");

                            JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                            String
                                    p_point = expiry_info.getString("p_point"),
                                    date = expiry_info.getString("date");

                            // 更新使用者資訊
                            ApiManagerVariable.userInfo.coin = now_ticket;
                            // The user fields are written before the refresh calls below, so the
                            // refreshed views show the new balance and expiry.
                            ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                            ApiManagerVariable.userInfo.dueCoinDate = date;

                            // 更新任務獎勵清單
                            ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();

                            // 更新點數
                            ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                            ApiManagerFunction.callRewardMissionActivityShowErrorToast("成功領取任務獎勵");
                        } else if ( ApiManagerVariable.tmpSaveRewardType.length() != 0 && Integer.parseInt(ApiManagerVariable.tmpSaveRewardType) == 2 ) {
                            // 清除暫緩變數
                            ApiManagerVariable.tmpSaveRewardType = "";

                            // 解析資料
                            String now_ticket = jsonObject.getString("now_ticket");
                            // Only type 2 reads rtn_url. If it is missing, JSONException is thrown
                            // after the type was already cleared, and the balance is not updated.
                            String rtn_url = jsonObject.getString("rtn_url");

                            JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                            String
                                    p_point = expiry_info.getString("p_point"),
                                    date = expiry_info.getString("date");

                            // 更新使用者資訊
                            ApiManagerVariable.userInfo.coin = now_ticket;
                            ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                            ApiManagerVariable.userInfo.dueCoinDate = date;

                            // 更新任務獎勵清單
                            ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();

                            // 更新點數
                            ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                            // Type 2 opens the returned URL instead of showing a success toast.
                            ApiManagerFunction.callRewardMissionActivityOpenBrowser(rtn_url);
                        } else {
                            // 清除暫緩變數
                            ApiManagerVariable.tmpSaveRewardType = "";

                            // 解析資料
                            String now_ticket = jsonObject.getString("now_ticket");

                            JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                            String
                                    p_point = expiry_info.getString("p_point"),
                                    date = expiry_info.getString("date");

                            // 更新使用者資訊
                            ApiManagerVariable.userInfo.coin = now_ticket;
                            ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                            ApiManagerVariable.userInfo.dueCoinDate = date;

                            // 更新任務獎勵清單
                            ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();

                            // 更新點數
                            ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                            // Reached when the type is empty or neither 1 nor 2. The reward is
                            // still credited and the balance refreshed.
                            ApiManagerFunction.callRewardMissionActivityShowErrorToast("未知的類型\n成功領取任務獎勵");
                        }
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒獲取完整新聞內容
     */
    public class JSONTask_FullNews extends AsyncTask<String, String, String> {
        private String token, nid;

        public JSONTask_FullNews(String _token, String _nid) {
            token = _token;
            nid = _nid;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call FullNews Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("nid", nid);

                return ApiCall.getWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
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
                        // 清除暫緩變數
                        ApiManagerVariable.fullNewsInfo.clearNewsInfo();

                        // 紀錄資料
                        JSONObject newsObj = jsonObject.getJSONObject("news");
                        // This nid shadows the task's field. The stored nid comes from the
                        // response, not from the request.
                        String
                        nid = newsObj.getString("nid"),
                        title = newsObj.getString("title"),
                        name = newsObj.getString("name"),
                        time = newsObj.getString("time");
                        ApiManagerVariable.fullNewsInfo.putDataToNewsInfo(nid, title, name, time);

                        // 清除暫緩變數
                        ApiManagerVariable.fullNewsListMap.clear();

                        // 記錄詳細新聞資料
                        JSONArray detailsArr = jsonObject.getJSONArray("detail");
                        for ( int i = 0; i < detailsArr.length(); i++ ) {
                            JSONObject arrObj = detailsArr.getJSONObject(i);
                            String
                            article = arrObj.getString("article"),
                            img = arrObj.getString("img"),
                            img_title = arrObj.getString("img_title");

                            NewsBlock newsBlock = new NewsBlock(article, img_title, img);
                            // Keys are the array indexes, so blocks keep the server's order, e.g.
                            // three details give keys 0, 1 and 2.
                            ApiManagerVariable.fullNewsListMap.put(i, newsBlock);
                        }

                        // The screen is only built when at least one detail block arrived. An
                        // empty detail array updates nothing and shows no toast, although the old
                        // content was already cleared.
                        if (ApiManagerVariable.fullNewsInfo != null && ApiManagerVariable.fullNewsListMap.size() != 0)
                            ApiManagerFunction.callFullNewsActivitySetFullNewsActivity();
                    } else if ( Integer.parseInt(code) == 101001 ) {
                        // For 101001 the message is shown but the cached news is kept, unlike the
                        // generic error branch below, which clears it.
                        ApiManagerFunction.callFullNewsActivityShowErrorToast(msg);
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callFullNewsActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // 清除暫緩變數
                        ApiManagerVariable.fullNewsInfo.clearNewsInfo();

                        // 清除暫緩變數
                        ApiManagerVariable.fullNewsListMap.clear();

                        ApiManagerFunction.callFullNewsActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFullNewsActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒獲得更多類別新聞
     */
    public class JSONTask_GetMoreNews extends AsyncTask<String, String, String> {
        private String token, block;

        public JSONTask_GetMoreNews(String _token, String _block) {
            token = _token;
            block = _block;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreNews Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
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
                        JSONArray newsArr = jsonObject.getJSONArray("news");

                        // An empty page marks the end of the list. hasMoreNewsData goes false and
                        // the loading state is refreshed.
                        if (newsArr.length() == 0) {
                            // The result is cast straight to NewsActivity, so the news screen must
                            // be registered with activityManager when this response arrives.
                            NewsActivity newsActivity = (NewsActivity) activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);
                            newsActivity.hasMoreNewsData = false;
                            ApiManagerFunction.callNewsActivitySetMoreDataState();
                        } else {
                            NewsActivity newsActivity = (NewsActivity) activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);
                            newsActivity.hasMoreNewsData = true;

                            // Pages are only appended to a list that JSONTask_News has filled.
                            // With an empty map the page is dropped, hasMoreNewsData stays true
                            // and the loading state is not refreshed.
                            if (ApiManagerVariable.allNewsListMap.size() == 0)
                                return;

                            for ( int i = 0; i < newsArr.length(); i++) {
                                JSONObject arrObj = newsArr.getJSONObject(i);
                                String nid = arrObj.getString("nid");

                                // Items already stored under their nid are skipped, so overlapping
                                // pages add no duplicates and the first copy is kept.
                                if ( !ApiManagerVariable.allNewsListMap.containsKey(nid) ) {
                                    String title = arrObj.getString("title"),
                                            name = arrObj.getString("name"),
                                            img = arrObj.getString("img"),
                                            time = arrObj.getString("time");

                                    NewsList newsList = new NewsList(nid, title, name, img, time);
                                    ApiManagerVariable.allNewsListMap.put(nid, newsList);
                                }
                            }

                            ApiManagerFunction.callNewsActivitySetMoreDataState();
                        }
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callNewsActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callNewsActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callNewsActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒獲取新聞類別清單
     */
    public class JSONTask_News extends AsyncTask<String, String, String> {
        private String token, block;

        public JSONTask_News(String _token, String _block) {
            token = _token;
            block = _block;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call News Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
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
                        // 清除暫緩變數
                        ApiManagerVariable.allNewsListMap.clear();

                        JSONArray newsArr = jsonObject.getJSONArray("news");
                        for ( int i = 0; i < newsArr.length(); i++) {
                            JSONObject arrObj = newsArr.getJSONObject(i);

                            String nid = arrObj.getString("nid");
                            // The map was just cleared, so this check only matters for an nid
                            // repeated within one response. The first copy is kept.
                            if ( !ApiManagerVariable.allNewsListMap.containsKey(nid) ) {
                                String title = arrObj.getString("title"),
                                        name = arrObj.getString("name"),
                                        img = arrObj.getString("img"),
                                        time = arrObj.getString("time");

                                NewsList newsList = new NewsList(nid, title, name, img, time);
                                ApiManagerVariable.allNewsListMap.put(nid, newsList);
                            }
                        }
                        ApiManagerFunction.callNewsActivitySetNewsActivity();
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callNewsActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callNewsActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callNewsActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒領取觀看廣告任務獎勵
     */
    public class JSONTask_VideoMissionReward extends AsyncTask<String, String, String> {
        private String token;

        public JSONTask_VideoMissionReward(String _token) {
            token = _token;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call VideoMissionReward Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);

                return ApiCall.postWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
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
                        // 解析資料
                        int counts = Integer.parseInt(jsonObject.getString("counts"));
                        String now_ticket = jsonObject.getString("now_ticket");
                        String refresh_time = jsonObject.getString("refresh_time");
                        // Keeps the first 10 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes
                        // "yyyy-MM-dd". A value shorter than 10 characters throws
                        // StringIndexOutOfBoundsException, which the catch does not handle.
                        refresh_time = refresh_time.substring(0, 10);

                        JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                        String
                                p_point = expiry_info.getString("p_point"),
                                date = expiry_info.getString("date");

                        MissionFragment missionFragment = (MissionFragment) activityManager.getFragment(activityManager.DF_MISSION_FRAGMENT);
                        // If the mission fragment is gone, the method returns before anything
                        // else. The count is not saved, userInfo keeps the old balance and no
                        // toast is shown.
                        if (missionFragment == null)
                            return;

                        // 當日廣告觀看次數紀錄
                        missionFragment.sharedPreferences
                                .edit()
                                .putInt("count", counts)
                                .putString("firstVideoTime", refresh_time)
                                .commit();

                        // 更新任務獎勵按鈕
                        if (missionFragment.sharedPreferences.getInt("count", 0) >= 5)
                            ApiManagerFunction.callMissionFragmentSetVideoMissionBtn();

                        // 更新使用者資訊
                        ApiManagerVariable.userInfo.coin = now_ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                        ApiManagerVariable.userInfo.dueCoinDate = date;

                        // 更新點數
                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                        // Remaining views are 5 minus counts, e.g. counts 3 shows "2/5". 5 is the
                        // same daily limit used for the button check above.
                        ApiManagerFunction.callMissionFragmentShowErrorToast("成功領取任務獎勵\n" + "本日次數剩餘: " + (5 - counts) + "/5");
                    } else if ( Integer.parseInt(code) == 100002 ) {
                        // 解析資料
                        String refresh_time = jsonObject.getString("refresh_time");
                        refresh_time = refresh_time.substring(0, 10);

                        MissionFragment missionFragment = (MissionFragment) activityManager.getFragment(activityManager.DF_MISSION_FRAGMENT);
                        if (missionFragment == null)
                            return;

                        // Code 100002 is handled as the daily limit being reached. The count is
                        // forced to 5 and the button updated, as happens for counts of 5 or more
                        // on success.
                        missionFragment.sharedPreferences
                                .edit()
                                .putInt("count", 5)
                                .putString("firstVideoTime", refresh_time)
                                .commit();

                        ApiManagerFunction.callMissionFragmentSetVideoMissionBtn();

                        ApiManagerFunction.callMissionFragmentShowErrorToast(msg);
                    } else if ( Integer.parseInt(code) == 93 ) {
                        // Code 93 goes to the activity's login prompt. The other messages here go
                        // to the fragment.
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callMissionFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callMissionFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒獲取每日任務
     */
    public class JSONTask_DailyMission extends AsyncTask<String, String, String> {
        private String token;

        public JSONTask_DailyMission(String _token) {
            token = _token;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call DailyMission Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);

                return ApiCall.postWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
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

                    // clearDaily runs before parsing. If a required key is missing, the daily data
                    // stays cleared and the dialog is not shown.
                    if (Integer.parseInt(code) == 0) {
                        // 清除暫緩變數
                        ApiManagerVariable.dailyMission.clearDaily();

                        // 解析資料
                        String
                                is_change = jsonObject.getString("is_change"),
                                counts = jsonObject.getString("counts");

                        String now_ticket = jsonObject.getString("now_ticket");

                        JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                        String
                                p_point = expiry_info.getString("p_point"),
                                date = expiry_info.getString("date");

                        // 更新使用者資訊
                        ApiManagerVariable.userInfo.coin = now_ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                        // The balance is updated before the dialog opens, so the dialog sees the
                        // new values.
                        ApiManagerVariable.userInfo.dueCoinDate = date;

                        // 儲存資料
                        ApiManagerVariable.dailyMission.putDataToDaily(is_change, counts);

                        //開始顯示任務內容
                        ApiManagerFunction.callMissionFragmentShowDailyMissionDialog();
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callMissionFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callMissionFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
