package id.go.synoza.jogjaistimewa.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.socket.client.Socket;

import unnamed.ApiClientHolder;
import unnamed.AppUtils;

/**
 * Keeps the app's socket connection (the client that ApiClientHolder builds) open while a member
 * is signed in: started after a successful login check, stopped on logout.
 */
public class SocketService extends Service {

    public Socket socket;

    @Override
    public void onCreate() {
        super.onCreate();
        socket = ApiClientHolder.getInstance(getApplicationContext()).getClient();
        socket.on(Socket.EVENT_CONNECT, args -> AppUtils.log("SocketService", "connected"));
        socket.on(Socket.EVENT_DISCONNECT, args -> AppUtils.log("SocketService", "disconnected"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!socket.connected()) {
            socket.connect();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        socket.off(Socket.EVENT_CONNECT);
        socket.off(Socket.EVENT_DISCONNECT);
        socket.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
