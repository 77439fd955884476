/*
 * Holds a TotalCount int and a list of GetJudgementModel entries. TotalCount is stored as given
 * and is not derived from the list's size, so the two can differ.
 */
package com.welbelor.fuqidao.model.result.order;

import java.util.List;

public class GetJudgementListResult{

    private int TotalCount;
    private List<GetJudgementModel> JudgementList;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public List<GetJudgementModel> getJudgementList() {
        return JudgementList;
    }

    public void setJudgementList(List<GetJudgementModel> JudgementList) {
        this.JudgementList = JudgementList;
    }
}
