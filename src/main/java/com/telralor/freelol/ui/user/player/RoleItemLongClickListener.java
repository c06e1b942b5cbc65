/*
 * On a long press in the role list, shows a menu popup for that row. The popup is created and
 * wired only once and reused afterwards.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.freelol.R;

class RoleItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ManageGameRoleFragment fragment;

	RoleItemLongClickListener(ManageGameRoleFragment frag) {
		fragment = frag;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is kept in the fragment's progressDialog field. Its edit and delete buttons
		// are bound only here, when it is first created.
		if (fragment.progressDialog == null) {
			fragment.progressDialog = new RoleMenuPopup(this, fragment.getActivity());
			fragment.progressDialog.enableDismissOnBack();
			View view1 = fragment.progressDialog.findViewById(R.id.role_edit);
			view1.setOnClickListener(new EditRoleClickListener(this));
			view1 = fragment.progressDialog.findViewById(R.id.role_delete);
			view1.setOnClickListener(new DeleteRoleClickListener(this));
		}
		// The pos extra is updated on every press, so the menu buttons act on the row that was
		// last long-pressed.
		fragment.progressDialog.putExtra("pos", Integer.valueOf(position));
		fragment.progressDialog.show(fragment.rootView);

		// Returning true marks the long press as consumed.
		return true;
	}
}
