/*
 * Game record plus a type string that BannerSetting parses to choose the banner's click action.
 */
package com.ralmelor.each.GameClass;

public class Banner extends Game {
    public String type;
    public Banner(String _gid, String _title, String _img, String _url, String _type) {
        super(_gid, _title, _img, _url);
        this.type = _type;
    }
}
