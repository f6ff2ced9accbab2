// Stand-in for the billing services behind the pay-way screens (Google Play, Boacompra, VTC and
// the common one): it takes no payment, answers the game through paymentCallback and finishes.
// It answers unpaid (result 0) unless a test's own answerPaid(true) makes it answer paid (-1).
package com.lannorio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.utils.SdkGlobals;

public class StandInBillingActivity extends Activity
{
    private static boolean paid;

    public static void answerPaid(boolean answer)
    {
        paid = answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PayInfoDetail payInfo = (PayInfoDetail) getIntent().getSerializableExtra("payInfo");
        SdkGlobals.platformInterface.paymentCallback(payInfo.pay_way, paid ? -1 : 0, paid ? "paid" : "unpaid");
        finish();
    }
}
