/*
 * Base for collapsible form sections: a clickable header toggles a detail container, an optional
 * header checkbox mirrors the state, and an ExpandListener hears real state changes. Subclasses
 * must call setViews, directly or through bindViews, before anything else. That call stores the
 * views, finds the checkbox and installs a ToggleClickListener on the header. The expanded flag
 * starts false, and the views keep their layout state until applyExpanded first runs.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * 可展开伸缩的面板.
 */
public class ExpandablePanel {

	View root;	// 全部视图根节点

	ViewGroup header;	// 头部

	ViewGroup detailPanel;	// 详细内容面板

	CheckBox checkBox;

	boolean expanded = false;

	ExpandListener listener;

	public void setVisible(boolean bVisible) {
		if (root != null) {
			root.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 初始化标准的头部视图.
	 * @param superRoot 超级视图的根节点
	 * @param btIds 面板头部按钮容器的id
	 * @param detailIds 面板详细内容的容器id, 为0时没有详细内容
	 */
	public void bindViews(@Nullable View superRoot, int btIds, int detailIds) {
		ViewGroup tipLayout = (ViewGroup) superRoot.findViewById(btIds);
		ViewGroup detailLayout = detailIds == 0 ? null : (ViewGroup) superRoot.findViewById(detailIds);
		setViews(superRoot, tipLayout, detailLayout);
	}

	public void setViews(@Nullable View root, ViewGroup tipPanel, @Nullable ViewGroup detailPanel) {
		this.root = root;
		this.header = tipPanel;
		this.detailPanel = detailPanel;

		// Only the first direct CheckBox child of the header is kept. With none, checkBox stays
		// null and the checkbox steps are skipped.
		int nchildren = tipPanel.getChildCount();
		for (int index = 0; index < nchildren; index ++) {
			View v = tipPanel.getChildAt(index);
			if (v instanceof CheckBox) {
				this.checkBox = (CheckBox)v;
				break;
			}
		}

		tipPanel.setOnClickListener(new ToggleClickListener(this));
	}

	public void setListener(ExpandListener listener) {
		this.listener = listener;
	}

	public void setCheckBoxVisible(boolean visible) {
		if (checkBox != null) {
			// INVISIBLE rather than GONE keeps the checkbox's space, so the header layout does not
			// shift.
			checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setExpanded(boolean bExpand) {
		applyExpanded(bExpand, true);
	}

	/**
	 * The views are synced to bExpand on every call. The flag changes, and the listener fires,
	 * only on a real transition and only when bNotify is true; setExpanded always passes true.
	 */
	public void applyExpanded(boolean bExpand, boolean bNotify) {
		if (bExpand) {
			if (detailPanel != null) {
				detailPanel.setVisibility(View.VISIBLE);
			}
			if (checkBox != null) {
				if (checkBox.isChecked() == false) {
					checkBox.setChecked(true);
				}
			}
			if (expanded == false) {
				expanded = true;
				if (bNotify && listener != null) {
					listener.onExpandChanged(this, true);
				}
			}
		}
		else {
			if (detailPanel != null) {
				detailPanel.setVisibility(View.GONE);
			}
			if (checkBox != null) {
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
				}
			}

			if (expanded) {
				expanded = false;
				if (bNotify && listener != null) {
					listener.onExpandChanged(this, false);
				}
			}
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public interface ExpandListener {
		public void onExpandChanged(@SuppressWarnings("rawtypes") Object sender, boolean expanded);
	}
}
