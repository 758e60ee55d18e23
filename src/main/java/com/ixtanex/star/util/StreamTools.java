/*
 * Reads an entire input stream into memory, closes it and decodes the bytes as UTF-8. An empty
 * stream yields "".
 */
package com.ixtanex.star.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流转换字符工具类
 */
public class StreamTools {

    public static String streamToStr(InputStream in) {
        String result = "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] arr = new byte[1024];
            int len = 0;
            // read returns -1 at the end, and only len bytes of each chunk are copied because
            // chunks can be partial, e.g. 2500 bytes arrive as 1024, 1024 and 452.
            while ((len = in.read(arr)) != -1) {
                out.write(arr, 0, len);
            }
            in.close();
            out.close();
            byte[] data = out.toByteArray();
            // Decoding happens only after all bytes are gathered, so a multi-byte character split
            // across two chunks stays intact.
            result = new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure the result is null, not "", and the input stream is still closed.
            result = null;
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }

        return result;
    }

}
