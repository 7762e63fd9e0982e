/*
 * Holds three integers that arrive either as JSON or through a Parcel. fromJson copies each value
 * only when its key is present and not null, so an absent key keeps the default of zero. The
 * Parcel constructor and writeToParcel must keep the same order: first, second, third.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class NumericSettings
  implements Parcelable
{
  public static final Parcelable.Creator<NumericSettings> CREATOR = new Parcelable.Creator()
  {
    @Override
    public NumericSettings createFromParcel(Parcel parcel)
    {
      return new NumericSettings(parcel);
    }
    
    @Override
    public NumericSettings[] newArray(int size)
    {
      return new NumericSettings[size];
    }
  };
  private int first;
  private int second;
  private int third;
  
  public NumericSettings() {}
  
  public NumericSettings(Parcel parcel)
  {
    this.first = parcel.readInt();
    this.second = parcel.readInt();
    this.third = parcel.readInt();
  }
  
  /**
   * Never returns null. A null object or a JSONException is logged through DebugLogger, and the
   * method returns the settings built so far. Values are set one at a time, so a failure on the
   * second key, such as a non-numeric string, still returns an instance with first already set and
   * second and third left at zero.
   */
  public static NumericSettings fromJson(JSONObject jsonObject)
  {
    String thirdKey = StringDecoder.decode("").intern();
    String secondKey = StringDecoder.decode("").intern();
    String firstKey = StringDecoder.decode("").intern();
    NumericSettings settings = new NumericSettings();
    String tag = StringDecoder.decode("").intern();
    String msg;
    if (jsonObject != null)
    {
      try
      {
        if (!jsonObject.isNull(firstKey)) {
          settings.setFirst(jsonObject.getInt(firstKey));
        }
        if (!jsonObject.isNull(secondKey)) {
          settings.setSecond(jsonObject.getInt(secondKey));
        }
        if (!jsonObject.isNull(thirdKey)) {
          settings.setThird(jsonObject.getInt(thirdKey));
        }
        // The success path returns here and skips the error log below.
        return settings;
      }
      catch (JSONException e)
      {
        msg = StringDecoder.decode("").intern() + e.getMessage();
      }
    }
    else
    {
      msg = StringDecoder.decode("").intern();
    }
    DebugLogger.e(tag, msg);
    return settings;
  }
  
  public int getFirst()
  {
    return this.first;
  }
  
  public void setFirst(int value)
  {
    this.first = value;
  }
  
  public void setSecond(int value)
  {
    this.second = value;
  }
  
  public void setThird(int value)
  {
    this.third = value;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public String toString()
  {
    return StringDecoder.decode("").intern() + this.first + StringDecoder.decode("").intern() + this.second + StringDecoder.decode("").intern() + this.third + "";
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.first);
    parcel.writeInt(this.second);
    parcel.writeInt(this.third);
  }
}
