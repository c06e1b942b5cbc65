/*
 * A drop-down popup listing order action labels, together with the rules that choose those labels
 * for an order. showMenu wraps each label in a map under "title"; the SimpleAdapter binds that
 * entry to tv_item, and MenuItemClickListener reads it back to hand the label and its position to
 * the caller's listener before dismissing. MenuOutsideTouchListener closes the popup for a release
 * above pop_layout. buildAllMenuItems and buildDefaultMenuItems turn an Order's state, tradeType,
 * saleType and identity into label lists for showMenu.
 */
package com.telralor.freelol.ui.user.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.ui.user.player.Order.OrderIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表点击弹窗
 */
public class OrderPopupMenu extends PopupWindow {

    public static final String MSG_TO_BUYER = "给买家留言";
    public static final String DISPATCH_TO_STUDIO = "分派给工作室员工";
    public static final String OUTSOURCE_TO_OTHER = "外派给他人";
    public static final String CANCEL_OUTSOURCE = "取消外派";
    public static final String TERMINATE_ORDER = "抛单";
    public static final String EDIT_OR_CANCEL_TERMINATE = "修改/取消抛单";
    public static final String REQUEST_PRICE_DIFF = "要求补差价";
    public static final String BUYER_DISCOUNT = "给买家优惠";
    public static final String REFUND = "退单";
    public static final String DELETE_ORDER = "删除订单";
    public static final String MSG_TO_SELLER_MENU = "给卖家留言";

    public interface OnMenuItemSelectedListener {
        void onItemSelected(String tag, int position);
    }

    /**
     * Kept as a field so MenuOutsideTouchListener can find pop_layout inside it.
     */
    View contentView;

    public List<String> menuItems;

    Activity activity;

    public static void showMenu(Activity activity, View anchorView, List<String> menuItems,
            OnMenuItemSelectedListener onItemSelected) {
        List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
        // Rows follow menuItems order, so the position handed to the listener is the label's index
        // in that list.
        for (int i = 0; i < menuItems.size(); i++) {
            Map<String, Object> itemData = new HashMap<String, Object>();
            itemData.put("title", menuItems.get(i));
            listData.add(itemData);
        }
        OrderPopupMenu popMainMenu = new OrderPopupMenu(activity, listData, onItemSelected);
        popMainMenu.showAsDropDown(anchorView);
    }

    /**
     * The same listData instance goes to both the adapter and the click listener, keeping row
     * positions and map lookups in step.
     */
    public OrderPopupMenu(final Activity activity, List<Map<String, Object>> listData,
            final OnMenuItemSelectedListener onItemSelected) {
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.order_menu_fgt, null);

        ListView listView = (ListView) contentView.findViewById(R.id.right_menu_list);
        SimpleAdapter adapter = new SimpleAdapter(activity, listData, R.layout.right_menu_list_item,
                new String[] { "title" }, new int[] { R.id.tv_item });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener(this, onItemSelected, listData));

        WindowManager windowManager = activity.getWindowManager();
        int height = windowManager.getDefaultDisplay().getHeight();
        int width = windowManager.getDefaultDisplay().getWidth();

        setContentView(contentView);
        // Width is half the display width plus 50 pixels, e.g. 590 on a 1080-wide display; height
        // wraps the list.
        setWidth(width / 2 + 50);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Focusable so the popup takes input focus while shown. The transparent ColorDrawable
        // leaves the inflated layout's own look visible.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Touches on the content view go to MenuOutsideTouchListener, which dismisses on a release
        // above pop_layout.
        contentView.setOnTouchListener(new MenuOutsideTouchListener(this));
    }

    // 构建完整的订单操作菜单列表
    public static List<String> buildAllMenuItems(String userName, Order item) {
        List<String> menuList = new ArrayList<String>();

        // Same message-to-buyer rule as OrderMenuOptions.buildBuyerMenu, written with
        // PROGRESS_CLOSED, which equals 3.
        if (item.state != Order.PROGRESS_CLOSED
                && !(item.identity == Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal
                        && item.dealType == Order.DEAL_TYPE_SUBCONTRACT
                        && item.subcontractState == Order.SUBCONTRACT_STATE_ONE)) {
            menuList.add(MSG_TO_BUYER);
        }

        boolean showOutsourceToOther = false;
        boolean showExternalManagePage = false;
        boolean showCancelTerminateOrder = false;
        // Subcontract and edit/cancel options all require an active (state 1) DD-sale order whose
        // tradeType is not 1.
        if ((item.state == Order.PROGRESS_ACTIVE) && (item.tradeType != 1)
                && (item.saleType == SaleType.SaleType_DD)) {
            // Owners of normal or refused-subcontract orders may outsource, and the subcontract
            // receiver gets nothing here. Every other identity gets cancel-outsource only when the
            // player has hasExtra set and subcontractUuid is non-empty.
            if ((item.identity == OrderIdentity.EnIdentity_Owner_Normal)
                    || (item.identity == OrderIdentity.EnIdentity_Owner_Subcontract_Refuse)) {
                showOutsourceToOther = true;
            } else if (item.identity == OrderIdentity.EnIdentity_Subcontract_Personal_Deal) {
            } else {
                PlayerInfo playerInfo = GameApp.getDeviceManager(null).getPlayerInfo();
                if (playerInfo != null && playerInfo.hasExtra) {
                    if (item.subcontractUuid.length() > 0) {
                        showExternalManagePage = true;
                    }
                }
            }
            // 出售方本人可修改/取消抛单
            showCancelTerminateOrder = userName.equals(item.sellerUuid);
            if (item.subcontractUuid.length() > 0) {
            }
            // Cancel-outsource takes precedence over edit/cancel, and edit/cancel in turn clears
            // outsource. Example: an Owner_Normal seller with orderType 0 ends with only
            // edit/cancel set. With orderType 3, the check below clears edit/cancel as well, and
            // outsource stays cleared.
            if (showExternalManagePage) {
                showCancelTerminateOrder = false;
            } else if (showCancelTerminateOrder) {
                showExternalManagePage = false;
                showOutsourceToOther = false;
            }
            if (showCancelTerminateOrder && item.orderType == 3) {
                showCancelTerminateOrder = false;
            }
        }

        boolean showTerminateOrder = false;

        if (showTerminateOrder) {
            menuList.add(TERMINATE_ORDER);
        }

        if (showCancelTerminateOrder) {
            menuList.add(EDIT_OR_CANCEL_TERMINATE);
        }

        if (showOutsourceToOther) {
            menuList.add(OUTSOURCE_TO_OTHER);
        }

        if (showExternalManagePage) {
            menuList.add(CANCEL_OUTSOURCE);
        }

        // Dispatch appears only when neither edit/cancel nor cancel-outsource is shown. Example:
        // the orderType 3 owner above gets MSG_TO_BUYER, DISPATCH_TO_STUDIO, REFUND.
        if (!showCancelTerminateOrder && !showExternalManagePage
                && item.saleType == SaleType.SaleType_DD
                && item.state == Order.PROGRESS_ACTIVE && item.tradeType != 1
                && (item.identity == OrderIdentity.EnIdentity_Owner_Normal ||
                        item.identity == OrderIdentity.EnIdentity_Owner_Distribute ||
                        item.identity == OrderIdentity.EnIdentity_Owner_Subcontract_Refuse))
            menuList.add(DISPATCH_TO_STUDIO);

        // Refund is offered to every identity except the subcontract receiver, unless state is
        // PROGRESS_CANCELLED, PROGRESS_EXPIRED or PROGRESS_CLOSED.
        if (item.identity != OrderIdentity.EnIdentity_Subcontract_Personal_Deal
                && item.state != Order.PROGRESS_CANCELLED
                && item.state != Order.PROGRESS_EXPIRED
                && item.state != Order.PROGRESS_CLOSED)
            menuList.add(REFUND);

        return menuList;
    }

    // 构建默认的订单操作菜单列表
    public static List<String> buildDefaultMenuItems(Order item) {
        // PROGRESS_NONE gives only delete, PROGRESS_CLOSED an empty list, and any other state only
        // message-to-seller, matching OrderMenuOptions.buildSellerMenu.
        List<String> listTag = new ArrayList<String>();
        if (item.state == Order.PROGRESS_NONE) {
            listTag.add(DELETE_ORDER);
        }
        if (item.state != Order.PROGRESS_NONE && item.state != Order.PROGRESS_CLOSED) {
            listTag.add(MSG_TO_SELLER_MENU);
        }
        return listTag;
    }
}
