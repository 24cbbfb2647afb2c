/*
 * FTP client built on the JDK's sun.net.ftp.FtpClient, with helpers that return booleans. Most
 * helpers send one raw command through issueCommand and report success when it returns 1. Several
 * also turn a FileNotFoundException from that command into false. connect closes any open session
 * before opening a new one, and login moves to the root directory and binary mode. upLoadFile and
 * downLoadFile stream through the base class's put and get in 1024-byte chunks and close both ends
 * when done.
 */
package com.dorrinia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;

import sun.net.TelnetInputStream;
import sun.net.TelnetOutputStream;
import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpLoginException;

/**
 * <p>
 * Title: 继承sun.net.ftp包下的FtpClient扩展ftp操作
 * </p>
 */
public class XgFtpClient extends FtpClient {
    /**
     * Values for setFileType: 0 selects ASCII, and any other value, not just 2, selects binary.
     */
    public static final int ASCII_FILE_TYPE = 0;
    public static final int BINARY_FILE_TYPE = 2;

    public XgFtpClient() {
        super();
    }

    public XgFtpClient(String host) throws IOException {
        super(host);
    }

    public XgFtpClient(String host, int port) throws IOException {
        super(host, port);
    }

    public int issueCommand(String cmd) throws IOException {
        return super.issueCommand(cmd);
    }

    public void issueCommandCheck(String cmd) throws IOException {
        super.issueCommandCheck(cmd);
    }

    /**
     * @exception IOException
     */
    public boolean setFileType(int type) throws IOException {
        if (type == ASCII_FILE_TYPE) {
            return (issueCommand("TYPE A") == 1);
        } else {
            return (issueCommand("TYPE I") == 1);
        }
    }

    /**
     * 发送PASV命令，忽略I/O错误
     */
    public void enterLocalPassiveMode() {
        // Sends PASV and discards both the reply code and any I/O error, so the caller can't tell
        // whether the server accepted it.
        try {
            issueCommand("PASV");
        } catch (IOException e) {
        }
    }

    public boolean isConnected() {
        return serverIsOpen();
    }

    public void connect(String server) throws IOException {
        // Closing first lets one client reconnect without leaving the earlier session open.
        disconnect();
        openServer(server);
    }

    public void connect(String server, int portNum) throws IOException {
        disconnect();
        openServer(server, portNum);
    }

    public void login(String user, String password) throws IOException {
        super.login(user, password);
        // Runs only after the base login succeeds. If the directory change or type switch throws,
        // the exception reaches the caller even though the login went through.
        cd("/");
        binary();
    }

    /**
     * @exception IOException
     *                on I/O errors
     */
    public void disconnect() throws IOException {
        // Only closes an open connection, so calling it on a closed client does nothing.
        if (serverIsOpen()) {
            closeServer();
        }
    }

    /**
     * @throws IOException
     */
    public boolean deleteFile(String filename) throws IOException {
        try {
            // A FileNotFoundException from DELE gives false, the same as a reply other than 1.
            return (issueCommand("DELE " + filename) == 1);
        } catch (FileNotFoundException e) {
        }
        return false;
    }

    public boolean makeDirectory(String dirname) throws IOException {
        try {
            return (issueCommand("MKD " + dirname) == 1);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * @throws IOException
     */
    public boolean removeDirectory(String dirname) throws IOException {
        try {
            return (issueCommand("RMD " + dirname) == 1);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public boolean sendNoOp() throws IOException {
        return (issueCommand("NOOP") == 1);
    }

    public String printWorkingDirectory() throws IOException {
        return super.pwd();
    }

    public boolean changeToParentDirectory() throws IOException {
        return (issueCommand("CDUP") == 1);
    }

    public boolean changeWorkingDirectory(String directory) throws IOException {
        try {
            return (issueCommand("CWD " + directory) == 1);
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * @throws IOException
     */
    public void upLoadFile(String destfilename, InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        int len = 0;
        // put opens the remote file for writing before any data is read from in.
        TelnetOutputStream output = put(destfilename);
        // Holding the stream's monitor keeps other code that locks the same stream from reading it
        // during the copy.
        synchronized (in) {
            try {
                // The copy ends when read returns -1 at end of stream, or 0, in which case the
                // rest of the input is not sent.
                while ((len = in.read(buf, 0, 1024)) > 0) {
                    output.write(buf, 0, len);
                }
                output.flush();
            } finally {
                // Both the remote stream and the caller's input are closed here, also after a
                // failure, so the caller must not reuse in.
                output.close();
                in.close();
            }
        }
    }

    /**
     * 下载文件
     * 
     * @param destfilename 远程文件名
     * @param downLoad 本地保存的文件
     * @return true表示下载成功，false表示失败
     * @throws IOException
     */
    public boolean downLoadFile(String destfilename, File downLoad) throws IOException {
        // Stays false unless the copy and both closes finish. Every Exception, including one from
        // get, is printed and turned into false rather than thrown.
        boolean flag = false;
        try {
            int len = 0;
            byte[] buf = new byte[1024];
            TelnetInputStream input = get(destfilename);
            FileOutputStream outputStream = null;
            try {
                // Creates or overwrites the local file. If that fails, the finally block still
                // closes the remote input.
                outputStream = new FileOutputStream(downLoad);
                while ((len = input.read(buf, 0, 1024)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
            } finally {
                if (outputStream != null)
                    outputStream.close();
                input.close();
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * test
     */
    public static void main(String args[]) {
        // Manual test with fixed connection settings: opens the server, logs in, switches to
        // binary, opens a data connection for a RETR and prints the first line received.
        String hostname = "10.45.2.135";
        int port = 21;
        String username = "ftpuser";
        String passwd = "<FTP_PASSWORD>";
        String response = "";
        try {
            System.out.println("开始打开服务器 hostname=" + hostname + " port=" + port);
            XgFtpClient xf = new XgFtpClient(hostname, port);
            System.out.println("打开服务器成功");
            xf.login(username, passwd);
            System.out.println("登录成功");
            xf.binary();
            Socket socket = xf.openDataConnection("RETR /home/ftpuser/winticket05.200729938");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            System.out.println(bufferedReader.readLine());
            System.out.println("下载文件成功");
            xf.closeServer();
        } catch (sun.net.ftp.FtpLoginException sfle) {
            response = "login erroy: " + hostname + " please input your read uid or pwd： " + sfle.toString();
            System.out.println(response);
        } catch (java.io.IOException ioe) {
            response = " connect erroy: " + hostname + " please input your read port： " + ioe.toString();
            System.out.println(response);
        } catch (SecurityException se) {
            response = " can't connect: " + hostname + " please check your net： " + se.toString();
            System.out.println(response);
        }
    }
}
