/*
 * Keeps a registry of server environments, each a set of base addresses and hosts, and exposes the
 * current one through public static endpoint strings. The static initializer first registers the
 * built-in default. It then restores the last chosen environment from private preferences and
 * falls back to the default when that is missing or invalid. loadConfig adds more environments
 * from bundled assets and from files in the app's files directory, and save and delete manage
 * those files. setConfig switches the current environment, rebuilds every endpoint string through
 * updateNetwork and persists the choice.
 */
package com.dallarel.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.dallarel.util.ConfigUtil;
import com.tornerex.lib.service.storage.ProviderFactory;
import com.tornerex.lib.service.storage.disc.FileProvider;
import com.tornerex.lib.service.storage.pref.PreferenceProvider;
import com.tornerex.lib.util.ApplicationUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

/**
 * 网络配置类
 * <br>存放切换中心服务器配置
 */
public class ApiConfig{

	public static final String sessionIdentifier = "PHPSESSID=";
	
	// 网络的超时参数
	public static final int timeoutConn = 20000;
	public static final int timeoutSo = 20000;
	public static final int timeoutConnDownload = 10000;
	public static final int timeoutReadDownload = 10000;

	/**
	 * Every public non-final endpoint field below is overwritten by updateNetwork whenever the
	 * current config changes; a value a caller copied earlier keeps the old address.
	 */
	public static String API_ADDR_T_B;
	public static String API_ADDR_T_BS;
	public static String API_ADDR_TAO_PRODUCT;
	public static String API_ADDR;
	public static String API_ADDR_PLAZA;
	public static String API_ADDR_ADDREC;

	public static String API_ADDR_FEED;
	public static String API_ADDR_UPNUM;
	public static String API_ADDR_REPORT;
	public static String API_ADDR_ITEM;
	public static String API_ADDR_DYNAMIC;

	public static String API_ADDR_PASSPORT;

	public static String API_ADDR_S;
	public static String API_ADDR_R;

	public static String API_CMT_ADDRESS;

	public static String API_TOUR;

	public static String API_GET_GLORY;
	public static String API_POI;
	public static String API_GET_EVENT_LIST;
	
	public static String API_SPLASH_RECOMMAND;

	public static String API_GET_PROFILE;
	public static String API_ARTICLE;
	public static String API_LOGIN_ADDRESS;
	public static String API_BASE_INTEREST;
	public static String API_POINTS;
	
	public static String API_QR_CODE_VERIFY;
	public static String API_QR_CODE_CONFIRM;
	public static String API_QR_CODE_CANCEL;
	
	public static String API_GET_FILTER_CONFIG;

	// SNS bind pages for BindSnsWebview, beside the SSO callback web3/bindsinacb_sso.php; the page
	// that ends a bind loads a URL holding one of the three callback markers.
	public static String bindSinaAddr;
	public static String bindQQAddr;
	public static final String bindCallbackOK = "web3/bindcb_ok";
	public static final String bindCallbackCancel = "web3/bindcb_cancel";
	public static final String bindCallbackFailed = "web3/bindcb_failed";

	//地址变更
	public static String API_ADDR_LOCATION;
	public static String API_GET_STICKER_ADDRESS;
	//订阅表情列表接口
	public static String API_GET_SUBSCRIBED_ADDRESS;
	//增加表情接口
	public static String API_ADD_STICKER;
	//表情接口
	public static String API_BASE_STICKER;
	public static int TCP_PORT;
	//获得用户信息
	public static String API_GET_USERMSG;
	
	public static String API_ADVERTISEMENT;
	
	public static String URL_MYMEDALS;		// 我的足迹
	public static String URL_SHARE_STICKER; // 表情，每日语录等分享链接
	public static String URL_DAILY; // 每日伙食的分享链接

	public static String SOCKET_TCP;
	public static int MQTT_BROKER_PORT_NUM;

	public static String API_FORGET_PSW;
	private static final String DBG_DEF_WEB_ADDR = "http://twww.staging.example/";
	private static final String DEF_WEB_ADDR = "http://www.prod.example/";

	public static String API_PUSH;
	public static String API_DISCOVER;
	public static String API_APK_UPDATE; //升级
	public static String API_GET_QINIU_TOKEN_RECOMMAND;

	private static final String DEF_CONFIG_NAME	= "线上环境";
	private static final String DEF_BASEADDR 	= "http://app6.prod.example/demo27/";
	private static final String DEF_BASEADDR_IMAGE 	= "http://img.prod.example/timg/";
	private static final String DEF_BASEADDR_QR ="http://www.prod.example/";
	private static final String DEF_SOCKETTCP 	= "up.prod.example";
	private static final String DEF_MQTTHOST	= "p01.prod.example";

	// 测试环境 : new_test
	private static final String DBG_DEF_CONFIG_NAME = "new_test";
	private static final String DBG_DEF_BASEADDR = "http://tapp.staging.example/demo27/";
	private static final String DBG_DEF_BASEADDR_IMAGE = "http://tapp.staging.example:10001/";
	private static final String DBG_DEF_BASEADDR_QR ="http://twww.staging.example/";
	private static final String DBG_DEF_SOCKETTCP = "tapp.staging.example";
	private static final String DBG_DEF_MQTTHOST= "tapp.staging.example";

	public static final String PREF_KEY_CURRENT_CONFIG = "current_api_config";
	public static final String PREF_NAME = "config_pref";

	/**
	 * Must be initialized before the static block runs, since that block calls addConfig; Java
	 * runs static initializers in text order.
	 */
	private static HashSet<ApiConfig> sConfigSet = new HashSet<ApiConfig>();

	/**
	 * Release default with isDebug false; it is the fallback whenever no valid stored config
	 * exists.
	 */
	private static final ApiConfig DEF_CONFIG
	= new ApiConfig( DEF_CONFIG_NAME, DEF_BASEADDR, DEF_BASEADDR_IMAGE, DEF_BASEADDR_QR,
			DEF_SOCKETTCP, DEF_MQTTHOST, DEF_WEB_ADDR, false );
	
	static {
		// Registering the default first means the registry holds a fallback from the start.
		addConfig( DEF_CONFIG );
		String json = ProviderFactory.getInstance().
				getPreferenceProvider( PREF_NAME, PreferenceProvider.MODE_PRIVATE )
				.getString( PREF_KEY_CURRENT_CONFIG );
		ApiConfig config = ConfigUtil.create( ApiConfig.class, json );
		// addConfig rejects a null or invalid parse result, so a missing or incomplete stored
		// config leaves DEF_CONFIG as current.
		if (!addConfig( config )) {
			config = DEF_CONFIG;
		}
		sCurrentConfig = config;
		// Must follow the assignment above, since updateNetwork reads sCurrentConfig to build
		// every endpoint.
		updateNetwork();

		// These ports are fixed for every environment and are not part of a config, so switching
		// configs leaves them unchanged.
		MQTT_BROKER_PORT_NUM = 2973;
		TCP_PORT = 80;
	}

	/**
	 * Both sources feed the same set; a config identical in serialized form to one already
	 * registered is kept once, and the first instance stays.
	 */
	public static void loadConfig() {
		Context ctx = ApplicationUtil.getContext();
		loadConfigFromAssert( ctx );
		loadConfigFromData( ctx );
	}

	/**
	 * Each entry under the nc asset folder is read whole and parsed, and null or invalid results
	 * are dropped by addConfig. An IOException on any entry ends the scan, so the entries after it
	 * are not read.
	 */
	private static void loadConfigFromAssert(Context ctx) {
		AssetManager am = ctx.getAssets();
		String fileList[];
		try {
			fileList = am.list( "nc" );
			for (int i=0; i<fileList.length; i++) {
				InputStream in = am.open( "nc/"+fileList[i] );
				byte[] data = new byte[ in.available() ];
				in.read( data );
				String json = new String( data, "UTF-8" );
				ApiConfig config = ConfigUtil.create( ApiConfig.class, json );
				ApiConfig.addConfig( config );
				in.close();
			}
		} catch( IOException e ) {
		}
		
	}

	/**
	 * A missing nc directory makes listFiles return null, which the len guard turns into zero
	 * iterations. Files that cannot be read or parsed come back from createConfig as null and
	 * addConfig ignores them.
	 */
	private static void loadConfigFromData(Context ctx) {
		File path = new File( ctx.getFilesDir(), NETWORK_CONFIG_PATH);
		File[] fileList = path.listFiles();
		int len = 0;
		if( fileList != null ) {
			len = fileList.length;
		}
		for( int i=0; i<len; ++i ) {
			ApiConfig config = ApiConfig.createConfig( fileList[i] );
			ApiConfig.addConfig( config );
		}
	}

	/**
	 * Reads only sCurrentConfig: baseAddr serves most endpoints, baseAddrQR the three QR endpoints
	 * and webAddr only API_POINTS. Paths are appended directly, so a base address without a
	 * trailing slash would fuse its last segment with "php/".
	 */
	private static void updateNetwork() {
		String baseAddr = sCurrentConfig.baseAddr;
		String baseAddrQR = sCurrentConfig.baseAddrQR;
		String webAddr = sCurrentConfig.webAddr;
		SOCKET_TCP = sCurrentConfig.socketTcp;

		// The medal, sticker share and daily links follow only this flag, not the base addresses,
		// so a custom config gets the debug or release pages according to isDebug.
		boolean isDebug = sCurrentConfig.isDebug();

		// 足迹统计页面
		URL_MYMEDALS = isDebug ? "http://twww.staging.example/app/mymedals"
				: "http://www.prod.example/app/mymedals";
		
		// 表情和每日语录的分享链接
		URL_SHARE_STICKER = isDebug ? "http://twww.staging.example/tip/" : "http://www.prod.example/tip/";

		URL_DAILY = isDebug ? "http://twww.staging.example:8011/daily" : "http://www.prod.example/daily";

		API_ADDR_TAO_PRODUCT = baseAddr + "php/troadAction.php";
		API_ADDR		= baseAddr + "php/formAction.php";
		API_TOUR		= baseAddr + "php/tourAction.php";
		API_ADDR_S		= baseAddr + "php/shareApp.php";
		API_ADDR_R		= baseAddr + "php/tdAction.php";

		API_ADDR_T_B	= baseAddr + "php/formAction.php";
		API_ADDR_T_BS	= baseAddr + "php/searchAction.php";
		API_ADDR_ITEM	= baseAddr + "php/getItem.php";
		API_ADDR_PLAZA	= baseAddr + "php/plaza.php";
		API_ADDR_ADDREC	= baseAddr + "php/addRec.php";

		API_ADDR_FEED	= baseAddr + "php/feed.php";
		API_ADDR_UPNUM	= baseAddr + "php/upNum.php";
		API_ADDR_REPORT	= baseAddr + "php/rptAbuse.php";
		API_ADDR_DYNAMIC= baseAddr + "php/userDynamic.php";
		API_ADDR_PASSPORT=baseAddr + "php/uachvAction.php";

		API_ADDR_LOCATION = baseAddr+"php/us.php";

		API_LOGIN_ADDRESS = baseAddr + "php/loginAction.php";

		API_CMT_ADDRESS = baseAddr + "php/cmtAction.php";

		API_GET_GLORY = baseAddr + "php/gloryAction.php";

		API_GET_EVENT_LIST = baseAddr + "php/eventAction.php";

		//获得用户信息
		API_GET_USERMSG = baseAddr + "php/userMsg.php";

		API_GET_STICKER_ADDRESS = baseAddr + "php/stickerAction.php";

		API_GET_SUBSCRIBED_ADDRESS = baseAddr + "php/stickerSubAction.php";

		API_ADD_STICKER = baseAddr + "php/addSticker.php";

		API_BASE_STICKER = baseAddr + "php/stickerAction.php";

		API_GET_PROFILE = baseAddr + "php/userProfile.php";

		API_ARTICLE = baseAddr + "php/article.php";
		
		API_BASE_INTEREST = baseAddr+"php/interestAction.php";

		API_GET_FILTER_CONFIG = baseAddr+"php/filter.php";

		API_SPLASH_RECOMMAND = baseAddr+"php/bannerAction.php";
		API_FORGET_PSW = baseAddr + "web4/wforget.php";
		bindSinaAddr = baseAddr + "web3/bindsina.php";
		bindQQAddr = baseAddr + "web3/bindqq.php";
		API_POINTS = webAddr + "app/point";

		API_POI = baseAddr + "php/poiAction.php";
		
		API_PUSH = baseAddr + "php/pushAction.php";
		
		API_DISCOVER = baseAddr + "php/discoverAction.php";
		
		API_APK_UPDATE = baseAddr + "php/updateQuery.php?client=android";
		
		API_QR_CODE_VERIFY = baseAddrQR+"qr/tourEditVerify";
		API_QR_CODE_CONFIRM = baseAddrQR+"qr/tourEditConfirm";
		API_QR_CODE_CANCEL = baseAddrQR+"qr/tourEditCancel";
		
		API_GET_QINIU_TOKEN_RECOMMAND = baseAddr + "php/qiniu.php";
		API_ADVERTISEMENT = baseAddr + "php/advertisement.php";
	}

	/**
	 * Reads the current config on each call, so it follows setConfig.
	 */
	public static String getPushHost() {
		return sCurrentConfig.getMqttHost();
	}

	private static final String NETWORK_CONFIG_PATH = "nc";
	private String name;
	private String baseAddr;
	private String baseAddrImage;
	private String baseAddrQR;
	private String webAddr;
	private String socketTcp;
	private String mqttHost;
	private boolean isDebug = false;

	public static ApiConfig getCurrentConfig() {
		return sCurrentConfig;
	}

	/**
	 * Returns a new array each call; its order follows HashSet iteration and is unspecified.
	 */
	public static ApiConfig[] getConfigs() {
		return sConfigSet.toArray(new ApiConfig[sConfigSet.size()]);
	}

	/**
	 * Null or invalid configs are ignored silently. The config is not added to the registry here,
	 * but its serialized form is stored under PREF_KEY_CURRENT_CONFIG, so the static initializer
	 * restores and registers it on the next start.
	 */
	public static void setConfig( ApiConfig config ) {
		if( config != null && config.valid() ){
			sCurrentConfig = config;
			updateNetwork();
			ProviderFactory.getInstance().
			getPreferenceProvider( PREF_NAME, PreferenceProvider.MODE_PRIVATE )
			.putString( PREF_KEY_CURRENT_CONFIG, ConfigUtil.serialize(config) );
		}
	}

	/**
	 * True when the config is valid and now in the set, including when an equal one was already
	 * there; in that case the existing instance is kept, not replaced.
	 */
	public static boolean addConfig( ApiConfig config ) {
		return config != null && config.valid()
				&& ( sConfigSet.contains( config ) || sConfigSet.add( config ) );
	}

	/**
	 * False for null or when no equal config is registered.
	 */
	public static boolean removeConfig( ApiConfig config ) {
		return config != null && sConfigSet.remove(config);
	}

	/**
	 * Returns null when the file cannot be read or does not parse to a valid config; otherwise the
	 * name field may be set from the file name before returning.
	 */
	public static ApiConfig createConfig( File file ) {
		FileProvider fp = new FileProvider("");
		byte data[] = fp.readData( file );
		ApiConfig config = ( data != null )
				? ConfigUtil.create( ApiConfig.class, new String(data) ) : null;
		if( config != null && config.valid() ) {
			config.name = !valid(config.name)? config.name : file.getName();
			if( !config.valid() ) {
				config = null;
			}
		} else {
			config = null;
		}
		return config;
	}

	// for ConfigUtil constructor.
	public ApiConfig() {
	}

	/**
	 * Set only by the static initializer and setConfig; both only store non-null configs, so it is
	 * non-null after class initialization.
	 */
	private static ApiConfig sCurrentConfig;

	private ApiConfig(String name, String baseAddr, String baseAddrImage, String baseAddrQr,
			String socketTcp, String mqttHost, String webAddr, boolean isDebug) {
		super();
		this.name = name;
		this.baseAddr = baseAddr;
		this.baseAddrImage = baseAddrImage;
		this.baseAddrQR = baseAddrQr;
		this.socketTcp = socketTcp;
		this.mqttHost = mqttHost;
		this.webAddr = webAddr;
		this.isDebug = isDebug;
	}

	/**
	 * Requires non-blank baseAddr, baseAddrImage, baseAddrQR, socketTcp and mqttHost; name,
	 * webAddr and isDebug are not checked.
	 */
	private boolean valid() {
		boolean ret = true;
		ret = ret && valid( baseAddr );
		ret = ret && valid( baseAddrImage );
		ret = ret && valid( baseAddrQR );
		ret = ret && valid( socketTcp );
		ret = ret && valid( mqttHost );
		return ret;
	}

	/**
	 * Blank means null or whitespace only; for example "  " trims to length 0 and fails.
	 */
	private static boolean valid( String str ) {
		return ( str != null && str.trim().length() > 0 );
	}

	public String toString() {
		return getClass().getName() + "\n" + ConfigUtil.serialize( this );
	}

	/**
	 * equals and hashCode both come from the serialized form, so they agree with each other. A
	 * config mutated after insertion into sConfigSet gets a new hash and can no longer be found
	 * there.
	 */
	public boolean equals( Object obj ) {
		return ConfigUtil.serialize(this).equals( ConfigUtil.serialize(obj) );
	}

	public int hashCode() {
		return ConfigUtil.serialize( this ).hashCode();
	}

	public String getName(){
		return name;
	}


	public boolean isDebug() {
		return isDebug;
	}

	public String getBaseAddr() {
		return baseAddr;
	}

	public String getBaseAddrImage() {
		return baseAddrImage;
	}

	public String getBaseAddrQR() {
		return baseAddrQR;
	}

	public String getWebAddr() {
		return webAddr;
	}

	public String getSocketTcp() {
		return socketTcp;
	}

	public String getMqttHost() {
		return mqttHost;
	}

	/**
	 * Writes the serialized form to nc/filename under the files directory and reads it back
	 * through createConfig. Returns the reread copy when valid, otherwise this instance, also when
	 * the directory cannot be created. The do-while(false) body runs once, and the result is not
	 * added to the registry.
	 */
	public ApiConfig save( Context ctx, String filename ) {
		ApiConfig config = this;
		FileProvider fp = new FileProvider("");
		File dir = new File( ctx.getFilesDir(), NETWORK_CONFIG_PATH );
		do {
			if( dir.isDirectory() || dir.mkdirs() ) {
				File file = new File( dir, filename );
				fp.saveData( ctx, NETWORK_CONFIG_PATH+"/"+filename, ConfigUtil.serialize(this).getBytes() );
				ApiConfig c = ApiConfig.createConfig( file );
				if( c != null && c.valid() ) {
					config = c;
				}
			}
		} while( false );
		return config;
	}

	/**
	 * Looks for the file in nc named after this config's name field, so it finds only a file saved
	 * under that same name; returns false when nothing is deleted.
	 */
	public boolean delete() {
		File dir = new File( ApplicationUtil.getContext().getFilesDir(), NETWORK_CONFIG_PATH );
		File f = new File( dir, name );
		return f != null && f.delete();
	}

	public static final String VIDEO_QUALITY_HIGH = "video_quality_high";
	public static final String VIDEO_QUALITY_NORMAL = "video_quality_normal";
	public static final String KEY_UPLOAD_HOST = "upload_host";
	public static final String KEY_UPLOAD_PORT = "upload_port";
}
