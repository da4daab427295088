/*
 * Shared base record for game entries: id, title, image and url, all set by the constructor.
 */
package com.ralmelor.each.GameClass;

class Game {
    public String gid;
    public String title;
    public String img;
    public String url;
    Game(String _gid, String _title, String _img, String _url) {
        this.gid = _gid; this.title = _title; this.img = _img; this.url = _url;
    }
}
