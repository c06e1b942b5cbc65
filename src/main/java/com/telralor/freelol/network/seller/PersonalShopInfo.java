package com.telralor.freelol.network.seller;

import java.io.Serializable;

/**
 * A seller's shop as the recommended-seller list and the goods detail know it: the seller's uuid,
 * web name, credit and order counts (the list's seller_uuid, webname, credit, order_success,
 * order_cancel), and the avatar drawable name the shop page shows when set. Passed in intents.
 */
public class PersonalShopInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An unset field reads as an empty string rather than null, the counts included.
     */
    public String sellerUuid = "";
    public String webname = "";
    public String credit = "";
    public String orderSuccess = "";
    public String orderCancel = "";
    public String avatar = "";
}
