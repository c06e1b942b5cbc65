/*
 * Shows one catalogue category of a game. The game tag and item code come from intent extras, the
 * category is looked up, and a content fragment chosen from its groups and UI kind is added to the
 * content area. A category flagged for distinct regions, opened with no default role, first sends
 * the user to server selection, and the result re-enters the same check. If no fragment can be
 * built, or the fragment rejects the game, a toast is shown and the activity finishes.
 */
package com.telralor.freelol.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.config.CategoryType;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.roots.TitlebarActivityRoot;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.util.FragmentNavigator;

import org.apache.log4j.Logger;

public class CategoryItemDetailActivity extends TitlebarActivityRoot {

	private static final Logger LOGGER = Logger
			.getLogger(CategoryItemDetailActivity.class);

	private String gameTag;
	private int itemCode;

	private GameCategory auctionItem;
	private int requestCode = 0;

	public CategoryItemDetailActivity() {
		super(LOGGER);
	}

	@Override
	protected Fragment createFragment() {
		return null;
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);

		Intent startIntent = getIntent();
		this.gameTag = startIntent.getStringExtra("auction_GameTag");
		// A missing item-code extra gives 0, so the lookup uses the key "0".
		this.itemCode = startIntent.getIntExtra("auction_ItemCode", 0);
		
		this.auctionItem = GameDataManager.getInstance().getCategories(gameTag).getEntry(String.valueOf(itemCode));
		
		ensureSupported();
	}
	
	private void ensureSupported() {
		if (!showContent())
		{
			Toast.makeText(this, "抱歉，当前版本不支持该功能，请升级应用!",
					Toast.LENGTH_SHORT).show();			
			finish();
		}
	}
	
	/**
	 * A category with groups always gets the group list. Otherwise uiKind 0 goes through the type
	 * table, kinds 1, 3 and 4 map to fixed fragments, and any other kind yields null, which
	 * showContent treats as unsupported.
	 */
	public FragmentRoot createRoot() {
		Class itemClass = null;
		
		if (auctionItem.getGroupCount() > 0) {
			itemClass = ItemCategoryListFragment.class;
		} else {
			final int ui = this.auctionItem.getUiKind();
			final int[] SALE_LAYOUT_TYPE_NAMES = {
					CategoryType.TYPE_SPECIAL,
					CategoryType.TYPE_PROMO,
					CategoryType.TYPE_GIFT,
					CategoryType.TYPE_SERVICE,
					CategoryType.TYPE_OTHER };		

			final Class[] CLAZZES = {
					
			};

			int typeIndex = this.auctionItem.getType().typeIndex;
			if (ui == 0) {
				for (int i = 0; i < SALE_LAYOUT_TYPE_NAMES.length; ++i) {
					// The index check keeps a type position past the class table from being read.
					// When nothing matches, the class comes from resolveFragmentClass.
					if (SALE_LAYOUT_TYPE_NAMES[i] == typeIndex && i < CLAZZES.length) {
						itemClass = CLAZZES[i];
						break;
					}
				}
				if (itemClass == null) {
					itemClass = resolveFragmentClass(this.auctionItem);
				}
			} else if (ui == 1) {
				itemClass = ItemSubCategoryListFragment.class;
			} else if (ui == 3) {
				itemClass = ItemCategoryGridFragment.class;
			} else if (ui == 4) {
				itemClass = ItemCategoryTableFragment.class;
			} else {
				itemClass = null;
			}
		}

		FragmentRoot root = null;
		if (itemClass != null) {
			try {
				root = (FragmentRoot) itemClass.newInstance();
			} catch (Exception e) {
				
			}
		}
		return root;
	}
	
	/** A category without a special list shows its goods. */
	private Class resolveFragmentClass(GameCategory category) {
		return GoodsListFragment.class;
	}

	private boolean isSpecificServer(final RoleInfo role) {
		return role != null && !role.region.equals("") && !role.region.equals("全部");
	}

	private boolean showContent() {
		if (GameApp.getDeviceManager(this).findDefaultRole(gameTag, null) == null) {
			if (this.auctionItem.getParam("difference_region", "0").equals("1")
					&& !isSpecificServer(GameApp.getDeviceManager(this).getOrCreateRole(gameTag, false))) {
				Intent intent = CommonFragmentActivity.createIntent(this,	GameServerSelectFgt.class.getName());
				intent.putExtra(GameServerSelectFgt.GAME_TAG_KEY, gameTag);
				// 4097 is kept so onActivityResult can recognise this launch. Returning true stops
				// ensureSupported from finishing while the selection screen is open.
				this.requestCode = 4097;
				startActivityForResult(intent, this.requestCode);
				
				return true;
			}
		}

		FragmentRoot root = createRoot();
		if (root == null) {
			return false;
		}

		// Only a fragment that answers the "IGameDataSetter" key gets the game check and the
		// category.
		GameDataSetter gameSetter = (GameDataSetter)root.getArgument("IGameDataSetter");
		if (gameSetter != null) {
			if (!gameSetter.isGameSupported(this.gameTag)) {
				return false;
			}
			gameSetter.setCategory(this.auctionItem);
		}

		FragmentNavigator.addFragment(this, root,  R.id.content);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the low 16 bits are compared, so a code with higher bits set still matches 4097. A
		// specific region now lets ensureSupported build the content; without one the activity
		// closes.
		if ((requestCode & 65535) == this.requestCode) {
			if (isSpecificServer(GameApp.getDeviceManager(this).getOrCreateRole(gameTag, false))) {
				ensureSupported();
			}
			else {
				finish();
			}
		}
	}
}
