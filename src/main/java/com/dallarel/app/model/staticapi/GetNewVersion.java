/*
 * Asks the server for the newest app build and caches the outcome in static fields.
 * checkNewVersion calls getNewVer, which waits up to 30 seconds on a Volley request for the update
 * JSON. It then compares the returned intVer with the installed manifest version and records
 * either C_YES_UPDATE with the download URL or C_NO_UPDATE with a null URL. Because future.get
 * blocks the calling thread until the reply arrives, a caller has to run this off any thread that
 * must not wait.
 */
package com.dallarel.app.model.staticapi;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dallarel.app.DallarelApplication;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.Cmd_reply;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.GsonUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GetNewVersion {

    public static final int C_NO_CHECK = 0;
    public static final int C_NO_UPDATE = 1;
    public static final int C_YES_UPDATE = 2;

    private static String appUrl = null;
    /**
     * isCheck stays C_NO_CHECK until checkNewVersion finishes once; it and appUrl are static state
     * that other code reads through the getters.
     */
    private static int isCheck = C_NO_CHECK;

    public static int getIsCheck() {
        return isCheck;
    }

    public static void setIsCheck(int isCheck) {
        GetNewVersion.isCheck = isCheck;
    }

    public static String getAppUrl() {
        return appUrl;
    }

    public static void setAppUrl(String appUrl) {
        GetNewVersion.appUrl = appUrl;
    }
    
    public static class UpdateAns {
        public String newVer;
        public int intVer;
        public String URL;
    }

    public static int checkNewVersion() {
        UpdateAns upA = getNewVer();
        // If the request failed, upA is a fresh UpdateAns whose intVer defaults to 0, so the check
        // compares 0 against the installed version.
        if (upA.intVer > UpdateApp.getManifestVersion(DallarelApplication.getInstance())) {
            GetNewVersion.setAppUrl(upA.URL);
            GetNewVersion.setIsCheck(GetNewVersion.C_YES_UPDATE);
            return C_YES_UPDATE;
        }
        GetNewVersion.setIsCheck(GetNewVersion.C_NO_UPDATE);
        GetNewVersion.setAppUrl(null);
        return C_NO_UPDATE;
    }

    private static UpdateAns getNewVer() {
        UpdateAns upA = new UpdateAns();
        Cmd_reply cmd = null;

        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(ApiConfig.API_APK_UPDATE, future, future);
        // A new request queue is created for each check and stopped right after the wait, whether
        // or not a reply came.
        RequestQueue queue = Volley.newRequestQueue(ApplicationUtil.getContext());
        queue.add(request);

        String ans = null;
        try {
            // Interruption, a request error and the 30-second timeout all leave ans null, so an
            // empty UpdateAns is returned.
            ans = future.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ans = null;
        } catch (ExecutionException e) {
            ans = null;
        } catch (TimeoutException e) {
            ans = null;
        }
        queue.stop();

        if (ans != null) {
            cmd = GsonUtil.fromGson(ans, Cmd_reply.class);
            if (cmd.OK == 0) { // 网络返回码为正确值
                String data = ans;
                // The obj value is cut from the raw text, from just past the six characters "obj":
                // up to but not including the final character. For {"OK":0,"obj":{"intVer":5}}
                // this yields {"intVer":5}, so obj must be the last field of the reply.
                data = data.substring(data.indexOf("\"obj\":") + 6, data.length() - 1);
                cmd.strObj = data;
                upA = GsonUtil.fromGson(cmd.strObj, UpdateAns.class);
                Dbg.log(Dbg.SCOPE.NETWORK, "update return JSON = " + cmd.strObj);
                Dbg.log(Dbg.SCOPE.NETWORK, "update URL = " + upA.URL);
            }
        }
        return upA;
    }
}
