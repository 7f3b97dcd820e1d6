/*
 * Holds constant integer arrays of attribute ids; the two ratio arrays carry the same five values
 * in the same order.
 */
package app.image;

public final class AttrIds {
    public static final int[] cropAttrs =
            {2130903093, 2130903094, 2130903967};
    public static final int[] ratioAttrs =
            {2130903740, 2130903741, 2130904124, 2130904126, 2130904132};

    public static final int[] ratioAttrsExtra =
            {2130903740, 2130903741, 2130904124, 2130904126, 2130904132};
}
