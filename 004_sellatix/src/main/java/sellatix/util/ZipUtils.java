/*
 * Static helpers that turn a string into compressed bytes and back, in three formats: raw deflate,
 * a zip archive with one entry, and gzip. Each decoder reads the output of its matching encoder.
 * Strings are encoded with getBytes and decoded with ByteArrayOutputStream.toString, both using
 * the platform default charset, so a round trip relies on the same default at both ends.
 */
package sellatix.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils  {

    private ZipUtils() {
    }

    public static byte[] deflateStringToBytes(String str) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(baos,new Deflater(Deflater.BEST_COMPRESSION));
        dos.write(str.getBytes());
        // Closing finishes the deflate stream; reading the buffer before this would give
        // incomplete data.
        dos.close();
        byte[] result=baos.toByteArray();
        baos.close();
        return result;
    }

    public static String inflateStringFromBytes(byte[] bytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        BufferedInputStream bis=new BufferedInputStream(new InflaterInputStream(bais));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte buffer[]=new byte[1024];
        int count=0;
        // Reads until the stream returns -1 at its end; a non-deflate input makes read throw a
        // ZipException, which is an IOException.
        while((count = bis.read(buffer))>0) {
            baos.write(buffer,0,count);
        }
        String result=baos.toString();
        bais.close();
        bis.close();
        baos.close();
        return result;
    }

    public static byte[] zipStringToBytes(String str) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos=new ZipOutputStream(baos);
        // a zip stream only accepts data inside an entry
        zos.putNextEntry(new ZipEntry("data"));
        BufferedOutputStream zis=new BufferedOutputStream(zos);
        zis.write(str.getBytes());
        // Closing the buffer flushes it and closes the zip stream, which ends the entry and writes
        // the archive's directory.
        zis.close();
        byte[] result=baos.toByteArray();
        baos.close();
        return result;
    }

    public static String unzipStringFromBytes(byte[] bytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ZipInputStream zis=new ZipInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte buffer[]=new byte[1024];
        int count;
        // Only the first entry is read; an archive with no entries leaves the result empty.
        if(zis.getNextEntry()!=null) {
            while((count = zis.read(buffer))>0) {
                baos.write(buffer,0,count);
            }
        }
        String result=baos.toString();
        bais.close();
        zis.close();
        baos.close();
        // An empty result is treated as not a zip, so zipStringToBytes("") cannot be unzipped: it
        // yields no bytes and this throws.
        if(result.length()==0)
            throw new IOException("Not a zip file");
        return result;
    }

    public static byte[] gzipStringToBytes(String str) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream zis=new BufferedOutputStream(new GZIPOutputStream(baos));
        zis.write(str.getBytes());
        // Closing writes the gzip trailer that gunzipStringFromBytes needs.
        zis.close();
        byte[] result=baos.toByteArray();
        baos.close();
        return result;
    }

    public static String gunzipStringFromBytes(byte[] bytes) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        // GZIPInputStream checks the header on construction and throws an IOException if the bytes
        // are not gzip.
        BufferedInputStream zis=new BufferedInputStream(new GZIPInputStream(bais));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte buffer[]=new byte[1024];
        int count;
        while((count = zis.read(buffer))>0) {
            baos.write(buffer,0,count);
        }
        String result=baos.toString();
        bais.close();
        zis.close();
        baos.close();
        return result;
    }
}
