/*
 * Runs the in-app charge screen: it reads purchase extras from the launching intent, groups the
 * cached or freshly requested SdkGlobals.payInfoMap into normal and prop items, and then either
 * shows a tabbed list or, when operation is "game", goes straight to the channel choice for one
 * product prefix. Work passes through PayHandler: loadPayData and requestPayInfos post message
 * codes, case 0 builds the groups and picks the screen, and case 100 takes a created order and
 * starts the activity that completes payment. Ordering chains onClickToPay, the platform's
 * getExtendValue, ExtendValueCallback and PayService.createOrder in that order. Groups and
 * selection live in instance fields that loadPayData clears before each rebuild, so onNewIntent
 * can reload in place.
 */
package com.lannorio.sdk.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.report.EventReporter;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.entity.PhoneInfo;
import com.lannorio.sdk.base.list.ChannelAdapter;
import com.lannorio.sdk.base.list.PackageAdapter;
import com.lannorio.sdk.base.list.PropAdapter;
import com.lannorio.sdk.base.list.PayChannelAdapter;
import com.lannorio.sdk.base.list.PayPagerAdapter;
import com.lannorio.sdk.base.service.PayService;
import com.lannorio.sdk.base.service.RequestCallback;
import com.lannorio.sdk.base.utils.DensityUtils;
import com.lannorio.sdk.base.utils.SdkGlobals;
import com.lannorio.sdk.base.utils.SdkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OasisSdkPayActivity extends OasisSdkBaseActivity
{
    /**
     * Log tag used by the error logs in onClickToPay, PayHandler and ExtendValueCallback.
     */
    public static final String TAG = OasisSdkPayActivity.class.getName();

    /**
     * Product id from the inAppProductID extra; in "game" mode case 0 reduces it with
     * extractProductPrefix to pick which product group the channel dialog shows.
     */
    String inAppProductId;
    /**
     * coins and revenue are parsed from string extras in loadPayData and keep their old values
     * when the extra is absent or empty, while currency is overwritten on every load and so
     * becomes null when the extra is missing.
     */
    public int coins = 0;
    public String currency = "";
    public float revenue = 0f;

    /**
     * Built by showChannelDialog; onClickToPay cancels it before ordering, and cancelling also
     * fires its dismiss listener, which finishes the activity in "game" mode.
     */
    AlertDialog channelDialog; //选择支付渠道的弹窗

    /**
     * These pay_way codes are matched against PayInfoDetail.pay_way: payWayGoogle selects the
     * google visibility switches in case 0 and the direct route in showChannelDialog, and case 100
     * uses the whole set to pick the activity that completes payment.
     */
    public static String payWayGoogle = "mob_google";
    public static String payWayBoacompra = "mob_boacompra";
    public static String payWayPaymentwallOneCard = "mob_paymentwallonecard";
    public static String payWayWorldpay = "worldpay";
    public static String payWayCosmopay = "mob_cosmopay";
    public static String payWayMol1 = "mob_mol1";
    public static String payWayMol3 = "mob_mol3";
    public static String payWay12Call = "mob_12call";
    public static String payWayDtacHappy = "mob_dtachappy";
    public static String payWayMolPoints = "mob_molpoints";
    public static String payWayPsms = "mob_psms";
    public static String payWayLinePay = "mob_linepay";
    public static String payWayMpay = "mob_mpay";
    public static String payWayTrueMoney = "mob_truemoney";
    public static String payWayTelcoCard = "mob_telcocard";

    /**
     * payWayVtcPay is routed only when its library class can be loaded by name in case 100.
     */
    public static String payWayVtcPay = "mob_vtcpay";
    //----Member Variable----
    LinearLayout emptyLayout;
    /**
     * Button on the exception layout; clicking it shows the wait screen and repeats
     * requestPayInfos.
     */
    TextView reloadButton;
    /**
     * onClickToPay refuses to continue while this is null; case 100 reads its id, pay_way, amount,
     * currency and game_coins for the report and then stores the new order id on it.
     */
    public PayInfoDetail selectedPayInfo = null; //当前使用的支付项目.
    /**
     * Index into the channel lists; setupPayTabs resets both to 0 when display type "1" builds
     * channel lists.
     */
    public int selectedNormalIndex = 0;
    public int selectedPropIndex = 0;
    /**
     * Recreated on every loadPayData call; the request callbacks read this field when they fire,
     * so replies go to the handler current at that moment.
     */
    PayHandler payHandler;

    // 所有商品类型的合集，normal和prop都包含在内
    Map<String, List<PayInfoDetail>> payInfosByType = new HashMap<>();
    // 普通商品按product key分组.
    public Map<String, List<PayInfoDetail>> normalPayInfosByProduct = new HashMap<String, List<PayInfoDetail>>();
    // 道具包商品按product key分组.
    public Map<String, List<PayInfoDetail>> propPayInfosByProduct = new HashMap<String, List<PayInfoDetail>>();
    //普通商品按pay_way分组
    public Map<String, List<PayInfoDetail>> normalPayInfosByWay = new HashMap<String, List<PayInfoDetail>>();
    //道具包商品按pay_way分组
    public Map<String, List<PayInfoDetail>> propPayInfosByWay = new HashMap<String, List<PayInfoDetail>>();

    ChannelAdapter channelAdapter; //普通列表对应的渠道展示列表的adapter
    ChannelAdapter propChannelAdapter; //道具列表对应的渠道展示列表的adapter
    PackageAdapter packageAdapter; //支付列表适配器.
    PropAdapter propAdapter; //支付列表适配器.
    ViewPager payViewPager; //可切换的viewpager.
    TabLayout subtitleTabLayout;
    /**
     * From the "operation" extra; the value "game" switches case 0 to the single-product channel
     * dialog, selects the game-side visibility switches, and makes closing the dialog finish the
     * activity.
     */
    String operation; //op

    /**
     * Keys of payInfosByType: an item with empty package_type is normal, any other item is prop.
     */
    private final String TYPE_NORMAL = "normal";
    private final String TYPE_PROP = "prop";
    /**
     * Lists shown by packageAdapter and propAdapter. In display type "1" they are replaced by a
     * list taken from the by-way maps and share it; otherwise they are filled with one item per
     * product prefix.
     */
    List<PayInfoDetail> normalPayInfos = new ArrayList<>();
    List<PayInfoDetail> propPayInfos = new ArrayList<>();
    /**
     * One representative item, the first, per pay_way; these are the rows of the channel selectors
     * in display type "1".
     */
    List<PayInfoDetail> normalChannelInfos = new ArrayList<>();
    List<PayInfoDetail> propChannelInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs on first creation; onNewIntent runs the same load for a new launch intent.
        loadPayData();
    }

    /**
     * Returns the first three dot-separated parts of a product id, the key both by-product maps
     * use. For "a.b.c.d" the loop appends "a.", "b." and then "c", giving "a.b.c"; for "a.b" the
     * length check logs and returns the empty string, which callers treat as no key.
     */
    public String extractProductPrefix(String productId)
    {
        // The dot is escaped because split takes a regular expression, where a bare dot would
        // match every character.
        String[] productIdParts = productId.split("\\.");
        StringBuilder prefixSB = new StringBuilder();
        if (productIdParts.length < 3)
        {
            SdkUtils.printLog("illegal argument", "product_price_id should be at least 3 part");
            return "";
        }
        else
        {
            for (int i = 0; i <= 2; i++)
            {
                if (i < 2)
                {
                    prefixSB.append(productIdParts[i] + ".");
                }
                else
                    prefixSB.append(productIdParts[i]);
            }
            return prefixSB.toString();
        }
    }

    /**
     * Used when "game" mode finds no items for the requested product: shows an error toast and
     * closes the screen.
     */
    private void showGetInfosFailure()
    {
        SdkUtils.showToast(this,
                   getResources().getString(R.string.oasisgames_sdk_pay_error_getinfos_fail));
        finish();
    }

    /**
     * Shows the payment channels for one product group. A list holding a single mob_google entry
     * skips the dialog and launches GooglePlayBillingActivity with that item; any other list opens
     * a dialog whose rows come from PayChannelAdapter. In "game" mode the activity finishes right
     * after the direct launch or when the dialog is dismissed.
     */
    public void showChannelDialog(final List<PayInfoDetail> channelList)
    {
        if (channelList != null && channelList.size() == 1 && payWayGoogle.equals(channelList.get(0).pay_way))
        { //若支付列表只有google play渠道，则不显示列表，直接用google play支付。
            Intent intent = new Intent();
            intent.setClass(OasisSdkPayActivity.this, GooglePlayBillingActivity.class);
            intent.putExtra("payInfo", channelList.get(0));
            startActivity(intent);
            if ("game".equals(operation))
            {
                finish();
            }
        }
        else
        {
            // The first entry supplies the subtitle text for the whole group.
            PayInfoDetail payInfo = channelList.get(0);
            channelDialog = new AlertDialog.Builder(this).create();
            // The custom layout is set after show(), and the findViewById lookups below rely on
            // that layout being in place.
            channelDialog.show();
            channelDialog.setContentView(R.layout.oasisgames_sdk_pay_channel);
            final TextView coinText = channelDialog.findViewById(R.id.oasisgames_sdk_pay_channel_subtitle);
            RecyclerView recycler = channelDialog.findViewById(R.id.oasisgames_sdk_pay_channel_list);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            // Normal items show their coin text plus any discount, e.g. game_coins_show "100" and
            // price_discount "20" give "100 + 20"; prop items show fb_description instead.
            if (TextUtils.isEmpty(payInfo.package_type))
            {
                coinText.setText(payInfo.game_coins_show + (TextUtils.isEmpty(payInfo.price_discount) ? "" : " + " + payInfo.price_discount));
            }
            else
            {
                coinText.setText(payInfo.fb_description);
            }
            final PayChannelAdapter adapter = new PayChannelAdapter(this, channelList);
            recycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            TextView refreshBtn = channelDialog.findViewById(R.id.oasisgames_sdk_pay_channel_list_empty);

            // Fires on any dismissal, including the cancel() call made in onClickToPay before
            // ordering.
            channelDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if ("game".equals(operation))
                    {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Replaces the content with the error layout that message 3 brings up.
     */
    private void showExceptionScreen()
    {
        setContentView(R.layout.oasisgames_sdk_pay_exception);
        reloadButton = findViewById(SdkUtils.getResId("id", "oasisgames_sdk_pay_reload"));
        reloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The wait screen stays up until the new request answers and case 0 or case 3
                // hides it.
                setWaitScreen(true);
                requestPayInfos();
            }
        });
    }

    /**
     * Builds the tabbed list for launches other than "game". The toolbar's right icon appears only
     * when chargeConfig exists, its pc charge condition holds and SdkUtils.isPcChargeSupported
     * agrees; otherwise 0 is passed for it. The click asks for the camera permission with request
     * code 1, the code onActivityResult checks before opening the capture screen.
     */
    private void showPayScreen()
    {

        setContentView(R.layout.oasisgames_sdk_pay);
        initializeToolbar(
            R.drawable.oasisgames_sdk_common_head_sysback,
            SdkGlobals.chargeConfig != null && SdkGlobals.chargeConfig.getPc_charge_condition() && SdkUtils.isPcChargeSupported(this) ?
            R.drawable.oasisgames_sdk_menu_ico_charge : 0,
            new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    OASISPlatform.checkPermissions(OasisSdkPayActivity.this, 1, Manifest.permission.CAMERA,
                                                   getString(R.string.oasisgames_sdk_permissions_camera));
                }
            });
        setTitle(R.string.oasisgames_sdk_head_title_charge);
        setupPayTabs();
    }

    /**
     * Turns the grouped maps into at most two pages, normal first and prop second. With
     * charge_display_type "1" each page gets a channel selector over one item per pay_way and
     * lists the items of the first channel; with any other value or no chargeConfig a page lists
     * the first item of each product prefix, sorted by coins. A page is added only when its list
     * is non-empty, so the pager holds zero, one or two tabs.
     */
    private void setupPayTabs()
    {

        subtitleTabLayout = findViewById(R.id.oasisgames_sdk_pay_list_func_tab);
        payViewPager = findViewById(R.id.oasisgames_sdk_pay_list_pager);
        if (SdkGlobals.chargeConfig != null && "1".equals(SdkGlobals.chargeConfig.getCharge_display_type()))
        {
            // HashMap iteration order is unspecified, so the channel order, and which channel sits
            // at index 0, follow that order.
            for (Map.Entry<String, List<PayInfoDetail>> entry : normalPayInfosByWay.entrySet())
            {
                List<PayInfoDetail> entryPayInfos = entry.getValue();
                if (entryPayInfos != null && entryPayInfos.size() > 0)
                {
                    normalChannelInfos.add(entryPayInfos.get(0));
                }
            }

            if (normalChannelInfos != null && normalChannelInfos.size() > 0)
            {
                selectedNormalIndex = 0;
                // Takes the list stored in the map rather than a copy.
                normalPayInfos = normalPayInfosByWay.get(normalChannelInfos.get(selectedNormalIndex).pay_way);
            }
        }
        else
        {
            for (Map.Entry<String, List<PayInfoDetail>> entry : normalPayInfosByProduct.entrySet())
            {
                List<PayInfoDetail> entryPayInfos = entry.getValue();
                if (entryPayInfos != null && entryPayInfos.size() > 0)
                {
                    // Only the first item of each prefix is kept, so a product offered through
                    // several pay ways appears once.
                    normalPayInfos.add(entryPayInfos.get(0));
                }
            }

            // sort expects every game_coins_show to be a plain integer string.
            sort(normalPayInfos);


        }

        if (SdkGlobals.chargeConfig != null && "1".equals(SdkGlobals.chargeConfig.getCharge_display_type()))
        {
            for (Map.Entry<String, List<PayInfoDetail>> entry : propPayInfosByWay.entrySet())
            {
                List<PayInfoDetail> entryPayInfos = entry.getValue();
                if (entryPayInfos != null && entryPayInfos.size() > 0)
                {
                    propChannelInfos.add(entryPayInfos.get(0));
                }
            }

            if (propChannelInfos != null && propChannelInfos.size() > 0)
            {
                selectedPropIndex = 0;
                propPayInfos = propPayInfosByWay.get(propChannelInfos.get(selectedPropIndex).pay_way);
            }
        }
        else
        {
            for (Map.Entry<String, List<PayInfoDetail>> entry : propPayInfosByProduct.entrySet())
            {
                List<PayInfoDetail> entryPayInfos = entry.getValue();
                if (entryPayInfos != null && entryPayInfos.size() > 0)
                {
                    propPayInfos.add(entryPayInfos.get(0));
                }
            }
            sort(propPayInfos);

        }


        List<View> payPagerViews = new ArrayList<View>();
        List<String> payPagerTitle = new ArrayList<String>();
        // viewpage中加入页面
        if (normalPayInfos != null && normalPayInfos.size() > 0)
        {
            // Inflated without a parent; the pager adapter attaches it.
            View payRecycler = getLayoutInflater().inflate(R.layout.oasisgames_sdk_pay_pager_recyclerview, null);
            if (SdkGlobals.chargeConfig != null && "1".equals(SdkGlobals.chargeConfig.getCharge_display_type()))
            {
                RelativeLayout recyclerChannelLayout = payRecycler.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview_channel_layout);
                recyclerChannelLayout.setVisibility(View.VISIBLE);
                RecyclerView recyclerChannel = payRecycler.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview_channel);
                recyclerChannel.setLayoutManager(new GridLayoutManager(this, 1));
                channelAdapter = new ChannelAdapter(this, normalChannelInfos);
                recyclerChannel.setAdapter(channelAdapter);
                channelAdapter.notifyDataSetChanged();
            }


            RecyclerView recycler = payRecycler.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview);
            // One column when the screen is taller than wide, two otherwise; e.g. 1080x1920 gives
            // 1 and 1920x1080 gives 2.
            int column = SdkUtils.getDisplayMetrics(this).widthPixels < SdkUtils.getDisplayMetrics(this).heightPixels ? 1 : 2;
            recycler.setLayoutManager(new GridLayoutManager(this, column));
            packageAdapter = new PackageAdapter(this, normalPayInfos);
            recycler.setAdapter(packageAdapter);
            packageAdapter.notifyDataSetChanged();


            payPagerViews.add(0, payRecycler);
            payPagerTitle.add(0, getString(R.string.oasisgames_sdk_pay_package_type_normal));

        }

        if (propPayInfos != null && propPayInfos.size() > 0)
        {
            View payRecycler = getLayoutInflater().inflate(R.layout.oasisgames_sdk_pay_pager_recyclerview, null);
            if (SdkGlobals.chargeConfig != null && "1".equals(SdkGlobals.chargeConfig.getCharge_display_type()))
            {
                RelativeLayout recyclerChannelLayout = payRecycler.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview_channel_layout);
                recyclerChannelLayout.setVisibility(View.VISIBLE);
                RecyclerView recyclerChannel = payRecycler.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview_channel);
                recyclerChannel.setLayoutManager(new GridLayoutManager(this, 1));
                propChannelAdapter = new ChannelAdapter(this, propChannelInfos);
                recyclerChannel.setAdapter(propChannelAdapter);
                propChannelAdapter.notifyDataSetChanged();

            }
            RecyclerView recycler = payRecycler.findViewById(R.id.oasisgames_sdk_pay_pager_recyclerview);
            // Props default to two columns and follow orientation only in display type "1".
            int column = 2;
            if (SdkGlobals.chargeConfig != null && "1".equals(SdkGlobals.chargeConfig.getCharge_display_type()))
            {
                column = SdkUtils.getDisplayMetrics(this).widthPixels < SdkUtils.getDisplayMetrics(this).heightPixels ? 1 : 2;
            }
            // Item width handed to PropAdapter: the column share of the screen minus 48 dp
            // converted with the device density; e.g. 1080 px over 2 columns gives 540 px less
            // that margin.
            int width = SdkUtils.getDisplayMetrics(this).widthPixels / column - DensityUtils.dipToPx(24 * 2, SdkUtils.getDensity());
            recycler.setLayoutManager(new GridLayoutManager(this, column));
            propAdapter = new PropAdapter(this, propPayInfos, width, null);
            recycler.setAdapter(propAdapter);
            // Appended after the normal page, so the prop page is index 1 when both exist and
            // index 0 when alone.
            payPagerViews.add(payPagerViews.size(), payRecycler);
            payPagerTitle.add(payPagerTitle.size(), getString(R.string.oasisgames_sdk_pay_package_type_prop));
        }

        // Views and titles stay aligned by index, which lets getTabAt(i) below pair each tab with
        // its title.
        PayPagerAdapter payPagerAdapter = new PayPagerAdapter(payPagerViews, payPagerTitle);
        payViewPager.setAdapter(payPagerAdapter);
        subtitleTabLayout.setupWithViewPager(payViewPager);
        // setupWithViewPager creates one tab per page, so each index here has a tab to receive the
        // custom view with its icon hidden and its title uppercased.
        for (int i = 0; i < payPagerTitle.size(); i++)
        {
            RelativeLayout tabTemp = (RelativeLayout) LayoutInflater.from(this).inflate(SdkUtils.getResId("layout", "oasisgames_sdk_customer_service_list_tab_item"), null);

            TextView textView = tabTemp.findViewById(SdkUtils.getResId("id", "oasisgames_sdk_tab_name"));
            ImageView iconView = tabTemp.findViewById(SdkUtils.getResId("id", "oasisgames_sdk_tab_icon"));
            iconView.setVisibility(View.GONE);
            textView.setText(payPagerTitle.get(i).toUpperCase());
            subtitleTabLayout.getTabAt(i).setCustomView(tabTemp);
        }
        // Marks the first tab's custom view as selected so it shows the selected state from the
        // start. With no displayable items there is no tab.
        if (payPagerTitle.size() > 0)
        {
            subtitleTabLayout.getTabAt(0).getCustomView().setSelected(true);
        }
    }

    /**
     * Sorts in place, ascending by game_coins_show parsed as an int: "500", "100", "1000" end up
     * as 100, 500, 1000. A non-numeric value makes the comparator throw NumberFormatException.
     */
    private void sort(List<PayInfoDetail> data)
    {
        Collections.sort(data, new Comparator<PayInfoDetail>()
        {
            @Override
            public int compare(PayInfoDetail o1, PayInfoDetail o2)
            {
                int num1 = Integer.parseInt(o1.game_coins_show);
                int num2 = Integer.parseInt(o2.game_coins_show);
                return Integer.compare(num1, num2);
            }
        });
    }

    /**
     * channel选择后，刷新展示的packages和prop.
     *
     * @param channelInfo 被选中的渠道
     */
    public void onChannelSelected(PayInfoDetail channelInfo)
    {
        // Only the page matching the channel's type is refilled with that pay_way's items.
        if (TextUtils.isEmpty(channelInfo.package_type))
        {
            normalPayInfos = normalPayInfosByWay.get(channelInfo.pay_way);
            // The adapter's data field is replaced directly and then notified; the list is the one
            // held in the map.
            packageAdapter.data = normalPayInfos;
            packageAdapter.notifyDataSetChanged();
        }
        else
        {
            propPayInfos = propPayInfosByWay.get(channelInfo.pay_way);
            propAdapter.data = propPayInfos;
            propAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Posts 101 to count the attempt, then asks PayService for data; success posts 0 so case 0
     * reads SdkGlobals.payInfoMap, while fail and exception both post 3 for the error screen.
     * Replies go through the handler, so screen changes run on the thread whose looper the handler
     * was created with.
     */
    private void requestPayInfos()
    {
        payHandler.sendEmptyMessage(101);
        PayService.getInstance().loadPayInfos(new RequestCallback()
        {
            @Override
            public void success(Object responseObject, String result, String message)
            {
                payHandler.sendEmptyMessage(0);
            }

            @Override
            public void fail(String result, String message)
            {
                payHandler.sendEmptyMessage(3);
            }

            @Override
            public void exception(Exception ex)
            {
                payHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * 开始进入支付准备阶段.
     *
     * @param view 开始购买.
     */
    public void onClickToPay(View view)
    {
        // Checks run in order: an item must be chosen, a server and role must be known, and
        // chargeable must be 0; chargeable 1 shows notice 11 and any other value shows notice 12.
        if (selectedPayInfo == null)
        {
            SdkUtils.showToast(this,
                       getResources().getString(SdkUtils.getResId("string", "oasisgames_sdk_pay_notice_null")));
        }
        else if (SdkGlobals.userInfo == null || TextUtils.isEmpty(SdkGlobals.userInfo.serverID) || TextUtils.isEmpty(SdkGlobals.userInfo.roleID))
        {
            SdkUtils.showToast(this,
                       getResources().getString(SdkUtils.getResId("string", "oasisgames_sdk_menu_notice_relogin")));
        }
        else if (SdkGlobals.userInfo == null || SdkGlobals.userInfo.chargeable == 0)
        {
            if (channelDialog != null)
            {
                channelDialog.cancel();
            }

            resetWaitScreen();
            if (SdkGlobals.platformInterface != null)
            {
                // Strips a fourth segment from price_product_id before asking for the extend
                // value. "a_b_c_d" splits into four on "_" and is cut at the last underscore to
                // "a_b_c". The dot form is tried only when the id also contains "_": "x_y.b.c.d"
                // is two parts on "_" but four on ".", so it becomes "x_y.b.c"; "a.b.c.d" is
                // passed whole.
                String priceProductId = selectedPayInfo.price_product_id;
                if (!TextUtils.isEmpty(priceProductId))
                {
                    int payProductIdPostfix = 0;
                    // 四段式的商品ID去掉最后一段
                    if (priceProductId.contains("_"))
                    {
                        if (priceProductId.split("_").length == 4)
                        {
                            payProductIdPostfix = priceProductId.lastIndexOf("_");
                        }
                        else if (priceProductId.contains(".") &&
                                 priceProductId.split("\\.").length == 4)
                        {
                            payProductIdPostfix = priceProductId.lastIndexOf(".");
                        }
                    }

                    // The cut point starts at 0, so only a positive index from lastIndexOf trims
                    // the id.
                    if (payProductIdPostfix > 0)
                    {
                        priceProductId = priceProductId.substring(0, payProductIdPostfix);
                    }
                }
                // The platform answers through ExtendValueCallback, which creates the order and
                // posts message 100.
                SdkGlobals.platformInterface.getExtendValue(selectedPayInfo.pay_way, selectedPayInfo.id, priceProductId, selectedPayInfo.package_type, new ExtendValueCallback());
            }
            else
            {
                SdkUtils.logError(TAG, "请先调用OASISPlatform。setOASISPlatformInterfaceImpl()完成接口的初始化");
                // Message 100 with no obj counts as an empty order id, so case 100 clears the wait
                // screen and shows the generic error toast.
                payHandler.sendEmptyMessage(100);
            }
        }
        else
        {
            SdkUtils.showToastByName(getApplicationContext(), (SdkGlobals.userInfo.chargeable == 1) ? "oasisgames_sdk_login_notice_11" : "oasisgames_sdk_login_notice_12");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the camera permission request from the toolbar; on RESULT_OK the
        // capture screen opens and message 102 records the pc charge use.
        if (requestCode == 1
                && resultCode == RESULT_OK)
        {
            Intent intent = new Intent(OasisSdkPayActivity.this, OasisSdkCaptureActivity.class);
            startActivity(intent);
            payHandler.sendEmptyMessage(102);
        }
        // Results for request 1001 are handed back unchanged to this activity's caller.
        if (requestCode == 1001)
        {
            setResult(resultCode, data);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent must come first because loadPayData reads its extras from getIntent().
        setIntent(intent);
        loadPayData();
    }

    /**
     * Clears all the groups and the shown and channel lists, reads the extras, and starts
     * loading. revenue and coins keep their previous values when the extra is missing or empty,
     * and a non-numeric value throws NumberFormatException. A cached SdkGlobals.payInfoMap with
     * entries skips the request and goes straight to case 0.
     */
    private void loadPayData()
    {
        if (payInfosByType != null)
        {
            payInfosByType.clear();
        }
        if (normalPayInfosByProduct != null)
        {
            normalPayInfosByProduct.clear();
        }
        if (propPayInfosByProduct != null)
        {
            propPayInfosByProduct.clear();
        }
        normalPayInfosByWay.clear();
        propPayInfosByWay.clear();
        normalChannelInfos.clear();
        propChannelInfos.clear();

        if (normalPayInfos != null)
        {
            normalPayInfos.clear();
        }
        if (propPayInfos != null)
        {
            propPayInfos.clear();
        }
        //更新到最新的充值数据
        inAppProductId = getIntent().getStringExtra("inAppProductID");
        String revenueString = getIntent().getStringExtra("revenue");
        if (!TextUtils.isEmpty(revenueString))
        {
            revenue = Float.valueOf(revenueString);
        }
        String coinsString = getIntent().getStringExtra("coins");
        if (!TextUtils.isEmpty(coinsString))
        {
            coins = Integer.valueOf(coinsString);
        }
        currency = getIntent().getStringExtra("currency");
        operation = getIntent().getStringExtra("operation");
        // Created before anything is posted, since both branches below send through it.
        payHandler = new PayHandler(this);
        setWaitScreen(true);
        if (SdkGlobals.payInfoMap != null && SdkGlobals.payInfoMap.size() > 0)
        {
            payHandler.sendEmptyMessage(0);
        }
        else
        {
            requestPayInfos();
        }
    }


    /**
     * Static so queued messages hold no implicit reference to the activity; through the weak
     * reference, a message that arrives after the activity has been collected is dropped. Codes: 0
     * data ready, 1 success result, 3 load failure, 100 order created or failed, 101 and 102 usage
     * counters.
     */
    public static class PayHandler extends Handler
    {
        private WeakReference<OasisSdkPayActivity> mOuter;

        public PayHandler(OasisSdkPayActivity activity)
        {
            mOuter = new WeakReference<OasisSdkPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            OasisSdkPayActivity activity = mOuter.get();
            if (activity != null)
            {
                switch (msg.what)
                {
                    // Sorts every cached item into the type, by-way and by-product maps, keeping
                    // only items whose visibility switch is on; with chargeConfig null no item
                    // passes. The groups then feed either the "game" channel dialog or the full
                    // pay screen.
                    case 0:
                        if (SdkGlobals.payInfoMap != null)
                        {
                            Iterator<Map.Entry<String, List<PayInfoDetail>>> payInfoGroups = SdkGlobals.payInfoMap.entrySet().iterator();
                            while (payInfoGroups.hasNext())
                            {
                                List<PayInfoDetail> payinfos = payInfoGroups.next().getValue();
                                for (PayInfoDetail payinfo : payinfos)
                                {
                                    String type = TextUtils.isEmpty(payinfo.package_type) ? activity.TYPE_NORMAL : activity.TYPE_PROP;
                                    //initialize a list for each type.
                                    List<PayInfoDetail> thisList;
                                    // A new list is stored in the map only after an item passes
                                    // the visibility check, so a type with no visible items gets
                                    // no key.
                                    if (activity.payInfosByType.containsKey(type))
                                    {
                                        thisList = activity.payInfosByType.get(type);
                                    }
                                    else
                                    {
                                        thisList = new ArrayList<PayInfoDetail>();
                                    }

                                    boolean isDisplayable;
                                    //google和其它第三方支付分别由游戏端或sdk端的开关控制是否显示.
                                    if ("game".equals(activity.operation))
                                    {
                                        isDisplayable = (payWayGoogle.equals(payinfo.pay_way) && SdkGlobals.chargeConfig != null && SdkGlobals.chargeConfig.getCharge_game_google_control())
                                                        || (!payWayGoogle.equals(payinfo.pay_way) && SdkGlobals.chargeConfig != null && SdkGlobals.chargeConfig.getCharge_game_third_control());
                                    }
                                    else
                                    {
                                        isDisplayable = (payWayGoogle.equals(payinfo.pay_way) && SdkGlobals.chargeConfig != null && SdkGlobals.chargeConfig.getCharge_sdk_google_control())
                                                        || (!payWayGoogle.equals(payinfo.pay_way) && SdkGlobals.chargeConfig != null && SdkGlobals.chargeConfig.getCharge_sdk_third_control());
                                    }
                                    if (isDisplayable)
                                    {

                                        thisList.add(payinfo);
                                        //更新到一个type对应的列表中去.
                                        activity.payInfosByType.put(type, thisList);

                                        if (TextUtils.isEmpty(payinfo.package_type))
                                        {
                                            List<PayInfoDetail> normalPayInfoList = null;
                                            if (activity.normalPayInfosByWay.containsKey(payinfo.pay_way))
                                            {
                                                normalPayInfoList = activity.normalPayInfosByWay.get(payinfo.pay_way);
                                            }
                                            if (normalPayInfoList == null)
                                            {
                                                normalPayInfoList = new ArrayList<PayInfoDetail>();
                                            }
                                            normalPayInfoList.add(payinfo);
                                            activity.normalPayInfosByWay.put(payinfo.pay_way, normalPayInfoList);
                                        }
                                        else
                                        {
                                            List<PayInfoDetail> propPayInfoList = null;
                                            if (activity.propPayInfosByWay.containsKey(payinfo.pay_way))
                                            {
                                                propPayInfoList = activity.propPayInfosByWay.get(payinfo.pay_way);
                                            }
                                            if (propPayInfoList == null)
                                            {
                                                propPayInfoList = new ArrayList<PayInfoDetail>();
                                            }
                                            propPayInfoList.add(payinfo);
                                            activity.propPayInfosByWay.put(payinfo.pay_way, propPayInfoList);
                                        }

                                        // Items whose price_product_id has fewer than three dot
                                        // parts still enter the by-way maps but not the by-product
                                        // ones, so they appear only in the display type "1"
                                        // layout.
                                        String payInfoKey = activity.extractProductPrefix(payinfo.price_product_id);
                                        if (!TextUtils.isEmpty(payInfoKey))
                                        {
                                            //按product key分组
                                            if (TextUtils.isEmpty(payinfo.package_type))
                                            {
                                                List<PayInfoDetail> normalPayInfoList = null;
                                                if (activity.normalPayInfosByProduct.containsKey(payInfoKey))
                                                {
                                                    normalPayInfoList = activity.normalPayInfosByProduct.get(payInfoKey);
                                                }
                                                if (normalPayInfoList == null)
                                                {
                                                    normalPayInfoList = new ArrayList<PayInfoDetail>();
                                                }
                                                normalPayInfoList.add(payinfo);
                                                activity.normalPayInfosByProduct.put(payInfoKey, normalPayInfoList);
                                            }
                                            else
                                            {
                                                List<PayInfoDetail> propPayInfoList = null;
                                                if (activity.propPayInfosByProduct.containsKey(payInfoKey))
                                                {
                                                    propPayInfoList = activity.propPayInfosByProduct.get(payInfoKey);
                                                }
                                                if (propPayInfoList == null)
                                                {
                                                    propPayInfoList = new ArrayList<PayInfoDetail>();
                                                }
                                                propPayInfoList.add(payinfo);
                                                activity.propPayInfosByProduct.put(payInfoKey, propPayInfoList);
                                            }
                                        }
                                    }
                                }
                            }

                            // The normal group wins when a prefix exists in both maps; e.g.
                            // inAppProductID "a.b.c.d" looks up "a.b.c". An empty or unknown
                            // prefix ends in the failure toast and finish.
                            if ("game".equals(activity.operation))
                            {
                                //游戏端调用时，按商品前缀找到对应的支付项目
                                String chargePrefix = activity.extractProductPrefix(activity.inAppProductId);
                                List<PayInfoDetail> payInfoList = null;
                                if (!TextUtils.isEmpty(chargePrefix))
                                {

                                    if (activity.normalPayInfosByProduct.containsKey(chargePrefix))
                                    {
                                        payInfoList = activity.normalPayInfosByProduct.get(chargePrefix);
                                    }
                                    else if (activity.propPayInfosByProduct.containsKey(chargePrefix))
                                    {
                                        payInfoList = activity.propPayInfosByProduct.get(chargePrefix);
                                    }
                                }
                                if (payInfoList != null && payInfoList.size() > 0)
                                {
                                    activity.showChannelDialog(payInfoList);
                                }
                                else
                                {
                                    activity.showGetInfosFailure();
                                }
                            }
                            else
                            {
                                activity.showPayScreen();
                            }
                        }
                        else
                        {
                            // Without cached data the empty layout is shown if one is set,
                            // otherwise the activity closes.
                            if (activity.emptyLayout != null)
                            {
                                activity.emptyLayout.setVisibility(View.VISIBLE);
                            }

                            else
                            {
                                activity.finish();
                            }
                        }

                        // Runs after both branches of case 0, so the wait screen is cleared after
                        // the dialog, the failure and the full screen alike.
                        activity.setWaitScreen(false);
                        break;
                    case 1:
                        // Reports success to the caller with no data and closes.
                        activity.setResult(RESULT_OK, null);
                        activity.finish();
                        break;
                    case 3:
                        activity.showExceptionScreen();
                        activity.setWaitScreen(false);
                        break;
                    // obj carries the order id from createOrder; it is empty or null on any
                    // failure, which stops here with an error toast.
                    case 100: //支付界面和渠道对话框都会触发
                        activity.setWaitScreen(false);
                        String oasisOrderId = (String) msg.obj;

                        if (TextUtils.isEmpty(oasisOrderId))
                        {
                            SdkUtils.showToast(activity, activity.getResources().getString(SdkUtils.getResId("string", "oasisgames_sdk_pay_btn_error1")));
                            break;
                        }
                        try
                        {
                            // Each entry is a pre-quoted "key":"value" fragment for EventReporter;
                            // any exception while building or sending, such as a null userInfo, is
                            // only logged and the payment still starts.
                            List<String> parameters = new ArrayList<String>(); //组装数组
                            parameters.add("\"uid\":\"" + SdkGlobals.userInfo.uid + "\"");
                            parameters.add("\"roleid\":\"" + SdkGlobals.userInfo.roleID + "\"");
                            parameters.add("\"serverid\":\"" + SdkGlobals.userInfo.serverID + "\"");
                            parameters.add("\"servertype\":\"" + SdkGlobals.userInfo.serverType + "\"");
                            parameters.add("\"product_id\":\"" + activity.selectedPayInfo.id + "\"");
                            parameters.add("\"payment_channal\":\"" + activity.selectedPayInfo.pay_way + "\"");
                            parameters.add("\"cost\":\"" + activity.selectedPayInfo.amount + "\""); //成本
                            parameters.add("\"currency\":\"" + activity.selectedPayInfo.currency + "\"");
                            parameters.add("\"value\":\"" + activity.selectedPayInfo.game_coins + "\"");
                            parameters.add("\"oas_order_id\":\"" + oasisOrderId + "\"");
                            parameters.add("\"third_party_orderid\":\"" + "" + "\"");
                            parameters.add("\"result_code\":\"" + "ok" + "\"");
                            parameters.add("\"isreport\":\"" + (PhoneInfo.instance().isTrackAble() ? "Y" : "N") + "\"");
                            List<String> eventType = new ArrayList<String>();
                            eventType.add("\"event_type\":\"order\"");
                            EventReporter.report("sdk_order", parameters, eventType);
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, activity.selectedPayInfo.pay_way + "sdk_order-> send mdata fail.");
                        }
                        // The order id is stored on the item before startActivity, so the item
                        // passed in the intent carries it.
                        activity.selectedPayInfo.setOrderId(oasisOrderId);
                        Intent intent = new Intent();
                        intent.putExtra("payInfo", activity.selectedPayInfo);
                        // The target is picked by pay_way: mob_google goes to the billing screen
                        // with the order id as its own extra, the listed ways go to
                        // OasisSdkPayBoacompraActivity with payConfigInfo when present,
                        // payWayVtcPay goes to its own screen, and any other way goes to
                        // OasisSdkPayCommonActivity.
                        if (payWayGoogle.equals(activity.selectedPayInfo.pay_way))
                        {
                            intent.putExtra("payInfo", activity.selectedPayInfo);
                            intent.putExtra("oasOrderid", activity.selectedPayInfo.orderId);
                            intent.setClass(activity, GooglePlayBillingActivity.class);
                        }
                        else if (payWayBoacompra.equals(activity.selectedPayInfo.pay_way) ||
                                 payWayCosmopay.equals(activity.selectedPayInfo.pay_way) ||
                                 payWayPaymentwallOneCard.equals(activity.selectedPayInfo.pay_way)
                        )
                        {
                            if (activity.selectedPayInfo.payConfigInfo != null)
                            {
                                intent.putExtra("payConfig", activity.selectedPayInfo.payConfigInfo);
                            }
                            intent.setClass(activity, OasisSdkPayBoacompraActivity.class);
                        }
                        else if (payWayWorldpay.equals(activity.selectedPayInfo.pay_way) || payWayMol1.equals(activity.selectedPayInfo.pay_way) ||
                                 payWayMol3.equals(activity.selectedPayInfo.pay_way) || payWay12Call.equals(activity.selectedPayInfo.pay_way)
                                 || payWayDtacHappy.equals(activity.selectedPayInfo.pay_way) || payWayMolPoints.equals(activity.selectedPayInfo.pay_way)
                                 || payWayPsms.equals(activity.selectedPayInfo.pay_way) || payWayTrueMoney.equals(activity.selectedPayInfo.pay_way)
                                 || payWayTelcoCard.equals(activity.selectedPayInfo.pay_way)||payWayLinePay.equals(activity.selectedPayInfo.pay_way)
                                 ||payWayMpay.equals(activity.selectedPayInfo.pay_way))
                        {
                            if (activity.selectedPayInfo.payConfigInfo != null)
                            {
                                intent.putExtra("payConfig", activity.selectedPayInfo.payConfigInfo);
                            }
                            intent.setClass(activity, OasisSdkPayBoacompraActivity.class);
                        }
                        else if (payWayVtcPay.equals(activity.selectedPayInfo.pay_way))
                        {
                            // The library class is looked up by name; if it is absent the break
                            // leaves the switch before startActivity, so nothing is launched and
                            // only an error is logged.
                            try {
                                Class.forName("com.vtcpay.lib.home.VTCPay");
                            } catch (ClassNotFoundException e) {
                                SdkUtils.logError(TAG, "请导入Vtcpay Module");
                                break;
                            }
                            intent.putExtra("payInfo", activity.selectedPayInfo);
                            intent.setClass(activity, OasisSdkPayVTCActivity.class);
                        }
                        else
                        {
                            intent.putExtra("payInfo", activity.selectedPayInfo);
                            intent.setClass(activity, OasisSdkPayCommonActivity.class);
                        }
                        activity.startActivity(intent);
                        break;
                    // Bumps a stored count on every requestPayInfos call, including reloads from
                    // the error screen.
                    case 101://充值引导
                        //充值调用自增
                        SdkUtils.saveValue("OASIS_GUIDE_PAY_COUNT", (Integer) SdkUtils.getValue("OASIS_GUIDE_PAY_COUNT", 0) + 1);
                        break;
                    case 102://充值引导
                        //充值调用置为true
                        SdkUtils.saveValue("OASIS_GUIDE_PAY_COUNT_FLAG", true);
                        try
                        {
                            List<String> parameters = new ArrayList<String>(); //组装数组
                            List<String> eventType = new ArrayList<String>();
                            EventReporter.report("sdk_pcpay", parameters, eventType);
                        }
                        catch (Exception e)
                        {
                        }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Turns the platform's extend value for the chosen item into an order. On success a null or
     * empty value is sent to createOrder as "", and each createOrder outcome ends in message 100:
     * the order id on success, "" on fail or exception. An error from the platform also posts 100
     * with no obj, which case 100 treats as a failed order.
     */
    private class ExtendValueCallback implements OasisCallback
    {
        @Override
        public void success(Object responseObject)
        {
            PayService.getInstance().createOrder(selectedPayInfo.id, TextUtils.isEmpty((String) responseObject) ? "" : (String) responseObject, new RequestCallback()
            {
                @Override
                public void success(Object responseObject, String result, String message)
                {
                    Message successCreateMsg = new Message();
                    successCreateMsg.what = 100;
                    successCreateMsg.obj = responseObject;
                    payHandler.sendMessage(successCreateMsg);
                }

                @Override
                public void exception(Exception ex)
                {
                    //启动异常
                    Message failCreateMsg = new Message();
                    failCreateMsg.what = 100;
                    failCreateMsg.obj = "";
                    payHandler.sendMessage(failCreateMsg);
                }

                @Override
                public void fail(String result, String message)
                {
                    Message failCreateMsg = new Message();
                    failCreateMsg.what = 100;
                    failCreateMsg.obj = "";
                    payHandler.sendMessage(failCreateMsg);
                }
            });
            return;
        }

        @Override
        public void error(String errMessage)
        {
            SdkUtils.logError(TAG, "获取ext失败，请游戏方研发检查接口.\n返回结果：" + errMessage);
            payHandler.sendEmptyMessage(100);
            return;
        }
    }
}
