/*
 * Holds one ordinary feed post: the nine shared Post fields plus a group, a line count, a hidden
 * value and an ad flag. All of them are public and are set once by the constructor.
 */
package com.ralmelor.each.PostClass;

public class NormalPost extends Post {
    public String isGd;
    public String postGroup;
    public int lines;
    public int hidden;
    public boolean isCreatedAd;

    //  建構元
    public NormalPost(String _pid, String _head, String _nick, String _time, String _text, String _img, String _likeNum, String _comtNum, String _imgNum,
                      String _isGd, String _postGroup, int _lines, int _hidden, boolean _isCreatedAd) {
        // The shared values go up to Post first, so the fields are complete before the
        // subclass-only ones are added.
        super(_pid, _head, _nick, _time, _text, _img, _likeNum, _comtNum, _imgNum);
        isGd = _isGd;
        postGroup = _postGroup;
        lines = _lines;
        hidden = _hidden;
        isCreatedAd = _isCreatedAd;
    }
}
