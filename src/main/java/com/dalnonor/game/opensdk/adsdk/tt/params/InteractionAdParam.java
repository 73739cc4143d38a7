/*
 * Interaction ads' parameters; fields and chained setters come from BaseAdParam and return
 * InteractionAdParam.
 */
package com.dalnonor.game.opensdk.adsdk.tt.params;

public class InteractionAdParam extends BaseAdParam<InteractionAdParam> {
}
