/*
 * Handles a BasicMessage by syncing the shared clock holder, logging, and moving the StateMachine
 * singleton into the HEARTBEAT state. Events of any other type cause no action, and onEvent
 * returns true either way.
 */
package com.igexin.push.core.handler2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.task2.ClockHolder;
import com.igexin.push.message.BasicMessage;
import com.igexin.push.core.StateMachine;
import com.igexin.push.core.handler.BaseAction;

public final class HeartbeatAction extends BaseAction {

    private static final String TAG = "HeartbeatAction";

    @Override
    public void onInit() {

    }

    @Override
    public boolean onEvent(Object object) {
        if (object instanceof BasicMessage) {
            // The clock sync runs before the state transition, so the clock holder is already
            // synced when HEARTBEAT is entered.
            ClockHolder.Holder.getInstance().sync();

            Object[] args = new Object[0];
            LogUtil.log(StringDecoder._se_v1("").intern(), args);

            StateMachine.getInstance().transition(StateMachine.State.HEARTBEAT);
        }

        return true;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
