/*
 * Holds four strings built through the nested Builder and serialized with KeyValueBuilder, with no
 * setters on the outer class. The Builder-based constructor turns each null or empty builder value
 * into an empty string, so instances built that way never hold null. toJson adds the pairs in the
 * order title, body, url, extra.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.common.data.KeyValueBuilder;

public class PushPayload
{
  private String title;
  private String body;
  private String url;
  private String extra;
  
  /**
   * The no-argument constructor leaves all four fields null, unlike the Builder path.
   */
  public PushPayload() {}
  
  public PushPayload(Builder builder)
  {
    this.title = (!TextUtils.isEmpty(Builder.titleOf(builder)) ? Builder.titleOf(builder) : "");
    this.body = (!TextUtils.isEmpty(Builder.bodyOf(builder)) ? Builder.bodyOf(builder) : "");
    this.url = (!TextUtils.isEmpty(Builder.urlOf(builder)) ? Builder.urlOf(builder) : "");
    this.extra = (!TextUtils.isEmpty(Builder.extraOf(builder)) ? Builder.extraOf(builder) : "");
  }
  
  public static Builder builder()
  {
    return new Builder();
  }
  
  /**
   * Each key comes from StringDecoder, and each value is the field as normalized by the
   * constructor. The result is whatever KeyValueBuilder's toString produces from the four pairs.
   */
  public String toJson()
  {
    KeyValueBuilder keyValues = new KeyValueBuilder();
    String key = StringDecoder.decode("").intern();
    String value = this.title;
    keyValues.add(key, value);
    key = StringDecoder.decode("").intern();
    value = this.body;
    keyValues.add(key, value);
   
    key = StringDecoder.decode("").intern();
    value = this.url;
    keyValues.add(key, value);
    key = StringDecoder.decode("").intern();
    value = this.extra;
    keyValues.add(key, value);
    return keyValues.toString();
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public String getBody()
  {
    return this.body;
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public String getExtra()
  {
    return this.extra;
  }
  
  public static class Builder
  {
    private String title;
    private String body;
    private String url;
    private String extra;
    
    /**
     * The outer constructor reads the builder's fields through these static accessors.
     */
    public static String titleOf(Builder builder)
    {
      return builder.title;
    }
    
    public static String bodyOf(Builder builder)
    {
      return builder.body;
    }
    
    public static String urlOf(Builder builder)
    {
      return builder.url;
    }
    
    public static String extraOf(Builder builder)
    {
      return builder.extra;
    }
    
    /**
     * Each setter returns the builder so calls can be chained. build can be called at any point,
     * and values left unset become empty strings.
     */
    public Builder setTitle(String title)
    {
      this.title = title;
      return this;
    }
    
    public PushPayload build()
    {
      return new PushPayload(this);
    }
    
    public Builder setBody(String body)
    {
      this.body = body;
      return this;
    }
    
    public Builder setUrl(String url)
    {
      this.url = url;
      return this;
    }
    
    public Builder setExtra(String extra)
    {
      this.extra = extra;
      return this;
    }
  }
}
