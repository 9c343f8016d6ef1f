/*
 * Caches providers in two maps keyed by name, one for SharedPreferences-backed providers and one
 * for database providers, so repeated requests for a name return the same object. Both getters are
 * synchronized on the factory. Both create providers from ApplicationUtil's context, so
 * ApplicationUtil.init must have run first.
 */
package com.tornerex.lib.service.storage;

import com.tornerex.lib.service.storage.database.DatabaseProvider;
import com.tornerex.lib.service.storage.pref.PreferenceProvider;
import com.tornerex.lib.util.ApplicationUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one provider per name and kind, created on first use against the application context.
 */
public class ProviderFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ProviderFactory INSTANCE = new ProviderFactory();

    private final Map<String, PreferenceProvider> preferenceProviders = new HashMap<String, PreferenceProvider>();
    /**
     * Kept apart from the preference map, so one name can have both a preference provider and a
     * database provider.
     */
    private final Map<String, DatabaseProvider> databaseProviders = new HashMap<String, DatabaseProvider>();

    private ProviderFactory() {
    }

    public static ProviderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The mode (PreferenceProvider.MODE_PRIVATE or MODE_MULTI_PROCESS) counts only on the first
     * request for a name.
     */
    public synchronized PreferenceProvider getPreferenceProvider(String name, int mode) {
        PreferenceProvider provider = preferenceProviders.get(name);
        // The check and the put both run under the method's lock, so two threads asking for a new
        // name still get one shared provider.
        if (provider == null) {
            provider = new PreferenceProvider(name, mode, ApplicationUtil.getContext());
            preferenceProviders.put(name, provider);
        }
        return provider;
    }

    /**
     * All database providers share one database; the name only tells them apart.
     */
    public synchronized <T> DatabaseProvider getDataProvider(String name) {
        DatabaseProvider provider = databaseProviders.get(name);
        if (provider == null) {
            provider = new DatabaseProvider(name, ApplicationUtil.getContext());
            databaseProviders.put(name, provider);
        }
        return provider;
    }
}
