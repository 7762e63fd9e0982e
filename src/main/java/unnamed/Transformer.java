package unnamed;

public interface Transformer {
    Size2 transform(Size2 inputSize);
}
