/*
 * Collects sampled network timing records in an in-memory wrapper. It can save that wrapper to
 * shared preferences as a JSON array string, load it back, and send it in one request. Two static
 * counters sample calls independently for the record and non-record paths. All state is those
 * counters plus one wrapper held by an eager singleton, with no synchronization.
 */
package com.dallarel.app;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.QoSProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.QoSWrapper;
import com.dallarel.data.QosData;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.volley.VolleyModelHelper;
import com.dallarel.storage.preference.SharedPreferenceUtil;

/** 
 * QoS 管理类。  每隔一段时间 ，将QoSData 格式化成json  array 并提供持久化到磁盘的方法。 
 *
 */
public class QoSManager {
    
    /**
     * 每隔 100  个QoS 数据 ，记录下来  1 个 
     */
    public static int count = 0;
    /**
     * Counter for isRecord calls, kept apart from count so each path samples at its own rate.
     */
    public static int count_record = 0;
    
    
    private  static final QoSManager INSTANCE = new QoSManager();
    
    private QoSWrapper wrapper = new QoSWrapper(); 
    
    
    private  QoSManager(){}
    
    public static QoSManager getInstance(){
        return INSTANCE;
    }
    
    public void add(String url, long dns, long tcp, long wait, long response, long size,long code,long bytes,boolean isRecord){
        if( isRecord ){
            // Keeps the first call and then every rate-th one. With a rate of 3, calls numbered 0,
            // 3 and 6 are added and 1, 2, 4 and 5 are dropped. The counter rises on every call,
            // whether or not the sample is kept.
            if( count_record % IQoSStatConstants.SAMPLE_RATE_RECORD == 0 ){
                QosData data = new QosData( url, dns, tcp, wait, response, size,code,bytes);
                wrapper.add(data);
            }
            count_record ++;
        }
        else{
            if( count % IQoSStatConstants.SAMPLE_RATE == 0 ){
                QosData data = new QosData( url, dns, tcp, wait, response, size,code,bytes);
                wrapper.add(data);
            }
            count++;
        }
    }
    
    /**
     * Besides sending, this empties both the in-memory wrapper and the saved preference copy, so a
     * later save does not store this batch again.
     */
    public void sendQoSData(){
        QoSProxy proxy = new QoSProxy(ReqCommand.REQ_SEND_QOS, AbstractProxy.REQUEST_METHOD.APACHE_POST);
        proxy.execute(wrapper);
        Dbg.log(Dbg.SCOPE.PROXY,"QoS String: "+wrapper.getJsonArrayString());
        wrapper.clear();
        clear();
        VolleyModelHelper.executeSync(proxy);
    }
    
    public void save(){
        SharedPreferenceUtil.saveJsonStringToLocal(DallarelApplication.getInstance(), wrapper.getJsonArrayString(), "QoS");
    }
    
    public void load(){
        String qosString = SharedPreferenceUtil.getJsonStringFromLocal(DallarelApplication.getInstance(), "QoS");
        if( qosString != null && qosString.length() > 0 ){
            // Parses the saved JSON array into QosData records and appends them to whatever the
            // wrapper already holds; a null or empty string adds nothing.
            QosData[] datas = SvnApi.fromGson(qosString, QosData[].class);
            if( datas != null && datas.length > 0 ){
                for( QosData data : datas ){
                    wrapper.add(data);
                }
            }
        }
    }
    
    public void clear(){
        // Overwrites the stored string with an empty one, which load treats as nothing to restore.
        SharedPreferenceUtil.saveJsonStringToLocal(DallarelApplication.getInstance(), "", "QoS");
    }

}
