/*
 * Unbounded FIFO queue that hands objects from producer threads to consumer threads, built as a
 * singly linked chain that always ends in an empty sentinel node. push fills the sentinel at tail
 * and appends a new empty one; pop reads head and advances past it. Both hold the object's
 * monitor, and push wakes waiting consumers. A null data field marks the end, so null can't be
 * queued usefully.
 */
package com.dorrinia.util;

public class LinkList {
    private int size = 0;
    private Node head = null;
    private Node tail = null;

    final class Node {
        /**
         * Null only in the sentinel node at the tail.
         */
        private Object data = null;
        private Node next = null;

        public Node(Object o) {
            data = o;
            next = null;
        }

        public void setData(Object o) {
            data = o;
        }

        public Object getData() {
            return (data);
        }

        public void setNext(Node nextNode) {
            next = nextNode;
        }

        public Node getNext() {
            return (next);
        }
    }

    public LinkList() {
        head = new Node(null);
        tail = head;
        size = 0;
    }

    public void push(Object o) {
        synchronized (this) {
            // The new item goes into the current sentinel, and a fresh sentinel is appended behind
            // it.
            tail.setData(o);
            Node new_tail = new Node(null);
            tail.setNext(new_tail);
            tail = new_tail;
            size++;
            // Wakes any pop that is waiting on this monitor because the queue was empty.
            this.notifyAll();
        }
        // Once the backlog passes 10000 items, the producer pauses 2 ms after each push, outside
        // the lock, so consumers can catch up.
        if (size > 10000) {
            try {
                Thread.sleep(2);
            } catch (Exception ep) {
            }
        }
    }

    public synchronized Object pop() {
        Object rstObj = head.getData();

        // On an empty queue pop waits for a push, then still returns null, so callers must call it
        // again, as the reader in main does. An interrupt is swallowed and also yields null.
        if (rstObj == null) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        } else {
            size--;
            head = head.getNext();
            if ( head == null ) {
                head = new Node(null);
                tail = head;
                size=0;
            }
        }

        return (rstObj);
    }

    public int size() {
        return (size);
    }

    public static void main(String args[]) {
        final LinkList queue = new LinkList();

        // 写数据
        new Thread() {
            public void run() {
                for (int i = 0; i < 2000000; i++) {
                    queue.push("Hello World " + i);
                }
                System.out.println("写线程退出");
            }
        }.start();

        // 读数据
        new Thread() {
            public void run() {
                for (int i = 0; i < 2000000; i++) {
                    Object poped = null;

                    while ((poped = queue.pop()) == null) {
                        try {
                            Thread.sleep(1);
                        } catch (Exception ep) {
                        }
                    }

                    if (poped.toString().endsWith("1999999")) {
                        System.out.println("已经读到最后一个");
                    }
                }
                System.out.println("读线程退出 size=" + queue.size());
            }
        }.start();
    }
}
