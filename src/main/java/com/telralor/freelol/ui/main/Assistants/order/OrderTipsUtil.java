/*
 * Builds lists of tip labels for an order detail from its state, bfType and isMallMySeller fields.
 * Warnings and hints are computed independently, and each call returns a new list.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.d.assistant.Order;

import java.util.ArrayList;
import java.util.List;

public class OrderTipsUtil {
    /**
     * The constants are the tips the builders append: labelOne, labelThree, labelFour and
     * labelFive are warnings, and labelTwo and labelSix are hints.
     */
    public static final String labelOne = "";

    public static final String labelTwo = "";

    public static final String labelThree = "";

    public static final String labelFour = "";

    public static final String labelFive = "";

    public static final String labelSix = "";

    /**
     * Checks run in a fixed order, so tips come out in that order. For example, state 1 with
     * bfType 0 and isMallMySeller true gives labelOne, labelThree, labelFour and labelFive, while
     * state 3 gives an empty list.
     */
    public static List<String> buildOrderWarnings(Order fromOrder) {
        List<String> tips = new ArrayList<>();
        if (fromOrder.state != 3) {
            tips.add(labelOne);
        }
        if ((fromOrder.bfType == 0 && fromOrder.state == 1)) {
            tips.add(labelThree);
        }
        if (fromOrder.isMallMySeller && fromOrder.state == 1) {
            tips.add(labelFour);
        }
        // States 99, 100 and 3 exclude labelFive; state 3 already excluded labelOne above.
        if (fromOrder.state != 99 && fromOrder.state != 100 && fromOrder.state != 3) {
            tips.add(labelFive);
        }
        return tips;
    }

    public static List<String> buildOrderHints(Order fromOrder) {
        List<String> tips = new ArrayList<>();
        // Both hints are added together or not at all, under the same state test as labelFive; for
        // example, state 99 gives an empty list.
        if (fromOrder.state != 99 && fromOrder.state != 100 && fromOrder.state != 3) {
            tips.add(labelTwo);
            tips.add(labelSix);
        }
        return tips;
    }
}
