// Stand-in for the RibbonMenu library (com.velbevan.ribbonmenu), compiled into the app; not the real library.
package com.velbevan.ribbonmenu;

public interface iRibbonMenuCallback {
	void RibbonMenuItemClick(int itemId);
}
