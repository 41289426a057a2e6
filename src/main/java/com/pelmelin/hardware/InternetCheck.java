/*
 * Checks reachability by opening a TCP socket to HOST and PORT on a background thread, then passes
 * true or false to a Callback on the main thread. Constructing the object starts the check.
 */
package com.pelmelin.hardware;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class InternetCheck extends AsyncTask<Void,Void,Boolean> {
    public static String HOST = "8.8.8.8";
    public static int PORT = 53;

    /**
     * Starting the task here means each instance can run only once, so make a new one for each
     * check; the callback is stored first because onPostExecute reads it.
     */
    public InternetCheck(Callback aCallback)
    {
        _callback = aCallback;
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Socket sock = new Socket();
            SocketAddress sockaddr = new InetSocketAddress(HOST, PORT);

            sock.connect(sockaddr, 30*1000); // 30 second connection timeout
            sock.close();

            return true;
        } catch(IOException e) {

            return false; // Either timeout or unreachable.
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        _callback.status(result);
    }

    private Callback _callback;

    public interface Callback {
        void status(Boolean status);
    }
}
