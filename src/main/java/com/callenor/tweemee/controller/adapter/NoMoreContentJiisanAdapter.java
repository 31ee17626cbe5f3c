/*
 * Declares a setter telling an adapter that no more content remains.
 */
package com.callenor.tweemee.controller.adapter;

/** 设置是否到填头（底部）
 */
public interface NoMoreContentJiisanAdapter {
	public void setHaveNoMoreContent(boolean haveNoMoreContent);
}
