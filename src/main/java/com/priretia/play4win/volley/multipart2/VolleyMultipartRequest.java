/*
 * Builds a multipart/form-data body in memory. Each getParams() entry becomes a text part and each
 * getByteData() entry a file part with a file name and content type, followed by a closing
 * boundary. Subclasses supply the parts by overriding those two methods. The raw NetworkResponse
 * is passed unparsed to the listener, so callers read the status and bytes themselves.
 */
package com.priretia.play4win.volley.multipart2;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends getParams() as text parts and getByteData() as file parts of a multipart/form-data body.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    /**
     * Fixed per request from the current time. The same value must appear in the content type and
     * in every delimiter, which is why both read this one field.
     */
    private final String boundary = "play4win-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * The file parts, by part name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Default of no file parts, so the body holds text parts only.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Part names and values are written unescaped, encoded as UTF-8.
                    write(body, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END
                            + param.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> part : data.entrySet()) {
                    DataPart dataPart = part.getValue();
                    write(body, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + dataPart.getFileName() + "\"" + LINE_END
                            + "Content-Type: " + dataPart.getType() + LINE_END + LINE_END);
                    // The file bytes are copied as they are, between the part header and a
                    // trailing CRLF.
                    body.write(dataPart.getContent());
                    write(body, LINE_END);
                }
            }
            // The closing delimiter is the boundary followed by two dashes. It ends the body even
            // when there are no parts at all.
            write(body, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // ByteArrayOutputStream does not throw on write, so this branch is not expected to
            // run. If it did, the partial body built so far would be returned.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is passed on whole, with a cache entry built from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file of the upload.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
