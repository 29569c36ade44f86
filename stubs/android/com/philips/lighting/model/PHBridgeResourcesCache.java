// Stand-in for the Philips Hue SDK's resource cache (not served here): the simulated bridge's lights and groups in memory.
package com.philips.lighting.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

public class PHBridgeResourcesCache {
    final Map<String, PHLight> lights = new LinkedHashMap<>();
    final Map<String, PHGroup> groups = new LinkedHashMap<>();
    private final PHBridgeConfiguration configuration;

    PHBridgeResourcesCache(String ipAddress) {
        configuration = new PHBridgeConfiguration(ipAddress);
        // Unlike the SDK's cache, which is filled from the bridge, this one always starts with
        // these four lights and two rooms; a model starting with LWB gets no colour.
        String[][] lightRows = {{"1", "Ceiling", "LCT015"}, {"2", "Floor lamp", "LCT015"}, {"3", "Lightstrip", "LST002"}, {"4", "Pendant", "LWB010"}};
        for (String[] l : lightRows) lights.put(l[0], new PHLight(l[0], l[1], l[2], !l[2].startsWith("LWB")));
        addRoom("1", "Living room", "1", "2");
        addRoom("2", "Kitchen", "3", "4");
    }

    private void addRoom(String identifier, String name, String... lightIdentifiers) {
        PHGroup group = new PHGroup();
        group.identifier = identifier;
        group.type = "Room";
        group.setName(name);
        group.setLightIdentifiers(java.util.Arrays.asList(lightIdentifiers));
        groups.put(identifier, group);
    }

    public Map<String, PHLight> getLights() { return lights; }
    public List<PHLight> getAllLights() { return new ArrayList<>(lights.values()); }
    public Map<String, PHGroup> getGroups() { return groups; }
    public List<PHGroup> getAllGroups() { return new ArrayList<>(groups.values()); }
    public PHBridgeConfiguration getBridgeConfiguration() { return configuration; }
}
