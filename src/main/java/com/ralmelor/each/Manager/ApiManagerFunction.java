/*
 * Delivers the results of API calls to whichever screen is currently registered, so network code
 * can update the UI without holding references to activities or fragments. Nearly every method
 * asks the shared ActivityManager for a screen by a DF_ key, casts the result to its concrete
 * class, and calls one method on it only when the lookup is non-null, so a result for a screen
 * that is not registered is dropped without error. Screens that can be open several times at once
 * (full post, reply, user intro, fan, follow, tag) are looked up instead through an index list in
 * ApiManagerVariable, and the list's last entry picks the instance. A few methods first write
 * shared state in ApiManagerVariable, such as the flattened comment lists or a post's like count,
 * or start a further request through the ApiManager singleton when a user token is present.
 */
package com.ralmelor.each.Manager;

import com.ralmelor.each.AnonymousBoard.AnonymousBoardActivity;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardHotFragment;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardNewFragment;
import com.ralmelor.each.AnonymousBoard.EditAnonymousProfileActivity;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardActivity;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardHotFragment;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardNewFragment;
import com.ralmelor.each.CodeSearch.CodeSearchActivity;
import com.ralmelor.each.CommentClass.ChildComt;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.EditProfile.EditProfileActivity;
import com.ralmelor.each.Game.GameActivity;
import com.ralmelor.each.Game.GameWebViewActivity;
import com.ralmelor.each.HomePage.FullPostActivity;
import com.ralmelor.each.HomePage.HomePageActivity;
import com.ralmelor.each.HomePage.HotFragment;
import com.ralmelor.each.HomePage.NewFragment;
import com.ralmelor.each.HomePage.ReplyParentCommentActivity;
import com.ralmelor.each.Mission.ExchangeFragment;
import com.ralmelor.each.Mission.MissionActivity;
import com.ralmelor.each.Mission.MissionFragment;
import com.ralmelor.each.Mission.RecordFragment;
import com.ralmelor.each.Mission.RewardMissionActivity;
import com.ralmelor.each.Mission.VerifyPhoneActivity;
import com.ralmelor.each.MyPost.MyPostActivity;
import com.ralmelor.each.News.FullNewsActivity;
import com.ralmelor.each.News.NewsActivity;
import com.ralmelor.each.Notice.NoticeActivity;
import com.ralmelor.each.Pay.DiamondRecordActivity;
import com.ralmelor.each.Pay.PayActivity;
import com.ralmelor.each.Person.PersonActivity;
import com.ralmelor.each.Post.PostActivity;
import com.ralmelor.each.Post.PostClassifyListActivity;
import com.ralmelor.each.PostClass.FullPost;
import com.ralmelor.each.Tag.TagActivity;
import com.ralmelor.each.UserIntro.FanActivity;
import com.ralmelor.each.UserIntro.FollowActivity;
import com.ralmelor.each.UserIntro.UserIntroActivity;

/**
 * All members are static, so callers invoke methods on the class itself and no instance state
 * exists; every method reads the two singletons below or ApiManagerVariable's static fields.
 */
public class ApiManagerFunction {
    /**
     * Singleton fetched once when the class initializes. It is used only by the methods that start
     * another request: the anonymous head and nick list, the banner list, the played game list and
     * the user intro posts.
     */
    private static ApiManager apiManager = ApiManager.getInstance();
    /**
     * Registry of live screens. Every lookup in this class goes through it, and the DF_ keys are
     * read through this reference, so a screen must be registered under its key before any
     * callback here can reach it.
     */
    private static ActivityManager activityManager = ActivityManager.getInstance();

    ///-----callback api回來後.根據操作對activity動作-----

    ///-----MainActivity-----

    public static void callMainActivityJumpToHomePageActivity(
    ) {
        // The cast assumes DF_MAIN_ACTIVITY is registered with a MainActivity; a different type
        // under that key would throw ClassCastException. A null lookup skips the jump, so a
        // response that arrives after the main screen is gone changes nothing.
        MainActivity mainActivity = (MainActivity) activityManager.getActivity(activityManager.DF_MAIN_ACTIVITY);
        if (mainActivity != null) mainActivity.jumpToSpecificActivityAndFinish(HomePageActivity.class);
    }

    /**
     * Same lookup as the jump above; the store dialog appears only while a MainActivity is
     * registered under the main key.
     */
    public static void callMainActivityShowGoToGooglePlayStoreDialog(
    ) {
        MainActivity mainActivity = (MainActivity) activityManager.getActivity(activityManager.DF_MAIN_ACTIVITY);
        if (mainActivity != null) mainActivity.showGoToGooglePlayStoreDialog();
    }

    /**
     * Shares the main-screen lookup; when nothing is registered the request to show this dialog is
     * simply lost, with no fallback to another screen.
     */
    public static void callMainActivityShowGoToTWMDialog(
    ) {
        MainActivity mainActivity = (MainActivity) activityManager.getActivity(activityManager.DF_MAIN_ACTIVITY);
        if (mainActivity != null) mainActivity.showGoToTWMDialog();
    }

    ///-----HomePageActivity-----

    public static void callHomePageActivitySendParamsToFirebase(
            String _recordGameTitle
    ) {
        // Passes the game title through unchanged to the home page's Firebase logging method; no
        // event is recorded if the home page is not registered at that moment.
        HomePageActivity homePageActivity = (HomePageActivity) activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY);
        if (homePageActivity != null) homePageActivity.firebaseRecordClickGameLog(_recordGameTitle);
    }

    /**
     * The target screen is given as a class literal, so switching the destination only means
     * changing the GameWebViewActivity.class argument.
     */
    public static void callHomePageActivityJumpToGameWebViewActivity(
    ) {
        HomePageActivity homePageActivity = (HomePageActivity) activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY);
        if (homePageActivity != null) homePageActivity.jumpToSpecificActivityAndFinish(GameWebViewActivity.class);
    }

    ///-----NewFragment-----

    public static void callNewFragmentSetNewFragment(
    ) {
        // Fragments are looked up with getFragment rather than getActivity, so each list fragment
        // must be registered under its own DF_ key, separately from its host activity.
        NewFragment newFragment = (NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT);
        if (newFragment != null) newFragment.setNewFragment();
    }

    /**
     * One of a pair for each paged list in this class: one method rebuilds the screen from loaded
     * data and the other sets its more-data state, and both use the same key.
     */
    public static void callNewFragmentSetMoreDataState(
    ) {
        NewFragment newFragment = (NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT);
        if (newFragment != null) newFragment.setMoreDataState();
    }

    ///-----HotFragment-----

    public static void callHotFragmentSetHotFragment(
    ) {
        // Hot list counterpart of the new list calls; the cast requires that DF_HOT_FRAGMENT hold
        // a HotFragment.
        HotFragment hotFragment = (HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT);
        if (hotFragment != null) hotFragment.setHotFragment();
    }

    /**
     * Skipped when no HotFragment is registered, so a paging response for a closed tab does
     * nothing.
     */
    public static void callHotFragmentSetMoreDataState(
    ) {
        HotFragment hotFragment = (HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT);
        if (hotFragment != null) hotFragment.setMoreDataState();
    }

    ///-----FullPostActivity-----

    public static void saveComtData(
            FullPost _postData,
            int _childcomtlength
    ) {
        //先清空
        ApiManagerVariable.fullPostFamilyComts.clearCommentList();
        //再存放資料
        int numCount = _postData.parentComtMap.size() + _childcomtlength;
        // Rebuilds the shared flattened comment list for a full post. The eleven parallel lists
        // are cleared before filling so no entries from an earlier post remain, and numCount is
        // the parent map size plus _childcomtlength. Example: 3 parents with 2, 0 and 1 children
        // and _childcomtlength 3 gives numCount 6, matching the 6 entries each list receives.
        ApiManagerVariable.fullPostFamilyComtsNum.clear();
        ApiManagerVariable.fullPostFamilyComtsSerial.clear();
        ApiManagerVariable.fullPostFamilyComtsHead.clear();
        ApiManagerVariable.fullPostFamilyComtsNick.clear();
        ApiManagerVariable.fullPostFamilyComtsrText.clear();
        ApiManagerVariable.fullPostFamilyComtsTime.clear();
        ApiManagerVariable.fullPostFamilyComtsIsImg.clear();
        ApiManagerVariable.fullPostFamilyComtsCanDelete.clear();
        ApiManagerVariable.fullPostFamilyComtsWebUrl.clear();
        ApiManagerVariable.fullPostFamilyComtsWebUrlName.clear();
        ApiManagerVariable.fullPostFamilyComtsWebUrlType.clear();
        // The order of the map's keySet sets the display order. Each parent is appended and then
        // its children right after it, so parent A with a1 and a2 followed by B yields A, a1, a2,
        // B at indices 0 to 3 in every list.
        for (Object o : _postData.parentComtMap.keySet()) {
            // Each field goes into its own list at the same index. Adding a comment field means
            // appending it in both the parent block and the child block and passing the new list
            // below, or the lists fall out of step.
            ApiManagerVariable.fullPostFamilyComtsNum.add(_postData.parentComtMap.get(o).num);
            ApiManagerVariable.fullPostFamilyComtsSerial.add(_postData.parentComtMap.get(o).serial);
            ApiManagerVariable.fullPostFamilyComtsHead.add(_postData.parentComtMap.get(o).head);
            ApiManagerVariable.fullPostFamilyComtsNick.add(_postData.parentComtMap.get(o).nick);
            ApiManagerVariable.fullPostFamilyComtsrText.add(_postData.parentComtMap.get(o).comt);
            ApiManagerVariable.fullPostFamilyComtsTime.add(_postData.parentComtMap.get(o).time);
            ApiManagerVariable.fullPostFamilyComtsIsImg.add(_postData.parentComtMap.get(o).isImg);
            ApiManagerVariable.fullPostFamilyComtsCanDelete.add(_postData.parentComtMap.get(o).canDelete);
            ApiManagerVariable.fullPostFamilyComtsWebUrl.add(_postData.parentComtMap.get(o).webUrl);
            ApiManagerVariable.fullPostFamilyComtsWebUrlName.add(_postData.parentComtMap.get(o).webUrlName);
            ApiManagerVariable.fullPostFamilyComtsWebUrlType.add(_postData.parentComtMap.get(o).webUrlType);
            // A parent whose childComts is null contributes only its own row; an empty child list
            // also adds nothing.
            if (_postData.parentComtMap.get(o).childComts != null) {
                for (int i = 0; i < _postData.parentComtMap.get(o).childComts.size(); i++) {
                    // Child rows are appended in the child list's own order and copy the same
                    // eleven fields, in the same order, as the parent block above.
                    ChildComt _childComt = _postData.parentComtMap.get(o).childComts.get(i);
                    ApiManagerVariable.fullPostFamilyComtsNum.add(_childComt.num);
                    ApiManagerVariable.fullPostFamilyComtsSerial.add(_childComt.serial);
                    ApiManagerVariable.fullPostFamilyComtsHead.add(_childComt.head);
                    ApiManagerVariable.fullPostFamilyComtsNick.add(_childComt.nick);
                    ApiManagerVariable.fullPostFamilyComtsrText.add(_childComt.comt);
                    ApiManagerVariable.fullPostFamilyComtsTime.add(_childComt.time);
                    ApiManagerVariable.fullPostFamilyComtsIsImg.add(_childComt.isImg);
                    ApiManagerVariable.fullPostFamilyComtsCanDelete.add(_childComt.canDelete);
                    ApiManagerVariable.fullPostFamilyComtsWebUrl.add(_childComt.webUrl);
                    ApiManagerVariable.fullPostFamilyComtsWebUrlName.add(_childComt.webUrlName);
                    ApiManagerVariable.fullPostFamilyComtsWebUrlType.add(_childComt.webUrlType);
                }
            }
        }
        // numCount is passed separately from the lists, so it matches their length only when the
        // caller's _childcomtlength equals the total size of all non-null childComts lists. With 2
        // parents, 3 children in total and _childcomtlength 3, the count is 5 and each list holds
        // 5 entries.
        ApiManagerVariable.fullPostFamilyComts.putDataToCommentList(
                ApiManagerVariable.fullPostFamilyComtsNum,
                ApiManagerVariable.fullPostFamilyComtsSerial,
                ApiManagerVariable.fullPostFamilyComtsHead,
                ApiManagerVariable.fullPostFamilyComtsNick,
                ApiManagerVariable.fullPostFamilyComtsrText,
                ApiManagerVariable.fullPostFamilyComtsTime,
                ApiManagerVariable.fullPostFamilyComtsIsImg,
                ApiManagerVariable.fullPostFamilyComtsCanDelete,
                numCount,
                ApiManagerVariable.fullPostFamilyComtsWebUrl,
                ApiManagerVariable.fullPostFamilyComtsWebUrlName,
                ApiManagerVariable.fullPostFamilyComtsWebUrlType
        );
    }

    public static void callFullPostSetActivityWithPostData(
    ) {
        // The size check is needed because get(size() - 1) on an empty list would be get(-1) and
        // throw IndexOutOfBoundsException. The last entry is used, so only the most recently added
        // full post screen is updated, not earlier ones further back.
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            // The stored index value, not the list position, is the key passed to
            // getFullPostActivity; a null result means that instance is no longer available and
            // the call is skipped.
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.setFullPostActivityWithPost();
        }
    }

    /**
     * Uses the same newest-instance rule as the post-only variant, but calls the method that also
     * rebuilds comments, so saveComtData should have filled the shared comment list first.
     */
    public static void callFullPostSetActivityWithPostDataAndComt(
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.setFullPostActivityWithPostAndComt();
        }
    }

    /**
     * Clears the comment input on the newest full post screen only; an older instance keeps
     * whatever text it holds.
     */
    public static void callFullPostActivityClearEditText(
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.clearEditText();
        }
    }

    /**
     * Routes to the newest full post screen's deleteConvertImg; nothing happens when the index
     * list is empty.
     */
    public static void callFullPostActivityDeleteCovertImage(
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.deleteConvertImg();
        }
    }

    /**
     * Triggers a refresh on the newest full post instance; with no stored index the request is
     * dropped.
     */
    public static void callFullPostActivityRefreshData(
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.refreshFullPostActivity();
        }
    }

    /**
     * _isImg is passed through as a String, unparsed, so the screen itself decides how to read it.
     */
    public static void callFullPostActivityShowReachComtLimit(
            String _isImg
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.showReachComtLimit(_isImg);
        }
    }

    /**
     * Shows the points message on the newest full post screen; the same message for the reply and
     * post screens has its own method further down.
     */
    public static void callFullPostActivityShowPointEnough(
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.showPointEnough();
        }
    }

    /**
     * Points toast for a full post; the board screens have separate toast methods near the end of
     * the success section.
     */
    public static void callFullPostActivityShowUserPointToast(
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.showUserPointToast();
        }
    }

    /**
     * Goes through the screen's own callOnBackPressed method, unlike the reply screen below, which
     * is sent onBackPressed directly.
     */
    public static void callFullPostActivityCallOnBackPressed(
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.callOnBackPressed();
        }
    }

    ///-----ReplyParentCommentActivity-----

    public static void callReplyParentCommentActivitySetActivity(
    ) {
        // Reply screens keep their own index list, separate from the full post one, and the last
        // entry again selects the newest instance; the empty check prevents get(-1).
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.setReplyParentCommentActivity();
        }
    }

    /**
     * Empties the input on the newest reply screen only; the full post screen's input is cleared
     * by its own method above.
     */
    public static void callReplyParentCommentActivityClearEditText(
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.clearEditText();
        }
    }

    /**
     * Image removal on the reply screen follows the same guard and newest-instance rule as the
     * full post variant.
     */
    public static void callReplyParentCommentActivityDeleteCovertImage(
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.deleteConvertImg();
        }
    }

    /**
     * Refreshes the reply screen itself; compare the next method, which calls the reply screen's
     * full post refresh.
     */
    public static void callReplyParentCommentActivityRefreshActivity(
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.refreshReplyParentCommentActivity();
        }
    }

    /**
     * Calls refreshFullPostActivity on the reply screen object, not on a FullPostActivity, so any
     * update of the underlying post is handled inside that screen's method.
     */
    public static void callReplyParentCommentActivityRefreshFullPostData(
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.refreshFullPostActivity();
        }
    }

    /**
     * As with the full post variant, _isImg passes through unchanged to the newest reply screen.
     */
    public static void callReplyParentCommentActivityShowReachComtLimit(
            String _isImg
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.showReachComtLimit(_isImg);
        }
    }

    /**
     * Sent to the newest reply instance; when the reply index list is empty no message is shown
     * anywhere.
     */
    public static void callReplyParentCommentActivityShowPointEnough(
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.showPointEnough();
        }
    }

    /**
     * Points toast for the newest reply screen; skipped when no reply instance is stored.
     */
    public static void callReplyParentCommentActivityShowUserPointToast(
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.showUserPointToast();
        }
    }

    /**
     * Invokes the Android back handling of the newest reply screen directly, as if the user had
     * pressed back.
     */
    public static void callReplyParentCommentActivityBackPressed(
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.onBackPressed();
        }
    }

    ///-----ClassifyBoardNewFragment-----

    public static void callClassifyBoardNewFragmentSetClassifyBoardNewFragment(
    ) {
        // The classify board lists are fragments keyed apart from the home page lists, so a
        // response meant for one set never reaches the other.
        ClassifyBoardNewFragment classifyBoardNewFragment = (ClassifyBoardNewFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT);
        if (classifyBoardNewFragment != null) classifyBoardNewFragment.setClassifyBoardNewFragment();
    }

    /**
     * Paging state for the classify board new list; dropped when that fragment is not registered.
     */
    public static void callClassifyBoardNewFragmentSetMoreDataState(
    ) {
        ClassifyBoardNewFragment classifyBoardNewFragment = (ClassifyBoardNewFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT);
        if (classifyBoardNewFragment != null) classifyBoardNewFragment.setMoreDataState();
    }

    ///-----ClassifyBoardHotFragment-----

    public static void callClassifyBoardHotFragmentSetClassifyBoardHotFragment(
    ) {
        // Rebuild call for the classify board hot list, guarded by the usual null check.
        ClassifyBoardHotFragment classifyBoardHotFragment = (ClassifyBoardHotFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT);
        if (classifyBoardHotFragment != null) classifyBoardHotFragment.setClassifyBoardHotFragment();
    }

    /**
     * Paging state for the classify board hot list under DF_CLASSIFY_BOARD_HOT_FRAGMENT.
     */
    public static void callClassifyBoardHotFragmentSetMoreDataState(
    ) {
        ClassifyBoardHotFragment classifyBoardHotFragment = (ClassifyBoardHotFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT);
        if (classifyBoardHotFragment != null) classifyBoardHotFragment.setMoreDataState();
    }

    ///-----EditAnonymousProfileActivity-----

    public static void callEditAnonymousProfileActivityEditSuccess(
    ) {
        // Reports a successful anonymous profile edit; the screen must be registered under
        // DF_EDIT_ANONYMOUS_PROFILE_ACTIVITY to receive it.
        EditAnonymousProfileActivity editAnonymousProfileActivity = (EditAnonymousProfileActivity) activityManager.getActivity(activityManager.DF_EDIT_ANONYMOUS_PROFILE_ACTIVITY);
        if (editAnonymousProfileActivity != null) editAnonymousProfileActivity.editAnonymousProfileSuccess();
    }

    ///-----AnonymousBoardNewFragment-----

    public static void callAnonymousBoardNewFragmentSetAnonymousBoardNewFragment(
    ) {
        // Rebuild call for the anonymous board new list fragment.
        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
        if (anonymousBoardNewFragment != null) anonymousBoardNewFragment.setAnonymousBoardNewFragment();
    }

    /**
     * Paging state for the anonymous board new list.
     */
    public static void callAnonymousBoardNewFragmentSetMoreDataState(
    ) {
        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
        if (anonymousBoardNewFragment != null) anonymousBoardNewFragment.setMoreDataState();
    }

    /**
     * Called after refreshPostMapSpecificPostData_Push has written the new like count into the
     * new-list map, so the fragment can redraw the post identified by _pid.
     */
    public static void callAnonymousBoardNewFragmentPushSuccess(
            String _pid
    ) {
        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
        if (anonymousBoardNewFragment != null) anonymousBoardNewFragment.pushSuccess(_pid);
    }

    ///-----AnonymousBoardHotFragment-----

    public static void callAnonymousBoardHotFragmentSetAnonymousBoardHotFragment(
    ) {
        // Rebuild call for the anonymous board hot list fragment.
        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
        if (anonymousBoardHotFragment != null) anonymousBoardHotFragment.setAnonymousBoardHotFragment();
    }

    /**
     * Paging state for the anonymous board hot list.
     */
    public static void callAnonymousBoardHotFragmentSetMoreDataState(
    ) {
        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
        if (anonymousBoardHotFragment != null) anonymousBoardHotFragment.setMoreDataState();
    }

    /**
     * Hot list counterpart: the hot map has already been updated for _pid before the fragment is
     * told.
     */
    public static void callAnonymousBoardHotFragmentPushSuccess(
            String _pid
    ) {
        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
        if (anonymousBoardHotFragment != null) anonymousBoardHotFragment.pushSuccess(_pid);
    }

    ///-----ApiManager更新PostDataMap資料-----

    public static void refreshPostMapSpecificPostData_Push(
            int _whichMap,
            String _push,
            String _pid
    ) {
        // 601 selects the anonymous board new map and 602 the hot map; any other value matches no
        // case and there is no default, so nothing changes. _pid must already be a key in the
        // chosen map: a null from get makes the likeNum assignment throw NullPointerException.
        switch (_whichMap) {
            case 601:
                //AnonymousBoardNewFragment
                ApiManagerVariable.allAnonymousBoardNewPostDataMap.get(_pid).likeNum = _push;
                // The notification follows the write, so the fragment reads the updated likeNum;
                // reversing the two lines would redraw the old count.
                callAnonymousBoardNewFragmentPushSuccess(_pid);
                break;
            case 602:
                //AnonymousBoardHotFragment
                ApiManagerVariable.allAnonymousBoardHotPostDataMap.get(_pid).likeNum = _push;
                callAnonymousBoardHotFragmentPushSuccess(_pid);
                break;
        }
    }

    ///-----FullPostActivity-----

    public static void callFullPostPushSuccess(
            String _likeNum
    ) {
        // Unlike the board lists, no shared map is written here; the new like count goes straight
        // to the newest full post screen.
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.pushSuccess(_likeNum);
        }
    }

    ///-----NewsActivity-----

    public static void callNewsActivitySetNewsActivity(
    ) {
        // News list rebuild; the screen is an activity, so it is found with getActivity under
        // DF_NEWS_ACTIVITY.
        NewsActivity newsActivity = (NewsActivity) activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);
        if (newsActivity != null) newsActivity.setNewsActivity();
    }

    /**
     * Paging state for the news list.
     */
    public static void callNewsActivitySetMoreDataState(
    ) {
        NewsActivity newsActivity = (NewsActivity) activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);
        if (newsActivity != null) newsActivity.setMoreDataState();
    }

    ///-----FullNewsActivity-----

    public static void callFullNewsActivitySetFullNewsActivity(
    ) {
        // Fills the single news detail screen; only one instance is reachable, through its DF_
        // key, unlike full posts.
        FullNewsActivity fullNewsActivity = (FullNewsActivity) activityManager.getActivity(activityManager.DF_FULL_NEWS_ACTIVITY);
        if (fullNewsActivity != null) fullNewsActivity.setFullNewsActivity();
    }
    ///-----MissionFragment-----

    public static void callMissionFragmentShowDailyMissionDialog(
    ) {
        // Shows the daily mission dialog only while the mission fragment is registered.
        MissionFragment missionFragment = (MissionFragment) activityManager.getFragment(activityManager.DF_MISSION_FRAGMENT);
        if (missionFragment != null) missionFragment.showDailyMissionDialog();
    }

    /**
     * Despite the shorter method name, this calls setVideoMissionBtnUseless on the fragment.
     */
    public static void callMissionFragmentSetVideoMissionBtn(
    ) {
        MissionFragment missionFragment = (MissionFragment) activityManager.getFragment(activityManager.DF_MISSION_FRAGMENT);
        if (missionFragment != null) missionFragment.setVideoMissionBtnUseless();
    }
    ///-----MissionActivity-----

    public static void callMissionActivityRefreshFreeCoin(
    ) {
        // Coin refresh for the mission screen; the person screen has its own refreshFreeCoin call
        // below, and each must be called on its own.
        MissionActivity missionActivity = (MissionActivity) activityManager.getActivity(activityManager.DF_MISSION_ACTIVITY);
        if (missionActivity != null) missionActivity.refreshFreeCoin();
    }
    ///-----RewardMissionActivity-----

    public static void callRewardMissionActivitySetRewardMissionActivity(
    ) {
        // Rebuilds the reward mission list screen.
        RewardMissionActivity rewardMissionActivity = (RewardMissionActivity) activityManager.getActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        if (rewardMissionActivity != null) rewardMissionActivity.setRewardMissionActivity();
    }

    /**
     * The mission URL is passed through unchanged to the screen's device-browser method.
     */
    public static void callRewardMissionActivityOpenBrowser(
            String _missionUrl
    ) {
        RewardMissionActivity rewardMissionActivity = (RewardMissionActivity) activityManager.getActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        if (rewardMissionActivity != null) rewardMissionActivity.useDeviceBrowserOpenUrl(_missionUrl);
    }

    /**
     * The four strings keep their order: message, gid, title, url; the dialog method receives them
     * in that same order.
     */
    public static void callRewardMissionActivityShowGameDialog(
            String _missionMsg,
            String _missionGid,
            String _missionTitle,
            String _missionUrl
    ) {
        RewardMissionActivity rewardMissionActivity = (RewardMissionActivity) activityManager.getActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        if (rewardMissionActivity != null) rewardMissionActivity.showDetermineGoToGameWebViewDialog(_missionMsg, _missionGid, _missionTitle, _missionUrl);
    }

    /**
     * Firebase game-title logging again, this time from the reward mission screen;
     * HomePageActivity and GameActivity have their own versions.
     */
    public static void callRewardMissionActivitySendParamsToFirebase(
            String _recordGameTitle
    ) {
        RewardMissionActivity rewardMissionActivity = (RewardMissionActivity) activityManager.getActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        if (rewardMissionActivity != null) rewardMissionActivity.firebaseRecordClickGameLog(_recordGameTitle);
    }

    /**
     * Jumps from the reward mission screen to the game web view using the finish-variant
     * navigation, as the home page and game screens do.
     */
    public static void callRewardMissionActivityJumpToGameWebViewActivity(
    ) {
        RewardMissionActivity rewardMissionActivity = (RewardMissionActivity) activityManager.getActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        if (rewardMissionActivity != null) rewardMissionActivity.jumpToSpecificActivityAndFinish(GameWebViewActivity.class);
    }

    /**
     * Refreshes the reward mission list after a change; skipped when that screen is not
     * registered.
     */
    public static void callRewardMissionActivityRefreshRewardMissionList(
    ) {
        RewardMissionActivity rewardMissionActivity = (RewardMissionActivity) activityManager.getActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        if (rewardMissionActivity != null) rewardMissionActivity.refreshRewardMissionList();
    }

    ///---不是Activity呼叫到此的Api---

    public static void refreshAnonymousHeadAndNickList(
    ) {
        // The conditions short-circuit in order: userInfo is checked before its token, and the
        // token for null before length(), so no NullPointerException can arise. An empty token
        // such as "" has length 0 and the request is not sent.
        if (ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.token != null && ApiManagerVariable.userInfo.token.length() != 0) {
            apiManager.callAnonymousHeadAndNickListApi(ApiManagerVariable.userInfo.token);
        }
    }

    ///-----ExchangeFragment-----

    public static void callExchangeFragmentSetExchangeFragment(
    ) {
        // Rebuilds the exchange fragment.
        ExchangeFragment exchangeFragment = (ExchangeFragment) activityManager.getFragment(activityManager.DF_EXCHANGE_FRAGMENT);
        if (exchangeFragment != null) exchangeFragment.setExchangeFragment();
    }

    /**
     * Diamond and coin strings go to the success dialog in that order, unchanged.
     */
    public static void callExchangeFragmentShowExchangeMyCardSuccessDialog(
            String _exchangeMyCardDiamond,
            String _exchangeMyCardCoin
    ) {
        ExchangeFragment exchangeFragment = (ExchangeFragment) activityManager.getFragment(activityManager.DF_EXCHANGE_FRAGMENT);
        if (exchangeFragment != null) exchangeFragment.showExchangeMyCardSuccessDialog(_exchangeMyCardDiamond, _exchangeMyCardCoin);
    }

    /**
     * Three values are passed in order (diamond, money, date) without formatting.
     */
    public static void callExchangeFragmentShowExchangeTxpSuccessDialog(
            String _exchangeTxpDiamond,
            String _exchangeTxpMoney,
            String _exchangeTxpDate
    ) {
        ExchangeFragment exchangeFragment = (ExchangeFragment) activityManager.getFragment(activityManager.DF_EXCHANGE_FRAGMENT);
        if (exchangeFragment != null) exchangeFragment.showExchangeTxpSuccessDialog(_exchangeTxpDiamond, _exchangeTxpMoney, _exchangeTxpDate);
    }

    /**
     * Success dialog for a game exchange, given only the diamond amount.
     */
    public static void callExchangeFragmentShowExchangeGameSuccessDialog(
            String _exchangeGameDiamond
    ) {
        ExchangeFragment exchangeFragment = (ExchangeFragment) activityManager.getFragment(activityManager.DF_EXCHANGE_FRAGMENT);
        if (exchangeFragment != null) exchangeFragment.showExchangeGameSuccessDialog(_exchangeGameDiamond);
    }

    ///-----RecordFragment-----

    public static void callRecordFragmentSetRecordFragment(
    ) {
        // Rebuilds the record fragment.
        RecordFragment recordFragment = (RecordFragment) activityManager.getFragment(activityManager.DF_RECORD_FRAGMENT);
        if (recordFragment != null) recordFragment.setRecordFragment();
    }

    public static void callRecordFragmentSetMoreDataState(
    ) {
        // Paging state for the record fragment.
        RecordFragment recordFragment = (RecordFragment) activityManager.getFragment(activityManager.DF_RECORD_FRAGMENT);
        if (recordFragment != null) recordFragment.setMoreDataState();
    }

    ///---取得遊戲列表後，取Banner列表---

    public static void getGameListThenGetBannerList(
            Integer _whichActivityCallBannerList
    ) {
        // Sends the banner list request with the current token, under the same null and empty
        // checks as the anonymous list refresh; without a usable token no request is made.
        if (ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.token != null
                && ApiManagerVariable.userInfo.token.length() != 0) {
            apiManager.callBannerListApi(ApiManagerVariable.userInfo.token);

        }
    }

    ///---取得Banner列表後，取玩過的遊戲列表---

    public static void getBannerListThenGetPlayedGameList(
    ) {
        // Next step in the chain: requests the played game list with the token under the same
        // guard.
        if (ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.token != null
                && ApiManagerVariable.userInfo.token.length() != 0) {
            apiManager.callPlayedGameListApi(ApiManagerVariable.userInfo.token);
        }
    }

    ///-----GameActivity-----

    public static void callGameActivitySetActivity(
    ) {
        // Rebuild call for the game screen.
        GameActivity gameActivity = (GameActivity) activityManager.getActivity(activityManager.DF_GAME_ACTIVITY);
        if (gameActivity != null) gameActivity.setGameActivity();
    }

    /**
     * Firebase logging of the game title from the game screen.
     */
    public static void callGameActivitySendParamsToFirebase(
            String _recordGameTitle
    ) {
        GameActivity gameActivity = (GameActivity) activityManager.getActivity(activityManager.DF_GAME_ACTIVITY);
        if (gameActivity != null) gameActivity.firebaseRecordClickGameLog(_recordGameTitle);
    }

    /**
     * Game screen to web view, using the finish variant.
     */
    public static void callGameActivityJumpToGameWebViewActivity(
    ) {
        GameActivity gameActivity = (GameActivity) activityManager.getActivity(activityManager.DF_GAME_ACTIVITY);
        if (gameActivity != null) gameActivity.jumpToSpecificActivityAndFinish(GameWebViewActivity.class);
    }

    ///-----GameWebViewActivity-----

    public static void callGameWebViewActivityJumpToGameActivity(
    ) {
        // Reverse jump, from the web view back to GameActivity, also with the finish variant.
        GameWebViewActivity gameWebViewActivity = (GameWebViewActivity) activityManager.getActivity(activityManager.DF_GAME_WEBVIEW_ACTIVITY);
        if (gameWebViewActivity != null) gameWebViewActivity.jumpToSpecificActivityAndFinish(GameActivity.class);
    }

    ///-----PersonActivity-----

    public static void callPersonActivitySetPersonActivity(
    ) {
        // Rebuild call for the person screen.
        PersonActivity personActivity = (PersonActivity) activityManager.getActivity(activityManager.DF_PERSON_ACTIVITY);
        if (personActivity != null) personActivity.setPersonActivity();
    }

    /**
     * Closes the invite mission dialog when the person screen is registered.
     */
    public static void callPersonActivityCloseInviteMissionDialog(
    ) {
        PersonActivity personActivity = (PersonActivity) activityManager.getActivity(activityManager.DF_PERSON_ACTIVITY);
        if (personActivity != null) personActivity.closeInviteMissionDialog();
    }
    /**
     * Person screen coin refresh; independent of the mission screen's refreshFreeCoin.
     */
    public static void callPersonActivityRefreshFreeCoin(
    ) {
        PersonActivity personActivity = (PersonActivity) activityManager.getActivity(activityManager.DF_PERSON_ACTIVITY);
        if (personActivity != null) personActivity.refreshFreeCoin();
    }

    ///-----NoticeActivity-----

    public static void callNoticeActivitySetNoticeActivity(
    ) {
        // Notice list rebuild.
        NoticeActivity noticeActivity = (NoticeActivity) activityManager.getActivity(activityManager.DF_NOTICE_ACTIVITY);
        if (noticeActivity != null) noticeActivity.setNoticeActivity();
    }

    public static void callNoticeActivitySetMoreDataState(
    ) {
        // Notice list paging state.
        NoticeActivity noticeActivity = (NoticeActivity) activityManager.getActivity(activityManager.DF_NOTICE_ACTIVITY);
        if (noticeActivity != null) noticeActivity.setMoreDataState();
    }

    ///-----EditProfileActivity-----

    public static void callEditProfileActivityJumpToPersonActivity(
    ) {
        // The edit profile screen performs the jump to the person screen itself.
        EditProfileActivity editProfileActivity = (EditProfileActivity) activityManager.getActivity(activityManager.DF_EDIT_PROFILE_ACTIVITY);
        if (editProfileActivity != null) editProfileActivity.jumpToPersonActivity();
    }

    ///-----MyPostActivity-----

    public static void callMyPostActivitySetMyPostActivity(
    ) {
        // My post list rebuild.
        MyPostActivity myPostActivity = (MyPostActivity) activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
        if (myPostActivity != null) myPostActivity.setMyPostActivity();
    }

    public static void callMyPostActivitySetMoreDataState(
    ) {
        // My post paging state.
        MyPostActivity myPostActivity = (MyPostActivity) activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
        if (myPostActivity != null) myPostActivity.setMoreDataState();
    }

    public static void callMyPostActivityShowAnimationAndUpdateData(
    ) {
        // Triggers the animation and data update on my post screen.
        MyPostActivity myPostActivity = (MyPostActivity) activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
        if (myPostActivity != null) myPostActivity.showAnimationAndUpdateData();
    }

    ///-----PayActivity-----

    public static void callPayActivitySetActivity(
    ) {
        // Rebuild call for the pay screen.
        PayActivity payActivity = (PayActivity) activityManager.getActivity(activityManager.DF_PAY_ACTIVITY);
        if (payActivity != null) payActivity.setPayActivity();
    }

    public static void callPayActivityCallGooglePlay(
            String _orderNo,
            int _payIndex
    ) {
        // Order number and pay index pass unchanged to the Google Play purchase method on the pay
        // screen.
        PayActivity payActivity = (PayActivity) activityManager.getActivity(activityManager.DF_PAY_ACTIVITY);
        if (payActivity != null) payActivity.callGooglePlay(_orderNo, _payIndex);
    }

    public static void callPayActivityCallTWM(
            String _orderNo,
            int _payIndex
    ) {
        // Same arguments as the Google Play route, sent to callTWM instead.
        PayActivity payActivity = (PayActivity) activityManager.getActivity(activityManager.DF_PAY_ACTIVITY);
        if (payActivity != null) payActivity.callTWM(_orderNo, _payIndex);
    }

    public static void callPayActivityDialogClose(
    ) {
        // Closes the loading dialog on the pay screen; if the screen is not registered the dialog
        // is left as it is.
        PayActivity payActivity = (PayActivity) activityManager.getActivity(activityManager.DF_PAY_ACTIVITY);
        if (payActivity != null) payActivity.closeLoadingDialog();
    }

    public static void callPayActivityRefreshActivityPoint(
    ) {
        // Refreshes the points shown on the pay screen.
        PayActivity payActivity = (PayActivity) activityManager.getActivity(activityManager.DF_PAY_ACTIVITY);
        if (payActivity != null) payActivity.refreshActivityPoint();
    }

    ///-----DiamondRecordActivity-----

    public static void callDiamondRecordActivitySetDiamondRecordActivity(
    ) {
        // Diamond record list rebuild.
        DiamondRecordActivity diamondRecordActivity = (DiamondRecordActivity) activityManager.getActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
        if (diamondRecordActivity != null) diamondRecordActivity.setDiamondRecordActivity();
    }

    public static void callDiamondRecordActivitySetMoreDataState(
    ) {
        // Diamond record paging state.
        DiamondRecordActivity diamondRecordActivity = (DiamondRecordActivity) activityManager.getActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
        if (diamondRecordActivity != null) diamondRecordActivity.setMoreDataState();
    }

    ///-----CodeSearchActivity-----

    public static void callCodeSearchActivitySetCodeSearchActivity(
    ) {
        // Code search list rebuild.
        CodeSearchActivity codeSearchActivity = (CodeSearchActivity) activityManager.getActivity(activityManager.DF_CODE_SEARCH_ACTIVITY);
        if (codeSearchActivity != null) codeSearchActivity.setCodeSearchActivity();
    }

    public static void callCodeSearchActivitySetMoreDataState(
    ) {
        // Code search paging state.
        CodeSearchActivity codeSearchActivity = (CodeSearchActivity) activityManager.getActivity(activityManager.DF_CODE_SEARCH_ACTIVITY);
        if (codeSearchActivity != null) codeSearchActivity.setMoreDataState();
    }

    ///-----UserIntroActivity-----

    public static void callUserIntroActivitySaveNormalData(
            String _aid,
            String _type,
            String _shortUid
    ) {
        // aid, type and shortUid go to the newest user intro instance in that order; an empty
        // index list drops them.
        if (ApiManagerVariable.saveUserIntroActivityIndex.size() != 0) {
            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
            if (userIntroActivity != null) userIntroActivity.saveNormalData(_aid, _type, _shortUid);
        }
    }

    public static void useShortUidGetUserIntroPost(
            String _shortUid
    ) {
        // Besides a non-empty token, currentPostGroup must be non-null, yet only the token and
        // _shortUid are sent; with a null currentPostGroup no request is made.
        if (ApiManagerVariable.userInfo != null && ApiManagerVariable.userInfo.token != null && ApiManagerVariable.userInfo.token.length() != 0 && ApiManagerVariable.currentPostGroup != null) {
            apiManager.callUserIntroPostApi(ApiManagerVariable.userInfo.token, _shortUid);
        }
    }

    public static void callUserIntroActivitySetUserIntroActivity(
    ) {
        // Rebuilds the newest user intro screen; unlike the paging call below, it does not depend
        // on currentPostGroup.
        if (ApiManagerVariable.saveUserIntroActivityIndex.size() != 0) {
            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
            if (userIntroActivity != null) userIntroActivity.setUserIntroActivity();
        }
    }

    public static void callUserIntroActivitySetMoreDataState(
    ) {
        // Paging state additionally requires currentPostGroup to be non-null, so with a null group
        // no more-data state reaches the screen.
        if (ApiManagerVariable.saveUserIntroActivityIndex.size() != 0 && ApiManagerVariable.currentPostGroup != null) {
            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
            if (userIntroActivity != null) userIntroActivity.setMoreDataState();
        }
    }

    ///-----FanActivity-----

    public static void callFanActivitySetFanActivity(
            String _fanActivityShortUid
    ) {
        // The fan list short uid is handed to the newest fan screen chosen by its own index list.
        if (ApiManagerVariable.saveFanActivityIndex.size() != 0) {
            FanActivity fanActivity = (FanActivity) activityManager.getFanActivity(ApiManagerVariable.saveFanActivityIndex.get(ApiManagerVariable.saveFanActivityIndex.size() - 1));
            if (fanActivity != null) fanActivity.setFanActivity(_fanActivityShortUid);
        }
    }

    public static void callFanActivitySetMoreDataState(
    ) {
        // Paging state for the newest fan screen.
        if (ApiManagerVariable.saveFanActivityIndex.size() != 0) {
            FanActivity fanActivity = (FanActivity) activityManager.getFanActivity(ApiManagerVariable.saveFanActivityIndex.get(ApiManagerVariable.saveFanActivityIndex.size() - 1));
            if (fanActivity != null) fanActivity.setMoreDataState();
        }
    }

    ///-----FollowActivity-----

    public static void callFollowActivitySetFollowActivity(
            String _followActivityShortUid
    ) {
        // The follow list works like the fan list, with its own index list and short uid argument.
        if (ApiManagerVariable.saveFollowActivityIndex.size() != 0) {
            FollowActivity followActivity = (FollowActivity) activityManager.getFollowActivity(ApiManagerVariable.saveFollowActivityIndex.get(ApiManagerVariable.saveFollowActivityIndex.size() - 1));
            if (followActivity != null) followActivity.setFollowActivity(_followActivityShortUid);
        }
    }

    public static void callFollowActivitySetMoreDataState(
    ) {
        // Paging state for the newest follow screen.
        if (ApiManagerVariable.saveFollowActivityIndex.size() != 0) {
            FollowActivity followActivity = (FollowActivity) activityManager.getFollowActivity(ApiManagerVariable.saveFollowActivityIndex.get(ApiManagerVariable.saveFollowActivityIndex.size() - 1));
            if (followActivity != null) followActivity.setMoreDataState();
        }
    }

    ///-----PostActivity-----

    public static void callPostActivityUploadPostSuccess(
    ) {
        // Reports upload success to the single post screen found by DF_POST_ACTIVITY.
        PostActivity postActivity = (PostActivity) activityManager.getActivity(activityManager.DF_POST_ACTIVITY);
        if (postActivity != null) postActivity.uploadPostSuccess();
    }

    public static void callPostActivityShowReachPostLimit(
    ) {
        // Shows the post limit message on the post screen.
        PostActivity postActivity = (PostActivity) activityManager.getActivity(activityManager.DF_POST_ACTIVITY);
        if (postActivity != null) postActivity.showReachPostLimit();
    }

    public static void callPostActivityShowPointEnough(
    ) {
        // Points message on the post screen; the full post and reply screens use their own
        // methods.
        PostActivity postActivity = (PostActivity) activityManager.getActivity(activityManager.DF_POST_ACTIVITY);
        if (postActivity != null) postActivity.showPointEnough();
    }

    ///---call each activity show userPoint toast---

    public static void callHomePageActivityShowUserPointToast(
    ) {
        // Points toast on the home page; each board screen has a matching method, and none falls
        // back to another.
        HomePageActivity homePageActivity = (HomePageActivity) activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY);
        if (homePageActivity != null) homePageActivity.showUserPointToast();
    }

    public static void callClassifyBoardActivityShowUserPointToast(
    ) {
        // Points toast on the classify board screen.
        ClassifyBoardActivity classifyBoardActivity = (ClassifyBoardActivity) activityManager.getActivity(activityManager.DF_CLASSIFY_BOARD_ACTIVITY);
        if (classifyBoardActivity != null) classifyBoardActivity.showUserPointToast();
    }

    public static void callAnonymousBoardActivityShowUserPointToast(
    ) {
        // Points toast on the anonymous board screen.
        AnonymousBoardActivity anonymousBoardActivity = (AnonymousBoardActivity) activityManager.getActivity(activityManager.DF_ANONYMOUS_BOARD_ACTIVITY);
        if (anonymousBoardActivity != null) anonymousBoardActivity.showUserPointToast();
    }

    ///-----VerifyPhoneActivity-----

    public static void callVerifyPhoneActivityVerifyPhoneNumber(
    ) {
        // Starts phone verification on the registered verify screen.
        VerifyPhoneActivity verifyPhoneActivity = (VerifyPhoneActivity) activityManager.getActivity(activityManager.DF_VERIFY_PHONE_ACTIVITY);
        if (verifyPhoneActivity != null) verifyPhoneActivity.verifyPhoneNumber();
    }

    public static void callVerifyPhoneActivityShowVerifySuccess(
    ) {
        // Shows the verification success content.
        VerifyPhoneActivity verifyPhoneActivity = (VerifyPhoneActivity) activityManager.getActivity(activityManager.DF_VERIFY_PHONE_ACTIVITY);
        if (verifyPhoneActivity != null) verifyPhoneActivity.showVerifySuccessContent();
    }

    ///-----call go into PostActivity-----

    public static void callPostClassifyListActivityJumpToPostActivity(
    ) {
        // Uses the no-finish navigation variant, so the classify list stays behind the post screen
        // and is reached again with back.
        PostClassifyListActivity postClassifyListActivity = (PostClassifyListActivity) activityManager.getActivity(activityManager.DF_POST_CLASSIFY_LIST_ACTIVITY);
        if (postClassifyListActivity != null) postClassifyListActivity.jumpToSpecificActivityButNoFinish(PostActivity.class);
    }

    public static void callClassifyBoardActivityJumpToPostActivity(
    ) {
        // The classify board also opens the post screen without finishing itself.
        ClassifyBoardActivity classifyBoardActivity = (ClassifyBoardActivity) activityManager.getActivity(activityManager.DF_CLASSIFY_BOARD_ACTIVITY);
        if (classifyBoardActivity != null) classifyBoardActivity.jumpToSpecificActivityButNoFinish(PostActivity.class);
    }

    ///-----TagActivity-----

    public static void callTagActivitySetTagActivity(
            String _tagId,
            String _tagTitle
    ) {
        // Tag id and title go to the newest tag screen, chosen by the last entry of the tag index
        // list.
        if (ApiManagerVariable.saveTagActivityIndex.size() != 0) {
            TagActivity tagActivity = (TagActivity) activityManager.getTagActivity(ApiManagerVariable.saveTagActivityIndex.get(ApiManagerVariable.saveTagActivityIndex.size() - 1));
            if (tagActivity != null) tagActivity.setTagActivity(_tagId, _tagTitle);
        }
    }

    public static void callTagActivitySetMoreDataState(
    ) {
        // Paging state for the newest tag screen.
        if (ApiManagerVariable.saveTagActivityIndex.size() != 0) {
            TagActivity tagActivity = (TagActivity) activityManager.getTagActivity(ApiManagerVariable.saveTagActivityIndex.get(ApiManagerVariable.saveTagActivityIndex.size() - 1));
            if (tagActivity != null) tagActivity.setMoreDataState();
        }
    }

    ///---以上為成功的部分以上，以下為錯誤的部分---

    ///-----call each activity show error toast-----

    public static void callMainActivityShowErrorToast(
            String _errorString
    ) {
        // From here on each method shows _errorString on one screen only. If that screen is not
        // registered the message is lost, because no method falls back to another screen.
        MainActivity mainActivity = (MainActivity) activityManager.getActivity(activityManager.DF_MAIN_ACTIVITY);
        if (mainActivity != null) mainActivity.showErrorToast(_errorString);
    }

    public static void callHomePageActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the home page.
        HomePageActivity homePageActivity = (HomePageActivity) activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY);
        if (homePageActivity != null) homePageActivity.showErrorToast(_errorString);
    }

    public static void callNewFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the home page new list fragment, separate from the host activity's toast.
        NewFragment newFragment = (NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT);
        if (newFragment != null) newFragment.showErrorToast(_errorString);
    }

    public static void callHotFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the home page hot list fragment.
        HotFragment hotFragment = (HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT);
        if (hotFragment != null) hotFragment.showErrorToast(_errorString);
    }

    public static void callFullPostActivityShowErrorToast(
            String _errorString
    ) {
        // Full post errors go only to the newest instance, by the same empty-list guard and
        // last-entry rule as the success calls.
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.showErrorToast(_errorString);
        }
    }

    public static void callReplyParentCommentActivityShowErrorToast(
            String _errorString
    ) {
        // Reply errors follow the reply index list, so the newest reply instance shows them.
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.showErrorToast(_errorString);
        }
    }

    public static void callClassifyBoardActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the classify board activity.
        ClassifyBoardActivity classifyBoardActivity = (ClassifyBoardActivity) activityManager.getActivity(activityManager.DF_CLASSIFY_BOARD_ACTIVITY);
        if (classifyBoardActivity != null) classifyBoardActivity.showErrorToast(_errorString);
    }

    public static void callClassifyBoardNewFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the classify board new list fragment.
        ClassifyBoardNewFragment classifyBoardNewFragment = (ClassifyBoardNewFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT);
        if (classifyBoardNewFragment != null) classifyBoardNewFragment.showErrorToast(_errorString);
    }

    public static void callClassifyBoardHotFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the classify board hot list fragment.
        ClassifyBoardHotFragment classifyBoardHotFragment = (ClassifyBoardHotFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT);
        if (classifyBoardHotFragment != null) classifyBoardHotFragment.showErrorToast(_errorString);
    }

    public static void callEditAnonymousProfileActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the anonymous profile edit screen.
        EditAnonymousProfileActivity editAnonymousProfileActivity = (EditAnonymousProfileActivity) activityManager.getActivity(activityManager.DF_EDIT_ANONYMOUS_PROFILE_ACTIVITY);
        if (editAnonymousProfileActivity != null) editAnonymousProfileActivity.showErrorToast(_errorString);
    }

    public static void callAnonymousBoardActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the anonymous board activity.
        AnonymousBoardActivity anonymousBoardActivity = (AnonymousBoardActivity) activityManager.getActivity(activityManager.DF_ANONYMOUS_BOARD_ACTIVITY);
        if (anonymousBoardActivity != null) anonymousBoardActivity.showErrorToast(_errorString);
    }

    public static void callAnonymousBoardNewFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the anonymous board new list fragment.
        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
        if (anonymousBoardNewFragment != null) anonymousBoardNewFragment.showErrorToast(_errorString);
    }

    public static void callAnonymousBoardHotFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the anonymous board hot list fragment.
        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
        if (anonymousBoardHotFragment != null) anonymousBoardHotFragment.showErrorToast(_errorString);
    }

    public static void callNewsActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the news list.
        NewsActivity newsActivity = (NewsActivity) activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);
        if (newsActivity != null) newsActivity.showErrorToast(_errorString);
    }

    public static void callFullNewsActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the news detail screen.
        FullNewsActivity fullNewsActivity = (FullNewsActivity) activityManager.getActivity(activityManager.DF_FULL_NEWS_ACTIVITY);
        if (fullNewsActivity != null) fullNewsActivity.showErrorToast(_errorString);
    }

    public static void callMissionActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the mission activity, separate from the mission fragment's own toast.
        MissionActivity missionActivity = (MissionActivity) activityManager.getActivity(activityManager.DF_MISSION_ACTIVITY);
        if (missionActivity != null) missionActivity.showErrorToast(_errorString);
    }

    public static void callMissionFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the mission fragment.
        MissionFragment missionFragment = (MissionFragment) activityManager.getFragment(activityManager.DF_MISSION_FRAGMENT);
        if (missionFragment != null) missionFragment.showErrorToast(_errorString);
    }

    public static void callRewardMissionActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the reward mission screen.
        RewardMissionActivity rewardMissionActivity = (RewardMissionActivity) activityManager.getActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        if (rewardMissionActivity != null) rewardMissionActivity.showErrorToast(_errorString);
    }

    public static void callExchangeFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the exchange fragment.
        ExchangeFragment exchangeFragment = (ExchangeFragment) activityManager.getFragment(activityManager.DF_EXCHANGE_FRAGMENT);
        if (exchangeFragment != null) exchangeFragment.showErrorToast(_errorString);
    }

    public static void callRecordFragmentShowErrorToast(
            String _errorString
    ) {
        // Error toast on the record fragment.
        RecordFragment recordFragment = (RecordFragment) activityManager.getFragment(activityManager.DF_RECORD_FRAGMENT);
        if (recordFragment != null) recordFragment.showErrorToast(_errorString);
    }

    public static void callGameActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the game screen.
        GameActivity gameActivity = (GameActivity) activityManager.getActivity(activityManager.DF_GAME_ACTIVITY);
        if (gameActivity != null) gameActivity.showErrorToast(_errorString);
    }

    public static void callGameWebViewActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the game web view.
        GameWebViewActivity gameWebViewActivity = (GameWebViewActivity) activityManager.getActivity(activityManager.DF_GAME_WEBVIEW_ACTIVITY);
        if (gameWebViewActivity != null) gameWebViewActivity.showErrorToast(_errorString);
    }

    public static void callPersonActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the person screen.
        PersonActivity personActivity = (PersonActivity) activityManager.getActivity(activityManager.DF_PERSON_ACTIVITY);
        if (personActivity != null) personActivity.showErrorToast(_errorString);
    }

    public static void callNoticeActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the notice screen.
        NoticeActivity noticeActivity = (NoticeActivity) activityManager.getActivity(activityManager.DF_NOTICE_ACTIVITY);
        if (noticeActivity != null) noticeActivity.showErrorToast(_errorString);
    }

    public static void callEditProfileActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the profile edit screen.
        EditProfileActivity editProfileActivity = (EditProfileActivity) activityManager.getActivity(activityManager.DF_EDIT_PROFILE_ACTIVITY);
        if (editProfileActivity != null) editProfileActivity.showErrorToast(_errorString);
    }

    public static void callMyPostActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on my post screen.
        MyPostActivity myPostActivity = (MyPostActivity) activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
        if (myPostActivity != null) myPostActivity.showErrorToast(_errorString);
    }

    public static void callPayActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the pay screen; this does not close the loading dialog, which has its own
        // method above.
        PayActivity payActivity = (PayActivity) activityManager.getActivity(activityManager.DF_PAY_ACTIVITY);
        if (payActivity != null) payActivity.showErrorToast(_errorString);
    }

    public static void callDiamondRecordActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the diamond record screen.
        DiamondRecordActivity diamondRecordActivity = (DiamondRecordActivity) activityManager.getActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
        if (diamondRecordActivity != null) diamondRecordActivity.showErrorToast(_errorString);
    }

    public static void callCodeSearchActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the code search screen.
        CodeSearchActivity codeSearchActivity = (CodeSearchActivity) activityManager.getActivity(activityManager.DF_CODE_SEARCH_ACTIVITY);
        if (codeSearchActivity != null) codeSearchActivity.showErrorToast(_errorString);
    }

    public static void callUserIntroActivityShowErrorToast(
            String _errorString
    ) {
        // User intro errors reach only the newest instance and are dropped when its index list is
        // empty.
        if (ApiManagerVariable.saveUserIntroActivityIndex.size() != 0) {
            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
            if (userIntroActivity != null) userIntroActivity.showErrorToast(_errorString);
        }
    }

    public static void callFanActivityShowErrorToast(
            String _errorString
    ) {
        // Fan errors reach only the newest fan screen.
        if (ApiManagerVariable.saveFanActivityIndex.size() != 0) {
            FanActivity fanActivity = (FanActivity) activityManager.getFanActivity(ApiManagerVariable.saveFanActivityIndex.get(ApiManagerVariable.saveFanActivityIndex.size() - 1));
            if (fanActivity != null) fanActivity.showErrorToast(_errorString);
        }
    }

    public static void callFollowActivityShowErrorToast(
            String _errorString
    ) {
        // Follow errors reach only the newest follow screen.
        if (ApiManagerVariable.saveFollowActivityIndex.size() != 0) {
            FollowActivity followActivity = (FollowActivity) activityManager.getFollowActivity(ApiManagerVariable.saveFollowActivityIndex.get(ApiManagerVariable.saveFollowActivityIndex.size() - 1));
            if (followActivity != null) followActivity.showErrorToast(_errorString);
        }
    }

    public static void callPostClassifyListActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the post classify list.
        PostClassifyListActivity postClassifyListActivity = (PostClassifyListActivity) activityManager.getActivity(activityManager.DF_POST_CLASSIFY_LIST_ACTIVITY);
        if (postClassifyListActivity != null) postClassifyListActivity.showErrorToast(_errorString);
    }

    public static void callPostActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the post screen.
        PostActivity postActivity = (PostActivity) activityManager.getActivity(activityManager.DF_POST_ACTIVITY);
        if (postActivity != null) postActivity.showErrorToast(_errorString);
    }

    public static void callVerifyPhoneActivityShowErrorToast(
            String _errorString
    ) {
        // Error toast on the verify phone screen.
        VerifyPhoneActivity verifyPhoneActivity = (VerifyPhoneActivity) activityManager.getActivity(activityManager.DF_VERIFY_PHONE_ACTIVITY);
        if (verifyPhoneActivity != null) verifyPhoneActivity.showErrorToast(_errorString);
    }

    public static void callTagActivityShowErrorToast(
            String _errorString
    ) {
        // Tag errors reach only the newest tag screen.
        if (ApiManagerVariable.saveTagActivityIndex.size() != 0) {
            TagActivity tagActivity = (TagActivity) activityManager.getTagActivity(ApiManagerVariable.saveTagActivityIndex.get(ApiManagerVariable.saveTagActivityIndex.size() - 1));
            if (tagActivity != null) tagActivity.showErrorToast(_errorString);
        }
    }

    ///-----call login again-----

    public static void callMainActivityLoginAgain(
            String _errorString
    ) {
        // From here on each method passes _errorString to showTokenExpiredDialog on one screen. As
        // with the toasts, nothing is shown if that screen is not registered, so the caller must
        // choose the screen that is actually open.
        MainActivity mainActivity = (MainActivity) activityManager.getActivity(activityManager.DF_MAIN_ACTIVITY);
        if (mainActivity != null) mainActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callHomePageActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry dialog on the home page.
        HomePageActivity homePageActivity = (HomePageActivity) activityManager.getActivity(activityManager.DF_HOMEPAGE_ACTIVITY);
        if (homePageActivity != null) homePageActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callFullPostActivityLoginAgain(
            String _errorString
    ) {
        if (ApiManagerVariable.saveFullPostActivityIndex.size() != 0) {
            // Token expiry goes to the newest full post instance, with the empty-list guard.
            FullPostActivity fullPostActivity = (FullPostActivity) activityManager.getFullPostActivity(ApiManagerVariable.saveFullPostActivityIndex.get(ApiManagerVariable.saveFullPostActivityIndex.size() - 1));
            if (fullPostActivity != null) fullPostActivity.showTokenExpiredDialog(_errorString);
        }
    }

    public static void callReplyParentCommentActivityLoginAgain(
            String _errorString
    ) {
        if (ApiManagerVariable.saveReplyParentCommentActivityIndex.size() != 0) {
            // Token expiry goes to the newest reply instance.
            ReplyParentCommentActivity replyParentCommentActivity = (ReplyParentCommentActivity) activityManager.getReplyParentCommentActivity(ApiManagerVariable.saveReplyParentCommentActivityIndex.get(ApiManagerVariable.saveReplyParentCommentActivityIndex.size() - 1));
            if (replyParentCommentActivity != null) replyParentCommentActivity.showTokenExpiredDialog(_errorString);
        }
    }

    public static void callClassifyBoardActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the classify board screen.
        ClassifyBoardActivity classifyBoardActivity = (ClassifyBoardActivity) activityManager.getActivity(activityManager.DF_CLASSIFY_BOARD_ACTIVITY);
        if (classifyBoardActivity != null) classifyBoardActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callEditAnonymousProfileActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the anonymous profile edit screen.
        EditAnonymousProfileActivity editAnonymousProfileActivity = (EditAnonymousProfileActivity) activityManager.getActivity(activityManager.DF_EDIT_ANONYMOUS_PROFILE_ACTIVITY);
        if (editAnonymousProfileActivity != null) editAnonymousProfileActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callAnonymousBoardActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the anonymous board screen.
        AnonymousBoardActivity anonymousBoardActivity = (AnonymousBoardActivity) activityManager.getActivity(activityManager.DF_ANONYMOUS_BOARD_ACTIVITY);
        if (anonymousBoardActivity != null) anonymousBoardActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callNewsActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the news list.
        NewsActivity newsActivity = (NewsActivity) activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);
        if (newsActivity != null) newsActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callFullNewsActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the news detail screen.
        FullNewsActivity fullNewsActivity = (FullNewsActivity) activityManager.getActivity(activityManager.DF_FULL_NEWS_ACTIVITY);
        if (fullNewsActivity != null) fullNewsActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callMissionActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the mission screen.
        MissionActivity missionActivity = (MissionActivity) activityManager.getActivity(activityManager.DF_MISSION_ACTIVITY);
        if (missionActivity != null) missionActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callRewardMissionActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the reward mission screen.
        RewardMissionActivity rewardMissionActivity = (RewardMissionActivity) activityManager.getActivity(activityManager.DF_REWARD_MISSION_ACTIVITY);
        if (rewardMissionActivity != null) rewardMissionActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callGameActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the game screen.
        GameActivity gameActivity = (GameActivity) activityManager.getActivity(activityManager.DF_GAME_ACTIVITY);
        if (gameActivity != null) gameActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callGameWebViewActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the game web view.
        GameWebViewActivity gameWebViewActivity = (GameWebViewActivity) activityManager.getActivity(activityManager.DF_GAME_WEBVIEW_ACTIVITY);
        if (gameWebViewActivity != null) gameWebViewActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callPersonActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the person screen.
        PersonActivity personActivity = (PersonActivity) activityManager.getActivity(activityManager.DF_PERSON_ACTIVITY);
        if (personActivity != null) personActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callNoticeActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the notice screen.
        NoticeActivity noticeActivity = (NoticeActivity) activityManager.getActivity(activityManager.DF_NOTICE_ACTIVITY);
        if (noticeActivity != null) noticeActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callEditProfileActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the profile edit screen.
        EditProfileActivity editProfileActivity = (EditProfileActivity) activityManager.getActivity(activityManager.DF_EDIT_PROFILE_ACTIVITY);
        if (editProfileActivity != null) editProfileActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callMyPostActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on my post screen.
        MyPostActivity myPostActivity = (MyPostActivity) activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
        if (myPostActivity != null) myPostActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callPayActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the pay screen.
        PayActivity payActivity = (PayActivity) activityManager.getActivity(activityManager.DF_PAY_ACTIVITY);
        if (payActivity != null) payActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callDiamondRecordActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the diamond record screen.
        DiamondRecordActivity diamondRecordActivity = (DiamondRecordActivity) activityManager.getActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
        if (diamondRecordActivity != null) diamondRecordActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callCodeSearchActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the code search screen.
        CodeSearchActivity codeSearchActivity = (CodeSearchActivity) activityManager.getActivity(activityManager.DF_CODE_SEARCH_ACTIVITY);
        if (codeSearchActivity != null) codeSearchActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callUserIntroActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry goes to the newest user intro instance.
        if (ApiManagerVariable.saveUserIntroActivityIndex.size() != 0) {
            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
            if (userIntroActivity != null) userIntroActivity.showTokenExpiredDialog(_errorString);
        }
    }

    public static void callFanActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry goes to the newest fan instance.
        if (ApiManagerVariable.saveFanActivityIndex.size() != 0) {
            FanActivity fanActivity = (FanActivity) activityManager.getFanActivity(ApiManagerVariable.saveFanActivityIndex.get(ApiManagerVariable.saveFanActivityIndex.size() - 1));
            if (fanActivity != null) fanActivity.showTokenExpiredDialog(_errorString);
        }
    }

    public static void callFollowActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry goes to the newest follow instance.
        if (ApiManagerVariable.saveFollowActivityIndex.size() != 0) {
            FollowActivity followActivity = (FollowActivity) activityManager.getFollowActivity(ApiManagerVariable.saveFollowActivityIndex.get(ApiManagerVariable.saveFollowActivityIndex.size() - 1));
            if (followActivity != null) followActivity.showTokenExpiredDialog(_errorString);
        }
    }

    public static void callPostClassifyListActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the post classify list.
        PostClassifyListActivity postClassifyListActivity = (PostClassifyListActivity) activityManager.getActivity(activityManager.DF_POST_CLASSIFY_LIST_ACTIVITY);
        if (postClassifyListActivity != null) postClassifyListActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callPostActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the post screen.
        PostActivity postActivity = (PostActivity) activityManager.getActivity(activityManager.DF_POST_ACTIVITY);
        if (postActivity != null) postActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callVerifyPhoneActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry on the verify phone screen.
        VerifyPhoneActivity verifyPhoneActivity = (VerifyPhoneActivity) activityManager.getActivity(activityManager.DF_VERIFY_PHONE_ACTIVITY);
        if (verifyPhoneActivity != null) verifyPhoneActivity.showTokenExpiredDialog(_errorString);
    }

    public static void callTagActivityLoginAgain(
            String _errorString
    ) {
        // Token expiry goes to the newest tag instance; with an empty tag index list the dialog is
        // not shown.
        if (ApiManagerVariable.saveTagActivityIndex.size() != 0) {
            TagActivity tagActivity = (TagActivity) activityManager.getTagActivity(ApiManagerVariable.saveTagActivityIndex.get(ApiManagerVariable.saveTagActivityIndex.size() - 1));
            if (tagActivity != null) tagActivity.showTokenExpiredDialog(_errorString);
        }
    }

}
