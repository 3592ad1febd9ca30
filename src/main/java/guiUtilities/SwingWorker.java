package guiUtilities;

import javax.swing.SwingUtilities;

/**
 * Helper for running a long task off the event dispatch thread, in the style that came before
 * javax.swing.SwingWorker. A subclass implements construct(), which does the work; start() runs
 * it on a new thread, and when construct() returns, finished() runs on the event dispatch thread.
 * get() waits for construct() to end and gives its value.
 */
public abstract class SwingWorker {

    /** The value construct() returned, null until it has returned. */
    private Object value;

    /** The thread running construct(); null once it has ended. */
    private Thread thread;

    /**
     * Computes the value to be returned by get(). Runs on the worker thread.
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread after construct() has returned. Does nothing unless
     * overridden.
     */
    public void finished() {
    }

    /**
     * Builds the worker thread. Nothing runs until start() is called.
     */
    public SwingWorker() {
        final Runnable doFinished = new Runnable() {
            public void run() { finished(); }
        };

        Runnable doConstruct = new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                }
                finally {
                    clearThread();
                }
                SwingUtilities.invokeLater(doFinished);
            }
        };

        thread = new Thread(doConstruct);
    }

    private synchronized Object getValue() {
        return value;
    }

    private synchronized void setValue(Object x) {
        value = x;
    }

    private synchronized Thread getThread() {
        return thread;
    }

    private synchronized void clearThread() {
        thread = null;
    }

    /**
     * Starts the worker thread that calls construct().
     */
    public void start() {
        Thread t = getThread();
        if (t != null) {
            t.start();
        }
    }

    /**
     * Waits for construct() to return and gives its value. Gives null if the worker was never
     * started, or if the waiting thread is interrupted first (its interrupt flag is then set
     * again).
     */
    public Object get() {
        while (true) {
            Thread t = getThread();
            if (t == null) {
                return getValue();
            }
            if (!t.isAlive()) {
                // not started: there is nothing to wait for
                return getValue();
            }
            try {
                t.join();
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }
}
