// Stand-in for the imgsel library's ISCameraConfig: the camera settings MainActivity builds (it sets none).
package com.yuyh.library.imgsel.config;

public class ISCameraConfig {
    public static class Builder {
        public ISCameraConfig build() {
            return new ISCameraConfig();
        }
    }
}
