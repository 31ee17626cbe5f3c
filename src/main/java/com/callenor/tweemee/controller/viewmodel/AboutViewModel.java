package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 关于界面
 */

public class AboutViewModel extends TMBaseViewModel {

}
