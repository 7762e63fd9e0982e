/*
 * Converts between asset and album records and plain string-keyed maps and lists, in both
 * directions. assetToMap, assetsToMaps and pathsToMaps build outgoing maps, wrapping each list
 * under one decoded key, while the parse methods read incoming maps into thumbnail, filter and
 * order option objects. parseFilterOptionForType picks a per-type sub-map and hands it to
 * parseFilterOptions. The class has no fields, so calls share no state and may come in any order;
 * every key is a decoded string, so the other side must use the same keys.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.fluttercandies.photo_manager.constant.AssetType;
import com.fluttercandies.photo_manager.core.entity.filter.CommonFilterOption;
import com.fluttercandies.photo_manager.core.entity.filter.CustomOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoMapConverter {

  /**
   * Single shared instance; since the class holds no fields, reusing it carries nothing from one
   * call to the next.
   */
  public static final PhotoMapConverter INSTANCE = new PhotoMapConverter();

  public final Map<String, Object> assetToMap(AssetEntity asset) {
    Intrinsics.checkNotNullParameter(asset, StringDecoder.decode("").intern());

    // Always writes these twelve entries, even when a getter returns null; the creation time is
    // integer-divided by 1000, so 5432 becomes 5, while the modification time passes through
    // unchanged.
    Map<String, Object> m = MapsKt.mutableMapOf((Pair<String,?>[]) new Pair[]{TuplesKt.to(StringDecoder.decode("").intern(), String.valueOf(asset.getId())), TuplesKt.to(StringDecoder.decode("").intern(), asset.getCreateDt() / (long)1000), TuplesKt.to(StringDecoder.decode("").intern(), asset.getWidth()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getDuration()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getHeight()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getType()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getOrientation()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getModifiedDt()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getLatitude()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getLongitude()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getTitle()), TuplesKt.to(StringDecoder.decode("").intern(), asset.getRelativePath())});
    // The display name entry is added only when present, so receivers must allow that key to be
    // absent.
    if (asset.getDisplayName() != null) {
      m.put(StringDecoder.decode("").intern(), asset.getDisplayName());
    }

    return m;
  }

  public final Map<String, Object> assetsToMaps(List<AssetEntity> assets) {
    Intrinsics.checkNotNullParameter(assets, StringDecoder.decode("").intern());

    List list = new ArrayList();

    Iterator<AssetEntity> iterator = assets.iterator();

    while (iterator.hasNext()) {
      AssetEntity obj = iterator.next();

      // Each asset becomes its own map in input order; an empty input yields an empty list under
      // the key, not an empty map.
      list.add(this.assetToMap(obj));
    }

    return MapsKt.mapOf(TuplesKt.to(StringDecoder.decode("").intern(), list));
  }

  public final Map<String, Object> pathsToMaps(List<ItemRecord> paths) {
    Intrinsics.checkNotNullParameter(paths, StringDecoder.decode("").intern());

    List list = new ArrayList();

    for (ItemRecord path : paths) {

      // Records whose count is zero are left out entirely, so the output list can be shorter than
      // the input.
      if (!(path.getCount() == 0)) {
        Map map = MapsKt.mutableMapOf(new Pair[]{TuplesKt.to(StringDecoder.decode("").intern(), path.getName()), TuplesKt.to(StringDecoder.decode("").intern(), path.getLabel()), TuplesKt.to(StringDecoder.decode("").intern(), path.getCount()), TuplesKt.to(StringDecoder.decode("").intern(), path.isEnabled()),});

        // The timestamp entry is written only when the record has one; the getter is called again,
        // so its result is checked once more.
        if (path.getTimestamp() != null) {
          Long timestamp = path.getTimestamp();
          Intrinsics.checkNotNull(timestamp);
          map.put(StringDecoder.decode("").intern(), timestamp);
        }

        list.add(map);
      }
    }

    return MapsKt.mapOf(TuplesKt.to(StringDecoder.decode("").intern(), list));
  }

  public final ThumbLoadOption parseThumbOption(Map<?, ?> map) {
    Intrinsics.checkNotNullParameter(map, StringDecoder.decode("").intern());

    // Each value is turned into text before parsing, so Integer, Long or String inputs all work; a
    // missing key becomes "null", which makes parseLong throw NumberFormatException, while
    // parseBoolean gives false for anything but "true" in any letter case.
    return new ThumbLoadOption(Long.parseLong(String.valueOf(map.get(StringDecoder.decode("").intern()))), Long.parseLong(String.valueOf(map.get(StringDecoder.decode("").intern()))), Boolean.parseBoolean(String.valueOf(map.get(StringDecoder.decode("").intern()))));
  }

  public final ListFormatter parseFilterOption(Map<?, ?> map) {
    Intrinsics.checkNotNullParameter(map, StringDecoder.decode("").intern());

    Object value = map.get(StringDecoder.decode("").intern());
    // A missing entry fails here with NullPointerException; the cast below also needs an Integer,
    // so a Long or Double value throws ClassCastException.
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    int type = (Integer) value;
    value = map.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    Map option = (Map) value;
    // Type 0 builds a CommonFilterOption and type 1 a CustomOption from the same sub-map; any
    // other number, such as 2, throws IllegalStateException with that number in its message.
    switch (type) {
      case 0:
        return new CommonFilterOption(option);
      case 1:
        return new CustomOption(option);
      default:
        throw new IllegalStateException(StringDecoder.decode("").intern() + type + StringDecoder.decode("").intern());
    }
  }

  /**
   * Reads one flag, then an image sub-map with four Integer values and a flag, then a video
   * sub-map with two Integer values and a flag, passing each to the result in that order; a
   * missing value throws NullPointerException and a value of another type throws
   * ClassCastException.
   */
  public final com.fluttercandies.photo_manager.core.entity.filter.a parseFilterOptions(Map<?, ?> map) {
    com.fluttercandies.photo_manager.core.entity.filter.a option = new com.fluttercandies.photo_manager.core.entity.filter.a();
    Object value = map.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    option.f((Boolean) value);
    value = map.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    Map image = (Map) value;
    com.fluttercandies.photo_manager.core.entity.filter.a.c imageOption = new com.fluttercandies.photo_manager.core.entity.filter.a.c();
    value = image.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    imageOption.j((Integer) value);
    value = image.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    imageOption.h((Integer) value);
    value = image.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    imageOption.i((Integer) value);
    value = image.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    imageOption.g((Integer) value);
    value = image.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    imageOption.f((Boolean) value);
    option.g(imageOption);
    value = map.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    Map video = (Map) value;
    com.fluttercandies.photo_manager.core.entity.filter.a.b videoOption = new com.fluttercandies.photo_manager.core.entity.filter.a.b();
    value = video.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    videoOption.f(((Integer) value).intValue());
    value = video.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    videoOption.e(((Integer) value).intValue());
    value = video.get(StringDecoder.decode("").intern());
    Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
    videoOption.d((Boolean) value);
    option.e(videoOption);
    return option;
  }

  public final List<OrderOption> parseOrderOptions(List<?> list) {
    Intrinsics.checkNotNullParameter(list, StringDecoder.decode("").intern());

    List<OrderOption> optionList = new ArrayList<>();
    // An empty request does not stay empty: it becomes one option built from a fixed decoded key
    // with the ascending flag false.
    if (list.isEmpty()) {
      return CollectionsKt.listOf(new OrderOption[]{new OrderOption(StringDecoder.decode("").intern(), false)});
    } else {

      for (Object item : list) {

        Intrinsics.checkNotNull(item, StringDecoder.decode("").intern());
        Map map = (Map) item;
        Object value = map.get(StringDecoder.decode("").intern());
        Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
        int type = (Integer) value;
        value = map.get(StringDecoder.decode("").intern());
        Intrinsics.checkNotNull(value, StringDecoder.decode("").intern());
        boolean asc = (Boolean) value;
        String key;
        // Only types 0 and 1 map to a key; other numbers are dropped without error, so types 0 and
        // 5 yield one option, and a list of only unknown types yields an empty list rather than
        // the default.
        switch (type) {
          case 0:
            key = StringDecoder.decode("").intern();
            break;
          case 1:
            key = StringDecoder.decode("").intern();
            break;
          default:
            key = null;
        }

        if (key != null) {
          optionList.add(new OrderOption(key, asc));
        }
      }

      return optionList;
    }
  }

  public final com.fluttercandies.photo_manager.core.entity.filter.a parseFilterOptionForType(Map<?, ?> map, AssetType type) {
    Intrinsics.checkNotNullParameter(map, StringDecoder.decode("").intern());
    Intrinsics.checkNotNullParameter(type, StringDecoder.decode("").intern());

    String typeKey = type.name().toLowerCase(Locale.ROOT);
    Intrinsics.checkNotNullExpressionValue(typeKey, StringDecoder.decode("").intern());
    // When the entry is missing or is not a map, a newly constructed default option is returned
    // instead of failing.
    if (map.containsKey(typeKey)) {
      Object it = map.get(typeKey);
      if (it instanceof Map) {
        return parseFilterOptions((Map) it);
      }
    }

    return new com.fluttercandies.photo_manager.core.entity.filter.a();
  }
}
