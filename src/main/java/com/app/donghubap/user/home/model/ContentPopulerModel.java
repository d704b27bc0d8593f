package com.app.donghubap.user.home.model;

/**
 * A card of a home row: the same fields as {@link ContentView}.
 */
public class ContentPopulerModel extends ContentView {
}
