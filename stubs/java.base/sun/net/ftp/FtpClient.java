/*
 * Stand-in for the old (Java 6) sun.net.ftp.FtpClient that XgFtpClient extends. No registry serves
 * that class, and Java 17 has an abstract class of another shape under the name, so this one is
 * patched into java.base by the build. It holds only the members XgFtpClient calls and speaks
 * plain FTP (RFC 959) over sockets, with passive data connections.
 */
package sun.net.ftp;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import sun.net.TelnetInputStream;
import sun.net.TelnetOutputStream;

public class FtpClient {
    /** issueCommand results: positive reply (1xx, 2xx), intermediate (3xx), refused. */
    public static final int FTP_SUCCESS = 1;
    public static final int FTP_TRY_AGAIN = 2;
    public static final int FTP_ERROR = 3;
    public static final int FTP_PORT = 21;

    private Socket control;
    private BufferedReader in;
    private OutputStream out;
    private String lastReply = "";
    private boolean binaryMode = false;

    public FtpClient() {
    }

    public FtpClient(String host) throws IOException {
        openServer(host);
    }

    public FtpClient(String host, int port) throws IOException {
        openServer(host, port);
    }

    public void openServer(String host) throws IOException {
        openServer(host, FTP_PORT);
    }

    public void openServer(String host, int port) throws IOException {
        control = new Socket(host, port);
        in = new BufferedReader(new InputStreamReader(control.getInputStream(), "ISO-8859-1"));
        out = control.getOutputStream();
        if (readReply() >= 400) {
            closeServer();
            throw new IOException("FTP server refused the connection: " + lastReply);
        }
    }

    public boolean serverIsOpen() {
        return control != null;
    }

    public void closeServer() throws IOException {
        if (control == null)
            return;
        try {
            sendServer("QUIT");
            readReply();
        } catch (IOException e) {
        } finally {
            control.close();
            control = null;
        }
    }

    public void login(String user, String password) throws IOException {
        int r = issueCommand("USER " + user);
        if (r == FTP_TRY_AGAIN)
            r = issueCommand("PASS " + password);
        if (r != FTP_SUCCESS)
            throw new FtpLoginException(lastReply);
    }

    protected int issueCommand(String cmd) throws IOException {
        if (control == null)
            throw new IOException("not connected");
        sendServer(cmd);
        int code = readReply();
        if (code == 550)
            throw new FileNotFoundException(cmd + ": " + lastReply);
        if (code < 300)
            return FTP_SUCCESS;
        return code < 400 ? FTP_TRY_AGAIN : FTP_ERROR;
    }

    protected void issueCommandCheck(String cmd) throws IOException {
        if (issueCommand(cmd) != FTP_SUCCESS)
            throw new IOException(cmd + ": " + lastReply);
    }

    public void cd(String dir) throws IOException {
        issueCommandCheck("CWD " + dir);
    }

    public void binary() throws IOException {
        issueCommandCheck("TYPE I");
        binaryMode = true;
    }

    public String pwd() throws IOException {
        issueCommandCheck("PWD");
        int start = lastReply.indexOf('"');
        int end = lastReply.lastIndexOf('"');
        return start >= 0 && end > start ? lastReply.substring(start + 1, end) : lastReply.substring(4);
    }

    public TelnetInputStream get(String name) throws IOException {
        final Socket data = openDataConnection("RETR " + name);
        return new TelnetInputStream(data.getInputStream(), binaryMode) {
            public void close() throws IOException {
                super.close();
                data.close();
                readReply();
            }
        };
    }

    public TelnetOutputStream put(String name) throws IOException {
        final Socket data = openDataConnection("STOR " + name);
        return new TelnetOutputStream(data.getOutputStream(), binaryMode) {
            public void close() throws IOException {
                super.close();
                data.close();
                readReply();
            }
        };
    }

    /**
     * Opens a passive data connection, then sends cmd on the control connection.
     */
    protected Socket openDataConnection(String cmd) throws IOException {
        issueCommandCheck("PASV");
        String[] f = lastReply.substring(lastReply.indexOf('(') + 1, lastReply.indexOf(')')).split(",");
        String host = f[0].trim() + "." + f[1].trim() + "." + f[2].trim() + "." + f[3].trim();
        int port = Integer.parseInt(f[4].trim()) * 256 + Integer.parseInt(f[5].trim());
        Socket data = new Socket();
        data.connect(new InetSocketAddress(host, port), 30000);
        try {
            issueCommandCheck(cmd);
        } catch (IOException e) {
            data.close();
            throw e;
        }
        return data;
    }

    private void sendServer(String cmd) throws IOException {
        out.write((cmd + "\r\n").getBytes("ISO-8859-1"));
        out.flush();
    }

    /**
     * Reads one reply, multi-line ones included, and returns its code.
     */
    private int readReply() throws IOException {
        String line = in.readLine();
        if (line == null || line.length() < 3)
            throw new IOException("FTP connection closed");
        String code = line.substring(0, 3);
        StringBuilder text = new StringBuilder(line);
        if (line.length() > 3 && line.charAt(3) == '-') {
            do {
                line = in.readLine();
                if (line == null)
                    throw new IOException("FTP connection closed");
                text.append('\n').append(line);
            } while (!(line.startsWith(code) && (line.length() == 3 || line.charAt(3) == ' ')));
        }
        lastReply = text.toString();
        return Integer.parseInt(code);
    }
}
