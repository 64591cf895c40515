/*
 * Groups several small mutable holder types and keeps one instance of each in a SecurityModels
 * object. ValueHolder supplies a single int slot that four empty subclasses inherit unchanged.
 * TimingData and SettingsData extend it with more ints, while FlagsHolder and ReservedState stand
 * alone. Every field starts with a new default instance; getters return that live instance and
 * setters replace it, so changing a returned holder changes what every other user of the same
 * SecurityModels sees.
 */
package com.kuaishou.game.security.model;

public class SecurityModels {

    /**
     * The value defaults to 0 and has no range check.
     */
    public static class ValueHolder {
        private int value;

        public int getValue() {
            return value;
        }

        /**
         * Any int is accepted, including negatives.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * These four subclasses add nothing, so they differ from ValueHolder only in type, which keeps
     * the setters from accepting one in place of another.
     */
    public static class ConfigStatus extends ValueHolder {
    }

    public static class HeartStatus extends ValueHolder {
    }

    public static class DeviceStatus extends ValueHolder {
    }

    public static class ResponseStatus extends ValueHolder {
    }

    /**
     * The public fields and the accessors reach the same values. Nothing keeps startMs, interval
     * and endMs consistent with each other. This type also inherits the value slot.
     */
    public static class TimingData extends ValueHolder {
        public int offsetMs;
        public int interval;
        public int endMs;
        public int startMs;

        public int getOffsetMs() {
            return offsetMs;
        }

        public void setOffsetMs(int offsetMs) {
            this.offsetMs = offsetMs;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getEndMs() {
            return endMs;
        }

        public void setEndMs(int endMs) {
            this.endMs = endMs;
        }

        public int getStartMs() {
            return startMs;
        }

        public void setStartMs(int startMs) {
            this.startMs = startMs;
        }
    }

    /**
     * Has no members, so an instance holds no data.
     */
    public static class ReservedState {
    }

    /**
     * Does not extend ValueHolder; flags is a plain int, and no bit meanings are defined here.
     */
    public static class FlagsHolder {
        private int flags;

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }
    }

    /**
     * Unlike TimingData, its fields are private; it also keeps the inherited value slot, which is
     * separate from interval.
     */
    public static class SettingsData extends ValueHolder {
        private int pollIntervalMs;
        private int interval;
        private int reportLimit;
        private int sampleRate;

        public int getPollIntervalMs() {
            return pollIntervalMs;
        }

        public void setPollIntervalMs(int pollIntervalMs) {
            this.pollIntervalMs = pollIntervalMs;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getReportLimit() {
            return reportLimit;
        }

        public void setReportLimit(int reportLimit) {
            this.reportLimit = reportLimit;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }
    }

    // region Private fields

    private SettingsData settings = new SettingsData();
    private FlagsHolder flags = new FlagsHolder();
    private ConfigStatus configRequest = new ConfigStatus();
    private HeartStatus heartRequest = new HeartStatus();
    private DeviceStatus deviceInfo = new DeviceStatus();
    private ResponseStatus configResponse = new ResponseStatus();
    /**
     * Field names and types pair as declared: heartResponse holds a TimingData, configResponse a
     * ResponseStatus and deviceInfo a DeviceStatus.
     */
    private TimingData heartResponse = new TimingData();
    private ReservedState reserved = new ReservedState();

    // endregion

    // region Public methods

    public ConfigStatus getConfigRequest() {
        // Returns the held instance itself, not a copy.
        return this.configRequest;
    }

    /**
     * Setters accept null, after which the matching getter returns null instead of the default
     * instance.
     */
    public void setConfigRequest(ConfigStatus configRequest) {
        this.configRequest = configRequest;
    }

    public void setConfigResponse(ResponseStatus configResponse) {
        this.configResponse = configResponse;
    }

    public void setDeviceInfo(DeviceStatus deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setHeartRequest(HeartStatus heartRequest) {
        this.heartRequest = heartRequest;
    }

    public void setHeartResponse(TimingData heartResponse) {
        this.heartResponse = heartResponse;
    }

    public void setReserved(ReservedState reserved) {
        this.reserved = reserved;
    }

    public void setFlags(FlagsHolder flags) {
        this.flags = flags;
    }

    public void setSettings(SettingsData settings) {
        this.settings = settings;
    }

    public ResponseStatus getConfigResponse() {
        return configResponse;
    }

    public DeviceStatus getDeviceInfo() {
        return deviceInfo;
    }

    public HeartStatus getHeartRequest() {
        return heartRequest;
    }

    public TimingData getHeartResponse() {
        return heartResponse;
    }

    public ReservedState getReserved() {
        return reserved;
    }

    public FlagsHolder getFlags() {
        return flags;
    }

    public SettingsData getSettings() {
        return settings;
    }

    // endregion
}
