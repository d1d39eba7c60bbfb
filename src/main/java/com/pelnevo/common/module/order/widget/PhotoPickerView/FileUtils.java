package com.pelnevo.common.module.order.widget.PhotoPickerView;

/**
 * 文件工具，getCacheFile 等继承自 com.pelnevo.common.module.base.widget.PhotoPickerView.FileUtils
 */
public class FileUtils extends com.pelnevo.common.module.base.widget.PhotoPickerView.FileUtils {
}
