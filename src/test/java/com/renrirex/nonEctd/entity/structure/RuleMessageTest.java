/*
 * Checks that RuleMessage.addMessage merges lists in first-seen order without repeats, also when
 * two threads add at the same time.
 */
package com.renrirex.nonEctd.entity.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class RuleMessageTest {

    @Test
    void messagesMergeWithoutDuplicatesAlsoFromTwoThreads() throws Exception {
        RuleMessage ruleMessage = RuleMessage.builder().title("标题").build();
        ruleMessage.addMessage(Arrays.asList("a", "b"));
        ruleMessage.addMessage(Arrays.asList("b", "c"));
        // Adding a,b and then b,c gives a,b,c: the repeated b is kept once, in its first place.
        assertEquals(Arrays.asList("a", "b", "c"), ruleMessage.getMessage());

        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            String prefix = "t" + t + "-";
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 500; i++) {
                    ruleMessage.addMessage(Collections.singletonList(prefix + i));
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // The two prefixes keep all 1000 thread entries distinct, so any lost concurrent add shows
        // as a size under 1003.
        assertEquals(3 + 1000, ruleMessage.getMessage().size());
    }
}
