/*
 * Banner ads' parameters; fields and chained setters come from BaseAdParam and return
 * BannerAdParam.
 */
package com.dalnonor.game.opensdk.adsdk.tt.params;

public class BannerAdParam extends BaseAdParam<BannerAdParam> {
}
