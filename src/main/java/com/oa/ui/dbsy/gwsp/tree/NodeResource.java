/*
 * Plain holder for one tree row as supplied by the caller; TreeListView links rows by matching
 * parentId against curId.
 */
package com.oa.ui.dbsy.gwsp.tree;

/**
 * 树节点数据：上级编号、本级编号、标题、值、图标
 */
public class NodeResource {
	public String parentId;
	public String curId;
	public String title;
	public String value;
	/**
	 * Drawable resource shown in the row's icon slot while the node is collapsed.
	 */
	public int iconId;

	public NodeResource(String parentId, String curId, String title, String value, int iconId) {
		this.parentId = parentId;
		this.curId = curId;
		this.title = title;
		this.value = value;
		this.iconId = iconId;
	}
}
