/*
 * Serializes named values into byte bodies. put writes the servant name and then the value through
 * a PacketWriter, and passes the resulting bytes to ByteUtils.a. It stores the result under the
 * key, inside a one-entry map whose key is a type signature built from the list of type names that
 * encodeValue collects. put fills encodedPackets and also removes the key from pendingObjects, so
 * the new encoded entry replaces any pending one. Call setServantName before put if a new name
 * should be written into the bodies.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttributePacket {
    public HashMap<String, HashMap<String, byte[]>> encodedPackets = new HashMap();
    public HashMap<String, Object> objects = new HashMap();
    private HashMap<String, Object> pendingObjects = new HashMap();
    public String servantName = StringDecoder._se_v1("").intern();
    public com.tencent.bugly.proguard.PacketReader buffer = new com.tencent.bugly.proguard.PacketReader();

    // Collects the type names of a value, descending into the first element of containers
    private void encodeValue(ArrayList<String> dest, Object obj) {
        // These are shared tags. sequenceType marks a list or an array, and emptyType fills the
        // slot of an element type that cannot be known because the container is empty.
        String sequenceType = StringDecoder._se_v1("").intern();
        String emptyType = StringDecoder._se_v1("").intern();
        // Non-array values are handled by kind. A List adds the sequence tag and recurses on
        // element 0. A Map adds its tag and the first key's class name, then recurses on that
        // key's value. Anything else adds its own class name, so a List of two Strings yields the
        // sequence tag followed by java.lang.String.
        if (!obj.getClass().isArray()) {
            if (obj instanceof Array) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            } else if (obj instanceof List) {
                dest.add(sequenceType);
                List<?> value = (List<?>) obj;
                // Only the first element is inspected, so the list's head alone describes the
                // whole list; an empty list adds emptyType in place of the element type.
                if (value.size() > 0) {
                    this.encodeValue(dest, value.get(0));
                } else {
                    dest.add(emptyType);
                }
            } else if (obj instanceof Map) {
                dest.add(StringDecoder._se_v1("").intern());
                Map<?, ?> value = (Map<?, ?>) obj;
                if (value.size() > 0) {
                    Object key = value.keySet().iterator().next();
                    Object valItem = value.get(key);
                    dest.add(key.getClass().getName());
                    this.encodeValue(dest, valItem);
                } else {
                    // An empty map adds two empty slots, one for the key type and one for the
                    // value type, so it still contributes three names, like a map of flat values.
                    dest.add(emptyType);
                    dest.add(emptyType);
                }
            } else {
                dest.add(obj.getClass().getName());
            }
        } else if (obj.getClass().getComponentType().toString().equals(StringDecoder._se_v1("").intern())) {
            // A non-empty array is described like a list, starting from element 0; an empty one
            // adds the tag given here followed by emptyType.
            if (Array.getLength(obj) > 0) {
                dest.add(sequenceType);
                this.encodeValue(dest, Array.get(obj, 0));
            } else {
                dest.add(StringDecoder._se_v1("").intern());
                dest.add(emptyType);
            }
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
    }

    public void setServantName(final String servantName) {
        this.servantName = servantName;
    }

    /**
     * A null key, a null value or any Set is rejected with IllegalArgumentException before any
     * encoding; otherwise the new entry replaces whatever was stored for the key.
     */
    public <T> void put(String key, T value) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        else if (value == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        else if (value instanceof Set) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        else {
            com.tencent.bugly.proguard.PacketWriter os = new com.tencent.bugly.proguard.PacketWriter();
            // The servant name is written ahead of the value, so each body carries the name that
            // was current when put ran; the 0 passed with the value goes to PacketWriter
            // unchanged.
            os.a(this.servantName);
            os.a(value, 0);
            byte[] body = com.tencent.bugly.proguard.ByteUtils.a(os.a());
            HashMap<String, byte[]> bodyItem = new HashMap<>(1);
            ArrayList<String> types = new ArrayList<>(1);
            this.encodeValue(types, value);
            // The signature built from the collected type names becomes the only key of bodyItem,
            // so the body is stored together with a description of the value's type.
            bodyItem.put(com.tencent.bugly.proguard.TypeSignatures.a(types), body);
            this.pendingObjects.remove(key);
            this.encodedPackets.put(key, bodyItem);
        }
    }
}
