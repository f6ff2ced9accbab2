/*
 * Checks the platform object the game talks to, driving it on the MainActivity that AppTestBase
 * has started. Results are read from three places: the messages logged under "Unity", the events
 * under "EventReporter", and the fields left in SdkGlobals. The cases follow the game's order:
 * permission and Init, login and logout, role submission and level events, paying, sharing,
 * language, custom messages, lifecycle forwarding and channel values. Pay tests run the pay screen
 * from the intent the game started, then let StandInBillingActivity answer paid or unpaid.
 */
package api.pwrd.sdk.oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import api.pwrd.AppTestBase;
import api.pwrd.sdk.base.SDKConst.SubmitInfoType;

import com.lannorio.sdk.OASISPlatformConstant.Language;
import com.lannorio.sdk.activity.GooglePlayBillingActivity;
import com.lannorio.sdk.activity.OasisSdkPayActivity;
import com.lannorio.sdk.activity.OasisSdkPermissionActivity;
import com.lannorio.sdk.base.utils.SdkGlobals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PlatformObjectTest extends AppTestBase {

    @Test
    public void initAsksForStoragePermissionThenInitsTheSdk() {
        ShadowActivity.IntentForResult request = init(Activity.RESULT_OK);

        // The refusal test expects this same request code on the repeated request.
        assertEquals(1103, request.requestCode);
        assertEquals(OasisSdkPermissionActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.intent.getStringArrayExtra("permissions")));
        assertEquals(game.get().getString(api.pwrd.game.R.string.permission_require_message), request.intent.getStringArrayExtra("notices")[0]);
        // Only one message reaches the game, so nothing is sent before or after the Init success.
        assertEquals(Arrays.asList("Main.OnInitSuccess()"), messages());
        assertSame(platform, SdkGlobals.platformInterface);
        // After Init the SDK holds Russian, which is where the language test starts.
        assertEquals(Language.RU, SdkGlobals.language);
        assertTrue(logs("EventReporter").contains("{\"event\":\"sdk_oncreate\"}"));
    }

    @Test
    public void refusedPermissionIsAskedAgainWithoutInit() {
        init(Activity.RESULT_CANCELED);

        // After a refusal the permission screen is asked for again with the same code; the game
        // hears nothing and no platform is registered in SdkGlobals.
        assertEquals(1103, shadowOf(game.get()).getNextStartedActivityForResult().requestCode);
        assertTrue(messages().isEmpty());
        assertNull(SdkGlobals.platformInterface);
    }

    @Test
    public void permissionScreenAnswersOkOnlyWhenEveryPermissionIsGranted() {
        Intent ask = new Intent().putExtra("permissions", new String[]{Manifest.permission.CAMERA}).putExtra("notices", new String[]{"n"});
        OasisSdkPermissionActivity refused = Robolectric.buildActivity(OasisSdkPermissionActivity.class, ask).setup().get();
        // CAMERA is not granted yet, so the screen stays open and asks for it; -1 is
        // PackageManager.PERMISSION_DENIED, and that denial gives RESULT_CANCELED.
        assertFalse(refused.isFinishing());
        refused.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        shadowOf(game.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OasisSdkPermissionActivity granted = Robolectric.buildActivity(OasisSdkPermissionActivity.class, ask).setup().get();
        // Once the permission is granted, a new screen finishes during setup with RESULT_OK
        // without asking.
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }

    @Test
    public void loginSendsTheVkAccountToTheGame() throws Exception {
        init(Activity.RESULT_OK);
        platform.Login();

        List<String> messages = messages();
        String last = messages.get(messages.size() - 1);
        assertTrue(last, last.startsWith("Main.OnLoginSuccess("));
        // Cutting the "Main.OnLoginSuccess(" prefix and the closing parenthesis leaves the JSON
        // body, whose uid and token must equal those in SdkGlobals.userInfo.
        JSONObject login = new JSONObject(last.substring("Main.OnLoginSuccess(".length(), last.length() - 1));
        assertEquals(SdkGlobals.userInfo.uid, login.getString("uid"));
        assertEquals(SdkGlobals.userInfo.token, login.getString("token"));
        assertEquals("vk", login.getString("platform"));
    }

    @Test
    public void logoutCleansGameInfoThenLogsInTheNewAccount() {
        enterGame();
        String firstUid = SdkGlobals.userInfo.uid;
        platform.Logout();

        // Logout clears the server and role but keeps a user object. A new account then logs in at
        // once, so OnLogoutSuccess is second to last, and the last message carries a uid different
        // from the first.
        assertNull(SdkGlobals.userInfo.serverID);
        assertNull(SdkGlobals.userInfo.roleID);
        List<String> messages = messages();
        assertEquals("Main.OnLogoutSuccess()", messages.get(messages.size() - 2));
        assertTrue(messages.get(messages.size() - 1).contains(SdkGlobals.userInfo.uid));
        assertNotEquals(firstUid, SdkGlobals.userInfo.uid);
    }

    @Test
    public void payOrderOpensTheGamePayScreenAndReportsTheBillingAnswer() {
        enterGame();
        platform.PayOrder(3, "N1", "ru.coins.120.9", "Coins", 9900, 1, "", "{\"totalDiamonds\":\"120\"}", "", "", "u", "");
        ShadowActivity.IntentForResult page = shadowOf(game.get()).getNextStartedActivityForResult();
        // The price of 9900 arrives as revenue "99.0", and coins "120" is taken from totalDiamonds
        // in the extra JSON.
        assertEquals(1001, page.requestCode);
        assertEquals(OasisSdkPayActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("99.0", page.intent.getStringExtra("revenue"));
        assertEquals("120", page.intent.getStringExtra("coins"));
        assertEquals("RUB", page.intent.getStringExtra("currency"));
        assertEquals("game", page.intent.getStringExtra("operation"));

        OasisSdkPayActivity pay = Robolectric.buildActivity(OasisSdkPayActivity.class, page.intent).setup().get();
        click(dialogList(), 0);
        // The PayService line ending in "extend N1" shows the game's order id N1 going with the
        // purchase.
        assertTrue(logs("PayService").get(0).endsWith("extend N1"));
        Intent billing = shadowOf(pay).getNextStartedActivity();
        assertEquals(GooglePlayBillingActivity.class.getName(), billing.getComponent().getClassName());

        Robolectric.buildActivity(GooglePlayBillingActivity.class, billing).setup();
        // The same billing intent runs twice: first with the default answer, which gives
        // OnPayFailed(unpaid), then after answerPaid(true), which gives OnPaySuccess().
        assertTrue(messages().contains("Main.OnPayFailed(unpaid)"));
        com.lannorio.sdk.activity.StandInBillingActivity.answerPaid(true);
        Robolectric.buildActivity(GooglePlayBillingActivity.class, billing).setup();
        assertTrue(messages().contains("Main.OnPaySuccess()"));
    }

    @Test
    public void payOrderWithoutTotalDiamondsPaysForNoCoinsAndLogsIt() {
        enterGame();
        platform.PayOrder(3, "N2", "ru.coins.120.9", "Coins", 9900, 1, "", "{}", "", "", "u", "");

        // Without totalDiamonds, coins goes as "0", and the game receives an SDKLog message
        // quoting the JSON it was given.
        assertEquals("0", shadowOf(game.get()).getNextStartedActivityForResult().intent.getStringExtra("coins"));
        assertTrue(messages().contains("Main.SDKLog(未知 totalDiamonds：{})"));
    }

    @Test
    public void shareImageAnswersByWhetherTheImageCanBeRead() throws Exception {
        init(Activity.RESULT_OK);
        File image = folder.newFile("shot.png");
        platform.ShareImage("facebook", "", image.getPath(), "");
        platform.ShareImage("facebook", "", new File(folder.getRoot(), "gone.png").getPath(), "");

        // Index 0 is the Init message. The existing shot.png is shared, while the missing gone.png
        // fails; both answers name Facebook.
        assertEquals(Arrays.asList("Main.OnShareSuccess(Facebook)", "Main.OnShareFailed(Facebook:)"), messages().subList(1, 3));
    }

    @Test
    public void submitRoleInfoSetsTheUserAndReportsLevelMilestones() {
        enterGame();
        assertEquals("3", SdkGlobals.userInfo.serverID);
        assertEquals("S3", SdkGlobals.userInfo.serverName);
        // serverType is not in the submitted role JSON, yet the user holds "all".
        assertEquals("all", SdkGlobals.userInfo.serverType);
        assertEquals("Ann", SdkGlobals.userInfo.roleName);
        assertEquals("77", SdkGlobals.userInfo.roleID);
        platform.SubmitRoleInfo(SubmitInfoType.ROLE_LEVEL_CHANGE, role("12"));

        // The first three events are the lifecycle ones; a level 12 change after a level 4 login
        // reports login, then lv5 and lv10, one for each milestone crossed.
        assertEquals(Arrays.asList("{\"event\":\"login\"}", "{\"event\":\"lv5\"}", "{\"event\":\"lv10\"}"), logs("EventReporter").subList(3, 6));
    }

    @Test
    public void levelChangeWithoutRoleReportsOnlyItsOwnMilestone() {
        platform.SubmitRoleInfo(SubmitInfoType.ROLE_LEVEL_CHANGE, role("4"));
        platform.SubmitRoleInfo(SubmitInfoType.ROLE_LEVEL_CHANGE, role("5"));

        // With no Init, only two start-up events come first. The change to level 4 crosses no
        // milestone, and the one to level 5 reports only lv5.
        assertEquals(Arrays.asList("{\"event\":\"lv5\"}"), logs("EventReporter").subList(2, 3));
    }

    @Test
    public void changeLanguageSwitchesOnlyForKnownCodes() {
        init(Activity.RESULT_OK);
        platform.ChangeLanguage("enau");
        assertEquals(Language.EN, SdkGlobals.language);
        platform.ChangeLanguage("de");
        // An unknown code such as "de" leaves the current language, while "enau" gives EN and "ru"
        // gives RU.
        assertEquals(Language.EN, SdkGlobals.language);
        platform.ChangeLanguage("ru");
        assertEquals(Language.RU, SdkGlobals.language);
    }

    @Test
    public void customMessagesOpenTheirPagesAndAnswerEmpty() {
        for (String name : new String[]{"show_bbs", "show_personal_center", "show_customer_service", "show_map"}) {
            // Every name answers with an empty string, including show_map; only the first three
            // open a page, logged in call order.
            assertEquals("", platform.sendCustomMessage(name, "{}"));
        }
        assertEquals(Arrays.asList("open bbs", "open personal_center", "open customer_service"), logs("WebPageService"));
    }

    @Test
    public void lifecycleReachesTheSdkTracking() {
        init(Activity.RESULT_OK);
        // Each step is forwarded as a tracking event after the three start-up ones, with onrestart
        // followed by another onstart; destroying also clears SdkGlobals.platformInterface.
        game.pause().stop().restart().destroy();

        assertEquals(Arrays.asList("{\"event\":\"sdk_onstart\"}", "{\"event\":\"sdk_onresume\"}", "{\"event\":\"sdk_oncreate\"}",
                "{\"event\":\"sdk_onpause\"}", "{\"event\":\"sdk_onstop\"}", "{\"event\":\"sdk_onrestart\"}", "{\"event\":\"sdk_onstart\"}",
                "{\"event\":\"sdk_ondestroy\"}"), logs("EventReporter"));
        assertNull(SdkGlobals.platformInterface);
    }

    @Test
    public void channelInfoComesFromTheManifestAndResources() {
        // Values fixed by the app build: SDK type 8, app id 0, channel 1001 named "oasis_ru",
        // sub-channel 2.
        assertEquals(8, platform.GetSdkType());
        assertEquals(0, platform.GetAppID());
        assertEquals(1001, platform.GetChannelID());
        assertEquals("oasis_ru", platform.GetChannelName());
        assertEquals(2, platform.GetSubChannelID());
    }
}
