package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.Mission.RecordFragment;
import com.ralmelor.each.MissionClass.Exchange;
import com.ralmelor.each.RecordClass.CoinRecord;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each inner task runs doInBackground on a worker thread and onPostExecute on the main thread.
 * Cache updates and UI calls are therefore made only in onPostExecute. All tasks share code, msg
 * and parameter with this instance.
 */
public class ApiManager extends Application{
    private String code;
    private String msg;
    private ActivityManager activityManager;
    private LinkedHashMap<String, String> parameter;

    /**獲得免費遊戲幣紀錄*/
    public class JSONTask_FreeCoinHistory extends AsyncTask<String, String, String> {
        /**
         * token and page are sent unchanged, and page also forms the prefix of each record key.
         */
        private String token,page;

        public JSONTask_FreeCoinHistory(String _token,String _page) {
            token = _token;
            page = _page;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            // Any exception in the call leaves jsonString null, not only lost connectivity.
            // onPostExecute then reports it as no network connection.
            try {
                Log.e("ApiManager", "Call FreeCoinHistory Api.");
                // The endpoint URL must be the first argument given to execute(). With none,
                // strings[0] throws inside the try and the task ends as a no-network result.
                String webServiceUrl = strings[0];
                // parameter is one map shared by every task of this manager. Clearing it first
                // keeps keys of an earlier call, such as page or gift_id, out of this request.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("page", page);
                jsonString = ApiCall.getWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                // A null result means the background call failed for any reason.
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    // code and msg are fields of ApiManager shared by all tasks, so each response
                    // overwrites the values left by the previous one.
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    // code arrives as a string; a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException, which is not caught here. 0 is success and 93 means
                    // the session is idle too long or logged in elsewhere.
                    if (Integer.parseInt(code) == 0) {
                        // The cache is cleared before refilling, so the first page replaces any
                        // records loaded earlier, including later pages.
                        ApiManagerVariable.freeCoinRecordListMap.clear();
                        JSONArray jsonArray = jObject.getJSONArray("log_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String type = obj.getString("type");
                            String beforeVal = obj.getString("before_val");
                            String amount = obj.getString("amount");
                            String afterVal = obj.getString("after_val");
                            String description = obj.getString("description");
                            String createTime = obj.getString("create_time");
                            // The key is string concatenation, not addition: page "2" with index 3
                            // gives "23". The same index on different pages gives different keys,
                            // so later pages add entries instead of replacing earlier ones.
                            String key = page+i;

                            CoinRecord coinRecord = new CoinRecord(type, beforeVal, amount, afterVal, createTime, description,key);
                            ApiManagerVariable.freeCoinRecordListMap.put(key, coinRecord);
                        }
                        ApiManagerFunction.callRecordFragmentSetRecordFragment();
                    }else if(Integer.parseInt(code) == 100006) { //代表沒有點數紀錄
                        // An empty history still refreshes the fragment, so it shows no stale
                        // records before the toast appears.
                        ApiManagerVariable.freeCoinRecordListMap.clear();
                        ApiManagerFunction.callRecordFragmentSetRecordFragment();
                        ApiManagerFunction.callRecordFragmentShowErrorToast(msg);
                    }else if (Integer.parseInt(code) == 93) {
                        // On session expiry the cached records are kept, unlike in the other
                        // failure branches.
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Other errors clear the cache but do not refresh the fragment.
                        ApiManagerVariable.freeCoinRecordListMap.clear();
                        ApiManagerFunction.callRecordFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRecordFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**獲得交易所列表*/
    public class JSONTask_ExchangeList extends AsyncTask<String, String, String> {
        private String token;

        public JSONTask_ExchangeList(String _token) {
            token = _token;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call ExchangeList Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                jsonString = ApiCall.getWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        // Entries are keyed by gid, so a repeated gid replaces the earlier entry.
                        ApiManagerVariable.exchangeListMap.clear();
                        JSONArray jsonArray = jObject.getJSONArray("gift_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String gid = obj.getString("gid");
                            String title = obj.getString("title");
                            String info = obj.getString("info");
                            String img = obj.getString("img");
                            String costs = obj.getString("costs");
                            String onSaleCost = obj.getString("on_sale_cost");
                            String isLimited = obj.getString("is_Limited");
                            String isOnSale = obj.getString("is_on_sale");
                            String remain = obj.getString("remain");

                            Exchange exchange = new Exchange(gid, title, info, img, costs, onSaleCost,
                                    isLimited, isOnSale, remain,false);
                            ApiManagerVariable.exchangeListMap.put(gid, exchange);
                        }
                        ApiManagerFunction.callExchangeFragmentSetExchangeFragment();
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // On failure the previously loaded gift list is kept.
                        ApiManagerFunction.callExchangeFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callExchangeFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**交易商品*/
    public class JSONTask_ExchangePrize extends AsyncTask<String, String, String> {
        private String token, giftId;

        public JSONTask_ExchangePrize(String _token, String _giftId) {
            token = _token;
            giftId = _giftId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call ExchangePrize Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("gift_id", giftId);
                // Redeeming a gift and claiming rewards use POST, while history and list lookups
                // use GET.
                jsonString = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        String nowTicket = jObject.getString("now_ticket");
                        String giftCode = jObject.getString("gift_code");
                        String desc = jObject.getString("desc");
                        // String.split drops trailing empty parts, so "A," gives a one-element
                        // array and the mycard branch passes "" as the second value. "A,B" gives
                        // ["A", "B"].
                        String[] gifCodeArray = giftCode.split(",");

                        // All response fields are read before any user info is changed. A missing
                        // field raises JSONException here and leaves the balance untouched.
                        JSONObject jsonObject = jObject.getJSONObject("expiry_info");
                        String pPoint = jsonObject.getString("p_point");
                        String date = jsonObject.getString("date");//紀錄過期時間

                        //設置user資訊
                        ApiManagerVariable.userInfo.coin = nowTicket;
                        ApiManagerVariable.userInfo.dueCoinAmount = pPoint;
                        ApiManagerVariable.userInfo.dueCoinDate = date;
                        // The balance is refreshed before the gift type is checked, so it updates
                        // even when the type is unknown.
                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                        //判斷收到的gift類型為何，繼而給予不同資訊
                        //如果是mycard 且gift_code中包含 , 就以,分隔傳入前兩段 若沒有, 第二段傳空字串
                        if (desc.compareTo("mycard") == 0) {
                            if (gifCodeArray.length > 1) {
                                ApiManagerFunction.callExchangeFragmentShowExchangeMyCardSuccessDialog(gifCodeArray[0], gifCodeArray[1]);
                            } else {
                                ApiManagerFunction.callExchangeFragmentShowExchangeMyCardSuccessDialog(gifCodeArray[0], "");
                            }
                        } else if (desc.compareTo("txp") == 0) {
                            ApiManagerFunction.callExchangeFragmentShowExchangeTxpSuccessDialog(gifCodeArray[0], gifCodeArray[1], gifCodeArray[2]);
                        } else if (desc.compareTo("game") == 0) {
                            ApiManagerFunction.callExchangeFragmentShowExchangeGameSuccessDialog(gifCodeArray[0]);
                        } else {
                            ApiManagerFunction.callExchangeFragmentShowErrorToast("未知的兌換類型");
                        }
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callExchangeFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callExchangeFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**取得更多免費遊戲幣紀錄*/
    public class JSONTask_GetMoreFreeCoinHistory extends AsyncTask<String, String, String> {
        private String token,page;

        public JSONTask_GetMoreFreeCoinHistory(String _token,String _page) {
            token = _token;
            page = _page;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call GetMoreFreeCoinHistory Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("page", page);
                jsonString = ApiCall.getWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        // The fragment stored under DF_RECORD_FRAGMENT must be a RecordFragment,
                        // or the cast below throws ClassCastException.
                        JSONArray jsonArray = jObject.getJSONArray("log_list");
                        ((RecordFragment)activityManager.getFragment(activityManager.DF_RECORD_FRAGMENT)).hasMoreHistoryData = true;
                        // More pages are only appended onto a loaded first page. When the list is
                        // empty the response is dropped and the more-data state is not refreshed,
                        // although the flag above has already been set to true.
                        if(ApiManagerVariable.freeCoinRecordListMap.size() == 0){return;}

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String type = obj.getString("type");
                            String beforeVal = obj.getString("before_val");
                            String amount = obj.getString("amount");
                            String afterVal = obj.getString("after_val");
                            String description = obj.getString("description");
                            String createTime = obj.getString("create_time");
                            // Same key scheme as the first page: page "3" with index 0 gives "30".
                            // These records are therefore appended after the existing ones rather
                            // than overwriting them.
                            String key = page+i;

                            CoinRecord coinRecord = new CoinRecord(type, beforeVal, amount, afterVal, createTime, description,key);
                            ApiManagerVariable.freeCoinRecordListMap.put(key, coinRecord);
                        }
                        // Unlike the first page, this refreshes only the more-data state rather
                        // than rebuilding the fragment.
                        ApiManagerFunction.callRecordFragmentSetMoreDataState();
                    }else if(Integer.parseInt(code) == 100007){//代表沒有更多資料了
                        ((RecordFragment)activityManager.getFragment(activityManager.DF_RECORD_FRAGMENT)).hasMoreHistoryData = false;
                        // hasMoreHistoryData was set false just before this refresh, so the
                        // fragment reads the final state. The cached records are left as they are.
                        ApiManagerFunction.callRecordFragmentSetMoreDataState();
                    }
                    else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRecordFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRecordFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**匿名獎勵*/
    public class JSONTask_RewardMissionAnonymousReward extends AsyncTask<String, String, String> {
        private String token, rewardId;

        public JSONTask_RewardMissionAnonymousReward(String _token, String _rewardId) {
            token = _token;
            rewardId = _rewardId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call RewardMissionAnonymousReward Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("reward_id", rewardId);
                jsonString = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    // A successful anonymous reward returns no balance, so only the anonymous head
                    // and nickname lists are refreshed.
                    if (Integer.parseInt(code) == 0) {
                        //刷新匿名頭像與暱稱清單
                        ApiManagerFunction.refreshAnonymousHeadAndNickList();

                    } else if (Integer.parseInt(code) == 93) {
                        // Reward tasks route session expiry and errors through the reward mission
                        // activity rather than the mission activity.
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

    /**社交獎勵*/
    public class JSONTask_RewardMissionSocialReward extends AsyncTask<String, String, String> {
        private String token, rewardId;

        public JSONTask_RewardMissionSocialReward(String _token, String _rewardId) {
            token = _token;
            rewardId = _rewardId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call RewardMissionSocialReward Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("reward_id", rewardId);
                jsonString = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        String nowTicket = jObject.getString("now_ticket");
                        JSONObject jsonObject = jObject.getJSONObject("expiry_info");
                        String pPoint = jsonObject.getString("p_point");
                        String date = jsonObject.getString("date");//紀錄過期時間

                        // The user fields are set before the refresh calls, so the refreshed views
                        // read the new balance and expiry.
                        ApiManagerVariable.userInfo.coin = nowTicket;
                        ApiManagerVariable.userInfo.dueCoinAmount = pPoint;
                        ApiManagerVariable.userInfo.dueCoinDate = date;
                        ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();
                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();
                        // The error-toast helper also carries the success message.
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast("成功領取任務獎勵");

                    } else if (Integer.parseInt(code) == 93) {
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

    /**遊戲獎勵*/
    public class JSONTask_RewardMissionGameReward extends AsyncTask<String, String, String> {
        private String token, rewardId;

        public JSONTask_RewardMissionGameReward(String _token, String _rewardId) {
            token = _token;
            rewardId = _rewardId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call RewardMissionGameReward Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("reward_id", rewardId);
                jsonString = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        String nowTicket = jObject.getString("now_ticket");
                        JSONObject jsonObject = jObject.getJSONObject("expiry_info");
                        String pPoint = jsonObject.getString("p_point");
                        String date = jsonObject.getString("date");//紀錄過期時間

                        ApiManagerVariable.userInfo.coin = nowTicket;
                        ApiManagerVariable.userInfo.dueCoinAmount = pPoint;
                        ApiManagerVariable.userInfo.dueCoinDate = date;
                        ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();
                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast("成功領取任務獎勵");

                    } else if (Integer.parseInt(code) == 100011) {//顯示遊戲對話框
                        // name and url are read only in this branch, so other codes need not
                        // include them. rewardId is passed on so the dialog can refer back to the
                        // same reward.
                        String name = jObject.getString("name");
                        String url = jObject.getString("url");
                        ApiManagerFunction.callRewardMissionActivityShowGameDialog(msg,rewardId,name,url);
                    } else if (Integer.parseInt(code) == 93) {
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
}
