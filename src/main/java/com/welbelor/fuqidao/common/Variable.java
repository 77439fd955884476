package com.welbelor.fuqidao.common;

import com.welbelor.fuqidao.model.result.account.UserInfo;

/**
 * 共享变量
 */

public class Variable {

    //userInfo
    public static UserInfo userInfo;

    //service tel
    public static String service_tel;

}
