/*
 * Holds the analytics event codes as six-digit strings, one constant per tracked user action, each
 * described by the comment above it. The leading digit groups them. 1 covers the apply flow and
 * the friend-page invite, 2 the registration steps, 3 posting from the home tab and 4 ad clicks
 * split three ways. 5 covers the tree-shake vote, and 6 to 9 the tag feature's click and count
 * figures.
 */
package com.callenor.tweemee.base;

/**
 * Each value is distinct and stored as a String, not a number, so one code names exactly one
 * action.
 */
public class TMUmengConfig {

    // 申请成为陌(写介绍)
    public static final String UmengBtnToWriteInfo = "100002";
    // 申请成为陌(上传图像)
    public static final String UmengBtnToUpLoadProfile = "100003";
    // 申请成为陌(上传全身像)
    public static final String UmengBtnToUpLoadFull = "100004";
    // 申请成为陌(上传生活照)
    public static final String UmengBtnToUpLoadFavorate = "100005";
    // 申请成为陌介绍
    public static final String UmengBtnToWriteDescription = "100006";
    // 申请成为陌(最终点击上传完成按钮)
    public static final String UmengBtnSubmitApply = "100007";
    // 申请成为陌成功
    public static final String UmengSubmitSuccess = "100008";

    // 注册(点击填写注册手机号)
    public static final String UmengBtnRegisterAcount = "200001";
    // 注册(点击我已验证)
    public static final String UmengBtnVeryfyPhone = "200002";
    // 注册(填写完验证码，输入手机号，成功)
    public static final String UmengPhoneSuccess = "200003";
    // 注册(点击这里验证码)
    public static final String UmengBtnVeryfyValiCode = "200004";
    // 注册(纳入推荐码，点击完成，成功)
    public static final String UmengValiCodeSuccess = "200005";
    // 注册(点击完成设置密码)
    public static final String UmengBtnSetPassword = "200006";
    // 注册(点击完善个人资料)
    public static final String UmengBtnUpLoadPerInformation = "200008";
    // 注册(完成注册)
    public static final String UmengSubmitPerInfoSuccess = "200009";

    // 点击广告(男)
    public static final String UmengBtnClickAdvertiseF = "400001";
    // 点击广告(女)
    public static final String UmengBtnClickAdvertiseR = "400002";
    // 点击广告(陌)
    public static final String UmengBtnClickAdvertiseD = "400003";

    // 点击摇树认识陌
    public static final String UmengBtnVote = "500001";

    // 点homwtab 表达
    public static final String UmengBtnSendContent = "300001";

    // 朋友页点击"邀请朋友写表达"
    public static final String UmengBtnApplyMee = "100001";

    //首页点击“TAG认陌”
    public static final String UmengBtnHitTag = "600001";
    //统计首页"TAG认陌"页面点进来的设备数量
    public static final String UmengCountUserTypeNumber = "700001";
    //统计"TAG认陌"的次数
    public static final String UmengHitTagNumber = "800001";
    //TAG次数除以TAG设备数
    public static final String UmengHitTagTypeNumber = "900001";
}
