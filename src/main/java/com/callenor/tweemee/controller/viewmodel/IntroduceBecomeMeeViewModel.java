package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 申请偶像<br/>
 */
public class IntroduceBecomeMeeViewModel extends TMBaseViewModel {
}
