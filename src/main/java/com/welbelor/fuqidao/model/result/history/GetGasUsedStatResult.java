/*
 * Groups a usage statistics result: one double total plus a list of per-gas GasStatItem rows and a
 * list of per-type TypeTotalItem totals.
 */
package com.welbelor.fuqidao.model.result.history;

import java.util.List;

public class GetGasUsedStatResult{
    /**
     * TotalAmount is a double, while the Total values inside both item lists are strings. Both
     * lists are held by reference and stay null until set.
     */
    private double TotalAmount;
    private List<GasStatItem> GasStat;
    private List<TypeTotalItem> TypeTotal;

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public List<GasStatItem> getGasStat() {
        return GasStat;
    }

    public void setGasStat(List<GasStatItem> gasStat) {
        GasStat = gasStat;
    }

    public List<TypeTotalItem> getTypeTotal() {
        return TypeTotal;
    }

    public void setTypeTotal(List<TypeTotalItem> typeTotal) {
        TypeTotal = typeTotal;
    }
}
