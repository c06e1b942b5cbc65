/*
 * Extracts every entry of a zip archive under a target directory. Directory entries become
 * folders, and file entries are copied in 1 KB chunks into files made by createFile, which also
 * builds missing parent folders. isInside skips any entry whose canonical path falls outside the
 * target. The String overload returns 0 without doing anything when the archive is missing.
 */
package com.telralor.freelol.network;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * Entry names are joined to targetDir by plain concatenation, so targetDir should end with a
     * separator, e.g. "/data/out/" plus "a/b.txt".
     */
    public static int unzip(String zipPath, String extractPath) {
        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            return 0;
        }

        return unzip(zipFile, extractPath);
    }

    public static int unzip(File zipFile, String targetDir) {
        try {
            ZipFile zf = new ZipFile(zipFile);

            Enumeration e = zf.entries();

            byte[] buf = new byte[1024];
            while (e.hasMoreElements()) {
                ZipEntry ze2 = (ZipEntry) e.nextElement();
                if (ze2.isDirectory()) {
                    String dirName = ze2.getName();
                    dirName = targetDir + dirName;

                    // Directory names are re-decoded, reading the ISO-8859-1 bytes as GB2312; file
                    // entry names are not converted.
                    dirName = new String(dirName.getBytes("8859_1"), "GB2312");
                    File fileDir = new File(dirName);
                    // Checked on the re-decoded name, which is the path actually created.
                    if (!isInside(targetDir, fileDir)) {
                        continue;
                    }
                    // mkdir makes one level only; file entries get their parent folders from
                    // createFile.
                    fileDir.mkdir();

                } else {
                    // Example: entry "../x" under "/data/out/" resolves to "/data/x", which lacks
                    // the prefix "/data/out/" and is skipped.
                    if (!isInside(targetDir, new File(targetDir + ze2.getName()))) {
                        continue;
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(createFile(targetDir, ze2.getName())));
                    BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze2));
                    int readLen = 0;
                    while ((readLen = bis.read(buf, 0, 1024)) != -1) {
                        bos.write(buf, 0, readLen);
                    }
                    bis.close();
                    bos.close();
                }
            }

            zf.close();

        } catch (IOException e) {
            // Any IOException ends extraction at that entry, and files already written stay in
            // place.
            e.printStackTrace();
        }

        // Returns 0 in every case, so the result does not tell success from failure.
        return 0;
    }

    private static boolean isInside(String targetDir, File f) throws IOException {
        String base = new File(targetDir).getCanonicalPath();
        String path = f.getCanonicalPath();
        // The trailing separator keeps "/data/outside" from matching the base "/data/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public static File createFile(String folder, String fileName) {
        File f = null;
        // Splits on "/" as zip entry names do. Example: folder "/data/out/" and "a/b/c.txt"
        // creates "/data/out/a/" and "/data/out/a/b/" and returns c.txt inside the latter.
        String[] dirs = fileName.split("/");
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; ++i) {
                folder += dirs[i] + "/";
                File fd = new File(folder);
                if (!fd.exists()) {
                    fd.mkdirs();
                }
            }
            f = new File(folder, dirs[dirs.length - 1]);
        } else {
            f = new File(folder, fileName);
        }
        return f;
    }
}
