package com.welteno.mocha;

import com.welteno.mocha.support.Out;
import com.welteno.mocha.support.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings({ "serial", "unused" })
public class NSFileManager {
  private static NSFileManager defaultManager = new NSFileManager();

  public static NSFileManager defaultManager() {
    return defaultManager;
  }

  // renameTo reports failure by returning false rather than throwing.
  private boolean moveItemAtPathToPath(File from, String toPath) {
    File to = new File(toPath);

    return from.renameTo(to);
  }

  // Returns the absolute paths of the directory's entries. On failure it returns an empty array,
  // never null, and sets code -2003 when the path exists but is not a directory, -2002 when it
  // is missing, or -2000 when the directory cannot be listed. The error is set only when an Out
  // was passed.
  public String[] contentsOfDirectoryAtPathAndError(String path, Out<NSError> error) {
    File dir = new File(path);
    boolean exists = dir.exists();
    boolean isDirectory = dir.isDirectory();

    if (exists && isDirectory) {
      File[] files = dir.listFiles();
      if (files == null && error != null) {
        error.setValue(NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -2000, null));
      }
      String[] paths = new String[files != null ? files.length : 0];

      for (int i = 0; i < paths.length; ++i) {
        paths[i] = files[i].getAbsolutePath();
      }

      return paths;
    } else if(exists) {
      if(error != null) {
        error.setValue(NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -2003, null));
      }
    }
    else {
      if(error != null) {
        error.setValue(NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -2002, null));
      }
    }

    return new String[0];
  }

  // Returns false and reports the IOException if any step fails. Both streams are always closed,
  // and errors from closing are ignored.
  public boolean copyItemAtPathToPathAndError(String srcPath, String dstPath, Out<NSError> error) {
    InputStream src = null;
    FileOutputStream dst = null;
    boolean success = true;

    try {
      src = new FileInputStream(srcPath);
      File dstFile = new File(dstPath);
      // The destination's parent directories must exist before the output stream opens, or opening
      // fails. A bare file name has the working directory as its parent.
      dstFile.getAbsoluteFile().getParentFile().mkdirs();
      dst = new FileOutputStream(dstFile);
      StreamUtil.copy(src, dst);
    } catch(IOException ex) {
      if(error != null) {
        error.setValue(NSError.errorWithException(ex));
      }

      success = false;
    } finally {
      if(src != null) {
        try {
          src.close();
        } catch(IOException ex) {
        }
      }

      if(dst != null) {
        try {
          dst.close();
        } catch(IOException ex) {
        }
      }
    }    

    return success;
  }

  public boolean createDirectoryAtPath(String path) {
    return (new File(path)).mkdirs();
  }

  public boolean fileExistsAtPath(String path) {
    return (new File(path)).exists();
  }

  public boolean fileExistsAtPathAndIsDirectory(String path) {
    File file = new File(path);

    return file.exists() && file.isDirectory();
  }

  public boolean moveItemAtPathToPath(String fromPath, String toPath) {
    return moveItemAtPathToPath(new File(fromPath), toPath);
  }

  public boolean removeItemAtPathAndError(String path, Out<NSError> error) {
    File file = new File(path);
    boolean exists = file.exists();
    boolean success = exists;
    boolean isDirectory = file.isDirectory();

    if(exists && isDirectory) {
      File[] files = file.listFiles();

      // Only direct children are removed. A child that is itself a non-empty directory fails to
      // delete and stops the loop. A directory that cannot be listed fails the final delete.
      for(File child : files != null ? files : new File[0]) {
        if(!child.delete()) {
          if(error != null) {
            error.setValue(NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -2000, null));
          }

          success = false;
          break;
        }
      }
    }

    // The path itself is deleted only when it exists and every child went. Code -2001 means that
    // final delete failed, and -2002 that the path is missing.
    if(exists && success) {
      if(!(success = file.delete()) && error != null) {
        error.setValue(NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -2001, null));
      }
    } else if(!exists) {
      if(error != null) {
        error.setValue(NSError.errorWithDomainCodeAndUserInfo("kMochaDomain", -2002, null));
      }
    }

    return success;
  }
}
