/*
 * Game entry that keeps a separate banner string alongside the base fields.
 */
package com.ralmelor.each.GameClass;

public class Recommend extends Game {
    public String banner;
    public Recommend(String _gid, String _title, String _img, String _url, String _banner) {
        super(_gid, _title, _img, _url);
        this.banner = _banner;
    }
}
