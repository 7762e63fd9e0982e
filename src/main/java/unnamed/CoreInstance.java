/*
 * Keeps a process-wide registry of configuration instances keyed by identifier and builds them
 * from loaded options. Startup runs through initialize, which loads options from the context
 * unless an entry already exists under a fixed name. It then calls initializeWithOptions, which
 * switches to the application context, loads the static config sources once, registers two region
 * resolvers and force-creates the instance. Each instance reads the shared static source list into
 * one cache and, for overlay options, that config's own sources into a second. Map lookups run
 * under the lock object, while the static synchronized methods lock the class instead.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreInstance extends AbstractInstance {
    /**
     * Guards every read and write of the instances map in getInstance and getInstanceByName.
     */
    public static final Object lock = new Object();
    /**
     * Maps an options identifier to its instance; a forced getInstance replaces the existing entry
     * for that identifier.
     */
    public static final Map<String, AbstractInstance> instances = new HashMap<String, AbstractInstance>();
    public final ConfigOptions config;
    public final ConfigCache listCache;
    public final ConfigCache overlay;
    /**
     * Filled by initializeWithOptions and read by every constructor, so an instance built before
     * that call sees null here.
     */
    public static List<ConfigSource> configSources;

    public CoreInstance(ConfigOptions configOptions) {
        this.config = configOptions;
        // A missing source list is only logged; construction goes on and the list cache is built
        // from null.
        if (configSources == null) {
            Log.e(StringDecoder.decode (""
                    ).intern(),
                    StringDecoder.decode (""
                    ).intern());
        }
        this.listCache = new ConfigCache(configSources);
        // Starts with no sources; only options that are an OverlayConfig add any.
        this.overlay = new ConfigCache(null);
        if (configOptions instanceof OverlayConfig) {
            this.overlay.addSources(((OverlayConfig) configOptions)
                    .getSources());
        }
    }

    public static AbstractInstance getDefaultInstance() {
        return getInstanceByName(StringDecoder.decode (""
        ).intern());
    }

    public static AbstractInstance getInstance(ConfigOptions configOptions, boolean force) {
        synchronized (lock) {
            AbstractInstance instance = instances.get(configOptions.getIdentifier());
            // With force set, a new instance is built and overwrites the map entry even when one
            // exists; callers holding the earlier instance keep it, while later lookups get the
            // new one.
            if (instance == null || force) {
                instance = new CoreInstance(configOptions);
                instances.put(configOptions.getIdentifier(), instance);
            }
            return instance;
        }
    }

    public static AbstractInstance getInstanceByName(String name) {
        synchronized (lock) {
            AbstractInstance instance = instances.get(name);
            // An unknown name returns null after a warning; one specific name gets its own
            // message, and any other name is appended to the warning text.
            if (instance == null) {
                if (StringDecoder.decode (""
                        ).intern().equals(name)) {
                    Log.w(StringDecoder.decode (""
                                    ).intern(),
                            StringDecoder.decode (""
                            ).intern());
                } else {
                    Log.w(StringDecoder.decode (""
                                    ).intern(),
                            StringDecoder.decode (""
                            )
                                    .intern() + name);
                }
            }
            return instance;
        }
    }

    public static synchronized void initialize(Context context) {
        // If an entry already exists under this fixed name, the call only warns and loads no
        // options.
        if (instances.get(StringDecoder.decode (""
        ).intern()) != null) {
            Log.w(StringDecoder.decode (""
                            ).intern(),
                    StringDecoder.decode (""
                    ).intern());
        } else {
            ConfigOptions options = ConfigLoader.loadOptions(context);
            initializeWithOptions(context, options);
        }
    }

    public static synchronized void initializeWithOptions(Context context, ConfigOptions options) {
        Context context2 = context.getApplicationContext();
        // Falls back to the given context when no application context is available, so a non-null
        // argument always leaves a non-null stored context.
        if (context2 == null) {
            Log.w(StringDecoder.decode (""
                            ).intern(),
                    StringDecoder.decode (""
                    ).intern());
        } else {
            context = context2;
        }
        ContextHelper.setContext(context);
        // Sources are loaded before getInstance so the constructor can read them; later calls
        // reuse the first list.
        if (configSources == null) {
            com.huawei.agconnect.core.loader.ModuleLoader loader = new com.huawei.agconnect.core.loader.ModuleLoader(context);
            configSources = loader.loadModules();
        }
        // Runs on each initialization, so both resolvers are registered again under the same
        // names.
        registerResolvers();
        getInstance(options, true);
    }

    public static synchronized void initializeWithProvider(Context context, ConfigProvider provider) {
        initializeWithOptions(context, provider.createOptions(context, StringDecoder.decode
                ( "" ).intern()));
    }

    public static void registerResolvers() {
        // Picks one of four option keys by region and returns that key's string; a region matching
        // none yields null. The region must be non-null, since equals is called on it.
        ConfigRegistry.Resolver webMobileOverlayResolver = new ConfigRegistry.Resolver() {
            @Override
            public String resolve(ConfigOptions ConfigOptions) {
                String str = null;
                if (ConfigOptions.getRegion()
                        .equals(ConfigKeys.FIRST)) {
                    str = StringDecoder.decode (""
                    ).intern();
                } else if (ConfigOptions.getRegion()
                        .equals(ConfigKeys.THIRD)) {
                    str = StringDecoder.decode (""
                    ).intern();
                } else if (ConfigOptions.getRegion()
                        .equals(ConfigKeys.SECOND)) {
                    str = StringDecoder.decode (""
                    ).intern();
                } else if (ConfigOptions.getRegion()
                        .equals(ConfigKeys.FOURTH)) {
                    str = StringDecoder.decode (""
                    ).intern();
                }
                if (str == null) {
                    return null;
                }
                return ConfigOptions.getString(str);
            }
        };
        ConfigRegistry.register(StringDecoder.decode (""
        ).intern(), webMobileOverlayResolver);
        // Uses the same region-to-key chain as the resolver above, with its own four keys and its
        // own registry name.
        ConfigRegistry.Resolver regionResolver = new ConfigRegistry.Resolver() {
            @Override
            public String resolve(ConfigOptions ConfigOptions) {
                String str = null;
                if (ConfigOptions.getRegion()
                        .equals(ConfigKeys.FIRST)) {
                    str = StringDecoder.decode (""
                    ).intern();
                } else if (ConfigOptions.getRegion()
                        .equals(ConfigKeys.THIRD)) {
                    str = StringDecoder.decode (""
                    ).intern();
                } else if (ConfigOptions.getRegion()
                        .equals(ConfigKeys.SECOND)) {
                    str = StringDecoder.decode (""
                    ).intern();
                } else if (ConfigOptions.getRegion()
                        .equals(ConfigKeys.FOURTH)) {
                    str = StringDecoder.decode (""
                    ).intern();
                }
                if (str == null) {
                    return null;
                }
                return ConfigOptions.getString(str);
            }
        };
        ConfigRegistry.register(StringDecoder.decode (""
                        ).intern(),
                regionResolver);
    }

    @Override
    public ConfigOptions getOptions() {
        return this.config;
    }
}
