/*
 * Callback interface whose one method is handed a SwipeMenu to fill.
 */
package com.selnelor.redfox.utils.SwipeMenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
