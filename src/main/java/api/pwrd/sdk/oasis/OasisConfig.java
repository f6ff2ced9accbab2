/*
 * Fixed SDK settings: Russian language, ruble currency for billing, and the levels that
 * `reportLevelUp` tracks as "lvN" events.
 */
package api.pwrd.sdk.oasis;

import com.lannorio.sdk.CurrencyCode;
import com.lannorio.sdk.OASISPlatformConstant;

import java.util.Arrays;
import java.util.List;

public final class OasisConfig {
    public static final OASISPlatformConstant.Language LANGUAGE = OASISPlatformConstant.Language.RU;
    public static final CurrencyCode CURRENCY = CurrencyCode.RUB;
    public static final List<Integer> LEVEL_EVENTS = Arrays.asList(1,3,5,10,15,20,25);
}
