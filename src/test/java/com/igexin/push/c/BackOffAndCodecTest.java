package com.igexin.push.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.c.a.a;
import com.igexin.push.c.c.Frame;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.message.CommandMessage;
import com.igexin.push.message.MessageBase;
import com.igexin.push.message.PushMessage2;
import com.igexin.push.task2.ClockHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

// job 11: the back-off delay and the message <-> frame codec; hidden keys and values are "", so {"":""} is the command
// that passes the codec's check, and the network service name is "" so the network always counts as unknown
@RunWith(RobolectricTestRunner.class)
public class BackOffAndCodecTest {
    private final long expireTime = PushConfig2.expireTime;

    @After
    public void restore() {
        PushConfig2.expireTime = expireTime;
        CoreConfig.reconnectInterval = 0L;
        CoreConfig.networkAvailable = false;
        CoreConfig.online = false;
    }

    @Test
    public void backOffWaitsTheLongestStepWhileTheNetworkIsUnknown() {
        CoreConfig.screenOn = true;
        CoreConfig.online = true;
        CoreConfig.networkAvailable = true;
        PushConfig2.expireTime = 0L;
        CoreConfig.reconnectInterval = 1500L;

        // the reconnect timer's delay provider starts as the back-off
        assertTrue(ClockHolder.Holder.getInstance().clock instanceof d);
        assertEquals(1200000L, ClockHolder.Holder.getInstance().clock.now());
        assertFalse(CoreConfig.networkAvailable);
        assertEquals(1500L, CoreConfig.reconnectInterval);
    }

    @Test
    public void messagesBecomeFramesAndFramesComeBackAsMessages() throws IOException {
        a codec = new a("", null);
        CommandMessage command = command("{\"\":\"\"}");
        Frame frame = (Frame) codec.process(null, command);
        assertEquals(26, frame.type);
        assertArrayEquals(command.toBytes(), frame.body);

        frame.flag = 1;
        CommandMessage back = (CommandMessage) codec.processResult(null, frame);
        assertEquals(command.content, back.content);
        assertEquals(7, back.id);

        PushMessage2 push = new PushMessage2();
        Frame[] frames = (Frame[]) codec.apply(new MessageBase[]{command, push});
        assertEquals(2, frames.length);
        assertEquals(9, frames[1].type);
        assertArrayEquals(push.toBytes(), frames[1].body);
        assertNull(codec.apply("text"));
    }

    @Test
    public void onlyKnownTypesWithAPassingCheckOrFlagSevenGetThrough() throws IOException {
        a codec = new a("", null);
        byte[] push = new PushMessage2().toBytes();
        // flag 7: every known type passes, except sub type 32 without the check
        assertTrue(codec.transform(frame(9, 7, 0, push)) instanceof PushMessage2);
        assertNull(codec.transform(frame(26, 7, 32, command("{\"\":\"x\"}").toBytes())));
        assertTrue(codec.transform(frame(26, 7, 32, command("{\"\":\"\"}").toBytes())) instanceof CommandMessage);
        // flag 1: only a command whose JSON holds the expected value
        assertNull(codec.transform(frame(9, 1, 0, push)));
        assertNull(codec.transform(frame(26, 1, 0, command("{\"\":\"x\"}").toBytes())));
        assertNull(codec.transform(frame(26, 1, 0, command("not json").toBytes())));
        // other flags and unknown types
        assertNull(codec.transform(frame(26, 2, 0, command("{\"\":\"\"}").toBytes())));
        assertNull(codec.transform(frame(3, 7, 0, push)));
        assertNull(codec.transform(null));
    }

    private static CommandMessage command(String content) {
        CommandMessage command = new CommandMessage();
        command.id = 7;
        command.action = "";
        command.clientId = "";
        command.content = content;
        return command;
    }

    private static Frame frame(int type, int flag, int subType, byte[] body) {
        Frame frame = new Frame();
        frame.type = (byte) type;
        frame.flag = flag;
        frame.subType = (byte) subType;
        frame.body = body;
        return frame;
    }
}
