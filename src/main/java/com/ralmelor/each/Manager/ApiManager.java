package com.ralmelor.each.Manager;

import android.app.Application;

import java.util.LinkedHashMap;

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


}
