/*
 * Reads streams in 32 KB chunks, either hashing a file's bytes with MD5 into a lowercase hex
 * string or copying one stream into another.
 */
package com.welteno.mocha.support;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * StreamUtil provides methods that can operate on Java streams.
 */
public class StreamUtil {

    public static String MD5Hash(String path) {
        // Any failure to open, read or hash leaves this empty string as the result, and the error
        // is only logged, not thrown.
        String result = "";
        
        byte[] buffer = new byte[1024 * 32];
        try (FileInputStream inputStream = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, bytesRead);
            }
            
            result = HexUtility.toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e("DownloadQueue", "Could not calculate MD5 hash for " + path);
        } catch (IOException e) {
            Log.e("DownloadQueue", "Could not calculate MD5 hash for " + path);
        }
        
        return result;
    }
    
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte buffer[] = new byte[1024 * 32];
        int bytesRead;
        // The loop stops on a read of 0 as well as -1, and neither stream is flushed or closed
        // here, so the caller keeps that duty.
        while ((bytesRead = input.read(buffer)) > 0) {
            output.write(buffer, 0, bytesRead);
        }
    }
}
