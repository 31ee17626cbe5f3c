package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * twee后尾
 *
 */
public class HouweiViewModel extends TMBaseViewModel {
}
