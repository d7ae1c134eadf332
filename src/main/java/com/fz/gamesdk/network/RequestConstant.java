/*
 * Builds the full URL of each server endpoint the SDK calls by appending a fixed path to the
 * domain returned by FZExtendSDK.getSdkDomain(). Every getter reads the domain anew on each call
 * and caches nothing, so a domain changed later is picked up by the next call. Paths are grouped
 * by prefix: /sdk/basic for initialization, verification codes, phone binding, surveys and error
 * logs, /sdk/acc for account actions, and /sdk/pay for orders and payments.
 */
package com.fz.gamesdk.network;

import com.fz.gamesdk.extend.FZExtendSDK;

/**
 * Only static getters; each path starts with a slash, so a domain that already ends in one yields
 * a doubled slash, e.g. a domain D/ gives D//sdk/basic/init.
 */
public class RequestConstant {

    //SDK基础接口
    public static final String getInitGameUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/init";
    }

    public static final String getSendRegVcodeUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/sendregvcode";
    }

    public static final String getCheckRegVcodeUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/checkregvcode";
    }

    public static final String getSendSetpVcodeUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/sendsetpvcode";
    }

    public static final String getSendQVCodeUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/sendquickvcode";
    }

    public static final String getSendECodeUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/sendecode";
    }

    public static final String getSendBindVcodeUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/sendbindvcode";
    }

    public static final String getBindPhoneUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/bindphone";
    }

    public static final String getSurveyUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/survey";
    }

    public static final String getErrorUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/basic/logerror";
    }

    /**
     * Listed among the basic endpoints, but it builds a path under /sdk/acc, not /sdk/basic.
     */
    public static final String getTipsUrl() {
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/tips";
    }

    //SDK账户管理接口
    public static final String getLoginUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/login";
    }

    public static final String getAutoLoginUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/autologin";
    }

    public static final String getQuickLoginUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/quicklogin";
    }

    public static final String getFlashUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/flash";
    }

    public static final String getUnusedFlashUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/unusedflash";
    }

    /**
     * Registration routes nest one level deeper, under /sdk/acc/reg, with phone, email or guest as
     * the last segment.
     */
    public static final String getRegisterPhoneUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/reg/phone";
    }

    public static final String getRegisterEmailUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/reg/email";
    }

    public static final String getRegGuestUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/reg/guest";
    }

    public static final String getOnlineUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/online";
    }

    public static final String getSetAreaUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/setarea";
    }

    public static final String getResetPwUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/resetpass";
    }

    public static final String getAcodeUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/acode";
    }

    public static final String getCertUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/realauth";
    }

    public static final String getLogoutUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/logout";
    }

    /**
     * These two getters map to the acclist and accdel paths, which differ from the method names,
     * so match server routes by path rather than by getter name.
     */
    public static final String getLoginhistoryUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/acclist";
    }

    public static final String getDelLoginhistoryUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/acc/accdel";
    }

    //SDK支付相关接口
    public static final String getCreateOrderUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/pay/createorder";
    }

    public static final String getPaypalRecUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/pay/rec/paypal";
    }

    /**
     * The three digiccy getters share the /sdk/pay/digiccy prefix and differ only in the last
     * segment: pay, contract and vcode.
     */
    public static final String getDigiccySZHBPayUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/pay/digiccy/pay";
    }

    public static final String getDigiccyContractUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/pay/digiccy/contract";
    }

    public static final String getDigiccyVcodeUrl(){
        return FZExtendSDK.getSdkDomain() + "/sdk/pay/digiccy/vcode";
    }
}
