/*
 * Holds one per-gas-type total as a pair of strings, the total and the type name. These are the
 * entries of GetGasUsedStatResult's TypeTotal list.
 */
package com.welbelor.fuqidao.model.result.history;

public class TypeTotalItem {

    /**
     * Total : 10
     * GasTypeName : 工业气
     */

    private String Total;
    private String GasTypeName;

    public String getGasTypeName() {
        return GasTypeName;
    }

    public void setGasTypeName(String GasTypeName) {
        this.GasTypeName = GasTypeName;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }
}
