// Stand-in for the Boacompra group's pay screen: see StandInBillingActivity.
package com.lannorio.sdk.activity;

public class OasisSdkPayBoacompraActivity extends StandInBillingActivity
{
}
