/*
 * Static helpers for local file work: make a folder or a text file, and delete, copy or move a
 * whole directory tree. Delete, copy and move call themselves for each subdirectory, and
 * copyFolder hands each regular file to copyFile. Most methods catch every exception, print it
 * with a stack trace and carry on. Only newFolder and newFile return a success flag. moveFolder
 * catches nothing and ignores the results of renameTo and delete.
 */
package com.dorrinia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;

/**
 * 对文件、文件夹进行一系列的操作
 * 
 */
public final class FileOperate {
    
    /**
     * 新建目录
     * @param folderPath 目录
     * @return true表示新建成功，false表示失败
     */
    public final static boolean newFolder(String folderPath) {
        try {
            File myFilePath = new File(folderPath);
            // A folder that already exists counts as success; a folder that can't be made fails.
            if (!myFilePath.isDirectory() && !myFilePath.mkdirs()) {//可以递归创建文件夹
                // Reached, for example, when the path already names a regular file: it is not a
                // directory, and mkdirs can't create one there.
                return false;
            }
        } catch (Exception e) {
            System.out.println("新建目录操作出错");
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * 新建文件
     * @param filePathAndName 文本文件名称，包括路径及名称
     * @param fileContent 文件内容
     * @return true表示创建成功，false表示失败
     */
    public final static boolean newFile(String filePathAndName, String fileContent) {
        // Declared outside the try so that the finally block can close it on every path.
        PrintWriter out = null;
        try {
            File myFilePath = new File(filePathAndName);
            // FileWriter truncates an existing file and writes in the platform default charset. It
            // doesn't create missing parent folders, so a missing parent throws here and the
            // method returns false.
            out = new PrintWriter(new FileWriter(myFilePath));
            out.print(fileContent);
            // checkError flushes the content and tells whether any write failed; the finally block
            // still runs after this return and closes the writer.
            return !out.checkError();
        } catch (Exception e) {
            System.out.println("新建文件操作出错");
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (Exception e2) {
            }
        }
    }
    
    /**
     * 删除文件夹及其内容
     * @param folderPath 文件夹名
     */
    public final static void delFolder(File folderPath) {
        try {
            // A path that is not a directory, including one that doesn't exist, skips the walk and
            // goes to the single delete in the else branch.
            if (folderPath.isDirectory()) {
                File delFile[] = folderPath.listFiles();
                // Children go first because File.delete only removes an empty directory. A failed
                // delete is not reported, and a directory left non-empty stays in place.
                for (int i = 0; i < delFile.length; i++) {
                    File f = delFile[i];
                    if (f.isDirectory())
                        delFolder(f);// 递归删除目录中的子目录下
                    else
                        f.delete();
                }
                folderPath.delete();// 删除空文件夹
            } else
                folderPath.delete();
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }
    
    /**
     * 复制单个文件
     * @param oldFile 准备复制的文件源
     * @param newFile 拷贝到新绝对路径带文件名
     */
    public final static void copyFile(File oldFile, File newFile) {
        InputStream in = null;
        FileOutputStream fileWriter = null;
        int byteread = 0; // 读取的字节数
        // A missing source is skipped silently: no target is created and nothing is printed.
        try {
            // 文件存在时
            if (oldFile.exists()) {
                // 读入原文件
                in = new FileInputStream(oldFile);
                // 自动创建目录
                newFile.getParentFile().mkdirs();
                // Any existing target is replaced. The parent folders were made just above,
                // because opening the stream fails without them.
                fileWriter = new FileOutputStream(newFile);
                byte[] buffer = new byte[8096];
                // read returns -1 only at end of file, and byteread limits each write to the bytes
                // actually read, so a short last chunk copies no stale buffer bytes.
                while ((byteread = in.read(buffer)) != -1) {
                    fileWriter.write(buffer, 0, byteread);
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path, also after a failed copy; errors from close
            // are ignored.
            try {
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (fileWriter != null) {
                    fileWriter.close();
                    fileWriter = null;
                }
            } catch (Exception ex) {
            }
        }
    }
    
    /**
     * 复制整个文件夹内容
     * @param oldFolder 准备拷贝的目录
     * @param newFolder 指定绝对路径的新目录
     */
    public final static void copyFolder(File oldFolder, File newFolder) {
        try {
            // The target is created first, so an empty source still yields an empty folder.
            newFolder.mkdirs();
            File[] file = oldFolder.listFiles();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                temp = file[i];
                // Each entry keeps its name under the target, so the tree is mirrored.
                File targetDirectory = new File(newFolder, temp.getName());
                if (temp.isDirectory()) {
                    copyFolder(temp, targetDirectory);
                } else {
                    copyFile(temp, targetDirectory);
                }
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        }
    }
    
    /**
     * 移动文件夹到新的目录
     * @param oldFolder 原目录
     * @param newFolder 目标目录
     */
    public final static void moveFolder(File oldFolder, File newFolder) {
        // listFiles returns null when oldFolder is not a readable directory, which skips the walk.
        File[] files = oldFolder.listFiles();
        if (files != null) {
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if (f.isFile()) {
                        if (!newFolder.exists()) {
                            newFolder.mkdirs();
                        }
                        File nf = new File(newFolder, f.getName());
                        // A file of the same name in the target is removed first, so the moved
                        // file takes its place.
                        if (nf.exists()){
                            nf.delete();
                        }
                        // The result of renameTo is ignored. A file it can't move stays behind,
                        // which keeps oldFolder non-empty so the delete at the end leaves it.
                        f.renameTo(nf);                        
                    } else {
                        File nd = new File(newFolder, f.getName());
                        nd.mkdirs();
                        moveFolder(f, nd);// 递归移动目录下的目录下
                    }
                }
            } else {
                if (oldFolder.exists()) {
                    oldFolder.delete();
                }
            }
        }
        // File.delete removes only an empty directory, so oldFolder disappears only once all its
        // entries have moved.
        if (oldFolder.exists()) {
            oldFolder.delete();
        }
    }
}
