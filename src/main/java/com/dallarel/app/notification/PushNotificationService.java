/*
 * Keeps one MQTT connection to the push broker and subscribes a per-user topic and a per-device
 * broadcast topic. Each JSON message received becomes a NotificationProxy, which is handed to a
 * handler from NotificationHandlerFactory. Other code drives the service through the static action
 * helpers, which send intents that onStart dispatches. Connect work runs on threadPool, and start,
 * stop, connect and reconnectIfNecessary are synchronized so only one attempt runs at a time.
 * Reconnects come from connectivity broadcasts, an alarm with backoff stored in preferences, and
 * connectionLost. A persisted started flag lets a system restart resume the connection.
 */
package com.dallarel.app.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.dallarel.app.ApplicationContext;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.INotificationConstants;
import com.dallarel.app.notification.handler.NotificationHandlerFactory;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;

/**
 * 
 * @Desc:推送消息service
 *
 */
public class PushNotificationService extends Service implements INotificationConstants {
    /**
     * A fixed 3-minute delay in milliseconds, used only by connectionLost through
     * reconnectInInterval and independent of the backoff in scheduleReconnect.
     */
    public final static int RECONNECTING_INTERVAL = 3*60*1000;

    public static final String FILTER_ACTION = "push_action";

	/**
	 * The name of the shared-preferences file that holds the started flag, device id, retry
	 * interval and broadcast id.
	 */
	public static final String TAG = "cfg_tag";
	
	public static final String PREF_STARTED = "isStarted";
	public static final String PREF_DEVICE_ID = "device_id";
	public static final String PREF_RETRY = "retryInterval";
	
	/**
	 * Bounds for the backoff in scheduleReconnect: it starts at 10 seconds and is capped at 15
	 * minutes.
	 */
	private static final long INITIAL_RETRY_INTERVAL = 1000 * 10;
	private static final long MAXIMUM_RETRY_INTERVAL = 1000 * 60 * 15;
	
	private ConnectionLog mLog;

	/**
	 * Static so that isStarted can read it without an instance; setStarted keeps it equal to the
	 * persisted PREF_STARTED value.
	 */
	private static boolean mStarted;
	
	private static final int BROADCAST_NOTIFICATION = 1;
	private static final int USER_NOTIFICATION = 0;

	private static  MqttClientPersistence  MQTT_PERSISTENCE = null;
	/**
	 * A clean session makes the broker drop earlier subscriptions on each connect, which is why
	 * the MQTTConnection constructor subscribes again every time.
	 */
	private static boolean  MQTT_CLEAN_START                = true;
	/**
	 * Keep-alive interval in seconds, as passed to MqttConnectOptions.
	 */
	private static int      MQTT_KEEP_ALIVE                 = 960;
	/**
	 * getQuality picks QoS 0 for broadcast topics and QoS 2 for all other topics.
	 */
	private static int      MQTT_QUALITY_BC               = 0;
	private static int      MQTT_QUALITY_OF_SERVICE               = 2;
	private static boolean  MQTT_RETAINED_PUBLISH           = true;
	/**
	 * Prefix of user topics, in the form MQTT_CLIENT_ID + "/" + user id, and of the action strings
	 * below.
	 */
	public static  String   MQTT_CLIENT_ID                  = "scienvouc";	//user topic
	/**
	 * Prefix of the per-device broadcast topic built in getBroadCastId.
	 */
	public static String	MQTT_BROADCAST_ID				= "scienvobc";
	/**
	 * Set by actionUnsubscribeUserTopic before its intent is sent, so unsubscribeUserTopic can
	 * target a given account's topic rather than the current one.
	 */
	private static String userId;

	/**
	 * These action strings are built once at class load from the value MQTT_CLIENT_ID has at that
	 * time.
	 */
	private static final String ACTION_START        = MQTT_CLIENT_ID + ".START";
	private static final String ACTION_STOP         = MQTT_CLIENT_ID + ".STOP";
	private static final String ACTION_KEEPALIVE    = MQTT_CLIENT_ID + ".KEEP_ALIVE";
	private static final String ACTION_RECONNECT    = MQTT_CLIENT_ID + ".RECONNECT";
	private static final String ACTION_UNSUBSCRIBE_USER_TOPIC    = MQTT_CLIENT_ID + ".UNSUBSCRIBE_USER_TOPIC";
	private static final String ACTION_SUBSCRIBE_USER_TOPIC    = MQTT_CLIENT_ID + ".SUBSCRIBE_USER_TOPIC";
	
	public static String   NOTIF_TITLE               = "淘在路上社区";


	private ConnectivityManager mConnMan;
	private MQTTConnection      mConnection;
	/**
	 * Set at onCreate and again after each successful connect; scheduleReconnect measures elapsed
	 * time from it to choose the next interval.
	 */
	private long                mStartTime;


	private ThreadPoolExecutor threadPool;

	/**
	 * When the network comes back, a reconnect is queued on the pool. When it is lost, the live
	 * connection is torn down and the pending alarm is cancelled, so no reconnect fires while
	 * offline.
	 */
	private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			// A missing NetworkInfo extra counts as no connectivity.
			boolean hasConnectivity = (info != null && info.isConnected()) ? true : false;

			log("Connectivity changed: connected=" + hasConnectivity);

			if (hasConnectivity) {
				// This check avoids submitting to a pool that onDestroy has already shut down,
				// because execute would then reject the task.
				if (threadPool != null && !threadPool.isShutdown()) {
					threadPool.execute(new Runnable() {
						@Override
						public void run() {
							reconnectIfNecessary();
						}
					});
				}
			} else if (mConnection != null) {
				// if there no connectivity, make sure MQTT connection is
				// destroyed
				log("disconnect cause no network");
				mConnection.disconnect();
				cancelReconnect();
				// Cleared so that start and reconnectIfNecessary will build a fresh connection
				// later.
				mConnection = null;
			}
		}
	};
	
	/**
	 * Each action helper only sends an intent; the real work happens in onStart.
	 */
	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, PushNotificationService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, PushNotificationService.class);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	public static void actionPing(Context ctx) {
		Intent i = new Intent(ctx, PushNotificationService.class);
		i.setAction(ACTION_KEEPALIVE);
		ctx.startService(i);
	}
	
	
	public static void actionUnsubscribeUserTopic(Context context,String id) {
		Intent i = new Intent(context, PushNotificationService.class);
		// Stored in the static field before the intent is sent, because the intent itself carries
		// no id.
		userId = id;
		i.setAction(ACTION_UNSUBSCRIBE_USER_TOPIC);
		context.startService(i);
	}
	
	
	public static void actionSubscribeUserTopic(Context context) {
		Intent i = new Intent(context, PushNotificationService.class);
		i.setAction(ACTION_SUBSCRIBE_USER_TOPIC);
		context.startService(i);
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		Dbg.init_debugLog();
		log("Creating service");
		// Baseline for the first backoff decision in scheduleReconnect.
		mStartTime = System.currentTimeMillis();
		// The core size is 1 and the queue is an unbounded LinkedBlockingQueue. ThreadPoolExecutor
		// adds threads beyond the core only when the queue is full, so queued tasks run one at a
		// time on a single thread.
		threadPool = new ThreadPoolExecutor(1, 100, 500, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		// Get the connectivity manager
		mConnMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		/*
		 * Watch connectivity changes and record the "started" state, so it
		 * can be restored if our process is reaped by the system.
		 */
		registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Persisting true here means a later restart with a null intent treats the service as
		// running and reconnects, until stop clears the flag.
		setStarted(true);
	}

	// Restarts the connection if the service was running before it was killed.
	private void handleCrashedService() {
		// Reconnects only if the persisted flag says the service was running. start goes to the
		// pool because connecting does blocking network I/O.
		if (wasStarted() == true) {
			log("Handling crashed service...");
			// start the service from a worker thread
			if (threadPool != null && !threadPool.isShutdown()) {

				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						start();
					}
				});

			}
		}
	}

	@Override
	public void onDestroy() {
		log("Service destroyed (started=" + mStarted + ")");

		// Stop the services, if it has been started
		if (mStarted == true) {
			// stop disconnects, cancels the alarm and clears the flag; it is skipped when the flag
			// is already false.
			stop();
		}
		
		if (threadPool != null) {
			// shutdown lets queued tasks finish but accepts no new ones, and the isShutdown checks
			// elsewhere depend on this.
			threadPool.shutdown();
		}
		try {
			// Wrapped because stop may already have unregistered this receiver, and unregistering
			// twice throws.
			unregisterReceiver(mConnectivityChanged);
		} catch (Exception e) {
			// ignore
		}
		
		
		try {
			if (mLog != null)
				mLog.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent, startId);
		log("Service started with intent=" + intent);

		if (intent != null) {
			String action = intent.getAction();
			log("push service action:"+intent.getAction());
			if (action != null) {
				// STOP runs stop on the calling thread rather than the pool, then ends the
				// service, which leads to onDestroy.
				if (action.equals(ACTION_STOP) == true) {
					// Stop the services, if it has been started
					stop();
					stopSelf();
				} else if (action.equals(ACTION_START) == true) {

					if (threadPool != null && !threadPool.isShutdown()) {

						threadPool.execute(new Runnable() {
							@Override
							public void run() {
								start();
							}
						});

					}
					
				} else if (action.equals(ACTION_RECONNECT) == true) {
					// The RECONNECT action, sent by the alarm, acts only while a network is up.
					// Otherwise nothing is queued, and a later connectivity broadcast triggers the
					// reconnect.
					if (isNetworkAvailable()) {
						if (threadPool != null && !threadPool.isShutdown()) {

							threadPool.execute(new Runnable() {
								@Override
								public void run() {
									reconnectIfNecessary();
								}
							});

						}
					}
				} else if (action.equals(ACTION_UNSUBSCRIBE_USER_TOPIC) == true) {
					// Subscribe and unsubscribe run on the calling thread against the current
					// connection and do nothing when there is none.
					unsubscribeUserTopic();
				} else if (action.equals(ACTION_SUBSCRIBE_USER_TOPIC) == true) {
					subscribeUserTopic();
				} else if (action.equals("com.dallarel.app.notification.startNotificationService") == true){
                    if (threadPool != null && !threadPool.isShutdown()) {

                        threadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                start();
                            }
                        });

                    }
                }
			}
		} else {
			// A null intent means the service was restarted by the system.
			handleCrashedService();
		}
	}
	

	private void subscribeUserTopic(){
		
		log("subscribeUserTopic to account id:"+AccountConfig.getUserId());
		// Same topic format the MQTTConnection constructor builds for the user: MQTT_CLIENT_ID, a
		// slash, then the user id.
		String userTopic = MQTT_CLIENT_ID + "/" + AccountConfig.getUserId();
		
		if (mConnection != null) {
			try {
				mConnection.subscribeToTopic(userTopic);
			} catch (MqttException e) {
				log(e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	public void unsubscribeUserTopic(){
		String id;
		// Prefers the id left by actionUnsubscribeUserTopic and falls back to the current account.
		// For example, id "42" gives the topic MQTT_CLIENT_ID + "/42".
		if (userId != null && userId.length() > 0) {
			id = userId;
		} else {
			id = AccountConfig.getUserId();
		}
		log("unsubscribe user id : " + id);
		String userTopic = MQTT_CLIENT_ID + "/" + id;
		unsubscribeTopics(new String[]{userTopic});
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void log(String message) {
		log(message, null);
	}

	private void log(String message, Throwable e) {
		// The Throwable is ignored; only the message text is logged.
		Dbg.log(Dbg.SCOPE.NOTIFICATION, message, false);
	}

	private boolean wasStarted() {
		return getPref().getBoolean(PREF_STARTED, false);
	}

	private void setStarted(boolean started) {
		// commit writes synchronously, so the flag is stored before the process can be killed.
		getPref().edit().putBoolean(PREF_STARTED, started).commit();
		mStarted = started;
	}

	public static boolean isStarted() {
		return mStarted;
	}
	
	/**
	 * Synchronized so that a concurrent reconnectIfNecessary cannot also build a connection; a
	 * live connection makes this a no-op.
	 */
	private synchronized void start() {
		log("Starting service...");

		/*
		 * Do nothing, if the service is already running.
		 */
		if (mConnection != null) {
			log("Attempt to start connection that is already active");
		} else {
			connect();
		}
	}

	/**
	 * Both branches clear the flag and the pending alarm. Only with a live connection is the
	 * receiver unregistered and the client disconnected, so later connectivity events no longer
	 * reconnect.
	 */
	private synchronized void stop() {
		/*
		 * If the service is not running, only clear the started flag and the pending reconnect.
		 */
		if (mConnection == null) {
			log("Attempt to stop connection not active.");
			setStarted(false);
			cancelReconnect();
		} else {
			log("stop the service");
			setStarted(false);
			unregisterReceiver(mConnectivityChanged);
			cancelReconnect();
			
			if (mConnection != null) {
				mConnection.disconnect();
				mConnection = null;
			}
			
		}
	}

	// 与broadcaster建立连接,on topic, one to one,
	private synchronized void connect() {
		log("Connecting...");
		// The stored device id doubles as the MQTT client id, and no connection is tried without
		// it.
		String deviceID = getPref().getString(PREF_DEVICE_ID, null);
		// topics[0] is the raw user id and topics[1] is the broadcast topic. The MQTTConnection
		// constructor prefixes topics[0], or drops it when it is empty.
		String[] topics = {AccountConfig.getUserId(),getBroadCastId()};
		log("connect account id:" + topics[0]);
		if (deviceID == null || deviceID.length() == 0) {
			// Asks for a device id to be set up, then retries later through the backoff alarm
			// rather than waiting here.
			ApplicationContext.getInstance().initDeviceId();
			log("Device ID not found.");

			if (isNetworkAvailable()) {
				scheduleReconnect(mStartTime);
			}
			return;
		}
		try {
			// The constructor connects and subscribes synchronously, and mConnection is assigned
			// only if it returns without throwing.
			mConnection = new MQTTConnection(ApiConfig.getPushHost(), topics, deviceID);
		} catch (MqttException e) {
			// Schedule a reconnect, if we failed to connect
			log("MqttException: " + (e.getMessage() != null ? e.getMessage() : "NULL"));
			log("Detail msg:" + e.getCause());
			mConnection = null;
			if (isNetworkAvailable()) {
				scheduleReconnect(mStartTime);
			}
		} catch (Exception e) {
			// Any other failure takes the same retry path but is not logged.
			mConnection = null;
			if (isNetworkAvailable()) {
				scheduleReconnect(mStartTime);
			}
		}
	}
	
	/**
	 * If the next failure comes sooner after start than the stored interval, the interval grows
	 * fourfold up to the cap; otherwise it resets. For example, with 10000 stored and 3000 ms
	 * elapsed, the intervals go 40000, 160000, 640000, then 900000. With 20000 ms elapsed, the
	 * interval returns to 10000.
	 */
	public void scheduleReconnect(long startTime) {
		// the last keep-alive interval
		long interval = getPref().getLong(PREF_RETRY, INITIAL_RETRY_INTERVAL);

		// Calculate the elapsed time since the start
		long now = System.currentTimeMillis();
		long elapsed = now - startTime;

		// Set an appropriate interval based on the elapsed time since start
		if (elapsed < interval) {
			interval = Math.min(interval * 4, MAXIMUM_RETRY_INTERVAL);
		} else {
			interval = INITIAL_RETRY_INTERVAL;
		}

		log("Rescheduling connection in " + interval + "ms.");

		// Save the new internval
		getPref().edit().putLong(PREF_RETRY, interval).commit();

		// Schedule a reconnect using the alarm manager.
		Intent i = new Intent();
		i.setClass(this, PushNotificationService.class);
		i.setAction(PushNotificationService.ACTION_RECONNECT);

		// The same class, action and request code make this PendingIntent equal to the ones in
		// reconnectInInterval and cancelReconnect, so a new alarm replaces the earlier one and
		// cancel matches it.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	/**
	 * Schedules a fixed delay with no backoff and leaves the stored retry interval unchanged.
	 */
	public void reconnectInInterval(int time) {
		log("reconnect connection in " + time + "ms.");
		Intent i = new Intent();
		i.setClass(this, PushNotificationService.class);
		i.setAction(PushNotificationService.ACTION_RECONNECT);

		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pi);
	}
	
	public void cancelReconnect() {
		log("reconnect connection cancelled");
		Intent i = new Intent();
		i.setClass(this, PushNotificationService.class);
		i.setAction(PushNotificationService.ACTION_RECONNECT);

		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}
	
	private synchronized void reconnectIfNecessary() {
		// Called from the pool by both the alarm and the connectivity receiver; being synchronized
		// with connect keeps two triggers from both creating a connection.
		if (mConnection == null) {
			log("Reconnecting...");
			connect();
		} else {
			log("try to reconnect but service is already started");
		}
	}

	private void unsubscribeTopics(String[] topics) {
		if (mConnection != null) {
			try {
				mConnection.unsubscribeTopic(topics);
			} catch (MqttException e) {
				log(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	private boolean isNetworkAvailable() {
		NetworkInfo info = mConnMan.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	protected SharedPreferences getPref() {
		return DallarelApplication.getInstance().getSharedPreferences(TAG, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * get bc Id ,if not exist, assign one
	 * @return the broadcast topic id
	 */
	protected String getBroadCastId(){
		// The id is made once and cached in preferences, so the device keeps the same broadcast
		// topic across restarts.
		String id = getPref().getString("broadcastId", null);
		if (id == null) {
			String deviceUUID = DeviceConfig.getDeviceUniqueId();
			// Devices are spread over broadcast topics by a suffix. The suffix is a random 0 to 99
			// when no device id exists. Otherwise it is the last two characters of the decimal
			// hashCode, so a hashCode of 123456 gives "56".
			if ("noId".equals(deviceUUID)) {
				int  suffix = new Random().nextInt(100);
				id = MQTT_BROADCAST_ID + "/" + suffix;
			} else {
				String code = ""+deviceUUID.hashCode();
				id = MQTT_BROADCAST_ID + "/" + code.substring(code.length() - 2);
			}
			getPref().edit().putString("broadcastId", id).commit();
		}
		log("broadcasdId:"+id);
		return id;
	}

	/**
	 * Wraps one connected MqttClient and receives its callbacks; the only reference is held in
	 * mConnection, which connectionLost clears.
	 */
	private class MQTTConnection implements MqttCallback {

		MqttClient mqttClient = null;

		public MQTTConnection(String brokerHostName, String[] initTopic,
				String clientId) throws MqttException {
			// Create connection spec
			String mqttConnSpec = "tcp://" + brokerHostName + ":" + ApiConfig.MQTT_BROKER_PORT_NUM;

			mqttClient = new MqttClient(mqttConnSpec, clientId,
					MQTT_PERSISTENCE);
			// Connect to MQTT Broker
			MqttConnectOptions options = new MqttConnectOptions();
			
			options.setKeepAliveInterval(MQTT_KEEP_ALIVE);
			options.setCleanSession(MQTT_CLEAN_START);
			mqttClient.connect(options);
			mqttClient.setCallback(this);
			
			
			// An empty user id leaves only the broadcast topic. Otherwise the user topic is
			// prefixed in place, which changes the caller's array; for example, "42" becomes
			// MQTT_CLIENT_ID + "/42".
			if (!"".equals(initTopic[0])) {
				initTopic[0] = MQTT_CLIENT_ID + "/" + initTopic[0];
				log("Connection established to " + brokerHostName
						+ " on topic " + initTopic[0]);
				log("Connection established to " + brokerHostName
						+ " on bc " + initTopic[1]);
			} else {
				
				initTopic = new String[]{initTopic[1]};
				log("Connection established to " + brokerHostName
						+" on bc " + initTopic[0]);
				
			}
			
			subscribeToTopic(initTopic);

			// Resetting the baseline means a connect failure soon after this success counts as
			// quick in scheduleReconnect and grows the interval.
			mStartTime = System.currentTimeMillis();
		}

		/**
		 * 
		 * Unsubscribe a topic
		 * 
		 * @param topic
		 * @throws MqttException
		 * 
		 */
		public void unsubscribeTopic(String[] topic) throws MqttException {
			// When the client is missing or disconnected, only a log line results and no exception
			// reaches the caller.
			if (mqttClient != null && mqttClient.isConnected()) {

				mqttClient.unsubscribe(topic);
				log("Connection established success!");
			} else {

				log("Connection errorNo connection");
				return;
			}
		}

		/**
		 * Disconnect from the MQTT server.
		 */
		public void disconnect() {
			try {
				log("disconnect from broker");
				// The callback is cleared only after disconnect succeeds; if disconnect throws,
				// the callback stays set.
				mqttClient.disconnect();
				mqttClient.setCallback(null);
			} catch (MqttException e) {
				log("MqttException" + (e.getMessage() != null ? e.getMessage() : " NULL"), e);
			}

		}

		private void subscribeToTopic(String topicName) throws MqttException {
			subscribeToTopic(new String[]{topicName});
		}
		
		/**
		 * Subscribe to topics.
		 */
		private void subscribeToTopic(String[] topics) throws MqttException {

			if (mqttClient != null && mqttClient.isConnected()) {
				
				mqttClient.subscribe(topics, getQuality(topics));
			} else {

				log("Connection errorNo connection");
				return;
			}

		}

		/**
		 * Any topic containing MQTT_BROADCAST_ID gets QoS 0 and every other topic gets QoS 2, so
		 * [user topic, broadcast topic] gives [2, 0].
		 */
		private int[] getQuality(String[] topics) {
			
			int[] quality = new int[topics.length];
			for (int i = 0; i < topics.length; i++) {
				
				quality[i] = topics[i].contains(MQTT_BROADCAST_ID) ?
																	MQTT_QUALITY_BC:MQTT_QUALITY_OF_SERVICE;
				
			}
			return quality;
		}

		/**
		 * Publish a MQTT message to a MQTT server.
		 */
		private void publishToTopic(String topicName, String message,
				int qos) throws MqttException {
			// Sends the message as retained and blocks the calling thread until delivery
			// completes.
			if (mqttClient != null && mqttClient.isConnected()) {

				MqttTopic topic = mqttClient.getTopic(topicName);
				MqttMessage mMessage = new MqttMessage(message.getBytes());
				mMessage.setQos(qos);
				mMessage.setRetained(MQTT_RETAINED_PUBLISH);

				log("Publishing at: " + System.currentTimeMillis()
						+ " to topic \"" + topicName + "\" qos " + qos);
				// Publish the message
				MqttDeliveryToken token = topic.publish(mMessage);

				// Wait until the message has been delivered to the MQTT
				// MQTTConnection service
				token.waitForCompletion();

				// The message has been delivered to the MQTT
				// MQTTConnection service here.

			} else {
				log("No connection to public to");
			}
		}

		@Override
		public void connectionLost(Throwable cause) {
			log("Loss of connection connection downed");
			log(cause.getMessage());
			cause.printStackTrace();
			// The reference is dropped and the fixed 3-minute alarm is armed instead of the
			// backoff path. The alarm comes back through the RECONNECT branch of onStart.
			mConnection = null;
			log("make connection null");
			reconnectInInterval(RECONNECTING_INTERVAL);
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {

		}

		@Override
		public void messageArrived(String topic, MqttMessage message) throws Exception {
			
			// The payload is decoded with the default charset and parsed from JSON. A null parse
			// result is ignored, and handler exceptions are logged here so they do not propagate
			// into the MQTT client.
			String payload = new String(message.getPayload());
			Dbg.log(Dbg.SCOPE.NOTIFICATION, "original msg received:" + payload);
			NotificationProxy notificationProxy = GsonUtil.fromGson(payload, NotificationProxy.class);
			if (notificationProxy != null) {
				try{
					
					NotificationHandlerFactory
														.createInstance(notificationProxy)
														.handleNotification(PushNotificationService.this);
					
				} catch (Exception e) {
					
					Logger.log(Logger.SCOPE.EXCEPTION, e.getMessage());
				}
			}
		}
	}
}
