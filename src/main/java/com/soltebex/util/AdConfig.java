/*
 * A tree node of the mediation configuration. Each node keeps a name, a map of string parameters
 * and a list of child nodes, all stored as passed in and returned as they are by the getters.
 */
package com.soltebex.util;

import java.util.HashMap;
import java.util.List;

/**
 * A node of the mediation config: a network (or placement) name, its string parameters and its
 * child networks.
 */
public class AdConfig {

    private final String name;
    private final HashMap<String, String> parameters;
    private final List<AdConfig> networks;

    public AdConfig(String name, HashMap<String, String> parameters, List<AdConfig> networks) {
        this.name = name;
        this.parameters = parameters;
        this.networks = networks;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public List<AdConfig> getNetworks() {
        return networks;
    }
}
