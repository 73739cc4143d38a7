package com.dalnonor.game.sdk;

/** A banner of the game center; only the banner list's answer type names it. */
public class GameBanner {
}
