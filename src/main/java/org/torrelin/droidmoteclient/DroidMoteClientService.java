/*
 * Holds a TCP connection to a remote server as a bound and started service. A start intent with
 * extras launches ConnectRunnable on a new thread, which connects to the static serverAddress and
 * serverPort, sends the URL-encoded password, and reads reply lines until one settles the
 * handshake; the outcome goes back as an arg1 code through the Messenger carried in the extras.
 * After a success the same PrintWriter carries commands from sendCommand, and the static connected
 * and connectionType fields expose the state to other classes. On API 21 and later a media session
 * also listens for the play/pause button.
 */
package org.torrelin.droidmoteclient;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;

@SuppressLint("NewApi")  public class DroidMoteClientService extends Service {

    private Socket socket;
    BufferedReader reader;
    /**
     * True from socket creation until a reply settles the handshake; it keeps the read loop
     * running and decides whether the inner catch rethrows.
     */
    private boolean connecting = false;
    /**
     * Static and public so other classes can read it; onStartCommand skips a new connection while
     * it is true.
     */
    public static boolean connected = false;

    private static MediaSession mediaSession = null;

    Bundle extras;

    private Handler handler;
    private PrintWriter writer;

    /**
     * These three static values are read by the connection thread, so they must be set before the
     * service is started.
     */
    public static int serverPort;
    public static String serverAddress;
    public static String password;
    private static int serverVersion;

    /**
     * Holds "nullo" until a handshake succeeds, then one of and, win, lin, chr or afr.
     */
    public static String connectionType="nullo";

    private final IBinder binder = new LocalBinder();
    /**
     * The same digits serve as the foreground notification id.
     */
    private static String notificationChannelId = "23021";
    private static CharSequence channelName = "DroidMote Client";

    /**
     * Any text Integer.parseInt rejects gives 0: null, letters, or a value past the int range such
     * as "99999999999".
     */
    public static Integer parseIntOrZero(String string) {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Each command runs in its own AsyncTask; with the default serial executor they are written in
     * call order.
     */
    public void sendCommand(String cmd) {
        new SendCommandTask().execute(cmd);
    }

    /* Show a notification while this service is running */
    public void showForegroundNotification(String contentText) {
    	String serverLabel=DroidMoteClientActivity.serverName;
    		// Falls back to a fixed label when the activity has no server name yet.
    		if(serverLabel==null || serverLabel.isEmpty())serverLabel="DroidMote Server";
    	// Title and ticker get the same text, e.g. a contentText of "Connected" with no server
    	// name gives "Connected DroidMote Server".
    	String title= contentText+" "+serverLabel ;
    	contentText=contentText+" "+serverLabel;

        // Channels exist only from API 26; creating one with an existing id adds no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =
                    new NotificationChannel(notificationChannelId, channelName,
                            NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(notificationChannel);
        }


        Intent intent = new Intent(this, DroidMoteClientActivity.class);
        // Tapping the notification opens DroidMoteClientActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder= null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder = new NotificationCompat.Builder(this,notificationChannelId);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
             builder = new NotificationCompat.Builder(this);
        else
             builder=new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.ic_stat_hardware_mouse).setContentTitle("DroidMote Client").
    		setTicker(contentText);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
       			builder.setColor(695054);}
        builder.setContentText(title);
        builder.setContentIntent(pendingIntent);

    // Using the fixed id means later calls replace the notification rather than adding another.
    startForeground(23021,builder.build());

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A null intent or an already live connection leaves the service as it is;
        // START_REDELIVER_INTENT has the system hand the last intent back after killing the
        // service, so the connection is retried with the same extras.
        if (!connected && intent != null) {
            extras=intent.getExtras();
            startConnection();
        }
        
        return Service.START_REDELIVER_INTENT;
    }

    @Override
	public void onCreate() {
        // Created on the thread that runs onCreate, so runnables posted by postToHandler run
        // there.
        handler = new Handler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setupMediaSession();
        }
        super.onCreate();

	}

    private void closeSocket() {
        try {
            // With no socket yet, connected is left unchanged.
            if (socket != null) {
                connected = false;
                this.socket.close();
            }
        } catch (IOException e) {
            connected = false;
        }
    }


	@Override
	public void onDestroy() {
        closeSocket();

        // The session is static, so it is released here along with the socket.
        if(mediaSession!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mediaSession.release();
	}
    private void startConnection() {
        new Thread(new ConnectRunnable()).start();
    }

    
    public class ConnectRunnable implements Runnable {
        ConnectRunnable() {
        }

        /**
         * Runs the connection on a new Thread instead of the UI Thread that the Activity is running in.
         */
        public void run() {
            // extras was stored by onStartCommand before this thread started; the Messenger must
            // be under this key.
            Messenger messenger = (Messenger) extras.get("org.torrelin.droidmoteclient.EXTRA_MESSENGER");
            // One Message object carries whichever outcome code is sent.
            Message msg = Message.obtain();

            try {
                // A lookup or connect failure jumps to the outer catch and reports code 2.
                InetAddress serverAddr = InetAddress.getByName(serverAddress);

                Log.d("ClientActivity", "C: Connecting...");

                /**
                 * Create a client socket with the host, port, and server address.
                 */
				socket = new Socket(serverAddr, serverPort);
				// Turns off Nagle's algorithm so short commands go out without delay.
				socket.setTcpNoDelay(true);
                connecting = true;

                try {
                    /**
                     * Opens the streams and sends the password to the server
                     */
                    reader=new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Auto-flush makes each println reach the socket at once.
                    writer = new PrintWriter(new BufferedWriter(
                           new OutputStreamWriter(socket.getOutputStream())), true);
                    // The password is sent from the handler's thread, which starts the AsyncTask;
                    // a password "a b" goes out as "passwg:a+b".
                    postToHandler(new Runnable() {
                        public void run() {
                            try {
                                sendCommand("passwg:"+ URLEncoder.encode(password,"UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    /**
                     * Reads the server replies until the password handshake has finished
                     * and reports the outcome to the messenger.
                     */
                    String line=null;
                    while (connecting) {
                    	 // Blocks until the server sends a full line or the stream ends.
                    	 line=reader.readLine();
                        if ( line!= null) {

                            if(line.contains("and password ok")){
                            	// Keeps every digit of the line in order, so "and password ok 160"
                            	// gives 160 and code 1, while "and password ok v1.5.3" gives 153,
                            	// which is not above 153, so code 7 follows.
                            	serverVersion = parseIntOrZero(line.replaceAll("[^0-9]", ""));

                            	if (serverVersion!=0 && serverVersion>153){

                            		msg.arg1 = 1;

                            		connectionType="and";
                            		connected = true;
                            		messenger.send(msg);
                            		connecting = false;
                            		showForegroundNotification(getString(R.string.connection_connected));
                            	}else {
                            		msg.arg1 = 7;
                            		messenger.send(msg);
                            		connected = false;
                            		connecting = false;
                            		// stopSelf leads to onDestroy, which closes the socket.
                            		DroidMoteClientService.this.stopSelf();
                            	}

                            }

                            // Codes 3, 4 and 5 mark the win, lin and chr servers; they have no
                            // version check.
                            if (line.contains("win password ok")) {
                                msg.arg1 = 3;
                                connectionType= "win";
                                connected = true;
                                messenger.send(msg);
                                connecting = false;
                                
                                showForegroundNotification(getString(R.string.connection_connected));
                            } 
                            
                            if (line.contains("lin password ok")) {
                                msg.arg1 = 4;
                                connectionType= "lin";
                                connected = true;
                                messenger.send(msg);
                                connecting = false;
                               
                                showForegroundNotification(getString(R.string.connection_connected));
                            } 
                            
                            if (line.contains("chr password ok")) {
                                msg.arg1 = 5;
                                connectionType= "chr";
                                connected = true;
                                messenger.send(msg);
                                connecting = false;
                                
                               
                                showForegroundNotification(getString(R.string.connection_connected));
                            } 
                            // Either marker is handled as the afr reply, with the same version
                            // rule as the and reply.
                            if (line.contains("afr password ok") || (line.contains("43'u%4&&\":'1u:>"))) {
                                serverVersion = parseIntOrZero(line.replaceAll("[^0-9]", ""));
                                if (serverVersion!=0 && serverVersion>153){
                                    msg.arg1 = 6;
                                    connectionType="afr";
                                    connected = true;
                                    messenger.send(msg);
                                    connecting = false;
                                    showForegroundNotification(getString(R.string.connection_connected));
                                }else {
                                    msg.arg1 = 7;
                                    messenger.send(msg);
                                    connected = false;
                                    connecting = false;
                                    DroidMoteClientService.this.stopSelf();
                                }
                            } 
                            // Code 0 means the server rejected the password.
                            if (line.contains("password error")) {
                                msg.arg1 = 0;
                                messenger.send(msg);
                                connected = false;
                                connecting = false;
                                DroidMoteClientService.this.stopSelf();
                            }
                        } else {
                            // the server closed the connection before answering
                            throw new IOException("closed by the server");
                        }
                        
                    }
                } catch (Exception e) {
                       // Once the handshake has ended, connecting is false and the exception is
                       // only logged, so no code 2 goes out.
                       Log.d("ClientActivity", "eccezione");
                       // a handshake that fails is reported below as not reachable, and the service stops
                       if (connecting) throw e;
                }
            } catch (Exception e) {
                // Code 2 covers lookup or connect failures, a stream closed mid-handshake and any
                // other error raised while connecting.
                msg.arg1 = 2;

                try {
                    messenger.send(msg);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                connected = false;
                connecting = false;
                DroidMoteClientService.this.stopSelf();
            }
        }
    }

    // Used by clients to get this service
    public class LocalBinder extends Binder {
        /**
         * Lets a client in the same process reach this service after casting the binder.
         */
        DroidMoteClientService getService() {
            return DroidMoteClientService.this;
        }
    }

    private void postToHandler(Runnable runnable) {
        handler.post(runnable);
    }

    private class SendCommandTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            
        	// checkError flushes and reports any earlier write failure; a missing or failed writer
        	// drops the foreground notification and marks the service disconnected.
        	if (writer != null && !writer.checkError()) {
                writer.println(params[0]);
                writer.flush();
                return "Executed";
            } else {
            	stopForeground(true);
            	
            	connected=false;
                return "Stopped";
            }
        }

        /**
         * Executes after doInBackground() function is completed
         */
        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void setupMediaSession(){
        mediaSession = new MediaSession(this, "MyMediaSession");
        mediaSession.setCallback(new android.media.session.MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if(keyEvent!=null && keyEvent.getAction()==KeyEvent.ACTION_DOWN){
                    switch (keyEvent.getKeyCode()){
                        // Pressing play/pause opens the keyboard picker; the event still goes on
                        // to the default handling below.
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showInputMethodPicker();
                        }
                    }
                }
                return super.onMediaButtonEvent(mediaButtonEvent);
            }
        });
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The session receives media button events only while active.
        mediaSession.setActive(true);
    }
}
