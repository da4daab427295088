/*
 * Holds one notice entry as eight public string fields, each copied straight from the matching
 * constructor argument with no parsing or checks.
 */
package com.ralmelor.each.NoticeClass;

public class Notice {
    public String index;
    public String type;
    public String head;
    public String nick;
    public String pid;
    public String shortUid;
    public String time;
    public String comtNum;

    /**
     * Arguments are matched by position only, so swapping two of these same-typed strings at a
     * call site still compiles.
     */
    public Notice(String _index, String _type, String _head, String _nick, String _pid, String _shortUid, String _time, String _comtNum) {
        this.index      = _index;
        this.type       = _type;
        this.head       = _head;
        this.nick       = _nick;
        this.pid        = _pid;
        this.shortUid   = _shortUid;
        this.time       = _time;
        this.comtNum    = _comtNum;
    }

}
