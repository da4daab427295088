/*
 * Assigns a distinct int constant to each screen: activity codes run from 0 through 33 with no
 * gaps, and each fragment code is its activity's code times 100 plus a two-digit position. All
 * values are compile-time constants and no two are equal, so they can all serve as case labels in
 * one switch.
 */
package com.ralmelor.each.Manager;

/**
 * 記錄是從哪個頁面來的代碼.
 */
public class GlobalVariable {

    public static final int fromCoverActivity = 0;
    public static final int fromMainActivity = 1;
    public static final int fromHomePageActivity = 2;
    public static final int fromClassifyListActivity = 3;
    public static final int fromClassifyBoardActivity = 4;
    public static final int fromEditAnonymousProfileActivity = 5;
    public static final int fromAnonymousBoardActivity = 6;
    public static final int fromFullPostActivity = 7;
    public static final int fromFullPostVideoActivity = 8;
    public static final int fromReplyParentCommentActivity = 9;
    public static final int fromNewsActivity = 10;
    public static final int fromFullNewsActivity = 11;
    public static final int fromMissionActivity = 12;
    public static final int fromRewardMissionActivity = 13;
    public static final int fromGameActivity = 14;
    public static final int fromGameWebViewActivity = 15;
    public static final int fromPersonActivity = 16;
    public static final int fromNoticeActivity = 17;
    public static final int fromEditProfileActivity = 18;
    public static final int fromMyPostActivity = 19;
    public static final int fromPayActivity = 20;
    public static final int fromDiamondRecordActivity = 21;
    public static final int fromCodeSearchActivity = 22;
    public static final int fromFanActivity = 23;
    public static final int fromFollowActivity = 24;
    public static final int fromUserIntroActivity = 25;
    public static final int fromPostClassifyListActivity = 26;
    public static final int fromPostActivity = 27;
    public static final int fromVerifyPhoneActivity = 28;
    public static final int fromTermsOfServiceActivity = 29;
    public static final int fromPrivacyPolicyActivity = 30;
    public static final int fromTagActivity = 31;
    public static final int fromCooperationActivity = 32;
    public static final int fromPostWebViewActivity = 33;
    /**
     * 214 sits apart from the 0-33 run; 214 / 100 gives 2, the HomePage code, so anything
     * splitting codes by 100 reads it alongside the HomePage fragments.
     */
    public static final int fromBannerSetting = 214;

    // Fragment 的代碼: 所屬 Activity 的代碼後面加兩位數
    public static final int fromNewFragment = 201;
    /**
     * Example: fromMissionFragment is 12 * 100 + 1 = 1201, so 1201 / 100 gives 12,
     * fromMissionActivity, and 1201 % 100 gives 1.
     */
    public static final int fromHotFragment = 202;
    public static final int fromClassifyBoardNewFragment = 401;
    public static final int fromClassifyBoardHotFragment = 402;
    public static final int fromAnonymousBoardNewFragment = 601;
    public static final int fromAnonymousBoardHotFragment = 602;
    public static final int fromMissionFragment = 1201;
    public static final int fromExchangeFragment = 1202;
    public static final int fromRecordFragment = 1203;
}
