/*
 * Lets the user pick a server address in one of three ways: by typing it, by tapping a saved
 * entry, or from replies to a UDP search. The choice goes into DroidMoteClientActivity's static
 * pendingServerName and serverName, and the activity finishes with RESULT_FIRST_USER. On creation
 * it checks whether the search port can be bound and, on Chrome OS builds, whether a server
 * answers on the host, then adjusts the local-server entry and the search button to match. Saved
 * servers come from ServerStore and are shown through a SimpleAdapter over hostList; a long press
 * offers removing one entry or clearing all. Search replies arrive on the UI thread through
 * handler, which appends them to hostList and resets the search thread when the search ends. While
 * searching, every exit path closes the search thread's socket.
 */
package org.torrelin.droidmoteclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a server address by typing it, choosing it from the saved list, or finding it with a UDP
 * search; the choice goes into DroidMoteClientActivity.pendingServerName and serverName.
 */
public class PopListView extends Activity {
	
	/**
	 * Replaced with a fresh, unstarted UdpSearchThread each time a search ends, because a finished
	 * Thread cannot be started again.
	 */
	private UdpSearchThread searchThread;
	private ServerStore serverStore;
	private boolean searching;
	/**
	 * Set when a search starts; while it is true, the long-press menu is not built and its actions
	 * are ignored.
	 */
	private boolean searchPending = false;
	SharedPreferences prefs;
	
	/**
	 * Reads the "port" preference (default "2302") and returns the next port up for the UDP
	 * search, so "2302" gives 2303. A value that does not parse as an integer returns 0. Also
	 * refreshes the prefs field as a side effect.
	 */
	private int getSearchPort() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int searchPort;
		try {
			searchPort = Integer.parseInt(prefs.getString("port", "2302"));
		} catch (NumberFormatException nfe) {
			return 0;
		}
		searchPort++;
		return searchPort;
	}

	List<Map<String, String>> hostList;
	SimpleAdapter adapter;
	Map<String, String> currentHost;

	@Override
	public boolean onContextItemSelected (MenuItem item) {
		
		if (!searchPending) {
		
			// The menu item id is the index into R.array.connection_context, as assigned in
			// onCreateContextMenu, and info.position is the row that was pressed.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int menuItemIndex = item.getItemId();
			String[] menuItems = getResources().getStringArray(R.array.connection_context);
			String menuItemName = menuItems[menuItemIndex];
			String  currentIp = hostList.get(info.position).get("ip").toString();
				
			// Removes the stored entry for the pressed row's IP, then drops that row from hostList
			// at the same position.
			if (menuItemName.contains(getString(R.string.connection_context_text))) {
				serverStore.removeServer(currentIp);
				hostList.remove(info.position);
				adapter.notifyDataSetChanged();
				// hostList stays the list the adapter holds, so later positions and search results
				// still match what is shown.
				}
			
			// Empties both the shown list and every stored server.
			if (menuItemName.equals(getString(R.string.connection_context_text2))) {
				hostList.clear();
				serverStore.clearServers();
				adapter.notifyDataSetChanged();
				}
			
		}
			
		// Returns true even when searchPending makes this a no-op, so the selection counts as
		// handled.
		return true;
	}
	
	/**
	 * Installs a listener that re-applies hidden navigation with sticky immersive mode whenever
	 * the system UI changes visibility. DroidMoteClientActivity.hideNavEnabled is read at each
	 * change rather than once.
	 */
	public void hideSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
		    	   new View.OnSystemUiVisibilityChangeListener() {
		            @Override
		            public void onSystemUiVisibilityChange(int visibility) {
		            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		            		if (DroidMoteClientActivity.hideNavEnabled) getWindow().getDecorView().setSystemUiVisibility(
		                			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		                			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		            	}
		            }
		        });
		}
	}
	
	/**
	 * Returns the first non-loopback address whose text has no colon, which rules out IPv6, or an
	 * empty string if there is none or listing interfaces fails. The handler compares each reply's
	 * address with this to drop the device's own answer.
	 */
	public String getLocalIp() {
	    String returnString = "";
	    
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress() && !inetAddress.getHostAddress().toString().contains(":")) 
	                {
	                	returnString = inetAddress.getHostAddress().toString();
	                	return returnString;
	                }
	            }
	        }
	    } 
	    catch (SocketException ex) {            
	        Log.e("DMS", ex.toString());
	    }
	    return returnString;
	}
	
	public boolean isPortInUse() {
	    /*
	     * Tries to bind the search port
	     * Returns true if the port is already in use
	     */

	    boolean inUse = false;
	    DatagramSocket probeSocket = null;
	    try {
	        // The bind succeeds only when nothing else holds the port, and the socket is closed in
	        // finally either way, so the probe leaves the port free. If getSearchPort returns 0,
	        // the bind takes any free port, so this reports the port as not in use.
	        probeSocket = new DatagramSocket(getSearchPort());
	        probeSocket.setReuseAddress(true);
	    }
	    catch (IOException e) {
	        /*
	         * The port could not be bound
	         */
	    	inUse = true;
	    }
	    finally {
	        if (probeSocket != null) { probeSocket.close(); } 
	    }
	    return inUse;
	}
	
	/**
	 * Written by ServerProbe on its own thread and read in onCreate only after join, so the read
	 * sees the probe's result.
	 */
	private boolean serverReachable = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		/* Appearance */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        
       	// Created up front so the search button can start it; it reports to handler and listens on
       	// the port from getSearchPort.
       	searchThread = new UdpSearchThread((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE), handler, getSearchPort());
    	
    	setContentView(R.layout.poplistview);
    	
    	searching = false;
    	searchPending = false;
		Button buttonSearch;
		
	 // A local server already holds the search port
        if (isPortInUse()) {
        		// The loopback entry is removed and then re-added under the local-server name so
        		// it appears once, and the search button is hidden.
        		serverStore = new ServerStore(this);
            	buttonSearch = (Button) findViewById(R.id.button_search);
            	buttonSearch.setEnabled(false); 
            	buttonSearch.setVisibility(View.GONE); 
            	serverStore.removeServer("127.0.0.1");
				serverStore.addServer(this.getString(R.string.connection_localserver), "127.0.0.1");
        } else {
        		serverStore = new ServerStore(this);
            	// Otherwise both local-server addresses are dropped from the store and searching
            	// is offered.
            	serverStore.removeServer("127.0.0.1");
            	serverStore.removeServer("100.115.92.1");
            	buttonSearch = (Button) findViewById(R.id.button_search);
            	buttonSearch.setEnabled(true); 
            	buttonSearch.setVisibility(View.VISIBLE); 
        }
        // Chrome OS: probe for a server on the host
        if (android.os.Build.DEVICE.matches(".+_cheets|cheets_.+")) {
        	Thread probeThread = new Thread(new ServerProbe());
        	probeThread.start();
        	try {
	          probeThread.join();
        	} catch (InterruptedException e) {
	          e.printStackTrace();
        	}
        	// A reachable server gets a single local-server entry for the probed address and hides
        	// the search. Otherwise both local addresses are removed, which also undoes a loopback
        	// entry the port check may have just added.
        	if (serverReachable) {
        		serverStore = new ServerStore(this);
            	buttonSearch = (Button) findViewById(R.id.button_search);
            	buttonSearch.setEnabled(false); 
            	buttonSearch.setVisibility(View.GONE); 
            	serverStore.removeServer("100.115.92.1");
				serverStore.addServer(this.getString(R.string.connection_localserver), "100.115.92.1");
	          
			} else {
	    		serverStore = new ServerStore(this);
	          	serverStore.removeServer("127.0.0.1");
	          	serverStore.removeServer("100.115.92.1");
	          	buttonSearch = (Button) findViewById(R.id.button_search);
	          	buttonSearch.setEnabled(true); 
	          	buttonSearch.setVisibility(View.VISIBLE); 
			}
        } 

		/* UI elements */
		final ListView listView = (ListView) findViewById(R.id.listView1);
		final EditText editIp = (EditText) findViewById(R.id.editText_ip);
		
    	// Every earlier branch is followed by this fresh ServerStore, so the list is read
    	// from what was saved before, with the branches' additions and removals.
    	serverStore = new ServerStore(this);
    	hostList = new ArrayList<Map<String, String>>();
    	// Assigns the stored list to hostList and reverses it in place, so rows appear in the
    	// reverse of the order ServerStore returns them.
    	Collections.reverse(hostList=serverStore.getServers());
    	// Binds each map's "name" and "ip" keys to the two text lines of the platform two-line
    	// row; getView shrinks the IP line to 12 sp.
    	adapter = new SimpleAdapter(this, hostList, android.R.layout.simple_list_item_2, new String[] {"name", "ip"}, new int[] {android.R.id.text1, android.R.id.text2}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text2 = (TextView) view.findViewById(android.R.id.text2);
                text2.setTextSize(12.0f);
                return view;
            }
        };
    	listView.setAdapter(adapter);
		// Long presses on the list build their menu in onCreateContextMenu and are handled in
		// onContextItemSelected.
		registerForContextMenu(listView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		// Applies the immersive flags once now; hideSystemUi then re-applies them after later
    		// visibility changes.
    		if (DroidMoteClientActivity.hideNavEnabled) getWindow().getDecorView().setSystemUiVisibility(
        			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        
        hideSystemUi();

		/* Listeners */
		findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*
				 * Ends this activity with a cancelled result
				 */

				if (searching) {
					// A null socket is ignored here, so the activity still finishes.
					try {
						searchThread.socket.close();	// For killing UDP search thread
						} catch (NullPointerException e) {}
				}
				Intent data = new Intent();
				// RESULT_CANCELED tells the caller nothing was chosen; the connect paths use
				// RESULT_FIRST_USER instead.
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});

		findViewById(R.id.button_connect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*
				 * Stores the entered IP and ends this activity
				 * Result code is RESULT_FIRST_USER
				 */
				if (searching) {
					try {
					searchThread.socket.close();	// For killing UDP search thread
					} catch (NullPointerException e) {}
				}
				// The caller gets the chosen address and name from these static fields, because
				// the result Intent carries no extras.
				DroidMoteClientActivity.pendingServerName = editIp.getText().toString();								
				if (hostList.toString().contains(editIp.getText().toString())) {
					serverStore.removeServer(editIp.getText().toString());
				}
				// Either local address is stored under the local-server name. Any other typed
				// address gets the display name "DroidMote Server" in the activity and the
				// unknown-name string in the store.
				if (editIp.getText().toString().contains("127.0.0.1")) {
					DroidMoteClientActivity.serverName  = getString(R.string.connection_localserver);
					serverStore.addServer(DroidMoteClientActivity.serverName, editIp.getText().toString());
				}
				else if (editIp.getText().toString().contains("100.115.92.1")) {
					DroidMoteClientActivity.serverName  = getString(R.string.connection_localserver);
					serverStore.addServer(DroidMoteClientActivity.serverName, editIp.getText().toString());
				} else {
					DroidMoteClientActivity.serverName  = "DroidMote Server";
					serverStore.addServer(getString(R.string.connection_unknownname), editIp.getText().toString());
				}
				
				Intent data = new Intent();
				setResult(RESULT_FIRST_USER, data);
				finish();
			}
		});
		
		Button searchButton = (Button) findViewById(R.id.button_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*
				 * Starts the UDP search
				 * and clears the server list
				 */
				if (!searching) {
					// Shows "...." on the button, sets both flags, and empties hostList so that
					// replies refill it from scratch.
					adapter.notifyDataSetInvalidated();
					// Starting a thread that is still running would throw
					// IllegalThreadStateException, so a live thread is left alone.
					if (!searchThread.isAlive()) {
						searchThread.start();
						}
					searching = true;
					searchPending = true;
					Button searchButton = (Button) findViewById(R.id.button_search);
					searchButton.setText("....");
					hostList.clear();
				}
			}
		});

		/* Connects to the server selected in the list */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/* 
				 * Stores the selected server
				 * and ends this activity
				 */
				if (searching) {
					try {
						searchThread.socket.close();	// For killing UDP search thread
						} catch (NullPointerException e) {}
				}
				// Name and address are read from the tapped row's text views rather than from
				// hostList.
				TextView nameView = (TextView) view.findViewById(android.R.id.text1);
				TextView ipView = (TextView) view.findViewById(android.R.id.text2);
				
				DroidMoteClientActivity.pendingServerName = ipView.getText().toString();								

				if (hostList.toString().contains(ipView.getText().toString())) {
					serverStore.removeServer(ipView.getText().toString());
				}
				
				// Local addresses are stored under the local-server name. A row with an empty name
				// or the unknown-name text counts as unnamed; any other row keeps its shown name
				// in both serverName and the store.
				if (ipView.getText().toString().contains("127.0.0.1") || ipView.getText().toString().contains("100.115.92.1")) {
					DroidMoteClientActivity.serverName  = getString(R.string.connection_localserver);
					serverStore.addServer(getString(R.string.connection_localserver), ipView.getText().toString());
				} else {
					if (nameView.getText().toString().isEmpty() || nameView.getText().toString().contains(getString(R.string.connection_unknownname))) {
						DroidMoteClientActivity.serverName  = "DroidMote Server";
						serverStore.addServer(getString(R.string.connection_unknownname), ipView.getText().toString());
					} else {
						DroidMoteClientActivity.serverName  = nameView.getText().toString();
						serverStore.addServer(nameView.getText().toString(), ipView.getText().toString());
					}
				}
				
				Intent data = new Intent();
				setResult(RESULT_FIRST_USER, data);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		if (searching) {
			try {
				searchThread.socket.close();	// For killing UDP search thread
				} catch (NullPointerException e) {}
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// A running search also ends in onStop, which comes before onDestroy when the activity
		// leaves the screen.
		if (searching) {
			try {
				searchThread.socket.close();	// For killing UDP search thread
				} catch (NullPointerException e) {}
		}
		super.onStop();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Each menu entry's id and order are its index in R.array.connection_context, which
		// onContextItemSelected uses to look the entry's name up again.
		if (!searchPending) {
			if (v.getId() == R.id.listView1) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				String[] menuItems = getResources().getStringArray(R.array.connection_context);
				for (int i = 0; i<menuItems.length; i++) {
					menu.add(Menu.NONE, i, i, menuItems[i]);
		        }
		    }
		}
	}
	
	/*
	 * Handler for the responses catching
	 * Adds new servers to the list
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!msg.obj.toString().contains("finito") && !msg.obj.toString().contains("udpinuso")) {
				String hostIp = getLocalIp();
				String targetIp = msg.obj.toString().substring(1, msg.obj.toString().indexOf(" "));
				String targetName = msg.obj.toString().substring(msg.obj.toString().indexOf(" ")+1);
				try {
					targetName = URLDecoder.decode(targetName,"UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				currentHost = new HashMap<String, String>(2);
				// Replies from this device's own address are skipped, and a name containing
				// "droidmote respons" is shown as the unknown-name string.
				if (!targetIp.equals(hostIp)) {
					/* Adds found servers to list */
					currentHost.put("ip", targetIp);
					if (!targetName.contains("droidmote respons")) {
						currentHost.put("name", targetName);
					} else currentHost.put("name", getString(R.string.connection_unknownname));
					hostList.add(currentHost);
				}
				ListView listView = (ListView) findViewById(R.id.listView1);
				// Setting the adapter again makes the list redraw with the appended entry.
				listView.setAdapter(adapter);
			} 
			else {
				// Both marker branches act only while searching. Each closes the used thread and
				// replaces it for the next search. On "finito" the button text is restored; on
				// "udpinuso" the button shows the failure text and stays disabled.
				if (searching && msg.obj.toString().contains("finito")) {
					try {
						searchThread.socket.close();	// For killing UDP search thread
						} catch (NullPointerException e) {}
					searchThread = new UdpSearchThread((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE), handler, getSearchPort());

					Button searchButton = (Button) findViewById(R.id.button_search);
					searchButton.setText(getString(R.string.connection_button_search));
					searching = false;
				}
				if (searching && msg.obj.toString().contains("udpinuso")) {
					try {
						searchThread.socket.close();	// For killing UDP search thread
						} catch (NullPointerException e) {}
					searchThread = new UdpSearchThread((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE), handler, getSearchPort());

					Button searchButton = (Button) findViewById(R.id.button_search);
					searchButton.setText(getString(R.string.connection_search_failed));
					searchButton.setEnabled(false);
					searching = false;
				}
				
			};
			
		}
	};


    private class ServerProbe implements Runnable {

	    @Override
	    public void run() {
	      try {
	        Socket socket = new Socket();
	        socket.connect(new InetSocketAddress("100.115.92.1", 2302), 100);
	        socket.close();
	        serverReachable = true;
	        return;
	      } catch (ConnectException ce) {
	        ce.printStackTrace();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	      serverReachable = false;
	    }
    }

}
