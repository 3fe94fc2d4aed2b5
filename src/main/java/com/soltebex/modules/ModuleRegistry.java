/*
 * Keeps one ThirdPartyModule per supported key, built from the dispatcher JSON stored in
 * AnalyticsPrefs. init parses that text as an object whose data array holds objects keyed by
 * module name. Each new key is configured and stored, while keys already present are skipped, so
 * calling init again does not rebuild them. setDebug pushes a flag to every stored module, and
 * clear empties the map so that a later init configures everything again.
 */
package com.soltebex.modules;

import android.content.Context;

import com.soltebex.util.AnalyticsPrefs;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleRegistry {

    private Map<String, ThirdPartyModule> modules;
    /**
     * Created lazily by getInstance without locking. The public constructor also allows separate
     * registries.
     */
    private static ModuleRegistry instance = null;
    private boolean debug;

    private void loadModules(String data, Context context) throws JSONException {
        // Null data throws IllegalArgumentException, which init does not catch, so it reaches
        // init's caller.
        if (data == null) {
            throw new IllegalArgumentException("Dispatcher is missing.");
        }
        JSONObject jsonObject = new JSONObject(data);
        JSONArray modulesArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < modulesArray.length(); ++i) {
            JSONObject moduleToConfigure = modulesArray.getJSONObject(i);
            Iterator<String> keys = moduleToConfigure.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A key already registered by an earlier init or an earlier array element is not
                // configured twice.
                if (modules.get(key) != null) {
                    continue;
                }
                // A module whose configure step throws is left out of the map, so a later init
                // tries it again. Unknown keys are ignored.
                try {
                    // Supported modules
                    switch (key) {
                        case "retency-data":
                            RetencyModule retencyModule = new RetencyModule(context);
                            modules.put("retency-data", retencyModule.configureFromJson(moduleToConfigure.getJSONObject(key)));
                            break;
                        case "madvertise-location":
                            MadvertiseLocationModule locationModule = new MadvertiseLocationModule(context);
                            modules.put("madvertise-location",
                                    locationModule.configureFromJson(moduleToConfigure.getJSONObject(key)));
                        default:

                    }
                } catch (Exception e) {

                }

            }
            // Reapplies the last debug flag to all stored modules after each array element. The
            // flag is false until setDebug is called.
            setDebug(debug);
        }

    }


    public ModuleRegistry() {
        modules = new HashMap<String, ThirdPartyModule>();
    }

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            loadModules(new AnalyticsPrefs(context).getDispatcherData(), context);
        } catch (JSONException ignored) {
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        for (Map.Entry<String, ThirdPartyModule> entry : modules.entrySet()) {
            entry.getValue().setDebug(debug);
        }
    }

    public void clear() {
        modules.clear();
    }


}
