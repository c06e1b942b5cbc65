/*
 * Controls the seller's deposit and DD safe-insurance fee panel. bind finds the views inside a
 * layout, captures the label templates and hooks up the two switches. refreshFee then recomputes
 * both fees from a quantity string. The switch listeners write depositChecked and ddsafeChecked
 * back into this object, and isDepositOn and isDdsafeOn combine those flags with the expandable
 * panel's state. bind must run before any method that touches the views it assigns.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.format.RuleSet;
import com.telralor.freelol.data.sale.PriceCalculator;
import com.telralor.freelol.ui.user.seller.sellgoods.ExpandablePanel;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ui.SwitchView;

/**
 * 卖家保证金费用辅助类 - 管理保证金、订单理赔等费用显示和切换
 */
public class SellerDepositFeeHelper {

    private View serviceFeeView = null;
    private TextView depositFeeText = null;
    private TextView safeInsuranceFeeText = null;
    ExpandablePanel sellGoodsPanel;
    SwitchView ddsafeSwitch;
    SwitchView depositSwitch;
    /**
     * Format templates read from the two TextViews' initial text on the first bind. Each is later
     * filled with a label and an amount.
     */
    String depositFeeFormat = "";
    String safeInsuranceFeeFormat = "";
    boolean isNewSale = false;

    /**
     * Both switches start on. The listeners and the two setters keep these flags matched to the
     * switches.
     */
    boolean depositChecked = true;
    boolean ddsafeChecked = true;

    /**
     * The last amounts passed to the show methods. A negative value is rendered as an empty
     * amount.
     */
    int depositFee = 0;
    int safeInsuranceFee = 0;

    private boolean expanded = false;
    private GameCategory.SaleType saleType = SaleType.SaleType_Normal;
    private int quantity = 0;

    public SellerDepositFeeHelper() {
    }

    public void bind(View contentView, SaleType type, boolean isNewPublish) {
        saleType = type;
        isNewSale = isNewPublish;

        // Accepts either the fee container itself or any ancestor that holds it.
        if (contentView.getId() == R.id.service_fee_content) {
            serviceFeeView = contentView;
        } else {
            serviceFeeView = contentView.findViewById(R.id.service_fee_content);
        }

        // A new panel is created on every bind, so expansion state does not carry over to a
        // rebind.
        sellGoodsPanel = new ExpandablePanel();

        LinearLayout ctrlLayout = (LinearLayout) serviceFeeView.findViewById(R.id.sell_deposit_fee_ctrl_ll);
        LinearLayout infoLayout = (LinearLayout) serviceFeeView.findViewById(R.id.sell_deposit_fee_info_ll);
        sellGoodsPanel.setViews(null, ctrlLayout, infoLayout);

        depositFeeText = (TextView) serviceFeeView.findViewById(R.id.sell_deposit_fee);
        safeInsuranceFeeText = (TextView) serviceFeeView.findViewById(R.id.sell_safe_insurance_fee);

        depositSwitch = (SwitchView) serviceFeeView.findViewById(R.id.deposit_switch);
        ddsafeSwitch = (SwitchView) serviceFeeView.findViewById(R.id.ddsafe_switch);

        // The templates are read only while still empty. A later rebind therefore keeps the
        // original template instead of capturing text that was already formatted.
        if (depositFeeFormat.length() == 0) {
            depositFeeFormat = depositFeeText.getText().toString();
        }

        if (safeInsuranceFeeFormat.length() == 0) {
            safeInsuranceFeeFormat = safeInsuranceFeeText.getText().toString();
        }

        // The safe-insurance row is shown only for DD sales.
        if (saleType != SaleType.SaleType_DD) {
            serviceFeeView.findViewById(R.id.sell_ddsafe_container).setVisibility(View.GONE);
        } else {
            serviceFeeView.findViewById(R.id.sell_ddsafe_container).setVisibility(View.VISIBLE);
        }

        bindSwitchListeners();
        // Initial refresh with no quantity text and the panel collapsed. It also pushes both flags
        // onto their switches.
        refreshFee("", false);
    }

    private void bindSwitchListeners() {
        depositSwitch.setOnStateChangedListener(new DepositSwitchListener(this));
        ddsafeSwitch.setOnStateChangedListener(new DdsafeSwitchListener(this));
    }

    public void hideDdsafeSwitch() {
        ddsafeSwitch.setVisibility(View.GONE);
    }

    public void hideDepositSwitch() {
        depositSwitch.setVisibility(View.GONE);
    }

    /**
     * Deposit counts as on only while the panel is expanded and the flag is set. A collapsed panel
     * reports off whatever the switch shows.
     */
    public boolean isDepositOn() {
        return isSellGoodsValid() && depositChecked;
    }

    /**
     * Updates the flag and the switch together so the two cannot disagree.
     */
    public void setDepositState(boolean state) {
        depositChecked = state;
        depositSwitch.setState(state);
    }

    public boolean isDdsafeOn() {
        return isSellGoodsValid() && ddsafeChecked;
    }

    public void setDdsafeState(boolean state) {
        ddsafeChecked = state;
        ddsafeSwitch.setState(state);
    }

    public void resetSellGoods() {
        sellGoodsPanel.setCheckBoxVisible(false);
    }

    public boolean isSellGoodsValid() {
        return sellGoodsPanel.isExpanded();
    }

    public void updateSellGoods(boolean checked) {
        sellGoodsPanel.setExpanded(checked);
    }

    /**
     * Does nothing before bind. It parses the quantity, computes the deposit fee for every sale
     * type and the safe-insurance fee only for DD. It then reapplies the panel expansion and both
     * switch states.
     */
    public void refreshFee(String quantityStr, boolean checked) {
        if (serviceFeeView != null) {
            quantity = NumberUtil.parseInt(quantityStr);
            int depositFeeValue = PriceCalculator.calcInsurance(saleType, isNewSale, quantity);
            if (quantity > 0) {
                PriceCalculator.calcServiceFee(false, saleType, quantity);
            }

            showDepositFee(depositFeeValue);
            if (saleType == SaleType.SaleType_DD) {
                showSafeInsuranceFee(PriceCalculator.calcSafeInsurance(saleType, isNewSale, quantity));
            }

            refreshDisplay();
            updateSellGoods(checked);
            // Reapplying the stored flags makes the switches show the current choices, which are
            // the default true values right after the first bind.
            setDepositState(depositChecked);
            setDdsafeState(ddsafeChecked);
        }
    }

    public void setExpanded(boolean expand) {
        expanded = expand;
        refreshDisplay();
    }

    private void refreshDisplay() {
    }

    /**
     * Stores the amount and fills the deposit template with a label and the amount. DD sales use
     * the complete-deposit label and other sale types use the no-stock label. For example, if the
     * template were "%s %s", an amount of 30 would give the label followed by 30. A negative
     * amount leaves the second slot empty.
     */
    public void showDepositFee(int amount) {
        depositFee = amount;
        String depositLabel = RuleSet.getCompensationLabel(RuleSet.DEPOSIT_NOSTOCK);
        if (saleType == SaleType.SaleType_DD) {
            depositLabel = RuleSet.getCompensationLabel(RuleSet.DEPOSIT_COMPLETE);
        }
        depositLabel = String.format(depositFeeFormat, depositLabel, depositFee >= 0 ? depositFee + "" : "");
        depositFeeText.setText(depositLabel);
    }

    /**
     * Stores the amount and fills the safe-insurance template the same way, always using the
     * safe-insurance label. A negative amount leaves the amount slot empty.
     */
    public void showSafeInsuranceFee(int amount) {
        safeInsuranceFee = amount;
        String insuranceLabel = RuleSet.getCompensationLabel(RuleSet.SAFE_INSURANCE);
        insuranceLabel = String.format(safeInsuranceFeeFormat, insuranceLabel, safeInsuranceFee >= 0 ? safeInsuranceFee + "" : "");
        safeInsuranceFeeText.setText(insuranceLabel);
    }

    /**
     * Ignored before bind, because the container is not known yet.
     */
    public void setPanelVisibility(int vis) {
        if (serviceFeeView != null) {
            serviceFeeView.setVisibility(vis);
        }
    }
}
