/*
 * Keeps one client connection to a list of configured server nodes, logs in over it, and routes
 * outgoing and incoming PDUs through two dispatch queues. getInstance builds the single manager,
 * whose constructor reads config.xml and then starts a check thread. That thread calls connect,
 * which picks the node at curPos, does the handshake, and runs login synchronously before the
 * socket's read thread starts. sendDorriniaPdu tags each PDU with a session ID and registers its
 * AsyncObject; the send queue retries until the link is up, and the receive queue matches replies
 * back by session ID or hands other PDUs to processors keyed by hex message ID. The connected,
 * logined and running flags are shared by the check thread, the queue processors and the socket
 * callbacks.
 */
package com.dorrinia.core.client;

import com.dorrinia.core.client.busi.DorriniaClientBusiInterface;
import com.dorrinia.logger.DorriniaLogger;
import com.dorrinia.pdu.DorriniaPdu;
import com.dorrinia.socket.DorriniaSocket;
import com.dorrinia.socket.DorriniaSocketEventListener;
import com.dorrinia.socket.NodeInfo;
import com.dorrinia.util.DispatchQueue;
import com.dorrinia.util.DispatchQueueProcessorInterface;
import com.dorrinia.util.MathUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class DorriniaClientManager implements DorriniaSocketEventListener, Runnable {
    private static DorriniaClientManager instance = null;
    /**
     * Source of session IDs; sendDorriniaPdu keeps it within 0..2147483646 so the increment never
     * overflows.
     */
    private static int sessionCounter = 0;
    private DorriniaSocket socket;
    private boolean connected;
    private boolean running;
    private boolean logined;

    private Thread checkThread;

    private List<NodeInfo> nodeInfos;

    /**
     * Index into nodeInfos of the node to try next; failures and remote closes advance it, and
     * connect wraps it back into range.
     */
    private int curPos;

    private int remoteNodeID;

    private String agentCode = "";

    private DorriniaLogger logger;

    private DispatchQueue sendQueue;
    private DispatchQueue recvQueue;

    private AsyncObjectManage asyncObjectManage;

    private int myID;

    /**
     * Handshake setting read from the config's crypter attribute and passed to check_socket on
     * each connect.
     */
    private int crypter = 0;

    private ClientBusiManager busiManager;

    /**
     * Processors are looked up by the message ID in lowercase hex, so 0x11 becomes "11"; a PDU
     * with no registered processor is dropped silently.
     */
    private void dispatchBusiness(DispatchQueue queue, DorriniaPdu pdu) {
        DorriniaClientBusiInterface processor = busiManager.findBusiProcessClass(Integer.toHexString(pdu.getMsgID()));
        if (processor != null) {
            processor.doBusiness(this, queue, pdu);
        }
    }

    private void dispatchSysEvt(DispatchQueue queue, DorriniaPdu pdu) {
        DorriniaClientBusiInterface processor = busiManager.findSysEvtProcessClass(Integer.toHexString(pdu.getMsgID()));
        if (processor != null) {
            processor.doBusiness(this, queue, pdu);
        }
    }


    /**
     * Uses the same hex key as dispatchSysEvt, so an ID registered here is found for incoming
     * system-event PDUs with that message ID.
     */
    public void registerSysEvtProcessor(int msgID, DorriniaClientBusiInterface busi) {
        busiManager.registerSysEvtProcessor(Integer.toHexString(msgID), busi);
    }

    public void registerBusiProcessor(int msgID, DorriniaClientBusiInterface busi) {
        busiManager.registerBusiProcessor(Integer.toHexString(msgID), busi);
    }

    private DorriniaClientManager() {
        sessionCounter = 0;
        // Both queues exist before any thread starts, because the check thread and the socket
        // callbacks push into them at once.
        sendQueue = new DispatchQueue(new PduSendQueueProcessImpl(), 1);
        recvQueue = new DispatchQueue(new PduRecvQueueProcessImpl(), 10);

        // The config directory falls back from client.dir to conf.dir, then to a folder under the
        // user's home. It is written back to client.dir because loadConfig and login read
        // config.xml through that property.
        String client_dir = System.getProperty("client.dir");

        if (client_dir == null || client_dir.length() == 0) {
            client_dir = System.getProperty("conf.dir");
        }
        if (client_dir == null || client_dir.length() == 0) {
            String path = System.getProperty("user.home") + File.separator;
            client_dir = path + "LotteryEngine" + File.separator + "config";
        }

        System.setProperty("client.dir", client_dir);
        busiManager = new ClientBusiManager();
        busiManager.loadAllBusiProcessor();
        connected = false;
        running = true;
        logined = false;
        // asyncObjectManage and nodeInfos must exist before loadConfig, which sets the interval
        // and fills the node list.
        asyncObjectManage = new AsyncObjectManage();
        nodeInfos = new ArrayList<NodeInfo>();
        loadConfig();
        logger = DorriniaLogger.getLogger();
        // The check thread starts after loadConfig so connect sees the loaded node list; from here
        // it connects and logs in in the background.
        checkThread = new Thread(this);
        checkThread.start();
        busiManager.startDorriniaBusiThread(null);
    }


    private void loadConfig() {
        try {
            // Any parse failure is logged and keeps what was read so far; nodes are added one at a
            // time, so a bad entry cuts the list off at that point.
            curPos = 0;
            File configFile = new File(System.getProperty("client.dir"), "config.xml");
            try {
                SAXBuilder build = new SAXBuilder(false);
                Document xmldoc = build.build(configFile);
                Element root = xmldoc.getRootElement();
                // IDs are hex, so id="1A" gives 26.
                myID = Integer.parseInt(root.getAttributeValue("id"), 16);
                crypter = MathUtil.toInt(root.getAttributeValue("crypter"));
                int interval = MathUtil.toInt(root.getAttributeValue("interval"));
                // A zero interval falls back to 5 before it reaches asyncObjectManage.
                if (interval == 0) {
                    interval = 5;
                }
                asyncObjectManage.setInterval(interval);
                Element feinfo = root.getChild("procesors");
                List list = feinfo.getChildren();
                for (int i = 0; i < list.size(); i++) {
                    Element FE = (Element) list.get(i);
                    NodeInfo nodeinfo = new NodeInfo();
                    nodeinfo.setIpAddr(FE.getAttributeValue("ip"));
                    nodeinfo.setNodeID(Integer.parseInt(FE.getAttributeValue("id"), 16));
                    nodeinfo.setPort(Integer.parseInt(FE.getAttributeValue("port")));
                    nodeInfos.add(nodeinfo);
                }
            } catch (Exception e) {
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                DorriniaLogger.getLogger().log(10, "DorriniaConfig:rebuild()" + w.toString());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Synchronized lazy singleton; the first call also starts all the background work through the
     * constructor.
     */
    public synchronized static DorriniaClientManager getInstance() {
        if (instance == null) {
            instance = new DorriniaClientManager();
        }
        return instance;
    }


    /**
     * Returns true only when both the handshake and the login succeed.
     */
    private boolean connect() {
        String ip = "";
        int port = 0;
        running = true;
        connected = false;
        logined = false;
        try {
            // The earlier socket is closed first so a reconnect does not keep the old connection
            // open.
            if (socket != null) {
                socket.closeSock();
                socket = null;
            }
            // Wraps curPos into range. With three nodes, a failed try on node 2 sets it to 3, and
            // the next call starts again at 0. An empty node list makes get throw, which the catch
            // below handles like a failed connect.
            if (curPos < 0) {
                curPos = nodeInfos.size() - 1;
            }
            if (curPos >= nodeInfos.size()) {
                curPos = 0;
            }
            ip = nodeInfos.get(curPos).getIpAddr();
            port = nodeInfos.get(curPos).getPort();
            socket = new DorriniaSocket(ip, port);
            socket.setMyID(myID);
            // A zero result means the handshake succeeded, and only then is this manager attached
            // as the listener.
            if (socket.check_socket(crypter) == 0) {
                socket.setDorriniaSocketEventListener(this);
                DorriniaLogger.getLogger().log(10, "连接服务器 IP=" + ip + " PORT=" + port + " 成功 cur_pos=" + curPos + " size=" + nodeInfos.size());
                remoteNodeID = nodeInfos.get(curPos).getNodeID();
                connected = true;
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
                if (connected) {
                    login();
                }
                // The read thread starts only after login, because login reads its reply directly
                // with readDorriniaPdu. On failure the socket is closed and the check thread tries
                // again.
                if (logined) {
                    socket.startReadThread();
                } else {
                    socket.closeSock();
                }
                return logined;
            } else {
                DorriniaLogger.getLogger().log(0, "连接服务器 IP=" + ip + " PORT=" + port + " 失败 握手消息不正确");
                connected = false;
                curPos++;
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DorriniaLogger.getLogger().log(0, "连接服务器 IP=" + ip + " PORT=" + port + " 失败 无法连接到服务器");
            connected = false;
            curPos++;
            return false;
        }
    }

    /**
     * Synchronized so each PDU gets a distinct session ID. The AsyncObject is stored under that ID
     * as a string before the PDU is queued, so the receive queue can find it when the reply comes.
     * It returns true at once, since the real send happens later on the send queue.
     */
    public synchronized boolean sendDorriniaPdu(DorriniaPdu pdu, AsyncObject ao) {
        // When the counter is 2147483646, that value is still used and the counter becomes
        // 2147483647; the next call resets it to 0 first.
        if (sessionCounter > 2147483646) {
            sessionCounter = 0;
        }
        int sessionID = sessionCounter++;
        asyncObjectManage.addManageObject(sessionID + "", ao);
        pdu.setSessionID(sessionID);
        pdu.setDestFE(remoteNodeID);
        pdu.setSourceFE(myID);
        sendQueue.push(pdu);
        return true;
    }


    public void HeartBeatPduComeEvent(DorriniaSocket socket) {
    }


    public void RecvDorriniaPduEvent(DorriniaSocket socket, DorriniaPdu pdu) {
        recvQueue.push(pdu);
    }


    /**
     * Called by the socket and by login when no reply arrives. It moves on to the next node and
     * interrupts the check thread so it wakes from its sleep and reconnects. It then hands the
     * pending requests to asyncObjectManage's timeout.
     */
    public void DorriniaSocektCloseEvent(DorriniaSocket socket) {
        DorriniaLogger.getLogger().log(9, "连接被远程服务器 --------- 关闭 ID=" + socket.getRemoteID());
        curPos++;
        connected = false;
        checkThread.interrupt();
        asyncObjectManage.timeOutAllBusinessProcess();
    }


    /**
     * Loops until running is false, which login sets when the server rejects the login; otherwise
     * it checks once a second.
     */
    public void run() {
        while (running) {
            try {
                if (!connected || !logined) {
                    connect();
                    Thread.sleep(1000);
                } else {
                    long curTime = System.currentTimeMillis();
                    // Counts whole seconds since the socket's last heartbeat time: 59000 ms gives
                    // 59 and sends a heartbeat, while 58999 ms gives 58 and waits.
                    if (((curTime - socket.getHearBeatTime()) / 1000) > 58) {
                        sendHeartBeat(socket.getRemoteID());
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
            }
        }
        logger.log(10, "认证失败 连接检查线程退出");
    }


    private void sendHeartBeat(int remoteID) {
        // The heartbeat is message 0 carrying a single four-byte zero. It goes through the send
        // queue, so it is only sent while connected and logged in.
        DorriniaPdu pdu = DorriniaPdu.createPdu(0, 0);
        pdu.setDestFE(remoteID);
        pdu.writeInt(0, 4);
        sendQueue.push(pdu);
    }


    private void login() {
        logined = false;
        try {
            String userName = "";
            String password = "";
            String ip = "";
            // config.xml is read again here. Each loop pass overwrites the values, so the last
            // child of clients supplies the credentials, and the IP is the socket's local address.
            String macAddr = ClientConst.getMacAddr();
            File configFile = new File(System.getProperty("client.dir"), "config.xml");
            SAXBuilder build = new SAXBuilder(false);
            Document xmldoc = build.build(configFile);
            Element root = xmldoc.getRootElement();
            Element clients = root.getChild("clients");
            List list = clients.getChildren();
            for (int i = 0; i < list.size(); i++) {
                Element client = (Element) list.get(i);
                agentCode = client.getAttributeValue("agentCode");
                userName = client.getAttributeValue("userName");
                password = client.getAttributeValue("passWord");
                ip = socket.getLocalIpAddr();
            }
            // The request carries agent code, user name, password, local IP and MAC address as
            // strings, in that order.
            int msgID = 0x11;
            DorriniaPdu pdu = DorriniaPdu.createPdu(msgID, DorriniaPdu.MT_REQUEST);
            pdu.writeString(agentCode);
            pdu.writeString(userName);
            pdu.writeString(password);
            pdu.writeString(ip);
            pdu.writeString(macAddr);
            pdu.setDestFE(remoteNodeID);
            pdu.setSourceFE(myID);
            if (socket.sendDorriniaPdu(pdu) == 0) {
                // Reads replies directly until one with the same message ID arrives; a null read
                // is treated as a remote close.
                while (!logined) {
                    DorriniaPdu info = socket.readDorriniaPdu();
                    if (info == null) {
                        DorriniaSocektCloseEvent(socket);
                        logger.log(10, "认证失败 无法取到服务器的回复");
                        return;
                    }
                    if (info.getMsgID() == msgID) {
                        // The reply holds a four-byte error code and then a description, and zero
                        // means accepted. Any other code sets running to false, so the check
                        // thread stops instead of retrying.
                        int errcode = info.readInt(4);
                        String errdesc = info.readString();
                        info.release();
                        if (errcode == 0) {
                            logined = true;
                        } else {
                            running = logined;
                            logger.log(10, "认证失败 errCode=" + errcode + " errDesc=" + errdesc);
                            return;
                        }
                        running = logined;
                        logger.log(10, "认证成功 Code=" + agentCode);
                    } else {
                        // PDUs arriving before the login reply are handed to the receive queue
                        recvQueue.push(info);
                    }
                }
            } else {
                logger.log(10, "认证失败 发送认证包失败");
            }
        } catch (Exception e) {
            logger.log(10, "认证失败 出现异常 " + e.toString());
            e.printStackTrace();
            logined = false;
        }
    }

    public String getAgentCode() {
        return this.agentCode;
    }

    class PduSendQueueProcessImpl implements DispatchQueueProcessorInterface {

        /**
         * A PDU that can't be sent now, because the link is down or the socket send fails, is
         * pushed back after a 1 ms pause and tried again. It is released only after a successful
         * send. The destination is set again here so queued PDUs follow a reconnect to another
         * node.
         */
        public void ProcessQueueElement(DispatchQueue queue, Object pdu, int iID) {
            try {
                boolean mark = false;
                if (!connected || !logined) {
                    mark = false;
                } else {
                    DorriniaPdu info = (DorriniaPdu) pdu;
                    info.setDestFE(remoteNodeID);
                    if (socket.sendDorriniaPdu(info) == 0) {
                        info.release();
                        mark = true;
                    } else {
                        mark = false;
                    }
                }
                if (!mark) {
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                    }
                    queue.push(pdu);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    class PduRecvQueueProcessImpl implements DispatchQueueProcessorInterface {

        /**
         * Responses and events are matched to the AsyncObject stored under their session ID, which
         * is removed once its handler returns a positive value. In event mode a response goes to
         * the event handler instead. System events and all other types go to the hex-keyed
         * processors. The PDU is released after dispatch unless an exception is thrown.
         */
        public void ProcessQueueElement(DispatchQueue queue, Object pdu, int iID) {
            try {
                DorriniaPdu info = (DorriniaPdu) pdu;
                int msgType = info.getMsgType();
                if (msgType == DorriniaPdu.MT_RESPONSE) {
                    AsyncObject asyncObject = asyncObjectManage.findManageObject(info.getSessionID() + "");
                    if (asyncObject != null) {
                        if (asyncObject.getResponseMode() == ClientConst.MODE_EVENT) {
                            if (asyncObject._asynRecieveEvent(info) > 0) {
                                asyncObjectManage.removeManageObject(info.getSessionID() + "");
                            }
                        } else {
                            if (asyncObject._asynRecieveResponse(info) > 0) {
                                asyncObjectManage.removeManageObject(info.getSessionID() + "");
                            }
                        }
                    }
                } else if (msgType == DorriniaPdu.MT_EVETNT) {
                    AsyncObject asyncObject = asyncObjectManage.findManageObject(info.getSessionID() + "");
                    if (asyncObject != null && asyncObject._asynRecieveEvent(info) > 0) {
                        asyncObjectManage.removeManageObject(info.getSessionID() + "");
                    }
                } else if (msgType == DorriniaPdu.MT_SYS_EVETNT) {
                    dispatchSysEvt(queue, info);
                } else {
                    dispatchBusiness(queue, info);
                }
                info.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public boolean IsConnected() {
        return this.connected;
    }


    public boolean IsLogin() {
        return this.logined;
    }


    public boolean IsRun() {
        return this.running;
    }

}
