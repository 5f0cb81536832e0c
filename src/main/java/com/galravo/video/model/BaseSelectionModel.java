package com.galravo.video.model;

import java.io.Serializable;

/**
 * 选课界面筛选列表后台返回父类 例如科目状态课程类型
 */
public class BaseSelectionModel implements Serializable {
}
