/*
 * Holds one member's account record: id, login name and password, Linker, a numeric Called value,
 * mobile phone, contact address, registration time and state, each with a getter and setter.
 */
package com.welbelor.fuqidao.model.result.account;

public class UserInfo {
    /**
     * MemberId : 1
     * LoginName :
     * LoginPwd :
     * Linker :
     * Called : 0
     * MobilePhone :
     * ContackAddress :
     * RegTime : /Date(1423983691820)/
     * State : 1
     */

    private int MemberId;
    private String LoginName;
    /**
     * LoginPwd is kept and returned as the same String passed to the setter; nothing here
     * transforms it.
     */
    private String LoginPwd;
    private String Linker;
    private int Called;
    private String MobilePhone;
    private String ContackAddress;
    /**
     * RegTime is kept as the raw string. Unlike the getCreateTime methods in the order models,
     * getRegTime strips no /Date( ) wrapper, so callers receive any wrapper with the value.
     */
    private String RegTime;
    /**
     * State and Called are ints that default to 0 until set, and this class gives their values no
     * meaning.
     */
    private int State;

    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int MemberId) {
        this.MemberId = MemberId;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getLoginPwd() {
        return LoginPwd;
    }

    public void setLoginPwd(String LoginPwd) {
        this.LoginPwd = LoginPwd;
    }

    public String getLinker() {
        return Linker;
    }

    public void setLinker(String Linker) {
        this.Linker = Linker;
    }

    public int getCalled() {
        return Called;
    }

    public void setCalled(int Called) {
        this.Called = Called;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public String getContackAddress() {
        return ContackAddress;
    }

    public void setContackAddress(String ContackAddress) {
        this.ContackAddress = ContackAddress;
    }

    public String getRegTime() {
        return RegTime;
    }

    public void setRegTime(String RegTime) {
        this.RegTime = RegTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }
}
