/*
 * Reflection helpers for mapping fields. getElementClass chooses the type-argument index of a Map
 * or List field, and getTypeArgument turns that argument into a Class, either directly or by
 * loading a class name cut from the argument's string form. getAllFields walks the superclass
 * chain recursively, puts inherited fields before declared ones and drops fields whose name
 * contains a decoded marker.
 */
package com.huawei.updatesdk.support.util;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FieldUtils
{
  private static final String TAG = "";

  public static Class getElementClass(Field field)
  {
    int i;
    // maps use their value type, lists their element type
    if (Map.class.isAssignableFrom(field.getType()))
      i = 1;
    else if (List.class.isAssignableFrom(field.getType()))
      i = 0;
    else
      return null;
    // Index 1 selects V in Map<K,V>, and index 0 selects E in List<E>.
    return getTypeArgument(field, i);
  }

  private static Class getTypeArgument(Field field, int index)
  {
    Type genericType = field.getGenericType();
    // Raw or non-generic declarations, and indexes past the argument list, fall through to null.
    if ((genericType instanceof ParameterizedType))
    {
      Type[] typeArguments = ((ParameterizedType)genericType).getActualTypeArguments();
      if ((typeArguments != null) && (typeArguments.length > index))
      {
        try
        {
          boolean bool = typeArguments[index] instanceof Class;
          if (bool)
            return (Class)typeArguments[index];
          // An argument that is not a plain Class is resolved from its string form: the name is
          // taken from the first occurrence of one decoded marker (the marker itself is kept) or
          // from the start, up to the first occurrence of another marker or the end.
          String typeName = typeArguments[index].toString();
          int j = typeName.indexOf(StringDecoder.decode("").intern());
          int k = 0;
          if (j >= 0)
            k = j;
          int m = typeName.indexOf(StringDecoder.decode("").intern());
          int n = typeName.length();
          if (m >= 0)
            n = m;
          String className = typeName.substring(k, n);
          // Only ClassNotFoundException is logged and turned into null; other exceptions from
          // loading reach the caller.
          return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
          HiLogger.logWarning(TAG, StringDecoder.decode("").intern() + e.getMessage());
        }
      }
    }
    return null;
  }

  public static Field[] getAllFields(Class clazz)
  {
    Field[] inheritedFields;
    // Recursion stops at a class with no superclass, such as Object or an interface.
    if (clazz.getSuperclass() != null)
      inheritedFields = getAllFields(clazz.getSuperclass());
    else
      inheritedFields = null;
    Field[] fields = clazz.getDeclaredFields();
    // Superclass fields come first in the merged array, followed by this class's own declared
    // fields.
    if ((inheritedFields != null) && (inheritedFields.length > 0))
    {
      Field[] merged = new Field[fields.length + inheritedFields.length];
      System.arraycopy(inheritedFields, 0, merged, 0, inheritedFields.length);
      System.arraycopy(fields, 0, merged, inheritedFields.length, fields.length);
      fields = merged;
    }
    ArrayList list = new ArrayList();
    int i = fields.length;
    for (int j = 0; j < i; j++)
    {
      Field field = fields[j];
      if (field.getName().indexOf(StringDecoder.decode("").intern()) < 0)
        list.add(field);
    }
    // A new array is built only when the filter removed at least one field; otherwise the merged
    // array is returned unchanged.
    if (list.size() != fields.length)
    {
      fields = new Field[list.size()];
      list.toArray(fields);
    }
    return fields;
  }
}
