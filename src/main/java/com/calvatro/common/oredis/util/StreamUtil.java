/*
 * Converts between objects and bytes for the cache layer: strings to UTF-8, objects to and from
 * Hessian through the SOA Hessian streams, and byte arrays through gzip. All work is done in
 * memory on byte-array streams. Serializing and gzip fail with a checked Exception, while
 * deserializing and unzip fail with RuntimeException. The marker and flag constants can be
 * combined with OR into one flags word and tested with a mask.
 */
package com.calvatro.common.oredis.util;

import com.calvatro.soa.common.hessian.SoaHessianInput;
import com.calvatro.soa.common.hessian.SoaHessianOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamUtil {
    
    /**
     * The sixteen marker and flag values are distinct powers of two from 1 to 32768, so each takes
     * exactly one bit of a 16-bit mask. No method in this class reads them.
     */
    public static final int MARKER_BYTE = 1;
    public static final int MARKER_BOOLEAN = 8192;
    public static final int MARKER_INTEGER = 4;
    public static final int MARKER_LONG = 16384;
    public static final int MARKER_CHARACTER = 16;
    public static final int MARKER_STRING = 32;
    public static final int MARKER_STRINGBUFFER = 64;
    public static final int MARKER_FLOAT = 128;
    public static final int MARKER_SHORT = 256;
    public static final int MARKER_DOUBLE = 512;
    public static final int MARKER_DATE = 1024;
    public static final int MARKER_STRINGBUILDER = 2048;
    public static final int MARKER_BYTEARR = 4096;
    public static final int F_COMPRESSED = 2;
    public static final int F_SERIALIZED = 8;
    public static final int F_SERIALIZED_JDK = 32768;
    private static Logger logger = LoggerFactory.getLogger(StreamUtil.class);
    
    /**
     * Encodes as UTF-8. If the encoding is not supported, the error is logged and null is returned
     * instead of throwing. A null key throws NullPointerException.
     */
    public static byte[] convertStringToBytes(String key) {
        byte[] bytes = null;
        try {
            bytes = key.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            logger.error("key convert to byte error");
        }
        return bytes;
    }
    

    /**
     * Writes the object through a SoaHessianOutput wrapped around an in-memory buffer and returns
     * the buffer's bytes. Any failure is logged and rethrown as a checked Exception with the cause
     * attached.
     */
    public static byte[] serializeByHessian(Object object) throws Exception {
        byte[] result = null;

        ByteArrayOutputStream byteArrayOutputStream = null;
        SoaHessianOutput soaHessianOutput = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            soaHessianOutput = new SoaHessianOutput(
                    byteArrayOutputStream);
            soaHessianOutput.writeObject(object);
            // Flush runs before toByteArray so that whatever the Hessian writer still holds
            // reaches the buffer. Otherwise the returned bytes could be cut short.
            soaHessianOutput.flush();
            result = byteArrayOutputStream.toByteArray();

        } catch (Exception e) {
            logger.error("serializeByHessian exception", e);
            throw new Exception("serializeByHessian exception", e);
        } finally {
            // Close failures are only logged, so they never hide the result or the original
            // exception.
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    logger.error(
                            "serialize byteArrayOutputStream close exception",
                            e);
                }
                byteArrayOutputStream = null;
            }
            if (soaHessianOutput != null) {
                try {
                    soaHessianOutput.close();
                } catch (IOException e) {
                    logger.error(
                            "serialize soaHessianOutput close exception",
                            e);
                }
                soaHessianOutput = null;
            }
            
        }
        return result;
    }

    /**
     * A null or empty array returns null without building a reader. An IOException while reading
     * is logged and wrapped in a RuntimeException. Other runtime exceptions pass through
     * unchanged.
     */
    public static Object deserializeByHessian(byte[] bytes) throws RuntimeException {
        Object object = null;
        if(bytes == null || bytes.length == 0){
            return null;
        }
       
        ByteArrayInputStream byteArrayInputStream =  null;
        SoaHessianInput soaHessianInput = null;
        try {
          
              byteArrayInputStream = new ByteArrayInputStream(bytes);
              soaHessianInput = new SoaHessianInput(byteArrayInputStream);
              object = soaHessianInput.readObject();

             
        } catch (IOException e) {
            logger.error("deserializeByHessian exception", e);
            throw new RuntimeException("deserializeByHessian exception", e);
        } finally {
            if (byteArrayInputStream != null) {
                try {
                    byteArrayInputStream.close();
                    byteArrayInputStream = null;
                } catch (Exception e) {
                    logger.error(
                            "deserialize byteArrayInputStream close exception",
                            e);
                }

            }
            if (soaHessianInput != null) {
                try {
                    soaHessianInput.close();
                    soaHessianInput = null;
                } catch (Exception e) {
                    logger.error(
                            "deserialize soaHessianInput close exception", e);
                }
            }
        }
        return object;
    }

    /**
     * Compresses the whole array into gzip format. The output buffer starts at the input's length.
     * A null input throws NullPointerException at the allocation, before the try block.
     */
    public static byte[] gzip(byte[] bytes) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        byteArrayOutputStream = new ByteArrayOutputStream(bytes.length);
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("++++ trying to compress data");
                logger.debug("++++ size prior to compression: " + bytes.length);
            }
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(bytes, 0, bytes.length);
            // finish writes the remaining deflated data and the gzip trailer before the buffer is
            // copied. Without it the returned bytes would not be a complete gzip stream.
            gzipOutputStream.finish();
            bytes = byteArrayOutputStream.toByteArray();
            if (logger.isDebugEnabled()) {
                logger.debug("++++ compression succeeded, size after: "
                        + bytes.length);
            }
        } catch (Exception e) {
            
             // Any failure while compressing becomes a checked Exception. The input array itself
             // is never returned in that case.
             throw new Exception("gzip error",e);
        }finally{
            if(byteArrayOutputStream!=null){
                try {
                    byteArrayOutputStream.close();
                    byteArrayOutputStream = null;
                } catch (Exception e) {
                    logger.error("gzip byteArrayInputStream close exception",
                            e);
                }
            }
            if(gzipOutputStream != null){
                try {
                    gzipOutputStream.close();
                    gzipOutputStream = null;
                } catch (Exception e) {
                    logger.error("gzip gzipOutputStream close exception",
                            e);
                }
            }
        }
        return bytes;
    }

    /**
     * Decompresses a gzip array. A null input returns null. Input that is not valid gzip, or is
     * truncated, raises RuntimeException wrapping the cause.
     */
    public static byte[] unzip(byte[] bytes) throws RuntimeException {
        if (bytes == null) {
            return null;
        }
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream bos = null;
        byte[] temp = new byte[2048];
        int length = 0;
        try {
            bos = new ByteArrayOutputStream(bytes.length);
            gzipInputStream = new GZIPInputStream(
                    new ByteArrayInputStream(bytes));

            // Reads up to 2048 bytes per call until -1 marks the end. For example, 5000
            // decompressed bytes might arrive as 2048, 2048 and 904, though a read may return
            // fewer bytes.
            while ((length = gzipInputStream.read(temp)) != -1) {
                bos.write(temp, 0, length);
            }
            bytes = bos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException("unzip exception", e);
        } finally {
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                    gzipInputStream = null;
                } catch (Exception e) {
                    logger.error("gzip gzipInputStream close exception",
                            e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                    bos = null;
                } catch (Exception e) {
                    logger.error("gzip bos close exception", e);
                }
            }
        }
        return bytes;
    }



}
