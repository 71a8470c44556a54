package unnamed;

final class MinutesTimeout implements PollInterval {
    private final SettingsStore config;

    MinutesTimeout(SettingsStore config) {
        this.config = config;
    }
    
    // 分钟换算成毫秒
    public final long getIntervalMillis() {
        // The message interval setting is used as a number of minutes, e.g. 5 gives 300000 ms. The
        // multiplication is done in int before being widened to long.
        return config.getMessageInterval() * 60 * 1000;
    }
}
