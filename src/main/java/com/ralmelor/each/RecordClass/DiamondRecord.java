/*
 * Diamond ledger entry: the shared Record balance fields plus a log type, a description and an
 * index, all stored as strings.
 */
package com.ralmelor.each.RecordClass;

public class DiamondRecord extends Record {
    public String logType;
    public String desc;
    public String index;

    //  建構元
    public DiamondRecord(String _type, String _before, String _amount, String _after, String _time, String _logType, String _desc, String _index) {
        super(_type, _before, _amount, _after, _time);
        logType = _logType;
        desc = _desc;
        index = _index;
    }
}
