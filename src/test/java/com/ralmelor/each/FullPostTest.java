/*
 * Robolectric tests of the full post page and its comments: reading a post, commenting with text
 * or a picked image, the paid daily comment limit, reply threads, deleting own comments, zooming
 * images, playing a video, opening links in the in-app browser, and a post deleted after the list
 * loaded. Each test first seeds data through backend calls with a member token, then signs in a
 * second member and reaches the post by tapping its card in the hot list (card, then openPost).
 * From there it drives views and dialogs directly and polls with waitUntil until server answers
 * show up on screen. The private helpers find views by id and exact text, climb from a view to its
 * list row, confirm permission requests and feed picker results, and fake a pull-to-refresh
 * gesture.
 */
package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.HomePage.FullPostVideoActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.HomePage.PostWebViewActivity;
import com.ralmelor.each.HomePage.ReplyParentCommentActivity;
import com.ralmelor.each.Manager.ApiManagerVariable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** F: full post and comments. */
public class FullPostTest extends AppTest {

    /**
     * Base64 image bytes used in two places: png writes them to a file for the picker, and store
     * uploads them to the backend at a storage path.
     */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void readPostInFullAndRefresh() throws Exception {
        // The writer posts text holding a link and two image paths and adds one comment. A second
        // member then reads the post.
        String writer = member("writer").getString("token");
        String pid = post(writer, "Hello https://example.com/page", "[\"Image/20240501/a.jpg\",\"Image/20240501/b.jpg\"]");
        api("comtFaTmpC", "token", writer, "pid", pid, "comt", "first!");
        FullPostActivity page = openPost(signIn("f1@example.com"), "Hello https://example.com/page");

        assertEquals("會員00001", text(page, R.id.activity_full_post_user_name));
        // The link preview's title is the URL's host, and its second line is the full URL.
        assertEquals("example.com", text(page, R.id.activity_full_post_link_title));
        assertEquals("https://example.com/page", text(page, R.id.activity_full_post_link_url));
        assertEquals("0", text(page, R.id.activity_full_post_like_num));
        assertEquals("1", text(page, R.id.activity_full_post_comment_num));
        assertNotNull(find(page.findViewById(R.id.activity_full_post_tag_flow_layout), 0, "攻略"));
        // Two file paths give a gallery counter of "1/2" while the first image is on screen.
        assertNotNull(find(page, R.id.layout_img_gallery_num, "1/2"));
        assertNotNull(find(page, R.id.layout_parent_comment_comment, "first!"));

        // This comment is added after the page loaded, so it can only appear through the
        // pull-to-refresh below, which also moves the counter from 1 to 2.
        api("comtFaTmpC", "token", writer, "pid", pid, "comt", "second!");
        pull(page.findViewById(R.id.activity_full_post_swipe_refresh));
        waitUntil(() -> find(page, R.id.layout_parent_comment_comment, "second!") != null);
        assertEquals("2", text(page, R.id.activity_full_post_comment_num));
    }

    @Test
    public void commentWithText() throws Exception {
        post(member("writer").getString("token"), "Comment on me", "[]");
        FullPostActivity page = openPost(signIn("f2@example.com"), "Comment on me");

        comment(page, "Nice post");
        waitUntil(() -> find(page, R.id.layout_parent_comment_comment, "Nice post") != null);
        assertEquals("1", text(page, R.id.activity_full_post_comment_num));
        // A comment that was sent clears the input box.
        assertEquals("", text(page, R.id.activity_full_post_edit_text));
        assertNotNull(find(page, R.id.layout_parent_comment_user_name, "會員00002"));

        // an empty box sends nothing; blanks are sent and the server's refusal is shown
        ShadowToast.reset();
        comment(page, "");
        assertNull(toast());
        comment(page, "   ");
        waitUntil(() -> "留言內容不可為空".equals(toast()));
        assertEquals("1", text(page, R.id.activity_full_post_comment_num));
    }

    /** Past the daily comment limit the app offers to pay 50 diamonds, then says what is left. */
    @Test
    public void dailyCommentLimitCostsFiftyDiamonds() throws Exception {
        String pid = post(member("writer").getString("token"), "Limit", "[]");
        FullPostActivity page = openPost(signIn("f2b@example.com"), "Limit");
        String token = ApiManagerVariable.userInfo.token;
        // The balances are the expected remainders after each 50-diamond charge, 50 and then 0.
        // The signed-in member must therefore start with 100 diamonds for these toasts to match.
        for (String balance : new String[]{"50", "0"}) {
            reachLimit(token, pid);
            comment(page, "over " + balance);
            assertEquals("本日留言次數已達上限!\n是否需扣除 50 鑽重置留言次數?", message(alert()));
            press(alert(), android.R.id.button1); // 確定扣除
            waitUntil(() -> ("成功扣除 50 鑽, 鑽石餘額: " + balance).equals(toast()));
            assertNotNull(find(page, R.id.layout_parent_comment_comment, "over " + balance));
        }
        // With the balance at 0, the third charge is refused. The typed text stays in the box so
        // it is not lost.
        reachLimit(token, pid);
        comment(page, "no diamonds");
        press(alert(), android.R.id.button1);
        waitUntil(() -> "鑽石餘額不足, 請儲值".equals(toast()));
        assertEquals("no diamonds", text(page, R.id.activity_full_post_edit_text));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // a file that is no image decodes to nothing, as on a device
    public void commentWithPickedImage() throws Exception {
        String pid = post(member("writer").getString("token"), "Picture this", "[]");
        FullPostActivity page = openPost(signIn("f3@example.com"), "Picture this");

        // A content URI from another provider is refused with a toast before anything is uploaded.
        pick(page, R.id.activity_full_post_select_img_btn, Uri.parse("content://com.example.cloud/photo/1"));
        waitUntil(() -> "只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇".equals(toast()));

        pickNoImage(page, R.id.activity_full_post_select_img_btn);
        assertEquals("0", text(page, R.id.activity_full_post_comment_num));

        // A valid local PNG becomes an image comment, which raises the counter from 0 to 1.
        pick(page, R.id.activity_full_post_select_img_btn, Uri.fromFile(png(page)));
        waitUntil(() -> "1".equals(text(page, R.id.activity_full_post_comment_num)));
        View row = row(page.findViewById(R.id.layout_parent_comment_user_name));
        // An image comment shows its image view and hides the text view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_parent_comment_image_content).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_parent_comment_comment).getVisibility());
        // The stored comment is checked on the backend: it is flagged as an image, its text is a
        // storage path under "Comment/", and the server serves that path.
        JSONObject comment = api("post", "token", ApiManagerVariable.userInfo.token, "pid", pid)
                .getJSONArray("comts").getJSONObject(0);
        assertEquals("1", comment.getString("is_img"));
        assertTrue(comment.getString("comt").startsWith("Comment/"));
        assertEquals(200, ((HttpURLConnection) new URL(server + "/" + comment.getString("comt")).openConnection()).getResponseCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void repliesOfACommentAndReplying() throws Exception {
        String writer = member("writer").getString("token");
        String pid = post(writer, "Thread", "[]");
        // The parent comment's "num" from the answer is the key that comtChTmpC uses to hang a
        // reply under it.
        String num = api("comtFaTmpC", "token", writer, "pid", pid, "comt", "parent").getString("num");
        api("comtChTmpC", "token", writer, "pid", pid, "num", num, "comt", "old reply");
        FullPostActivity page = openPost(signIn("f4@example.com"), "Thread");
        assertNotNull(find(page, R.id.layout_child_comment_comment, "old reply"));

        // The reply button on the parent's row opens the thread screen for that comment.
        row(find(page, R.id.layout_parent_comment_comment, "parent")).findViewById(R.id.layout_parent_comment_reply_btn).performClick();
        ReplyParentCommentActivity thread = next(ReplyParentCommentActivity.class);
        waitUntil(() -> find(thread, R.id.layout_parent_comment_2_comment, "parent") != null);
        assertNotNull(find(thread, R.id.layout_child_comment_comment, "old reply"));

        type(thread, R.id.activity_replay_parent_comment_edit_text, "my reply");
        click(thread, R.id.activity_replay_parent_comment_send_btn);
        // A reply sent from the thread must also reach the post page that opened it.
        waitUntil(() -> find(thread, R.id.layout_child_comment_comment, "my reply") != null
                && find(page, R.id.layout_child_comment_comment, "my reply") != null);
        // The counter includes replies: the parent, "old reply" and "my reply" make 3.
        assertEquals("3", text(page, R.id.activity_full_post_comment_num));

        pickNoImage(thread, R.id.activity_replay_parent_comment_select_img_btn);
        assertEquals("3", text(page, R.id.activity_full_post_comment_num));
        pick(thread, R.id.activity_replay_parent_comment_select_img_btn, Uri.fromFile(png(thread)));
        waitUntil(() -> "4".equals(text(page, R.id.activity_full_post_comment_num)));
        RecyclerView replies = thread.findViewById(R.id.activity_replay_parent_comment_recycler);
        // The thread's list must reach four rows. The fourth row (index 3) is the image reply just
        // sent.
        waitUntil(() -> replies.getChildCount() == 4);
        assertEquals(View.VISIBLE, replies.getChildAt(3).findViewById(R.id.layout_child_comment_image_content).getVisibility());
    }

    @Test
    public void deleteOwnReplyThenComment() throws Exception {
        String writer = member("writer").getString("token");
        String pid = post(writer, "Regrets", "[]");
        api("comtFaTmpC", "token", writer, "pid", pid, "comt", "theirs");
        HomePageActivity home = signIn("f5@example.com");
        String token = ApiManagerVariable.userInfo.token;
        // These comments are made with the reader's own token, so the page treats them as the
        // reader's.
        String num = api("comtFaTmpC", "token", token, "pid", pid, "comt", "mine").getString("num");
        api("comtChTmpC", "token", token, "pid", pid, "num", num, "comt", "my reply");
        FullPostActivity page = openPost(home, "Regrets");
        // 3 counts "theirs", "mine" and the reply under "mine".
        assertEquals("3", text(page, R.id.activity_full_post_comment_num));

        // another member's comment offers no delete
        Dialog before = ShadowDialog.getLatestDialog();
        row(find(page, R.id.layout_parent_comment_comment, "theirs")).performLongClick();
        // The latest dialog is unchanged, so the long press on another member's comment opened
        // nothing.
        assertSame(before, ShadowDialog.getLatestDialog());

        // The reply is deleted before its parent. Deleting "mine" first would, as the confirmation
        // says, remove its reply too, and the next lookup would then find nothing. Id 0 matches
        // either a parent or a child comment text.
        for (String[] mine : new String[][]{{"my reply", "2"}, {"mine", "1"}}) {
            row(find(page, 0, mine[0])).performLongClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet instanceof BottomSheetDialog);
            sheet.findViewById(R.id.dialog_comment_bottom_sheet_delete_comment_btn).performClick();
            assertEquals("若該留言有回覆將連同回覆一起刪除", message(alert()));
            press(alert(), android.R.id.button1); // 確定刪除
            waitUntil(() -> "刪除留言成功".equals(toast()) && find(page, 0, mine[0]) == null);
            assertEquals(mine[1], text(page, R.id.activity_full_post_comment_num));
            // Clearing toasts keeps the next round from matching this round's success toast.
            ShadowToast.reset();
        }
        assertNotNull(find(page, R.id.layout_parent_comment_comment, "theirs"));
    }

    @Test
    public void zoomPostImageAndImageComment() throws Exception {
        String writer = member("writer").getString("token");
        // Both paths get real image bytes on the server, whatever their extension, so the zoom
        // dialog has something to decode.
        store("Image/20240501/z.jpg");
        store("Comment/20240501/c.jpg");
        String pid = post(writer, "Look closer", "[\"Image/20240501/z.jpg\"]");
        api("comtFaTmpC", "token", writer, "pid", pid, "comt", "Comment/20240501/c.jpg", "is_img", "1");
        FullPostActivity page = openPost(signIn("f6@example.com"), "Look closer");

        // The first view is the gallery item's row and the second is the image comment. Clicking
        // either one must open the same zoom dialog.
        for (View image : new View[]{row(page.findViewById(R.id.layout_img_gallery_image)),
                page.findViewById(R.id.layout_parent_comment_image)}) {
            image.performClick();
            Dialog zoom = ShadowDialog.getLatestDialog();
            assertTrue(zoom.isShowing());
            ImageView photo = zoom.findViewById(R.id.dialog_img_image);
            assertTrue(photo instanceof PhotoView);
            // The image loads asynchronously, so the test waits for a drawable before closing the
            // dialog.
            waitUntil(() -> photo.getDrawable() != null);
            zoom.findViewById(R.id.dialog_img_close_btn).performClick();
            assertFalse(zoom.isShowing());
        }
    }

    @Test
    public void watchPostVideo() throws Exception {
        store("Video/20240501/v.mp4");
        post(member("writer").getString("token"), "Watch this", "[\"Video/20240501/v.mp4\"]");
        FullPostActivity page = openPost(signIn("f7@example.com"), "Watch this");
        // A video path in the post's files shows a play icon over the gallery item.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_img_gallery_image_video_icon).getVisibility());

        row(page.findViewById(R.id.layout_img_gallery_image)).performClick();
        FullPostVideoActivity video = next(FullPostVideoActivity.class);
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.activity_full_post_video_video_view));
        // The video URI is set asynchronously after the screen starts. It is the server address
        // joined to the storage path.
        waitUntil(() -> player.getVideoURIString() != null);
        assertEquals(server + "/Video/20240501/v.mp4", player.getVideoURIString());
        View buffering = video.findViewById(R.id.activity_full_post_video_buffer_progress_bar);
        assertEquals(View.VISIBLE, buffering.getVisibility());
        // Robolectric never prepares media by itself, so the prepared callback is called by hand.
        // This is what hides the buffering spinner.
        player.getOnPreparedListener().onPrepared(null); // the player has the video
        assertEquals(View.INVISIBLE, buffering.getVisibility());
        click(video, R.id.activity_full_post_video_close_btn);
        assertTrue(video.isFinishing());
    }

    @Test
    public void openPostAndCommentLinksInTheApp() throws Exception {
        String writer = member("writer").getString("token");
        String pid = post(writer, "Read https://example.com/page", "[]");
        api("comtFaTmpC", "token", writer, "pid", pid, "comt", "see https://example.org/x?a=1");
        FullPostActivity page = openPost(signIn("f8@example.com"), "Read https://example.com/page");
        String token = ApiManagerVariable.userInfo.token;

        click(page, R.id.activity_full_post_link_url);
        PostWebViewActivity web = next(PostWebViewActivity.class);
        assertEquals("example.com", text(web, R.id.activity_post_web_view_title));
        // The in-app browser adds the member's token as an access_token query parameter, starting
        // with "?" when the URL has no query.
        assertEquals("https://example.com/page?access_token=" + token,
                shadowOf((WebView) web.findViewById(R.id.activity_post_web_view_web_view)).getLastLoadedUrl());
        click(web, R.id.activity_post_web_view_back_btn);
        // Back does not leave at once; a confirmation dialog must be accepted first.
        assertEquals("要退出此頁面嗎？", message(alert()));
        press(alert(), android.R.id.button1); // 確定退出
        assertTrue(web.isFinishing());

        // Link text in a comment is found first. Its row is then used to reach the clickable link
        // area.
        row(find(page, R.id.layout_parent_comment_link, "https://example.org/x?a=1"))
                .findViewById(R.id.layout_parent_comment_link_content).performClick();
        web = next(PostWebViewActivity.class);
        assertEquals("example.org", text(web, R.id.activity_post_web_view_title));
        // Here the URL already has a query, so the token is joined with "&".
        assertEquals("https://example.org/x?a=1&access_token=" + token,
                shadowOf((WebView) web.findViewById(R.id.activity_post_web_view_web_view)).getLastLoadedUrl());
    }

    /** A post deleted after the list loaded: the page says so and closes. */
    @Test
    public void deletedPostClosesItsPage() throws Exception {
        String writer = member("writer").getString("token");
        String pid = post(writer, "Gone soon", "[]");
        HomePageActivity home = signIn("f1b@example.com");
        // The card is found while the post still exists. It is deleted only afterwards, so the tap
        // opens a page whose request fails.
        View card = card(home, "Gone soon");
        api("delMyPost", "token", writer, "pid", pid);
        card.performClick();
        FullPostActivity page = next(FullPostActivity.class);
        waitUntil(() -> "此貼文已不存在".equals(toast()));
        assertTrue(page.isFinishing());
    }

    // ---- helpers ----

    /** Taps the picture button, allows the storage permissions, and picks the file in the picker. */
    private void pick(Activity page, int button, Uri picked) {
        click(page, button);
        // Tapping the button starts a permission request, which the test reads back from the
        // shadow.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        shadowOf(page.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for every
        // requested permission.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // After the grant the page starts a GET_CONTENT picker for a result. The picked URI is
        // returned as that result's data.
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // Running the main looper lets work posted from the result handler finish before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a file that is no image: the app says so, and a second later nothing has been sent. */
    private void pickNoImage(Activity page, int button) throws Exception {
        File broken = new File(page.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "no image".getBytes(UTF_8));
        pick(page, button, Uri.fromFile(broken));
        // The toast is checked at once, so the page must report the bad file while handling the
        // result, before any upload.
        assertEquals("圖片出現異常，請確認圖片是否存在", toast());
        // One second of wall-clock time passes so that a stray upload would have time to change
        // the counter that callers check next.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
    }

    /** A 1x1 PNG in the app's cache folder. */
    private static File png(Activity page) throws Exception {
        // Each call overwrites the same file in the activity's cache directory.
        File file = new File(page.getCacheDir(), "picked.png");
        Files.write(file.toPath(), Base64.getDecoder().decode(PNG));
        return file;
    }

    /** The list row holding a view. */
    private static View row(View view) {
        // The view must lie inside a RecyclerView. The returned view is the list's direct child,
        // the root of the item.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The alert dialog the app shows (waits for it). */
    private Dialog alert() {
        // Both the androidx and the framework AlertDialog are accepted. The wait covers dialogs
        // that are shown only after a server answer.
        waitUntil(() -> (ShadowDialog.getLatestDialog() instanceof AlertDialog
                || ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Reads the standard message text view used by AlertDialog layouts.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * android.R.id.button1 is the positive button. Running the looper afterwards lets the click's
     * posted work and the next dialog or toast happen.
     */
    private static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FullPostActivity openPost(HomePageActivity home, String text) {
        // The tap asks for the post and starts the page at once; the page is opened before the
        // looper runs again, as Android would, so that the answer finds it.
        card(home, text).performClick();
        FullPostActivity page = next(FullPostActivity.class);
        // Matching post text means the post's data has arrived and the page has bound it.
        waitUntil(() -> text.equals(text(page, R.id.activity_full_post_post_text)));
        return page;
    }

    /** The hot segment of the home page loads its list when tapped; the post's card there. */
    private View card(HomePageActivity home, String text) {
        ((ViewGroup) home.findViewById(R.id.activity_home_page_segment_button_group)).getChildAt(1).performClick();
        // Half a second of looper time lets delayed tasks run, such as the list's request after
        // the segment switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View list = home.findViewById(R.id.fragment_hot_recycler);
        waitUntil(() -> find(list, R.id.layout_post_card_post_text, text) != null);
        View card = find(list, R.id.layout_post_card_post_text, text);
        // The text view itself has no listener. Climbing to the first ancestor with a click
        // listener gives the tappable card.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        return card;
    }

    private void comment(FullPostActivity page, String text) {
        // Typing an empty string still taps send, which lets commentWithText check that nothing is
        // sent.
        type(page, R.id.activity_full_post_edit_text, text);
        click(page, R.id.activity_full_post_send_btn);
    }

    /** A finger pulling the view down from its top. */
    private void pull(View view) throws Exception {
        // The gesture starts 5 px from the top and moves in 20 px steps from 25 to 805, with event
        // times offset by the same amounts. It ends 900 ms after the start, far past the layout's
        // trigger distance.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 805; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 805, 0));
        // The layout is refreshing now; its listener hears of it as the spinner's animation ends,
        // which runs only as frames are drawn: here it is told directly.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        assertTrue(layout.isRefreshing());
        // This depends on SwipeRefreshLayout's private field being named mListener;
        // getDeclaredField throws NoSuchFieldException if it is not.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The refresh request and its answer are handled while the looper runs for 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View find(Activity activity, int id, String text) {
        // The search starts at this activity's decor view, so views in dialogs, which have their
        // own windows, are not reached.
        return find(activity.getWindow().getDecorView(), id, text);
    }

    private static View find(View root, int id, String text) {
        // An id of 0 matches any id. The text must equal the whole displayed text, not a part of
        // it.
        if ((id == 0 || root.getId() == id) && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order and returns the first match. It returns
            // null when no view matches.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }



    /** A post on board 1 with tag 1 (攻略); files is a JSON array of storage paths. */
    private String post(String token, String text, String files) throws Exception {
        // The backend answer's "pid" is the new post's id, which later calls use to comment on or
        // delete it.
        return api("up_load_post", "token", token, "post_group", "1", "txt", text, "tag_id_one", "1",
                "files", files).getString("pid");
    }

    /** Stores a small PNG in the backend's files, as the Storage stand-in does. */
    private void store(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "/" + path).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        // Closing the stream finishes the body. The request is then sent, and getResponseCode
        // waits for the answer.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        assertEquals(200, conn.getResponseCode());
    }

    /** Comments through the backend until its daily limit refuses one. */
    private void reachLimit(String token, String pid) throws Exception {
        // Each accepted call adds a visible "more" comment. The loop stops at the first answer
        // whose code is not "0", which leaves the member at the limit for the next comment from
        // the page.
        while (call("comtFaTmpC", "token", token, "pid", pid, "comt", "more").getString("code").equals("0")) {
        }
    }



}
