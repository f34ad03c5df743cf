/*
 * Wraps a list of BaokuanItem entries; the list stays null until setHotActivityList is called.
 */
package com.fenretix.global.model;

import java.util.ArrayList;

public class AllBaokuan {
	
	ArrayList<BaokuanItem> hotActivityList;

	public ArrayList<BaokuanItem> getHotActivityList() {
		return hotActivityList;
	}

	public void setHotActivityList(ArrayList<BaokuanItem> hotActivityList) {
		this.hotActivityList = hotActivityList;
	}
}
