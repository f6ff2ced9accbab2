/*
 * Abstract bridge between the engine and a platform SDK. Public entry points such as Init, Login
 * and PayOrder call matching Do hooks that a subclass supplies, and lifecycle calls arrive through
 * the on hooks. Protected CallBack methods report results to the engine's Main object as a method
 * name plus a string payload. The package name is read once at construction from
 * MainActivity.currentActivity, so an instance may only be built after that field is set;
 * GetMetaData depends on that activity too.
 */
package api.pwrd.sdk.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's side of a platform SDK: the engine calls the public entry points, a platform object
 * fills the Do and on hooks, and the CallBack methods send each result to the game.
 */
public abstract class PlatformInterface {

    /**
     * Evaluated during construction, before any subclass constructor body runs; a null
     * currentActivity throws here.
     */
    protected final String packageName = MainActivity.currentActivity.getPackageName();

    public void Init(){
        // RequestPermission runs before DoInit, both in this same call, and neither result is
        // checked here.
        RequestPermission();
        DoInit();
    }

    public void Login(){DoLogin();}

    public void Logout(){DoLogout();}

    public void PayOrder(int serverId, String orderNum, String productId, String productName, int productPrice, int productNum, String productDesc, String extra, String notifyUrl, String roleInfo, String uid, String paySign){
        DoPayOrder(serverId, orderNum, productId, productName, productPrice, productNum, productDesc, extra, notifyUrl, roleInfo, uid, paySign);
    }

    public int GetSdkType(){return DoSdkType();}

    public long GetAppID(){return DoGetAppID();}

    public int GetChannelID(){return DoGetChannelID();}

    public int GetSubChannelID(){return DoGetSubChannelID();}

    public String GetChannelName(){return DoGetChannelName();}

    /** The activity's onStart and onActivityResult reach the hooks through these. */
    public void OnStart(){onStart();}

    public void OnActivityResult(int requestCode, int resultCode, Intent data){onActivityResult(requestCode, resultCode, data);}

    protected abstract void RequestPermission();
    protected abstract void DoInit();
    protected abstract void DoLogin();
    protected abstract void DoLogout();
    protected abstract void DoPayOrder(int serverId, String orderNum, String productId, String productName, int productPrice, int productNum, String productDesc, String extra, String notifyUrl, String roleInfo, String uid, String paySign);
    protected abstract int DoSdkType();
    protected abstract long DoGetAppID();
    protected abstract int DoGetChannelID();
    protected abstract String DoGetChannelName();

    /** Without a sub channel of its own, the channel has none. */
    protected int DoGetSubChannelID(){return 0;}

    public abstract void SubmitRoleInfo(SDKConst.SubmitInfoType type, String json);
    public abstract void ShareImage(String channel, String content, String imagePath, String shareLinkUrl);
    public abstract void ChangeLanguage(String language);
    public abstract String sendCustomMessage(String messageName, String dataJson);

    protected abstract void onStart();
    public abstract void onResume();
    public abstract void onRestart();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestroy();

    /**
     * Empty by default, so a subclass that starts no activity for result need not override it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){}

    /** The application's meta-data from the manifest. */
    protected Bundle GetMetaData(){
        try{
            // GET_META_DATA is needed for metaData to be filled; the bundle is null when the
            // manifest declares no meta-data.
            return MainActivity.currentActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        }
        catch(PackageManager.NameNotFoundException e){
            // The name is this app's own package, so not finding it becomes an unchecked error
            // instead of being passed to callers.
            throw new IllegalStateException(e);
        }
    }

    /** Parses the game's JSON; text that is not a JSON object gives an empty one. */
    protected JSONObject getJsonObject(String json){
        try{
            return new JSONObject(json);
        }
        catch(JSONException e){
            return new JSONObject();
        }
    }

    /**
     * Callbacks with no data send an empty string as the message.
     */
    protected void InitSuccessCallBack(){UnityMessenger.SendMessageToMain("OnInitSuccess", "");}

    protected void LoginSuccessCallback(String uid, String token, String extra, String platform){
        JSONObject jo = new JSONObject();
        try{
            // A null argument leaves its key out, since JSONObject.put with a null value removes
            // the name; e.g. uid "7", token "t", extra null, platform "p" give
            // {"uid":"7","token":"t","platform":"p"}.
            jo.put("uid", uid).put("token", token).put("extra", extra).put("platform", platform);
        }
        catch(JSONException e){
            throw new IllegalStateException(e);
        }
        UnityMessenger.SendMessageToMain("OnLoginSuccess", jo.toString());
    }

    protected void LogoutSuccessCallBack(){UnityMessenger.SendMessageToMain("OnLogoutSuccess", "");}

    protected void PaySuccessCallBack(){UnityMessenger.SendMessageToMain("OnPaySuccess", "");}

    protected void PayFailedCallBack(String message){UnityMessenger.SendMessageToMain("OnPayFailed", message);}

    protected void PayCancelledCallBack(){UnityMessenger.SendMessageToMain("OnPayCancelled", "");}

    protected void ShareSuccessCallBack(String channel){UnityMessenger.SendMessageToMain("OnShareSuccess", channel);}

    /**
     * Channel and message are joined with a colon, e.g. "fb" and "timeout" give "fb:timeout".
     */
    protected void ShareFailedCallBack(String channel, String message){UnityMessenger.SendMessageToMain("OnShareFailed", channel + ":" + message);}

    protected void ShareCanceledCallBack(String channel){UnityMessenger.SendMessageToMain("OnShareCanceled", channel);}
}
