/*
 * Converts dp to pixels, rounding half up: 12 dp at 1.5 gives 18.
 */
package com.lannorio.sdk.base.utils;

public class DensityUtils
{
    public static int dipToPx(int dip, float density)
    {
        return (int) (dip * density + 0.5f);
    }
}
