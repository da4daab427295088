package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.RecordClass.DiamondRecord;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass holding the network tasks as inner classes. Each task therefore needs an
 * ApiManager instance and writes the shared code, msg and parameter fields.
 */
public class ApiManager extends Application {

    /**
     * Overwritten by every response that parses, so it holds the most recent one.
     */
    private String code; //回應代碼
    private String msg; //回應訊息
    private LinkedHashMap<String, String> parameter;

    /**
     * Fetches the user's diamond count and reports to the page named by
     * whichPageRefreshCostDiamond. onPostExecute runs on the main thread, so the page callbacks
     * run there.
     */
    public class JSONTask_UserPoint extends AsyncTask<String, String, String> { //取得鑽石數

        private String token;

        public JSONTask_UserPoint(String _token) {
            token = _token;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call UserPoint Api.");
                // The endpoint path must be the first argument passed to execute().
                String path = strings[0];
                // The map is shared by every task in this class, so each call clears it before
                // filling it. Otherwise keys from the previous request would be sent along.
                parameter.clear();
                parameter.put("token", token);
                return ApiCall.getWebserviceCall(path, parameter);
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
                    // Code 0 means success. 93 means the account was idle too long or logged in
                    // elsewhere. Any other code shows the server's msg.
                    if (Integer.parseInt(code) == 0) { //成功
                        String diamond = jsonObject.getString("point");
                        // Stored before the switch so the page callbacks below already see the new
                        // count.
                        ApiManagerVariable.userInfo.diamond = diamond;
                        // The value names the page waiting for this response. Each handled case
                        // resets it to -1, so a later point refresh that no page set up matches no
                        // case and only updates the stored diamond count.
                        switch (ApiManagerVariable.whichPageRefreshCostDiamond) {
                            case 2: //CostDiamond 首頁
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callHomePageActivityShowUserPointToast();
                                break;
                            case 4: //CostDiamond 分類看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callClassifyBoardActivityShowUserPointToast();
                                break;
                            case 6: //CostDiamond 匿名看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callAnonymousBoardActivityShowUserPointToast();
                                break;
                            case 7: //CostDiamond 發文看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callFullPostActivityShowUserPointToast();
                                break;
                            case 9: //CostDiamond 回覆
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callReplyParentCommentActivityShowUserPointToast();
                                break;
                            case 15: //CostDiamond 遊戲
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callGameWebViewActivityJumpToGameActivity();
                                break;
                            case 20: //Pay Activity 購買
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callPayActivityDialogClose();
                                ApiManagerFunction.callPayActivityRefreshActivityPoint();
                                break;
                        }
                    } else if (Integer.parseInt(code) == 93) { //已從其他裝置登入
                        switch (ApiManagerVariable.whichPageRefreshCostDiamond) {
                            case 2: //CostDiamond 首頁
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 4: //CostDiamond 分類看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 6: //CostDiamond 匿名看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 7: //CostDiamond 發文看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 9: //CostDiamond 回覆
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 15: //CostDiamond 遊戲
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callGameWebViewActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 20: //Pay Activity 購買
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                        }
                    } else { //失敗
                        switch (ApiManagerVariable.whichPageRefreshCostDiamond) {
                            case 2: //CostDiamond 首頁
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callHomePageActivityShowErrorToast(msg);
                                break;
                            case 4: //CostDiamond 分類看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callClassifyBoardActivityShowErrorToast(msg);
                                break;
                            case 6: //CostDiamond 匿名看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callAnonymousBoardActivityShowErrorToast(msg);
                                break;
                            case 7: //CostDiamond 發文看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                                break;
                            case 9: //CostDiamond 回覆
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);
                                break;
                            case 15: //CostDiamond 遊戲
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callGameWebViewActivityShowErrorToast(msg);
                                break;
                            case 20: //Pay Activity 購買
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                // For purchases the dialog is closed on failure as well, after the
                                // error toast.
                                ApiManagerFunction.callPayActivityShowErrorToast(msg);
                                ApiManagerFunction.callPayActivityDialogClose();
                                break;
                        }
                    }
                } else { //網路出現問題時
                    switch (ApiManagerVariable.whichPageRefreshCostDiamond) {
                        case 2: //CostDiamond 首頁
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callHomePageActivityShowErrorToast("沒有網路連線");
                            break;
                        case 4: //CostDiamond 分類看板
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callClassifyBoardActivityShowErrorToast("沒有網路連線");
                            break;
                        case 6: //CostDiamond 匿名看板
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callAnonymousBoardActivityShowErrorToast("沒有網路連線");
                            break;
                        case 7: //CostDiamond 發文看板
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                            break;
                        case 9: //CostDiamond 回覆
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast("沒有網路連線");
                            break;
                        case 15: //CostDiamond 遊戲
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callGameWebViewActivityShowErrorToast("沒有網路連線");
                            break;
                        case 20: //Pay Activity 購買
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            // As on a server failure, the pay dialog is closed after the toast.
                            ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線");
                            ApiManagerFunction.callPayActivityDialogClose();
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for a merchant order number. On success it hands the number, with the
     * pending pay index, to PayActivity's Google Play purchase.
     */
    public class JSONTask_GetOrderNo extends AsyncTask<String, String, String> { //請求產生訂單編號

        private String token;
        private String id;
        private String twm;

        public JSONTask_GetOrderNo(String _token, String _id, String _twm) {
            token = _token;
            id = _id;
            twm = _twm;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call GetOrderNo Api.");
                String path = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("id", id);
                // twm is sent only when non-empty. It must not be null, since length() is called
                // on it.
                if (twm.length() != 0) {
                    parameter.put("twm", twm);
                }
                return ApiCall.postWebserviceCall(path, parameter);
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
                    if (Integer.parseInt(code) == 0) { //成功
                        String orderNo = jsonObject.getString("orderNo");
                        // -1 means no purchase is waiting for an order number, so the number is
                        // dropped.
                        if (ApiManagerVariable.tmpSavePayIndex == -1) { //沒有待付款的項目
                            return;
                        }
                        ApiManagerFunction.callPayActivityCallGooglePlay(orderNo, ApiManagerVariable.tmpSavePayIndex);
                        // Reset after handing the index over, so a second order-number response
                        // does not start another purchase.
                        ApiManagerVariable.tmpSavePayIndex = -1;
                    } else if (Integer.parseInt(code) == 93) { //已從其他裝置登入
                        // GetOrderNo is only used from PayActivity, so every outcome reports
                        // there.
                        ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入"); //Api 為 PayActivity
                    } else { //失敗
                        ApiManagerFunction.callPayActivityShowErrorToast(msg); //Api 為 PayActivity
                    }
                } else { //網路出現問題時
                    ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線"); //Api 為 PayActivity
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a completed Google Play purchase to the server. On success it requests a diamond
     * refresh routed to PayActivity.
     */
    public class JSONTask_GetProductByGooglePlay extends AsyncTask<String, String, String> { //Google Play 商品購買訂單傳送API

        private String token; //user token
        private String orderNo; //商家訂單編號
        private String google_packageName; //Google Play packageName
        private String google_productId; //Google Play ProductId
        private String google_token; //Google Play token
        private String google_order_no; //Google Play order_no

        public JSONTask_GetProductByGooglePlay(String _token, String _orderNo, String _google_packageName, String _google_productId, String _google_token, String _google_order_no) {

            token = _token;
            orderNo = _orderNo;
            google_packageName = _google_packageName;
            google_productId = _google_productId;
            google_token = _google_token;
            google_order_no = _google_order_no;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call GetProductByGooglePlay Api.");
                String path = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("orderNo", orderNo);
                parameter.put("google_packageName", google_packageName);
                parameter.put("google_productId", google_productId);
                parameter.put("google_token", google_token);
                parameter.put("google_order_no", google_order_no);
                return ApiCall.postWebserviceCall(path, parameter);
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
                    if (Integer.parseInt(code) == 0) { //成功
                        Log.e("ApiManager", "server 接收訂單準備發貨!");
                        // Set before asking for the refresh. JSONTask_UserPoint reads this value
                        // when its response arrives, and case 20 closes the PayActivity dialog and
                        // refreshes the points shown there.
                        ApiManagerVariable.whichPageRefreshCostDiamond = 20; //Api 為 PayActivity
                        // Uses the stored user token, not this task's token field.
                        callRefreshPointApi(ApiManagerVariable.userInfo.token); //請求刷新點數
                    } else if (Integer.parseInt(code) == 93) { //已從其他裝置登入
                        ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入"); //Api 為 PayActivity
                    } else { //失敗
                        ApiManagerFunction.callPayActivityShowErrorToast(msg); //Api 為 PayActivity
                    }
                } else { //網路出現問題時
                    ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線"); //Api 為 PayActivity
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a TWM purchase to the server. On success it requests a diamond refresh routed to
     * PayActivity.
     */
    public class JSONTask_GetProductByTWM extends AsyncTask<String, String, String> { //TWM 商品購買訂單傳送API

        private String token; //user token
        private String orderNo; //商家訂單編號
        private String productId; //商品id
        private String twmId;

        public JSONTask_GetProductByTWM(String _token, String _orderNo, String _productId, String _twmId) {

            token = _token;
            orderNo = _orderNo;
            productId = _productId;
            twmId = _twmId;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call JSONTask_GetProductByTWM Api.");
                String path = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("orderNo", orderNo);
                parameter.put("productId", productId);
                parameter.put("twmId", twmId);
                return ApiCall.postWebserviceCall(path, parameter);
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
                    if (Integer.parseInt(code) == 0) { //成功
                        Log.e("ApiManager", "server 接收訂單準備發貨!");
                        // Same routing as the Google Play path: 20 makes the following point
                        // refresh report to PayActivity.
                        ApiManagerVariable.whichPageRefreshCostDiamond = 20; //Api 為 PayActivity
                        callRefreshPointApi(ApiManagerVariable.userInfo.token); //請求刷新點數
                    } else if (Integer.parseInt(code) == 93) { //已從其他裝置登入
                        ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入"); //Api 為 PayActivity
                    } else { //失敗
                        ApiManagerFunction.callPayActivityShowErrorToast(msg); //Api 為 PayActivity
                    }
                } else { //網路出現問題時
                    ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線"); //Api 為 PayActivity
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one page of diamond history into costDiamondRecordListMap and redraws
     * DiamondRecordActivity.
     */
    public class JSONTask_CostDiamondHistory extends AsyncTask<String, String, String> { //鑽石消費紀錄

        private String token;
        private String page;

        public JSONTask_CostDiamondHistory(String _token, String _page) {
            token = _token;
            page = _page;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call CostDiamondHistory Api.");
                String path = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("page", page);
                return ApiCall.getWebserviceCall(path, parameter);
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
                    if (Integer.parseInt(code) == 0) { //成功
                        // Cleared first so the map holds only the page just loaded.
                        ApiManagerVariable.costDiamondRecordListMap.clear();
                        JSONArray log_list = jsonObject.getJSONArray("log_list");
                        for (int i = 0; i < log_list.length(); i++) {
                            JSONObject loglist1 = log_list.getJSONObject(i);
                            String type = loglist1.getString("type");
                            String beforePt = loglist1.getString("beforePt");
                            String changePt = loglist1.getString("changePt");
                            String afterPt = loglist1.getString("afterPt");

                            String log_type = loglist1.getString("log_type");
                            String eventTime = loglist1.getString("eventTime");
                            String description = loglist1.getString("description");
                            // This is string concatenation, not addition: page "3" with index 12
                            // gives "312". Ids are unique within one page because they all share
                            // the page prefix.
                            String recordId = page + i; //recordId 為頁碼接上索引

                            DiamondRecord record = new DiamondRecord(type, beforePt, changePt, afterPt, eventTime, log_type, description, recordId);
                            ApiManagerVariable.costDiamondRecordListMap.put(recordId, record); //把鑽石紀錄存入listmap中
                        }
                        ApiManagerFunction.callDiamondRecordActivitySetDiamondRecordActivity(); //刷新狀態
                    } else if (Integer.parseInt(code) == 116) {
                        ApiManagerVariable.costDiamondRecordListMap.clear();
                        ApiManagerFunction.callDiamondRecordActivitySetDiamondRecordActivity(); //刷新狀態
                        ApiManagerFunction.callDiamondRecordActivityShowErrorToast(msg);
                    } else if (Integer.valueOf(code) == 93) { //已從其他裝置登入
                        // On 93 the list is left as it was.
                        ApiManagerFunction.callDiamondRecordActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入"); //Api 為 DiamondRecordActivity
                    } else { //失敗
                        ApiManagerVariable.costDiamondRecordListMap.clear();
                        ApiManagerFunction.callDiamondRecordActivityShowErrorToast(msg);
                    }
                } else { //網路出現問題時
                    // A network failure also keeps the previous list.
                    ApiManagerFunction.callDiamondRecordActivityShowErrorToast("沒有網路連線"); //Api 為 DiamondRecordActivity
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
