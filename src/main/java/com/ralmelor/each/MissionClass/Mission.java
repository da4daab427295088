/*
 * Package-private base holding five public strings, id, title, desc, img and price, which Exchange
 * and Reward fill through super.
 */
package com.ralmelor.each.MissionClass;

class Mission {
    public String id;
    public String title;
    public String desc;
    public String img;
    public String price;

    public Mission(String _id, String _title, String _desc, String _img, String _price) {
        id = _id;
        title = _title;
        desc = _desc;
        img = _img;
        price = _price;
    }
}
