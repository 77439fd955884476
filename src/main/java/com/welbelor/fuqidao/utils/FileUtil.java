/*
 * Creates a file under the external storage root, making any missing parent directories first.
 */
package com.welbelor.fuqidao.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SD卡文件工具类
 */
public class FileUtil {

    public FileUtil() {}

    /**
     * 在SD卡根目录下创建文件（父目录不存在时一并创建）
     */
    public File creatSDFile(String fileName) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // createNewFile returns false without error when the file exists, so an existing file is
        // returned unchanged.
        file.createNewFile();
        return file;
    }
}
