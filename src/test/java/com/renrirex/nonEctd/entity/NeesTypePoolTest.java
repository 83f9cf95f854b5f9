/*
 * Checks the template lookup of NeesTypePool over its four submission kinds: an application type
 * with a submission type, or with null for SYSCNAPT21, gives a template code, and a pair the pool
 * does not hold gives null.
 */
package com.renrirex.nonEctd.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renrirex.nonEctd.entity.enums.Metadata;

import org.junit.jupiter.api.Test;

class NeesTypePoolTest {

    @Test
    void templateOfEachKindOfSubmission() {
        NeesTypePool pool = new NeesTypePool();
        assertEquals(4, pool.getNeesTypeList().size());
        assertEquals(Metadata.SYSCNTP02, pool.getTemplata(Metadata.SYSCNAPT18, Metadata.SYSCNSST02));
        assertEquals(Metadata.SYSCNTP23, pool.getTemplata(Metadata.SYSCNAPT26, Metadata.SYSCNSST01));
        assertEquals(Metadata.SYSCNTP18, pool.getTemplata(Metadata.SYSCNAPT21, null));
        assertEquals(Metadata.SYSCNTP17, pool.getTemplata(Metadata.SYSCNAPT14, Metadata.SYSCNSST03));
        assertNull(pool.getTemplata(Metadata.SYSCNAPT01, Metadata.SYSCNSST11));
        // Looking up the short code cnapt05 returns SYSCNAPT05.
        assertEquals(Metadata.SYSCNAPT05, Metadata.SYSINIT.getMetaDataByCode("cnapt05"));
    }
}
