/*
 * Tests the SDK pay screen, OasisSdkPayActivity, built directly from an intent against pay files
 * that payFile writes. The four fixed items below are used in most tests, with a few extra items
 * in some. Opened with an empty intent, the screen lists items in tabs or in a channel column,
 * chosen by charge_display_type. Opened with gameIntent, it works on one product id, as the game
 * starts it. Checks cover the adapters and maps the screen fills, the pay-way dialog, the screen
 * started for each pay_way, the toasts of failed checks, reload after a failed load, PC charge
 * through the camera, and the guide counter stored by SdkUtils.
 */
package com.lannorio.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import api.pwrd.AppTestBase;

import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.utils.SdkGlobals;
import com.lannorio.sdk.base.utils.SdkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PayScreenTest extends AppTestBase {
    /**
     * Items 1 and 2 both give 120 coins but under two pay ways, and their ids share "a.b.c"; item
     * 3 gives 60, and item 4, with package type "week", is a prop.
     */
    private static final String GOOGLE_120 = item("1", "mob_google", "a.b.c.1", "120", "");
    private static final String BOACOMPRA_120 = item("2", "mob_boacompra", "a.b.c.2", "120", "");
    private static final String GOOGLE_60 = item("3", "mob_google", "a.b.x.1", "60", "");
    private static final String GOOGLE_PROP = item("4", "mob_google", "p.q.r.1", "250", "week");

    private static OasisSdkPayActivity open(Intent intent) {
        return Robolectric.buildActivity(OasisSdkPayActivity.class, intent).setup().get();
    }

    /**
     * Carries the extras the platform puts on the pay screen intent for the game; only the product
     * id varies.
     */
    private static Intent gameIntent(String productId) {
        return new Intent().putExtra("inAppProductID", productId).putExtra("revenue", "99.0").putExtra("coins", "120")
                .putExtra("currency", "RUB").putExtra("operation", "game");
    }

    private static List<String> coins(List<PayInfoDetail> payInfos) {
        List<String> coins = new ArrayList<>();
        for (PayInfoDetail payInfo : payInfos) {
            coins.add(payInfo.game_coins_show);
        }
        return coins;
    }

    /**
     * Takes the next started activity off the queue and gives its short class name, or null if
     * none was started.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName().replace("com.lannorio.sdk.activity.", "");
    }

    @Test
    public void payScreenShowsOneEntryPerProductSortedByCoinsInNormalAndPropTabs() throws Exception {
        payFile("0", true, false, GOOGLE_120, BOACOMPRA_120, GOOGLE_60, GOOGLE_PROP);
        OasisSdkPayActivity pay = open(new Intent());

        // The normal list holds 60 and then 120, sorted by coins, with one entry for the two
        // 120-coin items; the prop's 250 goes to its own tab.
        assertEquals(Arrays.asList("60", "120"), coins(pay.packageAdapter.data));
        assertEquals(Arrays.asList("250"), coins(pay.propAdapter.data));
        assertEquals(2, pay.subtitleTabLayout.getTabCount());
        assertEquals("Coins", pay.payViewPager.getAdapter().getPageTitle(0));
        // charge_sdk_third_control is false here, and mob_boacompra is missing from the map.
        assertFalse(pay.normalPayInfosByWay.containsKey("mob_boacompra"));

        payFile("0", true, false, BOACOMPRA_120);
        // payInfoMap is nulled so the new screen reads the file again instead of the data kept
        // from the last open; with only a Boacompra item, no tabs appear, and none appear with
        // chargeConfig also nulled.
        SdkGlobals.payInfoMap = null;
        assertEquals(0, open(new Intent()).subtitleTabLayout.getTabCount());
        SdkGlobals.chargeConfig = null;
        assertEquals(0, open(new Intent()).subtitleTabLayout.getTabCount());
    }

    @Test
    public void channelColumnListsPayWaysAndChoosingOneShowsItsItemsToPay() throws Exception {
        enterGame();
        payFile("1", true, true, GOOGLE_120, BOACOMPRA_120, GOOGLE_60);
        OasisSdkPayActivity pay = open(new Intent());
        assertEquals(2, pay.channelAdapter.data.size());
        // Display type "1" shows one channel entry per pay way, in no fixed order, so the
        // Boacompra index is found first.
        int boacompra = "mob_boacompra".equals(pay.channelAdapter.data.get(0).pay_way) ? 0 : 1;

        click((RecyclerView) pay.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview_channel), boacompra);
        // Choosing Boacompra narrows the items to item 2 alone, and choosing that item starts the
        // Boacompra screen without a dialog.
        assertEquals(1, pay.packageAdapter.data.size());
        assertEquals("2", pay.packageAdapter.data.get(0).id);
        click((RecyclerView) pay.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview), 0);
        assertEquals("2", pay.selectedPayInfo.id);
        assertEquals("OasisSdkPayBoacompraActivity", started(pay));

        ActivityController<OasisSdkPayActivity> again = Robolectric.buildActivity(OasisSdkPayActivity.class, new Intent()).setup();
        // A new intent after setup makes the screen load again: both channels appear, and the
        // three normal items are split across the two ways.
        again.newIntent(new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(2, again.get().channelAdapter.data.size());
        assertEquals(3, again.get().normalPayInfosByWay.get("mob_boacompra").size() + again.get().normalPayInfosByWay.get("mob_google").size());
    }

    @Test
    public void choosingAProductOpensItsPayWaysOrGooglePlayAlone() throws Exception {
        enterGame();
        payFile("0", true, true, GOOGLE_120, BOACOMPRA_120, GOOGLE_60);
        OasisSdkPayActivity pay = open(new Intent());
        RecyclerView items = (RecyclerView) pay.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview);

        // Position 1 is the 120-coin entry, since 60 sorts first; two ways offer it, so a dialog
        // with two entries opens.
        click(items, 1);
        assertEquals(2, dialogList().getAdapter().getItemCount());
        click(dialogList(), 1);
        assertEquals("2", pay.selectedPayInfo.id);
        assertEquals("OasisSdkPayBoacompraActivity", started(pay));

        // Position 0 is the 60-coin entry, which only Google Play offers, so billing starts at
        // once.
        click(items, 0);
        assertEquals("GooglePlayBillingActivity", started(pay));
    }

    @Test
    public void gameModeFindsItemsByProductPrefixOrFails() throws Exception {
        payFile("0", true, true, GOOGLE_120, BOACOMPRA_120, GOOGLE_60);
        // "a.b.c.d" shares "a.b.c" with items 1 and 2, so both are offered in a dialog, while
        // "z.z.z.z" matches no item, and the screen toasts the load failure and finishes.
        OasisSdkPayActivity pay = open(gameIntent("a.b.c.d"));
        assertEquals(2, dialogList().getAdapter().getItemCount());
        assertFalse(pay.isFinishing());

        OasisSdkPayActivity unknown = open(gameIntent("z.z.z.z"));
        assertEquals(pay.getString(R.string.oasisgames_sdk_pay_error_getinfos_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void onClickToPayNeedsAnItemARoleAndTheRightToPay() throws Exception {
        enterGame();
        OasisSdkPayActivity pay = open(new Intent());
        // With no item chosen, the screen asks for one.
        pay.onClickToPay(null);
        assertEquals(pay.getString(R.string.oasisgames_sdk_pay_notice_null), ShadowToast.getTextOfLatestToast());

        pay.selectedPayInfo = pay.normalPayInfosByWay.get("mob_google").get(0);
        SdkGlobals.userInfo.chargeable = 1;
        pay.onClickToPay(null);
        assertEquals(pay.getString(R.string.oasisgames_sdk_login_notice_11), ShadowToast.getTextOfLatestToast());
        SdkGlobals.userInfo.chargeable = 2;
        pay.onClickToPay(null);
        assertEquals(pay.getString(R.string.oasisgames_sdk_login_notice_12), ShadowToast.getTextOfLatestToast());

        // chargeable is still 2 here, yet the relogin toast shows, so the empty role is checked
        // before the right to pay; none of these checks starts a screen.
        SdkGlobals.userInfo.roleID = "";
        pay.onClickToPay(null);
        assertEquals(pay.getString(R.string.oasisgames_sdk_menu_notice_relogin), ShadowToast.getTextOfLatestToast());
        assertNull(started(pay));
    }

    @Test
    public void orderOpensThePayWayScreenOfItsWayAndReportsIt() throws Exception {
        enterGame();
        payFile("0", true, true, GOOGLE_120, BOACOMPRA_120, item("5", "mob_mol1", "m.o.l.1", "9", ""),
                item("6", "mob_other", "o.t.h.1", "9", ""), item("7", "mob_vtcpay", "v.t.c.1", "9", ""));
        OasisSdkPayActivity pay = open(new Intent());
        String[] ways = {"mob_google", "mob_boacompra", "mob_mol1", "mob_other", "mob_vtcpay"};
        // mob_google goes to Google Play billing, mob_boacompra and mob_mol1 to the Boacompra
        // screen, and mob_other to the common screen; no started activity is seen for mob_vtcpay.
        String[] expected = {"GooglePlayBillingActivity", "OasisSdkPayBoacompraActivity", "OasisSdkPayBoacompraActivity", "OasisSdkPayCommonActivity", null};
        for (int i = 0; i < ways.length; i++) {
            pay.selectedPayInfo = pay.normalPayInfosByWay.get(ways[i]).get(0);
            pay.onClickToPay(null);
            ShadowLooper.idleMainLooper();
            // peek leaves the intent queued, so started can still take it afterwards.
            Intent intent = shadowOf(pay).peekNextStartedActivity();
            assertEquals(ways[i], expected[i], started(pay));
            if (i == 0) {
                // The Google order carries an id starting with "OAS", and the last tracking event
                // is an sdk_order carrying the same id.
                String orderId = intent.getStringExtra("oasOrderid");
                assertTrue(orderId.startsWith("OAS"));
                List<String> events = logs("EventReporter");
                assertTrue(events.get(events.size() - 1).startsWith("{\"event\":\"sdk_order\""));
                assertTrue(events.get(events.size() - 1).contains("\"oas_order_id\":\"" + orderId + "\""));
            }
        }

        // A bare item with only id "999" set and no pay way gives the btn_error1 toast.
        pay.selectedPayInfo = new PayInfoDetail();
        pay.selectedPayInfo.id = "999";
        pay.onClickToPay(null);
        ShadowLooper.idleMainLooper();
        assertEquals(pay.getString(R.string.oasisgames_sdk_pay_btn_error1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadFailureShowsTheExceptionScreenWhoseReloadAsksAgain() throws Exception {
        // The file does not exist, so the load fails and the reload button appears; once a real
        // file is written, clicking reload shows the list pager.
        System.setProperty(com.lannorio.sdk.base.service.PayService.PAY_FILE_SETTING, folder.getRoot() + "/none.json");
        OasisSdkPayActivity pay = open(new Intent());
        View reload = pay.findViewById(R.id.oasisgames_sdk_pay_reload);
        assertNotNull(reload);

        payFile("0", true, true, GOOGLE_120);
        reload.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(pay.findViewById(R.id.oasisgames_sdk_pay_list_pager));
    }

    @Test
    public void pcChargeAsksForTheCameraThenOpensTheCaptureScreen() throws Exception {
        OasisSdkPayActivity noCamera = open(new Intent());
        // The PC charge button in the head stays hidden until the device reports a camera feature.
        assertEquals(View.GONE, noCamera.findViewById(R.id.oasisgames_sdk_common_head_function).getVisibility());

        shadowOf(noCamera.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        OasisSdkPayActivity pay = open(new Intent());
        View charge = pay.findViewById(R.id.oasisgames_sdk_common_head_function);
        assertEquals(View.VISIBLE, charge.getVisibility());
        charge.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(pay).getNextStartedActivityForResult();
        // The click asks for CAMERA through the permission screen with request code 1. An OK
        // answer opens the capture screen, sets the OASIS_GUIDE_PAY_COUNT_FLAG value and tracks
        // sdk_pcpay.
        assertEquals(1, ask.requestCode);
        assertEquals(Manifest.permission.CAMERA, ask.intent.getStringArrayExtra("permissions")[0]);

        shadowOf(pay).receiveResult(ask.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("OasisSdkCaptureActivity", started(pay));
        assertEquals(true, SdkUtils.getValue("OASIS_GUIDE_PAY_COUNT_FLAG", false));
        assertTrue(logs("EventReporter").contains("{\"event\":\"sdk_pcpay\"}"));
    }

    @Test
    public void guideCountsRequestsResultsPassOnAndNewIntentsReload() throws Exception {
        payFile("0", true, true, GOOGLE_120, BOACOMPRA_120, GOOGLE_60);
        open(new Intent());
        open(new Intent());
        // Nulled so the game-mode open reads the file again; two plain opens and one in game mode
        // leave the guide count at 2.
        SdkGlobals.payInfoMap = null;
        ActivityController<OasisSdkPayActivity> game = Robolectric.buildActivity(OasisSdkPayActivity.class, gameIntent("a.b.c.d")).setup();
        assertEquals(2, SdkUtils.getValue("OASIS_GUIDE_PAY_COUNT", 0));

        Intent data = new Intent();
        // A result for request 1001 is passed on as the screen's own result, with the very same
        // Intent object.
        shadowOf(game.get()).callOnActivityResult(1001, Activity.RESULT_OK, data);
        assertEquals(Activity.RESULT_OK, shadowOf(game.get()).getResultCode());
        assertSame(data, shadowOf(game.get()).getResultIntent());

        // The new intent replaces inAppProductId; "a.b.x.d" matches only item 3, which is on
        // Google Play alone, so billing starts without a dialog.
        game.newIntent(gameIntent("a.b.x.d"));
        ShadowLooper.idleMainLooper();
        assertEquals("a.b.x.d", game.get().inAppProductId);
        assertEquals("GooglePlayBillingActivity", started(game.get()));
    }
}
