/*
 * A dense float tensor whose flat data array is sized to the product of its dimensions.
 */
package app.tensor;

public class Tensor {
    public int[] shape;
    public float[] data;
    public int size;

    public Tensor(int[] shape) {
        this.shape = shape;
        // The size is the product of the dimensions. For example, {2,3,4} gives 24, an empty shape
        // gives 1, and any zero dimension gives 0.
        int size = 1;
        for (int i : shape) {
            size = size * i;
        }
        this.size = size;
        this.data = new float[size];
    }
}
