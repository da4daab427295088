/*
 * Plain holder for four public strings, title, type, img and url, set once by the constructor.
 */
package com.ralmelor.each.MissionClass;

public class Cooperation {
    public String title;
    public String type;
    public String img;
    public String url;

    public Cooperation(String _title, String _type, String _img, String _url) {
        title = _title;
        type = _type;
        img = _img;
        url = _url;
    }
}
