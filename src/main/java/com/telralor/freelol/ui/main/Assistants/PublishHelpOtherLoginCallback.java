/*
 * Confirm callback that holds the items to publish. Confirming passes them to submitPublish, and
 * cancelling does nothing.
 */
package com.telralor.freelol.ui.main.Assistants;

import java.util.Vector;

import com.telralor.freelol.ui.common.ConfirmDialog;

class PublishHelpOtherLoginCallback implements ConfirmDialog.ConfirmCallback {
	final PublishHelpOtherFrag fragment;
	final Vector items;

	PublishHelpOtherLoginCallback(PublishHelpOtherFrag fragment, Vector items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void onConfirm() {
		this.fragment.submitPublish(this.items);
	}

	@Override
	public void onCancel() {
	}
}
