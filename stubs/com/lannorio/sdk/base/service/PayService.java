// Stand-in for the Oasis pay server: it serves the pay items and charge config of a JSON file (the
// system property "oasis.pay.file", else stubs/payinfos.json) and issues order ids for its items.
// A missing or unreadable file fails the load; an item it does not list fails the order.
package com.lannorio.sdk.base.service;

import android.util.Log;

import com.google.gson.Gson;
import com.lannorio.sdk.base.entity.ChargeConfig;
import com.lannorio.sdk.base.entity.PayInfoDetail;
import com.lannorio.sdk.base.utils.SdkGlobals;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayService
{
    public static final String PAY_FILE_SETTING = "oasis.pay.file";
    private static final PayService INSTANCE = new PayService();
    private int orders;

    public static PayService getInstance()
    {
        return INSTANCE;
    }

    /** On success SdkGlobals holds the charge config and the items grouped by pay way. */
    public void loadPayInfos(RequestCallback callback)
    {
        PayFile file;
        try (Reader reader = new FileReader(System.getProperty(PAY_FILE_SETTING, "stubs/payinfos.json")))
        {
            file = new Gson().fromJson(reader, PayFile.class);
        }
        catch (IOException e)
        {
            callback.fail("load_failed", e.getMessage());
            return;
        }
        catch (RuntimeException e)
        {
            callback.exception(e);
            return;
        }
        Map<String, List<PayInfoDetail>> byWay = new LinkedHashMap<String, List<PayInfoDetail>>();
        for (PayInfoDetail payInfo : file.pay_infos)
        {
            if (!byWay.containsKey(payInfo.pay_way))
            {
                byWay.put(payInfo.pay_way, new ArrayList<PayInfoDetail>());
            }
            byWay.get(payInfo.pay_way).add(payInfo);
        }
        SdkGlobals.chargeConfig = file.charge_config;
        SdkGlobals.payInfoMap = byWay;
        callback.success(byWay, "ok", "");
    }

    /** Answers a new order id for a listed item, with the game's extend value logged beside it. */
    public void createOrder(String payInfoId, String extendValue, RequestCallback callback)
    {
        for (List<PayInfoDetail> payInfos : SdkGlobals.payInfoMap.values())
        {
            for (PayInfoDetail payInfo : payInfos)
            {
                if (payInfo.id.equals(payInfoId))
                {
                    String orderId = "OAS" + (++orders);
                    Log.i("PayService", "order " + orderId + " item " + payInfoId + " extend " + extendValue);
                    callback.success(orderId, "ok", "");
                    return;
                }
            }
        }
        callback.fail("unknown_item", payInfoId);
    }

    private static class PayFile
    {
        ChargeConfig charge_config;
        List<PayInfoDetail> pay_infos;
    }
}
