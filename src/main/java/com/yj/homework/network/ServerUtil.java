/*
 * Wraps OkHttp, through OkHttpUtils, to send form, file and JSON posts to the app's server and
 * route the replies to success and failure listeners. doInit must run first so that requests use
 * its shared client. Async form requests stamp the device UA and the stored access token into the
 * caller's parameter map. A YJCallback then parses the reply and reads its "Code". When the token
 * has expired, the callback fetches a new token, stores it and replays the original request
 * through rebuildOriginRequest, doing this at most once. postRequestSync instead blocks the
 * calling thread and does not refresh tokens.
 */
package com.yj.homework.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.SysEventActivity;
import com.yj.homework.YJApplication;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.uti.AESUtils;
import android.util.Base64;
import com.yj.homework.uti.DeviceInfoUtil;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUtil {
    public interface IServerOK{
        void onServerOK(JSONObject response);
    }
    public interface IServerFail{
        void onServerFail(int errorCode,String errorDesc);
    }
    public interface IServerPair{
        IServerFail getIServerFail();
        IServerOK getIServerOK();
    }

    /**
     * 30 * 1000 = 30000 ms, used by doInit for each of the connect, write and read timeouts.
     */
    static public final long DURATION_TIMEOUT = 30 * 1000;//ms

    /**
     * 10 * 1048576 = 10485760 bytes, the size limit of the on-disk response cache.
     */
    public static final long HTTP_RESPONSE_DISK_CACHE_MAX_SIZE=10*(1<<20);//10M

    /**
     * Set only by doInit and handed to OkHttpUtils, so the async builders and postRequestSync (via
     * OkHttpUtils.getInstance().getOkHttpClient()) all share this configuration.
     */
    private static OkHttpClient sHttpClient;

    /**
     * * 初始化OKhttpInitiator，并做相关设置*
     */
    public static void doInit(Context ctx) {
        // The cache lives in a "HttpResponseCache" subfolder of the app cache dir, so the system
        // may clear it with other cached files.
        File cacheDirectory = ctx.getCacheDir();
        cacheDirectory = new File(cacheDirectory, "HttpResponseCache");

        sHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .cache(new Cache(cacheDirectory, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE))
                .connectTimeout(DURATION_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DURATION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DURATION_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(sHttpClient);
    }

    /**
     * Unpacks the pair once here, so getIServerFail and getIServerOK are read when the request is
     * made, not when the reply arrives.
     */
    public static void postRequest(final String action, final IServerPair iPair, final Map<String, String> paraValue, final Map<String, String> paraFile) {
        postRequest(action, iPair.getIServerFail(), iPair.getIServerOK(), paraValue, paraFile);
    }

    public static void postRequest(final String action, final IServerFail iFail, final IServerOK iOK, final Map<String, String> paraValue, final Map<String, String> paraFile) {
        RequestCall req = createRequest(action, paraValue, paraFile);
        // YJCallbackForm keeps the action and both maps, so a token refresh can rebuild the same
        // request later.
        YJCallback callback = new YJCallbackForm(iOK, iFail, action, paraValue, paraFile);
        req.execute(callback);
    }

    /**
     * Package-private overload used by reCreateAccessToken, so the token request reports back to
     * the callback that started it.
     */
    static void postRequest(final String action, YJCallback callback, final Map<String, String> paraValue, final Map<String, String> paraFile) {
        RequestCall req = createRequest(action, paraValue, paraFile);
        req.execute(callback);
    }

    private static RequestCall createRequest(final String action, Map<String, String> paraValue, final Map<String, String> paraFile) {
        PostFormBuilder pfb = OkHttpUtils.post().url(ServerConstans.getActionURL(action));
        // Null values are turned into "" before params() sees them. A null paraValue is then
        // replaced by a fresh map, which the caller never sees.
        nullGuard(paraValue, paraFile);
        if (paraValue == null) {
            paraValue = new HashMap<String, String>();
        }
        // Written into the caller's own map, which is also the map YJCallbackForm holds. On a
        // replay, put overwrites "ua" and "Token", so the rebuilt request carries the new token.
        paraValue.put("ua", DeviceInfoUtil.getUA(YJApplication.CTX));

        RTYJToken token = AuthManager.getInstance(YJApplication.CTX).getAccessToken();
        // With no token or an empty one, "0" is sent. For example, a first launch before login
        // posts Token=0, and the server can answer with the expiry code that starts a refresh.
        if (token == null || TextUtils.isEmpty(token.Access_Token)) {
            paraValue.put("Token", "0");
        } else {
            paraValue.put("Token", token.Access_Token);
        }
        pfb = pfb.params(paraValue);
        if (paraFile != null) {
            Iterator<Map.Entry<String, String>> iter = paraFile.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> mapEntry = iter.next();
                // Each paraFile entry maps a form field name to a file path. The path serves as
                // both the upload file name and the File to read.
                pfb = pfb.addFile(mapEntry.getKey(), mapEntry.getValue(), new File(mapEntry.getValue()));
            }
        }
        MyDebug.i(String.format("createRequest:%s -> %s -> %s",
                ServerConstans.getActionURL(action),
                JSON.toJSONString(hideToken(paraValue)),
                (paraFile == null) ? "file_para:null" : "file_para:" + paraFile.toString()));
        RequestCall req = pfb.build();
        return req;
    }

    // copy of the parameters with the access token hidden, for logging
    private static Map<String, String> hideToken(Map<String, String> paraValue) {
        Map<String, String> copy = new HashMap<String, String>(paraValue);
        if (copy.containsKey("Token")) {
            copy.put("Token", "***");
        }
        return copy;
    }

    public static void postRequestSync(final String action, final IServerFail iFail, final IServerOK iOK, Map<String, String> paraValue, final Map<String, String> paraFile) {
        // Same parameter preparation as createRequest, except that no "Token" field is added when
        // there is no token, where the async path sends "0".
        nullGuard(paraValue, paraFile);
        if (paraValue == null) {
            paraValue = new HashMap<String, String>();
        }
        paraValue.put("ua", DeviceInfoUtil.getUA(YJApplication.CTX));

        RTYJToken token = AuthManager.getInstance(YJApplication.CTX).getAccessToken();
        if (token != null && !TextUtils.isEmpty(token.Access_Token)) {
            paraValue.put("Token", token.Access_Token);
        }
        // The form is built by hand as multipart, so every value field becomes its own form-data
        // part.
        MultipartBody.Builder mb = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        Iterator<Map.Entry<String, String>> iterPara = paraValue.entrySet().iterator();
        while (iterPara.hasNext()) {
            Map.Entry<String, String> mapEntry = iterPara.next();
            mb = mb.addFormDataPart(mapEntry.getKey(), mapEntry.getValue());
        }

        if (paraFile != null) {
            Iterator<Map.Entry<String, String>> iter = paraFile.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> mapEntry = iter.next();
                // Every file is labelled "image/jpg" whatever its real type.
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpg"), new File(mapEntry.getValue()));
                mb = mb.addFormDataPart(mapEntry.getKey(), mapEntry.getValue(), fileBody);
            }
        }
        MultipartBody requestBody = mb.build();
        Request.Builder pfb = new Request.Builder();
        pfb = pfb.url(ServerConstans.getActionURL(action)).post(requestBody);
        Request request = pfb.build();
        Response response=null;
        MyDebug.i(String.format("postRequestSync:%s->%s\r\n%s",ServerConstans.getActionURL(action),
                hideToken(paraValue).toString(),
                (paraFile==null)?"null":paraFile.toString()));
        try {
            // Blocks the current thread for up to the 30 s timeouts, so call this method off the
            // Android main thread. An IOException leaves response null and leads to the -1 branch
            // below.
            response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A non-2xx status, or no response at all, gives code -1. A readable 2xx body that is not
        // a JSON object gives -2. The reply's "Code" is never checked here, so any parsed JSON
        // goes to iOK.
        if (response != null && response.isSuccessful()) {
            JSONObject jObj =null;
            try {
                String str = response.body().string();
                MyDebug.i("SYNC Origin Res:" + action + "->" + str);
                jObj = new JSONObject(str);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Closed after the body is read, so the connection is released before the listener
            // runs.
            response.close();
            if (jObj!=null){
                if (iOK!=null){
                    iOK.onServerOK(jObj);
                }
            }else{
                if (iFail!=null){
                    iFail.onServerFail(-2,"Can not parse json form server response");
                }
            }
        }else{
            MyDebug.e("Unexpected code " + response);
            if (response != null) {
                response.close();
            }
            if (iFail!=null){
                iFail.onServerFail(-1,"Can not get response from server");
            }
        }
    }

    /**
     * Uploads one file, outside createRequest, so no "ua" or "Token" field is added. A null
     * parValueMap is replaced by a new map.
     */
    public static void postFile(final String fileType, final String displayName,final File fileObject, final IServerFail onServerFail, final IServerOK onServerOK,java.util.Map<String, String> parValueMap) {
        if (parValueMap==null){
            parValueMap = new HashMap<String, String>();
        }
        String fullUrl;
        // Any fileType other than "__HWK_PICTURE__" goes to the resource URL with useof=fileType.
        // The homework picture type goes to the homework URL instead.
        if (! TextUtils.equals("__HWK_PICTURE__",fileType)){
            parValueMap.put("useof",fileType);
            fullUrl = ServerUrls.getResourceURL();
        }else{
            YJUserInfo userInfo = AuthManager.getInstance(YJApplication.CTX).getLoginUser();
            // userid is added only when a user is logged in and their mID is not empty. The value
            // sent is UPID, not mID.
            if (userInfo!=null && ! TextUtils.isEmpty(userInfo.mID)) {
                parValueMap.put("userid", String.valueOf(userInfo.UPID));
            }
            fullUrl = ServerUrls.getHomeworkURL();
        }
        PostFormBuilder pfb = OkHttpUtils.post().url(fullUrl);
        pfb = pfb.params(parValueMap);
        final String absPath = fileObject.getAbsolutePath();
        String dispName = displayName;

        // With no display name, the last path segment is used. For example, "/sdcard/hw/p1.jpg"
        // gives "p1.jpg", and a path with no '/' is used whole.
        if (TextUtils.isEmpty(dispName)){
            int pos = absPath.lastIndexOf('/');
            if (pos>=0){
                dispName = absPath.substring(pos+1);
            }else{
                dispName=absPath;
            }
        }

        final RequestCall req = pfb.addFile(dispName, absPath, fileObject).build();
        java.util.Map<String, String> fileMap = new java.util.HashMap<String, String>();
        fileMap.put(dispName, absPath);
        final String uploadUrl = fullUrl;
        final Map<String, String> uploadParams = parValueMap;
        final String uploadName = dispName;
        // The override is needed because the default rebuild would call createRequest with the
        // action "postFile". Instead it re-posts to the same URL with the captured parameters and
        // file.
        YJCallback callback = new YJCallbackForm(onServerOK,onServerFail,"postFile",parValueMap,fileMap){
            @Override
            RequestCall rebuildOriginRequest(){
                return OkHttpUtils.post().url(uploadUrl).params(uploadParams).addFile(uploadName, absPath, fileObject).build();
            }
        };
        req.execute(callback);
        MyDebug.i(String.format("ServerUtil::postFile %s -> %s -> %s",
                fullUrl,
                JSON.toJSONString(parValueMap),
                "file full path:"+absPath));
    }

    public static<T extends AuthSerializableToJSON> void postValidJSON(final String action,final T json,final IServerFail onServerFail, final IServerOK onServerOK) {
        // An invalid object is never sent. The failure listener gets SERVER_ERROR_CHECK_FAIL with
        // an empty description.
        if (!json.checkValid()){
            if (onServerFail!=null){
                onServerFail.onServerFail(ServerConstans.SERVER_ERROR_CHECK_FAIL,"");
            }
        }else{
            String jsonString=json.toJSONString();
            PostStringBuilder builder = OkHttpUtils.postString().url(ServerConstans.getActionURL(action));
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestCall req = builder.mediaType(mediaType).content(jsonString).build();
            // YJCallbackJson holds the request object itself, so it can serialize the object again
            // if a token refresh forces a replay.
            YJCallback callback = new YJCallbackJson<T>(json,onServerOK,onServerFail,action);
            MyDebug.i(String.format("postValidJSON:%s -> %s",ServerConstans.getActionURL(action),jsonString));
            req.execute(callback);
        }
    }

    /**
     * Changes both maps in place, replacing each null value with "" and logging the key. Keys are
     * kept, so a null file path becomes an empty path.
     */
    private static void nullGuard(Map<String, String> paraValue, Map<String, String> paraFile){
        if (paraValue!=null){
            Iterator<String> iter = paraValue.keySet().iterator();
            while(iter.hasNext()){
                String key = iter.next();
                if (paraValue.get(key)==null){
                    MyDebug.e("found value key '"+key+"' empty,please check you code.");
                    paraValue.put(key,"");
                }
            }
        }
        if (paraFile!=null){
            Iterator<String> iter = paraFile.keySet().iterator();
            while(iter.hasNext()){
                String key = iter.next();
                if (paraFile.get(key)==null){
                    MyDebug.e("found file key '"+key+"' empty,please check you code.");
                    paraFile.put(key,"");
                }
            }
        }
    }

    private static String createAppSignature(String strMachineCode){
        String res="";
        try {
            final String constSignature = "YOUR_SIGNATURE_KEY";
            final String constCliendID = "YOUR_CLIENT_ID";
            // The client ID joined with the machine code is AES-encrypted with the constant key
            // and Base64-encoded. The result is then hashed with SHA-1 and returned as hex.
            String candityStr = constCliendID + strMachineCode;
            String baseTmp = Base64.encodeToString(AESUtils.encrypt(constSignature.getBytes(),(candityStr.getBytes())),0);
            // Flag 0 is Base64.DEFAULT, whose output ends in a line terminator. Dropping the last
            // character removes it before hashing.
            baseTmp = baseTmp.substring(0,baseTmp.length()-1); // 去掉最后一个字节
            MyDebug.i("baseTmp length:"+baseTmp.length());
            byte[] sha1Res=  AESUtils.sha1(baseTmp.getBytes());
            String shaStr= AESUtils.toHex(sha1Res);
            MyDebug.i("sha1Res HEX length:"+shaStr.length());
            res=shaStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Shared reply handling for every async request. A subclass supplies only
     * rebuildOriginRequest, which replays the original call after a new token is stored.
     */
    abstract static class YJCallback extends Callback<JSONObject>{
        private IServerOK mIOK;
        private IServerFail mIFail;
        String mOrigAction;
        /**
         * True while this callback is waiting for the token-fetch reply. onResponse then treats a
         * Code 0 as token data instead of passing it to the caller.
         */
        private boolean mRedoAccessToken;
        /**
         * Set after one successful refresh. If the replayed request also reports an expired token,
         * a token error is raised instead of refreshing again, which prevents a loop.
         */
        private boolean mRedoAccessTokenToken;

        public YJCallback (IServerOK iOK,IServerFail iFail,String action){
            mIOK=iOK;mIFail=iFail;mOrigAction=action;
            mRedoAccessToken=mRedoAccessTokenToken=false;
        }

        @Override
        public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
            String string = response.body().string();
            MyDebug.i("Origin Res:"+mOrigAction+"->"+string);
            // A body that is not a JSON object throws here, so it never reaches onResponse.
            JSONObject res = new JSONObject(string);
            return res;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            MyDebug.i("Origin Error:"+mRedoAccessToken+","+mOrigAction+" ->  ERROR: " + e);
            // If the failure hits the token request itself, it is reported as an invalid token,
            // not as a network error.
            if (mRedoAccessToken) {
                if (mIFail != null) {
                    mIFail.onServerFail(ServerConstans.SERVER_CODE_ERR_TOKEN_INVALID, e.getLocalizedMessage());
                }
            } else {
                if (mIFail != null) {
                    mIFail.onServerFail(ServerConstans.SERVER_ERROR_NETWORK, e.getLocalizedMessage());
                }
            }
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            // optInt returns 0 when "Code" is missing, so a reply without it counts as success.
            int errCode = response.optInt("Code");
            if (errCode == 0) {
                if (mRedoAccessToken) {
                    RTYJToken token = new RTYJToken();
                    token.initWithJSONObj(response.optJSONObject("Data"));
                    // The stored token is replaced before the replay, so createRequest or
                    // resetToken picks up the new value.
                    AuthManager.getInstance(YJApplication.CTX).resetAccessToken(token);
                    mRedoAccessToken = false;
                    mRedoAccessTokenToken = true;

                    RequestCall reqOrig = rebuildOriginRequest();
                    MyDebug.d("Access token reloaded, Resume origin request: " + reqOrig);
                    // The replay reuses this same callback, so its reply comes back through
                    // onResponse with the flags now set for "already refreshed".
                    reqOrig.execute(this);
                } else {
                    if (mIOK != null) {
                        mIOK.onServerOK(response);
                    }
                }
            } else {
                switch (errCode) {
                    // The user is cleared and a logout event is sent. Neither listener is called,
                    // so a caller waiting on a progress UI gets no reply.
                    case ServerConstans.SERVER_CODE_ERR_NOT_AUTH://鉴权失败，退出登录
                        MyDebug.d("Auth failed Send broad cast to show logout");
                        YJUserInfo user = AuthManager.getInstance(YJApplication.CTX).getLoginUser();
                        AuthManager.getInstance(YJApplication.CTX).resetLoginUser(null);
                        SysEventActivity.sendCusSysLogOut(YJApplication.CTX, user);
                        break;
                    case ServerConstans.SERVER_CODE_ERR_TOKEN_EXPIRE://表示Access Token过期，需要重新获取Access Token
                        MyDebug.d("Access Token is expired, re-get Access Token");
                        if (! mRedoAccessTokenToken) {
                            reCreateAccessToken();
                        }else {
                            MyDebug.d("Access Token is valid, App Exit");
                            SysEventActivity.sendCusSysTokenError(YJApplication.CTX);
                        }
                        break;
                    case ServerConstans.SERVER_CODE_ERR_TOKEN_INVALID://表示无法再次取得token
                        MyDebug.d("Access Token is valid, App Exit");
                        SysEventActivity.sendCusSysTokenError(YJApplication.CTX);
                        break;
                    default:
                        // Non-zero codes not handled above still go to the success listener, not
                        // to iFail. Callers must check "Code" themselves.
                        if (mIOK != null) {
                            mIOK.onServerOK(response);
                            MyDebug.i("Response::"+response);
                        }
                        break;
                }
            }
        }

        /**
         * Builds the parameters for the token endpoint from device and app details. A missing IMSI
         * is sent as "-1".
         */
        private void reCreateAccessToken(){
            java.util.Map<String, String> paraValue = new java.util.HashMap<String, String>();

            String strMachineCode=DeviceInfoUtil.getBuildId();
            paraValue.put("ClientID","YOUR_CLIENT_ID");
            paraValue.put("Signature",ServerUtil.createAppSignature(strMachineCode));
            paraValue.put("AppVer",DeviceInfoUtil.getVersionName(YJApplication.CTX));
            paraValue.put("MobileModel",DeviceInfoUtil.getDeviceModel());
            paraValue.put("MachineCode",strMachineCode);

            if (!TextUtils.isEmpty(DeviceInfoUtil.getIMSI(YJApplication.CTX))){
                paraValue.put("IMSI",DeviceInfoUtil.getIMSI(YJApplication.CTX));
            }else{
                paraValue.put("IMSI","-1");
            }
            paraValue.put("SystemNameVer",DeviceInfoUtil.getVersionName(YJApplication.CTX));
            paraValue.put("BrowserNameVer", DeviceInfoUtil.getPlatform());
            paraValue.put("Channel",DeviceInfoUtil.getChannel(YJApplication.CTX));
            // Must be set before posting, so that this callback's onResponse reads the reply as a
            // token, not as the original result.
            mRedoAccessToken=true;
            // Goes through createRequest, so this request also gets "ua" and the current "Token"
            // ("0" if none).
            ServerUtil.postRequest("OAuth/General/Token_Get", this, paraValue, null);
        }

        abstract RequestCall rebuildOriginRequest();

    }
    static class YJCallbackForm extends YJCallback{
        private Map<String, String> mOrigParaValue;
        private Map<String, String> mOrigParaFile;
        YJCallbackForm(IServerOK iOK, IServerFail iFail, String action, final Map<String, String> paraValue, final Map<String, String> paraFile){
            super(iOK,iFail,action);
            // The maps are kept by reference, not copied. They are the same maps createRequest
            // already wrote "ua" and "Token" into.
            mOrigParaValue=paraValue;
            mOrigParaFile=paraFile;
        }
        @Override
        RequestCall rebuildOriginRequest(){
            return ServerUtil.createRequest(mOrigAction, mOrigParaValue, mOrigParaFile);
        }
    }

    static class YJCallbackJson<T extends AuthSerializableToJSON> extends YJCallback{
        T requestObject;String action;
        YJCallbackJson(T requestObject, IServerOK iOK, IServerFail iFail, String action){
            super(iOK,iFail,action);
            this.requestObject=requestObject;this.action=action;
        }
        @Override
        RequestCall rebuildOriginRequest(){
            // The object is serialized again instead of reusing the first JSON string, so any
            // change resetToken makes appears in the replayed body.
            requestObject.resetToken();
            String jsonString=requestObject.toJSONString();
            PostStringBuilder builder = OkHttpUtils.postString().url(ServerConstans.getActionURL(action));
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestCall req = builder.mediaType(mediaType).content(jsonString).build();
            return req;
        }
    }

    /**
     * Builds a failure listener that closes the activity's progress dialog, ignoring any exception
     * from it. Both network error codes show the generic network-error string. Any other code
     * shows the server's description as a toast.
     */
    public static IServerFail commonFailHandler(final BackableActivity activity){
        return new IServerFail() {
            @Override
            public void onServerFail(int errorCode, String errorDesc) {
                try{
                    activity.closeProgress();
                }catch(Exception e){}
                if (errorCode!=ServerConstans.SERVER_ERROR_NETWORK&&ServerConstans.SERVER_CODE_ERR_NET_WORK!=errorCode) {
                    ToastManager.getInstance(activity).show(errorDesc);
                }else{
                    ToastManager.getInstance(activity).show(R.string.str_net_error);
                }
            }
        };
    }

}
