/*
 * Empty view model that adds nothing to the base TMBaseViewModel.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

public class PolicyViewModel extends TMBaseViewModel {
}
