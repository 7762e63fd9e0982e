// Stand-in for ShortcutBadger's me.leolin.shortcutbadger.ShortcutBadgeException: a launcher badge could not be set.
package me.leolin.shortcutbadger;

public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }
}
