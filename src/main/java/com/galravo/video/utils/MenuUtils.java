/*
 * Makes a menu item with a given id match the requested state. A positive icon or title resource,
 * or a non-empty title string, updates the existing item or adds a new one shown always as an
 * action. Otherwise any item with that id is removed. findItem is checked first, so repeated calls
 * never add a second item with the same id.
 */
package com.galravo.video.utils;

import android.view.Menu;
import android.view.MenuItem;

public class MenuUtils {

    public static void addMenuItem(Menu menu, int id, int order, int iconRes, String titleStr) {
        MenuItem item = menu.findItem(id);
        // An iconRes of 0 or less removes the item even when a title is supplied.
        if (iconRes > 0) {
            if (item != null) {
                item.setIcon(iconRes).setTitle(titleStr);
            } else {
                menu.add(0, id, order, titleStr)
                        .setIcon(iconRes)
                        .setTitle(titleStr)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            if(item != null){
                menu.removeItem(id);
            }
        }
    }

    public static void addMenuItem(Menu menu, int id, int order, int iconRes, int titleRes) {
        MenuItem item = menu.findItem(id);
        // Same rules as the String overload above, with the title taken from a resource.
        if (iconRes > 0) {
            if (item != null) {
                item.setIcon(iconRes).setTitle(titleRes);
            } else {
                menu.add(0, id, order, titleRes)
                        .setIcon(iconRes)
                        .setTitle(titleRes)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            if(item != null){
                menu.removeItem(id);
            }
        }
    }

    public static void addMenuItem(Menu menu, int id, int order, String titleStr) {
        MenuItem item = menu.findItem(id);
        // A title that StringUtils treats as empty removes the item instead of showing a blank
        // entry.
        if (!StringUtils.isEmpty(titleStr)) {
            if (item != null) {
                item.setTitle(titleStr);
            } else {
                menu.add(0, id, order, titleStr)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            if(item != null){
                menu.removeItem(id);
            }
        }
    }

    public static void addMenuItem(Menu menu, int id, int order, int titleRes) {
        MenuItem item = menu.findItem(id);
        // A titleRes of 0 or less means remove; any existing icon is left as it is.
        if (titleRes > 0) {
            if (item != null) {
                item.setTitle(titleRes);
            } else {
                menu.add(0, id, order, titleRes)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            if(item != null){
                menu.removeItem(id);
            }
        }
    }
}
