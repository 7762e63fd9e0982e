package com.igexin.push.task2;

/** Gives the delay, in milliseconds, before the next connect attempt. */
public interface DelayProvider {
    long now();
}
