// Stand-in for the Oasis web pages (BBS, personal centre, customer service): it logs the page it
// would open, under the tag "WebPageService".
package com.lannorio.sdk.base.service;

import android.util.Log;

public class WebPageService
{
    public static void open(String page)
    {
        Log.i("WebPageService", "open " + page);
    }
}
