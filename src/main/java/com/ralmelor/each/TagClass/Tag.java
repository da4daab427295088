/*
 * Plain holder pairing a tag id with its title, both set by the constructor.
 */
package com.ralmelor.each.TagClass;

public class Tag {

    /* ==== Tag Data ==== */
    public String id;
    public String title;

    /* ==== Construct Function ==== */
    public Tag(String _id, String _title){
        id = _id;
        title = _title;
    }
}
