/*
 * Writes a file or a whole directory tree into a new zip archive, walking directories depth-first
 * and naming each entry by its path under the top-level item, e.g. a folder docs holding a.txt
 * gives entries "docs/" and "docs/a.txt".
 */
package com.dorrinia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
  public static void zip(String zipFileName, File inputFile) throws Exception {
 ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
 try {
  addToZip(out,inputFile, "");
 } catch (Exception e) {
  // No partial archive is left behind.
  out.close();
  new File(zipFileName).delete();
  throw e;
 }
 out.close();
  }

  private static void addToZip(ZipOutputStream out, File f,
			String baseName)throws Exception {
		if (f.isDirectory()) {
			// Each directory adds an entry ending in "/" before its children, so empty directories
			// still appear in the archive.
			File[] fl = f.listFiles();
			String tmp=baseName + f.getName() + "/";
			out.putNextEntry(new ZipEntry(tmp));
			baseName = tmp;
			
			for (int i = 0; i < fl.length; i++) {
				addToZip(out,fl[i], baseName);
			}
		} else {
			baseName = baseName + f.getName();
			out.putNextEntry(new ZipEntry(baseName));
			FileInputStream in = new FileInputStream(f);
			int len;			
			byte[] buf=new byte[4096];
			while((len=in.read(buf,0,buf.length))>=0){
				out.write(buf,0,len);
			}			
			in.close();
		}
	}
  public static void main(String[] s) throws Exception{
    System.out.println("begin");
    ZipUtil.zip("c:\\a.zip",new File("C:\\a.mem"));
    System.out.println("finish");
  }
  
}
