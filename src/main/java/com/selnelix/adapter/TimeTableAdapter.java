package com.selnelix.adapter;

/**
 * TimeTableActivity只声明了这个字段，从不创建（时刻表直接显示在TextView里）。
 */
public class TimeTableAdapter {
}
