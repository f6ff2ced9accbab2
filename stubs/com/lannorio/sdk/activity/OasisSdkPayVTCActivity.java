// Stand-in for the VTC pay screen: see StandInBillingActivity.
package com.lannorio.sdk.activity;

public class OasisSdkPayVTCActivity extends StandInBillingActivity
{
}
