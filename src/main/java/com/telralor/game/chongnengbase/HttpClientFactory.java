/*
 * Builds OkHttp clients that trust a certificate fetched from a server, and sends requests through
 * them synchronously, asynchronously, or with results routed back to the calling thread. The
 * certificate is cached in SharedPreferences with an expiry, and each new client installs the
 * cached copy when there is one. When nothing is cached, the asynchronous senders first POST to
 * serverUrl, install the returned certificate, and then send the held request from a CertCallback.
 * setAppInfo has to run first, since appName keys the cached certificate and serverUrl is the
 * fetch address; certLoaded is shared by all clients and, once true, lets later sends skip the
 * fetch.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okio.Buffer;

import org.apache.log4j.Logger;

public class HttpClientFactory {
    private static final Logger LOG = Logger.getLogger(HttpClientFactory.class);
    private static OkHttpClient sharedClient = null;
    static String appName = "";
    private static String serverUrl = "";
    /**
     * Set after any certificate install, cached or fetched, and never cleared in this class.
     */
    static boolean certLoaded = false;

    /**
     * Call this before building any client: appName keys the stored certificate, and serverUrl is
     * where a missing one is fetched from.
     */
    public static void setAppInfo(String appKey, String url) {
        appName = appKey;
        serverUrl = url;
    }

    /**
     * Each call makes a new client; configuring it only reads the stored certificate and never
     * starts a network fetch.
     */
    public static OkHttpClient createClient(Context context) {
        OkHttpClient client = new OkHttpClient();
        configureClient(context, client);
        return client;
    }

    static void installCertificates(OkHttpClient client, InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) sets up an empty keystore, so only the certificates passed in end up
            // trusted.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions, e.g. three streams give entries 0, 1 and 2.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                // Each stream is closed once it has been read; close errors are ignored.
                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                }
            }

            // Use it to build an SSL socket factory.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust manager is built from that keystore alone, which replaces the platform's
            // default trust for this client.
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // Any failure, such as an unparsable certificate, is only printed and leaves the
            // client's socket factory as it was.
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when context is null or the stored entry is missing or expired,
     * because ValidityPrefs answers with the default in those cases.
     */
    private static String readAppSetting(Context context, String appName) {
        String Setting = "";
        if (context != null) {
            Setting = ValidityPrefs.getPref(context, "AppSetting", "App_" + appName, "");
        }
        return Setting;
    }

    /**
     * The expiry text is converted to milliseconds by DateUtil and stored as the entry's validity;
     * a null context skips saving.
     */
    static void saveAppSetting(Context context, String name, String cert, String exp) {
        if (context != null) {
            long validTime = DateUtil.parseMillis(exp);
            ValidityPrefs.savePref(context, "AppSetting", "App_" + name, cert, validTime);
        }
    }

    public static void configureClient(Context context, OkHttpClient client) {
        ensureCertificate(context, client);
    }

    private static void ensureCertificate(Context context, OkHttpClient client) {
        fetchCertificate(context, client, false, null);
    }

    /**
     * There are three outcomes. A stored certificate is installed and the callback runs at once.
     * With none stored and forceAsync false, the callback runs with no certificate. Otherwise an
     * empty-form POST to serverUrl is queued and CertFetchCallback finishes the work.
     */
    private static void fetchCertificate(Context context, OkHttpClient client, boolean forceAsync,
                                         CertCallback callback) {
        String strCert = readAppSetting(context, appName);
        if (!strCert.equals("")) {
            InputStream crtStream = new Buffer().writeUtf8(strCert).inputStream();
            installCertificates(client, crtStream);
            certLoaded = true;
            if (callback != null)
                callback.onCertReady();
            return;
        } else if (!forceAsync) {
            // 没有取到证书且不要求从后台获取, 直接回调
            if (callback != null)
                callback.onCertReady();
            return;
        }

        try {
            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            RequestBody formBody = formBuilder.build();
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(serverUrl).post(formBody).build();

            // enqueue returns at once. If building or queuing throws, the exception is printed and
            // the callback never runs.
            client.newCall(request).enqueue(new CertFetchCallback(callback, client, context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class HeaderParams {

        public final static String PRODUCT_ID = "telralor-prod";
        public final static String AGENT_ID = "telralor-agent";

        private static final String MID_KEY = "mid";
        private static final String MNAME_KEY = "mname";
        private static final String PVER_KEY = "pver";
        private static final String CVER_KEY = "cver";
        private static final String OS_KEY = "os";

        private static String userAgentCache;

        /**
         * Returns the builder unchanged; no headers are added.
         */
        public static Request.Builder applyHeaders(Request.Builder builder, Context context) {
            return builder;
        }

        /**
         * Joins key/value pairs, e.g. mid/<device id> mname/<model> pver/1.0 cver/<version name>
         * os/<os version>, and keeps the first result for the life of the process.
         */
        private static String buildUserAgent(Context context) {
            if (null == userAgentCache) {
                StringBuilder builder = new StringBuilder();
                builder.append(MID_KEY).append("/")
                       .append(DeviceInfo.getDeviceId(context)).append(" ");
                builder.append(MNAME_KEY).append("/")
                       .append(DeviceInfo.getModelName()).append(" ");
                builder.append(PVER_KEY).append("/")
                       .append("1.0").append(" ");
                builder.append(CVER_KEY).append("/")
                       .append(AppInfo.getVersionName(context)).append(" ");
                builder.append(OS_KEY).append("/")
                       .append(DeviceInfo.getOsVersion());
                userAgentCache = builder.toString();
            }
            return userAgentCache;
        }
    }

    public static class SyncExecutor {

        /**
         * Each call builds a new client. Any exception becomes a synthetic HTTP/1.0 response with
         * code 600 for the same request, so callers always get a Response and can test its code.
         */
        public static Response execute(Context context, Request request) {
            Response response;
            try {
                response = createClient(context).newCall(request).execute();
            } catch (Exception e) {
                e.printStackTrace();
                LOG.error(e.getMessage());
                response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_0).code(600).build();
            }
            return response;
        }

    }

    public static class RequestSender {

        /**
         * Without a loaded certificate, the request is held in SendAfterCert and goes out once the
         * certificate fetch signals readiness.
         */
        public static void send(Context context, Request request, Callback callback) {
            OkHttpClient client = createClient(context);
            if (!certLoaded) {
                fetchCertificate(context, client, true, new SendAfterCert(client, request, callback));
            } else {
                client.newCall(request).enqueue(callback);
            }
        }

    }

    public static class RequestDispatcher {
        /**
         * Holds one handler per calling thread id; entries are added but never removed in this
         * class.
         */
        static Map<Integer, DispatchHandler> handlers = new ConcurrentHashMap<>();

        /**
         * 发送HTTP请求
         * <p/>
         * 按调用线程的ID, 将回调结果通过该线程上创建的Handler发回,
         * 并在其中调用onRequestFailed(Request request)或onResponseReceived(Response response)方法,
         * 调用线程需带有Looper
         *
         * @param context  Android上下文
         * @param request  Http请求
         * @param listener 请求回调
         */
        public static void dispatch(final Context context, final Request request, final DispatchListener listener) {
            // The no-argument Handler constructor binds to the current thread's Looper, so the
            // first dispatch from a thread decides where that thread's results run.
            final int requestId = ProcessUtil.getThreadId();
            if (!handlers.containsKey(requestId)) {
                handlers.put(requestId, new DispatchHandler());
            }

            final DispatchCallback callback = new DispatchCallback(requestId, listener);
            final OkHttpClient client = createClient(context);
            if (!certLoaded) {
                fetchCertificate(context, client, true, new SendAfterCertFallback(client, request, callback));
            } else {
                client.newCall(request).enqueue(callback);
            }
        }

        static class DispatchHandler extends Handler {
            private static final int MSG_FAILURE = 1;
            private static final int MSG_RESPONSE = 2;

            private DispatchHandler() {
            }

            @Override
            public void handleMessage(Message msg) {
                // what 1 calls onRequestFailed and what 2 calls onResponseReceived on this
                // handler's thread; other codes and mismatched payloads are ignored.
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_FAILURE: {
                        if (null != msg.obj && msg.obj instanceof RequestMessage) {
                            ((RequestMessage) msg.obj).listener.onRequestFailed(((RequestMessage) msg.obj).request);
                        }
                        break;
                    }
                    case MSG_RESPONSE: {
                        if (null != msg.obj && msg.obj instanceof ResponseMessage) {
                            ((ResponseMessage) msg.obj).listener.onResponseReceived(((ResponseMessage) msg.obj).response);
                        }
                        break;
                    }
                }
            }

            public static class ResponseMessage extends DispatchMessage {
                public Response response;

                public ResponseMessage(DispatchListener listener, Response response) {
                    super(listener);
                    this.response = response;
                }
            }

            public static class RequestMessage extends DispatchMessage {
                public Request request;

                public RequestMessage(DispatchListener listener, Request request) {
                    super(listener);
                    this.request = request;
                }
            }

            /**
             * Carries the listener so each posted result reaches the caller that issued the
             * request; the subclasses add the failed Request or the received Response.
             */
            public static class DispatchMessage {
                public DispatchListener listener;

                public DispatchMessage(DispatchListener listener) {
                    this.listener = listener;
                }
            }
        }

        /**
         * Http请求结果回调接口
         */
        public interface DispatchListener {

            void onRequestFailed(Request request);

            void onResponseReceived(Response response);

            /**
             * 回调原始的Response对象
             *
             * @param response 原始回调Response
             */
            void onRawResponse(Response response);
        }
    }

    /**
     * Signalled when certificate handling has ended, whether it succeeded or not, so that a held
     * request can be sent.
     */
    interface CertCallback {
        void onCertReady();
    }
}
