// Stand-in for photo_manager's com.fluttercandies.photo_manager.core.entity.filter.CommonFilterOption: filter built from a map.
package com.fluttercandies.photo_manager.core.entity.filter;

import java.util.ArrayList;
import java.util.Map;

import unnamed.ListFormatter;

public class CommonFilterOption extends ListFormatter {
    public final Map<?, ?> map;

    public CommonFilterOption(Map<?, ?> map) {
        this.map = map;
    }

    @Override
    public String describe() {
        return String.valueOf(map);
    }

    @Override
    public String formatList(int dimension, ArrayList<String> arrayList, boolean z) {
        return String.join(",", arrayList);
    }

    @Override
    public boolean isEnabled() {
        return !map.isEmpty();
    }
}
