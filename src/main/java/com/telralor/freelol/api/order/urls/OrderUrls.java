/*
 * Holds the relative request path used to fetch the order list.
 */
package com.telralor.freelol.api.order.urls;

public class OrderUrls {
    public static String LIST_ORDERS_PATH = "/mall/index.php/order/list_orders";
}
