/*
 * Holds a region code, its description and an isChoose flag; the constructor takes the code before
 * the description, the reverse of the field order.
 */
package com.ralmelor.each.MissionClass;

public class Region {
    public String regionDescription;
    public String regionCode;
    public boolean isChoose;

    public Region(String _regionCode, String _regionDescription, boolean _isChoose) {
        regionCode = _regionCode;
        regionDescription = _regionDescription;
        isChoose = _isChoose;
    }
}
