package com.norteren.yun.enums;

/**
 * States of the capture screen, as described beside each constant.
 */
public enum  RecordStatus {
    TAKEPHOTO,//拍照状态
    READY,//初始化状态,可以拍照,录视频
    RECORDING,//正在录制视频
    PAUSE//录制完成
}
