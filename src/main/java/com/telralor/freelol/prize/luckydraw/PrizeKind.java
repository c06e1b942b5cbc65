/*
 * Holds the same two prize type codes as Prize: item 1 and coupon 2.
 */
package com.telralor.freelol.prize.luckydraw;

public class PrizeKind {
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_COUPON = 2;
}
