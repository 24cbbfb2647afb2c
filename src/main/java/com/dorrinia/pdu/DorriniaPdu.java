/*
 * Defines a pooled message unit whose fixed 8192-byte buffer holds a 38-byte header followed by a
 * payload that is read and written through one shared cursor. The header is two single bytes
 * (transport and crypt type) followed by nine big-endian 4-byte ints at offsets 2 through 34,
 * accessed through PduUtil.bytes2Int and setSubBytes. A class-load block fills a pool with 1024
 * instances. createPdu pops one, or allocates one when the pool is empty or fails, resets its
 * cursor and length and marks it checked out; release pushes it back while the pool is below its
 * limit. Payload writes advance the cursor and set pduLen to it, while reads only advance the
 * cursor, so a writer calls reset before reading the same object back from offset 38.
 */
package com.dorrinia.pdu;

import com.dorrinia.util.LinkList;

/**
 * <p>Description: 消息类</p> 
 */
public final class DorriniaPdu
{

    /** 传输类型：同步 */
    public static final int CT_NORMAL    = 78;

    /** 传输类型：心跳 */
    public static final int CT_HEARTBEAT = 3;

    /** 传输类型：校验码 */
    public static final int CT_CHECK = 4;

    /** 消息模式：请求 */
    public static final int MT_REQUEST = 1;

    /** 消息模式：应答 */
    public static final int MT_RESPONSE = 2;

    /** 消息模式：事件 */
    public static final int MT_EVETNT = 3;

    /** 消息模式：系统事件 */
    public static final int MT_SYS_EVETNT = 4;

    //--------------------------------------------------------------------------
    // 私有属性
    //--------------------------------------------------------------------------
    /** 对象池大小 */
    private static final int POOL_LIMIT = 1024;

    /** 报文大小 */
    public  static final int PDU_SIZE = 8192;

    /** 对象池 */
    private static LinkList POOL = new LinkList();

    /** 消息头的大小 */
    public static final int PDU_HEAD_LEN = 38;

    /** 传输类型在<code>pduBody</code>内的偏移量 */
    private static final int COMM_TYPE_OFFSET = 0;

    /** 加密类型在<code>pduBody</code>内的偏移量 */
    private static final int CRYPT_TYPE_OFFSET = 1;

    /** 路由ID在<code>pduBody</code>内的偏移量 */
    private static final int ROUTE_ID_OFFSET = 2;

    /** 消息类型在<code>pduBody</code>内的偏移量 */
    private static final int MSG_TYPE_OFFSET = 6;

    /** 消息ID在<code>pduBody</code>内的偏移量 */
    private static final int MSG_ID_OFFSET = 10;

    /** 源FE在<code>pduBody</code>内的偏移量 */
    private static final int SOURCE_FE_OFFSET = 14;

    /** 目标FE在<code>pduBody</code>内的偏移量 */
    private static final int DEST_FE_OFFSET = 18;

    /** 源FSM在<code>pduBody</code>内的偏移量 */
    private static final int SOURCE_FSM_OFFSET = 22;

    /** 目标FSM在<code>pduBody</code>内的偏移量 */
    private static final int DEST_FSM_OFFSET = 26;

    /** 会话ID在<code>pduBody</code>内的偏移量 */
    private static final int SESSION_ID_OFFSET = 30;

    /** 事务ID在<code>pduBody</code>内的偏移量 */
    private static final int TRANSACTION_ID_OFFSET = 34;

    //--------------------------------------------------------------------------
    // 类的初始化
    //--------------------------------------------------------------------------
    static
    {
        // Pre-fills the pool to POOL_LIMIT when the class loads. State 1 marks each instance as
        // sitting in the pool, so release ignores it until createPdu hands it out.
        for (int i = 0; i < POOL_LIMIT; ++i ) {
            DorriniaPdu pdu = new DorriniaPdu();
            pdu.clear();
            pdu.state = 1;
            POOL.push(pdu);
        }
    }

    //--------------------------------------------------------------------------
    // 实例属性：必须设为private，创建对象时需要调用clear()方法，重用对象时需要调用clear()方法
    //--------------------------------------------------------------------------
    /** 消息正文：必须设为private，防止非法操作 */
    private byte[] body = null;

    /** 消息长度 */
    private int pduLen;

    /** 消息状态：1为已加入对象池 ，2为已取出对象 */
    private byte state;

    /** 消息发送次数 */
    private int tryNumber;

    /** 当前指针 */
    private int cursor;


    //--------------------------------------------------------------------------
    // 公共方法
    //--------------------------------------------------------------------------
    /**
     * 构造函数
     */
    private DorriniaPdu()
    {
        // Every instance owns one buffer of PDU_SIZE bytes, and it is kept across pool reuse. The
        // body field is assigned nowhere else, so the array is never replaced.
        body = new byte[PDU_SIZE];
    }

    /**
     * 新建消息对象
     * 
     * @return 消息对象
     */
    public static DorriniaPdu createPdu(int len) {
        // Takes a pooled instance when the pool reports entries, otherwise builds a fresh one. Any
        // exception from the pool also falls back to a new instance, so the result is never null.
        DorriniaPdu pdu = null;
        try{
            if (POOL.size() != 0)
            {
                pdu = (DorriniaPdu) POOL.pop();
                
            }
            if (pdu == null) {
            	System.out.println("产生新的包1");
                pdu = new DorriniaPdu();
            } 
        } catch(Exception ex) {
        	System.out.println("产生新的包2");
            pdu = new DorriniaPdu();
        }
        // clear leaves the header and payload bytes of a reused buffer untouched, so old data
        // stays until it is overwritten; only the cursor, length and send count are reset.
        pdu.clear();
        pdu.cursor = PDU_HEAD_LEN;
        // pduLen comes from the caller rather than from the cursor. For example, createPdu(10)
        // reports length 10 while the cursor sits at 38; the first payload write then replaces the
        // length with the cursor value.
        pdu.pduLen = len;
        // State 2 marks the object as handed out, which is what release checks before pushing it
        // back.
        pdu.state = 2;
        return pdu;
    }

    /**
     * 新建消息对象
     * @param msgID 消息ID
     * @param msgType 消息类型
     * @return 消息对象
     */
    public static DorriniaPdu createPdu(int msgID, int msgType)
    {
        // Uses the same pooling and fallback as createPdu(int), but the length stays at the header
        // size 38 set by clear. The message ID and type are written into header offsets 10 and 6.
        DorriniaPdu pdu = null;
        try {
            if (POOL.size() > 0)
            {
                pdu = (DorriniaPdu) POOL.pop();
            }
            if (pdu == null)
            {
            	System.out.println("产生新的包3");
                pdu = new DorriniaPdu() ;
            }
        } catch(Exception ex) {
        	System.out.println("产生新的包4");
            pdu = new DorriniaPdu();
        }
        pdu.clear();
        pdu.setMsgID(msgID);
        pdu.setMsgType(msgType);
        pdu.state = 2;
        return pdu;
    }

    /**
     * 释放消息对象，即放回对象池
     * 
     * @return 是否释放成功
     */
    public boolean release()
    {
        // Returns the object to the pool only while the pool holds fewer than POOL_LIMIT entries
        // and the object is checked out (state 2). An object already in the pool (state 1) is
        // skipped silently. A checked-out object that meets a full pool is not pooled; only the
        // console message is printed.
        if (POOL.size() < POOL_LIMIT && state == 2) {
            POOL.push(this);
            state = 1;
        } else if (state == 2) {
        	System.out.println("消息包重复释放 ----------------------------- ");
        }
        // Reports true in every case, whether or not the object was pooled.
        return true;
    }
    
    /**
     * 复制
     * 
     * @return 对象
     */
    public Object clone() {
        // Takes a second instance from the pool and copies the whole 8192-byte buffer, not only
        // pduLen bytes, then copies the length and cursor. The copy is checked out and needs its
        // own release.
        try {
            DorriniaPdu pdu = DorriniaPdu.createPdu(getMsgID(), getMsgType());
            byte[] pduBody = pdu.getPduBody();
            System.arraycopy(body, 0, pduBody, 0, PDU_SIZE);
            pdu.pduLen = pduLen;
            pdu.cursor = cursor;
            return pdu;
        }
        catch (Exception e) {
            // Any exception during the copy yields null instead of a clone.
            return null;
        }
    }

    /**
     * 返回电文长度
     * 
     * @return 电文长度
     */
    public int getPduLen()
    {
        return pduLen;
    }

    /**
     * 返回PDU的字节数组
     * @return PDU的字节数组
     */
    public byte[] getPduBody()
    {
        // Returns the live buffer, not a copy. Writes through it change this message, and after
        // release the same array may be handed to another caller of createPdu.
        return body;
    }

    /**
     * 返回传输类型
     * @return 传输类型
     */
    public int getCommType()
    {
        // The byte is sign-extended on return, so stored values 128 to 255 come back as negative
        // ints; ub maps them to 0 to 255.
        return body[COMM_TYPE_OFFSET];
    }

    /**
     * 设置传输类型
     * @param value 传输类型
     */
    public void setCommType(int value)
    {
        // The cast keeps only the low 8 bits of value; for example, 334 is stored as 78.
        body[COMM_TYPE_OFFSET] = (byte) value;
    }

    /**
     * 返回加密类型
     * @return 加密类型
     */
    public int getCryptType()
    {
        return body[CRYPT_TYPE_OFFSET];
    }

    /**
     * 设置加密类型
     * @param value 加密类型
     */
    public void setCryptType(int value)
    {
        body[CRYPT_TYPE_OFFSET] = (byte) value;
    }

    /**
     * 返回路由ID
     * @return 路由ID
     */
    public int getRouteID()
    {
        // Reads four big-endian bytes at offsets 2 to 5. The other int header fields, at offsets 6
        // through 34, are read the same way, each four bytes wide.
        return PduUtil.bytes2Int(body, ROUTE_ID_OFFSET, 4);
    }

    /**
     * 设置路由ID
     * @param value 路由ID
     */
    public void setRouteID(int value)
    {
        // Writes the low four bytes of value big-endian; for example, 0x01020304 lands as 01 02 03
        // 04 at offsets 2 to 5.
        PduUtil.setSubBytes(body, ROUTE_ID_OFFSET, 4, value);
    }

    /**
     * 返回消息类型
     * @return 消息类型
     */
    public int getMsgType()
    {
        return PduUtil.bytes2Int(body, MSG_TYPE_OFFSET, 4);
    }

    /**
     * 设置消息类型
     * @param value 消息类型
     */
    public void setMsgType(int value) {
        PduUtil.setSubBytes(body, MSG_TYPE_OFFSET, 4, value);
    }

    /**
     * 返回消息ID
     * @return 消息ID
     */
    public int getMsgID() {
        return PduUtil.bytes2Int(body, MSG_ID_OFFSET, 4);
    }

    /**
     * 设置消息ID
     * @param value 消息ID
     */
    public void setMsgID(int value) {
        PduUtil.setSubBytes(body, MSG_ID_OFFSET, 4, value);
    }

    /**
     * 返回源FE名称的HashCode
     * @return 源FE名称的HashCode
     */
    public int getSourceFE() {
        return PduUtil.bytes2Int(body, SOURCE_FE_OFFSET, 4);
    }

    /**
     * 设置源FE名称的HashCode
     * @param value 源FE名称的HashCode
     */
    public void setSourceFE(int value)
    {
        PduUtil.setSubBytes(body, SOURCE_FE_OFFSET, 4, value);
    }

    /**
     * 返回目标FE名称的HashCode
     * @return 目标FE名称的HashCode
     */
    public int getDestFE() {
        return PduUtil.bytes2Int(body, DEST_FE_OFFSET, 4);
    }

    /**
     * 设置目标FE名称的HashCode
     * @param value FE名称的HashCode
     */
    public void setDestFE(int value) {
        PduUtil.setSubBytes(body, DEST_FE_OFFSET, 4, value);
    }

    /**
     * 返回源FSM名称的HashCode
     * @return 源FSM名称的HashCode
     */
    public int getSourceFSM() {
        return PduUtil.bytes2Int(body, SOURCE_FSM_OFFSET, 4);
    }

    /**
     * 设置源FSM名称的HashCode
     * @param value 源FSM名称的HashCode
     */
    public void setSourceFSM(int value) {
        PduUtil.setSubBytes(body, SOURCE_FSM_OFFSET, 4, value);
    }

    /**
     * 返回目标FSM名称的HashCode
     * @return 目标FSM名称的HashCode
     */
    public int getDestFSM() {
        return PduUtil.bytes2Int(body, DEST_FSM_OFFSET, 4);
    }

    /**
     * 设置目标FSM名称的HashCode
     * @param value 目标FSM名称的HashCode
     */
    public void setDestFSM(int value) {
        PduUtil.setSubBytes(body, DEST_FSM_OFFSET, 4, value);
    }

    /**
     * 返回会话ID号
     * @return 会话ID号
     */
    public int getSessionID() {
        return PduUtil.bytes2Int(body, SESSION_ID_OFFSET, 4);
    }

    /**
     * 设置会话ID号
     * @param value 会话ID号
     */
    public void setSessionID(int value) {
        PduUtil.setSubBytes(body, SESSION_ID_OFFSET, 4, value);
    }

    /**
     * 返回事务ID号
     * @return 事务ID号
     */
    public int getTransactionID() {
        return PduUtil.bytes2Int(body, TRANSACTION_ID_OFFSET, 4);
    }

    /**
     * 设置事务ID号
     * @param value 事务ID号
     */
    public void setTransactionID(int value)
    {
        PduUtil.setSubBytes(body, TRANSACTION_ID_OFFSET, 4, value);
    }

    /**
     * 返回整型值
     * @param size 字节数组的长度
     * @return 整型值
     */
    public int readInt(int size)
    {
        // Reads size bytes big-endian from the cursor and moves past them; with size 2 and bytes
        // 01 00 it returns 256. Sizes 1 to 4 fill the int, and the reader must use the same size
        // the writer used.
        int value = PduUtil.bytes2Int(body, cursor, size);
        cursor += size;
        return value;
    }

    /**
     * 返回长整型值
     * @param size 字节数组的长度
     * @return 长整型值
     */
    public long readLong(int size) {
        // Works like readInt but accumulates in a long, so sizes up to 8 hold a full value;
        // readLong(8) reads back writeInt(long, 8).
        long value = PduUtil.bytes2Long(body, cursor, size);
        cursor += size;
        return value;
    }

    /**
     * 返回以0结尾的字符串
     * @return 字符串
     */
    public String readString()
    {
        // Counts bytes from the cursor up to the first zero byte, and stops at the second-to-last
        // index of the buffer at most.
        int end = cursor;
        int len = 0;
        while(body[end] != 0 && end < body.length -1)
        {
            len++;
            end++;
        }
        // Decodes with the platform default charset, which matches the getBytes() used by
        // writeString, so writer and reader need the same default.
        String s = new String(body, cursor, len);
        // The extra 1 skips the terminator: for "AB" stored as 41 42 00, the cursor advances by 3.
        cursor += len + 1;
        // trim strips leading and trailing spaces and control characters from the result, though
        // the cursor has already moved past them.
        return s.trim();
    }

    /**
     * 把整型值写入PDU中
     * @param value 整型值
     * @param size 字节数组的长度
     */
    public void writeInt(int value, int size)
    {
        // The int is widened to long for setSubBytes, and only its low size bytes are stored.
        // setSubBytes writes nothing when the field would pass the buffer end, yet the cursor and
        // length still advance here.
        PduUtil.setSubBytes(body, cursor, size, value);
        cursor += size;
        this.pduLen = cursor;
    }

    /**
     * 把长整型值写入PDU中
     * @param value 长整型值
     * @param size 字节数组的长度
     */
    public void writeInt(long value, int size)
    {
        // Long overload of writeInt. Size 8 stores a full long; for example, Long.MAX_VALUE
        // becomes 7F FF FF FF FF FF FF FF.
        PduUtil.setSubBytes(body, cursor, size, value);
        cursor += size;
        this.pduLen = cursor;
    }

    /**
     * 把字符串写入PDU中
     * @param str 字符串
     * @param size 字节数组的长度
     */
    private void writeStringAt(String str, int size) {
        // Advances by size rather than by the number of bytes copied, which lets writeString
        // reserve one byte beyond the encoded text for the terminator.
        PduUtil.writeString(body, cursor, str);
        cursor += size;
        this.pduLen = cursor;
    }

    /**
     * 把字符串写入PDU中，并以0结尾
     * @param s 字符串
     */
    public void writeString(String s)
    {
        // Reserves the encoded length plus one. The reserved last byte must be zeroed here because
        // a reused buffer may still hold old non-zero data there, and readString stops only at a
        // zero.
        writeStringAt(s, s.getBytes().length + 1);
        body[cursor - 1] = 0;
    }

    /**
     * 把二进制字节串写入PDU中
     * @param bytes 二进制字节串
     * @return 二进制字节串长度
     */
    public int writeBytes(byte[] bytes)
    {
        // arraycopy throws IndexOutOfBoundsException if the bytes would run past PDU_SIZE, and it
        // does so before the cursor and length change.
        int length = bytes.length;
        System.arraycopy(bytes, 0, body, cursor, bytes.length);
        cursor += length;
        this.pduLen = cursor;
        return length;
    }

    /**
     * 读取二进制字节串
     * @param length 字节串长度
     * @return 二进制字节串
     */
    public byte[] readBytes(int length)
    {
        // Returns a fresh copy of length bytes from the cursor, so later changes to the buffer do
        // not affect it.
        byte[] bytes = new byte[length];
        System.arraycopy(body, cursor, bytes, 0, length);
        cursor += length;
        return bytes;
    }

    /**
     * 返回pdu正文的字节数组
     * @return pdu字节数组
     */
    public byte[] toBytes()
    {
        // Returns the same live array as getPduBody, all 8192 bytes long; only the first pduLen
        // bytes belong to the message.
        return body;
    }

    /**
     * 转换成易于阅读的字符串表示形式，仅供调试引用
     * @return 易于阅读的字符串表示形式
     */
    public String dump()
    {
        // Prefixes a 4-byte big-endian copy of pduLen to the first pduLen bytes of the body; for
        // example, pduLen 38 gives 42 bytes to show.
        byte[] bytes = new byte[pduLen + 4];
        PduUtil.setSubBytes(bytes, 0, 4, pduLen);
        System.arraycopy(body, 0, bytes, 4, pduLen);
        StringBuffer hexLine = new StringBuffer(" PDU的内容是： MsgID=" + Integer.toHexString(getMsgID()) + ";MsgType=" + getMsgType() + "\r\n\t");
        String hex;
        
        int bytesPerLine = 16;
        int index = 0;
        int lineCount;
        
        // Rounds the line count up: 42 bytes at 16 per line gives 2 full lines plus 1 partial
        // line, so 3 lines.
        if (bytes.length % bytesPerLine == 0)
        {
            lineCount = bytes.length / bytesPerLine;
        }
        else
        {
            lineCount = (bytes.length / bytesPerLine) + 1;
        }
        
        for (int i = 0; i < lineCount; i++)
        {
            int subScript = index;
            // The hex column prints two upper-case digits and a space per byte, and three spaces
            // per missing byte, so the text column stays aligned on the last line.
            for (int j = 0; j < bytesPerLine; j++, subScript++)
            {
                if (subScript < bytes.length)
                {
                    hex = Integer.toHexString(DorriniaPdu.ub(bytes[subScript]));
                    if (hex.length() == 1)
                    {
                        hex = "0" + hex;
                    }
                    hexLine.append(hex.toUpperCase());
                    hexLine.append(" ");
                }
                else
                {
                    hexLine.append("   ");
                }
            }
            
            hexLine.append("    ");
            
            for (int k = 0; k < bytesPerLine; k++, index++)
            {
                if (index < bytes.length)
                {
                    // Only codes 33 to 126 print as themselves; the space character 32, control
                    // bytes and negative (high) bytes all show as a dot.
                    if (bytes[index] > 32 && bytes[index] < 127)
                    {
                        hexLine.append((char) bytes[index]);
                    }
                    else
                    {
                        hexLine.append(".");
                    }
                }
                else
                {
                    hexLine.append(" ");
                }
            }
            
            hexLine.append("\r\n\t");
        }
        
        return new String(hexLine);
    }

    /**
     * 返回无符号位的字节值
     * @param b 有符号位的字节值
     * @return 无符号的字节值
     */
    public static final int ub(byte b)
    {
        // Adds 256 to negative bytes, so -1 becomes 255 and -128 becomes 128; non-negative bytes
        // pass through unchanged.
        return (b < 0) ? 256 + b : b;
    }

    /**
     * 把读写指针移动到消息头之后
     */
    public void reset()
    {
        // Moves the cursor back to the payload start without touching pduLen, so written data can
        // be read back in the same order.
        cursor = PDU_HEAD_LEN;
    }

    /**
     * 清理消息
     */
    public final void clear()
    {
        // Does not change state or zero the buffer; createPdu and the class-load block set state
        // themselves after calling this.
        this.tryNumber = 0;
        cursor = PDU_HEAD_LEN;
        pduLen = cursor;
    }

    /**
     * 增加消息发送次数
     */
    public void incTryNumber()
    {
        // The send count is reset only by clear, so it starts at 0 each time createPdu hands the
        // object out.
        ++tryNumber;
    }

    /**
     * 返回消息发送次数
     * @return 消息发送次数
     */
    public int getTryNumber()
    {
        return this.tryNumber;
    }

    /**
     * 主函数，仅供调试引用
     * @param args 参数
     */
    public static void main(String[] args)
    {
        // Writes a long, an int and a terminated string, resets, then reads them back with the
        // same order and sizes, printing each next to its expected value.
        DorriniaPdu pdu = DorriniaPdu.createPdu(10);
        pdu.writeInt(9223372036854775807l, 8);
        pdu.writeInt(2147483647, 4);
        pdu.writeString("垚一");
        pdu.reset();
        System.out.println(pdu.readLong(8));
        System.out.println(9223372036854775807l);
        System.out.println(pdu.readInt(4));
        System.out.println(2147483647);
        System.out.println(pdu.readString());
        System.out.println(pdu.dump());
        
        // Times 2,000,000 createPdu and release round trips through the pool, in milliseconds.
        long currTime = System.currentTimeMillis();
        for (int i = 0; i < 2000000; ++i)
        {
            DorriniaPdu p = DorriniaPdu.createPdu(10);
            p.release();
        }
        System.out.println(System.currentTimeMillis() - currTime);
    }

}
