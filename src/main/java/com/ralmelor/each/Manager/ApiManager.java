package com.ralmelor.each.Manager;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardHotFragment;
import com.ralmelor.each.AnonymousBoard.AnonymousBoardNewFragment;
import com.ralmelor.each.AnonymousClass.AnonNormal;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardHotFragment;
import com.ralmelor.each.ClassifyBoard.ClassifyBoardNewFragment;
import com.ralmelor.each.ClassifyClass.Classify;
import com.ralmelor.each.CodeClass.Code;
import com.ralmelor.each.CodeSearch.CodeSearchActivity;
import com.ralmelor.each.CommentClass.ChildComt;
import com.ralmelor.each.CommentClass.ParentComt;
import com.ralmelor.each.EditProfile.EditProfileActivity;
import com.ralmelor.each.GameClass.Banner;
import com.ralmelor.each.GameClass.GameNormal;
import com.ralmelor.each.GameClass.Recommend;
import com.ralmelor.each.HomePage.HotFragment;
import com.ralmelor.each.HomePage.NewFragment;
import com.ralmelor.each.Mission.MissionFragment;
import com.ralmelor.each.Mission.RecordFragment;
import com.ralmelor.each.MissionClass.Cooperation;
import com.ralmelor.each.MissionClass.Exchange;
import com.ralmelor.each.MissionClass.Reward;
import com.ralmelor.each.MyPost.MyPostActivity;
import com.ralmelor.each.News.NewsActivity;
import com.ralmelor.each.NewsClass.NewsBlock;
import com.ralmelor.each.NewsClass.NewsList;
import com.ralmelor.each.Notice.NoticeActivity;
import com.ralmelor.each.NoticeClass.Notice;
import com.ralmelor.each.Pay.DiamondRecordActivity;
import com.ralmelor.each.PayClass.Pay;
import com.ralmelor.each.PostClass.MyPost;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.PostClass.TagPost;
import com.ralmelor.each.RecordClass.CoinRecord;
import com.ralmelor.each.RecordClass.DiamondRecord;
import com.ralmelor.each.Tag.TagActivity;
import com.ralmelor.each.TagClass.Tag;
import com.ralmelor.each.User.User;
import com.ralmelor.each.User.UserRelation;
import com.ralmelor.each.UserIntro.FanActivity;
import com.ralmelor.each.UserIntro.FollowActivity;
import com.ralmelor.each.UserIntro.UserIntroActivity;
import com.ralmelor.each.Utility.MyUtility;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ralmelor.each.Manager.ApiManagerFunction.*;
import static com.ralmelor.each.Manager.ApiManagerVariable.*;

/*
 * Singleton that starts the network tasks for the app's API endpoints.
 */
public class ApiManager extends Application{
    private final String TAG = "ApiManager";
    private ActivityManager activityManager;
    private LinkedHashMap<String,String> parameter= new LinkedHashMap<>();
    private String code ="";
    private String msg = "";
    private static ApiManager instance = null;
    /**
     * The object is created on the first call, and later calls return that same object.
     * Construction also fetches the ActivityManager singleton.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }
    public ApiManager() {
        // Runs at construction time, so ActivityManager.getInstance() is already usable when the
        // first ApiManager is made.
        activityManager = ActivityManager.getInstance();
    }


    public void callLoginApi(String _deviceId, String _ver) {
        // Every login sends the fixed "1" between the device id and the version. Only those two
        // values come from the caller.
        JSONTask_Login jsonTask_login = new JSONTask_Login(_deviceId, "1", _ver);
        jsonTask_login.execute("https://service.example/appLogin/");
    }

    public void callNewPostApi(String _token) {
        // New, hot and own-post lists all use the posts endpoint and differ only in the second
        // argument: "0" here, "1" in callHotPostApi and "2" in callMyPostApi. The third argument
        // "0" requests the first block, and the get-more calls pass the caller's block there
        // instead.
        JSONTask_NewPost jsonTask_newPost = new JSONTask_NewPost(_token, "0", "0");
        jsonTask_newPost.execute("https://service.example/posts/");
    }

    public void callGetMoreNewPostApi(String _token, String _block) {
        // The second argument must stay "0", the same as in callNewPostApi, so that the extra
        // block continues the same list rather than another list on this endpoint.
        JSONTask_GetMoreNewPost jsonTask_getMoreNewPost = new JSONTask_GetMoreNewPost(_token, "0", _block);
        jsonTask_getMoreNewPost.execute("https://service.example/posts/");
    }

    public void callHotPostApi(String _token) {
        JSONTask_HotPost jsonTask_hotPost = new JSONTask_HotPost(_token, "1", "0");
        jsonTask_hotPost.execute("https://service.example/posts/");
    }

    public void callGetMoreHotPostApi(String _token, String _block) {
        // Keeps "1", matching callHotPostApi, so that the extra block continues the hot list.
        JSONTask_GetMoreHotPost jsonTask_getMoreHotPost = new JSONTask_GetMoreHotPost(_token, "1", _block);
        jsonTask_getMoreHotPost.execute("https://service.example/posts/");
    }

    public void callClassifyBoardNewPostApi(String _token, String _postGroup) {
        // Same scheme on the get_posts_list endpoint, with the board passed as _postGroup. "0"
        // selects the list, as in callNewPostApi, and the following "0" is the first block.
        JSONTask_ClassifyBoardNewPost jsonTask_classifyBoardNewPost = new JSONTask_ClassifyBoardNewPost(_token, "0", "0", _postGroup);
        jsonTask_classifyBoardNewPost.execute("https://service.example/get_posts_list/");
    }
    public void callGetMoreClassifyBoardNewPostApi(String _token, String _block, String _postGroup){
        JSONTask_GetMoreClassifyBoardNewPost jsonTask_getMoreClassifyBoardNewPost = new JSONTask_GetMoreClassifyBoardNewPost(_token, "0", _block, _postGroup);
        jsonTask_getMoreClassifyBoardNewPost.execute("https://service.example/get_posts_list/");
    }

    public void callClassifyBoardHotPostApi(String _token, String _postGroup) {
        // "1" matches callHotPostApi, and the get-more variant keeps "1" while passing the
        // caller's block.
        JSONTask_ClassifyBoardHotPost jsonTask_classifyBoardHotPost = new JSONTask_ClassifyBoardHotPost(_token, "1", "0", _postGroup);
        jsonTask_classifyBoardHotPost.execute("https://service.example/get_posts_list/");
    }

    public void callGetMoreClassifyBoardHotPostApi(String _token, String _block, String _postGroup) {
        JSONTask_GetMoreClassifyBoardHotPost jsonTask_getMoreClassifyBoardHotPost = new JSONTask_GetMoreClassifyBoardHotPost(_token, "1", _block, _postGroup);
        jsonTask_getMoreClassifyBoardHotPost.execute("https://service.example/get_posts_list/");
    }

    public void callAnonymousHeadAndNickListApi(String _token) {
        JSONTask_AnonymousHeadAndNickList jsonTask_anonymousHeadAndNickListApi = new JSONTask_AnonymousHeadAndNickList(_token);
        jsonTask_anonymousHeadAndNickListApi.execute("https://service.example/nick_and_head_list/");
    }

    public void callEditAnonymousProfileApi(String _token , String _anonFirstNameNum , String _anonSecondNameNum , String _anonHeadNum){
        // The three anonymous values are passed to the task as strings, exactly as the caller gave
        // them.
        JSONTask_EditAnonymousProfile jsonTask_editAnonymousProfile = new JSONTask_EditAnonymousProfile(_token , _anonFirstNameNum , _anonSecondNameNum , _anonHeadNum);
        jsonTask_editAnonymousProfile.execute("https://service.example/modified_nick_and_head/");
    }

    public void callAnonymousBoardNewPostApi(String _token) {
        // The anonymous board uses the same scheme on its own endpoint: "0" here, "1" in the hot
        // calls, and "0" as the first block.
        JSONTask_AnonymousBoardNewPost jsonTask_anonymousBoardNewPost = new JSONTask_AnonymousBoardNewPost(_token, "0", "0");
        jsonTask_anonymousBoardNewPost.execute("https://service.example/anonymous_posts/");
    }

    public void callGetMoreAnonymousBoardNewPostApi(String _token, String _block) {
        JSONTask_GetMoreAnonymousBoardNewPost jsonTask_getMoreAnonymousBoardNewPost = new JSONTask_GetMoreAnonymousBoardNewPost(_token, "0", _block);
        jsonTask_getMoreAnonymousBoardNewPost.execute("https://service.example/anonymous_posts/");
    }

    public void callAnonymousBoardHotPostApi(String _token){
        JSONTask_AnonymousBoardHotPost jsonTask_anonymousBoardHotPost = new JSONTask_AnonymousBoardHotPost(_token, "1" , "0");
        jsonTask_anonymousBoardHotPost.execute("https://service.example/anonymous_posts/");
    }

    public void callGetMoreAnonymousBoardHotPostApi(String _token, String _block){
        JSONTask_GetMoreAnonymousBoardHotPost jsonTask_getMoreAnonymousBoardHotPost = new JSONTask_GetMoreAnonymousBoardHotPost(_token, "1" , _block);
        jsonTask_getMoreAnonymousBoardHotPost.execute("https://service.example/anonymous_posts/");
    }

    public void callAddGdApi(String _token, String _pid) {
        JSONTask_AddGd jsonTask_addGd = new JSONTask_AddGd(_token, _pid);
        jsonTask_addGd.execute("https://service.example/addGd/");
    }

    public void callSubGdApi(String _token, String _pid) {
        JSONTask_SubGd jsonTask_subGd = new JSONTask_SubGd(_token, _pid);
        jsonTask_subGd.execute("https://service.example/subGd/");
    }

    public void callPushPostApi(String _token, String _pid) {
        JSONTask_PushPost jsonTask_pushPost = new JSONTask_PushPost(_token, _pid);
        jsonTask_pushPost.execute("https://service.example/push_post/");
    }

    public void callHiddenPostApi(String _token, String _pid, String _ban) {
        JSONTask_HiddenPost jsonTask_hiddenPost = new JSONTask_HiddenPost(_token, _pid, _ban);
        jsonTask_hiddenPost.execute("https://service.example/banPost/");
    }

    public void callAccusePostApi(String _token, String _pid) {
        JSONTask_AccusePost jsonTask_accusePost = new JSONTask_AccusePost(_token, _pid);
        jsonTask_accusePost.execute("https://service.example/reportPost/");
    }

    public void callFullPostApi(String _token, String _pid) {
        // post group 7 is the anonymous board
        if (Integer.parseInt(ApiManagerVariable.currentPostGroup)==7){
            JSONTask_FullPost jsonTask_fullPost = new JSONTask_FullPost(_token , _pid);
            jsonTask_fullPost.execute("https://service.example/anonymous_post/");
        }else {
            JSONTask_FullPost jsonTask_fullPost = new JSONTask_FullPost(_token , _pid);
            jsonTask_fullPost.execute("https://service.example/post/");
        }
    }

    public void callParentComtApi(String _token, String _pid, String _comt, String _comtType, String _isImg) {
        JSONTask_ParentComt jsonTask_parentComt = new JSONTask_ParentComt(_token, _pid, _comt, _comtType, _isImg);
        jsonTask_parentComt.execute("https://service.example/comtFaTmpC/");
    }

    public void callAnonymousParentComtApi(String _token, String _pid, String _comt, String _anonNick, String _anonHead, String _isImg) {
        // Anonymous comments carry the nickname and head instead of the comment type that
        // callParentComtApi sends. They also go to a separate endpoint.
        JSONTask_AnonymousParentComt jsonTask_anonymousParentComt = new JSONTask_AnonymousParentComt(_token, _pid, _comt, _anonNick, _anonHead, _isImg);
        jsonTask_anonymousParentComt.execute("https://service.example/add_comt_f/");
    }

    public void callReplyParentComtApi(String _token, String _pid, String _num) {
        // Same rule as in callFullPostApi: group 7 picks the anonymous comment list and any other
        // number picks the regular one. A non-numeric currentPostGroup throws before any task is
        // created.
        if (Integer.parseInt(ApiManagerVariable.currentPostGroup)==7) {
            JSONTask_ReplyParentComt jsonTask_replyParentComt = new JSONTask_ReplyParentComt(_token, _pid, _num);
            jsonTask_replyParentComt.execute("https://service.example/get_comt_list/");
        }else {
            JSONTask_ReplyParentComt jsonTask_replyParentComt = new JSONTask_ReplyParentComt(_token, _pid, _num);
            jsonTask_replyParentComt.execute("https://service.example/comtList/");
        }
    }

    public void callChildComtApi(String _token, String _pid, String _num, String _comt, String _comtType, String _isImg) {
        JSONTask_ChildComt jsonTask_childComt = new JSONTask_ChildComt(_token, _pid, _num, _comt, _comtType, _isImg);
        jsonTask_childComt.execute("https://service.example/comtChTmpC/");
    }

    public void callAnonymousChildComtApi(String _token, String _pid, String _num, String _comt, String _anonNick, String _anonHead, String _isImg) {
        // This is the anonymous counterpart of callChildComtApi: the nickname and head replace the
        // comment type, and the endpoint differs.
        JSONTask_AnonymousChildComt jsonTask_anonymousChildComt = new JSONTask_AnonymousChildComt(_token, _pid, _num, _comt, _anonNick, _anonHead, _isImg);
        jsonTask_anonymousChildComt.execute("https://service.example/add_comt_c/");
    }

    public void callDeleteParentComtApi(String _token, String _pid, String _num) {
        JSONTask_DeleteParentComt jsonTask_deleteParentComt = new JSONTask_DeleteParentComt(_token, _pid, _num);
        jsonTask_deleteParentComt.execute("https://service.example/del_comt_f/");
    }

    public void callDeleteChildComtApi(String _token, String _pid, String _num, String _serial) {
        // A child comment is addressed by the parent's _num together with its own _serial.
        // Deleting a parent needs only _num.
        JSONTask_DeleteChildComt jsonTask_deleteChildComt = new JSONTask_DeleteChildComt(_token, _pid, _num, _serial);
        jsonTask_deleteChildComt.execute("https://service.example/del_comt_c/");
    }

    public void callNewsApi(String _token) {
        // Only the first request passes "0". callGetMoreNewsApi sends the caller's block to the
        // same endpoint.
        JSONTask_News jsonTask_news = new JSONTask_News(_token, "0");
        jsonTask_news.execute("https://service.example/newsList/");
    }

    public void callGetMoreNewsApi(String _token, String _block) {
        JSONTask_GetMoreNews jsonTask_getMoreNews = new JSONTask_GetMoreNews(_token, _block);
        jsonTask_getMoreNews.execute("https://service.example/newsList/");
    }

    public void callFullNewsApi(String _token, String _nid) {
        JSONTask_FullNews jsonTask_fullNews = new JSONTask_FullNews(_token, _nid);
        jsonTask_fullNews.execute("https://service.example/news/");
    }

    public void callDailyMissionApi(String _token) {
        JSONTask_DailyMission jsonTask_dailyMission = new JSONTask_DailyMission(_token);
        jsonTask_dailyMission.execute("https://service.example/daily_login/");
    }

    public void callVideoMissionRewardApi(String _token) {
        JSONTask_VideoMissionReward jsonTask_videoMissionReward = new JSONTask_VideoMissionReward(_token);
        jsonTask_videoMissionReward.execute("https://service.example/video_reward/");
    }

    public void callRewardMissionListApi(String _token) {
        JSONTask_RewardMissionList jsonTask_rewardMissionList = new JSONTask_RewardMissionList(_token);
        jsonTask_rewardMissionList.execute("https://service.example/get_task_list/");
    }

    public void callRewardMissionFreeRewardApi(String _token, String _rewardId) {
        JSONTask_RewardMissionFreeReward jsonTask_rewardMissionFreeReward = new JSONTask_RewardMissionFreeReward(_token, _rewardId);
        jsonTask_rewardMissionFreeReward.execute("https://service.example/free_reward/");
    }

    public void callRewardMissionGameRewardApi(String _token, String _rewardId) {
        JSONTask_RewardMissionGameReward jsonTask_rewardMissionGameReward = new JSONTask_RewardMissionGameReward(_token, _rewardId);
        jsonTask_rewardMissionGameReward.execute("https://service.example/game_reward/");
    }

    public void callRewardMissionSocialRewardApi(String _token, String _rewardId) {
        JSONTask_RewardMissionSocialReward jsonTask_rewardMissionSocialReward = new JSONTask_RewardMissionSocialReward(_token, _rewardId);
        jsonTask_rewardMissionSocialReward.execute("https://service.example/social_reward/");
    }

    public void callRewardMissionAnonymousRewardApi(String _token, String _rewardId) {
        JSONTask_RewardMissionAnonymousReward jsonTask_rewardMissionAnonymousReward = new JSONTask_RewardMissionAnonymousReward(_token, _rewardId);
        jsonTask_rewardMissionAnonymousReward.execute("https://service.example/anonymous_reward/");
    }

    public void callExchangeListApi(String _token) {
        JSONTask_ExchangeList jsonTask_exchangeList = new JSONTask_ExchangeList(_token);
        jsonTask_exchangeList.execute("https://service.example/gift_list/");
    }

    public void callExchangePrizeApi(String _token, String _giftId) {
        JSONTask_ExchangePrize jsonTask_exchangePrize = new JSONTask_ExchangePrize(_token, _giftId);
        jsonTask_exchangePrize.execute("https://service.example/gift_require/");
    }

    public void callFreeCoinHistoryApi(String _token) {
        // The first page is "0", and callGetMoreFreeCoinHistoryApi sends _page to the same
        // endpoint.
        JSONTask_FreeCoinHistory jsonTask_freeCoinHistory = new JSONTask_FreeCoinHistory(_token, "0");
        jsonTask_freeCoinHistory.execute("https://service.example/get_ticket_log/");
    }

    public void callGetMoreFreeCoinHistoryApi(String _token, String _page) {
        JSONTask_GetMoreFreeCoinHistory jsonTask_getMoreFreeCoinHistory = new JSONTask_GetMoreFreeCoinHistory(_token, _page);
        jsonTask_getMoreFreeCoinHistory.execute("https://service.example/get_ticket_log/");
    }

    public void callRefreshFreeCoinApi(String _token) {
        JSONTask_UserTicket jsonTask_userTicket = new JSONTask_UserTicket(_token);
        jsonTask_userTicket.execute("https://service.example/getTicket/");
    }

    public void callGameListApi(String _token) {
        JSONTask_GameList jsonTask_gameList = new JSONTask_GameList(_token);
        jsonTask_gameList.execute("https://service.example/getGList/");
    }

    public void callBannerListApi(String _token) {
        JSONTask_BannerList jsonTask_bannerList = new JSONTask_BannerList(_token);
        jsonTask_bannerList.execute("https://service.example/mdGet/");
    }

    public void callPlayedGameListApi(String _token) {
        JSONTask_PlayedGameList jsonTask_playedGameList = new JSONTask_PlayedGameList(_token);
        jsonTask_playedGameList.execute("https://service.example/userPlayGList/");
    }

    public void callRecordGameApi(String _token, String _gid) {
        JSONTask_RecordGame jsonTask_recordGame = new JSONTask_RecordGame(_token, _gid);
        jsonTask_recordGame.execute("https://service.example/loginGLog/");
    }

    public void callHasNewNoticeApi(String _token) {
        JSONTask_HasNewNotice jsonTask_hasNewNotice = new JSONTask_HasNewNotice(_token);
        jsonTask_hasNewNotice.execute("https://service.example/get_new_notify/");
    }

    public void callNoticeApi(String _token) {
        // The first page is "0", and callGetMoreNoticeApi sends _page to the same endpoint.
        JSONTask_Notice jsonTask_notice = new JSONTask_Notice(_token, "0");
        jsonTask_notice.execute("https://service.example/get_notify_list/");
    }

    public void callGetMoreNoticeApi(String _token, String _page) {
        JSONTask_GetMoreNotice jsonTask_getMoreNotice = new JSONTask_GetMoreNotice(_token, _page);
        jsonTask_getMoreNotice.execute("https://service.example/get_notify_list/");
    }

    public void callEditProfileApi(String _token, String _nick, String _intro, String _head, String _cover) {
        JSONTask_EditProfile jsonTask_editProfile = new JSONTask_EditProfile(_token, _nick, _intro, _head, _cover);
        jsonTask_editProfile.execute("https://service.example/modify/");
    }

    public void callMyPostApi(String _token) {
        JSONTask_MyPost jsonTask_myPost = new JSONTask_MyPost(_token, "2", "0");
        jsonTask_myPost.execute("https://service.example/posts/");
    }

    public void callGetMoreMyPostApi(String _token, String _block) {
        // Keeps "2", matching callMyPostApi, so that the extra block continues the caller's own
        // posts on the shared posts endpoint.
        JSONTask_GetMoreMyPost jsonTask_getMoreMyPost = new JSONTask_GetMoreMyPost(_token, "2", _block);
        jsonTask_getMoreMyPost.execute("https://service.example/posts/");
    }

    public void callDeleteMyPostApi(String _token, String _pid) {
        JSONTask_DeleteMyPost jsonTask_deleteMyPost = new JSONTask_DeleteMyPost(_token, _pid);
        jsonTask_deleteMyPost.execute("https://service.example/delMyPost/");
    }

    public void callInviteMissionApi(String _token, String _inviteCode) {
        JSONTask_InviteMission jsonTask_inviteMission = new JSONTask_InviteMission(_token, _inviteCode);
        jsonTask_inviteMission.execute("https://service.example/Receive_shortUid/");
    }

    public void callGetPayInfoApi(String _token) {
        // The second argument is always "1" and the third is always "" here. Callers supply only
        // the token.
        JSONTask_PayInfo jsonTask_payInfo = new JSONTask_PayInfo(_token, "1", "");
        jsonTask_payInfo.execute("https://service.example/initPay/");
    }

    public void callGetOrderNoApi(String _token, String _id) {
        // The last argument is always "", so only the token and _id vary between order requests.
        JSONTask_GetOrderNo jsonTask_getOrderNo = new JSONTask_GetOrderNo(_token, _id, "");
        jsonTask_getOrderNo.execute("https://service.example/getOrderNo/");
    }

    public void callGetProductByGooglePlayApi(String _token, String _orderNo, String _google_packageName, String _google_productId, String _google_token, String _google_order_no) {
        JSONTask_GetProductByGooglePlay jsonTask_getProductByGooglePlay = new JSONTask_GetProductByGooglePlay(_token, _orderNo, _google_packageName, _google_productId, _google_token, _google_order_no);
        jsonTask_getProductByGooglePlay.execute("https://service.example/googlePay/");
    }

    public void callGetProductByTWMApi(String _token, String _orderNo, String _productId, String _twmId) {
        JSONTask_GetProductByTWM jsonTask_getProductByTWM = new JSONTask_GetProductByTWM(_token, _orderNo, _productId, _twmId);
        jsonTask_getProductByTWM.execute("https://service.example/twmPay/");
    }

    public void callRefreshPointApi(String _token) {
        JSONTask_UserPoint jsonTask_userPoint = new JSONTask_UserPoint(_token);
        jsonTask_userPoint.execute("https://service.example/getPoint/");
    }

    public void callCostDiamondHistoryApi(String _token) {
        // The first page is "0", and callGetMoreCostDiamondHistoryApi sends _page to the same
        // endpoint.
        JSONTask_CostDiamondHistory jsonTask_costDiamondHistory = new JSONTask_CostDiamondHistory(_token, "0");
        jsonTask_costDiamondHistory.execute("https://service.example/get_payment_log/");
    }

    public void callGetMoreCostDiamondHistoryApi(String _token, String _page) {
        JSONTask_GetMoreCostDiamondHistory jsonTask_getMoreCostDiamondHistory = new JSONTask_GetMoreCostDiamondHistory(_token, _page);
        jsonTask_getMoreCostDiamondHistory.execute("https://service.example/get_payment_log/");
    }

    public void callCodeSearchApi(String _token) {
        // The first page is "0", and callGetMoreCodeApi sends _page to the same endpoint.
        JSONTask_CodeSearch jsonTask_codeSearch = new JSONTask_CodeSearch(_token, "0");
        jsonTask_codeSearch.execute("https://service.example/get_gift_log/");
    }

    public void callGetMoreCodeApi(String _token, String _page) {
        JSONTask_GetMoreCode jsonTask_getMoreCode = new JSONTask_GetMoreCode(_token, _page);
        jsonTask_getMoreCode.execute("https://service.example/get_gift_log/");
    }

    public void callGetTagListApi(String _token, String _postGroup) {
        JSONTask_GetTagList jsonTask_getTagList = new JSONTask_GetTagList(_token, _postGroup);
        jsonTask_getTagList.execute("https://service.example/get_tag_list/");
    }

    public void callUploadPostApi(String _token, String _txt, String _files, String _poType, String _postGroup, String _firstTagId, String _secondTagId, String _thirdTagId) {
        JSONTask_UploadPost jsonTask_uploadPost = new JSONTask_UploadPost(_token, _txt, _files, _poType, _postGroup, _firstTagId, _secondTagId, _thirdTagId);
        jsonTask_uploadPost.execute("https://service.example/up_load_post/");
    }

    public void callAnonymousUploadPostApi(String _token, String _txt, String _files, String _anonNick, String _anonHead, String _poType) {
        JSONTask_AnonymousUploadPost jsonTask_anonymousUploadPost = new JSONTask_AnonymousUploadPost(_token, _txt, _files, _anonNick, _anonHead, _poType);
        jsonTask_anonymousUploadPost.execute("https://service.example/upload_anonymous_post/");
    }

    public void callGetUserIntroDialogDataApi(String _token, String _aid, String _type) {
        JSONTask_UserIntroData jsonTask_userIntroData = new JSONTask_UserIntroData(_token, _aid, _type);
        jsonTask_userIntroData.execute("https://service.example/get_user_info/");
    }

    public void callFollowOrUnfollowApi(String _token, String _shortUid, String _type) {
        JSONTask_FollowOrUnfollow jsonTask_followOrUnfollow = new JSONTask_FollowOrUnfollow(_token, _shortUid, _type);
        jsonTask_followOrUnfollow.execute("https://service.example/follow_user/");
    }

    public void callUserIntroPostApi(String _token, String _shortUid) {
        // The board comes from ApiManagerVariable.currentPostGroup at call time, not from the
        // caller, so this list follows whichever group was last stored there. The "0" asks for the
        // first page, and callGetMoreUserIntroPostApi passes _page in that slot.
        JSONTask_UserIntroPost jsonTask_userIntroPost = new JSONTask_UserIntroPost(_token, _shortUid, "0", ApiManagerVariable.currentPostGroup);
        jsonTask_userIntroPost.execute("https://service.example/get_follow_user_post/");
    }

    public void callGetMoreUserIntroPostApi(String _token, String _shortUid, String _page) {
        // Reads currentPostGroup again instead of reusing the value from the first page. If the
        // group changes between the two calls, later pages come from a different board.
        JSONTask_GetMoreUserIntroPost jsonTask_getMoreUserIntroPost = new JSONTask_GetMoreUserIntroPost(_token, _shortUid, _page, ApiManagerVariable.currentPostGroup);
        jsonTask_getMoreUserIntroPost.execute("https://service.example/get_follow_user_post/");
    }

    public void callFanDataApi(String _token, String _shortUid) {
        // The first page is "0", and callGetMoreFanDataApi passes _page in that slot.
        JSONTask_FanData jsonTask_fanData = new JSONTask_FanData(_token, _shortUid, "0");
        jsonTask_fanData.execute("https://service.example/get_fans_list/");
    }

    public void callGetMoreFanDataApi(String _token, String _shortUid, String _page) {
        JSONTask_GetMoreFanData jsonTask_getMoreFanData = new JSONTask_GetMoreFanData(_token, _shortUid, _page);
        jsonTask_getMoreFanData.execute("https://service.example/get_fans_list/");
    }

    public void callFollowDataApi(String _token, String _shortUid) {
        // The first page is "0", and callGetMoreFollowDataApi passes _page in that slot.
        JSONTask_FollowData jsonTask_followData = new JSONTask_FollowData(_token, _shortUid, "0");
        jsonTask_followData.execute("https://service.example/get_follow_list/");
    }

    public void callGetMoreFollowDataApi(String _token, String _shortUid, String _page) {
        JSONTask_GetMoreFollowData jsonTask_getMoreFollowData = new JSONTask_GetMoreFollowData(_token, _shortUid, _page);
        jsonTask_getMoreFollowData.execute("https://service.example/get_follow_list/");
    }

    public void callCheckPhoneIsDuplicateApi(String _token, String _phone) {
        JSONTask_CheckPhoneIsDuplicate jsonTask_checkPhoneIsDuplicate = new JSONTask_CheckPhoneIsDuplicate(_token, _phone);
        jsonTask_checkPhoneIsDuplicate.execute("https://service.example/checkPh/");
    }

    public void callReturnPhoneApi(String _token, String _phone) {
        JSONTask_ReturnPhone jsonTask_returnPhone = new JSONTask_ReturnPhone(_token, _phone);
        jsonTask_returnPhone.execute("https://service.example/setPh/");
    }

    public void callTagPostApi(String _token, String _tagId, String _tagTitle, String _postGroup) {
        // For tag lists the first-block "0" is the third argument, ahead of the title. In the
        // get-more call _block takes that position and no title is passed.
        JSONTask_TagPost jsonTask_tagPost = new JSONTask_TagPost(_token, _tagId, "0", _tagTitle, _postGroup);
        jsonTask_tagPost.execute("https://service.example/get_tag_posts_list/");
    }

    public void callGetMoreTagPostApi(String _token, String _tagId, String _block, String _postGroup) {
        JSONTask_GetMoreTagPost jsonTask_getMoreTagPost = new JSONTask_GetMoreTagPost(_token, _tagId, _block, _postGroup);
        jsonTask_getMoreTagPost.execute("https://service.example/get_tag_posts_list/");
    }

    /**
     * Loads the first page of posts for a tag and replaces everything in tagPostMap. tagTitle is
     * not sent to the server; it is only handed on to the tag screen.
     */
    public class JSONTask_TagPost extends AsyncTask<String, String, String> {
        private String token, tagId, block, tagTitle, postGroup;
        public JSONTask_TagPost(String _token, String _tagId, String _block, String _tagTitle, String _postGroup) {
            token = _token;
            tagId = _tagId;
            block = _block;
            tagTitle = _tagTitle;
            postGroup = _postGroup;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call TagPost Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("tag_id", tagId);
                parameter.put("block", block);
                parameter.put("post_group", postGroup);
                String responses = ApiCall.getWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                // Any failure here, not only a network error, yields null. onPostExecute reports a
                // null result as no network connection.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        ApiManagerVariable.tagPostMap.clear();
                        JSONArray dataJsonArray = jsonObject.getJSONArray("list");
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String postID = jObject.getString("pid");
                            // The map was just cleared, so this only skips a pid repeated within
                            // the same response. The first occurrence is kept.
                            if(!ApiManagerVariable.tagPostMap.containsKey(postID)) {
                                String txt = jObject.getString("txt");
                                String postImage = jObject.getString("img");
                                String postGroup = jObject.getString("post_group");
                                String greatDot = jObject.getString("gd");
                                String commentDot = jObject.getString("co");
                                String postTime = jObject.getString("ts");
                                String userNickname = jObject.getString("nick");
                                String userHeadShot = jObject.getString("head");

                                // A null image comes back as an empty string, so the prefix check
                                // below is skipped and the post has no thumbnail.
                                String thumbImage = MyUtility.judgeIfNullReturnEmptyString(postImage);
                                if(thumbImage.length() != 0) {
                                    // The first five characters are compared with "Image", and on
                                    // a match the prefix is swapped: "Image12.jpg" becomes
                                    // "thumbImage12.jpg". Names that do not start with "Image" are
                                    // kept as they are.
                                    if(thumbImage.substring(0, 5).compareTo("Image") == 0)
                                        thumbImage = "thumbImage" + thumbImage.substring(5);
                                }

                                TagPost tagPost = new TagPost(postID, userHeadShot, userNickname, postTime, txt, thumbImage, greatDot, commentDot, "", postGroup);
                                ApiManagerVariable.tagPostMap.put(postID, tagPost);
                            }
                        }
                        // This is called only after the map is fully rebuilt, so the screen reads
                        // the whole first page at once.
                        ApiManagerFunction.callTagActivitySetTagActivity(tagId, tagTitle);
                    } else if(Integer.parseInt(code) == 101004) {
                        ApiManagerVariable.tagPostMap.clear();
                        // Code 101004 clears the list before the screen is set, so the tag page
                        // shows empty and then shows the server message.
                        ApiManagerFunction.callTagActivitySetTagActivity(tagId, tagTitle);
                        ApiManagerFunction.callTagActivityShowErrorToast(msg);
                    } else if(Integer.parseInt(code) == 93) {
                        // Code 93 sends the user back to log in. The message says the account was
                        // idle too long or signed in on another device.
                        ApiManagerFunction.callTagActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callTagActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callTagActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a further page of posts for the current tag and appends the new ones to tagPostMap.
     */
    public class JSONTask_GetMoreTagPost extends AsyncTask<String, String, String> {
        private String token, tagId, block, postGroup;
        public JSONTask_GetMoreTagPost(String _token, String _tagId, String _block, String _postGroup) {
            token = _token;
            tagId = _tagId;
            block = _block;
            postGroup = _postGroup;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreTagPost Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("tag_id", tagId);
                parameter.put("block", block);
                parameter.put("post_group", postGroup);
                String responses = ApiCall.getWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        JSONArray dataJsonArray = jsonObject.getJSONArray("list");
                        ((TagActivity)activityManager.getTagActivity(ApiManagerVariable.saveTagActivityIndex.get(ApiManagerVariable.saveTagActivityIndex.size() - 1))).hasMorePostData = true;
                        // A "more" page is merged only onto a first page that is already loaded.
                        // With an empty map, this returns before the more-data callback, so the
                        // screen is not refreshed.
                        if(ApiManagerVariable.tagPostMap.size() == 0) return;
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String postID = jObject.getString("pid");
                            // Posts already loaded from earlier pages are skipped, so an
                            // overlapping page never replaces an existing entry.
                            if(!ApiManagerVariable.tagPostMap.containsKey(postID)) {
                                String txt = jObject.getString("txt");
                                String postImage = jObject.getString("img");
                                String postGroup = jObject.getString("post_group");
                                String greatDot = jObject.getString("gd");
                                String commentDot = jObject.getString("co");
                                String postTime = jObject.getString("ts");
                                String userNickname = jObject.getString("nick");
                                String userHeadShot = jObject.getString("head");

                                String thumbImage = MyUtility.judgeIfNullReturnEmptyString(postImage);
                                if(thumbImage.length() != 0) {
                                    if(thumbImage.substring(0, 5).compareTo("Image") == 0)
                                        thumbImage = "thumbImage" + thumbImage.substring(5);
                                }

                                TagPost tagPost = new TagPost(postID, userHeadShot, userNickname, postTime, txt, thumbImage, greatDot, commentDot, "", postGroup);
                                ApiManagerVariable.tagPostMap.put(postID, tagPost);
                            }
                        }
                        ApiManagerFunction.callTagActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 101005) {
                        ((TagActivity)activityManager.getTagActivity(ApiManagerVariable.saveTagActivityIndex.get(ApiManagerVariable.saveTagActivityIndex.size() - 1))).hasMorePostData = false;
                        ApiManagerFunction.callTagActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callTagActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callTagActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callTagActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the phone number for verification. On success, it marks the user as having a phone
     * before any screen is told.
     */
    public class JSONTask_ReturnPhone extends AsyncTask<String, String, String> {
        private String token, phone;
        public JSONTask_ReturnPhone(String _token, String _phone) {
            token = _token;
            phone = _phone;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call ReturnPhone Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("ph", phone);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        Log.e("ApiManager", "手機號碼驗證成功");
                        // This is set before the screens below are notified, so they read the
                        // updated state.
                        ApiManagerVariable.userInfo.hasPhone = "1";
                        if(ApiManagerVariable.whichPageOpenVerifyActivity == 18) {
                            // The value is reset to -1 so the edit-profile refresh runs only for
                            // the verification it opened.
                            ApiManagerVariable.whichPageOpenVerifyActivity = -1;
                            EditProfileActivity editProfileActivity = (EditProfileActivity) activityManager.getActivity(activityManager.DF_EDIT_PROFILE_ACTIVITY);
                            if(editProfileActivity == null) return;
                            editProfileActivity.refreshVerifyPhoneState();
                        }
                        ApiManagerFunction.callVerifyPhoneActivityShowVerifySuccess();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callVerifyPhoneActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callVerifyPhoneActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callVerifyPhoneActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks whether the phone number is already in use. Only code 0 goes on to the verification
     * step.
     */
    public class JSONTask_CheckPhoneIsDuplicate extends AsyncTask<String, String, String> {
        private String token, phone;
        public JSONTask_CheckPhoneIsDuplicate(String _token, String _phone) {
            token = _token;
            phone = _phone;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call CheckPhoneIsDuplicate Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("ph", phone);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        Log.e("ApiManager", "手機號碼未重複可以使用");
                        ApiManagerFunction.callVerifyPhoneActivityVerifyPhoneNumber(); //號碼未重複，進行手機號碼驗證
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callVerifyPhoneActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callVerifyPhoneActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callVerifyPhoneActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of users that shortUid follows and replaces followListMap.
     */
    public class JSONTask_FollowData extends AsyncTask<String, String, String> {
        private String token, shortUid, page;
        public JSONTask_FollowData(String _token, String _shortUid, String _page) {
            token = _token;
            shortUid = _shortUid;
            page = _page;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call FollowData Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        ApiManagerVariable.followListMap.clear();
                        if(ApiManagerVariable.userInfo != null) {
                            // The follow count in the response is stored only when the list
                            // belongs to the logged-in user, whose inviteCode matches shortUid.
                            if(ApiManagerVariable.userInfo.inviteCode.compareTo(shortUid) == 0) { //自己頁面
                                String followNum = jsonObject.getString("follow_num");
                                ApiManagerVariable.userInfo.followNum = followNum;
                            }
                        }
                        JSONArray dataJsonArray = jsonObject.getJSONArray("follow_list");
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String followUserShortUid = jObject.getString("shortUid");
                            if(!ApiManagerVariable.followListMap.containsKey(followUserShortUid)) {
                                String followUserHeadShot = jObject.getString("head");
                                String followUserNickname = jObject.getString("nick");
                                String followRelation = jObject.getString("follow");

                                UserRelation relationUser = new UserRelation(followUserShortUid, followUserHeadShot, followUserNickname, followRelation);
                                ApiManagerVariable.followListMap.put(followUserShortUid, relationUser);
                            }
                        }
                        ApiManagerFunction.callFollowActivitySetFollowActivity(shortUid);
                    } else if(Integer.parseInt(code) == 104001) {
                        if(ApiManagerVariable.userInfo != null) {
                            if(ApiManagerVariable.userInfo.inviteCode.compareTo(shortUid) == 0) { //自己頁面
                                ApiManagerVariable.userInfo.followNum = "0";
                            }
                        }
                        ApiManagerVariable.followListMap.clear();
                        ApiManagerFunction.callFollowActivitySetFollowActivity(shortUid);
                        ApiManagerFunction.callFollowActivityShowErrorToast(msg);
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFollowActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFollowActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFollowActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a further page of followed users. Entries already present are kept.
     */
    public class JSONTask_GetMoreFollowData extends AsyncTask<String, String, String> {
        private String token, shortUid, page;
        public JSONTask_GetMoreFollowData(String _token, String _shortUid, String _page) {
            token = _token;
            shortUid = _shortUid;
            page = _page;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreFollowData Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        JSONArray dataJsonArray = jsonObject.getJSONArray("follow_list");
                        // With no follow screen saved there is nothing to flag or refresh, so the
                        // response is ignored here and in the 104002 branch.
                        if(ApiManagerVariable.saveFollowActivityIndex.size() == 0) return;
                        ((FollowActivity)activityManager.getFollowActivity(ApiManagerVariable.saveFollowActivityIndex.get(ApiManagerVariable.saveFollowActivityIndex.size() - 1))).hasMoreFollowData = true;
                        // Later pages are appended only after a first page exists. Otherwise the
                        // response is dropped without calling the screen.
                        if(ApiManagerVariable.followListMap.size() == 0) return;
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String followUserShortUid = jObject.getString("shortUid");
                            if(!ApiManagerVariable.followListMap.containsKey(followUserShortUid)) {
                                String followUserHeadShot = jObject.getString("head");
                                String followUserNickname = jObject.getString("nick");
                                String followRelation = jObject.getString("follow");

                                UserRelation relationUser = new UserRelation(followUserShortUid, followUserHeadShot, followUserNickname, followRelation);
                                ApiManagerVariable.followListMap.put(followUserShortUid, relationUser);
                            }
                        }
                        ApiManagerFunction.callFollowActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 104002) {
                        if(ApiManagerVariable.saveFollowActivityIndex.size() == 0) return;
                        ((FollowActivity)activityManager.getFollowActivity(ApiManagerVariable.saveFollowActivityIndex.get(ApiManagerVariable.saveFollowActivityIndex.size() - 1))).hasMoreFollowData = false;
                        ApiManagerFunction.callFollowActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFollowActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFollowActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFollowActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends a further page of fans, read from "fans_list", to fanListMap.
     */
    public class JSONTask_GetMoreFanData extends AsyncTask<String, String, String> {
        private String token, shortUid, page;
        public JSONTask_GetMoreFanData(String _token, String _shortUid, String _page) {
            token = _token;
            shortUid = _shortUid;
            page = _page;
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreFanData Api.");
                String url = urls[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                String responses = ApiCall.postWebserviceCall(url, parameter);
                return responses;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if(Integer.parseInt(code) == 0){
                        JSONArray dataJsonArray = jsonObject.getJSONArray("fans_list");
                        // With no fan screen saved, the response is ignored here and in the 104004
                        // branch.
                        if(ApiManagerVariable.saveFanActivityIndex.size() == 0) return;
                        ((FanActivity)activityManager.getFanActivity(ApiManagerVariable.saveFanActivityIndex.get(ApiManagerVariable.saveFanActivityIndex.size() - 1))).hasMoreFanData = true;
                        // Later fan pages are appended only onto a list that already has entries.
                        // Otherwise nothing is merged and the screen gets no callback.
                        if(ApiManagerVariable.fanListMap.size() == 0) return;
                        for(int i = 0; i < dataJsonArray.length(); i++){
                            JSONObject jObject = dataJsonArray.getJSONObject(i);
                            String fanUserShortUid = jObject.getString("shortUid");
                            if(!ApiManagerVariable.fanListMap.containsKey(fanUserShortUid)) {
                                String fanUserHeadShot = jObject.getString("head");
                                String fanUserNickname = jObject.getString("nick");
                                String followRelation = jObject.getString("follow");

                                UserRelation relationUser = new UserRelation(fanUserShortUid, fanUserHeadShot, fanUserNickname, followRelation);
                                ApiManagerVariable.fanListMap.put(fanUserShortUid, relationUser);
                            }
                        }
                        ApiManagerFunction.callFanActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 104004) {
                        if(ApiManagerVariable.saveFanActivityIndex.size() == 0) return;
                        ((FanActivity)activityManager.getFanActivity(ApiManagerVariable.saveFanActivityIndex.get(ApiManagerVariable.saveFanActivityIndex.size() - 1))).hasMoreFanData = false;
                        ApiManagerFunction.callFanActivitySetMoreDataState();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFanActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFanActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFanActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // ajax: fan data (非同步: 取得粉絲清單資料)
    public class JSONTask_FanData extends AsyncTask<String, String, String> {

        private String token;
        private String shortUid;
        private String page;

        public JSONTask_FanData(String _token, String _shortUid, String _page) {
            this.token = _token;
            this.shortUid = _shortUid;
            this.page = _page;
        }

        /**
         * strings[0] is passed on as ApiCall's first argument. Any exception here, including a
         * call with no string, is swallowed and the method returns null. onPostExecute then
         * reports that null as no network connection.
         */
        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call FanData Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清空參數
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                jsonString = ApiCall.postWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        /**
         * Runs on the UI thread. Code 0 replaces the fan list. 104003 empties the list and shows
         * msg. 93 asks the user to log in again, and any other code shows msg. Only JSONException
         * is caught, so a reply missing an expected key stops handling without any toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0){
                        // The map is cleared on every successful page, so it holds only this
                        // response's fans and does not accumulate earlier pages.
                        ApiManagerVariable.fanListMap.clear();  // 先清空有前一次請求的資料
                        // 目標是自己時, 修改 ApiManagerVariable.userInfo.fanNum
                        if(ApiManagerVariable.userInfo != null){
                            // A compareTo result of 0 means the requested list belongs to the
                            // logged-in user. Only then is the cached fan count replaced with
                            // fans_num.
                            if(ApiManagerVariable.userInfo.inviteCode.compareTo(shortUid) == 0) {
                                String fansNum = jsonObject.getString("fans_num");
                                ApiManagerVariable.userInfo.fanNum = fansNum;
                            }
                        }
                        // 將粉絲資料收進 ApiManagerVariable.fanListMap 中
                        JSONArray jsonArray = jsonObject.getJSONArray("fans_list");
                        int jsonArrayLength = jsonArray.length();
                        for(int i=0; i<jsonArrayLength; i++){
                            JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                            String key = dataJsonObject.getString("shortUid");
                            // If a shortUid appears more than once in one response, the first
                            // entry is kept.
                            if(!ApiManagerVariable.fanListMap.containsKey(key)){
                                String avatar = dataJsonObject.getString("head");
                                String userName = dataJsonObject.getString("nick");
                                String follow = dataJsonObject.getString("follow");
                                UserRelation fan = new UserRelation(key, avatar, userName, follow);
                                ApiManagerVariable.fanListMap.put(key, fan);
                            }
                        }
                        ApiManagerFunction.callFanActivitySetFanActivity(shortUid);        // 將收到的資料用來更新畫面
                    }else if(Integer.parseInt(code) == 104003){
                        if(ApiManagerVariable.userInfo != null){
                            if(ApiManagerVariable.userInfo.inviteCode.compareTo(shortUid) == 0) {
                                // 104003 is handled as an empty list. The user's own fan count
                                // becomes "0", and the screen is still refreshed before the toast.
                                ApiManagerVariable.userInfo.fanNum = "0";
                            }
                        }
                        ApiManagerVariable.fanListMap.clear();  // 清空 ApiManagerVariable.fanListMap (之前可能有前一次請求的資料)
                        ApiManagerFunction.callFanActivitySetFanActivity(shortUid);
                        ApiManagerFunction.callFanActivityShowErrorToast(msg);
                    }else if(Integer.parseInt(code) == 93){
                        ApiManagerFunction.callFanActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else{
                        ApiManagerFunction.callFanActivityShowErrorToast(msg);
                    }
                }else{
                    ApiManagerFunction.callFanActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // ajax: user intro page post (非同步: 取得會員介紹頁貼文資料)
    public class JSONTask_UserIntroPost extends AsyncTask<String, String, String> {

        private String token;
        private String shortUid;
        private String page;
        private String postGroup;

        public JSONTask_UserIntroPost(String _token, String _shortUid, String _page, String _postGroup) {
            this.token = _token;
            this.shortUid = _shortUid;
            this.page = _page;
            this.postGroup = _postGroup;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call UserIntroPost Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清除參數
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                parameter.put("post_group", postGroup);
                // This request and JSONTask_GetMoreUserIntroPost go through the GET call. The
                // other tasks use the POST call.
                jsonString = ApiCall.getWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        /**
         * Unlike the fan list, userIntroPostMap is not cleared here. Posts are added to what
         * JSONTask_UserIntroData stored, and a pid already in the map is skipped.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0){
                        // 將貼文資料收進 ApiManagerVariable.userIntroPostMap 中
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        int jsonArrayLength = jsonArray.length();
                        for(int i=0; i<jsonArrayLength; i++){
                            JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                            String key = dataJsonObject.getString("pid");
                            if(!ApiManagerVariable.userIntroPostMap.containsKey(key)){
                                NormalPost normalPost;
                                String isGd = dataJsonObject.getString("isGd");
                                String avatar = dataJsonObject.getString("head");
                                String userName = dataJsonObject.getString("nick");
                                String timeStamp = dataJsonObject.getString("ts");
                                String content = dataJsonObject.getString("txt");
                                String diamond = dataJsonObject.getString("gd");
                                String post_cat = dataJsonObject.getString("co");
                                String post_group = dataJsonObject.getString("post_group");
                                String postImage = dataJsonObject.getString("img");
                                String commentNumber = dataJsonObject.getString("count");

                                postImage = MyUtility.judgeIfNullReturnEmptyString(postImage);
                                // Post images are shown as thumbnails by replacing a leading
                                // "Image" with "thumbImage". For example, "Image/a.jpg" becomes
                                // "thumbImage/a.jpg", because substring(5) drops exactly the five
                                // letters of "Image". Any other value is kept as is.
                                if(postImage.length() != 0 && postImage.startsWith("Image")) {
                                    postImage = "thumbImage" + postImage.substring(5);
                                }
                                normalPost = new NormalPost(key, avatar, userName, timeStamp, content, postImage, diamond, post_cat, commentNumber, isGd, post_group, 0, 0, false);

                                ApiManagerVariable.userIntroPostMap.put(key, normalPost);
                            }
                        }
                        ApiManagerFunction.callUserIntroActivitySetUserIntroActivity();     // 將收到的資料用來更新畫面
                    }else if(Integer.parseInt(code) == 101004){
                        // 101004 still refreshes the screen with whatever the map already holds,
                        // then shows msg.
                        ApiManagerFunction.callUserIntroActivitySetUserIntroActivity();     // 將收到的資料用來更新畫面
                        ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                    }else if(Integer.valueOf(code) == 93) {
                        ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else{
                        ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                    }
                }else{
                    ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // ajax: follow or unfollow user (非同步: 追蹤 或 取消追蹤 某個會員)
    public class JSONTask_FollowOrUnfollow extends AsyncTask<String, String, String> {

        private String token;
        private String shortUid;
        private String type;

        public JSONTask_FollowOrUnfollow(String _token, String _shortUid, String _type) {
            this.token = _token;
            this.shortUid = _shortUid;
            this.type = _type;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call FollowOrUnfollow Api.");
                String jsonString = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("type", type);
                jsonString = ApiCall.postWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // A successful follow change notifies no page. It only updates the cached
                    // follow count and resets the page marker.
                    if(Integer.parseInt(code) == 0){
                        String follow = jsonObject.getString("follow");
                        String followNum = jsonObject.getString("follow_num");
                        // Requires ApiManagerVariable.userInfo to be set, because this path has no
                        // null check.
                        ApiManagerVariable.userInfo.followNum = followNum;      // 更新 userInfo中 的 追蹤數量
                        // 更新 ApiManagerVariable.whichPageFollowOrUnfollow
                        ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                        Log.e("ApiManager", "更改對 " + shortUid + " 追蹤狀態成功, follow: " + follow);
                    }else if(Integer.parseInt(code) == 93){
                        // whichPageFollowOrUnfollow selects which screen gets the message. 23 goes
                        // through the fan page calls, 24 through the follow page calls and 25
                        // through the user intro page calls. Any other value shows nothing and
                        // leaves the marker unchanged.
                        switch (ApiManagerVariable.whichPageFollowOrUnfollow) {
                            case 23:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callFanActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 24:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callFollowActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 25:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            default:
                                break;
                        }
                    }else {
                        // 追蹤/取消追蹤 失敗
                        switch (ApiManagerVariable.whichPageFollowOrUnfollow) {
                            case 23:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callFanActivityShowErrorToast(msg);
                                break;
                            case 24:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callFollowActivityShowErrorToast(msg);
                                break;
                            case 25:
                                ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                                ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                                break;
                            default:
                                break;
                        }
                    }
                }else{
                    // 沒有網路連線
                    switch (ApiManagerVariable.whichPageFollowOrUnfollow) {
                        case 23:
                            ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                            ApiManagerFunction.callFanActivityShowErrorToast("沒有網路連線");
                            break;
                        case 24:
                            ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                            ApiManagerFunction.callFollowActivityShowErrorToast("沒有網路連線");
                            break;
                        case 25:
                            ApiManagerVariable.whichPageFollowOrUnfollow = -1;
                            ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                            break;
                        default:
                            break;
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // ajax: user intro data (非同步: 取得會員介紹頁 會員資料)
    public class JSONTask_UserIntroData extends AsyncTask<String, String, String> {

        private String token;
        private String aid;
        private String type;

        /**
         * aid and type are sent unchanged and are handed back to
         * callUserIntroActivitySaveNormalData on success.
         */
        public JSONTask_UserIntroData(String _token, String _aid, String _type) {
            this.token = _token;
            this.aid = _aid;
            this.type = _type;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call GetUserIntroData Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清空參數
                parameter.put("token", token);
                parameter.put("aid", aid);
                parameter.put("type", type);
                jsonString = ApiCall.postWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // On success the previous member's map is cleared and this member's info is
                    // stored. Next, aid, type and shortUid are saved. Only after that are posts
                    // requested, so the post request always follows the user data.
                    if(Integer.parseInt(code) == 0){
                        // The map is cleared only on success, so a failed request leaves the
                        // previous member's data in place.
                        ApiManagerVariable.userIntroPostMap.clear();        // 在這時才清空上一個會員頁面中的所有資料
                        JSONObject jsonObject1 = jsonObject.getJSONObject("user_info");
                        String userName = jsonObject1.getString("nick");
                        String avatar = jsonObject1.getString("head");
                        String userIntroduction = jsonObject1.getString("intro");
                        String bannerImage = jsonObject1.getString("cover");
                        // This shortUid is read from the reply, not from the request, which
                        // identifies the member by aid. It is what the post request uses next.
                        String shortUid = jsonObject1.getString("short_uid");
                        String follow = jsonObject1.getString("follow");
                        String followNum = jsonObject1.getString("follow_num");
                        String fanNum = jsonObject1.getString("fans_num");
                        // 將會員資料包成 NormalPost
                        NormalPost normalPost = new NormalPost(shortUid, avatar, userName, "", userIntroduction, bannerImage, fanNum, followNum, follow, "", "", 0, 0, false);
                        // 將會員資料收進 ApiManagerVariable.userIntroPostMap 中
                        ApiManagerVariable.userIntroPostMap.put(shortUid, normalPost);
                        // 保存 aid, type 與 shortUid
                        ApiManagerFunction.callUserIntroActivitySaveNormalData(aid, type, shortUid);
                        // 使用 shortUid 來請求貼文資料
                        ApiManagerFunction.useShortUidGetUserIntroPost(shortUid);
                    }else if(Integer.parseInt(code) == 93){
                        ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else if(Integer.parseInt(code) != 0){
                        // code is never 0 on this branch, so every other code shows msg.
                        ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                    }
                }else{
                    // 沒有網路連線
                    ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // fill more user intro page post data (非同步: 補取得會員介紹頁更多的貼文資料)
    public class JSONTask_GetMoreUserIntroPost extends AsyncTask<String, String, String> {

        private String token;
        private String shortUid;
        private String page;
        private String postGroup;

        public JSONTask_GetMoreUserIntroPost(String _token, String _shortUid, String _page, String _postGroup) {
            this.token = _token;
            this.shortUid = _shortUid;
            this.page = _page;
            this.postGroup = _postGroup;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call GetMoreUserIntroPost Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清空參數
                parameter.put("token", token);
                parameter.put("short_uid", shortUid);
                parameter.put("page", page);
                parameter.put("post_group", postGroup);
                jsonString = ApiCall.getWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        /**
         * Only the newest UserIntroActivity is updated, meaning the last index in
         * saveUserIntroActivityIndex. When that list is empty, or the lookup returns null, a
         * successful page changes nothing.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0){
                        // 將貼文資料收進 ApiManagerVariable.userIntroPostMap 中
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");

                        // 取得當前的 UserIntroActivity 資料
                        if(ApiManagerVariable.saveUserIntroActivityIndex.size() != 0) {
                            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
                            if(userIntroActivity != null) {
                                // This is set to true before the empty-map check, so it stays true
                                // even when the early return skips filling the map.
                                userIntroActivity.hasMorePostData = true;

                                if (ApiManagerVariable.userIntroPostMap.size() == 0) {
                                    // An empty map means no member data is stored yet. The fetched
                                    // posts are dropped and the screen is not notified.
                                    return;     // 那就只要將判斷有無更多數據的變量改為 true 就好
                                }

                                // 有取得到資料，就開始填充當前的 ApiManagerVariable.userIntroPostMap
                                int jsonArrayLength = jsonArray.length();
                                // 將貼文資料加進 userIntroPostMap 中
                                for (int i = 0; i < jsonArrayLength; i++) {
                                    JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                                    String key = dataJsonObject.getString("pid");
                                    // A pid that is already stored is skipped, so a repeated page
                                    // adds nothing twice.
                                    if (!ApiManagerVariable.userIntroPostMap.containsKey(key)) {
                                        NormalPost normalPost;
                                        String isGd = dataJsonObject.getString("isGd");
                                        String avatar = dataJsonObject.getString("head");
                                        String userName = dataJsonObject.getString("nick");
                                        String timeStamp = dataJsonObject.getString("ts");
                                        String content = dataJsonObject.getString("txt");
                                        String diamond = dataJsonObject.getString("gd");
                                        String post_cat = dataJsonObject.getString("co");
                                        String post_group = dataJsonObject.getString("post_group");
                                        String postImage = dataJsonObject.getString("img");
                                        String commentNumber = dataJsonObject.getString("count");

                                        postImage = MyUtility.judgeIfNullReturnEmptyString(postImage);
                                        if(postImage.length() != 0 && postImage.startsWith("Image")) {
                                            postImage = "thumbImage" + postImage.substring(5);
                                        }
                                        normalPost = new NormalPost(key, avatar, userName, timeStamp, content, postImage, diamond, post_cat, commentNumber, isGd, post_group, 0, 0, false);

                                        ApiManagerVariable.userIntroPostMap.put(key, normalPost);
                                    }
                                }
                                // 補完當前的 ApiManagerVariable.userIntroPostMap 後，就要通知當前的 UserIntroActivity 來更新畫面
                                ApiManagerFunction.callUserIntroActivitySetMoreDataState();
                            }
                        }
                    }else if(Integer.parseInt(code) == 101005){     // 已無更多貼文數據
                        if(ApiManagerVariable.saveUserIntroActivityIndex.size() != 0) {
                            // 取得當前的 UserIntroActivity 來通知改狀態
                            UserIntroActivity userIntroActivity = (UserIntroActivity) activityManager.getUserIntroActivity(ApiManagerVariable.saveUserIntroActivityIndex.get(ApiManagerVariable.saveUserIntroActivityIndex.size() - 1));
                            if(userIntroActivity != null) {
                                // With no more posts, the flag goes false and the screen is told
                                // to update its more-data state.
                                userIntroActivity.hasMorePostData = false;
                                ApiManagerFunction.callUserIntroActivitySetMoreDataState();
                            }
                        }
                    }else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else{
                        // 取得更多數據時有點狀況
                        ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                    }
                }else{
                    // 沒有網路連線
                    ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    // ajax: upload post to anonymous post board (非同步: 發表文章到匿名板 中)
    public class JSONTask_AnonymousUploadPost extends AsyncTask<String, String, String> {

        private String token;
        private String txt;
        private String files;
        private String anonNick;
        private String anonHead;
        private String poType;

        /**
         * anonNick and anonHead are sent as nick_name and head.
         */
        public JSONTask_AnonymousUploadPost(String _token, String _txt, String _files, String _anonNick, String _anonHead, String _poType) {
            this.token = _token;
            this.txt = _txt;
            this.files = _files;
            this.anonNick = _anonNick;
            this.anonHead = _anonHead;
            this.poType = _poType;
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                Log.e("ApiManager", "Call AnonymousUploadPost Api.");
                String jsonString = strings[0];
                parameter.clear();  // 先清除參數
                parameter.put("token", token);
                parameter.put("txt", txt);
                parameter.put("nick_name", anonNick);
                parameter.put("head", anonHead);
                parameter.put("poType", poType);
                // files must not be null. Calling length() on null throws, and that is caught and
                // shown as no network connection. An empty files string leaves the key out of the
                // request.
                if(files.length() != 0){
                    parameter.put("files", files);
                }
                jsonString = ApiCall.postWebserviceCall(jsonString, parameter);
                return jsonString;
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                if(result != null){
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0){     // 匿名板 上傳貼文成功
                        Log.e("ApiManager", "匿名板上傳貼文成功!");
                        ApiManagerFunction.callPostActivityUploadPostSuccess();
                        // Only poType 1 triggers a point refresh. whichPageRefreshCostDiamond is
                        // set to 6 before callRefreshPointApi runs with the logged-in user's
                        // token, which requires userInfo to be set.
                        if(Integer.parseInt(poType) == 1) { ApiManagerVariable.whichPageRefreshCostDiamond = 6; callRefreshPointApi(ApiManagerVariable.userInfo.token); }      // 進去刷新點數
                    }else if(Integer.parseInt(code) == 111){
                        // 111 and 110 each open their own dialog instead of the generic error
                        // toast.
                        ApiManagerFunction.callPostActivityShowReachPostLimit();
                    }else if(Integer.parseInt(code) == 110){
                        ApiManagerFunction.callPostActivityShowPointEnough();
                    }else if(Integer.parseInt(code) == 93){
                        ApiManagerFunction.callPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }else {
                        ApiManagerFunction.callPostActivityShowErrorToast(msg);
                    }
                }else{
                    // 沒有網路連線
                    ApiManagerFunction.callPostActivityShowErrorToast("沒有網路連線");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads a post with text, optional files and up to three tag ids. Code 0 notifies the post
     * screen and, for poType 1, refreshes the diamond count. Codes 111, 110 and 93 lead to the
     * post-limit, point and log-in-again messages; any other code shows msg.
     */
    public class JSONTask_UploadPost extends AsyncTask<String, String, String>
    {
        private String token;
        private String txt;
        private String files;
        private String poType;
        private String postGroup;
        private String firstTagId;
        private String secondTagId;
        private String thirdTagId;

        public JSONTask_UploadPost(String _token, String _txt, String _files, String _poType, String _postGroup,
                                   String _firstTagId, String _secondTagId, String _thirdTagId)
        {
            this.token = _token;
            this.txt = _txt;
            this.files = _files;
            this.poType = _poType;
            this.postGroup = _postGroup;
            this.firstTagId = _firstTagId;
            this.secondTagId = _secondTagId;
            this.thirdTagId = _thirdTagId;
        }

        /**
         * Runs on a worker thread and only builds the request and returns the raw response text.
         * onPostExecute runs on the main thread, so all screen updates happen there.
         */
        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call UploadPost Api.");

                // The first argument passed to execute must be the URL.
                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("txt", this.txt);
                parameter.put("poType", this.poType);
                parameter.put("post_group", this.postGroup);
                parameter.put("tag_id_one", this.firstTagId);
                parameter.put("tag_id_two", this.secondTagId);
                parameter.put("tag_id_three", this.thirdTagId);

                // files is sent only when it is non-empty; an empty string leaves the key out
                // entirely. A null files throws here and ends as the no-network toast.
                if(this.files.length() != 0)
                {
                    parameter.put("files", this.files);
                }

                return ApiCall.postWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                // Any exception here becomes null, and onPostExecute reports null as no network
                // connection.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    // code must be a decimal integer string, since every branch parses it. A
                    // missing code or msg key throws JSONException, which is only printed, and the
                    // screen gets no message.
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    if(Integer.parseInt(code) == 0)
                    {
                        Log.e("ApiManager","上傳貼文成功!");

                        ApiManagerFunction.callPostActivityUploadPostSuccess();

                        // poType is parsed as an integer, and only 1 triggers the diamond refresh
                        // after a successful post.
                        if(Integer.parseInt(this.poType) == 1)
                        {
                            /*
                             * 完成POST後呼叫更新鑽石的API，並依來源頁面設定標記
                             */

                            if(ApiManagerVariable.isFromPostClassifyToPostActivity)
                            {
                                /*
                                 * 2為PostClassifyListActivity
                                 */
                                ApiManagerVariable.whichPageRefreshCostDiamond = 2;
                                /**
                                 * 強制更新使用者鑽石數量 API
                                 * */
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);
                            }
                            else
                            {
                                /*
                                 * 4為PostActivity
                                 */
                                ApiManagerVariable.whichPageRefreshCostDiamond = 4;
                                /**
                                 * 強制更新使用者鑽石數量 API
                                 * */
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);
                            }
                        }
                    }
                    else if(Integer.parseInt(code) == 111)
                    {
                        ApiManagerFunction.callPostActivityShowReachPostLimit();
                    }
                    else if(Integer.valueOf(code) == 110)
                    {
                        ApiManagerFunction.callPostActivityShowPointEnough();
                    }
                    else if(Integer.valueOf(code) == 93)
                    {
                        ApiManagerFunction.callPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }
                    else
                    {
                        ApiManagerFunction.callPostActivityShowErrorToast(msg);
                    }
                }
                else
                {
                    ApiManagerFunction.callPostActivityShowErrorToast("沒有網路連線");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the tags of a post group into currentPostTagMap, then routes the result to the page
     * recorded in whichPageCallGetTagList, which is 26 or 4. For any other value nothing is shown.
     * Every path that reads the flag resets it to -1.
     */
    public class JSONTask_GetTagList extends AsyncTask<String, String, String>
    {
        private String token;
        private String postGroup;

        public JSONTask_GetTagList(String _token, String _postGroup)
        {
            this.token = _token;
            this.postGroup = _postGroup;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call GetTagList Api.");

                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("post_group", this.postGroup);

                return ApiCall.getWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    //先清空
                    ApiManagerVariable.currentPostTagMap.clear();

                    // The tag map is cleared before the code is checked. On any non-zero code,
                    // including 101011, it stays empty, so the 101011 jump happens with no tags
                    // loaded.
                    if(Integer.parseInt(code) == 0)
                    {
                        JSONArray jsonArray_dataList = jsonObject_status.getJSONArray("list");

                        for(int i=0;i<jsonArray_dataList.length();i++)
                        {
                            JSONObject jsonObject_data = jsonArray_dataList.getJSONObject(i);

                            String tagId = jsonObject_data.getString("tag_id");
                            String tag = jsonObject_data.getString("tag");

                            Tag tempTag = new Tag(tagId, tag);

                            ApiManagerVariable.currentPostTagMap.put(tagId, tempTag);
                        }

                        /**
                         * 表示是從PostClassifyListActivity呼叫過來的
                         * */
                        if(ApiManagerVariable.whichPageCallGetTagList == 26)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callPostClassifyListActivityJumpToPostActivity();
                        }
                        /**
                         * 表示是從ClassifyBoardActivity呼叫過來的
                         * */
                        else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callClassifyBoardActivityJumpToPostActivity();
                        }
                        else
                        {
                            /**
                             * 用完釋放掉後就直接回傳
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;
                            return;
                        }
                    }
                    // Code 0 also reaches this chain, because it starts with if and not else if.
                    // The code-0 branch has already set whichPageCallGetTagList to -1 by then, so
                    // only the final else branch runs here, and it returns without a toast. Any
                    // new code-0 path must reset the flag before this point, or the error toast
                    // for the calling page would follow the jump.
                    if(Integer.parseInt(code) == 101011)
                    {
                        /**
                         * 表示是從PostClassifyListActivity呼叫過來的
                         * */
                        if(ApiManagerVariable.whichPageCallGetTagList == 26)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callPostClassifyListActivityJumpToPostActivity();
                        }
                        /**
                         * 表示是從ClassifyBoardActivity呼叫過來的
                         * */
                        else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callClassifyBoardActivityJumpToPostActivity();
                        }
                        else
                        {
                            /**
                             * 用完釋放掉後就直接回傳
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;
                            return;
                        }
                    }
                    else if(Integer.parseInt(code) == 93)
                    {
                        /**
                         * 表示是從PostClassifyListActivity呼叫過來的
                         * */
                        if(ApiManagerVariable.whichPageCallGetTagList == 26)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callPostClassifyListActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }
                        /**
                         * 表示是從ClassifyBoardActivity呼叫過來的
                         * */
                        else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }
                        else
                        {
                            /**
                             * 用完釋放掉後就直接回傳
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;
                            return;
                        }
                    }
                    else
                    {
                        /**
                         * 表示是從PostClassifyListActivity呼叫過來的
                         * */
                        if(ApiManagerVariable.whichPageCallGetTagList == 26)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callPostClassifyListActivityShowErrorToast(msg);
                        }
                        /**
                         * 表示是從ClassifyBoardActivity呼叫過來的
                         * */
                        else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                        {
                            /**
                             * 用完要記得釋放掉(更新成-1)
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;

                            ApiManagerFunction.callClassifyBoardActivityShowErrorToast(msg);
                        }
                        else
                        {
                            /**
                             * 用完釋放掉後就直接回傳
                             * */
                            ApiManagerVariable.whichPageCallGetTagList = -1;
                            return;
                        }
                    }
                }
                else
                {
                    /**
                     * 表示是從PostClassifyListActivity呼叫過來的
                     * */
                    if(ApiManagerVariable.whichPageCallGetTagList == 26)
                    {
                        /**
                         * 用完要記得釋放掉(更新成-1)
                         * */
                        ApiManagerVariable.whichPageCallGetTagList = -1;

                        ApiManagerFunction.callPostClassifyListActivityShowErrorToast("沒有網路連線");
                    }
                    /**
                     * 表示是從ClassifyBoardActivity呼叫過來的
                     * */
                    else if(ApiManagerVariable.whichPageCallGetTagList == 4)
                    {
                        /**
                         * 用完要記得釋放掉(更新成-1)
                         * */
                        ApiManagerVariable.whichPageCallGetTagList = -1;

                        ApiManagerFunction.callClassifyBoardActivityShowErrorToast("沒有網路連線");
                    }
                    else
                    {
                        /**
                         * 用完釋放掉後就直接回傳
                         * */
                        ApiManagerVariable.whichPageCallGetTagList = -1;
                        return;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one more page of exchange codes to codeSearchListMap. Code 0 sets hasMoreCodeData to
     * true and 100009 sets it to false; both then update the screen's more-data state.
     */
    public class JSONTask_GetMoreCode extends AsyncTask<String, String, String>
    {
        private String token;
        private String page;

        public JSONTask_GetMoreCode(String _token, String _page)
        {
            this.token = _token;
            this.page = _page;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call GetMoreCode Api.");

                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("page", this.page);

                return ApiCall.postWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    if(Integer.parseInt(code) == 0)
                    {
                        JSONArray jsonArray_dataList = jsonObject_status.getJSONArray("log_list");

                        // The activity registered under DF_CODE_SEARCH_ACTIVITY must be a
                        // CodeSearchActivity for this cast.
                        CodeSearchActivity codeSearchActivity = (CodeSearchActivity)activityManager.getActivity(activityManager.DF_CODE_SEARCH_ACTIVITY);
                        codeSearchActivity.hasMoreCodeData = true;

                        // hasMoreCodeData is already true at this point. When the list is empty,
                        // this page is dropped and the more-data state call is skipped.
                        if(ApiManagerVariable.codeSearchListMap.size() == 0)
                        {
                            return;
                        }

                        for(int i=0;i<jsonArray_dataList.length();i++)
                        {
                            JSONObject jsonObject_data = jsonArray_dataList.getJSONObject(i);

                            String prizeName = jsonObject_data.getString("title");
                            String type = jsonObject_data.getString("desc");
                            String exchangeTime = jsonObject_data.getString("ts");

                            // This local code shadows the outer status field inside the loop. The
                            // outer code still holds the response status.
                            String code = jsonObject_data.getString("code");

                            // This is string concatenation, not addition: page "2" and i 3 give id
                            // "23". The map is keyed by this id, so a put with an id already
                            // present replaces that entry.
                            String id = page + i;

                            // The split drops trailing empty strings. "A,B" gives ["A","B"], while
                            // "A," and "A" both give ["A"], so mycard takes a second part only
                            // when one is present.
                            String[] splitString = code.split(",");

                            if(type.compareTo("mycard") == 0)
                            {
                                if(splitString.length > 1)
                                {
                                    Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], splitString[1], "");

                                    ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                                }
                                else
                                {
                                    Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], "", "");

                                    ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                                }
                            }
                            else if(type.compareTo("txp") == 0)
                            {
                                // The txp type needs at least three comma-separated parts, as in
                                // "A,B,C", which gives A, B and C.
                                Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], splitString[1], splitString[2]);

                                ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                            }
                            else if(type.compareTo("game") == 0)
                            {
                                Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], "", "");

                                ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                            }
                            else
                            {
                                // An unknown type stops the loop. Entries already added stay in
                                // the map, and the more-data state call below is skipped.
                                ApiManagerFunction.callCodeSearchActivityShowErrorToast("未知的兌換類型");
                                return;
                            }
                        }

                        ApiManagerFunction.callCodeSearchActivitySetMoreDataState();
                    }
                    else if(Integer.parseInt(code) == 100009)
                    {
                        CodeSearchActivity codeSearchActivity = (CodeSearchActivity)activityManager.getActivity(activityManager.DF_CODE_SEARCH_ACTIVITY);
                        codeSearchActivity.hasMoreCodeData = false;

                        ApiManagerFunction.callCodeSearchActivitySetMoreDataState();
                    }
                    else if(Integer.parseInt(code) == 93)
                    {
                        ApiManagerFunction.callCodeSearchActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }
                    else
                    {
                        ApiManagerFunction.callCodeSearchActivityShowErrorToast(msg);
                    }
                }
                else
                {
                    ApiManagerFunction.callCodeSearchActivityShowErrorToast("沒有網路連線");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces codeSearchListMap with one page of exchange codes. Code 0, code 100008 and any code
     * other than 93 clear the list; 93 keeps it and asks the user to log in again.
     */
    public class JSONTask_CodeSearch extends AsyncTask<String, String, String>
    {
        private String token;
        private String page;

        public JSONTask_CodeSearch(String _token, String _page)
        {
            this.token = _token;
            this.page = _page;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call CodeSearch Api.");

                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("page", this.page);

                return ApiCall.postWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    if(Integer.parseInt(code) == 0)
                    {
                        // The list is cleared only after a code-0 response, so the earlier entries
                        // stay when there is no response or the code is 93.
                        ApiManagerVariable.codeSearchListMap.clear();

                        JSONArray jsonArray_dataList = jsonObject_status.getJSONArray("log_list");

                        for(int i=0;i<jsonArray_dataList.length();i++)
                        {
                            JSONObject jsonObject_data = jsonArray_dataList.getJSONObject(i);

                            String prizeName = jsonObject_data.getString("title");
                            String type = jsonObject_data.getString("desc");
                            String exchangeTime = jsonObject_data.getString("ts");

                            String code = jsonObject_data.getString("code");

                            String id = page + i;

                            String[] splitString = code.split(",");

                            if(type.compareTo("mycard") == 0)
                            {
                                if(splitString.length > 1)
                                {
                                    Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], splitString[1], "");

                                    ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                                }
                                else
                                {
                                    Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], "", "");

                                    ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                                }
                            }
                            else if(type.compareTo("txp") == 0)
                            {
                                Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], splitString[1], splitString[2]);

                                ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                            }
                            else if(type.compareTo("game") == 0)
                            {
                                Code tempCode = new Code(id, type, prizeName, exchangeTime, splitString[0], "", "");

                                ApiManagerVariable.codeSearchListMap.put(id, tempCode);
                            }
                            else
                            {
                                ApiManagerFunction.callCodeSearchActivityShowErrorToast("未知的兌換類型");
                                return;
                            }
                        }

                        ApiManagerFunction.callCodeSearchActivitySetCodeSearchActivity();
                    }
                    else if(Integer.parseInt(code) == 100008)
                    {
                        // The list is cleared and the screen refreshed before msg is shown, so the
                        // message appears over an empty list.
                        ApiManagerVariable.codeSearchListMap.clear();

                        ApiManagerFunction.callCodeSearchActivitySetCodeSearchActivity();

                        ApiManagerFunction.callCodeSearchActivityShowErrorToast(msg);
                    }
                    else if(Integer.parseInt(code) == 93)
                    {
                        ApiManagerFunction.callCodeSearchActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }
                    else
                    {
                        ApiManagerVariable.codeSearchListMap.clear();

                        ApiManagerFunction.callCodeSearchActivityShowErrorToast(msg);
                    }
                }
                else
                {
                    ApiManagerFunction.callCodeSearchActivityShowErrorToast("沒有網路連線");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one more page of diamond cost records to costDiamondRecordListMap. Code 0 marks more
     * data as available, and 117 marks none left.
     */
    public class JSONTask_GetMoreCostDiamondHistory extends AsyncTask<String, String, String>
    {
        private String token;
        private String page;

        public JSONTask_GetMoreCostDiamondHistory(String _token, String _page)
        {
            this.token = _token;
            this.page = _page;
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Log.e("ApiManager","Call GetMoreCostDiamondHistory Api.");

                String url = strings[0];
                parameter.clear();

                parameter.put("token", this.token);
                parameter.put("page", this.page);

                return ApiCall.getWebserviceCall(url, parameter);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString)
        {
            super.onPostExecute(jsonString);

            try
            {
                if(jsonString != null)
                {
                    JSONObject jsonObject_status = new JSONObject(jsonString);
                    code = jsonObject_status.getString("code");
                    msg = jsonObject_status.getString("msg");

                    if(Integer.parseInt(code) == 0)
                    {
                        JSONArray jsonArray_dataList = jsonObject_status.getJSONArray("log_list");

                        /**
                         * 更新hasMoreHistoryData變數值
                         * */
                        DiamondRecordActivity diamondRecordActivity = (DiamondRecordActivity)activityManager.getActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
                        diamondRecordActivity.hasMoreHistoryData = true;

                        /*
                         * 列表已被清空時不再加入資料
                         * */
                        if(ApiManagerVariable.costDiamondRecordListMap.size() == 0)
                        {
                            // hasMoreHistoryData is already true here, and the more-data state
                            // call below is skipped.
                            return;
                        }

                        for(int i=0;i<jsonArray_dataList.length();i++)
                        {
                            JSONObject jsonObject_data = jsonArray_dataList.getJSONObject(i);

                            String recordKeyName = jsonObject_data.getString("type");
                            String beforePt = jsonObject_data.getString("beforePt");
                            String changePt = jsonObject_data.getString("changePt");
                            String afterPt = jsonObject_data.getString("afterPt");
                            String logType = jsonObject_data.getString("log_type");
                            String eventTime = jsonObject_data.getString("eventTime");
                            String description = jsonObject_data.getString("description");

                            /**
                             * id由page與索引串接而成
                             * */
                            String id = page + i;

                            // DiamondRecord takes eventTime before logType, the reverse of the
                            // order in which they are read above.
                            DiamondRecord tempDiamondRecord = new DiamondRecord(recordKeyName, beforePt, changePt, afterPt, eventTime, logType, description, id);

                            ApiManagerVariable.costDiamondRecordListMap.put(id, tempDiamondRecord);
                        }

                        ApiManagerFunction.callDiamondRecordActivitySetMoreDataState();
                    }
                    else if(Integer.parseInt(code) == 117)
                    {
                        /**
                         * 更新hasMoreHistoryData變數值
                         * */
                        DiamondRecordActivity diamondRecordActivity = (DiamondRecordActivity)activityManager.getActivity(activityManager.DF_DIAMOND_RECORD_ACTIVITY);
                        diamondRecordActivity.hasMoreHistoryData = false;

                        ApiManagerFunction.callDiamondRecordActivitySetMoreDataState();
                    }
                    else if(Integer.parseInt(code) == 93)
                    {
                        ApiManagerFunction.callDiamondRecordActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    }
                    else
                    {
                        ApiManagerFunction.callDiamondRecordActivityShowErrorToast(msg);
                    }
                }
                else
                {
                    ApiManagerFunction.callDiamondRecordActivityShowErrorToast("沒有網路連線");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's diamond count and reports to the page named by
     * whichPageRefreshCostDiamond. onPostExecute runs on the main thread, so the page callbacks
     * run there.
     */
    public class JSONTask_UserPoint extends AsyncTask<String, String, String> { //取得鑽石數

        private String token;

        public JSONTask_UserPoint(String _token) {
            token = _token;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call UserPoint Api.");
                // The endpoint path must be the first argument passed to execute().
                String path = strings[0];
                // The map is shared by every task in this class, so each call clears it before
                // filling it. Otherwise keys from the previous request would be sent along.
                parameter.clear();
                parameter.put("token", token);
                return ApiCall.getWebserviceCall(path, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    // Code 0 means success. 93 means the account was idle too long or logged in
                    // elsewhere. Any other code shows the server's msg.
                    if (Integer.parseInt(code) == 0) { //成功
                        String diamond = jsonObject.getString("point");
                        // Stored before the switch so the page callbacks below already see the new
                        // count.
                        ApiManagerVariable.userInfo.diamond = diamond;
                        // The value names the page waiting for this response. Each handled case
                        // resets it to -1, so a later point refresh that no page set up matches no
                        // case and only updates the stored diamond count.
                        switch (ApiManagerVariable.whichPageRefreshCostDiamond) {
                            case 2: //CostDiamond 首頁
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callHomePageActivityShowUserPointToast();
                                break;
                            case 4: //CostDiamond 分類看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callClassifyBoardActivityShowUserPointToast();
                                break;
                            case 6: //CostDiamond 匿名看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callAnonymousBoardActivityShowUserPointToast();
                                break;
                            case 7: //CostDiamond 發文看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callFullPostActivityShowUserPointToast();
                                break;
                            case 9: //CostDiamond 回覆
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callReplyParentCommentActivityShowUserPointToast();
                                break;
                            case 15: //CostDiamond 遊戲
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callGameWebViewActivityJumpToGameActivity();
                                break;
                            case 20: //Pay Activity 購買
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callPayActivityDialogClose();
                                ApiManagerFunction.callPayActivityRefreshActivityPoint();
                                break;
                        }
                    } else if (Integer.parseInt(code) == 93) { //已從其他裝置登入
                        switch (ApiManagerVariable.whichPageRefreshCostDiamond) {
                            case 2: //CostDiamond 首頁
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 4: //CostDiamond 分類看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 6: //CostDiamond 匿名看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 7: //CostDiamond 發文看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 9: //CostDiamond 回覆
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 15: //CostDiamond 遊戲
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callGameWebViewActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 20: //Pay Activity 購買
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                        }
                    } else { //失敗
                        switch (ApiManagerVariable.whichPageRefreshCostDiamond) {
                            case 2: //CostDiamond 首頁
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callHomePageActivityShowErrorToast(msg);
                                break;
                            case 4: //CostDiamond 分類看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callClassifyBoardActivityShowErrorToast(msg);
                                break;
                            case 6: //CostDiamond 匿名看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callAnonymousBoardActivityShowErrorToast(msg);
                                break;
                            case 7: //CostDiamond 發文看板
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                                break;
                            case 9: //CostDiamond 回覆
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);
                                break;
                            case 15: //CostDiamond 遊戲
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                ApiManagerFunction.callGameWebViewActivityShowErrorToast(msg);
                                break;
                            case 20: //Pay Activity 購買
                                ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                                // For purchases the dialog is closed on failure as well, after the
                                // error toast.
                                ApiManagerFunction.callPayActivityShowErrorToast(msg);
                                ApiManagerFunction.callPayActivityDialogClose();
                                break;
                        }
                    }
                } else { //網路出現問題時
                    switch (ApiManagerVariable.whichPageRefreshCostDiamond) {
                        case 2: //CostDiamond 首頁
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callHomePageActivityShowErrorToast("沒有網路連線");
                            break;
                        case 4: //CostDiamond 分類看板
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callClassifyBoardActivityShowErrorToast("沒有網路連線");
                            break;
                        case 6: //CostDiamond 匿名看板
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callAnonymousBoardActivityShowErrorToast("沒有網路連線");
                            break;
                        case 7: //CostDiamond 發文看板
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                            break;
                        case 9: //CostDiamond 回覆
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast("沒有網路連線");
                            break;
                        case 15: //CostDiamond 遊戲
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            ApiManagerFunction.callGameWebViewActivityShowErrorToast("沒有網路連線");
                            break;
                        case 20: //Pay Activity 購買
                            ApiManagerVariable.whichPageRefreshCostDiamond = -1;
                            // As on a server failure, the pay dialog is closed after the toast.
                            ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線");
                            ApiManagerFunction.callPayActivityDialogClose();
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for a merchant order number. On success it hands the number, with the
     * pending pay index, to PayActivity's Google Play purchase.
     */
    public class JSONTask_GetOrderNo extends AsyncTask<String, String, String> { //請求產生訂單編號

        private String token;
        private String id;
        private String twm;

        public JSONTask_GetOrderNo(String _token, String _id, String _twm) {
            token = _token;
            id = _id;
            twm = _twm;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call GetOrderNo Api.");
                String path = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("id", id);
                // twm is sent only when non-empty. It must not be null, since length() is called
                // on it.
                if (twm.length() != 0) {
                    parameter.put("twm", twm);
                }
                return ApiCall.postWebserviceCall(path, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) { //成功
                        String orderNo = jsonObject.getString("orderNo");
                        // -1 means no purchase is waiting for an order number, so the number is
                        // dropped.
                        if (ApiManagerVariable.tmpSavePayIndex == -1) { //沒有待付款的項目
                            return;
                        }
                        ApiManagerFunction.callPayActivityCallGooglePlay(orderNo, ApiManagerVariable.tmpSavePayIndex);
                        // Reset after handing the index over, so a second order-number response
                        // does not start another purchase.
                        ApiManagerVariable.tmpSavePayIndex = -1;
                    } else if (Integer.parseInt(code) == 93) { //已從其他裝置登入
                        // GetOrderNo is only used from PayActivity, so every outcome reports
                        // there.
                        ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入"); //Api 為 PayActivity
                    } else { //失敗
                        ApiManagerFunction.callPayActivityShowErrorToast(msg); //Api 為 PayActivity
                    }
                } else { //網路出現問題時
                    ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線"); //Api 為 PayActivity
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a completed Google Play purchase to the server. On success it requests a diamond
     * refresh routed to PayActivity.
     */
    public class JSONTask_GetProductByGooglePlay extends AsyncTask<String, String, String> { //Google Play 商品購買訂單傳送API

        private String token; //user token
        private String orderNo; //商家訂單編號
        private String google_packageName; //Google Play packageName
        private String google_productId; //Google Play ProductId
        private String google_token; //Google Play token
        private String google_order_no; //Google Play order_no

        public JSONTask_GetProductByGooglePlay(String _token, String _orderNo, String _google_packageName, String _google_productId, String _google_token, String _google_order_no) {

            token = _token;
            orderNo = _orderNo;
            google_packageName = _google_packageName;
            google_productId = _google_productId;
            google_token = _google_token;
            google_order_no = _google_order_no;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call GetProductByGooglePlay Api.");
                String path = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("orderNo", orderNo);
                parameter.put("google_packageName", google_packageName);
                parameter.put("google_productId", google_productId);
                parameter.put("google_token", google_token);
                parameter.put("google_order_no", google_order_no);
                return ApiCall.postWebserviceCall(path, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) { //成功
                        Log.e("ApiManager", "server 接收訂單準備發貨!");
                        // Set before asking for the refresh. JSONTask_UserPoint reads this value
                        // when its response arrives, and case 20 closes the PayActivity dialog and
                        // refreshes the points shown there.
                        ApiManagerVariable.whichPageRefreshCostDiamond = 20; //Api 為 PayActivity
                        // Uses the stored user token, not this task's token field.
                        callRefreshPointApi(ApiManagerVariable.userInfo.token); //請求刷新點數
                    } else if (Integer.parseInt(code) == 93) { //已從其他裝置登入
                        ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入"); //Api 為 PayActivity
                    } else { //失敗
                        ApiManagerFunction.callPayActivityShowErrorToast(msg); //Api 為 PayActivity
                    }
                } else { //網路出現問題時
                    ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線"); //Api 為 PayActivity
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a TWM purchase to the server. On success it requests a diamond refresh routed to
     * PayActivity.
     */
    public class JSONTask_GetProductByTWM extends AsyncTask<String, String, String> { //TWM 商品購買訂單傳送API

        private String token; //user token
        private String orderNo; //商家訂單編號
        private String productId; //商品id
        private String twmId;

        public JSONTask_GetProductByTWM(String _token, String _orderNo, String _productId, String _twmId) {

            token = _token;
            orderNo = _orderNo;
            productId = _productId;
            twmId = _twmId;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call JSONTask_GetProductByTWM Api.");
                String path = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("orderNo", orderNo);
                parameter.put("productId", productId);
                parameter.put("twmId", twmId);
                return ApiCall.postWebserviceCall(path, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) { //成功
                        Log.e("ApiManager", "server 接收訂單準備發貨!");
                        // Same routing as the Google Play path: 20 makes the following point
                        // refresh report to PayActivity.
                        ApiManagerVariable.whichPageRefreshCostDiamond = 20; //Api 為 PayActivity
                        callRefreshPointApi(ApiManagerVariable.userInfo.token); //請求刷新點數
                    } else if (Integer.parseInt(code) == 93) { //已從其他裝置登入
                        ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入"); //Api 為 PayActivity
                    } else { //失敗
                        ApiManagerFunction.callPayActivityShowErrorToast(msg); //Api 為 PayActivity
                    }
                } else { //網路出現問題時
                    ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線"); //Api 為 PayActivity
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one page of diamond history into costDiamondRecordListMap and redraws
     * DiamondRecordActivity.
     */
    public class JSONTask_CostDiamondHistory extends AsyncTask<String, String, String> { //鑽石消費紀錄

        private String token;
        private String page;

        public JSONTask_CostDiamondHistory(String _token, String _page) {
            token = _token;
            page = _page;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call CostDiamondHistory Api.");
                String path = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("page", page);
                return ApiCall.getWebserviceCall(path, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) { //成功
                        // Cleared first so the map holds only the page just loaded.
                        ApiManagerVariable.costDiamondRecordListMap.clear();
                        JSONArray log_list = jsonObject.getJSONArray("log_list");
                        for (int i = 0; i < log_list.length(); i++) {
                            JSONObject loglist1 = log_list.getJSONObject(i);
                            String type = loglist1.getString("type");
                            String beforePt = loglist1.getString("beforePt");
                            String changePt = loglist1.getString("changePt");
                            String afterPt = loglist1.getString("afterPt");

                            String log_type = loglist1.getString("log_type");
                            String eventTime = loglist1.getString("eventTime");
                            String description = loglist1.getString("description");
                            // This is string concatenation, not addition: page "3" with index 12
                            // gives "312". Ids are unique within one page because they all share
                            // the page prefix.
                            String recordId = page + i; //recordId 為頁碼接上索引

                            DiamondRecord record = new DiamondRecord(type, beforePt, changePt, afterPt, eventTime, log_type, description, recordId);
                            ApiManagerVariable.costDiamondRecordListMap.put(recordId, record); //把鑽石紀錄存入listmap中
                        }
                        ApiManagerFunction.callDiamondRecordActivitySetDiamondRecordActivity(); //刷新狀態
                    } else if (Integer.parseInt(code) == 116) {
                        ApiManagerVariable.costDiamondRecordListMap.clear();
                        ApiManagerFunction.callDiamondRecordActivitySetDiamondRecordActivity(); //刷新狀態
                        ApiManagerFunction.callDiamondRecordActivityShowErrorToast(msg);
                    } else if (Integer.valueOf(code) == 93) { //已從其他裝置登入
                        // On 93 the list is left as it was.
                        ApiManagerFunction.callDiamondRecordActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入"); //Api 為 DiamondRecordActivity
                    } else { //失敗
                        ApiManagerVariable.costDiamondRecordListMap.clear();
                        ApiManagerFunction.callDiamondRecordActivityShowErrorToast(msg);
                    }
                } else { //網路出現問題時
                    // A network failure also keeps the previous list.
                    ApiManagerFunction.callDiamondRecordActivityShowErrorToast("沒有網路連線"); //Api 為 DiamondRecordActivity
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 MyPost api 的物件
     */
    public class JSONTask_MyPost extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String type;
        private String block;

        /**
         * All three values are sent as given. None is checked for null until doInBackground puts
         * them in the map.
         */
        public JSONTask_MyPost(String _token, String _type, String _block) {
            token = _token;
            type = _type;
            block = _block;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call MyPost Api.");
                String url = strings[0];
                // The map is shared by every task of this ApiManager, so it is cleared before
                // filling. Otherwise a key from an earlier call, such as "nick" from EditProfile,
                // would be sent along with this request.
                parameter.clear();

                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                // Any exception during the request comes back as null, and onPostExecute shows the
                // no-connection toast for every null result.
                return ApiCall.getWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // code must parse as a decimal integer. 0 means success, 101004 means the user
                    // has no posts, and 93 sends the user back to login. Any other value shows
                    // msg.
                    if (Integer.parseInt(code) == 0) {

                        // json 解析出的各個變數
                        String pid = "";
                        String isGd = "";
                        String ts = "";
                        String txt = "";
                        String img = "";
                        String gd = "";
                        String co = "";
                        String post_group = "";
                        String isPass = "";
                        String count = "";

                        // 如果已經有myPost物件了，就先清空
                        ApiManagerVariable.myPostListMap.clear();

                        // A code 0 response must contain a "posts" array, even an empty one.
                        JSONArray postArray = jsonObject.getJSONArray("posts");

                        // Every listed field is required. A missing one throws JSONException,
                        // which stops the loop with no screen update.
                        for (int i = 0; i < postArray.length(); i++) {
                            JSONObject object = postArray.getJSONObject(i);

                            pid = object.getString("pid");

                            // 發現myPost列表已經有這篇post了，就不用加入了
                            if (ApiManagerVariable.myPostListMap.containsKey(pid)) {
                                continue;
                            }

                            isGd = object.getString("isGd");
                            ts = object.getString("ts");
                            txt = object.getString("txt");
                            img = object.getString("img");
                            gd = object.getString("gd");
                            co = object.getString("co");
                            post_group = object.getString("post_group");
                            isPass = object.getString("isPass");
                            count = object.getString("count");

                            // img is normalised first so that the prefix check below can rely on
                            // length().
                            img = MyUtility.judgeIfNullReturnEmptyString(img);

                            // 如果圖片路徑以Image開頭，就改成thumbImage
                            // 這樣才能抓到縮圖，否則只能抓到原圖
                            if (img.length() != 0 && img.substring(0, 5).compareTo("Image") == 0) {
                                img = "thumbImage" + img.substring(5);
                            }

                            // The second and third constructor arguments are always empty strings
                            // here; this response supplies no values for them.
                            MyPost myPost = new MyPost(pid, "", "", ts, txt, img, gd, co, count, isGd, post_group, isPass);

                            // 到時會用這個key值get出物件
                            ApiManagerVariable.myPostListMap.put(pid, myPost);
                        }

                        // 把那些item秀出來
                        ApiManagerFunction.callMyPostActivitySetMyPostActivity();
                    } else if (Integer.parseInt(code) == 101004 ) {

                        // The list is cleared and the screen redrawn before the toast, so the
                        // empty state shows instead of posts from an earlier load.
                        ApiManagerVariable.myPostListMap.clear();
                        ApiManagerFunction.callMyPostActivitySetMyPostActivity();
                        ApiManagerFunction.callMyPostActivityShowErrorToast(msg); // 屬於沒有任何文章的狀況
                    } else if (Integer.parseInt(code) == 93) {

                        // Code 93 leaves myPostListMap unchanged and only asks the user to log in
                        // again.
                        ApiManagerFunction.callMyPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        // The list is cleared here without a redraw call. The screen is only
                        // refreshed by a later callback.
                        ApiManagerVariable.myPostListMap.clear();
                        ApiManagerFunction.callMyPostActivityShowErrorToast(msg);
                    }
                } else {

                    // A null result covers any request failure, not only a missing connection.
                    ApiManagerFunction.callMyPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                // A malformed or incomplete response body only logs the stack trace, and no toast
                // or screen update follows.
                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 GetMoreMyPost api 的物件
     */
    public class JSONTask_GetMoreMyPost extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String type;
        private String block;

        /**
         * All three values are sent as given, without checks, as in JSONTask_MyPost.
         */
        public JSONTask_GetMoreMyPost(String _token, String _type, String _block) {
            token = _token;
            type = _type;
            block = _block;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call GetMoreMyPost Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // json 解析出的各個變數
                        String pid = "";
                        String isGd = "";
                        String ts = "";
                        String txt = "";
                        String img = "";
                        String gd = "";
                        String co = "";
                        String post_group = "";
                        String isPass = "";
                        String count = "";

                        JSONArray postArray = jsonObject.getJSONArray("posts");

                        // An empty page means every post has been fetched. The flag is set to
                        // false before the state callback so the activity stops asking for more.
                        if (postArray.length() == 0) {
                            // 如果length為0代表已經受取完所有資料了
                            MyPostActivity myPostActivity = (MyPostActivity)activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
                            myPostActivity.hasMorePostData = false;
                            ApiManagerFunction.callMyPostActivitySetMoreDataState();
                        } else {
                            // 如果還有資料，告訴mypost activity還有資料可以繼續讀
                            MyPostActivity myPostActivity = (MyPostActivity)activityManager.getActivity(activityManager.DF_MY_POST_ACTIVITY);
                            myPostActivity.hasMorePostData = true;

                            // A follow-up page is only added onto a list that MyPost has already
                            // loaded. If the list is empty, the page is dropped and no state
                            // callback runs, but hasMorePostData has already been set to true.
                            if (ApiManagerVariable.myPostListMap.size() == 0) return;

                            for (int i = 0; i < postArray.length(); i++) {
                                JSONObject object = postArray.getJSONObject(i);

                                pid = object.getString("pid");

                                // 發現myPost列表已經有這篇post了，就不用加入了
                                if (ApiManagerVariable.myPostListMap.containsKey(pid)) {
                                    continue;
                                }

                                isGd = object.getString("isGd");
                                ts = object.getString("ts");
                                txt = object.getString("txt");
                                img = object.getString("img");
                                gd = object.getString("gd");
                                co = object.getString("co");
                                post_group = object.getString("post_group");
                                isPass = object.getString("isPass");
                                count = object.getString("count");

                                img = MyUtility.judgeIfNullReturnEmptyString(img);

                                // 如果圖片路徑以Image開頭，就改成thumbImage
                                // 這樣才能抓到縮圖，否則只能抓到原圖
                                if (img.length() != 0 && img.substring(0, 5).compareTo("Image") == 0) {
                                    img = "thumbImage" + img.substring(5);
                                }

                                // The second and third constructor arguments are always empty
                                // strings here, as in the first-page parser.
                                MyPost myPost = new MyPost(pid, "", "", ts, txt, img, gd, co, count,isGd, post_group, isPass);

                                // 到時會用這個key值get出物件
                                ApiManagerVariable.myPostListMap.put(pid, myPost);
                            }

                            // 把剛剛新增加的列表秀出來
                            ApiManagerFunction.callMyPostActivitySetMoreDataState();
                        }
                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callMyPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callMyPostActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callMyPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                // Parsing stops at the first missing field. Posts already added from this page
                // stay in the list, and no state callback runs.
                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 DeleteMyPost api 的物件
     */
    public class JSONTask_DeleteMyPost extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String pid;

        /**
         * pid identifies the post to delete and is sent as given.
         */
        public JSONTask_DeleteMyPost(String _token, String _pid) {
            token = _token;
            pid = _pid;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call DeleteMyPost Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                parameter.put("pid", pid);

                // Delete uses POST, while MyPost and GetMoreMyPost use GET with the same parameter
                // map.
                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // The success message is shown through the error-toast call, followed by
                        // the reload animation.
                        ApiManagerFunction.callMyPostActivityShowErrorToast("貼文刪除成功"); // 屬於刪除發文成功的狀況
                        ApiManagerFunction.callMyPostActivityShowAnimationAndUpdateData();
                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callMyPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callMyPostActivityShowErrorToast(msg); // 屬於刪除發文失敗的狀況
                    }
                } else {

                    ApiManagerFunction.callMyPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 EditProfile api 的物件
     */
    public class JSONTask_EditProfile extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String nick;
        private String intro;
        private String head;
        private String cover;

        /**
         * head and cover may be empty strings to leave those images unchanged.
         */
        public JSONTask_EditProfile(String _token, String _nick, String _intro, String _head, String _cover) {
            token = _token;
            nick = _nick;
            intro = _intro;
            head = _head;
            cover = _cover;
        }


        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call EditProfile Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);

                // 暱稱有更改，再增加nick這個參數
                if (nick.compareTo(ApiManagerVariable.userInfo.nick) != 0)
                    parameter.put("nick", nick);

                // 簡介有更改，再增加intro這個參數
                if (intro.compareTo(ApiManagerVariable.userInfo.intro) != 0)
                    parameter.put("intro", intro);

                // 大頭照有更改，再增加 head 這個參數
                if (head.length() != 0)
                    parameter.put("head", head);

                // 封面有更改，再增加 cover 這個參數
                if (cover.length() != 0) {
                    parameter.put("cover", cover);
                }

                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // head and cover in the reply replace the local values even when the request
                    // did not include them.
                    if (Integer.parseInt(code) == 0) {

                        Log.e("ApiManager", "更改個人資訊成功!");

                        // The server's copy of the profile overwrites all four local fields,
                        // including any not sent in the request. Local data matches the server
                        // after a code 0 response.
                        JSONObject newUserInfoObject = jsonObject.getJSONObject("userInfo");

                        String newNick = newUserInfoObject.getString("nick");
                        String newIntro = newUserInfoObject.getString("intro");
                        String newHead = newUserInfoObject.getString("head");
                        String newCover = newUserInfoObject.getString("cover");

                        ApiManagerVariable.userInfo.nick = newNick;
                        ApiManagerVariable.userInfo.intro = newIntro;
                        ApiManagerVariable.userInfo.head = newHead;
                        ApiManagerVariable.userInfo.cover = newCover;

                        // 更新完個人資訊後，要回到person activity並看到更新成功的畫面
                        ApiManagerFunction.callEditProfileActivityJumpToPersonActivity();
                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callEditProfileActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callEditProfileActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callEditProfileActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 GetMoreNotice api 的物件
     */
    public class JSONTask_GetMoreNotice extends AsyncTask<String, String, String> {

        private String token;
        private String page;

        /**
         * page is sent as the request page and also prefixes each stored notice key.
         */
        public JSONTask_GetMoreNotice(String _token, String _page) {
            token = _token;
            page = _page;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call GetMoreNotice Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                parameter.put("page", page);

                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        JSONArray noticeArray = jsonObject.getJSONArray("notify_list");

                        NoticeActivity noticeActivity = (NoticeActivity) activityManager.getActivity(activityManager.DF_NOTICE_ACTIVITY);
                        // The flag is set to true before the empty-list check, so it stays true
                        // even when the page is dropped at the next line.
                        noticeActivity.hasMoreNoticeData = true;

                        // A further notice page is only added onto a list that already has
                        // entries. Otherwise the page is dropped and no state callback runs.
                        if (ApiManagerVariable.noticeListMap.size() == 0) return;


                        for (int i = 0; i < noticeArray.length(); i++) {

                            JSONObject noticeObject = noticeArray.getJSONObject(i);

                            String notify_type = noticeObject.getString("notify_type");
                            String send_out_notify = noticeObject.getString("send_out_notify");
                            String pid = noticeObject.getString("pid");
                            String modified = noticeObject.getString("modified");
                            String num_f = noticeObject.getString("num_f");
                            String head = noticeObject.getString("head");
                            String nick = noticeObject.getString("nick");

                            // The key joins page and index as strings. For example, page "2" with
                            // index 0 gives "20", and index 1 gives "21".
                            String noticeDataKey = page + i;
                            Notice myNotice = new Notice(noticeDataKey, notify_type, head, nick, pid, send_out_notify, modified, num_f);
                            ApiManagerVariable.noticeListMap.put(noticeDataKey, myNotice);
                        }

                        ApiManagerFunction.callNoticeActivitySetMoreDataState();

                        // 如果code == 121 或 102002，代表已經取完所有資料了
                    } else if (Integer.parseInt(code) == 121 || Integer.parseInt(code) == 102002) {

                        NoticeActivity noticeActivity = (NoticeActivity) activityManager.getActivity(activityManager.DF_NOTICE_ACTIVITY);
                        noticeActivity.hasMoreNoticeData = false;
                        ApiManagerFunction.callNoticeActivitySetMoreDataState();
                    }else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callNoticeActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callNoticeActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callNoticeActivityShowErrorToast("沒有網際網路連線");
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 處理 InviteMission api 的物件
     */
    public class JSONTask_InviteMission extends AsyncTask<String, String, String> {

        private String token;
        private String inviteCode;                         // 好友邀請碼

        /**
         * The invite code entered by the user is sent as given.
         */
        public JSONTask_InviteMission(String _token, String _inviteCode) {
            token = _token;
            inviteCode = _inviteCode;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call InviteMission Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                // The invite code is sent under the key "shortUid".
                parameter.put("shortUid", inviteCode);

                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject jsonObject = new JSONObject(jsonString);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // The response replaces the stored coin count, the expiring amount and
                        // date, and the friend invite code.
                        String ReceiveShortUid = jsonObject.getString("ReceiveShortUid");
                        String ticket = jsonObject.getString("ticket");
                        JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                        String p_point = expiry_info.getString("p_point");
                        String date = expiry_info.getString("date");

                        ApiManagerVariable.userInfo.coin = ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                        ApiManagerVariable.userInfo.dueCoinDate = date;
                        ApiManagerVariable.userInfo.friendInviteCode = ReceiveShortUid;

                        ApiManagerFunction.callPersonActivityRefreshFreeCoin();
                        ApiManagerFunction.callPersonActivityCloseInviteMissionDialog();
                        ApiManagerFunction.callPersonActivityShowErrorToast("完成好友邀請任務");

                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callPersonActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        // The dialog is closed on a failure response and on a null result. On code
                        // 93 only the login prompt is shown.
                        ApiManagerFunction.callPersonActivityCloseInviteMissionDialog();
                        ApiManagerFunction.callPersonActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callPersonActivityCloseInviteMissionDialog();
                    ApiManagerFunction.callPersonActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 撈取商店各商品資訊 json資料
     */
    public class JSONTask_PayInfo extends AsyncTask<String, String, String> {

        private String token;                                   // 用戶唯一憑證
        private String os;
        private String twm;

        /**
         * twm may be empty, in which case the key is left out of the request.
         */
        public JSONTask_PayInfo(String _token, String _os, String _twm) {
            this.token = _token;
            this.os = _os;
            this.twm = _twm;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                Log.e("ApiManager", "Call PayInfo Api.");
                String url = strings[0];
                parameter.clear();

                parameter.put("token", token);
                parameter.put("os", os);

                // 有值才增加 twm 這個參數
                if (twm.length() != 0)
                    parameter.put("twm", twm);

                // PayInfo is requested with GET.
                return ApiCall.getWebserviceCall(url, parameter);
            } catch (Exception e) {

                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                if (jsonString != null) {

                    JSONObject resultsObject = new JSONObject(jsonString);

                    code = resultsObject.getString("code");
                    msg = resultsObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // 每次呼叫都重新賦值，所以設定為空字串也沒關係
                        ApiManagerVariable.payKey = "";
                        // The old items are removed before parsing, so the pay screen never mixes
                        // items from two responses.
                        ApiManagerVariable.payListMap.clear();
                        ApiManagerVariable.payKey = resultsObject.getString("key");

                        JSONArray paymentArray = resultsObject.getJSONArray("item");

                        // 用來放解析json後的變數
                        String id, img, point, amount, productId;

                        for (int i = 0; i < paymentArray.length(); i++) {

                            JSONObject object = paymentArray.getJSONObject(i);

                            id = object.getString("id");
                            img = object.getString("img");
                            point = object.getString("point");
                            amount = object.getString("amount");
                            productId = object.getString("productId");
                            Pay pay = new Pay(id, img, point, amount, productId);

                            // Items are keyed by id, so a repeated id keeps only the last item in
                            // the array.
                            ApiManagerVariable.payListMap.put(id, pay);
                        }

                        // 訪問 pay activity 的 setActivity
                        ApiManagerFunction.callPayActivitySetActivity();
                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callPayActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {

                        ApiManagerFunction.callPayActivityShowErrorToast(msg);
                    }
                } else {

                    ApiManagerFunction.callPayActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Posts token and page to the url passed as params[0], then rebuilds the notice list from
     * "notify_list".
     */
    public class JSONTask_Notice extends AsyncTask<String, String, String> {

        private String token;
        private String page;

        public JSONTask_Notice(String token, String page) {
            this.token = token;
            this.page = page;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call Notice Api.");
                // The caller must pass the url as the first execute() argument.
                String url = params[0];
                // Clearing first keeps keys from an earlier call (such as "gid" or "page") out of
                // this request.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("page", page);
                String result = ApiCall.postWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the activity callbacks below can touch the
            // UI.
            super.onPostExecute(result);
            try {
                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    // Code 0 means success, and 93 means the session must be logged in again. Any
                    // other code is shown to the user through msg.
                    if (Integer.parseInt(code) == 0) {

                        // The list is replaced rather than merged, so only the requested page
                        // remains.
                        ApiManagerVariable.noticeListMap.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("notify_list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);
                            String notify_type = jsonTemp.getString("notify_type");
                            String send_out_notify = jsonTemp.getString("send_out_notify");
                            String pid = jsonTemp.getString("pid");
                            String modified = jsonTemp.getString("modified");
                            String num_f = jsonTemp.getString("num_f");
                            String head = jsonTemp.getString("head");
                            String nick = jsonTemp.getString("nick");

                            // This is string concatenation, not addition: page "1" and i 0 give
                            // "10", and page "2" and i 3 give "23".
                            String number = page+i;
                            Notice notice = new Notice(number,notify_type, head, nick, pid,send_out_notify, modified,num_f);

                            ApiManagerVariable.noticeListMap.put(number,notice);
                        }
                        ApiManagerFunction.callNoticeActivitySetNoticeActivity();
                    } else if(Integer.parseInt(code) ==120 || Integer.parseInt(code) ==102001) {
                        ApiManagerVariable.noticeListMap.clear();
                        ApiManagerFunction.callNoticeActivitySetNoticeActivity();
                        ApiManagerFunction.callNoticeActivityShowErrorToast(msg);
                    } else  if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callNoticeActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Unlike codes 120 and 102001, this clears the list without asking the
                        // activity to redraw it.
                        ApiManagerVariable.noticeListMap.clear();
                        ApiManagerFunction.callNoticeActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callNoticeActivityShowErrorToast("沒有網際網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts only the token and stores the "new_notify" flag for the person screen.
     */
    public class JSONTask_HasNewNotice extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_HasNewNotice(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call HasNewNotice Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.postWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {

                        // The flag is stored as the raw string from the response, without
                        // conversion.
                        ApiManagerVariable.userInfo.hasNewNotice = jsonObject.getString("new_notify");

                        ApiManagerFunction.callPersonActivitySetPersonActivity();

                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callPersonActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callPersonActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callPersonActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    // Parse http request result.
    public class JSONTask_RecordGame extends AsyncTask<String, String, String> {

        private String token;
        private String gid;

        public JSONTask_RecordGame(String token, String gid) {
            this.token = token;
            this.gid = gid;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call RecordGame Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("gid", gid);
                String result = ApiCall.postWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {

                        // Jump To GameWebViewActivity.
                        if(ApiManagerVariable.whichPageRecordPlayedGame == 2){
                            ApiManagerFunction.callHomePageActivitySendParamsToFirebase(ApiManagerVariable.recordGameTitle);
                            ApiManagerFunction.callHomePageActivityJumpToGameWebViewActivity();
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 14){
                            ApiManagerFunction.callGameActivitySendParamsToFirebase(ApiManagerVariable.recordGameTitle);
                            ApiManagerFunction.callGameActivityJumpToGameWebViewActivity();
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 13){
                            ApiManagerFunction.callRewardMissionActivitySendParamsToFirebase(ApiManagerVariable.recordGameTitle);
                            ApiManagerFunction.callRewardMissionActivityJumpToGameWebViewActivity();
                        }else{
                            Log.e("ApiManager","紀錄遊戲成功.");
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerVariable.recordGameGid = "";
                            ApiManagerVariable.recordGameTitle="";
                            ApiManagerVariable.recordGameUrl="";
                        }
                    } else if (Integer.parseInt(code) == 93) {

                        // On failure the recorded game is always cleared. The marker is reset to
                        // -1 only when it names one of the three screens; any other value is left
                        // unchanged.
                        ApiManagerVariable.recordGameGid = "";
                        ApiManagerVariable.recordGameTitle="";
                        ApiManagerVariable.recordGameUrl="";

                        if(ApiManagerVariable.whichPageRecordPlayedGame == 14){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callGameActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 13){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 2){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        }

                    } else {

                        ApiManagerVariable.recordGameGid = "";
                        ApiManagerVariable.recordGameTitle="";
                        ApiManagerVariable.recordGameUrl="";

                        if(ApiManagerVariable.whichPageRecordPlayedGame == 14){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callGameActivityShowErrorToast(msg);
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 13){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                        }else if(ApiManagerVariable.whichPageRecordPlayedGame == 2){
                            ApiManagerVariable.whichPageRecordPlayedGame = -1;
                            ApiManagerFunction.callHomePageActivityShowErrorToast(msg);
                        }
                    }

                } else {

                    // A null result means the request threw or returned nothing, and it is treated
                    // the same as a failure reply.
                    ApiManagerVariable.recordGameGid = "";
                    ApiManagerVariable.recordGameTitle="";
                    ApiManagerVariable.recordGameUrl="";

                    if(ApiManagerVariable.whichPageRecordPlayedGame == 14){
                        ApiManagerVariable.whichPageRecordPlayedGame = -1;
                        ApiManagerFunction.callGameActivityShowErrorToast("沒有網路連線");
                    }else if(ApiManagerVariable.whichPageRecordPlayedGame == 13){
                        ApiManagerVariable.whichPageRecordPlayedGame = -1;
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                    }else if(ApiManagerVariable.whichPageRecordPlayedGame == 2){
                        ApiManagerVariable.whichPageRecordPlayedGame = -1;
                        ApiManagerFunction.callHomePageActivityShowErrorToast("沒有網路連線");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Parse http request result.
    public class JSONTask_PlayedGameList extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_PlayedGameList(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call PlayedGameList Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.getWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {

                        // The map is keyed by gid, so a gid that repeats in the list keeps only
                        // one entry.
                        ApiManagerVariable.playedGameListMap.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);

                            String gid = jsonTemp.getString("gid");
                            String gname = jsonTemp.getString("gname");
                            String icon = jsonTemp.getString("icon");
                            String url = jsonTemp.getString("url");

                            GameNormal gameNormal = new GameNormal(gid,gname, icon, url);
                            ApiManagerVariable.playedGameListMap.put(gid,gameNormal);
                        }
                        // This is the only place in the list chain that asks the game screen to
                        // redraw.
                        ApiManagerFunction.callGameActivitySetActivity();
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callGameActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // On an error code the played list is emptied. The banner and recommend
                        // lists are not emptied on their error codes.
                        ApiManagerVariable.playedGameListMap.clear();
                        ApiManagerFunction.callGameActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callGameActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Parse http request result.
    public class JSONTask_BannerList extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_BannerList(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call BannerList Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.getWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {

                        // The map is rebuilt on every success. On an error code it keeps the
                        // previous banners.
                        ApiManagerVariable.gameBannerListMap.clear();
                        String number;

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; (i < jsonArray.length()); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);

                            String title = jsonTemp.getString("title");
                            String gid = jsonTemp.getString("gid");
                            String type = jsonTemp.getString("type");
                            String banner = jsonTemp.getString("banner");
                            String url = jsonTemp.getString("url");
                            // Banner keys are 1-based positions: the first banner is "1" and the
                            // third is "3".
                            number = String.valueOf(i+1);

                            Banner gameBanner = new Banner(gid, title, banner, url, type);
                            ApiManagerVariable.gameBannerListMap.put(number,gameBanner);
                        }
                        // An empty banner list stops the chain here, so the played-game request is
                        // not made and the screen is not redrawn.
                        if((ApiManagerVariable.gameBannerListMap != null) && (ApiManagerVariable.gameBannerListMap.size() != 0)){
                            ApiManagerFunction.getBannerListThenGetPlayedGameList();
                        }

                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callGameActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callGameActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callGameActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Parse http request result.
    public class JSONTask_GameList extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_GameList(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call GameList Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.getWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {

                        ApiManagerVariable.recommendGameListMap.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);

                            String gid = jsonTemp.getString("gid");
                            String gname = jsonTemp.getString("gname");
                            String icon = jsonTemp.getString("icon");
                            String bicon = jsonTemp.getString("bicon");
                            String url = jsonTemp.getString("url");

                            Recommend gameRecommend = new Recommend(gid,gname, icon, url, bicon);
                            // Keyed by gid, so a gid that repeats in the list keeps only one
                            // entry.
                            ApiManagerVariable.recommendGameListMap.put(gid,gameRecommend);
                        }

                        // With no recommended games the chain ends here, and nothing further is
                        // requested or shown.
                        if((ApiManagerVariable.recommendGameListMap.size() != 0) && (ApiManagerVariable.recommendGameListMap != null)){
                            // The value 14 is the same marker the record task uses for the game
                            // screen.
                            ApiManagerFunction.getGameListThenGetBannerList(14);
                        }

                    } else if (Integer.valueOf(code) == 93) {
                        ApiManagerFunction.callGameActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callGameActivityShowErrorToast(msg);
                    }

                } else {
                    ApiManagerFunction.callGameActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Parse http request result.
    public class JSONTask_UserTicket extends AsyncTask<String, String, String> {

        private String token;

        public JSONTask_UserTicket(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager","Call UserTicket Api.");
                String url = params[0];
                parameter.clear();
                parameter.put("token", token);
                String result = ApiCall.getWebserviceCall(url, parameter);
                return result;

            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {

                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {

                        JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");
                        // The value is discarded, but getString still throws JSONException if
                        // "uid" is missing. In that case the reply is dropped before any coin
                        // value is stored.
                        userInfoObject.getString("uid");
                        String ticket = userInfoObject.getString("ticket");

                        // Both "userInfo" and "expiry_info" must be present. A missing object
                        // skips the update entirely, and only a stack trace is printed.
                        JSONObject expiryObject = jsonObject.getJSONObject("expiry_info");
                        String pPoint = expiryObject.getString("p_point");
                        String date = expiryObject.getString("date");

                        // Add new values to variable.
                        ApiManagerVariable.userInfo.coin = ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = pPoint;
                        ApiManagerVariable.userInfo.dueCoinDate = date;

                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();
                        // The success notice reuses the error-toast method to tell the user the P
                        // coins were refreshed.
                        ApiManagerFunction.callMissionActivityShowErrorToast("已刷新P幣");

                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callMissionActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**獲得免費遊戲幣紀錄*/
    public class JSONTask_FreeCoinHistory extends AsyncTask<String, String, String> {
        /**
         * token and page are sent unchanged, and page also forms the prefix of each record key.
         */
        private String token,page;

        public JSONTask_FreeCoinHistory(String _token,String _page) {
            token = _token;
            page = _page;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            // Any exception in the call leaves jsonString null, not only lost connectivity.
            // onPostExecute then reports it as no network connection.
            try {
                Log.e("ApiManager", "Call FreeCoinHistory Api.");
                // The endpoint URL must be the first argument given to execute(). With none,
                // strings[0] throws inside the try and the task ends as a no-network result.
                String webServiceUrl = strings[0];
                // parameter is one map shared by every task of this manager. Clearing it first
                // keeps keys of an earlier call, such as page or gift_id, out of this request.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("page", page);
                jsonString = ApiCall.getWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                // A null result means the background call failed for any reason.
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    // code and msg are fields of ApiManager shared by all tasks, so each response
                    // overwrites the values left by the previous one.
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    // code arrives as a string; a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException, which is not caught here. 0 is success and 93 means
                    // the session is idle too long or logged in elsewhere.
                    if (Integer.parseInt(code) == 0) {
                        // The cache is cleared before refilling, so the first page replaces any
                        // records loaded earlier, including later pages.
                        ApiManagerVariable.freeCoinRecordListMap.clear();
                        JSONArray jsonArray = jObject.getJSONArray("log_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String type = obj.getString("type");
                            String beforeVal = obj.getString("before_val");
                            String amount = obj.getString("amount");
                            String afterVal = obj.getString("after_val");
                            String description = obj.getString("description");
                            String createTime = obj.getString("create_time");
                            // The key is string concatenation, not addition: page "2" with index 3
                            // gives "23". The same index on different pages gives different keys,
                            // so later pages add entries instead of replacing earlier ones.
                            String key = page+i;

                            CoinRecord coinRecord = new CoinRecord(type, beforeVal, amount, afterVal, createTime, description,key);
                            ApiManagerVariable.freeCoinRecordListMap.put(key, coinRecord);
                        }
                        ApiManagerFunction.callRecordFragmentSetRecordFragment();
                    }else if(Integer.parseInt(code) == 100006) { //代表沒有點數紀錄
                        // An empty history still refreshes the fragment, so it shows no stale
                        // records before the toast appears.
                        ApiManagerVariable.freeCoinRecordListMap.clear();
                        ApiManagerFunction.callRecordFragmentSetRecordFragment();
                        ApiManagerFunction.callRecordFragmentShowErrorToast(msg);
                    }else if (Integer.parseInt(code) == 93) {
                        // On session expiry the cached records are kept, unlike in the other
                        // failure branches.
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Other errors clear the cache but do not refresh the fragment.
                        ApiManagerVariable.freeCoinRecordListMap.clear();
                        ApiManagerFunction.callRecordFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRecordFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**獲得交易所列表*/
    public class JSONTask_ExchangeList extends AsyncTask<String, String, String> {
        private String token;

        public JSONTask_ExchangeList(String _token) {
            token = _token;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call ExchangeList Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                jsonString = ApiCall.getWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        // Entries are keyed by gid, so a repeated gid replaces the earlier entry.
                        ApiManagerVariable.exchangeListMap.clear();
                        JSONArray jsonArray = jObject.getJSONArray("gift_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String gid = obj.getString("gid");
                            String title = obj.getString("title");
                            String info = obj.getString("info");
                            String img = obj.getString("img");
                            String costs = obj.getString("costs");
                            String onSaleCost = obj.getString("on_sale_cost");
                            String isLimited = obj.getString("is_Limited");
                            String isOnSale = obj.getString("is_on_sale");
                            String remain = obj.getString("remain");

                            Exchange exchange = new Exchange(gid, title, info, img, costs, onSaleCost,
                                    isLimited, isOnSale, remain,false);
                            ApiManagerVariable.exchangeListMap.put(gid, exchange);
                        }
                        ApiManagerFunction.callExchangeFragmentSetExchangeFragment();
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // On failure the previously loaded gift list is kept.
                        ApiManagerFunction.callExchangeFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callExchangeFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**交易商品*/
    public class JSONTask_ExchangePrize extends AsyncTask<String, String, String> {
        private String token, giftId;

        public JSONTask_ExchangePrize(String _token, String _giftId) {
            token = _token;
            giftId = _giftId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call ExchangePrize Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("gift_id", giftId);
                // Redeeming a gift and claiming rewards use POST, while history and list lookups
                // use GET.
                jsonString = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        String nowTicket = jObject.getString("now_ticket");
                        String giftCode = jObject.getString("gift_code");
                        String desc = jObject.getString("desc");
                        // String.split drops trailing empty parts, so "A," gives a one-element
                        // array and the mycard branch passes "" as the second value. "A,B" gives
                        // ["A", "B"].
                        String[] gifCodeArray = giftCode.split(",");

                        // All response fields are read before any user info is changed. A missing
                        // field raises JSONException here and leaves the balance untouched.
                        JSONObject jsonObject = jObject.getJSONObject("expiry_info");
                        String pPoint = jsonObject.getString("p_point");
                        String date = jsonObject.getString("date");//紀錄過期時間

                        //設置user資訊
                        ApiManagerVariable.userInfo.coin = nowTicket;
                        ApiManagerVariable.userInfo.dueCoinAmount = pPoint;
                        ApiManagerVariable.userInfo.dueCoinDate = date;
                        // The balance is refreshed before the gift type is checked, so it updates
                        // even when the type is unknown.
                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                        //判斷收到的gift類型為何，繼而給予不同資訊
                        //如果是mycard 且gift_code中包含 , 就以,分隔傳入前兩段 若沒有, 第二段傳空字串
                        if (desc.compareTo("mycard") == 0) {
                            if (gifCodeArray.length > 1) {
                                ApiManagerFunction.callExchangeFragmentShowExchangeMyCardSuccessDialog(gifCodeArray[0], gifCodeArray[1]);
                            } else {
                                ApiManagerFunction.callExchangeFragmentShowExchangeMyCardSuccessDialog(gifCodeArray[0], "");
                            }
                        } else if (desc.compareTo("txp") == 0) {
                            ApiManagerFunction.callExchangeFragmentShowExchangeTxpSuccessDialog(gifCodeArray[0], gifCodeArray[1], gifCodeArray[2]);
                        } else if (desc.compareTo("game") == 0) {
                            ApiManagerFunction.callExchangeFragmentShowExchangeGameSuccessDialog(gifCodeArray[0]);
                        } else {
                            ApiManagerFunction.callExchangeFragmentShowErrorToast("未知的兌換類型");
                        }
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callExchangeFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callExchangeFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**取得更多免費遊戲幣紀錄*/
    public class JSONTask_GetMoreFreeCoinHistory extends AsyncTask<String, String, String> {
        private String token,page;

        public JSONTask_GetMoreFreeCoinHistory(String _token,String _page) {
            token = _token;
            page = _page;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call GetMoreFreeCoinHistory Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("page", page);
                jsonString = ApiCall.getWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        // The fragment stored under DF_RECORD_FRAGMENT must be a RecordFragment,
                        // or the cast below throws ClassCastException.
                        JSONArray jsonArray = jObject.getJSONArray("log_list");
                        ((RecordFragment)activityManager.getFragment(activityManager.DF_RECORD_FRAGMENT)).hasMoreHistoryData = true;
                        // More pages are only appended onto a loaded first page. When the list is
                        // empty the response is dropped and the more-data state is not refreshed,
                        // although the flag above has already been set to true.
                        if(ApiManagerVariable.freeCoinRecordListMap.size() == 0){return;}

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String type = obj.getString("type");
                            String beforeVal = obj.getString("before_val");
                            String amount = obj.getString("amount");
                            String afterVal = obj.getString("after_val");
                            String description = obj.getString("description");
                            String createTime = obj.getString("create_time");
                            // Same key scheme as the first page: page "3" with index 0 gives "30".
                            // These records are therefore appended after the existing ones rather
                            // than overwriting them.
                            String key = page+i;

                            CoinRecord coinRecord = new CoinRecord(type, beforeVal, amount, afterVal, createTime, description,key);
                            ApiManagerVariable.freeCoinRecordListMap.put(key, coinRecord);
                        }
                        // Unlike the first page, this refreshes only the more-data state rather
                        // than rebuilding the fragment.
                        ApiManagerFunction.callRecordFragmentSetMoreDataState();
                    }else if(Integer.parseInt(code) == 100007){//代表沒有更多資料了
                        ((RecordFragment)activityManager.getFragment(activityManager.DF_RECORD_FRAGMENT)).hasMoreHistoryData = false;
                        // hasMoreHistoryData was set false just before this refresh, so the
                        // fragment reads the final state. The cached records are left as they are.
                        ApiManagerFunction.callRecordFragmentSetMoreDataState();
                    }
                    else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRecordFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRecordFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**匿名獎勵*/
    public class JSONTask_RewardMissionAnonymousReward extends AsyncTask<String, String, String> {
        private String token, rewardId;

        public JSONTask_RewardMissionAnonymousReward(String _token, String _rewardId) {
            token = _token;
            rewardId = _rewardId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call RewardMissionAnonymousReward Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("reward_id", rewardId);
                jsonString = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    // A successful anonymous reward returns no balance, so only the anonymous head
                    // and nickname lists are refreshed.
                    if (Integer.parseInt(code) == 0) {
                        //刷新匿名頭像與暱稱清單
                        ApiManagerFunction.refreshAnonymousHeadAndNickList();

                    } else if (Integer.parseInt(code) == 93) {
                        // Reward tasks route session expiry and errors through the reward mission
                        // activity rather than the mission activity.
                        ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**社交獎勵*/
    public class JSONTask_RewardMissionSocialReward extends AsyncTask<String, String, String> {
        private String token, rewardId;

        public JSONTask_RewardMissionSocialReward(String _token, String _rewardId) {
            token = _token;
            rewardId = _rewardId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call RewardMissionSocialReward Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("reward_id", rewardId);
                jsonString = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        String nowTicket = jObject.getString("now_ticket");
                        JSONObject jsonObject = jObject.getJSONObject("expiry_info");
                        String pPoint = jsonObject.getString("p_point");
                        String date = jsonObject.getString("date");//紀錄過期時間

                        // The user fields are set before the refresh calls, so the refreshed views
                        // read the new balance and expiry.
                        ApiManagerVariable.userInfo.coin = nowTicket;
                        ApiManagerVariable.userInfo.dueCoinAmount = pPoint;
                        ApiManagerVariable.userInfo.dueCoinDate = date;
                        ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();
                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();
                        // The error-toast helper also carries the success message.
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast("成功領取任務獎勵");

                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**遊戲獎勵*/
    public class JSONTask_RewardMissionGameReward extends AsyncTask<String, String, String> {
        private String token, rewardId;

        public JSONTask_RewardMissionGameReward(String _token, String _rewardId) {
            token = _token;
            rewardId = _rewardId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonString = null;
            try {
                Log.e("ApiManager", "Call RewardMissionGameReward Api.");
                String webServiceUrl = strings[0];
                parameter.clear();
                parameter.put("token", token);
                parameter.put("reward_id", rewardId);
                jsonString = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                // 呼叫失敗時回傳 null，交由 onPostExecute 顯示無網路提示
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            try {
                if (jsonString != null) {
                    JSONObject jObject = new JSONObject(jsonString);
                    code = jObject.getString("code");
                    msg = jObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        String nowTicket = jObject.getString("now_ticket");
                        JSONObject jsonObject = jObject.getJSONObject("expiry_info");
                        String pPoint = jsonObject.getString("p_point");
                        String date = jsonObject.getString("date");//紀錄過期時間

                        ApiManagerVariable.userInfo.coin = nowTicket;
                        ApiManagerVariable.userInfo.dueCoinAmount = pPoint;
                        ApiManagerVariable.userInfo.dueCoinDate = date;
                        ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();
                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast("成功領取任務獎勵");

                    } else if (Integer.parseInt(code) == 100011) {//顯示遊戲對話框
                        // name and url are read only in this branch, so other codes need not
                        // include them. rewardId is passed on so the dialog can refer back to the
                        // same reward.
                        String name = jObject.getString("name");
                        String url = jObject.getString("url");
                        ApiManagerFunction.callRewardMissionActivityShowGameDialog(msg,rewardId,name,url);
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒取得任務清單
     */
    public class JSONTask_RewardMissionList extends AsyncTask<String, String, String> {
        private String token;

        public JSONTask_RewardMissionList(String _token) {
            token = _token;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call RewardMissionList Api.");
                // The URL must be the first argument to execute(). If it is missing, the index
                // error is caught and null is returned, which shows the no-connection toast.
                String urlStr = strings[0];

                // The parameter map is one field shared by every task in this class, so it is
                // cleared before filling. Without the clear, keys left by an earlier call, such as
                // reward_id or nid, would be sent with this request.
                parameter.clear();
                parameter.put("token", token);

                return ApiCall.getWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
                // Any failure, network or otherwise, becomes null, and onPostExecute reports every
                // null as no connection.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // code must be a numeric string. 0 is success and 93 asks the user to log in
                    // again.
                    if (Integer.parseInt(code) == 0) {
                        // 清除暫緩變數
                        ApiManagerVariable.rewardMissionListMap.clear();

                        // 解析資料
                        JSONArray taskListArr = jsonObject.getJSONArray("task_list");
                        for ( int i = 0; i < taskListArr.length(); i++ ) {
                            JSONObject arrObj_list = taskListArr.getJSONObject(i);

                            // Every key is required. One missing key throws JSONException, which
                            // ends the loop with the list already cleared, only earlier entries
                            // stored and no screen update.
                            String
                                    reward_id = arrObj_list.getString("reward_id"),
                                    type = arrObj_list.getString("type"),
                                    title = arrObj_list.getString("title"),
                                    info = arrObj_list.getString("info"),
                                    img = arrObj_list.getString("img"),
                                    bonus = arrObj_list.getString("bonus"),
                                    receive = arrObj_list.getString("receive"),

                                    keyStr = type + reward_id;

                            Reward reward = new Reward(reward_id, title, info, img, bonus, type, receive);

                            // The key joins type and reward_id, e.g. type "2" and reward_id "15"
                            // give "215". An entry with a repeated key replaces the earlier one.
                            ApiManagerVariable.rewardMissionListMap.put(keyStr, reward);
                        }

                        // Called only after the whole array is parsed, so the screen reads the
                        // complete map.
                        ApiManagerFunction.callRewardMissionActivitySetRewardMissionActivity();
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                // A malformed response is only logged. The user sees no toast.
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒領取任務獎勵
     */
    public class JSONTask_RewardMissionFreeReward extends AsyncTask<String, String, String> {
        private String token, rewardId;

        public JSONTask_RewardMissionFreeReward(String _token, String _rewardId) {
            token = _token;
            rewardId = _rewardId;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call RewardMissionFreeReward Api.");
                String urlStr = strings[0];

                // Cleared first so only token and reward_id go out.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("reward_id", rewardId);

                return ApiCall.postWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // tmpSaveRewardType is set outside this task. Each branch checks its length
                    // before parsing it, because Integer.parseInt("") throws
                    // NumberFormatException, which the JSONException catch does not handle. An
                    // empty or other type falls to the last branch, which still credits the
                    // reward. Every branch clears the type first, so a later response cannot reuse
                    // it.
                    if (Integer.parseInt(code) == 0) {
                        // 判斷領取獎勵的類型
                        if ( ApiManagerVariable.tmpSaveRewardType.length() != 0 && Integer.parseInt(ApiManagerVariable.tmpSaveRewardType) == 1 ) {
                            // 清除暫緩變數
                            ApiManagerVariable.tmpSaveRewardType = "";

                            // 解析資料
                            String now_ticket = jsonObject.getString("now_ticket");

                            JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                            String
                                    p_point = expiry_info.getString("p_point"),
                                    date = expiry_info.getString("date");

                            // 更新使用者資訊
                            ApiManagerVariable.userInfo.coin = now_ticket;
                            // The user fields are written before the refresh calls below, so the
                            // refreshed views show the new balance and expiry.
                            ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                            ApiManagerVariable.userInfo.dueCoinDate = date;

                            // 更新任務獎勵清單
                            ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();

                            // 更新點數
                            ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                            ApiManagerFunction.callRewardMissionActivityShowErrorToast("成功領取任務獎勵");
                        } else if ( ApiManagerVariable.tmpSaveRewardType.length() != 0 && Integer.parseInt(ApiManagerVariable.tmpSaveRewardType) == 2 ) {
                            // 清除暫緩變數
                            ApiManagerVariable.tmpSaveRewardType = "";

                            // 解析資料
                            String now_ticket = jsonObject.getString("now_ticket");
                            // Only type 2 reads rtn_url. If it is missing, JSONException is thrown
                            // after the type was already cleared, and the balance is not updated.
                            String rtn_url = jsonObject.getString("rtn_url");

                            JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                            String
                                    p_point = expiry_info.getString("p_point"),
                                    date = expiry_info.getString("date");

                            // 更新使用者資訊
                            ApiManagerVariable.userInfo.coin = now_ticket;
                            ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                            ApiManagerVariable.userInfo.dueCoinDate = date;

                            // 更新任務獎勵清單
                            ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();

                            // 更新點數
                            ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                            // Type 2 opens the returned URL instead of showing a success toast.
                            ApiManagerFunction.callRewardMissionActivityOpenBrowser(rtn_url);
                        } else {
                            // 清除暫緩變數
                            ApiManagerVariable.tmpSaveRewardType = "";

                            // 解析資料
                            String now_ticket = jsonObject.getString("now_ticket");

                            JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                            String
                                    p_point = expiry_info.getString("p_point"),
                                    date = expiry_info.getString("date");

                            // 更新使用者資訊
                            ApiManagerVariable.userInfo.coin = now_ticket;
                            ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                            ApiManagerVariable.userInfo.dueCoinDate = date;

                            // 更新任務獎勵清單
                            ApiManagerFunction.callRewardMissionActivityRefreshRewardMissionList();

                            // 更新點數
                            ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                            // Reached when the type is empty or neither 1 nor 2. The reward is
                            // still credited and the balance refreshed.
                            ApiManagerFunction.callRewardMissionActivityShowErrorToast("未知的類型\n成功領取任務獎勵");
                        }
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒獲取完整新聞內容
     */
    public class JSONTask_FullNews extends AsyncTask<String, String, String> {
        private String token, nid;

        public JSONTask_FullNews(String _token, String _nid) {
            token = _token;
            nid = _nid;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call FullNews Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("nid", nid);

                return ApiCall.getWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        // 清除暫緩變數
                        ApiManagerVariable.fullNewsInfo.clearNewsInfo();

                        // 紀錄資料
                        JSONObject newsObj = jsonObject.getJSONObject("news");
                        // This nid shadows the task's field. The stored nid comes from the
                        // response, not from the request.
                        String
                        nid = newsObj.getString("nid"),
                        title = newsObj.getString("title"),
                        name = newsObj.getString("name"),
                        time = newsObj.getString("time");
                        ApiManagerVariable.fullNewsInfo.putDataToNewsInfo(nid, title, name, time);

                        // 清除暫緩變數
                        ApiManagerVariable.fullNewsListMap.clear();

                        // 記錄詳細新聞資料
                        JSONArray detailsArr = jsonObject.getJSONArray("detail");
                        for ( int i = 0; i < detailsArr.length(); i++ ) {
                            JSONObject arrObj = detailsArr.getJSONObject(i);
                            String
                            article = arrObj.getString("article"),
                            img = arrObj.getString("img"),
                            img_title = arrObj.getString("img_title");

                            NewsBlock newsBlock = new NewsBlock(article, img_title, img);
                            // Keys are the array indexes, so blocks keep the server's order, e.g.
                            // three details give keys 0, 1 and 2.
                            ApiManagerVariable.fullNewsListMap.put(i, newsBlock);
                        }

                        // The screen is only built when at least one detail block arrived. An
                        // empty detail array updates nothing and shows no toast, although the old
                        // content was already cleared.
                        if (ApiManagerVariable.fullNewsInfo != null && ApiManagerVariable.fullNewsListMap.size() != 0)
                            ApiManagerFunction.callFullNewsActivitySetFullNewsActivity();
                    } else if ( Integer.parseInt(code) == 101001 ) {
                        // For 101001 the message is shown but the cached news is kept, unlike the
                        // generic error branch below, which clears it.
                        ApiManagerFunction.callFullNewsActivityShowErrorToast(msg);
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callFullNewsActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // 清除暫緩變數
                        ApiManagerVariable.fullNewsInfo.clearNewsInfo();

                        // 清除暫緩變數
                        ApiManagerVariable.fullNewsListMap.clear();

                        ApiManagerFunction.callFullNewsActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFullNewsActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒獲得更多類別新聞
     */
    public class JSONTask_GetMoreNews extends AsyncTask<String, String, String> {
        private String token, block;

        public JSONTask_GetMoreNews(String _token, String _block) {
            token = _token;
            block = _block;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreNews Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        JSONArray newsArr = jsonObject.getJSONArray("news");

                        // An empty page marks the end of the list. hasMoreNewsData goes false and
                        // the loading state is refreshed.
                        if (newsArr.length() == 0) {
                            // The result is cast straight to NewsActivity, so the news screen must
                            // be registered with activityManager when this response arrives.
                            NewsActivity newsActivity = (NewsActivity) activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);
                            newsActivity.hasMoreNewsData = false;
                            ApiManagerFunction.callNewsActivitySetMoreDataState();
                        } else {
                            NewsActivity newsActivity = (NewsActivity) activityManager.getActivity(activityManager.DF_NEWS_ACTIVITY);
                            newsActivity.hasMoreNewsData = true;

                            // Pages are only appended to a list that JSONTask_News has filled.
                            // With an empty map the page is dropped, hasMoreNewsData stays true
                            // and the loading state is not refreshed.
                            if (ApiManagerVariable.allNewsListMap.size() == 0)
                                return;

                            for ( int i = 0; i < newsArr.length(); i++) {
                                JSONObject arrObj = newsArr.getJSONObject(i);
                                String nid = arrObj.getString("nid");

                                // Items already stored under their nid are skipped, so overlapping
                                // pages add no duplicates and the first copy is kept.
                                if ( !ApiManagerVariable.allNewsListMap.containsKey(nid) ) {
                                    String title = arrObj.getString("title"),
                                            name = arrObj.getString("name"),
                                            img = arrObj.getString("img"),
                                            time = arrObj.getString("time");

                                    NewsList newsList = new NewsList(nid, title, name, img, time);
                                    ApiManagerVariable.allNewsListMap.put(nid, newsList);
                                }
                            }

                            ApiManagerFunction.callNewsActivitySetMoreDataState();
                        }
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callNewsActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callNewsActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callNewsActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒獲取新聞類別清單
     */
    public class JSONTask_News extends AsyncTask<String, String, String> {
        private String token, block;

        public JSONTask_News(String _token, String _block) {
            token = _token;
            block = _block;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call News Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        // 清除暫緩變數
                        ApiManagerVariable.allNewsListMap.clear();

                        JSONArray newsArr = jsonObject.getJSONArray("news");
                        for ( int i = 0; i < newsArr.length(); i++) {
                            JSONObject arrObj = newsArr.getJSONObject(i);

                            String nid = arrObj.getString("nid");
                            // The map was just cleared, so this check only matters for an nid
                            // repeated within one response. The first copy is kept.
                            if ( !ApiManagerVariable.allNewsListMap.containsKey(nid) ) {
                                String title = arrObj.getString("title"),
                                        name = arrObj.getString("name"),
                                        img = arrObj.getString("img"),
                                        time = arrObj.getString("time");

                                NewsList newsList = new NewsList(nid, title, name, img, time);
                                ApiManagerVariable.allNewsListMap.put(nid, newsList);
                            }
                        }
                        ApiManagerFunction.callNewsActivitySetNewsActivity();
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callNewsActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callNewsActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callNewsActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒領取觀看廣告任務獎勵
     */
    public class JSONTask_VideoMissionReward extends AsyncTask<String, String, String> {
        private String token;

        public JSONTask_VideoMissionReward(String _token) {
            token = _token;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call VideoMissionReward Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);

                return ApiCall.postWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        // 解析資料
                        int counts = Integer.parseInt(jsonObject.getString("counts"));
                        String now_ticket = jsonObject.getString("now_ticket");
                        String refresh_time = jsonObject.getString("refresh_time");
                        // Keeps the first 10 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes
                        // "yyyy-MM-dd". A value shorter than 10 characters throws
                        // StringIndexOutOfBoundsException, which the catch does not handle.
                        refresh_time = refresh_time.substring(0, 10);

                        JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                        String
                                p_point = expiry_info.getString("p_point"),
                                date = expiry_info.getString("date");

                        MissionFragment missionFragment = (MissionFragment) activityManager.getFragment(activityManager.DF_MISSION_FRAGMENT);
                        // If the mission fragment is gone, the method returns before anything
                        // else. The count is not saved, userInfo keeps the old balance and no
                        // toast is shown.
                        if (missionFragment == null)
                            return;

                        // 當日廣告觀看次數紀錄
                        missionFragment.sharedPreferences
                                .edit()
                                .putInt("count", counts)
                                .putString("firstVideoTime", refresh_time)
                                .commit();

                        // 更新任務獎勵按鈕
                        if (missionFragment.sharedPreferences.getInt("count", 0) >= 5)
                            ApiManagerFunction.callMissionFragmentSetVideoMissionBtn();

                        // 更新使用者資訊
                        ApiManagerVariable.userInfo.coin = now_ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                        ApiManagerVariable.userInfo.dueCoinDate = date;

                        // 更新點數
                        ApiManagerFunction.callMissionActivityRefreshFreeCoin();

                        // Remaining views are 5 minus counts, e.g. counts 3 shows "2/5". 5 is the
                        // same daily limit used for the button check above.
                        ApiManagerFunction.callMissionFragmentShowErrorToast("成功領取任務獎勵\n" + "本日次數剩餘: " + (5 - counts) + "/5");
                    } else if ( Integer.parseInt(code) == 100002 ) {
                        // 解析資料
                        String refresh_time = jsonObject.getString("refresh_time");
                        refresh_time = refresh_time.substring(0, 10);

                        MissionFragment missionFragment = (MissionFragment) activityManager.getFragment(activityManager.DF_MISSION_FRAGMENT);
                        if (missionFragment == null)
                            return;

                        // Code 100002 is handled as the daily limit being reached. The count is
                        // forced to 5 and the button updated, as happens for counts of 5 or more
                        // on success.
                        missionFragment.sharedPreferences
                                .edit()
                                .putInt("count", 5)
                                .putString("firstVideoTime", refresh_time)
                                .commit();

                        ApiManagerFunction.callMissionFragmentSetVideoMissionBtn();

                        ApiManagerFunction.callMissionFragmentShowErrorToast(msg);
                    } else if ( Integer.parseInt(code) == 93 ) {
                        // Code 93 goes to the activity's login prompt. The other messages here go
                        // to the fragment.
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callMissionFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callMissionFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 執行緒獲取每日任務
     */
    public class JSONTask_DailyMission extends AsyncTask<String, String, String> {
        private String token;

        public JSONTask_DailyMission(String _token) {
            token = _token;
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call DailyMission Api.");
                String urlStr = strings[0];

                parameter.clear();
                parameter.put("token", token);

                return ApiCall.postWebserviceCall(urlStr, parameter);
            } catch (Exception e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // clearDaily runs before parsing. If a required key is missing, the daily data
                    // stays cleared and the dialog is not shown.
                    if (Integer.parseInt(code) == 0) {
                        // 清除暫緩變數
                        ApiManagerVariable.dailyMission.clearDaily();

                        // 解析資料
                        String
                                is_change = jsonObject.getString("is_change"),
                                counts = jsonObject.getString("counts");

                        String now_ticket = jsonObject.getString("now_ticket");

                        JSONObject expiry_info = jsonObject.getJSONObject("expiry_info");
                        String
                                p_point = expiry_info.getString("p_point"),
                                date = expiry_info.getString("date");

                        // 更新使用者資訊
                        ApiManagerVariable.userInfo.coin = now_ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                        // The balance is updated before the dialog opens, so the dialog sees the
                        // new values.
                        ApiManagerVariable.userInfo.dueCoinDate = date;

                        // 儲存資料
                        ApiManagerVariable.dailyMission.putDataToDaily(is_change, counts);

                        //開始顯示任務內容
                        ApiManagerFunction.callMissionFragmentShowDailyMissionDialog();
                    } else if ( Integer.parseInt(code) == 93 ) {
                        ApiManagerFunction.callMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callMissionFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callMissionFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 子留言

    public class JSONTask_ChildComt extends AsyncTask<String, String, String> {

        /**
         * Set once at construction and sent as the request body. isImg and comtType are parsed as
         * integers when the response arrives, so they must hold digits.
         */
        private String token, pid, num, comt, comtType, isImg;

        public JSONTask_ChildComt(String token, String pid, String num, String comt, String comtType, String isImg) {
            this.token = token;
            this.pid = pid;
            this.num = num;
            this.comt = comt;
            this.comtType = comtType;
            this.isImg = isImg;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call ChildComt Api.");

                String regURL = params[0]; // get url

                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);
                parameter.put("comt", comt);
                parameter.put("comtType", comtType);
                parameter.put("is_img", isImg);

                result = ApiCall.postWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            // Reached only when the request threw. The null result is then reported as having no
            // network connection.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    // The body must carry both "code" and "msg"; if either is absent, getString
                    // throws and the catch below is reached.
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "回覆子留言成功！");

                        // An isImg of 0 clears the typed text. Any other value removes the
                        // attached image through DeleteCovertImage instead. Both paths then
                        // refresh the reply page and the post data.
                        if (Integer.parseInt(isImg) == 0) {
                            ApiManagerFunction.callReplyParentCommentActivityClearEditText();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();

                            // Only comtType 1 leads to a point refresh. The page marker 9 is set
                            // before the call is made.
                            if (Integer.parseInt(comtType) == 1) {

                                ApiManagerVariable.whichPageRefreshCostDiamond = 9;
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);

                            } // 需要減扣金額

                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityDeleteCovertImage();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();

                            // Same point rule as for text replies: only comtType 1 refreshes
                            // points, with marker 9 set first.
                            if (Integer.parseInt(comtType) == 1) {

                                ApiManagerVariable.whichPageRefreshCostDiamond = 9;
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);

                            } // 需要減扣金額
                        } // 有無圖片
                    } else {

                        // 112 and 110 go to their own reply-page handlers, and 112 passes isImg
                        // along. 93 asks for a new login, with text saying the account was idle
                        // too long or signed in elsewhere. Any other code shows the server's msg.
                        if (Integer.parseInt(code) == 112) {
                            ApiManagerFunction.callReplyParentCommentActivityShowReachComtLimit(isImg);
                        } else if (Integer.parseInt(code) == 110) {
                            ApiManagerFunction.callReplyParentCommentActivityShowPointEnough();
                        } else if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);
                        }

                    }
                } else {
                    // A null result means the request threw in doInBackground.
                    ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(
                            "沒有網路連線");
                }
            } catch (JSONException e) {
                // A malformed body or a missing key is only printed. No screen callback runs, so
                // the page gets no message.
                e.printStackTrace();
            }
        }
    }

    // 刪除子留言

    public class JSONTask_DeleteChildComt extends AsyncTask<String, String, String> {

        /**
         * serial selects which child comment under the parent num is removed.
         */
        private String token, pid, num, serial;


        public JSONTask_DeleteChildComt(String token, String pid, String num, String serial) {
            this.token = token;
            this.pid = pid;
            this.num = num;
            this.serial = serial;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call DeleteChildComt Api.");

                String regURL = params[0]; // get url

                // Cleared first because the map still holds the last task's fields. Without this,
                // a delete sent after a reply would also carry that reply's comt and is_img.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);
                parameter.put("serial", serial);

                result = ApiCall.postWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "刪除子留言成功！");

                        // The page marker picks the screen to update: 7 for the full post, 9 for
                        // the reply page. Every branch resets it to -1, so a later delete result
                        // cannot act on a stale page.
                        if (ApiManagerVariable.whichPageDeleteComment == 7) {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            ApiManagerFunction.callFullPostActivityRefreshData();
                            ApiManagerFunction.callFullPostActivityShowErrorToast("刪除留言成功");
                        } else if (ApiManagerVariable.whichPageDeleteComment == 9) {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast("刪除留言成功");
                        } else {
                            // Any other marker means no page is waiting for the result, so nothing
                            // is shown.
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            return;
                        }

                    } else {
                        if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);
                        }
                    }
                } else {
                    ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(
                            "沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 刪除父留言

    public class JSONTask_DeleteParentComt extends AsyncTask<String, String, String> {

        /**
         * Identifies the parent comment by post pid and comment num. The success path relies on
         * whichPageDeleteComment being set beforehand.
         */
        private String token, pid, num;

        public JSONTask_DeleteParentComt(String token, String pid, String num) {
            this.token = token;
            this.pid = pid;
            this.num = num;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call DeleteParentComt Api.");

                String regURL = params[0]; // get url

                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);

                result = ApiCall.postWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "刪除父留言成功");

                        if (ApiManagerVariable.whichPageDeleteComment == 7) {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            ApiManagerFunction.callFullPostActivityRefreshData();
                            ApiManagerFunction.callFullPostActivityShowErrorToast("刪除留言成功");
                        } else if (ApiManagerVariable.whichPageDeleteComment == 9) {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast("留言刪除成功");
                            // With the parent gone, the reply page is closed after the post data
                            // refresh rather than being refreshed itself.
                            ApiManagerFunction.callReplyParentCommentActivityBackPressed();
                        } else {
                            ApiManagerVariable.whichPageDeleteComment = -1;
                            return;
                        }

                    } else {
                        // Parent-comment failures are reported on the full post screen.
                        // Child-comment failures are reported on the reply page.
                        if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {
                            ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                        }
                    }
                } else {
                    ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 回覆父留言

    public class JSONTask_ReplyParentComt extends AsyncTask<String, String, String> {

        /**
         * Loads one parent comment and its replies into the shared comment lists for the reply
         * page.
         */
        private String token, pid, num;

        public JSONTask_ReplyParentComt(String token, String pid, String num) {
            this.token = token;
            this.pid = pid;
            this.num = num;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call ReplyParentComt Api.");

                String regURL = params[0]; // get url

                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);

                // This task fetches with a GET, while the other tasks here POST.
                result = ApiCall.getWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // Counts the rows added: one for the parent plus one per reply. For
                        // example, a parent with 3 replies gives i = 4, and every list below ends
                        // with 4 entries.
                        int i = 0;

                        // These lists are parallel and indexed by row. They are cleared together,
                        // and each row adds exactly one entry to every list, so index n in any
                        // list describes the same comment.
                        ApiManagerVariable.specificFamilyComtsList.clearCommentList();
                        // "comts" is a single object, the parent comment, with its replies in
                        // "comtArr".
                        JSONObject specificFamilyCommentsListArr = jsonObject.getJSONObject("comts");
                        ApiManagerVariable.specificFamilyComtsNum.clear();
                        ApiManagerVariable.specificFamilyComtsSerial.clear();
                        ApiManagerVariable.specificFamilyComtsNick.clear();
                        ApiManagerVariable.specificFamilyComtsHead.clear();
                        ApiManagerVariable.specificFamilyComtsText.clear();
                        ApiManagerVariable.specificFamilyComtsTime.clear();
                        ApiManagerVariable.specificFamilyComtsIsImg.clear();
                        ApiManagerVariable.specificFamilyComtsCanDelete.clear();
                        ApiManagerVariable.specificFamilyComtsWebUrl.clear();
                        ApiManagerVariable.specificFamilyComtsWebUrlName.clear();
                        ApiManagerVariable.specificFamilyComtsWebUrlType.clear();

                        // Group 7 posts name the author with "nick_name"; other groups use "nick".
                        // The same split applies to each reply below.
                        if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                            ApiManagerVariable.specificFamilyComtsNick.add(specificFamilyCommentsListArr.getString("nick_name"));
                        } else {
                            ApiManagerVariable.specificFamilyComtsNick.add(specificFamilyCommentsListArr.getString("nick"));
                        }

                        ApiManagerVariable.specificFamilyComtsNum.add(specificFamilyCommentsListArr.getString("num"));
                        // Row 0 is always the parent comment itself, so its serial is left empty.
                        ApiManagerVariable.specificFamilyComtsSerial.add(""); // 本身為父留言

                        ApiManagerVariable.specificFamilyComtsHead.add(specificFamilyCommentsListArr.getString("head"));
                        ApiManagerVariable.specificFamilyComtsText.add(specificFamilyCommentsListArr.getString("comt"));
                        ApiManagerVariable.specificFamilyComtsTime.add(specificFamilyCommentsListArr.getString("ts"));
                        ApiManagerVariable.specificFamilyComtsIsImg.add(specificFamilyCommentsListArr.getString("is_img"));
                        ApiManagerVariable.specificFamilyComtsCanDelete.add(specificFamilyCommentsListArr.getString("del_comt"));
                        ApiManagerVariable.specificFamilyComtsWebUrl.add(MyUtility.checkReturnString(specificFamilyCommentsListArr, "web_url"));
                        ApiManagerVariable.specificFamilyComtsWebUrlName.add(MyUtility.checkReturnString(specificFamilyCommentsListArr, "web_url_name"));
                        ApiManagerVariable.specificFamilyComtsWebUrlType.add(MyUtility.checkReturnString(specificFamilyCommentsListArr, "web_url_type"));
                        i = i + 1;

                        JSONArray jsonArray = specificFamilyCommentsListArr.getJSONArray("comtArr");

                        if (jsonArray != null) {

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                // In group 7 a reply's serial comes from its own "num", as in
                                // the full post. Other groups take each reply's own "serial".
                                if (Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                                    ApiManagerVariable.specificFamilyComtsSerial.add(jsonObject1.getString("num"));
                                    ApiManagerVariable.specificFamilyComtsNick.add(jsonObject1.getString("nick_name"));
                                } else {
                                    ApiManagerVariable.specificFamilyComtsSerial.add(jsonObject1.getString("serial"));
                                    ApiManagerVariable.specificFamilyComtsNick.add(jsonObject1.getString("nick"));
                                }

                                // Every reply row repeats the parent's num, so all rows point back
                                // to the parent at row 0.
                                ApiManagerVariable.specificFamilyComtsNum.add(specificFamilyCommentsListArr.getString("num"));

                                ApiManagerVariable.specificFamilyComtsHead.add(jsonObject1.getString("head"));
                                ApiManagerVariable.specificFamilyComtsText.add(jsonObject1.getString("comt"));
                                ApiManagerVariable.specificFamilyComtsTime.add(jsonObject1.getString("ts"));
                                ApiManagerVariable.specificFamilyComtsIsImg.add(jsonObject1.getString("is_img"));
                                ApiManagerVariable.specificFamilyComtsCanDelete.add(jsonObject1.getString("del_comt"));
                                ApiManagerVariable.specificFamilyComtsWebUrl.add(MyUtility.checkReturnString(jsonObject1, "web_url"));
                                ApiManagerVariable.specificFamilyComtsWebUrlName.add(MyUtility.checkReturnString(jsonObject1, "web_url_name"));
                                ApiManagerVariable.specificFamilyComtsWebUrlType.add(MyUtility.checkReturnString(jsonObject1, "web_url_type"));
                                i = i + 1;
                            }

                            // i is passed as the row count, so it must equal the size of each
                            // list.
                            ApiManagerVariable.specificFamilyComtsList.putDataToCommentList(
                                    ApiManagerVariable.specificFamilyComtsNum,
                                    ApiManagerVariable.specificFamilyComtsSerial,
                                    ApiManagerVariable.specificFamilyComtsHead,
                                    ApiManagerVariable.specificFamilyComtsNick,
                                    ApiManagerVariable.specificFamilyComtsText,
                                    ApiManagerVariable.specificFamilyComtsTime,
                                    ApiManagerVariable.specificFamilyComtsIsImg,
                                    ApiManagerVariable.specificFamilyComtsCanDelete, i,
                                    ApiManagerVariable.specificFamilyComtsWebUrl,
                                    ApiManagerVariable.specificFamilyComtsWebUrlName,
                                    ApiManagerVariable.specificFamilyComtsWebUrlType);

                            ApiManagerFunction.callReplyParentCommentActivitySetActivity();

                        } else {

                            // Only the parent row was added in this branch, hence the count of 1.
                            ApiManagerVariable.specificFamilyComtsList.putDataToCommentList(
                                    ApiManagerVariable.specificFamilyComtsNum,
                                    ApiManagerVariable.specificFamilyComtsSerial,
                                    ApiManagerVariable.specificFamilyComtsHead,
                                    ApiManagerVariable.specificFamilyComtsNick,
                                    ApiManagerVariable.specificFamilyComtsText,
                                    ApiManagerVariable.specificFamilyComtsTime,
                                    ApiManagerVariable.specificFamilyComtsIsImg,
                                    ApiManagerVariable.specificFamilyComtsCanDelete, 1,
                                    ApiManagerVariable.specificFamilyComtsWebUrl,
                                    ApiManagerVariable.specificFamilyComtsWebUrlName,
                                    ApiManagerVariable.specificFamilyComtsWebUrlType);

                            // The reply page is set only after putDataToCommentList has filled the
                            // list.
                            ApiManagerFunction.callReplyParentCommentActivitySetActivity();

                        }


                    } else {
                        if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {

                            // On a failure other than 93, the lists are emptied so the reply page
                            // keeps no comments from an earlier load.
                            ApiManagerVariable.specificFamilyComtsList.clearCommentList();
                            ApiManagerVariable.specificFamilyComtsNum.clear();
                            ApiManagerVariable.specificFamilyComtsSerial.clear();
                            ApiManagerVariable.specificFamilyComtsNick.clear();
                            ApiManagerVariable.specificFamilyComtsHead.clear();
                            ApiManagerVariable.specificFamilyComtsText.clear();
                            ApiManagerVariable.specificFamilyComtsTime.clear();
                            ApiManagerVariable.specificFamilyComtsIsImg.clear();
                            ApiManagerVariable.specificFamilyComtsCanDelete.clear();
                            ApiManagerVariable.specificFamilyComtsWebUrl.clear();
                            ApiManagerVariable.specificFamilyComtsWebUrlName.clear();
                            ApiManagerVariable.specificFamilyComtsWebUrlType.clear();
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);

                        }
                    }
                } else {
                    ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(
                            "沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 匿名留言回覆

    public class JSONTask_AnonymousChildComt extends AsyncTask<String, String, String> {

        /**
         * Same flow as JSONTask_ChildComt. isImg is parsed as an integer on success, so it must
         * hold digits.
         */
        private String token, pid, num, comt, anonNick, anonHead, isImg;

        public JSONTask_AnonymousChildComt(String token, String pid, String num, String comt, String anonNick, String anonHead, String isImg) {
            this.token = token;
            this.pid = pid;
            this.num = num;
            this.comt = comt;
            this.anonNick = anonNick;
            this.anonHead = anonHead;
            this.isImg = isImg;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {

                Log.e("ApiManager", "Call AnonymousChildComt Api.");

                String regURL = params[0]; // get url

                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("num", num);
                parameter.put("comt", comt);
                // The anonymous reply sends its chosen nick and head under "nick_name" and "head".
                // It has no comtType, so no point refresh follows success.
                parameter.put("nick_name", anonNick);
                parameter.put("head", anonHead);
                parameter.put("is_img", isImg);

                result = ApiCall.postWebserviceCall(regURL, parameter);

                return result;

            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "回覆子留言成功！");

                        if (Integer.parseInt(isImg) == 0) {
                            ApiManagerFunction.callReplyParentCommentActivityClearEditText();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();
                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityDeleteCovertImage();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshActivity();
                            ApiManagerFunction.callReplyParentCommentActivityRefreshFullPostData();
                        }

                    } else {
                        if (Integer.parseInt(code) == 93) {
                            ApiManagerFunction.callReplyParentCommentActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                        } else {
                            ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(msg);
                        }
                    }
                } else {
                    ApiManagerFunction.callReplyParentCommentActivityShowErrorToast(
                            "沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an anonymous parent comment with a nickname and head image; params[0] is the URL.
     */
    public class JSONTask_AnonymousParentComt extends AsyncTask<String, String, String> {
        private String token;
        private String pid;
        private String comt;
        private String anonNick;
        private String anonHead;
        private String isImg;

        public JSONTask_AnonymousParentComt(String token, String pid, String comt, String anonNick, String anonHead, String isImg) {
            this.token = token;
            this.pid = pid;
            this.comt = comt;
            this.anonNick = anonNick;
            this.anonHead = anonHead;
            this.isImg = isImg;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                Log.e("ApiManager", "Call AnonymousParentComt Api.");
                String webServiceUrl = params[0];
                // Cleared before filling so no key from an earlier request is sent with this one.
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("pid", this.pid);
                parameter.put("comt", this.comt);
                parameter.put("nick_name", this.anonNick);
                parameter.put("head", this.anonHead);
                parameter.put("is_img", this.isImg);
                result = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // code must hold a decimal integer: 0 is success, 93 means the session must be
                    // renewed, any other value shows msg.
                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "回覆匿名父留言成功");

                        // isImg must hold a decimal integer; 0 means a text reply, so the input is
                        // cleared, otherwise the attached image is removed; both then refresh the
                        // post.
                        if(Integer.parseInt(isImg) == 0) {
                            ApiManagerFunction.callFullPostActivityClearEditText();
                            ApiManagerFunction.callFullPostActivityRefreshData();
                        } else {
                            ApiManagerFunction.callFullPostActivityDeleteCovertImage();
                            ApiManagerFunction.callFullPostActivityRefreshData();
                        }
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a parent comment; params[0] is the URL.
     */
    public class JSONTask_ParentComt extends AsyncTask<String, String, String> {
        private String token;
        private String pid;
        private String comt;
        private String comtType;
        private String isImg;

        public JSONTask_ParentComt(String token, String pid, String comt, String comtType, String isImg) {
            this.token = token;
            this.pid = pid;
            this.comt = comt;
            this.comtType = comtType;
            this.isImg = isImg;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                Log.e("ApiManager", "Call ParentComt Api.");
                String webServiceUrl = params[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("pid", this.pid);
                parameter.put("comt", this.comt);
                parameter.put("comtType", this.comtType);
                parameter.put("is_img", this.isImg);
                result = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", "回覆父留言成功");

                        if(Integer.parseInt(isImg) == 0) {
                            ApiManagerFunction.callFullPostActivityClearEditText();
                            ApiManagerFunction.callFullPostActivityRefreshData();

                            // comtType 1 is the only type that triggers a point refresh; the page
                            // marker is set to 7 first.
                            if(Integer.parseInt(comtType) == 1) {
                                ApiManagerVariable.whichPageRefreshCostDiamond = 7;
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);
                            }
                        } else {
                            ApiManagerFunction.callFullPostActivityDeleteCovertImage();
                            ApiManagerFunction.callFullPostActivityRefreshData();

                            if(Integer.parseInt(comtType) == 1) {
                                ApiManagerVariable.whichPageRefreshCostDiamond = 7;
                                callRefreshPointApi(ApiManagerVariable.userInfo.token);
                            }
                        }
                    } else if (Integer.parseInt(code) == 112) {
                        ApiManagerFunction.callFullPostActivityShowReachComtLimit(isImg);
                    } else if (Integer.parseInt(code) == 110) {
                        ApiManagerFunction.callFullPostActivityShowPointEnough();
                    } else if (Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a post with its tags, images and comments through a GET call; params[0] is the URL.
     */
    public class JSONTask_FullPost extends AsyncTask<String, String, String> {
        private String token;
        private String pid;

        public JSONTask_FullPost(String token, String pid) {
            this.token = token;
            this.pid = pid;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                Log.e("ApiManager", "Call FullPost Api.");
                String webServiceUrl = params[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("pid", this.pid);
                // The only task in this class that uses GET; the others POST.
                result = ApiCall.getWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if(Integer.parseInt(code) == 0) {
                        // Post, tags and images are cleared before parsing so no field from the
                        // previous post survives into this one.
                        ApiManagerVariable.fullPostData.clearFullPost();
                        ApiManagerVariable.fullPostTag.clear();
                        JSONObject postObject = jsonObject.getJSONObject("post");
                        String pid, socialId, ts, txt, cost, nick, gd, isGd, url_1, url_2, url_3;
                        String nickName = "", push = "";
                        pid = postObject.getString("pid");
                        socialId = postObject.getString("head");
                        ts = postObject.getString("ts");
                        txt = postObject.getString("txt");
                        cost = postObject.getString("co");
                        url_1 = MyUtility.checkReturnString(postObject, "web_url");
                        url_2 = MyUtility.checkReturnString(postObject, "web_url_name");
                        url_3 = MyUtility.checkReturnString(postObject, "web_url_type");

                        // Group 7 uses other field names (nick_name, push) and reads no tags, so
                        // fullPostTag stays empty after the clear above; push fills the slot that
                        // gd fills otherwise.
                        if(Integer.parseInt(ApiManagerVariable.currentPostGroup) == 7) {
                            nickName = postObject.getString("nick_name");
                            push = postObject.getString("push");
                            ApiManagerVariable.fullPostData.putDataToFullPost(pid, socialId, nickName, ts, txt,
                                    "", push, cost, "", "", url_1, url_2, url_3, null, ApiManagerVariable.fullPostTag);
                        } else {
                            nick = postObject.getString("nick");
                            gd = postObject.getString("gd");
                            isGd = postObject.getString("isGd");
                            JSONArray tagArray = jsonObject.getJSONArray("tag");
                            for(int i = 0; i < tagArray.length(); i++) {
                                JSONObject jsonObject_other = tagArray.getJSONObject(i);
                                String tid, tagName;
                                tid = jsonObject_other.getString("tag_id");
                                tagName = jsonObject_other.getString("tag");
                                // A JSON null reaches here as the literal text "null" through
                                // getString, so both empty and "null" ids are skipped and never
                                // enter the tag map.
                                if((tid.length() == 0) || (tid.compareTo("null") == 0)) {

                                } else {
                                    Tag tag = new Tag(tid, tagName);
                                    // Tags are keyed by tag_id, so a repeated id replaces the
                                    // earlier entry and the last name wins.
                                    ApiManagerVariable.fullPostTag.put(tid, tag);
                                }
                            }

                            ApiManagerVariable.fullPostData.putDataToFullPost(pid, socialId, nick, ts, txt,
                                    "", gd, cost, "", isGd, url_1, url_2, url_3, null, ApiManagerVariable.fullPostTag);
                        }

                        // Cleared first so a post without images never shows the previous post's
                        // images.
                        ApiManagerVariable.fullPostImgs.claerFullPostImgs();
                        if(postObject.getString("img").compareTo("null") == 0 || postObject.getString("img") == null) {
                            ApiManagerVariable.fullPostImgs.claerFullPostImgs();
                        } else {
                            JSONArray imgArray = postObject.getJSONArray("img");
                            int sum = imgArray.length();
                            // The shared temp list is emptied before reuse so images from an
                            // earlier post are not appended to.
                            ApiManagerVariable.tempSaveFullPostImgs.clear();

                            for(int i = 0; i < sum; i++) {
                                ApiManagerVariable.tempSaveFullPostImgs.add(imgArray.getString(i));
                            }
                            ApiManagerVariable.fullPostImgs.putDataToFullPostImgs(sum, ApiManagerVariable.tempSaveFullPostImgs);
                        }

                        JSONArray comtsArray = jsonObject.getJSONArray("comts");
                        String num;
                        // Reset before the loop because it sums children over all parents, e.g.
                        // parents with 2 and 3 replies give 5.
                        ApiManagerVariable.fullPostChildComtLength = 0;

                        if(comtsArray == null) {

                        } else {
                            for(int i = 0; i < comtsArray.length(); i++) {
                                JSONObject obj = comtsArray.getJSONObject(i);
                                String head, comt, tsComt, is_img, del_comt, parentNick;
                                String url_1_1, url_2_1, url_3_1;
                                num = obj.getString("num");
                                head = obj.getString("head");
                                comt = obj.getString("comt");
                                tsComt = obj.getString("ts");
                                is_img = obj.getString("is_img");
                                del_comt = obj.getString("del_comt");
                                url_1_1 = MyUtility.checkReturnString(obj, "web_url");
                                url_2_1 = MyUtility.checkReturnString(obj, "web_url_name");
                                url_3_1 = MyUtility.checkReturnString(obj, "web_url_type");
                                if(Integer.valueOf(ApiManagerVariable.currentPostGroup) == 7) {
                                    parentNick = obj.getString("nick_name");
                                } else {
                                    parentNick = obj.getString("nick");
                                }

                                ApiManagerVariable.fullPostParentComts = new ParentComt(num, "", head, parentNick, comt,
                                        tsComt, null, is_img, del_comt, url_1_1, url_2_1, url_3_1);


                                // comtArr is read as a string and parsed again, so this works
                                // whether the server sends a nested array or an array encoded as a
                                // JSON string, since getString returns an array's JSON text.
                                String childComtArray = obj.getString("comtArr");
                                if(childComtArray == null) {

                                } else {
                                    JSONArray array = new JSONArray(childComtArray);
                                    // Added before the child loop runs, so the total counts every
                                    // entry in the array.
                                    ApiManagerVariable.fullPostChildComtLength = ApiManagerVariable.fullPostChildComtLength + array.length();

                                    for(int j = 0; j < array.length(); j++) {
                                        JSONObject temp = array.getJSONObject(j);
                                        String child_head, child_comt, child_tsComt, child_is_img,
                                                child_del_comt, child_serial, child_nick;
                                        String url_1_2, url_2_2, url_3_2;
                                        child_head = temp.getString("head");
                                        child_comt = temp.getString("comt");
                                        child_tsComt = temp.getString("ts");
                                        child_is_img = temp.getString("is_img");
                                        child_del_comt = temp.getString("del_comt");
                                        url_1_2 = MyUtility.checkReturnString(temp, "web_url");
                                        url_2_2 = MyUtility.checkReturnString(temp, "web_url_name");
                                        url_3_2 = MyUtility.checkReturnString(temp, "web_url_type");
                                        // In group 7 the child's serial comes from "num", in other
                                        // groups from "serial".
                                        if(Integer.valueOf(ApiManagerVariable.currentPostGroup) == 7) {
                                            child_nick = temp.getString("nick_name");
                                            child_serial = temp.getString("num");
                                        } else {
                                            child_nick = temp.getString("nick");
                                            child_serial = temp.getString("serial");
                                        }

                                        // The parent's num is passed as the child's first argument
                                        // to link the reply to its parent.
                                        ApiManagerVariable.fullPostChildComts = new ChildComt(num, child_serial, child_head,
                                                child_nick, child_comt, child_tsComt, child_is_img, child_del_comt,
                                                url_1_2, url_2_2, url_3_2);

                                        // The list is created on the first reply, so a parent with
                                        // no replies keeps childComts null.
                                        if(ApiManagerVariable.fullPostParentComts.childComts == null) {
                                            ApiManagerVariable.fullPostParentComts.childComts = new Vector<>();
                                        }
                                        ApiManagerVariable.fullPostParentComts.childComts.addElement(ApiManagerVariable.fullPostChildComts);
                                    }
                                }

                                if(ApiManagerVariable.fullPostData.parentComtMap == null) {
                                    ApiManagerVariable.fullPostData.parentComtMap = new LinkedHashMap<>();
                                }
                                // Parents are keyed by num in a LinkedHashMap, which keeps server
                                // order; a repeated num replaces the earlier parent but keeps its
                                // first position.
                                ApiManagerVariable.fullPostData.parentComtMap.put(ApiManagerVariable.fullPostParentComts.num, ApiManagerVariable.fullPostParentComts);
                            }
                        }

                        // A null map means no parent comment was stored in this pass, so the
                        // activity is set up with post data only.
                        if(ApiManagerVariable.fullPostData.parentComtMap == null) {
                            ApiManagerFunction.callFullPostSetActivityWithPostData();
                        } else {
                            ApiManagerFunction.saveComtData(ApiManagerVariable.fullPostData, ApiManagerVariable.fullPostChildComtLength);
                            ApiManagerFunction.callFullPostSetActivityWithPostDataAndComt();
                        }

                    } else if(Integer.parseInt(code) == 101001) {
                        ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                        ApiManagerFunction.callFullPostActivityCallOnBackPressed();
                    } else if(Integer.parseInt(code) == 93) {
                        ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // On an unhandled error every cached full-post structure is emptied, so no
                        // earlier post stays on screen.
                        ApiManagerVariable.fullPostData.clearFullPost();
                        ApiManagerVariable.fullPostImgs.claerFullPostImgs();
                        ApiManagerVariable.tempSaveFullPostImgs.clear();
                        ApiManagerVariable.fullPostTag.clear();
                        ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a post; the result is routed by whichPageHiddenOrAccusePost.
     */
    public class JSONTask_AccusePost extends AsyncTask<String, String, String> {
        private String token;
        private String pid;

        public JSONTask_AccusePost(String token, String pid) {
            this.token = token;
            this.pid = pid;
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                Log.e("ApiManager", "Call AccusePost Api.");
                String webServiceUrl = params[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("pid", this.pid);
                result = ApiCall.postWebserviceCall(webServiceUrl, parameter);
            } catch (Exception e) {
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if(result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    // Success only logs; no screen is updated.
                    if(Integer.parseInt(code) == 0) {
                        Log.e("ApiManager", pid + " 檢舉貼文成功.");
                    } else if (Integer.parseInt(code) == 93) {
                        // 201 and 202 renew the login on the home page, 401 and 402 on the
                        // classify board; any other page value does nothing.
                        switch (ApiManagerVariable.whichPageHiddenOrAccusePost) {
                            case 201:
                            case 202:
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            case 401:
                            case 402:
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                        }
                    } else {
                        // Errors go to the fragment that made the request: 201 new, 202 hot, 401
                        // board new, 402 board hot.
                        switch (ApiManagerVariable.whichPageHiddenOrAccusePost) {
                            case 201:
                                ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                                break;
                            case 202:
                                ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                                break;
                            case 401:
                                ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                                break;
                            case 402:
                                ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                                break;
                        }
                    }
                } else {
                    // Any page value outside the four cases gets no toast.
                    switch (ApiManagerVariable.whichPageHiddenOrAccusePost) {
                        case 201:
                            ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        case 202:
                            ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        case 401:
                            ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        case 402:
                            ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // argument[0]: api地址
    // argument[1]: token
    // argument[2]: pid
    // argument[3]: ban
    public class JSONTask_HiddenPost extends AsyncTask<String, String, String> {
        private String token, pid, ban;

        public JSONTask_HiddenPost(String _token, String _pid, String _ban) {
            this.token = _token;
            this.pid = _pid;
            this.ban = _ban;
        }

        @Override
        protected String doInBackground(String... params) {
            // Only params[0], the URL, is read from execute(). Token, pid and ban come from the
            // constructor. Any exception, including calling execute() with no URL, returns null,
            // which onPostExecute reports as no network connection.
            try {
                Log.e("ApiManager", "Call HiddenPost Api.");
                String serverURL = params[0];
                // Clearing first matters because the map is shared with the push and like tasks.
                // Without it, the "ban" key from this request could stay in the map for theirs.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);
                parameter.put("ban", ban);

                return ApiCall.postWebserviceCall(serverURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only JSONException is caught. If "code" or "msg" is missing, handling stops after
            // the stack trace and no screen is told anything.
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");

                    // The code arrives as a string and is compared as an int. 0 means success. 93
                    // means the session ended, so the user is sent back to log in with the idle or
                    // other-device message. Any other code shows the server's msg. Unlike the push
                    // and like tasks, this task leaves whichPageHiddenOrAccusePost unchanged.
                    if (Integer.parseInt(code) == 0) {

                        Log.e("ApiManager", pid + " 隱藏貼文成功.");
                    } else if (Integer.parseInt(code) == 93) {
                        // 401 and 402 share the classify board login prompt, and 201 and 202 share
                        // the home page one. Any other value of whichPageHiddenOrAccusePost shows
                        // nothing.
                        switch (ApiManagerVariable.whichPageHiddenOrAccusePost){
                            case 402:
                            case 401:{
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 201:
                            case 202:{
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }
                        }
                    } else {
                        // Each page value has its own fragment toast, so the error shows on the
                        // screen that started the request. Values not listed show nothing.
                        switch (ApiManagerVariable.whichPageHiddenOrAccusePost){

                            case 401:{
                                ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 402:{
                                ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                                break;
                            }

                            case 201:{
                                ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 202:{
                                ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                                break;
                            }
                        }
                    }
                } else {
                    // A null result means doInBackground threw. The no-connection toast goes to
                    // the same fragment that would have shown a server error.
                    switch (ApiManagerVariable.whichPageHiddenOrAccusePost){

                        case 401:{
                            ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 402:{
                            ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 201:{
                            ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 202:{
                            ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // argument[0]: api地址
    // argument[1]: token
    // argument[2]: pid
    public class JSONTask_PushPost extends AsyncTask<String, String, String> {
        /**
         * Only params[0], the URL, is read from execute(). Token and pid are sent as the request
         * fields.
         */
        private String token, pid;

        public JSONTask_PushPost(String _token, String _pid) {
            this.token = _token;
            this.pid = _pid;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager", "Call PushPost Api.");
                String serverURL = params[0];
                // The map is shared, so it is cleared here to drop keys left by other tasks, such
                // as "ban".
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);

                return ApiCall.postWebserviceCall(serverURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    Object ob;
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");

                    // On success, the response must also carry "ticket", "push" and an
                    // "expiry_info" object with "p_point" and "date". If any of these is missing,
                    // a JSONException ends handling before userInfo is touched.
                    if (Integer.parseInt(code) == 0) {
                        String ticket = json.getString("ticket");
                        String push = json.getString("push");
                        ob = json.getJSONObject("expiry_info");
                        JSONObject expiry_info = (JSONObject) ob;
                        String p_point = expiry_info.getString("p_point");
                        String date = expiry_info.getString("date");
                        // The balance and expiry fields are written before the page check. They
                        // therefore update even when whichPagePushPost matches no branch below.
                        ApiManagerVariable.userInfo.coin = ticket;
                        ApiManagerVariable.userInfo.dueCoinAmount = p_point;
                        ApiManagerVariable.userInfo.dueCoinDate = date;

                        // Every branch resets the flag to -1 before notifying. A later response
                        // that still sees -1 then updates userInfo but no screen. 601 and 602
                        // refresh that post's push count in the post map, and 7 updates the full
                        // post view.
                        if (ApiManagerVariable.whichPagePushPost == 601){
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.refreshPostMapSpecificPostData_Push(601, push, pid);
                        }else if (ApiManagerVariable.whichPagePushPost == 602){
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.refreshPostMapSpecificPostData_Push(602, push, pid);
                        }else if (ApiManagerVariable.whichPagePushPost == 7){
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.callFullPostPushSuccess(push);
                        }
                    } else if (Integer.parseInt(code) == 93) {
                        // 601 and 602 share the anonymous board login prompt, and 7 uses the full
                        // post one. Other values leave the flag as it is and show nothing.
                        switch (ApiManagerVariable.whichPagePushPost){
                            case 601:
                            case 602:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 7:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }
                        }
                    } else {
                        // The server's msg goes to the fragment or activity that started the push,
                        // and the flag is reset to -1 first.
                        switch (ApiManagerVariable.whichPagePushPost){
                            case 601:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callAnonymousBoardNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 602:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callAnonymousBoardHotFragmentShowErrorToast(msg);
                                break;
                            }

                            case 7:{
                                ApiManagerVariable.whichPagePushPost = -1;
                                ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                                break;
                            }
                        }
                    }
                } else {
                    // A null result means the request threw. The same page routing is used, with
                    // the no-connection message in place of msg.
                    switch (ApiManagerVariable.whichPagePushPost){
                        case 601:{
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.callAnonymousBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 602:{
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.callAnonymousBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 7:{
                            ApiManagerVariable.whichPagePushPost = -1;
                            ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // AsyncTask for removing a like
    /*
    parameter
    argument[0]: url
    argument[1]: token
    argument[2]: pid
     */
    public class JSONTask_SubGd extends AsyncTask<String, String, String> {
        /**
         * Only params[0], the URL, is read from execute(). Token and pid are sent as the request
         * fields.
         */
        private String token, pid;

        /**
         * The second argument is stored as pid and sent under the "pid" key.
         */
        public JSONTask_SubGd(String _token, String _sub_gd_id) {
            this.token = _token;
            this.pid = _sub_gd_id;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager", "Call SubGd Api.");
                String serverURL = params[0];
                // The map is cleared because it is shared with the other tasks in this class.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);

                return ApiCall.postWebserviceCall(serverURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");

                    // On success, only the flag is reset and a log line written. No screen is
                    // notified, so any change to the like count on screen has to be made by the
                    // caller.
                    if (Integer.parseInt(code) == 0) {
                        ApiManagerVariable.whichPageAddOrSubLike = -1;
                        Log.e("ApiManager", "pid: " + pid + " 減讚成功.");
                    } else if (Integer.parseInt(code) == 93) {
                        // whichPageAddOrSubLike is shared with JSONTask_AddGd. 201 and 202 go to
                        // the home page login prompt, 401 and 402 to the classify board, 25 to the
                        // user intro screen and 7 to the full post screen.
                        switch (ApiManagerVariable.whichPageAddOrSubLike) {
                            case 201:
                            case 202: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 401:
                            case 402: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 25: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 7: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                        }
                    } else {
                        // Each of the six page values shows the server's msg on its own screen and
                        // resets the flag to -1. Any other value leaves the flag unchanged.
                        switch (ApiManagerVariable.whichPageAddOrSubLike) {
                            case 7: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                                break;
                            }

                            case 25: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                                break;
                            }

                            case 201: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 202: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                                break;
                            }

                            case 401: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 402: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                                break;
                            }
                        }
                    }
                } else {
                    // A null result means doInBackground threw. The no-connection message goes to
                    // the same screen a server error would.
                    switch (ApiManagerVariable.whichPageAddOrSubLike) {
                        case 7:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 25:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 201:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 202:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 401:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 402:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // AsyncTask for adding a like
    /*
    parameter
    argument[0]: url
    argument[1]: token
    argument[2]: pid
     */
    public class JSONTask_AddGd extends AsyncTask<String, String, String> {
        /**
         * Only params[0], the URL, is read from execute(). Token and pid are sent as the request
         * fields.
         */
        private String token, pid;

        public JSONTask_AddGd(String _token, String _pid) {
            this.token = _token;
            this.pid = _pid;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("ApiManager", "Call AddGd Api.");
                String url = params[0];
                // The map is cleared because it is shared with the other tasks in this class.
                parameter.clear();
                parameter.put("token", token);
                parameter.put("pid", pid);

                return ApiCall.postWebserviceCall(url, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");

                    // On success, only the flag is reset and a log line written. No screen is
                    // notified, the same as in JSONTask_SubGd.
                    if (Integer.parseInt(code) == 0) {
                        ApiManagerVariable.whichPageAddOrSubLike = -1;
                        Log.e("ApiManager", "pid: " + pid + " 加讚成功.");
                    } else if (Integer.parseInt(code) == 93) {
                        // The routing matches JSONTask_SubGd, because both tasks read and reset
                        // the same whichPageAddOrSubLike flag.
                        switch (ApiManagerVariable.whichPageAddOrSubLike) {
                            case 201:
                            case 202: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 401:
                            case 402: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 25: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callUserIntroActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                            case 7: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callFullPostActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                                break;
                            }

                        }
                    } else {
                        switch (ApiManagerVariable.whichPageAddOrSubLike) {
                            case 7: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callFullPostActivityShowErrorToast(msg);
                                break;
                            }

                            case 25: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callUserIntroActivityShowErrorToast(msg);
                                break;
                            }

                            case 201: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 202: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                                break;
                            }

                            case 401: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                                break;
                            }

                            case 402: {
                                ApiManagerVariable.whichPageAddOrSubLike = -1;
                                ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                                break;
                            }
                        }
                    }
                } else {
                    // A null result means doInBackground threw. The no-connection message goes to
                    // the screen that started the like.
                    switch (ApiManagerVariable.whichPageAddOrSubLike) {
                        case 7:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callFullPostActivityShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 25:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callUserIntroActivityShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 201:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 202:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 401:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                            break;
                        }

                        case 402:{
                            ApiManagerVariable.whichPageAddOrSubLike = -1;
                            ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                            break;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*===== Use in AnonymousBoardHotFragment =====*/
    public class JSONTask_GetMoreAnonymousBoardHotPost extends AsyncTask<String, String, String> {
        /**
         * Loads the next page of hot posts and adds it to allAnonymousBoardHotPostDataMap without
         * clearing what is already there.
         */
        private String token, type, block;

        public JSONTask_GetMoreAnonymousBoardHotPost(String _token, String _type, String _block) {
            this.token = _token;
            this.type = _type;
            this.block = _block;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreAnonymousBoardHotPost Api.");
                // execute() must be given the endpoint URL as its first argument; any further
                // arguments are ignored.
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                // The parameter map is shared by every task in this class. Clearing it first keeps
                // keys from an earlier task, such as anonymous_head, out of this request.
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                // Any failure, network or otherwise, becomes null here, and onPostExecute reports
                // null as the no-connection toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    // This runs on the UI thread, so the fragment callbacks below can touch views.
                    // A malformed body only gets its stack trace printed, and the user sees no
                    // message.
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    // code is expected to be a decimal integer string. Only JSONException is
                    // caught below, so any other exception propagates out of this method.
                    if (Integer.parseInt(code) == 0) {
                        JSONArray jsonArray = jasonRootObject.getJSONArray("posts");

                        /**** Set value into global variables ****/
                        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
                        // The flag is set to true before the empty check below, so it stays true
                        // even when this page is dropped.
                        anonymousBoardHotFragment.mHasMorePostData = true;
                        // A next page is only merged when a first page is already stored. If the
                        // map is empty, this page is discarded and the more-data callback is not
                        // made.
                        if (allAnonymousBoardHotPostDataMap.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // pid is the map key. A post that is already stored keeps its existing
                            // data, and a repeated pid within this page is only added once.
                            String pid = jsonObject.getString("pid");

                            // Check post exist or not
                            if (!allAnonymousBoardHotPostDataMap.containsKey(pid)) {
                                String nick_name = jsonObject.getString("nick_name");      // 暱稱
                                String head = jsonObject.getString("head");                // 頭像
                                String txt = jsonObject.getString("txt");                // 文章內容
                                String push = jsonObject.getString("push");                // 推文數
                                String co = jsonObject.getString("co");                    // 留言數
                                String ts = jsonObject.getString("ts");                    // 時間
                                String img = jsonObject.getString("img");                  // 圖片名稱
                                String count = jsonObject.getString("count");

                                // Check if change "Image" to "thumbImage"
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length() != 0) {
                                    // Server image names starting with "Image" are pointed at
                                    // their thumbnail, e.g. "Image_42.jpg" becomes
                                    // "thumbImage_42.jpg". The rest of the name after the first
                                    // five characters is kept unchanged.
                                    if (img.substring(0, 5).compareTo("Image") == 0) {
                                        img = "thumbImage" + img.substring(5);
                                    }
                                }

                                // Set new class and store into HashMap
                                NormalPost normalPost = new NormalPost(pid, head, nick_name, ts, txt, img, push, co, count, "", "", 0, 0, false);
                                // The trailing arguments are fixed defaults, the same for every
                                // post built from this response.
                                allAnonymousBoardHotPostDataMap.put(pid, normalPost);
                            }
                        }
                        // Call AnonymousBoardHotFragment to set more data loading state.
                        callAnonymousBoardHotFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code) == 101005) {
                        // No More Post Data
                        // Call AnonymousBoardHotFragment set more data state.
                        AnonymousBoardHotFragment anonymousBoardHotFragment = (AnonymousBoardHotFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_HOT_FRAGMENT);
                        // Code 101005 means the server has no further page. Setting the flag to
                        // false lets the fragment stop asking for more.
                        anonymousBoardHotFragment.mHasMorePostData = false;
                        callAnonymousBoardHotFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code) == 93) {
                        // Call AnonymousBoardActivity to let user login again.
                        callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call AnonymousBoardHotFragment show error toast.
                        callAnonymousBoardHotFragmentShowErrorToast(msg);
                    }
                } else {
                    // Call AnonymousBoardHotFragment show error toast.
                    callAnonymousBoardHotFragmentShowErrorToast("沒有網路連線");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of hot posts. Unlike the get-more task, this replaces the whole map
     * instead of appending to it.
     */
    public class JSONTask_AnonymousBoardHotPost extends AsyncTask<String, String, String> {
        private String token, type, block;

        public JSONTask_AnonymousBoardHotPost(String _token, String _type, String _block) {
            this.token = _token;
            this.type = _type;
            this.block = _block;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call AnonymousBoardHotPost Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    // On success, the old list is cleared before any new post is added, so the map
                    // holds exactly this response once the loop ends.
                    if (Integer.parseInt(code) == 0) {
                        // Clear old global variables
                        allAnonymousBoardHotPostDataMap.clear();

                        JSONArray jsonArray = jasonRootObject.getJSONArray("posts");

                        /**** Set value into global variables ****/
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pid = jsonObject.getString("pid");

                            // Check post exist or not
                            if (!allAnonymousBoardHotPostDataMap.containsKey(pid)) {
                                String nick_name = jsonObject.getString("nick_name");      // 暱稱
                                String head = jsonObject.getString("head");                // 頭像
                                String txt = jsonObject.getString("txt");                // 文章內容
                                String push = jsonObject.getString("push");                // 推文數
                                String co = jsonObject.getString("co");                    // 留言數
                                String ts = jsonObject.getString("ts");                    // 時間
                                String img = jsonObject.getString("img");                  // 圖片名稱
                                String count = jsonObject.getString("count");

                                // Check if change "Image" to "thumbImage"
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length() != 0) {
                                    if (img.substring(0, 5).compareTo("Image") == 0) {
                                        img = "thumbImage" + img.substring(5);
                                    }
                                }

                                // Set new class and store into HashMap
                                NormalPost normalPost = new NormalPost(pid, head, nick_name, ts, txt, img, push, co, count, "", "", 0, 0, false);
                                // Because the map was just cleared, the containsKey check here
                                // only skips a pid that repeats within this same response.
                                allAnonymousBoardHotPostDataMap.put(pid, normalPost);
                            }
                        }
                        // Call AnonymousBoardHotFragment execute fun: setAnonymousBoardHotFragment().
                        callAnonymousBoardHotFragmentSetAnonymousBoardHotFragment();
                    } else if (Integer.parseInt(code) == 101004) {
                        // No Post Data
                        // Clear old global variables
                        allAnonymousBoardHotPostDataMap.clear();

                        // Call AnonymousBoardHotFragment execute fun: setAnonymousBoardHotFragment().
                        callAnonymousBoardHotFragmentSetAnonymousBoardHotFragment();

                        // Call AnonymousBoardHotFragment show error toast.
                        callAnonymousBoardHotFragmentShowErrorToast(msg);
                    } else if (Integer.parseInt(code) == 93) {
                        // Call AnonymousBoardActivity to let user login again.
                        callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call AnonymousBoardHotFragment show error toast.
                        callAnonymousBoardHotFragmentShowErrorToast(msg);
                    }
                } else {
                    // Call AnonymousBoardHotFragment show error toast.
                    callAnonymousBoardHotFragmentShowErrorToast("沒有網路連線");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /*===== Use in AnonymousBoardNewFragment =====*/
    public class JSONTask_GetMoreAnonymousBoardNewPost extends AsyncTask<String, String, String> {
        /**
         * Loads the next page of new posts. It follows the same rules as the hot-post get-more
         * task, but uses the new-post map and fragment.
         */
        private String token, type, block;

        public JSONTask_GetMoreAnonymousBoardNewPost(String _token, String _type, String _block) {
            this.token = _token;
            this.type = _type;
            this.block = _block;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call GetMoreAnonymousBoardNewPost Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {
                        JSONArray jsonArray = jasonRootObject.getJSONArray("posts");

                        /**** Set value into global variables ****/
                        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
                        // Set to true before the empty check, as in the hot-post task.
                        anonymousBoardNewFragment.mHasMorePostData = true;
                        // Without a first page already stored, the next page is dropped and no
                        // state callback is made.
                        if (allAnonymousBoardNewPostDataMap.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pid = jsonObject.getString("pid");

                            // Check post exist or not
                            if (!allAnonymousBoardNewPostDataMap.containsKey(pid)) {
                                String nick_name = jsonObject.getString("nick_name");      // 暱稱
                                String head = jsonObject.getString("head");                // 頭像
                                String txt = jsonObject.getString("txt");                // 文章內容
                                String push = jsonObject.getString("push");                // 推文數
                                String co = jsonObject.getString("co");                    // 留言數
                                String ts = jsonObject.getString("ts");                    // 時間
                                String img = jsonObject.getString("img");                  // 圖片名稱
                                String count = jsonObject.getString("count");

                                // Check if change "Image" to "thumbImage"
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length() != 0) {
                                    if (img.substring(0, 5).compareTo("Image") == 0) {
                                        img = "thumbImage" + img.substring(5);
                                    }
                                }

                                // Set new class and store into HashMap
                                NormalPost normalPost = new NormalPost(pid, head, nick_name, ts, txt, img, push, co, count, "", "", 0, 0, false);
                                allAnonymousBoardNewPostDataMap.put(pid, normalPost);
                            }
                        }
                        // Call AnonymousBoardNewFragment to set more data loading state.
                        callAnonymousBoardNewFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code) == 101005) {
                        // No More Post Data
                        // Call AnonymousBoardNewFragment set more data state.
                        AnonymousBoardNewFragment anonymousBoardNewFragment = (AnonymousBoardNewFragment) activityManager.getFragment(activityManager.DF_ANONYMOUS_BOARD_NEW_FRAGMENT);
                        anonymousBoardNewFragment.mHasMorePostData = false;
                        callAnonymousBoardNewFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code) == 93) {
                        // Call AnonymousBoardActivity to let user login again.
                        callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call AnonymousBoardNewFragment show error toast.
                        callAnonymousBoardNewFragmentShowErrorToast(msg);
                    }
                } else {
                    // Call AnonymousBoardNewFragment show error toast.
                    callAnonymousBoardNewFragmentShowErrorToast("沒有網路連線");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of new posts and replaces allAnonymousBoardNewPostDataMap with it.
     */
    public class JSONTask_AnonymousBoardNewPost extends AsyncTask<String, String, String> {
        private String token, type, block;

        public JSONTask_AnonymousBoardNewPost(String _token, String _type, String _block) {
            this.token = _token;
            this.type = _type;
            this.block = _block;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call AnonymousBoardNewPost Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {
                        // Clear old global variables
                        allAnonymousBoardNewPostDataMap.clear();

                        // The "top" value is read only by this initial new-post load. The hot-post
                        // and get-more tasks leave it unchanged. A response with code 0 but
                        // without "top" throws JSONException here, before any post is stored, and
                        // the map is left empty.
                        anonymousBoardTopPostAmount = jasonRootObject.getString("top");
                        JSONArray jsonArray = jasonRootObject.getJSONArray("posts");

                        /**** Set value into global variables ****/
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String pid = jsonObject.getString("pid");

                            // Check post exist or not
                            if (!allAnonymousBoardNewPostDataMap.containsKey(pid)) {
                                String nick_name = jsonObject.getString("nick_name");      // 暱稱
                                String head = jsonObject.getString("head");                // 頭像
                                String txt = jsonObject.getString("txt");                // 文章內容
                                String push = jsonObject.getString("push");                // 推文數
                                String co = jsonObject.getString("co");                    // 留言數
                                String ts = jsonObject.getString("ts");                    // 時間
                                String img = jsonObject.getString("img");                  // 圖片名稱
                                String count = jsonObject.getString("count");

                                // Check if change "Image" to "thumbImage"
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length() != 0) {
                                    if (img.substring(0, 5).compareTo("Image") == 0) {
                                        img = "thumbImage" + img.substring(5);
                                    }
                                }

                                // Set new class and store into HashMap
                                NormalPost normalPost = new NormalPost(pid, head, nick_name, ts, txt, img, push, co, count, "", "", 0, 0, false);
                                // Within one response, the first occurrence of a pid wins.
                                allAnonymousBoardNewPostDataMap.put(pid, normalPost);
                            }
                        }
                        // Call AnonymousBoardNewFragment execute fun: setAnonymousBoardNewFragment().
                        callAnonymousBoardNewFragmentSetAnonymousBoardNewFragment();
                    } else if (Integer.parseInt(code) == 101004) {
                        // No Post Data
                        // Clear old global variables
                        allAnonymousBoardNewPostDataMap.clear();

                        // Call AnonymousBoardNewFragment execute fun: setAnonymousBoardNewFragment().
                        callAnonymousBoardNewFragmentSetAnonymousBoardNewFragment();

                        // Call AnonymousBoardNewFragment show error toast.
                        callAnonymousBoardNewFragmentShowErrorToast(msg);
                    } else if (Integer.parseInt(code) == 93) {
                        // Call AnonymousBoardActivity to let user login again.
                        callAnonymousBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call AnonymousBoardNewFragment show error toast.
                        callAnonymousBoardNewFragmentShowErrorToast(msg);
                    }
                } else {
                    // Call AnonymousBoardNewFragment show error toast.
                    callAnonymousBoardNewFragmentShowErrorToast("沒有網路連線");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /*===== Use in EditAnonymousProfileActivity =====*/
    public class JSONTask_EditAnonymousProfile extends AsyncTask<String, String, String> {
        /**
         * Sends the chosen anonymous name and head ids, then stores the profile that the server
         * returns.
         */
        private String token, anonFirstNameNum, anonSecondNameNum, anonHeadNum;

        public JSONTask_EditAnonymousProfile(String _token, String _anonFirstNameNum, String _anonSecondNameNum, String _anonHeadNum) {
            this.token = _token;
            this.anonFirstNameNum = _anonFirstNameNum;
            this.anonSecondNameNum = _anonSecondNameNum;
            this.anonHeadNum = _anonHeadNum;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call EditAnonymousProfile Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);
                parameter.put("anonymous_first_name", anonFirstNameNum);
                parameter.put("anonymous_second_name", anonSecondNameNum);
                parameter.put("anonymous_head", anonHeadNum);

                // This request is a POST through postWebserviceCall, while the board listings
                // above are sent with getWebserviceCall.
                return ApiCall.postWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {
                        // 成功, 匿名資料更改
                        Log.e("ApiManager", "更改匿名身份成功!");
                        // The stored profile comes from the server's reply, not from the values
                        // this task sent.
                        String anonymous_head = jasonRootObject.getString("anonymous_head");
                        String anonymous_first_name = jasonRootObject.getString("anonymous_first_name");
                        String anonymous_second_name = jasonRootObject.getString("anonymous_second_name");

                        // userInfo is updated before the success callback, so the activity already
                        // sees the new values when it runs.
                        userInfo.anonFirstName = anonymous_first_name;
                        userInfo.anonSecondName = anonymous_second_name;
                        userInfo.anonHead = anonymous_head;

                        // Call EditAnonymousProfileActivity execute edit  success fun.
                        callEditAnonymousProfileActivityEditSuccess();
                    } else if (Integer.parseInt(code) == 93) {
                        // Call EditAnonymousProfileActivity to let user login again.
                        callEditAnonymousProfileActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call EditAnonymousProfileActivity to show error toast.
                        callEditAnonymousProfileActivityShowErrorToast(msg);
                    }
                } else {
                    // Call EditAnonymousProfileActivity to show error toast.
                    callEditAnonymousProfileActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class JSONTask_AnonymousHeadAndNickList extends AsyncTask<String, String, String> {
        /**
         * Fetches the three anonymous name and head option lists. Its results are reported to
         * RewardMissionActivity.
         */
        private String token;

        public JSONTask_AnonymousHeadAndNickList(String _token) {
            this.token = _token;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Log.e("ApiManager", "Call AnonymousHeadAndNickList Api.");
                String jsonURL = urls[0];

                // Clear all variables in LinkedHashMap
                parameter.clear();
                parameter.put("token", token);

                // All three keys below must be present in a code 0 reply. A missing array throws
                // JSONException, and the maps cleared below stay partly filled with no toast
                // shown.
                return ApiCall.postWebserviceCall(jsonURL, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                /*****
                 Do the following code after getting data from server.
                 *****/
                if (result != null) {
                    JSONObject jasonRootObject = new JSONObject(result);

                    code = jasonRootObject.getString("code");
                    msg = jasonRootObject.getString("msg");
                    if (Integer.parseInt(code) == 0) {
                        // 成功獲取匿名暱稱/頭像清單list
                        anonFirstNameListMap.clear();
                        // All three lists are cleared together before filling, so none of them
                        // keeps entries from an older response.
                        anonSecondNameListMap.clear();
                        anonHeadListMap.clear();

                        /*===== Get anonymous_first_name   =====*/
                        JSONArray jsonArray = jasonRootObject.getJSONArray("anonymous_first_name");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");

                            // Check post exist or not
                            if (!anonFirstNameListMap.containsKey(id)) {
                                /*===== Temporarily set isSelect = false =====*/
                                boolean isSelect = false;
                                // Every option starts unselected. Marking the selected one is left
                                // to the code that reads these maps.
                                String nick_name = jsonObject.getString("nick_name");
                                AnonNormal anonNormal = new AnonNormal(id, nick_name, isSelect);
                                anonFirstNameListMap.put(id, anonNormal);
                            }
                        }

                        /*===== Get anonymous_second_name   =====*/
                        JSONArray jsonArray2 = jasonRootObject.getJSONArray("anonymous_second_name");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject = jsonArray2.getJSONObject(i);
                            String id = jsonObject.getString("id");

                            // Check post exist or not
                            if (!anonSecondNameListMap.containsKey(id)) {
                                /*===== Temporarily set isSelect = false =====*/
                                boolean isSelect = false;
                                String nick_name = jsonObject.getString("nick_name");
                                AnonNormal anonNormal = new AnonNormal(id, nick_name, isSelect);
                                anonSecondNameListMap.put(id, anonNormal);
                            }
                        }

                        /*===== Get anonymous_head   =====*/
                        JSONArray jsonArray3 = jasonRootObject.getJSONArray("anonymous_head");
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            JSONObject jsonObject = jsonArray3.getJSONObject(i);
                            String id = jsonObject.getString("id");

                            // Check post exist or not
                            if (!anonHeadListMap.containsKey(id)) {
                                /*===== Temporarily set isSelect = false =====*/
                                boolean isSelect = false;
                                // For head entries, the head value goes into the same AnonNormal
                                // slot that holds nick_name for the name lists.
                                String head = jsonObject.getString("head");
                                AnonNormal anonNormal = new AnonNormal(id, head, isSelect);
                                anonHeadListMap.put(id, anonNormal);
                            }
                        }

                        /*===== Check if Get "anonymous_first_name" & "anonymous_second_name" & "anonymous_head" successful =====*/
                        if (anonFirstNameListMap.size() != 0 && anonSecondNameListMap.size() != 0 && anonHeadListMap.size() != 0) {
                            // Call RewardMissionActivity to refresh ListView.
                            callRewardMissionActivityRefreshRewardMissionList();
                            // Call RewardMissionActivity show success message.
                            callRewardMissionActivityShowErrorToast("已獲取新匿名暱稱/頭像");
                        } else {
                            // This is reached when at least one of the three lists came back
                            // empty, even though the server returned code 0.
                            callRewardMissionActivityShowErrorToast("獲取新匿名暱稱/頭像發生錯誤");
                        }
                    } else if (Integer.parseInt(code) == 93) {
                        // Call RewardMissionActivity to let user login again.
                        callRewardMissionActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        // Call RewardMissionActivity show error toast.
                        callRewardMissionActivityShowErrorToast(msg);
                    }
                } else {
                    // Call RewardMissionActivity show error toast.
                    callRewardMissionActivityShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of hot posts for a board and replaces whatever list was held before.
     */
    public class JSONTask_ClassifyBoardHotPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;
        private String postGroup;

        public JSONTask_ClassifyBoardHotPost(String token, String type, String block, String postGroup) {
            this.token = token;
            this.type = type;
            this.block = block;
            this.postGroup = postGroup;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call ClassifyBoardHotPost Api.");
                String strUrl = strings[0];
                // The clear is needed because the map is shared. Without it, keys left by an
                // earlier task would be sent with this request.
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                parameter.put("post_group", this.postGroup);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    // Code 0 is the only reply whose "posts" array is read. Every other code
                    // leaves the map as it was, except 101004.
                    if (Integer.parseInt(code)==0) {
                        // A first-page load replaces the list rather than appending to it.
                        ApiManagerVariable.allClassifyBoardHotPostMap.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String pid = obj.getString("pid");
                            // If a pid appears twice in one reply, the first entry is kept and
                            // later ones are skipped.
                            if (!ApiManagerVariable.allClassifyBoardHotPostMap.containsKey(pid)) {
                                String is_gd = obj.getString("isGd");
                                String head = obj.getString("head");
                                String ts = obj.getString("ts");
                                String txt = obj.getString("txt");
                                String img = obj.getString("img");
                                String gd = obj.getString("gd");
                                String co = obj.getString("co");
                                String postGroup = obj.getString("post_group");
                                String nick = obj.getString("nick");
                                String count = obj.getString("count");
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                // A non-empty name starting with "Image" is rewritten to its
                                // thumbnail form. For example, "Image/a.jpg" becomes
                                // "thumbImage/a.jpg". Names with any other prefix are kept
                                // unchanged.
                                if (img.length()!=0) {
                                    if (img.substring(0,5).compareTo("Image") == 0) {
                                        img = "thumbImage"+img.substring(5);
                                    }
                                }
                                NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,postGroup,0,0,false);
                                ApiManagerVariable.allClassifyBoardHotPostMap.put(pid,post);
                            }
                        }
                        ApiManagerFunction.callClassifyBoardHotFragmentSetClassifyBoardHotFragment();
                    } else if (Integer.parseInt(code)==93) {
                        // Code 93 only asks the board activity to log in again. The held list is
                        // not touched.
                        ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else if (Integer.parseInt(code)==101004) {
                        // The map is cleared and the fragment redrawn before the toast, so the old
                        // posts are not left on screen under the error.
                        ApiManagerVariable.allClassifyBoardHotPostMap.clear();
                        ApiManagerFunction.callClassifyBoardHotFragmentSetClassifyBoardHotFragment();
                        ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                    } else {
                        ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                    }
                } else {
                    // A null reply is the null returned by doInBackground on any exception.
                    ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a further page of hot board posts and appends it to the list already held. The map is
     * never cleared here.
     */
    public class JSONTask_GetMoreClassifyBoardHotPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;
        private String postGroup;

        public JSONTask_GetMoreClassifyBoardHotPost(String token, String type, String block, String postGroup) {
            this.token = token;
            this.type = type;
            this.block = block;
            this.postGroup = postGroup;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreClassifyBoardHotPost Api.");
                String strUrl = strings[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                parameter.put("post_group", this.postGroup);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code)==0) {
                        // The more-data flag is set to true on every code-0 reply, before checking
                        // whether a first page is held. An empty "posts" array does not clear it.
                        // For this task, only code 101005 signals the end of the data.
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        ((ClassifyBoardHotFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT)).mHasMorePostData = true;
                        // With no first page loaded, the reply is dropped. Nothing is appended and
                        // the more-data state is not refreshed.
                        if (ApiManagerVariable.allClassifyBoardHotPostMap.size()==0) {
                            return;
                        } else {
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String pid = obj.getString("pid");
                                // Pids already held are skipped, so a page that overlaps the
                                // previous one adds no duplicates.
                                if (!ApiManagerVariable.allClassifyBoardHotPostMap.containsKey(pid)) {
                                    String is_gd = obj.getString("isGd");
                                    String head = obj.getString("head");
                                    String ts = obj.getString("ts");
                                    String txt = obj.getString("txt");
                                    String img = obj.getString("img");
                                    String gd = obj.getString("gd");
                                    String co = obj.getString("co");
                                    String postGroup = obj.getString("post_group");
                                    String nick = obj.getString("nick");
                                    String count = obj.getString("count");
                                    img = MyUtility.judgeIfNullReturnEmptyString(img);
                                    if (img.length()!=0) {
                                        if (img.substring(0,5).compareTo("Image") == 0) {
                                            img = "thumbImage"+img.substring(5);
                                        }
                                    }
                                    NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,postGroup,0,0,false);
                                    ApiManagerVariable.allClassifyBoardHotPostMap.put(pid,post);
                                }
                            }
                            ApiManagerFunction.callClassifyBoardHotFragmentSetMoreDataState();
                        }
                    } else if (Integer.parseInt(code)==101005) {
                        ((ClassifyBoardHotFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_HOT_FRAGMENT)).mHasMorePostData = false;
                        // Code 101005 has just cleared the more-data flag. The fragment is
                        // refreshed so it stops asking for more.
                        ApiManagerFunction.callClassifyBoardHotFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code)==93) {
                        ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callClassifyBoardHotFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the first page of new posts for a board and replaces whatever list was held before. It
     * also records the "top" value.
     */
    public class JSONTask_ClassifyBoardNewPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;
        private String postGroup;

        public JSONTask_ClassifyBoardNewPost(String token, String type, String block, String postGroup) {
            this.token = token;
            this.type = type;
            this.block = block;
            this.postGroup = postGroup;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call ClassifyBoardNewPost Api.");
                String strUrl = strings[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                parameter.put("post_group", this.postGroup);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code)==0) {
                        ApiManagerVariable.allClassifyBoardNewPostMap.clear();
                        // "top" is stored as a string, unparsed. It is read only on code 0, and it
                        // is read before "posts", so a reply missing it fails before any post is
                        // added.
                        ApiManagerVariable.classifyBoardTopPostAmount = jsonObject.getString("top");
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String pid = obj.getString("pid");
                            if (!ApiManagerVariable.allClassifyBoardNewPostMap.containsKey(pid)) {
                                String is_gd = obj.getString("isGd");
                                String head = obj.getString("head");
                                String ts = obj.getString("ts");
                                String txt = obj.getString("txt");
                                String img = obj.getString("img");
                                String gd = obj.getString("gd");
                                String co = obj.getString("co");
                                String postGroup = obj.getString("post_group");
                                String nick = obj.getString("nick");
                                String count = obj.getString("count");
                                img = MyUtility.judgeIfNullReturnEmptyString(img);
                                if (img.length()!=0) {
                                    if (img.substring(0,5).compareTo("Image") == 0) {
                                        img = "thumbImage"+img.substring(5);
                                    }
                                }
                                NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,postGroup,0,0,false);
                                ApiManagerVariable.allClassifyBoardNewPostMap.put(pid,post);
                            }
                        }
                        ApiManagerFunction.callClassifyBoardNewFragmentSetClassifyBoardNewFragment();
                    } else if (Integer.parseInt(code)==93) {
                        ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else if (Integer.parseInt(code)==101004) {
                        // As with the hot list, the list is cleared and redrawn before the toast
                        // on code 101004.
                        ApiManagerVariable.allClassifyBoardNewPostMap.clear();
                        ApiManagerFunction.callClassifyBoardNewFragmentSetClassifyBoardNewFragment();
                        ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                    } else {
                        ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a further page of new board posts and appends it to the list already held. It follows
     * the same rules as the hot-post version.
     */
    public class JSONTask_GetMoreClassifyBoardNewPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;
        private String postGroup;

        public JSONTask_GetMoreClassifyBoardNewPost(String token, String type, String block, String postGroup) {
            this.token = token;
            this.type = type;
            this.block = block;
            this.postGroup = postGroup;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreClassifyBoardNewPost Api.");
                String strUrl = strings[0];
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                parameter.put("post_group", this.postGroup);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code)==0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        ((ClassifyBoardNewFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT)).mHasMorePostData = true;
                        // With no first page loaded, the reply is dropped. Nothing is appended and
                        // the more-data state is not refreshed.
                        if (ApiManagerVariable.allClassifyBoardNewPostMap.size()==0) {
                            return;
                        } else {
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String pid = obj.getString("pid");
                                if (!ApiManagerVariable.allClassifyBoardNewPostMap.containsKey(pid)) {
                                    String is_gd = obj.getString("isGd");
                                    String head = obj.getString("head");
                                    String ts = obj.getString("ts");
                                    String txt = obj.getString("txt");
                                    String img = obj.getString("img");
                                    String gd = obj.getString("gd");
                                    String co = obj.getString("co");
                                    String postGroup = obj.getString("post_group");
                                    String nick = obj.getString("nick");
                                    String count = obj.getString("count");
                                    img = MyUtility.judgeIfNullReturnEmptyString(img);
                                    if (img.length()!=0) {
                                        if (img.substring(0,5).compareTo("Image") == 0) {
                                            img = "thumbImage"+img.substring(5);
                                        }
                                    }
                                    NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,postGroup,0,0,false);
                                    ApiManagerVariable.allClassifyBoardNewPostMap.put(pid,post);
                                }
                            }
                            ApiManagerFunction.callClassifyBoardNewFragmentSetMoreDataState();
                        }
                    } else if (Integer.parseInt(code)==101005) {
                        ((ClassifyBoardNewFragment) activityManager.getFragment(activityManager.DF_CLASSIFY_BOARD_NEW_FRAGMENT)).mHasMorePostData = false;
                        ApiManagerFunction.callClassifyBoardNewFragmentSetMoreDataState();
                    } else if (Integer.parseInt(code)==93) {
                        ApiManagerFunction.callClassifyBoardActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callClassifyBoardNewFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a further page of home-page hot posts and appends it to allHomePageHotPostMap. Unlike
     * the board tasks, no post_group is sent. The end of the data is detected from an empty
     * "posts" array, not from a separate code.
     */
    public class JSONTask_GetMoreHotPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;

        public JSONTask_GetMoreHotPost(String token, String type, String block) {
            this.token = token;
            this.type = type;
            this.block = block;
        }

        @Override
        protected String doInBackground(String ... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreHotPost Api.");
                String strUrl = strings[0];
                // This task puts no post_group. The clear keeps a post_group left over from a
                // board task from being sent with this request.
                parameter.clear();
                parameter.put("token", this.token);
                parameter.put("type", this.type);
                parameter.put("block", this.block);
                String webserviceCall = ApiCall.getWebserviceCall(strUrl, parameter);
                return webserviceCall;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");
                    if (Integer.parseInt(code)==0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");
                        // An empty array clears the more-data flag and refreshes the fragment,
                        // whether or not a first page is held.
                        if (jsonArray.length()==0) {
                            ((HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT)).mHasMorePostData = false;
                            ApiManagerFunction.callHotFragmentSetMoreDataState();
                        } else {
                            ((HotFragment) activityManager.getFragment(activityManager.DF_HOT_FRAGMENT)).mHasMorePostData = true;
                            // The flag has already been set to true above. With no first page
                            // held, the reply is dropped without refreshing the fragment.
                            if (ApiManagerVariable.allHomePageHotPostMap.size()==0) {
                                return;
                            } else {
                                for (int i=0;i<jsonArray.length();i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String pid = obj.getString("pid");
                                    if (!ApiManagerVariable.allHomePageHotPostMap.containsKey(pid)) {
                                        String is_gd = obj.getString("isGd");
                                        String head = obj.getString("head");
                                        String nick = obj.getString("nick");
                                        String ts = obj.getString("ts");
                                        String txt = obj.getString("txt");
                                        String img = obj.getString("img");
                                        String gd = obj.getString("gd");
                                        String co = obj.getString("co");
                                        // The reply's post_group is passed in the same argument
                                        // position that the board tasks use for their postGroup.
                                        String blk = obj.getString("post_group");
                                        String count = obj.getString("count");
                                        img = MyUtility.judgeIfNullReturnEmptyString(img);
                                        if (img.length()!=0) {
                                            if (img.substring(0,5).compareTo("Image") == 0) {
                                                img = "thumbImage"+img.substring(5);
                                            }
                                        }
                                        NormalPost post = new NormalPost(pid,head,nick,ts,txt,img,gd,co,count,is_gd,blk,0,0,false);
                                        ApiManagerVariable.allHomePageHotPostMap.put(pid,post);
                                    }
                                }
                                ApiManagerFunction.callHotFragmentSetMoreDataState();
                            }
                        }
                    } else if (Integer.parseInt(code)==93) {
                        // Code 93 here goes to the home-page activity, not to the board activity.
                        ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");
                    } else {
                        ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                    }
                } else {
                    ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // HotFragment.
    public class JSONTask_HotPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;

        public JSONTask_HotPost(String token, String type, String block) {
            this.token = token;
            this.type = type;
            this.block = block;
        }

        /**
         * strings[0] is the service address. Any exception becomes a null result, including a
         * missing argument or a failed request, and onPostExecute reports null as no network
         * connection.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call HotPost Api.");

                String webService = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                // Feed calls are sent as GET requests; login uses POST.
                return ApiCall.getWebserviceCall(webService, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Runs on the main thread after the request. A body that is not valid JSON, or that lacks
         * a field read below, ends in the JSONException branch. That branch only prints the stack
         * trace, so no toast or callback reaches the screen.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    // code and msg go into the shared fields, so they hold whatever response was
                    // handled last. Code 0 is success. Code 93 sends the user back to login. Any
                    // other code shows msg as an error toast.
                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        // Cleared before filling, so the map holds only this response. Because it
                        // is a LinkedHashMap, the posts keep the order the server sent them in.
                        ApiManagerVariable.allHomePageHotPostMap.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("posts");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jO = jsonArray.getJSONObject(i);

                            String pid = jO.getString("pid");

                            // A pid that appears twice in one response is read only once, so the
                            // first copy wins.
                            if (!ApiManagerVariable.allHomePageHotPostMap.containsKey(pid)) {

                                String isGd = jO.getString("isGd");
                                String head = jO.getString("head");
                                String nick = jO.getString("nick");
                                String ts = jO.getString("ts");
                                String txt = jO.getString("txt");
                                String img = jO.getString("img");
                                String gd = jO.getString("gd");
                                String co = jO.getString("co");
                                String post_group = jO.getString("post_group");
                                String count = jO.getString("count");

                                String imgPath_Thumb = MyUtility.judgeIfNullReturnEmptyString(img);

                                // Judge if image path is empty.
                                if (imgPath_Thumb.length() != 0) {

                                    // A path starting with "Image" is turned into its thumbnail
                                    // path by swapping that prefix. For example, "Image/42.jpg"
                                    // becomes "thumbImage/42.jpg". The match is case-sensitive,
                                    // and any other path is kept as it is.
                                    if (imgPath_Thumb.substring(0, 5).compareTo("Image") == 0 ) {
                                        imgPath_Thumb = "thumbImage" + imgPath_Thumb.substring(5);
                                    }
                                }

                                Log.e("ApiManager", "Text: " + txt);


                                NormalPost normalPost = new NormalPost(
                                        pid, head, nick
                                        , ts, txt, imgPath_Thumb
                                        , gd, co, count
                                        , isGd, post_group
                                        , 0, 0, false);

                                ApiManagerVariable.allHomePageHotPostMap.put(pid, normalPost);
                            }
                        }

                        // Called only after the whole map is built, so the fragment never sees a
                        // partial page.
                        ApiManagerFunction.callHotFragmentSetHotFragment();

                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");

                    } else {

                        // Error situation.
                        ApiManagerFunction.callHotFragmentShowErrorToast(msg);
                    }

                } else {
                    // Error situation.
                    ApiManagerFunction.callHotFragmentShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // NewFragment.
    public class JSONTask_NewPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;

        public JSONTask_NewPost(String token, String type, String block) {
            this.token = token;
            this.type = type;
            this.block = block;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call NewPost Api.");

                String webService = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(webService, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        ApiManagerVariable.allHomePageNewPostMap.clear();

                        // Kept as text. It is stored before the posts are parsed, so it is already
                        // set if a later post fails to parse.
                        ApiManagerVariable.homePageTopPostAmount = jsonObject.getString("top");

                        JSONArray jsonArray = jsonObject.getJSONArray("posts");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jO = jsonArray.getJSONObject(i);

                            String pid = jO.getString("pid");

                            // Duplicate pids within the response are skipped, and the first copy
                            // wins.
                            if (!ApiManagerVariable.allHomePageNewPostMap.containsKey(pid)) {

                                String isGd = jO.getString("isGd");
                                String head = jO.getString("head");
                                String nick = jO.getString("nick");
                                String ts = jO.getString("ts");
                                String txt = jO.getString("txt");
                                String img = jO.getString("img");
                                String gd = jO.getString("gd");
                                String co = jO.getString("co");
                                String post_group = jO.getString("post_group");
                                String count = jO.getString("count");

                                String imgPath_Thumb = MyUtility.judgeIfNullReturnEmptyString(img);

                                // Judge if image path is empty.
                                if (imgPath_Thumb.length() != 0) {

                                    if (imgPath_Thumb.substring(0, 5).compareTo("Image") == 0 ) {
                                        imgPath_Thumb = "thumbImage" + imgPath_Thumb.substring(5);
                                    }
                                }

                                NormalPost normalPost = new NormalPost(
                                        pid, head, nick
                                        , ts, txt, imgPath_Thumb
                                        , gd, co, count
                                        , isGd, post_group
                                        , 0, 0, false
                                );

                                ApiManagerVariable.allHomePageNewPostMap.put(pid, normalPost);
                            }

                        }

                        // The NewFragment is told only once the map has been rebuilt from this
                        // response.
                        ApiManagerFunction.callNewFragmentSetNewFragment();

                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");

                    } else {

                        // Error situation.
                        ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                    }

                } else {
                    // Error situation.
                    ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // GetMoreNewPost.
    public class JSONTask_GetMoreNewPost extends AsyncTask<String, String, String> {

        private String token;
        private String type;
        private String block;

        public JSONTask_GetMoreNewPost(String token, String type, String block) {
            this.token = token;
            this.type = type;
            this.block = block;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call GetMoreNewPost Api.");

                String webService = strings[0];

                parameter.clear();
                parameter.put("token", token);
                parameter.put("type", type);
                parameter.put("block", block);

                return ApiCall.getWebserviceCall(webService, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {


                        // An empty array marks the end of the feed. In that case mHasMorePostData
                        // becomes false and the fragment refreshes its more-data state. Otherwise
                        // the flag becomes true before the page is merged.
                        JSONArray jsonArray = jsonObject.getJSONArray("posts");

                        // 若已無資料...
                        if (jsonArray.length() == 0) {

                            // Set no more data.
                            ((NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT)).mHasMorePostData = false;

                            // Set NewFragment.
                            ApiManagerFunction.callNewFragmentSetMoreDataState();

                        } else {

                            // Set has more data.
                            ((NewFragment) activityManager.getFragment(activityManager.DF_NEW_FRAGMENT)).mHasMorePostData = true;

                            // 先判斷目前的NewPostMap是否有資料。
                            if (ApiManagerVariable.allHomePageNewPostMap.size() == 0) {

                                // With no first page loaded, there is nothing to add to. This page
                                // is dropped and the fragment is not told, but the flag set to
                                // true above remains.
                                return;

                            } else {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jO = jsonArray.getJSONObject(i);

                                    String pid = jO.getString("pid");

                                    // Posts already in the map keep their place and their earlier
                                    // fields. Only new pids are added, at the end, so overlap
                                    // between pages neither duplicates nor reorders posts.
                                    if (!ApiManagerVariable.allHomePageNewPostMap.containsKey(pid)) {

                                        String isGd = jO.getString("isGd");
                                        String head = jO.getString("head");
                                        String nick = jO.getString("nick");
                                        String ts = jO.getString("ts");
                                        String txt = jO.getString("txt");
                                        String img = jO.getString("img");
                                        String gd = jO.getString("gd");
                                        String co = jO.getString("co");
                                        String post_group = jO.getString("post_group");
                                        String count = jO.getString("count");

                                        String imgPath_Thumb = MyUtility.judgeIfNullReturnEmptyString(img);

                                        // Judge if image path is empty.
                                        if (imgPath_Thumb.length() != 0) {

                                            if (imgPath_Thumb.substring(0, 5).compareTo("Image") == 0) {
                                                imgPath_Thumb = "thumbImage" + imgPath_Thumb.substring(5);
                                            }
                                        }

                                        NormalPost normalPost = new NormalPost(
                                                pid, head, nick
                                                , ts, txt, imgPath_Thumb
                                                , gd, co, count
                                                , isGd, post_group
                                                , 0, 0, false
                                        );

                                        ApiManagerVariable.allHomePageNewPostMap.put(pid, normalPost);


                                    }
                                }

                                // NewFragment.
                                ApiManagerFunction.callNewFragmentSetMoreDataState();
                            }
                        }

                    } else if (Integer.parseInt(code) == 93) {

                        ApiManagerFunction.callHomePageActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");

                    } else {

                        // Error situation.
                        ApiManagerFunction.callNewFragmentShowErrorToast(msg);
                    }

                } else {
                    // Error situation.
                    ApiManagerFunction.callNewFragmentShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    // [MainActivity]
    // Login.
    public class JSONTask_Login extends AsyncTask<String, String, String> {

        private String deviceId;
        private String os;
        private String ver;

        public JSONTask_Login(String deviceId, String os, String ver) {
            this.deviceId = deviceId;
            this.os = os;
            this.ver = ver;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Log.e("ApiManager", "Call Login Api.");

                String webService = strings[0];

                parameter.clear();
                parameter.put("deviceId", deviceId);
                parameter.put("os", os);
                parameter.put("ver", ver);

                // Sent as a POST request, unlike the feed calls.
                return ApiCall.postWebserviceCall(webService, parameter);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                if (s != null) {

                    JSONObject jsonObject = new JSONObject(s);

                    code = jsonObject.getString("code");
                    msg = jsonObject.getString("msg");

                    if (Integer.parseInt(code) == 0) {

                        /** HomePageActivity. */
                        // User Info.
                        ApiManagerVariable.anonFirstNameListMap.clear();
                        // Every home page list is cleared before parsing, so a repeated login does
                        // not keep old entries. If a field is missing partway, the JSONException
                        // stops parsing. The lists are then left partly filled and the screen does
                        // not change.
                        ApiManagerVariable.anonSecondNameListMap.clear();
                        ApiManagerVariable.anonHeadListMap.clear();
                        // Classify.
                        ApiManagerVariable.classifyListMap.clear();
                        // Banner.
                        ApiManagerVariable.homePageBannerList.clear();
                        // Cooperation.
                        ApiManagerVariable.cooperationMissionList.clear();
                        // Tag.
                        ApiManagerVariable.homePageNewTagList.clear();
                        ApiManagerVariable.homePageHotTagList.clear();

                        // User Info.
                        JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");

                        String token = userInfoObject.getString("token");
                        String nick = userInfoObject.getString("nick");
                        String head = userInfoObject.getString("head");
                        String intro = userInfoObject.getString("intro");
                        String cover = userInfoObject.getString("cover");
                        String point = userInfoObject.getString("point");
                        String ticket = userInfoObject.getString("ticket");
                        String shortUid = userInfoObject.getString("shortUid");
                        String receiveShortUid = userInfoObject.getString("receiveShortUid");
                        String hasPh = userInfoObject.getString("hasPh");
                        String new_notify = userInfoObject.getString("new_notify");
                        String infoUrl = userInfoObject.getString("infoUrl");
                        String follow_num = userInfoObject.getString("follow_num");
                        String fans_num = userInfoObject.getString("fans_num");
                        String anonymous_first_name = userInfoObject.getString("anonymous_first_name");
                        String anonymous_second_name = userInfoObject.getString("anonymous_second_name");
                        String anonymous_head = userInfoObject.getString("anonymous_head");

                            // Expiry Info.
                        JSONObject expiryObject = jsonObject.getJSONObject("expiry_info");

                        String p_point = expiryObject.getString("p_point");
                        String date = expiryObject.getString("date");

                        // 處理Home畫面的資訊。
                        if (infoUrl != null && infoUrl.length() != 0) {
                            // Only ever set to true here. An empty infoUrl leaves the flag with
                            // whatever value it already had.
                            ApiManagerVariable.isHomePageShowAnnouncement = true;
                        }

                        // The argument order follows the User constructor, not the read order
                        // above. Here intro comes before head, and fans_num comes before
                        // follow_num.
                        ApiManagerVariable.userInfo = new User(token, nick, intro
                                , head, cover, point
                                , ticket, shortUid, receiveShortUid
                                , hasPh, new_notify, infoUrl
                                , fans_num, follow_num, anonymous_first_name
                                , anonymous_second_name, anonymous_head, p_point, date
                        );

                        // Anonymous First Names.
                        JSONArray af = jsonObject.getJSONArray("anonymous_first_name");

                        for (int i = 0; i < af.length(); i++) {

                            JSONObject firstNameObject = af.getJSONObject(i);

                            String id = firstNameObject.getString("id");

                            // Keyed by id. A repeated id keeps its first nick_name.
                            if (!ApiManagerVariable.anonFirstNameListMap.containsKey(id)) {

                                String fn = firstNameObject.getString("nick_name");
                                AnonNormal anonNormal = new AnonNormal(id, fn, false);
                                ApiManagerVariable.anonFirstNameListMap.put(id, anonNormal);
                            }

                        }

                        // Anonymous Second Names.
                        JSONArray as = jsonObject.getJSONArray("anonymous_second_name");

                        for (int i = 0; i < as.length(); i++) {

                            JSONObject firstNameObject = as.getJSONObject(i);

                            String id = firstNameObject.getString("id");

                            // Keyed by id. A repeated id keeps its first nick_name.
                            if (!ApiManagerVariable.anonSecondNameListMap.containsKey(id)) {

                                String sn = firstNameObject.getString("nick_name");
                                AnonNormal anonNormal = new AnonNormal(id, sn, false);
                                ApiManagerVariable.anonSecondNameListMap.put(id, anonNormal);
                            }
                        }

                        // Anonymous Head.
                        JSONArray ah = jsonObject.getJSONArray("anonymous_head");

                        for (int i = 0; i < ah.length(); i++) {

                            JSONObject headObject = ah.getJSONObject(i);

                            String id = headObject.getString("id");

                            // Keyed by id. A repeated id keeps its first head.
                            if (!ApiManagerVariable.anonHeadListMap.containsKey(id)) {

                                String h = headObject.getString("head");
                                AnonNormal anonNormal = new AnonNormal(id, h, false);
                                ApiManagerVariable.anonHeadListMap.put(id, anonNormal);

                            }

                        }

                        // Classify.
                        JSONArray ca = jsonObject.getJSONArray("posts_group_list");

                        for (int i = 0; i < ca.length(); i++) {

                            JSONObject classifyObject = ca.getJSONObject(i);

                            String classify_post_group = classifyObject.getString("post_group");

                            // Keyed by post_group. A repeated group keeps its first title, icon
                            // and colour.
                            if (!ApiManagerVariable.classifyListMap.containsKey(classify_post_group)) {

                                String title = classifyObject.getString("title");
                                String short_title = classifyObject.getString("short_title");
                                String icon = classifyObject.getString("icon");
                                String img = classifyObject.getString("img");
                                String color_code = classifyObject.getString("color_code");

                                Classify classify = new Classify(classify_post_group, title, short_title
                                        , icon, img, color_code);

                                ApiManagerVariable.classifyListMap.put(classify_post_group, classify);

                            }

                        }

                        // Banner.
                        JSONArray ba = jsonObject.getJSONArray("banner_home");

                        // Banners, missions and tags are plain lists with no key check. Duplicates
                        // are kept in response order, and an empty array is accepted.
                        for (int i = 0; i < ba.length(); i++) {

                            JSONObject bannerObject = ba.getJSONObject(i);

                            String banner_title = bannerObject.getString("title");
                            String banner_gid = bannerObject.getString("gid");
                            String banner_url = bannerObject.getString("url");
                            String banner_type = bannerObject.getString("type");
                            String banner_banner = bannerObject.getString("banner");

                            Banner banner = new Banner(banner_gid, banner_title, banner_banner
                                    , banner_url, banner_type);

                            ApiManagerVariable.homePageBannerList.add(banner);

                        }

                        // Cooperation.
                        JSONArray mi = jsonObject.getJSONArray("mission_list");

                        for (int i = 0; i < mi.length(); i++) {

                            JSONObject cooperationObject = mi.getJSONObject(i);

                            String cooperation_title = cooperationObject.getString("title");
                            String cooperation_type = cooperationObject.getString("type");
                            String cooperation_url = cooperationObject.getString("url");
                            String cooperation_img = cooperationObject.getString("img");

                            Cooperation cooperation = new Cooperation(cooperation_title, cooperation_type
                                    , cooperation_img, cooperation_url);

                            ApiManagerVariable.cooperationMissionList.add(cooperation);

                        }

                        // Home - New Tag.
                        JSONArray nt = jsonObject.getJSONArray("new_tag");

                        for (int i = 0; i < nt.length(); i++) {

                            JSONObject newTagObject = nt.getJSONObject(i);

                            String new_tag_id = newTagObject.getString("tag_id");
                            String new_tag = newTagObject.getString("tag");

                            Tag tag = new Tag(new_tag_id, new_tag);

                            ApiManagerVariable.homePageNewTagList.add(tag);

                        }

                        // Home - Hot Tag.
                        JSONArray ht = jsonObject.getJSONArray("hot_tag");

                        for (int i = 0; i < ht.length(); i++) {

                            JSONObject hotTagObject = ht.getJSONObject(i);

                            String hot_tag_id = hotTagObject.getString("tag_id");
                            String hot_tag = hotTagObject.getString("tag");

                            Tag tag = new Tag(hot_tag_id, hot_tag);

                            ApiManagerVariable.homePageHotTagList.add(tag);

                        }

                        // Last Step.
                        if (ApiManagerVariable.anonFirstNameListMap.size() == 0
                                || ApiManagerVariable.anonSecondNameListMap.size() == 0
                                || ApiManagerVariable.anonHeadListMap.size() == 0
                                || ApiManagerVariable.classifyListMap.size() == 0) {

                            // Invoke Error Toast.
                            ApiManagerFunction.callMainActivityShowErrorToast("登入發生錯誤");

                        } else {

                            // Jump to HomePageActivity.
                            ApiManagerFunction.callMainActivityJumpToHomePageActivity();
                        }

                    } else if (Integer.parseInt(code) == 103001) {

                        // Error situation.
                        ApiManagerFunction.callMainActivityShowGoToGooglePlayStoreDialog();

                    } else if (Integer.parseInt(code) == 93) {

                        // On this screen, code 93 goes to MainActivity's login handler rather than
                        // HomePageActivity's.
                        ApiManagerFunction.callMainActivityLoginAgain("該帳號閒置過久\n或已從其他裝置登入");

                    } else {

                        // Error situation.
                        ApiManagerFunction.callMainActivityShowErrorToast(msg);
                    }



                } else {
                    // Error situation.
                    ApiManagerFunction.callMainActivityShowErrorToast("沒有網路連線");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
