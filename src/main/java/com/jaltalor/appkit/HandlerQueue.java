/*
 * Posts Runnables to an Android Handler whose message queue holds them only weakly, while each
 * task stays alive through a node in a doubly linked list anchored at a sentinel head owned by the
 * queue. post and postDelayed link a new TaskNode after head and hand the handler that node's
 * WeakTask. When the WeakTask runs, it unlinks the node and then runs the task if it is still
 * reachable. Messages bypass the list and reach the callback through a weak reference.
 */
package com.jaltalor.appkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HandlerQueue {
    /**
     * Passed to head and to every node from wrapTask, so all link changes are serialized under one
     * lock.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Sentinel with no task. Its runner is never posted, so it is never unlinked and only anchors
     * the list.
     */
    final TaskNode head = new TaskNode(lock, null);
    private final WeakCallbackHandler handler;
    /**
     * The strong reference that keeps the callback alive, since the handler holds it only weakly.
     */
    private final Handler.Callback callback;

    // Unlinks its node from the queue before running the task, if both are still reachable.
    static class WeakTask implements Runnable {
        private final WeakReference<Runnable> taskRef;
        private final WeakReference<TaskNode> nodeRef;

        WeakTask(WeakReference<Runnable> taskRef, WeakReference<TaskNode> nodeRef) {
            this.taskRef = taskRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable task = this.taskRef.get();
            TaskNode node = this.nodeRef.get();
            // The node leaves the list before the task runs, so it is gone even if the task
            // throws.
            if (node != null) {
                node.remove();
            }

            // A task already collected is skipped silently.
            if (task != null) {
                task.run();
            }

        }
    }

    static class TaskNode {
        TaskNode next;
        TaskNode prev;
        final Runnable task;
        /**
         * This is the object that gets posted. It points back to the node and task only weakly, so
         * the message queue alone keeps neither alive.
         */
        final WeakTask runner;
        Lock lock;

        public TaskNode(Lock lock, Runnable task) {
            this.task = task;
            this.lock = lock;
            this.runner = new WeakTask(new WeakReference(task), new WeakReference(this));
        }

        /**
         * A second call finds both links null and changes nothing.
         */
        public WeakTask remove() {
            this.lock.lock();

            try {
                if (this.prev != null) {
                    this.prev.next = this.next;
                }

                if (this.next != null) {
                    this.next.prev = this.prev;
                }

                this.prev = this.next = null;
            } finally {
                this.lock.unlock();
            }

            return this.runner;
        }

        /**
         * Splices node in right after this one, so the newest task sits next to head: posting A
         * then B gives head, B, A.
         */
        public void insertAfter(TaskNode node) {
            this.lock.lock();

            try {
                if (this.next != null) {
                    this.next.prev = node;
                }

                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                this.lock.unlock();
            }

        }
    }

    public HandlerQueue() {
        this.callback = null;
        // Handler() binds to the calling thread's Looper. With no callback, messages arrive and
        // are dropped.
        this.handler = new WeakCallbackHandler();
    }

    public HandlerQueue(Looper looper) {
        this.callback = null;
        this.handler = new WeakCallbackHandler(looper);
    }

    public HandlerQueue(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        this.handler = new WeakCallbackHandler(looper, new WeakReference(callback));
    }

    public final boolean post(Runnable r) {
        return this.handler.post(this.wrapTask(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return this.handler.postDelayed(this.wrapTask(r), delayMillis);
    }

    public final boolean sendEmptyDelayed(int what, long delayMillis) {
        return this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return this.handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        this.handler.removeMessages(what);
    }

    public final void removeCallbacksAndMessages(Object token) {
        // A null token removes every pending callback and message, as with Handler.
        this.handler.removeCallbacksAndMessages(token);
    }

    private WeakTask wrapTask(Runnable r) {
        if (r == null) {
            // A null task fails here, before any node is linked.
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, ""));
        } else {
            TaskNode node = new TaskNode(this.lock, r);
            this.head.insertAfter(node);
            return node.runner;
        }
    }

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        WeakCallbackHandler() {
            this.callbackRef = null;
        }

        WeakCallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        WeakCallbackHandler(Looper looper, WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // A missing or collected callback means the message is dropped.
            if (this.callbackRef != null) {
                Callback callback = this.callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }

        }
    }
}
