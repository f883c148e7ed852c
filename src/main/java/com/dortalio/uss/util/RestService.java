/*
 * Posts JSON requests to the app's server as form data and turns the JSON reply into a typed
 * response, either synchronously or through an AsyncTask. A static with or central method fixes
 * the URL, newCall stores the request body and may fill the URL, and execute starts a Loader that
 * runs getResponse in the background and reports to an OnSyncListener on the UI thread. The URL,
 * body, response type and dialog flag are fields of one RestService, so these calls must come in
 * that order on the same instance.
 */
package com.dortalio.uss.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dortalio.uss.R;
import com.dortalio.uss.UssConstant;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.request.BaseRequest;
import com.dortalio.uss.response.BaseResponse;
import com.dortalio.uss.widget.XProgressDialog;

import java.net.URLEncoder;
import java.net.UnknownHostException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class RestService {
    private final String TAG = "RestService";
    private String url;
    private Context context;
    private String args;
    private Class<?> responseType;
    private Boolean isProgressDialog = false;

    private RestService(final Context context) {
        this.context = context;
    }

    // 0. 静态构造
    // 0.1. 不指定URL
    public static RestService with(final Context context) {
        return new RestService(context);
    }
    // 0.2. URL可以分开传入
    public static RestService with(final Context context, final String serverName, final String methodName) {
        final RestService webService = new RestService(context);
        // Example: host H, server S and method M give H/x5/UI2/common/S/M.j; with no host set the
        // URL starts with /S.
        webService.setUrl(getApiUrl(context) + "/" + serverName + "/" + methodName);
        return webService;
    }
    public static RestService with(final Context context, final BaseRequest request) {
    	final RestService webService = new RestService(context);
    	// A host on the request takes precedence over the one stored in UssContext.
    	if(request.getHost() == null || request.getHost().length() == 0){
    		webService.setUrl(getApiUrl(context) + "/" + request.getServerName() + "/" + request.getMethodName());
    	}else{
    		webService.setUrl(getApiUrl(request.getHost()) + "/" + request.getServerName() + "/" + request.getMethodName());
    	}
    	// Any method named logerror, in any letter case, is sent to the error-log host instead,
    	// replacing the URL built above.
    	if(request.getMethodName().toLowerCase().equals("logerror")){
    		webService.setUrl(UssConstant.errorLogHost + "/" + request.getServerName() + "/" + request.getMethodName());
    	}
    	return webService;
    }

    public static RestService central(final Context context, final String serverName, final String methodName) {
        final RestService webService = new RestService(context);
        // Assigned directly, so unlike setUrl no .j suffix is added.
        webService.url = UssConstant.centralHost + "/" + serverName + "/" + methodName;
        return webService;
    }

    public static String getApiUrl(final Context context) {
        String host = UssContext.getInstance(context).getHost();
        // An empty host yields an empty prefix rather than null, so callers still build a relative
        // path.
        if (host == null || host.length() == 0) {
            return "";
        }

        return host + "/x5/UI2/common";
    }
    
    public static String getApiUrl(final String host) {
       
        if (host == null || host.length() == 0) {
            return "";
        }

        return host + "/x5/UI2/common";
    }

    private void setUrl(final String url) {
        // Every URL set through this method gets the .j suffix appended.
        this.url = url + ".j";
    }

    // 1. 获取响应，同步方式

    public <V> V getResponse(final JSONObject args, final Class<V> responseType) {
        return getResponse(args.toString(), responseType);
    }

    public <V> V getResponse(final BaseRequest request, final Class<V> responseType) {
        // A URL from a static constructor is kept; otherwise it is built from the UssContext host,
        // ignoring any host on the request.
        if (url == null || url.length() == 0) {
            setUrl(getApiUrl(context) + "/" + request.getServerName() + "/" + request.getMethodName());
        }
        return getResponse(GsonUtils.toJson(request), responseType);
    }

    public <V> V getResponse(final String args, final Class<V> responseType) {
        String jsonResponse = getResponse(args);
        // Null here means an empty reply; a reply that neither Gson nor Jackson can read also ends
        // as null through GsonUtils.fromJson.
        if (jsonResponse == null || jsonResponse.length() == 0) {
            return null;
        }
        return GsonUtils.fromJson(jsonResponse, responseType);
    }
    
    private String getResponse(final String args) {
        // 1.0. 执行
        try {
            Log.i(TAG, args);
            FormBody.Builder formBuilder = new FormBody.Builder();
            // The whole JSON body travels as one form field named model.
            formBuilder.add("model", args);
            FormBody body = formBuilder.build();

            // Any language other than Chinese is sent to the server as en.
            String language = context.getResources().getConfiguration().locale.getLanguage().toLowerCase();

            String productName = UssContext.getAppName();
            String version = UssContext.getVersion();
            final UssContext usercontext = UssContext.getInstance(context);
            OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder().url(url)
            			.addHeader("Product", URLEncoder.encode(productName, "UTF-8"))
            			.addHeader("Version", version)
                        .addHeader("OS","Android")
                        .addHeader("Language", language.equals("zh") ? "zh" : "en")
                        .addHeader("AccountId", usercontext.getAccountId())
                        .addHeader("EmployeeId", usercontext.getEmployeeId())
                        .addHeader("CorpId", usercontext.getCorpId())
                        .addHeader("UserId", usercontext.getEaseUserName())
                        .addHeader("bsessionid", usercontext.getAccessToken())
                        .post(body)
                        .build();
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            Log.i(TAG, result);
            return result;

        } catch (UnknownHostException ex) {
            // Network failures produce a synthetic reply with status -404 instead of an exception,
            // so callers and Loader handle it like a server error; any other exception falls
            // through to the same text below.
            return "{\n" +
                    "\"msg\": \"网络连接不可用，请检查网络\",\n" +
                    "\"status\": \"-404\",\n" +
                    "\"result\": null\n" +
                    "}";
        } catch (Exception e) {

        }
        return "{\n" +
                "\"msg\": \"网络连接不可用，请检查网络\",\n" +
                "\"status\": \"-404\",\n" +
                "\"result\": null\n" +
                "}";
    }

    // 2. 获取响应，异步方式
    // 2.0. 预施行
    public RestService newCall(JSONObject args) {
        this.args = args.toString();
        return this;
    }

    public RestService newCall(final BaseRequest request) {
        // An existing URL wins; otherwise the request's own host is used if set, else the
        // UssContext host, as in with(context, request).
        if (url == null || url.length() == 0) {
        	
    		if(request.getHost() == null || request.getHost().length() == 0){
    			setUrl(getApiUrl(context) + "/" + request.getServerName() + "/" + request.getMethodName());
    		}else{
    			setUrl(getApiUrl(request.getHost()) + "/" + request.getServerName() + "/" + request.getMethodName());
    		}
        }
        // Serialized with GSON, so nulls are included and fields become snake_case keys.
        this.args = GsonUtils.toJson(request);
        return this;
    }

    public RestService newCall(final String args) {
        this.args = args;
        return this;
    }

    public RestService showProgressDialog(final Boolean showDialog) {
        isProgressDialog = showDialog;
        return this;
    }

    public void execute(final Class<?> responseType, final OnSyncListener listener) {
        // Stored on the instance because Loader, an inner class, reads responseType and args from
        // this RestService when it runs.
        this.responseType = responseType;
        (new Loader<Void, Object>(this, listener)).execute();
    }

    public interface OnSyncListener<T> {
        public void onSuccess(T result);

        public void onFail(T result);
    }

    public class Loader<T, ResultType> extends AsyncTask<T, Void, ResultType> {

        private OnSyncListener listener;
        private RestService restService;
        private XProgressDialog dialog;

        public Loader(final RestService restService, final OnSyncListener listener) {
            this.restService = restService;
            this.listener = listener;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultType doInBackground(final T... attrs) {
            try {
                // Runs off the UI thread; null here comes from an empty or unreadable body or from
                // an exception caught below.
                Object object = restService.getResponse(args, responseType);
                return (ResultType) object;
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(final ResultType result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            // A null result reaches onFail with null, so listeners must not assume a response
            // object.
            if (result == null) {
                if (listener != null) {
                    listener.onFail(result);
                }
                return;
            }
            // Precondition: the responseType passed to execute must be a BaseResponse subtype, or
            // this cast throws on the UI thread.
            BaseResponse response = (BaseResponse) result;
            // Any negative status counts as failure; -404 shows the network toast and -1 shows the
            // server's message, while other negative codes reach onFail with no toast.
            if (response.getStatus() < 0) {
                if (response.getStatus() == -404) {
                    ToastUtils.show(context, context.getString(R.string.network_unavailable));
                }
                if (response.getStatus() == -1) {
                    ToastUtils.show(context, response.getMsg());
                }
                if (listener != null) {
                    listener.onFail(result);
                }
                return;
            }
            if (listener != null) {
                listener.onSuccess(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog exists only when showProgressDialog(true) was called before execute;
            // onPostExecute dismisses it.
            if (isProgressDialog) {
                if (dialog == null) {
                    dialog = new XProgressDialog(context);
                    dialog.setMessage(context.getResources().getString(R.string.waiting));
                }
                dialog.show();
            }
        }
    }
}
