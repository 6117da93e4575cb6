package com.cyvaza.nile.helpers;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import timber.log.Timber;

/**
 * 文件下载
 */
public class FileDownloadHelper {

    private static final long DOWNLOAD_CHUNK_SIZE = 8192;// 分割每段文件大小

    /**
     * Writes to "<savedFileName>.tmp" and renames it at the end, so the final name only appears
     * after the body has been read. A leftover temp file from an earlier run is deleted first. An
     * answer that is not a success throws IOException and saves nothing.
     */
    public static void downloadFile(String downloadUrl, File targetDir, String savedFileName) throws IOException {
        Timber.d("download start");
        String tempFileName = savedFileName + ".tmp";
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        File file = new File(targetDir, tempFileName);
        // 如果临时文件已经存在，则删除
        if (file.exists()) {
            file.delete();
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        // 创建一个Request
        final Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        // 执行请求
        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("download failed: " + response.code());
        }
        // 根据响应获取文件大小
        ResponseBody body = response.body();
        long fileSize = body.contentLength();
        BufferedSource source = body.source();
        BufferedSink sink = Okio.buffer(Okio.sink(file));

        try {
            long total = 0;// 总进度
            while (true) {
                // Reads at most 8192 bytes per call; read returns -1 at the end of the body.
                long read = source.read(sink.buffer(), DOWNLOAD_CHUNK_SIZE);
                if (read == -1) {
                    break;
                }
                total += read;
                // Percent of contentLength so far; 4096 of 8192 bytes gives 50.
                int progress = (int) (total * 100 / fileSize);//当前百分比
                Timber.d("progress: " + progress);
            }
            sink.writeAll(source);
            sink.flush();
        } finally {
            sink.close();
            body.close();
        }
        // 重命名为正式文件 从.tmp修改为没有.tmp文件
        File targetFile = new File(targetDir, savedFileName);
        file.renameTo(targetFile);
        Timber.d("download success");
    }
}
