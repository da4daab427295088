/*
 * Keeps one shared registry of open screens: a lazily created singleton whose maps hold Activity
 * and Fragment references under string keys, so one screen can look up and act on another.
 * activityMap and fragmentMap take keys such as the DF_ names declared below. A set of typed maps
 * keyed by a caller-chosen index lets several copies of the same screen be registered at once.
 * Entries stay until a remove call or a later put under the same key. The exit paths close the
 * task without touching any map.
 */
package com.ralmelor.each.Manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.HomePage.ReplyParentCommentActivity;
import com.ralmelor.each.Tag.TagActivity;
import com.ralmelor.each.UserIntro.FanActivity;
import com.ralmelor.each.UserIntro.FollowActivity;
import com.ralmelor.each.UserIntro.UserIntroActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 便於管理 Activity, Fragment.
 */
public class ActivityManager extends Application {

    // Map 的 key 使用 Activity / Fragment name.
    public String DF_COVER_ACTIVITY = "CoverActivity";
    /**
     * The DF_ names are instance fields rather than static ones, so callers read them through
     * getInstance(); each value is only a key string, and nothing checks that a put uses one of
     * them.
     */
    public String DF_MAIN_ACTIVITY = "MainActivity";
    public String DF_HOMEPAGE_ACTIVITY = "HomePageActivity";
    public String DF_CLASSIFY_LIST_ACTIVITY = "ClassifyListActivity";
    public String DF_CLASSIFY_BOARD_ACTIVITY = "ClassifyBoardActivity";
    public String DF_EDIT_ANONYMOUS_PROFILE_ACTIVITY = "EditAnonymousProfileActivity";
    public String DF_ANONYMOUS_BOARD_ACTIVITY = "AnonymousBoardActivity";
    public String DF_FULL_POST_ACTIVITY = "FullPostActivity";
    public String DF_FULL_POST_VIDEO_ACTIVITY = "FullPostVideoActivity";
    public String DF_REPLY_PARENT_COMMENT_ACTIVITY = "ReplyParentCommentActivity";
    public String DF_NEWS_ACTIVITY = "NewsActivity";
    public String DF_FULL_NEWS_ACTIVITY = "FullNewsActivity";
    public String DF_MISSION_ACTIVITY = "MissionActivity";
    public String DF_REWARD_MISSION_ACTIVITY = "RewardMissionActivity";
    public String DF_GAME_ACTIVITY = "GameActivity";
    public String DF_GAME_WEBVIEW_ACTIVITY = "GameWebViewActivity";
    public String DF_PERSON_ACTIVITY = "PersonActivity";
    public String DF_NOTICE_ACTIVITY = "NoticeActivity";
    public String DF_EDIT_PROFILE_ACTIVITY = "EditProfileActivity";
    public String DF_MY_POST_ACTIVITY = "MyPostActivity";
    public String DF_PAY_ACTIVITY = "PayActivity";
    public String DF_DIAMOND_RECORD_ACTIVITY = "DiamondRecordActivity";
    public String DF_CODE_SEARCH_ACTIVITY = "CodeSearchActivity";
    public String DF_USER_INTRO_ACTIVITY = "UserIntroActivity";
    public String DF_FAN_ACTIVITY = "FanActivity";
    public String DF_FOLLOW_ACTIVITY = "FollowActivity";
    public String DF_POST_CLASSIFY_LIST_ACTIVITY = "PostClassifyListActivity";
    public String DF_POST_ACTIVITY = "PostActivity";
    public String DF_VERIFY_PHONE_ACTIVITY = "VerifyPhoneActivity";
    public String DF_TERMS_OF_SERVICE_ACTIVITY = "TermsOfServiceActivity";
    public String DF_PRIVACY_POLICY_ACTIVITY = "PrivacyPolicyActivity";
    public String DF_TAG_ACTIVITY = "TagActivity";
    public String DF_COOPERATION_ACTIVITY = "CooperationActivity";
    public String DF_POST_WEB_VIEW_ACTIVITY = "PostWebViewActivity";
    /**
     * The fragment names are key strings just like the activity ones; only the map a caller hands
     * them to decides where an entry is stored.
     */
    public String DF_NEW_FRAGMENT = "NewFragment";
    public String DF_HOT_FRAGMENT = "HotFragment";
    public String DF_CLASSIFY_BOARD_NEW_FRAGMENT = "ClassifyBoardNewFragment";
    public String DF_CLASSIFY_BOARD_HOT_FRAGMENT = "ClassifyBoardHotFragment";
    public String DF_ANONYMOUS_BOARD_NEW_FRAGMENT = "AnonymousBoardNewFragment";
    public String DF_ANONYMOUS_BOARD_HOT_FRAGMENT = "AnonymousBoardHotFragment";
    public String DF_MISSION_FRAGMENT = "MissionFragment";
    public String DF_EXCHANGE_FRAGMENT = "ExchangeFragment";
    public String DF_RECORD_FRAGMENT = "RecordFragment";

    private static ActivityManager instance; // 單例
    /**
     * LinkedHashMap keeps entries in insertion order, and putting an existing key again keeps its
     * first position; the maps are public, so other classes can also edit them directly without
     * going through the methods below.
     */
    public Map<String, Activity> activityMap = new LinkedHashMap<>();
    public Map<String, Fragment> fragmentMap = new LinkedHashMap<>();
    /**
     * Typed maps keyed by an index string supplied by the caller, so several UserIntro, FullPost,
     * ReplyParentComment, Fan, Follow or Tag screens can be held at once; unlike putActivity,
     * their put methods replace an existing entry without finishing it.
     */
    public Map<String, UserIntroActivity> userIntroActivityMap = new LinkedHashMap<>();
    public Map<String, FullPostActivity> fullPostActivityMap = new LinkedHashMap<>();
    public Map<String, ReplyParentCommentActivity> replyParentCommentActivityMap = new LinkedHashMap<>();
    public Map<String, FanActivity> fanActivityMap = new LinkedHashMap<>();
    public Map<String, FollowActivity> followActivityMap = new LinkedHashMap<>();
    public Map<String, TagActivity> tagActivityMap = new LinkedHashMap<>();

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call, so all callers share the same maps.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * @param _activityName - 確實填寫 name, 若需要刪除時 key 才能找得到.  
     */
    public void putActivity(String _activityName, Activity _activity) {
        // 同名的 Activity 還開著, 先將舊的 finish
        if (activityMap.get(_activityName) != null) {
            Log.e("ActivityManager", "activityMap 有重複之 Activity, 準備進行 finish");

            // The old Activity is finished before the put below overwrites its entry, so the map
            // holds at most one Activity per name; passing the very instance already stored would
            // finish that same instance.
            activityMap.get(_activityName).finish();
        }

        // Example: a second "HomePageActivity" put finishes the first one and leaves only the new
        // one reachable through getActivity.
        activityMap.put(_activityName, _activity);
    }

    /**
     * Unlike putActivity, a fragment already stored under the same name is simply replaced, not
     * closed.
     */
    public void putFragment(String _fragmentName, Fragment _fragment) {
        fragmentMap.put(_fragmentName, _fragment);
    }

    /**
     * Only drops the map entry; the Activity itself is not finished, and removing a name that is
     * absent does nothing.
     */
    public void removeActivity(String _activityName) {
        activityMap.remove(_activityName);
    }

    /**
     * Returns null when nothing is stored under the name, so callers must check before use;
     * getFragment follows the same rule.
     */
    public Activity getActivity(String _activityName) {
        return activityMap.get(_activityName);
    }

    public Fragment getFragment(String _fragmentName) {
        return fragmentMap.get(_fragmentName);
    }

    /**
     * Plain put: an existing entry under the same index is overwritten while the earlier Activity
     * keeps running, and the same holds for every typed put below.
     */
    public void putUserIntroActivity(String _index, UserIntroActivity _activity) {
        userIntroActivityMap.put(_index, _activity);
    }

    public void removeUserIntroActivity(String _index) {
        userIntroActivityMap.remove(_index);
    }

    /**
     * Returns the entry typed as Activity, so callers needing UserIntroActivity members must cast,
     * and null comes back for an unknown index; the other typed getters behave the same way.
     */
    public Activity getUserIntroActivity(String _index) {
        return userIntroActivityMap.get(_index);
    }

    public void putFullPostActivity(String _index, FullPostActivity _activity) {
        fullPostActivityMap.put(_index, _activity);
    }

    public void removeFullPostActivity(String _index) {
        fullPostActivityMap.remove(_index);
    }

    public Activity getFullPostActivity(String _index) {
        return fullPostActivityMap.get(_index);
    }

    public void putReplyParentCommentActivity(String _index, ReplyParentCommentActivity _activity) {
        replyParentCommentActivityMap.put(_index, _activity);
    }

    public void removeReplyParentCommentActivity(String _index) {
        replyParentCommentActivityMap.remove(_index);
    }

    public Activity getReplyParentCommentActivity(String _index) {
        return replyParentCommentActivityMap.get(_index);
    }

    public void putFanActivity(String _index, FanActivity _activity) {
        fanActivityMap.put(_index, _activity);
    }

    public void removeFanActivity(String _index) {
        fanActivityMap.remove(_index);
    }

    public Activity getFanActivity(String _index) {
        return fanActivityMap.get(_index);
    }

    public void putFollowActivity(String _index, FollowActivity _activity) {
        followActivityMap.put(_index, _activity);
    }

    public void removeFollowActivity(String _index) {
        followActivityMap.remove(_index);
    }

    public Activity getFollowActivity(String _index) {
        return followActivityMap.get(_index);
    }

    public void putTagActivity(String _index, TagActivity _activity) {
        tagActivityMap.put(_index, _activity);
    }

    public void removeTagActivity(String _index) {
        tagActivityMap.remove(_index);
    }

    public Activity getTagActivity(String _index) {
        return tagActivityMap.get(_index);
    }

    /**
     * finishAffinity finishes the given Activity and those beneath it in the current task that
     * share its affinity; the registry maps are left as they are.
     */
    public void exit(Activity _activity) {
        // 移除所有 Activity
        ActivityCompat.finishAffinity(_activity);
    }

    /**
     * 跳出詢問是否離開 app 的對話框: 確定退出 / 再留一下.  
     */
    public void exitAppAskAlertDialog(final AppCompatActivity _activity) {
        Log.e("ActivityManager", "Enter Alert");

        // The dialog is built on the given Activity, whose window must still be alive when show()
        // runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity)
                .setMessage("要退出 1733 嗎？")
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling the dialog only dismisses it; nothing else happens.
                    public void onCancel(DialogInterface dialog) {

                    }
                });

        builder.setPositiveButton("確定退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only this positive choice closes the task, through exit().
                exit(_activity);
            }
        });

        builder.setNegativeButton("再留一下", new DialogInterface.OnClickListener() {
            // The negative button has no action of its own; the dialog closes and the user stays
            // on the current screen.
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
}
