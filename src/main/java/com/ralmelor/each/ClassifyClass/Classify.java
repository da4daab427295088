/*
 * Holds the display data for one board category as public strings: post group number, titles,
 * icon, image and color.
 */
package com.ralmelor.each.ClassifyClass;

/**
 * 板面分類class
 *
 */
public class Classify {
    public String postGroup;
    public String title;
    public String shortTitle;
    public String icon;
    public String img;
    public String color;

    /**
     * Stores each argument unchecked, so a null stays null; the adapter later calls img.length(),
     * so img must not be null.
     */
    public Classify(String _postGroup, String _title, String _shortTitle, String _icon, String _img, String _color) {
        postGroup = _postGroup;
        title = _title;
        shortTitle = _shortTitle;
        icon = _icon;
        img = _img;
        color = _color;
    }
}
