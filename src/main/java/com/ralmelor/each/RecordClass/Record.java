/*
 * Base ledger entry holding the type, balance before, amount, balance after and time as strings.
 * It is package-private, so code outside this package reaches it only through its subclasses.
 */
package com.ralmelor.each.RecordClass;

// 只負責塞入資料, 不讓其他類別取用
class Record {
    public String type;
    public String before;
    public String amount;
    public String after;
    public String time;

    //  建構元
    public Record(String _type, String _before, String _amount, String _after, String _time) {
        type = _type;
        before = _before;
        amount = _amount;
        after = _after;
        time = _time;
    }
}
