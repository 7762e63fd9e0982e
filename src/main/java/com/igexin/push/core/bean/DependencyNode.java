package com.igexin.push.core.bean;

import java.util.List;

/** A named entry of a dependency graph: the names it depends on and how many entries depend on it. */
public final class DependencyNode {
    public String name;
    public List<String> dependencies;
    public int inDegree;
}
