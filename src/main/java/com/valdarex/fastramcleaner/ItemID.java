package com.valdarex.fastramcleaner;

/**
 * Values the screens share: which screen Settings returns to, the interstitial ad unit, and the
 * keys of the remove-ads purchase.
 */
public class ItemID {

    // Set before Settings opens: 1 is MainActivity, 2 is allapps, 3 is info.
    public static int Back = 0;

    // The ads library's documented test interstitial unit.
    public static final String Interstitial = "ca-app-pub-3940256099942544/1033173712";

    // The Play licence key that purchases are verified with. This placeholder verifies no
    // signature; an empty key would turn the library's check off.
    public static final String APP_ID = "LICENCE_KEY_PLACEHOLDER";
    public static final String MER_ID = "MERCHANT_ID_PLACEHOLDER";
    public static final String PROD_ID = "remove_ads";
}
