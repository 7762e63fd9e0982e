// Stand-in for photo_manager's com.fluttercandies.photo_manager.core.entity.PermissionResult: photo-library access state.
package com.fluttercandies.photo_manager.core.entity;

public enum PermissionResult {
    NotDetermined, Denied, Authorized, Limited
}
