/*
 * One gas-matter entry, an id and a title, filled by Gson from JSON keys named exactly like the
 * fields.
 */
package com.welbelor.fuqidao.model.result.main;

/**
 * 类描述：燃气事项（GasMatter/GetGasMatterList 的元素）
 */
public class GetGasListModel {

    /**
     * GasMatterId : 1
     * Title : 使用常识
     */

    private int GasMatterId;
    private String Title;

    public int getGasMatterId() {
        return GasMatterId;
    }

    public String getTitle() {
        return Title;
    }
}
