/*
 * Game tab screen with a bottom navigation bar, a banner carousel, a two-column grid of
 * recommended games and a horizontal list of played games. onCreate reads the token from the
 * shared user info, registers with ActivityManager, binds views and asks ApiManager for the game
 * list when a token exists. setGameActivity copies the shared recommend, banner and played maps
 * into local lists and builds the adapters, so it must run after those maps are filled. Game taps
 * go through openGameWebView, which stores the chosen game in shared ApiManagerVariable fields
 * before calling the record API. A process-wide lifecycle observer sends the user back to
 * CoverActivity after a long or overnight stay in the background.
 */
package com.ralmelor.each.Game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.ralmelor.each.AnonymousBoard.AnonymousBoardActivity;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardActivity;
import com.ralmelor.each.ClassifyList.ClassifyListActivity;
import com.ralmelor.each.Cooperation.CooperationActivity;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.GameClass.Banner;
import com.ralmelor.each.GameClass.BannerSetting;
import com.ralmelor.each.GameClass.GameNormal;
import com.ralmelor.each.GameClass.Recommend;
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ActivityManager;
import com.ralmelor.each.Manager.ApiManager;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.R;
import com.ralmelor.each.Utility.MyUtility;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class GameActivity extends AppCompatActivity implements LifecycleObserver {

    private final String TAG = "GameActivity";

    private ApiManager apiManager; // API 管理器。
    private ActivityManager activityManager; // Activity 管理器。
    private FirebaseAnalytics firebaseAnalytics; // Firebase 記錄器。
    /**
     * Stays empty when userInfo is null, which makes onCreate skip the game list call and makes
     * openGameWebView and bannerClickOpenFullPost do nothing.
     */
    private String token = ""; // 去 userInfo 拿。

    private RelativeLayout playedGameText; // 已玩遊戲的文字區塊。
    private RelativeLayout playedGameArea; // 已玩遊戲的內容區塊。
    private RecyclerView bannerRecycler; // 用來放推薦遊戲 banner 圖片的 recycler。
    private RecyclerView playedGameRecycler; // 用來放已玩遊戲的 recycler。
    private RecyclerView recommendGameRecycler; // 用來放推薦遊戲的 recycler。
    private ImageView playedCuttingLine; // 已玩遊戲下面的分隔線。

    private RecommendAdapter recommendGameAdapter; // 推薦遊戲的 adapter。
    private BannerAdapter bannerAdapter; // 推薦遊戲 banner 圖片的 adapter。
    private PlayedAdapter playedGameAdapter; // 已玩遊戲的 adapter。
    private ArrayList<Recommend> recommendGameData = new ArrayList<>(); // 用來放推薦遊戲的 ArrayList。
    private ArrayList<Banner> bannerData = new ArrayList<>(); // 用來放推薦遊戲 banner 圖片的 ArrayList。
    private ArrayList<GameNormal> playedGameData = new ArrayList<>(); // 用來放已玩遊戲的 ArrayList。

    private BannerIndicator bannerIndicator; // Banner 的指示器。
    private SnapHelper snapHelper; // RecyclerView 的 snap 效果；PagerSnapHelper() to move page by page.
    private BannerSetting bannerSetting; // Banner 設定。

    private BottomNavigationView bottomNavigationView; // 底端的 navigation bar.
    private BottomNavigationMenuView bottomMenuView; // bottomNavigationView 內的 menu view.
    private BottomNavigationItemView bottomItemView; // bottomNavigationView 內的 menu item view.
    private View badge; // 通知提示的 view.

    public String gameWebViewUrl = ""; // 遊戲 webView 的網址。
    /**
     * This and recordBgTime are set together on app pause and cleared together on resume; empty
     * means no background period is pending.
     */
    private String recordBgDate = ""; // 用來記錄進入背景時的日期。
    private String recordBgTime = ""; // 用來記錄進入背景時的時間。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        Log.e(TAG, "GameActivity onCreate.");

        // The process lifecycle fires ON_PAUSE and ON_RESUME when the whole app leaves or returns
        // to the foreground, not when this activity alone changes state.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this); // 監聽 APP 在背景還是前景狀態。
        // Must run before putActivityToActivityManager, which needs activityManager. It also sets
        // token, which the game list call below depends on.
        initInstance(); // 初始化元件。
        putActivityToActivityManager(); // 將該 Activity 放入 Activity Manager.
        initItem(); // 初始化視圖內的元件。
        setToolBar(); // 設定底端列表。
        // Must follow initItem, because it uses bottomItemView and badge created there.
        setPersonNotification(); // 設定個人中心的通知提示。

        // Call game list api.
        if (token.length() != 0) {
            // Only runs for a logged-in user; with no token the lists stay empty until something
            // else calls setGameActivity.
            apiManager.callGameListApi(token);
        }
    }

    // 初始化 API manager 和 Activity manager instance.
    private void initInstance() {
        apiManager = ApiManager.getInstance();
        activityManager = ActivityManager.getInstance();

        // Firebase 使用。
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Get user's info at here.
        if (ApiManagerVariable.userInfo != null) {
            token = ApiManagerVariable.userInfo.token;

            // Record the user has entered the game activity page.
            Bundle bundle = new Bundle();
            // Logged with an empty bundle, and only when user info exists, so anonymous visits are
            // not counted.
            firebaseAnalytics.logEvent("GamePage_Click", bundle);
        }
    }

    private void putActivityToActivityManager() {
        activityManager.putActivity(activityManager.DF_GAME_ACTIVITY, this);
    }

    // 初始化視圖內的元件。
    private void initItem() {
        playedGameText = findViewById(R.id.activity_game_played_game_text);
        playedGameArea = findViewById(R.id.activity_game_played_game_content);
        playedCuttingLine = findViewById(R.id.activity_game_cutting_line);
        bannerRecycler = findViewById(R.id.activity_game_banner_recycler);
        bannerIndicator = findViewById(R.id.activity_game_banner_indicator);
        playedGameRecycler = findViewById(R.id.activity_game_played_game_recycler);
        recommendGameRecycler = findViewById(R.id.activity_game_recommend_game_recycler);

        // Bottom navigation bar id initialization.
        bottomNavigationView = findViewById(R.id.activity_game_bottom_navigation);
        bottomNavigationView.getMenu().getItem(3).setChecked(true); // 使第 4 個 button 為預設被點選狀態。
        bottomMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0); // 取得 menu view.
        bottomItemView = (BottomNavigationItemView) bottomMenuView.getChildAt(4); // 取得第 5 個 item view.
        // Inflated without attaching, so the badge stays hidden until setPersonNotification adds
        // it to the item view.
        badge = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_badge, bottomMenuView, false); // 通知提示的 view.
    }

    // Bottom navigation bar 的按鈕設定。
    private void setToolBar() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ic_home:
                        jumpToSpecificActivityAndFinish(HomePageActivity.class);
                        break;

                    case R.id.ic_game:
                        // Already on this tab, so nothing is started or finished.
                        Log.e(TAG, "當前為遊戲頁");
                        break;

                    case R.id.ic_classify:
                        jumpToSpecificActivityAndFinish(ClassifyListActivity.class);
                        break;

                    case R.id.ic_mission:
                        jumpToSpecificActivityAndFinish(MissionActivity.class);
                        break;

                    case R.id.ic_person:
                        jumpToSpecificActivityAndFinish(PersonActivity.class);
                        break;

                    default:
                        break;
                }
                // Returning false leaves the checked item unchanged. Every other tab finishes this
                // activity, so the game tab stays marked as checked.
                return false;
            }
        });
    }

    // 設定個人中心 navigation 的通知提示。
    private void setPersonNotification() {
        if (ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.hasNewNotice != null) {
            // hasNewNotice is a string parsed as an int. Only the value 1 shows the badge; any
            // other number removes it, and a non-numeric value throws NumberFormatException.
            if (Integer.valueOf(ApiManagerVariable.userInfo.hasNewNotice) == 1) {
                bottomItemView.addView(badge);
            } else {
                // 如果不是 1 則代表沒有新訊息。
                bottomItemView.removeView(badge);
            }
        }
    }

    // 給外部類別呼叫使用。
    public void setGameActivity() {
        // 設定推薦遊戲的 ArrayList。
        setRecommendGameData();

        // 設定 banner 圖片的 ArrayList。
        setBannerData();

        // 設定已玩遊戲的 ArrayList。
        setPlayedGameData();

        // 初始化該 Adapter & 告訴 RecyclerView 創造出的 Adapter 將要使用。
        setAdapterAndRecyclerView();
    }

    /**
     * Rebuilds the list from the shared map in keySet order. A null map leaves the previous
     * contents in place, because clear() is only reached when the map exists.
     */
    private void setRecommendGameData() {
        if (ApiManagerVariable.recommendGameListMap != null) {
            recommendGameData.clear();

            for (String key : ApiManagerVariable.recommendGameListMap.keySet()) {
                Recommend eachRecommendData = ApiManagerVariable.recommendGameListMap.get(key);
                recommendGameData.add(new Recommend(eachRecommendData.gid, eachRecommendData.title, eachRecommendData.img, eachRecommendData.url, eachRecommendData.banner));
            }
        }
    }

    /**
     * Same copy pattern as setRecommendGameData. The list object is kept rather than replaced,
     * because BannerAdapter and BannerSetting are handed this same instance.
     */
    private void setBannerData() {
        if (ApiManagerVariable.gameBannerListMap != null) {
            bannerData.clear();

            for (String key : ApiManagerVariable.gameBannerListMap.keySet()) {
                Banner eachBannerData = ApiManagerVariable.gameBannerListMap.get(key);
                bannerData.add(new Banner(eachBannerData.gid, eachBannerData.title, eachBannerData.img, eachBannerData.url, eachBannerData.type));
            }
        }
    }

    /**
     * A non-empty map shows the three played-game views and rebuilds the list. An empty map hides
     * them but does not clear playedGameData. A null map changes neither the views nor the list.
     */
    private void setPlayedGameData() {
        if (ApiManagerVariable.playedGameListMap != null) {
            // 如果沒有已玩遊戲則不顯示已玩遊戲的 UI。
            if (ApiManagerVariable.playedGameListMap.size() != 0) {
                // 顯示已玩遊戲的相關 UI。
                playedGameText.setVisibility(View.VISIBLE);
                playedGameArea.setVisibility(View.VISIBLE);
                playedCuttingLine.setVisibility(View.VISIBLE);

                playedGameData.clear();

                for (String key : ApiManagerVariable.playedGameListMap.keySet()) {
                    GameNormal eachPlayedGameData = ApiManagerVariable.playedGameListMap.get(key);
                    playedGameData.add(new GameNormal(eachPlayedGameData.gid, eachPlayedGameData.title, eachPlayedGameData.img, eachPlayedGameData.url));
                }
            } else {
                // 不顯示已玩遊戲的相關 UI。
                playedGameText.setVisibility(View.GONE);
                playedGameArea.setVisibility(View.GONE);
                playedCuttingLine.setVisibility(View.GONE);
            }
        }
    }

    private void setAdapterAndRecyclerView() {
        // Guards against running before initItem has bound the recyclers.
        if (playedGameRecycler == null || bannerRecycler == null || recommendGameRecycler == null) {
            return;
        }

        // 設定 banner 圖片的 RecyclerView。
        bannerAdapter = new BannerAdapter(GameActivity.this, bannerData);

        snapHelper = new PagerSnapHelper();
        // 14 is the same value openGameWebView stores in whichPageRecordPlayedGame.
        bannerSetting = new BannerSetting(
                this,
                bannerData,
                bannerRecycler,
                bannerAdapter,
                bannerIndicator,
                (PagerSnapHelper) snapHelper,
                14
        );
        bannerSetting.setBanner();

        // 設定推薦遊戲的 RecyclerView。
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        // Tells the RecyclerView its own size does not depend on adapter changes, so it can skip
        // layout passes.
        recommendGameRecycler.setHasFixedSize(true);
        recommendGameRecycler.setLayoutManager(gridLayoutManager);
        recommendGameAdapter = new RecommendAdapter(GameActivity.this, recommendGameData);
        recommendGameRecycler.setAdapter(recommendGameAdapter);

        // 點遊戲並進入 webView。
        recommendGameAdapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes recommendGameData directly, since RecommendAdapter was
                // given this same list.
                openGameWebView(
                        recommendGameData.get(position).url,
                        recommendGameData.get(position).gid,
                        recommendGameData.get(position).title
                );
            }
        });

        // 設定已玩遊戲的 RecyclerView。
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        playedGameRecycler.setHasFixedSize(true);
        playedGameRecycler.setLayoutManager(linearLayoutManager);
        playedGameAdapter = new PlayedAdapter(GameActivity.this, playedGameData);
        playedGameRecycler.setAdapter(playedGameAdapter);

        // 點遊戲並進入 webView。
        playedGameAdapter.setOnItemClickListener(new PlayedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openGameWebView(
                        playedGameData.get(position).url,
                        playedGameData.get(position).gid,
                        playedGameData.get(position).title
                );
            }
        });
    }

    // Open game's url.
    public void openGameWebView(String _url, String _gid, String _title) {
        // Without ApiManager or a token, a tap does nothing at all.
        if (apiManager == null || token.length() == 0) {
            return;
        }

        // Sets the shared fields first and only then calls the record API with the stored gid, so
        // they describe the game being recorded.
        ApiManagerVariable.whichPageRecordPlayedGame = 14;
        ApiManagerVariable.recordGameGid = _gid;
        ApiManagerVariable.recordGameTitle = _title;
        ApiManagerVariable.recordGameUrl = _url;
        apiManager.callRecordGameApi(token, ApiManagerVariable.recordGameGid);
    }

    public void firebaseRecordClickGameLog(String _gameTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("game", _gameTitle);
        firebaseAnalytics.logEvent("Game_Click", bundle);
    }

    /**
     * Sets the post group to "0" titled 首頁 and pushes 214 onto the opener stack. It then starts
     * FullPostActivity without finishing this screen, so back returns here, and only after that
     * requests the post by pid.
     */
    public void bannerClickOpenFullPost(String _pid) {
        if (apiManager != null && token.length() != 0) {
            // 設定全文頁為首頁。
            ApiManagerVariable.currentPostGroup = "0";
            ApiManagerVariable.currentPostGroupTitle = "首頁";

            ApiManagerVariable.saveWhichPageOpenFullPostActivity.add(214);

            jumpToSpecificActivityButNoFinish(FullPostActivity.class);
            apiManager.callFullPostApi(token, _pid);
        }
    }

    public void bannerClickOpenBrowser(String _url) {
        // Hands the URL to whichever app handles ACTION_VIEW; this screen stays open.
        Uri uri = Uri.parse(_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void bannerClickOpenClassifyBoard(String _postGroup) {
        // 判斷是否有拿到 classify List.
        if (ApiManagerVariable.classifyListMap != null && ApiManagerVariable.classifyListMap.size() != 0) {

            // 設定版面是那一個。
            ApiManagerVariable.currentPostGroup = _postGroup;
            // The map is looked up by the raw _postGroup string, so the key must match exactly.
            ApiManagerVariable.currentPostGroupTitle = ApiManagerVariable.classifyListMap.get(_postGroup).title;

            // 分類為匿名版，須進入特殊匿名版頁。
            if (Integer.valueOf(_postGroup) == 7) {
                jumpToSpecificActivityButNoFinish(AnonymousBoardActivity.class);
            } else {
                jumpToSpecificActivityButNoFinish(ClassifyBoardActivity.class);
            }
        }
    }

    /**
     * Passes the URL and title as extras, fades across, and finishes this screen, unlike the other
     * banner targets.
     */
    public void bannerClickOpenCooperationActivity(String _url, String _title) {
        Intent intent = new Intent(GameActivity.this, CooperationActivity.class);
        intent.putExtra("url", _url);
        intent.putExtra("title", _title);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Used for bottom-tab switches, so only one tab activity stays alive at a time.
     */
    public void jumpToSpecificActivityAndFinish(Class _activity) {
        startActivity(new Intent(this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Keeps this activity under the new one, so back returns to the game tab.
     */
    public void jumpToSpecificActivityButNoFinish(Class _activity) {
        startActivity(new Intent(this, _activity));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void showErrorToast(String _msg) {
        Toast.makeText(this, _msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Not cancelable and the cancel listener is empty, so the only way out is 確定, which opens
     * MainActivity and finishes this screen.
     */
    public void showTokenExpiredDialog(String _msg) {
        new AlertDialog.Builder(this)
                .setMessage(_msg)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setCancelable(false)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToSpecificActivityAndFinish(MainActivity.class);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish with ActivityManager's exit dialog.
        activityManager.exitAppAskAlertDialog(this); // Call Activity Manager for dialog & exit.
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "GameActivity onStart.");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG, "GameActivity onResume.");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e(TAG, "GameActivity onPause.");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e(TAG, "GameActivity onStop.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "GameActivity onDestroy.");
        // The process lifecycle outlives this activity, so without this the resume and pause
        // callbacks would keep running against a destroyed screen.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // Drops the entry stored under the same key in putActivityToActivityManager.
        activityManager.removeActivity(activityManager.DF_GAME_ACTIVITY);
    }

    /**
     * Either both fields were set by an earlier app pause or nothing happens. On the same date, if
     * getMinWhenAppInBackground reports 3 the fields are just reset; if it reports 7 they are
     * reset and CoverActivity opens. A different date opens CoverActivity whatever the minutes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // Both are empty on the first process resume after registration, so that resume is
        // ignored.
        if (recordBgDate.length() != 0 && recordBgTime.length() != 0) {
            // 在同一天之內。
            if (recordBgDate.compareTo(MyUtility.getSystemTaiwanDate()) == 0) {
                if (MyUtility.getMinWhenAppInBackground(recordBgTime) < 5) {
                    // 若在五分鐘內從背景回來則不用做任何事。
                    recordBgDate = "";
                    recordBgTime = "";
                } else {
                    // 前往 CoverActivity。
                    recordBgDate = "";
                    recordBgTime = "";
                    jumpToSpecificActivityAndFinish(CoverActivity.class);
                }
            } else {
                // 前往 CoverActivity。
                recordBgDate = "";
                recordBgTime = "";
                jumpToSpecificActivityAndFinish(CoverActivity.class);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        // 紀錄進入背景時的日期與時間。
        recordBgDate = MyUtility.getSystemTaiwanDate();
        // The full date-and-time string is what getMinWhenAppInBackground later receives to count
        // the minutes spent away.
        recordBgTime = MyUtility.getSystemTaiwanDateAndTime();
    }
}
