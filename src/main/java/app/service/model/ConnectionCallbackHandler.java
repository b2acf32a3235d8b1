/*
 * Handles the messages a ClientSupervisor posts about its managed service connections, holding the
 * supervisor's connections map lock for each step. Message 0 carries a ConnectionKey and drops
 * that connection once it has no clients, unbinding it first if it is still bound. Message 1
 * carries a key, and if the connection is still in state 3 it logs a timeout and reports the
 * service as disconnected. Any other message code returns false so the Handler can treat it
 * elsewhere.
 */
package app.service.model;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

public final class ConnectionCallbackHandler implements Handler.Callback {
    public final ClientSupervisor supervisor;

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        int what = message.what;
        // 0 releases a connection without clients, 1 reports a binding that timed out
        if (what != 0) {
            if (what != 1) {
                return false;
            }
            synchronized (this.supervisor.connections) {
                ConnectionKey key = (ConnectionKey) message.obj;
                ManagedConnection connection = this.supervisor.connections.get(key);
                // Only a connection still in state 3 is treated as timed out; one that has moved
                // on since the message was posted is left alone.
                if (connection != null && connection.state == 3) {
                    String keyText = String.valueOf(key);
                    Log.e("GmsClientSupervisor", new StringBuilder(keyText.length() + 47)
                            .append("Timeout waiting for ServiceConnection callback ").append(keyText).toString(), new Exception());
                    ComponentName componentName = connection.componentName;
                    if (componentName == null) {
                        Objects.requireNonNull(key);
                        componentName = null;
                    }
                    if (componentName == null) {
                        String packageName = key.packageName;
                        Checks.check(packageName);
                        // When the connection has no component name, one is built from the key's
                        // package with the class name "unknown".
                        componentName = new ComponentName(packageName, "unknown");
                    }
                    connection.onServiceDisconnected(componentName);
                }
            }
            // Returns true for message 1 even when nothing matched, since the message has been
            // consumed.
            return true;
        }
        synchronized (this.supervisor.connections) {
            ConnectionKey idleKey = (ConnectionKey) message.obj;
            ManagedConnection idleConnection = this.supervisor.connections.get(idleKey);
            if (idleConnection != null && idleConnection.clients.isEmpty()) {
                if (idleConnection.bound) {
                    // Removing any pending message 1 for this key stops a late timeout report for
                    // a connection that is being unbound.
                    idleConnection.supervisor.handler.removeMessages(1, idleConnection.key);
                    ClientSupervisor owner = idleConnection.supervisor;
                    owner.connectionTracker.unbind(owner.context, idleConnection);
                    idleConnection.bound = false;
                    idleConnection.state = 2;
                }
                // The entry is removed whether or not it was bound, so a later lookup for this key
                // finds nothing.
                this.supervisor.connections.remove(idleKey);
            }
        }
        return true;
    }

    public ConnectionCallbackHandler(ClientSupervisor supervisor) {
        this.supervisor = supervisor;
    }
}
