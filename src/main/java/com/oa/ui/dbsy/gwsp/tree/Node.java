/*
 * Tree node whose visibility follows its ancestors' expanded flags and whose checked state
 * cascades down its subtree.
 */
package com.oa.ui.dbsy.gwsp.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 */
public class Node {
	NodeResource res;
	Node parent;
	List<Node> children = new ArrayList<Node>();
	int level;
	boolean expanded;
	boolean checked;

	Node(NodeResource res) {
		this.res = res;
	}

	public String getValue() {
		return res.value;
	}

	public String getTitle() {
		return res.title;
	}

	// 上级都已展开时才显示
	boolean isShown() {
		// Example: a grandchild shows only if both its parent and its grandparent are expanded; a
		// root always shows.
		return parent == null || (parent.expanded && parent.isShown());
	}

	void setChecked(boolean c) {
		// Sets the same state on every descendant recursively; the parent's state is left
		// unchanged.
		checked = c;
		for (Node n : children) {
			n.setChecked(c);
		}
	}
}
