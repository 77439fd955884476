/*
 * Holds one order's full record: code, state, creation time, contact details, pay type, remarks,
 * total, a judged flag and the judgement with its word. Every getter returns its field as stored
 * except getCreateTime, which strips a /Date( ) wrapper from the raw string.
 */
package com.welbelor.fuqidao.model.result.order;

public class OrderManModel{
    /**
     * OrderCode : 202130919978
     * State : 2
     * CreateTime : /Date(1424489819090)/
     * Linker :
     * Phone :
     * Address :
     * PayType : 1
     * Remarks : 没有备注
     * SystemRemark :
     * TotalAmount : 38.0
     * Judged : false
     */

    private String OrderCode;
    private int State;
    private String CreateTime;
    private String Linker;
    private String Phone;
    private String Address;
    /**
     * PayType and State are ints whose values this class does not interpret; both default to 0.
     */
    private int PayType;
    private String Remarks;
    private String SystemRemark;
    private double TotalAmount;
    /**
     * Judged is a boolean kept separately from Judgement and Judgeword, so setting one never
     * changes the others.
     */
    private boolean Judged;
    /**
     * Judgement : 评价结果
     * Judgeword : 嘻嘻嘻寒寒瑟瑟地
     */

    private String Judgement;
    /**
     * Judgement here is a String, while OrderJudge holds its Judgement as an int.
     */
    private String Judgeword;

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getCreateTime() {
        // Two replace calls each remove every occurrence of their marker, so "/Date(123)/" yields
        // "123" and a string without the markers comes back unchanged. No trim follows, so "
        // /Date(123)/ " yields " 123 ". CreateTime must be set first, because calling replace on
        // null throws NullPointerException.
        return CreateTime.replace("/Date(", "").replace(")/","");
    }

    public void setCreateTime(String CreateTime) {
        // Stores the raw value with any wrapper; only the getter removes it, and the field itself
        // is never rewritten.
        this.CreateTime = CreateTime;
    }

    public String getLinker() {
        return Linker;
    }

    public void setLinker(String Linker) {
        this.Linker = Linker;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public int getPayType() {
        return PayType;
    }

    public void setPayType(int PayType) {
        this.PayType = PayType;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String Remarks) {
        this.Remarks = Remarks;
    }

    public String getSystemRemark() {
        return SystemRemark;
    }

    public void setSystemRemark(String SystemRemark) {
        this.SystemRemark = SystemRemark;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public boolean isJudged() {
        return Judged;
    }

    public void setJudged(boolean Judged) {
        this.Judged = Judged;
    }

    public String getJudgement() {
        return Judgement;
    }

    public void setJudgement(String Judgement) {
        this.Judgement = Judgement;
    }

    public String getJudgeword() {
        return Judgeword;
    }

    public void setJudgeword(String Judgeword) {
        this.Judgeword = Judgeword;
    }
}
