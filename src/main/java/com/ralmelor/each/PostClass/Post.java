/*
 * Base data holder for posts. The constructor copies nine strings into public fields, and counts
 * such as likes, comments and images are kept as strings, not numbers.
 */
package com.ralmelor.each.PostClass;

// 只負責塞入資料, 不讓其他類別取用
class Post {
    public String pid;
    public String head;
    public String nick;
    public String time;
    public String text;
    public String img;
    public String likeNum;
    public String comtNum;
    public String imgNum;

    //  建構元
    public Post(String _pid, String _head, String _nick, String _time, String _text, String _img, String _likeNum, String _comtNum, String _imgNum) {
        pid = _pid;
        head = _head;
        nick = _nick;
        time = _time;
        text = _text;
        img = _img;
        likeNum = _likeNum;
        comtNum = _comtNum;
        imgNum = _imgNum;
    }
}
