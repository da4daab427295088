/*
 * Holds a news item's id, title, author and time, and NewsInfo and NewsList extend it.
 */
package com.ralmelor.each.NewsClass;

class News {
    public String nid;
    public String title;
    public String author;
    public String time;

    public News(String _nid, String _title, String _author, String _time) {
        nid = _nid;
        title = _title;
        author = _author;
        time = _time;
    }
}
