/*
 * Shows one help text under a title bar with a back button. The text must be passed through
 * setContent before the view is created, because createContentView copies it into the TextView
 * once and never again.
 */
package com.telralor.freelol.ui.main.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;

public class HelpContentFrag extends FragmentRoot {
    View rootView;
    /**
     * Stays null until setContent is called, and is shown as plain text without any parsing.
     */
    String content;
    
    public void setContent(String text) {
        this.content = text;
    }
    
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.help_content, container, false);
        initTitleBar();
        showContent();
        return rootView;
    }
    
    @Override
    public void onStateChanged(int stateCode) {
        // The title bar is rebuilt on every state change, so it again shows this page's title.
        initTitleBar();
    }
    
    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("帮助");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }
    
    private void showContent() {
        TextView tv = (TextView) rootView.findViewById(R.id.help_content_tv);
        tv.setText(this.content);
    }
}
