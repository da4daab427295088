/*
 * Tests the person page and the screens it leads to under Robolectric, against the running
 * backend: profile figures and notice badge, invite code, the settings sheet and logout, profile
 * editing with image picks, my posts, notices, fans and follows, and another member's page. Each
 * test first builds backend state with direct calls, such as posts, likes, follows and nick
 * changes made as the signed-in member or as extra members. It then opens screens through
 * person-menu rows and checks the views against that state, often checking the backend's own
 * record afterwards. The statically imported userInfo holds the signed-in member and is read
 * throughout. Helpers wrap dialogs, list cells, scrolling and delayed work, and read lists only
 * once their rows are laid out.
 */
package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ralmelor.each.Manager.ApiManagerVariable.userInfo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.EditProfile.EditProfileActivity;
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Mission.VerifyPhoneActivity;
import com.ralmelor.each.MyPost.MyPostActivity;
import com.ralmelor.each.Notice.NoticeActivity;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.Policy.PrivacyPolicyActivity;
import com.ralmelor.each.Policy.TermsOfServiceActivity;
import com.ralmelor.each.UserIntro.FanActivity;
import com.ralmelor.each.UserIntro.FollowActivity;
import com.ralmelor.each.UserIntro.UserIntroActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** P: one's profile, edit profile, my posts, notices, invite code, settings, fans and follows, member pages. */
public class PersonTest extends AppTest {

    /**
     * Row positions in this menu, as the tests use them: 0 notices, 1 edit profile, 2 my posts, 3
     * invite code, 6 customer service.
     */
    private static final int BUTTONS = R.id.activity_person_recycler;

    /** Taps the person tab; the page fills from /get_new_notify/. */
    private PersonActivity toPerson(HomePageActivity home) {
        click(home, R.id.ic_person);
        PersonActivity person = next(PersonActivity.class);
        // The name stays empty until the page's data arrives, so a non-empty name marks the page
        // as filled.
        waitUntil(() -> text(person, R.id.activity_person_user_name).length() > 0);
        return person;
    }

    private PersonActivity person(String email) {
        return toPerson(signIn(email));
    }

    /** Opens the activity the app started last and keeps its controller, to end it as Android does. */
    private <T extends Activity> ActivityController<T> open(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns; building from that same intent
        // keeps its extras, and the controller lets the test later pause, stop and destroy the
        // screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Whether the person tab carries the new-notice badge (one view more than the tab beside it). */
    private boolean badge(PersonActivity person) {
        // The navigation view's first child holds the tabs: tab 4 is the person tab and tab 3 its
        // neighbour, and a badge adds a child view, so 3 children against 2 means a badge.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) person.findViewById(R.id.activity_person_bottom_navigation)).getChildAt(0);
        return ((ViewGroup) tabs.getChildAt(4)).getChildCount() > ((ViewGroup) tabs.getChildAt(3)).getChildCount();
    }



    /** The member with this token follows the member with this invite code (shortUid). */
    private void follow(String token, String shortUid) throws Exception {
        // The answer is not checked; a failed follow shows only later, as a wrong count or row.
        call("follow_user", "token", token, "short_uid", shortUid, "type", "1");
    }

    /** A member's profile as the backend keeps it. */
    private JSONObject info(String shortUid) throws Exception {
        // Looks the member up by invite code with the signed-in member's token.
        return call("get_user_info", "token", userInfo.token, "aid", shortUid, "type", "3").getJSONObject("user_info");
    }

    private int rows(Activity activity, int recyclerId) {
        // The count includes footer rows and throws if the adapter is not yet set, so callers wait
        // for the list first.
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** The member starts the app again: still signed in, it logs in anew and opens home. */
    private HomePageActivity restart() {
        // Starts the app again and waits for home, so a fresh login brings figures the backend
        // changed meanwhile.
        start();
        return waitFor(HomePageActivity.class);
    }

    private Dialog dialog() {
        // Returns whichever dialog showed last, so callers open the one they want just before.
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The condition is already true, so this only runs one step of waitUntil after the click;
        // scrollDown does the same.
        waitUntil(() -> true);
    }

    /** Answers the latest alert (platform or AndroidX) with its positive button, after checking its message. */
    private void confirm(String message) {
        Dialog alert = dialog();
        // Platform and AndroidX alerts both use android.R.id.message and android.R.id.button1, the
        // positive button, so this works for either.
        assertEquals(message, text(alert, android.R.id.message));
        tap(alert, android.R.id.button1);
    }


    private String text(Dialog dialog, int id) {
        // Throws if the id is absent from the dialog or is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** A list row's view, once the list has laid it out. */
    private View cell(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // A holder exists only for rows laid out on screen, so the wait also covers rows that
        // appear after loading or scrolling.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String cellText(Activity activity, int recyclerId, int position, int id) {
        return ((TextView) cell(activity, recyclerId, position).findViewById(id)).getText().toString();
    }

    /**
     * Taps a list row (or the view with the given id in it). Unlike click(), the main looper does
     * not run on: a screen the tap starts is opened (next) before the answer of the call the tap
     * made arrives, as on a device.
     */
    private void row(Activity activity, int recyclerId, int position, int... id) {
        // Only id[0] is used; further ids are ignored.
        View row = cell(activity, recyclerId, position);
        (id.length == 0 ? row : row.findViewById(id[0])).performClick();
    }

    /** Taps a view without running the main looper on (see row). */
    private void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Scrolls a list to its end, as the user does to load more. */
    private void scrollDown(Activity activity, int recyclerId) {
        ((RecyclerView) activity.findViewById(recyclerId)).scrollBy(0, 100000);
        waitUntil(() -> true);
    }

    /** Whether the member with this token likes the post, as the backend keeps it. */
    private boolean liked(String token, String pid) {
        try {
            // Checked exceptions are wrapped so that this can serve in a waitUntil lambda; isGd
            // "1" is read as liked.
            return call("post", "token", token, "pid", pid).getJSONObject("post").getString("isGd").equals("1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the app's delayed work (handler.postDelayed) run. */
    private void later(long millis) {
        // idleFor moves the looper's clock forward, running handler tasks that fall due within
        // millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A post by the member with this token, made through the backend. */
    private String post(String token, String txt) throws Exception {
        // Unlike the paid posts in the pay tests, no poType is sent; the new post's id comes from
        // the answer.
        return call("up_load_post", "token", token, "post_group", "1", "txt", txt).getString("pid");
    }

    @Test
    public void profilePageShowsTheMembersFiguresAndNoticeBadge() throws Exception {
        signIn("p1@example.com");
        String me = userInfo.inviteCode;
        // Another member follows the signed-in one, which gives one fan and one new notice.
        follow(member("fan-device").getString("token"), me);
        PersonActivity person = toPerson(restart());  // counts come with the login
        assertEquals(userInfo.nick, text(person, R.id.activity_person_user_name));
        // A new member starts with 100 diamonds and 100 coins.
        assertEquals("100", text(person, R.id.activity_person_user_cost_diamond_num));
        assertEquals("100", text(person, R.id.activity_person_user_free_coin_num));
        assertEquals(me, text(person, R.id.activity_person_invite_code));
        // One fan from the follow above, and no follows of its own.
        assertEquals("1", text(person, R.id.activity_person_user_info_fan_list_btn_num));
        assertEquals("0", text(person, R.id.activity_person_user_info_follow_list_btn_num));
        // The follow left an unread notice.
        assertTrue(badge(person));
    }

    @Test
    public void inviteCodeOfAFriendCreditsCoinsOnce() throws Exception {
        // The friend is made before signIn, so the member signed in, and later restarted, is p5.
        JSONObject friend = member("friend-device");
        signIn("p5@example.com");
        // The phone is set on the backend, and the restart logs in again so the app sees it;
        // without it, the invite row asks for verification, as the next test shows.
        call("setPh", "token", userInfo.token, "ph", "0912345678");
        PersonActivity person = toPerson(restart());
        row(person, BUTTONS, 3);
        Dialog invite = dialog();
        // With no code typed, the send is refused with a toast and the dialog stays open.
        tap(invite, R.id.dialog_invite_mission_use_content_send_btn);
        assertEquals("尚未輸入邀請碼", toast());
        type(invite, R.id.dialog_invite_mission_edit_text, "NOSUCH");
        tap(invite, R.id.dialog_invite_mission_use_content_send_btn);
        // An unknown code closes the dialog and reports 查無此邀請碼.
        waitUntil(() -> !invite.isShowing());
        assertEquals("查無此邀請碼", toast());
        row(person, BUTTONS, 3);
        Dialog again = dialog();
        type(again, R.id.dialog_invite_mission_edit_text, friend.getString("shortUid"));
        tap(again, R.id.dialog_invite_mission_use_content_send_btn);
        waitUntil(() -> "完成好友邀請任務".equals(toast()));
        assertFalse(again.isShowing());
        // 100 coins plus the 50 for the friend's code make 150.
        assertEquals("150", text(person, R.id.activity_person_user_free_coin_num));
        row(person, BUTTONS, 3);
        // Reopened, the dialog shows the code already used and hides its input area, so a code is
        // credited only once.
        assertEquals(friend.getString("shortUid"), text(dialog(), R.id.dialog_invite_mission_friend_invite_code));
        assertEquals(View.GONE, dialog().findViewById(R.id.dialog_invite_mission_use_content).getVisibility());
    }

    @Test
    public void inviteCodeAsksForAVerifiedPhoneFirst() {
        PersonActivity person = person("p5b@example.com");
        row(person, BUTTONS, 3);
        // Without a phone number the invite row asks first; confirming starts the verification
        // screen.
        confirm("需先完成手機驗證\n是否立即前往？");
        assertEquals(VerifyPhoneActivity.class.getName(),
                shadowOf(person).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSheetOpensPoliciesAndLogsOut() {
        PersonActivity person = person("p6@example.com");
        // Row 6 opens the customer-service dialog.
        row(person, BUTTONS, 6);
        Dialog service = dialog();
        assertTrue(service.isShowing());
        tap(service, R.id.dialog_customer_service_close_btn);
        assertFalse(service.isShowing());
        click(person, R.id.activity_person_setting_btn);
        Dialog sheet = dialog();
        // Each sheet button starts a screen while the test keeps tapping the same sheet.
        tap(sheet, R.id.dialog_setting_bottom_sheet_service_btn);
        next(TermsOfServiceActivity.class);
        tap(sheet, R.id.dialog_setting_bottom_sheet_privacy_btn);
        next(PrivacyPolicyActivity.class);
        tap(sheet, R.id.dialog_setting_bottom_sheet_comment_btn);
        // The rating button opens the store's market URI for the app's package.
        assertEquals("market://details?id=com.ralmelor.each",
                shadowOf(person).getNextStartedActivity().getData().toString());
        tap(sheet, R.id.dialog_setting_bottom_sheet_logout_btn);
        confirm("確定登出帳號？");
        MainActivity main = next(MainActivity.class);
        assertTrue(person.isFinishing());
        // Logging out signs the Firebase user out and shows the sign-in screen's logged-out area.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_logout_content).getVisibility());
    }

    /** Person page → 編輯個人資訊. */
    private EditProfileActivity editProfile(String email) {
        // person(email) signs in and reaches the person page before row 1 is tapped.
        row(person(email), BUTTONS, 1);
        return next(EditProfileActivity.class);
    }

    /** Taps a change-image area, allows storage access (0 = granted) and picks the file in the picker. */
    private void pick(EditProfileActivity edit, int areaId, Uri picked) {
        click(edit, areaId);
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        // new int[n] is all zeros, one grant for each permission asked.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();  // the permission prompt
        // The picker's result is delivered as if the user had chosen picked.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private Uri photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void editProfileSavesNickIntroHeadAndCover() throws Exception {
        EditProfileActivity edit = editProfile("p2@example.com");
        type(edit, R.id.activity_edit_profile_name_edit_text, "小明2");
        type(edit, R.id.activity_edit_profile_introduce_edit_text, "大家好");
        pick(edit, R.id.activity_edit_change_icon_btn, photo("head.png"));
        pick(edit, R.id.activity_edit_change_cover_btn, photo("cover.png"));
        click(edit, R.id.activity_edit_profile_save_btn);
        PersonActivity person = waitFor(PersonActivity.class);
        assertEquals("儲存編輯個人資訊", toast());
        waitUntil(() -> text(person, R.id.activity_person_user_name).equals("小明2"));
        assertEquals("大家好", text(person, R.id.activity_person_user_introduce));
        // The backend stores the images under Head/ and Cover/ paths, which the member's info then
        // holds.
        assertTrue(userInfo.head.startsWith("Head/"));
        assertTrue(userInfo.cover.startsWith("Cover/"));
        for (String path : new String[]{userInfo.head, userInfo.cover}) {
            // Each stored image must be served by the backend with HTTP 200.
            assertEquals(200, ((HttpURLConnection) new URL(server + "/" + path).openConnection()).getResponseCode());
        }
        // The backend itself keeps the new nick.
        assertEquals("小明2", info(userInfo.inviteCode).getString("nick"));
    }

    @Test
    public void editProfileChecksTheNickAndAsksBeforeLeaving() throws Exception {
        EditProfileActivity edit = editProfile("p2b@example.com");
        type(edit, R.id.activity_edit_profile_name_edit_text, "");
        click(edit, R.id.activity_edit_profile_save_btn);
        assertEquals("暱稱不可為空", toast());
        // A space and a pipe are both refused; only Chinese, English letters and digits pass.
        type(edit, R.id.activity_edit_profile_name_edit_text, "Amy 01");
        click(edit, R.id.activity_edit_profile_save_btn);
        assertEquals("暱稱限用中英數字", toast());
        type(edit, R.id.activity_edit_profile_name_edit_text, "Amy|01");
        click(edit, R.id.activity_edit_profile_save_btn);
        assertEquals("暱稱限用中英數字", toast());
        // A content URI from elsewhere is not a local file and is refused.
        pick(edit, R.id.activity_edit_change_icon_btn, Uri.parse("content://cloud.example/photo/1"));
        assertEquals("只允許上傳本機檔案，暫不支援雲端等其他位置，請重新選擇", toast());
        click(edit, R.id.activity_edit_profile_back_btn);
        confirm("尚未儲存修改，確定退出?");
        next(PersonActivity.class);
        // Leaving without saving keeps the backend's nick unchanged.
        assertEquals(userInfo.nick, info(userInfo.inviteCode).getString("nick"));
    }

    @Test
    public void myPostsListOpenAndDelete() throws Exception {
        HomePageActivity home = signIn("p3@example.com");
        String me = userInfo.token;
        post(me, "first post");
        String second = post(me, "second post");
        // A second member likes the second post, so its like count reads 1.
        call("addGd", "token", member("liker").getString("token"), "pid", second);
        row(toPerson(home), BUTTONS, 2);
        MyPostActivity mine = next(MyPostActivity.class);
        int list = R.id.activity_my_post_recycler;
        // Newest first: the second post is row 0.
        assertEquals("second post", cellText(mine, list, 0, R.id.layout_my_post_card_post_txt));
        assertEquals("1", cellText(mine, list, 0, R.id.layout_my_post_card_like_text_num));
        assertEquals("first post", cellText(mine, list, 1, R.id.layout_my_post_card_post_txt));
        // Both posts fit one page, so scrolling finds no more.
        scrollDown(mine, list);
        waitUntil(() -> "無更多貼文".equals(toast()));
        row(mine, list, 0);
        FullPostActivity full = next(FullPostActivity.class);
        waitUntil(() -> text(full, R.id.activity_full_post_post_text).equals("second post"));
        // Position 1 holds the first post, which is deleted here.
        row(mine, list, 1, R.id.layout_my_post_card_delete_btn);
        confirm("確認刪除本貼文？");
        waitUntil(() -> "貼文刪除成功".equals(toast()));
        later(500);  // the list reloads half a second after the spinner shows
        // One post left plus the footer make two rows.
        waitUntil(() -> rows(mine, list) == 2);
        assertEquals("second post", cellText(mine, list, 0, R.id.layout_my_post_card_post_txt));
    }

    @Test
    public void noticesListMoreAndOpenTheirTargets() throws Exception {
        HomePageActivity home = signIn("p4@example.com");
        // Ten likes and one follow give eleven notices, one more than a page.
        String pid = post(userInfo.token, "liked post");
        for (int i = 0; i < 10; i++) {
            call("addGd", "token", member("liker" + i).getString("token"), "pid", pid);
        }
        JSONObject fan = member("fan");
        follow(fan.getString("token"), userInfo.inviteCode);
        // The nick changes after the follow, and the notice shows the changed nick.
        call("modify", "token", fan.getString("token"), "nick", "改過的暱稱");  // notices show the sender's current nick
        row(toPerson(home), BUTTONS, 0);
        NoticeActivity notices = next(NoticeActivity.class);
        int list = R.id.activity_notice_recycler;
        // Newest first: the follow notice is row 0 and a like notice row 1.
        assertEquals("改過的暱稱", cellText(notices, list, 0, R.id.layout_notice_card_name));
        assertEquals("追蹤了你", cellText(notices, list, 0, R.id.layout_notice_card_action));
        assertEquals("覺得你的貼文很讚", cellText(notices, list, 1, R.id.layout_notice_card_action));
        assertEquals(11, rows(notices, list));  // a page of ten and the footer
        scrollDown(notices, list);
        // Paging adds the eleventh notice: 11 plus the footer make 12.
        waitUntil(() -> rows(notices, list) == 12);
        scrollDown(notices, list);
        waitUntil(() -> "無更多通知".equals(toast()));
        ((RecyclerView) notices.findViewById(list)).scrollToPosition(0);
        // A like notice opens its post, and the follow notice opens the follower's page.
        row(notices, list, 1);
        FullPostActivity full = next(FullPostActivity.class);
        waitUntil(() -> text(full, R.id.activity_full_post_post_text).equals("liked post"));
        row(notices, list, 0);
        UserIntroActivity page = next(UserIntroActivity.class);
        waitUntil(() -> text(page, R.id.activity_user_intro_title_name).equals("改過的暱稱"));
        click(notices, R.id.activity_notice_back_btn);
        PersonActivity person = next(PersonActivity.class);
        waitUntil(() -> text(person, R.id.activity_person_user_name).length() > 0);
        assertFalse(badge(person));  // read now
    }

    @Test
    public void emptyListsShowTheAppsMessages() {
        // A member with no data gets each screen's empty-list toast.
        PersonActivity person = person("empty@example.com");
        row(person, BUTTONS, 0);
        NoticeActivity notices = next(NoticeActivity.class);
        waitUntil(() -> "目前沒有通知".equals(toast()));
        click(notices, R.id.activity_notice_back_btn);
        row(next(PersonActivity.class), BUTTONS, 2);
        MyPostActivity mine = next(MyPostActivity.class);
        waitUntil(() -> "目前沒有貼文".equals(toast()));
        click(mine, R.id.activity_my_post_back_btn);
        PersonActivity again = next(PersonActivity.class);
        waitUntil(() -> text(again, R.id.activity_person_user_name).length() > 0);
        // press does not run the looper on, so next() picks up the fan screen before its empty
        // answer arrives.
        press(again, R.id.activity_person_user_info_fan_list_btn);
        next(FanActivity.class);
        waitUntil(() -> "目前沒有清單".equals(toast()));
    }

    @Test
    public void fansAndFollowsListsMoreAndOpenAMember() throws Exception {
        HomePageActivity home = signIn("p7@example.com");
        String me = userInfo.token, code = userInfo.inviteCode;
        for (int i = 0; i < 10; i++) {
            // Ten fans and then the newest make eleven, one more than a page.
            follow(member("fan" + i).getString("token"), code);
        }
        JSONObject fan = member("newest fan");
        follow(fan.getString("token"), code);
        JSONObject followed = member("followed");
        follow(me, followed.getString("shortUid"));
        PersonActivity person = toPerson(home);
        press(person, R.id.activity_person_user_info_fan_list_btn);
        ActivityController<FanActivity> fans = open(FanActivity.class);
        int list = R.id.activity_fan_recycler;
        // The newest fan comes first.
        assertEquals(fan.getString("nick"), cellText(fans.get(), list, 0, R.id.layout_user_relation_card_name));
        // The follow view is hidden on fan rows but visible on the followed member's row below.
        assertEquals(View.GONE, cell(fans.get(), list, 0).findViewById(R.id.layout_user_relation_card_follow).getVisibility());
        assertEquals(11, rows(fans.get(), list));
        scrollDown(fans.get(), list);
        waitUntil(() -> rows(fans.get(), list) == 12);
        scrollDown(fans.get(), list);
        waitUntil(() -> "無更多清單".equals(toast()));
        ((RecyclerView) fans.get().findViewById(list)).scrollToPosition(0);
        row(fans.get(), list, 0);
        UserIntroActivity page = next(UserIntroActivity.class);
        waitUntil(() -> text(page, R.id.activity_user_intro_title_name).equals(fan.optString("nick")));
        click(fans.get(), R.id.activity_fan_back_btn);
        // The kept controller ends the fan screen through its lifecycle, after which the person
        // page shows 11, one for each follow above.
        fans.pause().stop().destroy();
        assertEquals("11", text(person, R.id.activity_person_user_info_fan_list_btn_num));

        press(person, R.id.activity_person_user_info_follow_list_btn);
        FollowActivity follows = next(FollowActivity.class);
        int followList = R.id.activity_follow_recycler;
        assertEquals(followed.getString("nick"), cellText(follows, followList, 0, R.id.layout_user_relation_card_name));
        assertEquals(View.VISIBLE, cell(follows, followList, 0).findViewById(R.id.layout_user_relation_card_follow).getVisibility());
        row(follows, followList, 0);
        UserIntroActivity followedPage = next(UserIntroActivity.class);
        waitUntil(() -> text(followedPage, R.id.activity_user_intro_title_name).equals(followed.optString("nick")));
        click(follows, R.id.activity_follow_back_btn);
        next(PersonActivity.class);
    }

    @Test
    public void memberPageShowsProfileAndPostsLikesFollowsExpandsAndOpensFans() throws Exception {
        HomePageActivity home = signIn("p8@example.com");
        JSONObject author = member("author"), otherFan = member("other fan");
        // Five lines of intro, longer than the three the card shows collapsed.
        String by = author.getString("token"), intro = "one\ntwo\nthree\nfour\nfive";
        call("modify", "token", by, "intro", intro);
        String pid = post(by, "author's post");
        // Another member follows the author, so the author has one fan.
        follow(otherFan.getString("token"), author.getString("shortUid"));
        String me = userInfo.token;
        // The author follows the signed-in member, so the author is that member's only fan and fan
        // row 0.
        follow(by, userInfo.inviteCode);
        press(toPerson(home), R.id.activity_person_user_info_fan_list_btn);
        row(next(FanActivity.class), R.id.activity_fan_recycler, 0);
        UserIntroActivity page = next(UserIntroActivity.class);
        int list = R.id.activity_user_intro_post_recycler;
        waitUntil(() -> text(page, R.id.activity_user_intro_title_name).equals(author.optString("nick")));
        assertEquals(intro, cellText(page, list, 0, R.id.layout_user_intro_info_card_intro));
        assertEquals("1", cellText(page, list, 0, R.id.layout_user_intro_info_card_fan_list_btn_num));
        TextView introText = cell(page, list, 0).findViewById(R.id.layout_user_intro_info_card_intro);
        row(page, list, 0, R.id.layout_user_intro_info_card_show_full_intro_btn);
        // Tapping expands the intro to 15 lines and relabels the button; a second tap collapses it
        // to 3.
        assertEquals(15, introText.getMaxLines());
        assertEquals("只顯示部分資訊", cellText(page, list, 0, R.id.layout_user_intro_info_card_show_full_intro_btn));
        row(page, list, 0, R.id.layout_user_intro_info_card_show_full_intro_btn);
        assertEquals(3, introText.getMaxLines());

        View follow = cell(page, list, 0).findViewById(R.id.layout_user_intro_info_card_unfollow_btn);
        View following = cell(page, list, 0).findViewById(R.id.layout_user_intro_info_card_follow_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The tap switches the buttons and raises the fan count from 1 to 2 at once;
        // userInfo.followNum changes only when the backend answers.
        follow.performClick();
        assertEquals(View.VISIBLE, following.getVisibility());
        assertEquals("2", cellText(page, list, 0, R.id.layout_user_intro_info_card_fan_list_btn_num));
        waitUntil(() -> "1".equals(userInfo.followNum));
        // Unfollowing brings the count back to 1 and the follow count to 0.
        following.performClick();
        assertEquals("1", cellText(page, list, 0, R.id.layout_user_intro_info_card_fan_list_btn_num));
        waitUntil(() -> "0".equals(userInfo.followNum));

        scrollDown(page, list);  // to the post under the profile, and past it: no more posts
        waitUntil(() -> "無更多貼文".equals(toast()));
        assertEquals("author's post", cellText(page, list, 1, R.id.layout_user_intro_post_card_post_text));
        row(page, list, 1, R.id.layout_user_intro_post_card_like_btn);
        // The like count changes at once, and the backend records the like afterwards.
        assertEquals("1", cellText(page, list, 1, R.id.layout_user_intro_post_card_like_text_num));
        waitUntil(() -> liked(me, pid));

        ((RecyclerView) page.findViewById(list)).scrollToPosition(0);
        row(page, list, 0, R.id.layout_user_intro_info_card_fan_list_btn);
        FanActivity fans = next(FanActivity.class);
        // After the unfollow, the other fan is the author's only fan and so row 0.
        assertEquals(otherFan.getString("nick"), cellText(fans, R.id.activity_fan_recycler, 0, R.id.layout_user_relation_card_name));
    }
}
