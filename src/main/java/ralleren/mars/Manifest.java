package ralleren.mars;

/**
 * C2DM_MESSAGE permission name is the application id plus ".permission.C2D_MESSAGE".
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive C2DM messages.
         */
        public static final String C2D_MESSAGE = "ralleren.mars.actiontaxi.permission.C2D_MESSAGE";
    }
}
