package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 设置
 *
 */
public class SettingViewModel extends TMBaseViewModel {
}
