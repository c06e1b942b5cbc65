/*
 * Builds the label lists for an order's two popup menus from its state, tradeType, identity and
 * subcontract fields. List order becomes menu order, which fixes the position a listener later
 * receives. buildBuyerMenu repeats part of OrderPopupMenu.buildAllMenuItems without its saleType
 * check, and buildSellerMenu gives the same result as buildDefaultMenuItems.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.ui.user.player.Order.OrderIdentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单浮动菜单选项构建工具类
 */
public class OrderMenuOptions {

    public static final String MSG_TO_BUYER = "给买家留言";
    public static final String DISPATCH_TO_STUDIO = "分派给工作室员工";
    public static final String OUTSOURCE_TO_OTHER = "外派给他人";
    public static final String CANCEL_OUTSOURCE = "取消外派";
    public static final String DELETE_ORDER = "删除订单";
    public static final String MSG_TO_SELLER = "给卖家留言";

    /** 构建含"给买家留言"一侧的订单浮动菜单选项 */
    public static List<String> buildBuyerMenu(Order orderItem) {
        List<String> menuList = new ArrayList<String>();
        // Message-to-buyer is left out when state is 3. It is also left out when the user is the
        // subcontract receiver of a dealType 2 order still in subcontractState 1.
        if (orderItem.state != 3
                && !(orderItem.identity == OrderIdentity.EnIdentity_Subcontract_Personal_Deal
                && orderItem.dealType == Order.DEAL_TYPE_SUBCONTRACT
                && orderItem.subcontractState == Order.SUBCONTRACT_STATE_ONE)) {
            menuList.add("给买家留言");
        }

        // Dispatch and subcontract options need state 1 and a tradeType other than 1. Example:
        // Owner_Normal gets dispatch, then outsource. Owner_Distribute gets dispatch, plus
        // cancel-outsource only if the player has hasExtra set and subcontractUuid is non-empty.
        if (orderItem.state == 1 && orderItem.tradeType != 1) {
            // 分派给工作室员工
            if (orderItem.identity == OrderIdentity.EnIdentity_Owner_Normal
                    || orderItem.identity == OrderIdentity.EnIdentity_Owner_Distribute
                    || orderItem.identity == OrderIdentity.EnIdentity_Owner_Subcontract_Refuse) {
                menuList.add(DISPATCH_TO_STUDIO);
            }

            // 外派相关
            if (orderItem.identity == OrderIdentity.EnIdentity_Owner_Normal
                    || orderItem.identity == OrderIdentity.EnIdentity_Owner_Subcontract_Refuse) {
                menuList.add(OUTSOURCE_TO_OTHER);
            } else if (orderItem.identity != OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
                PlayerInfo playerInfo = GameApp.getDeviceManager(null).getPlayerInfo();
                if (playerInfo != null && playerInfo.hasExtra && orderItem.subcontractUuid.length() > 0) {
                    menuList.add(CANCEL_OUTSOURCE);
                }
            }
        }
        return menuList;
    }

    /** 构建含"给卖家留言"一侧的订单浮动菜单选项 */
    public static List<String> buildSellerMenu(Order orderItem) {
        List<String> menuList = new ArrayList<String>();
        // State 0 gives only delete, state 3 an empty list, and any other state only
        // message-to-seller.
        if (orderItem.state == 0) {
            menuList.add(DELETE_ORDER);
        }
        if (orderItem.state != 0 && orderItem.state != 3) {
            menuList.add(MSG_TO_SELLER);
        }
        return menuList;
    }
}
