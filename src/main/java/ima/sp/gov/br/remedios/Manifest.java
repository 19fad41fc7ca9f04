/*
 * Holds the string name of the app's own map-receive permission as a constant.
 */
package ima.sp.gov.br.remedios;

public final class Manifest
{
    public static final class permission
    {
        public static final String MAPS_RECEIVE = "ima.sp.gov.br.remedios.permission.MAPS_RECEIVE";
    }
}
