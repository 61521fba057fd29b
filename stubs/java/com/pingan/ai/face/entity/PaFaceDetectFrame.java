// Stand-in for the Ping An face SDK's frame result (com.pingan.ai.face.entity.PaFaceDetectFrame), which no
// registry serves. Fields as the app reads them: imageFrame (an encoded JPEG), imageBase64 (that JPEG in
// Base64, no line breaks) and imageDigest (SHA-256 of the JPEG bytes, lower-case hex).
package com.pingan.ai.face.entity;

public class PaFaceDetectFrame {
    public byte[] imageFrame;
    public String imageBase64;
    public String imageDigest;
}
