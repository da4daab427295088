/*
 * Drives the app under Robolectric through the sign-in, board, anonymous board and posting
 * screens, checking lists, toasts and dialogs. Most tests seed data first through api() and
 * member() as other members, then sign in through the UI and open screens with next() or
 * waitFor(). Those screens fill their lists from network answers, so each check waits on the main
 * looper until a list's count or a toast matches. The helpers below force RecyclerView layout, so
 * rows exist without a real frame. They also supply camera, picker and permission results as
 * Android would, and make image and video files whose decoder facts come from shadows.
 */
package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardActivity;
import com.ralmelor.each.AnonymousBoard.EditAnonymousProfileActivity;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardActivity;
import com.ralmelor.each.ClassifyList.ClassifyListActivity;
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.HomePage.ReplyParentCommentActivity;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Post.PostActivity;
import com.ralmelor.each.Post.PostClassifyListActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** B: boards, the anonymous board and posting. */
public class BoardTest extends AppTest {

    /** B1: the board list → a board's new and hot posts, more at the end; like, hide, report. */
    @Test
    public void boardShowsNewAndHotPostsAndMore() throws Exception {
        // Eleven posts on group "1" by four members (seed1, seed4, seed7, seed10), since seedPosts
        // signs in a new member every third post; the first board of the list is expected to show
        // them newest first.
        seedPosts("1", 11);
        HomePageActivity home = signIn("b1@example.com");
        ClassifyBoardActivity board = board(home, 0, ClassifyBoardActivity.class);
        assertEquals("綜合討論", text(board, R.id.activity_classify_board_title_text));
        RecyclerView news = board.findViewById(R.id.fragment_classify_board_new_recycler);
        // Eleven posts are seeded, yet after loading more the list counts twelve with post 1 at
        // index 10, so the list carries one row beyond its posts; the first page here therefore
        // holds ten posts.
        waitUntil(() -> count(news) == 11);
        assertEquals("post 11", text(row(news, 0), R.id.layout_classify_board_post_card_post_text));

        // The first scroll reaches the end and starts the next page; going back up and down again
        // while that page loads must not produce the end-of-list toast checked next.
        news.scrollBy(0, 100000);
        news.scrollBy(0, -100000);
        news.scrollBy(0, 100000);  // back at the end while the page loads
        assertNotEquals("無更多貼文", toast());
        // The loaded page adds the single remaining post, taking the count from eleven to twelve.
        waitUntil(() -> count(news) == 12);
        assertEquals("post 1", text(row(news, 10), R.id.layout_classify_board_post_card_post_text));
        // With every seeded post shown, another trip to the end has nothing to fetch and ends in
        // the toast.
        news.scrollBy(0, 100000);
        waitUntil(() -> "無更多貼文".equals(toast()));

        // Index 1 is post 10, because index 0 is the newest, post 11; this like is what puts post
        // 10 at the top of the hot list below.
        View first = row(news, 1);
        first.findViewById(R.id.layout_classify_board_post_card_like_btn).performClick();
        // The like count is read right after the click, with no wait, so the card must update it
        // before any answer arrives.
        assertEquals("1", text(first, R.id.layout_classify_board_post_card_like_text_num));

        SegmentedButtonGroup segments = board.findViewById(R.id.activity_classify_board_segment_button_group);
        // Child 1 of the segment group is the hot tab; the 500 ms idle moves the main looper clock
        // on so delayed work queued by the switch runs.
        segments.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView hot = board.findViewById(R.id.fragment_classify_board_hot_recycler);
        waitUntil(() -> count(hot) == 11);
        View top = row(hot, 0);
        // Post 10 leads the hot list because it is the only post with a like.
        assertEquals("post 10", text(top, R.id.layout_classify_board_post_card_post_text));
        assertEquals("1", text(top, R.id.layout_classify_board_post_card_like_text_num));

        sheet(top, R.id.dialog_post_bottom_sheet_accuse_btn);
        assertEquals("已收到您的檢舉\n待管理員進行處理", toast());
        sheet(top, R.id.dialog_post_bottom_sheet_hidden_btn);
        assertEquals("已隱藏此貼文", toast());
        // A hidden post stays in this list as a card with its hidden layout showing, not as a
        // removed row.
        assertEquals(View.VISIBLE, top.findViewById(R.id.layout_classify_board_post_card_hidden_layout).getVisibility());
        segments.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The count guard keeps row() from asking for a holder in an empty list. Back on the new
        // tab, index 1 shows post 9 instead of post 10 and the count drops from twelve to eleven,
        // so the hidden post has left that list.
        waitUntil(() -> count(news) > 1 && text(row(news, 1), R.id.layout_classify_board_post_card_post_text).equals("post 9"));
        assertEquals(11, count(news));
    }

    /** Hiding a board post that its author deleted meanwhile: the server's answer shows on the board. */
    @Test
    public void hidingADeletedBoardPostShowsTheServerMessage() throws Exception {
        String author = member("seedH").getString("token");
        // Group "2" is the board opened at list position 1 below; its pid is kept so the author
        // can delete it after the list has loaded.
        String pid = api("up_load_post", "token", author, "txt", "gone", "poType", "0", "post_group", "2").getString("pid");
        HomePageActivity home = signIn("b1h@example.com");
        RecyclerView posts = board(home, 1, ClassifyBoardActivity.class).findViewById(R.id.fragment_classify_board_new_recycler);
        // Two rows: the single post plus the extra row the board list carries.
        waitUntil(() -> count(posts) == 2);
        // Deleted only after the card is on screen, so the hide request targets a post the server
        // no longer has.
        api("delMyPost", "token", author, "pid", pid);
        sheet(row(posts, 0), R.id.dialog_post_bottom_sheet_hidden_btn);
        waitUntil(() -> "此貼文已不存在".equals(toast()));
        // showedToast looks at every toast of the test, so this proves the local toast appeared
        // before the server's message replaced it as the latest.
        assertTrue(ShadowToast.showedToast("已隱藏此貼文"));
    }

    /** B2: the anonymous board: its posts, a push, an anonymous comment and reply. */
    @Test
    public void anonymousBoardPushCommentAndReply() throws Exception {
        String other = member("seedA").getString("token");
        // Another member's anonymous post, so the board shows one post besides the signed-in
        // member's own later comments.
        api("upload_anonymous_post", "token", other, "txt", "secret", "poType", "0");
        HomePageActivity home = signIn("b2@example.com");
        AnonymousBoardActivity board = board(home, 2, AnonymousBoardActivity.class);
        // Opening the anonymous board shows an identity dialog first; its enter button must be
        // tapped before the board is used.
        Dialog identity = ShadowDialog.getLatestDialog();
        assertEquals("快樂的小貓", ((TextView) identity.findViewById(R.id.dialog_anonymous_name)).getText().toString());
        identity.findViewById(R.id.dialog_anonymous_enter_btn).performClick();
        RecyclerView posts = board.findViewById(R.id.fragment_anonymous_board_new_recycler);
        waitUntil(() -> count(posts) == 2);
        View card = row(posts, 0);
        assertEquals("secret", text(card, R.id.layout_anonymous_board_post_card_post_text));
        assertEquals("快樂的小貓", text(card, R.id.layout_anonymous_board_post_card_user_name));

        card.findViewById(R.id.layout_anonymous_board_post_card_push_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_anonymous_push_push_btn).performClick();
        // The push answer is asynchronous; waiting on the prefix avoids depending on the balance
        // until the exact text is asserted next.
        waitUntil(() -> toast().startsWith("感謝您的推推"));
        assertEquals("感謝您的推推\n剩餘 P 幣: 90", toast());
        assertEquals("1", text(row(posts, 0), R.id.layout_anonymous_board_post_card_push_text_num));

        row(posts, 0).performClick();
        // Tapping the card opens the full post; next() holds its calls until the first frames, so
        // the text is awaited.
        FullPostActivity post = next(FullPostActivity.class);
        waitUntil(() -> text(post, R.id.activity_full_post_post_text).equals("secret"));
        type(post, R.id.activity_full_post_edit_text, "who?");
        click(post, R.id.activity_full_post_send_btn);
        RecyclerView comments = post.findViewById(R.id.activity_full_post_comment_recycler);
        // The guard comes before row(), which needs at least one holder to exist.
        waitUntil(() -> count(comments) > 0);
        View comment = row(comments, 0);
        assertEquals("who?", text(comment, R.id.layout_parent_comment_comment));
        assertEquals("快樂的小貓", text(comment, R.id.layout_parent_comment_user_name));

        comment.findViewById(R.id.layout_parent_comment_reply_btn).performClick();
        ReplyParentCommentActivity thread = next(ReplyParentCommentActivity.class);
        RecyclerView replies = thread.findViewById(R.id.activity_replay_parent_comment_recycler);
        // The thread holds one row before any reply is sent, so the first reply lands at index 1.
        waitUntil(() -> count(replies) == 1);
        type(thread, R.id.activity_replay_parent_comment_edit_text, "me!");
        click(thread, R.id.activity_replay_parent_comment_send_btn);
        waitUntil(() -> count(replies) == 2);
        assertEquals("me!", text(row(replies, 1), R.id.layout_child_comment_comment));
        assertEquals("快樂的小貓", text(row(replies, 1), R.id.layout_child_comment_user_name));

        row(replies, 1).performLongClick();  // one's own anonymous reply is deleted by its serial
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_bottom_sheet_delete_comment_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions are awaited together, since the toast and the list refresh come from
        // separate answers.
        waitUntil(() -> "刪除留言成功".equals(toast()) && count(replies) == 1);
    }

    /** B3: edit one's anonymous identity from the anonymous board: head, first and second name. */
    @Test
    public void editAnonymousIdentity() {
        HomePageActivity home = signIn("b3@example.com");
        // The board itself is not used; only the identity dialog it shows on opening matters here.
        board(home, 2, AnonymousBoardActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_anonymous_edit_btn).performClick();
        EditAnonymousProfileActivity edit = next(EditAnonymousProfileActivity.class);
        assertEquals("快樂的", text(edit, R.id.activity_edit_anonymous_profile_first_name_text));
        // Head row 1 is chosen; the final check expects anonHead "2", so row index 1 maps to head
        // "2".
        row(edit.findViewById(R.id.activity_edit_anonymous_profile_head_recycler), 1).performClick();
        chooseName(edit, R.id.activity_edit_anonymous_profile_first_name_btn, 1);
        chooseName(edit, R.id.activity_edit_anonymous_profile_second_name_btn, 1);
        assertEquals("神秘的", text(edit, R.id.activity_edit_anonymous_profile_first_name_text));
        click(edit, R.id.activity_edit_anonymous_profile_save_btn);
        waitUntil(() -> "儲存修改匿名身份".equals(toast()));
        // After saving, the app starts the anonymous board again, whose fresh dialog shows the new
        // name.
        next(AnonymousBoardActivity.class);
        Dialog identity = ShadowDialog.getLatestDialog();
        assertEquals("神秘的旅人", ((TextView) identity.findViewById(R.id.dialog_anonymous_name)).getText().toString());
        // The saved head is also kept in the static userInfo that other screens read.
        assertEquals("2", ApiManagerVariable.userInfo.anonHead);
    }

    /**
     * B4: write a post from the home page's post button: a board, text, a camera photo, two album
     * photos and a video (one photo removed again), up to three tags; it shows in the lists.
     */
    @Test
    public void writePostWithMediaAndTags() throws Exception {
        HomePageActivity home = signIn("b4@example.com");
        PostActivity post = write(home, 0);
        assertEquals("綜合討論", text(post, R.id.activity_post_title_text));
        TagFlowLayout tags = post.findViewById(R.id.activity_post_tag_flow_layout);
        // Four tags are tapped but three stay selected, so the flow layout caps selection at
        // three.
        for (int i = 0; i < 4; i++) {
            tags.getChildAt(i).performClick();
        }
        assertEquals(3, tags.getSelectedList().size());
        type(post, R.id.activity_post_edit_text, "my first post");

        camera(post);
        pick(post, R.id.activity_post_album_btn, image("a.jpg"), image("b.jpg"));
        pick(post, R.id.activity_post_video_btn, video("clip.mp4", 10));
        waitUntil(() -> "影片轉換完成".equals(toast()));
        RecyclerView thumbs = post.findViewById(R.id.activity_post_recycler);
        // Four thumbnails: one camera photo, two album photos and one video.
        assertEquals(4, count(thumbs));
        // Removing row 1 drops one album photo, leaving three media for the post.
        row(thumbs, 1).findViewById(R.id.layout_thumbnail_cancel_btn).performClick();
        assertEquals(3, count(thumbs));

        click(post, R.id.activity_post_post_btn);
        assertEquals("提交送審", toast());
        waitUntil(post::isFinishing);
        // The board picker write() left stopped is brought back to the front, as Android does
        // after the post screen closes; it must then finish itself.
        postBoards.restart().start().resume();
        assertTrue(postBoards.get().isFinishing());
        RecyclerView news = home.findViewById(R.id.fragment_new_recycler);
        // The new post is expected at index 2 of the home page's new list; the count guard keeps
        // row() from running before that row exists.
        waitUntil(() -> count(news) > 2 && text(row(news, 2), R.id.layout_post_card_post_text).equals("my first post"));
        // The image counter reads first of three, matching the three media left after the removal.
        assertEquals("1/3", text(row(news, 2), R.id.layout_post_card_post_image_text));

        ClassifyBoardActivity board = board(home, 0, ClassifyBoardActivity.class);
        RecyclerView boardPosts = board.findViewById(R.id.fragment_classify_board_new_recycler);
        waitUntil(() -> count(boardPosts) == 2);
        assertEquals("my first post", text(row(boardPosts, 0), R.id.layout_classify_board_post_card_post_text));
    }

    /** B4's checks: a post without text, a board post without media, the daily limit paid with 50 diamonds. */
    @Test
    public void postChecksAndDailyLimit() throws Exception {
        HomePageActivity home = signIn("b4c@example.com");
        PostActivity post = write(home, 0);
        type(post, R.id.activity_post_edit_text, "text only");
        click(post, R.id.activity_post_post_btn);
        // Text alone fails on this board, which also needs media.
        assertEquals("內容不足，請檢查是否上傳文字及圖片或影片", toast());
        click(post, R.id.activity_post_back_btn);

        // List position 2 opens the report board, where even an empty post is refused with the
        // same message.
        PostActivity report = write(home, 2);
        assertEquals("App 回報", text(report, R.id.activity_post_title_text));
        click(report, R.id.activity_post_post_btn);
        assertEquals("內容不足，請檢查是否上傳文字及圖片或影片", toast());
        // Three posts sent straight to group 6 with the signed-in member's own token use up the
        // day's allowance, so the next post from the screen hits the limit.
        for (int i = 0; i < 3; i++) {
            api("up_load_post", "token", ApiManagerVariable.userInfo.token, "txt", "bug", "poType", "0", "post_group", "6");
        }
        type(report, R.id.activity_post_edit_text, "one more bug");
        click(report, R.id.activity_post_post_btn);
        // The limit is only known from the server's answer, so the dialog is awaited rather than
        // read at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("本日發文次數已達上限!\n是否需扣除 50 點重置發文次數?",
                ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
        limit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> toast().startsWith("成功扣除"));
        // Fifty deducted leaves fifty, so the member held 100 diamonds before paying.
        assertEquals("成功扣除 50 鑽, 鑽石餘額: 50", toast());
        assertTrue(report.isFinishing());
    }

    /** B4's attachment checks: permission refused, more than five, a video not mp4 or over a minute. */
    @Test
    public void attachmentChecks() throws Exception {
        PostActivity post = write(signIn("b4a@example.com"), 0);
        click(post, R.id.activity_post_album_btn);
        // The first click only asks for permission; refusing it yields the toast without any
        // picker.
        answer(post, PackageManager.PERMISSION_DENIED);
        assertEquals("請設置必要權限", toast());
        File a = image("a.jpg");
        // Six copies of one file exceed the five-item limit.
        pick(post, R.id.activity_post_album_btn, a, a, a, a, a, a);
        assertEquals("最多上傳五張圖片及影片", toast());
        // Same content and length as an accepted clip; only the name differs.
        pick(post, R.id.activity_post_video_btn, video("clip.mov", 10));
        assertEquals("只支援 mp4 格式影片，請重新選擇", toast());
        // 61 seconds becomes a duration of 61000 ms, one second over the minute.
        pick(post, R.id.activity_post_video_btn, video("long.mp4", 61));
        assertEquals("影片上限為一分鐘，請重新選擇", toast());
    }

    /** B5: an anonymous post from the anonymous board, under one's anonymous name. */
    @Test
    public void writeAnonymousPost() {
        HomePageActivity home = signIn("b5@example.com");
        AnonymousBoardActivity board = board(home, 2, AnonymousBoardActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_anonymous_enter_btn).performClick();
        // Posting from the anonymous board opens the post screen under the anonymous identity, not
        // the member's own name.
        click(board, R.id.activity_anonymous_board_post_btn);
        PostActivity post = next(PostActivity.class);
        assertEquals("快樂的小貓", text(post, R.id.activity_post_user_name));
        type(post, R.id.activity_post_edit_text, "nobody knows");
        click(post, R.id.activity_post_post_btn);
        waitUntil(post::isFinishing);
        RecyclerView posts = board.findViewById(R.id.fragment_anonymous_board_new_recycler);
        // The new post joins the one extra row, for a count of two.
        waitUntil(() -> count(posts) == 2);
        assertEquals("nobody knows", text(row(posts, 0), R.id.layout_anonymous_board_post_card_post_text));
        assertEquals("快樂的小貓", text(row(posts, 0), R.id.layout_anonymous_board_post_card_user_name));
    }

    // ---- helpers ----

    /** The bottom navigation's board tab, then a board of its list. */
    private <T extends Activity> T board(HomePageActivity home, int position, Class<T> screen) {
        // The board tab of the bottom navigation opens the list of boards.
        click(home, R.id.ic_classify);
        ClassifyListActivity list = next(ClassifyListActivity.class);
        row(list.findViewById(R.id.activity_classify_list_recycler), position).performClick();
        // The screen class depends on the board: list position 2 opens the anonymous board, the
        // others a classify board.
        return next(screen);
    }

    /** The view of a list row, scrolled into view and laid out as on screen. */
    private View row(RecyclerView list, int position) {
        // scrollToPosition alone only records the target; measuring and laying out at the list's
        // current size binds that row at once instead of on a later frame. The position must lie
        // within the adapter, or the holder lookup yields null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * No adapter yet gives -1, so waits such as count == 11 or count > 0 stay false until the
     * screen's answer sets the adapter.
     */
    private int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The post-classify list the last write() went through. */
    private ActivityController<PostClassifyListActivity> postBoards;

    /** The home page's post button, then a board of the list it opens: the post screen. */
    private PostActivity write(HomePageActivity home, int board) {
        // The picker is opened with controller() instead of next() so the test keeps its
        // controller and can move it through its lifecycle later.
        click(home, R.id.activity_home_page_post_btn);
        postBoards = controller(PostClassifyListActivity.class);
        row(postBoards.get().findViewById(R.id.activity_post_classify_recycler), board).performClick();
        // The board tap starts the post screen through the app, so the test waits for that start
        // before opening it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Pausing and stopping the picker mirrors Android covering it with the post screen; a test
        // later restarts it.
        postBoards.pause().stop();
        return next(PostActivity.class);
    }

    /** Like next(), but hands back the controller, so the test can move the screen on as Android would. */
    private <T extends Activity> ActivityController<T> controller(Class<T> expected) {
        // Unlike next(), this neither holds the screen's calls nor idles the looper after setup.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Answers the permissions the screen asked for last, as the user would. */
    private void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** The camera button: a camera app takes a picture into the MediaStore row the app made. */
    private void camera(PostActivity post) throws Exception {
        // Registers a camera activity for the image capture intent so package manager lookups for
        // that intent find one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(post.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(post, R.id.activity_post_camera_btn);
        answer(post, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult shot = shadowOf(post).getNextStartedActivityForResult();
        // The app hands the camera a MediaStore Uri in EXTRA_OUTPUT; the picture is written where
        // that row's data column points.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor row = post.getContentResolver().query(out, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            // A real JPEG is written at that path, as the camera app would before returning.
            jpeg(new File(row.getString(0)));
        }
        // The result carries no data intent, because the photo is already at the output Uri.
        shadowOf(post).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    /** An album or video button: the picker answers with the given files. */
    private void pick(PostActivity post, int buttonId, File... files) {
        click(post, buttonId);
        answer(post, PackageManager.PERMISSION_GRANTED);
        Intent picked = new Intent();
        // The first file creates the ClipData with an empty label; the rest are added as further
        // items, as a multi-select picker returns them.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        // Answers whichever activity was last started for a result, which is the picker the button
        // opened.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File image(String name) throws Exception {
        return jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    private File jpeg(File file) throws Exception {
        // The camera's target path may sit in a directory that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64x48 blank bitmap compressed at quality 90 gives a small valid JPEG.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A 320x240 video file, with the frames and facts the device's decoder would give. */
    private File video(String name, int seconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A few bytes only so the file exists; what the decoder reports comes from the shadow
        // entries below, keyed by this path.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String path = file.getPath();
        // Duration in milliseconds as text: 10 seconds gives "10000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds + "000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // Frames at 1 µs and at half the length in microseconds: 10 seconds gives 5,000,000 µs,
        // five seconds in.
        for (long time : new long[]{1, seconds * 500000L}) {
            ShadowMediaMetadataRetriever.addFrame(path, time, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
        return file;
    }

    /** Opens a name list of the identity screen, picks a row and confirms it. */
    private void chooseName(Activity edit, int cardId, int position) {
        click(edit, cardId);
        Dialog names = ShadowDialog.getLatestDialog();
        // The radio button of the row selects it; the check button then confirms the choice.
        row(names.findViewById(R.id.dialog_edit_anonymous_name_recycler), position)
                .findViewById(R.id.layout_anonymous_name_card_radio_btn).performClick();
        names.findViewById(R.id.dialog_edit_anonymous_name_check_btn).performClick();
    }

    /** Taps a card's tool button, then the given row of the sheet it opens. */
    private void sheet(View card, int rowId) {
        // Only classify-board cards have this tool button, so sheet() works on those lists.
        card.findViewById(R.id.layout_classify_board_post_card_tool_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
        // Running the main looper lets the sheet's action and its toast happen before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }



    /** Posts n text posts on a board as other members (three a day each), numbered from 1. */
    private void seedPosts(String group, int n) throws Exception {
        String token = "";
        for (int i = 1; i <= n; i++) {
            // A new member every third post: i = 1, 4, 7, 10 sign in seed1, seed4, seed7 and
            // seed10, so the empty token is replaced before the first post.
            if (i % 3 == 1) {
                token = member("seed" + i).getString("token");
            }
            api("up_load_post", "token", token, "txt", "post " + i, "poType", "0", "post_group", group);
        }
    }


}
