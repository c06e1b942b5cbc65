/*
 * Shows a login prompt whose login_prompt view gets a LoginPromptClickListener holding this
 * fragment. openLoginScreen starts LoginActivity through this fragment, so the login result comes
 * back to this fragment's onActivityResult.
 */
package com.telralor.freelol.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;

import org.apache.log4j.Logger;

public class LoginPromptFragment extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(LoginPromptFragment.class);

    public LoginPromptFragment() {
        super(LOG);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View ret = inflater.inflate(R.layout.login_prompt_fgt, container, false);
        ret.findViewById(R.id.login_prompt).setOnClickListener(new LoginPromptClickListener(this));
        return ret;
    }

    /**
     * The state change is left with no effect here.
     */
    @Override
    public void onStateChanged(int state) {
    }


    final void openLoginScreen(){
        // Passes this fragment rather than null, so startLogin uses the fragment's
        // startActivityForResult with request code 257.
        LoginActivity.startLogin(LoginPromptFragment.this.getActivity(), this);
    }
}
