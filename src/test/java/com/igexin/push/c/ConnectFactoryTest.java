package com.igexin.push.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.b.a.b.a.a.SocketConnectTask;
import com.igexin.base.core.task.Task;
import com.igexin.push.core.CoreConfig;

import org.junit.After;
import org.junit.Test;

/** The connect task for a server address, and its kind by the address scheme (hidden: ""). */
public class ConnectFactoryTest {
    @After
    public void tearDown() {
        CoreConfig.networkAvailable = false;
    }

    @Test
    public void makesConnectTaskOnlyWithNetworkAndTellsItsKindByScheme() {
        ConnectTaskFactory factory = new ConnectTaskFactory(null);
        assertNull(factory.a("tcp://127.0.0.1:5224", null));

        CoreConfig.networkAvailable = true;
        Task task = factory.a("tcp://127.0.0.1:5224", null);
        assertEquals("tcp://127.0.0.1:5224", ((SocketConnectTask) task).b);
        assertTrue(factory.b(task));
        // A scheme is never "", so no address matches the hidden ones.
        assertEquals(0, factory.a(task));
        try {
            factory.a(factory.a("127.0.0.1:5224", null));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
