/*
 * Keeps a batch of comments as parallel string lists, one list per comment field, plus a separate
 * count. The constructor or putDataToCommentList installs the lists by reference, and
 * clearCommentList empties them in place and zeroes the count, so any other holder of the same
 * list objects sees them emptied. Nothing here checks that the lists have equal sizes or that
 * length matches them.
 */
package com.ralmelor.each.CommentClass;

import java.util.ArrayList;

public class CommentList {

    public ArrayList<String> num;
    public ArrayList<String> serial;
    public ArrayList<String> head;
    public ArrayList<String> nick;
    public ArrayList<String> comt;
    public ArrayList<String> time;
    public ArrayList<String> isImg;
    public ArrayList<String> canDelete;
    /**
     * Stored on its own and never derived from a list's size, so it stays whatever the caller
     * passed, even if that differs from the lists.
     */
    public int length;
    public ArrayList<String> webUrl;
    public ArrayList<String> webUrlName;
    public ArrayList<String> webUrlType;

    /**
     * Assigns references, not copies: later changes to the caller's lists show through here, and
     * clearCommentList empties the caller's lists as well.
     */
    public CommentList(ArrayList<String> _num,
                       ArrayList<String> _serial,
                       ArrayList<String> _head,
                       ArrayList<String> _nick,
                       ArrayList<String> _comt,
                       ArrayList<String> _time,
                       ArrayList<String> _isImg,
                       ArrayList<String> _canDelete,
                       int _length,
                       ArrayList<String> _webUrl,
                       ArrayList<String> _webUrlName,
                       ArrayList<String> _webUrlType) {
        num = _num;
        serial = _serial;
        head = _head;
        nick = _nick;
        comt = _comt;
        time = _time;
        isImg = _isImg;
        canDelete = _canDelete;
        length = _length;
        webUrl = _webUrl;
        webUrlName = _webUrlName;
        webUrlType =_webUrlType;
    }

    /**
     * Same assignments as the constructor, but on an existing object, replacing all twelve fields;
     * a null list is accepted here and is later skipped by clearCommentList.
     */
    public void putDataToCommentList(ArrayList<String> _num,
                                     ArrayList<String> _serial,
                                     ArrayList<String> _head,
                                     ArrayList<String> _nick,
                                     ArrayList<String> _comt,
                                     ArrayList<String> _time,
                                     ArrayList<String> _isImg,
                                     ArrayList<String> _canDelete,
                                     int _length,
                                     ArrayList<String> _webUrl,
                                     ArrayList<String> _webUrlName,
                                     ArrayList<String> _webUrlType) {
        num = _num;
        serial = _serial;
        head = _head;
        nick = _nick;
        comt = _comt;
        time = _time;
        isImg = _isImg;
        canDelete = _canDelete;
        length = _length;
        webUrl = _webUrl;
        webUrlName = _webUrlName;
        webUrlType = _webUrlType;
    }

    /**
     * Each non-null list is emptied in place rather than replaced, so the list objects stay shared
     * with whoever supplied them, and null fields stay null.
     */
    public void clearCommentList() {
        if (num != null) {
            num.clear();
        }
        if (serial != null) {
            serial.clear();
        }
        if (head != null) {
            head.clear();
        }
        if (nick != null) {
            nick.clear();
        }
        if (comt != null) {
            comt.clear();
        }
        if (time != null) {
            time.clear();
        }
        if (isImg != null) {
            isImg.clear();
        }
        if (canDelete != null) {
            canDelete.clear();
        }
        // Reset even when every list is null; for example, an object built with null lists and a
        // length of 3 ends with length 0.
        length = 0;
        if (webUrl != null) {
            webUrl.clear();
        }
        if (webUrlName != null) {
            webUrlName.clear();
        }
        if (webUrlType != null) {
            webUrlType.clear();
        }
    }
}
