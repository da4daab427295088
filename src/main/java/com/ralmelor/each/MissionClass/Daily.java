/*
 * Mutable pair of strings, isChange and whichDay, that putDataToDaily overwrites together and
 * clearDaily resets to empty strings.
 */
package com.ralmelor.each.MissionClass;

public class Daily {
    public String isChange;
    public String whichDay;

    public Daily(String _isChange, String _whichDay) {
        isChange = _isChange;
        whichDay = _whichDay;
    }
    public void putDataToDaily(String _isChange, String _whichDay) {
        isChange = _isChange;
        whichDay = _whichDay;
    }
    public void clearDaily() {
        isChange = "";
        whichDay = "";
    }
}
