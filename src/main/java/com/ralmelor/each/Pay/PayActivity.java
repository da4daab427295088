/*
 * Shows the diamond products a user can buy and runs a purchase through either the Google Play
 * Billing client or TWMGameCash, then passes the result to ApiManager. Startup connects the
 * billing client, and once it is ready it requests pay info; the public setPayActivity then builds
 * the header, the list and the Google Play product details from ApiManagerVariable. A card tap
 * resets the order fields, records the index and requests an order number, and callTWM or
 * callGooglePlay then starts payment with that number. The orderNo and google fields carry state
 * across these asynchronous callbacks until the server is asked to deliver the product.
 */
package com.ralmelor.each.Pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.PayClass.Pay;
import com.ralmelor.each.R;
import com.twm.pt.gamecashflow.TWMGameCash;
import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 付款頁
 */
public class PayActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    private final String TAG = "PayActivity";
    /**
     * Full-screen loading dialog shown while an order is in progress; its pay hint view is shown
     * only after Google Play reports a successful purchase.
     */
    private Dialog dialog;
    private ProgressBar dialogProgressbar;
    private RelativeLayout dialogPayHint;
    private ApiManager apiManager;
    private ActivityManager activityManager;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView backBtn;
    private TextView historyBtn;
    private TextView costDiamond;
    private RecyclerView recycler;
    /**
     * Created once by setRecyclerAndAdapter and kept, so later refreshes only notify it of
     * changes.
     */
    private PayAdapter adapter;
    /**
     * Stays empty when there is no logged-in user info, and an empty token stops both the pay info
     * request and the card click handling.
     */
    private String token = "";
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<Pay> productInfoList = new ArrayList<>();
    // Google Play
    private BillingClient billingClient;
    /**
     * Product ids read from payListMap, sent as the query for Google Play product details.
     */
    private ArrayList<String> skuList = new ArrayList<>();
    /**
     * Google Play product details after sorting; callGooglePlay picks an entry from it by list
     * index.
     */
    private ArrayList<SkuDetails> skuDetails = new ArrayList<>();

    /**
     * Set when payment starts and read by the TWM and Google Play callbacks, which send it back to
     * the server.
     */
    private String orderNo = "";              // 1733 回傳的訂單編號
    private String googlePackageName = "";    // Google Play 要的參數
    private String googleProductId = "";      // Google Play 要的參數
    private String googleToken = "";          // Google Play 要的參數
    /**
     * The four google fields are filled only in handlePurchase from a completed purchase and
     * cleared on every card tap.
     */
    private String googleOrderNo = "";        // Google Play 要的參數

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Log.e(TAG, "PayActivity onCreate.");

        // Instances and the token must be ready before the billing setup callback uses apiManager
        // and token.
        initInstance();
        putActivityToActivityManager();
        initItem();
        setBackButton();
        initGoogleBillingClient();
    }

    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        // Without user info the token keeps its empty default.
        if(ApiManagerVariable.userInfo != null) token = ApiManagerVariable.userInfo.token;
    }

    private void putActivityToActivityManager(){
        activityManager.putActivity(activityManager.DF_PAY_ACTIVITY, this);
    }

    private void initItem(){
        swipeRefresh = findViewById(R.id.activity_pay_swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#E61F4C"));
        backBtn = findViewById(R.id.activity_pay_back_btn);
        historyBtn = findViewById(R.id.activity_pay_history_btn);
        costDiamond = findViewById(R.id.activity_pay_user_cost_diamond_text);
        recycler = findViewById(R.id.activity_pay_recycler);

        // Not cancelable, so the user cannot dismiss the loading screen while a payment is in
        // progress.
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialogProgressbar = dialog.findViewById(R.id.dialog_progress_bar);
        // The spinner is hidden, so the dialog shows only its translucent background and, later,
        // the pay hint.
        dialogProgressbar.setVisibility(View.GONE);
        dialogPayHint = dialog.findViewById(R.id.dialog_pay_hint);
    }

    private void setBackButton(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

// ################   TWM 模組相關   ################

    private void initTwmItem(){
        // Registers a new TWMGameCash as the shared instance that callTWM later reads back with
        // getGameCash.
        TWMGameCash.setGameCash(new TWMGameCash(this));
        // Staging is turned off, so payments go to the live service.
        TWMGameCash.getGameCash().setStaging(false);
        // Shows the refresh spinner until setUserInfo or showErrorToast turns it off.
        if(swipeRefresh != null) swipeRefresh.setRefreshing(true);
        if(apiManager != null && token.length() != 0) apiManager.callGetPayInfoApi(token);
    }

// ################   GooglePlay 模組相關   ################

    private void initGoogleBillingClient(){
        // Pending purchases are enabled, and this activity receives purchase updates through
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Pay info is requested only after the billing connection succeeds, because the
                // follow-up step queries product details through this client.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "billingClient 準備完成");
                    if(swipeRefresh != null) swipeRefresh.setRefreshing(true); // 這個程序要有一點時間, 先顯示旋轉動畫.
                    if(apiManager != null && token.length() != 0) apiManager.callGetPayInfoApi(token);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "The BillingClient is failed");
                // Reconnects by building a new BillingClient, which replaces the field before it
                // connects again.
                initGoogleBillingClient();
            }
        });
    }

// #############################################################################

    public void setPayActivity(){
        // Public and driven by ApiManagerVariable data, so payListMap and userInfo must be filled
        // before it runs.
        setUserInfo();
        setHistoryBtn();
        setPointData();
        setRecyclerAndAdapter();
        // Runs last, after the list has been filled from the same payListMap.
        initGoogleItemSkuDetails();
    }

    private void setUserInfo(){
        // Stops the spinner that was started when pay info was requested.
        if(swipeRefresh != null) swipeRefresh.setRefreshing(false);
        if (ApiManagerVariable.userInfo != null) {
            // A null or empty diamond value leaves the text that is already shown.
            if (ApiManagerVariable.userInfo.diamond != null && ApiManagerVariable.userInfo.diamond.length() != 0) {
                costDiamond.setText(ApiManagerVariable.userInfo.diamond);
            }
        }
    }

    private void setHistoryBtn(){
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToSpecificActivityAndFinish(DiamondRecordActivity.class);
            }
        });
    }

    private void setPointData(){
        // Clears the list the adapter shares, so stale products disappear before the refill.
        productInfoList.clear();
        if(recycler != null) recycler.removeAllViews();

        if (ApiManagerVariable.payListMap != null && ApiManagerVariable.payListMap.size() != 0) {
            for (Object key : ApiManagerVariable.payListMap.keySet()) {
                Pay data = ApiManagerVariable.payListMap.get(key);
                // Copies each entry into a new Pay, and the list order follows the key order of
                // the map.
                productInfoList.add(new Pay(data.id, data.img, data.diamond, data.amount, data.productId));
            }
        } else {
            // An empty or missing map leaves the list empty, and the toast also closes the dialog
            // and stops the spinner.
            showErrorToast("無法獲取商品資訊");
        }
    }

    private void setRecyclerAndAdapter(){
        // The setup inside this branch, including both listeners, runs only on the first call;
        // later calls only redraw the refilled list.
        if(adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    // Vertical scrolling is turned off, so the list does not scroll inside the
                    // page layout.
                    return false; // Disable recycler scroll
                }
            };

            recycler.setHasFixedSize(true); // 數據穩定（不考慮更改數據佈局），這樣可以提高recyclerView內部效能
            recycler.setLayoutManager(layoutManager);

            // The adapter receives the shared productInfoList reference, which
            // notifyDataSetChanged depends on.
            adapter = new PayAdapter(this, productInfoList); // Adaptar 資料
            recycler.setAdapter(adapter); // Recycler view 設定

            setListener();
            setClickEvent();
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    private void setListener(){
        if(swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.e(TAG, "下拉刷新鑽石");
                    ApiManagerVariable.whichPageRefreshCostDiamond = 20;
                    // Reads the token from userInfo directly instead of from the cached field.
                    apiManager.callRefreshPointApi(ApiManagerVariable.userInfo.token);
                }
            });
        }
    }

    private void setClickEvent(){
        // With an empty token no click listener is set, so tapping a card does nothing.
        if(adapter != null && token.length() != 0) {
            adapter.setOnItemClickListener(new PayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The dialog is shown first and stays up until a callback or error closes it.
                    showLoadingDialog();
                    // Old order data is cleared so a result from an earlier order cannot be mixed
                    // into this one.
                    cleanOrderData();
                    // Positions 0 to 5 each store the index and request an order number for that
                    // product id; for example, tapping the third card gives position 2 and the id
                    // of productInfoList.get(2).
                    switch (position) {
                        case 0:
                            ApiManagerVariable.tmpSavePayIndex = 0;
                            apiManager.callGetOrderNoApi(token, productInfoList.get(0).id);
                            break;
                        case 1:
                            ApiManagerVariable.tmpSavePayIndex = 1;
                            apiManager.callGetOrderNoApi(token, productInfoList.get(1).id);
                            break;
                        case 2:
                            ApiManagerVariable.tmpSavePayIndex = 2;
                            apiManager.callGetOrderNoApi(token, productInfoList.get(2).id);
                            break;
                        case 3:
                            ApiManagerVariable.tmpSavePayIndex = 3;
                            apiManager.callGetOrderNoApi(token, productInfoList.get(3).id);
                            break;
                        case 4:
                            ApiManagerVariable.tmpSavePayIndex = 4;
                            apiManager.callGetOrderNoApi(token, productInfoList.get(4).id);
                            break;
                        case 5:
                            ApiManagerVariable.tmpSavePayIndex = 5;
                            apiManager.callGetOrderNoApi(token, productInfoList.get(5).id);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void cleanOrderData(){
        orderNo = "";
        googlePackageName = "";
        googleProductId = "";
        googleToken = "";
        googleOrderNo = "";
    }

// ############   TWM API 功能   ############

    public void callTWM(String _orderNo, int _index){
        // The order number is stored even when empty, but payment starts only when it has content.
        orderNo = _orderNo;

        if(_orderNo != null && _orderNo.length() != 0) {
            // The _index must be a valid position in productInfoList; the result arrives in
            // callBack.
            TWMGameCash.getGameCash().pay(this, productInfoList.get(_index).productId, orderNo, callBack);
        }
    }

    TWMGameCash.GameCashCallback callBack = new TWMGameCash.GameCashCallback() {
        @Override
        public void onComplete(BillItem item, Result result) {
            // A successful payment with pay type "M" only shows a toast, and any other type asks
            // the server to deliver the product using the order number, content id and transaction
            // number.
            if (result == Result.PAY_SUCCESS) {
                Log.e(TAG, "TWM 成功");
                if(apiManager != null && token.length() != 0) {

                    if("M".equals(item.getPayType())){
                        showErrorToast("不支援此類型付款方式");
                    }else {
                        apiManager.callGetProductByTWMApi(token, orderNo, item.getContentId(), item.getTrans_no());
                    }
                }
            }
            else if(result == Result.CANCEL) {
                Log.e(TAG, "取消付款: " + result.name() + " " + item.toString());
                showErrorToast("取消付款");
            }
            else if(result == Result.NOTIFY_TRANS_NO) {
                // Only logged; the dialog stays open while the flow continues.
                Log.e(TAG, "訂單成立: " + result.name() + " " + item.toString());
            }
            else if(result == Result.UNKNOWN) {
                Log.e(TAG, "未知狀況: " + result.name() + " " + item.toString());
                // An unknown outcome still sends the order to the server, the same way a success
                // does.
                if(apiManager != null && token.length() != 0) apiManager.callGetProductByTWMApi(token, orderNo, item.getContentId(), item.getTrans_no());
            }
        }

        @Override
        public void onError(String errCode, String error_description) {
            Log.e(TAG, "錯誤代碼: " + errCode + ", 錯誤訊息: " + error_description);
            // The toast also closes the loading dialog.
            showErrorToast("付款錯誤");
        }
    };

// ############   Google API 功能   ############
    public void callGooglePlay(String _orderNo, int _index){
        // Does nothing until the product details query has filled skuDetails; _index selects from
        // the sorted list.
        if(skuDetails != null && skuDetails.size() != 0) {
            orderNo = _orderNo;
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails.get(_index))
                    .build();
            billingClient.launchBillingFlow(this, flowParams);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases){
        // A response of OK with a null list falls through to the final error branch.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                Log.e(TAG, "Google Play 付款成功.");
                // Shows the pay hint inside the loading dialog, which stays open while the
                // purchase is consumed and reported to the server.
                if(dialogPayHint != null) dialogPayHint.setVisibility(View.VISIBLE);
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e(TAG, "取消付款: " + billingResult.getResponseCode());
            closeLoadingDialog();
            showErrorToast("取消付款");
        } else {
            Log.e(TAG, "付款錯誤 " + billingResult.getResponseCode());
            closeLoadingDialog();
            showErrorToast("付款錯誤");
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only purchases in the PURCHASED state are consumed and reported; any other state is
        // skipped here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            googlePackageName = purchase.getPackageName();
            // The google fields are saved here because the consume callback later sends all of
            // them with orderNo.
            googleProductId = purchase.getSku();        // 可用來給 sever 判斷點數.
            googleToken = purchase.getPurchaseToken();
            googleOrderNo = purchase.getOrderId();

            // 確認消耗商品，以便消費者再次購買該項目
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(googleToken)
                    .build();

            // 確定是否成功並將產品提供給使用者。
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // 通知 1733 server 撥鑽給玩家
                        if(orderNo.length() != 0) {
                            Log.e(TAG, "1733 訂單編號: " + orderNo);
                            apiManager.callGetProductByGooglePlayApi(token, orderNo, googlePackageName, googleProductId, googleToken, googleOrderNo);
                        }else{
                            closeLoadingDialog();
                            Log.e(TAG, "無法取得 1733 訂單編號");
                        }

                    } else {
                        // A failed consume only logs the response code.
                        Log.e(TAG, String.valueOf(billingResult.getResponseCode()));
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    private void initGoogleItemSkuDetails(){
        if (ApiManagerVariable.payListMap != null && ApiManagerVariable.payListMap.size() != 0) {
            for (Object key : ApiManagerVariable.payListMap.keySet()) {
                Pay data = ApiManagerVariable.payListMap.get(key);
                // Every product id in payListMap is added to the query list.
                skuList.add(data.productId);
            }

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // Queried as in-app products, which matches consuming them after purchase.
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        Log.e(TAG, "skuDetailsList is OK, can init skuDetails.");
                        // Replaces the previous details with the new result.
                        skuDetails.clear();
                        skuDetails.addAll(skuDetailsList);
                        // 依 sku 第 5 個字元之後的數字排序商品
                        Collections.sort(skuDetails, new Comparator<SkuDetails>() {
                            public int compare(SkuDetails sd1, SkuDetails sd2) {
                                // Compares the integer parsed from each sku starting at index 5,
                                // so every sku needs digits from that index on, or substring or
                                // parseInt throws; for example, tails "10" and "2" sort as 2 then
                                // 10, while text order would put "10" first.
                                return Integer.parseInt(sd1.getSku().substring(5)) - Integer.parseInt(sd2.getSku().substring(5));
                            }
                        });
                    }
                }
            });
        }else{
            // With no product map there is nothing to query, so the user sees an error and the
            // dialog closes.
            closeLoadingDialog();
            showErrorToast("初始 GooglePlay 商品資訊錯誤");
        }
    }

// ############   Dialog   ############

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 顯示載入中的 dialog
    private void showLoadingDialog(){
        // Hides the pay hint so it shows only after the next successful Google Play purchase.
        if(dialogPayHint != null) dialogPayHint.setVisibility(View.GONE);
        dialog.show();
    }

    public void closeLoadingDialog(){
        // Safe to call when nothing is showing, so every error path can call it.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void refreshActivityPoint(){
        // Updates the diamond count in the header and stops the refresh spinner.
        setUserInfo();
    }

    private void jumpToSpecificActivityAndFinish(Class _activity){
        Intent toSpecificActivity = new Intent(PayActivity.this, _activity);
        startActivity(toSpecificActivity);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishes this page, so pressing Back on the new page does not return here.
        finish();
    }

    public void showErrorToast(String _msg){
        // Stops every loading indicator before the message appears, so any failure path can end
        // with this one call.
        if(swipeRefresh != null) swipeRefresh.setRefreshing(false);
        closeLoadingDialog();
        Toast.makeText(PayActivity.this, _msg, Toast.LENGTH_SHORT).show();
    }

    public void showTokenExpiredDialog(String _msg){
        if(swipeRefresh != null) swipeRefresh.setRefreshing(false);
        closeLoadingDialog();
        AlertDialog.Builder msg = new AlertDialog.Builder(PayActivity.this);
        // Cannot be cancelled, so the only way out is the button, which returns to MainActivity
        // and finishes this page.
        msg.setMessage(_msg).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //nothing;
            }
        }).setCancelable(false)
                .setPositiveButton("確定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                jumpToSpecificActivityAndFinish(MainActivity.class);
                            }
                        }).show();
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.e(TAG, "PayActivity onStart.");
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.e(TAG, "PayActivity onResume.");
    }

    @Override
    public void onPause(){
        super.onPause();
        Log.e(TAG, "PayActivity onPause.");
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.e(TAG, "PayActivity onStop.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "PayActivity onDestroy.");
        // Closes the billing connection and removes this page from the activity manager.
        billingClient.endConnection();
        activityManager.removeActivity(activityManager.DF_PAY_ACTIVITY);
    }
}
