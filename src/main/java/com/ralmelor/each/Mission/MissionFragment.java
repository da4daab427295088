/*
 * Builds the mission screen: a list of partner campaigns, three image buttons (daily check-in,
 * reward missions, watch a video) and a bottom banner ad. onCreateView gets the shared managers,
 * the user's token and a preferences file that counts video views, then finds the views and wires
 * everything in setMissionFragment. A check-in tap only sends an API request and clears
 * dailyMissionCanShowDialog. The request ends in showDailyMissionDialog or showErrorToast, and the
 * flag becomes true again when the dialog's close button is pressed or the error toast is shown.
 * The banner AdView is resumed, paused and destroyed along with the fragment's lifecycle.
 */
package com.ralmelor.each.Mission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.Cooperation.CooperationActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.MissionClass.Cooperation;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MissionFragment extends Fragment {
    private final String TAG = "MissionFragment";               //除錯用

    private ApiManager apiManager;                              //ApiManager的物件
    private ActivityManager activityManager;                    //ActivityManager的物件
    /**
     * Looked up through ActivityManager rather than from getActivity(), so it can be null; the
     * jump, refresh and video-click paths check for null before using it.
     */
    private MissionActivity missionActivity;                    //MissionActivity的物件
    private Context context;                                    //本fragment的context
    public SharedPreferences sharedPreferences;                 //紀載用的SharedPreferences
    /**
     * Stays empty when ApiManagerVariable.userInfo is null, and an empty token makes check-in taps
     * do nothing.
     */
    private String token = "";                                  //本機的token

    private RecyclerView cooperationRecycler;                   //MissionFragment中的cooperationRecycler
    private MissionCooperationAdapter cooperationAdapter;       //cooperationRecycler所需的Adapter
    /**
     * The adapter and the item click listener both index into this same list, so a click position
     * always matches the row shown.
     */
    private ArrayList<Cooperation> cooperationData = new ArrayList<>();     //用來儲存原廠合作列表資料的陣列

    private ImageView dailyMissionImage;        //圖像化 - 每日任務表 - 按鈕容器
    private ImageView rewardMissionImage;       //圖像化 - 獎勵任務表 - 按鈕容器
    private ImageView videoMissionImage;        //圖像化 - 觀看廣告 - 按鈕容器
    private RelativeLayout adContent;           //廣告的content

    /**
     * Shared by the check-in click, the dialog's close button and showErrorToast; while false,
     * further check-in taps send no request.
     */
    private boolean dailyMissionCanShowDialog = true;                   //判斷每日簽到dialog是否能顯示
    private Dialog dailyMissionDialog;                                  //每日簽到表的dialog
    private ImageView dailyMissionTableImage;                           //dailyMission的靜態圖片
    private GifImageView dailyMissionTableGif;                          //dailyMission的動態圖片
    private ImageView dailyMissionTableCloseBtn;                        //dailyMission的右上關閉按鈕
    /**
     * Set only when the animated branch of showDailyMissionDialog runs.
     */
    private GifDrawable dailyMissionTableGifDrawable;                   //dailyMission的Gif圖

    private AdView adView;      //MissionFragment頁面的廣告物件

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mission, container, false);

        Log.e(TAG, "MissionFragment onCreateView.");

        // Order matters: initInstance must fill sharedPreferences and missionActivity before
        // setMissionFragment reads them, and initItem must find the views before they are sized or
        // wired.
        initInstance();                             //初始化物件
        putFragmentToActivityManager();             //將此fragment存到ActivityManager管理
        initItem(view);                             //初始化本fragment中的物件變數

        MyUtility.setImageHeightWithDevice(150,640, dailyMissionImage, getActivity());
        MyUtility.setImageHeightWithDevice(150,640, rewardMissionImage, getActivity());
        MyUtility.setImageHeightWithDevice(150,640, videoMissionImage, getActivity());

        setMissionFragment();                       //設置本fragment的UI

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //
    //- ### 初始化 ###
    //

    //初始化instance
    private void initInstance(){
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();
        // The cast assumes the entry stored under DF_MISSION_ACTIVITY is a MissionActivity; if
        // none is stored the field stays null.
        missionActivity = (MissionActivity) activityManager.getActivity(activityManager.DF_MISSION_ACTIVITY);
        context = getActivity();

        if (ApiManagerVariable.userInfo != null) {       //避免會員資料為null而報錯
            token = ApiManagerVariable.userInfo.token;
        }

        // This private file holds two keys: "count", the number of videos watched, and
        // "firstVideoTime", the date string that count belongs to.
        sharedPreferences = context.getSharedPreferences("videoRewardInfo", Context.MODE_PRIVATE);
        //初始化 SharedPreferences 的數據
        if(!sharedPreferences.contains("count") || !sharedPreferences.contains("firstVideoTime")) {
            Log.e(TAG, "初始化 sharedPreferences");
            // Seeding happens only when either key is missing, so existing counts survive; commit
            // writes synchronously, so setClickEvent reads the seeded values.
            sharedPreferences.edit().putInt("count", 0).putString("firstVideoTime", MyUtility.getSystemTaiwanDate()).commit();       //設置 SharedPreferences 紀錄的次數
        }
    }

    //將此fragment存到ActivityManager管理
    private void putFragmentToActivityManager(){
        activityManager.putFragment(activityManager.DF_MISSION_FRAGMENT, this);
    }

    //初始化本fragment中的物件變數
    private void initItem(View _view){
        cooperationRecycler = _view.findViewById(R.id.fragment_mission_cooperation_recycler);

        dailyMissionImage = _view.findViewById(R.id.fragment_mission_daily_image);
        rewardMissionImage = _view.findViewById(R.id.fragment_mission_reward_image);
        videoMissionImage = _view.findViewById(R.id.fragment_mission_video_image);

        adContent = _view.findViewById(R.id.fragment_mission_ad_content);
    }


    //
    //- ### 設置UI相關 ###
    //

    //設置MissionFragment
    public void setMissionFragment(){
        setCooperationData();       //設置原廠合作列表

        setClickEvent();            //設置點擊事件

        setAd();

        //前面的頁面要求要直接跳轉去獎勵任務
        if(ApiManagerVariable.missionActivityJumpToWhichPage == 13){
            ApiManagerVariable.missionActivityJumpToWhichPage = -1;
            jumpToRewardMissionActivity();
        }
    }

    //-----原廠合作相關-----
    //設置原廠合作數據
    private void setCooperationData(){
        // With an empty list the adapter is never created, so cooperationAdapter stays null and no
        // item click listener is set.
        if(ApiManagerVariable.cooperationMissionList.size() == 0){
            cooperationRecycler.setVisibility(View.GONE);
        }else{
            cooperationRecycler.setVisibility(View.VISIBLE);

            // Clearing first and then copying keeps cooperationData equal to the global list even
            // when setMissionFragment runs more than once.
            cooperationData.clear();
            cooperationData.addAll(ApiManagerVariable.cooperationMissionList);

            setCooperationRecyclerAndAdapter();
            setCooperationClickEvent();
        }
    }

    //設置原廠合作的recycler和Adapter
    private void setCooperationRecyclerAndAdapter(){
        // Returning false from canScrollVertically stops the list from scrolling on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                //禁止recycler的捲動功能
                return false;
            }
        };
        cooperationRecycler.setLayoutManager(linearLayoutManager);          //設置recycler的LayoutManager

        cooperationAdapter = new MissionCooperationAdapter(getActivity(), cooperationData);
        cooperationRecycler.setAdapter(cooperationAdapter);                 //設置recycler的Adapter
    }

    //為原廠合作item設置點擊事件監聽器
    private void setCooperationClickEvent(){
        cooperationAdapter.setOnItemClickListener(new MissionCooperationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position comes from the adapter and indexes cooperationData, the list the
                // adapter was built with.
                jumpToCooperationActivity(cooperationData.get(position).url, cooperationData.get(position).title);
            }
        });
    }

    //跳到合作廠商的活動頁面
    private void jumpToCooperationActivity(String _url, String _title){
        // Finishing MissionActivity right after starting CooperationActivity removes the mission
        // screen from the back stack, and the fade animation replaces the default transition.
        if(missionActivity != null){
            Intent intent = new Intent(context, CooperationActivity.class);
            intent.putExtra("url", _url);
            intent.putExtra("title", _title);
            startActivity(intent);
            missionActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            missionActivity.finish();
        }
   }


    //設置三個按鈕的點擊事件和「觀看廣告頁面」的按鈕的可用狀態
    private void setClickEvent(){
        //每日簽到
        dailyMissionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag blocks repeated API calls from repeated taps. The dialog's close
                // button, or an answer shown as a toast, sets it back to true.
                if(dailyMissionCanShowDialog && (token.length() != 0)){
                    dailyMissionCanShowDialog = false;
                    apiManager.callDailyMissionApi(token);
                }
            }
        });

        //獎勵任務
        rewardMissionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToRewardMissionActivity();
            }
        });

        //這裡紀錄 - 觀看廣告的次數
        String todayTaiwanDate = MyUtility.getSystemTaiwanDate();
        String firstVideoTimeString = sharedPreferences.getString("firstVideoTime", ""); // 第一次觀看影片的時間
        if (todayTaiwanDate.compareTo(firstVideoTimeString) == 0 && sharedPreferences.getInt("count",0) >= 5) {
            //今天已經觀看達 5 次的影片了
            setVideoMissionBtnUseless();
        } else {
            //還可以觀看
            setVideoMissionBtnUseful();
        }
    }

    //顯示每日簽到的Dialog
    public void showDailyMissionDialog(){
        // With no check-in data nothing is shown and the coin refresh is skipped.
        if(ApiManagerVariable.dailyMission != null){

            dailyMissionDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dailyMissionDialog.setContentView(R.layout.dialog_daily_mission);

            //設置按鍵監聽器
            dailyMissionDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        if(keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled()){
                            Log.e(TAG, "顯示每日簽到表，暫時關閉裝置返回鍵功能");
                            return true;        //就是擋住返回鍵
                        }
                    }
                    return false;
                }
            });

            //獲取dialog中的物件變數
            dailyMissionTableImage = dailyMissionDialog.findViewById(R.id.dialog_daily_mission_table_image);
            dailyMissionTableGif = dailyMissionDialog.findViewById(R.id.dialog_daily_mission_table_gif);
            dailyMissionTableCloseBtn = dailyMissionDialog.findViewById(R.id.dialog_daily_mission_table_close_btn);


            // isChange is a numeric string, and "1" selects the animated table; a non-numeric
            // value makes parseInt throw NumberFormatException.
            if(Integer.parseInt(ApiManagerVariable.dailyMission.isChange) == 1){
                //顯示動畫圖
                Log.e(TAG, "顯示簽到動畫");

                dailyMissionTableCloseBtn.setVisibility(View.VISIBLE);
                dailyMissionTableGif.setVisibility(View.VISIBLE);

                //設置動畫圖片 和 動畫圖的大小
                setDailyMissionImage(Integer.parseInt(ApiManagerVariable.dailyMission.whichDay), dailyMissionTableImage);
                MyUtility.setImageHeightWithDevice(1000,800, dailyMissionTableImage, getActivity());
                setDailyMissionGif(Integer.parseInt(ApiManagerVariable.dailyMission.whichDay), dailyMissionTableGif);
                MyUtility.setImageHeightWithDevice(1000,800, dailyMissionTableGif, getActivity());

                //動畫只播放一次
                dailyMissionTableGifDrawable = (GifDrawable) dailyMissionTableGif.getDrawable();
                // A loop count of 1 plays the animation once, and the listener below then fires a
                // single time.
                dailyMissionTableGifDrawable.setLoopCount(1);

                dailyMissionTableGifDrawable.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int loopNumber) {
                        //動畫結束後調整顯示
                        dailyMissionTableGif.setVisibility(View.GONE);
                        dailyMissionTableImage.setVisibility(View.VISIBLE);
                    }
                });
            }else{
                //無法簽到，顯示單張靜態圖
                Log.e(TAG, "今日已簽到");

                dailyMissionTableCloseBtn.setVisibility(View.VISIBLE);
                dailyMissionTableImage.setVisibility(View.VISIBLE);

                //直接設置已簽到過的靜態圖
                setDailyMissionImage(Integer.parseInt(ApiManagerVariable.dailyMission.whichDay), dailyMissionTableImage);
                MyUtility.setImageHeightWithDevice(1000,800, dailyMissionTableImage, getActivity());

                //提示已簽到
                Toast.makeText(getActivity(), "今日已簽到", Toast.LENGTH_SHORT).show();
            }

            setCloseButtonImageMargin(dailyMissionTableCloseBtn);


            //點擊關閉按鈕事件
            dailyMissionTableCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set back to true only when a visible dialog is actually
                    // dismissed.
                    if(dailyMissionDialog != null && dailyMissionDialog.isShowing()){
                        dailyMissionDialog.dismiss();
                        dailyMissionCanShowDialog = true;
                    }
                }
            });

            //顯示dialog
            dailyMissionDialog.show();

            //通知MissionActivity刷新免費幣數
            callMissionActivityRefreshFreeCoin();
        }
    }

    //設置每日簽到表格裡的圖片
    private void setDailyMissionImage(int _count, ImageView _imageView){
        // whichDay maps 1 to 6 onto tables 1 to 6 and 0 onto table 7, so whichDay 0 shows
        // daily_table_7; any other value leaves the view's image unchanged.
        switch (_count){
            case 0:
                _imageView.setImageResource(R.drawable.daily_table_7);
                break;
            case 1:
                _imageView.setImageResource(R.drawable.daily_table_1);
                break;
            case 2:
                _imageView.setImageResource(R.drawable.daily_table_2);
                break;
            case 3:
                _imageView.setImageResource(R.drawable.daily_table_3);
                break;
            case 4:
                _imageView.setImageResource(R.drawable.daily_table_4);
                break;
            case 5:
                _imageView.setImageResource(R.drawable.daily_table_5);
                break;
            case 6:
                _imageView.setImageResource(R.drawable.daily_table_6);
                break;
        }
    }

    //設置每日簽到表格裡的動畫gif圖
    private void setDailyMissionGif(int _count, GifImageView _giftImageView){
        // Uses the same mapping as setDailyMissionImage with the "_finish" animated resources, so
        // whichDay 3 plays daily_table_3_finish.
        switch (_count){
            case 0:
                _giftImageView.setImageResource(R.drawable.daily_table_7_finish);
                break;
            case 1:
                _giftImageView.setImageResource(R.drawable.daily_table_1_finish);
                break;
            case 2:
                _giftImageView.setImageResource(R.drawable.daily_table_2_finish);
                break;
            case 3:
                _giftImageView.setImageResource(R.drawable.daily_table_3_finish);
                break;
            case 4:
                _giftImageView.setImageResource(R.drawable.daily_table_4_finish);
                break;
            case 5:
                _giftImageView.setImageResource(R.drawable.daily_table_5_finish);
                break;
            case 6:
                _giftImageView.setImageResource(R.drawable.daily_table_6_finish);
                break;
        }
    }

    //動態調整 - dialog右上方關閉按鈕的位置
    private void setCloseButtonImageMargin(ImageView _imageView){
        ViewGroup.MarginLayoutParams margin =(ViewGroup.MarginLayoutParams)_imageView.getLayoutParams();
        // The top margin is 18% of the table image's layout height and the right margin 8% of the
        // screen width; for example a height of 1000 px gives 180, and a width of 1080 px gives 86
        // after truncating 86.4.
        margin.topMargin = (int) (dailyMissionTableImage.getLayoutParams().height * 0.18);
        margin.rightMargin = (int) (MyUtility.getDeviceScreenWidth(context) * 0.08);
        _imageView.setLayoutParams(margin);
    }



    //設置觀看廣告的按鈕為可用狀態
    public void setVideoMissionBtnUseful(){
        // Full opacity marks the button as usable, and each call replaces any earlier listener.
        videoMissionImage.setAlpha(1);
        videoMissionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(missionActivity == null) return;
                // showUnityRewardAd belongs to MissionActivity, which handles the video itself;
                // this fragment only reflects its state through these two public methods.
                missionActivity.showUnityRewardAd();
            }
        });
    }

    //設置觀看廣告的按鈕為不可用狀態
    public void setVideoMissionBtnUseless(){
        // Half opacity greys the button out, and a null listener makes taps do nothing.
        videoMissionImage.setAlpha(0.5f);
        videoMissionImage.setOnClickListener(null);
    }

    //跳到獎勵任務頁面RewardMissionActivity
    public void jumpToRewardMissionActivity(){
        if(missionActivity != null){
            // Unlike the partner-campaign jump, MissionActivity is not finished here, so going
            // back from the reward page returns to this screen.
            startActivity(new Intent(context, RewardMissionActivity.class));
            missionActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    //通知MissionActivity刷新免費幣數
    private void callMissionActivityRefreshFreeCoin(){
        if(missionActivity != null){
            missionActivity.refreshFreeCoin();
        }
    }

    //跳出 - 顯示錯誤訊息的Toast
    public void showErrorToast(String _msg){
        // Resetting the flag lets the next tap send the check-in request again after a failed one.
        dailyMissionCanShowDialog = true;
        Toast.makeText(context, _msg, Toast.LENGTH_SHORT).show();
    }


    //設置本頁面的廣告banner
    private void setAd(){
        // The banner is built in code with the activity as its context and added to adContent
        // before it loads.
        adView = new AdView(missionActivity);
        adView.setAdUnitId(ApiManagerVariable.AdModIdForMissionBottom);

        adContent.addView(adView);

        loadBanner();
    }

    //加載橫幅廣告
    private void loadBanner(){
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = missionActivity.getAdSize();

        // The Google Mobile Ads SDK needs the ad size and unit id set before loadAd, so the size
        // is applied first here.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "MissionFragment onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "MissionFragment onResume.");
        // adView is null before setAd runs and after onDestroyView, so the check skips both cases.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the fragment pauses, so it stops work while the screen is
        // hidden.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Log.e(TAG, "MissionFragment onPause.");
    }

    @Override
    public void onStop() {
        // onStart, onStop and onDestroy only log the lifecycle step and leave all state unchanged.
        super.onStop();
        Log.e(TAG, "MissionFragment onStop.");
    }

    @Override
    public void onDestroyView() {
        // The view is detached from adContent before destroy, and the field is nulled so later
        // lifecycle calls skip it.
        if (adView != null) {
            adContent.removeView(adView);
            adView.destroy();
            adView = null;
        }
        super.onDestroyView();
        Log.e(TAG, "MissionFragment onDestroyView.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "MissionFragment onDestroy.");
    }
}
