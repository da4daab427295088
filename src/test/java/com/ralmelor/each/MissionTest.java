package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.ralmelor.each.ClassifyList.ClassifyListActivity;
import com.ralmelor.each.Cooperation.CooperationActivity;
import com.ralmelor.each.Game.GameActivity;
import com.ralmelor.each.Game.GameWebViewActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.Mission.RewardMissionActivity;
import com.ralmelor.each.Mission.VerifyPhoneActivity;
import com.ralmelor.each.News.FullNewsActivity;
import com.ralmelor.each.News.NewsActivity;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G: missions, games and news. */
public class MissionTest extends AppTest {

    private MissionActivity mission(String email) {
        HomePageActivity home = signIn(email);
        click(home, R.id.ic_mission);
        return next(MissionActivity.class);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's row at pos once the app has filled it, laid out as on screen. */
    private View row(RecyclerView list, int pos) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void tap(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    /** A tab of the mission page; the page asks for its list after 500 ms. */
    private void tab(MissionActivity m, int id) {
        click(m, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int which) {
        alert().getButton(which).performClick();
        idle();
    }

    private void waitToast(String expected) {
        waitUntil(() -> expected.equals(toast()));
    }

    @Test
    public void coinBalanceAndDailySignIn() {
        MissionActivity m = mission("g3@example.com");
        assertEquals("100", text(m, R.id.activity_mission_user_free_coin_text));
        click(m, R.id.fragment_mission_daily_image);
        waitUntil(() -> "110".equals(text(m, R.id.activity_mission_user_free_coin_text)));
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily.isShowing());
        daily.findViewById(R.id.dialog_daily_mission_table_close_btn).performClick();
        click(m, R.id.fragment_mission_daily_image);
        waitToast("今日已簽到");
        assertEquals("110", text(m, R.id.activity_mission_user_free_coin_text));
        click(m, R.id.activity_mission_refresh_btn);
        waitToast("已刷新P幣");
        assertTrue(text(m, R.id.activity_mission_user_free_coin_due_date).startsWith("將有 110 點於 "));
    }

    @Test
    public void videoRewardUntilDailyLimit() {
        MissionActivity m = mission("g4@example.com");
        View video = m.findViewById(R.id.fragment_mission_video_image);
        for (int i = 1; i <= 5; i++) {
            click(m, R.id.fragment_mission_video_image);
            String left = "成功領取任務獎勵\n本日次數剩餘: " + (5 - i) + "/5";
            waitToast(left);
            assertEquals(String.valueOf(100 + 5 * i), text(m, R.id.activity_mission_user_free_coin_text));
            ShadowToast.reset();
        }
        assertEquals(0.5f, video.getAlpha(), 0f);
        assertFalse(video.hasOnClickListeners());
    }

    @Test
    public void rewardMissionsListAndClaim() {
        MissionActivity m = mission("g5@example.com");
        click(m, R.id.fragment_mission_reward_image);
        RewardMissionActivity r = next(RewardMissionActivity.class);
        RecyclerView list = r.findViewById(R.id.activity_reward_mission_recycler);
        View first = row(list, 0);
        assertEquals("新手禮", text(first, R.id.layout_reward_card_reward_title));
        tap(first, R.id.layout_reward_card_reward_btn);
        waitToast("成功領取任務獎勵");
        waitUntil(() -> row(list, 0).findViewById(R.id.layout_reward_card_reward_btn_gray).getVisibility() == View.VISIBLE);
        assertEquals("120", text(m, R.id.activity_mission_user_free_coin_text));
    }

    @Test
    public void gameMissionNotPlayedOffersTheGame() {
        MissionActivity m = mission("g5b@example.com");
        click(m, R.id.fragment_mission_reward_image);
        RewardMissionActivity r = next(RewardMissionActivity.class);
        RecyclerView list = r.findViewById(R.id.activity_reward_mission_recycler);
        tap(row(list, 2), R.id.layout_reward_card_reward_btn);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        press(DialogInterface.BUTTON_POSITIVE);
        GameWebViewActivity game = waitFor(GameWebViewActivity.class);
        assertEquals("星際冒險", text(game, R.id.activity_game_webview_title));
    }

    @Test
    public void gamePagePlayAndLeave() {
        HomePageActivity home = signIn("g1@example.com");
        click(home, R.id.ic_game);
        GameActivity g = next(GameActivity.class);
        RecyclerView games = g.findViewById(R.id.activity_game_recommend_game_recycler);
        View second = row(games, 1);
        assertEquals("魔法學院", text(second, R.id.layout_recommend_game_title));
        assertEquals(View.GONE, g.findViewById(R.id.activity_game_played_game_content).getVisibility());
        second.performClick();
        GameWebViewActivity web = waitFor(GameWebViewActivity.class);
        assertEquals("魔法學院", text(web, R.id.activity_game_webview_title));
        WebView view = web.findViewById(R.id.activity_game_webview_web_view);
        assertEquals("https://games.example/magic/?access_token=" + ApiManagerVariable.userInfo.token,
                shadowOf(view).getLastLoadedUrl());
        web.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        GameActivity again = waitFor(GameActivity.class);
        RecyclerView played = again.findViewById(R.id.activity_game_played_game_recycler);
        row(played, 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_game_played_game_content).getVisibility());
    }

    @Test
    public void partnerPageFromMissions() {
        MissionActivity m = mission("g2@example.com");
        RecyclerView partners = m.findViewById(R.id.fragment_mission_cooperation_recycler);
        row(partners, 0).performClick();
        CooperationActivity c = next(CooperationActivity.class);
        assertEquals("合作夥伴 A", text(c, R.id.activity_cooperation_title));
        WebView view = c.findViewById(R.id.activity_cooperation_web_view);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://partner.example/a"));
        c.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        next(MissionActivity.class);
    }

    @Test
    public void exchangeGiftAfterPhoneVerification() {
        MissionActivity m = mission("g6@example.com");
        verifyPhone(m, "0912345678");
        RecyclerView gifts = m.findViewById(R.id.fragment_exchange_recycler);
        View card = row(gifts, 1);
        assertEquals("星際冒險虛寶", text(card, R.id.layout_exchange_card_exchange_title));
        tap(card, R.id.layout_exchange_card_exchange_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> "70".equals(text(m, R.id.activity_mission_user_free_coin_text)));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.dialog_exchange_success_card_game_num)).getText().toString().startsWith("GAME-"));
        done.findViewById(R.id.dialog_exchange_success_card_close_btn).performClick();
        tap(row(gifts, 0), R.id.layout_exchange_card_exchange_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast("P幣不足");
        assertEquals("70", text(m, R.id.activity_mission_user_free_coin_text));
    }

    @Test
    public void giftBannerOpensTheExchangeList() {
        HomePageActivity home = signIn("g6b@example.com");
        click(home, R.id.ic_game);
        GameActivity g = next(GameActivity.class);
        row(g.<RecyclerView>findViewById(R.id.activity_game_banner_recycler), 2).performClick();
        MissionActivity m = next(MissionActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView gifts = m.findViewById(R.id.fragment_exchange_recycler);
        assertEquals("MyCard 50 點", text(row(gifts, 0), R.id.layout_exchange_card_exchange_title));
    }

    /** Taps a gift without a verified phone, goes to verification and back to the exchange tab. */
    private VerifyPhoneActivity verifyPhone(MissionActivity m, String phone) {
        tab(m, R.id.activity_mission_exchange_normal_btn);
        RecyclerView gifts = m.findViewById(R.id.fragment_exchange_recycler);
        tap(row(gifts, 1), R.id.layout_exchange_card_exchange_btn);
        assertEquals("需先完成手機驗證\n是否立即前往？", shadowOf(alert()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        VerifyPhoneActivity v = next(VerifyPhoneActivity.class);
        type(v, R.id.activity_verify_phone_edit_text, phone);
        ShadowToast.reset();
        click(v, R.id.activity_verify_phone_send_btn);
        waitUntil(() -> v.findViewById(R.id.activity_verify_phone_code_content).getVisibility() == View.VISIBLE
                || toast() != null);
        if (toast() != null) {
            return v;
        }
        type(v, R.id.activity_verify_phone_code_edit_text, PhoneAuthProvider.smsCode);
        click(v, R.id.activity_verify_phone_code_send_btn);
        waitUntil(() -> v.findViewById(R.id.activity_verify_phone_success_content).getVisibility() == View.VISIBLE);
        assertEquals("1", ApiManagerVariable.userInfo.hasPhone);
        return v;
    }

    @Test
    public void phoneChecks() {
        MissionActivity m = mission("g8@example.com");
        VerifyPhoneActivity v = verifyPhone(m, "0812345678");
        assertEquals("手機號碼輸入錯誤", toast());
    }

    @Test
    public void coinHistoryListsEachChange() {
        MissionActivity m = mission("g7@example.com");
        click(m, R.id.fragment_mission_daily_image);
        waitUntil(() -> "110".equals(text(m, R.id.activity_mission_user_free_coin_text)));
        tab(m, R.id.activity_mission_record_normal_btn);
        RecyclerView records = m.findViewById(R.id.fragment_record_recycler);
        View first = row(records, 0);
        assertEquals("每日簽到", text(first, R.id.layout_record_card_title));
        assertEquals("10", text(first, R.id.layout_record_card_positive_amount_text));
    }

    @Test
    public void newsListAndArticle() {
        HomePageActivity home = signIn("g9@example.com");
        click(home, R.id.ic_classify);
        ClassifyListActivity boards = next(ClassifyListActivity.class);
        RecyclerView list = boards.findViewById(R.id.activity_classify_list_recycler);
        row(list, 4).performClick();
        NewsActivity news = next(NewsActivity.class);
        RecyclerView cards = news.findViewById(R.id.activity_news_recycler);
        View first = row(cards, 0);
        assertEquals("星際冒險改版上線", text(first, R.id.layout_news_card_title));
        first.performClick();
        FullNewsActivity full = next(FullNewsActivity.class);
        waitUntil(() -> "1733 編輯部".equals(text(full, R.id.activity_full_news_author)));
        assertEquals("星際冒險改版上線", text(full, R.id.activity_full_news_title));
        RecyclerView blocks = full.findViewById(R.id.activity_full_news_recycler);
        View block = row(blocks, 0);
        assertEquals("星際冒險推出全新章節。", text(block, R.id.layout_full_news_card_text));
        assertEquals("新章節畫面", text(block, R.id.layout_full_news_card_image_title));
    }
}
