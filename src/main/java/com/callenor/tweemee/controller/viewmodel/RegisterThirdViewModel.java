package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 注册页面3
 *
 */
public class RegisterThirdViewModel extends TMBaseViewModel {
}
