/*
 * Checks the reflection helpers: ClassHolder finds a static method by name, either with explicit
 * parameter types or with types taken from the arguments, and ConstructorInvoker creates an
 * instance, each result coming back in an InvokeResult.
 */
package com.meizu.cloud.pushsdk.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reflection calls. */
@RunWith(RobolectricTestRunner.class)
public class ReflectTest {

    @Test
    public void staticMethodIsFoundFromArguments() {
        // Calls Integer.parseInt(String) with "42", so value holds 42.
        InvokeResult<Integer> exact = ClassHolder.forName("java.lang.Integer").method("parseInt", String.class)
                .invokeStatic("42");
        assertEquals(Integer.valueOf(42), exact.value);
        // no parameter types given: they are taken from the arguments
        InvokeResult<Integer> found = ClassHolder.forName("java.lang.Integer").method("valueOf").invokeStatic("7");
        assertTrue(found.success);
        assertEquals(Integer.valueOf(7), found.value);
    }

    @Test
    public void constructorIsCalled() {
        // Picks the StringBuilder(String) constructor and calls it with "ab".
        InvokeResult<StringBuilder> result = new ConstructorInvoker(ClassHolder.forName("java.lang.StringBuilder"),
                String.class).newInstance("ab");
        assertEquals("ab", result.value.toString());
    }
}
