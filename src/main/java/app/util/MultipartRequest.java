/*
 * Builds a multipart/form-data body for a Volley request and returns the network response
 * unparsed. getBody writes one part for each entry of getParams, then one for each entry of
 * getByteData, then the closing delimiter. getBodyContentType announces the same per-instance
 * boundary that separates the parts, so the header and the body always agree. Subclasses supply
 * content by overriding getParams and getByteData, wrapping each file in a FilePart.
 */
package app.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A Volley request sent as multipart/form-data: the text fields of getParams and the files of
 * getByteData, each in its own part. The answer is handed over raw, as a NetworkResponse.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";

    /**
     * Fixed when the request is built, so every call to getBody and getBodyContentType on this
     * request uses the same boundary.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;
    private final Response.ErrorListener errorListener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Kept here because deliverError is overridden to call this listener directly.
        this.errorListener = errorListener;
    }

    /** The files to send, keyed by form field name; none by default. */
    protected Map<String, FilePart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Parts are written in order: text fields first, then files. With neither, the body is
        // only the closing delimiter.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writeTextPart(out, entry.getKey(), entry.getValue());
                }
            }
            Map<String, FilePart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, FilePart> entry : files.entrySet()) {
                    writeFilePart(out, entry.getKey(), entry.getValue());
                }
            }
            // The closing delimiter is the boundary with two hyphens on each side, followed by a
            // line end.
            out.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            return bytes.toByteArray();
        } catch (IOException e) {
            // After an IOException the exception is logged and the request is sent with a null
            // body.
            AppLog.logException(e);
        }
        return null;
    }

    private void writeTextPart(DataOutputStream out, String name, String value) throws IOException {
        out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
        // writeBytes keeps only the low eight bits of each char of this header line, whereas the
        // value below and the file-part header are encoded as UTF-8.
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
        out.writeBytes(LINE_END);
        // A null value is still sent as a part, with an empty body.
        out.write((value == null ? "" : value).getBytes("UTF-8"));
        out.writeBytes(LINE_END);
    }

    private void writeFilePart(DataOutputStream out, String name, FilePart file) throws IOException {
        out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + file.getFileName() + "\"" + LINE_END).getBytes("UTF-8"));
        // The Content-Type line is written only when the type is set and not blank.
        if (file.getType() != null && !file.getType().trim().isEmpty()) {
            out.writeBytes("Content-Type: " + file.getType() + LINE_END);
        }
        out.writeBytes(LINE_END);
        // Null content still produces the part, with nothing between its headers and the line end.
        if (file.getContent() != null) {
            out.write(file.getContent());
        }
        out.writeBytes(LINE_END);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The cache entry comes from the response headers; the response itself is delivered as
        // received.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }

    /**
     * One file of the form: its name, its bytes and, when known, its MIME type.
     */
    public static class FilePart {
        private final String fileName;
        private final byte[] content;
        /**
         * Not final: only the three-argument constructor sets it, so it is null otherwise.
         */
        private String type;

        public FilePart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public FilePart(String fileName, byte[] content, String type) {
            this(fileName, content);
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
