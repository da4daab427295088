// Stand-in for the carrier billing SDK's TWMGameCash: every pay() answers unpaid (Result.CANCEL).
// Test hook: the package-private static fields paid (and payType), set only by test code in package
// com.twm.pt.gamecashflow, make pay() answer PAY_SUCCESS with a transaction number. Callbacks run on the main looper.
package com.twm.pt.gamecashflow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twm.pt.gamecashflow.model.BillItem;
import com.twm.pt.gamecashflow.model.Result;

import java.util.UUID;

public class TWMGameCash {

    /** Test hook, never set by app code: true makes pay() succeed. */
    static volatile boolean paid = false;
    /** Test hook: the pay type a paid BillItem carries ("M" is one the app rejects). */
    static volatile String payType = "C";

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
        final boolean success = paid;
        final BillItem item = success
                ? new BillItem(productId, orderNo, "TWM" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), payType)
                : new BillItem(productId, orderNo, "", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(item, success ? Result.PAY_SUCCESS : Result.CANCEL);
            }
        });
    }

    public interface GameCashCallback {

        void onComplete(BillItem item, Result result);

        void onError(String errCode, String errDesc);
    }
}
