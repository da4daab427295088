/*
 * Plain data holder for one code entry: an index used as the paging marker, a type the list
 * adapter switches on, a title and time, two code strings and a code time.
 */
package com.ralmelor.each.CodeClass;

public class Code {

    public String index;
    public String type;
    public String title;
    public String time;
    public String codeOne;
    public String codeTwo;
    public String codeTime;

    public Code( String _index, String _type, String _title, String _time, String _codeOne, String _codeTwo, String _codeTime)
    {
        this.index = _index;
        this.type = _type;
        this.title = _title;
        this.time = _time;
        this.codeOne = _codeOne;
        this.codeTwo = _codeTwo;
        this.codeTime = _codeTime;
    }
}
