// Stand-in for Google Play billing: see StandInBillingActivity.
package com.lannorio.sdk.activity;

public class GooglePlayBillingActivity extends StandInBillingActivity
{
}
