/*
 * Fetches splash entries over HTTP, keeps the parsed array in data, and caches the raw JSON under
 * OFFLINE_KEY so getOfflineData can later rebuild oldData from it. Both getSplash and
 * getOfflineData return 0 on success and 2 when parsing fails, and fresh and cached results are
 * held in separate arrays.
 */
package com.dallarel.app.model.banner;

import com.dallarel.app.model.http.HttpGetter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.banner.SplashJson;
import com.dallarel.storage.OfflineDataSource;

public class SplashAPI {
    final static String OFFLINE_KEY_OLD = "splashJson";
    final static String OFFLINE_KEY = "v4SplashJson";
    /**
     * Set only after a network reply parses into a non-null array; otherwise it keeps its previous
     * value, initially null.
     */
    private SplashJson data[] = null;
    private SplashJson oldData[] = null;

    public SplashAPI() {
    }

    /**
     * A null reply from HttpGetter, whether from a failed request or a non-200 status, skips
     * parsing and still returns 0 with data unchanged.
     */
    public int getSplash(){
        String url = attachDeviceInfo();
        String ans = HttpGetter.get(url);
        if (ans != null) {
            try {
                SplashJson[] parsed = SvnApi.fromGson(ans, SplashJson[].class);
                if (parsed == null) {
                    return 2;
                }
                data = parsed;

                // The cache is written only after parsing succeeds, so text that fails to parse is
                // never stored offline.
                writeOfflineData(ans);
                dump();
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
        }
        return 0;
    }
    
    private String attachDeviceInfo(){
        return ApiConfig.SPLASH_URL;
    }
    
    public void dump() {
    }
    
    private void writeOfflineData(String result) {

        OfflineDataSource odb = new OfflineDataSource();
        try {
            odb.writeData(OFFLINE_KEY, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getOfflineData() {

        OfflineDataSource offlineDataSource = new OfflineDataSource();
        String record;
        int ret = 2;
        try {
            record = offlineDataSource.loadOfflineData(OFFLINE_KEY);
            // A missing or empty record leaves ret at 2 without a parse attempt, and an exception
            // thrown while loading or parsing also ends with 2.
            if (record != null && !record.equals("")) {
                oldData = (SplashJson[]) SvnApi.fromGson(record, SplashJson[].class);
                ret =  (oldData != null) ? 0 : 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public SplashJson[] getData() {
        return data;
    }

    public SplashJson[] getOldData() {
        return oldData;
    }
}
