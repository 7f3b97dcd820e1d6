/*
 * Holds two fixed arrays of integer resource identifiers: three entries in smallIds and thirteen
 * in largeIds.
 */
package app.ucrop.controls;

public final class ResourceIds {
    public static final int[] smallIds = {2130904185, 2130904186, 2130904187};

    public static final int[] largeIds = {2130904188, 2130904189, 2130904190, 2130904191, 2130904192, 2130904193, 2130904194, 2130904195, 2130904196, 2130904197, 2130904198, 2130904199, 2130904200};

}
