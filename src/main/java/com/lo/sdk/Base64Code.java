/*
 * Wraps Base64 encoding and decoding so neither ever throws; when the underlying call fails, the
 * input string is returned unchanged instead.
 */
package com.lo.sdk;

public class Base64Code {
    public static String Encode(String content){
        String Result = content;
        try {
            Result = Base64.encode(content);
        }catch (Exception e){

        }
        return Result;
    }
    public static String Decode(String content){
        String Result = content;
        try {
            Result = Base64.decode(content);
        }catch (Exception e){

        }
        return Result;
    }

}
