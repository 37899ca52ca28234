package com.raldelor.android.drivenbus;

/**
  * 自动生成，请勿修改!!!
  */
public final class R {
}
