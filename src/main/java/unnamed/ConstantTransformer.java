package unnamed;

/**
 * A {@link Transformer} that always returns the same value regardless of the input.
 */
public class ConstantTransformer implements Transformer{
  public final Size2 value;

  public ConstantTransformer(int width, int height) {
    this.value = new Size2(width, height);
  }

  @Override
  public Size2 transform(Size2 inputSize) {
    return value;
  }
}
