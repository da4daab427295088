package com.ralmelor.each.User;

/**
 * Plain holder for one row of a user list: shortUid, head, name and follow, all strings;
 * FanActivity copies these four fields when building its list.
 */
public class UserRelation {

    /* ==== User Data ==== */
    public String shortUid;
    public String head;
    public String name;
    public String follow;

    /* ==== Construct Function ==== */
    public UserRelation(String _shortUid, String _head, String _name, String _follow){
        shortUid = _shortUid;
        head = _head;
        name = _name;
        follow = _follow;
    }
}
