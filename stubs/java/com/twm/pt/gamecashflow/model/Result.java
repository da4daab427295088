// Stand-in for the carrier billing SDK's Result: how a payment ended.
package com.twm.pt.gamecashflow.model;

public enum Result {
    PAY_SUCCESS,
    CANCEL,
    NOTIFY_TRANS_NO,
    UNKNOWN
}
