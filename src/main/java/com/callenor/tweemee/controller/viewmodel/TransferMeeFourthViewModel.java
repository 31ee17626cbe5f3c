/*
 * Adds no fields and no task handling to the base view model.
 */
package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

public class TransferMeeFourthViewModel extends TMBaseViewModel {
}
