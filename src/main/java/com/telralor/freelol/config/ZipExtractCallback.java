/*
 * Finishes a resource zip download started by GameDataManager.downloadZip. If the download
 * succeeded and the file exists, it unzips into the target directory, deletes the zip, and records
 * the version and URL under "<tag>_zip_ver" and "<tag>_zip_url". checkZipUpdate and
 * checkHomeUpdate compare against these keys next time. The "home" tag then resumes through
 * onHomeUpdated; other tags notify data listeners with true whatever isOk was.
 */
package com.telralor.freelol.config;

import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.network.FileDownloader;
import com.telralor.freelol.network.ZipUtils;

import java.io.File;

class ZipExtractCallback implements FileDownloader.DownloadListener {

    final GameDataManager owner;
    final String zipPath;
    final String extractDir;
    final String gameTag;
    final String version;
    final String url;

    ZipExtractCallback(GameDataManager dataManager, String src, String dst, String tag, String ver, String zipUrl) {
        owner = dataManager;
        zipPath = src;
        extractDir = dst;
        gameTag = tag;
        version = ver;
        url = zipUrl;
    }

    @Override
    public boolean isListening() {
        return true;
    }

    @Override
    public void onComplete(Object sender, boolean isOk, String state) {
        if (isOk) {
            File file = new File(zipPath);
            if (file.exists()) {
                ZipUtils.unzip(file, extractDir);
                file.delete();

                String key_home_zip_ver = gameTag + "_zip_ver";
                String key_home_zip_url = gameTag + "_zip_url";
                GlobalAttr.putAttrUntil(key_home_zip_ver, version, -1L);
                GlobalAttr.putAttrUntil(key_home_zip_url, url, -1L);
            }
        }

        if (gameTag.equals("home")) {
            owner.onHomeUpdated();
        } else {
            owner.notifyListeners(gameTag, true);
        }
    }
}
