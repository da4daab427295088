/*
 * Coin ledger entry that adds a description and an index string to the shared balance fields of
 * Record.
 */
package com.ralmelor.each.RecordClass;

public class CoinRecord extends Record {
    public String desc;
    public String index;

    //  建構元
    public CoinRecord(String _type, String _before, String _amount, String _after, String _time, String _desc, String _index) {
        super(_type, _before, _amount, _after, _time);
        desc = _desc;
        index = _index;
    }
}
