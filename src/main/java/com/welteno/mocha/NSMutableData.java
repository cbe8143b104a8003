/*
 * Growable byte data built on NSData's chunk list. Appends add chunks, setLength only empties the
 * list, and toString reads every chunk back through the input stream and decodes the bytes as
 * UTF-8.
 */
package com.welteno.mocha;

import android.util.Log;

import com.welteno.mocha.support.StreamUtil;

import org.apache.commons.lang.NotImplementedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@SuppressWarnings({ "serial", "unused" })
public class NSMutableData extends NSData {
  private static final long serialVersionUID = 1L;

  public static NSMutableData init() {
    return new NSMutableData();
  }

  public void appendDataByReference(NSData data) {
    for(Chunk chunk : data.chunks) {
      addChunkByReference(chunk);
    }
  }

  public void appendDataByReference(byte[] buffer) {
    addChunkByReference(new Chunk(buffer, buffer.length));
  }

  // Only truncating to zero is supported. Any other length throws NotImplementedException.
  public void setLength(int length) {
    if (length == 0) {
      chunks.clear();
    } else {
      throw new NotImplementedException();
    }
  }

  @Override
  public String toString() {
    String str = "";

    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      StreamUtil.copy(getInputStream(), out);

      // Byte sequences that are not valid UTF-8 decode to replacement characters instead of
      // throwing.
      str = out.toString("UTF-8");
    } catch (IOException ex) {
      // After a failed read, str stays empty, so callers get "" and not an exception.
      Log.e(getLogPrefix(), "NSMutableData: Failed to convert data to string", ex);
    }

    return str;
  }
}
