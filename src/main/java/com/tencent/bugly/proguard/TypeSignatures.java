package com.tencent.bugly.proguard;

import java.util.List;

/** Type signatures of packet values. */
public class TypeSignatures {
    /** The collected type names as one signature: containers first, each followed by what it holds. */
    public static String a(List<String> types) {
        StringBuilder signature = new StringBuilder();
        for (String type : types) {
            if (signature.length() > 0) {
                signature.append(',');
            }
            signature.append(type);
        }
        return signature.toString();
    }
}
