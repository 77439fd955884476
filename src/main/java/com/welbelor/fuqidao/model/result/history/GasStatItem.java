/*
 * Holds one row of gas usage statistics as four strings: a gas name, an amount, a total and a unit
 * label.
 */
package com.welbelor.fuqidao.model.result.history;

public class GasStatItem {
    /**
     * GasName : O2
     * GasAmount : 5
     * Total : 55
     * GCTUnit : 扎
     */

    private String GasName;
    /**
     * GasAmount and Total are Strings, not numbers, so any arithmetic on them needs the caller to
     * parse them first. A non-numeric value fails at that parse, not here.
     */
    private String GasAmount;
    private String Total;
    private String GCTUnit;

    public String getGasName() {
        return GasName;
    }

    public void setGasName(String GasName) {
        this.GasName = GasName;
    }

    public String getGasAmount() {
        return GasAmount;
    }

    public void setGasAmount(String GasAmount) {
        this.GasAmount = GasAmount;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public String getGCTUnit() {
        return GCTUnit;
    }

    public void setGCTUnit(String GCTUnit) {
        this.GCTUnit = GCTUnit;
    }

}
