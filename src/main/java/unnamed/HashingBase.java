package unnamed;

/** Base of the primitive hashing helpers. */
public class HashingBase {
}
