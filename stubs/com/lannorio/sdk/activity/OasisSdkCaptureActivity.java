// Stand-in for the camera's QR capture screen of the PC charge: it finishes at once.
package com.lannorio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class OasisSdkCaptureActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
