/*
 * Shows the exchangeable items from the shared ApiManagerVariable.exchangeListMap in a
 * RecyclerView and runs the redeem flow for them. onCreateView registers the fragment with
 * ActivityManager, so other code can find it. Later, setExchangeFragment copies the map into
 * exchangeDataList, inserts blank placeholder rows, and binds or refreshes the adapter.
 * Pull-to-refresh and callApiManagerRefreshExchangeFragment call the exchange list API, and a
 * tapped item calls the exchange prize API after a confirm or phone-check dialog. The public
 * show*SuccessDialog and showErrorToast methods show the outcome of those calls.
 */
package com.ralmelor.each.Mission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.MissionClass.Exchange;
import com.ralmelor.each.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ExchangeFragment extends Fragment {
    private final String TAG = "ExchangeFragment";
    private ActivityManager activityManager;
    private MissionActivity missionActivity;
    private Context context;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView exchangeRecycler;

    private ExchangeAdapter exchangeAdapter;
    private ApiManager apiManager;
    /**
     * Stays empty when no user info exists, and an empty token turns off refresh, the refresh
     * listener and the exchange call.
     */
    private String token = "";
    /**
     * Rows for the adapter: copies of the map's entries plus blank placeholders. setData clears
     * and refills this same object and never replaces it.
     */
    private ArrayList<Exchange> exchangeDataList = new ArrayList<>();
    /**
     * Runs the delayed API calls on the thread that created the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Spacing for the blank rows: a row index i gets one when (i+1) is a multiple of mAdFeq+1, so
     * with 5 every sixth row is blank.
     */
    private int mAdFeq = 5;

    //dialog
    private Dialog exchangeDialog;
    /**
     * One view of the success dialog's shared layout. Each show*SuccessDialog method looks up only
     * the views for its own section, so the other sections' fields keep older values or stay null.
     */
    private LinearLayout dialogMyCardContent;
    private TextView dialogMyCardNum1;
    private TextView dialogMyCardNum2;
    private LinearLayout dialogTxpContent;
    private TextView dialogTxpUrl;
    private TextView dialogTxpPassword;
    private TextView dialogTxpDate;
    private LinearLayout dialogGameContent;
    private TextView dialogGameNum;
    private Button exchangeDialogCloseBtn;


    public ExchangeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initInstance must run before putFragmentToActivityManager, because the registration uses the
     * activityManager that initInstance sets.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container, false);
        Log.e(TAG, TAG + " onCreateView.");

        initInstance();
        putFragmentToActivityManager();
        initItem(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Gets the mission activity from the ActivityManager registry, not from getActivity().
     * jumpToVerifyPhoneActivity does nothing if that lookup returned null.
     */
    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        missionActivity = (MissionActivity) activityManager.getActivity(activityManager.DF_MISSION_ACTIVITY);
        context = getActivity();

        if (ApiManagerVariable.userInfo != null) token = ApiManagerVariable.userInfo.token;

    }

    /**
     * Stores this instance under DF_EXCHANGE_FRAGMENT, so code holding only the ActivityManager
     * can call this fragment's public methods.
     */
    private void putFragmentToActivityManager(){
        activityManager.putFragment(activityManager.DF_EXCHANGE_FRAGMENT, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, TAG + " onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, TAG + " onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, TAG + " onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, TAG + " onStop.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, TAG + " onDestroyView.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, TAG + " onDestroy.");

    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void initItem(View _view){
        // Either view may be missing; later methods check exchangeRecycler and swipeRefreshLayout
        // for null before using them.
        swipeRefreshLayout = (SwipeRefreshLayout) _view.findViewById(R.id.fragment_exchange_swipe_refresh);
        exchangeRecycler = (RecyclerView) _view.findViewById(R.id.fragment_exchange_recycler);

        //Swipe Refresh Layout
        if (swipeRefreshLayout != null) {
            //SwipeRefreshLayout be set loading color.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#E61F4C"));
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public void setExchangeFragment(){
        // Order matters: the list is filled before the adapter is bound, and setClickMission
        // returns early unless setRecyclerAndAdapter has already created the adapter.
        setData();
        setRecyclerAndAdapter();

        setClickMission();
    }

    //Data.
    private void setData(){
        // On a null or empty map, the list and the screen keep whatever they showed before.
        if (ApiManagerVariable.exchangeListMap == null || ApiManagerVariable.exchangeListMap.size() == 0) return;

        exchangeDataList.clear();
        // Clears the recycler's current child views before the list is rebuilt.
        if (exchangeRecycler != null) exchangeRecycler.removeAllViews();

        //將HashMap的值放到list.
        Iterator iter = ApiManagerVariable.exchangeListMap.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            Exchange val = ApiManagerVariable.exchangeListMap.get(key);
            // Copies each value rather than storing the map's object, and passes false as the last
            // argument every time. Row order follows the map's key iteration order.
            exchangeDataList.add(new Exchange(val.id, val.title, val.desc, val.img, val.price, val.onSaleCost, val.isLimited, val.isOnSale, val.remain, false));
        }

        // Lists shorter than five items get no placeholders.
        if (exchangeDataList.size() >= 5){
            ArrayList adPositionList = new ArrayList();
            // Extra length for the loop bound, since inserting placeholders makes the list longer.
            int len = (exchangeDataList.size() / 5);
            // Example with 12 items: len is 2, so i runs from 5 to 14, and i=5 and i=11 pass the
            // test because 6 and 12 are multiples of 6. With 5 items, i runs 5 to 6 and only 5 is
            // picked.
            for (int i = 5; i <= exchangeDataList.size()+len; i++){
                if ((i+1) % (mAdFeq+1) == 0) adPositionList.add(i);
            }

            // Positions are inserted in ascending order, and each one is an index in the list
            // after the earlier insertions. With 12 items, inserting at 5 gives 13 items, then
            // inserting at 11 gives 14, and both indexes stay in range.
            for (int j = 0; j < adPositionList.size(); j++){
                // A placeholder row has every string empty, including its id.
                exchangeDataList.add((Integer) adPositionList.get(j), new Exchange("", "", "", "", "", "", "", "", "", false));
            }

        }
    }

    //Set recycler view and adapter.
    private void setRecyclerAndAdapter(){
        // Without the recycler view nothing is bound, and setClickMission then also does nothing.
        if (exchangeRecycler == null) return;

        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(context);
        exchangeRecycler.setHasFixedSize(true);
        exchangeRecycler.setLayoutManager(recyclerLayoutManager);

        //layout animation
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_up_to_down);
        exchangeRecycler.setLayoutAnimation(controller);

        // Only the first call creates the adapter and registers the refresh listener. Later calls
        // just redraw the refilled exchangeDataList.
        if (exchangeAdapter == null){
            Log.e(TAG, "重要全部新的兌換列表");
            exchangeAdapter = new ExchangeAdapter(context, exchangeDataList);
            exchangeRecycler.setAdapter(exchangeAdapter);

            setListener();
        }
        else {
            Log.e(TAG, "僅更新兌換列表");
            exchangeAdapter.notifyDataSetChanged();
        }
    }

    private void setListener(){
        // If the token is empty on the first bind, the listener is never registered, because later
        // binds skip setListener.
        if (apiManager == null || token.length() == 0) return;

        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Waits 500 ms before calling the API, then hides the spinner right after the
                    // request is made, not when a response comes back.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, TAG + " 下拉刷新");
                            apiManager.callExchangeListApi(token);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });
        }
    }

    public void callApiManagerRefreshExchangeFragment(){
        // Shows the spinner right away and clears it after the same 500 ms delayed request.
        // Without the swipe view, no request is made.
        if (apiManager == null || token.length() == 0) return;

        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    apiManager.callExchangeListApi(token);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setClickMission(){
        if (exchangeAdapter == null) return;

        exchangeAdapter.setOnItemClickListener(new ExchangeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checks phone verification on every tap; a hasPhone of "0" sends the user to
                // verification instead of the exchange.
                if (ApiManagerVariable.userInfo.hasPhone.compareTo("0") == 0) showDetermineVerifyPhoneDialog();
                else {
                    // position indexes exchangeDataList, blank placeholders included, so a
                    // placeholder row gives an empty id.
                    String gid = exchangeDataList.get(position).id;
                    showDetermineExchangeDialog(gid);
                }
            }
        });
    }

    private void showDetermineExchangeDialog(final String _gid){
        new AlertDialog.Builder(getActivity())
                .setMessage("確定兌換嗎？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setPositiveButton("確定兌換", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button starts the exchange; cancel and the negative
                        // button do nothing.
                        exchangeWhichPrize(_gid);
                    }
                })
                .setNegativeButton("取消兌換", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void showDetermineVerifyPhoneDialog(){
        new AlertDialog.Builder(getActivity())
                .setMessage("需先完成手機驗證\n是否立即前往？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToVerifyPhoneActivity();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void jumpToVerifyPhoneActivity(){
        if (missionActivity != null) {
            // Sets the shared whichPageOpenVerifyActivity value before the activity starts.
            ApiManagerVariable.whichPageOpenVerifyActivity = 1202;
            startActivity(new Intent(context, VerifyPhoneActivity.class));
            missionActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void exchangeWhichPrize(String _gid){
        if (apiManager != null && token.length() != 0){
            apiManager.callExchangePrizeApi(token, _gid);
        }
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public void showExchangeMyCardSuccessDialog(String _num1, String _num2){
        // Each call builds a new translucent, untitled dialog and overwrites the exchangeDialog
        // field. The close button dismisses whichever dialog the field holds at that moment.
        exchangeDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        exchangeDialog.setContentView(R.layout.dialog_exchange_success_card);

        //init
        dialogMyCardContent = (LinearLayout) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_mycard_content);
        dialogMyCardNum1 = (TextView) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_mycard_num1);
        dialogMyCardNum2 = (TextView) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_mycard_num2);
        exchangeDialogCloseBtn = (Button) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_close_btn);

        //設置
        dialogMyCardContent.setVisibility(View.VISIBLE);
        // The two strings go into the card section's two number views, _num1 and then _num2.
        dialogMyCardNum1.setText(_num1);
        dialogMyCardNum2.setText(_num2);

        exchangeDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a second tap from dismissing a dialog that is already
                // gone.
                if (exchangeDialog != null && exchangeDialog.isShowing()) exchangeDialog.dismiss();
            }
        });

        exchangeDialog.show();
    }

    public void showExchangeTxpSuccessDialog(final String _url, String _password, String _date){
        exchangeDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        exchangeDialog.setContentView(R.layout.dialog_exchange_success_card);

        //init
        dialogTxpContent = (LinearLayout) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_txp_content);
        dialogTxpUrl = (TextView) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_txp_url);
        dialogTxpPassword = (TextView) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_txp_password);
        dialogTxpDate = (TextView) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_txp_date);
        exchangeDialogCloseBtn = (Button) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_close_btn);

        //設置
        dialogTxpContent.setVisibility(View.VISIBLE);
        // The url view gets only a click handler here; a tap opens _url with an ACTION_VIEW
        // intent.
        dialogTxpUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        dialogTxpPassword.setText(_password);
        dialogTxpDate.setText(_date);

        exchangeDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exchangeDialog != null && exchangeDialog.isShowing()) exchangeDialog.dismiss();
            }
        });

        exchangeDialog.show();
    }

    public void showExchangeGameSuccessDialog(String _num){
        exchangeDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        exchangeDialog.setContentView(R.layout.dialog_exchange_success_card);

        //init
        dialogGameContent = (LinearLayout) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_game_content);
        dialogGameNum = (TextView) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_game_num);
        exchangeDialogCloseBtn = (Button) exchangeDialog.findViewById(R.id.dialog_exchange_success_card_close_btn);

        //設置
        dialogGameContent.setVisibility(View.VISIBLE);
        dialogGameNum.setText(_num);

        exchangeDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exchangeDialog != null && exchangeDialog.isShowing()) exchangeDialog.dismiss();
            }
        });

        exchangeDialog.show();
    }

    /**
     * Uses the context saved in initInstance, so it needs onCreateView to have run first.
     */
    public void showErrorToast(String _msg){
        Toast.makeText(context, _msg, Toast.LENGTH_SHORT).show();
    }


}
