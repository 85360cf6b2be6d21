/*
 * Holds one device's name and model as mutable strings; the Apple TV list adapter reads both to
 * fill the name and model text views of each row.
 */
package com.raltemex.adaptor_files;

public class AppleTVDetails  {

    private String DeviceName;
    private String ModelName;

    public AppleTVDetails(String deviceName, String modelName) {
        DeviceName = deviceName;
        ModelName = modelName;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }
}
