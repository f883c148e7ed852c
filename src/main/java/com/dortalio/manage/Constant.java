package com.dortalio.manage;

import com.dortalio.uss.UssConstant;

/**
 * 常量类
 *
 */
public class Constant extends UssConstant {
}
