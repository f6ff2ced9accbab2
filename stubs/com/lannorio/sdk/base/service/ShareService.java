// Stand-in for Facebook's share: a readable image file (png, jpg, gif, webp) is taken as shared
// and answers fbRequestCallback(0, -1, a new post id); anything else answers (0, 0, "").
package com.lannorio.sdk.base.service;

import com.lannorio.sdk.base.utils.SdkGlobals;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class ShareService
{
    public static void share(String imagePath)
    {
        File image = new File(String.valueOf(imagePath));
        boolean shared = image.canRead() && image.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|webp)");
        SdkGlobals.platformInterface.fbRequestCallback(0, shared ? -1 : 0, shared ? UUID.randomUUID().toString() : "");
    }
}
