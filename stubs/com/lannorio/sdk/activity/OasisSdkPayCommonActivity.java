// Stand-in for the common third-party pay screen: see StandInBillingActivity.
package com.lannorio.sdk.activity;

public class OasisSdkPayCommonActivity extends StandInBillingActivity
{
}
