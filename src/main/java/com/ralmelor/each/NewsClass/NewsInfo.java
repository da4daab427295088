/*
 * Lets one news instance be reused, either by overwriting its fields in place or by resetting
 * them.
 */
package com.ralmelor.each.NewsClass;

public class NewsInfo extends News {
    public NewsInfo(String _nid, String _title, String _author, String _time) {
        super(_nid, _title, _author, _time);
    }

    public void putDataToNewsInfo(String _nid, String _title, String _author, String _time) {
        nid = _nid;
        title = _title;
        author = _author;
        time = _time;
    }

    /**
     * Resets every field to an empty string rather than null.
     */
    public void clearNewsInfo(){
        nid = "";
        title = "";
        author = "";
        time = "";
    }
}
