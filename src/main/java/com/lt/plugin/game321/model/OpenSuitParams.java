package com.lt.plugin.game321.model;

/** openSuit's params: the view to show and the screen's title. */
public class OpenSuitParams {
    public String view;
    public String title;
}
