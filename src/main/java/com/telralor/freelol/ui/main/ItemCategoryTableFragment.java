/*
 * Shows a search form whose condition rows come from the inputs of the category passed to
 * setCategory. createContentView inflates the form, sets the title bar and calls initViews, which
 * runs loadConditions and then shows one of six preset condition containers per input. When the
 * category has no inputs or more than six, only the error panel is shown and the find button is
 * hidden. Condition containers are looked up by index through getConditionContainer.
 */
package com.telralor.freelol.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.roots.FragmentRoot;

public class ItemCategoryTableFragment extends FragmentRoot implements GameDataSetter{
	
	/**
	 * Title bar text, stored from the category title by setCategory.
	 */
	private String name = "";
	private GameCategory category = null;
	private View rootView = null;
	private Button findButton = null;

	
	/**
	 * These two arrays always have the same length, and both stay null when the category has no
	 * inputs.
	 */
	String[] conditionNames = null;  // 条件id
	String[] conditionValues = null;  // 条件值
	
	
	public ItemCategoryTableFragment() {
	}
	
	@Override
	public Object getArgument(String argument) {
		if( argument.equals("IGameDataSetter")) {
			return this;
		}
		
		return null;
	}

	public void logLifecycle(String name) {
		this.name = name;
	}
	
	@Override
	public void setCategory(GameCategory category) {
		this.category = category;
		logLifecycle(this.category.title);
	}
	
	@Override
	public boolean isGameSupported(String gameName) {
		return true;
	}
	
	@Override
	public void onStateChanged(int nState) {
		setupTitleBar();
	}

	private void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
		
		titleBar.setTitle(name);
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent view.
		this.rootView = inflater.inflate(R.layout.wp_custom_search, null);
		
		setupTitleBar();
		initViews();
		setListeners();
		return this.rootView;
	}



	private void initViews() {
		loadConditions();
		findButton = (Button) this.rootView.findViewById(R.id.find_btn);
		
		// Null means there are no inputs; more than six would index past the six container ids in
		// getConditionContainer.
		if (conditionNames == null || conditionNames.length > 6) {
			this.rootView.findViewById(R.id.error_info_ll).setVisibility(View.VISIBLE);
			findButton.setVisibility(View.GONE);
		}
		else {
			for (int i = 0; i < conditionNames.length; i++) {
				LinearLayout conditionContainer = getConditionContainer(i);
				TextView txt = (TextView) conditionContainer.findViewById(R.id.des_condition);
				// The label's current text is used as the format pattern; for example a pattern
				// "Level %s" with the value "30" gives "Level 30".
				txt.setText(String.format(txt.getText().toString(), conditionValues[i]));
				conditionContainer.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setListeners() {
	}
	
	private void loadConditions() {
		int cnt =category.getInputCount();
		if (cnt != 0) {
			conditionNames = new String[cnt];
			conditionValues = new String[cnt];
			for (int i = 0; i < cnt; i++) {
				String value = category.getInputValue(i);
				// Keeps the part after the first underscore, so "cond_level" gives "level"; with
				// no underscore indexOf returns -1 and substring(0) keeps the whole value.
				int pos = value.indexOf('_');
				conditionNames[i] = value.substring(pos+1);
				String text = category.getInputText(i);
				conditionValues[i] = text;
			}
		}
	}
	
	/**
	 * Returns the current text of each condition field, in the same order as conditionNames; it
	 * needs conditionNames to be non-null.
	 */
	private String[] readConditionTexts() {
		String[] condTexts = new String[conditionNames.length];
		for (int i = 0; i <conditionNames.length; i++) {
			LinearLayout conditionContainer = getConditionContainer(i);
			TextView txt = (TextView) conditionContainer.findViewById(R.id.condition);
			condTexts[i] = txt.getText().toString();
		}
		return condTexts;
	}

	LinearLayout getConditionContainer(int index) {
		// index must be in 0 to 5; the container ids are listed in display order.
		int[] ids = new int[] {
				R.id.condition1_container,
				R.id.condition2_container,
				R.id.condition3_container,
				R.id.condition4_container,
				R.id.condition5_container,
				R.id.condition6_container,
		};
		
		return (LinearLayout) this.rootView.findViewById(ids[index]);
	}
}
