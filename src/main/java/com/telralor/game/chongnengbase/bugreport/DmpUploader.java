/*
 * Collects native .dmp files and Java .jdmp files from two folders, packs them into one zip in the
 * cache and posts it to the report server as a multipart form. The zip is named from the device
 * MAC address and the current time. It is deleted only when the server answers with a success
 * code, so a failed upload leaves it in the cache folder. The request is synchronous, so callers
 * must be off the main thread, as the spectator service's background task is.
 */
package com.telralor.game.chongnengbase.bugreport;

import android.content.Context;

import com.telralor.game.chongnengbase.CacheFileLocks;
import com.telralor.game.chongnengbase.DeviceUtil;
import com.telralor.game.chongnengbase.FileUtil;
import com.telralor.game.chongnengbase.HttpClientFactory;
import com.telralor.game.chongnengbase.AppInfo;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * dmp上传者。
 * <p/>
 * 扫描指定文件夹下的dmp文件，并将其上传到服务器。
 */
public class DmpUploader {
    private final static Logger LOGGER = Logger.getLogger(DmpUploader.class);

    /**
     * 上传Url，用于上传打包后的Dmp文件
     * 参数包括 productName、productVersion、userMac
     */
    private static final String UPLOAD_URL = "http://bugreport.example:80/report/fileUpload.htm?productName=%s&productVersion=%s&userMac=%s";

    public static void zipAndUpload(Context ctx, String DMP_FOLDER, String JDMP_FOLDER) {
        List<String> dmps = new ArrayList<String>();
        dmps.addAll(FileUtil.listFilesWithExtension(DMP_FOLDER, "dmp"));
        dmps.addAll(FileUtil.listFilesWithExtension(JDMP_FOLDER, "jdmp"));

        // With no dump files in either folder, nothing is zipped or sent.
        if (dmps.size() > 0) {
            // 打包Dmp
            String cacheRoot = FileUtil.getCachePath("/BugReport/z");
            if (cacheRoot != null) {
                String nowString = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
                // For example, a MAC of M gives a name of M_, then a twelve-digit time, then .zip.
                String newName = DeviceUtil.getMacAddress(ctx) + "_" + nowString + ".zip";
                String zipFileDir = cacheRoot + "/" + newName;
                if (CacheFileLocks.zipFiles(zipFileDir, dmps, true)) {
                    LOGGER.info("zip dmps succeeded " + zipFileDir);
                    if (upload(ctx, zipFileDir, newName)) {
                        // 上传成功再删除
                        new File(zipFileDir).delete();
                    } else {
                        LOGGER.error("Upload failed!!!");
                    }
                } else {
                    LOGGER.error("Zip dmps failed!!!");
                }
            } else {
                LOGGER.error("There is no must be exist folder 4 dmp zip!!!");
            }
        }
    }

    private static boolean upload(Context ctx, String dmpFileDir, String dmpFileName) {
        File zip = new File(dmpFileDir);
        RequestBody file = RequestBody.create(null, zip);
        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);
        // The form part takes the zip's name, and its file name adds .zip again, so a zip named
        // M_t.zip is sent as M_t.zip.zip.
        RequestBody fileBody = multipartBuilder.addFormDataPart(dmpFileName, dmpFileName + ".zip", file).build();

        // 此处手动发起同步请求
        String pfv = AppInfo.getVersionName(ctx);
        String mac = DeviceUtil.getMacAddress(ctx);
        // Fills the three placeholders in order with the fixed product name, the app's version
        // name and the MAC address, without URL encoding.
        String url = String.format(UPLOAD_URL, "android_GameApp", pfv, mac);
        return HttpClientFactory.SyncExecutor.execute(ctx, HttpClientFactory.HeaderParams.applyHeaders(new Request.Builder(), ctx)
                .url(url).post(fileBody).build()).isSuccessful();
    }
}
