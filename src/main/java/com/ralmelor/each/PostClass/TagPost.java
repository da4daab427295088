/*
 * A Post that also carries its group. TagActivity copies these out of the shared tag post map.
 */
package com.ralmelor.each.PostClass;

public class TagPost extends Post {
    public String postGroup;

    //  建構元
    public TagPost(String _pid, String _head, String _nick, String _time, String _text, String _img, String _likeNum, String _comtNum, String _imgNum, String _postGroup) {
        super(_pid, _head, _nick, _time, _text, _img, _likeNum, _comtNum, _imgNum);
        postGroup = _postGroup;
    }
}
