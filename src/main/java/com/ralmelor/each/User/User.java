package com.ralmelor.each.User;

/**
 * Holds a signed-in user's token together with profile, currency, invite, count and
 * anonymous-identity fields. Every value, including counts, amounts and yes/no fields such as
 * hasPhone, is kept as a String, so arithmetic or true/false tests need a conversion first. The
 * constructor takes nineteen arguments and assigns them in the order the fields are declared;
 * swapping two adjacent String arguments compiles but puts values in the wrong fields. FanActivity
 * reads only token from the shared instance.
 */
public class User {

    /* ==== token ==== */
    public String token;

    /* ==== User Data ==== */
    public String nick;
    public String intro;
    public String head;
    public String cover;
    public String diamond;
    public String coin;
    public String inviteCode;
    public String friendInviteCode;
    public String hasPhone;
    public String hasNewNotice;
    public String announcementUrl;
    public String fanNum;
    public String followNum;
    public String anonFirstName;
    public String anonSecondName;
    public String anonHead;
    public String dueCoinAmount;
    public String dueCoinDate;

    /* ==== Construct Function ==== */
    public User(String _token, String _nick, String _intro, String _head, String _cover, String _diamond, String _coin,
                String _inviteCode, String _friendInviteCode, String _hasPhone, String _hasNewNotice, String _announcementUrl,
                String _fanNum, String _followNum, String _anonFirstName, String _anonSecondName, String _anonHead,
                String _dueCoinAmount, String _dueCoinDate){
        token = _token;
        nick = _nick;
        intro = _intro;
        head = _head;
        cover = _cover;
        diamond = _diamond;
        coin = _coin;
        inviteCode = _inviteCode;
        friendInviteCode = _friendInviteCode;
        hasPhone = _hasPhone;
        hasNewNotice = _hasNewNotice;
        announcementUrl = _announcementUrl;
        fanNum = _fanNum;
        followNum = _followNum;
        anonFirstName = _anonFirstName;
        anonSecondName = _anonSecondName;
        anonHead = _anonHead;
        dueCoinAmount = _dueCoinAmount;
        dueCoinDate = _dueCoinDate;
    }

}
