/*
 * Builds and prepares paths under a "GameApp" folder on external storage, on internal data
 * storage, or under a cache root that prefers external storage. It also has helpers for file
 * names, recursive creation and deletion, and listing. Each build method appends dirName, creates
 * that directory through createDirectory, then appends fileName. It returns null when the root is
 * unavailable or the directory cannot be made. The cache root is looked up once and kept in a
 * static field.
 */
package com.telralor.game.chongnengbase;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	/**
	 * Cached cache root; it stays null, and is looked up again, while neither storage root is
	 * available.
	 */
	private static String rootDir = null;
	
    /**
     * Returns the text after the last dot, without the dot, or "" when there is no dot or it is
     * the final character. The dot is searched over the whole path, so "a.d/file" gives "d/file".
     */
    public static String getFileExtension(String path) {
        if (path != null) {
            int nLen = path.length();            
            if (nLen > 0) {
                // extension name without dot.
                int i = path.lastIndexOf('.');
                if (i > -1 && i < (path.length() - 1)) {
                    return path.substring(i + 1);
                }
            }
        }
        return "";
    }

    /**
     * Get file name without extension from path
     */
    public static String getFileNameWithoutExtension(String path) {
        // Takes the part after the last '/' (the whole string when there is none) and cuts it at a
        // later dot. For example, "a/b.txt" gives "b", "a/.rc" keeps ".rc" because the dot is not
        // after the name start, and a path ending in '/' gives "".
        int nLen = (path != null) ? path.length() : 0;
        if (null != path && nLen > 0) {
            int i1 = path.lastIndexOf('/') + 1;
            int i2 = path.lastIndexOf('.');
            if (i1 > -1 && i1 < nLen) {
                if (i2 > i1 && i2 < nLen) {
                    return path.substring(i1, i2);
                } else {
                    return path.substring(i1);
                }
            }
        }
        return "";
    }

    /**
     * Ensure directory is existent
     */
    public static boolean ensureDirectory(String dirName) {
        return createDirectory(dirName);
    }

    /**
     * Indicate whether the external storage is mounted or not
     */
    public static boolean isExternalStorageMounted() {
        String sStatus = Environment.getExternalStorageState();
        return sStatus.equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * This function gets the external page cache directory
     */
    public static String buildExternalPath(String dirName, String fileName) {
        String sPath = null;
        if (isExternalStorageMounted()) {
            File cachePath = Environment.getExternalStorageDirectory();
            if (cachePath != null) {
                sPath = cachePath.getAbsolutePath() + "/GameApp";
            }
        }

        if (sPath != null) {
            if (dirName != null) {
                // dirName is appended without a separator, so it needs a leading '/': "/img" gives
                // ".../GameApp/img".
                sPath += dirName;
            }
            // Only the directory is ensured; the file itself is not created.
            if (ensureDirectory(sPath)) {
                if (fileName != null) {
                    sPath += "/" + fileName;
                }
            } else {
                sPath = null;
            }
        }
        return sPath;
    }

    /**
     * Get external storage path
     */
    public static String getExternalPath(String dirName) {
        return buildExternalPath(dirName, null);
    }
    
    /**
     * Get external storage root path
     */
    public static String getExternalRootPath() {
        return buildExternalPath(null, null);
    }
    
    /**
     * Build data storage path
     */
    public static String buildDataPath(String dirName, String fileName) {
        String sPath = null;
        File dataPath = Environment.getDataDirectory();
        if (dataPath != null) {
            // Same layout as buildExternalPath, rooted at the data directory instead, with no
            // mount check.
            sPath = dataPath.getAbsolutePath() + "/GameApp";
        }

        if (sPath != null) {
            if (dirName != null) {
                sPath += dirName;
            }
            if (ensureDirectory(sPath)) {
                if (fileName != null) {
                    sPath += "/" + fileName;
                }
            } else {
                sPath = null;
            }
        }
        return sPath;
    }

    /**
     * Get data storage path
     */
    public static String getDataPath(String dirName) {
        return buildDataPath(dirName, null);
    }
    
    /**
     * Get data storage root path
     */
    public static String getDataRootPath() {
        return buildDataPath(null, null);
    }    
    
    /**
     * Build the cache path, it will try to get external page cache path firstly,
     * then it will try to get data page cache path.
     */
    public static String buildCachePath(String dirName, String fileName) {
        String sPath = getCacheRoot();
        if (sPath != null) {
            if (dirName != null) {
                sPath += dirName;
            }
            if (ensureDirectory(sPath)) {
                if (fileName != null) {
                    sPath += "/" + fileName;
                }
            } else {
                sPath = null;
            }
        }
        return sPath;
    }
    
    /**
     * Get cache storage path
     */
    public static String getCachePath(String dirName) {
        return buildCachePath(dirName, null);
    }
    
    /**
     * Get cache storage root path
     */
    public static String getCacheRootPath() {
        return buildCachePath(null, null);
    }

    /**
     * Get cache storage root
     */
    private static String getCacheRoot() {
    	// Resolved on first use and then kept, so a later change in the external mount state is
    	// not seen.
    	if (rootDir == null) {
	    	// Try to use external page cache firstly. 
	    	rootDir = getExternalRootPath();
	    	if (rootDir == null) {
	    		rootDir = getDataRootPath();
	    	}
    	}
    	return rootDir;
    }

    /**
     * Creates missing ancestors first, recursing until getParent returns null; returns false when
     * the path is an existing file or any mkdir fails.
     */
    public static boolean createDirectory(String dirPath) {
    	boolean result = false;
        File fileObj = new File(dirPath);
        if (fileObj.isDirectory()) {
        	result = true;
        } else if (fileObj.isFile()) {
        	;
        } else {
	        String sParent = fileObj.getParent();
	        boolean parentCreated = true;
	        if (sParent != null) {
	            parentCreated = createDirectory(sParent);
	        }
	        
	        if (parentCreated) {
	        	result = fileObj.mkdir();
	        }
        }
        return result;
    }
    
    public static boolean deleteRecursively(String path) {
        File fileObj = new File(path);

        // A missing path counts as deleted. Children are deleted first, and the first failure
        // stops the walk; entries already removed stay gone.
        if (!fileObj.exists()) {
            return true;
        } else if (fileObj.isDirectory()) {
            String[] subPaths = fileObj.list();
            for (String subPath : subPaths) {
                if (!deleteRecursively(new File(fileObj, subPath).getPath())) {
                    return false;
                }
            }
        }
        return fileObj.delete();
    }
    
    public static List<String> listFilesWithExtension(String dirName, String ext) {
        File dirObj = new File(dirName);
        List<String> fileList = new ArrayList<String>();
        // Returns absolute paths, and an empty list when dirName is not a directory.
        if (dirObj.exists() && dirObj.isDirectory()) {
            File[] files = dirObj.listFiles();
            for (File file : files) {
                String filePath = file.getAbsolutePath();
                if (ext != null) { 
                	// ext is matched without its dot and ignoring case; an empty ext selects
                	// entries with no extension, and a null ext takes every entry, directories
                	// included.
                	if (ext.compareToIgnoreCase(getFileExtension(filePath)) == 0) {
                		fileList.add(filePath);
                	}
                } else {
            		fileList.add(filePath);
                }
            }
        }
        return fileList;
    }
}
