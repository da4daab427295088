/*
 * Plain game entry that adds nothing to the shared base fields.
 */
package com.ralmelor.each.GameClass;

public class GameNormal extends Game{
    public GameNormal(String _gid, String _title, String _img, String _url) {
        super(_gid, _title, _img, _url);
    }
}
