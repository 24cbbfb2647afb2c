/*
 * Starts the client by creating the manager singleton, which launches its threads.
 */
package com.dorrinia.core.client;

public class Main {
    /**
     * 客户端系统启动以及系统初始化的地方
     */
    public static void main(String[] args) {
        DorriniaClientManager.getInstance();
    }
}
