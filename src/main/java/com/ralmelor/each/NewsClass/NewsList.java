/*
 * Adds an image value to the base news fields; NewsAdapter binds one of these per news row.
 */
package com.ralmelor.each.NewsClass;

public class NewsList extends News {
    public String img;

    public NewsList(String _nid, String _title, String _author, String _img, String _time) {
        super(_nid, _title, _author, _time);
        img = _img;
    }
}
