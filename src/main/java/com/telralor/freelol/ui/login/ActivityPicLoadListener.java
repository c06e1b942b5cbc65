package com.telralor.freelol.ui.login;

/**
 * The register screen's activity banner, handled as the login screen's: shown once its picture has loaded,
 * hidden when the load fails or is cancelled.
 */
class ActivityPicLoadListener extends PicLoadListener {

    /**
     * The register fragment's activityPic is the banner, and PicLoadListener supplies the
     * visibility rules.
     */
    ActivityPicLoadListener(RegisterFragment fragment) {
        super(fragment.activityPic);
    }
}
