/*
 * Maps a raw category code from the config to a type index and keeps both values. The TYPE_
 * constants name the index values, and TYPE_UNKNOWN marks a code that fromCode could not place.
 */
package com.telralor.freelol.config;

/**
 * 列表类型
 */
public class CategoryType {
	
	public static int TYPE_UNKNOWN = -1;	
	public static int TYPE_NORMAL = 0;
	public static int TYPE_SPECIAL = 1;
	public static int TYPE_BUNDLE = 2;
	public static int TYPE_ACCOUNT = 3;
	public static int TYPE_CHARGE = 4;
	public static int TYPE_VIP = 5;
	public static int TYPE_PROMO = 6;
	public static int TYPE_GIFT = 7;
	public static int TYPE_SERVICE = 8;
	public static int TYPE_OTHER = 9;
	
	public int typeIndex;
	public int typeCode;
	
	public CategoryType() {
		this.typeIndex = CategoryType.TYPE_UNKNOWN;
		this.typeCode = CategoryType.TYPE_NORMAL;
	}
	
	public static CategoryType fromCode(int code) {
		CategoryType result = new CategoryType();
		result.typeCode = code;
		
		// Each row's position becomes typeIndex. So code 4 is in row 2 and gives 2, 99 gives 0,
		// and a code in no row, such as 14, keeps TYPE_UNKNOWN.
		int[][] types = new int[][] { {0, 99}, {1}, {2, 4, 5}, {3}, {6, 7}, {8, 9}, {10}, {11}, {12}, {13} }; 
		for (int currType = 0; currType < types.length; ++currType) {
			int[] codes = types[currType];
			int size = codes.length;

			boolean found = false;
			for (int i = 0; i < size; ++i) {
				if (code == codes[i]) {
					found = true;
					break;
				}
			}

			if (found) {
				result.typeIndex = currType;
				break;
			}
		}

		return result;
	}
}
