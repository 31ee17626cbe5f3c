/*
 * Empty subclass; every behaviour comes from TMBaseViewModel.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

public class GuideViewModel extends TMBaseViewModel {

}
