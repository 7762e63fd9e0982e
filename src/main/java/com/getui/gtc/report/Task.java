package com.getui.gtc.report;

/** A report that the scheduler runs. */
public interface Task extends Runnable {
}
