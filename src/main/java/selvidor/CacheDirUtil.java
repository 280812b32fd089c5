/*
 * Gives the material cache location: the app's external files directory named xcad.
 */
package selvidor;

import java.io.File;

public abstract class CacheDirUtil {

    public static File getCacheDir() {
        return AppContext.context.getExternalFilesDir("xcad");
    }
}
