/*
 * A comment record that ParentComt holds in its child vector; it adds no fields or behaviour and
 * only hands its values to the base class.
 */
package com.ralmelor.each.CommentClass;

public class ChildComt extends Comment {

    public ChildComt(String _num,
                     String _serial,
                     String _head,
                     String _nick,
                     String _comt,
                     String _time,
                     String _isImg,
                     String _canDelete,
                     String _webUrl,
                     String _webUrlName,
                     String _webUrlType) {
        // All eleven strings go to the base constructor in the order received, with no checks or
        // changes, so a call site must follow that exact parameter order.
        super(_num,
                _serial,
                _head,
                _nick,
                _comt,
                _time,
                _isImg,
                _canDelete,
                _webUrl,
                _webUrlName,
                _webUrlType);
    }
}
