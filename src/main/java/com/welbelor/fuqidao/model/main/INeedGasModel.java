/*
 * Gas product extended with the quantity the user picked; Sum stays 0 until set.
 */
package com.welbelor.fuqidao.model.main;

/**
 * 类描述：可下单的气品 = 气品信息 + 选购数量
 */
public class INeedGasModel extends GasModel {

    /**
     * Sum : 0  （用户选择的数量）
     */

    private int Sum;

    public int getSum() {
        return Sum;
    }

    public void setSum(int Sum) {
        this.Sum = Sum;
    }
}
