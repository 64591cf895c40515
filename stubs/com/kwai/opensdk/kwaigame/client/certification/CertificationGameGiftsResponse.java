/*
 * Stand-in for the channel server's certification gifts answer
 * (com.kwai.opensdk.kwaigame.client.certification.CertificationGameGiftsResponse).
 */
package com.kwai.opensdk.kwaigame.client.certification;

import java.util.ArrayList;
import java.util.List;

public class CertificationGameGiftsResponse {
    private int result;
    private List<CertActivityConfigBean> certActivityConfig = new ArrayList<>();

    public int getResult() {
        return result;
    }

    public List<CertActivityConfigBean> getCertActivityConfig() {
        return certActivityConfig;
    }

    public static class CertActivityConfigBean {
        private String name;
        private String icon;
        private double worth;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public double getWorth() {
            return worth;
        }
    }
}
