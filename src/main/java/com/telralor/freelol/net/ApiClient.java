/*
 * Sends form POST and query-string GET requests to the game API and delivers each outcome to
 * caller callbacks on the thread that built the client. Both builders add login fields when asked,
 * then fixed client fields and caller parameters, apply shared headers, and hand the request to
 * HttpClientFactory.RequestSender with a fresh ResponseCallback. That callback reads the body and
 * passes it to a StringCallback as raw text, or turns its status into an onError call for a
 * ResultCallback, posting through mainHandler. init must run before any URL is built from the
 * static base fields.
 */
package com.telralor.freelol.net;

import android.content.Context;
import android.os.Handler;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.net.model.StatusResult;
import com.telralor.freelol.roots.ContextHolderBase;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.HttpClientFactory;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient extends ContextHolderBase {

	/**
	 * JSON key read by parseStatusJson; a value of 0 together with a msg field marks a failure.
	 */
	public final static String STATUS_KEY = "status";
	/**
	 * Base URLs stay null until init runs; String.format turns a null base into the text "null" at
	 * the start of the URL.
	 */
	static public String apiHttpsBase = null;
    static public String apiHttpBase = null;
    static public String staticJsonBase = null;
    static public String staticBase = null;

	private static final Logger LOG = Logger.getLogger(ApiClient.class);
	
	// 根据运行环境设置服务器地址.
	public static void init(Context context) {
		// Picks one of two fixed server sets and registers the matching app name and certificate
		// URL with HttpClientFactory; every base is overwritten on each call.
		if (GameApp.isOnline()) {
			apiHttpsBase = "https://api.mall-a.example";
            apiHttpBase = "http://api.mall-a.example";
            staticJsonBase = "http://static.mall-a.example/json";
            staticBase = "http://static.mall-a.example";
			HttpClientFactory.setAppInfo("mall-a", "http://api.mall-a.example/mall/index.php/cert/get_cert");
		} else {
			apiHttpsBase = "https://api.mall-b.example";
            apiHttpBase = "http://api.mall-b.example";
            staticJsonBase = "http://static.mall-b.example/json";
            staticBase = "http://static.mall-b.example";
			HttpClientFactory.setAppInfo("mall-b", "http://api.mall-b.example/mall/index.php/cert/get_cert");
		}
	}

    public ApiClient(Context context) {
    	super(context);
        // Handler() with no Looper binds to the constructing thread's Looper, so the client must
        // be created on a thread that has one, and every posted result runs there.
        mainHandler = new MainThreadHandler(this);
    }

    private String proxyAddress = null;

    // host表示代理的主机名，port表示代理的端口号
    public void setProxy(String host, int port) {
        if (host == null) {
            this.proxyAddress = null;
        } else {
            // Stored as host:port, e.g. host "h" and port 8080 give "h:8080"; a null host clears
            // it whatever the port.
            this.proxyAddress = host + ":" + Integer.toString(port);
        }
    }
    
    /**
     * Error-only callback using the CODE_ constants; for POSTs through the ResultCallback
     * overload, CODE_OK also arrives through onError when the body reports no failure.
     */
    public static interface ResultCallback {
    	public static int CODE_OK = 1;
    	public static int CODE_ERROR = 2;
    	public static int CODE_PARSE_ERROR = 3;
    	public static int CODE_UNKNOWN = 4;
    	public void onError(int code, String message);
    }

	public static interface StringCallback extends ResultCallback {
		public void onSuccess(String body);
    }

    /**
     * The overload is chosen by the callback's static type: this one sends the raw body to
     * onSuccess, while a StringCallback typed as ResultCallback takes the status-parsing path.
     */
    public void postForm(String path, List<NameValuePair> parameters, Boolean needLogin, StringCallback callback) {
    	Request request = buildPostRequest(path, parameters, needLogin, callback);
    	if (request != null) {
    		execute(request, callback);
    	}
    }

	/**
	 * Routes to the ResultCallback execute, so the body is checked for status and msg rather than
	 * returned.
	 */
	public void postForm(String path, List<NameValuePair> parameters, Boolean needLogin,
                         ResultCallback callback) {
        Request request = buildPostRequest(path, parameters, needLogin, callback);
        if (request != null) {
            execute(request, callback);
        }
    }

    /**
     * Returns null after reporting to the callback when the user is not logged in or building
     * throws; callers then skip sending, so the callback hears exactly one error.
     */
    private Request buildPostRequest(String path, List<NameValuePair> parameters,
                                                   Boolean needLogin, ResultCallback callback) {
        Request request = null;
        try {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            // needLogin is unboxed here, so a null value throws and ends in the build-failure
            // error below.
            if (needLogin) {
                if (GameApp.getSettingsManager(getContext()).getLoginState() != LoginManager.LoginState.LOGIN) {
                    if (callback != null) {
						callback.onError(ResultCallback.CODE_ERROR, "未登录");
                    }
                    return null;
                }

                PlayerInfo playerInfo = GameApp.getDeviceManager(getContext()).getPlayerInfo();
                builder.add("accid", playerInfo.getEncodedUserId());
                builder.add("sid", playerInfo.getSessionId());
            }

            // Fixed client fields sent on every POST; getWithType appends the same set, so the two
            // must be kept in step.
            builder.add("os", "2");
            builder.add("app_ver", GameApp.getAppVersion(null));
            builder.add("app_id", "com.telralor.freelol");
            builder.add("iver", "V200");

            if (GameApp.isDebugMode()) {
                builder.add("debug", "1");
            }

            if (parameters != null) {
                for (NameValuePair parameter : parameters) {
                    builder.add(parameter.getName(), parameter.getValue());
                }
            }
            RequestBody body = builder.build();
            request = HttpClientFactory.HeaderParams.applyHeaders(new Request.Builder(), getContext()).url(path).post(body).build();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the exception path leaves request null here; the not-logged-in case has already
        // reported and returned.
        if (request == null) {
            if (callback != null) {
                callback.onError(ResultCallback.CODE_ERROR, "参数构建失败");
            }
        }
        return request;
    }

	/**
	 * Builds a GET by appending login fields, non-null caller parameters and fixed client fields
	 * to path as a URL-encoded query string, then sends it on the StringCallback path.
	 */
	public void getWithType(String path, Type resultType,
                                          List<NameValuePair> parameters, Boolean needLogin,
                                          StringCallback callback) {
        StringBuilder builder = new StringBuilder();
        // The login check and unboxing of needLogin sit outside any try, so a null needLogin
        // throws to the caller.
        if (needLogin) {
            if (GameApp.getSettingsManager(getContext()).getLoginState() != LoginManager.LoginState.LOGIN) {
                callback.onError(ResultCallback.CODE_ERROR, "未登录");
                return;
            }
            try {
                PlayerInfo playerInfo = GameApp.getDeviceManager(getContext()).getPlayerInfo();
                builder.append('&').append(URLEncoder.encode("accid", "UTF-8")).append('=')
                        .append(URLEncoder.encode(playerInfo.getEncodedUserId(), "UTF-8"));

                builder.append('&').append(URLEncoder.encode("sid", "UTF-8")).append('=')
                        .append(URLEncoder.encode(playerInfo.getSessionId(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (parameters != null && parameters.size() > 0) {
            try {
                for (NameValuePair parameter : parameters) {
                    // Parameters with null values are logged and dropped instead of failing the
                    // request.
                    if (parameter.getValue() == null) {
                        AppUtils.printFormatted("[api]error null param, name = %s", parameter.getName());
                        continue;
                    }
                    builder.append('&').append(URLEncoder.encode(parameter.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Default parameters
        builder.append("&os=2");
        builder.append("&app_ver=" + GameApp.getAppVersion(null));
        builder.append("&app_id=com.telralor.freelol");
        builder.append("&iver=V200");

        if (GameApp.isDebugMode()) {
            builder.append("&debug=1");
        }
        
        // Always true because the defaults were appended. Each field starts with '&'; the first
        // becomes '?' when path has no query, e.g. ".../a" becomes ".../a?x=1&os=2...", while
        // ".../a?y=2" keeps it: ".../a?y=2&x=1&os=2...".
        if (builder.length() > 0) {
            if (path.indexOf('?') == -1) {
                builder.setCharAt(0, '?');
            }

            path += builder.toString();
        }

        Request request = HttpClientFactory.HeaderParams.applyHeaders(new Request.Builder(), getContext()).url(path).get().build();
        if (request != null) {
        	execute(request, callback);
        } else if (callback != null) {
            callback.onError(ResultCallback.CODE_ERROR, "参数构建失败");
        }
    }
    
	/**
	 * Each execute wraps the caller in a fresh ResponseCallback so per-request state never mixes;
	 * only this overload records a result type for parseBody.
	 */
	private void execute(Request request, Type resultType, StringCallback callback) {
        ResponseCallback responseCallback = new ResponseCallback();
        responseCallback.setCallbacks(callback, resultType);
        HttpClientFactory.RequestSender.send(GameApp.getInstance(), request, responseCallback);
	}
	
	private void execute(Request request, StringCallback callback) {
        ResponseCallback responseCallback = new ResponseCallback();
        responseCallback.setCallbacks(callback, null);
        HttpClientFactory.RequestSender.send(GameApp.getInstance(), request, responseCallback);
	}
	
	private void execute(Request request, ResultCallback callback) {
        ResponseCallback responseCallback = new ResponseCallback();
        responseCallback.setCallback(callback);
        HttpClientFactory.RequestSender.send(GameApp.getInstance(), request, responseCallback);
	}
    
    private Handler mainHandler;
	
    /**
     * Per-request bridge to caller callbacks: the execute paths set exactly one of stringCallback
     * and resultCallback, and the runnables read these package-visible fields.
     */
    class ResponseCallback implements Callback {

		StringCallback stringCallback = null;
		ResultCallback resultCallback = null;
    	
    	/**
    	 * When non-null, parseBody deserializes the body instead of posting it as a string.
    	 */
    	private Type resultType = null;
		
		public void setCallbacks(StringCallback callback, Type resultType) {
			this.stringCallback = callback;
			this.resultType = resultType;
		}
		
		public void setCallback(ResultCallback callback) {
			this.resultCallback = callback;
		}
       
       private void notifyNetworkFailure() {
       	mainHandler.post(new FailureRunnable(this));
       }
       
       private void notifyError(int code, String message) {
       	mainHandler.post(new ErrorRunnable(this, code, message));
       }
       
       private void parseBody(String json) {
           if (resultType != null) {
               // 指定了结果类型时只检查数据能否解析
               try {
                   Gson gson = new Gson();
                   // The result is assigned to StatusResult, so resultType must describe
                   // StatusResult or a subclass; any other type fails the cast and lands in the
                   // catch.
                   StatusResult result = gson.fromJson(json, resultType);
               } catch(Exception e) {
                   LOG.info("ProcessTask json error " + json);

                   // This error is delivered directly on the thread running the response callback,
                   // not through mainHandler.
                   stringCallback.onError(ResultCallback.CODE_PARSE_ERROR, "");
               }
           } else {
               mainHandler.post(new StringResultRunnable(this, json));
           }
       }
       
       private void parseStatusJson(String json) {
           try {
               String message = "";
               int code = ResultCallback.CODE_OK;

               JSONObject jsonObject = new JSONObject(json);
               // Only status 0 with a msg field is an error: {"status":0,"msg":"m"} yields
               // CODE_ERROR and "m", while {"status":0} or {"status":1} yields CODE_OK with an
               // empty message.
               if (jsonObject != null && jsonObject.has(STATUS_KEY)) {
                   if (jsonObject.getInt(STATUS_KEY) == 0 && jsonObject.has("msg")) {
                       code = ResultCallback.CODE_ERROR;
                       message = jsonObject.getString("msg");
                   }
               }

               // The outcome, success included, is always posted to onError; a non-numeric status
               // throws JSONException and becomes a parse error below.
               mainHandler.post(new JsonErrorRunnable(this, code, message));
           } catch (JSONException e) {
               e.printStackTrace();
               // A malformed body is reported to the callback through mainHandler.
               mainHandler.post(new JsonErrorRunnable(this, ResultCallback.CODE_PARSE_ERROR, "解析数据出错！"));
           }
           return;
       }
       
       private void readResponse(Response response) {
           String result = "";

           try {
               // The body is read once into a string; a read failure goes to whichever callback is
               // set as CODE_PARSE_ERROR with an empty message.
               result = response.body().string();
           } catch (Exception e) {
               notifyError(ResultCallback.CODE_PARSE_ERROR, "");
               return;
           }
           
           if (stringCallback != null) {
               parseBody(result);
           }

           if (resultCallback != null) {
               parseStatusJson(result);
           }
           return;
       }
       
       @Override
       public void onFailure(Request request, IOException e) {
           // IO failures are logged with the URL and turned into the generic network-failure
           // error.
           LOG.error("Asyn okhttp query failure and url is : " + request.url());
           e.printStackTrace();
           notifyNetworkFailure();
           return;
       }

       @Override
       public void onResponse(Response response) throws IOException {
           int code = response.code();
           LOG.info("Asyn okhttp query returnd response and url is : " +
                   response.request().url() +
               "and result code is : " +
               code);

           // Only 2xx codes are read; any other status is reported like a connection failure, with
           // the same message.
           if (response.isSuccessful()) {
               readResponse(response);
           } else {
               notifyNetworkFailure();
           }
           return;
       }
    }
}
