/*
 * Wraps another OkHttp request body and reports upload progress while it is written. Content type
 * and length pass through unchanged. writeTo routes the wrapped body's bytes through a counting
 * sink, which sums each write and calls the listener with the bytes so far, the total and whether
 * the two match.
 */
package com.selnelor.redfox.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that tells the listener how many of its bytes have gone out.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final UploadRequestListener listener;

    public ProgressRequestBody(RequestBody body, UploadRequestListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once, before writing, so every progress call measures against the
        // same total.
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The write is forwarded before it is counted, so a write that throws is never
                // reported as sent.
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    listener.onRequestProgress(written, length, written == length);
                }
            }
        });
        body.writeTo(counting);
        // The buffered wrapper holds bytes until flushed; without this the tail would never reach
        // the sink or trigger the listener's last call.
        counting.flush();
    }
}
