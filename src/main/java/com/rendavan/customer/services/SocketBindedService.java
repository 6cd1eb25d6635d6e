package com.rendavan.customer.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.rendavan.customer.controller.WebServiceController;
import com.rendavan.customer.interfaces.SocketInterface;

import java.net.URI;
import java.util.HashMap;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The app's one WebSocket to the ride server, bound by MainActivity. Every text frame from the
 * server reaches the listener on the main thread. The service adds two frames of its own:
 * {"key":"socket_connected"} when the socket opens and {"key":"socket_disconnected"} when it
 * fails or closes; MainActivity then calls connectWebSocket again until it is back.
 */
public class SocketBindedService extends Service {
    private static String TAG = "Hello";
    private static final String SOCKET_URL = "wss://203.0.113.10/socket";
    /**
     * sendDataToServer flag asking for a progress dialog until the server's next frame.
     */
    public static final int FLAG_WITH_PROGRESS = 111;
    private static final int CONNECT_TIMEOUT = 10000;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SocketInterface mListener;
    private WebSocketClient mClient;
    private ProgressDialog mProgressDialog;

    public class LocalBinder extends Binder {
        public SocketBindedService getService() {
            return SocketBindedService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void connect_to_port(SocketInterface listener) {
        mListener = listener;
        connectWebSocket();
    }

    /**
     * Opens a new socket unless one is open or still connecting. A client cannot be reused after it
     * closed, so each attempt makes a new one.
     */
    public void connectWebSocket() {
        if (mClient != null && !mClient.isClosed() && !mClient.isClosing()) {
            Log.e(TAG, "connectWebSocket: already open or connecting");
            return;
        }
        URI uri = URI.create(WebServiceController.url(SOCKET_URL));
        mClient = new WebSocketClient(uri, new Draft_6455(), new HashMap<String, String>(), CONNECT_TIMEOUT) {
            private boolean mDisconnectDelivered = false;

            @Override
            public void onOpen(ServerHandshake handshake) {
                deliver(this, "{\"key\":\"socket_connected\"}");
            }

            @Override
            public void onMessage(String message) {
                deliver(this, message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e(TAG, "socket closed: " + code + " " + reason);
                deliverDisconnect();
            }

            @Override
            public void onError(Exception ex) {
                Log.e(TAG, "socket error: " + ex);
                deliverDisconnect();
            }

            private synchronized void deliverDisconnect() {
                if (!mDisconnectDelivered) {
                    mDisconnectDelivered = true;
                    deliver(this, "{\"key\":\"socket_disconnected\"}");
                }
            }
        };
        mClient.connect();
    }

    /**
     * Posts a frame to the listener on the main thread; frames of a replaced or closed client are
     * dropped.
     */
    private void deliver(final WebSocketClient client, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (client != mClient) {
                    return;
                }
                hideProgress();
                if (mListener != null) {
                    mListener.socketresponse(message);
                }
            }
        });
    }

    public void sendDataToServer(String json, int flag) {
        if (mClient == null || !mClient.isOpen()) {
            Log.e(TAG, "sendDataToServer: socket not open, dropped " + json);
            return;
        }
        if (flag == FLAG_WITH_PROGRESS) {
            showProgress();
        }
        try {
            mClient.send(json);
        } catch (WebsocketNotConnectedException e) {
            // Closed in between; onClose reports it.
            Log.e(TAG, "sendDataToServer: " + e);
            hideProgress();
        }
    }

    public void disconnectSocket() {
        hideProgress();
        if (mClient != null) {
            WebSocketClient client = mClient;
            mClient = null;
            client.close();
        }
    }

    private void showProgress() {
        if (!(mListener instanceof Activity) || ((Activity) mListener).isFinishing()) {
            return;
        }
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog((Activity) mListener);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    private void hideProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The activity's window is already gone.
                    Log.e(TAG, "hideProgress: " + e);
                }
            }
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        disconnectSocket();
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
