/*
 * Holds five public string fields, each copied from the matching constructor argument without
 * parsing or checking.
 */
package com.ralmelor.each.PayClass;

public class Pay {

    public String id,img,diamond,amount,productId;

    public Pay(String _id, String _img, String _diamond, String _amount, String _productId) {
        id = _id;
        img = _img;
        diamond = _diamond;
        amount = _amount;
        productId = _productId;
    }
}
