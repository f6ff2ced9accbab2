/*
 * Connects the game's platform layer to the OASIS SDK, which this class drives through
 * `MainActivity.currentActivity` on every call. Startup asks for a storage permission first. The
 * result comes back to `onActivityResult` under request code 1103, and only then does `InitOasis`
 * register this object as the SDK's callback interface and start the SDK, which is why `DoInit` is
 * empty. SDK results for payment, account switching and Facebook requests are turned into the base
 * class's success, failed and cancelled callbacks. Role submissions keep the latest `RoleInfo` in
 * a field, and `reportLevelUp` compares against it to track level milestone events. Subclasses
 * supply the payment flow.
 */
package api.pwrd.sdk.oasis;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.sdk.base.PlatformInterface;
import api.pwrd.sdk.base.RoleInfo;
import api.pwrd.sdk.base.SDKConst;

import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.UserInfo;

import org.json.JSONObject;

public abstract class AOasisPlatformObject extends PlatformInterface implements OASISPlatformInterface {

    private static final String TAG = "com.wanmei.ff";
    /**
     * The same single-permission array is used for the first request and for every retry in
     * `onActivityResult`.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 权限请求时显示的说明
     **/
    public String[] getPermissionNotices(){
        return new String[]{
                MainActivity.currentActivity.getString(GetResID("string", "permission_require_message"))
        };
    }

    @Override
    protected void RequestPermission(){
        // The request code 1103 must match the check in `onActivityResult`, since that match is
        // what leads on to `InitOasis`.
        OASISPlatform.checkPermissions(MainActivity.currentActivity, 1103, PERMISSIONS, getPermissionNotices(), OasisConfig.LANGUAGE);
    }

    // 初始化在权限请求返回后进行，见 onActivityResult
    @Override
    protected void DoInit(){
    }

    /**
     * The interface is registered before `init` so SDK callbacks reach this object, then language
     * and create-tracking are set, and only after these SDK calls is the base class told that init
     * succeeded.
     */
    protected void InitOasis(){
        //set OASIS platform interface implement
        OASISPlatform.setOASISPlatformInterfaceImpl(this);

        OASISPlatform.init(MainActivity.currentActivity);
        OASISPlatform.setLanguage(MainActivity.currentActivity , OasisConfig.LANGUAGE);
        OASISPlatform.trackOnCreate(MainActivity.currentActivity);

        InitSuccessCallBack();
    }

    @Override
    protected void DoLogin(){
        OASISPlatform.login(MainActivity.currentActivity , -1);
    }

    @Override
    protected void DoLogout(){OASISPlatform.switchUser(MainActivity.currentActivity);}

    /**
     * Subclasses decide how an order is paid; `PlatformObject` keeps `orderNum` for
     * `getExtendValue` and opens the billing page.
     */
    @Override
    protected abstract void DoPayOrder(
            int serverId,
            String orderNum,
            String productId,
            String productName,
            int productPrice,
            int productNum,
            String productDesc,
            String extra,
            String notifyUrl,
            String roleInfo,
            String uid,
            String paySign
    );

    /**
     * 从extra中解析钻石总数
     * @param extra
     * @return
     */
    protected int GetTotalDiamonds(String extra){
        // Reads `totalDiamonds` as a string and parses it, so `{"totalDiamonds":"120"}` gives 120.
        // A missing key, a non-numeric value or any other exception is logged to both Logcat and
        // Unity, and the method returns 0.
        JSONObject jo = getJsonObject(extra);
        try{
            return Integer.parseInt(jo.getString("totalDiamonds"));
        }
        catch(Exception e){
            Log.e(TAG,"未知 totalDiamonds："+extra);
            UnityMessenger.SendMessageToMain("SDKLog","未知 totalDiamonds："+extra);
            return 0;
        }
    }

    @Override
    public void ShareImage(String channel , String content , String imagePath , String shareLinkUrl){
        // Only `imagePath` is passed to the SDK; channel, content and link are not used.
        OASISPlatform.uploadImage(MainActivity.currentActivity , imagePath);
    }

    //本平台SDK类型
    @Override
    protected int DoSdkType(){
        return 8;
    }

    @Override
    protected long DoGetAppID(){
        return 0;
    }

    @Override
    protected int DoGetChannelID(){
        // The channel id comes from the metadata returned by `GetMetaData` under `CHANNEL_ID`.
        return GetMetaData().getInt("CHANNEL_ID");
    }

    @Override
    protected int DoGetSubChannelID(){
        // `getIdentifier` returns 0 when no such resource exists, and in that case the base class
        // value is used.
        int id = GetResID("string", "sub_channel_id");
        if(id == 0){
            return super.DoGetSubChannelID();
        }

        //获取子渠道号
        return Integer.parseInt(MainActivity.currentActivity.getString(id));
    }

    //上报Channel Name
    @Override
    protected String DoGetChannelName(){return GetMetaData().getString("CHANNEL_NAME");}

    /**
     * Holds the last role from a create-role or login submission and is the baseline for level-up
     * events. It is null until the first such submission.
     */
    private RoleInfo role;

    /**
     * 传递角色数据
     *
     * @param type 提交阶段类型
     * @param json 数据
     */
    @Override
    public void SubmitRoleInfo(SDKConst.SubmitInfoType type, String json){
        // Create-role and login both replace `role`, push the zone and role to the SDK with
        // `zoneId` turned into a string, and track a "login" event. A level change reports against
        // the stored role without replacing it, and other submit types do nothing.
        switch(type){
            case CREATE_ROLE:
            case LOGIN:
                role = new RoleInfo(json);
                OASISPlatform.setUserInfo("" + role.zoneId, role.zoneName, "all", role.roleName, role.roleId);
                reportEvent("login");
                break;
            case ROLE_LEVEL_CHANGE:
                reportLevelUp(new RoleInfo(json));
                break;
        }
    }

    private int GetResID(String type , String name){
        // Builds a fully qualified "package:type/name" so `getIdentifier` needs no separate type
        // or package, and it returns 0 when nothing matches.
        String target = packageName + ":" + type + "/" + name;
        Resources resources = MainActivity.currentActivity.getResources();
        return resources.getIdentifier(target , null , null);
    }

    /**********************************************************************************************
     ********************************* OASIS Interface 实现 ***************************************
     **********************************************************************************************/

    /**
     * 通过消息名称调取OASIS平台的功能，比如社区、个人中心、客服。
     *
     * @param messageName 消息名称
     * @param dataJson    消息参数
     */
    @Override
    public String sendCustomMessage(String messageName , String dataJson){
        // Each known message opens its SDK screen through `runOnUiThread`. Unknown names are only
        // logged, and the method returns an empty string in all cases.
        switch(messageName){
            case "show_bbs":
                MainActivity.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OASISPlatform.showBBS(MainActivity.currentActivity);
                    }
                });
                break;
            case "show_personal_center":
                MainActivity.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OASISPlatform.showPersonalCenter(MainActivity.currentActivity);
                    }
                });
                break;
            case "show_customer_service":
                MainActivity.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OASISPlatform.contactCustomerService(MainActivity.currentActivity);
                    }
                });
                break;

            default:
                Log.i(TAG,"Undefined Custom Message:"+messageName+","+dataJson);
                break;
        }

        return "";
    }


    /**
     * 游戏Activity的onResume回调
     */
    @Override
    public void onResume(){OASISPlatform.trackOnResume(MainActivity.currentActivity);}

    /**
     * 游戏Activity的onStart回调
     */
    @Override
    protected void onStart() {OASISPlatform.trackOnStart(MainActivity.currentActivity);}

    /**
     * 游戏Activity的onRestart回调
     */
    @Override
    public void onRestart() {OASISPlatform.trackOnRestart(MainActivity.currentActivity);}

    /**
     * 游戏Activity的onPause回调
     */
    @Override
    public void onPause(){OASISPlatform.trackOnPause(MainActivity.currentActivity);}

    /**
     * 游戏Activity的onStop回调
     */
    @Override
    public void onStop(){OASISPlatform.trackOnStop(MainActivity.currentActivity);}

    /**
     * 游戏Activity的onDestroy回调
     */
    @Override
    public void onDestroy(){
        // Destroy tracking is sent before the SDK itself is destroyed.
        OASISPlatform.trackOnDestroy(MainActivity.currentActivity);
        OASISPlatform.destroy(MainActivity.currentActivity);
    }

    /**
     * 游戏Activity的onActivityResult回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1103 is handled here. `RESULT_OK` starts the SDK, and any other result
        // asks for the permission again with the same arguments, so init waits until it is
        // granted.
        if(requestCode==1103){
            if(resultCode==Activity.RESULT_OK){
                //有可能是初次初始化，也有可能是重复初始化
                InitOasis();
            }
            else{
                Log.d(TAG,"游戏方重新请求授权，避免某权限未授权成功");
                OASISPlatform.checkPermissions(MainActivity.currentActivity, 1103, PERMISSIONS, getPermissionNotices(), OasisConfig.LANGUAGE);
            }
        }
    }

    /**
     * 回调切换用户的结果
     *
     * @param userInfo 用户信息
     */
    @Override
    public void reloadGame(UserInfo userInfo) {
        // When the operation is "2", game info is cleared and a logout is reported first. A login
        // with the new uid, token and platform and an empty third argument is reported in every
        // case.
        if(userInfo.getOperation().equals("2")){
            cleanGameInfo();
            LogoutSuccessCallBack();
        }
        LoginSuccessCallback(userInfo.getUid(),userInfo.getToken(),"",userInfo.getPlatform());
    }

    /**
     * No-op hook called from `reloadGame`; `PlatformObject` overrides it to clear SDK game info.
     */
    protected void cleanGameInfo(){}


    /**
     * 回调支付的结果
     *
     * @param paymentWay  支付方式
     * @param result      支付结果，-1代表支付成功，0、1、11代表支付失败，2代表取消
     * @param resultMsg   支付结果说明
     */
    @Override
    public void paymentCallback(String paymentWay, int result, String resultMsg) {
        // Results 0, 1 and 11 report failure with `resultMsg`, -1 reports success and 2 reports
        // cancel. Any other value is only logged, so no pay callback fires.
        switch(result){
            case 1:case 11:case 0: PayFailedCallBack(resultMsg);break;
            case -1: PaySuccessCallBack();break;//支付成功
            case 2: PayCancelledCallBack();break;
            default: Log.e(TAG,String.format("paymentCallback 返回值意义不明: payType=%s, result=%s, errorMsg=%s",paymentWay,result,resultMsg));
        }
    }

    /**
     * facebook平台的requests请求回调
     *
     * @param requestAction 请求类型，0代表分享
     * @param resultCode    -1代表成功，0代表失败，2代表取消
     * @param requestId     消息id
     */
    @Override
    public void fbRequestCallback(int requestAction, int resultCode, String requestId) {
        // Only action 0 produces share callbacks, all tagged "Facebook". Actions 1 to 3 are
        // ignored without a log, and other actions are logged.
        switch(requestAction){
            case 0:
                switch(resultCode){
                    case -1: ShareSuccessCallBack("Facebook");break;
                    case 0: ShareFailedCallBack("Facebook","");break;
                    case 2:ShareCanceledCallBack("Facebook");break;
                    default: Log.e(TAG,String.format("fbRequestCallback 返回值意义不明: resultCode=%s, requestAction=%s",resultCode,requestAction));
                }
                break;
            case 1:
            case 2:
            case 3:
                break;
            default: Log.e(TAG,String.format("fbRequestCallback 返回值意义不明: resultCode=%s, requestAction=%s",resultCode,requestAction));
        }
    }



    /**
     * 回调游戏开发者的透传参数
     *
     * @param paymentWay  支付方式
     * @param productId   道具ID
     * @param productName 道具名称
     * @param productType 道具类型
     * @param callback    透传参数回调
     */
    @Override
    public void getExtendValue(String paymentWay, String productId, String productName, String productType, OasisCallback callback) {}


    /**
     * facebook平台的friends回调
     *
     * @param resultCode 回调结果
     * @param page       页码
     * @param pageInfo   回调信息
     */
    @Override
    public void fbFriendsListCallback(int resultCode, int page, FBPageInfo pageInfo) {}


    /**
     * 获取连接状态回调
     *
     * @param paySDKVersion sdk支付的版本号
     * @param optional
     * @param extra
     */
    @Override
    public void connectCallbak(String paySDKVersion, int optional, String extra) {}

    private void reportEvent(String eventName){
        Log.i(TAG,"事件打点："+eventName);
        // The event is sent with null parameters.
        OASISPlatform.trackEvent(MainActivity.currentActivity, eventName, null);
    }

    private void reportLevelUp(RoleInfo newRoleInfo){
        // With a stored level "5" and a new level "11", `from` is 5 and the loop checks 6 through
        // 11, so only "lv10" is tracked. With no stored role, `from` is one below the new level,
        // so only the new level itself is checked. Both values must be integer strings.
        int from = (this.role == null) ? (Integer.parseInt(newRoleInfo.lv) - 1) : Integer.parseInt(this.role.lv);
        int to = Integer.parseInt(newRoleInfo.lv);
        for(int level = from + 1; level <= to; level++){
            if(OasisConfig.LEVEL_EVENTS.contains(level)){
                reportEvent("lv" + level);
            }
        }
        // Moving the baseline up means the next level change only checks the levels above this
        // one.
        if(this.role != null){
            this.role.lv = newRoleInfo.lv;
        }
    }
}
