package dev.ralvilin.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain file helpers on absolute paths.
 */
public class FilesUtils {

    /**
     * Creates the directory and its missing parents; an existing directory is left as it is.
     */
    public static void createDirectory(String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + path);
        }
    }

    /**
     * Creates an empty file in dirPath unless it already exists.
     */
    public static void createFile(String fileName, String dirPath) throws IOException {
        File file = new File(dirPath, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    public static String readFileToString(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
