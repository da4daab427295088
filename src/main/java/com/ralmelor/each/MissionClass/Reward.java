/*
 * Adds public type and receive strings to the fields inherited from Mission, all assigned once by
 * the constructor.
 */
package com.ralmelor.each.MissionClass;

public class Reward extends Mission {
    public String type;
    public String receive;

    public Reward(String _id, String _title, String _desc, String _img, String _price, String _type, String _receive) {
        super(_id, _title, _desc, _img, _price);
        type = _type;
        receive = _receive;
    }
}
