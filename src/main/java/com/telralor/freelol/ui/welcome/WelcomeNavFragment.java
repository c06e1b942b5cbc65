/*
 * Inflates the guide layout and wires its enter button to open the main screen.
 */
package com.telralor.freelol.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.MainActivity;

/**
 * 引导页: the guide shown on the first run of a version; its button opens the main screen.
 */
public class WelcomeNavFragment extends FragmentRoot {

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
								  @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_welcome_nav, container, false);
		rootView.findViewById(R.id.nav_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the main screen and then finishes this activity, so pressing back on the
				// main screen does not return to the guide.
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
			}
		});
		return rootView;
	}

	/**
	 * State changes are ignored here.
	 */
	@Override
	public void onStateChanged(int nState) {
	}
}
