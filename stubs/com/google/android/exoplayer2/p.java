// Stand-in for ExoPlayer's MediaItem (shrunk name p).
package com.google.android.exoplayer2;

public final class p {
}
