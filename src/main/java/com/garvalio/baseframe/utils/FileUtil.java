package com.garvalio.baseframe.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {
    private static FileUtil mInstance;

    public static FileUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FileUtil();
        }
        return mInstance;
    }

    /**
     * 删除文件；目录连同其中的文件一起删除
     */
    public void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 创建文件（需要时先创建上级目录），已存在则不动
     */
    public File createFile(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
