package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 调转
 *
 */
public class SplashViewModel extends TMBaseViewModel {
}
