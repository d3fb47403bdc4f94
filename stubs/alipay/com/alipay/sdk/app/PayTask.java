/*
 * Stand-in for the Alipay SDK's PayTask (no registry serves the SDK): there is no Alipay to pay
 * with, so every payment answers that the user cancelled (resultStatus 6001). Only a test's own
 * call to setPaidForTest(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes the following payments answer paid, false cancelled again. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Both arguments are ignored here; the SDK pays the order that orderInfo describes.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("memo", paidForTest ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
