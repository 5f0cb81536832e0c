// Stand-in for the Aliyun OSS Android SDK's OSSClient: the object storage is a folder on this machine, named by
// the system property oss.stub.dir (default <java.io.tmpdir>/oss-stub); a put stores the file as
// <bucket>/<objectKey> there. Callbacks run on a worker thread, as the real SDK's do.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
    private OSSCredentialProvider credentialProvider;
    private final ExecutorService executor;

    /**
     * The context and endpoint are ignored here, and the provider is only kept, never checked; the
     * real client sends each request to the endpoint, signed with these credentials.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.credentialProvider = credentialProvider;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest));
    }

    public void updateCredentialProvider(OSSCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<PutObjectResult>(executor.submit(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result;
                try {
                    result = put(request);
                } catch (IOException e) {
                    // Only local read or write failures reach onFailure here, always with a null
                    // ServiceException; the real SDK also reports errors answered by the service.
                    if (callback != null) {
                        callback.onFailure(request, new ClientException(e.getMessage(), e), null);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }
        }));
    }

    private PutObjectResult put(PutObjectRequest request) throws IOException {
        File src = new File(request.getUploadFilePath());
        String root = System.getProperty("oss.stub.dir", new File(System.getProperty("java.io.tmpdir"), "oss-stub").getPath());
        File dst = new File(new File(root, request.getBucketName()), request.getObjectKey());
        dst.getParentFile().mkdirs();
        long total = src.length();
        long done = 0;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    md5.update(buf, 0, n);
                    done += n;
                    if (request.getProgressCallback() != null) {
                        request.getProgressCallback().onProgress(request, done, total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        StringBuilder etag = new StringBuilder();
        for (byte b : md5.digest()) {
            etag.append(String.format("%02X", b));
        }
        // The request id is a random UUID made here, not one returned by a service.
        return new PutObjectResult(etag.toString(), UUID.randomUUID().toString().replace("-", "").toUpperCase());
    }
}
