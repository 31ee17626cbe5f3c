package com.callenor.tweemee.controller.viewmodel;

import com.callenor.tweemee.base.TMBaseViewModel;

/**
 * 图片预览
 *
 */
public class ImageShowerViewModel extends TMBaseViewModel {
}
