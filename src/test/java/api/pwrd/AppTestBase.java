/*
 * Base for the app's Robolectric tests: before each test it resets the static fields of
 * SdkGlobals, the paid answer of StandInBillingActivity and the PayService.PAY_FILE_SETTING system
 * property, then builds MainActivity through setup and keeps its platform object. Subclasses drive
 * the game's calls through init and enterGame, and enterGame runs init before Login and
 * SubmitRoleInfo. Helpers read results back from Robolectric's captured log, with messages reading
 * the "Unity" tag. Other helpers build role and pay-item JSON strings, and payFile writes a pay
 * file into the temporary folder and points the system property at it.
 */
package api.pwrd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import api.pwrd.core.main.MainActivity;
import api.pwrd.sdk.base.PlatformInterface;

import com.lannorio.sdk.activity.StandInBillingActivity;
import com.lannorio.sdk.base.service.PayService;
import com.lannorio.sdk.base.utils.SdkGlobals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the game as the app does, with the SDK's state of an earlier test cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A fresh folder per test holds pay files and images and is deleted after the test; startGame
     * clears the property payFile sets, so no later test reads a path into a deleted folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Controller of the running MainActivity, already through create, start and resume by setup;
     * tests use it for further lifecycle steps and to reach the activity's shadow.
     */
    protected ActivityController<MainActivity> game;
    /**
     * Read only after setup, so it is the value MainActivity.platform holds once the activity just
     * built has started.
     */
    protected PlatformInterface platform;

    @Before
    public void startGame() {
        // SdkGlobals fields are static and can outlive a test in the same JVM, so each is reset
        // before the activity is built; otherwise a test could see the login, pay data, charge
        // config or language of an earlier one.
        SdkGlobals.platformInterface = null;
        SdkGlobals.userInfo = null;
        SdkGlobals.payInfoMap = null;
        SdkGlobals.chargeConfig = null;
        SdkGlobals.vkLoginStyle = false;
        SdkGlobals.language = null;
        // Billing screens answer unpaid unless a test turns this on, so resetting it keeps one
        // test's paid answer out of the next.
        StandInBillingActivity.answerPaid(false);
        // Drops any pay file path left by an earlier test.
        System.clearProperty(PayService.PAY_FILE_SETTING);
        game = Robolectric.buildActivity(MainActivity.class).setup();
        platform = MainActivity.platform;
    }

    /** The game's Init, with the permission screen answering as given. */
    protected ShadowActivity.IntentForResult init(int permissionResult) {
        platform.Init();
        // Init starts the permission screen for a result; instead of running that screen, the
        // request is taken from the shadow and answered directly with the given code.
        ShadowActivity.IntentForResult request = shadowOf(game.get()).getNextStartedActivityForResult();
        // Clearing the queue means later getNext calls in a test see only activities started after
        // Init.
        shadowOf(game.get()).clearNextStartedActivities();
        shadowOf(game.get()).receiveResult(request.intent, permissionResult, null);
        return request;
    }

    /** Init and login, then the role enters zone 3 at level 4. */
    protected void enterGame() {
        init(Activity.RESULT_OK);
        platform.Login();
        // role("4") submits zone 3 named "S3", role "Ann" with id "77", at level 4.
        platform.SubmitRoleInfo(api.pwrd.sdk.base.SDKConst.SubmitInfoType.LOGIN, role("4"));
    }

    /**
     * Holders exist only after measure and layout, so the list is laid out at a fixed 480 by 800
     * first; the position must fit on screen at that size or the holder lookup gives null. Idling
     * the main looper before lets pending adapter updates land, and after lets work posted by the
     * click run.
     */
    protected static void click(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static RecyclerView dialogList() {
        // Looks in the most recently shown dialog, so the pay-way chooser must be the last dialog
        // opened.
        return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(com.lannorio.sdk.activity.R.id.oasisgames_sdk_pay_channel_list);
    }

    /**
     * The level is placed inside quotes, so it travels as a string; every other field is the same
     * in each role.
     */
    protected static String role(String lv) {
        return "{\"zoneId\":3,\"zoneName\":\"S3\",\"roleName\":\"Ann\",\"roleId\":\"77\",\"lv\":\"" + lv + "\"}";
    }

    /**
     * Messages come back in the order they were logged, which the tests' index and subList checks
     * rely on.
     */
    protected static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** What the game received, e.g. "Main.OnInitSuccess()". */
    protected static List<String> messages() {
        return logs("Unity");
    }

    /** Points the pay server stand-in at a file of these items under this charge config. */
    protected void payFile(String displayType, boolean gameThird, boolean sdkThird, String... items) throws IOException {
        File file = folder.newFile();
        // pc_charge_condition and both Google controls are always true; only the display type and
        // the two third-party controls vary. E.g. payFile("0", true, false, a) writes
        // {"charge_config":{"charge_display_type":"0",...,"charge_game_third_control":true,...,"charge_sdk_third_control":false},"pay_infos":[a]}.
        String config = "{\"charge_display_type\":\"" + displayType + "\",\"pc_charge_condition\":true,\"charge_game_google_control\":true,"
                + "\"charge_game_third_control\":" + gameThird + ",\"charge_sdk_google_control\":true,\"charge_sdk_third_control\":" + sdkThird + "}";
        Files.write(file.toPath(), ("{\"charge_config\":" + config + ",\"pay_infos\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(PayService.PAY_FILE_SETTING, file.getPath());
    }

    /** A pay item; a non-empty packageType makes it a prop. */
    protected static String item(String id, String payWay, String productId, String coins, String packageType) {
        // Amount "99" and currency "RUB" are the same for every item, and coins fills both
        // game_coins and game_coins_show.
        return "{\"id\":\"" + id + "\",\"pay_way\":\"" + payWay + "\",\"price_product_id\":\"" + productId + "\",\"amount\":\"99\",\"currency\":\"RUB\","
                + "\"game_coins\":\"" + coins + "\",\"game_coins_show\":\"" + coins + "\",\"package_type\":\"" + packageType + "\"}";
    }
}
