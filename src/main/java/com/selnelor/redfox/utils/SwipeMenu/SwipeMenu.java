package com.selnelor.redfox.utils.SwipeMenu;

/**
 * The menu a SwipeMenuCreator fills; nothing in the app builds one.
 */
public class SwipeMenu {
}
