/*
 * Builds the handler tables and background threads from config.xml. loadAllBusiProcessor reads the
 * business and SysEvts sections and loads each listed class through one JarClassLoader. It gives
 * each instance its id and description and stores it under the normalized hex id. The find methods
 * look handlers up by that key, and the register methods add entries directly.
 * startDorriniaBusiThread reads the threads section, then creates, configures and starts each
 * matching thread and keeps it under its id. An entry whose class fails to load or instantiate is
 * logged and skipped, and the others still load.
 */
package com.dorrinia.core.client;

import com.dorrinia.core.client.busi.DorriniaClientBusiInterface;
import com.dorrinia.loader.JarClassLoader;
import com.dorrinia.logger.DorriniaLogger;
import com.dorrinia.util.MathUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Holds business and system-event handlers keyed by lowercase hex id, plus the background threads
 * started from config.xml.
 */
public class ClientBusiManager {

    /**
     * loadAllBusiProcessor produces these keys as lowercase hex; registerBusiProcessor stores
     * whatever key it is given, so callers must use the same form for lookups to match.
     */
    private Hashtable<String, DorriniaClientBusiInterface> businessProcessors;
    private Hashtable<String, DorriniaClientBusiInterface> sysEvtProcessors;
    /**
     * Keyed by the config id exactly as written, not normalized; starting the same id again
     * replaces the stored reference.
     */
    private Hashtable<String, DorriniaClientAbstratcThread> threads;

    public ClientBusiManager() {
        businessProcessors = new Hashtable<String, DorriniaClientBusiInterface>();
        sysEvtProcessors = new Hashtable<String, DorriniaClientBusiInterface>();
        threads = new Hashtable<String, DorriniaClientAbstratcThread>();
    }

    /**
     * 创建业务
     */
    public void loadAllBusiProcessor() {
        // Only the business table is cleared before reloading; sysEvtProcessors keeps its old
        // entries, and entries with the same id overwrite them.
        if (!businessProcessors.isEmpty()) {
            businessProcessors.clear();
        }

        try {
            // client.dir takes precedence; conf.dir is used only when client.dir is unset or
            // empty, and the chosen directory supplies both config.xml and the classes folder on
            // the class path.
            String resourcePath = System.getProperty("client.dir");
            if (resourcePath == null || resourcePath.length() == 0) {
                resourcePath = System.getProperty("conf.dir");
            }
            // The business section and the SysEvts section share this loader, so a path added for
            // business classes stays on it when SysEvts classes are loaded.
            JarClassLoader loader = new JarClassLoader();
            loader.addClassPath(resourcePath + File.separator + "classes");
            File configFile = new File(resourcePath, "config.xml");
            // Validation is off, so the file only has to be well-formed XML; a parse or I/O
            // failure is caught at the bottom and leaves the business table empty, since it was
            // cleared above.
            Document doc = new SAXBuilder(false).build(configFile);
            Element root = doc.getRootElement();
            Element businessList = root.getChild("business");
            if (businessList != null) {
                String extentPath = businessList.getAttributeValue("path");
                if (extentPath != null && extentPath.length() > 0)
                    loader.addClassPath(extentPath);
                @SuppressWarnings("unchecked")
                List<Element> list = businessList.getChildren();
                for (int i = 0; i < list.size(); i++) {
                    Element e = list.get(i);
                    String entryNumber = e.getAttributeValue("id");
                    // Config ids are hexadecimal and map keys are their lowercase hex form without
                    // leading zeros, e.g. id="1A" is stored as "1a", the key DorriniaClientManager
                    // looks up. A non-hex id throws outside the inner try, which stops loading
                    // every later entry, SysEvts included.
                    String businessId = Integer.toHexString(Integer.parseInt(entryNumber, 16));
                    String businessClass = e.getAttributeValue("class");
                    String businessName = e.getAttributeValue("desc");
                    try {
                        // The class needs a no-argument constructor it can reach and must
                        // implement DorriniaClientBusiInterface; otherwise newInstance or the cast
                        // throws and the entry is skipped.
                        DorriniaClientBusiInterface objBusi = (DorriniaClientBusiInterface) loader
                                .loadClass(businessClass)
                                .newInstance();
                        objBusi.setBusinessID(businessId);
                        objBusi.setBusinessName(businessName);
                        // Ids that differ only in form normalize to one key: "0A" and "a" both
                        // parse to 10 and become "a", so the later entry replaces the earlier one.
                        businessProcessors.put(businessId, objBusi);
                        DorriniaLogger.getLogger().log(10,
                                "加载业务处理 ID=" + entryNumber + " Name=" + businessName + "   成功");
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                        DorriniaLogger.getLogger().log(10,
                                "加载业务处理 ID=" + entryNumber + " Name=" + businessName + "   失败");
                        DorriniaLogger.getLogger().log(10, e1.toString());
                    }
                }
            }

            Element sysEvtList = root.getChild("SysEvts");
            if (sysEvtList != null) {
                String extentPath = sysEvtList.getAttributeValue("path");
                if (extentPath != null && extentPath.length() > 0)
                    loader.addClassPath(extentPath);
                @SuppressWarnings("unchecked")
                List<Element> list = sysEvtList.getChildren();
                for (int i = 0; i < list.size(); i++) {
                    Element e = list.get(i);
                    String entryNumber = e.getAttributeValue("id");
                    // Uses the same hex normalization as business ids; the two kinds live in
                    // separate tables, so the same id may appear in both.
                    String businessId = Integer.toHexString(Integer.parseInt(entryNumber, 16));
                    String businessClass = e.getAttributeValue("class");
                    String businessName = e.getAttributeValue("desc");
                    try {
                        DorriniaClientBusiInterface objBusi = (DorriniaClientBusiInterface) loader.loadClass(businessClass).newInstance();
                        objBusi.setBusinessID(businessId);
                        objBusi.setBusinessName(businessName);
                        sysEvtProcessors.put(businessId, objBusi);
                        DorriniaLogger.getLogger().log(10,
                                "加载系统事件处理 ID=" + entryNumber + " Name=" + businessName + "   成功");
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                        DorriniaLogger.getLogger().log(10,
                                "加载系统事件处理 ID=" + entryNumber + " Name=" + businessName + "   失败");
                        DorriniaLogger.getLogger().log(10, e1.toString());
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据类型找到对应的 业务交易处理类。
     *
     * @param aRequestBid
     * @return
     */
    public DorriniaClientBusiInterface findBusiProcessClass(String aRequestBid) {
        return this.businessProcessors.get(aRequestBid);
    }

    public DorriniaClientBusiInterface findSysEvtProcessClass(String aRequestBid) {
        return this.sysEvtProcessors.get(aRequestBid);
    }

    /**
     * 向业务列表中注册业务
     *
     * @param aRequestCode
     * @param aBusiness
     */
    public void registerBusiProcessor(String aRequestCode, DorriniaClientBusiInterface aBusiness) {
        this.businessProcessors.put(aRequestCode, aBusiness);
    }

    public void registerSysEvtProcessor(String aRequestCode, DorriniaClientBusiInterface aBusiness) {
        this.sysEvtProcessors.put(aRequestCode, aBusiness);
    }


    /* --------------------------------------------业务线程的创建与启动。--------------------------------------------*/

    /**
     * @param coid : 线程的ID; null 时创建所有线程, 否则只创建该ID的线程。
     */
    public void startDorriniaBusiThread(String coid) {
        // Unlike loadAllBusiProcessor, this reads only client.dir, with no conf.dir fallback.
        String resourcePath = System.getProperty("client.dir");
        File configFile = new File(resourcePath, "config.xml");
        try {

            Document doc = new SAXBuilder(false).build(configFile);
            Element root = doc.getRootElement();
            Element threadList = root.getChild("threads");
            if (threadList == null)
                return;
            @SuppressWarnings("unchecked")
            List<Element> list = threadList.getChildren();
            for (int i = 0; i < list.size(); i++) {
                try {
                    Element cur = list.get(i);

                    String threadID = cur.getAttributeValue("id");
                    String threadClass = cur.getAttributeValue("class");
                    String threadDesc = cur.getAttributeValue("desc");
                    int threadInterval = MathUtil.toInt(cur.getAttributeValue("interval"));

                    // The id match ignores case, so coid "T1" starts an entry with id="t1"; with
                    // coid null every listed thread starts, and each call creates a new instance.
                    if (coid == null || coid.equalsIgnoreCase(threadID)) {
                        // Each thread gets a new loader with only the classes folder on its path;
                        // the section path attributes used for handlers are not added here.
                        JarClassLoader loader = new JarClassLoader();
                        loader.addClassPath(System.getProperty("client.dir") + File.separator + "classes");
                        DorriniaClientAbstratcThread thread = (DorriniaClientAbstratcThread) loader.loadClass(threadClass).newInstance();
                        thread.setThreadID(threadID);
                        thread.setThreadDesc(threadDesc);
                        // Only a positive interval overrides the thread's default of 1000 ms
                        // between runs.
                        if (threadInterval > 0)
                            thread.setThreadInterval(threadInterval);
                        // thread_init receives the entry's config child, which is null if the
                        // entry has none, and runs before startThread so the task is configured
                        // before its loop begins.
                        thread.thread_init(cur.getChild("config"));
                        thread.startThread();
                        threads.put(threadID, thread);
                        // 输出日志
                        DorriniaLogger.getLogger().log(10, "启动业务线程 " + threadDesc);
                    }
                } catch (Exception e) {
                    // A failure on one entry is printed, and the loop goes on with the next entry.
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            // A failure to read the file is logged with its full stack trace.
            StringWriter w = new StringWriter();
            ex.printStackTrace(new PrintWriter(w));
            DorriniaLogger.getLogger().log(10, "ClientBusiManager:startDorriniaBusiThread()" + w.toString());
        }
    }

}
