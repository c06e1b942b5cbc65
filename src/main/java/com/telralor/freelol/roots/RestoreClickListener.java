/*
 * Click listener that reruns the owning activity's restore check with the bundle captured when the
 * debug view was shown.
 */
package com.telralor.freelol.roots;

import android.os.Bundle;
import android.view.View;

class RestoreClickListener implements View.OnClickListener {
    final ActivityRoot root;
    final Bundle bundle;

    RestoreClickListener(ActivityRoot root, Bundle bundle) {
        this.root = root;
        this.bundle = bundle;
    }

    @Override
    public void onClick(View view) {
        root.handleRestore(bundle);
    }
}
