/*
 * Drives the mission, game, partner, gift, phone-verification, coin-history and news screens under
 * Robolectric against the backend set up by AppTest. Each test signs in a fresh member by email
 * and reaches its screen through a home-page bottom tab with open() or mission(). It then clicks,
 * runs the main looper and polls with waitUntil until the expected text, toast or dialog appears.
 * The row, tap, press, tab and scrollToEnd helpers share a pattern: act on a view, then idle the
 * main looper so the app's posted work and replies land before the next assertion. Coin balances
 * are read as displayed strings, so every expected amount is a decimal string.
 */
package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.Mission.RewardMissionActivity;
import com.ralmelor.each.Mission.VerifyPhoneActivity;
import com.ralmelor.each.News.FullNewsActivity;
import com.ralmelor.each.News.NewsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** G: missions, games and news. */
public class MissionTest extends AppTest {

    // ---- G3 coins and the daily sign-in ----

    @Test
    public void coinBalanceAndDailySignInOnceADay() {
        // A new member starts at 100 coins, and the daily sign-in adds 10, giving 110.
        MissionActivity m = mission("g3@example.com");
        assertEquals("100", coins(m));
        click(m, R.id.fragment_mission_daily_image);
        waitUntil(() -> "110".equals(coins(m)));
        // The sign-in opens the daily table dialog, which must be closed before the second tap can
        // reach the mission page.
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily.isShowing());
        daily.findViewById(R.id.dialog_daily_mission_table_close_btn).performClick();
        // A second sign-in on the same day is refused with a toast, and the balance stays at 110.
        click(m, R.id.fragment_mission_daily_image);
        waitToast("今日已簽到");
        assertEquals("110", coins(m));
        click(m, R.id.activity_mission_refresh_btn);
        waitToast("已刷新P幣");
        // After a refresh, the due-date line quotes the whole 110 balance.
        assertTrue(text(m, R.id.activity_mission_user_free_coin_due_date).startsWith("將有 110 點於 "));
    }

    /**
     * Stopping the backend process must not lock the sign-in button: each of the two taps has to
     * produce its own no-connection toast.
     */
    @Test
    public void signInTappedAgainAfterTheServerFailed() {
        MissionActivity m = mission("g3b@example.com");
        backend.destroy();
        for (int i = 0; i < 2; i++) {
            // Clears recorded toasts so the second round must raise a fresh toast rather than
            // match the first round's.
            ShadowToast.reset();
            click(m, R.id.fragment_mission_daily_image);
            waitToast("沒有網路連線");
        }
    }

    // ---- G4 rewarded videos ----

    @Test
    public void rewardedVideosUntilTheDailyLimit() {
        MissionActivity m = mission("g4@example.com");
        View video = m.findViewById(R.id.fragment_mission_video_image);
        // Each video pays 5 coins and counts down a limit of 5. For example, i = 1 gives "4/5" and
        // 105, and i = 5 gives "0/5" and 125.
        for (int i = 1; i <= 5; i++) {
            ShadowToast.reset();
            click(m, R.id.fragment_mission_video_image);
            waitToast("成功領取任務獎勵\n本日次數剩餘: " + (5 - i) + "/5");
            assertEquals(String.valueOf(100 + 5 * i), coins(m));
        }
        // Once the limit is used, the image is dimmed to exactly half alpha (the zero delta
        // demands equality) and takes no more clicks.
        assertEquals(0.5f, video.getAlpha(), 0f);
        assertFalse(video.hasOnClickListeners());
    }

    // ---- G5 reward missions ----

    @Test
    public void rewardMissionsListAndClaim() {
        MissionActivity m = mission("g5@example.com");
        RecyclerView list = rewards(m);
        View first = row(list, 0);
        assertEquals("新手禮", text(first, R.id.layout_reward_card_reward_title));
        tap(first, R.id.layout_reward_card_reward_btn);
        waitToast("成功領取任務獎勵");
        // Claiming the first reward, the newcomer gift, raises 100 to 120.
        assertEquals("120", coins(m));
        // Runs delayed main-looper tasks for 600 ms, then polls until the first row switches to
        // its gray, already-claimed button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> row(list, 0).findViewById(R.id.layout_reward_card_reward_btn_gray).getVisibility() == View.VISIBLE);
        // Row 3 is a follow mission that is not yet done, so its claim only explains what is
        // missing.
        tap(row(list, 3), R.id.layout_reward_card_reward_btn);
        waitToast("尚未完成任務：追蹤任一位會員");
    }

    @Test
    public void gameMissionNotYetPlayedOffersTheGame() {
        RecyclerView list = rewards(mission("g5b@example.com"));
        // Row 2 is a game mission. Because the member never played, the claim asks in a dialog
        // whether to go to the game.
        tap(row(list, 2), R.id.layout_reward_card_reward_btn);
        // Waits for an AlertDialog specifically, because alert() casts the latest dialog and would
        // throw on any other kind.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("尚未遊玩「星際冒險」\n請問是否前往遊戲頁面？", shadowOf(alert()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("星際冒險", text(waitFor(GameWebViewActivity.class), R.id.activity_game_webview_title));
    }

    /**
     * Taps the reward image on the mission page and returns the list on the reward screen it
     * opens.
     */
    private RecyclerView rewards(MissionActivity m) {
        click(m, R.id.fragment_mission_reward_image);
        return next(RewardMissionActivity.class).findViewById(R.id.activity_reward_mission_recycler);
    }

    // ---- G1 games, G2 partners ----

    @Test
    public void gamePagePlayAGameAndLeaveIt() {
        GameActivity g = open("g1@example.com", R.id.ic_game, GameActivity.class);
        // Row 1 of the recommended games is the magic game. The played-games block stays hidden
        // until something has been played.
        View magic = row(g.findViewById(R.id.activity_game_recommend_game_recycler), 1);
        assertEquals("魔法學院", text(magic, R.id.layout_recommend_game_title));
        assertEquals(View.GONE, g.findViewById(R.id.activity_game_played_game_content).getVisibility());
        magic.performClick();
        GameWebViewActivity web = waitFor(GameWebViewActivity.class);
        assertEquals("魔法學院", text(web, R.id.activity_game_webview_title));
        WebView view = web.findViewById(R.id.activity_game_webview_web_view);
        // The game page loads the game's address with the signed-in member's token appended as
        // access_token.
        assertEquals("https://games.example/magic/?access_token=" + ApiManagerVariable.userInfo.token,
                shadowOf(view).getLastLoadedUrl());
        // Back in the game asks for confirmation; the positive button returns to the game page.
        web.onBackPressed();
        assertEquals("要退出遊戲嗎？", shadowOf(alert()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        GameActivity again = waitFor(GameActivity.class);
        // This fails until the played list holds at least one row, so it proves the game just
        // played was recorded. The played block is visible after that.
        row(again.findViewById(R.id.activity_game_played_game_recycler), 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.activity_game_played_game_content).getVisibility());
    }

    @Test
    public void giftBannerOpensTheExchangeList() {
        GameActivity g = open("g1b@example.com", R.id.ic_game, GameActivity.class);
        // The banner at index 2 opens the mission page. The 600 ms idle lets its delayed request
        // for the exchange list run.
        row(g.findViewById(R.id.activity_game_banner_recycler), 2).performClick();
        MissionActivity m = next(MissionActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView gifts = m.findViewById(R.id.fragment_exchange_recycler);
        assertEquals("MyCard 50 點", text(row(gifts, 0), R.id.layout_exchange_card_exchange_title));
    }

    @Test
    public void partnerPageFromTheMissionPage() {
        MissionActivity m = mission("g2@example.com");
        // The first partner card opens the partner page, whose web view loads that partner's
        // address.
        row(m.findViewById(R.id.fragment_mission_cooperation_recycler), 0).performClick();
        CooperationActivity c = next(CooperationActivity.class);
        assertEquals("合作夥伴 A", text(c, R.id.activity_cooperation_title));
        WebView view = c.findViewById(R.id.activity_cooperation_web_view);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://partner.example/a"));
        // Back on the partner page asks before leaving, and confirming returns to the mission
        // page.
        c.onBackPressed();
        assertEquals("要退出此頁面嗎？", shadowOf(alert()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        next(MissionActivity.class);
    }

    // ---- G6 gifts, G8 phone ----

    @Test
    public void exchangeGiftDeductsCoins() {
        MissionActivity m = mission("g6@example.com");
        // Gifts need a verified phone, so the member is verified first. Verification ends back on
        // the same mission page, whose exchange list is used below.
        verify(openVerify(m), "0912345678");
        RecyclerView gifts = m.findViewById(R.id.fragment_exchange_recycler);
        View game = row(gifts, 1);
        assertEquals("星際冒險虛寶", text(game, R.id.layout_exchange_card_exchange_title));
        tap(game, R.id.layout_exchange_card_exchange_btn);
        assertEquals("確定兌換嗎？", shadowOf(alert()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Exchanging the game gift costs 30, taking 100 down to 70, and the success dialog shows a
        // code starting with "GAME-".
        waitUntil(() -> "70".equals(coins(m)));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.dialog_exchange_success_card_game_num)).getText().toString()
                .startsWith("GAME-"));
        done.findViewById(R.id.dialog_exchange_success_card_close_btn).performClick();
        // Gift 0 costs more than the remaining 70. The confirmation goes through, the server
        // refuses, and the balance stays at 70.
        tap(row(gifts, 0), R.id.layout_exchange_card_exchange_btn);
        press(DialogInterface.BUTTON_POSITIVE);
        waitToast("P幣不足");
        assertEquals("70", coins(m));
    }

    @Test
    public void verifyPhoneAndItsChecks() {
        // The first member takes 0912345678, so the second member's attempt below meets it as
        // already used.
        verify(openVerify(mission("g8a@example.com")), "0912345678");
        // Signs out of Firebase so the second member's verification starts with no Firebase user.
        FirebaseAuth.getInstance().signOut();
        VerifyPhoneActivity v = openVerify(mission("g8b@example.com"));
        // The empty and malformed numbers are asserted without waiting, so the app rejects them
        // before any request.
        sendPhone(v, "");
        assertEquals("尚未輸入手機號碼", toast());
        sendPhone(v, "0812345678");
        assertEquals("手機號碼輸入錯誤", toast());
        sendPhone(v, "0912345678");
        waitToast("此手機號碼已被使用");
        sendPhone(v, "0987654321");
        waitUntil(() -> v.findViewById(R.id.activity_verify_phone_code_content).getVisibility() == View.VISIBLE);
        // A wrong six-digit code fails; the code from PhoneAuthProvider.smsCode succeeds.
        sendCode(v, "000000");
        waitToast("簡訊驗證失敗，請重新輸入");
        sendCode(v, PhoneAuthProvider.smsCode);
        waitUntil(() -> v.findViewById(R.id.activity_verify_phone_success_content).getVisibility() == View.VISIBLE);
    }

    /** A gift tapped without a verified phone leads to the verification screen. */
    private VerifyPhoneActivity openVerify(MissionActivity m) {
        // Switches to the exchange tab and taps gift row 1. With no verified phone, the app asks
        // whether to verify now, and confirming opens the verification screen.
        tab(m, R.id.activity_mission_exchange_normal_btn);
        tap(row(m.findViewById(R.id.fragment_exchange_recycler), 1), R.id.layout_exchange_card_exchange_btn);
        assertEquals("需先完成手機驗證\n是否立即前往？", shadowOf(alert()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        return next(VerifyPhoneActivity.class);
    }

    private void verify(VerifyPhoneActivity v, String phone) {
        // Waits for the code panel after sending the number, then for the success panel after
        // sending the code. The shared user info must then mark the phone as present with "1".
        sendPhone(v, phone);
        waitUntil(() -> v.findViewById(R.id.activity_verify_phone_code_content).getVisibility() == View.VISIBLE);
        sendCode(v, PhoneAuthProvider.smsCode);
        waitUntil(() -> v.findViewById(R.id.activity_verify_phone_success_content).getVisibility() == View.VISIBLE);
        assertEquals("1", ApiManagerVariable.userInfo.hasPhone);
    }

    private void sendPhone(VerifyPhoneActivity v, String phone) {
        // Resets toasts after typing and before the tap, so a caller's toast check sees only what
        // this send produced.
        type(v, R.id.activity_verify_phone_edit_text, phone);
        ShadowToast.reset();
        click(v, R.id.activity_verify_phone_send_btn);
    }

    private void sendCode(VerifyPhoneActivity v, String code) {
        type(v, R.id.activity_verify_phone_code_edit_text, code);
        click(v, R.id.activity_verify_phone_code_send_btn);
    }

    // ---- G7 coin history ----

    @Test
    public void coinHistoryListsEachChangeToTheEnd() {
        MissionActivity m = mission("g7@example.com");
        // A sign-in (110) and one video (115) create the two records checked below.
        click(m, R.id.fragment_mission_daily_image);
        waitUntil(() -> "110".equals(coins(m)));
        click(m, R.id.fragment_mission_video_image);
        waitUntil(() -> "115".equals(coins(m)));
        tab(m, R.id.activity_mission_record_normal_btn);
        RecyclerView records = m.findViewById(R.id.fragment_record_recycler);
        // Records list newest first, so the video reward (+5) is row 0 and the sign-in is row 1.
        View video = row(records, 0);
        assertEquals("觀看廣告獎勵", text(video, R.id.layout_record_card_title));
        assertEquals("5", text(video, R.id.layout_record_card_positive_amount_text));
        assertEquals("每日簽到", text(row(records, 1), R.id.layout_record_card_title));
        // Scrolling past the last page ends with a no-more-records toast.
        scrollToEnd(records);
        waitToast("無更多紀錄");
    }

    // ---- G9 news ----

    @Test
    public void newsListToTheEndAndAnArticle() {
        ClassifyListActivity boards = open("g9@example.com", R.id.ic_classify, ClassifyListActivity.class);
        // The fifth entry (index 4) of the board list opens the news list.
        row(boards.findViewById(R.id.activity_classify_list_recycler), 4).performClick();
        NewsActivity news = next(NewsActivity.class);
        RecyclerView cards = news.findViewById(R.id.activity_news_recycler);
        View first = row(cards, 0);
        assertEquals("星際冒險改版上線", text(first, R.id.layout_news_card_title));
        assertEquals("1733 App 上線", text(row(cards, 2), R.id.layout_news_card_title));
        scrollToEnd(cards);
        waitToast("無更多新聞");
        // The first card opens its article. The author arrives with the article's data, so it is
        // awaited before the title and first content block are read.
        row(cards, 0).performClick();
        FullNewsActivity full = next(FullNewsActivity.class);
        waitUntil(() -> "1733 編輯部".equals(text(full, R.id.activity_full_news_author)));
        assertEquals("星際冒險改版上線", text(full, R.id.activity_full_news_title));
        View block = row(full.findViewById(R.id.activity_full_news_recycler), 0);
        assertEquals("星際冒險推出全新章節。", text(block, R.id.layout_full_news_card_text));
        assertEquals("新章節畫面", text(block, R.id.layout_full_news_card_image_title));
    }

    // ---- helpers ----

    /** A new member's tap on a bottom navigation tab of the home page. */
    private <T extends Activity> T open(String email, int tab, Class<T> screen) {
        // Signs the member in, taps the given home-page tab, and returns the screen that tab
        // starts.
        click(signIn(email), tab);
        return next(screen);
    }

    private MissionActivity mission(String email) {
        return open(email, R.id.ic_mission, MissionActivity.class);
    }

    private String coins(MissionActivity m) {
        return text(m, R.id.activity_mission_user_free_coin_text);
    }



    /** A tab of the mission page; the page asks for its list after 500 ms. */
    private void tab(MissionActivity m, int id) {
        // Idles 600 ms so the page's request, issued 500 ms after the tab change, has run.
        click(m, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The list's row at pos once the app has filled it, laid out as on a screen. */
    private View row(RecyclerView list, int pos) {
        // Waits until the adapter holds more than pos items; for example, pos 3 needs at least 4.
        // A view holder for a position exists only after that position is laid out, hence the
        // scroll and the 800-pixel layout before the lookup.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        list.scrollToPosition(pos);
        layout(list, 800);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The user's swipe up to the end of a list on a short screen. */
    private void scrollToEnd(RecyclerView list) {
        // A 100-pixel height leaves little on screen, so scrolling 10000 pixels reaches the last
        // row. Idling then runs the load or end handling that the scroll triggers.
        ShadowToast.reset();
        layout(list, 100);
        list.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void layout(RecyclerView list, int height) {
        // Measures and places the list at exactly 480 by the given height, since the views are not
        // laid out on their own here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    private void tap(View row, int id) {
        // Idles after the click so the work the click posts runs before the caller continues.
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog alert() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int which) {
        // Clicks the chosen button of the latest alert, then idles so its handler's follow-up work
        // runs.
        alert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitToast(String expected) {
        // Polls until the current toast equals the expected text exactly.
        waitUntil(() -> expected.equals(toast()));
    }
}
