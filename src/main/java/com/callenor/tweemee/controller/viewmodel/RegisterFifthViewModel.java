package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 注册页面5
 * <p/>
 */
public class RegisterFifthViewModel extends TMBaseViewModel {
}
