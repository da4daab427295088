package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.Manager.ApiManagerVariable;
import com.ralmelor.each.Person.PersonActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** P: one's profile, edit profile, my posts, notices, invite code, settings, fans and follows, member pages. */
public class PersonTest extends AppTest {

    /** Signs a member in and taps the person tab; the page fills from /get_new_notify/. */
    private PersonActivity person(String email) {
        HomePageActivity home = signIn(email);
        click(home, R.id.ic_person);
        PersonActivity person = next(PersonActivity.class);
        waitUntil(() -> text(person, R.id.activity_person_user_name).length() > 0);
        return person;
    }

    /** A backend call made by another member (or the test itself), outside the app. */
    private JSONObject api(String endpoint, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/" + endpoint + "/").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Another member, signed in through /appLogin/; returns its token. */
    private String member(String deviceId) throws Exception {
        return api("appLogin", "deviceId", deviceId, "os", "1", "ver", "3.6.4").getJSONObject("userInfo").getString("token");
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a list row, as the user does once the list is laid out. */
    private void row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitUntil(() -> true);
    }

    @Test
    public void profilePageShowsTheMembersFiguresAndNoticeBadge() throws Exception {
        HomePageActivity home = signIn("p1@example.com");
        String me = ApiManagerVariable.userInfo.inviteCode;
        String fan = member("fan-device");
        api("follow_user", "token", fan, "short_uid", me, "type", "1");
        start();  // the member starts the app again: signed in, it logs in and goes home
        home = waitFor(HomePageActivity.class);
        click(home, R.id.ic_person);
        PersonActivity person = next(PersonActivity.class);
        waitUntil(() -> text(person, R.id.activity_person_user_name).length() > 0);
        assertEquals(ApiManagerVariable.userInfo.nick, text(person, R.id.activity_person_user_name));
        assertEquals("100", text(person, R.id.activity_person_user_cost_diamond_num));
        assertEquals("100", text(person, R.id.activity_person_user_free_coin_num));
        assertEquals(me, text(person, R.id.activity_person_invite_code));
        assertEquals("1", text(person, R.id.activity_person_user_info_fan_list_btn_num));
        assertEquals("0", text(person, R.id.activity_person_user_info_follow_list_btn_num));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) person.findViewById(R.id.activity_person_bottom_navigation)).getChildAt(0);
        ViewGroup personTab = (ViewGroup) tabs.getChildAt(4);
        assertEquals(personTab.getChildCount(), ((ViewGroup) tabs.getChildAt(3)).getChildCount() + 1);
    }
}
