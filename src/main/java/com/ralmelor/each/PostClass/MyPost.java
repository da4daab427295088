/*
 * A Post carrying three more string fields, isGd, postGroup and isPass, all set by the constructor
 * after the base fields.
 */
package com.ralmelor.each.PostClass;

public class MyPost extends Post {

    public String isGd = "";
    public String postGroup = "";
    public String isPass = "";

    public MyPost(String _pid, String _head, String _nick, String _time, String _text, String _img, String _likeNum, String _comtNum, String _imgNum, String _isGd, String _postGroup, String _isPass){
        super(_pid, _head, _nick, _time, _text, _img, _likeNum, _comtNum, _imgNum);
        isGd = _isGd;
        postGroup = _postGroup;
        isPass = _isPass;
    }
}
