/*
 * Plain holder of a public title and img string, both reassignable after construction.
 */
package com.ralmelor.each.ImageClass;

public class PersonButton {
    public String title;
    public String img;

    public PersonButton(String _title, String _img) {
        this.title = _title;
        this.img = _img;
    }
}
