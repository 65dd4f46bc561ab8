/*
 * Sends HTTP GET or POST requests through HttpURLConnection and returns the response body as
 * bytes. get and post both go through doRequest, which opens a connection, sets headers and the
 * optional cookie, writes any body, and reads a 200 response with FileUtil.readStream. A 301 or
 * 302 whose Location is an absolute http or https URL is followed by calling doRequest again with
 * the same body. The connection and its streams are kept in fields so closeStreams can release
 * them at the start of each request, after reading and on errors, so an instance tracks one
 * request at a time.
 */
package account.so.util.net;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import account.so.util.file.FileUtil;

public class HttpClient {
    final String TAG = HttpClient.class.getName();

    final String acceptHeader = "Accept";
    final String acceptValue = "application/xml; charset=utf-8, application/octet-stream, image/jpeg";
    final String userAgentHeader = "user-agent";
    final String userAgentValue = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)";

    /**
     * Sent as Content-Type on every request, GET included; callers may change it before a request.
     */
    public String contentType = "application/xml";
    /**
     * When non-null, sent unchanged as the Cookie header.
     */
    public String cookie = null;

    /**
     * Cleared at the start of each request and set to a message when setup, the connection or the
     * status code fails.
     */
    private String lastError = "";
    /**
     * Connect and read timeout in milliseconds, 30000, used by get.
     */
    private final int timeout = 1000 * 30;

    private HttpURLConnection connection = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    public HttpClient() {
    }

    /**
     * Each field is set to null only after its close succeeds, so a failing close leaves it set
     * and it is tried again on the next call.
     */
    private void closeStreams() {
        if(outputStream != null)
        {
            try{
                outputStream.close();
                outputStream = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if(inputStream != null)
        {
            try{
                inputStream.close();
                inputStream  = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if(connection != null)
        {
            try {
                connection.disconnect();
                connection = null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private byte[] requestWithTimeout(String httpurl, int connTimeout, byte[] data) {
        return doRequest(0, httpurl, connTimeout, data, null);
    }

    /**
     * Returns the body of a 200 response, or null for an empty URL, any other status, a redirect
     * it cannot follow, or an exception. isWap and cb are only passed on to the redirected call.
     */
    private byte[] doRequest(int isWap, String httpurl, int connTimeout, byte[] data, Callback cb) {
        Log.i(TAG, httpurl);
        lastError = "";
        if (httpurl == null || httpurl.equals("")) {
            lastError = " DoGet:Exception msg: httpurl is null ";
            Log.i(TAG, lastError);
            return null;
        }

        byte[] buff = null;
        int responseCode = 0;
        int dataLen = 0;
        try {

            /**
             * 断开可能已存在的连接，例如：由于URL重定向，而重新连接
             */
            closeStreams();

            /**
             * 获取连接
             */
            URL url = new URL(httpurl);
            HttpURLConnection httpUrlConn = (HttpURLConnection) url.openConnection();
            // Stored so closeStreams can disconnect it, including from a nested redirect call.
            this.connection = httpUrlConn;

            /**
             * 设置请求参数
             */
            try {
                httpUrlConn.setDoInput(true);
                httpUrlConn.setUseCaches(false);
                /*
                因为服务器会出现301 302等重新定向情况，但自动进行了重新定向，没有及时跳出来获取Location地址。
                 */
                httpUrlConn.setInstanceFollowRedirects(false);

                //  设置请求超时
                if (connTimeout > 0) {
                    // A timeout of 0 skips both setters and leaves the connection's defaults.
                    httpUrlConn.setConnectTimeout(connTimeout);
                    httpUrlConn.setReadTimeout(connTimeout);
                }

                if (cookie != null) {
                    httpUrlConn.setRequestProperty("Cookie", cookie);
                }
                httpUrlConn.setRequestProperty("Charset", "UTF-8");
                httpUrlConn.setRequestProperty(this.acceptHeader, this.acceptValue);
                httpUrlConn.setRequestProperty(this.userAgentHeader, this.userAgentValue);

                httpUrlConn.setRequestProperty("Content-Type", contentType);

                // A non-empty body makes the request a POST; null or empty data sends a GET.
                if (data != null && data.length > 0) {
                    httpUrlConn.setDoOutput(true);
                    httpUrlConn.setRequestMethod("POST");
                    try {

                        httpUrlConn.setRequestProperty("Content-Length", "" + data.length);

                        outputStream = httpUrlConn.getOutputStream();
                        outputStream.write(data, 0, data.length);
                        outputStream.flush();
                    } catch (IOException ex) {
                        // A failed body write is recorded, but the request still goes on to
                        // connect and read the status.
                        lastError = " SetInfo:IOException msg:" + ex.getMessage();
                        Log.i(TAG, lastError);
                    }
                } else {
                    httpUrlConn.setRequestMethod("GET");
                    httpUrlConn.setDoOutput(false);
                }

            } catch (Exception ex) {
                lastError = " SetInfo: Exception msg:" + ex.getMessage();
            }

            // Set again outside the try block, so redirects stay manual even if setup threw before
            // the first call.
            httpUrlConn.setInstanceFollowRedirects(false);

            /**
             * 请求
             */
            httpUrlConn.connect();

            /**
             * 获取响应数据
             */
            responseCode = httpUrlConn.getResponseCode();
            // This is -1 when the server sends no length; readStream then uses its 102400-byte
            // chunk.
            dataLen = httpUrlConn.getContentLength();


            if (responseCode == HttpURLConnection.HTTP_OK) {

                Log.i(TAG, "httpOK dataLen:" + dataLen);

                inputStream = httpUrlConn.getInputStream();
                if (inputStream != null){
                    // buff stays null if readStream turns the stream down, for example when no
                    // bytes are available yet.
                    buff = FileUtil.readStream(inputStream, dataLen);
                }
                // Closed before returning so no connection stays open on the instance.
                closeStreams();
            }

            // 如果发生重定向
            else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM){
                String redirecturl = httpUrlConn
                        .getHeaderField("Location");
                // Relative Location values are not followed; they end the request with an error,
                // like any other status.
                if (redirecturl != null
                        && (redirecturl.indexOf("http://") == 0 || redirecturl.indexOf("https://") == 0)) {

                    Log.i(TAG, "redirurl:" + redirecturl);

                    // The nested call closes this connection first, because it begins with
                    // closeStreams.
                    buff = doRequest(isWap, redirecturl, connTimeout, data, cb);
                } else {
                    lastError = " get error info responseCode:" + responseCode;
                    Log.i(TAG, lastError);
                    closeStreams();
                }
            } else {
                lastError = " get error info responseCode:" + responseCode;
                Log.i(TAG, lastError);
                closeStreams();
            }
        }

        catch (Exception ex) {
            lastError = " DoGet:Exception msg:" + ex.getMessage();
            Log.i(TAG, lastError);
            closeStreams();
        }

        return buff;
    }

    /**
     * Uses the 30-second timeout for both connecting and reading.
     */
    public final byte[] get(String httpurl) {
        return this.requestWithTimeout(httpurl, this.timeout, null);
    }

    public final byte[] post(String httpurl, byte[] postdata) {
        // No timeout is set here.
        return requestWithTimeout(httpurl, 0, postdata);
    }

}
