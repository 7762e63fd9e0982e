// Stand-in for photo_manager's com.fluttercandies.photo_manager.constant.AssetType: the kinds of library items.
package com.fluttercandies.photo_manager.constant;

public enum AssetType {
    Image, Video, Audio
}
