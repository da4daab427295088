/*
 * Holds one comment's values as public mutable strings that the constructor sets once and callers
 * then read or overwrite directly. ChildComt, NormalComt and ParentComt reuse it through super
 * calls.
 */
package com.ralmelor.each.CommentClass;

/**
 * Package-private, so code outside this package reaches these fields only through a public
 * subclass.
 */
class Comment {

    public String num;
    public String serial;
    public String head;
    public String nick;
    public String comt;
    public String time;
    public String isImg;
    public String canDelete;
    public String webUrl;
    public String webUrlName;
    public String webUrlType;

    /**
     * Each field is copied straight from its argument with no null or format check; because every
     * parameter is a String, swapping two arguments still compiles.
     */
    public Comment(String _num,
                   String _serial,
                   String _head,
                   String _nick,
                   String _comt,
                   String _time,
                   String _isImg,
                   String _canDelete,
                   String _webUrl,
                   String _webUrlName,
                   String _webUrlType) {
        num = _num;
        serial = _serial;
        head = _head;
        nick = _nick;
        comt = _comt;
        time = _time;
        isImg = _isImg;
        canDelete = _canDelete;
        webUrl = _webUrl;
        webUrlName = _webUrlName;
        webUrlType = _webUrlType;
    }
}
