/*
 * Concrete OASIS platform. Login turns on the VK login style before the base login runs, and
 * payment goes through the SDK's Google billing page. `DoPayOrder` stores the order number in a
 * field, and `getExtendValue` hands it back to the SDK as the pass-through value. A newer order
 * replaces the stored number before any later callback reads it.
 */
package api.pwrd.sdk.oasis;

import android.util.Log;

import api.pwrd.core.main.MainActivity;

import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.OasisCallback;

public class PlatformObject extends AOasisPlatformObject {
    private static final String TAG = "com.wanmei.ff";

    private String currentOrderNum;

    @Override
    protected void DoLogin() {
        OASISPlatform.openLoginStyleForVK(MainActivity.currentActivity, true);
        super.DoLogin();
    }

    @Override
    protected void DoPayOrder(int serverId, String orderNum, String productId, String productName, int productPrice, int productNum, String productDesc, String extra, String notifyUrl, String roleInfo, String uid, String paySign) {
        // This must be stored before the billing page opens, because `getExtendValue` reads it
        // later.
        this.currentOrderNum = orderNum;
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformObject.this.Pay("" + productId, productPrice, GetTotalDiamonds(extra));
            }
        });
    }

    /**
     * Oasis平台使用特有的接口处理支付
     *
     * @param productId
     * @param productPrice
     * @param diamond
     */
    private void Pay(String productId, int productPrice, int diamond) {
        // The price is divided by 100.0, so 9900 becomes 99.0. The diamond count comes from
        // `extra` and is 0 when it cannot be read.
        OASISPlatform.toGoogleBillPayPage(MainActivity.currentActivity, 1001, productId, productPrice / 100.0, diamond, OasisConfig.CURRENCY);
    }

    /**
     * 支付将通过透传参数流程
     *
     * @param paymentWay
     * @param productId
     * @param productName
     * @param productType
     * @param callback
     */
    @Override
    public void getExtendValue(String paymentWay, String productId, String productName, String productType, OasisCallback callback) {
        Log.i(TAG,"透传参数："+this.currentOrderNum);
        // This returns whatever order number was stored last, and null if no order has been placed
        // yet.
        callback.success(this.currentOrderNum);
    }

    /**
     * 切换SDK语言
     */
    @Override
    public void ChangeLanguage(String language) {
        OASISPlatformConstant.Language oasisLan = OASISPlatformConstant.Language.EN;
        // "ru" maps to RU and "enau" maps to EN. Any other code is logged, and the method returns
        // without changing the SDK language.
        switch (language) {
            case "ru":
                oasisLan = OASISPlatformConstant.Language.RU;
                break;
            case "enau":
                oasisLan =  OASISPlatformConstant.Language.EN;
                break;
            default:
                Log.w(TAG, "SDK不支持的语言：" + language);
                return;
        }

        Log.w(TAG, "切换SDK语言到：" + language);
        OASISPlatform.setLanguage(MainActivity.currentActivity, oasisLan);
    }

    @Override
    protected void cleanGameInfo(){
        // This is reached from `reloadGame` when the switch operation is "2".
        OASISPlatform.cleanGameInfo(MainActivity.currentActivity);
    }
}
