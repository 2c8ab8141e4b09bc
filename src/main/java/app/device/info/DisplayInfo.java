/*
 * Serializable holder for a single float density value.
 */
package app.device.info;

import java.io.Serializable;

public class DisplayInfo implements Serializable {

        public float density;

}
