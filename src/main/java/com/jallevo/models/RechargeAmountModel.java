/*
 * Serializable recharge option that pairs a lightSpot count with a rechargeAmount and records
 * whether the option is currently selected.
 */
package com.jallevo.models;

import java.io.Serializable;

public class RechargeAmountModel implements Serializable {

    private int lightSpot;//光点
    private int rechargeAmount;//充值金额
    private boolean isSelect;//是否选中

    public int getLightSpot() {
        return lightSpot;
    }

    public void setLightSpot(int lightSpot) {
        this.lightSpot = lightSpot;
    }

    public int getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(int rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The parameter is named select while the field is isSelect, so the assignment needs no this
     * prefix.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public RechargeAmountModel(int lightSpot, int rechargeAmount, boolean isSelect) {
        this.lightSpot = lightSpot;
        this.rechargeAmount = rechargeAmount;
        this.isSelect = isSelect;
    }

    /**
     * The empty constructor leaves both amounts at 0 and isSelect false, so callers must fill them
     * in through the setters.
     */
    public RechargeAmountModel() {
    }
}
