// Stand-in for the carrier billing SDK's TWMGameCash: every pay() answers unpaid (Result.CANCEL),
// on the main looper.
package com.twm.pt.gamecashflow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

public class TWMGameCash {

    private static TWMGameCash gameCash;

    private boolean staging;

    public TWMGameCash(Activity activity) {
    }

    public static void setGameCash(TWMGameCash cash) {
        gameCash = cash;
    }

    public static TWMGameCash getGameCash() {
        return gameCash;
    }

    public void setStaging(boolean staging) {
        this.staging = staging;
    }

    public void pay(Activity activity, final String productId, final String orderNo, final GameCashCallback callback) {
        final BillItem item = new BillItem(productId, orderNo, "", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(item, Result.CANCEL);
            }
        });
    }

    public interface GameCashCallback {

        void onComplete(BillItem item, Result result);

        void onError(String errCode, String errDesc);
    }
}
