/*
 * Static entry points the game calls into the SDK. Most only write shared state in SdkGlobals
 * (interface, context, language, VK style, user info) or hand off to a service: AccountService to
 * sign in, ShareService to share, WebPageService for web pages and EventReporter for tracking.
 * Permission checks and payment start their own activities for result, so their answers come back
 * through the calling activity's onActivityResult with the given request code. Until init or an
 * SDK screen stores the application context, SdkUtils calls that read it throw. destroy clears the
 * interface again.
 */
package com.lannorio.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lannorio.sdk.activity.OasisSdkPayActivity;
import com.lannorio.sdk.activity.OasisSdkPermissionActivity;
import com.lannorio.sdk.base.entity.UserInfo;
import com.lannorio.sdk.base.report.EventReporter;
import com.lannorio.sdk.base.service.AccountService;
import com.lannorio.sdk.base.service.ShareService;
import com.lannorio.sdk.base.service.WebPageService;
import com.lannorio.sdk.base.utils.SdkGlobals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The SDK's entry points for the game. */
public class OASISPlatform
{
    public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface platformInterface)
    {
        SdkGlobals.platformInterface = platformInterface;
    }

    public static void init(Activity activity)
    {
        // Stores the application context rather than the activity, so the shared field does not
        // hold on to the activity.
        SdkGlobals.applicationContext = activity.getApplicationContext();
    }

    public static void setLanguage(Activity activity, OASISPlatformConstant.Language language)
    {
        SdkGlobals.language = language;
    }

    /**
     * Opens the permission screen for result: RESULT_OK once every permission is granted, with
     * the notices shown while they are asked for.
     */
    public static void checkPermissions(Activity activity, int requestCode, String[] permissions, String[] notices, OASISPlatformConstant.Language language)
    {
        Intent intent = new Intent(activity, OasisSdkPermissionActivity.class);
        // Both arrays go as string-array extras; the permission screen asks for every entry of
        // permissions and joins notices with line breaks.
        intent.putExtra("permissions", permissions);
        intent.putExtra("notices", notices);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void checkPermissions(Activity activity, int requestCode, String permission, String notice)
    {
        // Wraps the single permission and notice in one-element arrays and passes the language
        // last set by setLanguage, which is null if it was never called.
        checkPermissions(activity, requestCode, new String[]{permission}, new String[]{notice}, SdkGlobals.language);
    }

    public static void openLoginStyleForVK(Activity activity, boolean open)
    {
        SdkGlobals.vkLoginStyle = open;
    }

    /** Signs in; the account reaches the game through reloadGame. */
    public static void login(Activity activity, int loginType)
    {
        // The argument is the operation code that reloadGame later sees, "1" for a login.
        AccountService.signIn("1");
    }

    /** Signs in another account; reloadGame gets it with operation "2". */
    public static void switchUser(Activity activity)
    {
        AccountService.signIn("2");
    }

    public static void setUserInfo(String serverId, String serverName, String serverType, String roleName, String roleId)
    {
        // Creates the shared user info on first use; later calls overwrite only the five server
        // and role fields, leaving uid, token, platform, operation and chargeable as they were.
        if (SdkGlobals.userInfo == null)
        {
            SdkGlobals.userInfo = new UserInfo();
        }
        SdkGlobals.userInfo.serverID = serverId;
        SdkGlobals.userInfo.serverName = serverName;
        SdkGlobals.userInfo.serverType = serverType;
        SdkGlobals.userInfo.roleName = roleName;
        SdkGlobals.userInfo.roleID = roleId;
    }

    /** Forgets the game's server and role of the signed-in account. */
    public static void cleanGameInfo(Activity activity)
    {
        // Clearing goes through setUserInfo with nulls, so the account fields stay and only the
        // server and role fields become null.
        if (SdkGlobals.userInfo != null)
        {
            setUserInfo(null, null, null, null, null);
        }
    }

    /** Opens the pay screen for one product of the game; its result comes back to requestCode. */
    public static void toGoogleBillPayPage(Activity activity, int requestCode, String inAppProductID, double revenue, int coins, CurrencyCode currency)
    {
        Intent intent = new Intent(activity, OasisSdkPayActivity.class);
        intent.putExtra("inAppProductID", inAppProductID);
        // Revenue and coins travel as strings, e.g. 4.99 becomes "4.99" and 100 becomes "100";
        // currency travels as its enum name such as "RUB", so a null currency throws before the
        // screen opens.
        intent.putExtra("revenue", String.valueOf(revenue));
        intent.putExtra("coins", String.valueOf(coins));
        intent.putExtra("currency", currency.name());
        intent.putExtra("operation", "game");
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shares the image on Facebook; the result reaches fbRequestCallback with action 0. */
    public static void uploadImage(Activity activity, String imagePath)
    {
        ShareService.share(imagePath);
    }

    public static void showBBS(Activity activity)
    {
        WebPageService.open("bbs");
    }

    public static void showPersonalCenter(Activity activity)
    {
        WebPageService.open("personal_center");
    }

    public static void contactCustomerService(Activity activity)
    {
        WebPageService.open("customer_service");
    }

    /**
     * Each lifecycle tracker sends a fixed event name with no parameters.
     */
    public static void trackOnCreate(Activity activity)
    {
        trackEvent(activity, "sdk_oncreate", null);
    }

    public static void trackOnStart(Activity activity)
    {
        trackEvent(activity, "sdk_onstart", null);
    }

    public static void trackOnRestart(Activity activity)
    {
        trackEvent(activity, "sdk_onrestart", null);
    }

    public static void trackOnResume(Activity activity)
    {
        trackEvent(activity, "sdk_onresume", null);
    }

    public static void trackOnPause(Activity activity)
    {
        trackEvent(activity, "sdk_onpause", null);
    }

    public static void trackOnStop(Activity activity)
    {
        trackEvent(activity, "sdk_onstop", null);
    }

    public static void trackOnDestroy(Activity activity)
    {
        trackEvent(activity, "sdk_ondestroy", null);
    }

    public static void trackEvent(Activity activity, String eventName, Map<String, String> params)
    {
        List<String> parameters = new ArrayList<String>();
        if (params != null)
        {
            for (Map.Entry<String, String> param : params.entrySet())
            {
                // Keys and values are placed as they are, e.g. level=5 gives "level":"5", in the
                // map's iteration order; a null map gives an empty list.
                parameters.add("\"" + param.getKey() + "\":\"" + param.getValue() + "\"");
            }
        }
        EventReporter.report(eventName, parameters, new ArrayList<String>());
    }

    /** Lets go of the game's interface once its activity is gone. */
    public static void destroy(Activity activity)
    {
        // Only the interface is cleared; the context, user info and other shared state stay set.
        SdkGlobals.platformInterface = null;
    }
}
