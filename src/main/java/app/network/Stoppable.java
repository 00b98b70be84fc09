/*
 * Declares a query for whether work is still active, plus a call to shut it down.
 */
package app.network;

public interface  Stoppable {

    boolean isActive();

    void shutdown();



}
