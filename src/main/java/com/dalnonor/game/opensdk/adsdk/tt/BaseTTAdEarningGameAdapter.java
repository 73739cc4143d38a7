package com.dalnonor.game.opensdk.adsdk.tt;

/** The listener of an app that earns by its ads in games. */
public abstract class BaseTTAdEarningGameAdapter extends BaseTTBasicGameAdapter {
}
