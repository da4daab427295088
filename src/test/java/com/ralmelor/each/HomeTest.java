package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardActivity;
import com.ralmelor.each.ClassifyList.ClassifyListActivity;
import com.ralmelor.each.Cooperation.CooperationActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.Game.GameActivity;
import com.ralmelor.each.Game.GameWebViewActivity;
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.Tag.TagActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** H: the home page (latest and hot posts, likes, hide, report, tags, banner, announcement, sections). */
public class HomeTest extends AppTest {


    /** Other members post the texts on board 1 with the tag ("" = none), oldest first; the pids. */
    private List<String> posts(String tag, String... texts) throws Exception {
        List<String> pids = new ArrayList<>();
        String token = "";
        for (int i = 0; i < texts.length; i++) {
            if (i % 3 == 0) token = member("poster " + texts[i]).getString("token"); // three posts a day each
            pids.add(api("up_load_post", "token", token, "txt", texts[i], "post_group", "1", "poType", "0",
                    "tag_id_one", tag, "tag_id_two", "", "tag_id_three", "").getString("pid"));
        }
        return pids;
    }

    private static String[] numbered(String prefix, int n) {
        String[] texts = new String[n];
        for (int i = 0; i < n; i++) texts[i] = prefix + (i + 1);
        return texts;
    }

    private static List<String> newestFirst(String prefix, int n) {
        List<String> texts = new ArrayList<>();
        for (int i = n; i > 0; i--) texts.add(prefix + i);
        return texts;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The rows the list shows now that hold the given text view. */
    private static List<View> rows(RecyclerView list, int textId) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(textId) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }



    /** The post card on the home list that shows the text. */
    private static View card(RecyclerView list, String txt) {
        for (View row : rows(list, R.id.layout_post_card_post_text)) {
            if (text(row, R.id.layout_post_card_post_text).equals(txt)) return row;
        }
        throw new AssertionError("no card " + txt);
    }

    /** The list once it shows the given post on top (lists are kept between visits). */
    private RecyclerView list(android.app.Activity screen, int listId, int textId, String first) {
        RecyclerView list = screen.findViewById(listId);
        waitUntil(() -> !rows(list, textId).isEmpty() && first.equals(text(rows(list, textId).get(0), textId)));
        return list;
    }

    private RecyclerView newList(HomePageActivity home, String first) {
        return list(home, R.id.fragment_new_recycler, R.id.layout_post_card_post_text, first);
    }

    /** Scrolls down as a finger would, through every page, until the footer says the end; the texts seen. */
    private List<String> scrollToEnd(RecyclerView list, int textId) {
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        waitUntil(() -> {
            for (View row : rows(list, textId)) seen.add(text(row, textId));
            list.scrollBy(0, 150);
            View end = list.findViewById(R.id.layout_footerview_end_content);
            return end != null && end.getVisibility() == View.VISIBLE;
        });
        return new ArrayList<>(seen);
    }

    /** A pull at the list's top: what the spinner's end calls (Robolectric runs no view animations). */
    private void pull(RecyclerView list) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
        idle(500);
    }

    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A member's home with the post on top of "keep me"; its card's ⋯ button, then the sheet's button. */
    private RecyclerView sheetOnTop(String txt, int buttonId) throws Exception {
        posts("", "keep me", txt);
        RecyclerView list = newList(signIn(txt.replace(' ', '.') + "@example.com"), txt);
        card(list, txt).findViewById(R.id.layout_post_card_tool_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle(0);
        return list;
    }

    /** H1: newest first, every page down to the end, then a pull shows a new post on top. */
    @Test
    public void latestPostsPageToTheEndAndRefresh() throws Exception {
        posts("", numbered("post ", 12));
        HomePageActivity home = signIn("h1@example.com");
        RecyclerView list = newList(home, "post 12");
        assertEquals(newestFirst("post ", 12), scrollToEnd(list, R.id.layout_post_card_post_text));
        assertEquals("無更多貼文", toast());

        posts("", "fresh news");
        pull(list);
        newList(home, "fresh news");
    }

    /** H2: the hot segment orders by likes and comments, then newest; more at the end. */
    @Test
    public void hotPostsByLikesAndComments() throws Exception {
        List<String> pids = posts("", numbered("post ", 11));
        for (String fan : new String[] {"fan a", "fan b"}) api("addGd", "token", member(fan).getString("token"), "pid", pids.get(2));
        api("comtFaTmpC", "token", member("fan c").getString("token"), "pid", pids.get(5), "comt", "nice");
        HomePageActivity home = signIn("h2@example.com");
        newList(home, "post 11");

        ViewGroup segments = home.findViewById(R.id.activity_home_page_segment_button_group);
        segments.getChildAt(1).performClick();
        idle(500);
        RecyclerView hot = list(home, R.id.fragment_hot_recycler, R.id.layout_post_card_post_text, "post 3");
        assertEquals("2", text(card(hot, "post 3"), R.id.layout_post_card_like_text_num));
        assertEquals(Arrays.asList("post 3", "post 6", "post 11", "post 10", "post 9", "post 8", "post 7",
                "post 5", "post 4", "post 2", "post 1"), scrollToEnd(hot, R.id.layout_post_card_post_text));
    }

    /** Taps the card's like button; the count and the icon the card then shows. */
    private String like(RecyclerView list, String txt) {
        Button like = card(list, txt).findViewById(R.id.layout_post_card_like_btn);
        like.performClick();
        int icon = shadowOf(like.getCompoundDrawables()[1]).getCreatedFromResId();
        return text(card(list, txt), R.id.layout_post_card_like_text_num)
                + (icon == R.drawable.ic_like_primary_red ? " red" : icon == R.drawable.ic_like_bk_50 ? " plain" : "");
    }

    /** H3: a like turns the icon red and counts one, an unlike undoes it; the server keeps both (seen with a fan's). */
    @Test
    public void likeAndUnlike() throws Exception {
        String pid = posts("", "like me").get(0), fan = member("fan").getString("token");
        HomePageActivity home = signIn("h3@example.com");
        RecyclerView list = newList(home, "like me");
        assertEquals("1 red", like(list, "like me"));
        api("addGd", "token", fan, "pid", pid);
        pull(list);
        waitUntil(() -> text(card(list, "like me"), R.id.layout_post_card_like_text_num).equals("2"));

        assertEquals("1 plain", like(list, "like me"));
        api("subGd", "token", fan, "pid", pid);
        pull(list);
        waitUntil(() -> text(card(list, "like me"), R.id.layout_post_card_like_text_num).equals("0"));
    }

    /** H3: a like's count stays when the list binds its rows again, as it does at the list's end. */
    @Test
    public void likeCountStaysWhenTheListLoadsMore() throws Exception {
        posts("", numbered("post ", 12));
        posts("", "like me");
        HomePageActivity home = signIn("h3b@example.com");
        RecyclerView list = newList(home, "like me");
        assertEquals("1 red", like(list, "like me"));
        scrollToEnd(list, R.id.layout_post_card_post_text);
        list.scrollToPosition(0);
        assertEquals("1", text(card(newList(home, "like me"), "like me"), R.id.layout_post_card_like_text_num));
    }

    /** H4: hiding covers the card at once and takes the post out of later lists; a hidden card takes no like. */
    @Test
    public void hidePost() throws Exception {
        RecyclerView list = sheetOnTop("hide me", R.id.dialog_post_bottom_sheet_hidden_btn);
        assertEquals("已隱藏此貼文", toast());
        assertEquals(View.VISIBLE, card(list, "hide me").findViewById(R.id.layout_post_card_hidden_layout).getVisibility());
        assertEquals("0 plain", like(list, "hide me"));

        pull(list);
        newList((HomePageActivity) list.getContext(), "keep me");
        assertEquals(1, rows(list, R.id.layout_post_card_post_text).size());
    }

    /** H5: a report from the card's sheet; the app confirms it and the post leaves the reporter's lists. */
    @Test
    public void reportPost() throws Exception {
        RecyclerView list = sheetOnTop("report me", R.id.dialog_post_bottom_sheet_accuse_btn);
        assertEquals("已收到您的檢舉\n待管理員進行處理", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pull(list);
        newList((HomePageActivity) list.getContext(), "keep me");
    }

    /** The chip of the home tag row with the title, tapped; the tag page it opens. */
    private TagActivity tapTag(RecyclerView list, String title) {
        RecyclerView chips = list.findViewById(R.id.layout_post_home_page_tag_recycler);
        for (View chip : rows(chips, R.id.layout_home_page_tag_card_text)) {
            if (text(chip, R.id.layout_home_page_tag_card_text).equals(title)) {
                chip.performClick(); // the app asks for the posts, then opens the page
                return next(TagActivity.class);
            }
        }
        throw new AssertionError("no tag " + title);
    }

    /** H6: the tag row's chip opens the tag page with that tag's posts, every page down to the end. */
    @Test
    public void postsWithATag() throws Exception {
        posts("", "no tag");
        posts("2", numbered("chat ", 11));
        HomePageActivity home = signIn("h6@example.com");
        TagActivity page = tapTag(newList(home, "chat 11"), "閒聊");
        RecyclerView list = list(page, R.id.activity_tag_post_recycler, R.id.layout_tag_post_card_post_txt, "chat 11");
        assertEquals("閒聊", text(page, R.id.activity_tag_title_name));
        assertEquals(newestFirst("chat ", 11), scrollToEnd(list, R.id.layout_tag_post_card_post_txt));
        assertEquals("無更多貼文", toast());
    }

    /** A tag nobody used: the tag page stays empty and shows the server's message. */
    @Test
    public void tagWithoutPosts() throws Exception {
        posts("", "no tag");
        HomePageActivity home = signIn("h6b@example.com");
        TagActivity page = tapTag(newList(home, "no tag"), "攻略");
        waitUntil(() -> "目前沒有貼文".equals(toast()));
        assertEquals("攻略", text(page, R.id.activity_tag_title_name));
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.activity_tag_post_recycler)).getAdapter().getItemCount());
    }

    /** The banner row's picture at the index (data.json banners_home), tapped. */
    private void tapBanner(RecyclerView list, int index) {
        RecyclerView banners = list.findViewById(R.id.layout_post_banner_recycler);
        banners.scrollToPosition(index);
        idle(20);
        View banner = banners.getLayoutManager().findViewByPosition(index);
        banner.performClick();
        idle(0);
    }

    /** H7: the first banner (a game) records the play and opens the game's page in place of home. */
    @Test
    public void bannerOpensItsGame() throws Exception {
        posts("", "a post");
        HomePageActivity home = signIn("h7@example.com");
        tapBanner(newList(home, "a post"), 0);
        GameWebViewActivity game = waitFor(GameWebViewActivity.class);
        assertTrue(home.isFinishing());
        WebView web = game.findViewById(R.id.activity_game_webview_web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://games.example/star/"));
    }

    /** The other banner types: a web page, a board, a post, a partner page (which leaves home). */
    @Test
    public void bannerTypes() throws Exception {
        posts("", "first post"); // pid 1, the post banner's target
        HomePageActivity home = signIn("h7b@example.com");
        RecyclerView list = newList(home, "first post");
        tapBanner(list, 4);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/event", web.getDataString());
        tapBanner(list, 1);
        ClassifyBoardActivity board = next(ClassifyBoardActivity.class);
        assertEquals("手遊攻略", text(board, R.id.activity_classify_board_title_text));
        tapBanner(list, 5);
        assertOpens(FullPostActivity.class, started());
        assertFalse(home.isFinishing());
        tapBanner(list, 3);
        Intent partner = started();
        assertOpens(CooperationActivity.class, partner);
        assertEquals("https://partner.example/a", partner.getStringExtra("url"));
        assertTrue(home.isFinishing());
    }

    /** The announcement dialog if one shows now. */
    private static Dialog announcement() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean shows = dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_announcement_webview) != null;
        return shows ? dialog : null;
    }

    /** H8: the announcement shows once posts are in; ticked "not today" it stays away on the next start, not the next day. */
    @Test
    public void announcementAndNotToday() throws Exception {
        posts("", "a post");
        HomePageActivity home = signIn("h8@example.com");
        newList(home, "a post");
        Dialog dialog = announcement();
        WebView page = dialog.findViewById(R.id.dialog_announcement_webview);
        assertEquals("https://api-main.example/System/announcement.html", shadowOf(page).getLastLoadedUrl());
        ImageView box = dialog.findViewById(R.id.dialog_announcement_check_box);
        box.performClick();
        assertEquals(R.drawable.ic_check_box_check_primary_red, shadowOf(box.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.dialog_announcement_close_btn).performClick();
        assertNull(announcement());

        posts("", "newer post");
        start(); // the app again, still signed in: straight home, the announcement checked with the new list
        home = waitFor(HomePageActivity.class);
        newList(home, "newer post");
        assertNull(announcement());

        home.sharedPreferences.edit().putString("clickTime", "2000-01-01").commit(); // ticked on another day
        posts("", "newest post");
        start();
        newList(waitFor(HomePageActivity.class), "newest post");
        assertTrue(announcement() != null && announcement() != dialog);
    }

    /** H9: each bottom tab opens its section in place of home; Back asks before leaving. */
    @Test
    public void sectionsAndExit() throws Exception {
        HomePageActivity home = signIn("h9@example.com");
        BottomNavigationMenuView tabs = (BottomNavigationMenuView)
                ((ViewGroup) home.findViewById(R.id.activity_home_page_bottom_navigation)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        assertNull(started());
        Class<?>[] sections = {ClassifyListActivity.class, MissionActivity.class, GameActivity.class, PersonActivity.class};
        for (int i = 0; i < sections.length; i++) {
            tabs.getChildAt(i + 1).performClick();
            assertOpens(sections[i], started());
            assertTrue(home.isFinishing());
        }

        start(); // the app again, still signed in: straight home
        home = waitFor(HomePageActivity.class);
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertFalse(home.isFinishing());
            home.onBackPressed();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("要退出 1733 嗎？", shadowOf(ask).getMessage().toString());
            ask.getButton(button).performClick(); // 再留一下, then 確定退出
            idle(0);
        }
        assertTrue(home.isFinishing());
    }

    /** H10: a card's board label opens that board. */
    @Test
    public void boardFromCard() throws Exception {
        posts("", "on board 1");
        HomePageActivity home = signIn("h10@example.com");
        View card = card(newList(home, "on board 1"), "on board 1");
        assertEquals("綜合討論", text(card, R.id.layout_post_card_classify_btn_text));
        card.findViewById(R.id.layout_post_card_classify_btn).performClick();
        ClassifyBoardActivity board = next(ClassifyBoardActivity.class);
        assertEquals("綜合討論", text(board, R.id.activity_classify_board_title_text));
    }

    /** With the server gone the list says so; a server that forgot the session sends the member to sign in. */
    @Test
    public void noServerThenExpiredSession() throws Exception {
        posts("", "a post");
        HomePageActivity home = signIn("h11@example.com");
        RecyclerView list = newList(home, "a post");
        String port = server.substring(server.lastIndexOf(':') + 1);
        backend.destroy();
        backend.waitFor();
        pull(list);
        waitUntil(() -> "沒有網路連線".equals(toast()));

        backend = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", port)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        pull(list);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("該帳號閒置過久\n或已從其他裝置登入", shadowOf(expired).getMessage().toString());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertOpens(MainActivity.class, started());
    }
}
