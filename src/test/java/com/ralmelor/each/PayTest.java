/*
 * Tests the diamond pay screen and the redeemed-code screen end to end under Robolectric, against
 * the backend the tests run. Each test signs a member in, reaches a screen through the home page's
 * person tab and a row of the person menu, acts as a user would, and checks both the views and the
 * backend's own answers. The helpers wait for lists to fill, fire the refresh layout's stored
 * listener, scroll to the end to load the next page, and compare text pairs in rows. The tests
 * share ApiManagerVariable.userInfo, which holds the signed-in member's token and invite code, and
 * the latest toast and dialog; the last test stops and restarts the backend.
 */
package com.ralmelor.each;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralmelor.each.CodeSearch.CodeSearchActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Pay.DiamondRecordActivity;
import com.ralmelor.each.Pay.PayActivity;
import com.ralmelor.each.Person.PersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** D: diamonds (packages, buying, spending history) and redeemed gift codes. */
public class PayTest extends AppTest {

    /** Home → the person tab → the person menu's row (4 儲值, 5 序號查詢). */
    private <T extends Activity> T open(HomePageActivity home, int row, Class<T> screen) {
        ((BottomNavigationView) home.findViewById(R.id.activity_home_page_bottom_navigation))
                .setSelectedItemId(R.id.ic_person);
        // Switching tabs starts the person screen, which next() picks up before the menu row is
        // tapped.
        return tapMenu(next(PersonActivity.class), row, screen);
    }

    private <T extends Activity> T tapMenu(PersonActivity person, int row, Class<T> screen) {
        RecyclerView menu = person.findViewById(R.id.activity_person_recycler);
        // Menu rows are laid out after the screen starts, so getChildAt(row) would be null until
        // more than row children exist; child index equals menu position only while the menu sits
        // at its top.
        waitUntil(() -> menu.getChildCount() > row);
        menu.getChildAt(row).performClick();
        return waitFor(screen);
    }

    /** The pay screen's package cards, once the billing setup and /initPay/ have shown them. */
    private RecyclerView cards(PayActivity pay) {
        RecyclerView cards = pay.findViewById(R.id.activity_pay_recycler);
        // The screen shows exactly two package cards here; child 1 is the second package, which
        // the tests read and tap.
        waitUntil(() -> cards.getChildCount() == 2);
        return cards;
    }


    /** Asserts what a view shows: pairs of a TextView id and its text. */
    private static void shows(View root, Object... idsAndTexts) {
        // Arguments alternate between an Integer id and the expected text, so shows(v, idA, "500",
        // idB, "150") checks two views; an odd count throws at idsAndTexts[i + 1], and a
        // non-Integer id fails the cast.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            assertEquals(idsAndTexts[i + 1], text(root, (Integer) idsAndTexts[i]));
        }
    }


    /** The user's pull on a SwipeRefreshLayout: its listener's onRefresh, as the layout calls it. */
    private void pull(Activity activity, int id) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(id);
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection;
        // showing the spinner first matches a real pull, where the spinner is already up when
        // onRefresh runs.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The list row at an adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
        // there first and the main looper idles to run that layout pass.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A screen's list once it holds count rows (the footer included). */
    private RecyclerView list(Activity activity, int id, int count) {
        RecyclerView rows = activity.findViewById(id);
        // The adapter can still be null before the screen sets it; count includes the footer, so
        // 11 means ten records and the footer.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        return rows;
    }

    /** The user scrolls to the list's end; the screen loads more until this holds. */
    private void scrollToEnd(RecyclerView rows, BooleanSupplier then) {
        // 100000 pixels goes past the end of any list here, so the screen's end-of-list loading
        // starts; then decides when that load or the closing toast has arrived.
        rows.scrollBy(0, 100000);
        waitUntil(then);
    }

    private String token() {
        // Direct backend calls use this token so that they act as the member signed in last.
        return ApiManagerVariable.userInfo.token;
    }

    @Test
    public void packagesAndBalanceRefresh() throws Exception {
        // Menu row 4 opens the pay screen.
        PayActivity pay = open(signIn("d1@example.com"), 4, PayActivity.class);
        RecyclerView cards = cards(pay);
        View root = pay.getWindow().getDecorView();
        // A new member starts with 100 diamonds.
        assertEquals("100", text(root, R.id.activity_pay_user_cost_diamond_text));
        shows(cards.getChildAt(1), R.id.layout_cost_diamond_card_cost_diamond_amount_num, "500",
                R.id.layout_cost_diamond_card_cost_diamond_currency_num, "150");
        // a paid post elsewhere (pay 50 past the daily limit); the pull shows the new balance
        assertEquals("0", call("up_load_post", "token", token(), "post_group", "1", "txt", "x", "poType", "1").get("code"));
        pull(pay, R.id.activity_pay_swipe_refresh);
        // 100 minus the 50 the post cost gives 50; the label changes only when the refresh's
        // answer arrives, hence the wait.
        waitUntil(() -> "50".equals(text(root, R.id.activity_pay_user_cost_diamond_text)));
    }

    @Test
    public void buyingUnpaidAddsNoDiamonds() throws Exception {
        PayActivity pay = open(signIn("d2@example.com"), 4, PayActivity.class);
        // Tapping the 500-diamond card starts a purchase that ends unpaid here; the app reports it
        // with the 取消付款 toast and leaves no dialog showing.
        cards(pay).getChildAt(1).performClick();
        waitUntil(() -> "取消付款".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("100", text(pay.getWindow().getDecorView(), R.id.activity_pay_user_cost_diamond_text));
        // getPoint confirms on the backend, not just on the label, that the balance stayed at 100.
        assertEquals("100", call("getPoint", "token", token()).get("point"));
    }

    @Test
    public void spendingHistoryPagesToTheEnd() throws Exception {
        // new members start here with 550 diamonds, enough for eleven paid posts (50 each)
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), UTF_8));
        // Only a temporary copy of the seed data is changed: 550 / 50 gives eleven paid posts, one
        // more than a page of ten records.
        data.getJSONObject("new_member").put("point", 550);
        Path file = Files.createTempFile("data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(UTF_8));
        // The backend runs again on the changed file, so the member signed in next starts with
        // 550.
        stopBackend();
        runBackend("--data", file.toString());
        PayActivity pay = open(signIn("d3@example.com"), 4, PayActivity.class);
        cards(pay);
        for (int i = 0; i < 11; i++) {
            // Each post spends 50, taking the balance from 550 to 0 and leaving eleven spending
            // records.
            call("up_load_post", "token", token(), "post_group", "1", "txt", "x" + i, "poType", "1");
        }
        click(pay, R.id.activity_pay_history_btn);
        DiamondRecordActivity history = next(DiamondRecordActivity.class);
        // The first page holds ten records plus the footer, so 11 rows.
        RecyclerView rows = list(history, R.id.activity_diamond_record_recycler, 11);
        View first = rows.getChildAt(0);
        shows(first, R.id.layout_record_card_title, "重置發文次數", R.id.layout_record_card_negative_amount_text, "50");
        // A spending record shows its negative-amount area.
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_record_card_negative_amount_content).getVisibility());
        // Scrolling loads the eleventh record: 11 records plus the footer make 12.
        scrollToEnd(rows, () -> rows.getAdapter().getItemCount() == 12);
        shows(row(rows, 10), R.id.layout_record_card_title, "重置發文次數",
                R.id.layout_record_card_negative_amount_text, "50");
        // A further scroll finds no more records, which the screen reports with a toast.
        scrollToEnd(rows, () -> "無更多紀錄".equals(toast()));
    }

    @Test
    public void redeemedCodesPageToTheEnd() throws Exception {
        HomePageActivity home = signIn("d4@example.com");
        // ten friends enter the member's invite code (50 coins each), then gifts are exchanged
        for (int i = 0; i < 10; i++) {
            // Each friend logs in with its own device id and so is a separate member, whose token
            // comes from the login answer.
            String friend = call("appLogin", "deviceId", "d4-friend-" + i, "os", "1", "ver", "3.6.4")
                    .getJSONObject("userInfo").getString("token");
            // Ten friends at 50 coins each give the member 500 coins to spend on gifts.
            call("Receive_shortUid", "token", friend, "shortUid", ApiManagerVariable.userInfo.inviteCode);
        }
        call("setPh", "token", token(), "ph", "0912345678");
        // Eleven requests, one of gift 1, one of gift 3 and nine of gift 2, are one more than a
        // page of ten; each must answer code "0".
        for (String gift : new String[] {"1", "3", "2", "2", "2", "2", "2", "2", "2", "2", "2"}) {
            assertEquals("0", call("gift_require", "token", token(), "gift_id", gift).get("code"));
        }
        CodeSearchActivity codes = open(home, 5, CodeSearchActivity.class);
        // The first page holds ten codes plus the footer.
        RecyclerView rows = list(codes, R.id.activity_code_search_recycler, 11);
        // Row 0 carries only a serial, so its second title is empty.
        View game = rows.getChildAt(0);
        shows(game, R.id.layout_code_search_card_code_gift_title, "星際冒險虛寶",
                R.id.layout_code_search_card_code_one_title, "序號: ", R.id.layout_code_search_card_code_two_title, "");
        assertTrue(text(game, R.id.layout_code_search_card_code_one).startsWith("GAME-"));
        // Paging adds the eleventh code: 11 plus the footer make 12.
        scrollToEnd(rows, () -> rows.getAdapter().getItemCount() == 12);
        // Row 9 shows a redemption address and deadline, while row 10 shows a serial and a
        // password.
        shows(row(rows, 9), R.id.layout_code_search_card_code_one_title, "兌換網址: ",
                R.id.layout_code_search_card_code_one, "https://txp.example/redeem",
                R.id.layout_code_search_card_code_time_title, "兌換期限: ");
        shows(row(rows, 10), R.id.layout_code_search_card_code_gift_title, "MyCard 50 點",
                R.id.layout_code_search_card_code_two_title, "密碼: ");
        scrollToEnd(rows, () -> "沒有更多序號".equals(toast()));
    }

    @Test
    public void emptyHistoriesLostServerAndLostSession() throws Exception {
        // A new member has no redeemed codes; menu row 5 opens the code screen.
        CodeSearchActivity codes = open(signIn("d-empty@example.com"), 5, CodeSearchActivity.class);
        waitUntil(() -> "目前沒有紀錄".equals(toast()));
        list(codes, R.id.activity_code_search_recycler, 1); // the footer alone
        click(codes, R.id.activity_code_search_back_btn);
        // The back button returns to the person screen, whose row 4 then opens the pay screen.
        PayActivity pay = tapMenu(next(PersonActivity.class), 4, PayActivity.class);
        cards(pay);
        // Clearing toasts keeps the earlier 目前沒有紀錄 from the code screen from satisfying the wait
        // at the history screen.
        ShadowToast.reset();
        click(pay, R.id.activity_pay_history_btn);
        DiamondRecordActivity history = next(DiamondRecordActivity.class);
        waitUntil(() -> "目前沒有紀錄".equals(toast()));
        list(history, R.id.activity_diamond_record_recycler, 1);
        click(history, R.id.activity_diamond_record_back_btn);
        // Back from the history brings up a pay screen again, and the remaining steps use that
        // one.
        PayActivity again = next(PayActivity.class);
        cards(again);

        // The backend process is killed and awaited, so the next refresh cannot reach it.
        backend.destroy();
        backend.waitFor();
        pull(again, R.id.activity_pay_swipe_refresh);
        waitUntil(() -> "沒有網路連線".equals(toast()));
        startBackend(); // a new server that knows no session
        pull(again, R.id.activity_pay_swipe_refresh);
        // The new backend rejects the old token, and the app answers with this session alert.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "該帳號閒置過久\n或已從其他裝置登入".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button goes back to sign-in; idling runs the work the click queued before
        // the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(MainActivity.class);
        // The pay screen finishes as the sign-in screen opens.
        assertTrue(again.isFinishing());
    }
}
