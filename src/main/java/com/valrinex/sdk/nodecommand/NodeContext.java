package com.valrinex.sdk.nodecommand;

import java.util.concurrent.ExecutorService;

/**
 * Optional hook given to the executor; the node client passes null when none is supplied.
 */
public interface NodeContext {

    /**
     * Passed to waitingFor and doneWith so the context can show or abort a pending call.
     */
    public static interface NodeCall {

        /**
         * get Call message. (debug/info/error)
         */
        String getMessage();

        /**
         * Abort current call.
         */
        boolean abort();
    }

    ExecutorService getExecutorService();

    int getSilentPeriod();

    /**
     * Invoked when we are waiting for Node response.
     *
     * @param pNodeCall Node call.
     */
    void waitingFor(NodeCall pNodeCall);

    /**
     * Invoked when we get response from Node.
     *
     * @param pNodeCall Node call.
     */
    void doneWith(NodeCall pNodeCall);
}
