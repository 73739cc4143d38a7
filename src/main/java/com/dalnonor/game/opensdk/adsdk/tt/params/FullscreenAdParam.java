/*
 * Fullscreen ads' parameters; fields and chained setters come from BaseAdParam and return
 * FullscreenAdParam.
 */
package com.dalnonor.game.opensdk.adsdk.tt.params;

public class FullscreenAdParam extends BaseAdParam<FullscreenAdParam> {
}
