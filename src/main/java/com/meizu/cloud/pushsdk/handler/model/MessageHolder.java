/*
 * Wraps a MessageV3 with a tag, a code and a flag so that all four can travel as one Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them: message,
 * tag, code, flag. Changing the order on one side without the other misreads every later field.
 * The MessageV3 constructor leaves tag null and code and flag at zero until the setters are
 * called.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageHolder
  implements Parcelable
{
  /**
   * Android's Parcelable mechanism finds CREATOR through this static field to rebuild instances,
   * and it delegates to the Parcel constructor.
   */
  public static final Parcelable.Creator<MessageHolder> CREATOR = new Parcelable.Creator()
  {
    @Override
    public MessageHolder createFromParcel(Parcel parcel)
    {
      return new MessageHolder(parcel);
    }
    
    @Override
    public MessageHolder[] newArray(int size)
    {
      return new MessageHolder[size];
    }
  };
  private int code;
  private int flag;
  private MessageV3 message;
  private String tag;
  
  public MessageHolder(Parcel parcel)
  {
    // The MessageV3 class loader is passed so that the nested Parcelable's class can be resolved
    // when it is unmarshalled.
    this.message = ((MessageV3)parcel.readParcelable(MessageV3.class.getClassLoader()));
    this.tag = parcel.readString();
    this.code = parcel.readInt();
    this.flag = parcel.readInt();
  }
  
  public MessageHolder(MessageV3 message)
  {
    this.message = message;
  }
  
  public MessageV3 getMessage()
  {
    return this.message;
  }
  
  public void setCode(int code)
  {
    this.code = code;
  }
  
  public void setTag(String tag)
  {
    this.tag = tag;
  }
  
  public int getCode()
  {
    return this.code;
  }
  
  public void setFlag(int flag)
  {
    this.flag = flag;
  }
  
  public int getFlag()
  {
    return this.flag;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public String toString()
  {
    return StringDecoder.decode("").intern() + this.message + StringDecoder.decode("").intern() + this.tag + "" + StringDecoder.decode("").intern() + this.code + "" + StringDecoder.decode("").intern() + this.flag + "";
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeParcelable(this.message, flags);
    parcel.writeString(this.tag);
    parcel.writeInt(this.code);
    parcel.writeInt(this.flag);
  }
}
