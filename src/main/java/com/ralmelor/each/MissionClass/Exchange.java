/*
 * Adds sale fields to Mission's id, title, desc, img and price. onSaleCost, isLimited, isOnSale
 * and remain are kept as strings, and isCreatedAd is a boolean. All of them are public and
 * assigned once by the constructor.
 */
package com.ralmelor.each.MissionClass;

public class Exchange extends Mission {
    public String onSaleCost;
    public String isLimited;
    public String isOnSale;
    public String remain;
    public boolean isCreatedAd;

    public Exchange(String _id, String _title, String _desc, String _img, String _price, String _onSaleCost, String _isLimited, String _isOnSale, String _remain, boolean _isCreatedAd) {
        super(_id, _title, _desc, _img, _price);
        onSaleCost = _onSaleCost;
        isLimited = _isLimited;
        isOnSale = _isOnSale;
        remain = _remain;
        isCreatedAd = _isCreatedAd;
    }
}
