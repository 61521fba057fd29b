/*
 * Signs an HTTP request. It builds a canonical string from the method, URI, query, four required
 * headers, the list of signed header names and the body. It takes the lowercase SHA-256 hex of
 * that string, then HMAC-SHA256 of the hex with the secret, returned as uppercase hex. If any of
 * the four headers is absent, an empty string is returned instead.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BiapEncrypt {
    public static String getSign(String httpMethod,String uri,String queryString,Map<String,String>headMap,String body,String secret) {
        // For example, POST to /api with no query gives
        // "POST\n/api\n\ncontent-type:application/json\nx-appid:a\nx-deviceid:d\nx-timestamp:t\ncontent-type;x-appid;x-deviceid;x-timestamp\n"
        // followed by the body.
        String canonicalRequest = httpMethod + "\n";
        canonicalRequest+=uri+"\n";
        if(queryString == "") {
            canonicalRequest += "\n";
        }else {
            canonicalRequest += queryString + "\n";
        }
        // A TreeMap sorts the lowercased names, so header order is fixed whatever order headMap
        // iterates in. If two keys differ only by case, the one iterated later wins.
        Map<String, String> header = new TreeMap();
        Set<String> keys=headMap.keySet();
        for(String key:keys) {
            String tmp = key.toLowerCase();
            if(tmp.equals("x-appid") || tmp.equals("x-timestamp") || tmp.equals("x-deviceid") || tmp.equals("content-type")) {
                header.put(tmp,headMap.get(key));
            }
        }
        // All four headers are required; a missing one, or a null value, returns "" rather than a
        // signature.
        if(header.get("x-appid")==null||header.get("x-timestamp")==null||header.get("x-deviceid")==null||header.get("content-type")==null) {
            return "";
        }
        String signedHeader="";
        for(String key:header.keySet()) {
            canonicalRequest+=(key+":"+header.get(key)+"\n");
            if(signedHeader=="") {
                signedHeader=key;
            }else {
                signedHeader += (";"+key);
            }
        }
        canonicalRequest+=(signedHeader+"\n");
        // The body is appended with no trailing newline, and a null body appends the text "null".
        canonicalRequest+=body;
        String strToSign=SHA(canonicalRequest,"SHA-256");
        String sig = HMACSHA256(strToSign,secret);
        return sig;
    }

    private static String HMACSHA256(String str, String secret)
    {
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Both the secret and the message are encoded with the platform default charset, which
            // is UTF-8 on Android.
            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
            mac.init(secretKey);
            byte[] bytes = mac.doFinal(str.getBytes());
            return byte2hex(bytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            return null;
        }
        catch (InvalidKeyException e)
        {
            return null;
        }
    }

    private static String byte2hex(byte[] b) { // 二进制转字符串
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps signed bytes to 0..255, and single digits get a leading zero,
            // so 0x0A becomes "0a". A 32-byte MAC gives 64 characters, uppercased at the end.
            stmp = Integer.toHexString(b[n] & 0xFF);
            hs = (stmp.length()==1)? hs + "0" + stmp : hs + stmp;
        }
        return hs.toUpperCase();
    }

    /**
     * @param decript 待摘要的字符串
     * @param encryName 摘要算法名，如SHA-1/SHA-224/SHA-256/SHA-384/SHA-512
     * @return 十六进制摘要字符串，输入为空或算法不可用时返回null
     */
    public static String SHA(String decript, String encryName) {
        // Null or empty input returns null without hashing.
        if (decript == null || decript.length() <= 0) {
            return null;
        }
        try {
            MessageDigest digest =MessageDigest.getInstance(encryName);
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexStr = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < messageDigest.length; i++) {
                // The hex is lowercase and zero-padded, so SHA-256 yields 64 characters.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() == 1)
                    hexStr.append(0);
                hexStr.append(shaHex);
            }
            return hexStr.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
