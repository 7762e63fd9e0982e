/*
 * Bundles a raw JSON string with the NumericSettings and ActionConfig parsed from two nested
 * objects in it, and carries all three through a Parcel. The three-argument constructor and
 * fromJson parse the same two keys. Only the constructor keeps the source string and applies group
 * and extraValue to the ActionConfig. On a parse failure, each path falls back to freshly
 * constructed defaults rather than leaving the fields null.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadEnvelope
  implements Parcelable
{
  public static final Parcelable.Creator<PayloadEnvelope> CREATOR = new Parcelable.Creator()
  {
    @Override
    public PayloadEnvelope createFromParcel(Parcel parcel)
    {
      return new PayloadEnvelope(parcel);
    }
    
    @Override
    public PayloadEnvelope[] newArray(int size)
    {
      return new PayloadEnvelope[size];
    }
  };
  private String json;
  private NumericSettings settings;
  private ActionConfig extra;
  
  public PayloadEnvelope() {}
  
  public PayloadEnvelope(Parcel parcel)
  {
    this.json = parcel.readString();
    // Each nested Parcelable is read with its own class's loader, after the string and in the same
    // order that writeToParcel writes them.
    ClassLoader classLoader = NumericSettings.class.getClassLoader();
    this.settings = ((NumericSettings)parcel.readParcelable(classLoader));
    classLoader = ActionConfig.class.getClassLoader();
    this.extra = ((ActionConfig)parcel.readParcelable(classLoader));
  }
  
  /**
   * A null or empty json skips parsing, stores the given string and yields default settings and
   * config.
   */
  public PayloadEnvelope(String json, String group, String extraValue)
  {
    this.json = json;
    if (!TextUtils.isEmpty(json))
    {
      try
      {
        JSONObject jsonObject = new JSONObject(json);
        String key = StringDecoder.decode("").intern();
        JSONObject jObj = jsonObject.getJSONObject(key);
        this.settings = NumericSettings.fromJson(jObj);
      
        key = StringDecoder.decode("").intern();
   
        jsonObject = jsonObject.getJSONObject(key);
        this.extra = ActionConfig.fromJson(jsonObject);
   
        // group and extraValue are applied only when both nested objects parsed. On a
        // JSONException the catch replaces settings and extra with defaults, which discards a
        // settings value that had already been parsed.
        this.extra.setGroup(group);
       
        this.extra.setExtra(extraValue);
      }
      catch (JSONException e)
      {
        this.settings = new NumericSettings();
        this.extra = new ActionConfig();
        String message = StringDecoder.decode("").intern() + e.getMessage();
        DebugLogger.e(StringDecoder.decode("").intern(), message);
      }
    }
    else
    {
      this.settings = new NumericSettings();
      this.extra = new ActionConfig();
    }
  }
  
  /**
   * Unlike the constructor, this leaves json null. Any Exception, not only a JSONException,
   * triggers the fallback, which resets both fields to defaults even if settings had already
   * parsed.
   */
  public static PayloadEnvelope fromJson(String json)
  {
    PayloadEnvelope envelope = new PayloadEnvelope();
    try
    {
      JSONObject jsonObject = new JSONObject(json);
      String key = StringDecoder.decode("").intern();
      JSONObject settingsObject = jsonObject.getJSONObject(key);
      envelope.setSettings(NumericSettings.fromJson(settingsObject));
      key = StringDecoder.decode("").intern();
      JSONObject extraObject = jsonObject.getJSONObject(key);
      envelope.setExtra(ActionConfig.fromJson(extraObject));
    }
    catch (Exception e)
    {
      String message = StringDecoder.decode("").intern() + e.getMessage();
      DebugLogger.e(StringDecoder.decode("").intern(), message);
      envelope.setExtra(new ActionConfig());
      envelope.setSettings(new NumericSettings());
    }
    return envelope;
  }
  
  public NumericSettings getSettings()
  {
    return this.settings;
  }
  
  public void setSettings(NumericSettings settings)
  {
    this.settings = settings;
  }
  
  public void setExtra(ActionConfig actionConfig)
  {
    this.extra = actionConfig;
  }
  
  public ActionConfig getExtra()
  {
    return this.extra;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public String toString()
  {
    return StringDecoder.decode("").intern() + this.json + "" + StringDecoder.decode("").intern() + this.settings + StringDecoder.decode("").intern() + this.extra + "";
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.json);
    parcel.writeParcelable(this.settings, flags);
    parcel.writeParcelable(this.extra, flags);
  }
}
