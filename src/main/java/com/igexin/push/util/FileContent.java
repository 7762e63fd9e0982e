/*
 * Holds one piece of content, either a File that is read lazily or a byte array held in memory,
 * with an optional name and MIME type. readBytes loads the file once and caches the bytes in data.
 * resolveMimeType sniffs those bytes for GIF, PNG, JFIF or BMP markers at fixed offsets and caches
 * a MIME string in mimeType. resolveName falls back to the file's own name. detectMimeType and
 * detectImageType run the same sniff on a given array without touching any fields.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileContent {

    /**
     * file is null for byte-backed instances; data starts null for file-backed ones and is filled
     * by readBytes.
     */
    public File file;
    private byte[] data;
    public String name;
    public String mimeType;

    private FileContent(File f) {
        this.file = f;
    }

    private FileContent(String path) {
        this(new File(path));
    }

    private FileContent(String fileName, byte[] rawData) {
        this.name = fileName;
        this.data = rawData;
    }

    private FileContent(String fileName, byte[] rawData, String type) {
        this(fileName, rawData);
        this.mimeType = type;
    }

    private FileContent(byte[] rawData) {
        this.data = rawData;
    }

    /**
     * Needs at least 10 bytes, so shorter input always gets the fallback string. Checks run in a
     * fixed order and the first match wins: "GIF" at 0–2, "PNG" at 1–3 (the PNG signature's first
     * byte is not a letter), "JFIF" at 6–9, then "BM" at 0–1. The label is then mapped to its MIME
     * string.
     */
    private static String detectMimeType(byte[] bytes) {
        String bmp = StringDecoder.decode("").intern();
        String png = StringDecoder.decode("").intern();
        String gif = StringDecoder.decode("").intern();
        String jpeg = StringDecoder.decode("").intern();
        String detected = null;

        if (bytes != null && bytes.length >= 10) {
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                detected = gif;
            } else if (bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                detected = png;
            } else if (bytes[6] == 'J' && bytes[7] == 'F' && bytes[8] == 'I' && bytes[9] == 'F') {
                detected = jpeg;
            } else if (bytes[0] == 'B' && bytes[1] == 'M') {
                detected = bmp;
            }
        }

        return jpeg.equals(detected) ? StringDecoder.decode("").intern()
                : (gif.equals(detected) ? StringDecoder.decode("").intern()
                : (png.equals(detected) ? StringDecoder.decode("").intern()
                : (bmp.equals(detected) ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern())));
    }

    /**
     * A name set through a constructor wins; otherwise the file's name is cached, but only if the
     * file exists.
     */
    private String resolveName() {
        if (name == null && file != null && file.exists()) {
            name = file.getName();
        }
        return name;
    }

    /**
     * Uses the same offsets and order as detectMimeType but returns null when nothing matches,
     * instead of a fallback.
     */
    private static String detectImageType(byte[] bytes) {
        if (bytes != null && bytes.length >= 10) {
            if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                return StringDecoder.decode("").intern();
            } else if (bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                return StringDecoder.decode("").intern();
            } else if (bytes[6] == 'J' && bytes[7] == 'F' && bytes[8] == 'I' && bytes[9] == 'F') {
                return StringDecoder.decode("").intern();
            } else if (bytes[0] == 'B' && bytes[1] == 'M') {
                return StringDecoder.decode("").intern();
            }
        }

        return null;
    }

    /**
     * Computed once, and a type passed to the constructor is kept. readBytes can throw IOException
     * or return null when there is neither data nor an existing file. A null result, like an
     * unmatched one, yields the fallback MIME string.
     */
    private String resolveMimeType() throws IOException {
        if (mimeType == null) {
            byte[] bytes = readBytes();
            String bmp = StringDecoder.decode("").intern();
            String png = StringDecoder.decode("").intern();
            String gif = StringDecoder.decode("").intern();
            String jpeg = StringDecoder.decode("").intern();
            String type = null;

            if (bytes != null && bytes.length >= 10) {
                if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
                    type = gif;
                } else if (bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
                    type = png;
                } else if (bytes[6] == 'J' && bytes[7] == 'F' && bytes[8] == 'I' && bytes[9] == 'F') {
                    type = jpeg;
                } else if (bytes[0] == 'B' && bytes[1] == 'M') {
                    type = bmp;
                }
            }

            mimeType = jpeg.equals(type) ? StringDecoder.decode("").intern()
                    : (gif.equals(type) ? StringDecoder.decode("").intern()
                    : (png.equals(type) ? StringDecoder.decode("").intern()
                    : (bmp.equals(type) ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern())));
        }

        return mimeType;
    }

    /**
     * Reads only when nothing is cached and the file exists; with neither, it returns null. The
     * finally block closes both streams even if a read throws, and the bytes are cached only after
     * the whole file has been read.
     */
    public final byte[] readBytes() throws IOException {
        if (data == null && file != null && file.exists()) {
            InputStream in = null;
            ByteArrayOutputStream out = null;

            try {
                in = new FileInputStream(file);
                out = new ByteArrayOutputStream();

                int value;
                while ((value = in.read()) != -1) {
                    out.write(value);
                }

                data = out.toByteArray();
            } finally {
                if (out != null) {
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
            }
        }

        return data;
    }

}
