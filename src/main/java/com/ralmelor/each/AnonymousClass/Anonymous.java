/*
 * Holds a num and desc string pair, assigned only through the package-private constructor.
 */
package com.ralmelor.each.AnonymousClass;

class Anonymous {

    public String num;
    public String desc;

    Anonymous(String _num, String _desc){
        this.num = _num;
        this.desc = _desc;
    }
}
