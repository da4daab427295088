package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.CodeClass.Code;
import com.ralmelor.each.CodeSearch.CodeSearchActivity;
import com.ralmelor.each.Pay.DiamondRecordActivity;
import com.ralmelor.each.RecordClass.DiamondRecord;
import com.ralmelor.each.TagClass.Tag;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass holding the AsyncTask classes for the web APIs. The tasks are inner
 * classes, so they share its parameter map and its last code and msg fields.
 */
public class ApiManager extends Application
{
    private ActivityManager activityManager;
    /**
     * Every task in this class clears and refills this one shared map right before its call, so
     * the map holds only the parameters of the latest task that filled it.
     */
    private LinkedHashMap<String, String> parameter;
    /**
     * Overwritten by each response handled in onPostExecute. It holds the status of the latest
     * response, not of a given task.
     */
    private String code;
    private String msg;

    /**
     * Uploads a post with text, optional files and up to three tag ids. Code 0 notifies the post
     * screen and, for poType 1, refreshes the diamond count. Codes 111, 110 and 93 lead to the
     * post-limit, point and log-in-again messages; any other code shows msg.
     */
    public class JSONTask_UploadPost extends AsyncTask<String, String, String>
    {
        private String token;
        private String txt;
        private String files;
        private String poType;
        private String postGroup;
        private String firstTagId;
        private String secondTagId;
        private String thirdTagId;

        public JSONTask_UploadPost(String _token, String _txt, String _files, String _poType, String _postGroup,
                                   String _firstTagId, String _secondTagId, String _thirdTagId)
        {
            this.token = _token;
            this.txt = _txt;
            this.files = _files;
            this.poType = _poType;
            this.postGroup = _postGroup;
            this.firstTagId = _firstTagId;
            this.secondTagId = _secondTagId;
            this.thirdTagId = _thirdTagId;
        }

        /**
         * Runs on a worker thread and only builds the request and returns the raw response text.
         * onPostExecute runs on the main thread, so all screen updates happen there.
         */
        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call UploadPost Api.");

                // The first argument passed to execute must be the URL.
                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("txt", this.txt);
                parameter.put("poType", this.poType);
                parameter.put("post_group", this.postGroup);
                parameter.put("tag_id_one", this.firstTagId);
                parameter.put("tag_id_two", this.secondTagId);
                parameter.put("tag_id_three", this.thirdTagId);

                // files is sent only when it is non-empty; an empty string leaves the key out
                // entirely. A null files throws here and ends as the no-network toast.
                if(this.files.length() != 0)
                {
                    parameter.put("files", this.files);
                }

                return ApiCall.postWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                // Any exception here becomes null, and onPostExecute reports null as no network
                // connection.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    // code must be a decimal integer string, since every branch parses it. A
                    // missing code or msg key throws JSONException, which is only printed, and the
                    // screen gets no message.
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    if(Integer.parseInt(code) == 0)
                    {
                        Log.e("ApiManager","上傳貼文成功!");

                        ApiManagerFunction.callPostActivityUploadPostSuccess();

                        // poType is parsed as an integer, and only 1 triggers the diamond refresh
                        // after a successful post.
                        if(Integer.parseInt(this.poType) == 1)
                        {
                            /*
                             * 完成POST後呼叫更新鑽石的API，並依來源頁面設定標記
                             */

                            if(ApiManagerVariable.isFromPostClassifyToPostActivity)
                            {
                                /*
                                 * 2為PostClassifyListActivity
                                 */
                                ApiManagerVariable.whichPageRefreshCostDiamond = 2;
                                /**
                                 * 強制更新使用者鑽石數量 API
                                 * */
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);
                            }
                            else
                            {
                                /*
                                 * 4為PostActivity
                                 */
                                ApiManagerVariable.whichPageRefreshCostDiamond = 4;
                                /**
                                 * 強制更新使用者鑽石數量 API
                                 * */
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);
                            }
                        }
                    }
                    else if(Integer.parseInt(code) == 111)
                    {
                        ApiManagerFunction.callPostActivityShowReachPostLimit();
                    }
                    else if(Integer.valueOf(code) == 110)
                    {
                        ApiManagerFunction.callPostActivityShowPointEnough();
                    }
                    else if(Integer.valueOf(code) == 93)
                    {
                        ApiManagerFunction.callPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }
                    else
                    {
                        ApiManagerFunction.callPostActivityShowErrorToast(msg);
                    }
                }
                else
                {
                    ApiManagerFunction.callPostActivityShowErrorToast("沒有網路連線");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the tags of a post group into currentPostTagMap, then routes the result to the page
     * recorded in whichPageCallGetTagList, which is 26 or 4. For any other value nothing is shown.
     * Every path that reads the flag resets it to -1.
     */
    public class JSONTask_GetTagList extends AsyncTask<String, String, String>
    {
        private String token;
        private String postGroup;

        public JSONTask_GetTagList(String _token, String _postGroup)
        {
            this.token = _token;
            this.postGroup = _postGroup;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call GetTagList Api.");

                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("post_group", this.postGroup);

                return ApiCall.getWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    //先清空
                    ApiManagerVariable.currentPostTagMap.clear();

                    // The tag map is cleared before the code is checked. On any non-zero code,
                    // including 101011, it stays empty, so the 101011 jump happens with no tags
                    // loaded.
                    if(Integer.parseInt(code) == 0)
                    {
                        JSONArray jsonArray_dataList = jsonObject_status.getJSONArray("list");

                        for(int i=0;i<jsonArray_dataList.length();i++)
                        {
                            JSONObject jsonObject_data = jsonArray_dataList.getJSONObject(i);

                            String tagId = jsonObject_data.getString("tag_id");
                            String tag = jsonObject_data.getString("tag");

                            Tag tempTag = new Tag(tagId, tag);

                            ApiManagerVariable.currentPostTagMap.put(tagId, tempTag);
                        }

                        /**
                         * 表示是從PostClassifyListActivity呼叫過來的
                         * */
                        if(ApiManagerVariable.whichPageCallGetTagList == 26)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callPostClassifyListActivityJumpToPostActivity();
                        }
                        /**
                         * 表示是從ClassifyBoardActivity呼叫過來的
                         * */
                        else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callClassifyBoardActivityJumpToPostActivity();
                        }
                        else
                        {
                            /**
                             * 用完釋放掉後就直接回傳
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;
                            return;
                        }
                    }
                    // Code 0 also reaches this chain, because it starts with if and not else if.
                    // The code-0 branch has already set whichPageCallGetTagList to -1 by then, so
                    // only the final else branch runs here, and it returns without a toast. Any
                    // new code-0 path must reset the flag before this point, or the error toast
                    // for the calling page would follow the jump.
                    if(Integer.parseInt(code) == 101011)
                    {
                        /**
                         * 表示是從PostClassifyListActivity呼叫過來的
                         * */
                        if(ApiManagerVariable.whichPageCallGetTagList == 26)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callPostClassifyListActivityJumpToPostActivity();
                        }
                        /**
                         * 表示是從ClassifyBoardActivity呼叫過來的
                         * */
                        else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callClassifyBoardActivityJumpToPostActivity();
                        }
                        else
                        {
                            /**
                             * 用完釋放掉後就直接回傳
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;
                            return;
                        }
                    }
                    else if(Integer.parseInt(code) == 93)
                    {
                        /**
                         * 表示是從PostClassifyListActivity呼叫過來的
                         * */
                        if(ApiManagerVariable.whichPageCallGetTagList == 26)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callPostClassifyListActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }
                        /**
                         * 表示是從ClassifyBoardActivity呼叫過來的
                         * */
                        else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }
                        else
                        {
                            /**
                             * 用完釋放掉後就直接回傳
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;
                            return;
                        }
                    }
                    else
                    {
                        /**
                         * 表示是從PostClassifyListActivity呼叫過來的
                         * */
                        if(ApiManagerVariable.whichPageCallGetTagList == 26)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callPostClassifyListActivityShowErrorToast(msg);
                        }
                        /**
                         * 表示是從ClassifyBoardActivity呼叫過來的
                         * */
                        else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callClassifyBoardActivityShowErrorToast(msg);
                        }
                        else
                        {
                            /**
                             * 用完釋放掉後就直接回傳
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;
                            return;
                        }
                    }
                }
                else
                {
                    /**
                     * 表示是從PostClassifyListActivity呼叫過來的
                     * */
                    if(ApiManagerVariable.whichPageCallGetTagList == 26)
                    {
                        /**
                         * 用完要記得釋放掉(更新成-1)
                         * */
                        ApiManagerVariable.whichPageCallGetTagList = -1;

                        ApiManagerFunction.callPostClassifyListActivityShowErrorToast("沒有網路連線");
                    }
                    /**
                     * 表示是從ClassifyBoardActivity呼叫過來的
                     * */
                    else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                    {
                        /**
                         * 用完要記得釋放掉(更新成-1)
                         * */
                        ApiManagerVariable.whichPageCallGetTagList = -1;

                        ApiManagerFunction.callClassifyBoardActivityShowErrorToast("沒有網路連線");
                    }
                    else
                    {
                        /**
                         * 用完釋放掉後就直接回傳
                         * */
                        ApiManagerVariable.whichPageCallGetTagList = -1;
                        return;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one more page of exchange codes to codeSearchListMap. Code 0 sets hasMoreCodeData to
     * true and 100009 sets it to false; both then update the screen's more-data state.
     */
    public class JSONTask_GetMoreCode extends AsyncTask<String, String, String>
    {
        private String token;
        private String page;

        public JSONTask_GetMoreCode(String _token, String _page)
        {
            this.token = _token;
            this.page = _page;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call GetMoreCode Api.");

                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("page", this.page);

                return ApiCall.postWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    if(Integer.parseInt(code) == 0)
                    {
                        JSONArray jsonArray_dataList = jsonObject_status.getJSONArray("log_list");

                        // The activity registered under DF_CODE_SEARCH_ACTIVITY must be a
                        // CodeSearchActivity for this cast.
                        CodeSearchActivity codeSearchActivity = (CodeSearchActivity)activityManager.getActivity(activityManager.DF_CODE_SEARCH_ACTIVITY);
                        codeSearchActivity.hasMoreCodeData = true;

                        // hasMoreCodeData is already true at this point. When the list is empty,
                        // this page is dropped and the more-data state call is skipped.
                        if(ApiManagerVariable.codeSearchListMap.size() == 0)
                        {
                            return;
                        }

                        for(int i=0;i<jsonArray_dataList.length();i++)
                        {
                            JSONObject jsonObject_data = jsonArray_dataList.getJSONObject(i);

                            String prizeName = jsonObject_data.getString("title");
                            String type = jsonObject_data.getString("desc");
                            String exchangeTime = jsonObject_data.getString("ts");

                            // This local code shadows the outer status field inside the loop. The
                            // outer code still holds the response status.
                            String code = jsonObject_data.getString("code");

                            // This is string concatenation, not addition: page "2" and i 3 give id
                            // "23". The map is keyed by this id, so a put with an id already
                            // present replaces that entry.
                            String id = page + i;

                            // The split drops trailing empty strings. "A,B" gives ["A","B"], while
                            // "A," and "A" both give ["A"], so mycard takes a second part only
                            // when one is present.
                            String[] splitString = code.split(",");

                            if(type.compareTo("mycard") == 0)
                            {
                                if(splitString.length > 1)
                                {
                                    Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], splitString[1], "");

                                    ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                                }
                                else
                                {
                                    Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], "", "");

                                    ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                                }
                            }
                            else if(type.compareTo("txp") == 0)
                            {
                                // The txp type needs at least three comma-separated parts, as in
                                // "A,B,C", which gives A, B and C.
                                Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], splitString[1], splitString[2]);

                                ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                            }
                            else if(type.compareTo("game") == 0)
                            {
                                Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], "", "");

                                ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                            }
                            else
                            {
                                // An unknown type stops the loop. Entries already added stay in
                                // the map, and the more-data state call below is skipped.
                                ApiManagerFunction.callCodeSearchActivityShowErrorToast("未知的兌換類型");
                                return;
                            }
                        }

                        ApiManagerFunction.callCodeSearchActivitySetMoreDataState();
                    }
                    else if(Integer.parseInt(code) == 100009)
                    {
                        CodeSearchActivity codeSearchActivity = (CodeSearchActivity)activityManager.getActivity(activityManager.DF_CODE_SEARCH_ACTIVITY);
                        codeSearchActivity.hasMoreCodeData = false;

                        ApiManagerFunction.callCodeSearchActivitySetMoreDataState();
                    }
                    else if(Integer.parseInt(code) == 93)
                    {
                        ApiManagerFunction.callCodeSearchActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }
                    else
                    {
                        ApiManagerFunction.callCodeSearchActivityShowErrorToast(msg);
                    }
                }
                else
                {
                    ApiManagerFunction.callCodeSearchActivityShowErrorToast("沒有網路連線");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces codeSearchListMap with one page of exchange codes. Code 0, code 100008 and any code
     * other than 93 clear the list; 93 keeps it and asks the user to log in again.
     */
    public class JSONTask_CodeSearch extends AsyncTask<String, String, String>
    {
        private String token;
        private String page;

        public JSONTask_CodeSearch(String _token, String _page)
        {
            this.token = _token;
            this.page = _page;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call CodeSearch Api.");

                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("page", this.page);

                return ApiCall.postWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    if(Integer.parseInt(code) == 0)
                    {
                        // The list is cleared only after a code-0 response, so the earlier entries
                        // stay when there is no response or the code is 93.
                        ApiManagerVariable.codeSearchListMap.clear();

                        JSONArray jsonArray_dataList = jsonObject_status.getJSONArray("log_list");

                        for(int i=0;i<jsonArray_dataList.length();i++)
                        {
                            JSONObject jsonObject_data = jsonArray_dataList.getJSONObject(i);

                            String prizeName = jsonObject_data.getString("title");
                            String type = jsonObject_data.getString("desc");
                            String exchangeTime = jsonObject_data.getString("ts");

                            String code = jsonObject_data.getString("code");

                            String id = page + i;

                            String[] splitString = code.split(",");

                            if(type.compareTo("mycard") == 0)
                            {
                                if(splitString.length > 1)
                                {
                                    Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], splitString[1], "");

                                    ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                                }
                                else
                                {
                                    Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], "", "");

                                    ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                                }
                            }
                            else if(type.compareTo("txp") == 0)
                            {
                                Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], splitString[1], splitString[2]);

                                ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                            }
                            else if(type.compareTo("game") == 0)
                            {
                                Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], "", "");

                                ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                            }
                            else
                            {
                                ApiManagerFunction.callCodeSearchActivityShowErrorToast("未知的兌換類型");
                                return;
                            }
                        }

                        ApiManagerFunction.callCodeSearchActivitySetCodeSearchActivity();
                    }
                    else if(Integer.parseInt(code) == 100008)
                    {
                        // The list is cleared and the screen refreshed before msg is shown, so the
                        // message appears over an empty list.
                        ApiManagerVariable.codeSearchListMap.clear();

                        ApiManagerFunction.callCodeSearchActivitySetCodeSearchActivity();

                        ApiManagerFunction.callCodeSearchActivityShowErrorToast(msg);
                    }
                    else if(Integer.parseInt(code) == 93)
                    {
                        ApiManagerFunction.callCodeSearchActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }
                    else
                    {
                        ApiManagerVariable.codeSearchListMap.clear();

                        ApiManagerFunction.callCodeSearchActivityShowErrorToast(msg);
                    }
                }
                else
                {
                    ApiManagerFunction.callCodeSearchActivityShowErrorToast("沒有網路連線");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one more page of diamond cost records to costDiamondRecordListMap. Code 0 marks more
     * data as available, and 117 marks none left.
     */
    public class JSONTask_GetMoreCostDiamondHistory extends AsyncTask<String, String, String>
    {
        private String token;
        private String page;

        public JSONTask_GetMoreCostDiamondHistory(String _token, String _page)
        {
            this.token = _token;
            this.page = _page;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call GetMoreCostDiamondHistory Api.");

                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("page", this.page);

                return ApiCall.getWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    if(Integer.parseInt(code) == 0)
                    {
                        JSONArray jsonArray_dataList = jsonObject_status.getJSONArray("log_list");

                        /**
                         * 更新hasMoreHistoryData變數值
                         * */
                        DiamondRecordActivity diamondRecordActivity = (DiamondRecordActivity)activityManager.getActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
                        diamondRecordActivity.hasMoreHistoryData = true;

                        /*
                         * 列表已被清空時不再加入資料
                         * */
                        if(ApiManagerVariable.costDiamondRecordListMap.size() == 0)
                        {
                            // hasMoreHistoryData is already true here, and the more-data state
                            // call below is skipped.
                            return;
                        }

                        for(int i=0;i<jsonArray_dataList.length();i++)
                        {
                            JSONObject jsonObject_data = jsonArray_dataList.getJSONObject(i);

                            String recordKeyName = jsonObject_data.getString("type");
                            String beforePt = jsonObject_data.getString("beforePt");
                            String changePt = jsonObject_data.getString("changePt");
                            String afterPt = jsonObject_data.getString("afterPt");
                            String logType = jsonObject_data.getString("log_type");
                            String eventTime = jsonObject_data.getString("eventTime");
                            String description = jsonObject_data.getString("description");

                            /**
                             * id由page與索引串接而成
                             * */
                            String id = page + i;

                            // DiamondRecord takes eventTime before logType, the reverse of the
                            // order in which they are read above.
                            DiamondRecord tempDiamondRecord = new DiamondRecord(recordKeyName, beforePt, changePt, afterPt, eventTime, logType, description, id);

                            ApiManagerVariable.costDiamondRecordListMap.put(id, tempDiamondRecord);
                        }

                        ApiManagerFunction.callDiamondRecordActivitySetMoreDataState();
                    }
                    else if(Integer.parseInt(code) == 117)
                    {
                        /**
                         * 更新hasMoreHistoryData變數值
                         * */
                        DiamondRecordActivity diamondRecordActivity = (DiamondRecordActivity)activityManager.getActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
                        diamondRecordActivity.hasMoreHistoryData = false;

                        ApiManagerFunction.callDiamondRecordActivitySetMoreDataState();
                    }
                    else if(Integer.parseInt(code) == 93)
                    {
                        ApiManagerFunction.callDiamondRecordActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }
                    else
                    {
                        ApiManagerFunction.callDiamondRecordActivityShowErrorToast(msg);
                    }
                }
                else
                {
                    ApiManagerFunction.callDiamondRecordActivityShowErrorToast("沒有網路連線");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

}
