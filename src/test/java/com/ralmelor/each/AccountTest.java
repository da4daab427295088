/*
 * Robolectric tests for starting the app and account handling. They cover the cover screen's
 * one-second hand-off to sign-in, email registration and sign-in with the form's messages, and
 * Google and Facebook sign-in and cancellation. They also cover automatic sign-in of a remembered
 * member, password reset, the outdated-version prompt, the policy pages and the re-login dialog.
 * Each test drives screens and checks the next started activity, toasts, dialogs and
 * `ApiManagerVariable` state.
 */
package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ApiManagerFunction;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.Policy.PrivacyPolicyActivity;
import com.ralmelor.each.Policy.TermsOfServiceActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;

/** A: start and account (Cover, MainActivity, Policy). */
public class AccountTest extends AppTest {

    /**
     * Runs after every test, so a test that sets `SUCCESS` or `ERROR` cannot leak it into the
     * next. `CANCEL` is the default that the cancellation test's first click relies on.
     */
    @After
    public void signOutOfFacebook() {
        LoginManager.getInstance().logOut();
        LoginButton.nextOutcome = LoginButton.Outcome.CANCEL;
    }

    /** A1 */
    @Test
    public void coverOpensSignInFormAfterASecond() {
        // The first cover is destroyed at once, then a full second passes with nothing started, so
        // a cover left early must not open the sign-in screen.
        Robolectric.buildActivity(CoverActivity.class).setup().pause().stop().destroy();  // left at once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        long created = SystemClock.uptimeMillis();
        Robolectric.buildActivity(CoverActivity.class).setup();
        // Drawing the screen moves the clock too, so the second counts from the cover's creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Nothing starts up to 999 ms and the 1000th ms starts the form, which pins the delay to
        // exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        MainActivity main = next(MainActivity.class);
        // The logged-out form appears asynchronously, so the test waits for it rather than
        // checking at once.
        waitUntil(() -> main.findViewById(R.id.activity_main_logout_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_login_content).getVisibility());
    }

    /** A2 */
    @Test
    public void registerWithEmailOpensHome() {
        signIn("a2@example.com");
        assertTrue(ShadowToast.showedToast("E-mail 註冊成功"));
        assertTrue(ApiManagerVariable.userInfo.nick.startsWith("會員"));
    }

    /** A3 */
    @Test
    public void signInWithEmailOpensHome() {
        // The account is created directly in `FirebaseAuth` and then signed out, so the form must
        // sign in to an existing account rather than register.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("a3@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        MainActivity main = startToForm();
        submit(main, "a3@example.com", "secret1");
        waitFor(HomePageActivity.class);
        assertTrue(ShadowToast.showedToast("E-mail 登入成功"));
    }

    /** A2, A3: the form's checks and Firebase's refusals keep the member on the form. */
    @Test
    public void emailMistakesShowTheAppsMessages() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("used@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        MainActivity main = startToForm();
        // These checks run in sign-in mode, with no confirm value: empty email, malformed email,
        // unknown account, then wrong password.
        assertSubmitShows(main, "未輸入 E-mail 或密碼", "", "secret1");
        assertSubmitShows(main, "E-mail 格式錯誤", "used.example.com", "secret1");
        assertSubmitShows(main, "此 E-mail 尚未註冊", "nobody@example.com", "secret1");
        assertSubmitShows(main, "密碼錯誤", "used@example.com", "wrong12");

        // Switching to registration shows the confirm field, which the fifth argument fills. The
        // confirm value must match exactly, case included, and a five-character password is
        // refused.
        click(main, R.id.activity_main_change_login_btn);
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_check_password_edit_text).getVisibility());
        assertSubmitShows(main, "未輸入 E-mail 或密碼", "new@example.com", "secret1", "");
        assertSubmitShows(main, "E-mail 格式錯誤", "new@example", "secret1", "secret1");
        assertSubmitShows(main, "請確認密碼是否相同", "new@example.com", "secret1", "Secret1");
        assertSubmitShows(main, "密碼格式錯誤", "new@example.com", "12345", "12345");
        assertSubmitShows(main, "此 E-mail 已被使用", "used@example.com", "secret1", "secret1");
        // None of the refused attempts may leave a Firebase user or start another screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** A4 */
    @Test
    public void signInWithGoogleOpensHome() {
        MainActivity main = startToForm();
        click(main, R.id.activity_main_google_btn);
        // Delivers a successful Google result whose intent carries a built account under
        // "googleSignInAccount".
        googleAnswers(main, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab("id", "id-token",
                "a4@example.com", "Name", null, null, null, 4102444800L, "a4@example.com", new HashSet<>())));
        waitFor(HomePageActivity.class);
        assertTrue(ShadowToast.showedToast("Google 帳號登入成功"));
        // `loginAccount` is 2 after a Google sign-in and 1 after a Facebook one, as the next test
        // checks.
        assertEquals(2, ApiManagerVariable.loginAccount);
    }

    /** A5 */
    @Test
    public void signInWithFacebookOpensHome() {
        MainActivity main = startToForm();
        LoginButton.nextOutcome = LoginButton.Outcome.SUCCESS;
        click(main, R.id.activity_main_facebook_btn);
        waitFor(HomePageActivity.class);
        assertTrue(ShadowToast.showedToast("Facebook 帳號登入成功"));
        assertEquals(1, ApiManagerVariable.loginAccount);
    }

    /** A4, A5: a cancelled Google sign-in says nothing; Facebook's cancel and error have messages. */
    @Test
    public void cancelledSignInsStayOnTheForm() {
        MainActivity main = startToForm();
        click(main, R.id.activity_main_google_btn);
        // This result carries only a status and no account; afterwards there must be neither a
        // dialog nor a toast.
        googleAnswers(main, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(toast());

        // With `nextOutcome` not yet set, the button gives `CANCEL`, the value restored after each
        // test.
        click(main, R.id.activity_main_facebook_btn);
        assertEquals("登入 Facebook 帳號取消", toast());
        LoginButton.nextOutcome = LoginButton.Outcome.ERROR;
        click(main, R.id.activity_main_facebook_btn);
        assertEquals("登入 Facebook 帳號錯誤", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** A6 */
    @Test
    public void signedInMemberStartsStraightIntoHome() {
        signIn("a6@example.com");
        String member = ApiManagerVariable.userInfo.inviteCode;
        String token = ApiManagerVariable.userInfo.token;
        // After `start()`, home must open again for the same member, matched by invite code, with
        // a newly issued token.
        start();
        waitFor(HomePageActivity.class);
        assertTrue(ShadowToast.showedToast("E-mail 登入成功"));
        assertEquals(member, ApiManagerVariable.userInfo.inviteCode);
        assertNotEquals(token, ApiManagerVariable.userInfo.token);
    }

    /** A7 */
    @Test
    public void forgottenPasswordSendsResetLink() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("a7@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        MainActivity main = startToForm();
        // Three resets in order: a malformed address is refused with the format message, an
        // unknown one fails, and only the registered address ends up in the sent list.
        resetPassword(main, "a7example.com");
        assertEquals("E-mail 格式錯誤", toast());
        resetPassword(main, "nobody@example.com");
        assertEquals("重設密碼連結寄送失敗", toast());
        resetPassword(main, "a7@example.com");
        assertEquals("已寄送重設密碼連結\n請至 E-mail 查看", toast());
        assertEquals("[a7@example.com]", FirebaseAuth.passwordResetsSentForTests().toString());
    }

    /** A8 */
    @Test
    public void outdatedAppIsSentToTheStore() throws Exception {
        // The backend is restarted with a minimum version of 9.0. Registration then leads to the
        // update prompt, and its positive button opens the store page for the app's package.
        stopBackend();
        runBackend("--min-version", "9.0");
        MainActivity main = startToForm();
        submitRegistration(main, "a8@example.com");
        confirm("是否前往 GooglePlay 商店更新至最新版本？");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.ralmelor.each", store.getDataString());
    }

    /** A9, from the sign-in screen */
    @Test
    public void privacyPolicyOpensFromSignInScreen() {
        MainActivity main = startToForm();
        click(main, R.id.activity_main_privacy_policy_btn);
        PrivacyPolicyActivity policy = next(PrivacyPolicyActivity.class);
        // Both policy pages are compared with their exact addresses, scheme included.
        assertPage(policy, R.id.activity_privacy_policy_web_view, "https://www.appsite.example/web_view/privacyPolicy_app.html");
        click(policy, R.id.activity_privacy_policy_back_btn);
        assertTrue(policy.isFinishing());
    }

    /** A10, from the settings sheet */
    @Test
    public void termsOfServiceOpenFromSettingsSheet() {
        HomePageActivity home = signIn("a10@example.com");
        click(home, R.id.ic_person);
        PersonActivity person = next(PersonActivity.class);
        click(person, R.id.activity_person_setting_btn);
        // After the settings button is tapped, the settings sheet is the latest dialog, and its
        // service button opens the terms page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setting_bottom_sheet_service_btn).performClick();
        TermsOfServiceActivity terms = next(TermsOfServiceActivity.class);
        assertPage(terms, R.id.activity_terms_of_service_web_view, "http://www.appsite.example/web_view/servicePolicy_app.html");
    }

    /** Code 93: a token the backend no longer knows brings the re-login dialog, then a new session. */
    @Test
    public void staleTokenLeadsToSignInAgain() throws Exception {
        HomePageActivity home = signIn("stale@example.com");
        String token = ApiManagerVariable.userInfo.token;
        // After the restart the saved token is no longer known, so the next call brings code 93
        // and the re-login dialog.
        stopBackend();
        runBackend();
        click(home, R.id.ic_person);
        next(PersonActivity.class);
        confirm("該帳號閒置過久\n或已從其他裝置登入");
        // Confirming returns to the sign-in screen, which reaches home again on its own with a
        // different token.
        next(MainActivity.class);
        waitFor(HomePageActivity.class);
        assertNotEquals(token, ApiManagerVariable.userInfo.token);
    }

    /** The sign-in screen's own re-login dialog opens it anew; the old one is destroyed after the new one opened. */
    @Test
    public void signInScreenOpenedAgainStillSignsIn() {
        ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> old.get().findViewById(R.id.activity_main_logout_content).getVisibility() == View.VISIBLE);
        ApiManagerFunction.callMainActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
        confirm("該帳號閒置過久\n或已從其他裝置登入");
        MainActivity main = next(MainActivity.class);
        // Destroying the old screen at this point must not disturb the new one: its form still
        // appears and registration still reaches home.
        old.pause().stop().destroy();
        waitUntil(() -> main.findViewById(R.id.activity_main_logout_content).getVisibility() == View.VISIBLE);
        submitRegistration(main, "again@example.com");
        waitFor(HomePageActivity.class);
    }

    /**
     * Fills the email and password, and fills the confirm field only when a value for it is given,
     * then presses the email button.
     */
    private void submit(MainActivity main, String email, String password, String... confirm) {
        type(main, R.id.activity_main_email_edit_text, email);
        type(main, R.id.activity_main_password_edit_text, password);
        if (confirm.length > 0) {
            type(main, R.id.activity_main_check_password_edit_text, confirm[0]);
        }
        click(main, R.id.activity_main_email_btn);
    }

    private void submitRegistration(MainActivity main, String email) {
        click(main, R.id.activity_main_change_login_btn);
        // Registration always uses the same valid password, typed twice.
        submit(main, email, "secret1", "secret1");
    }

    private void assertSubmitShows(MainActivity main, String message, String email, String password, String... confirm) {
        // Clearing toasts first means the message compared belongs to this submission and not to
        // an earlier one.
        ShadowToast.reset();
        submit(main, email, password, confirm);
        assertEquals(message, toast());
    }

    /** Answers the Google sign-in screen the app started for a result. */
    private void googleAnswers(MainActivity main, Intent result) {
        // Takes the Google sign-in intent off the started-activity queue and answers it with
        // `RESULT_OK` whatever the result holds. Idling the main looper lets the app handle the
        // answer.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void resetPassword(MainActivity main, String email) {
        click(main, R.id.activity_main_forget_password_byn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(email);
        press(dialog);
    }

    /** Waits for the app's alert with this message and presses its positive button. */
    private void confirm(String message) {
        // Waiting lets the alert come from asynchronous work. Its message must match exactly
        // before the positive button is pressed.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        press(dialog);
    }

    private void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click handler posted to the main thread before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The policy page loads its address while the loading dialog shows. */
    private void assertPage(Activity page, int webViewId, String url) {
        // Compares the last address the `WebView` was asked to load, not a finished page load.
        assertEquals(url, shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
