// Stand-in for the Oasis event reports: it logs the JSON event it would send, under the tag
// "EventReporter", e.g. {"event":"sdk_order","uid":"7",...}.
package com.lannorio.sdk.base.report;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventReporter
{
    /** Each entry of parameters and eventType is a quoted "key":"value" fragment. */
    public static void report(String eventName, List<String> parameters, List<String> eventType)
    {
        List<String> fields = new ArrayList<String>();
        fields.add("\"event\":\"" + eventName + "\"");
        fields.addAll(parameters);
        fields.addAll(eventType);
        Log.i("EventReporter", "{" + TextUtils.join(",", fields) + "}");
    }
}
