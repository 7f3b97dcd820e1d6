/*
 * START_INDEX is set once, at interface initialization, through initStartIndex, to zero.
 */
package defaults;

public interface Defaults {
    int START_INDEX = initStartIndex();

    static int initStartIndex() {
        return 0;
    }
}
