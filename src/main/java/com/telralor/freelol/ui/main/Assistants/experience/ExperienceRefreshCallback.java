/*
 * Game-data update listener for ExperienceAssistantFgt that calls submitRole once loading
 * finishes, whether or not it succeeded. It stays active only while the fragment's view is alive.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.config.GameDataManager;

final class ExperienceRefreshCallback implements GameDataManager.DataUpdateListener {
    final ExperienceAssistantFgt fragment;

    ExperienceRefreshCallback(ExperienceAssistantFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onDataLoaded(String result, boolean isSuccess) {
        fragment.submitRole();
    }
}
