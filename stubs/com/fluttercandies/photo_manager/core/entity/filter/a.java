// Stand-in for photo_manager's com.fluttercandies.photo_manager.core.entity.filter.a: filter options with image and video parts.
package com.fluttercandies.photo_manager.core.entity.filter;

public class a {
    public boolean onlyAll;
    public c image = new c();
    public b video = new b();

    public void f(Boolean onlyAll) {
        this.onlyAll = onlyAll;
    }

    public void g(c image) {
        this.image = image;
    }

    public void e(b video) {
        this.video = video;
    }

    /** Video duration limits. */
    public static class b {
        public int minDuration;
        public int maxDuration;
        public boolean allowNull;

        public void f(int minDuration) {
            this.minDuration = minDuration;
        }

        public void e(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public void d(Boolean allowNull) {
            this.allowNull = allowNull;
        }
    }

    /** Image size limits. */
    public static class c {
        public int minWidth;
        public int maxWidth;
        public int minHeight;
        public int maxHeight;
        public boolean ignoreSize;

        public void j(Integer minWidth) {
            this.minWidth = minWidth;
        }

        public void h(Integer maxWidth) {
            this.maxWidth = maxWidth;
        }

        public void i(Integer minHeight) {
            this.minHeight = minHeight;
        }

        public void g(Integer maxHeight) {
            this.maxHeight = maxHeight;
        }

        public void f(Boolean ignoreSize) {
            this.ignoreSize = ignoreSize;
        }
    }
}
