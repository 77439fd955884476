/*
 * Holds one address entry: id, linker, called, phone, address text and a default flag. It
 * implements Serializable so instances can be written and read with Java object serialization.
 */
package com.welbelor.fuqidao.model.result.my;

import java.io.Serializable;

public class AddModel implements Serializable{

    /**
     * AddrId : 20
     * AddrLinker :
     * AddrCalled :
     * AddrPhone :
     * Addr :
     * IsDefault : false
     */

    private static final long serialVersionUID = -5632984751240703L;
    /**
     * The explicit serialVersionUID above fixes the stream version. Changing it, or changing the
     * type of a field such as AddrId, can make entries serialized earlier fail to read back.
     */
    private int AddrId;
    private String AddrLinker;
    private String AddrCalled;
    private String AddrPhone;
    private String Addr;
    /**
     * IsDefault is false until its setter is called.
     */
    private boolean IsDefault;

    public int getAddrId() {
        return AddrId;
    }

    public void setAddrId(int AddrId) {
        this.AddrId = AddrId;
    }

    public String getAddrLinker() {
        return AddrLinker;
    }

    public void setAddrLinker(String AddrLinker) {
        this.AddrLinker = AddrLinker;
    }

    public String getAddrCalled() {
        return AddrCalled;
    }

    public void setAddrCalled(String AddrCalled) {
        this.AddrCalled = AddrCalled;
    }

    public String getAddrPhone() {
        return AddrPhone;
    }

    public void setAddrPhone(String AddrPhone) {
        this.AddrPhone = AddrPhone;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String Addr) {
        this.Addr = Addr;
    }

    /**
     * The getter is named isIsDefault because the boolean field is itself named IsDefault and the
     * is prefix goes in front of it.
     */
    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }
}
