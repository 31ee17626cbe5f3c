/*
 * Adds no state, and its constructor does nothing beyond the implicit base call.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

public class TransferMeeThirdViewModel extends TMBaseViewModel {
    public TransferMeeThirdViewModel() {

    }
}
