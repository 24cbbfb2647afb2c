/*
 * Plain holder for a node's IP address, port and node ID; toString prints the ID in hex, so nodeID
 * 24577 appears as "NodeID=6001".
 */
package com.dorrinia.socket;

/**
 * 节点信息
 */
public class NodeInfo {
	private String ipAddr;
	private int port;
	private int nodeID;

	
	public String getIpAddr() {
		return ipAddr;
	}
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}
	
	public int getNodeID() {
		return nodeID;
	}
	public void setNodeID(int nodeID) {
		this.nodeID = nodeID;
	}
	public int getPort() {
		return this.port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	
	public String toString(){
		return "NodeID=" + Integer.toHexString(nodeID)+" IP="+ipAddr+" PORT="+port;
	}
	
	
}
