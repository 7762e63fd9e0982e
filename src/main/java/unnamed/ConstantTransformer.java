package unnamed;

/**
 * A {@link Transformer} that always returns the same value regardless of the input.
 */
public class ConstantTransformer implements Transformer{
  public final Size value;

  public ConstantTransformer(int width, int height) {
    this.value = new Size(width, height);
  }

  @Override
  public Size transform(Size inputSize) {
    return value;
  }
}
