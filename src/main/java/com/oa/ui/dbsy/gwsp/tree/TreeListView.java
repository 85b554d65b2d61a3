/*
 * Builds a checkable, collapsible tree list from flat NodeResource rows. The constructor links
 * each row to its parent by id, flattens the tree depth first into all, and keeps shown as the
 * subset that Node.isShown currently accepts. Row clicks toggle a node's expanded flag and rebuild
 * shown. Checkbox clicks go through Node.setChecked. get() scans all for checked nodes, so callers
 * receive them in tree order.
 */
package com.oa.ui.dbsy.gwsp.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可勾选的树形列表：点一行展开/收起，勾选一行连同其下级一起勾选
 */
public class TreeListView extends ListView {
	/**
	 * Holds every node exactly once. Because refresh only filters this list, visible rows keep
	 * parent-before-child order.
	 */
	private List<Node> all = new ArrayList<Node>(); // 按树的先序排列
	private List<Node> shown = new ArrayList<Node>();
	private BaseAdapter adapter;

	public TreeListView(Context context, List<NodeResource> res) {
		super(context);
		// Duplicate curId values overwrite earlier ones here, so children attach to the last row
		// that carries that id.
		HashMap<String, Node> byId = new HashMap<String, Node>();
		List<Node> nodes = new ArrayList<Node>();
		for (NodeResource r : res) {
			Node n = new Node(r);
			nodes.add(n);
			byId.put(r.curId, n);
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node n : nodes) {
			n.parent = byId.get(n.res.parentId);
			// A row becomes a root when its parentId matches no curId, for example "0" with no row
			// "0", or when it names itself. Example: A(parent "0", id "1") and B(parent "1", id
			// "2") give root A with child B.
			if (n.parent == null || n.parent == n) {
				n.parent = null;
				roots.add(n);
			} else {
				n.parent.children.add(n);
			}
		}
		// Assigns depth levels: in the example above, A gets level 0 and B gets level 1.
		for (Node n : roots) {
			add(n, 0);
		}
		adapter = new BaseAdapter() {
			public int getCount() {
				return shown.size();
			}

			public Object getItem(int position) {
				return shown.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.gwsp_xzgw_list, null);
				}
				final Node n = shown.get(position);
				final CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
				ImageView ivec = (ImageView) view.findViewById(R.id.ivec);
				// Indents 20 dp per level. At density 1.5, a level-2 row gets 60 px of left
				// padding.
				view.setPadding((int) (20 * n.level * getResources().getDisplayMetrics().density), 0, 0, 0);
				cb.setChecked(n.checked);
				// The listener is replaced on every bind because views are recycled. Without that,
				// a reused row would update the node it showed earlier.
				cb.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						n.setChecked(cb.isChecked());
						notifyDataSetChanged();
					}
				});
				// INVISIBLE rather than GONE keeps leaf titles aligned with parent titles.
				ivec.setVisibility(n.children.isEmpty() ? View.INVISIBLE : View.VISIBLE);
				ivec.setImageResource(n.expanded ? R.drawable.tree_ex : n.res.iconId);
				((TextView) view.findViewById(R.id.itemvalue)).setText(n.getTitle());
				return view;
			}
		};
		// Must come after adapter is assigned, because refresh notifies it.
		refresh();
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node n = shown.get(position);
				n.expanded = !n.expanded;
				refresh();
			}
		});
	}

	private void add(Node n, int level) {
		n.level = level;
		all.add(n);
		for (Node c : n.children) {
			add(c, level + 1);
		}
	}

	/**
	 * Rebuilds shown from scratch, so it picks up any change to expanded flags made anywhere in
	 * the tree.
	 */
	private void refresh() {
		shown.clear();
		for (Node n : all) {
			if (n.isShown()) {
				shown.add(n);
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 已勾选的节点
	public List<Node> get() {
		List<Node> checked = new ArrayList<Node>();
		for (Node n : all) {
			if (n.checked) {
				checked.add(n);
			}
		}
		return checked;
	}
}
