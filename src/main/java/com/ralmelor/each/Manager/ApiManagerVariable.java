/*
 * Holds app-wide state as public static fields that any screen reads and writes directly. The
 * fields cover compile-time constants for the server base addresses and app version, device
 * measurements, ad unit ids, and per-screen caches of lists and maps. Because every field is
 * static, values carry over from one screen to the next and last until the process ends or a
 * caller overwrites them; nothing here resets them. The whichPage... fields start at -1, a value
 * none of the GlobalVariable codes uses, until a caller records a page code in them.
 */
package com.ralmelor.each.Manager;

import com.ralmelor.each.AnonymousClass.AnonNormal;
import com.ralmelor.each.ClassifyClass.Classify;
import com.ralmelor.each.CodeClass.Code;
import com.ralmelor.each.CommentClass.ChildComt;
import com.ralmelor.each.CommentClass.CommentList;
import com.ralmelor.each.CommentClass.ParentComt;
import com.ralmelor.each.GameClass.Banner;
import com.ralmelor.each.GameClass.GameNormal;
import com.ralmelor.each.GameClass.Recommend;
import com.ralmelor.each.MissionClass.Cooperation;
import com.ralmelor.each.MissionClass.Daily;
import com.ralmelor.each.MissionClass.Exchange;
import com.ralmelor.each.MissionClass.Reward;
import com.ralmelor.each.NewsClass.NewsBlock;
import com.ralmelor.each.NewsClass.NewsInfo;
import com.ralmelor.each.NewsClass.NewsList;
import com.ralmelor.each.NoticeClass.Notice;
import com.ralmelor.each.PayClass.Pay;
import com.ralmelor.each.PostClass.FullPost;
import com.ralmelor.each.PostClass.FullPostImgs;
import com.ralmelor.each.PostClass.MyPost;
import com.ralmelor.each.PostClass.NormalPost;
import com.ralmelor.each.PostClass.TagPost;
import com.ralmelor.each.RecordClass.CoinRecord;
import com.ralmelor.each.RecordClass.DiamondRecord;
import com.ralmelor.each.TagClass.Tag;
import com.ralmelor.each.User.User;
import com.ralmelor.each.User.UserRelation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 多個 Activity 會用到的全域變數.  
 */
public class ApiManagerVariable {

  /**
   * static final with a constant value, so the compiler copies it into every reading class;
   * changing it requires rebuilding those classes, and branches on it are fixed at build time.
   */
  public static final boolean isCurrentUseTwm = false;
  // ------------------------
  public static final String currentServerUrl = "https://api-main.example/";
  /**
   * currentServerUrl holds the same value as this private address, so the public field, not this
   * one, is what other classes can read; the test address is a separate public constant.
   */
  private static final String formalServerUrl = "https://api-main.example/";
  public static final String testServerUrl = "https://api-test.example/";
  // ------------------------
  public static final String appVer = "3.6.4";
  /**
   * A static reference with no initializer, so it is null until some caller assigns it and every
   * reader must handle that.
   */
  public static User userInfo;
  /**
   * A boxed Boolean starting at false; it can also be set to null, which would throw a
   * NullPointerException when unboxed in a condition.
   */
  public static Boolean UnityAdCurrentMode = false;
  /**
   * Ad unit ids, one per screen position; like most fields here they are not final, so any class
   * may reassign them.
   */
  public static String AdModIdForMissionBottom = "YOUR_AD_UNIT_ID_MISSION_BOTTOM";
  public static String AdModIdForExchangeList = "YOUR_AD_UNIT_ID_EXCHANGE_LIST";
  public static String AdModIdForClassifyBottom = "YOUR_AD_UNIT_ID_CLASSIFY_BOTTOM";
  public static String AdModIdForPostList = "YOUR_AD_UNIT_ID_POST_LIST";
  public static String AdModIdForPostListBottom = "YOUR_AD_UNIT_ID_POST_LIST_BOTTOM";
  public static String AdModIdForFullPostMidden = "YOUR_AD_UNIT_ID_FULL_POST_MIDDLE";
  public static String AdModIdForPersonBottom = "YOUR_AD_UNIT_ID_PERSON_BOTTOM";
  public static String AdModIdForNoticeBottom = "YOUR_AD_UNIT_ID_NOTICE_BOTTOM";
  public static String AdModIdForCodeSearchBottom = "YOUR_AD_UNIT_ID_CODE_SEARCH_BOTTOM";

  // 紀錄 "按讚, 隱藏和檢舉" 是在哪個頁面觸發 -----------------------------------
  public static int whichPageAddOrSubLike = -1;
  public static int whichPageHiddenOrAccusePost = -1;
  public static int whichPageDeleteComment = -1;
  public static int whichPageFollowOrUnfollow = -1;
  /**
   * All five start at -1, below every page code in GlobalVariable, so -1 can be told apart from
   * any real source page.
   */
  public static int whichPageRefreshCostDiamond = -1;
  // --------------------------------------------------------------------

  public static int missionActivityJumpToWhichPage = -1;
  /**
   * Starts at -1 like the whichPage fields.
   */
  public static int loginAccount = -1;
  public static boolean isDeviceTablet = false;
  /**
   * Screen and image sizes start at 0 and stay so until assigned, so any size derived from them
   * before that is also 0.
   */
  public static int widthOfDeviceScreen = 0;
  public static int heightOfDeviceScreen = 0;
  public static int heightOfPostImage = 0;
  public static int heightOfCoverImage = 0;

  // ------------------------------ Home Page ------------------------------
  public static boolean
      isHomePageShowAnnouncement = false; // 紀錄首頁是否彈出廣播通知
  /**
   * Created once here and never replaced within this class; since they are static and mutable, a
   * screen that clears one empties it for every other reader too.
   */
  public static ArrayList<Banner> homePageBannerList = new ArrayList<>();
  public static ArrayList<Tag> homePageNewTagList = new ArrayList<>();
  public static ArrayList<Tag> homePageHotTagList = new ArrayList<>();
  /**
   * Same starting value, 15, as classifyBoardAdFeq and anonymousBoardAdFeq; each board keeps its
   * own copy, so changing one leaves the others alone.
   */
  public static int homePageAdFeq = 15;
  public static String homePageTopPostAmount = "";

  /**
   * LinkedHashMap yields posts in the order they were put, not in key order; the same holds for
   * every String-keyed map below.
   */
  public static Map<String, NormalPost> allHomePageNewPostMap = new LinkedHashMap<>();
  public static Map<String, NormalPost> allHomePageHotPostMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ FullPostActivity ------------------------------
  // 使用者可能同時開好幾張 FullPostActivity.
  public static ArrayList<String> saveFullPostActivityIndex = new ArrayList<>();
  /**
   * Holds Integer, so remove(int) deletes by position while remove(Integer.valueOf(code)) deletes
   * by value; mixing the two removes the wrong entry.
   */
  public static ArrayList<Integer> saveWhichPageOpenFullPostActivity = new ArrayList<>();
  /**
   * Pre-filled with thirteen empty strings and two nulls, so the reference itself is not null at
   * start, though its last two constructor arguments are.
   */
  public static FullPost fullPostData = new FullPost("", "", "", "", "", "", "", "", "", "", "", "", "", null, null);
  /**
   * Starts with 0 and null, so a reader must not assume the second value is set until the field is
   * reassigned.
   */
  public static FullPostImgs fullPostImgs = new FullPostImgs(0, null);
  public static ArrayList<String> tempSaveFullPostImgs = new ArrayList<>();
  public static Map<String, Tag> fullPostTag = new LinkedHashMap<>();
  public static int fullPostChildComtLength = 0; // 紀錄總共幾個子留言
  // 第一層和第二層留言 -----------------------------------------
  public static ParentComt fullPostParentComts;
  public static ChildComt fullPostChildComts;
  // ------------------------------------------------------------
  // FullPostActivity 留言樓層 -----------------------------------------
  public static CommentList fullPostFamilyComts = new CommentList(null, null, null, null, null, null, null, null, 0, null, null, null);
  /**
   * Eleven separate lists, one per comment attribute; nothing ties their sizes together, so if
   * they are read side by side by index, code that appends to or clears one must do the same to
   * all.
   */
  public static ArrayList<String> fullPostFamilyComtsNum = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsSerial = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsHead = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsNick = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsrText = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsTime = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsIsImg = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsCanDelete = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsWebUrl = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsWebUrlName = new ArrayList<>();
  public static ArrayList<String> fullPostFamilyComtsWebUrlType = new ArrayList<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ ReplyParentCommentActivity ------------------------------
  // 使用者可能同時開好幾張 ReplyParentCommentActivity.
  public static ArrayList<String> saveReplyParentCommentActivityIndex = new ArrayList<>();
  // ReplyParentCommentActivity 留言樓層 -----------------------------------------
  public static CommentList specificFamilyComtsList = new CommentList(null, null, null, null, null, null, null, null, 0, null, null, null);
  /**
   * A second, separate set with the same shape as the fullPostFamilyComts lists, so filling it
   * leaves those lists untouched.
   */
  public static ArrayList<String> specificFamilyComtsNum = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsSerial = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsHead = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsNick = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsText = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsTime = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsIsImg = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsCanDelete = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsWebUrl = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsWebUrlName = new ArrayList<>();
  public static ArrayList<String> specificFamilyComtsWebUrlType = new ArrayList<>();
  // ------------------------------------------------------------
  // ---------------------------------------------------------------------------

  // ------------------------------ ClassifyListActivity ------------------------------
  public static Map<String, Classify> classifyListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ ClassifyBoardActivity ------------------------------
  public static String currentPostGroup = "0";
  /**
   * Starts paired with currentPostGroup "0"; the two are independent fields, so whoever changes
   * the group must also change the title.
   */
  public static String currentPostGroupTitle = "首頁";
  /**
   * Two plain flags starting false; nothing here clears them, so a caller that sets one must also
   * reset it.
   */
  public static boolean isFromPostClassifyToPostActivity = false;
  public static boolean isPostClassifyNeedToDestroy = false;
  public static int classifyBoardAdFeq = 15;
  public static String classifyBoardTopPostAmount = "";
  /**
   * Board caches kept apart from the home page maps of the same shape, so filling one leaves the
   * other as it was.
   */
  public static Map<String, NormalPost> allClassifyBoardNewPostMap = new LinkedHashMap<>();
  public static Map<String, NormalPost> allClassifyBoardHotPostMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ AnonymousBoardActivity ------------------------------
  public static Map<String, AnonNormal> anonFirstNameListMap = new LinkedHashMap<>();
  /**
   * The first-name, second-name and head maps are three separate objects, each filled and cleared
   * on its own.
   */
  public static Map<String, AnonNormal> anonSecondNameListMap = new LinkedHashMap<>();
  public static Map<String, AnonNormal> anonHeadListMap = new LinkedHashMap<>();
  public static int anonymousBoardAdFeq = 15;
  public static String anonymousBoardTopPostAmount = "";

  public static Map<String, NormalPost> allAnonymousBoardNewPostDataMap = new LinkedHashMap<>();
  public static Map<String, NormalPost> allAnonymousBoardHotPostDataMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ PostActivity ------------------------------
  public static int whichPagePushPost = -1;
  // ---------------------------------------------------------------------------

  // ------------------------------ NewsActivity ------------------------------
  public static Map<String, NewsList> allNewsListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ FullNewsActivity ------------------------------
  public static NewsInfo fullNewsInfo = new NewsInfo("", "", "", "");
  /**
   * Keyed by Integer, unlike the other caches; as a LinkedHashMap it iterates in insertion order,
   * not numeric order, so blocks put out of order are read out of order.
   */
  public static Map<Integer, NewsBlock> fullNewsListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ MissionActivity ------------------------------
  public static ArrayList<Cooperation> cooperationMissionList = new ArrayList<>();

  /**
   * Built with two empty strings, so the reference is not null before it is reassigned.
   */
  public static Daily dailyMission = new Daily("", "");
  public static String tmpSaveRewardType = "";
  // ---------------------------------------------------------------------------

  // ------------------------------ RewardMissionActivity ------------------------------
  public static Map<String, Reward> rewardMissionListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  public static Map<String, Exchange> exchangeListMap = new LinkedHashMap<>();

  public static Map<String, CoinRecord> freeCoinRecordListMap = new LinkedHashMap<>();

  public static Map<String, GameNormal> playedGameListMap = new LinkedHashMap<>(); // 玩過的遊戲

  // ------------------------------ GameActivity ------------------------------
  public static Map<String, Banner> gameBannerListMap = new LinkedHashMap<>();
  public static Map<String, Recommend> recommendGameListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ GameWebViewActivity ------------------------------
  public static int whichPageRecordPlayedGame = -1;
  /**
   * Start as empty strings; nothing here checks that gid, title and url belong to the same game.
   */
  public static String recordGameGid = "";
  public static String recordGameTitle = "";
  public static String recordGameUrl = "";
  // ---------------------------------------------------------------------------

  // ------------------------------ NoticeActivity ------------------------------
  public static Map<String, Notice> noticeListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ MyPostActivity ------------------------------
  public static Map<String, MyPost> myPostListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ PayActivity ------------------------------
  public static int tmpSavePayIndex = -1;
  /**
   * payKey starts empty and tmpSavePayIndex at -1; neither is reset here after use.
   */
  public static String payKey = "";
  public static Map<String, Pay> payListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ DiamondRecordActivity ------------------------------
  public static Map<String, DiamondRecord> costDiamondRecordListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ CodeSearchActivity ------------------------------
  public static Map<String, Code> codeSearchListMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ FanActivity / FollowActivity ------------------------------
  public static ArrayList<String> saveFanActivityIndex = new ArrayList<>();
  /**
   * Same remove(int) versus remove(Object) rule as saveWhichPageOpenFullPostActivity.
   */
  public static ArrayList<Integer> saveWhichPageOpenFanActivity = new ArrayList<>();
  public static ArrayList<String> saveFollowActivityIndex = new ArrayList<>();
  /**
   * Fan and follow results are held in two separate maps, so loading one leaves the other's
   * contents in place.
   */
  public static Map<String, UserRelation> fanListMap = new LinkedHashMap<>(); // 粉絲
  public static Map<String, UserRelation> followListMap = new LinkedHashMap<>(); // 追蹤
  // ---------------------------------------------------------------------------

  // ------------------------------ UserIntroActivity ------------------------------
  // 使用者可能同時開好幾張 UserIntroActivity.
  public static ArrayList<String> saveUserIntroActivityIndex = new ArrayList<>();
  /**
   * One map shared by every UserIntroActivity tracked in saveUserIntroActivityIndex, not one map
   * per index.
   */
  public static Map<String, NormalPost> userIntroPostMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------

  // ------------------------------ VerifyPhoneActivity ------------------------------
  // 不同頁面可能會呼叫此 activity, 故利用此值判斷要回去哪邊來處理畫面.
  public static int whichPageOpenVerifyActivity = -1;
  // ---------------------------------------------------------------------------

  // ------------------------------ TagActivity ------------------------------
  public static int whichPageCallGetTagList = -1;
  /**
   * currentPostTagMap and fullPostTag are separate objects, so tags put in one do not appear in
   * the other.
   */
  public static Map<String, Tag> currentPostTagMap = new LinkedHashMap<>();
  public static ArrayList<String> saveTagActivityIndex = new ArrayList<>();
  /**
   * A single map shared by all TagActivity copies tracked in saveTagActivityIndex.
   */
  public static Map<String, TagPost> tagPostMap = new LinkedHashMap<>();
  // ---------------------------------------------------------------------------
}
