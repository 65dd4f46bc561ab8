/*
 * Stores and reads whole files as byte arrays for the app. The two save methods build a folder
 * under DIR_NAME on mounted external storage, or under /data/data/PACKAGE_NAME when it is not
 * mounted. They create each missing folder level in turn and hand the final path to writeFile,
 * which replaces any existing file. readFile checks the file and then reads it through readStream,
 * which HttpClient also uses for response bodies. Failures are logged and reported as null or
 * false rather than thrown.
 */
package account.so.util.file;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FileUtil {
    static String TAG = FileUtil.class.getName();
    /**
     * Top folder name on external storage; both save methods create it before their own subfolder.
     */
    public static String DIR_NAME = "account";
    /**
     * Used only to build the /data/data fallback path when external storage is not mounted.
     */
    public static String PACKAGE_NAME = "account.so.clock.android";
    /**
     * Returns the full path written, or null when the name is null or empty, data is null, a
     * folder cannot be made or written to, or the write fails. If the storage path is /sdcard and
     * the name is "a.apk", the target is /sdcard/account/apps/a.apk.
     */
    public static String saveToAppsDir(String flieName, byte[] date) {
        String ret = null;
        if (date != null && flieName != null && !flieName.equals("")) {
            try {
                if (isExternalStorageMounted()) {
                    String path = Environment.getExternalStorageDirectory()
                            .getPath();
                    path = path + "/" + DIR_NAME;
                    File path_dir = new File(path);
                    // mkdir makes one level only, so DIR_NAME is created before apps; its result
                    // is not checked, and the exists and canWrite test below decides instead.
                    if (!path_dir.exists()) {
                        path_dir.mkdir();
                    }
                    if (path_dir.exists() && path_dir.canWrite()) {
                        path = path + "/apps";
                        path_dir = new File(path);
                        if (!path_dir.exists()) {
                            path_dir.mkdir();
                        }
                        if (path_dir.exists() && path_dir.canWrite()) {
                            path = path + "/" + flieName;
                            ret = writeFile(path, date);
                        }
                    }
                } else {
                    // This branch creates only the apps folder, so it relies on the package's data
                    // folder already existing.
                    String path = "/data/data/" + PACKAGE_NAME + "/apps";
                    File path_dir = new File(path);
                    if (!path_dir.exists()) {
                        path_dir.mkdir();
                    }
                    if (path_dir.exists() && path_dir.canWrite()) {
                        path = path + "/" + flieName;
                        ret = writeFile(path, date);
                    }
                }
            } catch (Exception ex) {
                Log.i(TAG, "obj:" + ex.toString() + " msg:"
                        + ex.getLocalizedMessage());
            }
        }
        return ret;
    }

    public static boolean isExternalStorageMounted() {
        // Only the MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * False when the path is missing or unreadable, or when the check throws; a null path makes
     * File throw, and that exception is caught here.
     */
    public static boolean isReadable(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.canRead())
                return true;
        } catch (Exception e) {
            Log.i(TAG, "obj:" + e.toString() + " msg:"
                    + e.getLocalizedMessage());
        }
        return false;
    }
    /**
     * Reads the stream to its end into one array. Returns null for a null stream, when available()
     * reports 0 or at least 10485760 bytes (10 MiB), or when a read fails. maxlen only sizes the
     * chunk buffer: 0, a negative value or anything above 102400 becomes 102400, so a
     * Content-Length of -1 is read in 100 KiB chunks.
     */
    public static byte[] readStream(InputStream in, int maxlen) {
        if (in == null) {
            return null;
        }
        byte[] data = null;
        try {
            if ((in.available() <= 0) || (in.available() >= (1024 * 1024 * 10))) {
                return data;
            }

            if ((maxlen <= 0) || (maxlen > 1024 * 100)) {
                maxlen = 1024 * 100;
            }
            byte[] buff = new byte[maxlen];
            // Grows as chunks are appended; 32 is only the starting capacity.
            ByteArrayBuffer bab = new ByteArrayBuffer(32);
            int rdlen = 0;
            try {
                while (true) {
                    rdlen = in.read(buff);
                    // read returns -1 at the end of the stream; a 0 result is also treated as the
                    // end.
                    if (rdlen <= 0) {
                        break;
                    }
                    bab.append(buff, 0, rdlen);
                }
            } catch (IOException e) {
                Log.i("IOUtil", e.toString() + " msg:" + e.getMessage());
                // A failed read discards everything read so far.
                return data;
            }
            data = bab.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same steps and results as saveToAppsDir, but the last folder is Blog, for example
     * <storage>/account/Blog/<name>, or /data/data/PACKAGE_NAME/Blog when storage is not mounted.
     */
    public static String saveToBlogDir(String flieName, byte[] data) {
        String ret = null;
        if (data != null && flieName != null && !flieName.equals("")) {
            try {
                if (isExternalStorageMounted()) {
                    String path = Environment.getExternalStorageDirectory()
                            .getPath();
                    path = path + "/" + DIR_NAME;
                    File path_dir = new File(path);
                    if (!path_dir.exists()) {
                        path_dir.mkdir();
                    }
                    if (path_dir.exists() && path_dir.canWrite()) {
                        path = path + "/Blog";
                        path_dir = new File(path);
                        if (!path_dir.exists()) {
                            path_dir.mkdir();
                        }
                        if (path_dir.exists() && path_dir.canWrite()) {
                            path = path + "/" + flieName;
                            ret = writeFile(path, data);
                        }
                    }
                } else {
                    String path = "/data/data/" + PACKAGE_NAME + "/Blog";
                    File path_dir = new File(path);
                    if (!path_dir.exists()) {
                        path_dir.mkdir();
                    }
                    if (path_dir.exists() && path_dir.canWrite()) {
                        path = path + "/" + flieName;
                        ret = writeFile(path, data);
                    }
                }
            } catch (Exception ex) {
                Log.i(TAG, "obj:" + ex.toString() + " msg:"
                        + ex.getLocalizedMessage());
            }
        }
        return ret;
    }

    /**
     * Removes the file if it exists; the delete result is not checked, and errors such as a null
     * path are only logged, so the caller gets no result.
     */
    public static void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        catch(Exception ex)
        {
            Log.i(TAG, "obj:" + ex.toString() + " msg:"
                    + ex.getLocalizedMessage());

        }
    }
    /**
     * Writes data to the given full path, replacing any existing file, and returns that path on
     * success or null on any failure; the parent folder must already exist, which both save
     * methods ensure.
     */
    private static String writeFile (String flieName, byte[] data) {
        String ret = null;
        if (data == null || flieName == null || flieName.equals("")) {
            ret = null;
        }
        else {
            try {
                File file = new File(flieName);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                }
                catch (IOException e) {
                    Log.i(TAG, "obj:" + e.toString() + " msg:" + e.getLocalizedMessage());
                    ret = null;
                    return ret;
                }
                Log.i(TAG, "flieName:" + flieName);
                BufferedOutputStream os;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(file));
                }
                catch (FileNotFoundException e) {
                    Log.i(TAG, "obj:" + e.toString() + " msg:" + e.getLocalizedMessage());
                    ret = null;
                    return ret;
                }
                try {
                    os.write(data);
                    os.flush();
                    os.close();
                    // ret is set only after write, flush and close have all succeeded.
                    ret = flieName;
                }
                catch (IOException e) {
                    Log.i(TAG, "obj:" + e.toString() + " msg:" + e.getLocalizedMessage());
                    try {
                        os.close();
                    }
                    catch (IOException ignored) {
                    }
                }
            }
            catch (Exception ex) {
                Log.i(TAG, "obj:" + ex.toString() + " msg:" + ex.getLocalizedMessage());
                ret = null;
            }
        }
        return ret;
    }
    /**
     * Returns the whole file, or null for an empty name, a path that is not a readable regular
     * file, an empty file, a file of 10 MiB or more, or a read error.
     */
    public static byte[] readFile(String flieName) {
        byte[] data = null;
        if (flieName == null || flieName.equals("")) {
            return data;
        }
        File file = new File(flieName);
        if (!file.isFile() || !file.exists() || !file.canRead()) {
            return data;
        }
        InputStream bis = null;
        try {
            FileInputStream is = new FileInputStream(file);

            if ((is.available() <= 0) || (is.available() >= (1024 * 1024 * 10))) {
                is.close();
                return data;
            }

            bis = new BufferedInputStream(is);
            // The file length sets the chunk size: a 2000-byte file reads into a 2000-byte buffer,
            // while a 5 MB file reads in 102400-byte chunks.
            data = readStream(bis, (int) file.length());
        }
        catch (Exception ex) {
            Log.i(TAG, "obj:" + ex.toString() + " msg:" + ex.getLocalizedMessage());
        }
        finally {
            // Closing the buffered stream also closes the FileInputStream beneath it.
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (IOException e) {
                    Log.i(TAG, "obj:" + e.toString() + " msg:" + e.getLocalizedMessage());
                }
            }
        }
        return data;
    }
}
