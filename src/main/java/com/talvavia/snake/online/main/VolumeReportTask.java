/*
 * Delayed resend posted by VoiceReporter; running it calls sendForced, so an unchanged voice level
 * is reported again.
 */
package com.talvavia.snake.online.main;

final class VolumeReportTask implements Runnable {

    private final VoiceReporter voiceReporter;

    private VolumeReportTask(VoiceReporter voiceReporter) {
        this.voiceReporter = voiceReporter;
    }

    public static Runnable newInstance(VoiceReporter voiceReporter) {
        return new VolumeReportTask(voiceReporter);
    }

    @Override
    public void run() {
        voiceReporter.sendForced();
    }
}
