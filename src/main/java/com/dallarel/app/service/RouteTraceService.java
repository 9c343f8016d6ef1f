/*
 * Measures network quality to two fixed hosts with shell ping commands and reports the results
 * through IDCFeedbackProxy. onHandleIntent collects five strings: an average ping time and a
 * TTL-based traceroute for each host, then the first DNS server from getprop. It sends them only
 * when none of the five is empty. Each shell command runs on the single-thread executor and is
 * waited for with a timeout, while the feedback request is submitted to the same executor without
 * waiting for its reply. The elaspedTime field is written by the TTL ping and read by
 * TraceRouteData.parse.
 */
package com.dallarel.app.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.IDCFeedbackProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.debug.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class RouteTraceService extends IntentService {

    /**
     * One thread, so commands and the feedback request run one after another.
     */
    ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Milliseconds from starting the last TTL ping to reading a line mentioning From or from;
     * starts at -1 and keeps its old value when no such line appears.
     */
    private float elaspedTime = -1;

    public RouteTraceService()
    {
        super("RouteTraceService");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent it)
    {
        detectIDCQulity();
    }

    private void detectIDCQulity()
    {
        String[] URLS = { "app.service.example", "img.service.example" };

        // Layout: [0] ping and [1] traceroute of the first host, [2] and [3] of the second host,
        // [4] DNS, matching the parameter order of feedbackIDCQulity.
        String[] args = new String[5];
        for (int i = 0; i < 2; i++) {
            args[i * 2] = executePing(URLS[i], 60);
            args[i * 2 + 1] = executeTraceroute(URLS[i], 50, 60);
        }
        args[4] = getDns();

        // Each helper returns an empty string on failure rather than null, so counting empty
        // entries detects any failed measurement.
        int error = 0;
        for (String arg : args)
            if (arg.length() == 0)
                error++;

        if (error == 0)
            executeFeedback(args);

    }

    /**
     * Waits at most timeout seconds; a timeout, a parse failure or a missing average all leave the
     * empty string.
     */
    private String executePing(final String url, int timeout)
    {
        Future<String> f = executor.submit(new Callable<String>() {
            public String call() throws Exception
            {
                return pingUrl(url);
            }
        });
        long l = timeout;
        String s = "";
        try {
            String res = f.get(l, TimeUnit.SECONDS);
            IPData ipData = new IPData();
            ipData.parse(res);

            if (ipData.avgTime.equals(""))
                throw new IllegalArgumentException();

            s = ipData.avgTime;
        } catch (Exception e) {
        }

        return s;
    }

    private String pingUrl(String url)
    {
        String res = "";
        // Three echo requests, so the output can include the summary line that IPData reads.
        String command = "ping -c 3 ";
        try {
            Process p = Runtime.getRuntime().exec(command + url);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String s = null;
            while ((s = stdInput.readLine()) != null) {
                res += s + "\n";
            }

            p.destroy();
            // Empty output counts as failure; the catch then falls through to return the
            // still-empty result.
            if (res.equals(""))
                throw new IllegalArgumentException();

            return res;

        } catch (Exception e) {

        }
        return res;
    }

    private String getDns()
    {
        String res = "";
        // Reads the system property for the first DNS server; the result keeps a trailing newline.
        String command = "getprop net.dns1";

        try {
            Process p = Runtime.getRuntime().exec(command);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String s = null;
            while ((s = stdInput.readLine()) != null) {
                res += s + "\n";
            }

            p.destroy();
            if (res.equals(""))
                throw new IllegalArgumentException();
            return res;

        } catch (Exception e) {

        }
        return res;
    }

    private void executeFeedback(final String[] args)
    {

        // The returned Future is not kept, so the reply is never read here.
        executor.submit(new Callable<String>() {
            public String call() throws Exception
            {
                return feedbackIDCQulity(args[0], args[1], args[2], args[3], args[4]);
            }
        });

    }

    private String feedbackIDCQulity(String pingApp, String traceApp, String pingImg, String traceImg, String dns)
    {
        IDCFeedbackProxy p = new IDCFeedbackProxy(ReqCommand.REQ_IDC_FEEDBACK,
                AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
        p.feedback(pingApp, traceApp, pingImg, traceImg, dns);

        ReqReply reply = p.syncSendData();
        return reply.toString();
    }

    /**
     * Probes hop by hop with TTL from 1 to maxTTL - 1 (1 to 49 for 50), waiting up to timeout
     * seconds for each ping. Successful hops are joined by commas with the trailing comma removed;
     * failed hops are only logged and add no entry.
     */
    private String executeTraceroute(final String url, final int maxTTL, int timeout)
    {
        String traceroute = "";
        String ipToPing = "";

        for (int i = 1; i < maxTTL; i++) {
            final int ttl = i;
            Future<String> f = executor.submit(new Callable<String>() {
                public String call() throws Exception
                {
                    return pingUrl(url, ttl);
                }
            });
            long l = timeout;
            try {
                String res = f.get(l, TimeUnit.SECONDS);
                TraceRouteData trace = new TraceRouteData();
                trace.ttl = ttl;
                trace.parse(res);
                // The first reply's PING header gives the resolved address of the target, used to
                // detect arrival.
                if (ttl == 1)
                    ipToPing = parseIpToPingFromPing(res);
                // Setting i to maxTTL ends the loop after this pass, and the final hop then takes
                // its time from the ping's time= field instead of elaspedTime.
                if (trace.isOk && trace.ip.equals(ipToPing))
                    i = maxTTL;
                if (i == maxTTL) {
                    trace.parseTimeFromPing(res);
                }

                traceroute += trace.toString() + ",";
                logTrace(trace.toString());

            } catch (Exception e) {
                e.printStackTrace();
                TraceRouteData trace = new TraceRouteData();
                trace.ttl = ttl;
                trace.isOk = false;
                logTrace(trace.toString());
            }
        }
        logTrace("finished");
        return traceroute.length() > 0 ? traceroute.substring(0, traceroute.length() - 1) : "";

    }

    /**
     * Takes the text between the first '(' and ')' of the PING header; output without PING gives
     * an empty string.
     */
    private String parseIpToPingFromPing(String ping)
    {
        String ip = "";

        if (ping.contains("PING")) {
            int indexOpen = ping.indexOf("(");
            int indexClose = ping.indexOf(")");
            ip = ping.substring(indexOpen + 1, indexClose);
        }

        return ip;
    }

    private String pingUrl(String url, int ttl)
    {
        String res = "";
        try {
            // The -t option sets the TTL, so the router at that hop count answers with a
            // time-exceeded reply.
            String format = "ping -c 1 -t %d ";
            String command = String.format(format, ttl);
            long startTime = System.nanoTime();
            Process p = Runtime.getRuntime().exec(command + url);
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String s = null;

            while ((s = stdInput.readLine()) != null) {
                res += s + "\n";
                // Timestamp taken when a reply line is read; e.g. 25,000,000 ns elapsed gives
                // 25,000,000 / 1,000,000 = 25.0 ms.
                if (s.contains("From") || s.contains("from")) {
                    long endTime = System.nanoTime();
                    elaspedTime = (float) (endTime - startTime) / (1000 * 1000);
                }

            }

            p.destroy();
            if (res.equals(""))
                throw new IllegalArgumentException();

            return res;

        } catch (Exception e) {
            res = "";
        }
        return res;
    }

    /**
     * An inner class rather than a static one, so parse can read the enclosing service's
     * elaspedTime.
     */
    public class TraceRouteData {
        public int ttl;

        public float ms;

        public String ip;

        public String hostname;

        public boolean isOk;

        @SuppressLint("DefaultLocale")
        @Override
        public String toString()
        {
            // Hops that are not ok print **timeout** and * in place of the address and hostname;
            // ms is printed with %f, six decimals.
            return String.format("%d %f %s (%s)", ttl, ms, (isOk ? ip : "**timeout**"), (isOk ? hostname : "*"));
        }

        public void setTime(String time){}
        /**
         * Order matters: parseHostname needs the ip set by parseIpFromPing, and ms takes the last
         * TTL ping's elapsed time.
         */
        public void parse(String cmdRes)
        {
            parseOK(cmdRes);
            parseIpFromPing(cmdRes);
            parseHostname();
            ms = elaspedTime;
        }

        private void parseOK(String res)
        {
            // Failure only when loss is 100% and no time-exceeded reply was seen, so an
            // intermediate router's reply counts as ok.
            if (res.contains("100%") && !res.contains("exceed"))
                isOk = false;
            else
                isOk = true;
        }

        private void parseIpFromPing(String ping)
        {
            // After From plus a space (index + 5), the address is taken from parentheses if
            // present. Otherwise it runs to the end of the line and is cut at the first ':' or,
            // when there is none, at the first space. Without From, the address in the PING
            // header's parentheses is used.
            if (ping.contains("From")) {
                int index = ping.indexOf("From");
                ip = ping.substring(index + 4 + 1);
                if (ip.contains("(")) {
                    int indexOpen = ip.indexOf("(");
                    int indexClose = ip.indexOf(")");
                    ip = ip.substring(indexOpen + 1, indexClose);
                } else {

                    ip = ip.substring(0, ip.indexOf("\n"));
                    if (ip.contains(":"))
                        index = ip.indexOf(":");
                    else
                        index = ip.indexOf(" ");

                    ip = ip.substring(0, index);
                }

            } else {
                int indexOpen = ping.indexOf("(");
                int indexClose = ping.indexOf(")");
                ip = ping.substring(indexOpen + 1, indexClose);
            }
        }

        /**
         * Reverse lookup of ip; when the lookup fails, hostname stays null.
         */
        private void parseHostname()
        {
            try {
                InetAddress inetAddr = InetAddress.getByName(ip);
                hostname = inetAddr.getHostName();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

        }

        /**
         * index + 5 skips time=, and the value runs to the next space. A missing or unparsable
         * value leaves ms unchanged.
         */
        public void parseTimeFromPing(String ping)
        {
            String time = "";
            if (ping.contains("time=")) {
                int index = ping.indexOf("time=");
                time = ping.substring(index + 4 + 1);
                index = time.indexOf(" ");
                time = time.substring(0, index);
            }

            try {
                ms = Float.parseFloat(time);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Parses the output of the three-echo ping into a loss flag and the average round-trip time.
     */
    public class IPData {
        public String avgTime = "";

        public boolean isOk;

        public void parse(String cmdRes)
        {
            parseOK(cmdRes);
            parseAvgTime(cmdRes);
        }

        private void parseOK(String res)
        {
            if (res.contains("100%") && !res.contains("exceed"))
                isOk = false;
            else
                isOk = true;
        }

        /**
         * Reads the second slash-separated field after the rtt summary label: for
         * 10.1/20.2/30.3/4.0 the start follows the first '/' and the end is the next '/', giving
         * 20.2. It stays empty when the ping is not ok or the label is absent.
         */
        private void parseAvgTime(String res)
        {
            if (isOk) {
                String statisticsStr = "rtt min/avg/max/mdev = ";
                if (res.contains(statisticsStr)) {
                    int index = res.indexOf(statisticsStr);
                    index += statisticsStr.length();

                    int start = res.indexOf("/", index) + 1;
                    int end = res.indexOf("/", start);
                    avgTime = res.substring(start, end);

                }
            }

        }
    }

    private void logTrace(String msg)
    {
        Logger.log(Logger.SCOPE.ALL, this.getClass().getSimpleName() + " " + msg);
    }

    /**
     * Does nothing without an application instance; otherwise one measurement run is queued.
     */
    public static void start()
    {
        DallarelApplication app = DallarelApplication.getInstance();
        if (app != null) {
            Intent s = new Intent(app, RouteTraceService.class);
            app.startService(s);
        }

    }

}
