/*
 * Sends HTTP requests to a JSON API and turns the replies into APIResponse objects through Gson.
 * The public *Form methods prepare parameters, call a private transport method (post, get,
 * getNoHead, delete, upLoadFile, upLoadFiles) built on HttpURLConnection or OkHttp, and parse the
 * returned text with the caller's Type. The HttpURLConnection transports return the body only on
 * status 200, with lines joined by "\n", and return null otherwise. They rethrow
 * UnknownHostException, wrap other errors in NetworkErrorException, and the public wrappers wrap
 * every failure in IllegalArgumentException. Most requests carry the signed-in user's token in
 * Authorization and device headers from PhoneInfoUtil. appInitialization installs the response
 * cache that the useCaches(true) connections rely on.
 */
package com.elnoro.guanjia.base.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.http.HttpResponseCache;

import com.google.gson.Gson;
import com.elnoro.guanjia.util.FileUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.PhoneInfoUtil;
import com.elnoro.guanjia.util.ValidateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求网络数据的工具类
 * <p/>
 * 将类中的方法直接变成静态方法
 */
public class APIHttpClient {
    /**
     * Only the JSON type (post, get, delete) and the URL-encoded type (postFromUrlEncoded) are put
     * into headers here; postFromData writes its own multipart Content-Type so that it can include
     * the boundary.
     */
    public static final String CONTENT_TYPE_STREAM = "application/octet-stream";
    public static final String CONTENT_TYPE_FROM_DATA = "multipart/form-data";
    public static final String CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * post() receives POST or PUT through its requestMethod argument, while get, getNoHead and
     * delete set their verbs directly on the connection.
     */
    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";
    public static final String REQUEST_METHOD_PUT = "PUT";
    public static final String REQUEST_METHOD_DELETE = "DELETE";

    public static final String LOG_TAG = "ModelHttpClientFactory";

    /**
     * post表格请求
     *
     * @param url    地址
     * @param params 参数
     * @param type   响应类型
     * @return 响应结果
     */
    public static <T> APIResponse<T> postForm(String url, ParamsBuilder params, Type type) {
        // Delegates to requestForm, so a POST gets the default-parameter step and turns a null
        // parse into an exception, which putForm does not do.
        return requestForm(url, params, type);
    }

    /**
     * put表格请求
     *
     * @param url    地址
     * @param params 参数
     * @return 响应结果
     */
    public static <T> APIResponse<T> putForm(String url, ParamsBuilder params, Type type) {
        try {
            // Sends the toParamsStr() text as a JSON-typed PUT body through the same post() used
            // for POST; setDefParams is not called on this path.
            String json = post(url, params.toParamsStr(), REQUEST_METHOD_PUT);
            Gson gson = new Gson();
            // Gson returns null for null or empty input. When post() returns null on a non-200
            // status, the result here is null rather than an exception.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            // Every failure, including NetworkErrorException and UnknownHostException from the
            // transport, reaches the caller as an unchecked IllegalArgumentException, so callers
            // must look at getCause() to tell network errors apart.
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> APIResponse<T> deleteForm(String url, ParamsBuilder params, Type type) {
        try {
            String json = delete(url, params);
            Gson gson = new Gson();
            // Same contract as putForm: a non-200 status makes delete() return null, and Gson then
            // yields null instead of throwing.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }


    /**
     * The only wrapper that never returns null: a null parse becomes ServerSqlException, which the
     * catch below wraps like any other error.
     */
    public static <T> APIResponse<T> requestForm(String url, ParamsBuilder params, Type type) {
        try {
            // Must run before toParamsStr(), because only fields that are present when the string
            // is built reach the request body.
            setDefParams(params);
            String json = post(url, params.toParamsStr(), REQUEST_METHOD_POST);
            Gson gson = new Gson();
            // The result is null when post() got a non-200 status (it returns null) or when the
            // body is empty, and both cases lead to the throw below.
            APIResponse<T> apiResponse = gson.fromJson(json, type);
            if (apiResponse == null) {
                throw new ServerSqlException();
            }
            // Stores the raw text on the response's json field, so it includes the "\n" that
            // post() appends after every line.
            apiResponse.json = json;
            return apiResponse;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * get表格请求
     *
     * @param url    地址
     * @param params 参数
     * @return json字符串
     */
    public static <T> APIResponse<T> getForm(String url, ParamsBuilder params, Type type) {
        try {
            setDefParams(params);
            // Query text is appended to the URL by get(), so this request has no body;
            // setDefParams runs first for the same reason as in requestForm.
            String paramsStr = params.toQueryStr();
            String json = get(url, paramsStr);
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns the unparsed text and goes through getNoHead, so no Authorization or device headers
     * are sent; a non-200 status returns null.
     */
    public static String getFormNoHead(String url, ParamsBuilder params) {
        try {
            setDefParams(params);
            String paramsStr = params.toQueryStr();
            return getNoHead(url, paramsStr);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 表单上传文件
     *
     * @param url       地址
     * @param params    参数
     * @param fileParam 文件路径
     * @return json字符串
     */
    public static <T> APIResponse<T> uploadForm(String url, Map<String, String> params, String fileParam, Type type) {
        try {
            // upLoadFile reads the body through OkHttp without checking the status code, so an
            // error body that parses is returned as if it were a success.
            String json = upLoadFile(url, params, fileParam);
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 表单上传文件
     *
     * @param url    地址
     * @param params 参数
     * @return json字符串
     */
    public static <T> APIResponse<T> uploadFilesForm(String url, Map<String, String> params, Type type) {
        try {
            // Each map entry is one file: the key becomes the multipart part name and the value is
            // the file path on disk.
            String json = upLoadFiles(url, params);
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * multipart表单提交参数
     *
     * @param url    地址
     * @param params 参数
     * @return json字符串，失败时返回null
     */
    public static String postFromData(String url, Map<String, String> params) throws IOException {
        // Builds a multipart body by hand. Any exception other than UnknownHostException is
        // printed and not rethrown, so a null result may mean a non-200 status or a failed
        // request.
        HttpURLConnection httpURLConnection = null;
        OutputStream os = null;
        BufferedReader is = null;
        try {
            URL netUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) netUrl.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Caching on a POST has an effect only when a response cache is installed, as
            // appInitialization does.
            httpURLConnection.setUseCaches(true);
            httpURLConnection.setRequestMethod(REQUEST_METHOD_POST);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // The multipart delimiter is "--" plus the boundary, so the four-dash boundary given
            // here appears as the six-dash lines written below; both must change together.
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=----footfoodapplicationrequestnetwork");
            httpURLConnection.setRequestProperty("Accept", "*/*");
            StringBuffer postParams = new StringBuffer();
            if (params != null) {
                params.size();
            }
            // Each entry becomes one part: delimiter line, Content-Disposition naming the field, a
            // blank line, the value, then CRLF. For example, {"a":"1"} yields the delimiter,
            // `name="a"`, an empty line and "1", followed by the closing delimiter.
            for (Map.Entry<String, String> param : params.entrySet()) {
                postParams.append("------footfoodapplicationrequestnetwork\r\n");
                postParams.append("Content-Disposition: form-data; name=\"");
                postParams.append(param.getKey());
                postParams.append("\"\r\n\r\n");
                postParams.append(param.getValue());
                postParams.append("\r\n");
            }
            if (params != null) {
                // The closing delimiter ends with an extra "--", which marks the last part for the
                // server.
                postParams.append("------footfoodapplicationrequestnetwork--\r\n");
            }
            os = httpURLConnection.getOutputStream();
            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android, so non-ASCII values are sent as UTF-8.
            os.write(postParams.toString().getBytes());
            // getResponseCode() finishes sending and waits for the status line. Only exactly 200
            // counts, so 201 or 204 also fall through to null.
            if (200 == httpURLConnection.getResponseCode()) {//响应成功
                StringBuffer resultSub = new StringBuffer();
                is = new BufferedReader(new InputStreamReader(httpURLConnection.
                        getInputStream(), "UTF-8"));
                String line;
                // readLine() strips CR and LF, and each line gets "\n" back, so a body of "a\r\nb"
                // comes out as "a\nb\n".
                while (null != (line = is.readLine())) {
                    resultSub.append(line);
                    resultSub.append("\n");
                }
                is.close();
                return resultSub.toString();
            }
        } catch (UnknownHostException e) { // 网络异常
            // Rethrown unwrapped so callers can tell an unresolved host, such as no network, apart
            // from other failures.
            throw e;
        } catch (Exception e) { // 网络异常，只打印不抛出
            // Other errors are only printed, and execution continues to the final return null.
            new NetworkErrorException(e).printStackTrace();
        } finally {
            // flush and close errors are swallowed so that they cannot replace the value or
            // exception already on its way out of the try block.
            if (os != null) {
                try {
                    os.flush();
                } catch (Exception e) {
                }
                try {
                    os.close();
                } catch (Exception e) {
                }
            }

            // Runs on every path, after the streams are handled, to release the connection.
            httpURLConnection.disconnect();
        }
        return null;
    }

    /**
     * 真正的发送文件实现
     *
     * @return String json
     */
    private static String upLoadFile(String url, Map<String, String> map, String picPath) {
        // A new client is built on each call, so it has OkHttp's default timeouts, unlike the
        // explicit 10 s and 20 s in upLoadFiles.
        OkHttpClient client = new OkHttpClient();  //创建连接对象
        // Every file is declared as image/png whatever its real type, whereas upLoadFiles derives
        // the type from the file name.
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");   //图片类型
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The path is not checked here. OkHttp reads the file only while sending, so a missing
        // file surfaces as an IOException in execute() and ends in the null return below.
        File file = new File(picPath);
        if (file != null) {
            RequestBody fileBody1 = RequestBody.create(MEDIA_TYPE_PNG, file);
            builder.addFormDataPart("pic", file.getName(), fileBody1);
        }
        RequestBody requestBody = builder.build();
        // With no signed-in user, an empty Authorization header is still sent, whereas the
        // HttpURLConnection methods leave it out.
        LMGJUser lmgjUser = LMGJUser.getLMGJUser();
        Request request = new Request.Builder()
                .addHeader("Accept", "application/json")
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Charset", "UTF-8")
                .addHeader("Authorization", (null == lmgjUser ? ""
                        : (lmgjUser.token_type + " " + lmgjUser.access_token)))
                .addHeader("Api-Version-Number", "v1.9.3")
                .addHeader("App-Version-Number", "1.9.3")
                .addHeader("Mobile-Brand", PhoneInfoUtil.BrandVersion)
                .addHeader("Mobile-Model", PhoneInfoUtil.ModelVersion)
                .addHeader("Device-No", PhoneInfoUtil.PhoneIMEI)
                .addHeader("Mac-Address", PhoneInfoUtil.MAC)
                .url(url)
                .post(requestBody)
                .build();

        try {
            // execute() is synchronous and blocks until the reply arrives, so on Android this must
            // be called off the main thread.
            Response response = client.newCall(request).execute();
            // The body is read whatever the status code; string() consumes the body and closes it.
            String json = response.body().string();
            // An empty body is reported as null, the same as an IOException.
            if (ValidateUtil.isNotEmpty(json)) {
                return json;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //一次性上传多个文件
    private static String upLoadFiles(String url, Map<String, String> map) {
        OkHttpClient client = new OkHttpClient();  //创建连接对象
        // newBuilder() gives a copy with 10 s connect and 20 s read timeouts; the first client
        // only serves as the template.
        client = client.newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Parts are added in the map's iteration order, each named by its key.
        for (Map.Entry<String, String> fileParam : map.entrySet()) {
            File file = new File(fileParam.getValue());
            if (file != null) {
                // The part's media type comes from FileUtil.getMimeType applied to the file name,
                // so a file with a .jpg name is typed by that extension.
                builder.addFormDataPart(fileParam.getKey(), file.getName(), RequestBody.create(MediaType.parse(FileUtil.getMimeType(file.getName())), file));
            }
        }
        RequestBody requestBody = builder.build();
        LMGJUser lmgjUser = LMGJUser.getLMGJUser();
        Request request = new Request.Builder()
                .addHeader("Accept", "application/json")
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Charset", "UTF-8")
                .addHeader("Authorization", (null == lmgjUser ? ""
                        : (lmgjUser.token_type + " " + lmgjUser.access_token)))
                .addHeader("Api-Version-Number", "v1.9.3")
                .addHeader("App-Version-Number", "1.9.3")
                .addHeader("Mobile-Brand", PhoneInfoUtil.BrandVersion)
                .addHeader("Mobile-Model", PhoneInfoUtil.ModelVersion)
                .addHeader("Device-No", PhoneInfoUtil.PhoneIMEI)
                .addHeader("Mac-Address", PhoneInfoUtil.MAC)
                .url(url)
                .post(requestBody)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String json = response.body().string();
            if (ValidateUtil.isNotEmpty(json)) {
                return json;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * post请求
     *
     * @param url         地址
     * @param params      参数
     * @param requestMethod POST, or PUT for putForm
     * @return json字符串
     */
    private static String post(String url, String params, @REQUEST_METHOD_TYPE String requestMethod) throws NetworkErrorException, UnknownHostException {
        // Sends params as a JSON-typed body with the given verb. When params is empty, no bytes
        // and no Content-length are sent, though the output stream is still opened.
        HttpURLConnection httpURLConnection = null;
        OutputStream os = null;
        BufferedReader is = null;
        try {
            URL netUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) netUrl.openConnection();


            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(true);
            httpURLConnection.setRequestMethod(requestMethod);
            // 20 s timeouts, twice the 10 s used by the other HttpURLConnection methods.
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.setReadTimeout(20000);
            byte[] buf = null;
            if (ValidateUtil.isNotEmpty(params)) {
                // The length is counted in UTF-8 bytes, not characters: "中" is one char but three
                // bytes, so a body of "中" declares Content-length 3.
                buf = params.getBytes("UTF-8");
                httpURLConnection.setRequestProperty(
                        "Content-length", "" + buf.length);
            }

            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
            httpURLConnection.setRequestProperty("Accept", CONTENT_TYPE_JSON);
            //设置头部信息
            if (null != LMGJUser.getLMGJUser()) {
                LMGJUser lmgjUser = LMGJUser.getLMGJUser();
                httpURLConnection.setRequestProperty("Authorization", lmgjUser.token_type + " " + lmgjUser.access_token);
            }
            httpURLConnection.setRequestProperty("Api-Version-Number", "v1.9.3");
            httpURLConnection.setRequestProperty("App-Version-Number", "1.9.3");
            httpURLConnection.setRequestProperty("Mobile-Brand", PhoneInfoUtil.BrandVersion);
            httpURLConnection.setRequestProperty("Mobile-Model", PhoneInfoUtil.ModelVersion);
            httpURLConnection.setRequestProperty("Device-No", PhoneInfoUtil.PhoneIMEI);
            httpURLConnection.setRequestProperty("Mac-Address", PhoneInfoUtil.MAC);
            // getOutputStream() opens the connection, so every setRequestProperty call must come
            // before it, or HttpURLConnection throws IllegalStateException.
            os = httpURLConnection.getOutputStream();//传入参数
            if (ValidateUtil.isNotEmpty(params)) {
                os.write(buf);//写入body中
            }
            // Closing the stream marks the end of the body before getResponseCode() waits for the
            // reply.
            os.close();
            // Any status other than 200 falls through to return null without reading the error
            // stream.
            if (200 == httpURLConnection.getResponseCode()) {//响应成功
                StringBuffer resultSub = new StringBuffer();
                is = new BufferedReader(new InputStreamReader(httpURLConnection.
                        getInputStream(), "UTF-8"));
                String line;
                while (null != (line = is.readLine())) {
                    resultSub.append(line);
                    resultSub.append("\n");
                }
                is.close();
                return resultSub.toString();
            }
        } catch (UnknownHostException e) { // 网络异常
            throw e;
        } catch (Exception e) { // 网络异常
            // Non-network failures such as a malformed URL or an unsupported encoding are also
            // wrapped as NetworkErrorException here.
            throw new NetworkErrorException(e);
        } finally {
            if (os != null) {
                try {
                    os.flush();
                } catch (Exception e) {
                }
                try {
                    os.close();
                } catch (Exception e) {
                }
            }

            // Runs on every path, after the output stream has been flushed and closed.
            httpURLConnection.disconnect();
        }
        return null;
    }


    /**
     * get请求
     *
     * @param url    地址
     * @param params 参数，URL查询串
     * @return json字符串
     */
    private static String get(String url, String params) throws NetworkErrorException, UnknownHostException {
        HttpURLConnection httpURLConnection = null;
        BufferedReader is = null;
        try {
            URL netUrl = new URL(ValidateUtil.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params);
            httpURLConnection = (HttpURLConnection) netUrl.openConnection();
            // GET replies are never cached, so the cache from appInitialization applies only to
            // the methods that set useCaches(true).
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
            httpURLConnection.setRequestProperty("Accept", CONTENT_TYPE_JSON);
            if (null != LMGJUser.getLMGJUser()) {
                httpURLConnection.setRequestProperty("Authorization", (LMGJUser.getLMGJUser().token_type + " " + LMGJUser.getLMGJUser().access_token));
            }
            httpURLConnection.setRequestProperty("Api-Version-Number", "v1.9.3");
            httpURLConnection.setRequestProperty("App-Version-Number", "1.9.3");
            httpURLConnection.setRequestProperty("Mobile-Brand", PhoneInfoUtil.BrandVersion);
            httpURLConnection.setRequestProperty("Mobile-Model", PhoneInfoUtil.ModelVersion);
            httpURLConnection.setRequestProperty("Device-No", PhoneInfoUtil.PhoneIMEI);
            httpURLConnection.setRequestProperty("Mac-Address", PhoneInfoUtil.MAC);
            // With no body to write, getResponseCode() both connects and sends the request.
            if (200 == httpURLConnection.getResponseCode()) {//响应成功
                StringBuffer resultSub = new StringBuffer();
                is = new BufferedReader(new InputStreamReader(httpURLConnection.
                        getInputStream(), "UTF-8"));
                String line;
                while (null != (line = is.readLine())) {
                    resultSub.append(line);
                    resultSub.append("\n");
                }
                is.close();
                return resultSub.toString();
            }
        } catch (UnknownHostException e) { // 网络异常
            throw e;
        } catch (Exception e) { // 网络异常
            throw new NetworkErrorException(e);
        } finally {
            httpURLConnection.disconnect();
        }
        return null;
    }

    /**
     * Uses the same URL building and status handling as get(), but sets no request headers, so no
     * token or device data is sent.
     */
    private static String getNoHead(String url, String params) throws NetworkErrorException, UnknownHostException {
        HttpURLConnection httpURLConnection = null;
        BufferedReader is = null;
        try {
            URL netUrl = new URL(ValidateUtil.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params);
            httpURLConnection = (HttpURLConnection) netUrl.openConnection();
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            if (200 == httpURLConnection.getResponseCode()) {//响应成功
                StringBuffer resultSub = new StringBuffer();
                is = new BufferedReader(new InputStreamReader(httpURLConnection.
                        getInputStream(), "UTF-8"));
                String line;
                while (null != (line = is.readLine())) {
                    resultSub.append(line);
                    resultSub.append("\n");
                }
                is.close();
                return resultSub.toString();
            }
        } catch (UnknownHostException e) { // 网络异常
            throw e;
        } catch (Exception e) { // 网络异常
            throw new NetworkErrorException(e);
        } finally {
            httpURLConnection.disconnect();
        }
        return null;
    }


    private static String delete(String url, ParamsBuilder params) throws NetworkErrorException, UnknownHostException {
        HttpURLConnection httpURLConnection = null;
        BufferedReader is = null;
        try {
            // The URL is used as given; no query string or body is built here.
            URL netUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) netUrl.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(true);
            httpURLConnection.setRequestMethod("DELETE");
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
            httpURLConnection.setRequestProperty("Accept", CONTENT_TYPE_JSON);
            // Uses the same token_type, space, access_token format as post() and get().
            httpURLConnection.setRequestProperty("Authorization", (LMGJUser.getLMGJUser().token_type + " " + LMGJUser.getLMGJUser().access_token));
            httpURLConnection.setRequestProperty("Api-Version-Number", "v1.9.3");
            httpURLConnection.setRequestProperty("App-Version-Number", "1.9.3");
            httpURLConnection.setRequestProperty("Mobile-Brand", PhoneInfoUtil.BrandVersion);
            httpURLConnection.setRequestProperty("Mobile-Model", PhoneInfoUtil.ModelVersion);
            httpURLConnection.setRequestProperty("Device-No", PhoneInfoUtil.PhoneIMEI);
            httpURLConnection.setRequestProperty("Mac-Address", PhoneInfoUtil.MAC);
            // Like the other transports, only status 200 returns a body; any other status returns
            // null, which deleteForm passes on as a null result.
            if (200 == httpURLConnection.getResponseCode()) {//响应成功
                StringBuffer resultSub = new StringBuffer();
                is = new BufferedReader(new InputStreamReader(httpURLConnection.
                        getInputStream(), "UTF-8"));
                String line;
                while (null != (line = is.readLine())) {
                    resultSub.append(line);
                    resultSub.append("\n");
                }
                is.close();
                return resultSub.toString();
            }
        } catch (UnknownHostException e) { // 网络异常
            throw e;
        } catch (Exception e) { // 网络异常
            throw new NetworkErrorException(e);
        } finally {
            // The null check lets the finally block run safely when openConnection() threw before
            // the connection was assigned.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * post请求
     *
     * @param url    地址
     * @param params 参数
     * @return json字符串
     */
    public static String postFromUrlEncoded(String url, String params) throws NetworkErrorException, UnknownHostException {
        // params must already be in encoded "k=v&k2=v2" form. Only the content headers are sent,
        // with no token or device headers. A null params causes a NullPointerException at
        // getBytes, which the generic catch wraps as NetworkErrorException.
        HttpURLConnection httpURLConnection = null;
        OutputStream os = null;
        BufferedReader is = null;
        try {
            URL netUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) netUrl.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(true);
            httpURLConnection.setRequestMethod(REQUEST_METHOD_POST);
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            // The length is counted in UTF-8 bytes, as in post(), so multibyte characters are
            // counted correctly.
            byte[] buf = params.getBytes("UTF-8");
            httpURLConnection.setRequestProperty(
                    "Content-length", "" + buf.length);
            //application/x-www-form-urlencoded  form表单
            httpURLConnection.setRequestProperty("Content-Type", CONTENT_TYPE_URLENCODED);
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            os = httpURLConnection.getOutputStream();
            os.write(buf);
            os.close();
            // Status 200 returns the joined lines; any other status falls through to return null.
            if (200 == httpURLConnection.getResponseCode()) {//响应成功
                StringBuffer resultSub = new StringBuffer();
                is = new BufferedReader(new InputStreamReader(httpURLConnection.
                        getInputStream(), "UTF-8"));
                String line;
                while (null != (line = is.readLine())) {
                    resultSub.append(line);
                    resultSub.append("\n");
                }
                is.close();
                return resultSub.toString();
            }
        } catch (UnknownHostException e) { // 网络异常
            throw e;
        } catch (Exception e) { // 网络异常
            throw new NetworkErrorException(e);
        } finally {
            // As in post(), flush and close errors are ignored so that they do not hide the
            // outcome of the try block.
            if (os != null) {
                try {
                    os.flush();
                } catch (Exception e) {
                }
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    private static void VerifyHttps(HttpsURLConnection conn) {
        // The current factory is captured before it is replaced, so every override below forwards
        // to the original one rather than to the wrapper itself. As written, the wrapper changes
        // no socket or cipher-suite behavior.
        final SSLSocketFactory impl = conn.getSSLSocketFactory();
        conn.setSSLSocketFactory(new SSLSocketFactory() {
            @Override
            public String[] getDefaultCipherSuites() {
                return impl.getDefaultCipherSuites();
            }

            @Override
            public String[] getSupportedCipherSuites() {
                return impl.getSupportedCipherSuites();
            }

            @Override
            public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                return impl.createSocket(s, host, port, autoClose);
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
                return impl.createSocket(host, port);
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
                return impl.createSocket(host, port, localHost, localPort);
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return impl.createSocket(host, port);
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                return impl.createSocket(address, port, localAddress, localPort);
            }
        });

    }

    /**
     * This runs before toParamsStr() in requestForm and toQueryStr() in getForm and getFormNoHead,
     * so fields added to params here reach the request string.
     */
    private static void setDefParams(ParamsBuilder params) {
    }

    /**
     * SOURCE retention means the compiler discards the annotation; it only marks which strings
     * post() expects as requestMethod and does not check them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface REQUEST_METHOD_TYPE {

    }


    //应用启动初始化
    public static void appInitialization(final Context parentContext) {
        // Installation does disk I/O, so it runs on a new thread. Requests made before it
        // completes go uncached, and errors are only logged by message through LogUtil.e.
        new Thread() {
            @Override
            public void run() {
                try {
                    //响应缓存
                    File httpCacheDir = new File(parentContext.getCacheDir(), "httpCacheSize");
                    // 20 * 1024 * 1024 = 20,971,520 bytes, the maximum the cache may hold on disk
                    // before older entries are evicted.
                    long httpCacheSize = 20 * 1024 * 1024; // 20 MiB
                    // Sets the process-wide default cache for HttpURLConnection, used only by
                    // connections with useCaches(true). The OkHttp uploads do not use it.
                    HttpResponseCache.install(httpCacheDir, httpCacheSize);
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }.start();
    }
}
