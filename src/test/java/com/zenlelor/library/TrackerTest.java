/*
 * Checks what Tracker passes on to the analytics session, read back from the Android log, where
 * AnalyticsSession writes each entry through AgentLog. One test follows a screen's resume, two
 * events and a pause. The other feeds null input and expects only log lines, with no exception.
 */
package com.zenlelor.library;

import static org.junit.Assert.assertEquals;

import com.talmetec.agent.Tracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackerTest extends EqualizerTestBase {
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        // Only entries under AgentLog's tag, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AgentLog")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void screenPauseResumeAndEventsReachTheSession() {
        EquaizerActivity screen = openScreen();
        Tracker.logEvent(screen, "preset");
        Tracker.logEventWithParams(screen, "reverb", Collections.singletonMap("index", 2));
        Tracker.pause(screen);

        // "resume" comes from opening the screen, before any call here, and the map prints through
        // its toString as {index=2}.
        assertEquals(List.of("resume", "event preset", "event reverb {index=2}", "pause"), logged());
    }

    @Test
    public void aNullMapOrContextIsOnlyLogged() {
        Tracker.logEventWithParams(app(), "reverb", null);
        Tracker.resume(null);

        // Neither call reaches the session, whose lines would read "event reverb ..." or "resume";
        // only the two warnings appear, in call order.
        assertEquals(List.of("input map is null", "unexpected null context in onResume"), logged());
    }
}
