/*
 * Holds string constants built by concatenation when each class is initialized. ApiPaths prefixes
 * its entries with pathA, which itself starts with BASE_PATH, and CdnPaths prefixes its
 * directories with rootDir, also built on BASE_PATH. The nested classes compute their fields only
 * once, on first use, so a new BASE_PATH reaches them only if it is assigned before either nested
 * class is touched.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

public final class UrlConstants {

    /**
     * Starts empty and is not final; changing it after ApiPaths or CdnPaths has been initialized
     * leaves their fields unchanged.
     */
    public static String BASE_PATH = "";

    public static final class ApiPaths {
        /**
         * Every later entry in this class begins with this value, so it must stay declared first.
         * Static fields initialize in textual order, and a field placed above it would see null
         * and produce a string starting with "null".
         */
        public static String pathA = BASE_PATH + StringDecoder._se_v1("").intern();
        /**
         * Each entry reads pathA once at initialization; reassigning pathA later does not update
         * them.
         */
        public static String pathB = pathA + StringDecoder._se_v1("").intern();
        public static String pathC = pathA + StringDecoder._se_v1("").intern();
        public static String pathD = pathA + StringDecoder._se_v1("").intern();
        public static String pathE = pathA + StringDecoder._se_v1("").intern();
        public static String pathF = pathA + StringDecoder._se_v1("").intern();
        public static String pathG = pathA + StringDecoder._se_v1("").intern();
        public static String pathH = pathA + StringDecoder._se_v1("").intern();
        public static String pathI = pathA + StringDecoder._se_v1("").intern();
        public static String pathJ = pathA + StringDecoder._se_v1("").intern();
        public static String pathK = pathA + StringDecoder._se_v1("").intern();
        public static String pathL = pathA + StringDecoder._se_v1("").intern();
        public static String pathM = pathA + StringDecoder._se_v1("").intern();
        public static String pathN = pathA + StringDecoder._se_v1("").intern();
        public static String pathO = pathA + StringDecoder._se_v1("").intern();
        public static String pathP = pathA + StringDecoder._se_v1("").intern();
        public static String pathQ = pathA + StringDecoder._se_v1("").intern();
        public static String pathR = pathA + StringDecoder._se_v1("").intern();
        public static String pathS = pathA + StringDecoder._se_v1("").intern();
        public static String pathT = pathA + StringDecoder._se_v1("").intern();
        public static String pathU = pathA + StringDecoder._se_v1("").intern();
        public static String pathV = pathA + StringDecoder._se_v1("").intern();
        public static String pathW = pathA + StringDecoder._se_v1("").intern();
        public static String pathX = pathA + StringDecoder._se_v1("").intern();
        public static String pathY = pathA + StringDecoder._se_v1("").intern();
        public static String pathZ = pathA + StringDecoder._se_v1("").intern();
        public static String pathAA = pathA + StringDecoder._se_v1("").intern();
        public static String pathAB = pathA + StringDecoder._se_v1("").intern();
        public static String pathAC = pathA + StringDecoder._se_v1("").intern();
        public static String pathAD = pathA + StringDecoder._se_v1("").intern();
        public static String pathAE = pathA + StringDecoder._se_v1("").intern();
        public static String pathAF = pathA + StringDecoder._se_v1("").intern();
        public static String pathAG = pathA + StringDecoder._se_v1("").intern();
        public static String pathAH = pathA + StringDecoder._se_v1("").intern();
        public static String pathAI = pathA + StringDecoder._se_v1("").intern();
        public static String pathAJ = pathA + StringDecoder._se_v1("").intern();
        public static String pathAK = pathA + StringDecoder._se_v1("").intern();
    }

    public static final class CdnPaths {
        /**
         * Same pattern as pathA: the three directories below are built on this value and depend on
         * it being declared first.
         */
        public static String rootDir = BASE_PATH + StringDecoder._se_v1("").intern();
        public static String cacheDir = rootDir + StringDecoder._se_v1("").intern();
        public static String logDir = rootDir + StringDecoder._se_v1("").intern();
        public static String tempDir = rootDir + StringDecoder._se_v1("").intern();
    }
}
