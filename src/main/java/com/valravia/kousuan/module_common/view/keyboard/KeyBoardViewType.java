package com.valravia.kousuan.module_common.view.keyboard;

/**
 * Each constant picks the single keyboard layout that KeyboardFrameLayout shows, hiding the
 * others.
 */
public enum KeyBoardViewType {
    /**
     * 1数字键盘：纯数字
     * 2数字键盘：数字+四则运算
     * 3数字键盘：数字+四则运算+平方样式
     * 4数字键盘：xyz样式
     * 5数字键盘：对错样式
     * 6运算符键盘：四则运算
     * 7比较大小键盘：比较大小符号
     */
    NUM,
    NUM_OPERATION,
    NUM_SQUARE,
    XYZ,
    RIGHT_ERROR,
    OPERATION,
    COMPARE
}
