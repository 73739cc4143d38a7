/*
 * Adds nothing to BaseAdParam; it only names itself as BaseAdParam's type argument.
 */
package com.dalnonor.game.opensdk.adsdk.tt.params;

public class RewardVideoAdParam extends BaseAdParam<RewardVideoAdParam> {
}
