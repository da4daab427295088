/*
 * Holds one content block's text along with an image value and that image's title.
 */
package com.ralmelor.each.NewsClass;

public class NewsBlock {
    public String text;
    public String img;
    public String imgTitle;

    public NewsBlock(String _text, String _img, String _imgTitle) {
        text = _text;
        img = _img;
        imgTitle = _imgTitle;
    }
}
