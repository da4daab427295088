/*
 * Holds the full detail of one post: the base Post fields plus isGd, a web link with its name and
 * type, and maps of parent comments and tags. The constructor and putDataToFullPost set the same
 * fields, so one instance can be refilled in place, and clearFullPost blanks it again.
 */
package com.ralmelor.each.PostClass;

import com.ralmelor.each.CommentClass.ParentComt;
import com.ralmelor.each.TagClass.Tag;

import java.util.Map;

public class FullPost extends Post{

    public String isGd = "";
    public String webUrl = "";
    public String webUrlName = "";
    public String webUrlType = "";
    public Map<String, ParentComt> parentComtMap;
    public Map<String, Tag> postTagMap;

    public FullPost(String _pid, String _head, String _nick, String _time, String _text, String _img, String _likeNum, String _comtNum, String _imgNum, String _isGd, String _webUrl, String _webUrlName, String _webUrlType, Map _comment, Map _tag){
        super(_pid, _head, _nick, _time, _text, _img, _likeNum, _comtNum, _imgNum);
        isGd = _isGd;
        webUrl = _webUrl;
        webUrlName = _webUrlName;
        webUrlType = _webUrlType;
        // The maps are stored by reference and typed raw, so the caller's maps are shared and
        // their element types are not checked here.
        parentComtMap = _comment;
        postTagMap = _tag;
    }

    public void putDataToFullPost(String _pid, String _head, String _nick, String _time, String _text, String _img, String _likeNum, String _comtNum, String _imgNum, String _isGd, String _webUrl, String _webUrlName, String _webUrlType, Map _comment, Map _tag){
        pid = _pid;
        head = _head;
        nick= _nick;
        time = _time;
        text = _text;
        img = _img;
        likeNum = _likeNum;
        comtNum = _comtNum;
        imgNum = _imgNum;
        isGd = _isGd;
        webUrl = _webUrl;
        webUrlName = _webUrlName;
        webUrlType = _webUrlType;
        parentComtMap = _comment;
        postTagMap = _tag;
    }

    public void clearFullPost(){
        pid = "";
        head = "";
        nick= "";
        time = "";
        text = "";
        img = "";
        likeNum = "";
        comtNum = "";
        imgNum = "";
        isGd = "";
        webUrl = "";
        webUrlName = "";
        webUrlType = "";
        // The maps are emptied rather than dropped, which also empties any map the caller passed
        // in, since the same objects are held.
        if(parentComtMap != null) parentComtMap.clear();
        if(postTagMap != null) postTagMap.clear();
    }
}
