/*
 * Uploads analytics payloads as gzip-compressed, form-encoded POST requests to a URL that
 * subclasses supply through buildUrl. createSerializer hands out a JsonCipher, which turns objects
 * into JSON and DES-encrypts and Base64-encodes strings. DiscardFilter drops events whose location
 * is "loc_discard". sendCompressed reports the outcome as an int: a status code, Integer.MAX_VALUE
 * for an oversized body, or 0.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.analyse.Analytics;
import app.analyse.Uploader;
import app.analyse.filter.EventFilter;
import app.analyse.listener.Dispatcher;
import app.analyse.model.Event;
import app.analyse2.HttpClient;
import app.analyse2.HttpConstants;
import app.analyse3.AnalyseUtils;
import app.log.Logger;

import http.HttpResponse;

import com.google.gson.Gson;
import com.valsaro.minebex.utils.Consts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class GzipPoster implements Uploader {
  public final Context context;
  public GzipPoster(Context context) {
    this.context = context;
    // Analytics.batchLimit is static, so every construction resets it to 20 for all users of
    // Analytics.
    Analytics.batchLimit = 20;
  }
  public Dispatcher createSerializer() {
    return new JsonCipher();
  }
  /**
   * Returns the response status on success, Integer.MAX_VALUE when the compressed body is 61440
   * bytes or more, the failing status (0 if no response) when encoded is non-empty, and 0
   * otherwise, including after any exception.
   */
  public int sendCompressed(String body, String encoded) {
    try {
      HttpConstants httpConstants = new HttpConstants();
      httpConstants.url(buildUrl(encoded));
      httpConstants.addHeader("Content-Type", "application/x-www-form-urlencoded");
      httpConstants.addHeader("Content-Encoding", "gzip");
      httpConstants.addHeader("User-Agent", "shopapp-android/"+ AnalyseUtils.getVersionName(context));
      httpConstants.type(HttpConstants.HttpMethod.POST);
      byte[] bodyBytes = body.getBytes("UTF-8");
      byte[] bodyContent = null;
      ByteArrayOutputStream byteArrayOutputStream = null;
      GZIPOutputStream gzipOutputStream = null;
      try {
        byteArrayOutputStream = new ByteArrayOutputStream(bodyBytes.length);
        gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(bodyBytes);
      } catch (Exception ignore) {
      } finally {
        // Closing the GZIPOutputStream is what writes the gzip trailer, so the byte array must be
        // read only after this finally block.
        try {
          if (gzipOutputStream != null) {
            gzipOutputStream.close();
          }
          if (byteArrayOutputStream != null) {
            byteArrayOutputStream.close();
          }
        } catch (IOException ignore) {
        }
      }
      // Falls back to an empty body if the byte stream was never created.
      bodyContent = byteArrayOutputStream == null ? new byte[0] : byteArrayOutputStream.toByteArray();
      // compressed bodies of 60 KB or more are not sent
      if (bodyContent.length >= 61440) return Integer.MAX_VALUE;
      // The logged size is in whole kilobytes, e.g. 5000 bytes logs 4.
      Logger.info("AnalyseFactoryAdapter", "bodyContent size:"+bodyContent.length / 1024);
      httpConstants.body(bodyContent);
      HttpResponse httpResponse = HttpClient.execute(httpConstants);
      if (httpResponse != null && httpResponse.isSuccessful()) {
        Logger.info("AnalyseFactoryAdapter", "execute: success");
        if (httpResponse.content != null) {
          httpResponse.close();
        }
        return httpResponse.statusCode;
      }
      Logger.error("AnalyseFactoryAdapter", "execute: failed");
      if (httpResponse != null && httpResponse.content != null) {
        httpResponse.close();
      }
      // With an empty encoded value a failure falls through to return 0, even if a status code was
      // received.
      if(!TextUtils.isEmpty(encoded)) {
        return httpResponse != null ? httpResponse.statusCode : 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }
  public abstract String buildUrl(String encoded);
  /**
   * encrypt returns "" when any step fails, so callers cannot tell an encryption error from empty
   * output.
   */
  public static class JsonCipher implements Dispatcher {
    public Gson gson = new Gson();
    public String toJson(Object o) {
      return gson.toJson(o);
    }
    public String encrypt(String json) {
      String encodeText = "";
      try {
        String keyStr = Consts.nativeStringA;
        SecureRandom sr = new SecureRandom();
        // Key bytes use the platform default charset; DESKeySpec takes the first 8 bytes and
        // throws if there are fewer, which makes encrypt return "".
        DESKeySpec dks = new DESKeySpec(keyStr.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        // A bare "DES" lets the provider pick its default mode and padding.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        byte[] cipherText = cipher.doFinal(json.getBytes());
        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
        encodeText = new String(Base64.encode(cipherText, 0));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return encodeText;
    }
  }

  /**
   * TextUtils.equals treats two nulls as equal, so an event with a null location is still
   * accepted.
   */
  public static class DiscardFilter implements EventFilter {
    public boolean accept(Event event) {
      return ! TextUtils.equals(event.location, "loc_discard");
    }
  }
}
