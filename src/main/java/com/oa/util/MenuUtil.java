/*
 * Defines three consecutive menu item ids, starting at Menu.FIRST, for add, edit and delete.
 */
package com.oa.util;

import android.view.Menu;

public class MenuUtil {
	protected static final int MENU_ADD = Menu.FIRST;
	protected static final int MENU_EDIT = Menu.FIRST + 1;
	protected static final int MENU_DELETE = Menu.FIRST + 2;
}
