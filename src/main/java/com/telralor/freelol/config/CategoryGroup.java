/*
 * An ordered group of categories under a title and subtitle, filled by GameCategory.parseGroups
 * through addItem. getItem returns null for an index outside 0 to count minus 1 rather than
 * throwing.
 */
package com.telralor.freelol.config;

import java.util.ArrayList;

/**
 * 列表组
 */
public class CategoryGroup {
	
	private int index;							//组ID
	private GameCategory parent;				//所属父类
	private ArrayList<GameCategory> items;		//组项数组
	
	public String title;						//组名称
	public String subtitle;
	
	public CategoryGroup(GameCategory parent, int index) {
		this.title = "";
		this.subtitle = "";
    	this.items = new ArrayList<GameCategory>();
		this.index = index;
		this.parent = parent;
	}	

	public void addItem(GameCategory item) {
		this.items.add(item);
	}
	
	public int getItemCount() {
		return this.items.size();
	}
	
	public GameCategory getItem(int id) {
		int count = getItemCount();
		if (id < 0 || id >= count) {
			return null;
		}
		
		return this.items.get(id);
	}
}
