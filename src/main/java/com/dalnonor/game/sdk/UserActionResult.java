package com.dalnonor.game.sdk;

/** What the server made of a user action; only the answer type of submitUserAction names it. */
public class UserActionResult {
}
