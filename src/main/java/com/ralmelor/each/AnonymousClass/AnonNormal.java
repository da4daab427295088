/*
 * Pairs the inherited num and desc strings with an isChoose flag that is set once in the
 * constructor.
 */
package com.ralmelor.each.AnonymousClass;

public class AnonNormal extends Anonymous {

    public boolean isChoose;

    public AnonNormal(String _num, String _desc, boolean _isChoose){
        super(_num, _desc);
        this.isChoose = _isChoose;
    }
}
