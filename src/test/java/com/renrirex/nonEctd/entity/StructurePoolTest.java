/*
 * Loads every submission template through StructurePool and checks that each application type has
 * one with its catalogs, then checks that XMLParsingUtils decrypts a file it encrypted back to the
 * very same bytes.
 */
package com.renrirex.nonEctd.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrirex.nonEctd.entity.enums.Metadata;
import com.renrirex.nonEctd.entity.structure.Application;
import com.renrirex.nonEctd.entity.structure.StructurePool;
import com.renrirex.nonEctd.utils.XMLParsingUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import cn.hutool.core.io.IoUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StructurePoolTest {

    @Test
    void everyTemplateLoadsWithItsTypeAndCatalogs() {
        Map<String, Integer> catalogs = new TreeMap<>();
        // The TreeMap is keyed by application type code, so a second template with the same type
        // would replace the first and the size check below would fall under 26.
        for (Application application : new StructurePool().getApplications()) {
            catalogs.put(application.getApplicationType().getSysCode(), application.getCatalogList().size());
        }
        assertEquals(26, catalogs.size());
        for (Metadata type : NeesType.getMetaDataList(Metadata.CNTP, Metadata.VERSION1_0_2)) {
            // Every CNTP code of version 1.0.2 must have a template with at least two catalogs.
            assertEquals(true, catalogs.get(type.getSysCode()) >= 2, type.getSysCode());
        }
        assertEquals(6, (int) catalogs.get("sysCnt02"));
        assertEquals(3, (int) catalogs.get("sysCnt13"));
    }

    @Test
    void encryptedXmlDecryptsToTheSameBytes(@TempDir Path tmp) throws Exception {
        byte[] xml = "<template applicationType=\"cnt01\"/>".getBytes(StandardCharsets.UTF_8);
        Files.write(tmp.resolve("plain.xml"), xml);
        XMLParsingUtils utils = new XMLParsingUtils();
        // The encrypted output is named like a template file, sysCnt01.xml, and decryptXML reads
        // it back from a plain input stream.
        utils.encryptXML(tmp.resolve("plain.xml").toFile(), tmp.resolve("sysCnt01.xml").toFile());

        try (InputStream decrypted = utils.decryptXML(Files.newInputStream(tmp.resolve("sysCnt01.xml")))) {
            assertArrayEquals(xml, IoUtil.readBytes(decrypted));
        }
    }
}
