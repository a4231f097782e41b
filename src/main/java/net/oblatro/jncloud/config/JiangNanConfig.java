/*
 * Holds app settings as annotated public fields on a PersistentConfig subclass, shared through one
 * lazily created instance. The first call to instance fixes the context passed to the superclass,
 * and later calls ignore their argument.
 */
package net.oblatro.jncloud.config;

import android.content.Context;

import com.renribex.content.config.PersistentConfig;
import com.renribex.content.config.PersistentConfigEntry;

public class JiangNanConfig extends PersistentConfig {
    private static JiangNanConfig sInstance;
    
    @PersistentConfigEntry
    public
    String token;
    
    @PersistentConfigEntry(defaultValue = "true")
    public
    boolean isFirstLaunch;
    
    @PersistentConfigEntry
    public
    String lastSplashImageLink;
    
    /**
     * Both data set fields are strings with a default of "0", not numbers.
     */
    @PersistentConfigEntry(defaultValue="0")
    public
    String dataSetVersion;
    
    @PersistentConfigEntry(defaultValue="0")
    public
    String dataSetDir;
    
    public static JiangNanConfig instance (final Context context) {
        if (sInstance == null) {
            sInstance = new JiangNanConfig (context);
        }
        
        return sInstance;
    }
    
    private JiangNanConfig(Context context) {
        super(context);
    }

}
